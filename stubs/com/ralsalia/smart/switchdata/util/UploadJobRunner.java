package com.ralsalia.smart.switchdata.util;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the data-switch SDK's report upload, which goes to its vendor's server and can't be
 * had here: the run is only logged.
 */
public final class UploadJobRunner {
    private UploadJobRunner() {
    }

    public static void start(Context context) {
        Log.i("UploadJobRunner", "data switch report: no upload server here");
    }
}
