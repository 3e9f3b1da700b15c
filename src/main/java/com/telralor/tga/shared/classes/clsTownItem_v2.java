/*
 * Adds an active flag and a list of clsSCat links to the item. set_sCats stores the given list
 * itself rather than a copy, so later changes to the caller's list show up here.
 */
package com.telralor.tga.shared.classes;

import java.util.ArrayList;

/**
 * An item as the update service sends it: the item, whether it is still active, and all of its
 * section/category links.
 */
public class clsTownItem_v2 extends clsTownItem
{
	protected boolean _isActive;
	protected ArrayList<clsSCat> _sCats = new ArrayList<clsSCat>();

	public boolean get_isActive()
	{
		return _isActive;
	}

	public void set_isActive(boolean val)
	{
		_isActive = val;
	}

	public ArrayList<clsSCat> get_sCats()
	{
		return _sCats;
	}

	public void set_sCats(ArrayList<clsSCat> val)
	{
		_sCats = val;
	}
}
