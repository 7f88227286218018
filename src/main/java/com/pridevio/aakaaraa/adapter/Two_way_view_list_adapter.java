/*
 * Shows stored accounts in a horizontal list. Each entry gets its name and an avatar: a fixed plus
 * icon for the entry whose imagee is "add", and otherwise a picture loaded through Glide. The list
 * is passed to ArrayAdapter, so count and item lookup come from the superclass over the same list
 * that getView indexes. The row layout comes from the constructor, and every call inflates a new
 * row.
 */
package com.pridevio.aakaaraa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pridevio.aakaaraa.Models.Student_data;
import com.pridevio.aakaaraa.R;

import java.util.ArrayList;

/**
 * Stored accounts in the home screen's switcher: avatar and name. The "ADD" tile (imagee "add")
 * shows a plus.
 */
public class Two_way_view_list_adapter extends ArrayAdapter<Student_data> {
    Context context;
    int layoutRes;
    ArrayList<Student_data> student_datas;

    public Two_way_view_list_adapter(Context context, int layoutRes, ArrayList<Student_data> student_datas, String s) {
        // The superclass gets the same list, so its getCount and this getView agree on positions.
        super(context, layoutRes, student_datas);
        this.context = context;
        this.layoutRes = layoutRes;
        this.student_datas = student_datas;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row each time: Glide 3 keeps its request in the view's tag.
        View rowView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
        ImageView user_image = (ImageView) rowView.findViewById(R.id.user_image);
        TextView user_name = (TextView) rowView.findViewById(R.id.user_name);

        Student_data data = student_datas.get(position);
        user_name.setText(data.getStudent_name());
        // "add" marks the ADD tile, which shows a local drawable instead of going through Glide.
        if ("add".equals(data.getStudent_imagee())) {
            user_image.setImageResource(R.drawable.ic_add_user);
        } else {
            // duser is shown both while the picture loads and if the load fails.
            Glide.with(context).load(data.getStudent_imagee())
                    .placeholder(R.drawable.duser).error(R.drawable.duser).into(user_image);
        }
        return rowView;
    }
}
