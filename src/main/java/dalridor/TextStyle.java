/*
 * Plain mutable holder for text appearance with getters and setters and no validation. Colour
 * starts red, alpha starts at 255, and bold and italic start off, while size starts at 0 and
 * typeface at null until they are set.
 */
package dalridor;

import android.graphics.Color;
import android.graphics.Typeface;

public class TextStyle {
    private int color = Color.RED;
    /**
     * Stored as given; nothing clamps it to the 0-255 range.
     */
    private int alpha = 255;
    /**
     * size, bold and italic are package-visible, so code in dalridor can set them directly.
     */
    int size;
    boolean bold = false;
    boolean italic = false;
    private Typeface typeface;

    public int getAlpha() {
        return alpha;
    }

    public int getColor() {
        return color;
    }

    public int getSize() {
        return size;
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    public void setBold(boolean bold) {
        this.bold = bold;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public void setItalic(boolean italic) {
        this.italic = italic;
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

}
