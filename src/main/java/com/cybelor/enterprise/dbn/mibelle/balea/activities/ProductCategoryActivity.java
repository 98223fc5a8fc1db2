/*
 * Lists the products of one category, or the user's favourites, in a ProductCategoryFragment
 * chosen by intent extras, with a back arrow in an opaque action bar. The favourites flag decides
 * both the title and the category handed to the fragment.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.MenuItem;

import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.fragments.ProductCategoryFragment;

public class ProductCategoryActivity extends BaseActivity {

    public static final String ARG_CATEGORY = "category";
    public static final String ARG_IS_FAVED = "isFaved";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Intent intent = getIntent();
        String category = null;
        final Boolean isFaved = intent.getExtras().getBoolean(ARG_IS_FAVED);

        // When the favourites flag is set, the category extra is not read, the title comes from a
        // string resource and the fragment receives a null category.
        if (!isFaved) {
            category = intent.getExtras().getString(ARG_CATEGORY);
            setActionBarTitle(category);
        } else {
            setActionBarTitle(getString(R.string.favs_start_products));
        }

        final Fragment f = ProductCategoryFragment.newInstance(category);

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
        return R.layout.activity_product_category;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the activity but still falls through to super, whose return value is passed
        // back.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }
}
