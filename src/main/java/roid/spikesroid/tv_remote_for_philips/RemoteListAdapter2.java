/*
 * Supplies rows to list views, choosing a row layout and a bind method from the mode fixed in the
 * constructor. The constructor reads MainActivity.appState.themeId once and stores the matching
 * selector, rectangle drawable, icon array and three colors in fields, so a theme change reaches
 * only adapters built afterwards. getView inflates or recycles a row, sets its title from items,
 * then lets the mode's bind method restyle it. Mode 1 maps positions 0 to 50 to digit badges,
 * icons or a bare row, mode 4 gives positions 0 to 5 fixed icons, and mode 5 dims or brightens the
 * text from a global flag.
 */
package roid.spikesroid.tv_remote_for_philips;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Adapter for several list screens. The constructor's mode picks the row layout and the bind
 * method for each row, and MainActivity.appState.themeId picks the light or dark resource set.
 */
public class RemoteListAdapter2 extends BaseAdapter {
	Context context = null;
	/**
	 * Row titles by position, held by reference, so edits to the caller's list show up on the next
	 * getView.
	 */
	ArrayList<String> items = null;
	private LayoutInflater inflater = null;
	/**
	 * Parsed from hex strings in the constructor. If themeId is none of "1" to "5", these stay 0,
	 * as do the two drawable ids, and iconIds stays null.
	 */
	int altBackgroundColor,textColor,dimTextColor;
	/**
	 * Indexed as position minus 10 by bindKeyRow, so position 10 uses entry 0 and position 49 uses
	 * entry 39. Mode 1 lists reaching position 49 need at least 40 entries.
	 */
	int[] iconIds;
	/**
	 * padding is only computed in mode 1, the only mode whose bind method uses it; mode is
	 * compared against 1 to 5 in getView.
	 */
	int padding,mode,rowBackgroundRes,rowRectRes;

	/**
	 * Caches the title view on each inflated row through setTag, so recycled rows skip that
	 * lookup; the bind methods still look up their other views on every call.
	 */
	private static class ViewHolder{
		TextView titleView;
	}

	public RemoteListAdapter2(Activity context, ArrayList<String> items, int mode) {
		this.context = context;
		if(mode==1)
			this.padding = (int) (11 * context.getResources().getDisplayMetrics().density);
		this.inflater = context.getLayoutInflater();
		this.items = items;
		// mode is read on every getView call to choose both the layout and the bind step.
		this.mode = mode;
		// themeId must be non-null since equals is called on it; "1" and "2" select the light set.
		if(MainActivity.appState.themeId.equals("1")||MainActivity.appState.themeId.equals("2"))
		{
			rowBackgroundRes = R.drawable.list_selector_white;
			rowRectRes = R.drawable.basic_rect_simple;
			this.iconIds = MainActivity.appState.lightDrawables;
			this.textColor = Color.parseColor("#57696F");
			this.altBackgroundColor = Color.parseColor("#EBF1F5");
			this.dimTextColor = Color.parseColor("#C2C2C2");
		}
		else if(MainActivity.appState.themeId.equals("3")||MainActivity.appState.themeId.equals("4")||MainActivity.appState.themeId.equals("5"))
		{
			// The dark set covers themeId "3", "4" and "5" with the black selector, black
			// rectangle and darkDrawables.
			rowBackgroundRes = R.drawable.list_selector_black;
			rowRectRes = R.drawable.basic_rect_black;
			this.iconIds = MainActivity.appState.darkDrawables;
			this.textColor = Color.parseColor("#9D9D9D");
			this.altBackgroundColor = Color.parseColor("#1C1C1C");
			this.dimTextColor = Color.parseColor("#434343");
		}
	}

	@Override
	public int getCount() {
		// Row count comes straight from items, so the list must not be null.
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Every row reports a null item, so a caller has to look up the row's data by position in
		// its own list.
		return null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		View rowView = convertView;
		// A row is inflated only when no recycled view is offered. Because mode is fixed per
		// adapter, a recycled view has the layout this mode inflates.
		if (convertView == null) {
			holder = new ViewHolder();
			if(mode==1)
				rowView = inflater.inflate(R.layout.custom_btn_list_row, null);
			else if(mode==5)
				rowView = inflater.inflate(R.layout.settop_list_row, null);
			else rowView = inflater.inflate(R.layout.alert_list_row, null);
			// Each of the three layouts must contain textView_titllename, or the holder's title
			// view is null and setText below fails.
			holder.titleView = (TextView) rowView.findViewById(R.id.textView_titllename);		
			rowView.setTag(holder);
		} 
		else {
			// Reuses the holder stored at inflation; the recycled row still carries its previous
			// styling until a bind method overwrites it.
			holder = (ViewHolder) convertView.getTag();
		}

		// The title is set before the bind methods run, so bindKeyRow can replace it for positions
		// 17, 18, 47 and 48.
		holder.titleView.setText(items.get(position));
		// The mode checks are independent ifs, but only one can match; modes other than 1 to 5 get
		// the alert layout and just the title.
		if(mode==1)
		{	
			bindKeyRow(rowView,position);
		}
		// Modes 2 and 3 show the launcher icon on every row without changing colors or background.
		if(mode==2)
		{	
			((ImageView) rowView.findViewById(R.id.list_image)).setImageResource(R.mipmap.ic_launcher);
		}
		if(mode==3)
		{	
			((ImageView) rowView.findViewById(R.id.list_image)).setImageResource(R.mipmap.ic_launcher);
		}
		if(mode==4)
		{
			bindSocialRow(rowView,position);
		}
		if(mode==5)
		{
			bindThemeRow(rowView,position);
		}
		
		return rowView;
	}


