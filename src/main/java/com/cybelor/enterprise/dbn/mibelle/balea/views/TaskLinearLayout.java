/*
 * A LinearLayout that draws its content shrunk or enlarged around its center by the public scale
 * factor, which starts at 0.6, and that switches a glow image and a like button on or off. Both
 * are looked up by id among its descendants on each start or stop call. startGlowing shows them
 * and attaches an endlessly reversing rotate-and-scale animation to the glow, and stopGlowing
 * hides them and clears that animation.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.rey.material.widget.FloatingActionButton;

public class TaskLinearLayout extends LinearLayout {

	public ImageView glow;

	public TaskLinearLayout(Context context) {
		super(context);
	}

	public TaskLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public float scale = .6f;

	/**
	 * Stores the factor and invalidates so the next onDraw applies it; the factor is the same on
	 * both axes.
	 */
	public void setScaleBoth(float scale) {
		this.scale = scale;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		final int w = getWidth();
		final int h = getHeight();
		// The pivot is the view's center with integer halves. Example: 400 × 200 with scale 0.6
		// draws content 240 × 120, centered on (200, 100).
		canvas.scale(scale, scale, w / 2, h / 2);
		super.onDraw(canvas);
	}

	public void startGlowing(){
		glow = (ImageView) findViewById(R.id.task_glow);
		FloatingActionButton mFab = (FloatingActionButton)findViewById(R.id.like_button);
		if(mFab != null) {
			mFab.setVisibility(VISIBLE);
		}
		if(glow != null) {
			glow.setVisibility( VISIBLE );
			AnimationSet set = new AnimationSet( true );

			// Swings 0 to 15 degrees around the glow's own center over 4000 ms, then back again,
			// forever.
			RotateAnimation rotate = new RotateAnimation( 0, 15, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f );
			rotate.setDuration( 4000 );
			rotate.setRepeatCount( Animation.INFINITE );
			rotate.setRepeatMode( Animation.REVERSE );
			// Grows the glow from 0.8 to 1.21 horizontally and from 0.8 to 1.04 vertically over
			// 3800 ms. Because this differs from the rotation's 4000 ms, the two effects drift in
			// and out of step.
			ScaleAnimation scaleTwo = new ScaleAnimation( .8f, 1.21f, .8f, 1.04f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f );
			scaleTwo.setDuration( 3800 );
			scaleTwo.setRepeatCount( Animation.INFINITE );
			scaleTwo.setRepeatMode( Animation.REVERSE );
			set.addAnimation( rotate );
			set.addAnimation( scaleTwo );
			glow.setAnimation( set );

		}
	}

	public void stopGlowing(){
		glow = (ImageView) findViewById(R.id.task_glow);
		FloatingActionButton mFab = (FloatingActionButton)findViewById(R.id.like_button);
		if(mFab != null) {
			mFab.setVisibility(GONE);
		}
		if(glow != null) {
			glow.clearAnimation();
			glow.setVisibility( GONE );
		}
	}
}
