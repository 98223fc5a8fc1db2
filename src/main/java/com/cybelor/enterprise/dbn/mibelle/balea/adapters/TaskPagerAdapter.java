/*
 * Feeds a ViewPager with TasksFragment.PAGES TaskItemFragment pages and also listens to the
 * pager's scroll events. Pages below TaskManager.MAX_TASKS each show one task from TaskManager's
 * sorted list; later pages carry no task and start at a medium scale. Each fragment the pager
 * creates is stored by position in mPageReferenceMap until destroyItem drops it. getRootView uses
 * that map to reach a page's TaskLinearLayout and returns null when the fragment or its view is
 * absent. Scroll callbacks rescale the current and next pages, and selection moves the glow to the
 * chosen page and reports it to TasksFragment. The like button is shown only on task pages and
 * only while the pager is idle.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.fragments.TaskItemFragment;
import com.cybelor.enterprise.dbn.mibelle.balea.fragments.TasksFragment;
import com.cybelor.enterprise.dbn.mibelle.balea.managers.TaskManager;
import com.cybelor.enterprise.dbn.mibelle.balea.models.Task;
import com.cybelor.enterprise.dbn.mibelle.balea.views.TaskLinearLayout;

public class TaskPagerAdapter extends FragmentStatePagerAdapter implements ViewPager.OnPageChangeListener{

    private Context ctx;
    private SparseArray<Fragment> mPageReferenceMap;
    private TasksFragment mainFragment;
    /**
     * Last selected page, set by onPageSelected and read again when scrolling stops.
     */
    private int position;

    public interface OnTaskChanged{
        void onTaskPageChanged(int position);
    }

	public TaskPagerAdapter(TasksFragment fragment, FragmentManager fm) {
        super(fm);
        this.mainFragment = fragment;
		this.ctx = fragment.getActivity();
        this.mPageReferenceMap = new SparseArray<>();
        // Calls TaskManager.getInstance with the activity context before any page is built; the
        // returned value is not kept.
        TaskManager.getInstance(ctx);
	}

	@Override
	public Fragment getItem(int position)
	{
		Fragment f;
        float startScale;
		// For task pages, the sorted task list must hold more entries than position, or get throws
		// IndexOutOfBoundsException.
		if(position < TaskManager.MAX_TASKS) {
            startScale = TasksFragment.SMALL_SCALE;
            Task task = TaskManager.getInstance(ctx).getSortedTasks().get(position);
            f = TaskItemFragment.newInstance(ctx, position, startScale, task);
            // Storing the fragment lets the scroll and selection callbacks reach its view later by
            // position.
            mPageReferenceMap.put(position, f);
		}
		else {
            startScale = TasksFragment.MEDIUM_SCALE;
			f = TaskItemFragment.newInstance(ctx, position, startScale, null);
            mPageReferenceMap.put(position, f);
		}
		return f;
	}

    public Fragment getFragment(int key) {
        return mPageReferenceMap.get(key);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        // Removing the entry makes getRootView return null for destroyed pages instead of a stale
        // fragment.
        mPageReferenceMap.remove(position);
    }
	@Override
	public int getCount() {
		return TasksFragment.PAGES;
	}

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Across a swipe, cur shrinks from 1.0 to 0.4 as positionOffset goes from 0 to 1, so at
        // offset 0.5 it is 0.7.
        if(positionOffset >= 0 && positionOffset <= 1) {

            final float END_SCALE = 1.0f;
            final float START_SCALE = 0.4f;
            TaskLinearLayout cur = getRootView(position);
            TaskLinearLayout next = getRootView(position + 1);
            // On task pages, next grows from 0.4 to 1.0, so at offset 0.5 both pages are 0.7. From
            // position MAX_TASKS onward, next only grows from 0.6 to 0.8.
            if(position > TaskManager.MAX_TASKS-1) {
                if (cur != null)
                    cur.setScaleBoth(END_SCALE - (END_SCALE - START_SCALE) * positionOffset);
                if (next != null)
                    next.setScaleBoth(0.6f + (0.8f - 0.6f) * positionOffset);
            }else {
                if (cur != null)
                    cur.setScaleBoth(END_SCALE - (END_SCALE - START_SCALE) * positionOffset);
                if (next != null)
                    next.setScaleBoth(START_SCALE + (END_SCALE - START_SCALE) * positionOffset);
            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        this.position = position;
        mainFragment.onTaskPageChanged(position);
        // Page 0 has no previous page, so that glow is cleared only from position 1 upward; the
        // next page's glow is cleared only for positions below MAX_TASKS.
        if(position > 0){
            TaskLinearLayout previousPage = getRootView(position - 1);
            if(previousPage != null)
                previousPage.stopGlowing();
        }
        if(position < TaskManager.MAX_TASKS) {
            TaskLinearLayout nextPage = getRootView(position + 1);
            if (nextPage != null)
                nextPage.stopGlowing();
        }
        TaskLinearLayout currentPage = getRootView(position);
        if(currentPage != null)
            currentPage.startGlowing();

        // Task pages, those below MAX_TASKS, show the like button; pages from MAX_TASKS onward
        // hide it.
        mainFragment.setLikeButtonVisibility(position, (position < TaskManager.MAX_TASKS) ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Any state other than idle means a drag or settle is under way, so the like button
        // stays hidden until scrolling stops.
        if (state != ViewPager.SCROLL_STATE_IDLE) {
            mainFragment.setLikeButtonVisibility(position, View.GONE);
        } else {
            mainFragment.setLikeButtonVisibility(position, (position < TaskManager.MAX_TASKS) ? View.VISIBLE : View.GONE);
        }
    }

    private TaskLinearLayout getRootView(int position){
        Fragment f = getFragment(position);
        if(f != null) {
            View v = f.getView();
            if(v!= null)
                return  (TaskLinearLayout) v.findViewById(R.id.root);
        }
        return null;
    }
}
