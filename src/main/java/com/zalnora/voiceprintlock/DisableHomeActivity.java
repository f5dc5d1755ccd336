/*
 * Walks the user through three setup steps about the default home app. onResume reads
 * HomeAppUtils.getDefaultHomeState and sets which step button is enabled, the hint texts and
 * whether the third-step layout shows. The static helpers build the step dialogs and open the home
 * chooser, handing this activity to separate listener classes that reach back into its
 * package-private fields. In tutorial mode, reaching state 0 sets RESULT_OK and finishes.
 */
package com.zalnora.voiceprintlock;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class DisableHomeActivity extends Activity {
	/**
	 * Package-private so the listener classes and static helpers can update these views directly.
	 */
	Context context;
	boolean tutorialMode;
	Button step1Button, step2Button, step3Button;
	TextView hint1View, hint2View;
	LinearLayout step3Layout;

	// Shows the first step dialog for the first preferred home activity found.
	static void showStep1Dialog(DisableHomeActivity activity) {
		// getPreferredActivities fills both lists in step, so filters.get(i) belongs to
		// components.get(i).
		ArrayList<IntentFilter> filters = new ArrayList<IntentFilter>();
		ArrayList<ComponentName> components = new ArrayList<ComponentName>();
		activity.getPackageManager().getPreferredActivities(filters, components, null);
		for (int i = 0; i < components.size(); i++) {
			// Only the first matching entry whose dialog builds without an exception gets a
			// dialog. If inflating or showing throws, the loop tries the next match, and with no
			// match nothing is shown.
			if (HomeAppUtils.isHomeIntentFilter(filters.get(i))) {
				try {
					ComponentName component = components.get(i);
					View view = View.inflate(activity.context,
							R.layout.dialog_disable_home_step1, null);
					// Next hands the matched component to DisableHomeStep1NextListener; Quit goes
					// to DisableHomeNoOpListener.
					new AlertDialog.Builder(activity.context)
							.setTitle(R.string.vs_setting_step1_hint)
							.setView(view)
							.setPositiveButton(R.string.vs_dialog_next,
									new DisableHomeStep1NextListener(activity, component))
							.setNegativeButton(R.string.vs_dialog_quit,
									new DisableHomeNoOpListener(activity))
							.show();
					return;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	static void showStep2Dialog(DisableHomeActivity activity) {
		View view = View.inflate(activity.context,
				R.layout.dialog_disable_home_step2, null);
		new AlertDialog.Builder(activity.context)
				.setTitle(R.string.vs_setting_step2_hint)
				.setView(view)
				.setPositiveButton(R.string.vs_dialog_next,
						new DisableHomeConfirmListener(activity))
				.setNegativeButton(R.string.vs_dialog_quit,
						new DisableHomeDismissListener(activity))
				.show();
	}

	// On 4.1 builds whose fingerprint contains "JLB" the home step counts as
	// done; otherwise the home chooser is opened.
	static void chooseHome(DisableHomeActivity activity) {
		if (Build.FINGERPRINT.contains("JLB")
				&& Build.VERSION.RELEASE.contains("4.1.")) {
			// Same view updates as state 0 in onResume.
			activity.step3Layout.setVisibility(View.VISIBLE);

			activity.step1Button.setEnabled(true);
			activity.hint1View
					.setText(R.string.vs_default_home_hint1_done);
			activity.step2Button.setEnabled(false);
			activity.hint2View
					.setText(R.string.vs_default_home_hint2_done);

			if (activity.tutorialMode) {
				activity.setResult(RESULT_OK);
				activity.finish();
			}
		} else {
			// Opens the home chooser as a new task; HomeActivity finishes at once when it receives
			// the SETTING extra instead of forwarding the intent.
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("SETTING", true);
			activity.startActivity(intent);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		// Defaults to false, so outside the tutorial this screen never finishes itself on success.
		tutorialMode = getIntent().getBooleanExtra("tutorial", false);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_disable_home);

		step1Button = (Button) findViewById(R.id.vs_default_home_button_step1);
		step2Button = (Button) findViewById(R.id.vs_default_home_button_step2);
		step3Button = (Button) findViewById(R.id.vs_default_home_button_step3);

		hint1View = (TextView) findViewById(R.id.vs_default_home_textview_hint1);
		hint2View = (TextView) findViewById(R.id.vs_default_home_textview_hint2);

		step3Layout = (LinearLayout) findViewById(R.id.vs_default_home_layout_step3);

		step1Button
				.setOnClickListener(new DisableHomeFirstClickListener(this));
		step2Button
				.setOnClickListener(new DisableHomeSecondClickListener(this));
		step3Button
				.setOnClickListener(new HomeChooserClickListener(this));

		// The third button shows the stored app name when one exists; otherwise the layout text
		// stays.
		if (LockPrefs.getAppName(context) != null) {
			step3Button.setText(LockPrefs.getAppName(context));
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume so the steps reflect changes made while the user was on other
		// screens.
		switch (HomeAppUtils.getDefaultHomeState(this)) {
		// Step 1 enabled, step 2 disabled, both hints shown as done and step 3 revealed.
		case 0:
			step3Layout.setVisibility(View.VISIBLE);

			step1Button.setEnabled(true);
			hint1View
					.setText(R.string.vs_default_home_hint1_done);
			step2Button.setEnabled(false);
			hint2View
					.setText(R.string.vs_default_home_hint2_done);

			if (tutorialMode) {
				setResult(RESULT_OK);
				finish();
			}
			break;

		// Neither step done: step 1 enabled, step 2 disabled, step 3 hidden.
		case 1:
			step3Layout.setVisibility(View.GONE);

			step1Button.setEnabled(true);
			hint1View.setText(R.string.vs_default_home_hint1);
			step2Button.setEnabled(false);
			hint2View.setText(R.string.vs_default_home_hint2);
			break;

		// Step 1 done and disabled, step 2 enabled, step 3 hidden. Any other state value leaves
		// the views as they were.
		case 2:
			step3Layout.setVisibility(View.GONE);

			step1Button.setEnabled(false);
			hint1View
					.setText(R.string.vs_default_home_hint1_done);
			step2Button.setEnabled(true);
			hint2View.setText(R.string.vs_default_home_hint2);
			break;
		}
	}
}
