/*
 * A NumberPicker that takes its range from plain "min" and "max" layout attributes and restyles
 * itself whenever a child is added. Each addView override hands the new child to updateView, which
 * swaps in the picker_divider drawable and, for an EditText child, sets the regular font asset,
 * recolors the wheel paint through setNumberPickerTextColor and then applies size 20 and gray. The
 * divider and the wheel paint are private NumberPicker fields reached by reflection, and lookup
 * failures are logged and swallowed.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.cybelor.enterprise.dbn.mibelle.balea.R;

import java.lang.reflect.Field;

public class CNumberPicker extends NumberPicker {

    public CNumberPicker(Context context,
                         AttributeSet attrs) {
        super(context, attrs);
        // attrs must not be null here, because processAttributeSet calls methods on it directly.
        processAttributeSet(attrs);
    }

    public CNumberPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        processAttributeSet(attrs);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        // The child is attached by the superclass first, so the child scan in
        // setNumberPickerTextColor already includes it.
        updateView(child);
    }
    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        updateView(child);
    }
    @Override
    public void addView(View child, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, params);
        updateView(child);
    }

    /**
     * Order matters: setNumberPickerTextColor gives the last EditText child size 22 in
     * primaryColor, and the two lines after it override that with size 20 and gray. So when the
     * added view is the only EditText, it ends up gray and only the wheel paint keeps
     * primaryColor. The divider drawable is reloaded on every call, whether or not the child is an
     * EditText.
     */
    private void updateView(View view) {
        setDividerColor();
        if(view instanceof EditText){
            Typeface type = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.regular_font));
            ((EditText) view).setTypeface(type);
            setNumberPickerTextColor(ContextCompat.getColor(getContext(), R.color.primaryColor));
            ((EditText)view).setTextSize(20);
            ((EditText)view).setTextColor(ContextCompat.getColor(getContext(), R.color.gray));
        }
    }
    /**
     * With a null namespace the attributes are matched without a prefix; a missing one defaults to
     * 0, so a layout that sets neither gets the range 0 to 0.
     */
    private void processAttributeSet(AttributeSet attrs) {
        setMinValue(attrs.getAttributeIntValue(null, "min", 0));
        setMaxValue(attrs.getAttributeIntValue(null, "max", 0));
    }

    /**
     * Keeps the last EditText among the current children, or null if there is none. It sets the
     * private selector paint to color and, if an EditText was found, gives it the regular font,
     * size 22 and the same color, then invalidates so the wheel redraws.
     */
    public void setNumberPickerTextColor( int color )
    {
        EditText edit = null;
        int count = getChildCount();

        for( int i = 0; i < count; i++ ) {
            View child = getChildAt( i );
            if(child instanceof EditText) {
                edit=  (EditText) child;
            }

        }

        // Only the first field named mSelectorWheelPaint is handled before the loop breaks; if
        // there is no such field, or its value is null, nothing changes and nothing is logged.
        final Field[] fields = NumberPicker.class.getDeclaredFields();
        for ( Field f: fields )
        {
            if ( f.getName().equals( "mSelectorWheelPaint" ))
            {
                f.setAccessible( true );
                try
                {

                    if (f.get(this)!= null){


                        ((Paint)f.get(this)).setColor(color);
                        if(edit!= null) {
                            Typeface type = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.regular_font));
                            edit.setTypeface(type);
                            edit.setTextSize(22);
                            edit.setTextColor( color );
                        }
                        invalidate();
                    }
                }
                catch ( IllegalArgumentException e )
                {
                    Log.v( "np", "Illegal Argument Exception" );
                    e.printStackTrace();
                }
                catch ( Resources.NotFoundException e )
                {
                    Log.v( "np", "Resources NotFound" );
                    e.printStackTrace();
                }
                catch ( IllegalAccessException e )
                {
                    Log.v( "np", "Illegal Access Exception" );
                    e.printStackTrace();
                }
                break;
            }
        }
    }

    /**
     * Despite its name, this sets no color: it assigns a freshly loaded picker_divider drawable to
     * the private mSelectionDivider field, so the divider looks exactly like that resource. If no
     * field matches, the default divider stays.
     */
    private void setDividerColor() {
        Field[] pickerFields = NumberPicker.class.getDeclaredFields();
        for (Field pf : pickerFields) {
            if (pf.getName().equals("mSelectionDivider")) {
                pf.setAccessible(true);
                try {
                    Drawable divider = ContextCompat.getDrawable(getContext(), R.drawable.picker_divider);
                    pf.set(this, divider);

                } catch (IllegalArgumentException e) {
                    Log.v("np", "Illegal Argument Exception");
                    e.printStackTrace();
                } catch (Resources.NotFoundException e) {
                    Log.v("np", "Resources NotFound");
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    Log.v("np", "Illegal Access Exception");
                    e.printStackTrace();
                }
                break;
            }
        }
    }
}
