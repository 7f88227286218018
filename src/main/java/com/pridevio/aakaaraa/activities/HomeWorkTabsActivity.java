/*
 * Shows homework and assignment fragments as two pages of a ViewPager and mirrors them with two
 * action-bar tabs. Selecting a tab moves the pager, and swiping the pager selects the matching
 * tab. Tab positions and page indexes must stay in the same order for the two to agree. The up
 * arrow and back both open GridActivity.
 */
package com.pridevio.aakaaraa.activities;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.pridevio.aakaaraa.GridActivity;
import com.pridevio.aakaaraa.R;
import com.pridevio.aakaaraa.fragments.Assignment_fragment;
import com.pridevio.aakaaraa.fragments.Home_work_fragment;

/**
 * Homework and assignments in two action-bar tabs over a ViewPager, like Parent_Notifications
 * (its compose bar is hidden here).
 */
public class HomeWorkTabsActivity extends AppCompatActivity implements
		ActionBar.TabListener {
	private ActionBar ab;
	private ViewPager viewPager;

	// Tab titles
	private String[] tabs = { " HOMEWORK", " ASSIGNMENTS"};

	static {
		// Lets AppCompat load vector drawables referenced from resources. It sits in a static
		// block, so it is set before any instance inflates its layout.
		AppCompatDelegate
				.setCompatVectorFromResourcesEnabled(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mytabactivity);
		viewPager = (ViewPager) findViewById(R.id.pager);
		// The mytabactivity layout includes a compose bar; GONE hides it and also frees its space.
		findViewById(R.id.compose_rlay).setVisibility(View.GONE);
		ab = getSupportActionBar();
		ColorDrawable colorDrawable = new ColorDrawable(
				ContextCompat.getColor(this, R.color.ab_bg));
		ab.setBackgroundDrawable(colorDrawable);

		ab.setTitle("HOMEWORK");
		ab.setDisplayShowHomeEnabled(true);
		ab.setDisplayShowTitleEnabled(true);
		ab.setLogo(new ColorDrawable(Color.TRANSPARENT));
		ab.setDisplayUseLogoEnabled(true);
		ab.setHomeAsUpIndicator(R.drawable.ic_left_arrow);
		ab.setDisplayHomeAsUpEnabled(true);

		// The adapter exists before the tabs are added, so the first tab selection already has
		// pages to move to.
		viewPager.setAdapter(new HomeWorkPagerAdapter(getSupportFragmentManager()));
		ab.setHomeButtonEnabled(true);
		ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		// Each tab gets this activity as its listener. Adding the first tab also selects it, which
		// calls onTabSelected and shows page 0.
		for (int i = 0; i < tabs.length; i++) {
			ab.addTab(ab.newTab().setText(tabs[i])
					.setTabListener(this));
		}

		viewPager
				.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// Keeps the tab bar in step with swipes. This calls onTabSelected, which
						// asks for the page that is already shown.
						ab.setSelectedNavigationItem(position);
					}

					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}

					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// The tab position is used directly as the page index, which relies on the shared order.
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
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		Intent mainIntent=new Intent(HomeWorkTabsActivity.this,GridActivity.class);
		startActivity(mainIntent);
	}

	/** Page 0 homework, page 1 assignments (same order as the tabs). */
	private static class HomeWorkPagerAdapter extends FragmentPagerAdapter {

		/**
		 * FragmentPagerAdapter keeps the fragments it creates in the manager, so getItem runs when
		 * a page's fragment is first needed, not on every visit.
		 */
		HomeWorkPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int index) {
			// Any index other than 0 yields an assignment fragment; getCount keeps indexes to 0
			// and 1.
			if (index == 0) {
				return new Home_work_fragment();
			}
			return new Assignment_fragment();
		}

		@Override
		public int getCount() {
			// Must equal the number of tabs added in onCreate (tabs.length, here 2).
			return 2;
		}
	}
}
