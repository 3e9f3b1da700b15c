/*
 * Holds one parsed favourite entry, the four numbers refreshFavourites reads from an
 * "appID,itemID,sectionID,categoryID" string. They are set once in the constructor and only read
 * after that.
 */
package com.telralor.tga.shared.classes;

/**
 * A favourite: the item and the section/category link it was saved under.
 */
public class clsFavItem
{
	private int _appID;
	private int _itemID;
	private int _sectionID;
	private int _categoryID;

	public clsFavItem(int appID, int itemID, int sectionID, int categoryID)
	{
		_appID = appID;
		_itemID = itemID;
		_sectionID = sectionID;
		_categoryID = categoryID;
	}

	public int get_appID()
	{
		return _appID;
	}

	public int get_itemID()
	{
		return _itemID;
	}

	public int get_sectionID()
	{
		return _sectionID;
	}

	public int get_categoryID()
	{
		return _categoryID;
	}
}
