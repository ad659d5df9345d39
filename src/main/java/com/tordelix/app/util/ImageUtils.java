/*
 * Flood-fills a bitmap breadth-first from seed points and returns a new bitmap in which every
 * reached pixel is set to newColor; floodFillTransparent fills with 0, fully transparent. In each
 * round, expandFillFront takes the current front and marks the unvisited 4-neighbours whose color
 * is within threshold of the front pixel. The loop ends when a round adds nothing. The visited
 * array is a static field, so calls must not overlap.
 */
package com.tordelix.app.util;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import java.util.ArrayList;
import java.util.List;

public class ImageUtils {

    /**
     * Per-pixel reached flags for the fill in progress, indexed y*width+x; replaced at the start
     * of each floodFill.
     */
    private static boolean[] visited;

    // reserved is not used
    public static Bitmap floodFill(Bitmap source, int reserved, int newColor, int threshold,
            List<Point> points) {
        int width = source.getWidth();
        int height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        Bitmap result = Bitmap.createBitmap(width, height, source.getConfig());

        // Seeds become row-major indices; e.g. point (3,2) in a 10-wide bitmap is index 23. Seeds
        // are not marked visited themselves, so a seed is filled only if a neighbour's expansion
        // reaches back to it.
        List<Integer> fillFront = new ArrayList<Integer>();
        for (Point p : points) {
            fillFront.add(p.y * width + p.x);
        }

        visited = new boolean[pixels.length];

        do {
            fillFront = expandFillFront(fillFront, pixels, width, height, newColor, threshold);
        } while (fillFront.size() != 0);

        // Colors are written only after the search, so similarity is always judged on source
        // colors, never on already-filled pixels.
        for (int i = 0; i < visited.length; i++) {
            if (visited[i]) {
                pixels[i] = newColor;
            }
        }
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    public static Bitmap floodFillTransparent(Bitmap source, List<Point> points, int threshold) {
        return floodFill(source, -1, 0, threshold, points);
    }

    private static List<Integer> expandFillFront(List<Integer> fillFront, int[] pixels, int width,
            int height, int newColor, int threshold) {
        List<Integer> temp = new ArrayList<Integer>();
        for (Integer i : fillFront) {
            // Each neighbour is compared with the pixel it was reached from, not with the seed, so
            // the fill can follow a gradual gradient beyond threshold overall.
            int oldColor = pixels[i];
            // A front pixel already equal to newColor does not spread, so areas already in the
            // fill color stop the fill.
            if (oldColor != newColor) {
                int y = i / width;
                int x = i % width;
                // Marking a pixel visited when it is enqueued keeps it from entering the front
                // twice.
                if (x > 0 && !visited[i - 1]
                        && isSimilarColor(pixels[i - 1], oldColor, threshold)) {
                    temp.add(i - 1);
                    visited[i - 1] = true;
                }
                if (y > 0 && !visited[i - width]
                        && isSimilarColor(pixels[i - width], oldColor, threshold)) {
                    temp.add(i - width);
                    visited[i - width] = true;
                }
                if (x < width - 1 && !visited[i + 1]
                        && isSimilarColor(pixels[i + 1], oldColor, threshold)) {
                    temp.add(i + 1);
                    visited[i + 1] = true;
                }
                if (y < height - 1 && !visited[i + width]
                        && isSimilarColor(pixels[i + width], oldColor, threshold)) {
                    temp.add(i + width);
                    visited[i + width] = true;
                }
            }
        }
        return temp;
    }

    /**
     * Example: (10,20,30) vs (16,20,21) differ by 6+0+9=15, averaging 5 by integer division;
     * threshold 5 rejects it and 6 accepts. Alpha is not compared, and threshold 0 never accepts.
     */
    private static boolean isSimilarColor(int color1, int color2, int threshold) {
        int average = (Math.abs(Color.red(color1) - Color.red(color2))
                + Math.abs(Color.green(color1) - Color.green(color2)) + Math
                    .abs(Color.blue(color1) - Color.blue(color2))) / 3;
        return average < threshold;
    }

}
