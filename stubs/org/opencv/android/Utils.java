// Stand-in for OpenCV's Android org.opencv.android.Utils: copies pixels between an ARGB_8888
// Bitmap and a Mat (RGBA, CV_8UC4) with Bitmap.getPixels/setPixels and Mat.get/put.
package org.opencv.android;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {

    /**
     * The Mat is (re)allocated to the bitmap's height x width as CV_8UC4, RGBA.
     */
    public static void bitmapToMat(Bitmap bmp, Mat mat) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int[] pixels = new int[width * height];
        bmp.getPixels(pixels, 0, width, 0, 0, width, height);
        byte[] data = new byte[pixels.length * 4];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            data[i * 4] = (byte) Color.red(p);
            data[i * 4 + 1] = (byte) Color.green(p);
            data[i * 4 + 2] = (byte) Color.blue(p);
            data[i * 4 + 3] = (byte) Color.alpha(p);
        }
        mat.create(height, width, CvType.CV_8UC4);
        mat.put(0, 0, data);
    }

    /**
     * The Mat must have the bitmap's size and be CV_8UC1 (gray), CV_8UC3 (RGB) or CV_8UC4 (RGBA);
     * gray and RGB pixels become opaque.
     */
    public static void matToBitmap(Mat mat, Bitmap bmp) {
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        int channels = mat.channels();
        byte[] data = new byte[width * height * channels];
        mat.get(0, 0, data);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            int r = data[i * channels] & 0xff;
            int g = channels == 1 ? r : data[i * channels + 1] & 0xff;
            int b = channels == 1 ? r : data[i * channels + 2] & 0xff;
            int a = channels == 4 ? data[i * channels + 3] & 0xff : 0xff;
            pixels[i] = Color.argb(a, r, g, b);
        }
        bmp.setPixels(pixels, 0, width, 0, 0, width, height);
    }
}
