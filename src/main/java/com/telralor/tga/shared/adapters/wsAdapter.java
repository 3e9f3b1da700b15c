/*
 * Calls the guide's web service and turns its JSON into app objects. Every call goes through
 * get(), which adds the method and query to the service address. When the fetch fails, get()
 * returns an empty object, so the opt look-ups fall back to 0, false, empty strings or null arrays
 * instead of throwing. getUpdateData maps each changed item, with its section/category links, to a
 * clsTownItem_v2 for clsUpdater. The two voucher methods share vouchers(), which reads end dates
 * in UTC.
 */
package com.telralor.tga.shared.adapters;

import android.app.Activity;
import android.content.Context;

import com.telralor.tga.shared.classes.JsonParser;
import com.telralor.tga.shared.classes.clsSCat;
import com.telralor.tga.shared.classes.clsShared;
import com.telralor.tga.shared.classes.clsTownItem_v2;
import com.telralor.tga.shared.classes.clsVoucher;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Client of the guide's web service: JSON over HTTP. Dates travel in the "dd/MM/yyyy kk:mm" form
 * the app stores (UTC). A failed call gives 0 or an empty list; getUpdateData also sets
 * clsShared.updateFailed, so clsUpdater does not store the check's date.
 */
public class wsAdapter
{
	public static final String SERVICE_URL = "http://ws.townguide.example/service/";

	private JSONObject get(String call)
	{
		// The HTTP request runs on the calling thread, so callers must not be on the Android UI
		// thread.
		return new JsonParser().getJSONFromUrl(SERVICE_URL + call);
	}

	private static String encode(String value)
	{
		// Query values such as dates contain "/" and spaces, so they are percent-encoded as UTF-8.
		return URLEncoder.encode(value, StandardCharsets.UTF_8);
	}

	/** The number of items changed since the date. */
	public int checkForUpdates(Context ctx, String since)
	{
		// A failed call or a missing count gives 0, which reads as no updates.
		return get("checkForUpdates?since=" + encode(since)).optInt("count");
	}

	/**
	 * The items changed since the date, with their active flag and section/category links. Sets
	 * clsShared.updateFailed when the call gives no items, and clears it when it does.
	 */
	public ArrayList<clsTownItem_v2> getUpdateData(Activity activity, String since)
	{
		ArrayList<clsTownItem_v2> retVal = new ArrayList<clsTownItem_v2>();
		JSONArray items = get("getUpdateData?since=" + encode(since)).optJSONArray("items");
		// Only a missing items array counts as a failure; an empty array clears the flag and gives
		// an empty list.
		clsShared.updateFailed = items == null;
		for (int i = 0; items != null && i < items.length(); i++)
		{
			JSONObject o = items.optJSONObject(i);
			clsTownItem_v2 ti = new clsTownItem_v2();
			ti.set_ID(o.optInt("_id"));
			ti.set_appID(o.optInt("_appID"));
			ti.set_guid(o.optString("_guid"));
			ti.set_isActive(o.optBoolean("isActive"));
			ti.set_isInfo(o.optBoolean("isInfo"));
			ti.set_orderIndex(o.optInt("orderIndex"));
			ti.set_name(o.optString("name"));
			ti.set_imageName(o.optString("imageName"));
			ti.set_imageName2(o.optString("imageName2"));
			ti.set_imageName3(o.optString("imageName3"));
			ti.set_imageName4(o.optString("imageName4"));
			ti.set_imageName5(o.optString("imageName5"));
			ti.set_address1(o.optString("address1"));
			ti.set_address2(o.optString("address2"));
			ti.set_address3(o.optString("address3"));
			ti.set_town(o.optString("town"));
			ti.set_county(o.optString("county"));
			ti.set_country(o.optString("country"));
			ti.set_postCode(o.optString("postCode"));
			ti.set_phone(o.optString("phone"));
			ti.set_mobile(o.optString("mobile"));
			ti.set_email(o.optString("email"));
			ti.set_web(o.optString("web"));
			ti.set_facebook(o.optString("facebook"));
			ti.set_twitter(o.optString("twitter"));
			// A missing coordinate gives NaN from optDouble, not 0.
			ti.set_latitude(o.optDouble("latitude"));
			ti.set_longitude(o.optDouble("longitude"));
			ti.set_smallInfo(o.optString("smallInfo"));
			ti.set_infoString(o.optString("infoString"));
			ti.set_tags(o.optString("tags"));
			// The JSON key is "serviceLevel", and AlternateItemView compares this value with
			// "Basic".
			ti.set_serviceLevels(o.optString("serviceLevel"));
			ArrayList<clsSCat> sCats = new ArrayList<clsSCat>();
			JSONArray cats = o.optJSONArray("sCats");
			// An item without sCats gets an empty link list, not null.
			for (int j = 0; cats != null && j < cats.length(); j++)
			{
				JSONObject c = cats.optJSONObject(j);
				sCats.add(new clsSCat(c.optInt("sectionID"), c.optInt("categoryID"), c.optString("categoryName"), c.optString("imageName")));
			}
			ti.set_sCats(sCats);
			retVal.add(ti);
		}
		return retVal;
	}

	/** One town's vouchers; with onlyAvailable, only those marked available. */
	public ArrayList<clsVoucher> getVouchers(int townID, boolean onlyAvailable)
	{
		// The flag is written into the query as "true" or "false".
		return vouchers("getVouchers?town=" + townID + "&available=" + onlyAvailable);
	}

	/** Every town's vouchers; with onlyAvailable, only those marked available. */
	public ArrayList<clsVoucher> getVouchers(boolean onlyAvailable)
	{
		return vouchers("getVouchers?available=" + onlyAvailable);
	}

	private ArrayList<clsVoucher> vouchers(String call)
	{
		ArrayList<clsVoucher> retVal = new ArrayList<clsVoucher>();
		JSONArray vouchers = get(call).optJSONArray("vouchers");
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy kk:mm");
		// Dates are read as UTC, so a stored end time does not shift with the device's time zone.
		sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		try
		{
			// A date that fails to parse ends the whole loop: the vouchers before it are returned
			// and the rest are dropped.
			for (int i = 0; vouchers != null && i < vouchers.length(); i++)
			{
				JSONObject v = vouchers.optJSONObject(i);
				retVal.add(new clsVoucher(v.optString("title"), v.optString("itemName"), v.optString("description"),
						v.optBoolean("available"), sdf.parse(v.optString("endDate"))));
			}
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}
		return retVal;
	}
}
