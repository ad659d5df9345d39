/*
 * Handles the OpenCV load result for SimpleImageEditActivity: on success it creates the activity's
 * blob detector, and any other status goes to the library's default handling.
 */
package com.tordelix.collocation.views.add;

import android.content.Context;

import org.opencv.android.BaseLoaderCallback;

class SimpleImageEditActivityOpenCvLoaderCallback extends BaseLoaderCallback
{
    final SimpleImageEditActivity activity;

    SimpleImageEditActivityOpenCvLoaderCallback(final SimpleImageEditActivity activity, final Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onManagerConnected(final int status) {
        switch (status) {
            // 0 is LoaderCallbackInterface.SUCCESS, the value onResume passes after a direct load
            // succeeds.
            case 0: {
                this.activity.createDetector();
                break;
            }
            default: {
                super.onManagerConnected(status);
                break;
            }
        }
    }
}
