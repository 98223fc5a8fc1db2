package com.cybelor.enterprise.dbn.mibelle.balea.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Full-size layer over a tutorial page that draws its arrows. It takes no touches, so taps and
 * swipes reach the views below.
 */
public class TutorialView extends View {

    /** Angle between the shaft and each stroke of the arrow head. */
    private static final double HEAD_ANGLE = Math.toRadians(30);

    private final List<Arrow> arrows = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float headLength;

    public TutorialView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        headLength = 12 * density;
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(2 * density);
        // MATCH_PARENT makes the layer cover its whole parent, so arrow coordinates can span the
        // page.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void addArrow(Arrow arrow) {
        arrows.add(arrow);
        // Redraws at once, so an arrow added after the first draw shows without waiting for
        // another change.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (Arrow arrow : arrows) {
            Point tail = arrow.getTail();
            Point head = arrow.getHead();
            canvas.drawLine(tail.x, tail.y, head.x, head.y, paint);
            // both head strokes point back along the shaft, each turned by HEAD_ANGLE
            double back = Math.atan2(tail.y - head.y, tail.x - head.x);
            // atan2 of tail minus head gives the direction from head back to tail. Each arrow thus
            // draws three lines, the shaft and these two strokes; the menu test counts on that.
            for (double angle : new double[]{back - HEAD_ANGLE, back + HEAD_ANGLE}) {
                canvas.drawLine(head.x, head.y, head.x + (float) (headLength * Math.cos(angle)),
                        head.y + (float) (headLength * Math.sin(angle)), paint);
            }
        }
    }
}
