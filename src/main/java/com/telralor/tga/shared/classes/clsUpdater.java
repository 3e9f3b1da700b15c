/*
 * Brings the local item database up to date with server changes since a given time, as an
 * AsyncTask with a progress bar and a separate cancel window. doInBackground fetches the changed
 * items through wsAdapter and applies each add, update or removal to clsShared.TGA_DBase. It also
 * queues image names to delete or fetch and categories not yet stored, then runs those three
 * phases in order and reloads all items. Images come from one items folder and, failing that, from
 * six town folders, with the shared clsShared.updateFailed flag recording any miss, and
 * onPostExecute stores the current UTC time as lastUpdateCheck only when no image failed. cancelMe
 * sets a flag that the background work polls; it does not cancel the AsyncTask itself, so
 * onPostExecute reports the cancellation.
 */
package com.telralor.tga.shared.classes;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.telralor.tga.shared.adapters.wsAdapter;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * The input is the last-check time passed on to wsAdapter.getUpdateData, progress values are
 * percentages for a 0 to 100 bar, and the String result is always null.
 */
public class clsUpdater extends AsyncTask<String, Integer, String> {

	/**
	 * Context for both dialogs, the resource lookups, the web service call and the settings file.
	 */
	private Activity _currActivity;
	private String _curInfo;
	/**
	 * Written by cancelMe and read by doInBackground before fetching, after fetching and after
	 * each item, and by onPostExecute to pick its branch.
	 */
	private boolean _iAmCancelled = false;
	/**
	 * Non-cancelable window holding the cancel button; built in the constructor, shown in
	 * onPreExecute and dismissed in onPostExecute.
	 */
	private AlertDialog _updateProg;
	private Button _cmdCancel;
	/**
	 * Horizontal bar whose maximum of 100 lets each published percentage be set on it directly.
	 */
	ProgressDialog dialog;
	
	protected void onPreExecute ()
    {
        // _currActivity is set in the constructor, so the task must be built with a live Activity
        // before execute is called.
        dialog = new ProgressDialog(_currActivity);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMax(100);
        dialog.show();
        // The window with the cancel button shows over the bar while the update runs.
        _updateProg.show();
    }
	
	/**
	 * Builds the cancel window from the dlgupdate layout, found by name through
	 * clsShared.getResourceID, and wires the caller's listener to its cmdCancelUpdate button;
	 * nothing is shown until onPreExecute.
	 */
	public clsUpdater(Activity curActivity, View.OnClickListener cancelEvent) {
		
		_currActivity = curActivity;
		//create the update window;
		
		AlertDialog.Builder iDlg = new AlertDialog.Builder(_currActivity);
		LayoutInflater inflater = (LayoutInflater) _currActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// When llUpdateRoot is found in the activity, inflate attaches the layout to it and
		// returns that root; when it is null the inflated layout itself is returned, and the
		// button lookup below searches either.
		View layout = inflater.inflate(clsShared.getResourceID(curActivity,"dlgupdate","layout"),(ViewGroup)_currActivity.findViewById(clsShared.getResourceID(curActivity,"llUpdateRoot", "id")));
		// Back-key and outside-touch dismissal are off, so the window stays up until onPostExecute
		// dismisses it.
		iDlg.setCancelable(false);
		
		_cmdCancel = (Button) layout.findViewById(clsShared.getResourceID(curActivity,"cmdCancelUpdate", "id"));
		_cmdCancel.setOnClickListener(cancelEvent);

		iDlg.setView(layout);
		_updateProg = iDlg.create();

	}

