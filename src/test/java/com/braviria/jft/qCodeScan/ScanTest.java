/*
 * Drives the QR scan screen end to end with a synthetic camera frame. BackCamera replaces
 * Camera.open so that the camera the capture screen opens is kept in a static field, letting the
 * test push a generated NV21 preview frame to it. The test registers a back-facing camera, starts
 * the capture screen from the water pay screen's scan button, creates the preview surface by hand
 * and feeds the frame. It then hands the capture result back to the water screen and checks the
 * account box; a result of the wrong length, delivered directly, is refused with an alert.
 */
package com.braviria.jft.qCodeScan;

import static com.braviria.jft.TestSupport.waitFor;
import static com.braviria.jft.TestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.braviria.jft.R;
import com.braviria.jft.TestSupport;
import com.braviria.jft.house.Fees;
import com.braviria.jft.waterFee.NewWaterPayActivity;
import com.braviria.view.UIInputBox;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScanTest.BackCamera.class)
public class ScanTest {
	/** the phone's back camera, which keeps the camera the app opened so a frame can be shown to it */
	@Implements(Camera.class)
	public static class BackCamera extends ShadowCamera {
		/**
		 * The field is static, so each open replaces it and the test reads the camera opened last.
		 */
		static Camera opened;

		@Implementation
		protected static Camera open() {
			// Always opens camera 0, the index the test registers as back-facing.
			return opened = ShadowCamera.open(0);
		}
	}

	/** a 640x480 NV21 preview frame of a QR code holding text */
	private static byte[] frame(String text) throws Exception {
		BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		// NV21 holds a full-size luma plane followed by a half-size interleaved chroma plane:
		// 640*480*3/2 = 460800 bytes.
		byte[] nv21 = new byte[640 * 480 * 3 / 2];
		// 128 is neutral chroma, so the frame has no colour. The loop below overwrites only the
		// first 640*480 = 307200 luma bytes.
		Arrays.fill(nv21, (byte) 128);
		for (int y = 0; y < 480; y++) {
			for (int x = 0; x < 640; x++) {
				// The 300x300 code is centred: (640-300)/2 = 170 and (480-300)/2 = 90.
				boolean dark = x >= 170 && x < 470 && y >= 90 && y < 390 && code.get(x - 170, y - 90);
				// Dark modules get luma 16 and the rest 235, video-range black and white.
				nv21[y * 640 + x] = (byte) (dark ? 16 : 235);
			}
		}
		return nv21;
	}

	@Test
	public void scannedCodeFillsTheAccountBoxAndAWrongLengthIsRefused() throws Exception {
		TestSupport.login("13905000501", "secret5");
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		// The camera info goes under index 0, the one BackCamera opens.
		ShadowCamera.addCameraInfo(0, back);
		NewWaterPayActivity water = Robolectric.buildActivity(NewWaterPayActivity.class).setup().get();
		water.findViewById(R.id.btn_scan_qcode).performClick();
		Intent scan = waitForStart(water);
		final CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
		SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
		// Calling surfaceCreated on every registered callback by hand lets the capture screen
		// react as if the preview surface had appeared.
		for (SurfaceHolder.Callback cb : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			cb.surfaceCreated(preview.getHolder());
		}
		shadowOf(BackCamera.opened).invokePreviewCallback(frame("8012216"));
		waitFor(capture::isFinishing);
		ShadowActivity result = shadowOf(capture);
		assertEquals(Activity.RESULT_OK, result.getResultCode());
		// receiveResult passes the capture screen's result code and intent to the water screen, as
		// if the capture screen had returned.
		shadowOf(water).receiveResult(scan, result.getResultCode(), result.getResultIntent());
		assertEquals("8012216", ((UIInputBox) water.findViewById(R.id.PucNumEditText_tx)).getInputBoxValue());

		// Eight digits, one more than the seven scanned above, is refused.
		shadowOf(water).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "80122160"));
		assertEquals("您扫描的二维码或条码不是规则的长水号。", Fees.alert());
	}
}
