/*
 * Finds the link under a finger lifted on a TextView and opens its URL with an ACTION_VIEW intent
 * started from the given context, leaving every other touch to LinkMovementMethod. The touch point
 * is mapped to a character offset through the text's layout.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Opens a tapped link of a TextView's text with ACTION_VIEW from the given context.
 */
public class CustomLinkMovementMethod extends LinkMovementMethod {

    private final Context mContext;

    public CustomLinkMovementMethod(Context context) {
        mContext = context;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // Touch coordinates are relative to the view; removing padding and adding scroll gives
            // a point in the layout, so a tap at x 40 with left padding 16 and no scroll gives x
            // 24.
            int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
            int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
            Layout layout = widget.getLayout();
            // The line is found from y, then the character nearest x on that line.
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);

            URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
            if (links.length > 0) {
                // Only the first link at the offset is opened, and the touch counts as handled.
                mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(links[0].getURL())));
                return true;
            }
        }
        // Other actions and lifts off a link get the default handling.
        return super.onTouchEvent(widget, buffer, event);
    }
}
