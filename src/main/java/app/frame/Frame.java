package app.frame;

import java.util.ArrayList;
import java.util.List;

import gpu.filter.ImageFilter;
import scene.FrameState;

/** The steps (slots) that show one media item of a memory video, each a stack of layers. */
public class Frame {
    private final List<FrameSlot> slots = new ArrayList<>();

    public List<FrameSlot> getSlots() {
        return slots;
    }

    /** Adds a layer drawn by filter to step slotIndex of the frame of media item itemIndex. */
    public void addFilter(int itemIndex, int slotIndex, FrameState coords, ImageFilter filter, Painter painter) {
        while (slots.size() <= slotIndex) {
            slots.add(new FrameSlot(slots.size()));
        }
        slots.get(slotIndex).getElements().add(new FrameElement(filter, coords, painter));
    }
}
