/*
 * Holds the motion settings that a blend filter reads each frame for one image: a starting scale
 * with a per-frame factor, a start position with a per-frame velocity, and an opacity start value
 * with a per-frame step kept in endValue. It also holds the easing, scale and angle used for eased
 * offsets. Position and velocity are always copied element by element on the way in, while the
 * getters hand out the internal arrays.
 */
package app.filter;

import gpuimage.Easings;

public class MotionParams {
    /* The initial scaling factor */
    private float base;

    /* The factor the scale is multiplied by per frame */
    private float rate;
    
    /* A value to add per frame */
    private float[] velocity = new float[2 ];

    /* The interpolation used for the offset */
    private Easings.EasingFunction interpolator = Easings.linear;

    /* The base position of the overlay */
    private float[] position = new float[2];

    /* A scale applied to the interpolated offset. Defaults to 1 */
    private float scale = 1f;

    /* Frame offset subtracted before interpolating */
    private float angle = 0f;

    /**
     * The filters use this as the opacity on frame zero and add endValue once per frame; for
     * example, start 1 and end -0.025 reach 0.5 at frame 20.
     */
    private float startValue;

    private float endValue;

    /**
     * Both bounds arrays start as four zeros and are returned by reference; this class has no
     * setter for them.
     */
    private float[] boundsA = new float[] { 0f, 0f, 0f, 0f };

    private float[] boundsB = new float[] { 0f, 0f, 0f, 0f };

    /**
     * position and velocity need at least two entries each, and their values are copied, so later
     * changes to the caller's arrays do not move this object. interpolator, scale and angle keep
     * their defaults: linear, 1 and 0.
     */
    public MotionParams(float base, float rate, float[] position, float[] velocity, float startValue, float endValue){
        this.rate = rate;
        this.velocity[0] = velocity[0];
        this.velocity[1] = velocity[1];
        this.endValue = endValue;
        this.startValue = startValue;
        this.base = base;
        this.position[0] = position[0];
        this.position[1] = position[1];
    }

    public float[] getBoundsA() {
        return boundsA;
    }

    public float[] getBoundsB() {
        return boundsB;
    }

    public float getAngle() {
        return angle;
    }

    public float getScale() {
        return scale;
    }

    public float getStartValue() {
        return startValue;
    }

    public float getEndValue() {
        return endValue;
    }

    /**
     * Returns the internal array, so writes through it change this object and whatever a filter
     * reads on its next frame.
     */
    public float[] getPosition() {
        return position;
    }

    public float[] getVelocity() {
        return velocity;
    }

    public Easings.EasingFunction getInterpolator() {
        return interpolator;
    }

    public float getBase() {
        return base;
    }
    
    public float getRate() {
        return rate;
    }

    /**
     * Copies rate, velocity, start and end values, base and position; interpolator, scale, angle
     * and both bounds arrays keep this object's own values.
     */
    public void copyFrom(MotionParams params){
        this.rate = params.getRate();

        this.velocity[0] = params.velocity[0];
        this.velocity[1] = params.velocity[1];

        this.endValue = params.endValue;
        this.startValue = params.startValue;

        this.base = params.base;

        this.position[0] = params.position[0];
        this.position[1] = params.position[1];

    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public void setStartValue(float startValue) {
        this.startValue = startValue;
    }

    public void setEndValue(float endValue) {
        this.endValue = endValue;
    }

    public void setPosition(float[] position) {
        this.position[0] = position[0];
        this.position[1] = position[1];
    }

    public void setVelocity(float[] velocity) {
        this.velocity[0] = velocity[0];
        this.velocity[1] = velocity[1];
    }

    public void setInterpolator(Easings.EasingFunction interpolator) {
        this.interpolator = interpolator;
    }

    /**
     * Sets, in one call, both fields that shape the eased offset in a filter.
     */
    public void setInterpolatorAndScale(Easings.EasingFunction interpolator, float scale){
        this.interpolator = interpolator;
        this.scale = scale;
    }

    public void setBase(float base) {
        this.base = base;
    }

    public void setRate(float rate) {
        this.rate = rate;
    }
}
