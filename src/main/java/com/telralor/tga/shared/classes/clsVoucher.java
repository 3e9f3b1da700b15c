/*
 * Fields are set only by the constructor and read through getters, with no setters. Being
 * Serializable lets a voucher be put into an Intent and rebuilt on the other side.
 */
package com.telralor.tga.shared.classes;

import java.io.Serializable;
import java.util.Date;

/**
 * One offer from the guide's web service. Serializable: it travels to VoucherInfo as an Intent
 * extra.
 */
public class clsVoucher implements Serializable
{
	/**
	 * A fixed version number keeps a serialized voucher readable by the receiving side as long as
	 * the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private String _title;
	private String _itemName;
	private String _description;
	private boolean _available;
	private Date _endDate;

	public clsVoucher(String title, String itemName, String description, boolean available, Date endDate)
	{
		_title = title;
		_itemName = itemName;
		_description = description;
		_available = available;
		_endDate = endDate;
	}

	public String get_title()
	{
		return _title;
	}

	public String get_itemName()
	{
		return _itemName;
	}

	public String get_description()
	{
		return _description;
	}

	public boolean isAvailable()
	{
		return _available;
	}

	public Date get_endDate()
	{
		return _endDate;
	}
}
