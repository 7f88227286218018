/*
 * Feeds an ExpandableListView with timetable days, each holding a list of Timetable_data periods.
 * It reuses two existing layouts. The attendance layout serves as the day header, padded for the
 * group indicator. The holidays layout serves as the period row: its title, startdate and enddate
 * texts are filled with subject, teacher and time range, and its desc text is hidden. Rows are
 * inflated on every call, and ids are positions, so hasStableIds is false.
 */
package com.pridevio.aakaaraa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.pridevio.aakaaraa.Models.ParentTimetable_data;
import com.pridevio.aakaaraa.Models.Timetable_data;
import com.pridevio.aakaaraa.R;

import java.util.ArrayList;

/**
 * Timetable days, each expanding to its periods: subject, teacher and "start - end".
 */
public class TimetableExpandableListAdapter extends BaseExpandableListAdapter {
    Context context;
    ArrayList<ParentTimetable_data> days;
    LayoutInflater inflater;

    public TimetableExpandableListAdapter(Context context, ArrayList<ParentTimetable_data> days) {
        this.context = context;
        this.days = days;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getGroupCount() {
        // One group for each day in the list, in list order.
        return days.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Throws if a day's child data is null.
        return days.get(groupPosition).getChilddata().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return days.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return days.get(groupPosition).getChilddata().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Unique only within a day, which is allowed since ids are not declared stable.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The attendance layout serves as the day header. Its atnd text gets 40 dp of left
        // padding, for example 80 px at density 2.0.
        View rowView = inflater.inflate(R.layout.attendance, parent, false);
        TextView day = (TextView) rowView.findViewById(R.id.atnd);
        // room for the group indicator on the left
        day.setPadding((int) (40 * context.getResources().getDisplayMetrics().density), day.getPaddingTop(), day.getPaddingRight(), day.getPaddingBottom());
        day.setText(days.get(groupPosition).getDay());
        return rowView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // The cast assumes every child list holds Timetable_data objects.
        Timetable_data period = (Timetable_data) getChild(groupPosition, childPosition);
        // The rows are filled with subject, teacher and the joined time range. For example, start
        // "09:00" and end "09:45" show as "09:00 - 09:45".
        View rowView = inflater.inflate(R.layout.holidays, parent, false);
        ((TextView) rowView.findViewById(R.id.title)).setText(period.getSubname());
        ((TextView) rowView.findViewById(R.id.startdate)).setText(period.getTeachername());
        ((TextView) rowView.findViewById(R.id.enddate)).setText(period.getStarttime() + " - " + period.getEndtime());
        // The holidays layout's desc field has nothing to show for a period, so it is removed.
        rowView.findViewById(R.id.desc).setVisibility(View.GONE);
        return rowView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
