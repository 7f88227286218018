/*
 * Activity whose onCreate only calls the superclass; it sets no content view and does not touch
 * its tab layout or pager fields.
 */
package com.pridevio.aakaaraa;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

public class Parent_Notifications1 extends AppCompatActivity {

	private TabLayout tabLayout;
	private ViewPager viewPager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
