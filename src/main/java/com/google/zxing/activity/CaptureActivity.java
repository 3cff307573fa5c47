/*
 * Scans a QR code from the camera preview and forwards it, stored in the token it received, to the
 * activation screen. onCreate reads the token and registers for surface events, and onResume opens
 * the camera and attaches DecodeCallback. Whichever of onResume or surfaceCreated runs second
 * starts the preview, because each checks the other's state. Frames are decoded as they arrive,
 * and the first success calls onCodeScanned, which releases the camera before leaving. onPause
 * also releases the camera, so camera is null whenever the activity is not resumed.
 */
package com.google.zxing.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lanriza.union.token.Activity.ActiveTokenActivity;
import com.lanriza.union.token.Bean.Token;
import com.lanriza.union.token.R;
import com.lanriza.union.util.LogUtils;

import java.io.IOException;

/**
 * Scans an activation QR code with the back camera and hands the decoded code on the token to
 * ActiveTokenActivity.
 */
public class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback {

    /**
     * Null before onResume, after onPause and after a scan; surfaceCreated checks it before
     * starting the preview.
     */
    Camera camera;
    private Token token;
    private SurfaceHolder holder;
    /**
     * True between surfaceCreated and surfaceDestroyed; onResume starts the preview only when it
     * is set.
     */
    private boolean hasSurface;

    /**
     * Decodes each preview frame (NV21, its luminance plane first); a frame without a code is
     * skipped and the preview goes on.
     */
    private class DecodeCallback implements Camera.PreviewCallback {
        @Override
        public void onPreviewFrame(byte[] data, Camera cam) {
            // Read for every frame, so the source always matches the current preview dimensions.
            Camera.Size size = cam.getParameters().getPreviewSize();
            // Uses the whole frame (left 0, top 0, full preview width and height), not mirrored,
            // as the luminance source.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            try {
                Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
                onCodeScanned(result.getText());
            } catch (ReaderException e) {
                // 未识别到二维码，继续预览
            }
        }
    }

    final void onCodeScanned(String code) {
        // Released first, so the preview callback is cleared and no later frame can call
        // onCodeScanned again.
        releaseCamera();
        token.setCode(code);
        Intent intent = new Intent(this, ActiveTokenActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("token", token);
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    private void startPreview() {
        try {
            // A failure here is only logged, and the preview is still started.
            camera.setPreviewDisplay(holder);
        } catch (IOException e) {
            LogUtils.error("preview display: " + e.getMessage());
        }
        camera.startPreview();
    }

    private void releaseCamera() {
        if (camera != null) {
            // Cleared before stopPreview and release so that no frame reaches DecodeCallback on a
            // released camera; nulling the field makes a second call do nothing.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_capture);
        token = (Token) getIntent().getExtras().getSerializable("token");
        holder = ((SurfaceView) findViewById(R.id.capture_preview)).getHolder();
        holder.addCallback(this);
    }

    /**
     * The camera is opened here, not in surfaceCreated, so frames reach the callback as soon as
     * the screen is shown; the preview itself starts once the surface exists.
     */
    @Override
    protected void onResume() {
        super.onResume();
        camera = Camera.open();
        camera.setPreviewCallback(new DecodeCallback());
        if (hasSurface) {
            startPreview();
        }
    }

    @Override
    protected void onPause() {
        releaseCamera();
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        hasSurface = true;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        hasSurface = false;
    }
}
