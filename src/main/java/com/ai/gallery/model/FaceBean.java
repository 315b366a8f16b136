/*
 * Holds one entry with a fixed id, path and content path, plus a mutable md5, type and three
 * boolean flags (delete mode, select, check). A bitmask constructor fills in defaults so that a
 * no-argument instance can be built, and the string fields are kept non-null.
 */
package com.ai.gallery.model;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class FaceBean {
    private final String contentPath;
    private final long id;
    private boolean mCheck;
    private boolean mDeleteMode;
    private boolean mSelect;
    private String md5;
    private final String path;
    private int type;

    public FaceBean(long id, String path, String contentPath, String md5, int type, boolean mDeleteMode, boolean mSelect, boolean mCheck) {
        // A null string argument throws an exception naming that parameter, so callers wanting
        // blanks go through the masked constructor.
        Intrinsics.checkNotNullParameter(path, "path");
        Intrinsics.checkNotNullParameter(contentPath, "contentPath");
        Intrinsics.checkNotNullParameter(md5, "md5");
        this.id = id;
        this.path = path;
        this.contentPath = contentPath;
        this.md5 = md5;
        this.type = type;
        this.mDeleteMode = mDeleteMode;
        this.mSelect = mSelect;
        this.mCheck = mCheck;
    }

    public /* synthetic */ FaceBean(long id, String path, String contentPath, String md5, int type, boolean mDeleteMode, boolean mSelect, boolean mCheck, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        // Bits 1 through 128 each replace one argument, in order, with its default: id -1, empty
        // strings, type 0, flags false.
        this((mask & 1) != 0 ? -1L : id, (mask & 2) != 0 ? "" : path, (mask & 4) != 0 ? "" : contentPath, (mask & 8) != 0 ? "" : md5, (mask & 16) != 0 ? 0 : type, (mask & 32) != 0 ? false : mDeleteMode, (mask & 64) != 0 ? false : mSelect, (mask & 128) != 0 ? false : mCheck);
    }

    public FaceBean() {
        // Mask 255 sets all eight bits, so every passed value is ignored and id becomes -1.
        this(0L, null, null, null, 0, false, false, false, 255, null);
    }

    public final String getContentPath() {
        return this.contentPath;
    }

    public final long getId() {
        return this.id;
    }

    public final boolean getMCheck() {
        return this.mCheck;
    }

    public final boolean getMDeleteMode() {
        return this.mDeleteMode;
    }

    public final boolean getMSelect() {
        return this.mSelect;
    }

    public final String getMd5() {
        return this.md5;
    }

    public final String getPath() {
        return this.path;
    }

    public final int getType() {
        return this.type;
    }

    public final void setMCheck(boolean mCheck) {
        this.mCheck = mCheck;
    }

    public final void setMDeleteMode(boolean mDeleteMode) {
        this.mDeleteMode = mDeleteMode;
    }

    public final void setMSelect(boolean mSelect) {
        this.mSelect = mSelect;
    }

    public final void setMd5(String md5) {
        // Rejects null, keeping md5 non-null as the constructor does.
        Intrinsics.checkNotNullParameter(md5, "<set-?>");
        this.md5 = md5;
    }

    public final void setType(int type) {
        this.type = type;
    }
}
