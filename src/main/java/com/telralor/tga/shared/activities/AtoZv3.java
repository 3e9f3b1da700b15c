/*
 * Shows the current town's items in a searchable list with a tappable letter index down the side.
 * onCreate picks one of the shared item lists by clsShared.TownID, hands it to clsAtoZAdapterv3,
 * and connects the search box to the adapter's filter. Once the side index has been laid out, its
 * height is read. getIndexList then builds a letter-to-position map, and displayIndex turns it
 * into one row per letter; tapping a letter scrolls the list to that position.
 */
package com.telralor.tga.shared.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telralor.tga.shared.R;
import com.telralor.tga.shared.adapters.clsAtoZAdapterv3;
import com.telralor.tga.shared.classes.clsShared;
import com.telralor.tga.shared.classes.clsTownItem;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

@SuppressWarnings("rawtypes")
public class AtoZv3 extends Activity {


	public void             onCreate( Bundle savedInstanceState ){

		super.onCreate( savedInstanceState );
		
		try {
			setContentView( R.layout.atozv3 );
		
		} catch( Exception ex ){
			Log.d( "sdsad" , "dsfdsf" ) ;
		}

		TextView title = (TextView) findViewById( R.id.top_title );
		title.setText( "Search (A-Z)" );

		ImageButton btnDone = (ImageButton) findViewById( R.id.btnDone );
		if ( btnDone != null ) {
			btnDone.setOnClickListener( closeWindow );
		}
		clsShared.initGlobalToolbar( AtoZv3.this , 0 );

		// Touches that reach the activity are passed to this detector through onTouchEvent. Its
		// listener only adds up scroll distances.
		mGestureDetector = new GestureDetector( this , new SideIndexGestureListener() );

		list = (ListView) findViewById( R.id.listview );
		// Starts as an empty list, so a TownID that matches none of the branches below gives an
		// empty list, an empty index and no letters.
		items = new ArrayList<clsTownItem>();
		// each town id has its own item list
		if( clsShared.TownID == 100 ){
			// Each branch points items at a list held by clsShared.TGA_DBase rather than copying
			// it, so the adapter works on that shared list.
			items = clsShared.TGA_DBase.allItems;
		} else {
			if( clsShared.TownID == 178 ){
				items = clsShared.TGA_DBase.allCrowlandItems;
			} else 
			{
				if( clsShared.TownID == 185 ){
					items = clsShared.TGA_DBase.allDoningtonItems;
				} else 
				{
					if( clsShared.TownID == 186 ){
						items = clsShared.TGA_DBase.allHolbeachItems;
					} else
					{
						if( clsShared.TownID == 187 ){
							items = clsShared.TGA_DBase.allLongSuttonItems;
						} else 
						{
							if( clsShared.TownID == 188 ){
								items = clsShared.TGA_DBase.allSpaldingItems;
							} else 
							{
								if( clsShared.TownID == 189 ){
									items = clsShared.TGA_DBase.allSuttonBridgeItems;
								}
							}
						}
					}
				}
			}			
		}
		adapter = new clsAtoZAdapterv3( this, items );

		list.setAdapter( adapter );

		indexLayout = (LinearLayout) findViewById( R.id.sideIndex );

		// Posted so it runs after the layout pass. Read earlier, getHeight would return 0 and
		// displayIndex would size every letter at 0 px. The map has to be built before
		// displayIndex reads it.
		indexLayout.post( new Runnable() {

			@Override
			public void run() {

				height = indexLayout.getHeight();

				getIndexList();

				displayIndex();
			}

		} );

		editsearch = (EditText) findViewById( R.id.search );
		editsearch.addTextChangedListener( new TextWatcher() {

			@Override
			public void afterTextChanged( Editable arg0 ) {

				// The query is lowercased with the default locale before the adapter filters, so
				// typing "Abc" filters on "abc".
				String text = editsearch.getText().toString().toLowerCase( Locale.getDefault() );

				adapter.filter( text );
			}

			@Override
			public void beforeTextChanged( CharSequence arg0 , int arg1 , int arg2 , int arg3 ) {

			}

			@Override
			public void onTextChanged( CharSequence arg0 , int arg1 , int arg2 , int arg3 ) {

			}

		} );

	}

