/*
 * Hosts a ScheduleActivityFragment over a background image decoded from a byte array passed in the
 * intent, titled with the favs_reminder_title string and with a back arrow in an opaque action
 * bar.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.activities;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;
import android.widget.ImageView;

import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.fragments.activities.ScheduleActivityFragment;

public class ScheduleActivity extends BaseActivity {

    public static final String ARG_BG = "bg";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The ARG_BG extra is decoded whole, from offset 0 to its length; decodeByteArray returns
        // null for bytes it cannot decode, and the view is then given no image.
        final Bitmap bitmap = BitmapFactory.decodeByteArray(getIntent().getByteArrayExtra(ARG_BG), 0, getIntent().getByteArrayExtra(ARG_BG).length);
        final ImageView background = (ImageView) findViewById(R.id.background);

        // The null check lets a layout without R.id.background still open, just without the image.
        if (background != null) {
            background.setImageBitmap(bitmap);
        }

        setActionBarTitle(getString(R.string.favs_reminder_title));

        final Fragment f = ScheduleActivityFragment.newInstance();

        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, f)
                .commit();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        setActionBarIcon(R.drawable.back_arrow);
        setActionBarOpaque();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_schedule;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // Up finishes with any return transition; other items go to super.
        if (item.getItemId() == android.R.id.home) {
            supportFinishAfterTransition();
            result = true;
       } else  {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
