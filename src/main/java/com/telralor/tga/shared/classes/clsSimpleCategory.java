/*
 * Holds one category name, set once by the constructor and only read back through get_name.
 */
package com.telralor.tga.shared.classes;

/**
 * A category name offered as a map layer.
 */
public class clsSimpleCategory
{
	private String _name;

	public clsSimpleCategory(String name)
	{
		_name = name;
	}

	public String get_name()
	{
		return _name;
	}
}
