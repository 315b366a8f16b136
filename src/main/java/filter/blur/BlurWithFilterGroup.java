/*
 * Adds a horizontal Gaussian blur pass, a vertical pass and a ShakeFilter to one filter group, in
 * that order. setOffset gives both blur passes the same base and spread values. getValues,
 * getRange and reset forward to the ShakeFilter's position, scale and reset.
 */
package filter.blur;

import app.filter.MotionParams;
import app.filter.ShakeFilter;
import gpu.filter.FilterGroup;
import gpuimage.Easings;

public class BlurWithFilterGroup extends FilterGroup {

    GaussianBlurPass horizontalPass;
    GaussianBlurPass verticalPass;
    ShakeFilter filter;
    public BlurWithFilterGroup(float baseXOffset, float baseYOffset, Easings.EasingFunction interpolator , MotionParams params){
        super(null);
        horizontalPass = new GaussianBlurPass(baseXOffset, baseYOffset, interpolator,true);
        verticalPass = new GaussianBlurPass(baseXOffset, baseYOffset , interpolator,false);
        filter = new ShakeFilter(params);
        addFilter(horizontalPass);
        addFilter(verticalPass);
        addFilter(filter);
    }

    public float[] getValues(){
        return filter.getPosition();
    }

    public float getRange(){
        return filter.getScale();
    }

    public void reset(){
        filter.reset();
    }

    public void setOffset(float x,float y){
        // Both passes get the same pair, so the blur stays equal along both axes.
        horizontalPass.setRadii(x,y);
        verticalPass.setRadii(x,y);
    }
}
