/*
 * Lets the user edit a code string. The starting text comes from the launching intent's "code"
 * extra, and OK returns the edited text under the same key with RESULT_OK. Cancel just finishes,
 * leaving the default RESULT_CANCELED for the caller.
 */
package com.zalnora.voiceprintlock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

public class CustomizeCodeActivity extends Activity implements
		View.OnClickListener {

	private Button cancelButton;
	private Button okButton;
	private EditText codeText;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.vs_customize_code_cancel:
			finish();
			break;

		case R.id.vs_customize_code_ok: {
			String code = codeText.getText().toString();
			// The returned text is passed back unchanged, even when empty.
			Intent intent = new Intent();
			intent.putExtra("code", code);
			setResult(RESULT_OK, intent);
			finish();
		}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.vs_customize_code_title);
		setContentView(R.layout.layout_customize_code);

		// A missing extra gives null, which the EditText shows as empty.
		String code = getIntent().getStringExtra("code");
		codeText = (EditText) findViewById(R.id.vs_customize_code_text);
		codeText.setText(code);

		cancelButton = (Button) findViewById(R.id.vs_customize_code_cancel);
		cancelButton.setOnClickListener(this);

		okButton = (Button) findViewById(R.id.vs_customize_code_ok);
		okButton.setOnClickListener(this);
	}
}
