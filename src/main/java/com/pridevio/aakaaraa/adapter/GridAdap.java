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
 * Grid of icon tiles; title, icons and colors are parallel arrays read by position.
 */
public class GridAdap extends BaseAdapter{
Context con;
int icons[];
String[] title,colors;
int layoutId;
	  static {
	        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
	    }

public GridAdap(Context con,String title[],int layoutId,int icons[],String[] colors){
	this.con=con;
	this.title=title;
	this.colors=colors;
	this.icons=icons;
	this.layoutId=layoutId;
	
	
}

	@Override
	public int getCount() {
	// The count comes from title, so icons and colors must be at least as long or getView throws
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
		holder.ivImage.setImageResource(icons[position]);
		holder.tvName.setText(title[position]);
		// Each colors entry is a colour string such as "#0f243f"; a malformed one makes
		// Color.parseColor throw IllegalArgumentException.
		holder.tvName.setTextColor(Color.parseColor(colors[position]));
		return view;
	}
	 static class ViewHolder {
			
			ImageView ivImage;
			TextView tvName,time;
			RelativeLayout min_lay;
			
			
			
		}

}