	@Override
	protected String doInBackground(String... params) {
		
		// A cancel that arrives before the task starts skips all work; onPostExecute still runs
		// and shows the cancelled message.
		if(!_iAmCancelled)
		{
			// Raised for the whole run; cleared at the end of a full pass or by the cancelled
			// branch of onPostExecute.
			clsShared.isAutoUpdateOpen = true;
			// Precondition: params holds at least one element.
			String dateLastChecked = params[0];
			wsAdapter ws = new wsAdapter();
			ArrayList<clsTownItem_v2> updateItems = ws.getUpdateData(_currActivity, dateLastChecked);

			// Names are only queued during the item pass; the file and category work happens in
			// the phases after it.
			ArrayList<String> imagesToGet = new ArrayList<String>();
			ArrayList<String> imagesToDelete = new ArrayList<String>();
			ArrayList<clsSCat> categoriesToGet = new  ArrayList<clsSCat>();
			
			if(!_iAmCancelled)
			{
				int iCount = 0;
				for (clsTownItem_v2 ti : updateItems) {
					System.out.println("UpdateItems " + ti);
					float progress1;
					
					_curInfo = "Updating '" + ti.get_name() + "' ...";
					
					System.out.println("Updating "+ti.get_name()+"Count "+iCount);
					
					if(ti.get_name()!= null ){
						System.out.println("Not Null Still Updates ");
					}else{
						System.out.println("Now Null");
					}
					
					// During the item pass the bar shows 1 for every item; progress1 is computed
					// only for the log line below.
					publishProgress(1);	
					iCount++;
					progress1 = (((float) iCount / (float) updateItems.size()) * 100);
					System.out.println("value of publishProcess = "+ (int) progress1);
			
					// The guid lookup picks the case: unknown and active is added, known and
					// inactive is removed, known and active is updated, and an unknown inactive
					// item is ignored.
					clsTownItem existing = clsShared.TGA_DBase.getTGItem(ti.get_guid());

					if (existing == null && ti.get_isActive()) {
						clsShared.TGA_DBase.addNewItem(ti);
						// A new item queues each of its non-empty image names, up to five.
						if (ti.get_imageName() != null && !ti.get_imageName().equals(""))
							imagesToGet.add(ti.get_imageName());
						if (ti.get_imageName2() != null && !ti.get_imageName2().equals(""))
							imagesToGet.add(ti.get_imageName2());
						if (ti.get_imageName3() != null && !ti.get_imageName3().equals(""))
							imagesToGet.add(ti.get_imageName3());
						if (ti.get_imageName4() != null && !ti.get_imageName4().equals(""))
							imagesToGet.add(ti.get_imageName4());
						if (ti.get_imageName5() != null && !ti.get_imageName5().equals(""))
							imagesToGet.add(ti.get_imageName5());
						
					} else if (existing != null) {
						if (!ti.get_isActive())
						{
							// Deletion uses the stored record's image names, the ones earlier
							// downloads were saved under, not the incoming ones.
							clsShared.TGA_DBase.removeItem(ti);
							if (existing.get_imageName() != null && !existing.get_imageName().equals(""))
								imagesToDelete.add(existing.get_imageName());
							if (existing.get_imageName2() != null && !existing.get_imageName2().equals(""))
								imagesToDelete.add(existing.get_imageName2());
							if (existing.get_imageName3() != null && !existing.get_imageName3().equals(""))
								imagesToDelete.add(existing.get_imageName3());
							if (existing.get_imageName4() != null && !existing.get_imageName4().equals(""))
								imagesToDelete.add(existing.get_imageName4());
							if (existing.get_imageName5() != null && !existing.get_imageName5().equals(""))
								imagesToDelete.add(existing.get_imageName5());
						}
						else
						{
							clsShared.TGA_DBase.updateItem(ti);
							// Each of the five slots is compared on its own; for example stored
							// "a1" and incoming "a2" queue a1.jpg for deletion and a2.jpg for
							// download, while equal names queue nothing.
							if (!compareImages(existing.get_imageName(), ti.get_imageName()))
							{
								imagesToDelete.add(existing.get_imageName());
								if (ti.get_imageName() != null && !ti.get_imageName().equals(""))
									imagesToGet.add(ti.get_imageName());
							}
							if (!compareImages(existing.get_imageName2(), ti.get_imageName2()))
							{
								imagesToDelete.add(existing.get_imageName2());
								if (ti.get_imageName2() != null && !ti.get_imageName2().equals(""))
									imagesToGet.add(ti.get_imageName2());
							}
							if (!compareImages(existing.get_imageName3(), ti.get_imageName3()))
							{
								imagesToDelete.add(existing.get_imageName3());
								if (ti.get_imageName3() != null && !ti.get_imageName3().equals(""))
									imagesToGet.add(ti.get_imageName3());
							}
							if (!compareImages(existing.get_imageName4(), ti.get_imageName4()))
							{
								imagesToDelete.add(existing.get_imageName4());
								if (ti.get_imageName4() != null && !ti.get_imageName4().equals(""))
									imagesToGet.add(ti.get_imageName4());
							}
							if (!compareImages(existing.get_imageName5(), ti.get_imageName5()))
							{
								imagesToDelete.add(existing.get_imageName5());
								if (ti.get_imageName5() != null && !ti.get_imageName5().equals(""))
									imagesToGet.add(ti.get_imageName5());
							}
						}
					}

					// Only active items contribute categories; each one missing from the database
					// is queued once, deduplicated by categoryID across all items in this run.
					if (ti.get_isActive()) {
						for (clsSCat sCat : ti.get_sCats() ) {
							if (!clsShared.TGA_DBase.categoryExists(sCat))
							{
								boolean goAdd = true;
								for (clsSCat cCat : categoriesToGet )
								{
									if (cCat.get_categoryID() == sCat.get_categoryID())
									{
										goAdd = false;
										break;
									}
								}
								if (goAdd)
									categoriesToGet.add(sCat);
							}
						}
					}
					
					// break leaves only the item loop: items already applied stay in the database,
					// and the deletion, download and category phases below still run for what was
					// queued so far.
					if (_iAmCancelled)
						break;
				}
				

				// Each phase resets the bar to 0, pauses a second, then publishes iCount/size*100
				// per entry with a quarter-second pause; three deletions publish 33, 66 and 100
				// after truncation.
				if (imagesToDelete.size() > 0)
				{
					_curInfo = "Deleting Unwanted Images...";
					publishProgress(0);	
               SystemClock.sleep(1000);
					float progress;
					iCount = 0;
					for (String image : imagesToDelete)
					{
						_curInfo = "Deleting '" + image + "' ...";
						iCount++;
						progress = (((float) iCount / (float) imagesToDelete.size()) * 100);
						publishProgress((int) progress);	
						SystemClock.sleep(250);
						// Files live at dataPath plus name plus .jpg; a name that resolves outside
						// dataPath, or a file that is not there, is skipped.
						File imageFile = new File(clsShared.dataPath + image + ".jpg");
						if (isInsideFolder(clsShared.dataPath, image + ".jpg") && imageFile.exists())
							imageFile.delete();
					}
				}
				
				if (imagesToGet.size() > 0)
				{
					_curInfo = "Getting New Images...";
					publishProgress(0);	
               SystemClock.sleep(1000);
                    float progress1;
					iCount = 0;
              
					for (String image : imagesToGet)
					{
						_curInfo = "Getting '" + image + "' ...";
						iCount++;
						progress1 = (((float) iCount / (float) imagesToGet.size()) * 100);
						publishProgress((int) progress1);	
              	SystemClock.sleep(250);
						// A name that would resolve outside dataPath is skipped without touching
						// updateFailed.
						if (!isInsideFolder(clsShared.dataPath, image + ".jpg"))
							continue;
						// If the main items folder fails, all six town folders are tried in turn
						// and each writes to the same file, so a later hit overwrites an earlier
						// one. The image is missing only when no folder had it, and then
						// updateFailed stays set for the rest of the run.
						boolean failedBefore = clsShared.updateFailed;
						// getImage sets updateFailed to true on failure and each fallback sets it
						// to true or false, so the flag is rebuilt below from the saved value and
						// this image's combined result.
						boolean imageSuccess = getImage(clsShared.dataPath, image, false);
						if (!imageSuccess) {
							// Error Getting First Image
							// Fall back to the per-town image folders.
							imageSuccess |= getLongSuttonImage(clsShared.dataPath, image);
							imageSuccess |= getDoningtonImage(clsShared.dataPath, image);
							imageSuccess |= getCrowlandImage(clsShared.dataPath, image);
							imageSuccess |= getSuttonBridgeImage(clsShared.dataPath, image);
							imageSuccess |= getHolbeachImage(clsShared.dataPath, image);
							imageSuccess |= getSpaldingImage(clsShared.dataPath, image);
						
						}
						clsShared.updateFailed = failedBefore || !imageSuccess;
						
               
					}
				}
				
				if (categoriesToGet.size() > 0)
				{
					_curInfo = "Getting New Categories...";

        			
					publishProgress(0);	
               
                SystemClock.sleep(1000);
				  
					iCount = 0;
					for (clsSCat sCat : categoriesToGet)
					{
						_curInfo = "Getting '" + sCat.get_categoryName() + "' ...";
						iCount++;
						float progress = (((float) iCount / (float) categoriesToGet.size()) * 100);
						publishProgress((int) progress);	
					
                        SystemClock.sleep(250);
						// The category row is added even when its image download fails; the
						// download runs only when the PNG is absent, so an image already on disk
						// is kept.
						clsShared.TGA_DBase.addNewCategory(sCat);
						File imageFile = new File(clsShared.dataPath + sCat.get_categoryImage() + ".png");
						if (!imageFile.exists() && isInsideFolder(clsShared.dataPath, sCat.get_categoryImage() + ".png")) {
							// A failed category download sets updateFailed to true and nothing
							// later resets it, so it also stops the lastUpdateCheck save.
							getImage(clsShared.dataPath, sCat.get_categoryImage(), true);
						}
					}
				}
				
				
				_curInfo = "Refreshing Data...";
				publishProgress(0);	
				SystemClock.sleep(100);
				
				// Reloads the items from the database once every change is applied; the return
				// value is not kept here.
				clsShared.TGA_DBase.getAllItems();
				
				_curInfo = "Data Refreshed...";
				publishProgress(100);	
				SystemClock.sleep(1000);

				// This is reached only when no cancel was seen right after fetching; a cancelled run
				// clears the flag in onPostExecute.
				clsShared.isAutoUpdateOpen = false;
				
			}	
		}
		
		return null;
	}
	
