/*
 * Shows one product, received as a Parcelable extra, in a ProductDetailFragment and lets the user
 * like it from the action bar. The product and the ProductManager singleton are kept in fields
 * because the menu callbacks need them after onCreate: onPrepareOptionsMenu asks the manager
 * whether the product is liked to pick the heart icon, and selecting the like item records the
 * like and invalidates the menu so that icon is recomputed.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.activities;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.view.Menu;
import android.view.MenuItem;

import com.cybelor.enterprise.dbn.mibelle.balea.AnalyticsApplication;
import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.fragments.details.ProductDetailFragment;
import com.cybelor.enterprise.dbn.mibelle.balea.managers.ProductManager;
import com.cybelor.enterprise.dbn.mibelle.balea.models.Product;

public class ProductDetailActivity extends BaseActivity {

    public static final String ARG_PRODUCT = "product";

    /**
     * Product read from ARG_PRODUCT; onCreate calls getName on it at once, so the extra must be
     * present.
     */
    private Product mProduct;
    private ProductManager mProductManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mProduct = getIntent().getParcelableExtra(ARG_PRODUCT);
        mProductManager = ProductManager.getInstance();

        setActionBarTitle(mProduct.getName());

        Fragment f = ProductDetailFragment.newInstance(mProduct);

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
        return R.layout.activity_product_detail;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.product_detail, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Assumes the like action is the first item inflated from R.menu.product_detail.
        final MenuItem likeItem = menu.getItem(0);

        Drawable drawable = ContextCompat.getDrawable(getApplicationContext(), mProductManager.isProductLiked(mProduct.getID()) ? R.drawable.heart_full : R.drawable.heart);

        // The drawable is wrapped before tinting so the tint applies across API levels; if no
        // drawable loads, the icon stays as it was.
        if (drawable != null) {
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable, ContextCompat.getColor(getApplicationContext(), R.color.primaryColor));
            likeItem.setIcon(drawable);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        if (item.getItemId() == android.R.id.home) {
            supportFinishAfterTransition();
            result = true;
        } else {
            if (item.getItemId() == R.id.action_like) {
                // Recording the like and then invalidating the menu makes Android call
                // onPrepareOptionsMenu again, which swaps in the heart for the new state; the item
                // still goes on to super afterwards.
                mProduct.like(mProductManager, (AnalyticsApplication) getApplication(), true);
                supportInvalidateOptionsMenu();
            }

            result = super.onOptionsItemSelected(item);
        }

        return result;
    }
}
