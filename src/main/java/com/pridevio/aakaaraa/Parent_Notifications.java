/*
 * Hosts the notification pages in a ViewPager fed by NotfTabsPagerAdapter, with two action bar
 * tabs kept in step with it. Selecting a tab moves the pager to the same position, and swiping the
 * pager selects the matching tab. A tap on the compose area opens ComposeNotf. Back or up starts
 * GridActivity and finishes this screen.
 */
package com.pridevio.aakaaraa;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.pridevio.aakaaraa.adapter.NotfTabsPagerAdapter;

public class Parent_Notifications extends AppCompatActivity implements
		ActionBar.TabListener {
	RelativeLayout rlay;
	private NotfTabsPagerAdapter mAdapter;
	private ActionBar ab;

	// Tab titles
	private String[] tabs = { " INBOX", " SENT"};

	// tab title Icons
	private int pics[] = { R.drawable.inbox, R.drawable.sent };

	private ViewPager viewPager;

	static {
		AppCompatDelegate
				.setCompatVectorFromResourcesEnabled(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mytabactivity);
		viewPager = (ViewPager) findViewById(R.id.pager);
		ab = getSupportActionBar();
		ColorDrawable colorDrawable = new ColorDrawable(
				ContextCompat.getColor(this, R.color.ab_bg));
		ab.setBackgroundDrawable(colorDrawable);

		ab.setTitle("NOTIFICATIONS");
		ab.setDisplayShowHomeEnabled(true);
		ab.setDisplayShowTitleEnabled(true);
		ab.setLogo(new ColorDrawable(Color.TRANSPARENT));
		ab.setDisplayUseLogoEnabled(true);
		ab.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
		ab.setDisplayHomeAsUpEnabled(true);

		mAdapter = new NotfTabsPagerAdapter(getSupportFragmentManager());
		rlay = (RelativeLayout) findViewById(R.id.compose_rlay);
		viewPager.setAdapter(mAdapter);
		ab.setHomeButtonEnabled(true);
		// Tab navigation mode must be set for the tabs added below to appear in the action bar.
		ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Adding Tabs
		for (int i = 0; i < tabs.length; i++) {
			// Tabs are added in array order, so tab i matches pager page i, which the two
			// listeners rely on.
			ab.addTab(ab.newTab().setText(tabs[i]).setIcon(pics[i])
					.setTabListener(this));
		}

		/**
		 * on swiping the viewpager make respective tab selected
		 * */
		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// on changing the page
						// make respected tab selected
						ab.setSelectedNavigationItem(position);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
		rlay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i=new Intent(Parent_Notifications.this,ComposeNotf.class);
				startActivity(i);
			}
		});


	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// on tab selected
		// show respected fragment view
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab arg0, FragmentTransaction arg1) {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		int itemId = item.getItemId();
		switch (itemId) {
			case android.R.id.home:
				onBackPressed();
				break;
		}

		return super.onOptionsItemSelected(item);

	}

	@Override
	public void onBackPressed() {
		// Opens a new GridActivity and then finishes this screen.
		Intent mainIntent=new Intent(Parent_Notifications.this,GridActivity.class);
		startActivity(mainIntent);
		finish();
	}


}
