package com.ralsadex.gallery.smartalbums.search;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** A search name matches a query that stands anywhere in it, also after a partial match that falls back. */
public class SearchActivityTest {

    @Test
    public void aNameMatchesAQueryThatStandsAnywhereInIt() {
        assertTrue(SearchActivity.containsPattern("landscape", "scape"));
        assertTrue(SearchActivity.containsPattern("aaab", "aab"));
        assertTrue(SearchActivity.containsPattern("abacabab", "abab"));
        assertFalse(SearchActivity.containsPattern("abacab", "abab"));
        assertFalse(SearchActivity.containsPattern("sky", "skyline"));
        assertFalse(SearchActivity.containsPattern("sky", ""));
    }
}
