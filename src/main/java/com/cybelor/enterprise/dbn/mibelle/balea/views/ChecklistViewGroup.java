/*
 * A plain LinearLayout subclass that adds no behavior and only forwards the three standard view
 * constructors to the superclass.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ChecklistViewGroup extends LinearLayout {
	public ChecklistViewGroup(Context context) {
		super(context);
	}

	public ChecklistViewGroup(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ChecklistViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
