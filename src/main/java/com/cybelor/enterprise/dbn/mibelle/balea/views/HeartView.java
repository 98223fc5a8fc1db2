/*
 * Draws a round badge with a heart on it: an outer circle in line_color, a smaller white circle
 * inside it, and then a heart drawable sized to the canvas clip. The styleable "animated" flag
 * picks, once in the constructor, between a static tinted heart_149 drawable and a one-shot
 * AnimationDrawable built from numbered frames, which startAnim plays. The view registers itself
 * as the animation's callback and accepts it in verifyDrawable, so each frame change triggers a
 * redraw. Its measured size defaults to the heart_size dimension unless the parent fixes or caps
 * it.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

import com.cybelor.enterprise.dbn.mibelle.balea.R;

public class HeartView extends View {
    /**
     * Set once from the styleable attribute, which defaults to false; it is never null, because
     * getBoolean returns a primitive that is then boxed.
     */
    private Boolean mAnimate;

    private Paint drawPaint;
    private Paint drawPaint2;

    private AnimationDrawable heart;
    private Drawable fullHeart;
    private Rect rect;
    private int heartSizeHalf;
    private int heartSizeSmallRadius;

    public HeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.HeartView,
                0, 0);

        try {
            mAnimate = a.getBoolean(R.styleable.HeartView_animated, false);
        } finally {
            a.recycle();
        }

        drawPaint = new Paint();
        drawPaint.setColor(ContextCompat.getColor(context, R.color.line_color ));
        drawPaint.setAntiAlias(true);
        drawPaint.setStyle(Paint.Style.FILL);

        drawPaint2 = new Paint();
        drawPaint2.setColor(Color.WHITE);
        drawPaint2.setAntiAlias(true);
        drawPaint2.setStyle(Paint.Style.FILL);

        // Exactly one of fullHeart and heart is created, and onDraw uses the same flag to pick
        // which one to draw.
        if(!mAnimate) {
            fullHeart = ContextCompat.getDrawable(context, R.drawable.heart_149);
            fullHeart.setColorFilter(ContextCompat.getColor(context, R.color.primaryColor), PorterDuff.Mode.SRC_ATOP);

        }else{
            heart = new AnimationDrawable();

            // Frames are looked up by name as heart_0, heart_2, up to heart_148 (i times 2 for i
            // from 0 to 74), giving 75 frames. At 50 ms each the animation runs 75 × 50 = 3750 ms,
            // and each frame gets the same primaryColor tint as the static heart.
            for (int i = 0; i < 75; i += 1) {
                Drawable drawable =  ContextCompat.getDrawable(getContext(), getResources().getIdentifier("heart_" + (i*2), "drawable", getContext().getPackageName()));
                drawable.setColorFilter(ContextCompat.getColor(getContext(), R.color.primaryColor), PorterDuff.Mode.SRC_ATOP);
                heart.addFrame(drawable, 50);
            }
            // With this view as callback, the AnimationDrawable's frame changes go through
            // verifyDrawable and invalidate the view; setOneShot makes the animation stop on the
            // last frame instead of looping.
            heart.setCallback(this);
            heart.setOneShot(true);

        }
        rect = new Rect();
        heartSizeHalf = getResources().getDimensionPixelSize(R.dimen.heart_size_half);
        heartSizeSmallRadius = getResources().getDimensionPixelSize(R.dimen.heart_size_radius_small);

    }

    public void startAnim() {
        heart.start();
    }

    @Override
    protected boolean verifyDrawable(@NonNull Drawable who) {
        super.verifyDrawable(who);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both circles are centered at heartSizeHalf in pixels from the dimension resources, not
        // from the measured width and height, so they line up only when the view is laid out near
        // heart_size.
        canvas.drawCircle(heartSizeHalf, heartSizeHalf, heartSizeHalf, drawPaint);
        canvas.drawCircle(heartSizeHalf, heartSizeHalf, heartSizeSmallRadius, drawPaint2);
        // The heart is stretched to the current clip rectangle, which is usually the whole view,
        // rather than to the circle's size.
        canvas.getClipBounds(rect);

        if(!mAnimate) {
            fullHeart.setBounds(rect);
            fullHeart.draw(canvas);

        }else{
            heart.setBounds(rect);
            heart.draw(canvas);
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Example: with heart_size of 200 px, an AT_MOST spec of 150 gives 150, an EXACTLY spec of
        // 300 gives 300, and UNSPECIFIED gives 200; width and height are resolved separately.
        int desiredWidth = getResources().getDimensionPixelSize(R.dimen.heart_size);
        int desiredHeight = getResources().getDimensionPixelSize(R.dimen.heart_size);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;

        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(desiredWidth, widthSize);
        } else {
            //Be whatever you want
            width = desiredWidth;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = Math.min(desiredHeight, heightSize);
        } else {
            //Be whatever you want
            height = desiredHeight;
        }

        //MUST CALL THIS
        setMeasuredDimension(width, height);
    }
}
