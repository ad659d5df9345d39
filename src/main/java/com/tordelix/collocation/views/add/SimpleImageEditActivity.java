/*
 * Removes a plain background from the cropped picture that CropImageActivity leaves in
 * sharedBitmap. onResume loads OpenCV, and when loading succeeds the loader callback creates the
 * blob detector; until then releasing the seek bar does nothing. Each release runs
 * applyBackgroundRemoval, which samples the four corner colors, flood-fills from the corners,
 * drops pixels near any corner color and lets processBitmap blur the outlines of the dark regions
 * that remain. The title-bar button saves the newest result to a file and returns its path.
 */
package com.tordelix.collocation.views.add;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.SeekBar;

import butterknife.ButterKnife;

import com.tordelix.app.util.BitmapUtils;
import com.tordelix.app.util.ImageUtils;
import com.tordelix.collocation.views.BaseFragmentActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import com.tordelix.collocation.R;

public class SimpleImageEditActivity extends BaseFragmentActivity {

    /**
     * Static handoff from CropImageActivity; onRightButtonClicked replaces it with the image it
     * saves.
     */
    public static Bitmap sharedBitmap;

    ImageView imageView;

    SeekBar clearBgSeekBar;

    private Bitmap blurredBitmap;
    private Bitmap processedBitmap;

    /**
     * Set by the seek-bar listener to progress * 30 / 100, so progress 50 gives 15; it widens the
     * corner color ranges by this much each way.
     */
    int blurLevel = 0;

    private ColorBlobDetector blobDetector;

    private BaseLoaderCallback loaderCallback = new SimpleImageEditActivityOpenCvLoaderCallback(this, this);

    private List<MatOfPoint> detectContours(Mat image, Scalar targetColor) {

        // The detector compares against an HSV image, so the RGB target is converted first.
        targetColor = rgbToHsv(targetColor);

        blobDetector.setTargetColor(targetColor);

        // Detect the contours of the blobs matching the target color
        blobDetector.process(image);

        return blobDetector.getContours();
    }

    private Scalar averageColor(Mat input, Rect roi) {

        // roi must lie inside input, so the image must be at least as large as the 5x5 patches.
        Mat inputRoi = input.submat(roi);

        Mat averageModeSpace = new Mat();

        Imgproc.cvtColor(inputRoi, averageModeSpace, Imgproc.COLOR_RGB2HSV_FULL);

        // sumElems gives per-channel sums that are divided by the pixel count; a 5x5 patch divides
        // each sum by 25.
        Scalar result = Core.sumElems(averageModeSpace);

        int roiArea = roi.width * roi.height;

        for(int i = 0; i < result.val.length; i++) {
            result.val[i] = result.val[i] / roiArea;
        }

        inputRoi.release();
        averageModeSpace.release();

        return hsvToRgb(result);

    }

    private static Scalar hsvToRgb(Scalar input) {
        Mat rgb = new Mat();
        // Creating the 1x1 three-channel pixel saturates each value into 0..255; the conversion
        // uses the full 0..255 hue range and outputs four channels.
        Mat hsvInput = new Mat(1, 1, CvType.CV_8UC3, input);

        Imgproc.cvtColor(hsvInput, rgb, Imgproc.COLOR_HSV2RGB_FULL, 4);

        Scalar result = new Scalar(rgb.get(0, 0));
        hsvInput.release();
        rgb.release();
        return result;
    }

    public static Scalar offsetScalar(Scalar scalar, double offset) {
        // The same offset goes on all four channels: with offset 15, (200, 180, 160, 255) yields
        // (215, 195, 175, 270).
        return new Scalar(scalar.val[0] + offset,
                          scalar.val[1] + offset,
                          scalar.val[2] + offset,
                          scalar.val[3] + offset);
    }

