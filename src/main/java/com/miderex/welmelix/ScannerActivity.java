package com.miderex.welmelix;

import android.app.Activity;
import android.os.Bundle;

import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

/**
 * Reads a loyalty code with the camera. Any code read answers result 1, which LoyaltyFragment
 * counts as a stamp.
 */
public class ScannerActivity extends Activity implements ZXingScannerView.ResultHandler {
	private ZXingScannerView mScannerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mScannerView = new ZXingScannerView(this);
		setContentView(mScannerView);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mScannerView.setResultHandler(this);
		mScannerView.startCamera();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mScannerView.stopCamera();
	}

	@Override
	public void handleResult(Result result) {
		setResult(1);
		finish();
	}
}
