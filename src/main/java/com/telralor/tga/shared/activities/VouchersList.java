/*
 * Shows a scrollable list of vouchers for a town and opens a detail screen when one is tapped.
 * onCreate sets up the screen, reads the town ID from the launch intent, configures the nav bar
 * and calls doRefresh. doRefresh clears the list, shows a progress dialog and starts a worker
 * thread. threadHelper fetches vouchers through wsAdapter and posts them to tHandler, which runs
 * on the UI thread and either builds the rows with addVouchers or shows the no-vouchers text. The
 * startActivity override sends web addresses to an in-app page instead of the system.
 */
package com.telralor.tga.shared.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.telralor.tga.shared.R;
import com.telralor.tga.shared.adapters.wsAdapter;
import com.telralor.tga.shared.classes.clsShared;
import com.telralor.tga.shared.classes.clsVoucher;

import ie.elementsoftware.ElementWave;

import java.util.ArrayList;
import java.util.Date;

public class VouchersList extends Activity  {
	/**
	 * Holds each row view that addVouchers inflates; the shown code only appends to it.
	 */
	private ArrayList<LinearLayout> _arrOfVoucherViews = new ArrayList<LinearLayout>();
	/**
	 * The row tapped most recently. voucher_click restores its background from the drawable name
	 * in its tag, and showVoucher sets it back to null after launching the detail screen.
	 */
	private LinearLayout _lastItem;
	private LinearLayout _vouchersLayout;
	private ProgressDialog _progDialog = null;
	/**
	 * Set by startThread and cleared by killThread when tHandler receives the result.
	 */
	private threadHelper _threadHelper = null;
	private Thread _thread = null;
	/**
	 * Defaults to 1 and may be overwritten from the launch intent. In threadHelper.run a positive
	 * value fetches that town plus fixed extra IDs, -1 calls getVouchers(true), and 0 or anything
	 * below -1 calls getVouchers(false).
	 */
	private int townID = 1;
	
	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		// The layout is resolved by name through clsShared.getResourceID; if that fails, the error
		// is logged and creation continues.
		try	{ setContentView(clsShared.getResourceID(this, "vouchers_list", "layout"));	}	catch(Exception ex)	{	Log.d("sdsad", "dsfdsf");	}
		
		_vouchersLayout = (LinearLayout)findViewById(clsShared.getResourceID(this, "llVouchersMain", "id"));
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        TextView txtTitle = (TextView)findViewById(clsShared.getResourceID(this, "txtSpecialTitle", "id"));
		String strTitle = getString(R.string.strSpecialTitle);
		
		// Throughout onCreate, a missing view raises a NullPointerException that is caught and
		// calls finish. Execution still carries on into the later blocks.
		try	{	txtTitle.setText(strTitle);	}	catch(NullPointerException e) { this.finish(); }
		
        // The town ID is read from the extras using the action string itself as the key, so
        // callers must use the same string for both. With no action set, townID stays 1.
        String strAction = getIntent().getAction();
        if(strAction != null)	{
        	Bundle bundle = getIntent().getExtras();
            townID = bundle.getInt(strAction);
        }
        
		try	{	clsShared.initGlobalToolbar(this, 3);	} catch(NullPointerException npe) { this.finish(); }
		
		// nav bar
		TableLayout navBar = (TableLayout)findViewById(clsShared.getResourceID(this, "llNavBar", "id"));

		try	{

			ImageButton cmdHome = (ImageButton)navBar.findViewById(clsShared.getResourceID(this, "cmdHome", "id"));		
			if(cmdHome != null)	{
				cmdHome.setTag(this);
				cmdHome.setOnClickListener(home_click);
			}
		} catch(NullPointerException e) { this.finish(); }
		
		try	{
				// make the search box invisible, but show the title label instead
				EditText txtSearch = (EditText)navBar.findViewById(clsShared.getResourceID(this, "txtSearch", "id"));
				if(txtSearch != null)	{
					txtSearch.setVisibility(View.GONE);
					TextView txtTopTitle = (TextView)navBar.findViewById(clsShared.getResourceID(this, "txtTitle", "id"));
					txtTopTitle.setVisibility(View.VISIBLE);
					txtTopTitle.setText("Offers");
				}
			} catch(NullPointerException e) { this.finish(); }
			
