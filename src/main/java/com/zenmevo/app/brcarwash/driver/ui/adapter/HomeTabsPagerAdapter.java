/*
 * Maps the home screen's pager positions to the order fragments: 0 is new, 1 is running and 2 is
 * completed. The page count comes from the caller, and FragmentStatePagerAdapter asks getItem for
 * a fragment whenever a page is needed.
 */
package com.zenmevo.app.brcarwash.driver.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zenmevo.app.brcarwash.driver.ui.fragments.CompletedOrdersFragment;
import com.zenmevo.app.brcarwash.driver.ui.fragments.NewOrdersFragment;
import com.zenmevo.app.brcarwash.driver.ui.fragments.RunningOrdersFragment;

public class HomeTabsPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Number of pages reported to the pager. Any position above 2 falls through to the default
     * case.
     */
    int tabCount;

    //Constructor to the class
    public HomeTabsPagerAdapter(FragmentManager fragmentManager, int tabCount) {
        super(fragmentManager);
        //Initializing Tab Count
        this.tabCount = tabCount;
    }


    @Override
    public Fragment getItem(int position) {
        // A new fragment instance is returned on each call, and the state pager adapter restores
        // any saved state for that position.
        switch (position) {
            case 0:
                return new NewOrdersFragment();
            case 1:
                return new RunningOrdersFragment();
            case 2:
                return new CompletedOrdersFragment();
            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return tabCount;
    }

    /**
     * POSITION_NONE marks every current page as stale. After notifyDataSetChanged, the pager
     * destroys all pages and recreates them through getItem.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
