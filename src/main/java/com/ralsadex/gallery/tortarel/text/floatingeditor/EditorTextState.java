/*
 * Serializable bag of text with font, gravity and color ints.
 */
package com.ralsadex.gallery.tortarel.text.floatingeditor;

import java.io.Serializable;

public class EditorTextState implements Serializable {
    String text;
    int fontId;
    int gravity;
    int colorValue;
}
