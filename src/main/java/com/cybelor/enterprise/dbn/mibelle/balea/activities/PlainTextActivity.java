/*
 * Shows a block of HTML text from the intent in a PlainTextActivityFragment, under a title also
 * taken from the intent. onCreate builds the text, installs the fragment and sets a back arrow in
 * an opaque action bar, and Up closes the screen with any shared-element return transition.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.fragments.activities.PlainTextActivityFragment;

public class PlainTextActivity extends BaseActivity {

    public static final String ARG_TEXT = "text";
    public static final String ARG_INTRO_TEXT = "intro_text";
    public static final String ARG_TITLE = "title";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String info = getIntent().getStringExtra(ARG_INTRO_TEXT);
        String htmlText = getIntent().getStringExtra(ARG_TEXT);

        // An optional intro is placed before the body with two HTML line breaks, so intro "Hi" and
        // text "Body" become "Hi<br /><br />Body"; without an intro the body is used as is.
        if (info != null) {
            htmlText = info + "<br /><br />" + htmlText;
        }
        setActionBarTitle(getIntent().getStringExtra(ARG_TITLE));
        Fragment f = PlainTextActivityFragment.newInstance(htmlText);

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
        return R.layout.activity_plain_text;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        // Up is consumed here; every other item falls through to BaseActivity's handling.
        if (item.getItemId() == android.R.id.home) {
            supportFinishAfterTransition();
            result = true;
        } else  {
            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
