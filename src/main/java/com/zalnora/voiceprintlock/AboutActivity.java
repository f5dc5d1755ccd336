/*
 * Shows the about screen from layout_about with the title bar removed; requestWindowFeature runs
 * before setContentView, as the platform requires.
 */
package com.zalnora.voiceprintlock;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;

public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_about);
	}
}
