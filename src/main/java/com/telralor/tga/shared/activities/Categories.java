/*
 * Lists the categories found in the current section for the current town, with an entry count on
 * each row. onCreate picks the section's shared list and title by clsShared.currentSection and
 * filters it by TownID as Businesses does. It then builds one row per category, tagged with a
 * clsCategoryBusinessItem. Tapping a category with more than one entry sets
 * clsShared.currentCategory and opens Businesses; otherwise the single item opens directly.
 * showWebPage is a static helper that opens an address in an external viewer or in Athlone_Web.
 */
package com.telralor.tga.shared.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.telralor.tga.shared.R;
import com.telralor.tga.shared.classes.clsCategoryBusinessItem;
import com.telralor.tga.shared.classes.clsShared;
import com.telralor.tga.shared.classes.clsTownItem;

import java.util.ArrayList;

public class Categories extends Activity {
	
	/**
	 * Holds the section's items for this town. categoryClicked searches it, so it must be filled
	 * before any row is tapped.
	 */
	ArrayList<clsTownItem> items;

	private View.OnClickListener           closeWindow = new View.OnClickListener() {
    	public void onClick( View v ) {

			if ( clsShared.Sounds ) {
				clsShared.Vib.vibrate( 40 );
			}
						
    		finish();
    	}
	};
	
	private View.OnClickListener categoryClicked = new View.OnClickListener() {
        public void onClick( View v ){

            clsCategoryBusinessItem cbItem = (clsCategoryBusinessItem) v.getTag();

            v.setBackgroundDrawable( getResources().getDrawable( R.drawable.tapped_item ) );

            // Counts come from getCatSize over the same items, so they are at least 1. With more
            // than one entry, Businesses reads the category from clsShared.currentCategory. With
            // exactly one, the loop finds that single matching item and opens it through
            // clsShared.CurrentTownItem.
            if( cbItem.getCount() > 1 ){
                FlurryAgent.logEvent( "Business listings" );
                clsShared.currentCategory = cbItem.getCategoryName();
                Intent which = new Intent( Categories.this , Businesses.class );
                startActivity(which);
            } else {
                for ( clsTownItem item : items ) {
                    if( item.get_categoryName().equals( cbItem.getCategoryName() ) ){
                        FlurryAgent.logEvent( "1 Business listings" );
                        clsShared.CurrentTownItem = item;
                        Intent which = new Intent( Categories.this , AlternateItemView.class );
                        startActivity( which );
                    }
                }
            }
        }
	};

