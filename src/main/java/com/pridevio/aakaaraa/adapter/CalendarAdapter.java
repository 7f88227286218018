/*
 * Shows calendar events in a RecyclerView, and each Event carries a Child as its data. A row reads
 * the Child's event name as a "text,code" pair: it shows the text, and the code picks a coloured
 * marker. updatecolor sets bg_color "2" on each Child whose date matches the given date.
 * onBindViewHolder turns that value into a row filled with the event colour and white text. update
 * and updateColor swap in a new list and context, and all three methods redraw the whole list.
 */
package com.pridevio.aakaaraa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.sundeepk.compactcalendarview.domain.Event;
import com.pridevio.aakaaraa.Models.Child;
import com.pridevio.aakaaraa.R;

import java.util.List;

public class CalendarAdapter extends RecyclerView.Adapter<CalendarAdapter.MyViewHolder> {

	/**
	 * Kept by reference, so the set calls in updatecolor also change the list the caller passed
	 * in.
	 */
	public List<Event> events;
	Context context;

	public class MyViewHolder extends RecyclerView.ViewHolder {
		TextView desc;
		View colorView;
		LinearLayout root;

		public MyViewHolder(View view) {
			super(view);
			desc = (TextView) view.findViewById(R.id.event_description);
			colorView = view.findViewById(R.id.event_color);
			root = (LinearLayout) view.findViewById(R.id.linear1);
		}
	}

	public CalendarAdapter(Context con, List<Event> events) {
		this.events = events;
		context = con;
	}


	@Override
	public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
		super.registerAdapterDataObserver(observer);

		Log.e("data","sdsdadsd");
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.calendar_event_list_item, parent, false);

		return new MyViewHolder(itemView);

	}

	@Override
	public void onViewRecycled(MyViewHolder holder) {
		super.onViewRecycled(holder);

	}


	@Override
	public void onBindViewHolder(final MyViewHolder holder, final int position) {
		final Event values = events.get(position);
		final Child items = (Child) events.get(position).getData();
		// For a name such as "Exam,2" the row shows "Exam" with the red shape. A name without a
		// comma makes index 1 throw ArrayIndexOutOfBoundsException. Codes other than 1 to 4 leave
		// whatever marker background the recycled view already had.
		holder.desc.setText(items.getEventName().split(",")[0]);
		if (items.getEventName().split(",")[1].equals("1")) {
			holder.colorView.setBackground(context.getResources().getDrawable(R.drawable.event_shape_yellow));
		} else if (items.getEventName().split(",")[1].equals("2")) {
			holder.colorView.setBackground(context.getResources().getDrawable(R.drawable.event_shape_red));
		} else if (items.getEventName().split(",")[1].equals("3")) {
			holder.colorView.setBackground(context.getResources().getDrawable(R.drawable.event_shape_green));
		} else if (items.getEventName().split(",")[1].equals("4")) {
			holder.colorView.setBackground(context.getResources().getDrawable(R.drawable.event_shape_blue));
		}

		// Any value other than "2", including "1", gets the plain look, so a recycled row does not
		// keep an earlier highlight.
		if (items.getBg_color().equals("2")) {
			holder.root.setBackgroundColor(values.getColor());
			holder.desc.setTextColor(Color.WHITE);

		} else {
			holder.root.setBackgroundColor(Color.TRANSPARENT);
			holder.desc.setTextColor(Color.parseColor("#0f243f"));
		}
	}


	public void update(Context context, List<Event> events) {
		this.context = context;
		this.events = events;
		notifyDataSetChanged();
	}


	public void updatecolor(int position, String date) {
		for (int i = 0; i < events.size(); i++) {
			final Child items = (Child) events.get(i).getData();
			Log.e("getDate",items.getDate() + "sdsdadsd" + date);
			   // This is an exact string compare, so the given date must use the same format as
			   // Child.getDate.
			   if (items.getDate().equals(date)) {
				   items.setBg_color("2");
			   }else{
				   items.setBg_color("1");
			   }

			// The Event is rebuilt around the Child that was just updated, keeping its colour and
			// time.
			Event ev=new Event(events.get(i).getColor(),events.get(i).getTimeInMillis(),items);
			events.set(i, ev);
		}
		notifyDataSetChanged();
	}

	public void updateColor(Context c, List<Event> events) {
		this.context = c;
		this.events = events;
		notifyDataSetChanged();
	}


	@Override
	public int getItemCount() {
		return events.size();
	}
}
