/*
 * Loads five animation ids the code uses through AnimationUtils and checks that each one inflates
 * to a TranslateAnimation.
 */
package app.resources2;

import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnimResTest {

    @Test
    public void animIdsThatTheCodeUsesLoadTheirAnims() {
        Context context = ApplicationProvider.getApplicationContext();
        for (int id : new int[]{AnimRes.activity_slide_in_left, AnimRes.activity_slide_in_right,
                AnimRes.activity_slide_out_left, AnimRes.anim_bottom_in, AnimRes.anim_bottom_out}) {
            // The test fails if any id does not resolve to an animation resource whose result is a
            // TranslateAnimation.
            assertTrue(AnimationUtils.loadAnimation(context, id) instanceof TranslateAnimation);
        }
    }
}
