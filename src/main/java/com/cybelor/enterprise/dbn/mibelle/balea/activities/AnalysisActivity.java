/*
 * Runs a questionnaire in a ViewPager: a start page, one page per question held by the
 * AnalysisManager singleton, and an end page. Navigation comes from nextPage and prevPage, from
 * back, and from the toolbar home arrow. addPage and removePage hand list changes to
 * AnalysisManager together with this activity. update() refreshes the adapter so that only pages
 * after the current one are rebuilt. Selecting the end page posts an AnalysisStartEvent on
 * EventBus.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;

import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.events.AnalysisStartEvent;
import com.cybelor.enterprise.dbn.mibelle.balea.fragments.AnalysisFragment;
import com.cybelor.enterprise.dbn.mibelle.balea.managers.AnalysisManager;
import com.cybelor.enterprise.dbn.mibelle.balea.models.Question;

import de.greenrobot.event.EventBus;

public class AnalysisActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager mPager;
    private PagerAdapter mPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionBarTransparent();
        if (getSupportActionBar() !=null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        mPager = (ViewPager) findViewById(R.id.pager);
        mPagerAdapter = new AnalysisSlidePagerAdapter(getSupportFragmentManager());
        mPager.addOnPageChangeListener(this);
        mPager.setAdapter(mPagerAdapter);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listener added in onCreate, so page changes no longer call back into a
        // destroyed activity.
        mPager.removeOnPageChangeListener(this);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_analysis;
    }

    public void closeAnalysis()
    {
        Intent menu = new Intent(this, MenuActivity.class);
        // finishAffinity clears this task's activities before the menu starts, so pressing back
        // from the menu cannot return into the questionnaire.
        finishAffinity();
        startActivity(menu);
    }

    public void nextPage() {
        // The pager holds count+2 pages, so the end page is at index count+1. With 3 questions the
        // pages run 0..4, and nextPage stops at 4.
        int count= AnalysisManager.getInstance(getApplicationContext()).mAnalysis.questions.size();
        int currentPos = mPager.getCurrentItem();
        if (currentPos != count+1) {
            ++currentPos;
            mPager.setCurrentItem(currentPos);
        }
    }

    public void prevPage() {
        int currentPos = mPager.getCurrentItem();
        // Page 0 is the start page, so prevPage does nothing there.
        if (currentPos != 0) {
            --currentPos;
            mPager.setCurrentItem(currentPos);
        }
    }

    public void addPage(Question toAdd) {
        // Only the manager's question list changes here; the pager shows the change once update()
        // calls notifyDataSetChanged.
        AnalysisManager.getInstance(getApplicationContext()).addQuestion(toAdd, this);
    }

    public void removePage(Question toRemove) {
        AnalysisManager.getInstance(getApplicationContext()).removeQuestion(toRemove, this);
    }

    public void update() {
        // Makes the adapter call getItemPosition for each live fragment, which decides which
        // fragments are rebuilt.
        mPagerAdapter.notifyDataSetChanged();
    }

    private class AnalysisSlidePagerAdapter extends FragmentStatePagerAdapter {

        AnalysisSlidePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            AnalysisFragment fragment;
            if (position == 0) {
                fragment = AnalysisFragment.newInstance(position, "start", null);
            } else if (position == getCount() - 1) {
                fragment = AnalysisFragment.newInstance(position, "end", null);
            } else {
                Question question = AnalysisManager.getInstance(getApplicationContext()).mAnalysis.questions.get(position - 1 );
                fragment = AnalysisFragment.newInstance(position,question.type, question);
            }
            return fragment;
        }

        @Override
        public int getCount() {
            // The 2 extra pages are the start page and the end page around the questions.
            return AnalysisManager.getInstance(getApplicationContext()).mAnalysis.questions.size() + 2;
        }

        @Override
        public int getItemPosition(Object object) {
            // A follow-up is added or removed after the current page, so only the pages after it
            // can show another question now.
            return ((Fragment) object).getArguments().getInt("position") > mPager.getCurrentItem() ? POSITION_NONE : POSITION_UNCHANGED;
        }
    }

    @Override
    public void onBackPressed() {
        // On the start page, back leaves the activity; on any later page it only steps back one
        // page.
        if (mPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            prevPage();
        }
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow steps back one page instead of leaving; the item is still passed on to
        // super.
        if (item.getItemId() == android.R.id.home) {
            prevPage();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Page 1 shows the bare title. Pages 2..n show a counter; with 5 questions, page 3 shows
        // the title followed by "3/5". The start and end pages show no title and no up arrow. Any
        // other index gets an empty title with the up arrow.
        if (getSupportActionBar() != null) {
            if (position == 1) {
                setActionBarTitle(getString(R.string.intro_nav_title));
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                setActionBarIcon(R.drawable.back_arrow);
            }
            else if(position > 1 && position <= AnalysisManager.getInstance(getApplicationContext()).mAnalysis.questions.size()) {
                setActionBarTitle(getString(R.string.intro_nav_title)+" "+String.valueOf(position) +"/"+AnalysisManager.getInstance(getApplicationContext()).mAnalysis.questions.size());
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                setActionBarIcon(R.drawable.back_arrow);
            }
            else if(position == 0 || position == AnalysisManager.getInstance(getApplicationContext()).mAnalysis.questions.size()+1) {
                setActionBarTitle("");
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            }
            else {
                setActionBarTitle("");
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                setActionBarIcon(R.drawable.back_arrow);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
        }
        // Only the end page, at index count+1, posts the event, and the event carries that index.
        if (position == AnalysisManager.getInstance(getApplicationContext()).mAnalysis.questions.size()+1) {
            EventBus.getDefault().post(new AnalysisStartEvent(position));
        }
        // Reapplied after every page change, after the title and icon changes above.
        setActionBarTransparent();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
