/*
 * A plain mutable holder with no checks: each field starts null and changes only through its
 * setter, so each getter returns null until its setter has run.
 */
package com.ralsadex.gallery.details;

/** An activity that takes a shared item: its package, class and label. */
public class AppInfo {
    private String packageName;
    private String className;
    private String label;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
