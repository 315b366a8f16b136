/*
 * Draws a horizontal wipe between two textures, each zoomed, shifted and scaled in brightness by
 * its own MotionParams. The constructor and reset copy each params' position, base zoom and start
 * value into per-texture state. onPreDraw uploads that state, the wipe time and the output
 * resolution as uniforms, then advances every value by one frame. onOutputSizeChanged fills the
 * resolution the shader divides by, and onSetup with type 0 rewinds time and motion for a fresh
 * run. onInit must run before drawing so the uniform locations are set.
 */
package app.filter;

import android.opengl.GLES20;
import gpu.filter.BitmapFilter;

public class DoubleWipeFilter extends BitmapFilter {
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
     * getTextureColor maps a coordinate to 0.5 + times * (coord - offset - 0.5), so a times below
     * 1 magnifies about the centre: with times 0.5 and zero offset, coord 0 samples 0.25. The four
     * step factors zero any sample outside 0..1 on either axis, and the result is scaled by opt.
     * main sets t to 1 where the pixel's screen x fraction is at most time, so the second texture
     * spreads from the left as time grows from 0 to 1.
     */
    private final static String FRAGMENT_SHADER = "precision highp float;"
            + "uniform float time; // Ranges from 0.0 to 1.0\n"
            + "uniform sampler2D inputImageTexture;\n"
            + "uniform sampler2D inputImageTexture2;\n"
            + "uniform vec2 resolution;\n"
            + "uniform float optical;\n"
            + "uniform float textureTimes; // Ranges from 0.0 to 1.0\n"
            + "uniform vec2  textureOffsetXY; // Ranges from 0.0 to 1.0\n"
            + "uniform float optical2;\n"
            + "uniform float textureTimes2; // Ranges from 0.0 to 1.0\n"
            + "uniform vec2  textureOffsetXY2; // Ranges from 0.0 to 1.0\n"

            + "varying highp vec2 textureCoordinate;\n"
            + "vec4 getTextureColor(sampler2D texture,  vec2 coordinate,   vec2 offsetXY, float times, float opt){\n"
            + "  vec2 textureuv = coordinate;\n"
            + "  vec4 origin = vec4(0.); \n"
            + "  textureuv.x = coordinate.x - offsetXY.x + (1./times - 1.) * 0.5; \n"
            + "  textureuv.y = coordinate.y - offsetXY.y + (1./times - 1.) * 0.5; \n"
            + "  textureuv  *=  times;\n"
            + "  float textureTx = step(0., textureuv.x);\n"
            + "  float textureTx1 = step(0., 1. - textureuv.x);\n"
            + "  float textureTy =  step(0., textureuv.y);\n"
            + "  float textureTy1 = step(0., 1. - textureuv.y);\n"
            + "  origin = texture2D(texture, textureuv) * textureTx * textureTx1 * textureTy * textureTy1;\n"
            + "  return origin * opt;}\n"
            + "  void main()\n"
            + "  {\n"
            + "       vec2 uv= gl_FragCoord.xy / resolution;\n"
            + "      // float aspectRatio =  resolution.x/ resolution.y;\n"
            + "       vec2 p = uv;\n"
            + "      // p.x    *= aspectRatio;\n"
            + "       float t = step(p.x, time);\n"
            + "       vec4 color   = getTextureColor(inputImageTexture, textureCoordinate, textureOffsetXY,textureTimes, optical);\n"
            + "       vec4 color2  = getTextureColor(inputImageTexture2, textureCoordinate, textureOffsetXY2,textureTimes2, optical2);\n"
            + "       gl_FragColor = mix(color, color2,t);\n"
            + "  }\n";

    private int timeLocation;
    /**
     * Frame n after setup uploads time = startTime + n * timeStep; with 0 and 0.05 the wipe covers
     * the full width at n = 20. Until onSetup with type 0 runs, time holds the Java default 0, not
     * startTime.
     */
    float startTime;
    float timeStep;
    float time;
    /**
     * Output width and height in pixels; {0, 0} until onOutputSizeChanged runs.
     */
    private float [] resolution ;
    private float [] offset1 ;
    private float [] offset2 ;

    MotionParams params1;
    MotionParams params2;
    /**
     * Current zoom factor and brightness multiplier for each texture, advanced once per frame in
     * onPreDraw.
     */
    private float scale1;
    private float scale2;
    private float phase1;
    private float phase2;

    private int resolutionLocation;
    private int textureTimesLocation;
    private int textureOffsetLocation;
    private int opticalLocation;

