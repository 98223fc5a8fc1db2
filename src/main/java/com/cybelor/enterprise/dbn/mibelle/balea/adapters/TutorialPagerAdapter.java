/*
 * Supplies the tutorial pager with a new fragment for each page, chosen by page index, and reports
 * a fixed count of five pages.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.cybelor.enterprise.dbn.mibelle.balea.fragments.tutorials.TutorialLikeFragment;
import com.cybelor.enterprise.dbn.mibelle.balea.fragments.tutorials.TutorialMenuFragment;
import com.cybelor.enterprise.dbn.mibelle.balea.fragments.tutorials.TutorialNextFragment;
import com.cybelor.enterprise.dbn.mibelle.balea.fragments.tutorials.TutorialProgressFragment;
import com.cybelor.enterprise.dbn.mibelle.balea.fragments.tutorials.TutorialStartFragment;

/**
 * The five tutorial pages, in the order of their arrows: start button, next task, progress, like
 * and menu.
 */
public class TutorialPagerAdapter extends FragmentPagerAdapter {

    public TutorialPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Positions 0 to 3 each have their own page; every other index falls to the menu page,
        // which with a count of 5 is only index 4.
        switch (position) {
            case 0:
                return TutorialStartFragment.newInstance();
            case 1:
                return TutorialNextFragment.newInstance();
            case 2:
                return TutorialProgressFragment.newInstance();
            case 3:
                return TutorialLikeFragment.newInstance();
            default:
                return TutorialMenuFragment.newInstance();
        }
    }

    @Override
    public int getCount() {
        // Must match the switch: raising this without adding a case would show the menu page again
        // at each new index.
        return 5;
    }
}