    /**
     * Row for mode 5. Text color follows Global.themeRowEnabled: 1 gives the normal color and 0 the dim one. Any
     * other value leaves the color the recycled row already had.
     */
    public void bindThemeRow(View rowView,int position) {
        TextView tv = (TextView)  rowView.findViewById(R.id.textView_titllename);
        // settop_list_row must contain an alertList RelativeLayout, since its background is set
        // unconditionally below.
        RelativeLayout outerRow = (RelativeLayout) rowView.findViewById(R.id.alertList);
        if (MainActivity.Global.themeRowEnabled == 1)
            tv.setTextColor(textColor);
        else if (MainActivity.Global.themeRowEnabled == 0)
            tv.setTextColor(dimTextColor);
        outerRow.setBackgroundResource(rowBackgroundRes);
    }

	/**
	 * Row for mode 4: positions 0 to 5 each get a fixed drawable, while position 6 and above keep
	 * whatever image the recycled row held, still made visible.
	 */
	public void bindSocialRow(View rowView,int position) {
		TextView tv = (TextView)  rowView.findViewById(R.id.textView_titllename);
		RelativeLayout outerRow = (RelativeLayout) rowView.findViewById(R.id.alertList);
		ImageView img = (ImageView) rowView.findViewById(R.id.list_image);
		img.setVisibility(View.VISIBLE);
		if(position==0) {
            img.setImageResource(R.drawable.sms);
        }
		else if(position==1) {
            img.setImageResource(R.drawable.whatsapp);
        }
		else if(position==2) {
            img.setImageResource(R.drawable.gmail);
        }
		else if(position==3) {
            img.setImageResource(R.drawable.google_plus);
        }
		else if(position==4) {
            img.setImageResource(R.drawable.facebook);
        }
		else if(position==5) {
            img.setImageResource(R.drawable.twitter);
        }
		// Color and selector are reapplied on every bind, so a row recycled from another position
		// needs no reset.
		tv.setTextColor(textColor);
		outerRow.setBackgroundResource(rowBackgroundRes);
	}
	
