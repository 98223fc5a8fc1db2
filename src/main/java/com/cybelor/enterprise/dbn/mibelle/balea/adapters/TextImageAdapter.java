/*
 * Shows a list of strings as text_row rows, each with a label and a disclosure icon that showImage
 * either shows or hides.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybelor.enterprise.dbn.mibelle.balea.R;

import java.util.List;

public class TextImageAdapter extends ArrayAdapter<String> {
	private final List<String> itemsArrayList;
	private Boolean showImage;
	public TextImageAdapter(Context context, List<String> itemsArrayList) {

		super(context, R.layout.text_row, itemsArrayList);

		this.itemsArrayList = itemsArrayList;
        // The two-argument constructor shows the icon by default.
        this.showImage = true;
	}
	public TextImageAdapter(Context context, List<String> itemsArrayList, Boolean showImage) {

		super(context, R.layout.text_row, itemsArrayList);

		this.itemsArrayList = itemsArrayList;
        // showImage is a boxed Boolean, so passing null makes getView throw NullPointerException
        // when it is unboxed.
        this.showImage = showImage;
	}
    /**
     * convertView is not reused: each call inflates a fresh row, so the icon's visibility is
     * always set on a new view.
     */
    @Nullable
    @Override
	public View getView(int position, View convertView, @Nullable ViewGroup parent) {

       
		// Inflate the view from XML
		View rowView = LayoutInflater.from(getContext()).inflate(R.layout.text_row, parent, false);
        TextView textLabel = (TextView) rowView.findViewById(R.id.text1);
        final ImageView disclosureIcon = (ImageView) rowView.findViewById(R.id.disclosure_icon);
        if(!showImage) {
            disclosureIcon.setVisibility(View.GONE);
        }else disclosureIcon.setVisibility(View.VISIBLE);
        // The label text comes from the list given to the constructor, which is the same list
        // handed to ArrayAdapter.
        textLabel.setText(itemsArrayList.get(position));
		return rowView;
	}

}
