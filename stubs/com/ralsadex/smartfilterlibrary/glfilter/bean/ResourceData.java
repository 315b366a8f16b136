package com.ralsadex.smartfilterlibrary.glfilter.bean;

/**
 * Stand-in for the smart filter library's filter entry (the library is not in the first commit and
 * no registry serves it): one filter of the list that ImageFilterEngine indexes by type, named
 * after its folder under the app's assets.
 */
public class ResourceData {
    public final String name;
    public final String path;
    public final ResourceType type;

    public ResourceData(String name, String path, ResourceType type) {
        this.name = name;
        this.path = path;
        this.type = type;
    }
}
