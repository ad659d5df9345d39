/*
 * Cuts the foreground out of a static source bitmap with OpenCV GrabCut and returns the edited
 * image as a saved file. onCreate shows the bitmap, installs the stroke listener and loads OpenCV.
 * Once OpenCV is ready, initEditor makes a result bitmap and starts MaskInitTask, which computes a
 * first GrabCut mask on a downscaled copy. Retain and wipe strokes are collected in source-pixel
 * coordinates. finishCutout stamps them into maskMat as foreground or background labels, reruns
 * GrabCut, rebuilds resultBitmap and a blurred-edge preview, and pushes the mask onto MaskHistory
 * for undo and redo. Eraser strokes paint black straight onto the bitmaps, and the right title
 * button saves whichever bitmap is shown.
 */
package com.tordelix.collocation.views.add;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import butterknife.ButterKnife;

import com.tordelix.app.util.BitmapUtils;
import com.tordelix.collocation.views.BaseFragmentActivity;
import com.tordelix.collocation.widget.CheckedImageView;
import com.tordelix.collocation.widget.DrawLineImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Core;
import org.opencv.core.CvException;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import com.tordelix.collocation.R;

public class ComplexImageEditActivity extends BaseFragmentActivity {
    /**
     * Picks what a stroke means: RETAIN strokes become GC_FGD labels, WIPE strokes become GC_BGD,
     * and ERASER paints black pixels directly.
     */
    public enum CutoutMode {
        RETAIN, // 保留
        WIPE, // 抹去
        ERASER // 橡皮擦
    }

    /**
     * Stays null until a mode button is pressed. Strokes finished while it is null are dropped by
     * onStrokeFinished.
     */
    CutoutMode cutoutMode = null;
    ImageView imageView;
    DrawLineImageView drawLineView;

    /**
     * original bitmap to edit
     */
    public static Bitmap sourceBitmap;
    // handled bitmap, always changing during handling
    private Bitmap resultBitmap;
    // preview bitmap with mask
    private Bitmap previewBitmap;

    //history of mask
    private MaskHistory maskHistory = new MaskHistory();
    //ratio of the displayed image to the original.
    float scale = 1.0f;
    /**
     * Each list is one stroke in source-bitmap pixels. runGrabCut shrinks the points in place, and
     * saveMaskState clears both lists after a successful run.
     */
    List<List<Point>> retainStrokes = new ArrayList<>();
    List<List<Point>> wipeStrokes = new ArrayList<>();

    CheckedImageView retainButton;
    CheckedImageView wipeButton;
    CheckedImageView eraserButton;
    View undoButton;
    View redoButton;

    /**
     * Scratch RGBA matrix rebuilt by several methods. Each one calls releaseWorkMat before
     * reassigning it.
     */
    private Mat workMat;
    private Scalar blobColor;
    private ColorBlobDetector mDetector;
    /**
     * Previous eraser point, so that each new point draws a segment from it. It is reset to null
     * when a stroke ends.
     */
    Point lastPoint;
    /**
     * GrabCut label mask at the downscaled size. It stays null until MaskInitTask or the first
     * runGrabCut fills it, and whether it is null decides how finishCutout proceeds.
     */
    private Mat maskMat;

    private MaskInitTask maskInitTask;

