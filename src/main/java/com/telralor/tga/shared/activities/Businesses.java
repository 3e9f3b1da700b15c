/*
 * Lists the businesses of clsShared.currentCategory within clsShared.currentSection as rows in a
 * table. onCreate picks the section's shared item list and keeps only items of the current town,
 * unless TownID is 100. It then makes two passes: Gold items first, in list order, with tall
 * dividers; then the other items, sorted by distance. Each row carries its item as a tag, so
 * businessClicked can open AlternateItemView through clsShared.CurrentTownItem. The static showMap
 * listener starts clsShared.MapClass for the whole category when the device is online.
 */
package com.telralor.tga.shared.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.telralor.tga.shared.R;
import com.telralor.tga.shared.classes.clsGeoStuff;
import com.telralor.tga.shared.classes.clsShared;
import com.telralor.tga.shared.classes.clsTownItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Businesses extends Activity {	
	
	/**
	 * Either a new filtered list or, when TownID is 100, the shared section list itself.
	 */
	ArrayList<clsTownItem> items;

	/**
	 * Static so other screens can attach it. It gets the activity from the view's context, so it
	 * must be attached to a view whose context is an Activity.
	 */
	public static View.OnClickListener showMap = new View.OnClickListener() {
		public void onClick(View v) {

			// Both the analytics event and the 40 ms vibration happen only when clsShared.Sounds
			// is on.
			if ( clsShared.Sounds ) {
				FlurryAgent.logEvent( "Show Map Multiple" );
				clsShared.Vib.vibrate( 40 );
			}

			Activity parent = (Activity) v.getContext();
			// When offline, the map is not opened and clsShared.requestNetwork is called instead.
			if ( clsShared.amIOnline( parent ) ) {
				Intent which = new Intent( parent , clsShared.MapClass );

				// Asks for every item in the current category, lowercased, with town -1. For
				// example, a category "Pubs" is sent as "pubs".
				Bundle bundle = new Bundle();
            	bundle.putString( "type" , "allInCat" );
            	bundle.putInt( "town" , -1 );
            	bundle.putString( "category" , clsShared.currentCategory.toLowerCase() );
				which.putExtras( bundle );

				parent.startActivity( which );

			} else {
				clsShared.requestNetwork( parent, false );
			}
		}
	};

	private View.OnClickListener businessClicked = new View.OnClickListener() {
		public void onClick(View v) {

            // Swaps in the tapped background before opening the item. The item is handed over
            // through clsShared.CurrentTownItem because the intent carries no extras.
            v.setBackgroundDrawable( getResources().getDrawable( R.drawable.tapped_item ) );

            FlurryAgent.logEvent( "View Business" );
            clsShared.CurrentTownItem = (clsTownItem) v.getTag();
			Intent which = new Intent( Businesses.this , AlternateItemView.class );
			startActivity( which );
		}
	};
	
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

	public void onCreate( Bundle savedInstanceState ){

		super.onCreate( savedInstanceState );
		
		try {
			setContentView( R.layout.businesses );
			
		} catch( Exception ex ){
			Log.d( "sdsad" , "dsfdsf" ) ;
		}
				
		TextView title = (TextView) findViewById( R.id.top_title );
		title.setText( clsShared.currentCategory );
		
		ImageButton btnDone = (ImageButton) findViewById( R.id.btnDone );
		if ( btnDone != null ) {
			btnDone.setOnClickListener( closeWindow );
		}

        // finish() only schedules the close; onCreate keeps running after it, so the steps below
        // still execute.
        try {
            clsShared.initGlobalToolbar( Businesses.this , 0 );
        } catch( NullPointerException nullex ){
            finish();
        }

		TableLayout table = (TableLayout) findViewById( R.id.tlBusinesses );
				
		items = new ArrayList<clsTownItem>();

        try {

            // Sections "1" to "5" each select one shared list, and each branch filters it the same
            // way. Any other section leaves items empty, and no rows are built.
            if( clsShared.currentSection.equals( "1" ) ){
                ArrayList<clsTownItem> tmp = clsShared.TGA_DBase.allAbouts;
                items  = new ArrayList<clsTownItem>();

                // For any TownID other than 100, only items whose app id equals it are kept. For
                // 100 the loop instead points items at the whole shared list on every pass, so
                // items becomes that list as soon as it has one entry.
                for( clsTownItem mti : tmp ){
                    if( clsShared.TownID != 100 ){
                        if( clsShared.TownID == mti.get_appID()  ){
                            items.add( mti );
                        }
                    } else {
                        items = clsShared.TGA_DBase.allAbouts;
                    }
                }
            }
            else {
                if( clsShared.currentSection.equals( "2" ) ) {
                    ArrayList<clsTownItem> tmp = clsShared.TGA_DBase.allFoods;
                    items  = new ArrayList<clsTownItem>();

                    for( clsTownItem mti : tmp ){
                        if( clsShared.TownID != 100 ){
                            if( clsShared.TownID == mti.get_appID()  ){
                                items.add( mti );
                            }
                        } else {
                            items = clsShared.TGA_DBase.allFoods;
                        }
                    }
                }
                else {
                    if( clsShared.currentSection.equals( "3" ) ) {
                        ArrayList<clsTownItem> tmp = clsShared.TGA_DBase.allShops;

                        items  = new ArrayList<clsTownItem>();

                        for( clsTownItem mti : tmp ){
                            if( clsShared.TownID != 100 ){
                                if( clsShared.TownID == mti.get_appID()  ){
                                    items.add( mti );
                                }
                            } else {
                                items = clsShared.TGA_DBase.allShops;
                            }
                        }

                    }
                    else {
                        if( clsShared.currentSection.equals( "4" ) ) {
                            ArrayList<clsTownItem> tmp = clsShared.TGA_DBase.allTransports;

                            items  = new ArrayList<clsTownItem>();

                            for( clsTownItem mti : tmp ){
                                if( clsShared.TownID != 100 ){
                                    if( clsShared.TownID == mti.get_appID()  ){
                                        items.add( mti );
                                    }
                                } else {
                                    items = clsShared.TGA_DBase.allTransports;
                                }
                            }
                        }
                        else {
                            if( clsShared.currentSection.equals( "5" ) ) {
                                ArrayList<clsTownItem> tmp = clsShared.TGA_DBase.allServices;

                                items  = new ArrayList<clsTownItem>();

                                for( clsTownItem mti : tmp ){
                                    if( clsShared.TownID != 100 ){
                                        if( clsShared.TownID == mti.get_appID()  ){
                                            items.add( mti );
                                        }
                                    } else {
                                        items = clsShared.TGA_DBase.allServices;
                                    }
                                }
                            }
                        }
                    }
                }
            }

        } catch( NullPointerException nullex ){
            finish();
        }


		//Gold Serv Level

        for ( clsTownItem itemTest : items ) {
            // First pass, before sorting: Gold items of the current category in list order. Each
            // is followed by a 40 px grey divider so these rows stand apart from the ones below.
            if( itemTest.get_categoryName().equals( clsShared.currentCategory ) ){

                Log.e( "SERVICE LEVEL" , "" + itemTest.get_serviceLevels() );
                
                if( itemTest.get_serviceLevels().equals( "Gold" ) ){


                    TableRow row = (TableRow) LayoutInflater.from( this ).inflate( R.layout.business_row , null);

                    ( (TextView) row.findViewById( R.id.BusinessName ) ).setText( itemTest.get_name() );
                    ( (TextView) row.findViewById( R.id.BusinessAddress ) ).setText( itemTest.getAddress( "\n" ) );

                    ImageView businessImage = (ImageView) row.findViewById( R.id.BusinessImage );

                    // A return of 0 means no drawable has that name. The image then comes from
                    // dataPath plus the name plus ".jpg" if that file exists; otherwise the
                    // layout's default stays. The tag holds whichever was set, a Bitmap or the
                    // resource id.
                    int rID          = clsShared.getResourceID( this , itemTest.get_imageName() , "drawable" );

                    if( rID == 0 ){
                        String filePath         = clsShared.dataPath + itemTest.get_imageName() + ".jpg";
                        File docFile           = new File( filePath );

                        if( docFile.exists() ){
                            Bitmap bitmap = BitmapFactory.decodeFile( filePath );
                            businessImage.setImageBitmap( bitmap );
                            businessImage.setTag( bitmap );
                        }
                    } else {
                        businessImage.setImageResource( rID );
                        businessImage.setTag( rID );
                    }

                    TextView        businessDistance = (TextView) row.findViewById( R.id.BusinessDistance );
                    // The TextView is passed in for clsGeoStuff to fill, with clsShared.UseMiles
                    // passed as the unit choice.
                    clsGeoStuff.getDistanceBetween( this , itemTest, businessDistance , clsShared.UseMiles );

                    // The tag is what businessClicked reads back when the row is tapped.
                    row.setTag( itemTest );
                    row.setOnClickListener(businessClicked);
                    row.setBackgroundDrawable( getResources().getDrawable( R.drawable.tapped_item ) );

                    businessDistance.setVisibility( View.VISIBLE );

                    table.addView( row );


                    View divider     = new View(this);
                    divider.setLayoutParams( new TableRow.LayoutParams( TableRow.LayoutParams.FILL_PARENT , 40 ) );
                    divider.setBackgroundColor( Color.rgb( 128 , 128 , 128 ) );

                    table.addView( divider );

                }
            }         
        }
        
		//Gold Serv Level

        class distanceComparator implements Comparator<clsTownItem>        {
            /**
             * Sorts by distance, ascending, using the compareTo of the values
             * clsGeoStuff.getDistances returns. Both distances are worked out again on every
             * comparison.
             */
            public int compare( clsTownItem left , clsTownItem right )  {
                return clsGeoStuff.getDistances( Businesses.this , left )
                        .compareTo( clsGeoStuff.getDistances( Businesses.this , right) );
            }
        }

        // When TownID is 100, items is the shared section list, so this sort reorders that shared
        // list in place.
        Collections.sort( items , new distanceComparator() );


        // Counts only images found as resources, and is used just for the log output below.
        int i=0;

		for ( clsTownItem item : items ) {
	        if( item.get_categoryName().equals( clsShared.currentCategory ) ){
	            TableRow row = (TableRow) LayoutInflater.from( this ).inflate( R.layout.business_row , null);

	            ( (TextView) row.findViewById( R.id.BusinessName ) ).setText( item.get_name() );
	            ( (TextView) row.findViewById( R.id.BusinessAddress ) ).setText( item.getAddress( "\n" ) );

	            ImageView businessImage = (ImageView) row.findViewById( R.id.BusinessImage );

	            // Basic items always show the placeholder and never look up their own image.
	            if( item.get_serviceLevels().equals( "Basic" ) ){
	            	businessImage.setImageResource( R.drawable.placeholder );
	            } else {
		            // Same lookup as in the Gold pass: a drawable by name, otherwise the .jpg
		            // under dataPath if it exists.
		            int rID = clsShared.getResourceID(this, item.get_imageName() , "drawable" );
                    
                    System.out.println("Image Name : " +item.get_imageName());
		    		if( rID == 0 ){
						// Image not found loading failover
                        
                        String filePath = clsShared.dataPath + item.get_imageName() + ".jpg";
                        
                        File docFile = new File( filePath );
                    
                        if( docFile.exists() ){
                            
							Bitmap bitmap = BitmapFactory.decodeFile( filePath) ;
                            
                            businessImage.setImageBitmap( bitmap );
							businessImage.setTag( bitmap );  
							System.out.println( "Business Images : " + bitmap );		              
                        }

			        } else {
                        
			        	businessImage.setImageResource( rID );
			        	businessImage.setTag( rID );
                        System.out.println( "ID : " + rID );
                        
                        System.out.println( "ID : " + i++ ); 		        	
			        }                        
		        }

		    	TextView		businessDistance = (TextView) row.findViewById( R.id.BusinessDistance );
		    	clsGeoStuff.getDistanceBetween( this , item, businessDistance , clsShared.UseMiles );

				row.setTag( item );
		        row.setBackgroundDrawable( getResources().getDrawable( R.drawable.tapped_item ) );
				row.setOnClickListener(businessClicked);

				// Gold items were already shown in the first pass, so their row is skipped here.
				// The 1 px divider below is still added for every item of the category, Gold
				// included.
				if ( !item.get_serviceLevels().equals( "Gold" )) {
					table.addView( row );
				}

				View divider = new View(this);
				divider.setLayoutParams( new TableRow.LayoutParams( TableRow.LayoutParams.FILL_PARENT , 1 ) );
				divider.setBackgroundColor( Color.rgb( 51 , 51 , 51 ) );

				table.addView( divider );
	        }        
		}

		// The map button is hidden, though showMap is still set as its listener.
		Button 			btnMap = (Button) findViewById( R.id.btnMap );
		btnMap.setVisibility(View.INVISIBLE);
		if ( btnMap != null ) {
			btnMap.setOnClickListener( showMap );
		}
	}
}
