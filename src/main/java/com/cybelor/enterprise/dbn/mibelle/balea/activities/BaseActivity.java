package com.cybelor.enterprise.dbn.mibelle.balea.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Keep;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.Toolbar;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.events.ParallaxScrollEvent;
import com.cybelor.enterprise.dbn.mibelle.balea.events.PermissionGrantedLocationEvent;
import com.cybelor.enterprise.dbn.mibelle.balea.models.Product;
import com.cybelor.enterprise.dbn.mibelle.balea.util.ToolbarColorizeHelper;

import de.greenrobot.event.EventBus;

/**
 * Base of the app's screens: sets the layout, makes the toolbar the action bar with its own title
 * view, switches the bar between transparent and opaque, and listens on the event bus while
 * started.
 */
public abstract class BaseActivity extends BuildTypeActivity {

    /** Name of the product image that moves into the product detail. */
    private static final String TRANSITION_PRODUCT_IMAGE = "product_image";

    public Toolbar toolbar;

    /** True while the toolbar is opaque. */
    protected boolean barState;

    private TextView toolbarTitle;

    /**
     * Layout for onCreate. It must contain views with the ids toolbar and toolbar_title, because
     * onCreate looks both up right after setting it.
     */
    protected abstract int getLayoutResource();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResource());

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        // The typeface comes from the asset whose file name is held in the regular_font string
        // resource.
        toolbarTitle.setTypeface(Typeface.createFromAsset(getAssets(), getString(R.string.regular_font)));
        setSupportActionBar(toolbar);
        // the title is shown in toolbarTitle
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }

        checkForUpdates();
    }

    @Override
    protected void onStart() {
        // registered before the fragments start, so the events they post on starting arrive
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        checkForCrashes();
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterManagers();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // This pairs with the register call in onStart, so events arrive only while the screen is
        // started.
        EventBus.getDefault().unregister(this);
    }

    public void setActionBarTitle(String title) {
        toolbarTitle.setText(title);
    }

    public void setActionBarTransparent() {
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.transparent));
        // transparent bars lie over dark or coloured content, opaque ones are white
        ToolbarColorizeHelper.colorizeToolbar(toolbar, ContextCompat.getColor(this, R.color.navBarLightFontColor), this);
        barState = false;
    }

    public void setActionBarOpaque() {
        toolbar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
        ToolbarColorizeHelper.colorizeToolbar(toolbar, ContextCompat.getColor(this, R.color.darkButtonTextColor), this);
        barState = true;
    }

    protected void setActionBarIcon(@DrawableRes int iconRes) {
        toolbar.setNavigationIcon(iconRes);
    }

    /**
     * Opens the product's detail screen, moving the given image into it.
     */
    public void animateToProductDetail(Product product, ImageView imageView) {
        Intent intent = new Intent(this, ProductDetailActivity.class);
        intent.putExtra(ProductDetailActivity.ARG_PRODUCT, product);

        // The detail screen has to give its image the same transition name to take over this view.
        ViewCompat.setTransitionName(imageView, TRANSITION_PRODUCT_IMAGE);
        ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(this, imageView,
                TRANSITION_PRODUCT_IMAGE);
        ActivityCompat.startActivity(this, intent, options.toBundle());
    }

    /**
     * The toolbar turns opaque once the content has scrolled past default_scroll_offset and
     * transparent again above it.
     */
    @Keep
    public void onEvent(ParallaxScrollEvent event) {
        // The offset is compared in pixels. The barState checks recolour the bar only when the
        // content crosses the line, not on every scroll event.
        if (event.offset > getResources().getDimensionPixelOffset(R.dimen.default_scroll_offset)) {
            if (!barState) {
                setActionBarOpaque();
            }
        } else if (barState) {
            setActionBarTransparent();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // permissions and grantResults are parallel arrays. An empty result, as when the request
        // is cancelled, posts nothing.
        for (int i = 0; i < permissions.length; i++) {
            if (Manifest.permission.ACCESS_FINE_LOCATION.equals(permissions[i])
                    && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                // Posted on the calling thread. Receivers that touch views use onEventMainThread.
                EventBus.getDefault().post(new PermissionGrantedLocationEvent());
            }
        }
    }
}
