/*
 * Scans a code with the camera. Permission is requested in onCreate. The camera is opened in
 * onResume only when permission is held, and it is closed in onPause, so coming back from the
 * permission dialog opens it. Preview needs both the camera and the surface: openCamera and
 * surfaceCreated each check the other's state, so whichever happens second starts the preview.
 * Frames arrive one at a time through the one-shot callback, which onPreviewFrame re-arms after
 * each failed decode.
 */
package com.elvelio.zxing;

import android.Manifest;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvelio.LocalBroadcastMsg;
import com.elvelio.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫描充值卡：打开摄像头预览，用zxing逐帧解码，解出后广播scan_barrqcode_result_back（extra "scan_result"）并关闭
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed; it tells openCamera whether it can
	 * start the preview straight away.
	 */
	private boolean hasSurface = false;
	private MultiFormatReader reader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_ACTION_BAR);
		setContentView(R.layout.scan_qrcode);
		showActionBar();
		reader = new MultiFormatReader();
		// Null hints leave the reader to try its default set of formats.
		reader.setHints(null);
		if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			requestPermissions(new String[] { Manifest.permission.CAMERA }, 0);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// 允许后由onResume打开摄像头；拒绝则无法扫描
		if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The null check keeps a second resume from opening the camera again.
		if (camera == null && checkSelfPermission(Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
			openCamera();
		}
	}

	@Override
	protected void onPause() {
		closeCamera();
		super.onPause();
	}

	private void openCamera() {
		try {
			camera = Camera.open();
			// 每次只取一帧，解码失败后再取下一帧
			camera.setOneShotPreviewCallback(this);
			SurfaceHolder holder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
			if (hasSurface) {
				startPreview(holder);
			} else {
				// Without a surface yet, surfaceCreated starts the preview once the holder reports
				// it.
				holder.addCallback(this);
			}
		} catch (Exception e) {
			Log.e("二维码扫描", "摄像头打开失败", e);
			finish();
		}
	}

	private void startPreview(SurfaceHolder holder) {
		try {
			camera.setPreviewDisplay(holder);
			// This rotates only what is displayed; the frame bytes that reach onPreviewFrame stay
			// in the sensor orientation.
			camera.setDisplayOrientation(90);
			camera.startPreview();
		} catch (Exception e) {
			Log.e("二维码扫描", "预览失败", e);
		}
	}

	private void closeCamera() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		// The holder callback is removed only when there is no surface. When a surface exists it
		// stays registered, so surfaceDestroyed can still clear hasSurface.
		if (!hasSurface) {
			((SurfaceView) findViewById(R.id.preview_view)).getHolder().removeCallback(this);
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera cam) {
		Camera.Size size = cam.getParameters().getPreviewSize();
		// 预览帧为YUV格式，前width*height字节即亮度
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		try {
			// Decodes from the luminance plane of the current frame alone. On success the text is
			// broadcast and the page closes without asking for another frame.
			Result rst = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
			Intent intent = new Intent(LocalBroadcastMsg.scan_barrqcode_result_back);
			intent.putExtra("scan_result", rst.getText());
			sendBroadcast(intent);
			finish();
		} catch (ReaderException e) {
			// Only a ReaderException asks for the next frame; any other exception stops the frame
			// loop.
			cam.setOneShotPreviewCallback(this);
		} finally {
			// Runs after every attempt, success or failure, so state from one frame is not carried
			// into the next decode.
			reader.reset();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard stops a repeated callback from starting the preview twice.
		if (!hasSurface) {
			hasSurface = true;
			if (camera != null) {
				startPreview(holder);
			}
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
	 * 设置自定义actionbar,文字信息
	 */
	private void showActionBar() {
		ActionBar bar = this.getActionBar();
		bar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
		bar.setCustomView(R.layout.action_bar_back_info);
		TextView nowTitle = (TextView) bar.getCustomView().findViewById(R.id.shopinfo_name);
		nowTitle.setText(this.getResources().getString(R.string.scan_qrcode_name));
		LinearLayout back = (LinearLayout) bar.getCustomView().findViewById(R.id.page_bk);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
}
