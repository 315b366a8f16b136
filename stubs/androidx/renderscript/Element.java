package androidx.renderscript;

/** Stands in for the RenderScript support library's element: only RGBA, 8 bits a channel. */
public class Element {
    private static final Element U8_4 = new Element();

    private Element() {
    }

    public static Element U8_4(RenderScript rs) {
        return U8_4;
    }
}
