/*
 * Feeds calendar events to a BaseAdapter list. Each event's data string has the form "text,code"
 * and becomes a row showing the text with a coloured marker. The static block turns on vector
 * drawable support from resources when the class loads. update swaps in a new list and context and
 * redraws the list.
 */
package com.pridevio.aakaaraa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.github.sundeepk.compactcalendarview.domain.Event;
import com.pridevio.aakaaraa.R;

import java.util.List;

public class Calender_events_Adapter extends BaseAdapter {
	Context con;

	List<Event> events;

	static {
		AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	}

	@Override
	public int getCount() {
		return events.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, not the Event; getItemId does the same.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public Calender_events_Adapter(Context con, List<Event> events) {
		this.con = con;
		this.events = events;
	}

	public void update(Context con, List<Event> events) {
		this.con = con;
		this.events = events;
		notifyDataSetChanged();

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg2) {
		View v = convertView;
		final ViewHolder holder;

		// A row is inflated only when there is no view to reuse, and a reused row gets back the
		// holder stored in its tag here.
		if (convertView == null) {
			holder = new ViewHolder();

			LayoutInflater inflater = LayoutInflater.from(con);
			v = inflater.inflate(R.layout.calendar_event_list_item, arg2,
					false);
			v.setTag(holder);
			holder.desc = (TextView) v.findViewById(R.id.event_description);
			holder.view = v.findViewById(R.id.event_color);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getData().toString() is split on commas: "Trip,4" shows "Trip" with the blue shape. A
		// string with no comma throws ArrayIndexOutOfBoundsException, and any other code keeps the
		// marker the recycled row already had.
		holder.desc.setText(events.get(position).getData().toString().split(",")[0]);
		if (events.get(position).getData().toString().split(",")[1].equals("1")) {
			holder.view.setBackground(con.getResources().getDrawable(R.drawable.event_shape_yellow));
		}else if(events.get(position).getData().toString().split(",")[1].equals("2")) {
			holder.view.setBackground(con.getResources().getDrawable(R.drawable.event_shape_red));
		}else if(events.get(position).getData().toString().split(",")[1].equals("3")) {
			holder.view.setBackground(con.getResources().getDrawable(R.drawable.event_shape_green));
		}else if(events.get(position).getData().toString().split(",")[1].equals("4")) {
			holder.view.setBackground(con.getResources().getDrawable(R.drawable.event_shape_blue));
		}
		return v;

	}

	static class ViewHolder {
		TextView desc;
		View view;
	}

}
