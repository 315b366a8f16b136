/*
 * Reveals one texture from the left edge across the output. Pixels whose screen x fraction is at
 * most the current wipe value show the zoomed, shifted and brightness-scaled texture; the rest are
 * transparent black. The wipe value restarts at duration on onSetup with type 0 and moves by step
 * each frame, while zoom, offset and brightness advance from MotionParams starting from the values
 * reset sets. onOutputSizeChanged must run for resolution to hold the real output size.
 */
package app.filter;

import android.opengl.GLES20;
import gpu.filter.ImageFilter;

public class WipeFilter extends ImageFilter {
	private final static String VERTEX_SHADER = ""
			+ "attribute vec4 position;\n"
			+ "attribute vec4 inputTextureCoordinate;\n"
			+ " uniform mat4 VMatrix;\n" + " \n"
			+ "varying vec2 textureCoordinate;\n" + " \n" + "void main()\n"
			+ "{\n" + "    gl_Position = VMatrix * position;\n"
			+ "    textureCoordinate = inputTextureCoordinate.xy;\n" + "}";

	/**
	 * t = step(p.x, time) is 1 where p.x <= time, and color * t zeroes every channel, alpha
	 * included, right of that edge. getTextureColor maps a coordinate to 0.5 + times * (coord -
	 * offset - 0.5) and zeroes samples outside 0..1.
	 */
	private final static String FRAGMENT_SHADER = "precision highp float;"
			+ "uniform float time; // Ranges from 0.0 to 1.0\n"
			+ "uniform sampler2D inputImageTexture;\n"
			+ "uniform vec2 resolution;\n"
			+ "uniform float optical;\n"
			+ "uniform float textureTimes; // Ranges from 0.0 to 1.0\n"
            + "uniform vec2  textureOffsetXY; // Ranges from 0.0 to 1.0\n"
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
			+ "       //float aspectRatio =  min(resolution.x, resolution.y)/max(resolution.x, resolution.y);\n"
			+ "       vec2 p = uv;\n"
			+ "       //p.x    *= aspectRatio;\n"
			+ "       float t = step(p.x, time);\n"
			+ "       vec4 color   = getTextureColor(inputImageTexture, textureCoordinate, textureOffsetXY,textureTimes, optical);\n"
			+ "       gl_FragColor = color * t;\n"
			+ "  }\n";
	MotionParams params;
	private int timeLocation;
	/**
	 * step is added to elapsed on every draw, elapsed is the uploaded wipe edge, and duration is
	 * where elapsed restarts. With duration 0 and step 0.05, the edge reaches 1.0 and uncovers the
	 * full width on the 21st draw after setup.
	 */
	private float step;
	private float duration;
	private float elapsed;
	private float[] resolution;
	private int resolutionLocation;
	private float[] offset;
	private float scale;
	private float baseValue;
	private int textureTimesLocation;
	private int textureOffsetLocation;
	private int opticalLocation;

	public WipeFilter(MotionParams params, float duration, float step) {
		// resolution stays {0, 0} until onOutputSizeChanged fills it.
		super(VERTEX_SHADER, FRAGMENT_SHADER);		resolution = new float[2];
		offset = new float[2];
		offset[0] = 0;
		offset[1] = 0;
		scale = 1.0f;
		this.params = params;
		this.duration = duration;
		this.step = step;
		reset();
	}

	/**
	 * Restores motion only; the wipe edge is rewound in onSetup.
	 */
	void reset() {
		float[] pos = params.getPosition();
		offset[0] = pos[0];
		offset[1] = pos[1];
		scale = params.getBase();
		baseValue = params.getStartValue();
	}

	@Override
	public void onPreDraw(int textureId) {
		
		super.onPreDraw(textureId);
		// Every uniform takes this frame's state before the advance below.
		setFloatVec2(resolutionLocation, resolution);
		setFloat(textureTimesLocation, scale);
        setFloatVec2(textureOffsetLocation,offset);
        setFloat(opticalLocation,baseValue);
		setFloat(timeLocation, elapsed);
		// The edge grows linearly, the zoom compounds by rate, the offset adds velocity and the
		// brightness adds the end value.
		elapsed = elapsed + step;
		scale *= params.getRate();
		float[] speed = params.getVelocity();
		offset[0] += speed[0];
		offset[1] += speed[1];
		baseValue += params.getEndValue();
		
	}

	@Override
	public void onInit() {
		super.onInit();
		timeLocation = GLES20.glGetUniformLocation(
				getProgram(), "time");
		resolutionLocation = GLES20.glGetUniformLocation(
				getProgram(), "resolution");
		textureTimesLocation = GLES20.glGetUniformLocation(
				getProgram(), "textureTimes");
	     textureOffsetLocation = GLES20.glGetUniformLocation(
	 			getProgram(), "textureOffsetXY");
		opticalLocation = GLES20.glGetUniformLocation(getProgram(), "optical");
	}

	@Override
	public void onOutputSizeChanged(int width, int height) {
		super.onOutputSizeChanged(width, height);
		resolution[0] = getOutputWidth();
		resolution[1] = getOutputHeight();

	}

	@Override
	public void onSetup(boolean needsUpdate, int type, int width, int height) {
		if (0 == type) {
			// elapsed restarts from duration, not 0; before the first type 0 setup it holds the
			// Java default 0.
			elapsed = duration;
			reset();
		}
	}

}