	@Override
    protected void onProgressUpdate(Integer ... progress)
    {	
        // Runs on the UI thread, so the bar can be changed directly.
        super.onProgressUpdate(progress);
        // Each published value is the phase's percentage and replaces the bar's value.
        dialog.setProgress(progress[0]);
        
        System.out.println("progress1 "+progress[0]);
    }

   
	@Override
	protected void onPostExecute(String result) {
		
		dialog.dismiss();
		// True when cancelMe was called at any point; any phase that had already started by then
		// has run to its end before this point.
		if (_iAmCancelled)
		{
			if (_updateProg != null)
				_updateProg.dismiss();
			_updateProg = null;
			String msg = "You have cancelled the update process.\nPlease try updating again soon.";
			String title ="Update Cancelled";
			clsShared.showOKMessage(_currActivity, title, msg, null);
			clsShared.inUpdate = false;
			clsShared.isAutoUpdateOpen = false;
		}
		else
		{

			_updateProg.dismiss();
			_curInfo = "Updating Complete";
			SystemClock.sleep(2000);
			
			// lastUpdateCheck is written only after a run with no image failure, so a failed run
			// leaves the previous time in place.
			if (!clsShared.updateFailed)
			{
				SharedPreferences sharedPrefs = _currActivity.getSharedPreferences(clsShared.SettingsID, Context.MODE_PRIVATE); 
				SharedPreferences.Editor prefEditor = sharedPrefs.edit();
				// kk is the 1 to 24 hour field, so half past midnight is written as 24:30; the
				// zone is pinned to UTC so the stored value does not depend on the device's zone.
				SimpleDateFormat sdf=new SimpleDateFormat("dd/MM/yyyy kk:mm");
				sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
				String strDate = sdf.format(new Date());
				prefEditor.putString("lastUpdateCheck", strDate);
				// commit writes synchronously; its boolean result is not checked.
				prefEditor.commit();
			}
			if (clsShared.updateFailed)
			{

				
			}
		}
		
		// Runs for both branches, after the cancelled branch has already cleared it.
		clsShared.inUpdate = false;
	}

