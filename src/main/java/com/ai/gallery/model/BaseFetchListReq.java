/*
 * Paged list request that adds a page number and page size to BaseReq's fields, with defaults of
 * page 1 and size 100 supplied through a bitmask constructor.
 */
package com.ai.gallery.model;

import kotlin.jvm.internal.DefaultConstructorMarker;

public class BaseFetchListReq extends BaseReq {
    private final int page;
    private final int pageSize;

    public BaseFetchListReq(int page, int pageSize) {
        this.page = page;
        this.pageSize = pageSize;
    }

    public /* synthetic */ BaseFetchListReq(int page, int pageSize, int mask, DefaultConstructorMarker defaultConstructorMarker) {
        this((mask & 1) != 0 ? 1 : page, (mask & 2) != 0 ? 100 : pageSize);
    }

    public BaseFetchListReq(int page) {
        // Mask 2 keeps the page and takes the default pageSize, 100.
        this(page, 0, 2, null);
    }

    public BaseFetchListReq() {
        // Mask 3 sets both bits, so the zero arguments are ignored and this yields page 1 and
        // pageSize 100.
        this(0, 0, 3, null);
    }

    public final int getPage() {
        return this.page;
    }

    public final int getPageSize() {
        return this.pageSize;
    }
}