	@Override
    public boolean onTouchEvent(MotionEvent event) { 

        // Returns the detector's answer, so the event counts as handled only when the detector
        // consumes it.
        return mGestureDetector.onTouchEvent(event);

    } 

	/**
	 * Vibrates for 40 ms when clsShared.Sounds is on, then closes the screen.
	 */
	private View.OnClickListener           closeWindow = new View.OnClickListener() {
    	public void onClick( View v ) {

			if ( clsShared.Sounds ) {
				clsShared.Vib.vibrate( 40 );
			}
						
    		finish();
    	}
	};
	
	private List<Object[]>                  alphabet  = new ArrayList<Object[]>();
	Map<String , Integer>                   mapIndex;
	LinearLayout                            indexLayout;
	
	ArrayList<clsTownItem>                  items;
	
	clsAtoZAdapterv3                               adapter;

	EditText                                editsearch;

	int                                     indexListSize;

	ListView                                list;

	GestureDetector                         mGestureDetector;

	/**
	 * These are static, so the scroll offsets are shared by every instance and carry over between
	 * openings of the screen.
	 */
	static float                                   sideIndexX;
	static float                                   sideIndexY;
	int                                     height;
	int                                     sideIndexHeight;

	/**
	 * Hands the tapped item over through clsShared.CurrentTownItem; the intent itself carries no
	 * extras.
	 */
	private View.OnClickListener businessClicked = new View.OnClickListener() {
		public void onClick(View v) {

			clsShared.CurrentTownItem = (clsTownItem) v.getTag();

			Intent which = new Intent( AtoZv3.this , AlternateItemView.class );
			startActivity( which );
		}
	};

	class SideIndexGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

			// Scroll distances are the old position minus the new one, so subtracting them adds up
			// the finger's total travel across scroll events.
			sideIndexX = sideIndexX - distanceX;
			sideIndexY = sideIndexY - distanceY;

			if ( sideIndexX >= 0 && sideIndexY >= 0 ) {

			}

			return super.onScroll(e1, e2, distanceX, distanceY);
		}

	}

	/**
	 * Maps each first letter, uppercased, to the position of the first item that starts with it;
	 * later items with the same letter keep the earlier position. For names A1, B1, A2 the map is
	 * A→0, B→1, and the LinkedHashMap keeps the letters in that first-seen order. Every name needs
	 * at least one character for substring(0, 1).
	 */
	private void getIndexList() {

		mapIndex = new LinkedHashMap<String , Integer>();

		for (int i = 0; i < items.size(); i++) {
			String index = items.get(i).get_name().substring( 0 , 1 ).toUpperCase();
			if (mapIndex.get(index) == null)
				mapIndex.put(index , i);
		}
	}

	/**
	 * Splits the measured height evenly among the letters, using integer division. For example,
	 * 520 px over 26 letters gives 20 px rows with 10 px text. With no
	 * items there are no letters and no index.
	 */
	private void displayIndex() {

		List<String> indexList = new ArrayList<String>(mapIndex.keySet());
		if (indexList.isEmpty()) return;

		TextView textView;
		int alphabetHeight = height / indexList.size() ;

		for (String index : indexList) {
			textView = (TextView) getLayoutInflater().inflate( R.layout.side_index_item , null);
			textView.setTextSize( TypedValue.COMPLEX_UNIT_PX , alphabetHeight / 2 );
			textView.setHeight( alphabetHeight );
			textView.setText(index);
			textView.setOnClickListener( new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {

					TextView selectedIndex = (TextView) arg0;
					// Looks up the tapped row's text, which is one of the map's keys, and scrolls
					// so that letter's first item is at the top. The positions come from the
					// unfiltered items list.
					list.setSelection(mapIndex.get( selectedIndex.getText() ) );
				}
			} );
			indexLayout.addView( textView );
		}
	}

}
