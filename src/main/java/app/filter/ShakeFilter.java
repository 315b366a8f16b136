/*
 * Draws one texture whose offset follows an interpolator curve over elapsed frames, while its zoom
 * compounds by a rate, its brightness accumulates and an RGBA colour offset drifts. reset sets
 * each value from MotionParams: position from the params position, zoom from base, brightness from
 * start value and colour offset from bounds B. onPreDraw uploads the current values, then computes
 * the next frame's values from frameCount and the params, adding bounds A to the colour offset.
 * onSetup with type 0, or restart, rewinds everything.
 */
package app.filter;

import android.opengl.GLES20;
import gpu.filter.ImageFilter;

public class ShakeFilter extends ImageFilter {
	private String logTag = "QuanoViaLog";
    private final static String VERTEX_SHADER = "" +
            "attribute vec4 position;\n" +
            "attribute vec4 inputTextureCoordinate;\n" +
            " uniform mat4 VMatrix;\n" +
            " \n" +
            "varying vec2 textureCoordinate;\n" +
            " \n" +
            "void main()\n" +
            "{\n" +
            "    gl_Position = VMatrix * position;\n" +
            "    textureCoordinate = inputTextureCoordinate.xy;\n" +
            "}";

    /**
     * Uses the same zoom-and-clip mapping, 0.5 + times * (coord - offset - 0.5) with samples
     * outside 0..1 zeroed. colorOffset is added after that, so it also tints the zeroed area
     * outside the texture.
     */
    private final static String FRAGMENT_SHADER = ""
            + "precision lowp float;\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform float optical;\n"
            + "uniform float textureTimes; // Ranges from 0.0 to 1.0\n"
            + "uniform vec2  textureOffsetXY; // Ranges from 0.0 to 1.0\n"
            + "uniform vec4  colorOffset; // Ranges from 0.0 to 1.0\n"
            + "//uniform vec2 resolution;\n"
            + "varying  vec2 textureCoordinate;\n"
            + "vec4 getTextureColor(sampler2D teture,  vec2 coordinate,   vec2 offsetXY, float times, float opt){\n"
            + "  vec2 textureuv = textureCoordinate;\n"
            + "  vec4 origin = vec4(0.); \n"
            + "  textureuv.x = coordinate.x - offsetXY.x + (1./times - 1.) * 0.5; \n"
            + "  textureuv.y = coordinate.y - offsetXY.y + (1./times - 1.) * 0.5; \n"
            + "  textureuv  *=  times;\n"
            + "  float textureTx = step(0., textureuv.x);\n"
            + "  float textureTx1 = step(0., 1. - textureuv.x);\n"
            + "  float textureTy =  step(0., textureuv.y);\n"
            + "  float textureTy1 = step(0., 1. - textureuv.y);\n"
            + "  origin = texture2D(teture, textureuv) * textureTx * textureTx1 * textureTy * textureTy1;\n"
            + "  return origin * opt;}\n"

            + "void main()\n"
            + "{\n"
            + "     vec4 color = getTextureColor(inputImageTexture, textureCoordinate, textureOffsetXY,textureTimes, optical);\n"
            + "     gl_FragColor = color +  colorOffset; \n"
            + "}";
    private int timesLocation;
    private float scale;
  
    private int offsetLocation;
    private float [] position ;
    /**
     * Four entries, one per RGBA channel. reset and onPreDraw index bounds B and bounds A across
     * all four, so both arrays need at least four elements.
     */
    private float [] colorOffset ;
    private int opticalLocation;
    private float opticalValue;
    private int colorOffsetLocation;
    private MotionParams params;
    /**
     * Anchor that the shake offset is measured from. It is re-read from params.getPosition() each
     * frame and used by reset.
     */
    private float [] baseOffset;
    public ShakeFilter(MotionParams params ){
    	super(VERTEX_SHADER, FRAGMENT_SHADER);
    	scale = 1;
    	position = new float [2];
    	position[0] = 0;
    	position[1] = 0;
    	colorOffset = new float [4];
    	colorOffset[0] = 0;
    	colorOffset[1] = 0;
    	this.params = params;
    	// Must be assigned before reset, which reads it.
    	this.baseOffset = params.getPosition();
    	reset();
    }
    private int frameCount = 0;
	@Override
	public void onPreDraw(int textureId) {
		super.onPreDraw(textureId);
		// These uniforms carry values computed at the end of the previous draw.
		setFloat(timesLocation, scale);
		setFloatVec2(offsetLocation, position);
        setFloat(opticalLocation,opticalValue);
        setFloatVec4(colorOffsetLocation,colorOffset);
        // Zoom compounds: frame n after reset uploads base * rate^n.
        scale *= params.getRate();
    	float [] speed = params.getVelocity();
        baseOffset = params.getPosition();
        // Offset follows the interpolator over the elapsed frames, in the direction of the velocity
        position[0] = baseOffset[0] +  params.getScale()  * (float) Math.signum(speed[0])  * params.getInterpolator().apply(Math.abs(speed[0])*frameCount) ;
        // With a speed x of -0.1 at frameCount 5, x = base - getScale() * apply(0.5). A zero speed
        // component gives signum 0, so that axis stays at its base.
        position[1] = baseOffset[1] +  params.getScale()  * (float) Math.signum(speed[1])  * params.getInterpolator().apply(Math.abs(speed[1])*frameCount);
        opticalValue += params.getEndValue();
        // Bounds A is a per-frame increment added to each colour channel; the sum is never clamped
        // here.
        float [] colorOffsets = params.getBoundsA();
        for(int i = 0;i < colorOffset.length;i++)
        	colorOffset[i] += colorOffsets[i];
        // The first draw after reset uploads the base offset and the next uses apply(0), so the
        // uploaded offset samples the curve one frame behind frameCount.
        frameCount++;
 	}


    @Override
    public void onInit() {
        super.onInit();
        timesLocation = GLES20.glGetUniformLocation(getProgram(), "textureTimes");
        offsetLocation = GLES20.glGetUniformLocation(getProgram(), "textureOffsetXY");
        opticalLocation = GLES20.glGetUniformLocation(getProgram(), "optical");
        colorOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "colorOffset");    
    }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
      
    }
	
	public MotionParams getParams() {
		return params;
	}



	/**
	 * Returns the live array: writes by the caller are uploaded on the next draw, then replaced
	 * when onPreDraw recomputes the offset.
	 */
	public float [] getPosition() {
		return position;
	}








	/**
	 * Returns the zoom already advanced for the next frame.
	 */
	public float getScale() {
		return scale;
	}
	public void reset (){
		position[0] = baseOffset[0];
		position[1] = baseOffset[1];
		scale = params.getBase();
		opticalValue = params.getStartValue();
		float [] colorOffsets = params.getBoundsB();
        for(int i = 0;i < colorOffset.length;i++)
        	colorOffset[i] = colorOffsets[i];
        frameCount = 0;
	}
	/**
	 * Same as reset; it rewinds offset, zoom, brightness, colour offset and frameCount.
	 */
	public void restart(){
		reset();
	}

	@Override
	public void onSetup(boolean needsUpdate, int type, int width, int height) {
		// Only type 0 rewinds; other setup types leave the animation running.
		if(type == 0)
			reset();
	}
}
