/*
 * Tints a toolbar's visible parts in one colour. It walks the toolbar's direct children, filtering
 * the drawables of image views, setting the colour of text views and filtering the compound
 * drawables of text views inside an action menu; then it sets the title colour and filters the
 * overflow icon. Each drawable is mutated before it is filtered.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.util;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.ActionMenuView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ToolbarColorizeHelper {

    /**
     * Gives the toolbar's title, navigation, action and overflow icons the given colour.
     */
    public static void colorizeToolbar(Toolbar toolbar, int color, Activity activity) {
        // SRC_ATOP keeps each icon's own transparency and paints all its visible pixels in the
        // given colour.
        final PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);

        // Only direct children are visited, plus one level inside an ActionMenuView.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            final View child = toolbar.getChildAt(i);
            if (child instanceof ImageView) {
                colorizeDrawable(((ImageView) child).getDrawable(), colorFilter);
            } else if (child instanceof TextView) {
                ((TextView) child).setTextColor(color);
            } else if (child instanceof ActionMenuView) {
                ActionMenuView menuView = (ActionMenuView) child;
                for (int j = 0; j < menuView.getChildCount(); j++) {
                    View item = menuView.getChildAt(j);
                    if (item instanceof TextView) {
                        // getCompoundDrawables returns four entries, with null for each side
                        // without an icon, and colorizeDrawable skips those.
                        for (Drawable drawable : ((TextView) item).getCompoundDrawables()) {
                            colorizeDrawable(drawable, colorFilter);
                        }
                    }
                }
            }
        }
        // Also covers a title drawn by the toolbar itself rather than by a child TextView.
        toolbar.setTitleTextColor(color);
        // The overflow icon may be null, for example when no menu has been created, which
        // colorizeDrawable skips.
        colorizeDrawable(toolbar.getOverflowIcon(), colorFilter);
    }

    private static void colorizeDrawable(Drawable drawable, PorterDuffColorFilter colorFilter) {
        if (drawable != null) {
            // mutate gives this drawable its own state, so the filter does not reach other
            // drawables loaded from the same resource.
            drawable.mutate().setColorFilter(colorFilter);
        }
    }
}
