package ie.velvozo.southholland.classes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** An event line is date, time, title and details, separated by "!#!". */
public class clsEventItemTest
{
	@Test
	public void parsesTheFourPartsOfAnEventLine()
	{
		clsEventItem item = new clsEventItem("12/06/2026!#!19:30!#!Flower Parade!#!Floats through the town centre");
		assertEquals("12/06/2026", item.getDate());
		assertEquals("19:30", item.getTime());
		assertEquals("Flower Parade", item.getTitle());
		assertEquals("Floats through the town centre", item.getDetails());
		assertEquals("", item.getLink());
	}
}