    private int textureTimes2Location;
    private int textureOffsetLocation2;
    private int optical2Location;
    public DoubleWipeFilter(){
    	// With startTime and timeStep of 0 the time stays 0, and because gl_FragCoord.x is a pixel
    	// centre above 0, t is 0 everywhere and only the first texture shows.
    	this(new MotionParams(1,1,new float[]{0,0},new float[]{0,0},1,0),
    	new MotionParams(1,1,new float[]{0,0},new float[]{0,0},1,0),0,0);
    }
    public DoubleWipeFilter(MotionParams params1, MotionParams params2, float startTime, float timeStep ){
    	super(VERTEX_SHADER, FRAGMENT_SHADER);
    	 resolution = new float[2];
    	 offset1 = new float[2];
         offset1[0]= 0;
         offset1[1] = 0;
         scale1 = 1;
         offset2 = new float[2];
         offset2[0]= 0;
         offset2[1]= 0;
         scale2 = 1;
         this.params1 = params1;
         this.params2 = params2;
         this.startTime = startTime;
         this.timeStep = timeStep;
         // reset reads both params, so neither may be null when the filter is built.
         reset();
    }
   
	public MotionParams getParams2() {
		return params2;
	}
	/**
	 * Rewinds only zoom, offset and brightness; the wipe time is rewound separately in onSetup.
	 */
	public void reset(){
		 float [] pos1 = params1.getPosition();
         offset1[0] = pos1[0];
         offset1[1] = pos1[1];
         scale1 = params1.getBase();
         phase1 = params1.getStartValue();
         
		 float [] pos2 = params2.getPosition();
         offset2[0] = pos2[0];
         offset2[1] = pos2[1];
         scale2 = params2.getBase();
         phase2 = params2.getStartValue();
	}
	/**
	 * Writes the uniform only and leaves the time field unchanged, so the next onPreDraw
	 * overwrites it with the field's value.
	 */
	public void setTime(float time){
		setFloat(timeLocation, time);
	}
    @Override
    public void onPreDraw(int textureId) {
        super.onPreDraw(textureId);
        
     
        // These are the values computed at the end of the previous draw, so each change made below
        // shows one frame later.
        setFloat(textureTimesLocation, scale1);
        setFloatVec2(textureOffsetLocation,offset1);
        setFloat(opticalLocation,phase1);

        setFloat(textureTimes2Location, scale2);
        setFloatVec2(textureOffsetLocation2,offset2);
        setFloat(optical2Location,phase2);

		setFloatVec2(resolutionLocation, resolution);
        // Uploading before the increment makes the first draw after setup use exactly startTime.
        setTime(time);
        time +=timeStep;
        // Zoom compounds: with base 1 and rate 1.01, frame n uploads 1.01^n. Offsets and
        // brightness grow linearly by velocity and end value.
        scale1 *= params1.getRate();
        float [] speed = params1.getVelocity();
         offset1[0] += speed[0];
         offset1[1] += speed[1];
         phase1 += params1.getEndValue();
         
         
         scale2 *= params2.getRate();
         speed = params2.getVelocity();
         offset2[0] += speed[0];
         offset2[1] += speed[1];
         phase2 += params2.getEndValue();
    }

    @Override
    public void onInit() {
        super.onInit();
		
        timeLocation = GLES20.glGetUniformLocation(getProgram(), "time");
        resolutionLocation = GLES20.glGetUniformLocation(getProgram(), "resolution");
        textureTimesLocation = GLES20.glGetUniformLocation(getProgram(), "textureTimes");
        textureOffsetLocation = GLES20.glGetUniformLocation(getProgram(), "textureOffsetXY");
        opticalLocation = GLES20.glGetUniformLocation(getProgram(), "optical");
        
        textureTimes2Location = GLES20.glGetUniformLocation(getProgram(), "textureTimes2");
        textureOffsetLocation2 = GLES20.glGetUniformLocation(getProgram(), "textureOffsetXY2");
        optical2Location = GLES20.glGetUniformLocation(getProgram(), "optical2");

       }

    @Override
    public void onOutputSizeChanged(int width, int height) {
        super.onOutputSizeChanged(width, height);
        // Uses the base class's stored output size, which super has just updated.
        resolution[0] =  getOutputWidth();
        resolution[1] =  getOutputHeight();
      
    }

    @Override
    public void onSetup(boolean needsUpdate, int type, int width, int height) {
        // Only type 0 rewinds; any other type leaves time and motion running.
        if(0 == type) {
            time = startTime;
           reset();
         
        }
    }

	/**
	 * Returns the zoom already advanced for the next frame, not the value last uploaded.
	 */
	public float getScale2() {
		return scale2;
	}

	public MotionParams getParams1() {
		return params1;
	}

}
