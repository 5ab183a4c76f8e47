/*
 * Hosts the barcode scanner. onCreate builds a CaptureManager over the dbv_custom view, reads the
 * scan options from the starting intent and the saved state, and starts decoding; each lifecycle
 * callback then forwards to the manager.
 */
package cn.cd100.bighome.fun.view.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import cn.cd100.bighome.R;

import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Scanner screen started by IntentIntegrator.setCaptureActivity. The library's CaptureManager
 * does the scanning and finishes with its standard result intent, which
 * IntentIntegrator.parseActivityResult reads.
 */
public class CustomScanActivity extends Activity {
    private CaptureManager captureManager;
    private DecoratedBarcodeView dbv_custom;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_custom_scan);
        dbv_custom = (DecoratedBarcodeView) findViewById(R.id.dbv_custom);

        // The manager must exist before the lifecycle callbacks below, which use it without a null
        // check.
        captureManager = new CaptureManager(this, dbv_custom);
        captureManager.initializeFromIntent(getIntent(), savedInstanceState);
        captureManager.decode();
    }

    @Override
    protected void onResume() {
        super.onResume();
        captureManager.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        captureManager.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        captureManager.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The manager's saved state is read back by initializeFromIntent in onCreate when the
        // screen is recreated.
        captureManager.onSaveInstanceState(outState);
    }

    /**
     * CaptureManager asks for the camera permission itself and needs the answer.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        captureManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The scanner view gets each key first; keys it does not handle fall through to the
        // default handling, so Back still closes the screen.
        return dbv_custom.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
