/*
 * Shows one product handed over through the fragment arguments. newInstance stores the product as
 * a parcelable, and onCreateView reads it back to fill the image, name, subline, a one-row info
 * list and an optional buy button. Tapping the info row opens PlainTextActivity with the intro and
 * further text, but only when the product has more info. The buy button opens the product link
 * through an ACTION_VIEW intent. onResume sends analytics events through AnalyticsApplication,
 * using mTracker from BaseFragment.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.fragments.details;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cybelor.enterprise.dbn.mibelle.balea.AnalyticsApplication;
import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.PlainTextActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.adapters.TextImageAdapter;
import com.cybelor.enterprise.dbn.mibelle.balea.fragments.BaseFragment;
import com.cybelor.enterprise.dbn.mibelle.balea.models.Product;

import java.util.ArrayList;

/**
 * Fragment displaying details for {@link Product}.
 */
public class ProductDetailFragment extends BaseFragment implements AdapterView.OnItemClickListener {

    /**
     * Bundle key that newInstance writes and onCreateView reads, so both sides must use this same
     * constant.
     */
    private static final String ARG_PRODUCT = "product";

    /**
     * Assigned in onCreateView from the arguments, then read by onResume, onItemClick and
     * trackProductEvent, so all of them depend on onCreateView having run first.
     */
    private Product mProduct;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param  product  The product to show
     * @return A new instance of fragment ProductDetailFragment.
     */
    public static ProductDetailFragment newInstance(Product product) {
        ProductDetailFragment fragment = new ProductDetailFragment();
        Bundle args = new Bundle();
        // Keeping the product in the arguments bundle rather than a field lets it come back when
        // the framework re-creates the fragment.
        args.putParcelable(ARG_PRODUCT, product);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        if (getArguments() != null) {

            mProduct = getArguments().getParcelable(ARG_PRODUCT);
        }

        View rootView = inflater.inflate(R.layout.fragment_product_detail, container, false);

        ImageView detailImage = (ImageView)rootView.findViewById(R.id.product_detail_image);
        detailImage.setImageDrawable(mProduct.getImage(getActivity()));

        TextView headline = (TextView)rootView.findViewById(R.id.product_detail_name);
        headline.setText(mProduct.getName());

        TextView subline = (TextView)rootView.findViewById(R.id.product_detail_price);
        subline.setText(mProduct.getSubline());

        // The list holds exactly one element, the intro text, so the ListView shows a single row
        // and onItemClick can ignore the position.
        ArrayList<String> elements = new ArrayList<>();
        elements.add(mProduct.getIntroText());

        final TextImageAdapter adapter;
        // The extra false argument is passed only when there is no further text; onItemClick
        // repeats the same hasMoreInfo check, so tapping the row does nothing in that case.
        if (mProduct.hasMoreInfo()) {
            adapter = new TextImageAdapter(getActivity(), elements);
        } else {
            adapter = new TextImageAdapter(getActivity(), elements, false);
        }

        ListView productInfo = (ListView)rootView.findViewById(R.id.product_detail_info);
        productInfo.setAdapter(adapter);
        productInfo.setOnItemClickListener(this);

        View buy = rootView.findViewById(R.id.product_buy);
        final String link = mProduct.getLink();

        // TextUtils.isEmpty is true for both a null and an empty link, and in either case the
        // whole buy container is hidden.
        if(TextUtils.isEmpty(link)) {
            buy.setVisibility(View.GONE);
        } else {

            Button button = (Button)rootView.findViewById(R.id.product_buy_link);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link));
                    getActivity().startActivity(intent);
                }
            });

            buy.setVisibility(View.VISIBLE);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Example label: a product named Cream with ID 42 is reported as "Cream (42)".
        trackProductEvent("showProduct");

        // The second event is sent only when the category, its name and the subcategory are all
        // non-null; its label looks like "Face / Creams".
        if (mProduct.getCategory() != null && mProduct.getCategory().getName() != null &&
                mProduct.getSubcategory() != null) {

            String label = mProduct.getCategory().getName() + " / " + mProduct.getSubcategory();
            AnalyticsApplication.trackEvent(mTracker, AnalyticsApplication.CATEGORY_PRODUCTS, "showProductCategory", label);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        if (mProduct.hasMoreInfo()) {

            Intent pProductText = new Intent(getActivity(), PlainTextActivity.class);
            pProductText.putExtra(PlainTextActivity.ARG_TEXT, mProduct.getMoreText());
            pProductText.putExtra(PlainTextActivity.ARG_INTRO_TEXT, mProduct.getIntroText());
            pProductText.putExtra(PlainTextActivity.ARG_TITLE, getString(R.string
                    .products_detail_info_title));

            startActivity(pProductText);
        }
    }


    /**
     * Builds the label as "name (id)", or leaves it as an empty string when there is no product or
     * no name; the event is sent in every case.
     */
    private void trackProductEvent(String action) {

        String label = "";
        if (mProduct != null && mProduct.getName() != null) {

            label = mProduct.getName() + " (" + mProduct.getID() + ")";
        }

        AnalyticsApplication.trackEvent(mTracker, AnalyticsApplication.CATEGORY_PRODUCTS, action, label);
    }
}