    private void processBitmap(Bitmap bitmap) {

        Mat data = new Mat(bitmap.getWidth(), bitmap.getHeight(), CvType.CV_8UC3);
        Utils.bitmapToMat(bitmap, data);

        Mat newMat = new Mat(data.size(), data.type());

        // Main Contour
        List<MatOfPoint> mainContour = detectContours(data, new Scalar(0, 0, 0, 0));

        //Generating Mask from the contours
        Mat boundingRectanglesContour = Mat.zeros(data.size(), 0);

        // Index -1 draws every contour, and thickness 3 turns each outline into a band about three
        // pixels wide inside the single-channel zero mask.
        Imgproc.drawContours(boundingRectanglesContour, mainContour, -1, new Scalar(255, 255, 255), 3);

        Mat src = new Mat(data.size(), data.type());
        data.copyTo(src);

        // newMat starts as an exact copy, so pixels outside the mask keep their original values.
        data.copyTo(newMat);

        Imgproc.GaussianBlur(src, src, new Size(5, 5), 5);
        // Only pixels under the drawn outlines take the blurred values, which softens the edges of
        // the detected regions.
        src.copyTo(newMat, boundingRectanglesContour);

        Bitmap newBitmap = Bitmap.createBitmap(newMat.width(), newMat.height(), Bitmap.Config.ARGB_8888);

        Utils.matToBitmap(newMat, newBitmap);
        data.release();
        newMat.release();
        boundingRectanglesContour.release();
        src.release();

        // From now on processedBitmap is preferred over blurredBitmap when saving.
        processedBitmap = newBitmap;

        imageView.setImageBitmap(newBitmap);
    }

    private Scalar rgbToHsv(Scalar input) {

        Mat hsv = new Mat();
        Mat rgbInput = new Mat(1, 1, CvType.CV_8UC3, input);

        Imgproc.cvtColor(rgbInput, hsv, Imgproc.COLOR_RGB2HSV_FULL, 4);

        Scalar result = new Scalar(hsv.get(0, 0));
        rgbInput.release();
        hsv.release();
        return result;
    }

    private void bindSeekBar() {
        // A new listener object is created, and it keeps a reference to this activity.
        clearBgSeekBar.setOnSeekBarChangeListener(new SimpleImageEditActivityClearBgSeekBarListener(this));
    }

    final void applyBackgroundRemoval() {
        // Until the OpenCV callback has created the detector, this returns without touching
        // OpenCV.
        if (blobDetector == null) {
            return;
        }
        Mat data = new Mat(sharedBitmap.getWidth(), sharedBitmap.getHeight(), CvType.CV_8UC3);
        Utils.bitmapToMat(sharedBitmap, data);

        // Background colors sampled from 5x5 patches at the four corners
        Scalar topLeftColor = averageColor(data, new Rect(0, 0, 5, 5));
        // The right and bottom patches start 5 pixels in from the edge, which mirrors the seed
        // points added below.
        Scalar topRightColor = averageColor(data, new Rect(data.width() - 5, 0, 5, 5));
        Scalar bottomRightColor = averageColor(data, new Rect(data.width() - 5, data.height() - 5, 5, 5));
        Scalar bottomLeftColor = averageColor(data, new Rect(0, data.height() - 5, 5, 5));

        List<Point> points = new ArrayList<>();

        points.add(new Point(0, 0));
        points.add(new Point(sharedBitmap.getWidth() - 5, 0));
        points.add(new Point(sharedBitmap.getWidth() - 5, sharedBitmap.getHeight() - 5));
        points.add(new Point(0, sharedBitmap.getHeight() - 5));

        // The third argument is blurLevel / 3 with integer division, so a blurLevel of 29 passes
        // 9; the returned bitmap replaces blurredBitmap.
        blurredBitmap = ImageUtils.floodFillTransparent(sharedBitmap, points, blurLevel / 3);

        Mat mogData = new Mat(blurredBitmap.getWidth(), blurredBitmap.getHeight(), CvType.CV_8UC3);
        Utils.bitmapToMat(blurredBitmap, mogData);

        Mat topLeftMask = new Mat(mogData.size(), CvType.CV_8UC3);
        Mat topRightMask = new Mat(mogData.size(), CvType.CV_8UC3);
        Mat bottomRightMask = new Mat(mogData.size(), CvType.CV_8UC3);
        Mat bottomLeftMask = new Mat(mogData.size(), CvType.CV_8UC3);

        // Mark the pixels close to each corner color
        Core.inRange(mogData,
               offsetScalar(topLeftColor, - blurLevel),
               offsetScalar(topLeftColor, blurLevel),
               topLeftMask);
        Core.inRange(mogData,
               offsetScalar(topRightColor, - blurLevel),
               offsetScalar(topRightColor, blurLevel),
               topRightMask);
        Core.inRange(mogData,
               offsetScalar(bottomRightColor, - blurLevel),
               offsetScalar(bottomRightColor, blurLevel),
               bottomRightMask);
        Core.inRange(mogData,
               offsetScalar(bottomLeftColor, - blurLevel),
               offsetScalar(bottomLeftColor, blurLevel),
               bottomLeftMask);

        // Core.add saturates at 255, so the summed 0/255 masks mark each pixel matched by at least
        // one corner color.
        Core.add(topLeftMask, topRightMask, topLeftMask);
        Core.add(topLeftMask, bottomRightMask, topLeftMask);
        Core.add(topLeftMask, bottomLeftMask, topLeftMask);

        Mat finalMat = new Mat(mogData.size(), CvType.CV_8UC3);

        // After inversion the mask selects only pixels that match none of the corner colors, and
        // only those are copied into finalMat.
        Core.bitwise_not(topLeftMask, topLeftMask);

        mogData.copyTo(finalMat, topLeftMask);

        mogData.release();
        data.release();
        topLeftMask.release();
        topRightMask.release();
        bottomRightMask.release();
        bottomLeftMask.release();

        // Writes into blurredBitmap, which onRightButtonClicked falls back to when processedBitmap is
        // not set.
        Utils.matToBitmap(finalMat, blurredBitmap);
        finalMat.release();

        // processBitmap reads blurredBitmap after finalMat has been written into it, and it sets
        // processedBitmap.
        processBitmap(blurredBitmap);


    }

