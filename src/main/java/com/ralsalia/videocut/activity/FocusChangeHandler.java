/*
 * Turns audio focus change codes from CompressSelectActivity's focus observer into player actions:
 * any loss pauses a playing player, while gain and other codes do nothing.
 */
package com.ralsalia.videocut.activity;

import android.media.AudioManager;
import android.util.Log;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.Ref;

import kotlin.Unit;

final class FocusChangeHandler extends Lambda implements Function1 {
    final Ref.BooleanRef holder;
    final CompressSelectActivity activity;

    FocusChangeHandler(Ref.BooleanRef holder, CompressSelectActivity activity) {
        super(1);
        this.holder = holder;
        this.activity = activity;
    }

    public final void onFocusChanged(int focusChange) {
        Log.i("CompressSelectActivity", "obe focusChange=====" + focusChange);
        // A transient loss that allows ducking also pauses playback rather than lowering volume.
        switch(focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                if (this.activity.getPlayer().isPlaying()) {
                    this.activity.getPlayer().pause();
                }

                return;
            case AudioManager.AUDIOFOCUS_GAIN:
                boolean held = this.holder.element;
                return;
            default:
        }
    }

    @Override
    public Object invoke(Object value) {
        this.onFocusChanged(((Number)value).intValue());
        return Unit.INSTANCE;
    }
}
