/*
 * A process-wide holder of six typefaces loaded from the app's font assets. loadFonts creates them
 * once under the instance lock, and getTypeface returns one by its load order.
 */
package photoeditor.text.controller;

import android.content.Context;
import android.graphics.Typeface;

import java.util.ArrayList;

public class TypefaceRepository {
    private static TypefaceRepository instance  = new TypefaceRepository();
    private volatile boolean loaded = false;
    ArrayList<Typeface> typefaces = new ArrayList<>(6);
    public static TypefaceRepository getInstance(){
        return instance;
    }
    /**
     * Indices 0 to 5 follow the add order in loadFonts; any other index, or any index before
     * loading, returns null.
     */
    public Typeface getTypeface(int index){
        if (index >=0 && index < typefaces.size())
        return typefaces.get(index);
        return null;
    }
    /**
     * synchronized together with the loaded flag makes concurrent first calls load the set once;
     * Typeface.createFromAsset throws if an asset path is missing.
     */
    public synchronized void loadFonts(Context context) {
        if (!loaded) {
            loaded = true;
            Typeface sriracha = Typeface.createFromAsset(context.getAssets(), "font/Sriracha-Regular.ttf");
            typefaces.add(sriracha);
            Typeface dancingScript = Typeface.createFromAsset(context.getAssets(), "font/DancingScript-VariableFont_wght.ttf");
            typefaces.add(dancingScript);
            Typeface caveat = Typeface.createFromAsset(context.getAssets(), "font/Caveat-VariableFont_wght.ttf");
            typefaces.add(caveat);
            Typeface nerko = Typeface.createFromAsset(context.getAssets(), "font/NerkoOne-Regular.ttf");
            typefaces.add(nerko);
            Typeface shadowsIntoLight = Typeface.createFromAsset(context.getAssets(), "font/ShadowsIntoLightTwo-Regular.ttf");
            typefaces.add(shadowsIntoLight);
            Typeface aladin = Typeface.createFromAsset(context.getAssets(), "font/Aladin-Regular.ttf");
            typefaces.add(aladin);
        }
    }
}
