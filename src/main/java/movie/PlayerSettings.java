package movie;

/**
 * 播放器设置接口
 */

public interface PlayerSettings {
    /**
     * Boolean arguments here are boxed, so an implementation may receive null.
     */
    void setIndex(int showIndex, Boolean needPlay);
    /**
     * Set the desired playback speed.
     */
    void setSpeed(float speed);

    /**
     * Set looping.
     */
    void setLooping(boolean looping);

    /**
     * Sets the player's position.
     */

    void setPosition(float positionMs, Boolean isHalf);
}
