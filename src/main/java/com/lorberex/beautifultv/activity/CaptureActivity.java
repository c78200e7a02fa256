/*
 * Holds the camera only between onResume and onPause, and starts the preview only once the camera
 * is open and the SurfaceView's surface exists. openCamera and surfaceCreated both call
 * startPreview, and whichever runs second actually starts it. Each frame's luminance plane goes to
 * the QR reader, and the first frame that decodes ends the activity with its text.
 */
package com.lorberex.beautifultv.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.qrcode.QRCodeReader;
import com.lorberex.beautifultv.base.BaseActivity;
import com.lorberex.beautifultv.util.AppUtils;
import com.lorberex.ladybug.R;

/**
 * 扫描二维码：相机预览帧（NV21）交给 ZXing 解码，解出后以 "result" 返回给调用者；
 * 返回键或返回按钮取消。打不开相机时页面保持打开，只是不会有结果。
 */
public class CaptureActivity extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final String TAG = "CaptureActivity";
	private Camera camera;
	private SurfaceHolder holder;
	private boolean hasSurface = false;
	private boolean previewing = false;
	/**
	 * Read once per open; they stay 0 until the first successful open, and onPreviewFrame checks
	 * for that.
	 */
	private int previewWidth, previewHeight;
	private final QRCodeReader reader = new QRCodeReader();
	private boolean decoded = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		holder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
		holder.addCallback(this);
		findViewById(R.id.capture_back).setOnClickListener(new View.OnClickListener() {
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
		openCamera();
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	private void openCamera() {
		if (camera != null) {
			return;
		}
		try {
			camera = Camera.open();
			// Camera.open returns null when there is no back-facing camera; the page then stays
			// open without a preview.
			if (camera == null) {
				return;
			}
			Camera.Size size = camera.getParameters().getPreviewSize();
			previewWidth = size.width;
			previewHeight = size.height;
			camera.setPreviewCallback(this);
			startPreview();
		} catch (Exception e) {
			AppUtils.logUtil(TAG, "打开相机失败：" + e, "1");
			closeCamera();
		}
	}

	/** 相机和预览界面都就绪后才开始预览 */
	private void startPreview() {
		if (camera == null || !hasSurface || previewing) {
			return;
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
			previewing = true;
		} catch (Exception e) {
			AppUtils.logUtil(TAG, "预览失败：" + e, "1");
		}
	}

	private void closeCamera() {
		if (camera != null) {
			// The callback is cleared first so no frame arrives while the camera is being
			// released.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		previewing = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		// NV21 begins with a width*height luminance plane, so a 640x480 preview needs at least
		// 307200 bytes here; with a zero width the length test alone would pass.
		if (decoded || data == null || data.length < previewWidth * previewHeight || previewWidth == 0) {
			return;
		}
		String text = null;
		try {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, previewWidth, previewHeight,
					0, 0, previewWidth, previewHeight, false);
			text = reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (ReaderException e) {
			// 本帧没有二维码
		} catch (RuntimeException e) {
			AppUtils.logUtil(TAG, "解码失败：" + e, "1");
		} finally {
			// Clears the reader's state so each frame is decoded on its own, whether or not this
			// one succeeded.
			reader.reset();
		}
		if (text != null) {
			// Set before finish so frames still queued before closeCamera clears the callback do
			// nothing.
			decoded = true;
			AppUtils.logUtil(TAG, "扫描结果：" + text, "1");
			setResult(RESULT_OK, new Intent().putExtra("result", text));
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder surfaceHolder) {
		hasSurface = true;
		startPreview();
	}

	@Override
	public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
		hasSurface = false;
		// Only the preview stops; the camera stays held, and because previewing is now false the
		// next surfaceCreated restarts it.
		if (camera != null && previewing) {
			camera.stopPreview();
			previewing = false;
		}
	}
}
