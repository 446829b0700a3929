package com.galberia;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

/**
 * Entry of the receipt code by hand, when the scanned one was refused. The typed code becomes the
 * application's bar code and the screen answers RESULT_OK; an empty code is refused here.
 */
public class GalberiaManualBarcodeActivity extends BaseActivity {

	private EditText mBarcodeEditText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_galberia_manual_barcode);
		mBarcodeEditText = (EditText) findViewById(R.id.manualBarcode_et_code);
		findViewById(R.id.manualBarcode_btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String code = mBarcodeEditText.getText().toString().trim();
				if (code.length() == 0) {
					mBarcodeEditText.setError(getString(R.string.str_enter_barcode));
					return;
				}
				mAppState.setBarCode(code);
				setResult(RESULT_OK);
				finish();
			}
		});
	}
}
