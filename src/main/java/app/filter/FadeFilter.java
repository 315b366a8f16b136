/*
 * Draws one texture that slides in horizontally, then shrinks its zoom factor and grows it back,
 * while a brightness multiplier accumulates each frame. reset restores position, zoom and
 * brightness from MotionParams and clears the stage flags. onPreDraw uploads the current uniforms
 * first, then steps a three-stage sequence of slide, dimming and brightening driven by the pulse,
 * elapsed and counter frame counters. onSetup with type 0 rewinds the sequence.
 */
package app.filter;

import android.opengl.GLES20;
import gpuimage.Easings;
import gpu.filter.ImageFilter;

public class FadeFilter extends ImageFilter {
	private final static String VERTEX_SHADER = ""
			+ "attribute vec4 position;\n"
			+ "attribute vec4 inputTextureCoordinate;\n"
			+ " uniform mat4 VMatrix;\n" + " \n"
			+ "varying vec2 textureCoordinate;\n" + " \n" + "void main()\n"
			+ "{\n" + "    gl_Position = VMatrix * position;\n"
			+ "    textureCoordinate = inputTextureCoordinate.xy;\n" + "}";

	/**
	 * getTextureColor maps each coordinate to 0.5 + times * (coord - offset - 0.5) and zeroes
	 * samples outside 0..1; with times 0.71, coord 0 samples 0.145, so lower values magnify the
	 * centre.
	 */
	private final static String FRAGMENT_SHADER = ""
			+ "precision lowp float;\n"
			+ "uniform sampler2D inputImageTexture;\n"
			+ "uniform float optical;\n"
			+ "uniform float textureTimes; // Ranges from 0.0 to 1.0\n"
			+ "uniform vec2  textureOffsetXY; // Ranges from 0.0 to 1.0\n"
			+ "//uniform vec2 resolution;\n"
			+ "varying  vec2 textureCoordinate;\n"
			+ "vec4 getTextureColor(sampler2D texture, vec2 coordinate, vec2 offsetXY, float times, float opt){\n"
			+ "  vec2 textureuv = textureCoordinate;\n"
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
			+ "void main()\n"
			+ "{\n"
			+ "     vec4 color = getTextureColor(inputImageTexture, textureCoordinate, textureOffsetXY,textureTimes, optical);\n"
			+ "     gl_FragColor = color; \n" + "}";

	private int timesLocation;
	private float[] position;
	private float scale ;

	private int offsetLocation;
	private int opticalLocation;
	private float opticalValue;
	private MotionParams params;
	/**
	 * Frame counters for the slide (pulse), dimming (elapsed) and brightening (counter) stages;
	 * reset zeroes all three.
	 */
	private float elapsed = 0, counter = 0, pulse = 0;
	public FadeFilter(MotionParams params) {
		super(VERTEX_SHADER, FRAGMENT_SHADER);
		position = new float[2];
		scale = 1f;
    	this.params = params;
		reset();
		
	}
	public FadeFilter() {
	
		super(VERTEX_SHADER, FRAGMENT_SHADER);
		position = new float[2];
		scale = 1f;
		this.params = new MotionParams(1, 1, new float[]{-1, 0}, new float[]{.025f, 0}, 1, 0);
		reset();
		
	}

	/**
	 * The stages run firstPhase, then dimming, then brightening; after brightening ends no flag is
	 * set and the zoom stays at 1.
	 */
	private boolean dimming = false;
	private boolean brightening = false;
	private boolean firstPhase = true;
	@Override
	public void onPreDraw(int textureId) {
		super.onPreDraw(textureId);
		// The uniforms carry the previous frame's results, so each stage change appears one draw
		// later.
		setFloat(timesLocation, scale);
		setFloatVec2(offsetLocation, position);
		setFloat(opticalLocation, opticalValue);

		// Slides in for the first frames, then eases the texture scale down to 0.71 and back up to 1
		float [] speed = params.getVelocity();
       float [] pos = params.getPosition();
       if (firstPhase){
	        // x eases away from the params position with input speed x times pulse; pulse runs 0
	        // to 12 here, so with a speed of 0.025 the last input is 0.3.
	        position[0] = pos[0] + Easings.applyEaseOutQuint(speed[0] * pulse);
	        pulse++;
       }
       position[1] = 0;
       // The check follows the increment, so the switch happens on the 13th slide frame, which
       // also runs the first dimming step with elapsed 0.
       if (pulse > 12 && firstPhase){
	        position[0] =0;
	        dimming = true;
	        firstPhase = false;
       }
       if (dimming){
	        // 0.025 * 2.36 = 0.059 per frame. elapsed > 15 first holds at 16 (input 0.944); the
	        // zoom is then pinned to 0.71 and brightening starts in the same frame.
	        scale =  1 - Easings.applyEaseOutQuint(.025f * 2.36f * elapsed) * .29f;
	        if (elapsed > 15){
	        	 scale =  .71f;
	        	 dimming = false;
	        	 brightening = true;
 	        }
	     	elapsed ++;
       }

      if (brightening){
    	  
    	  // The input 1 - 0.059 * counter falls from 1. The sum peaks at 0.71 + 0.31 = 1.02 when
    	  // one minus the eased term reaches 1, so once it passes 1 the clamp below ends the stage
    	  // at exactly 1.
    	  scale = .71f + (0.31f * (1-Easings.applyEaseInOutQuart(1-.025f * 2.36f * counter)));
    	  if (scale > 1){
    		  scale = 1;
    		  brightening = false;
    		  
    	  }
    	  counter ++;
      }
      
		
		// Brightness grows by the end value on every frame, in every stage.
		opticalValue += params.getEndValue();
	}

	@Override
	public void onInit() {
		super.onInit();
		timesLocation = GLES20.glGetUniformLocation(getProgram(), "textureTimes");
		offsetLocation = GLES20.glGetUniformLocation(getProgram(), "textureOffsetXY");
		opticalLocation = GLES20.glGetUniformLocation(getProgram(), "optical");

	}

	@Override
	public void onOutputSizeChanged(int width, int height) {
		super.onOutputSizeChanged(width, height);
		
	}

	@Override
	public void onSetup(boolean needsUpdate, int type, int width, int height) {
		// Only type 0 rewinds; other setup types leave the sequence running.
		if(0 == type) {
			reset();
		}
	}
	/**
	 * x set here is overwritten on the first slide frame, and y is forced to 0 on every frame.
	 */
	public void reset(){
		float [] pos = params.getPosition();
		position[0] = pos[0];
		position[1] = pos[1];
		scale = params.getBase();
		opticalValue = params.getStartValue();
		elapsed = 0;
		counter = 0;
		pulse = 0;
		brightening = false;
		dimming = false;
		firstPhase = true;
	}
	

}