			// Search and back are hidden and refresh is shown, so refresh and home are the only
			// active nav buttons here.
			try	{
				ImageButton cmdSearch = (ImageButton)navBar.findViewById(clsShared.getResourceID(this, "cmdSearch", "id"));
				if(cmdSearch != null) {
					cmdSearch.setVisibility(View.GONE);
				}
			
			ImageButton cmdRefresh = (ImageButton)navBar.findViewById(clsShared.getResourceID(this, "cmdRefresh", "id"));
			if(cmdRefresh != null)	{
				cmdRefresh.setVisibility(View.VISIBLE);
				cmdRefresh.setOnClickListener(cmdRefresh_click);
			}
			
			Button cmdGoBack = (Button)navBar.findViewById(clsShared.getResourceID(this, "cmdGoBack", "id"));
			if(cmdGoBack != null)
				cmdGoBack.setVisibility(View.GONE);
			
			RelativeLayout llVoucherHeader = (RelativeLayout)findViewById(clsShared.getResourceID(this, "llVoucherHeader", "id"));
			llVoucherHeader.setVisibility(View.GONE);
			
			// The fetch starts only after this block's lookups succeed. If any of them throws, the
			// catch finishes the activity and doRefresh is skipped.
			doRefresh();
		
		} catch(NullPointerException e) { this.finish(); }
	}

	private View.OnClickListener home_click = new View.OnClickListener()	{
		@Override
		public void onClick(View v) {
			clsShared.Vib.vibrate(40);
			finish();
		}
	};
	
	private View.OnClickListener cmdRefresh_click = new View.OnClickListener()	{

		@Override
		public void onClick(View v) {
			clsShared.Vib.vibrate(40);
			doRefresh();
		}
	};

	private View.OnClickListener voucher_click = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			clsShared.Vib.vibrate(40);		
			// Resets the previous row's background using the drawable name stored in its
			// simpleVoucherItem tag.
			if(_lastItem != null)	{
				simpleVoucherItem svi = (simpleVoucherItem)_lastItem.getTag();
				_lastItem.setBackgroundResource(clsShared.getResourceID(VouchersList.this, svi.get_imageID(), "drawable"));
			}
			simpleVoucherItem svi = (simpleVoucherItem)v.getTag();
			_lastItem = (LinearLayout)v;
			showVoucher(svi.get_voucher());
		}
	};

	
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.finish();
    }

	@Override
	public void onStart() {
	    super.onStart();
	    // Starts an analytics session with the key from the "flurryKey" string resource; onStop
	    // ends it, so each session covers one visible period.
	    FlurryAgent.onStartSession(this, this.getString(clsShared.getResourceID(this, "flurryKey", "string")));
	}
	
	@Override
	public void onStop() {
	   super.onStop();
	   FlurryAgent.onEndSession(this);
	}
	
	/**
	 * Every launch from this activity passes through here, including showVoucher's.
	 */
	@Override
    public void startActivity(Intent intent) {
    	
		try
		{
			// An intent with no action, such as showVoucher's, makes getAction().equals throw. The
			// catch swallows that, so the intent falls through to the normal launch.
			if((intent.getAction().equals(Intent.ACTION_VIEW)) && (intent.getData() != null))
			{
				// Case is ignored for matching; the address is passed on as given.
				String strData = intent.getDataString();
				String strLower = strData.toLowerCase();
				// The "http" prefix already matches "https". Addresses starting with "www" have no
				// scheme but are routed the same way, and the return skips the system launch.
				if (strLower.startsWith("http") || strLower.startsWith("https") || strLower.startsWith("www")) {
		       		clsShared.showWebPage(this, strData, "Vouchers");
		       		return;				
				} else	if(strData.startsWith("###"))	{
					// hard code handling
					Uri u = Uri.parse(strData.replace("###", ""));
					intent.setData(u);
				}
			}
	    } catch(Exception ex) {
	    }
		
	    // Let normal processing take over
	    super.startActivity(intent);
    }	

	/**
	 * Tag object for a row. It pairs the voucher with the name of the row's background drawable,
	 * so a click can both open the voucher and later restore that background.
	 */
	private class simpleVoucherItem	{
		String _imageID = "";
		
		public String get_imageID()	{
			return _imageID;
		}
		public void set_imageID(String val)	{
			_imageID = val;
		}
		
		clsVoucher _voucher;
		
		public clsVoucher get_voucher()	{
			return _voucher;
		}
		public void set_voucher(clsVoucher val)	{
			_voucher = val;
		}
	}
	
    private void showVoucher(clsVoucher source) {
        // The analytics event is logged before the detail screen is launched.
        clsShared.addFlurryVoucherEvent(source);
    	Intent which = new Intent(this, VoucherInfo.class);
    	// Passes the voucher under the "com.telralor.voucherItem" extra key.
    	which.putExtra("com.telralor.voucherItem", source);
    	startActivity(which);
        
		// Clearing this means the next tap's restore step in voucher_click has nothing to reset.
		if(_lastItem != null)	{
			_lastItem = null;
		}		
    }

    private void doRefresh() {
    	TextView txtDate = (TextView) findViewById(clsShared.getResourceID(this, "txtDateVouchers", "id"));
    	// Stamps the header with today's date: full weekday, full month name, day and four-digit
    	// year.
    	txtDate.setText(DateFormat.format("EEEE, MMMM d, yyyy", new Date()));
    	
		// An indeterminate dialog that stays up until tHandler dismisses it.
		_progDialog = ProgressDialog.show(VouchersList.this, "", "One moment please...", true);
		TextView txtNo = (TextView)findViewById(clsShared.getResourceID(this, "txtNoVouchers", "id"));
		ScrollView scrlVouchers = (ScrollView)findViewById(clsShared.getResourceID(this, "scrlVouchersMain", "id"));
		// Removes the old rows and hides both the list and the empty text, so only the dialog
		// shows until tHandler reveals one of them.
		_vouchersLayout.removeAllViews();		
		txtNo.setVisibility(View.GONE);
		scrlVouchers.setVisibility(View.GONE);
		// Job 1 is the only case that both threadHelper.run and tHandler handle.
		startThread(1);
	}
    
	/**
	 * Created during construction on the UI thread, so handleMessage runs there. The worker thread
	 * touches no views and hands its result over through this handler.
	 */
	private Handler tHandler = new Handler() {
		public void handleMessage(Message msg)	{
			// Drops the thread references first, so a later refresh starts from a clean state.
			killThread();

			switch(msg.what)	{
				case 1: TextView txtNo = (TextView)findViewById(clsShared.getResourceID(VouchersList.this, "txtNoVouchers", "id"));
						ScrollView scrlVouchers = (ScrollView)findViewById(clsShared.getResourceID(VouchersList.this, "scrlVouchersMain", "id"));
			
						@SuppressWarnings("unchecked")
						ArrayList<clsVoucher> vouchers = (ArrayList<clsVoucher>)msg.obj;
						// The no-vouchers text appears either for an empty list or when
						// addVouchers returns false. As shown, addVouchers always returns true.
						if(vouchers.size() > 0)	{
	    				if(addVouchers(vouchers))	{
	    					scrlVouchers.setVisibility(View.VISIBLE);
	    				}	else	{
	    					txtNo.setVisibility(View.VISIBLE);
	    				}
					}	else	{
						txtNo.setVisibility(View.VISIBLE);
					}
		
					// The dialog is dismissed only inside case 1.
					_progDialog.dismiss();
					_progDialog = null;					
			}
		}
	};
	
	/**
	 * Adds one inflated row followed by a one-pixel divider for each voucher, so n vouchers add 2n
	 * children to the layout.
	 */
	private boolean addVouchers(ArrayList<clsVoucher> vouchers)	{
		boolean retVal = true;
		
        LayoutInflater inflater = (LayoutInflater)this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		for(int i=0;i<vouchers.size();i++)	{
			clsVoucher voucher = vouchers.get(i);
			LinearLayout voucherItem = (LinearLayout)inflater.inflate(clsShared.getResourceID(this, "voucher_item", "layout"), null);

			simpleVoucherItem svi = new simpleVoucherItem();
			svi.set_imageID("topandbottomrow_bright");
			svi.set_voucher(voucher);
    		voucherItem.setOnClickListener(voucher_click);

			// A single voucher keeps "topandbottomrow_bright". Otherwise the first row is top, the
			// last is bottom, and the rest are middle. For example, 3 vouchers give top, middle,
			// bottom. The name is stored in the tag, and the row gets that background.
			if(vouchers.size() != 1)	{
				if(i == 0)
					svi.set_imageID("toprow_bright");
				else if(i == vouchers.size() - 1)
					svi.set_imageID("bottomrow_bright");				
				else
					svi.set_imageID("middlerow_bright");
			}
			
			voucherItem.setBackgroundResource(clsShared.getResourceID(this, svi.get_imageID(), "drawable"));
			ImageView view = (ImageView)voucherItem.findViewById(clsShared.getResourceID(this, "imgVoucherImage", "id"));


			TextView txtItemName = (TextView)voucherItem.findViewById(clsShared.getResourceID(this, "txtItemName", "id"));
			TextView txtTitle = (TextView)voucherItem.findViewById(clsShared.getResourceID(this, "txtVoucherTitle", "id"));
			
			txtTitle.setText(voucher.get_title());
			txtItemName.setText(voucher.get_itemName());
			TextView txtAvail = (TextView)voucherItem.findViewById(clsShared.getResourceID(this, "txtAvail", "id"));
			
			// The label depends only on isAvailable: AVAILABLE when it is true, RESTRICTED
			// otherwise.
			if(voucher.isAvailable())	{
				txtAvail.setText("AVAILABLE");
			}	else	{
				txtAvail.setText("RESTRICTED"); 
			}
			
			TextView txtExpiry = (TextView)voucherItem.findViewById(clsShared.getResourceID(this, "txtExpiry", "id"));
			// Shows the end date as full month name, day and four-digit year after "Expires: ".
			txtExpiry.setText("Expires: " + DateFormat.format("MMMM d, yyyy", voucher.get_endDate()));
			
			// The tag must be set here because voucher_click reads both the voucher and the
			// drawable name from it.
			voucherItem.setTag(svi);
			_vouchersLayout.addView(voucherItem);
			_arrOfVoucherViews.add(voucherItem);
				
			// add divider
			View divider = new View(this);
			divider.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, 1));
			divider.setBackgroundColor(Color.rgb(0x33, 0x33, 0x33));
		    _vouchersLayout.addView(divider);
		}
		
		return retVal;
	}

	/**
	 * Runnable for the worker thread. _when selects the job and is copied into msg.what, so
	 * tHandler knows which case to handle.
	 */
	private class threadHelper implements Runnable	{
		private int _when = 0;
		threadHelper(int i)	{
			_when = i;
		}

		public void run() {
			Message msg = new Message();
			msg.what = _when;

			switch(_when)	{
			case 1: wsAdapter ws = new wsAdapter();
					ArrayList<clsVoucher> vouchers;
					
					// A positive townID fetches that town's list and then appends the lists for
					// the six fixed IDs in order. No duplicate check is made while merging.
					if(townID > 0) {
						vouchers = ws.getVouchers(townID, false);
						// also fetch vouchers for the fixed extra IDs
						vouchers.addAll(ws.getVouchers(178, false));
						vouchers.addAll(ws.getVouchers(185, false));
						vouchers.addAll(ws.getVouchers(186, false));
						vouchers.addAll(ws.getVouchers(187, false));
						vouchers.addAll(ws.getVouchers(188, false));
						vouchers.addAll(ws.getVouchers(189, false));
					} else if(townID == -1) {
						vouchers = ws.getVouchers(true);
					}	else	{
						vouchers = ws.getVouchers(false);
					}
					
					// The merged list travels in msg.obj, and tHandler casts it back to
					// ArrayList<clsVoucher>.
					msg.obj = vouchers;
					tHandler.sendMessage(msg);
			}
		}
	}
	
    /**
     * Only nulls the references; it does not interrupt a thread that is still running.
     */
    private void killThread()	{
    	_thread = null;
    	_threadHelper = null;
    }
    
    /**
     * Clears any previous references, then starts a new worker running the given job.
     */
    private void startThread(int i)	{
    	this.killThread();
    	_threadHelper = new threadHelper(i);
    	_thread = new Thread(_threadHelper);
    	_thread.start();
    }
    
	public void onResume() {
		super.onResume();
		// ElementWave is notified on every resume and pause, paired with the activity lifecycle.
		ElementWave.onResume(this);
	}

	public void onPause() {
		super.onPause();
		ElementWave.onPause(this);
	}	
}