	public void onCreate( Bundle savedInstanceState ){

		super.onCreate( savedInstanceState );
		
		try {
			setContentView( R.layout.categories );
		} catch( Exception ex ){
			Log.d( "sdsad" , "dsfdsf" ) ;
		}
		
		// The id is looked up by name at run time rather than through R.id. If no view has that
		// id, there is no button and no listener.
		ImageButton		btnDone = (ImageButton) findViewById( clsShared.getResourceID( this , "btnDone" , "id" ) );
		if ( btnDone != null ) {
			btnDone.setOnClickListener(closeWindow);
		}

        // finish() does not end onCreate, so the rest of the setup still runs after a
        // NullPointerException here.
        try {
            clsShared.initGlobalToolbar( Categories.this , 0 );
        } catch( NullPointerException nullex ){
            finish();
        }

		TableLayout 	table = (TableLayout) findViewById( R.id.tlCategories );

		items = new ArrayList<clsTownItem>();

		// Stays empty when the section is none of "1" to "5".
		String			strTitle = "";

        try {

            if( clsShared.currentSection.equals( "1" ) ){
                ArrayList<clsTownItem> tmp = clsShared.TGA_DBase.allAbouts;
                items  = new ArrayList<clsTownItem>();

                // Same rule as in Businesses: app ids must match TownID unless it is 100, in which
                // case items becomes the shared list itself.
                for( clsTownItem mti : tmp ){
                    if( clsShared.TownID != 100 ){
                        if( clsShared.TownID == mti.get_appID()  ){
                            items.add( mti );
                        }
                    } else {
                        items = clsShared.TGA_DBase.allAbouts;
                    }
                }

                strTitle = "What to Do";
                // The analytics event is logged each time this section's screen is opened.
                FlurryAgent.logEvent( "What to do" );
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

                    strTitle = "Where to Eat";
                    FlurryAgent.logEvent( "Where to eat" );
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

                        strTitle = "Where to Shop";
                        FlurryAgent.logEvent( "Where to shop" );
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

                            strTitle = "Where to Stay";
                            FlurryAgent.logEvent( "Where to stay" );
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

                                strTitle = "Services";
                                FlurryAgent.logEvent( "Services" );
                            }
                        }
                    }
                }
            }
        } catch( NullPointerException nullex ){
            finish();
        }

		TextView title = (TextView) findViewById( clsShared.getResourceID( this , "top_title" , "id" ) );
        try {
            title.setText( strTitle );
        } catch( NullPointerException nullex ){
            finish();
        }


		// Category names in the order their first item appears, with clsShared.catNameNotAdded
		// deciding whether a name is new.
		ArrayList<String> catNames = new ArrayList<String>();

		for( clsTownItem item : items ){
			if( clsShared.catNameNotAdded( catNames , item.get_categoryName() ) ){
				catNames.add( item.get_categoryName() );
			}
		}

		for ( String cat : catNames ) {
			// For example, a category with three items shows "3 entries" and one with a single
			// item shows "1 entry".
			int 			size = getCatSize( cat , items );
			String			type = "entry";

			TableRow row     = (TableRow) LayoutInflater.from( this ).inflate( R.layout.category_row , null );

			( (TextView) row.findViewById( R.id.CategoryName )).setText( cat );

			if( size > 1 ){
				type = "entries";
			}

			( (TextView) row.findViewById( R.id.CategoryCount )).setText( size + " " + type );

            clsCategoryBusinessItem cbItem = new clsCategoryBusinessItem();
            cbItem.setCategoryName( cat );
            cbItem.setCount( size );

            // The tag carries the name and count that categoryClicked reads back.
            row.setTag( cbItem );
			row.setOnClickListener( categoryClicked );
            row.setBackgroundDrawable( getResources().getDrawable( R.drawable.tapped_item ) );

			table.addView( row );

			View			divider = new View(this);
			divider.setLayoutParams( new TableRow.LayoutParams( TableRow.LayoutParams.FILL_PARENT , 1 ) );
			divider.setBackgroundColor( Color.rgb( 51 , 51 , 51 ) );

			table.addView( divider );
		}

	}
	
    /**
     * When clsShared.WebExt is set, the address is handed to whatever app handles ACTION_VIEW.
     * Otherwise it opens in Athlone_Web, which gets the address as an extra keyed by the package
     * name plus ".url" and the title through clsShared.currentWebTitle.
     */
    public static void showWebPage( Activity activity , String address , String title ) {
        if( clsShared.WebExt ){

        	Intent i = new Intent(Intent.ACTION_VIEW);

	        Uri u = Uri.parse( "###" + address );

	        i.setData( u );

	        activity.startActivity( i );

        } else {
            Intent web = new Intent( activity , Athlone_Web.class );

            web.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );

            web.setAction( clsShared.PackageName + ".url" );
            web.putExtra( clsShared.PackageName + ".url" , address );
            clsShared.currentWebTitle = title;

            activity.startActivity( web );
        }
    }

	/**
	 * Counts items whose category equals catName exactly, walking the whole list on each call.
	 * Building the table therefore takes one pass per category, and the result is 0 only for a
	 * name that no item has.
	 */
	public int getCatSize( String catName , ArrayList<clsTownItem> items ){

		int catSize = 0;

	    for( clsTownItem item : items ){
	        if( item.get_categoryName().equals( catName ) ){
	        	catSize ++;
	        }
	    }

	   return catSize;
	}
 }
