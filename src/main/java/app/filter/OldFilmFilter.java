/*
 * Applies a colour grade using lookup bitmaps decoded from app resources, blends the result
 * halfway toward greyscale, and multiplies it by a per-frame brightness value. The bitmaps are
 * decoded lazily in onPreDraw whenever the base class reports a pending update, after any bitmaps
 * it already held are recycled; they reach the base class through loadBitmaps. phase is the
 * brightness uploaded each frame, and it grows by phaseStep after each upload; both can be set
 * from outside.
 */
package app.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import app.resources2.DrawableRes2;

public class OldFilmFilter extends BitmapTextureFilter {
	private Bitmap [] filmBitmaps;
	private Bitmap currentBitmap2 ;
	private Context context;
    public OldFilmFilter(Context context) {
        // Each colour channel is used as the x coordinate into row y = 0.5 of inputImageTexture3
        // and then of inputImageTexture2, so those textures act as per-channel curves: a red of
        // 0.25 becomes the lookup texel's red at x = 0.25. The graded colour is mixed 50/50 with
        // its luminance (weights 0.2125, 0.7154, 0.0721), and the whole vec4, alpha included, is
        // multiplied by optical.
        super("       precision highp float;\n" +
                "\n" +
                " varying highp vec2 textureCoordinate;\n" +
                "\n" +
                " uniform sampler2D inputImageTexture;\n" +
                " uniform sampler2D inputImageTexture2;\n" +
                " uniform sampler2D inputImageTexture3;\n" +
                " uniform float optical;\n" +
                "\n" +
                "//uniform float strength;\n" +
                " const mediump vec3 luminanceWeighting = vec3(0.2125, 0.7154, 0.0721);\n" +
                "\n" +
                "void main()\n" +
                " {\n" +
                "     vec4 sourceColor = texture2D(inputImageTexture, textureCoordinate.xy);\n" +
                "     vec4 textureColor = sourceColor;\n" +
                "\n" +
                "     vec2 lookup;\n" +
                "     vec3 sampled;\n" +
                "     float strength = 1.0; \n" +
                "     lookup.y = .5;\n" +
                "     lookup.x = textureColor.r;\n" +
                "     sampled.r = texture2D(inputImageTexture3, lookup).r;\n" +
                "     lookup.x = textureColor.g;\n" +
                "     sampled.g = texture2D(inputImageTexture3, lookup).g;\n" +
                "     lookup.x = textureColor.b;\n" +
                "     sampled.b = texture2D(inputImageTexture3, lookup).b;\n" +
                "\n" +
                "     vec2 tc = (2.0 * textureCoordinate) - 1.0;\n" +
                "     float d = dot(1., 1.);\n" +
                "     float value = smoothstep(0.0, 1.25, pow(d, 1.35)/1.65);\n" +
                "     textureColor.rgb = mix(textureColor.rgb, sampled, value);\n" +
                "\n" +
                "     lookup.y = 0.5;\n" +
                "     lookup.x = textureColor.r;\n" +
                "     textureColor.r = texture2D(inputImageTexture2, lookup).r;\n" +
                "     lookup.x = textureColor.g;\n" +
                "     textureColor.g = texture2D(inputImageTexture2, lookup).g;\n" +
                "     lookup.x = textureColor.b;\n" +
                "     textureColor.b = texture2D(inputImageTexture2, lookup).b;\n" +
                "     textureColor.rgb = mix(sourceColor.rgb, textureColor.rgb, 1.);\n" +
                "\n" +
                "    textureColor = vec4(textureColor.rgb, 1.0);\n" +
                "    lowp float luminance = dot(textureColor.rgb, luminanceWeighting);\n" +
                "    lowp vec3 greyScaleColor = vec3(luminance);\n" +
                "    \n" +
                "    gl_FragColor = vec4(mix(greyScaleColor, textureColor.rgb, 0.5), 1.) * optical;\n" +
                " }");
        // The context is kept so loadFilmBitmaps can reach the resources later, at draw time.
        this.context = context;
	}
    
    /**
     * phase starts at 0, and the shader multiplies every output channel by it, so the filter draws
     * transparent black until setPhase or a positive phaseStep raises it.
     */
    private float phase;
	private float phaseStep = 0;
	private int opticalLocation;

	/**
	 * Each call decodes two new bitmaps into a new array; bitmaps from earlier calls are recycled
	 * in onPreDraw through getBitmaps, not here.
	 */
	private void loadFilmBitmaps(){
		filmBitmaps = new Bitmap[2];
		filmBitmaps[0] = BitmapFactory.decodeResource(context.getResources(), DrawableRes2.filmmap);
		filmBitmaps[1] = BitmapFactory.decodeResource(context.getResources(), DrawableRes2.plusdarker);
		loadBitmaps(filmBitmaps);
	}
	public void setPhase (float time){
		this.phase = time;
	}
	
	public void setPhaseStep(float timeStep){
		this.phaseStep = timeStep;
	}

	
	
	@Override
	public void onPreDraw(int textureId) {
		super.onPreDraw(textureId);
		
		// Recycle the previous textures and reload them when an update is pending
		if(super.isNeedsUpdate()){
			Bitmap [] bitmaps = super.getBitmaps();
			if ( bitmaps!= null){
				for(int i =0; i < bitmaps.length;i++){
					currentBitmap2 =  bitmaps[i];
					// Entries that are null or already recycled are skipped.
					if(currentBitmap2 == null || currentBitmap2.isRecycled()  )
						continue;
		        	synchronized (currentBitmap2) {         
		    			// The check is repeated while holding the bitmap's monitor, in case
		    			// another thread locking the same bitmap recycled it in between.
		    			if(currentBitmap2 != null && !currentBitmap2.isRecycled()){
		    				currentBitmap2.recycle();
		    			}
		        	}
				}
			}
			loadFilmBitmaps();
			// The flag is cleared only after reloading, so the following frames do not reload
			// again.
			super.setNeedsUpdate (false);
		}
		
		

		// The value uploaded is phase before this frame's step, so the first draw uses exactly the
		// value given to setPhase.
		setFloat(opticalLocation,phase);
		
		
	
		phase = phase +  phaseStep;
	}

	@Override
	public void onInit() {
		super.onInit();
	
		// onPreDraw uploads phase through this location, which stays 0 until onInit runs.
		opticalLocation = GLES20.glGetUniformLocation(getProgram(), "optical");
	}

	@Override
	public void onInitialized() {
		super.onInitialized();


	}
}
