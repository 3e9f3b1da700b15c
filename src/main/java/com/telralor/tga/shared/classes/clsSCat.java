/*
 * Holds one section/category link that getUpdateData reads from an item's sCats array: the section
 * and category ids, with the category's name and image name. The values are set once in the
 * constructor and have no setters.
 */
package com.telralor.tga.shared.classes;

/**
 * One section/category link of an item from the update service, with the category's name and image.
 */
public class clsSCat
{
	private int _sectionID;
	private int _categoryID;
	private String _categoryName;
	private String _categoryImage;

	public clsSCat(int sectionID, int categoryID, String categoryName, String imageName)
	{
		_sectionID = sectionID;
		_categoryID = categoryID;
		_categoryName = categoryName;
		// The constructor's imageName is kept as the category image.
		_categoryImage = imageName;
	}

	public int get_sectionID()
	{
		return _sectionID;
	}

	public int get_categoryID()
	{
		return _categoryID;
	}

	public String get_categoryName()
	{
		return _categoryName;
	}

	public String get_categoryImage()
	{
		return _categoryImage;
	}
}
