package com.pridevio.aakaaraa.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;

import com.pridevio.aakaaraa.R;

/**
 * Grid of icon tiles; title, sids and time are parallel arrays read by position.
 */
public class GridAdap extends BaseAdapter{
Context con;
int sids[];
String[] title,time;
int x;
	  static {
	        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	    }

public GridAdap(Context con,String title[],int x,int sids[],String[] time){
	this.con=con;
	this.title=title;
	this.time=time;
	this.sids=sids;
	this.x=x;
	
	
}

	@Override
	public int getCount() {
	// The count comes from title, so sids and time must be at least as long or getView throws
	// ArrayIndexOutOfBoundsException.
	return title.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
		
	}

	@Override
	public long getItemId(int position) {
		return position;
		
	}

	@Override
	public View getView(int position, View v, ViewGroup parent) {
		View view=v;
	final ViewHolder holder;
		if(view==null){
			holder=new ViewHolder();
			LayoutInflater inflator=LayoutInflater.from(con);
			view=inflator.inflate(R.layout.gridview_layout, parent,false);
			
			holder.ivImage=(ImageView) view.findViewById(R.id.images);
			holder.tvName=(TextView)view.findViewById(R.id.imgnames);
			
			
			view.setTag(holder);
		}else{
			holder=(ViewHolder) view.getTag();
		}
		holder.ivImage.setImageResource(sids[position]);
		holder.tvName.setText(title[position]);
		// Each time entry is a colour string such as "#0f243f"; a malformed one makes
		// Color.parseColor throw IllegalArgumentException.
		holder.tvName.setTextColor(Color.parseColor(time[position]));
		return view;
	}
	 static class ViewHolder {
			
			ImageView ivImage;
			TextView tvName,time;
			RelativeLayout min_lay;
			
			
			
		}

}
