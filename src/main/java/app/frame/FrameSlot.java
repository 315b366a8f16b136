package app.frame;

import java.util.ArrayList;
import java.util.List;

/** One step of a memory video frame: its index within the frame and the layers drawn in order. */
public class FrameSlot {
    private final int frameIndex;
    private final List<FrameElement> elements = new ArrayList<>();

    public FrameSlot(int frameIndex) {
        this.frameIndex = frameIndex;
    }

    public int getFrameIndex() {
        return frameIndex;
    }

    public List<FrameElement> getElements() {
        return elements;
    }
}
