package app.fensabex;

import android.view.View;

import ei.r_2;

import fi.l_2;

import sh.w_2;

final class TranslationAnimator extends l_2<w_2> implements r_2<View, Float, Float, Boolean, w_2> {
    public static final TranslationAnimator INSTANCE = new TranslationAnimator();

    TranslationAnimator(){
        super(4);
    }

    /**
     * When orientation is true (landscape) the view moves along X, otherwise along Y. Translation
     * is offset × (1 − progress): an offset of -40 gives -30 at progress 0.25 and 0 at progress 1.
     */
    public final void animateTranslation(View vp, float offset, float progress, boolean orientation){
        if (orientation) {
            vp.setTranslationX(offset*(1 - progress));
        }else {
            vp.setTranslationY(offset*(1 - progress));
        }
    }

    @Override
    public w_2 invoke(View vp, Float offset, Float progress,
                  Boolean orientation){
        animateTranslation(vp, offset, progress, orientation);
        return w_2.a;
    }


}
