/*
 * Scans barcodes with the back camera. A one-shot callback delivers one preview frame, which is
 * posted to a dedicated decode thread, and the result comes back to mainHandler on the UI thread.
 * A failed frame leads to a request for the next frame, while a success stops the camera and
 * returns the text, so at most one frame is in flight. The camera starts only once onResume has
 * run and the surface exists. onPause tears down the camera first and then the decode thread.
 */
package com.braviria.jft.qCodeScan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.braviria.jft.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

/**
 * 扫一扫：打开后置摄像头预览，把预览帧交给 zxing（PlanarYUVLuminanceSource + MultiFormatReader）
 * 在后台线程解码，识别出二维码或条码后以 RESULT_OK 返回，文本放在 Intent 的 "result" 里。
 * 点 btn_cancel_scan 或返回键则以 RESULT_CANCELED 结束；打不开摄像头时提示后结束。
 * 调用方用 startActivityForResult 打开本页。
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

	/** 没有连续对焦时，两次自动对焦的间隔 */
	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

	/**
	 * This is non-null only between a successful open and stopCamera; mainHandler treats null as
	 * the sign to drop late messages.
	 */
	private Camera camera;
	private boolean hasSurface;
	private boolean previewing;
	/** 预览帧是否需要旋转 90 度才与屏幕方向一致（竖屏时） */
	private boolean rotateFrame;
	/**
	 * True only when the camera has plain auto focus and no continuous mode, so focus has to be
	 * retriggered on a timer.
	 */
	private boolean autoFocusLoop;
	private int previewWidth;
	private int previewHeight;

	private HandlerThread decodeThread;
	private Handler decodeHandler;
	private final MultiFormatReader reader = new MultiFormatReader();

	/** 主线程：接收解码结果、对焦节拍 */
	private final Handler mainHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// stopCamera clears the queue, but a result from the decode thread can still arrive
			// afterwards; a null camera marks that result as stale.
			if (camera == null) {
				return;
			}
			if (msg.what == R.id.decode_succeeded) {
				returnResult((String) msg.obj);
			} else if (msg.what == R.id.decode_failed) {
				requestFrame();
			} else if (msg.what == R.id.auto_focus) {
				autoFocus();
			}
		}
	};

	/** 一帧预览数据到达：交给解码线程 */
	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		@Override
		public void onPreviewFrame(byte[] data, Camera cam) {
			if (decodeHandler == null) {
				return;
			}
			decodeHandler.obtainMessage(R.id.decode, previewWidth, previewHeight, data).sendToTarget();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);

		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE,
				BarcodeFormat.DATA_MATRIX, BarcodeFormat.CODE_128, BarcodeFormat.CODE_39,
				BarcodeFormat.CODE_93, BarcodeFormat.EAN_13, BarcodeFormat.EAN_8,
				BarcodeFormat.UPC_A, BarcodeFormat.UPC_E, BarcodeFormat.ITF, BarcodeFormat.CODABAR));
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		reader.setHints(hints);

		findViewById(R.id.btn_cancel_scan).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_CANCELED);
				finish();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A new thread is created on every resume, because onPause quits the previous one and a
		// finished thread cannot be started again.
		decodeThread = new HandlerThread("decode");
		decodeThread.start();
		decodeHandler = new Handler(decodeThread.getLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == R.id.decode) {
					decode((byte[]) msg.obj, msg.arg1, msg.arg2);
				}
			}
		};

		SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		// When the surface already exists, the camera starts here instead of waiting for
		// surfaceCreated, which fires only when a surface is created.
		if (hasSurface) {
			startCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		// The camera stops first so that no new frame is posted. The handler reference is then
		// cleared, and quitting the looper discards any frames still queued on it.
		stopCamera();
		decodeHandler = null;
		decodeThread.quit();
		decodeThread = null;
		if (!hasSurface) {
			((SurfaceView) findViewById(R.id.preview_view)).getHolder().removeCallback(this);
		}
		super.onPause();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			startCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	/**
	 * 打开后置摄像头，按屏幕方向设置预览方向，开始预览并请求第一帧。
	 */
	private void startCamera(SurfaceHolder holder) {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			// Camera.open returns null when there is no back-facing camera; throwing here sends
			// that case down the same error path.
			if (camera == null) {
				throw new RuntimeException("no back-facing camera");
			}
			// displayOrientation also sets rotateFrame, which decode reads for every frame, so
			// this call must run before the first frame is requested.
			camera.setDisplayOrientation(displayOrientation());
			Camera.Parameters params = camera.getParameters();
			Camera.Size size = choosePreviewSize(params.getSupportedPreviewSizes());
			params.setPreviewSize(size.width, size.height);
			previewWidth = size.width;
			previewHeight = size.height;
			List<String> focusModes = params.getSupportedFocusModes();
			autoFocusLoop = false;
			// Continuous focus needs no help, and plain auto focus is driven by the timed loop.
			// With neither mode available, the default focus mode is left unchanged.
			if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
			} else if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_AUTO)) {
				params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
				autoFocusLoop = true;
			}
			camera.setParameters(params);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			previewing = true;
		} catch (Exception e) {
			// 摄像头被占用、没有权限或没有摄像头
			stopCamera();
			Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_LONG).show();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		// The first frame is requested only after previewing becomes true, because requestFrame
		// does nothing before that.
		requestFrame();
		if (autoFocusLoop) {
			autoFocus();
		}
	}

	private void stopCamera() {
		mainHandler.removeCallbacksAndMessages(null);
		if (camera != null) {
			if (previewing) {
				camera.setOneShotPreviewCallback(null);
				camera.stopPreview();
				previewing = false;
			}
			camera.release();
			camera = null;
		}
	}

	/** 取下一帧预览来解码 */
	private void requestFrame() {
		if (camera != null && previewing) {
			// Each one-shot request yields at most one frame, so a new frame is requested only
			// after the previous one has been decoded.
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	private void autoFocus() {
		if (camera == null || !previewing) {
			return;
		}
		try {
			camera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera cam) {
					// Whether focusing succeeded or not, the next focus runs 1.5 s later. The
					// chain ends when stopCamera clears mainHandler's queue or when the handler
					// finds no camera.
					mainHandler.sendEmptyMessageDelayed(R.id.auto_focus, AUTO_FOCUS_INTERVAL_MS);
				}
			});
		} catch (RuntimeException e) {
			// 对焦失败不影响解码，稍后再试
			mainHandler.sendEmptyMessageDelayed(R.id.auto_focus, AUTO_FOCUS_INTERVAL_MS);
		}
	}

	/**
	 * 在解码线程里解一帧（只用 YUV 的亮度平面），结果发回主线程。
	 */
	private void decode(byte[] data, int width, int height) {
		if (rotateFrame) {
			// 竖屏时传感器画面是横的，顺时针转 90 度，使横放的条码在数据里也是横的
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Pixel (x, y) moves to row x, column height - 1 - y. With width 4 and height
					// 2, pixel (0, 0) lands at index 0 * 2 + 2 - 0 - 1 = 1.
					rotated[x * height + height - y - 1] = data[y * width + x];
				}
			}
			data = rotated;
			int tmp = width;
			width = height;
			height = tmp;
		}
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
				0, 0, width, height, false);
		Result result = null;
		try {
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			// 本帧没有可识别的码
		} finally {
			// The reader is reset after every frame, decoded or not, so no state carries over to
			// the next frame.
			reader.reset();
		}
		// Exactly one message goes back for each frame; a failure makes the main thread request
		// the next frame.
		if (result != null) {
			mainHandler.obtainMessage(R.id.decode_succeeded, result.getText()).sendToTarget();
		} else {
			mainHandler.sendEmptyMessage(R.id.decode_failed);
		}
	}

	private void returnResult(String text) {
		stopCamera();
		Intent intent = new Intent();
		intent.putExtra("result", text);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * 预览画面相对屏幕应旋转的角度；同时记下解码时是否要把帧转 90 度。
	 */
	private int displayOrientation() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		Camera.getCameraInfo(backCameraId(), info);
		int degrees = 0;
		switch (getWindowManager().getDefaultDisplay().getRotation()) {
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		default:
			break;
		}
		// Example: a sensor mounted at 90 with the display at ROTATION_0 gives (90 - 0 + 360) %
		// 360 = 90, so frames are rotated. At ROTATION_90 the result is 0 and frames are used as
		// they are.
		int result = (info.orientation - degrees + 360) % 360;
		rotateFrame = result == 90 || result == 270;
		return result;
	}

	/** Camera.open() 打开的是第一个后置摄像头 */
	private static int backCameraId() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
				return i;
			}
		}
		return 0;
	}

	/**
	 * 选不超过 1280x720 的最大预览尺寸（解码够用，也不会太慢）；都更大时取最小的。
	 */
	private static Camera.Size choosePreviewSize(List<Camera.Size> sizes) {
		Camera.Size best = null;
		Camera.Size smallest = null;
		for (Camera.Size s : sizes) {
			int w = Math.max(s.width, s.height);
			int h = Math.min(s.width, s.height);
			// Example: from 1920x1080, 1280x720 and 640x480, only the last two fit, and 1280x720
			// has the larger area, so it is chosen.
			if (w <= 1280 && h <= 720 && (best == null || s.width * s.height > best.width * best.height)) {
				best = s;
			}
			if (smallest == null || s.width * s.height < smallest.width * smallest.height) {
				smallest = s;
			}
		}
		// If every size exceeds the limit, as with 1920x1080 and 1600x1200, the smallest area
		// wins: 1600x1200 at 1,920,000 pixels.
		return best != null ? best : smallest;
	}

	/**
	 * 取景框：屏幕中央一个方框，框外蒙一层半透明，框内一条闪烁的扫描线。
	 * 在布局 camera 里以 viewfinder_view 叠在预览上。
	 */
	public static class ViewfinderView extends View {

		/**
		 * These are the laser opacity steps; at 80 ms per step, one fade-in and fade-out cycle of
		 * eight steps takes 640 ms.
		 */
		private static final int[] LASER_ALPHA = { 0, 64, 128, 192, 255, 192, 128, 64 };
		private static final long ANIMATION_DELAY = 80L;

		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Rect frame = new Rect();
		private final int maskColor;
		private final int frameColor;
		private final int laserColor;
		private int laserIndex;

		public ViewfinderView(Context context, AttributeSet attrs) {
			super(context, attrs);
			maskColor = context.getResources().getColor(R.color.viewfinder_mask);
			frameColor = context.getResources().getColor(R.color.viewfinder_frame);
			laserColor = context.getResources().getColor(R.color.viewfinder_laser);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			int width = getWidth();
			int height = getHeight();
			// Example: on a 1080x1920 view, the square's side is 810, its left edge 135 and its
			// top 555.
			int side = Math.min(width, height) * 3 / 4;
			int left = (width - side) / 2;
			int top = (height - side) / 2;
			frame.set(left, top, left + side, top + side);

			paint.setColor(maskColor);
			canvas.drawRect(0, 0, width, frame.top, paint);
			canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
			canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
			canvas.drawRect(0, frame.bottom, width, height, paint);

			paint.setColor(frameColor);
			canvas.drawRect(frame.left, frame.top, frame.right, frame.top + 2, paint);
			canvas.drawRect(frame.left, frame.top, frame.left + 2, frame.bottom, paint);
			canvas.drawRect(frame.right - 2, frame.top, frame.right, frame.bottom, paint);
			canvas.drawRect(frame.left, frame.bottom - 2, frame.right, frame.bottom, paint);

			paint.setColor(laserColor);
			paint.setAlpha(LASER_ALPHA[laserIndex]);
			laserIndex = (laserIndex + 1) % LASER_ALPHA.length;
			int middle = frame.centerY();
			canvas.drawRect(frame.left + 4, middle - 1, frame.right - 4, middle + 2, paint);
			paint.setAlpha(255);

			// The next draw is scheduled for the frame area only, which keeps the laser blinking
			// while the view is drawn.
			postInvalidateDelayed(ANIMATION_DELAY, frame.left, frame.top, frame.right, frame.bottom);
		}
	}

}
