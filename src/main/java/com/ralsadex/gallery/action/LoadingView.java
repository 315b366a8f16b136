/*
 * Draws a row of dots in which a lead dot slides back and forth while each stationary dot swells
 * and bridges toward it when close. A reversing, endlessly repeating ProgressAnimation writes its
 * interpolated time into progress and invalidates. onDraw turns progress into the lead dot's x and
 * draws each other dot through drawConnection. The animation starts on attach or when the view
 * becomes visible, and stops on detach or when hidden. initDots and onMeasure derive positions and
 * size from the same radius, gap and count.
 */
package com.ralsadex.gallery.action;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.util.ArrayList;

public class LoadingView extends View {
	private Paint paint;
	private final int dotCount = 4;
	private ProgressAnimation animation;
	/**
	 * Fraction of the sweep in 0..1, written by ProgressAnimation and read by onDraw.
	 */
	private float progress;
	/**
	 * With the current constants: (16 * 2 + 30) * 4 = 248, the far end of the lead dot's sweep.
	 */
	private float totalWidth;
	private final int dotGap = 30;
	private ArrayList<Dot> dots;
	private final float shrinkFactor = 0.3f;
	private Dot leadDot;
	/**
	 * Multiplied by the tension passed to drawConnection to cap the bridge handle scale: 2 * 0.6 =
	 * 1.2.
	 */
	private float bendFactor = 2;
	private float baseRadius = 16;

	public LoadingView(Context context) {
		super(context);
		paint = new Paint();
		dots = new ArrayList<>();
		initDots();
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new Paint();
		dots = new ArrayList<>();
		initDots();
	}

