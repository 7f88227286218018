/*
 * Feeds an ExpandableListView from a list of Parent groups, each holding a date and its Child
 * entries. Group rows show the date. Child rows show the subject and the syllabus text; for type
 * "2" the third text is hidden and a tap opens the child's file URI through ACTION_VIEW. Every row
 * is inflated fresh and convertView is ignored. Ids are plain positions, which matches
 * hasStableIds returning false.
 */
package com.pridevio.aakaaraa.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.pridevio.aakaaraa.Models.Child;
import com.pridevio.aakaaraa.Models.Parent;
import com.pridevio.aakaaraa.R;

import java.util.ArrayList;

/**
 * Homework (type "1") and assignments (type "2") grouped by date. An assignment row opens its file.
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {
    Context context;
    ArrayList<Parent> list_data;
    LayoutInflater inflater;

    public MyExpandableListAdapter(Context context, ArrayList<Parent> list_data) {
        this.context = context;
        this.list_data = list_data;
        // Looked up once from the context and shared by both row builders.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getGroupCount() {
        return list_data.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group whose child_data is null would throw here, as would an out-of-range position.
        return list_data.get(groupPosition).getChild_data().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list_data.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return list_data.get(groupPosition).getChild_data().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Unique only inside its group; acceptable because hasStableIds reports false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A new row on every call, so a click listener set on an assignment row can never carry
        // over to a homework row.
        View rowView = inflater.inflate(R.layout.attendance, parent, false);
        // The left padding set next is 40 dp converted to pixels, for example 80 px at density
        // 2.0; the other three paddings are kept as they were.
        TextView date = (TextView) rowView.findViewById(R.id.atnd);
        // room for the group indicator on the left
        date.setPadding((int) (40 * context.getResources().getDisplayMetrics().density), date.getPaddingTop(), date.getPaddingRight(), date.getPaddingBottom());
        date.setText(list_data.get(groupPosition).getDate());
        return rowView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final Child child = (Child) getChild(groupPosition, childPosition);
        View rowView = inflater.inflate(R.layout.holidays, parent, false);
        TextView subject = (TextView) rowView.findViewById(R.id.title);
        TextView notes = (TextView) rowView.findViewById(R.id.startdate);
        TextView class_notes = (TextView) rowView.findViewById(R.id.enddate);
        // The layout's desc field has no data here, so it is removed from the row's space.
        rowView.findViewById(R.id.desc).setVisibility(View.GONE);

        subject.setText(child.getSubject_name());
        // homework: notes; assignment: the assignment title
        notes.setText(child.getSyllabus());
        // Writing the literal first means a null type is not a crash; any value other than "2",
        // null included, takes the homework branch.
        if ("2".equals(child.getType())) {
            class_notes.setVisibility(View.GONE);
            rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NEW_TASK lets startActivity run from a context that is not an Activity.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(child.getFile_uri()));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });
        } else {
            // Homework rows fill the third text; only assignment rows get a click listener.
            class_notes.setText(child.getClass_notes());
        }
        return rowView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows report themselves selectable so they take touches.
        return true;
    }
}
