/*
 * Shows the ic_progress vector. Its nine numbered paths fill in one by one as a looping animator
 * runs from 0 to 1, with colors, period and alpha scaling read from attributes. The animation
 * starts when the view is attached or becomes visible, and stops when it is detached or hidden;
 * restartAnimation and stopAnimation give callers the same control. Each frame, setProgress looks
 * up the paths again and recolors them.
 */
package com.zalvitor.taxidriver.orderapp.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.zalvitor.taxidriver.halo_taxi.orderapp.R;

import com.devs.vectorchildfinder.VectorChildFinder;
import com.devs.vectorchildfinder.VectorDrawableCompat;

public class ImageViewProgress extends AppCompatImageView {
	private int backgroundColor = Color.WHITE;
	private int emptyColor = Color.GRAY;
	/**
	 * Length of one fill cycle in milliseconds.
	 */
	private int animationDuration = 2000;
	/**
	 * When true, filled segments take the current progress as their alpha.
	 */
	private boolean fillScaled;
	private AnimatorSet animator;
	private String backgroundKey;
	private int progressValue;
	private int progressColor;

	public ImageViewProgress(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ImageViewProgress(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyAttributes(attrs, defStyleAttr);
	}

	private void applyAttributes(AttributeSet attrs, int defStyleAttr) {
		setImageResource(R.drawable.ic_progress);
		TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.ImageViewProgress, defStyleAttr, 0);
		// Without attributes, only the fill color is read from resources; the other fields keep
		// their defaults.
		if (attrs == null) {
			progressColor = ContextCompat.getColor(getContext(), R.color.colorProgress);
		} else {
			backgroundColor = a.getColor(R.styleable.ImageViewProgress_ivpBackgroundColor, Color.WHITE);
			emptyColor = a.getColor(R.styleable.ImageViewProgress_ivpEmptyColor, Color.GRAY);
			progressColor = a.getColor(R.styleable.ImageViewProgress_ivpFillColor, ContextCompat.getColor(getContext(), R.color.colorProgress));
			animationDuration = a.getInt(R.styleable.ImageViewProgress_ivpPeriod, 2000);
			fillScaled = a.getBoolean(R.styleable.ImageViewProgress_ivpAutoScale, false);
		}
		setCropToPadding(true);
		setAdjustViewBounds(true);
		a.recycle();
	}

	private void startAnimation() {
		// Cancels the running set first, so only one animator drives setProgress. The old
		// listener's cancelled flag keeps that set from restarting.
		if (animator != null && animator.isRunning()) {
			animator.cancel();
		}
		animator = new AnimatorSet();
		ValueAnimator progressAnimator = ValueAnimator.ofFloat(0, 1);
		progressAnimator.setDuration(animationDuration);
		// Repeats forever, so the set normally ends only after a cancel.
		progressAnimator.setRepeatCount(ValueAnimator.INFINITE);
		progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setProgress(animation.getAnimatedFraction());
			}
		});
		animator.play(progressAnimator);
		animator.addListener(new AnimatorListenerAdapter() {
			boolean cancelled = false;

			@Override
			public void onAnimationCancel(Animator animator) {
				cancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animator) {
				// An end that follows a cancel must not start a new cycle.
				if (!cancelled) {
					startAnimation();
				}
			}
		});
		animator.start();
	}

	private String getBackgroundName() {
		if (backgroundKey == null) {
			// Looked up once and cached as the background path's name.
			backgroundKey = getContext().getString(R.string.key_name_progress_background);
		}
		return backgroundKey;
	}

	public void restartAnimation() {
		startAnimation();
	}

	public void stopAnimation() {
		progressValue = 0;
		// Cancelling fires the listener's cancel hook, so the cancelled set does not restart
		// itself.
		if (animator != null) {
			animator.cancel();
			animator = null;
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		restartAnimation();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		stopAnimation();
	}

	public void setProgress(float progress) {
		VectorChildFinder finder = new VectorChildFinder(getContext(), R.drawable.ic_progress, this);
		finder.findPathByName(getBackgroundName()).setFillColor(backgroundColor);
		for (int i = 1; i < 10; i++) {
			VectorDrawableCompat.VFullPath segment = finder.findPathByName(String.valueOf(i));
			// At progress 0.35, progress * 10 is 3.5: segments 1 to 3 get the fill color, and 4 to
			// 9 get the empty color. With fillScaled, the filled ones get alpha 0.35 and the empty
			// ones stay at 1.
			segment.setFillColor(progress * 10 >= i ? progressColor : emptyColor);
			if (fillScaled) {
				segment.setFillAlpha(progress * 10 >= i ? progress : 1);
			}
		}
		invalidate();
	}

	@Override
	public void setVisibility(int visibility) {
		int oldVisibility = getVisibility();
		super.setVisibility(visibility);
		// Acts only on a real change, so setting the same visibility again does not restart the
		// animation.
		if (visibility != oldVisibility) {
			if (visibility == View.VISIBLE) {
				startAnimation();
			} else {
				stopAnimation();
			}
		}
	}
}
