/*
 * Holds one joined item row as plain fields. The Cursor constructor copies every column by its
 * alias, while the no-argument constructor plus the setters let other code build an item field by
 * field. get_type maps the section abbreviation onto enType, and getAddress joins the address
 * fields for display. The sub-item list is only grown by addSubItem and emptied by
 * removeAllSubItems, so whoever groups rows must clear it before regrouping.
 */
package com.telralor.tga.shared.classes;

import android.database.Cursor;

import java.util.ArrayList;

/**
 * One row of clsDBase's item query: an items_NEW row joined with one of its section/category links.
 */
public class clsTownItem
{
	/** Item type, named after the section abbreviations in the sections table. */
	public enum enType
	{
		/**
		 * get_type resolves these with enType.valueOf, so each constant must match a sectionAbbr
		 * value exactly, case included; renaming one breaks items of that section.
		 */
		about, food, shopping, travel, transport, services, hair
	}

	protected int _ID;
	protected int _appID;
	protected int _sectionID;
	protected int _categoryID;
	/**
	 * String fields start as "" so an item built field by field never returns null from a getter
	 * it was not given; the Cursor constructor overwrites them and can store null where a column
	 * is SQL NULL.
	 */
	protected String _sectionAbbr = "";
	protected String _categoryName = "";
	protected String _categoryImageName = "";
	protected boolean _isInfo;
	protected int _orderIndex;
	protected double _latitude;
	protected double _longitude;
	protected String _serviceLevels = "";
	protected String _guid = "";
	protected String _name = "";
	protected String _imageName = "";
	protected String _imageName2 = "";
	protected String _imageName3 = "";
	protected String _imageName4 = "";
	protected String _imageName5 = "";
	protected String _address1 = "";
	protected String _address2 = "";
	protected String _address3 = "";
	protected String _town = "";
	protected String _county = "";
	protected String _country = "";
	protected String _postCode = "";
	protected String _phone = "";
	protected String _mobile = "";
	protected String _email = "";
	protected String _web = "";
	protected String _facebook = "";
	protected String _twitter = "";
	protected String _smallInfo = "";
	protected String _infoString = "";
	protected String _tags = "";
	// Rows of the same item under further links (filled by getAllAZItems)
	protected ArrayList<clsTownItem> _subItems = new ArrayList<clsTownItem>();

	public clsTownItem()
	{
	}

	/**
	 * Reads the cursor's current row, so the caller must already have moved the cursor onto a row.
	 * Every alias below must appear in the query; for a missing one getColumnIndex gives -1, which
	 * is not a valid column for the get call that follows.
	 */
	public clsTownItem(Cursor c)
	{
		_sectionAbbr = c.getString(c.getColumnIndex("sectionAbbr"));
		_sectionID = c.getInt(c.getColumnIndex("sectionID"));
		_categoryName = c.getString(c.getColumnIndex("catName"));
		_categoryImageName = c.getString(c.getColumnIndex("catImage"));
		_categoryID = c.getInt(c.getColumnIndex("catID"));
		_ID = c.getInt(c.getColumnIndex("itemID"));
		_appID = c.getInt(c.getColumnIndex("_appID"));
		_guid = c.getString(c.getColumnIndex("_guid"));
		// Only a stored 1 counts as info; 0, 2 or any other integer gives false.
		_isInfo = c.getInt(c.getColumnIndex("isInfo")) == 1;
		_orderIndex = c.getInt(c.getColumnIndex("orderIndex"));
		_latitude = c.getDouble(c.getColumnIndex("latitude"));
		_longitude = c.getDouble(c.getColumnIndex("longitude"));
		_serviceLevels = c.getString(c.getColumnIndex("serviceLevel"));
		_name = c.getString(c.getColumnIndex("name"));
		_imageName = c.getString(c.getColumnIndex("imageName"));
		_imageName2 = c.getString(c.getColumnIndex("imageName2"));
		_imageName3 = c.getString(c.getColumnIndex("imageName3"));
		_imageName4 = c.getString(c.getColumnIndex("imageName4"));
		_imageName5 = c.getString(c.getColumnIndex("imageName5"));
		_address1 = c.getString(c.getColumnIndex("address1"));
		_address2 = c.getString(c.getColumnIndex("address2"));
		_address3 = c.getString(c.getColumnIndex("address3"));
		_town = c.getString(c.getColumnIndex("town"));
		_county = c.getString(c.getColumnIndex("county"));
		_country = c.getString(c.getColumnIndex("country"));
		_postCode = c.getString(c.getColumnIndex("postCode"));
		_phone = c.getString(c.getColumnIndex("phone"));
		_mobile = c.getString(c.getColumnIndex("mobile"));
		_email = c.getString(c.getColumnIndex("email"));
		_web = c.getString(c.getColumnIndex("web"));
		_facebook = c.getString(c.getColumnIndex("facebook"));
		_twitter = c.getString(c.getColumnIndex("twitter"));
		_smallInfo = c.getString(c.getColumnIndex("smallInfo"));
		_infoString = c.getString(c.getColumnIndex("infoString"));
		_tags = c.getString(c.getColumnIndex("tags"));
	}

