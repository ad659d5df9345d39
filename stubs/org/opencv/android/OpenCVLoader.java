// Stand-in for OpenCV's Android org.opencv.android.OpenCVLoader: loads the native library that the
// served org.openpnp:opencv jar carries for this machine (Linux x86_64, ARMv8, ...).
package org.opencv.android;

import android.content.Context;

public class OpenCVLoader {

    /**
     * Loads the bundled native library; false when it cannot be loaded here.
     */
    public static boolean initDebug() {
        try {
            nu.pattern.OpenCV.loadLocally();
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    /**
     * There is no OpenCV Manager to ask: the callback is told SUCCESS at once.
     */
    public static boolean initAsync(String version, Context appContext, LoaderCallbackInterface callback) {
        callback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        return true;
    }
}