    /**
     * SUCCESS starts the editor. Any other status is left to BaseLoaderCallback's own handling.
     */
    private BaseLoaderCallback openCvLoaderCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS:
                    // enable user interactions now:
                    initEditor();
                    break;
                default:
                    super.onManagerConnected(status);
                    break;
            }
        }
    };

    /**
     * Stores the converted colour, sets it as mDetector's target, runs the detector on matImage
     * and returns the contours it found.
     */
    private List<MatOfPoint> detectContours(Mat matImage, Scalar blobColor) {
        this.blobColor = convertColor(blobColor);
        mDetector.setTargetColor(this.blobColor);
        mDetector.process(matImage);
        return mDetector.getContours();
    }

    /**
     * Wraps the colour in a 1x1 three-channel pixel, converts RGB to full-range HSV (hue 0-255)
     * with four output channels, and returns that pixel as a Scalar.
     */
    private Scalar convertColor(Scalar blobColor) {
        Mat pointMatRgba = new Mat();
        Mat pointMatHsv = new Mat(1, 1, CvType.CV_8UC3, blobColor);

        Imgproc.cvtColor(pointMatHsv, pointMatRgba, Imgproc.COLOR_RGB2HSV_FULL, 4);

        Scalar result = new Scalar(pointMatRgba.get(0, 0));
        pointMatHsv.release();
        pointMatRgba.release();
        return result;
    }

    /**
     * Softens the cut-out border: contours of the black colour are traced, and only the pixels
     * along them are replaced with a blurred copy. The result becomes previewBitmap and is shown.
     */
    private void buildMaskPreview(Bitmap bitmap) {
        Mat matImage = new Mat(bitmap.getWidth(), bitmap.getHeight(), CvType.CV_8UC3);
        Utils.bitmapToMat(bitmap, matImage);
        Mat mask = new Mat(matImage.size(), matImage.type());
        List<MatOfPoint> contours = detectContours(matImage, new Scalar(0, 0, 0, 0));
        // Type 0 is single-channel 8-bit, so the contours drawn 3 px wide at 255 form a copy mask
        // covering only the border band.
        Mat edge = Mat.zeros(matImage.size(), 0);
        Imgproc.drawContours(edge,
                contours,
                -1, new Scalar(255, 255, 255), 3);
        Mat blured = new Mat(matImage.size(), matImage.type());
        matImage.copyTo(blured);

        matImage.copyTo(mask);

        Imgproc.GaussianBlur(blured, blured, new Size(5, 5), 5);
        // copyTo with a mask writes blurred pixels only where edge is non-zero, leaving the rest
        // of mask sharp.
        blured.copyTo(mask, edge);
        Bitmap grabCutImg = Bitmap.createBitmap(mask.width(), mask.height(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(mask, grabCutImg);

        matImage.release();
        mask.release();
        edge.release();
        blured.release();
        previewBitmap = grabCutImg;
        imageView.setImageBitmap(previewBitmap);
    }

    /**
     * Draws a black polyline onto the bitmap in place, going through workMat. Width is view
     * width/50/scale in source pixels: a 1000 px view at scale 0.5 gives 1000/50 = 20, then 20/0.5
     * = 40, which shows as about 20 screen pixels.
     */
    private void drawStrokes(Bitmap bitmap, List<Point> points) {
        releaseWorkMat();
        workMat = new Mat(bitmap.getWidth(), bitmap.getHeight(), CvType.CV_8UC3);
        Utils.bitmapToMat(bitmap, workMat);
        int strokeWidth = (int) (imageView.getWidth() / 50 / scale);
        ComplexImageEditActivity.drawPolyline(workMat, points, Scalar.all(0.0), strokeWidth);
        Utils.matToBitmap(workMat, bitmap);
    }

    /**
     * The eraser marks resultBitmap and, if it exists, previewBitmap too, so whichever one is
     * saved includes the erased area.
     */
    private void drawStrokeOnPreview(List<Point> points) {
        drawStrokes(resultBitmap, points);
        if (previewBitmap != null) {
            drawStrokes(previewBitmap, points);
            imageView.setImageBitmap(previewBitmap);
        } else {
            imageView.setImageBitmap(resultBitmap);
        }
    }

    /**
     * Draws one segment per consecutive pair, so a list of fewer than two points draws nothing, as
     * with the first eraser point of a stroke.
     */
    private static void drawPolyline(Mat mask, List<Point> points, Scalar modifyValue, int width) {
        for (int i = 1; i < points.size(); i++) {
            Imgproc.line(mask, points.get(i - 1), points.get(i), modifyValue, width);
        }
    }

    /**
     * Runs one GrabCut iteration seeded by a rectangle on a copy no wider than 300 px. pyrDown
     * halves the size each pass, e.g. 1200 -> 600 -> 300 gives resizeCount 2 and ratio 4. The
     * rectangle is divided by the same ratio with integer division, and a null rectangle means the
     * whole image.
     */
    private void initMask(Rect rectangle) {
        Mat matImage = new Mat(sourceBitmap.getWidth(), sourceBitmap.getHeight(), CvType.CV_8UC3);
        Utils.bitmapToMat(sourceBitmap, matImage);
        Mat smallMat = new Mat();
        matImage.copyTo(smallMat);
        int resizeCount = 0;
        while (smallMat.width() > 300) {
            Imgproc.pyrDown(smallMat, smallMat);
            resizeCount++;
        }
        // GrabCut takes a three-channel 8-bit image, and bitmapToMat yields RGBA, so alpha is
        // dropped here.
        Imgproc.cvtColor(smallMat, smallMat, Imgproc.COLOR_RGBA2RGB);
        if (rectangle == null) {
            rectangle = new Rect(0, 0, matImage.width(), matImage.height());
        }
        if (resizeCount > 0) {
            int ratio = (int) Math.pow(2, resizeCount);
            rectangle.x /= ratio;
            rectangle.y /= ratio;
            rectangle.width /= ratio;
            rectangle.height /= ratio;
        }
        Mat mask = Mat.zeros(smallMat.size(), 0);
        // Type 6 is 64-bit float, giving the 1x65 model arrays GrabCut fills in.
        Mat bgdModel = Mat.zeros(1, 65, 6);
        Mat fgdModel = Mat.zeros(1, 65, 6);
        // If GrabCut throws, the exception is only printed, and maskMat becomes the all-zero mask.
        try {
            Imgproc.grabCut(smallMat, mask, rectangle, bgdModel, fgdModel, 1, Imgproc.GC_INIT_WITH_RECT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        matImage.release();
        maskMat = mask;
    }

    /**
     * Changes the points in place rather than returning copies, so callers see the stored strokes
     * change.
     */
    private static void scalePoints(List<Point> points, float scale) {
        for (Point p : points) {
            p.x *= scale;
            p.y *= scale;
        }
    }

    /**
     * Downscales the source the same way as initMask, creates a mask if none exists yet, stamps
     * the user's strokes into it, then runs three more GrabCut iterations. The resulting binary
     * mask is scaled back up to cut the foreground out of the full-size image into resultBitmap.
     */
    private void runGrabCut(Rect rectangle) {
        releaseWorkMat();
        workMat = new Mat(sourceBitmap.getWidth(), sourceBitmap.getHeight(), CvType.CV_8UC3);
        Utils.bitmapToMat(sourceBitmap, workMat);
        Mat smallMat = new Mat();
        workMat.copyTo(smallMat);
        int resizeCount = 0;
        while (smallMat.width() > 300) {
            Imgproc.pyrDown(smallMat, smallMat);
            resizeCount++;
        }
        Imgproc.cvtColor(smallMat, smallMat, Imgproc.COLOR_RGBA2RGB);
        Mat bgdModel = Mat.zeros(1, 65, 6);
        Mat fgdModel = Mat.zeros(1, 65, 6);
        if (rectangle == null) {
            rectangle = new Rect(0, 0, workMat.width(), workMat.height());
        }
        int ratio = 1;
        if (resizeCount > 0) {
            ratio = (int) Math.pow(2, resizeCount);
            rectangle.x /= ratio;
            rectangle.y /= ratio;
            rectangle.width /= ratio;
            rectangle.height /= ratio;
        }

        if (maskMat == null) {
            maskMat = Mat.zeros(smallMat.width(), smallMat.height(), 0);
            Imgproc.grabCut(smallMat, maskMat, rectangle, bgdModel, fgdModel, 1, Imgproc.GC_INIT_WITH_RECT);
        }
        // Computed from the view width and scale only, so the same width is used on the downscaled
        // mask.
        int strokeWidth = (int) (imageView.getWidth() / 200 / scale);
        if (retainStrokes.size() > 0) {
            for (List<Point> points : retainStrokes) {
                // Converts the stroke points to mask coordinates, e.g. ratio 4 turns (400,200)
                // into (100,50). Because this happens in place, the lists must be cleared before
                // another run.
                scalePoints(points, 1.0f / ratio);
                ComplexImageEditActivity.drawPolyline(maskMat, points, Scalar.all(Imgproc.GC_FGD), strokeWidth);
            }
        }
        if (wipeStrokes.size() > 0) {
            for (List<Point> points : wipeStrokes) {
                scalePoints(points, 1.0f / ratio);
                ComplexImageEditActivity.drawPolyline(maskMat, points, Scalar.all(Imgproc.GC_BGD), strokeWidth);
            }
        }

        Mat backgroundModel2 = Mat.zeros(1, 65, 6);
        Mat foregroundModel2 = Mat.zeros(1, 65, 6);
        Imgproc.grabCut(smallMat, maskMat, rectangle, backgroundModel2, foregroundModel2, 3);

        Mat result = Mat.zeros(maskMat.width(), maskMat.height(), 0);
        maskMat.copyTo(result);
        Mat one = new Mat(maskMat.size(), 0, new Scalar(1.0));
        // ANDing with 1 keeps the low bit, so GC_FGD (1) and GC_PR_FGD (3) become 1, and GC_BGD
        // (0) and GC_PR_BGD (2) become 0.
        Core.bitwise_and(maskMat, one, result);
        Imgproc.cvtColor(smallMat, smallMat, Imgproc.COLOR_RGB2RGBA);
        // Scales the 0/1 mask up to full resolution so it can mask workMat.
        Imgproc.resize(result, result, workMat.size());
        Mat foreground = new Mat(workMat.size(), CvType.CV_8UC3);
        // Only pixels where the mask is 1 are copied from the full-size source.
        workMat.copyTo(foreground, result);

        resultBitmap = Bitmap.createBitmap(foreground.width(), foreground.height(), Bitmap.Config.ARGB_8888);
        Utils.matToBitmap(foreground, resultBitmap);

        smallMat.release();
        one.release();
        result.release();
        foreground.release();
    }

    /**
     * Runs once OpenCV is available. It makes the detector, re-enables drawing if a mode is
     * already checked, builds resultBitmap from the source if none exists, and starts MaskInitTask
     * when there is no mask.
     */
    final void initEditor() {
        mDetector = new ColorBlobDetector();
        blobColor = new Scalar(255);
        if (retainButton.isChecked() || wipeButton.isChecked() || eraserButton.isChecked()) {
            drawLineView.setEnabled(true);
        }

        if (resultBitmap == null) {
            workMat = new Mat(sourceBitmap.getWidth(), sourceBitmap.getHeight(), CvType.CV_8UC3);
            Utils.bitmapToMat(sourceBitmap, workMat);
            resultBitmap = Bitmap.createBitmap(workMat.width(), workMat.height(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(workMat, resultBitmap);
        }

        if (maskMat == null) {
            // A task that is still pending or running is not started again. A new one starts only
            // when none exists or the last has finished.
            if (maskInitTask == null || maskInitTask.getStatus() == AsyncTask.Status.FINISHED) {
                maskInitTask = new MaskInitTask();
                maskInitTask.execute();
            }
        }
    }

    /**
     * The field keeps its reference after release, so callers assign a new Mat straight away.
     */
    private void releaseWorkMat() {
        if (workMat != null) {
            workMat.release();
        }
    }

    /**
     * Retain and wipe points are stored when a stroke ends, while eraser points are applied as
     * each one arrives.
     */
    private void setupDrawListener() {
        drawLineView.setOnDrawListener(new DrawLineImageView.OnDrawListener() {
            @Override
            public void onStrokeFinished(List<Point> points) {
                if (points.size() > 0) {
                    // Dividing by scale maps view coordinates to source pixels, e.g. at scale 0.5
                    // the point (100,40) becomes (200,80).
                    scalePoints(points, 1.0f / scale);
                    if (CutoutMode.RETAIN.equals(cutoutMode)) {
                        retainStrokes.add(points);
                    } else if (CutoutMode.WIPE.equals(cutoutMode)) {
                        wipeStrokes.add(points);
                    }
                }
                lastPoint = null;
            }

            @Override
            public void onPointDrawn(Point point) {
                if (CutoutMode.ERASER.equals(cutoutMode)) {
                    point.x /= scale;
                    point.y /= scale;
                    List<Point> points = new ArrayList<>();
                    if (lastPoint != null) {
                        points.add(lastPoint);
                    }
                    points.add(point);
                    drawStrokeOnPreview(points);
                    lastPoint = point;
                }
            }

        });
    }

    /**
     * Runs on every global layout. scale is the smaller axis ratio, so the whole image fits. A
     * 1080x1500 view and a 2160x2000 bitmap give 0.5 and 0.75, so the draw view becomes 1080x1000.
     * Layout params are set only when they change, which avoids asking for a new layout on every
     * pass.
     */
    final void fitDrawViewToImage() {
        float scaleX = (float) imageView.getWidth() / sourceBitmap.getWidth();
        float scaleY = (float) imageView.getHeight() / sourceBitmap.getHeight();
        scale = Math.min(scaleX, scaleY);
        int width = (int) (sourceBitmap.getWidth() * scale);
        int height = (int) (sourceBitmap.getHeight() * scale);
        ViewGroup.LayoutParams params = drawLineView.getLayoutParams();
        if (params.width != width || params.height != height) {
            params.width = width;
            params.height = height;
            drawLineView.setLayoutParams(params);
        }
    }

    /**
     * Rebuilds resultBitmap from the source and the current mask without running GrabCut, as
     * needed after undo or redo. With no mask the result is a plain copy. Either way the preview
     * is rebuilt afterwards.
     */
    private void rebuildResultBitmap() {
        releaseWorkMat();
        if (maskMat == null) {
            workMat = new Mat(sourceBitmap.getWidth(), sourceBitmap.getHeight(), CvType.CV_8UC3);
            Utils.bitmapToMat(sourceBitmap, workMat);
            resultBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(workMat, resultBitmap);
        } else {
            workMat = new Mat(sourceBitmap.getWidth(), sourceBitmap.getHeight(), CvType.CV_8UC3);
            Utils.bitmapToMat(sourceBitmap, workMat);

            Mat result = Mat.zeros(maskMat.width(), maskMat.height(), 0);
            maskMat.copyTo(result);
            Mat one = new Mat(maskMat.size(), 0, new Scalar(1.0));
            Core.bitwise_and(maskMat, one, result);
            Imgproc.resize(result, result, workMat.size());
            Mat foreground = new Mat(workMat.size(), CvType.CV_8UC3);
            workMat.copyTo(foreground, result);

            resultBitmap = Bitmap.createBitmap(foreground.width(), foreground.height(), Bitmap.Config.ARGB_8888);
            Utils.matToBitmap(foreground, resultBitmap);
        }

        buildMaskPreview(resultBitmap);
    }

    /**
     * Only acts when maskHistory allows it, then takes maskMat from the history and redraws.
     */
    void undo() {
        if (maskHistory.canUndo()) {
            maskMat = maskHistory.undo();
            rebuildResultBitmap();
        }
    }

    void redo() {
        if (maskHistory.canRedo()) {
            maskMat = maskHistory.redo();
            rebuildResultBitmap();
        }
    }

    /**
     * Does nothing if retain is already checked. Otherwise it checks retain, unchecks the other
     * two buttons and draws green 5 dp strokes.
     */
    void selectRetainMode() {
        if (!retainButton.isChecked()) {
            retainButton.setChecked(true);
            retainButton.setImageResource(R.drawable.ic_retain_on);
            wipeButton.setChecked(false);
            wipeButton.setImageResource(R.drawable.ic_wipe_off);
            eraserButton.setChecked(false);
            eraserButton.setImageResource(R.drawable.ic_eraser_off);
            cutoutMode = CutoutMode.RETAIN;

            drawLineView.setEnabled(true);
            drawLineView.setDrawColor(Color.GREEN);
            int strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            drawLineView.setStrokeWidth(strokeWidth);
        }
    }

    void selectWipeMode() {
        if (!wipeButton.isChecked()) {
            retainButton.setChecked(false);
            retainButton.setImageResource(R.drawable.ic_retain_off);
            wipeButton.setChecked(true);
            wipeButton.setImageResource(R.drawable.ic_wipe_on);
            eraserButton.setChecked(false);
            eraserButton.setImageResource(R.drawable.ic_eraser_off);
            cutoutMode = CutoutMode.WIPE;

            drawLineView.setEnabled(true);
            drawLineView.setDrawColor(Color.RED);
            int strokeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());
            drawLineView.setStrokeWidth(strokeWidth);
        }
    }

    /**
     * The eraser stroke is twice view width/100, e.g. 1080/100 = 10, giving 20, drawn in a
     * transparent colour.
     */
    void selectEraserMode() {
        if (!eraserButton.isChecked()) {
            retainButton.setChecked(false);
            retainButton.setImageResource(R.drawable.ic_retain_off);
            wipeButton.setChecked(false);
            wipeButton.setImageResource(R.drawable.ic_wipe_off);
            eraserButton.setChecked(true);
            eraserButton.setImageResource(R.drawable.ic_eraser_on);
            int strokeWidth = imageView.getWidth() / 100;
            cutoutMode = CutoutMode.ERASER;

            drawLineView.setEnabled(true);
            drawLineView.setDrawColor(Color.TRANSPARENT);
            drawLineView.setStrokeWidth(strokeWidth * 2);
        }
    }

    /**
     * With a mask ready, GrabCut runs on the UI thread and its result is saved at once. Without a
     * mask, GrabCutTask creates it in the background. A CvException returns early, leaving the
     * strokes and the history unchanged.
     */
    void finishCutout() {
        if (maskMat != null) {
            long startTime = System.currentTimeMillis();
            try {
                runGrabCut(null);
            } catch (CvException cve) {
                cve.printStackTrace();
                return;
            }
            long intev = System.currentTimeMillis() - startTime;
            // Prints milliseconds as seconds, e.g. 1500 becomes "time:1.5s".
            System.out.println("time:" + intev / 1e3f + "s");
            buildMaskPreview(resultBitmap);
            saveMaskState();
        } else {
            new GrabCutTask().execute();
        }
    }

    @Override
    protected void goBack() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Views are injected before any use. Drawing stays disabled until a mode is chosen. initDebug
     * loads the bundled OpenCV libraries; if that fails, they are requested through the OpenCV
     * Manager and the callback fires later.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complex_image_edit);
        ButterKnife.inject(this);

        setTitle("");
        setLeftButton(R.drawable.ic_title_back, R.drawable.bg_titlebar_button);
        getTitleBar().setRightButton(getString(R.string.str_0183), R.drawable.bg_titlebar_button);

        imageView.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(sourceBitmap);
        maskHistory.reset(null);
        setupDrawListener();
        drawLineView.setEnabled(false);
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                fitDrawViewToImage();
            }
        });

        if (!OpenCVLoader.initDebug()) {
            // load OpenCV through the OpenCV Manager
            OpenCVLoader.initAsync("3.0.0", this, openCvLoaderCallback);
        } else {
            // Calling the callback directly makes initEditor run synchronously inside onCreate.
            openCvLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
    }

    @Override
    public void onDestroy() {
        releaseWorkMat();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Saves the preview if there is one, otherwise the result, and returns its path under
     * "extra.image_path" with RESULT_OK before closing the screen.
     */
    @Override
    protected void onRightButtonClicked() {
        Bitmap resultBitmap = previewBitmap != null ? previewBitmap : this.resultBitmap;
        final File f = BitmapUtils.saveBitmap(getApplicationContext(), "edit", resultBitmap);
        Intent intent = new Intent();
        intent.putExtra("extra.image_path", f.getPath());
        setResult(RESULT_OK, intent);
        super.onBackPressed();
    }

    /**
     * The strokes are now part of maskMat, so they and the drawn lines are cleared. The history
     * gets a clone, so later GrabCut writes to maskMat cannot change a stored state.
     */
    void saveMaskState() {
        retainStrokes.clear();
        wipeStrokes.clear();
        drawLineView.clear();
        Mat clone = new Mat(maskMat.size(), maskMat.type());
        maskMat.copyTo(clone);
        maskHistory.push(clone);
    }

    /**
     * Runs initMask off the UI thread and logs how long it took, measured from onPreExecute to
     * onPostExecute.
     */
    public class MaskInitTask extends AsyncTask<Void, Void, Void> {

        private long startTime;

        protected Void runMaskInit(Void... params) {
            initMask(null);
            return null;
        }

        protected void onMaskInitFinished(Void aVoid) {
            long intev = System.currentTimeMillis() - startTime;
            System.out.println("init mask used:" + intev / 1e3f + "s");
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Void... params) {
            return runMaskInit(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onMaskInitFinished(aVoid);
        }

        @Override
        protected void onPreExecute() {
            startTime = System.currentTimeMillis();
            super.onPreExecute();
        }
    }

    /**
     * Shows a progress dialog, runs the activity's runGrabCut in the background, and then either
     * saves and previews the result or, after a CvException, only dismisses the dialog.
     */
    public class GrabCutTask extends AsyncTask<Rect, Void, Void> {
        private boolean failed;

        protected Void runGrabCut(Rect... rectangle) {
            long startTime = System.currentTimeMillis();
            try {
                // execute() with no arguments passes an empty array, which becomes a null
                // rectangle covering the whole image.
                ComplexImageEditActivity.this.runGrabCut(rectangle.length > 0 ? rectangle[0] : null);
            } catch (CvException cve) {
                cve.printStackTrace();
                failed = true;
            }
            long intev = System.currentTimeMillis() - startTime;
            System.out.println("time:" + intev / 1e3f + "s");
            return null;
        }

        protected void onGrabCutFinished(Void aVoid) {
            if (failed) {
                dismissProgressDialog();
                super.onPostExecute(aVoid);
                return;
            }
            saveMaskState();
            buildMaskPreview(resultBitmap);
            dismissProgressDialog();
            super.onPostExecute(aVoid);
        }

        @Override
        protected Void doInBackground(Rect... params) {
            return runGrabCut(params);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            onGrabCutFinished(aVoid);
        }

        @Override
        protected void onPreExecute() {
            showProgressDialog("", false);
            super.onPreExecute();
        }
    }
}
