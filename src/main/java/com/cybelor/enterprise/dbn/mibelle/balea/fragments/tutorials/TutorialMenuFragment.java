/*
 * Tutorial step for the menu button. Unlike the other steps it does not override getViewPosition,
 * so the arrow, caption and menu button use fixed dimension values only, and position is never
 * read.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.fragments.tutorials;

import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.cybelor.enterprise.dbn.mibelle.balea.R;

public class TutorialMenuFragment extends BaseTutorialFragment {

    public TutorialMenuFragment() {
        layoutId = R.layout.fragment_tutorial_menu;
    }

    public static TutorialMenuFragment newInstance() {
        TutorialMenuFragment fragment = new TutorialMenuFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupFragment() {
        super.setupFragment();

        // Tail, head and caption coordinates are absolute pixels from dimension resources, not
        // offsets from a measured control.
        Point tail = new Point(getResources().getDimensionPixelOffset(R.dimen.tutorial_menu_tail_x),
                getResources().getDimensionPixelOffset(R.dimen.tutorial_menu_tail_y));
        Point head = new Point(getResources().getDimensionPixelOffset(R.dimen.tutorial_menu_head_x),
                getResources().getDimensionPixelOffset(R.dimen.tutorial_menu_head_y));

        // ARROW
        addArrowView(4, tail, head);

        // TEXTVIEW
        int txt_left = getResources().getDimensionPixelOffset(R.dimen.tutorial_menu_text_left);
        int txt_top = getResources().getDimensionPixelOffset(R.dimen.tutorial_menu_text_top);
        addTextView(R.string.firstLaunch_fifthElement, txt_left, txt_top);

        // MENU BUTTON
        ImageView menuButton = (ImageView) viewLayout.findViewById(R.id.tut_menu_bt);
        // Hidden now and shown after the medium animation delay by startAnimation.
        menuButton.setVisibility(View.GONE);

        startAnimation(menuButton);

    }
}
