/*
 * A second NumberPicker variant with the same range attributes and reflection-based styling as
 * CNumberPicker, but with larger text and a different final text color. Every addView override
 * passes the child to updateView, which replaces the selection divider and, for an EditText,
 * applies the regular font, recolors the wheel paint via setNumberPickerTextColor and finally sets
 * size 24 and firstLaunchColor. Failures to reach the private fields are logged under the tag "np"
 * and otherwise ignored.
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

public class CNumberPicker2 extends NumberPicker {

    public CNumberPicker2(Context context,
                         AttributeSet attrs) {
        super(context, attrs);
        // processAttributeSet dereferences attrs, so this constructor needs a non-null attribute
        // set.
        processAttributeSet(attrs);
    }

    public CNumberPicker2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        processAttributeSet(attrs);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
        updateView(child);
    }
    @Override
    public void addView(View child, int index, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // The restyle runs after the superclass has attached the child, so getChildCount already
        // counts it.
        updateView(child);
    }
    @Override
    public void addView(View child, android.view.ViewGroup.LayoutParams params) {
        super.addView(child, params);
        updateView(child);
    }

    /**
     * The later lines win: setNumberPickerTextColor first sets the last EditText to size 28 in
     * primaryColor, then size 24 and firstLaunchColor are applied. When the added view is the only
     * EditText, the field shows firstLaunchColor at 24 while the wheel paint stays primaryColor.
     */
    private void updateView(View view) {
        setDividerColor();
        if(view instanceof EditText){
            Typeface type = Typeface.createFromAsset(getContext().getAssets(), getContext().getString(R.string.regular_font));
            ((EditText) view).setTypeface(type);
            setNumberPickerTextColor(ContextCompat.getColor(getContext(), R.color.primaryColor));
            ((EditText)view).setTextSize(24);
            ((EditText)view).setTextColor(ContextCompat.getColor(getContext(), R.color.firstLaunchColor));
        }
    }
    /**
     * Unprefixed "min" and "max" attributes are read; a missing one falls back to 0, so the range
     * 0 to 0 results when both are absent.
     */
    private void processAttributeSet(AttributeSet attrs) {
        setMinValue(attrs.getAttributeIntValue(null, "min", 0));
        setMaxValue(attrs.getAttributeIntValue(null, "max", 0));
    }

    /**
     * Finds the last EditText child, or null if there is none, then sets the private selector
     * wheel paint's color. Only when that paint is non-null does it style the found EditText with
     * the regular font, size 28 and the same color, then invalidate so the change is drawn.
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

        // The loop stops after the first field named mSelectorWheelPaint; a missing field or a
        // null paint leaves everything unchanged, with no log.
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
                            edit.setTextSize(28);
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
     * No color is set here: the private mSelectionDivider field receives a newly loaded
     * picker_divider drawable on each call, and a missing field leaves the stock divider.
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
