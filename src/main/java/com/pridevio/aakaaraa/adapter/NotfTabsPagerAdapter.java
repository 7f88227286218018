package com.pridevio.aakaaraa.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.pridevio.aakaaraa.InboxNotf;
import com.pridevio.aakaaraa.SentNotf;

/**
 * Pages of the notifications screen: 0 the inbox, 1 the sent messages (same order as its tabs).
 */
public class NotfTabsPagerAdapter extends FragmentPagerAdapter {

    public NotfTabsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {
        switch (index) {
            case 0:
                return new InboxNotf();
            case 1:
                return new SentNotf();
        }
        return null;
    }

    @Override
    public int getCount() {
        return 2;
    }
}
