/*
 * Pages through a list of image sources, loading each into a recycled view with ImageLoader. With
 * the infinite loop on, the pager reports Integer.MAX_VALUE pages, and getPosition maps each page
 * back onto the list.
 */
package com.pridevio.aakaaraa.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pridevio.aakaaraa.ImageLoader;
import com.pridevio.aakaaraa.R;
import com.pridevio.aakaaraa.salvage.RecyclingPagerAdapter;
import com.pridevio.aakaaraa.utils.ListUtils;

import java.util.List;

public class ImagePagerAdapter extends RecyclingPagerAdapter {

	private Context context;
	private List<String> iList;

	/**
	 * Counted once in the constructor. getCount rereads the list, but getPosition uses this stored
	 * value, so the list must keep its size afterwards.
	 */
	private int size;
	private boolean isInfiniteLoop;
	ImageLoader imageLoader;

	public ImagePagerAdapter(Context context, List<String> iList) {
		this.context = context;
		this.iList = iList;
		this.size = ListUtils.getSize(iList);
		this.isInfiniteLoop = false;
		imageLoader = new ImageLoader(context);
	}

	@Override
	public int getCount() {

		return this.isInfiniteLoop ? Integer.MAX_VALUE : ListUtils
				.getSize(this.iList);
	}

	/**
	 * @return the isInfiniteLoop
	 */
	public boolean isInfiniteLoop() {
		return this.isInfiniteLoop;
	}

	/**
	 * @param isInfiniteLoop
	 *            the isInfiniteLoop to set
	 */
	public ImagePagerAdapter setInfiniteLoop(boolean isInfiniteLoop) {
		this.isInfiniteLoop = isInfiniteLoop;
		// Returns the adapter so this call can be chained right after construction.
		return this;
	}

	@Override
	public View getView(int position, View view, ViewGroup container) {
		View v = view;
		ViewHolder holder;
		if (v == null) {
			holder = new ViewHolder();
			LayoutInflater inflator = LayoutInflater.from(context);
			v = inflator.inflate(R.layout.frag1, null);
			holder.imageView = (ImageView) v.findViewById(R.id.t_imageView1);

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();

		}
		imageLoader.DisplayImage(iList.get(getPosition(position)),
				holder.imageView);
		return v;
	}

	private int getPosition(int position) {
		// With size 3, page 7 maps to image 1. An empty list with the loop on divides by zero and
		// throws ArithmeticException.
		return this.isInfiniteLoop ? position % size : position;
	}

	private static class ViewHolder {

		ImageView imageView;

	}
}
