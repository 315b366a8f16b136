package com.cyvevo.adsdk.search.entity;

/** Stand-in for the search-ads SDK's hot word. */
public class HotwordBean {
    public String keyword;
}
