/*
 * Keeps a bundled SQLite file in the app's external files folder and runs the app's reads and
 * writes against it. openDatabase copies the asset file when the on-disk copy is missing or has a
 * lower version number, then opens it read-write; it must run first, because every query uses
 * tgaDBase. The load methods join items_NEW with lnk_ISC, sections and categories and build one
 * clsTownItem per row into a town list. They then file each item into the shared category lists by
 * get_type(). getAllAZItems regroups allItems, so getAllItems must run before it, while the write
 * methods build SQL text and set clsShared.updateFailed when SQLite rejects a statement.
 */
package com.telralor.tga.shared.classes;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Uses SQLiteOpenHelper mainly for its close(); queries go through the separate connection held in
 * tgaDBase, which openDatabase opens on the file copied by copyDatabase.
 */
public class clsDBase extends SQLiteOpenHelper
{
	/**
	 * Serves both as the asset name that copyDatabase reads and as the file name under DB_PATH.
	 */
	private static String DB_NAME = "TownGuideApps.sqlite";
	/**
	 * Stays null until openDatabase succeeds, and every query and write method dereferences it.
	 */
	private SQLiteDatabase tgaDBase;
	/**
	 * Filled by getAllItems with rows from every _appID, and read by getAllAZItems.
	 */
	public ArrayList<clsTownItem> allItems = new ArrayList<clsTownItem>();
	public ArrayList<clsTownItem> allCrowlandItems = new ArrayList<clsTownItem>();
	public ArrayList<clsTownItem> allDoningtonItems = new ArrayList<clsTownItem>();
	public ArrayList<clsTownItem> allHolbeachItems = new ArrayList<clsTownItem>();
	public ArrayList<clsTownItem> allLongSuttonItems = new ArrayList<clsTownItem>();
	public ArrayList<clsTownItem> allSpaldingItems = new ArrayList<clsTownItem>();
	public ArrayList<clsTownItem> allSuttonBridgeItems = new ArrayList<clsTownItem>();
	/**
	 * Holds one entry per item _ID, with any extra rows for the same item attached as sub-items by
	 * getAllAZItems.
	 */
	public ArrayList<clsTownItem> allAZItems = new ArrayList<clsTownItem>();
	/**
	 * These six category lists are shared by all load methods and each load clears them first, so
	 * they only reflect the most recent load.
	 */
	public ArrayList<clsTownItem> allAbouts = new ArrayList<clsTownItem>();
	public ArrayList<clsTownItem> allShops = new ArrayList<clsTownItem>();
	public ArrayList<clsTownItem> allServices = new ArrayList<clsTownItem>();
	public ArrayList<clsTownItem> allFoods = new ArrayList<clsTownItem>();
	public ArrayList<clsTownItem> allTransports = new ArrayList<clsTownItem>();
	public ArrayList<clsTownItem> allBeauties = new ArrayList<clsTownItem>();
	/**
	 * After the constructor this always ends in "/", so DB_PATH + DB_NAME is a full file path.
	 */
	private String DB_PATH = "";
	private final Context _context;

