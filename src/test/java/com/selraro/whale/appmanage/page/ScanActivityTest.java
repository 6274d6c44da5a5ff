/*
 * Feeds the scan screen a synthetic camera frame. After setup the scanner view holds Robolectric's
 * shadow camera, read by reflection from QRCodeView's private camera field. A QR code the size of
 * the preview is painted into an NV21 buffer and passed to the preview callback. Decoding finishes
 * off the test thread, so Await polls until the activity is finishing before its result code and
 * intent extra are checked.
 */
package com.selraro.whale.appmanage.page;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.selraro.whale.appmanage.Await;
import android.app.Activity;
import android.hardware.Camera;

import cn.bingoogolapple.qrcode.core.QRCodeView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selraro.whale.appmanage.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {

    /** Job 8: a camera frame holding a QR code ends the scan screen with the code as result. */
    @Test
    public void scannedCodeIsTheResult() throws Exception {
        ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
        // the device camera the scanner view opened (Robolectric's camera shadow)
        Field field = QRCodeView.class.getDeclaredField("camera");
        field.setAccessible(true);
        Camera camera = (Camera) field.get(activity.findViewById(R.id.vZxScan));
        Camera.Size size = camera.getParameters().getPreviewSize();

        // an NV21 preview frame: the code in the luminance plane, neutral chroma after it
        BitMatrix code = new QRCodeWriter().encode("PS1001-0042", BarcodeFormat.QR_CODE, size.width, size.height);
        // NV21 is a full luminance plane followed by interleaved chroma at quarter resolution, so
        // it takes width*height*3/2 bytes; a 640x480 preview needs 460800.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        // 128 is the neutral chroma value; the luminance bytes are overwritten below.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                // The luminance index is row-major (y * width + x); BitMatrix.get takes x first,
                // and set modules become black (0), the rest white (255).
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        Await.until(activity::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("PS1001-0042", shadowOf(activity).getResultIntent().getStringExtra(ScanActivity.TAG_CODE));
    }
}