	/**
	 * Row for mode 1. Each branch sets the visibility of both the number text and the icon because
	 * rows are recycled: a digit row reused at an icon position would otherwise keep its icon
	 * hidden. Position 50 (CustomRemote's "Type Text") shows neither. Positions above 50 match no
	 * branch and keep the recycled row's text, icon and visibility.
	 */
	public void bindKeyRow(View rowView,int position) {
		ImageView img = (ImageView) rowView.findViewById(R.id.list_image);
		// numericStuff carries the digit badge for positions 0 to 9 and is hidden for icon rows.
		TextView tv = (TextView) rowView.findViewById(R.id.numericStuff); //use as info
        // use as title
        TextView tv1 = (TextView) rowView.findViewById(R.id.textView_titllename);								
        RelativeLayout outerRow = (RelativeLayout) rowView.findViewById(R.id.alertList);
        // The background, colors, rectangle and padding are set before the position branches, so
        // every position, even those past 50, gets the current theme.
        outerRow.setBackgroundResource(rowBackgroundRes);
        tv1.setTextColor(textColor);
        tv.setBackgroundResource(rowRectRes);
        tv.setPadding(padding, padding, padding, padding);
        img.setBackgroundResource(rowRectRes);
        img.setPadding(padding, padding, padding, padding);
        tv.setTextColor(textColor);
        // Positions 0 to 9 show their own digit, padded with two spaces on each side, at 15 sp,
        // with the icon hidden.
        if(position==0)
        {
            img.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
            // setTextSize with a bare number uses sp units, so the digits scale with the user's
            // font setting.
            tv.setTextSize(15);
            tv.setText("  0  ");	
        }
        else if(position==1)
        {
            img.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
            tv.setTextSize(15);
            tv.setText("  1  ");	
        }
        else if(position==2)
        {
            img.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
            tv.setTextSize(15);
            tv.setText("  2  ");		
        }
        else if(position==3)
        {
            img.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
            tv.setTextSize(15);
            tv.setText("  3  ");		
        }
        else if(position==4)
        {
            img.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
            tv.setTextSize(15);
            tv.setText("  4  ");		
        }
        else if(position==5)
        {
            img.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
            tv.setTextSize(15);
            tv.setText("  5  ");	
        }
        else if(position==6)
        {
            img.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
            tv.setTextSize(15);
            tv.setText("  6  ");
        }
        else if(position==7)
        {
            img.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
            tv.setTextSize(15);
            tv.setText("  7  ");		
        }
        else if(position==8)
        {
            img.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
            tv.setTextSize(15);
            tv.setText("  8  ");		
        }
        else if(position==9)
        {
            img.setVisibility(View.GONE);
            tv.setVisibility(View.VISIBLE);
            tv.setTextSize(15);
            tv.setText("  9  ");		
        }
        else if(position==10)
        {	
            // Positions 10 to 49 hide the badge and show iconIds[position - 10]; here position 10
            // reads entry 0.
            tv.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(iconIds[0]);
        }
        else if(position==11)
        {	
            tv.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(iconIds[1]);
        }
        else if(position==12)
        {
            tv.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(iconIds[2]);
        }
        else if(position==13)
        {	
            tv.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(iconIds[3]);
        }
        else if(position==14)
        {
            // The two visibility calls are in the other order here, with the same outcome.
            img.setVisibility(View.VISIBLE);
            tv.setVisibility(View.GONE);
            img.setImageResource(iconIds[4]);
        }
        else if(position==15)
        {	
            tv.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(iconIds[5]);
        }
        else if(position==16)
        {
            tv.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(iconIds[6]);
        }
        else if(position==17)
        {
            tv.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(iconIds[7]);
            // This label replaces the one from items only on this row; when the view is recycled,
            // getView writes the list title back first.
            tv1.setText("PROGRAM +");
        }
        else if(position==18)
        {
            tv.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(iconIds[8]);
            tv1.setText("PROGRAM -");
        }
        else if(position==19)
        {
            tv.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(iconIds[9]);
        }
        else if(position==20)
        {
            tv.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(iconIds[10]);
        }
        else if(position==21)
        {
            img.setVisibility(View.VISIBLE);
            tv.setVisibility(View.GONE);
            img.setImageResource(iconIds[11]);
        }
        else if(position==22)
        {
            tv.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(iconIds[12]);
        }
        else if(position==23)
        {
            tv.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(iconIds[13]);
        }
        else if(position==24)
        {
            tv.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(iconIds[14]);
        }
        else if(position==25)
        {
            tv.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(iconIds[15]);
        }
        else if(position==26)
        {
            tv.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(iconIds[16]);
        }
        else if(position==27)
        {
            tv.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(iconIds[17]);
        }
        else if(position==28)
        {
            tv.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(iconIds[18]);
        }
        else if(position==29)
        {
            tv.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(iconIds[19]);
        }
        else if(position==30)
        {
            // Position 30 follows the same rule: 30 minus 10 gives index 20.
            tv.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(iconIds[20]);
        }
        else if(position==31)
        {
            tv.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(iconIds[21]);
        }
        else if(position==32)
        {
            tv.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(iconIds[22]);
        }
        else if(position==33)
        {
            tv.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(iconIds[23]);
        }
        else if(position==34)
        {
            tv.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(iconIds[24]);
        }
        else if(position==35)
        {
            tv.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(iconIds[25]);
        }
        else if(position==36)
        {
            tv.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(iconIds[26]);
        }
        else if(position==37)
        {
            tv.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(iconIds[27]);
        }
        else if(position==38)
        {
            tv.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(iconIds[28]);
        }
        else if(position==39)
        {
            tv.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(iconIds[29]);
        }
        else if(position==40)
        {
            tv.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(iconIds[30]);
        }
        else if(position==41)
        {
            tv.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(iconIds[31]);
        }
        else if(position==42)
        {
            tv.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(iconIds[32]);
        }
        else if(position==43)
        {
            tv.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(iconIds[33]);
        }
        else if(position==44)
        {
            tv.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(iconIds[34]);
        }
        else if(position==45)
        {
            tv.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(iconIds[35]);
        }
        else if(position==46)
        {
            tv.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(iconIds[36]);
        }
        else if(position==47)
        {
            tv.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(iconIds[37]);
            // Like 17 and 18, positions 47 and 48 pair an icon with a fixed label.
            tv1.setText("VOLUME +");
        }
        else if(position==48)
        {
            tv.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            img.setImageResource(iconIds[38]);
            tv1.setText("VOLUME -");
        }
        else if(position==49)
        {
            tv.setVisibility(View.GONE);
            img.setVisibility(View.VISIBLE);
            // Position 49 reads the last entry used, iconIds[39], which throws
            // ArrayIndexOutOfBoundsException if the theme's array is shorter.
            img.setImageResource(iconIds[39]);
        }
        else if(position==50)
        {
            tv.setVisibility(View.GONE);
            img.setVisibility(View.GONE);
        }
    }
}
