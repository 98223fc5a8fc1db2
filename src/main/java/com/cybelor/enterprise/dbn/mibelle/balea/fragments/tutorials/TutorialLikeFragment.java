/*
 * Tutorial step that points at the like button. It reads the button's coordinates from the
 * TasksFragment, then draws arrow 3, a caption and a copy of the button with a tinted heart icon
 * at that spot, and shows the copy after a delay.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.fragments.tutorials;

import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.fragments.TasksFragment;
import com.rey.material.widget.FloatingActionButton;

public class TutorialLikeFragment extends BaseTutorialFragment {

    public TutorialLikeFragment() {
        layoutId = R.layout.fragment_tutorial_like;
    }

    public static TutorialLikeFragment newInstance() {
        TutorialLikeFragment fragment = new TutorialLikeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void getViewPosition() {
        super.getViewPosition();
        TasksFragment tasksFragment = getTasksFragment();
        if(tasksFragment != null) {
            // getLikePosition supplies the x, y pair that all offsets in setupFragment are
            // measured from.
            position = tasksFragment.getLikePosition();
        }
    }

    @Override
    protected void setupFragment() {
        super.setupFragment();

        // Tail and head sit left of and below the like button, x minus and y plus the dimension
        // offsets. For example, position 600, 900 with tail offsets 150 and 80 gives a tail at
        // 450, 980.
        Point tail = new Point(position[0] - getResources().getDimensionPixelOffset(R.dimen.tutorial_like_tail_x),
                position[1] + getResources().getDimensionPixelOffset(R.dimen.tutorial_like_tail_y));
        Point head = new Point(position[0] - getResources().getDimensionPixelOffset(R.dimen.tutorial_like_head_x),
                position[1] + getResources().getDimensionPixelOffset(R.dimen.tutorial_like_head_y));

        // ARROW
        addArrowView(3, tail, head);

        // LIKE BUTTON
        FloatingActionButton likeFAB = (FloatingActionButton) viewLayout.findViewById(R.id.tut_like_button);
        RelativeLayout.LayoutParams likeFABlp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The copy's top-left corner is placed at the reported coordinates of the real button.
        likeFABlp.setMargins(position[0], position[1], 0, 0);
        likeFAB.setLayoutParams(likeFABlp);
        Drawable icon = ContextCompat.getDrawable(getContext(), R.drawable.heart);
        // SRC_ATOP tints the heart's opaque pixels with the primary color and keeps its
        // transparent areas; the tint is skipped when getDrawable returns null.
        if (icon != null) icon.setColorFilter(ContextCompat.getColor(getContext(),
                R.color.primaryColor),
                PorterDuff.Mode.SRC_ATOP);
        likeFAB.setIcon(icon, false);
        // Hidden until startAnimation reveals it.
        likeFAB.setVisibility(View.GONE);

        // TEXTVIEW
        int txt_left = position[0] - getResources().getDimensionPixelOffset(R.dimen.tutorial_like_text_left);
        int txt_top = position[1] + getResources().getDimensionPixelOffset(R.dimen.tutorial_like_text_top);
        addTextView(R.string.firstLaunch_fourthElement, txt_left, txt_top);

        startAnimation(likeFAB);

    }
}
