/*
 * Holds one event's title, date, time, details and link. Every setter trims its value, while the
 * string constructor splits a record on "!#!" and assigns the pieces untrimmed.
 */
package ie.velvozo.southholland.classes;

public class clsEventItem {
	private String title;
	public String getTitle() {
		return this.title;
	}
	public void setTitle(String value) {
		this.title = value.trim();
	}
	
	private String date;
	public String getDate() {
		return this.date;
	}
	public void setDate(String value) {
		this.date = value.trim();
	}
	
	private String time;
	public String getTime() {
		return this.time;
	}
	public void setTime(String value) {
		this.time = value.trim();
	}
	
	private String details;
	public String getDetails() {
		return this.details;
	}
	public void setDetails(String value) {
		this.details = value.trim();
	}
	
	private String link;
	public String getLink() {
		return this.link;
	}
	public void setLink(String value) {
		this.link = value.trim();
	}
	
	public clsEventItem(String Item) {
		// For example, "Sat!#!7pm!#!Fair!#!Stalls" gives date "Sat", time "7pm", title "Fair" and
		// details "Stalls". Extra pieces are ignored, and fewer than four throw
		// ArrayIndexOutOfBoundsException.
		String[] bits = Item.split("!#!");
		this.date = bits[0];
		this.time = bits[1];
		this.title = bits[2];
		this.details = bits[3];
		this.link = "";		
	}
	/**
	 * Leaves every field null until its setter is called.
	 */
	public clsEventItem() {
		
	}
}
