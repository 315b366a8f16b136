package app.fensabex;

import android.view.View;

import kotlin.jvm.functions.Function4;

import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

final class TranslationAnimator extends Lambda<Unit> implements Function4<View, Float, Float, Boolean, Unit> {
    public static final TranslationAnimator INSTANCE = new TranslationAnimator();

    TranslationAnimator(){
        super(4);
    }

    /**
     * In landscape the view moves along X, otherwise along Y. Translation
     * is offset × (1 − progress): an offset of -40 gives -30 at progress 0.25 and 0 at progress 1.
     */
    public final void animateTranslation(View view, float offset, float progress, boolean isLandscape){
        if (isLandscape) {
            view.setTranslationX(offset*(1 - progress));
        }else {
            view.setTranslationY(offset*(1 - progress));
        }
    }

    @Override
    public Unit invoke(View view, Float offset, Float progress,
                  Boolean isLandscape){
        animateTranslation(view, offset, progress, isLandscape);
        return Unit.INSTANCE;
    }


}
