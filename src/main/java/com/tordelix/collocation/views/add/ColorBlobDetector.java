/*
 * Finds the outlines of regions in an RGB image whose color lies near a chosen HSV color.
 * setTargetColor turns that color and the fixed tolerance into lower and upper bounds, and process
 * thresholds a half-size HSV copy of the frame against whatever bounds were last set (all zero
 * before the first call). process keeps only contours larger than a tenth of the biggest one and
 * scales them back to the input's size. It stores them in one list that getContours hands out and
 * that the next process call clears and refills.
 */
package com.tordelix.collocation.views.add;

import java.util.ArrayList;
import java.util.List;

import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;

public class ColorBlobDetector {
    /**
     * Contours must exceed this fraction of the largest contour's area to be kept; with a largest
     * area of 400, only contours above 40 survive.
     */
    private static double minAreaRatio = 0.1;

    private Scalar lowerBound;
    private Scalar upperBound;
    private Scalar tolerance;

    /**
     * Filled by setTargetColor with an RGB rendering of the selected hue range; process does not
     * read it.
     */
    private Mat mask;

    private List<MatOfPoint> contours;

    /**
     * Returns the same list object that each process call clears and refills, so a caller holding
     * it sees its contents change.
     */
    public List<MatOfPoint> getContours() {
        return contours;
    }

    public void process(Mat input) {
//        Converting color from RGB to HSV
        Imgproc.pyrDown(input, rgbImage);
        // pyrDown has already halved width and height, so every contour found below is in
        // half-scale coordinates until the filter loop doubles them.
        Imgproc.cvtColor(rgbImage, hsvImage, Imgproc.COLOR_RGB2HSV_FULL);

//        Masking
        Core.inRange(hsvImage, lowerBound, upperBound, colorMask);
        // An empty kernel means the default 3x3 element, which closes small gaps so nearby
        // matching pixels join into one contour.
        Imgproc.dilate(colorMask, dilatedMask, new Mat());

//        Finding Contours
        List<MatOfPoint> tempContours = new ArrayList<>();

        // RETR_TREE also returns nested outlines, and CHAIN_APPROX_NONE keeps every boundary
        // point; hierarchy is filled but not read afterwards.
        Imgproc.findContours(dilatedMask, tempContours, hierarchy, Imgproc.RETR_TREE, Imgproc.CHAIN_APPROX_NONE, new Point(0, 0));

        // If the mask is empty there are no contours, maxArea stays 0 and the filter below adds
        // nothing.
        double maxArea = 0;
        for (MatOfPoint contour : tempContours) {
            double area = Imgproc.contourArea(contour);
            if (area > maxArea)
                maxArea = area;
        }

        contours.clear();
        // Filter
        for (MatOfPoint tempContour: tempContours) {
            double area = Imgproc.contourArea(tempContour);
            if (area > minAreaRatio * maxArea) {
                // Doubling every point undoes the pyrDown halving, so (50, 30) in the reduced
                // image becomes (100, 60) in the input.
                Core.multiply(tempContour, new Scalar(2, 2), tempContour);
                contours.add(tempContour);
            }
        }
    }

    public void setTargetColor(Scalar hsvColor) {
        // compute hue bounds
        double threshold = tolerance.val[0];
        // Hue is clamped to 0..255, the range of the FULL conversion: a hue of 10 with threshold
        // 25 gives minH 0, and a hue of 240 gives maxH 255.
        double minH = (hsvColor.val[0] >= threshold) ? hsvColor.val[0] - threshold: 0;
        double maxH = (hsvColor.val[0] + threshold <= 255) ? hsvColor.val[0] + threshold: 255;
        lowerBound.val[0] = minH;
        upperBound.val[0] = maxH;
        // Saturation and value are not clamped, so a saturation of 30 gives bounds -20..80.
        lowerBound.val[1] = hsvColor.val[1] - tolerance.val[1];
        upperBound.val[1] = hsvColor.val[1] + tolerance.val[1];
        lowerBound.val[2] = hsvColor.val[2] - tolerance.val[2];
        upperBound.val[2] = hsvColor.val[2] + tolerance.val[2];
        lowerBound.val[3] = 0;
        upperBound.val[3] = 255;

        // One row holding every hue of the selected range
        Mat spectralHue = new Mat(1, (int) (maxH-minH), CvType.CV_8UC3);

        // One pixel per hue step from minH upward at full saturation and value; for minH 100 and
        // maxH 150 the row is 50 pixels wide.
        for(int i = 0; i < maxH-minH; i++) {
            byte x = (byte)(minH+i);
            byte[] data = {x, (byte)255, (byte)255};
            spectralHue.put(0, i, data);
        }

        // The last argument asks for four output channels, so mask becomes a four-channel RGB
        // strip.
        Imgproc.cvtColor(spectralHue, mask, Imgproc.COLOR_HSV2RGB_FULL, 4);
    }

    /**
     * Kept as fields so process reuses the same matrices on every call.
     */
    Mat rgbImage = new Mat();
    Mat hsvImage = new Mat();
    Mat colorMask = new Mat();
    Mat dilatedMask = new Mat();
    Mat hierarchy = new Mat();

    {
        lowerBound = new Scalar(0);
        upperBound = new Scalar(0);

        // Per-channel half-widths: hue ±25, saturation and value ±50; the fourth entry does not
        // matter because setTargetColor sets that channel to 0..255.
        tolerance = new Scalar(25, 50, 50, 0);

        mask = new Mat();

        contours = new ArrayList<>();
    }
}
