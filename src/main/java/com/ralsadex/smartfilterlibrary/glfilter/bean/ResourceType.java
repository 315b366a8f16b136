/*
 * Tags a resource kind with a name and an index: NONE is -1, FILTER is 1. The setters change these
 * enum constants for all code that uses them.
 */
package com.ralsadex.smartfilterlibrary.glfilter.bean;

public enum ResourceType {

    NONE("none", -1),
    FILTER("filter", 1);

    private String name;
    private int index;

    ResourceType(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

}
