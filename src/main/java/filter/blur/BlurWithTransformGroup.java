/*
 * Adds a horizontal Gaussian blur pass, a vertical pass and a SplitBlendFilter to one filter
 * group, in that order. setOffset gives both blur passes the same base and spread values.
 * getTransform exposes the split-blend filter, and resetTransform resets its state.
 */
package filter.blur;

import app.filter.MotionParams;
import app.filter.SplitBlendFilter;
import gpu.filter.FilterGroup;
import gpuimage.Easings;

public class BlurWithTransformGroup extends FilterGroup {

    GaussianBlurPass horizontalPass;
    GaussianBlurPass verticalPass;
    SplitBlendFilter transform;
    public BlurWithTransformGroup(float baseXOffset, float baseYOffset, Easings.EasingFunction interpolator, MotionParams params, MotionParams params2){
        super(null);
        horizontalPass = new GaussianBlurPass(baseXOffset, baseYOffset, interpolator,true);
        verticalPass = new GaussianBlurPass(baseXOffset, baseYOffset , interpolator,false);
        transform = new SplitBlendFilter(params, params2);
        addFilter(horizontalPass);
        addFilter(verticalPass);
        addFilter(transform);
    }

    public SplitBlendFilter getTransform(){
        return transform;
    }

    public void resetTransform(){
        transform.resetState();
    }

    public void setOffset(float x,float y){
        // Both passes get the same pair, so the blur stays equal along both axes.
        horizontalPass.setRadii(x,y);
        verticalPass.setRadii(x,y);
    }
}
