// Stand-in for OpenCV's Android loader callback (org.opencv.android.LoaderCallbackInterface), which
// no registry serves for a JVM: only the status the app reads.
package org.opencv.android;

public interface LoaderCallbackInterface {
    int SUCCESS = 0;

    void onManagerConnected(int status);
}
