package recognition;

/**
 * One stored scene recognition of a picture. The group id is the hash of the lower-case category
 * name, the classify id that the recognizer stores.
 */
public class SceneResult {
    private int id;
    private int mediaId;
    private int classifyId;
    private String categoryName;
    private float probability;
    private boolean removed;

    public void setId(int id) {
        this.id = id;
    }

    public int getMediaId() {
        return mediaId;
    }

    public void setMediaId(int mediaId) {
        this.mediaId = mediaId;
    }

    public int getGroupId() {
        return classifyId;
    }

    public void setClassifyId(int classifyId) {
        this.classifyId = classifyId;
    }

    public String getSceneName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public void setProbability(float probability) {
        this.probability = probability;
    }

    public boolean isIgnored() {
        return removed;
    }

    public void setRemoved(boolean removed) {
        this.removed = removed;
    }
}