	/** The type of the item's section, from the section abbreviation. */
	public enType get_type()
	{
		// Enum.valueOf is exact and case-sensitive: "food" gives food, but "Food" throws
		// IllegalArgumentException, and a null abbreviation throws NullPointerException.
		return enType.valueOf(_sectionAbbr);
	}

	/** The non-empty address parts joined with sep; "" when there are none. */
	public String getAddress(String sep)
	{
		// Parts are taken in this fixed order and the country is never included. Example with sep
		// "\n": "30 Church Lane", "", "", "Long Sutton", "Lincolnshire", "PE12 4HJ" gives "30
		// Church Lane\nLong Sutton\nLincolnshire\nPE12 4HJ".
		String retVal = "";
		for(String part : new String[] {_address1, _address2, _address3, _town, _county, _postCode})
		{
			// Null parts, which the Cursor constructor can store, are skipped just like empty
			// ones. The separator goes in only once something has been written, so there is never
			// a leading or doubled separator.
			if(part != null && part.length() > 0)
				retVal += (retVal.length() > 0 ? sep : "") + part;
		}
		return retVal;
	}

	public void addSubItem(clsTownItem item)
	{
		// No duplicate check: adding the same row twice lists it twice.
		_subItems.add(item);
	}

	public void removeAllSubItems()
	{
		// Lets a caller regroup rows without sub-items piling up from an earlier pass.
		_subItems.clear();
	}

	public int get_ID()
	{
		return _ID;
	}

	public void set_ID(int val)
	{
		_ID = val;
	}

	public int get_appID()
	{
		return _appID;
	}

	public void set_appID(int val)
	{
		_appID = val;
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

	public String get_categoryImageName()
	{
		return _categoryImageName;
	}

	public boolean get_isInfo()
	{
		return _isInfo;
	}

	public void set_isInfo(boolean val)
	{
		_isInfo = val;
	}

	public int get_orderIndex()
	{
		return _orderIndex;
	}

	public void set_orderIndex(int val)
	{
		_orderIndex = val;
	}

	public double get_latitude()
	{
		return _latitude;
	}

	public void set_latitude(double val)
	{
		_latitude = val;
	}

	public double get_longitude()
	{
		return _longitude;
	}

	public void set_longitude(double val)
	{
		_longitude = val;
	}

	public String get_serviceLevels()
	{
		return _serviceLevels;
	}

	public void set_serviceLevels(String val)
	{
		_serviceLevels = val;
	}

	public String get_guid()
	{
		return _guid;
	}

	public void set_guid(String val)
	{
		_guid = val;
	}

	public String get_name()
	{
		return _name;
	}

	public void set_name(String val)
	{
		_name = val;
	}

	public String get_imageName()
	{
		return _imageName;
	}

	public void set_imageName(String val)
	{
		_imageName = val;
	}

	public String get_imageName2()
	{
		return _imageName2;
	}

	public void set_imageName2(String val)
	{
		_imageName2 = val;
	}

	public String get_imageName3()
	{
		return _imageName3;
	}

	public void set_imageName3(String val)
	{
		_imageName3 = val;
	}

	public String get_imageName4()
	{
		return _imageName4;
	}

	public void set_imageName4(String val)
	{
		_imageName4 = val;
	}

	public String get_imageName5()
	{
		return _imageName5;
	}

	public void set_imageName5(String val)
	{
		_imageName5 = val;
	}

	public String get_address1()
	{
		return _address1;
	}

	public void set_address1(String val)
	{
		_address1 = val;
	}

	public String get_address2()
	{
		return _address2;
	}

	public void set_address2(String val)
	{
		_address2 = val;
	}

	public String get_address3()
	{
		return _address3;
	}

	public void set_address3(String val)
	{
		_address3 = val;
	}

	public String get_town()
	{
		return _town;
	}

	public void set_town(String val)
	{
		_town = val;
	}

	public String get_county()
	{
		return _county;
	}

	public void set_county(String val)
	{
		_county = val;
	}

	public String get_country()
	{
		return _country;
	}

	public void set_country(String val)
	{
		_country = val;
	}

	public String get_postCode()
	{
		return _postCode;
	}

	public void set_postCode(String val)
	{
		_postCode = val;
	}

	public String get_phone()
	{
		return _phone;
	}

	public void set_phone(String val)
	{
		_phone = val;
	}

	public String get_mobile()
	{
		return _mobile;
	}

	public void set_mobile(String val)
	{
		_mobile = val;
	}

	public String get_email()
	{
		return _email;
	}

	public void set_email(String val)
	{
		_email = val;
	}

	public String get_web()
	{
		return _web;
	}

	public void set_web(String val)
	{
		_web = val;
	}

	public String get_facebook()
	{
		return _facebook;
	}

	public void set_facebook(String val)
	{
		_facebook = val;
	}

	public String get_twitter()
	{
		return _twitter;
	}

	public void set_twitter(String val)
	{
		_twitter = val;
	}

	public String get_smallInfo()
	{
		return _smallInfo;
	}

	public void set_smallInfo(String val)
	{
		_smallInfo = val;
	}

	public String get_infoString()
	{
		return _infoString;
	}

	public void set_infoString(String val)
	{
		_infoString = val;
	}

	public String get_tags()
	{
		return _tags;
	}

	public void set_tags(String val)
	{
		_tags = val;
	}
}
