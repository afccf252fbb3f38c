/*
 * Supplies the rows of a list with up to eight fixed entries. Each row is inflated from
 * cool_list_row, then filled by its position with a set icon, title and description. The items
 * list only sets the row count. getItem returns null and getItemId returns 0 for every position,
 * so callers cannot read a row's data back through the adapter. getView reuses recycled rows and
 * hands every row, new or reused, to bindView.
 */
package roid.spikesroid.tv_remote_for_philips;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class RemoteListAdapter extends BaseAdapter {

	/**
	 * Only its size is read, as the row count returned by getCount.
	 */
	ArrayList<String> items = null;
	Context context;

	private static class ViewHolder {
		public TextView titleView;
	}

	private LayoutInflater inflater = null;

	public RemoteListAdapter(Activity activity, ArrayList<String> items) {
		context = activity;
		inflater = activity.getLayoutInflater();
		this.items = items;
	}

	/**
	 * Positions 0 to 7 have content; any higher position leaves the
	 * row's views as they already were.
	 */
	public void bindView(View rowView, int position) {
		ImageView icon = (ImageView) rowView.findViewById(R.id.list_image);

		TextView title_name = (TextView) rowView.findViewById(R.id.title);
		TextView desc = (TextView) rowView.findViewById(R.id.artist);
		if (position == 0) {
			icon.setImageResource(R.drawable.sonyy);
			title_name.setText("TV REMOTE FOR SONY");
			desc.setText("Controls your Sony Smart TV over WI-FI as well as across the networks.");
		} else if (position == 1) {
			icon.setImageResource(R.drawable.lgmote);
			title_name.setText("TV REMOTE FOR LG");
			desc.setText("Controls your LG Smart TV over WI-FI as well as across the networks.");
		} else if (position == 2) {
			icon.setImageResource(R.drawable.mouse_logo);
			title_name.setText("WIRELESS MOUSE KEYBOARD");
			desc.setText("Wireless mouse and keyboard for your computer. Simulates keyboard and mouse pad via local WiFi network.");
		} else if (position == 3) {
			icon.setImageResource(R.drawable.file_transfer);
			title_name.setText("QUICK FILE TRANSFER");
			desc.setText("File and folders sharing application between Android and Windows computer devices on your local network.");
		} else if (position == 4) {
			icon.setImageResource(R.drawable.apk_big);
			title_name.setText("Apk App Share");
			desc.setText("Share your Android apps with friends and take backup.");
		} else if (position == 5) {
			icon.setImageResource(R.drawable.computer_big);
			title_name.setText("Computer File Browser");
			desc.setText("Browse windows computer audio,video,photos from your phone.");
		} else if (position == 6) {
			icon.setImageResource(R.drawable.pana_big);
			title_name.setText("TV REMOTE FOR PANASONIC");
			desc.setText("Controls your Panasonic Smart TV over WI-FI as well as across the networks.");
		} else if (position == 7) {
			icon.setImageResource(R.drawable.philips_big);
			title_name.setText("TV REMOTE FOR PHILIPS");
			desc.setText("Controls your Philips Smart TV over WI-FI as well as across the networks.");
		}
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated with a null root, so the layout parameters on the row's root element in XML
			// are not applied.
			convertView = inflater.inflate(R.layout.cool_list_row, null);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.textView_titllename);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every row, new or recycled, is rebound here, so a reused view shows the entry for its
		// new position whenever that position is 0 to 7.
		bindView(convertView, position);
		return convertView;
	}
}
