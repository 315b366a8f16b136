/*
 * Component contract whose only method initializes it with an Android Context.
 */
package com.ralsadex.router.facade.template;

import android.content.Context;

public interface ITclComponent {
    void init(Context context);
}
