/*
 * Shows the product categories in a scroll-observed list over a parallax header image. A clickable
 * padding header as tall as the image makes the first row start below the image. Every scroll
 * change moves the image at half speed, slides the list background along with the content, and
 * posts a ParallaxScrollEvent on the default EventBus. Tapping a category opens
 * ProductCategoryActivity for that category, and each resume reports a screen view.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.android.gms.analytics.HitBuilders;
import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.ProductCategoryActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.adapters.TextImageAdapter;
import com.cybelor.enterprise.dbn.mibelle.balea.events.ParallaxScrollEvent;
import com.cybelor.enterprise.dbn.mibelle.balea.managers.ProductManager;

import de.greenrobot.event.EventBus;

public class ProductsFragment extends BaseFragment implements ObservableScrollViewCallbacks, AdapterView.OnItemClickListener {

    private final static String SCREEN_NAME = "Produkte";
    /**
     * Header image height in pixels. It is also the height of the padding header, which keeps the
     * two aligned.
     */
    private int mParallaxImageHeight;
    private ObservableListView productListView;
    private ImageView listHeader;
    private View paddingView;
    private View mListBackgroundView;

    public ProductsFragment() {
    }

    public static ProductsFragment newInstance() {
        ProductsFragment fragment = new ProductsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_products, container, false);

        // Parsing runs before getCategories is read for the adapter below.
        ProductManager.getInstance().parseProductsJson(getActivity());

        productListView = (ObservableListView) rootView.findViewById(R.id.list);
        productListView.setScrollViewCallbacks(this);

        productListView.setDivider(ContextCompat.getDrawable(this.getActivity(), R.drawable.gray_divider));
        productListView.setDividerHeight(1);
        productListView.setOnItemClickListener(this);

        mParallaxImageHeight = getResources().getDimensionPixelSize(R.dimen.default_header_height);
        paddingView = new View(getActivity());
        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mParallaxImageHeight);
        paddingView.setLayoutParams(lp);

        // padding view for transparent listview footer alignment
        final View bottomPadding = new View(getActivity());
        AbsListView.LayoutParams lpBottom = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.list_margin_bottom));
        bottomPadding.setLayoutParams(lpBottom);

        // Clickable padding views consume their own taps, so those taps do not reach onItemClick,
        // whose lookup assumes a category row.
        paddingView.setClickable(true);
        bottomPadding.setClickable(true);

        productListView.addHeaderView(paddingView);
        productListView.addFooterView(bottomPadding);

        listHeader = (ImageView) rootView.findViewById(R.id.header);


        // onItemClick calls getCategories() again and indexes it by position, so it depends on the
        // list having the same order as here.
        TextImageAdapter adapter = new TextImageAdapter(getActivity(), ProductManager.getInstance().getCategories());
        productListView.setAdapter(adapter);

        mListBackgroundView = rootView.findViewById(R.id.list_background);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i("track", "track screen name: " + SCREEN_NAME);
        mTracker.setScreenName(SCREEN_NAME);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The padding header holds position 0, so the first category row arrives as position 1 and
        // maps to getCategories().get(0).
        Intent pCategory = new Intent(getActivity(), ProductCategoryActivity.class);
        pCategory.putExtra(ProductCategoryActivity.ARG_IS_FAVED, false);

        // take account of the header view
        pCategory.putExtra(ProductCategoryActivity.ARG_CATEGORY, ProductManager.getInstance().getCategories().get(position - 1));
        startActivity(pCategory);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Update background and header position for new fragment
        onScrollChanged(productListView.getCurrentScrollY(), false, false);
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // This is posted on every scroll change, including the first call from onActivityCreated.
        EventBus.getDefault().post(new ParallaxScrollEvent(scrollY));

        // Half-speed parallax: a scrollY of 200 moves the image up 100 pixels. Integer division
        // truncates, so a scrollY of 201 also gives -100.
        listHeader.setTranslationY(-scrollY / 2);

        // Keeps the background just below the padding header until it reaches the top, then pins
        // it there. With a 300 px header, a scrollY of 100 gives 200 and a scrollY of 400 gives 0.
        mListBackgroundView.setTranslationY(Math.max(0, -scrollY + mParallaxImageHeight));
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {

    }
}