	public clsDBase(Context context)
	{
		// The helper's version 1 never changes and onCreate/onUpgrade do nothing, because the
		// schema arrives with the copied file and copyDatabase tracks its own version.
		super(context, DB_NAME, null, 1);
		_context = context;

		try
		{
			//this will return /Android/data/<package name>/files
			DB_PATH = context.getExternalFilesDir(null).getPath();
		}
		catch (Exception e)
		{
			// getExternalFilesDir returns null when shared storage is unavailable, so getPath
			// throws and the code falls back to the external storage root.
			DB_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
		}
		// The slash is appended because later paths are built by plain concatenation with DB_NAME.
		if(!DB_PATH.endsWith("/"))
			DB_PATH += "/";
		
		// Publishes the chosen folder so other code can find files stored beside the database.
		clsShared.dataPath = DB_PATH;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	@Override
	public synchronized void close() {
		// Closes the connection opened by openDatabase, which the helper does not own, before the
		// helper closes its own.
		if(tgaDBase != null)
			tgaDBase.close();

		super.close();
	}
	
	/**
	 * The copy must finish before the open, since copyDatabase may delete and rewrite the file.
	 * Failures come out as java.lang.Error, not SQLException, so handlers that catch only
	 * Exception will not see them.
	 */
	public void openDatabase(Handler progHandler) throws SQLException
	{
		try
		{
			copyDatabase(progHandler);
			try
			{
				tgaDBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
			}
			catch(Exception e)
			{
				throw new Error("Error opening database");
			}
		}
		catch(IOException e)
		{
			throw new Error("Error copying database");
		}

	}

	/**
	 * Loads rows with _appID '178' into allCrowlandItems and splits them into the category lists. The
	 * join yields one row per link in lnk_ISC, so an item filed under several sections or
	 * categories appears once per link.
	 */
	public void getAllCrowlandItems()
	{
		// The category lists are cleared along with the town list, so loading another town
		// afterwards replaces their contents.
		allCrowlandItems.clear();
		allAbouts.clear();
		allShops.clear();
		allServices.clear();
		allFoods.clear();
		allTransports.clear();
		allBeauties.clear();

		try
		{
			String sql = "SELECT ";
			sql += "section.abbreviation AS sectionAbbr, ";
			sql += "section._id AS sectionID, ";
			sql += "cat.value AS catName, ";
			sql += "cat.imageName AS catImage, ";
			sql += "cat._id AS catID, ";
			sql += "items._id AS itemID, ";
			sql += "items.* ";
			sql += "FROM ";
			sql += "items_NEW AS items ";
			sql += "JOIN lnk_ISC AS lnk ON items._id=lnk._itemID ";
			sql += "JOIN sections AS section ON lnk._sectionID = section._id ";
			sql += "JOIN categories AS cat ON lnk._categoryID = cat._id ";
			sql += "WHERE _appID = '178'";
			sql += "ORDER BY ";
			// LOWER makes the section, category and name ordering ignore case. orderIndex sits
			// before the name so that a manual order inside a category takes precedence over the
			// alphabet.
			sql += "LOWER(sectionAbbr), LOWER(catName), items.orderIndex, LOWER(items.name);";
			Cursor cursor = tgaDBase.rawQuery(sql, null);
			// ik only numbers the printed rows and plays no part in the result.
			int ik = 0;
			// On an empty result moveToFirst leaves the cursor after the last row, so the body
			// never runs and the list stays empty.
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
			{
				System.out.println("Items " + ik++);
				clsTownItem tgi = new clsTownItem(cursor);
				allCrowlandItems.add(tgi);
			}
			cursor.close();
		}
		catch (SQLException e)
		{
			// After an SQLException the list keeps whatever rows were read so far, and the
			// categorising loop below still runs over them.
			e.printStackTrace();
		}

		for(clsTownItem tgi : allCrowlandItems)
		{
			// Types without a case here fall to default, so such items appear only in the town
			// list and in no category list.
			switch (tgi.get_type())
			{
			case about:
				allAbouts.add(tgi);
				break;

			case shopping:
				allShops.add(tgi);
				break;

			case services:
				allServices.add(tgi);
				break;

			case food:
				allFoods.add(tgi);
				break;

			case transport:
			// transport and travel both go to allTransports, so that list can mix the two types.
			case travel:
				allTransports.add(tgi);
				break;

			case hair:
				allBeauties.add(tgi);
				break;

			default:
				break;
			}
		}
		// The category lists were filled above in SQL order (section, category, orderIndex, name);
		// only allCrowlandItems is re-sorted by name here. Collections.sort is stable, so equal names
		// keep the SQL order.
		sortAll(allCrowlandItems);
	}


    /**
     * Same as getAllCrowlandItems for _appID '185', filling allDoningtonItems.
     */
    public void getAllDoningtonItems()
    {
        // Clears the same shared category lists as the other loaders, so the Donington results
        // replace those of any earlier town.
        allDoningtonItems.clear();
        allAbouts.clear();
        allShops.clear();
        allServices.clear();
        allFoods.clear();
        allTransports.clear();
        allBeauties.clear();

        try
        {
            String sql = "SELECT ";
            sql += "section.abbreviation AS sectionAbbr, ";
            sql += "section._id AS sectionID, ";
            sql += "cat.value AS catName, ";
            sql += "cat.imageName AS catImage, ";
            sql += "cat._id AS catID, ";
            sql += "items._id AS itemID, ";
            sql += "items.* ";
            sql += "FROM ";
            sql += "items_NEW AS items ";
            sql += "JOIN lnk_ISC AS lnk ON items._id=lnk._itemID ";
            sql += "JOIN sections AS section ON lnk._sectionID = section._id ";
            sql += "JOIN categories AS cat ON lnk._categoryID = cat._id ";
            sql += "WHERE _appID = '185'";
            sql += "ORDER BY ";
            sql += "LOWER(sectionAbbr), LOWER(catName), items.orderIndex, LOWER(items.name);";
            Cursor cursor = tgaDBase.rawQuery(sql, null);
            int ik = 0;
            for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
            {
                System.out.println("Items " + ik++);
                clsTownItem tgi = new clsTownItem(cursor);
                allDoningtonItems.add(tgi);
            }
            cursor.close();
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }

        for(clsTownItem tgi : allDoningtonItems)
        {
            switch (tgi.get_type())
            {
                case about:
                    allAbouts.add(tgi);
                    break;

                case shopping:
                    allShops.add(tgi);
                    break;

                case services:
                    allServices.add(tgi);
                    break;

                case food:
                    allFoods.add(tgi);
                    break;

                case transport:
                case travel:
                    allTransports.add(tgi);
                    break;

                case hair:
                    allBeauties.add(tgi);
                    break;

                default:
                    break;
            }
        }
        // As in the other loaders, only the town list is re-sorted by name, while the category
        // lists keep the SQL order.
        sortAll(allDoningtonItems);
    }

	/**
	 * Same as getAllCrowlandItems for _appID '186', filling allHolbeachItems.
	 */
	public void getAllHolbeachItems()
	{
		allHolbeachItems.clear();
		allAbouts.clear();
		allShops.clear();
		allServices.clear();
		allFoods.clear();
		allTransports.clear();
		allBeauties.clear();

		try
		{
			String sql = "SELECT ";
			sql += "section.abbreviation AS sectionAbbr, ";
			sql += "section._id AS sectionID, ";
			sql += "cat.value AS catName, ";
			sql += "cat.imageName AS catImage, ";
			sql += "cat._id AS catID, ";
			sql += "items._id AS itemID, ";
			sql += "items.* ";
			sql += "FROM ";
			sql += "items_NEW AS items ";
			sql += "JOIN lnk_ISC AS lnk ON items._id=lnk._itemID ";
			sql += "JOIN sections AS section ON lnk._sectionID = section._id ";
			sql += "JOIN categories AS cat ON lnk._categoryID = cat._id ";
			sql += "WHERE _appID = '186'";
			sql += "ORDER BY ";
			sql += "LOWER(sectionAbbr), LOWER(catName), items.orderIndex, LOWER(items.name);";
			Cursor cursor = tgaDBase.rawQuery(sql, null);
			int ik = 0;
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
			{
				System.out.println("Items " + ik++);
				clsTownItem tgi = new clsTownItem(cursor);
				allHolbeachItems.add(tgi);
			}
			cursor.close();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		for(clsTownItem tgi : allHolbeachItems)
		{
			switch (tgi.get_type())
			{
			case about:
				allAbouts.add(tgi);
				break;

			case shopping:
				allShops.add(tgi);
				break;

			case services:
				allServices.add(tgi);
				break;

			case food:
				allFoods.add(tgi);
				break;

			case transport:
			case travel:
				allTransports.add(tgi);
				break;

			case hair:
				allBeauties.add(tgi);
				break;

			default:
				break;
			}
		}
		// Re-sorts only allHolbeachItems by name.
		sortAll(allHolbeachItems);
	}

	/**
	 * Same as getAllCrowlandItems for _appID '187', filling allLongSuttonItems.
	 */
	public void getAllLongSuttonItems()
	{
		allLongSuttonItems.clear();
		allAbouts.clear();
		allShops.clear();
		allServices.clear();
		allFoods.clear();
		allTransports.clear();
		allBeauties.clear();

		try
		{
			String sql = "SELECT ";
			sql += "section.abbreviation AS sectionAbbr, ";
			sql += "section._id AS sectionID, ";
			sql += "cat.value AS catName, ";
			sql += "cat.imageName AS catImage, ";
			sql += "cat._id AS catID, ";
			sql += "items._id AS itemID, ";
			sql += "items.* ";
			sql += "FROM ";
			sql += "items_NEW AS items ";
			sql += "JOIN lnk_ISC AS lnk ON items._id=lnk._itemID ";
			sql += "JOIN sections AS section ON lnk._sectionID = section._id ";
			sql += "JOIN categories AS cat ON lnk._categoryID = cat._id ";
			sql += "WHERE _appID = '187'";
			sql += "ORDER BY ";
			sql += "LOWER(sectionAbbr), LOWER(catName), items.orderIndex, LOWER(items.name);";
			Cursor cursor = tgaDBase.rawQuery(sql, null);
			int ik = 0;
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
			{
				System.out.println("Items " + ik++);
				clsTownItem tgi = new clsTownItem(cursor);
				allLongSuttonItems.add(tgi);
			}
			cursor.close();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		for(clsTownItem tgi : allLongSuttonItems)
		{
			switch (tgi.get_type())
			{
			case about:
				allAbouts.add(tgi);
				break;

			case shopping:
				allShops.add(tgi);
				break;

			case services:
				allServices.add(tgi);
				break;

			case food:
				allFoods.add(tgi);
				break;

			case transport:
			case travel:
				allTransports.add(tgi);
				break;

			case hair:
				allBeauties.add(tgi);
				break;

			default:
				break;
			}
		}
		// Re-sorts only allLongSuttonItems by name.
		sortAll(allLongSuttonItems);
	}

	/**
	 * Same as getAllCrowlandItems for _appID '188', filling allSpaldingItems.
	 */
	public void getAllSpaldingItems()
	{
		allSpaldingItems.clear();
		allAbouts.clear();
		allShops.clear();
		allServices.clear();
		allFoods.clear();
		allTransports.clear();
		allBeauties.clear();

		try
		{
			String sql = "SELECT ";
			sql += "section.abbreviation AS sectionAbbr, ";
			sql += "section._id AS sectionID, ";
			sql += "cat.value AS catName, ";
			sql += "cat.imageName AS catImage, ";
			sql += "cat._id AS catID, ";
			sql += "items._id AS itemID, ";
			sql += "items.* ";
			sql += "FROM ";
			sql += "items_NEW AS items ";
			sql += "JOIN lnk_ISC AS lnk ON items._id=lnk._itemID ";
			sql += "JOIN sections AS section ON lnk._sectionID = section._id ";
			sql += "JOIN categories AS cat ON lnk._categoryID = cat._id ";
			sql += "WHERE _appID = '188'";
			sql += "ORDER BY ";
			sql += "LOWER(sectionAbbr), LOWER(catName), items.orderIndex, LOWER(items.name);";
			Cursor cursor = tgaDBase.rawQuery(sql, null);
			int ik = 0;
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
			{
				System.out.println("Items " + ik++);
				clsTownItem tgi = new clsTownItem(cursor);
				allSpaldingItems.add(tgi);
			}
			cursor.close();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		for(clsTownItem tgi : allSpaldingItems)
		{
			switch (tgi.get_type())
			{
			case about:
				allAbouts.add(tgi);
				break;

			case shopping:
				allShops.add(tgi);
				break;

			case services:
				allServices.add(tgi);
				break;

			case food:
				allFoods.add(tgi);
				break;

			case transport:
			case travel:
				allTransports.add(tgi);
				break;

			case hair:
				allBeauties.add(tgi);
				break;

			default:
				break;
			}
		}
		// Re-sorts only allSpaldingItems by name.
		sortAll(allSpaldingItems);
	}

	/**
	 * Same as getAllCrowlandItems for _appID '189', filling allSuttonBridgeItems.
	 */
	public void getAllSuttonBridgeItems()
	{
		allSuttonBridgeItems.clear();
		allAbouts.clear();
		allShops.clear();
		allServices.clear();
		allFoods.clear();
		allTransports.clear();
		allBeauties.clear();

		try
		{
			String sql = "SELECT ";
			sql += "section.abbreviation AS sectionAbbr, ";
			sql += "section._id AS sectionID, ";
			sql += "cat.value AS catName, ";
			sql += "cat.imageName AS catImage, ";
			sql += "cat._id AS catID, ";
			sql += "items._id AS itemID, ";
			sql += "items.* ";
			sql += "FROM ";
			sql += "items_NEW AS items ";
			sql += "JOIN lnk_ISC AS lnk ON items._id=lnk._itemID ";
			sql += "JOIN sections AS section ON lnk._sectionID = section._id ";
			sql += "JOIN categories AS cat ON lnk._categoryID = cat._id ";
			sql += "WHERE _appID = '189'";
			sql += "ORDER BY ";
			sql += "LOWER(sectionAbbr), LOWER(catName), items.orderIndex, LOWER(items.name);";
			Cursor cursor = tgaDBase.rawQuery(sql, null);
			int ik = 0;
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
			{
				System.out.println("Items " + ik++);
				clsTownItem tgi = new clsTownItem(cursor);
				allSuttonBridgeItems.add(tgi);
			}
			cursor.close();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		for(clsTownItem tgi : allSuttonBridgeItems)
		{
			switch (tgi.get_type())
			{
			case about:
				allAbouts.add(tgi);
				break;

			case shopping:
				allShops.add(tgi);
				break;

			case services:
				allServices.add(tgi);
				break;

			case food:
				allFoods.add(tgi);
				break;

			case transport:
			case travel:
				allTransports.add(tgi);
				break;

			case hair:
				allBeauties.add(tgi);
				break;

			default:
				break;
			}
		}
		// Re-sorts only allSuttonBridgeItems by name.
		sortAll(allSuttonBridgeItems);
	}

	/**
	 * Works like the town loaders but without an _appID filter, so allItems and the category lists
	 * hold every town's rows. It also supplies the data that getAllAZItems groups.
	 */
	public void getAllItems()
	{
		allItems.clear();
		allAbouts.clear();
		allShops.clear();
		allServices.clear();
		allFoods.clear();
		allTransports.clear();
		allBeauties.clear();

		try
		{
			String sql = "SELECT ";
			sql += "section.abbreviation AS sectionAbbr, ";
			sql += "section._id AS sectionID, ";
			sql += "cat.value AS catName, ";
			sql += "cat.imageName AS catImage, ";
			sql += "cat._id AS catID, ";
			sql += "items._id AS itemID, ";
			sql += "items.* ";
			sql += "FROM ";
			sql += "items_NEW AS items ";
			sql += "JOIN lnk_ISC AS lnk ON items._id=lnk._itemID ";
			sql += "JOIN sections AS section ON lnk._sectionID = section._id ";
			sql += "JOIN categories AS cat ON lnk._categoryID = cat._id ";
			// No WHERE clause here, so rows of every _appID are returned.
			sql += "ORDER BY ";
			sql += "LOWER(sectionAbbr), LOWER(catName), items.orderIndex, LOWER(items.name);";
			Cursor cursor = tgaDBase.rawQuery(sql, null);
			int ik = 0;
			for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
			{
				System.out.println("Items " + ik++);
				clsTownItem tgi = new clsTownItem(cursor);
				allItems.add(tgi);
			}
			cursor.close();
		}
		catch (SQLException e)
		{
			e.printStackTrace();
		}

		for(clsTownItem tgi : allItems)
		{
			switch (tgi.get_type())
			{
			case about:
				allAbouts.add(tgi);
				break;

			case shopping:
				allShops.add(tgi);
				break;

			case services:
				allServices.add(tgi);
				break;

			case food:
				allFoods.add(tgi);
				break;

			case transport:
			case travel:
				allTransports.add(tgi);
				break;

			case hair:
				allBeauties.add(tgi);
				break;

			default:
				break;
			}
		}
		sortAll(allItems);
	}

	/**
	 * Collapses the per-link rows of allItems into one entry per item ID. A townID of zero or less
	 * keeps every town. For example, an item linked to both a shopping and a food category arrives
	 * as two rows: the first row becomes the entry and the second is attached to it with
	 * addSubItem.
	 */
	public void getAllAZItems(int townID)
	{
		Map<Integer, clsTownItem> items = new HashMap<Integer, clsTownItem>();
		for(clsTownItem business : allItems)
		{
			boolean go = true;
			if(townID > 0)
			{
				if(business.get_appID() != townID)
					go = false;
			}
			if(go)
			{
				int id = business.get_ID();
				clsTownItem tgi = items.get(id);
				if(tgi != null)
				{
					// The entry and its sub-items are the same objects held in allItems, so this
					// changes those objects as well.
					tgi.addSubItem(business);
				}
				else
				{
					// Sub-items are cleared on first sight because earlier calls attached them to
					// these same objects. Without this, repeated calls would add duplicate
					// sub-items.
					business.removeAllSubItems();
					items.put(business.get_ID(), business);
				}
			}
		}

		allAZItems.clear();
		// HashMap values come out in no fixed order, so sortAll below is what gives the list its
		// order.
		for(clsTownItem tgi : items.values())
			allAZItems.add(tgi);

		sortAll(allAZItems);
	}

	/**
	 * Returns dateCreated from the first row of the version table. When the table has no rows or
	 * the query throws SQLException, it returns the current time in the format "dd/MM/yyyy kk:mm"
	 * instead.
	 */
	public String getDateCreated()
	{
		String retVal = "";
		
		try
		{
			String sql = "SELECT ";
			sql += "dateCreated ";
			sql += "FROM ";
			sql += "version ";
			sql += "LIMIT 1";
			Cursor cursor = tgaDBase.rawQuery(sql, null);
			cursor.moveToFirst();
			if(!cursor.isAfterLast())
				retVal = cursor.getString(cursor.getColumnIndex("dateCreated"));
			else
				retVal = (String) DateFormat.format("dd/MM/yyyy kk:mm", new Date());
			cursor.close();
		}
		catch(SQLException e)
		{
			e.printStackTrace();
			retVal = (String) DateFormat.format("dd/MM/yyyy kk:mm", new Date());			
		}
		
		System.out.println("getDateCreated " + retVal);
		return retVal;
	}
	
	/**
	 * Looks up one row by _guid. Because of the join, an item with several links can match several
	 * rows, and LIMIT 1 keeps the first one SQLite returns. Returns null when nothing matches or
	 * the query fails.
	 */
	public clsTownItem getTGItem(String guid)
	{
		clsTownItem retVal = null;
		try
		{
			String sql = "SELECT ";
			sql += "section.abbreviation AS sectionAbbr, ";
			sql += "section._id AS sectionID, ";
			sql += "cat.value AS catName, ";
			sql += "cat.imageName AS catImage, ";
			sql += "cat._id AS catID, ";
			sql += "items._id AS itemID, ";
			sql += "items.* ";
			sql += "FROM ";
			sql += "items_NEW AS items ";
			sql += "JOIN lnk_ISC AS lnk ON items._id=lnk._itemID ";
			sql += "JOIN sections AS section ON lnk._sectionID = section._id ";
			sql += "JOIN categories AS cat ON lnk._categoryID = cat._id ";
			// getDBString doubles any quote characters so the guid can sit inside the quoted
			// literal.
			sql += "WHERE _guid='" + getDBString(guid) + "' LIMIT 1";
			Cursor cursor = tgaDBase.rawQuery(sql, null);
			cursor.moveToFirst();
			if(!cursor.isAfterLast())
				retVal = new clsTownItem(cursor);
			cursor.close();
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}

		return retVal;
	}

	/**
	 * Inserts the item row with its _id taken from source, then adds one lnk_ISC row per
	 * section/category pair. No transaction wraps these statements, so if one fails, the rows
	 * already written stay and the remaining links are skipped.
	 */
	public void addNewItem(clsTownItem_v2 source)
	{
		try
		{
			String sql = "INSERT INTO items_NEW ";
			sql += "(";
			sql += "_id, _appID, _guid, isInfo, orderIndex, name, imageName, imageName2, imageName3, imageName4, imageName5, address1, ";
			sql += "address2, address3, town, county, country, postCode, phone, mobile, email, ";
			sql += "web, facebook, twitter, latitude, longitude, smallInfo, infoString, tags, serviceLevel";
			sql += ") ";
			sql += "VALUES";
			sql += "(";
			sql += source.get_ID() + ", ";							//1
			sql += source.get_appID() + ", ";						//2
			sql += "'" + getDBString(source.get_guid()) + "', ";	//3
			// The += applies to the whole conditional, so the boolean is stored as 1 or 0.
			sql += source.get_isInfo()? "1, ":"0, ";				//4
			sql += source.get_orderIndex() + ", ";					//5
			sql += "'" + getDBString(source.get_name()) + "', ";	//6
			sql += "'" + getDBString(source.get_imageName()) + "', ";//7
			sql += "'" + getDBString(source.get_imageName2()) + "', ";	//8
			sql += "'" + getDBString(source.get_imageName3()) + "', ";	//9
			sql += "'" + getDBString(source.get_imageName4()) + "', ";	//10
			sql += "'" + getDBString(source.get_imageName5()) + "', ";	//11
			sql += "'" + getDBString(source.get_address1()) + "', ";	//12
			sql += "'" + getDBString(source.get_address2()) + "', ";	//13
			sql += "'" + getDBString(source.get_address3()) + "', ";	//14
			sql += "'" + getDBString(source.get_town()) + "', ";	//15
			sql += "'" + getDBString(source.get_county()) + "', ";	//16
			sql += "'" + getDBString(source.get_country()) + "', ";	//17
			sql += "'" + getDBString(source.get_postCode()) + "', ";	//18
			sql += "'" + getDBString(source.get_phone()) + "', ";	//19
			sql += "'" + getDBString(source.get_mobile()) + "', ";	//20
			sql += "'" + getDBString(source.get_email()) + "', ";	//21
			sql += "'" + getDBString(source.get_web()) + "', ";		//22
			sql += "'" + getDBString(source.get_facebook()) + "', ";	//23
			sql += "'" + getDBString(source.get_twitter()) + "', ";	//24
			// Coordinates are appended as unquoted numbers using Java's default double-to-text
			// conversion.
			sql += source.get_latitude() + ", ";					//25
			sql += source.get_longitude() + ", ";					//26
			sql += "'" + getDBString(source.get_smallInfo()) + "', ";	//27
			sql += "'" + getDBString(source.get_infoString()) + "', ";	//28
			sql += "'" + getDBString(source.get_tags()) + "', ";		//29
			sql += "'" + getDBString(source.get_serviceLevels()) + "'";//30
			sql += ")";
			tgaDBase.execSQL(sql);
			
			// Each pair from get_sCats becomes its own link row, and the load queries later return
			// the item once per link.
			for(clsSCat sCat : source.get_sCats())
			{
				sql = "INSERT INTO lnk_ISC ";
				sql += "(";
				sql += "_itemID, ";
				sql += "_sectionID, ";
				sql += "_categoryID";
				sql += ") ";
				sql += "VALUES";
				sql += "(";
				sql += source.get_ID() + ", ";
				sql += sCat.get_sectionID() + ",";
				sql += sCat.get_categoryID();
				sql += ")";
				tgaDBase.execSQL(sql);
			}
		}
		catch(SQLException e)
		{
			e.printStackTrace();
			clsShared.updateFailed = true;
		}
	}

	/**
	 * Looks up the numeric _id first because lnk_ISC is keyed by item id, not guid. The method
	 * then deletes the item row by guid and its links by that id. If the guid is unknown, nothing
	 * is changed.
	 */
	public void removeItem(clsTownItem_v2 source)
	{
		try
		{
			String sql = "SELECT ";
			sql += "_id ";
			sql += "FROM ";
			sql += "items_NEW ";
			sql += "WHERE _guid='" + getDBString(source.get_guid()) + "'";
			Cursor cursor = tgaDBase.rawQuery(sql, null);
			cursor.moveToFirst();
			if(!cursor.isAfterLast())
			{
				// The id is read before the delete, since the item row is needed to find it.
				int id = cursor.getInt(cursor.getColumnIndex("_id"));

				sql = "DELETE FROM items_NEW WHERE _guid='" + getDBString(source.get_guid()) + "'";
				tgaDBase.execSQL(sql);

				sql = "DELETE FROM lnk_ISC WHERE _itemID=" + id;
				tgaDBase.execSQL(sql);
			}
			cursor.close();
		}
		catch(SQLException e)
		{
			e.printStackTrace();
			clsShared.updateFailed = true;
		}
	}
	/**
	 * Rewrites every item column except _id, _appID and _guid, then replaces all its links with
	 * the pairs in source. If the guid is not found, nothing is written; this method never inserts
	 * a missing item.
	 */
	public void updateItem(clsTownItem_v2 source)
	{
		try
		{
			String sql = "SELECT ";
			sql += "_id ";
			sql += "FROM ";
			sql += "items_NEW ";
			sql += "WHERE _guid='" + getDBString(source.get_guid()) + "'";
			Cursor cursor = tgaDBase.rawQuery(sql, null);
			cursor.moveToFirst();
			if(!cursor.isAfterLast())
			{
				// The link rows use the id stored in the database, not source.get_ID().
				int id = cursor.getInt(cursor.getColumnIndex("_id"));

				sql = "UPDATE items_NEW SET ";
				sql += "isInfo=" + (source.get_isInfo()? "1, ":"0, ");				//1
				sql += "orderIndex=" + source.get_orderIndex() + ", ";					//2
				sql += "name='" + getDBString(source.get_name()) + "', ";	//3
				sql += "imageName='" + getDBString(source.get_imageName()) + "', ";//4
				sql += "imageName2='" + getDBString(source.get_imageName2()) + "', ";	//5
				sql += "imageName3='" + getDBString(source.get_imageName3()) + "', ";	//6
				sql += "imageName4='" + getDBString(source.get_imageName4()) + "', ";	//7
				sql += "imageName5='" + getDBString(source.get_imageName5()) + "', ";	//8
				sql += "address1='" + getDBString(source.get_address1()) + "', ";	//9
				sql += "address2='" + getDBString(source.get_address2()) + "', ";	//10
				sql += "address3='" + getDBString(source.get_address3()) + "', ";	//11
				sql += "town='" + getDBString(source.get_town()) + "', ";	//12
				sql += "county='" + getDBString(source.get_county()) + "', ";	//13
				sql += "country='" + getDBString(source.get_country()) + "', ";	//14
				sql += "postCode='" + getDBString(source.get_postCode()) + "', ";	//15
				sql += "phone='" + getDBString(source.get_phone()) + "', ";	//16
				sql += "mobile='" + getDBString(source.get_mobile()) + "', ";	//17
				sql += "email='" + getDBString(source.get_email()) + "', ";	//18
				sql += "web='" + getDBString(source.get_web()) + "', ";		//19
				sql += "facebook='" + getDBString(source.get_facebook()) + "', ";	//20
				sql += "twitter='" + getDBString(source.get_twitter()) + "', ";	//21
				sql += "latitude=" + source.get_latitude() + ", ";					//22
				sql += "longitude=" + source.get_longitude() + ", ";					//23
				sql += "smallInfo='" + getDBString(source.get_smallInfo()) + "', ";	//24
				sql += "infoString='" + getDBString(source.get_infoString()) + "', ";	//25
				sql += "tags='" + getDBString(source.get_tags()) + "', ";	//26
				sql += "serviceLevel='" + getDBString(source.get_serviceLevels()) + "' ";//27
				sql += "WHERE _guid='" + getDBString(source.get_guid()) + "'";
				tgaDBase.execSQL(sql);

				// The old links are deleted before the new ones are inserted, so a category
				// dropped from source also disappears from the table.
				sql = "DELETE FROM lnk_ISC WHERE _itemID=" + id;
				tgaDBase.execSQL(sql);

				for(clsSCat sCat : source.get_sCats())
				{
					sql = "INSERT INTO lnk_ISC ";
					sql += "(";
					sql += "_itemID, ";
					sql += "_sectionID, ";
					sql += "_categoryID";
					sql += ") ";
					sql += "VALUES";
					sql += "(";
					sql += id + ", ";
					sql += sCat.get_sectionID() + ",";
					sql += sCat.get_categoryID();
					sql += ")";
					tgaDBase.execSQL(sql);
				}
			}
			cursor.close();
		}
		catch(SQLException e)
		{
			e.printStackTrace();
			clsShared.updateFailed = true;
		}
	}
	
	/**
	 * Returns true when a categories row has the given _id. It returns false both when there is no
	 * match and when the query throws.
	 */
	public boolean categoryExists(clsSCat source)
	{
		boolean retVal = false;
		
		try
		{
			String sql = "SELECT * FROM categories WHERE _id=" + source.get_categoryID();
			Cursor cursor = tgaDBase.rawQuery(sql, null);
			cursor.moveToFirst();
			if(!cursor.isAfterLast())
				retVal = true;
			cursor.close();
		}
		catch(SQLException e)
		{
			e.printStackTrace();
		}

		return retVal;
	}

	/**
	 * Inserts the category with the caller's _id, name and image. On failure it sets
	 * clsShared.updateFailed like the item writers.
	 */
	public void addNewCategory(clsSCat source)
	{
		try
		{
			String sql = "INSERT INTO categories ";
			sql += "(";
			sql += "_id, value, imageName";
			sql += ") ";
			sql += "VALUES";
			sql += "(";
			sql += source.get_categoryID() + ", ";							//1
			sql += "'" + getDBString(source.get_categoryName()) + "', ";						//2
			sql += "'" + getDBString(source.get_categoryImage()) + "'";							//3
			sql += ")";
			tgaDBase.execSQL(sql);
		}
		catch(SQLException e)
		{
			e.printStackTrace();
			clsShared.updateFailed = true;
		}
	}

	/**
	 * Runs one query per favourite in clsShared.myFavourites and skips favourites of other towns
	 * when townID is above zero. Each found item is grouped under its category name. LinkedHashMap
	 * keeps the categories in the order their first favourite was met, so the order of
	 * myFavourites sets the order of the groups.
	 */
	public LinkedHashMap<String, ArrayList<clsTownItem>> getFavouriteItems(int townID)
	{
		LinkedHashMap<String, ArrayList<clsTownItem>> retVal = new LinkedHashMap<String, ArrayList<clsTownItem>>();

		for(clsFavItem favItem : clsShared.myFavourites)
		{
			boolean go = true;
			if(townID > 0)
			{
				if(favItem.get_appID() != townID)
					go = false;
			}
			if(go)
			{
				try
				{
					String sql = "SELECT ";
					sql += "section.abbreviation AS sectionAbbr, ";
					sql += "section._id AS sectionID, ";
					sql += "cat.value AS catName, ";
					sql += "cat.imageName AS catImage, ";
					sql += "cat._id AS catID, ";
					sql += "items._id AS itemID, ";
					sql += "items.* ";
					sql += "FROM ";
					sql += "items_NEW AS items ";
					sql += "JOIN lnk_ISC AS lnk ON items._id=lnk._itemID ";
					sql += "JOIN sections AS section ON lnk._sectionID = section._id ";
					sql += "JOIN categories AS cat ON lnk._categoryID = cat._id ";
					// The filter includes section and category so the row matches the exact link
					// that was favourited, not just any link of the item.
					sql += "WHERE itemID=" + favItem.get_itemID() + " AND lnk._sectionID=" + favItem.get_sectionID() + " AND lnk._categoryID=" + favItem.get_categoryID() + " LIMIT 1";
					Cursor cursor = tgaDBase.rawQuery(sql, null);
					cursor.moveToFirst();
					if(!cursor.isAfterLast())
					{
						clsTownItem tgi = new clsTownItem(cursor);
						ArrayList<clsTownItem> arr = retVal.get(tgi.get_categoryName());
						// The first favourite in a category creates the category's list, and later
						// ones append to it.
						if(arr == null)
						{
							arr = new ArrayList<clsTownItem>();
							retVal.put(tgi.get_categoryName(), arr);
						}
						arr.add(tgi);
					}
					cursor.close();
				}
				catch(SQLException e)
				{
					e.printStackTrace();
				}
			}
		}

		return retVal;
	}
	
	/**
	 * Changes only latitude and longitude for the row with the item's guid.
	 */
	public void updateItemLatLng(clsTownItem source)
	{
		try
		{
			String sql = "UPDATE items_NEW SET ";
			sql += "latitude=" + source.get_latitude() + ", ";
			sql += "longitude=" + source.get_longitude() + " ";
			sql += "WHERE _guid='" + getDBString(source.get_guid()) + "'";
			tgaDBase.execSQL(sql);
		}
		catch(SQLException e)
		{
			e.printStackTrace();
			clsShared.updateFailed = true;
		}
	}
	
    /**
     * Copies the asset database to DB_PATH unless a file is already there whose version is at
     * least the number in the string resource "dbVersion". For example, with a resource value of
     * 5, a file at version 4 is deleted and copied again, while a file at version 5 is kept.
     */
    private void copyDatabase(Handler progHandler) throws IOException
    {
    	boolean doCopy = true;

    	File dbFile = new File(DB_PATH + DB_NAME);
    	if(dbFile.exists())
    	{
    		// parseInt throws NumberFormatException for a non-numeric resource. That exception is
    		// not an IOException, so it passes straight out of openDatabase.
    		int newVersion = Integer.parseInt(_context.getString(clsShared.getResourceID(_context, "dbVersion", "string")));
    		// getDatabaseVersion returns -1 when it cannot read a version, which leads to a fresh
    		// copy for any resource value of zero or more.
    		int currVersion = getDatabaseVersion();
    		if(currVersion >= newVersion)
    			doCopy = false;
    		else
    			dbFile.delete();
    	}

    	if(doCopy)
    	{
    		//Open your local db as the input stream
    		InputStream iStream = _context.getAssets().open(DB_NAME);

    		// Path to the just created empty db
    		String outFileName = DB_PATH + DB_NAME;

    		//Open the empty db as the output stream
    		OutputStream oStream = new FileOutputStream(outFileName);

    		// The size is taken before any reading and serves as the 100% mark for progress.
    		int pbMax = iStream.available();

    		//transfer bytes from the inputfile to the outputfile
    		byte[] buffer = new byte[1024];
    		int length;
    		// read returns -1 at the end of the stream, and the > 0 test stops the loop there.
    		while ((length = iStream.read(buffer))>0)
    		{
    			oStream.write(buffer, 0, length);
    			if(progHandler != null)
    			{
    				// Progress is the share of bytes copied, taken as 100 minus the share still
    				// available. For example, with pbMax 10000 and 2500 bytes left: 25 becomes 75,
    				// and arg1 is 7. arg1 therefore runs from 0 to 10, and every message has what
    				// = 2.
    				int pbPerc = (int) (((double) iStream.available() / (double) pbMax) * 100);
    				pbPerc = 100 - pbPerc;
    				Message msg = new Message();
    				msg.what = 2;
    				msg.arg1 = pbPerc / 10;
    				progHandler.sendMessage(msg);
    			}
    		}

    		//Close the streams
    		oStream.flush();
    		// The output is flushed and closed before openDatabase opens the same file.
    		oStream.close();
    		iStream.close();
    	}
    }

	/**
	 * Opens the file read-only in its own connection and reads _id from rowid 1 of the version
	 * table. It returns -1 when that value is NULL or the query throws SQLException.
	 */
	private int getDatabaseVersion()
	{
		int retVal = -1;

		//Test opening the database
		SQLiteDatabase testDBase = SQLiteDatabase.openDatabase(DB_PATH + DB_NAME, null, SQLiteDatabase.OPEN_READONLY);
		try
		{
			String sql = "SELECT _id FROM version WHERE rowid=1;";
			Cursor cursor = testDBase.rawQuery(sql, null);
			cursor.moveToFirst();
			if(!cursor.isNull(cursor.getColumnIndex("_id")))
			{
				retVal = cursor.getInt(cursor.getColumnIndex("_id"));
			}
			cursor.close();
		}
		catch(SQLException e)
		{
			//nothing
		}
		// The test connection is closed, and SQLite memory released, before the copy or the real
		// open touches the file.
		testDBase.close();
		SQLiteDatabase.releaseMemory();

		return retVal;
	}

	/**
	 * Sorts in place by name, ignoring case. Names that start with a digit are prefixed with
	 * "zzzz" so they sort after names that start with a letter. For example, "3 Bells" compares as
	 * "zzzz3 Bells" and lands after "Abbey". Every name must be non-null and non-empty, since its
	 * first character is read.
	 */
	private void sortAll(ArrayList<clsTownItem> source)
	{
		Collections.sort(source, new Comparator<clsTownItem>()
		{
			public int compare(clsTownItem item1, clsTownItem item2)
			{
				String name1 = item1.get_name();
				String name2 = item2.get_name();
				if(Character.isDigit(name1.charAt(0)))
				{
					name1 = "zzzz" + name1;
				}
				if(Character.isDigit(name2.charAt(0)))
				{
					name2 = "zzzz" + name2;
				};

				return (name1.compareToIgnoreCase(name2));
			}
		});
	}

	/**
	 * Turns null into an empty string and doubles each single quote so the text can go inside a
	 * quoted SQL literal. For example, O'Neil becomes O''Neil.
	 */
	private String getDBString(String source)
	{
		String retVal = source;
		if(retVal == null || retVal.equals(null))
			retVal = "";
		retVal = retVal.replace("'", "''");
		return retVal;
	}
}