    public void createDetector() {
        // Called by the OpenCV loader callback on success, which onResume triggers each time, so
        // every resume replaces the detector.
        blobDetector = new ColorBlobDetector();
    }

    @Override
    protected void goBack() {

        onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple_image_edit);

        ButterKnife.inject(this);

        setTitle("");
        setLeftButton(R.drawable.ic_title_back, R.drawable.bg_titlebar_button);
        getTitleBar().setRightButton(getString(R.string.str_0183), R.drawable.bg_titlebar_button);

        // sharedBitmap must already be set by CropImageActivity; it is shown unchanged until the
        // first seek-bar release.
        imageView.setImageBitmap(sharedBitmap);

        // blurredBitmap is non-null from here on, so onRightButtonClicked saves it whenever
        // processedBitmap is unset.
        blurredBitmap = sharedBitmap.copy(Bitmap.Config.ARGB_8888, true);

        bindSeekBar();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // initDebug tries to load the bundled native libraries; if that fails, initAsync asks the
        // OpenCV Manager for version 3.0.0 and reports the outcome to loaderCallback later.
        if (!OpenCVLoader.initDebug()) {

            OpenCVLoader.initAsync("3.0.0", this, loaderCallback);

        } else {

            loaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
    }

    @Override
    protected void onRightButtonClicked() {

        // Each completed removal sets processedBitmap, so the newest processed image is the one
        // saved.
        if (processedBitmap != null) {
            sharedBitmap = processedBitmap;
        } else if (blurredBitmap != null) {
            sharedBitmap = blurredBitmap;
        }

        File dst = BitmapUtils.saveBitmap(getApplicationContext(), "edit", sharedBitmap);

        Intent intent = new Intent();

        // The path of the saved file is returned as a string, while the image_path extra that
        // arrived earlier was a Uri.
        intent.putExtra("extra.image_path", dst.getPath());

        setResult(Activity.RESULT_OK, intent);

        // super.onBackPressed closes the screen with the RESULT_OK just set, and the forwarded
        // result from CropImageActivity delivers it to ImageEditActivity.
        super.onBackPressed();
    }
}
