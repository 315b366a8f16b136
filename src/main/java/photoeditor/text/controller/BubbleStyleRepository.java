/*
 * Holds six text bubble presets, one with the no-text-box drawable and five with bubble drawables,
 * built once by load() and read by position through getBubble.
 */
package photoeditor.text.controller;

import app.resources2.DrawableRes2;

import dalridor.TextPreset;

import java.util.ArrayList;

public class BubbleStyleRepository {

    private ArrayList<TextPreset> bubbles = new ArrayList<>(6);

    public  TextPreset getBubble(int position){
        return bubbles.get(position);
    }

    /**
     * load() adds its six presets on the first call only; calling getBubble before that throws
     * IndexOutOfBoundsException for any position.
     */
    volatile boolean loaded;
    public void load(){
        if (!loaded) {
            loaded = true;
            bubbles.add(new TextPreset(Integer.MAX_VALUE, 0.1f, 0.1f, 0.0f, 0f, DrawableRes2.photoeditor_no_textbox));
            bubbles.add(new TextPreset(Integer.MAX_VALUE, 0.05f, 0.05f, 0.13f, 0.12f, DrawableRes2.photoeditor_bubbles1));
            bubbles.add(new TextPreset(Integer.MAX_VALUE, 0.25f, 0.05f, 0.12f, 0.11f, DrawableRes2.photoeditor_bubbles2));
            bubbles.add(new TextPreset(Integer.MAX_VALUE, 0.28f, 0.1f, 0.15f , 0.15f , DrawableRes2.photoeditor_bubbles3));
            bubbles.add(new TextPreset(Integer.MAX_VALUE, 0.2f, 0.2f, 0.2f, 0.2f , DrawableRes2.photoeditor_bubbles4));
            bubbles.add(new TextPreset(Integer.MAX_VALUE, 0.15f, 0.15f, 0.13f , 0.31f , DrawableRes2.photoeditor_bubbles5));
        }
    }
}
