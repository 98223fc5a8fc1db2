/*
 * Shows an HTML string, passed in through the fragment's arguments, in a text view whose links
 * respond to taps. newInstance stores the string under one argument key, and onCreateView reads it
 * back under the same key when the view is built.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.fragments.activities;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.util.CustomLinkMovementMethod;

/**
 * Shows the HTML text passed in the arguments with clickable links.
 */
public class PlainTextActivityFragment extends Fragment {
    /**
     * Argument key shared by newInstance and onCreateView; the two must use the same key or the
     * text is never found.
     */
    private static final String ARG_DETAIL_TEXT = "detail_text";
    public static PlainTextActivityFragment newInstance(String text) {
        Bundle b = new Bundle();
        b.putString(ARG_DETAIL_TEXT, text);

        PlainTextActivityFragment fragment = new PlainTextActivityFragment();
        fragment.setArguments(b);

        return fragment;
    }

    public PlainTextActivityFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_plain_text, container, false);
        // A fragment made without arguments returns the inflated layout with nothing put into the
        // text view.
        if (this.getArguments() != null) {
            String text = this.getArguments().getString(ARG_DETAIL_TEXT);
            final TextView infoTextView = (TextView) rootView.findViewById(R.id.plain_text_view);
            // Picks the fromHtml overload by the device's API level.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // This code works with API level 24
                infoTextView.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));
            }
            else {
                // Deprecated from API level 24 on, used only for older devices
                infoTextView.setText(Html.fromHtml(text));
            }
            // Without a movement method, link spans in the text are drawn but do not react to
            // taps.
            infoTextView.setMovementMethod(new CustomLinkMovementMethod(getContext()));
        }
        return rootView;
    }
}
