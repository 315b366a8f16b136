package com.ralsadex.gallery.data.item;

import java.io.Serializable;

/**
 * Two values that can travel in an intent: search hands album titles on with it.
 */
public class PairCompat<F, S> implements Serializable {
    public final F first;
    public final S second;

    public PairCompat(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
