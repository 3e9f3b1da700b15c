/*
 * Holds a category's name and count for a category row's tag, with plain getters and setters and
 * no checks.
 */
package com.telralor.tga.shared.classes;

/**
 * Tag of a category row: the category name and its entry count.
 */
public class clsCategoryBusinessItem
{
	private String _categoryName;
	private int _count;

	public String getCategoryName()
	{
		return _categoryName;
	}

	public void setCategoryName(String val)
	{
		_categoryName = val;
	}

	public int getCount()
	{
		return _count;
	}

	public void setCount(int val)
	{
		_count = val;
	}
}
