package app.quanovia;

/** What the memory video surface tells its player: the surface and its textures are gone. */
public interface Controllable {
    void release();
}
