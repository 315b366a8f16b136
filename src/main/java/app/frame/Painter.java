package app.frame;

/** The colour a memory video layer is painted with: red, green and blue from 0 to 1. */
public class Painter {
    private float red = 1f;
    private float green = 1f;
    private float blue = 1f;

    public void setColor(float red, float green, float blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }
}
