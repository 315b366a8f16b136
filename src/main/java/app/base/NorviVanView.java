package app.base;

/** The memory screen a memory presenter feeds: told once the memory's items are loaded again. */
public interface NorviVanView {
    void onDataChanged();
}
