/*
 * Shows one Task, passed as a Parcelable with its list position, in a TaskItemDetailFragment, and
 * switches the action bar as the content scrolls. The bar starts transparent and untitled;
 * ParallaxScrollEvent offsets past a dimension threshold make it opaque with the task title and a
 * tinted close icon, and scrolling back restores the transparent look. The custom toolbar_back
 * image and the Up item both close the screen with any shared-element return transition.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.activities;

import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.events.ParallaxScrollEvent;
import com.cybelor.enterprise.dbn.mibelle.balea.fragments.details.TaskItemDetailFragment;
import com.cybelor.enterprise.dbn.mibelle.balea.models.Task;

public class TaskItemDetail extends BaseActivity {

    public static final String ARG_TASK = "task";
    public static final String ARG_POSITION = "position";

    private Task mTask;
    /**
     * Custom back button from the layout, kept so onEvent can swap its icon; every use is
     * null-checked.
     */
    private ImageView mToolbarBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mTask = getIntent().getParcelableExtra(ARG_TASK);
        // A missing position extra defaults to 0.
        final int position = getIntent().getIntExtra(ARG_POSITION, 0);
        final Fragment f = TaskItemDetailFragment.newInstance(mTask, position);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, f)
                .commit();

        mToolbarBack = (ImageView) findViewById(R.id.toolbar_back);

        if (mToolbarBack != null) {
            mToolbarBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    supportFinishAfterTransition();
                }
            });
        }

        setActionBarTitle("");
        setActionBarTransparent();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_task_item_detail;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_task_item_detail, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        } else if (id == android.R.id.home) {
            supportFinishAfterTransition();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    @Keep
    public void onEvent(ParallaxScrollEvent event) {
        // The comparison is strict: if the dimension resolved to 100 px, offset 150 takes the
        // opaque branch and offset 100 the transparent one. The inherited barState flag is only
        // read here; each branch acts only when it is on the other side, false for opaque and true
        // for transparent.
        if (event.offset > getResources().getDimensionPixelOffset(R.dimen.default_scroll_offset)) {
            if (!barState) {
                setActionBarOpaque();
                setActionBarTitle(mTask.getTitle());

                if (mToolbarBack != null) {
                    mToolbarBack.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.close));
                    DrawableCompat.setTint(mToolbarBack.getDrawable(), ContextCompat.getColor(this, R.color.primaryColor));
                }
            }
        } else {
            if (barState) {
                setActionBarTransparent();
                setActionBarTitle("");

                if (mToolbarBack != null) {
                    mToolbarBack.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.close_background));
                }
            }
        }
    }
}
