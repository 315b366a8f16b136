package com.cyvevo.adsdk.search.util;

/** Stand-in for the search-ads SDK's hot-word list adapter, which the manager only holds a field of. */
public class HotwordAdapter {
}
