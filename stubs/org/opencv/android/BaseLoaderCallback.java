// Stand-in for OpenCV's Android org.opencv.android.BaseLoaderCallback: the base the app's loader
// callbacks extend and hand any status other than SUCCESS to.
package org.opencv.android;

import android.content.Context;

public abstract class BaseLoaderCallback implements LoaderCallbackInterface {

    public BaseLoaderCallback(Context appContext) {
    }

    /**
     * Only SUCCESS is ever reported here (see OpenCVLoader), so other statuses have nothing to do.
     */
    @Override
    public void onManagerConnected(int status) {
    }
}