	public LoadingView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		paint = new Paint();
		dots = new ArrayList<>();
		initDots();
	}

	/**
	 * Index 0 in dots is always the lead dot; the rest stay fixed after initDots.
	 */
	private class Dot {
		float[] position;
		float radius;
	}

	/**
	 * Owns no geometry; it only feeds timing into the enclosing view's progress field.
	 */
	private class ProgressAnimation extends Animation {

		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {
			super.applyTransformation(interpolatedTime, t);
			// store progress and redraw the view
			progress = interpolatedTime;
			invalidate();
		}
	}

	private float vectorLength(float[] aVec) {
		return (float) Math.sqrt(aVec[0] * aVec[0] + aVec[1] * aVec[1]);
	}

	private float distance(float[] aP1, float[] aP2) {
		float dx = aP1[0] - aP2[0];
		float dy = aP1[1] - aP2[1];
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	/**
	 * Must run after paint and dots are created, which every constructor does first.
	 */
	private void initDots() {
		paint.setColor(Color.WHITE);
		paint.setStyle(Paint.Style.FILL);
		paint.setAntiAlias(true);

		Dot lead = new Dot();
		// The x here (46) is overwritten on every onDraw; only y = 16 * 1.3 = 20.8 survives,
		// leaving room for a dot grown by shrinkFactor.
		lead.position = new float[] { baseRadius + dotGap, baseRadius * (1 + shrinkFactor) };
		// The lead dot is smaller than the others: 16 / 4 * 3 = 12.
		lead.radius = baseRadius / 4 * 3;

		dots.add(lead);
		for (int i = 1; i < dotCount; i++) {
			Dot dot = new Dot();
			// Stationary dots sit at 62, 124 and 186 for i = 1..3.
			dot.position = new float[] { (baseRadius * 2 + dotGap) * i,
					baseRadius * (1 + shrinkFactor) };
			dot.radius = baseRadius;
			dots.add(dot);
		}
		totalWidth = (baseRadius * 2 + dotGap) * dotCount;
	}

	/**
	 * Draws the "from" dot, grown when within metaballRadius of the "to" dot, plus a filled bridge
	 * between them. It returns after the dot alone when a radius is zero, the dots are too far
	 * apart, or one circle encloses the other.
	 */
	private void drawConnection(Canvas canvas, int fromIndex, int toIndex, float tension,
			float bendFactor, float metaballRadius) {
		Dot dotTo = dots.get(toIndex);
		Dot dotFrom = dots.get(fromIndex);

		RectF circleTo = new RectF();
		circleTo.left = dotTo.position[0] - dotTo.radius;
		circleTo.top = dotTo.position[1] - dotTo.radius;
		circleTo.right = circleTo.left + dotTo.radius * 2;
		circleTo.bottom = circleTo.top + dotTo.radius * 2;

		RectF circleFrom = new RectF();
		circleFrom.left = dotFrom.position[0] - dotFrom.radius;
		circleFrom.top = dotFrom.position[1] - dotFrom.radius;
		circleFrom.right = circleFrom.left + dotFrom.radius * 2;
		circleFrom.bottom = circleFrom.top + dotFrom.radius * 2;
		// d = distance between the two circle centers
		float[] toCenter = new float[] { circleTo.centerX(), circleTo.centerY() };
		float[] fromCenter = new float[] { circleFrom.centerX(), circleFrom.centerY() };
		float d = distance(toCenter, fromCenter);

		float rt = circleTo.width() / 2;
		float rf = circleFrom.width() / 2;

		if (d > metaballRadius) {
			canvas.drawCircle(circleFrom.centerX(), circleFrom.centerY(), dotFrom.radius, paint);
		} else { // grow "from" circle
			// Growth is linear in closeness: with metaballRadius 64, d = 0 gives 16 * 1.3 = 20.8
			// and d = 32 gives 16 * 1.15 = 18.4.
			rf = rf * (1 + shrinkFactor * (1 - d / metaballRadius));
			canvas.drawCircle(circleFrom.centerX(), circleFrom.centerY(), rf, paint);
		}
		// Guards the divisions by rt and rf in the acos terms below.
		if (rt == 0 || rf == 0) {
			return;
		}
		if (d > metaballRadius) {
			// circles not intersecting
			return;
		}
		// Past this check d > |rt - rf|, so (rt - rf) / d lies inside acos's domain.
		if (d <= Math.abs(rt - rf)) {
			// one circle is entirely enclosed in the other
			return;
		}

		// ta, tb = angles at each center towards the intersection points of both circles
		float ta = 0;
		float tb = 0;
		// Law of cosines; when the circles only come near without overlapping, ta and tb stay 0
		// and the anchors are set by d2 and tension alone.
		if (d < rt + rf) {
			float temp1 = rt * rt;
			float temp2 = d * d;
			float temp3 = rf * rf;
			ta = (float) Math.acos(((temp1 + temp2 - temp3)) / (2 * rt * d));
			temp1 = rf * rf;
			temp2 = d * d;
			temp3 = rt * rt;
			tb = (float) Math.acos(((temp1 + temp2 - temp3)) / (2 * rf * d));
		}
		// d1 = angle of the vector from the "to"-circle center to the "from"-circle center
		float d1 = 0;
		float[] centerVector = new float[] { circleFrom.centerX() - circleTo.centerX(),
				circleFrom.centerY() - circleTo.centerY() };
		d1 = (float) Math.atan2(centerVector[1], centerVector[0]);

		// d2 = angle of the outer tangent points relative to the center connection
		float d2 = (float) Math.acos((rt - rf) / d);

		// angle for circle "to"
		float circleTo1 = d1 + ta + (d2 - ta) * tension;
		float circleTo2 = d1 - ta - (d2 - ta) * tension;

		// angle for circle "from"
		float circleFrom1 = (float) (d1 + Math.PI - tb - (Math.PI - tb - d2) * tension);
		float circleFrom2 = (float) (d1 - Math.PI + tb + (Math.PI - tb - d2) * tension);

		float[] circleTo1a = polarToCartesian(circleTo1, rt);
		float[] circleTo2a = polarToCartesian(circleTo2, rt);
		float[] circleFrom1a = polarToCartesian(circleFrom1, rf);
		float[] circleFrom2a = polarToCartesian(circleFrom2, rf);
		float[] first = new float[] { circleTo1a[0] + circleTo.centerX(),
				circleTo1a[1] + circleTo.centerY() };
		float[] second = new float[] { circleTo2a[0] + circleTo.centerX(),
				circleTo2a[1] + circleTo.centerY() };
		float[] third = new float[] { circleFrom1a[0] + circleFrom.centerX(),
				circleFrom1a[1] + circleFrom.centerY() };
		float[] fourth = new float[] { circleFrom2a[0] + circleFrom.centerX(),
				circleFrom2a[1] + circleFrom.centerY() };
		// The gap between one pair of anchors, relative to the summed radii, lengthens the handles
		// as the dots separate, up to bendFactor * tension.
		float[] tangentVector = new float[] { first[0] - third[0], first[1] - third[1] };
		float totalRadius = (rt + rf);
		float maxDistance = bendFactor * tension;
		float distanceFactor = Math.min(maxDistance, vectorLength(tangentVector) / totalRadius);
		// Shortens handles when centers are closer than half the summed radii, so the bridge
		// flattens as the dots merge.
		float proximityFactor = Math.min(1, (2 * d) / (totalRadius));

		// mr = scale of the control point handles
		float mr = distanceFactor * proximityFactor;
		float dxmr = rt * mr;
		float dymr = rf * mr;

		// Handles run perpendicular to each anchor's radius, turned toward the other circle, so
		// the curves leave each circle smoothly.
		float[] cp1a = polarToCartesian(circleTo1 - (float) (Math.PI / 2), dxmr);
		float[] cp2a = polarToCartesian(circleFrom1 + (float) (Math.PI / 2), dymr);
		float[] cp2b = polarToCartesian(circleFrom2 - (float) (Math.PI / 2), dymr);
		float[] cp1b = polarToCartesian(circleTo2 + (float) (Math.PI / 2), dxmr);

		// draw connection
		Path path = new Path();
		// Outline: first curves to third, straight to fourth, curves back to second, then straight
		// to first, enclosing the neck between the circles.
		path.moveTo(first[0], first[1]);
		path.cubicTo(first[0] + cp1a[0], first[1] + cp1a[1], third[0] + cp2a[0], third[1]
				+ cp2a[1], third[0], third[1]);
		path.lineTo(fourth[0], fourth[1]);
		path.cubicTo(fourth[0] + cp2b[0], fourth[1] + cp2b[1], second[0] + cp1b[0], second[1]
				+ cp1b[1], second[0], second[1]);
		path.lineTo(first[0], first[1]);
		path.close();
		canvas.drawPath(path, paint);
	}

	/**
	 * Angle 0 points along +x; on the canvas, positive angles turn toward +y, which is downward.
	 */
	private float[] polarToCartesian(float radians, float radius) {
		float x = (float) (Math.cos(radians) * radius);
		float y = (float) (Math.sin(radians) * radius);
		return new float[] { x, y };
	}

	/**
	 * postInvalidate redraws once with the last progress, so the dots freeze where they were.
	 */
	private void stopAnimation() {
		clearAnimation();
		postInvalidate();
	}

	/**
	 * Builds a fresh animation on each call: one 2500 ms sweep eases left to right, then REVERSE
	 * plays it right to left, without end.
	 */
	private void beginAnimation() {
		animation = new ProgressAnimation();
		animation.setDuration(2500);
		animation.setInterpolator(new AccelerateDecelerateInterpolator());
		animation.setRepeatCount(Animation.INFINITE);
		animation.setRepeatMode(Animation.REVERSE);

		startAnimation(animation);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		beginAnimation();
	}

	@Override
	protected void onDetachedFromWindow() {
		stopAnimation();
		super.onDetachedFromWindow();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		leadDot = dots.get(0);
		// Lead dot x runs from 0 to 248 as progress goes 0 to 1.
		leadDot.position[0] = totalWidth * progress;
		RectF mInnerOval = new RectF();
		mInnerOval.left = leadDot.position[0] - leadDot.radius;
		mInnerOval.top = leadDot.position[1] - leadDot.radius;
		mInnerOval.right = mInnerOval.left + leadDot.radius * 2;
		mInnerOval.bottom = mInnerOval.top + leadDot.radius * 2;
		// draw circle with progress.
		canvas.drawCircle(mInnerOval.centerX(), mInnerOval.centerY(), leadDot.radius, paint);
		int dotSize = dots.size();
		for (int i = 1; i < dotSize; i++) {
			// Each stationary dot is "from" and the lead dot is "to"; tension 0.6 and a reach of 4
			// * 16 = 64 pixels.
			drawConnection(canvas, i, 0, 0.6f, bendFactor, 4 * baseRadius);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Same figures as totalWidth (248); height (int)(44.8) = 44 leaves room for a grown dot at
		// y 20.8 with radius 20.8.
		int desiredWidth = (int) ((baseRadius * 2 + dotGap) * dotCount);
		int desiredHeight = (int) (baseRadius * 2 * 1.4f);
		setMeasuredDimension(resolveSizeAndState(desiredWidth, widthMeasureSpec, 0),
				resolveSizeAndState(desiredHeight, heightMeasureSpec, 0));
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// Any other visibility, including a change on an ancestor reported through changedView,
		// restarts from a new animation.
		if (visibility == View.GONE || visibility == View.INVISIBLE) {
			stopAnimation();
		}
		else {
			beginAnimation();
		}
	}

	public void setPaintMode(int mode) {
		// 0 draws outlines; every other value fills.
		paint.setStyle(mode == 0 ? Paint.Style.STROKE : Paint.Style.FILL);
		invalidate();
	}
}