	/**
	 * A stop requested through cancelMe still ends in onPostExecute, not here.
	 */
	@Override
	protected void onCancelled(String result) {
		
	}
	
	/**
	 * Only sets the flag; the background work stops at its next check, and a file copy in progress
	 * runs to completion.
	 */
	public void cancelMe() {
		_iAmCancelled = true;
	}

	/**
	 * Finds the folder basePath names by taking the parent of basePath plus "x", so "/d/files/"
	 * gives "/d/files", and resolves the name the way callers build paths; "../x.jpg" becomes
	 * "/d/x.jpg", which lacks the "/d/files/" prefix and is refused.
	 */
	private static boolean isInsideFolder(String basePath, String fileName)
	{
		try {
			File folder = new File(basePath + "x").getAbsoluteFile().getParentFile();
			String dir = folder.getCanonicalPath();
			// The trailing separator stops a sibling such as "/d/files2" from matching "/d/files".
			String prefix = dir.endsWith(File.separator) ? dir : dir + File.separator;
			String target = new File(basePath + fileName).getCanonicalPath();
			return target.startsWith(prefix);
		} catch (IOException e) {
			// A path that cannot be resolved counts as outside, so the caller skips that name.
			return false;
		}
	}

	private boolean compareImages(String string1, String string2)
	{
		// A null stored name is treated as empty, so null against "" counts as unchanged, while an
		// incoming null never matches.
		if (string1 == null || string1.equals(null))
			string1 = "";
		
		return string1.equals(string2);
	}

//single load for categories and first image data
	private boolean getImage(String toPath, String imageToGet, boolean isCategory)
	{
		// Returns false after setting updateFailed on any failure and true once the whole body is
		// copied; category images are PNG from the categories folder, others JPG from the items
		// folder, saved under the same name in toPath.
		boolean success = false;
    	URL url;
    	InputStream input;
    	OutputStream output;
		try {
			if (isCategory)
				url = new URL("http://www.media-store.example/data/images/categories/" + imageToGet + ".png");
			else
				url = new URL("http://www.media-store.example/data/images/items/" + imageToGet + ".jpg");
		} catch (MalformedURLException e) {
			clsShared.updateFailed = true;
			return success;
		}
		
		try {
			// An HTTP error such as a missing file throws here, before the output file is opened,
			// so an existing local copy is not truncated.
			input = url.openStream();
		} catch (IOException e) {
			clsShared.updateFailed = true;
			return success;
		}
		
		try {
			if (isCategory)
				output = new FileOutputStream(toPath + imageToGet + ".png");
			else
				output = new FileOutputStream(toPath + imageToGet + ".jpg");
		} catch (FileNotFoundException e) {
			try {
				input.close();
   			} catch (IOException e1) {
   			}
			clsShared.updateFailed = true;
			return success;
		}
		
		try
		{
			byte[] buffer = new byte[1024];
			int bytesRead;

			// read returns -1 at the end of the stream, ending the loop; each pass writes only the
			// bytesRead bytes just filled.
			while ((bytesRead = input.read(buffer, 0, buffer.length)) >= 0) {
				output.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			clsShared.updateFailed = true;
			return success;
		}
		finally {
			// Both streams are closed on success and on a failed copy alike.
			try {
				output.close();
				input.close();
   			} catch (IOException e1) {
   			}
		}
		
		try {
			output.close();
			input.close();
		} catch (IOException e1) {
		}
		
		return true;

	}
	
	// Fallback downloads from the per-town image folders.
	
	private boolean getLongSuttonImage(String toPath, String imageToGet)
	{

		// Unlike getImage, a full copy here resets updateFailed to false; the caller then sets it
		// from the results of all the folders and of the earlier images.
		boolean success = true;
    	URL url;
    	InputStream input;
    	OutputStream output;
		try {

			// Spaces in the folder name are percent-encoded in the URL; imageToGet is appended as
			// given.
			url = new URL("http://www.media-store.example/data/images/items/Long%20Sutton/" + imageToGet + ".jpg");
			System.out.println("URL"+url);
		} catch (MalformedURLException e) {
			clsShared.updateFailed = true;
			return false;
		}
		
		try {
			// A folder without the image normally fails here, before the output is opened, so a
			// copy written by an earlier folder survives.
			input = url.openStream();
		} catch (IOException e) {
			clsShared.updateFailed = true;
			return false;
		}
		
		try {
			output = new FileOutputStream(toPath + imageToGet + ".jpg");
		} catch (FileNotFoundException e) {
			try {
				input.close();
   			} catch (IOException e1) {
   			}
			clsShared.updateFailed = true;
			return false;
		}
		
		try
		{
			byte[] buffer = new byte[1024];
			int bytesRead;

			// Same copy loop as getImage, ending when read returns -1.
			while ((bytesRead = input.read(buffer, 0, buffer.length)) >= 0) {
				output.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			clsShared.updateFailed = true;
			return false;
		}
		finally {
			try {
				output.close();
				input.close();
   			} catch (IOException e1) {
   			}
		}
		
		try {
			output.close();
			input.close();
		} catch (IOException e) {
		}
		// Reached only after a full copy; every failure path above sets the flag to true and
		// returns false.
		clsShared.updateFailed = false;
		
		return success;

	}
	
	/**
	 * Same as getLongSuttonImage, fetching from a different town folder.
	 */
	private boolean getDoningtonImage(String toPath, String imageToGet)
	{

		boolean success = true;
    	URL url;
    	InputStream input;
    	OutputStream output;
		try {

			// Only the folder in this URL differs from getLongSuttonImage.
			url = new URL("http://www.media-store.example/data/images/items/Donnington/" + imageToGet + ".jpg");
			System.out.println("URL"+url);
		} catch (MalformedURLException e) {
			clsShared.updateFailed = true;
			return false;
		}
		
		try {
			// As in getLongSuttonImage, a missing image fails here before any local file is
			// opened.
			input = url.openStream();
		} catch (IOException e) {
			clsShared.updateFailed = true;
			return false;
		}
		
		try {
			output = new FileOutputStream(toPath + imageToGet + ".jpg");
		} catch (FileNotFoundException e) {
			try {
				input.close();
   			} catch (IOException e1) {
   			}
			clsShared.updateFailed = true;
			return false;
		}
		
		try
		{
			byte[] buffer = new byte[1024];
			int bytesRead;

			while ((bytesRead = input.read(buffer, 0, buffer.length)) >= 0) {
				output.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			clsShared.updateFailed = true;
			return false;
		}
		finally {
			try {
				output.close();
				input.close();
   			} catch (IOException e1) {
   			}
		}
		
		try {
			input.close();
		} catch (IOException e) {
		}
		// Reached only after a full copy; every earlier exit returns false with the flag set to
		// true.
		clsShared.updateFailed = false;
		
		return success;

	}
	
	/**
	 * Same as getLongSuttonImage, fetching from a different town folder.
	 */
	private boolean getCrowlandImage(String toPath, String imageToGet)
	{

		boolean success = true;
    	URL url;
    	InputStream input;
    	OutputStream output;
		try {

			// Only the folder in this URL differs from getLongSuttonImage.
			url = new URL("http://www.media-store.example/data/images/items/Crowland/" + imageToGet + ".jpg");
			System.out.println("URL"+url);
		} catch (MalformedURLException e) {
			clsShared.updateFailed = true;
			return false;
		}
		
		try {
			input = url.openStream();
		} catch (IOException e) {
			clsShared.updateFailed = true;
			return false;
		}
		
		try {
			output = new FileOutputStream(toPath + imageToGet + ".jpg");
		} catch (FileNotFoundException e) {
			try {
				input.close();
   			} catch (IOException e1) {
   			}
			clsShared.updateFailed = true;
			return false;
		}
		
		try
		{
			byte[] buffer = new byte[1024];
			int bytesRead;

			while ((bytesRead = input.read(buffer, 0, buffer.length)) >= 0) {
				output.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			clsShared.updateFailed = true;
			return false;
		}
		finally {
			try {
				output.close();
				input.close();
   			} catch (IOException e1) {
   			}
		}
		
		try {
			input.close();
		} catch (IOException e) {
		}
		// Reached only after a full copy; every earlier exit returns false with the flag set to
		// true.
		clsShared.updateFailed = false;
		
		return success;

	}
	
	/**
	 * Same as getLongSuttonImage, fetching from a different town folder.
	 */
	private boolean getSuttonBridgeImage(String toPath, String imageToGet)
	{

		boolean success = true;
    	URL url;
    	InputStream input;
    	OutputStream output;
		try {

			// The folder name's space is percent-encoded, as in getLongSuttonImage.
			url = new URL("http://www.media-store.example/data/images/items/Sutton%20Bridge/" + imageToGet + ".jpg");
			System.out.println("URL"+url);
		} catch (MalformedURLException e) {
			clsShared.updateFailed = true;
			return false;
		}
		
		try {
			input = url.openStream();
		} catch (IOException e) {
			clsShared.updateFailed = true;
			return false;
		}
		
		try {
			output = new FileOutputStream(toPath + imageToGet + ".jpg");
		} catch (FileNotFoundException e) {
			try {
				input.close();
   			} catch (IOException e1) {
   			}
			clsShared.updateFailed = true;
			return false;
		}
		
		try
		{
			byte[] buffer = new byte[1024];
			int bytesRead;

			while ((bytesRead = input.read(buffer, 0, buffer.length)) >= 0) {
				output.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			clsShared.updateFailed = true;
			return false;
		}
		finally {
			try {
				output.close();
				input.close();
   			} catch (IOException e1) {
   			}
		}
		
		try {
			input.close();
		} catch (IOException e) {
		}
		// Reached only after a full copy; every earlier exit returns false with the flag set to
		// true.
		clsShared.updateFailed = false;
		
		return success;

	}
	
	/**
	 * Same as getLongSuttonImage, fetching from a different town folder.
	 */
	private boolean getHolbeachImage(String toPath, String imageToGet)
	{

		boolean success = true;
    	URL url;
    	InputStream input;
    	OutputStream output;
		try {

			// Only the folder in this URL differs from getLongSuttonImage.
			url = new URL("http://www.media-store.example/data/images/items/Holbeach/" + imageToGet + ".jpg");
			System.out.println("URL"+url);
		} catch (MalformedURLException e) {
			clsShared.updateFailed = true;
			return false;
		}
		
		try {
			input = url.openStream();
		} catch (IOException e) {
			clsShared.updateFailed = true;
			return false;
		}
		
		try {
			output = new FileOutputStream(toPath + imageToGet + ".jpg");
		} catch (FileNotFoundException e) {
			try {
				input.close();
   			} catch (IOException e1) {
   			}
			clsShared.updateFailed = true;
			return false;
		}
		
		try
		{
			byte[] buffer = new byte[1024];
			int bytesRead;

			while ((bytesRead = input.read(buffer, 0, buffer.length)) >= 0) {
				output.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			clsShared.updateFailed = true;
			return false;
		}
		finally {
			try {
				output.close();
				input.close();
   			} catch (IOException e1) {
   			}
		}
		
		try {
			input.close();
		} catch (IOException e) {
		}
		// Reached only after a full copy; every earlier exit returns false with the flag set to
		// true.
		clsShared.updateFailed = false;
		
		return success;

	}
	
	/**
	 * Same as getLongSuttonImage, fetching from a different town folder.
	 */
	private boolean getSpaldingImage(String toPath, String imageToGet)
	{

		boolean success = true;
    	URL url;
    	InputStream input;
    	OutputStream output;
		try {

			// Last fallback tried by doInBackground, so a copy from this folder overwrites any
			// from the earlier ones.
			url = new URL("http://www.media-store.example/data/images/items/Spalding/" + imageToGet + ".jpg");
			System.out.println("URL"+url);
		} catch (MalformedURLException e) {
			clsShared.updateFailed = true;
			return false;
		}
		
		try {
			input = url.openStream();
		} catch (IOException e) {
			clsShared.updateFailed = true;
			return false;
		}
		
		try {
			output = new FileOutputStream(toPath + imageToGet + ".jpg");
		} catch (FileNotFoundException e) {
			try {
				input.close();
   			} catch (IOException e1) {
   			}
			clsShared.updateFailed = true;
			return false;
		}
		
		try
		{
			byte[] buffer = new byte[1024];
			int bytesRead;

			while ((bytesRead = input.read(buffer, 0, buffer.length)) >= 0) {
				output.write(buffer, 0, bytesRead);
			}
		} catch (IOException e) {
			clsShared.updateFailed = true;
			return false;
		}
		finally {
			try {
				output.close();
				input.close();
   			} catch (IOException e1) {
   			}
		}
		
		try {
			input.close();
		} catch (IOException e) {
		}
		// Reached only after a full copy; the caller then combines this result with the other
		// folders' results and the saved flag.
		clsShared.updateFailed = false;
		
		return success;

	}
}
