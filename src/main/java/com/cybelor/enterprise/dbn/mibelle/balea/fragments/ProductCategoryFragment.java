/*
 * Lists products either for one category or for the liked products, choosing the mode from the
 * category argument: a null or empty category gives the liked list. Category mode uses a
 * sticky-header list fed by ProductListAdapter. Liked mode uses a plain ListView, fed by
 * FavedListAdapter, with an empty view. The fragment is registered on the default EventBus from
 * attach to detach and refreshes the category adapter when a ProductLikedEvent arrives.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Keep;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.adapters.FavedListAdapter;
import com.cybelor.enterprise.dbn.mibelle.balea.adapters.ProductListAdapter;
import com.cybelor.enterprise.dbn.mibelle.balea.events.ProductLikedEvent;
import com.cybelor.enterprise.dbn.mibelle.balea.managers.ProductManager;
import com.cybelor.enterprise.dbn.mibelle.balea.models.Product;

import de.greenrobot.event.EventBus;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ProductCategoryFragment extends BaseFragment {

    private static final String ARG_CATEGORY = "category";

    /**
     * Only one of productList and likedList is assigned for each view, depending on the mode, and
     * the other stays null.
     */
    public StickyListHeadersListView productList;
    public ListView likedList;

    private String mCategory;
    private ProductListAdapter adapter;
    private FavedListAdapter favAdapter;
    private List<Product> subProducts;


    /**
     * Passing null or an empty string creates the liked-products variant.
     */
    public static ProductCategoryFragment newInstance(@Nullable String category) {
        ProductCategoryFragment fragment = new ProductCategoryFragment();
        Bundle args = new Bundle();
        args.putString(ARG_CATEGORY, category);
        fragment.setArguments(args);
        return fragment;
    }

    public ProductCategoryFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getArguments() != null) {
            mCategory = getArguments().getString(ARG_CATEGORY);
        }

        // TextUtils.isEmpty is true for both null and "", so a missing argument bundle also leads
        // to liked mode.
        boolean isFaved = TextUtils.isEmpty(mCategory);

        View rootView;

        // padding view for transparent listview header alignment
        View topPadding = new View(getActivity());
        // The list_margin_top height matches the sticky header offset set below, so the first row
        // and any pinned header both start beneath the transparent top area.
        AbsListView.LayoutParams lpTop = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.list_margin_top));
        topPadding.setLayoutParams(lpTop);

        if (!isFaved) {
            rootView = inflater.inflate(R.layout.fragment_product_category, container, false);
            subProducts = ProductManager.getInstance().getProductsForCategory(mCategory);
            adapter = new ProductListAdapter(getActivity(), subProducts, false);

            productList = (StickyListHeadersListView) rootView.findViewById(R.id.product_list);
            productList.setAdapter(adapter);

            productList.addHeaderView(topPadding);
            productList.setStickyHeaderTopOffset(getResources().getDimensionPixelOffset(R.dimen.list_margin_top));

        } else {
            rootView = inflater.inflate(R.layout.fragment_product_liked, container, false);

            subProducts = ProductManager.getInstance().getLikedProducts();
            favAdapter = new FavedListAdapter(getActivity(), subProducts, true);

            likedList = (ListView) rootView.findViewById(R.id.product_list);
            likedList.setAdapter(favAdapter);
            // The empty view is shown in place of the list while the liked adapter holds no
            // products.
            likedList.setEmptyView(rootView.findViewById(R.id.empty));

            likedList.addHeaderView(topPadding);
        }

        return rootView;
    }

    @Keep
    public void onEventMainThread(ProductLikedEvent event) {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // This register call is paired with unregister in onDetach, so events reach the fragment
        // only while it is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);

    }
}
