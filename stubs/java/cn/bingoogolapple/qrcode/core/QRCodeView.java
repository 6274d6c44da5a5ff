// Stand-in written for this project: replaces cn.bingoogolapple.qrcode (BGAQRCode), which no
// registry here serves. Only what ScanActivity and activity_scan use: the camera preview, the scan
// frame and the frame-by-frame decoding loop; ZXingView does the decoding.
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Camera preview that decodes its preview frames (NV21) and reports the first code found.
 */
public abstract class QRCodeView extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private final SurfaceView preview;
    private final View scanRect;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService decoder = Executors.newSingleThreadExecutor();
    private Delegate delegate;
    private Camera camera;
    private int previewWidth;
    private int previewHeight;
    /** Frames are decoded between startSpot and a hit (or stopCamera). */
    private boolean spotting;
    /** A frame is being decoded; frames arriving meanwhile are skipped. */
    private boolean decoding;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        preview = new SurfaceView(context);
        preview.getHolder().addCallback(this);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        GradientDrawable frame = new GradientDrawable();
        float density = getResources().getDisplayMetrics().density;
        frame.setStroke((int) (2 * density), Color.GREEN);
        scanRect = new View(context);
        scanRect.setBackground(frame);
        scanRect.setVisibility(GONE);
        // The frame is always green, with a 2 dp stroke, and 70% of the screen width. This stub
        // ignores the qrcv_ layout attributes that BGAQRCode's scan box reads for its size and
        // colors.
        int size = (int) (getResources().getDisplayMetrics().widthPixels * 0.7f);
        addView(scanRect, new LayoutParams(size, size, Gravity.CENTER));
    }

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Opens the back camera and shows its preview (portrait). A camera that can't be opened is
     * reported through Delegate.onScanQRCodeOpenCameraError.
     */
    public void startCamera() {
        if (camera != null) {
            return;
        }
        try {
            camera = Camera.open();
        } catch (RuntimeException e) {
            camera = null;
        }
        if (camera == null) {
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
            return;
        }
        camera.setDisplayOrientation(90);
        Camera.Size size = camera.getParameters().getPreviewSize();
        previewWidth = size.width;
        previewHeight = size.height;
        Surface surface = preview.getHolder().getSurface();
        if (surface != null && surface.isValid()) {
            surfaceCreated(preview.getHolder());
        }
    }

    /** Stops decoding and releases the camera. */
    public void stopCamera() {
        spotting = false;
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /** Shows the scan frame over the preview. */
    public void showScanRect() {
        scanRect.setVisibility(VISIBLE);
    }

    /** Starts decoding preview frames until a code is found. */
    public void startSpot() {
        spotting = true;
        if (camera != null) {
            camera.setPreviewCallback(this);
        }
    }

    /** Releases the camera and the decoding thread; the view can't scan again. */
    public void onDestroy() {
        stopCamera();
        decoder.shutdownNow();
        delegate = null;
    }

    /**
     * @return the text of the code in the luminance plane of an NV21 frame, null when none
     */
    protected abstract String decode(byte[] data, int width, int height);

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (!spotting || decoding || delegate == null) {
            return;
        }
        decoding = true;
        int width = previewWidth;
        int height = previewHeight;
        decoder.execute(() -> {
            String text = decode(data, width, height);
            mainHandler.post(() -> {
                decoding = false;
                if (text != null && spotting && delegate != null) {
                    spotting = false;
                    delegate.onScanQRCodeSuccess(text);
                }
            });
        });
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        if (camera == null) {
            return;
        }
        try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException | RuntimeException e) {
            if (delegate != null) {
                delegate.onScanQRCodeOpenCameraError();
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * Scan results.
     */
    public interface Delegate {
        /** A code was found; decoding stops until startSpot is called again. */
        void onScanQRCodeSuccess(String result);

        /** The picture turned dark (true) or light (false); this stand-in does not measure it. */
        void onCameraAmbientBrightnessChanged(boolean isDark);

        /** The camera could not be opened. */
        void onScanQRCodeOpenCameraError();
    }
}
