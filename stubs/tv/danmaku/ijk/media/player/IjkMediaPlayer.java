package tv.danmaku.ijk.media.player;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for ijkplayer's FFmpeg player (its native library can't be had here): plays through
 * Android's MediaPlayer like AndroidMediaPlayer and keeps the options it is given, by category.
 */
public class IjkMediaPlayer extends AndroidMediaPlayer {
    private final Map<String, Object> options = new HashMap<>();

    public void setOption(int category, String name, long value) {
        options.put(category + "/" + name, value);
    }

    public void setOption(int category, String name, String value) {
        options.put(category + "/" + name, value);
    }
}
