/*
 * Adds sticky section headers for StickyListHeadersListView to FavedListAdapter, grouping products
 * by subcategory. Row views, clicks and likes all come from the parent's getView; this class only
 * builds the header views and header ids. Rows that share a subcategory get the same header id, so
 * the product list should keep each subcategory together for one header per group.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.adapters;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.models.Product;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class ProductListAdapter extends FavedListAdapter implements StickyListHeadersAdapter{

    public ProductListAdapter(Activity activity, List<Product> mProducts, boolean faved) {
        super(activity, mProducts, faved);
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {

        HeaderViewHolder holder;
        // Header views are recycled like rows, and the HeaderViewHolder in the tag caches the
        // label.
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.list_header, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.list_header_text);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        //set header text as the product's subcategory
        String headerText = "" + products.get(position).getSubcategory();
        holder.text.setText(headerText);
        return convertView;
    }

    @Override
    public long getHeaderId(int i) {
        // Rows with equal subcategory strings get equal ids. Unlike getHeaderView, this call needs
        // a non-null subcategory.
        return products.get(i).getSubcategory().hashCode();
    }

}
