/*
 * Runs a four-step tutorial inside one container. onCreate adds the first fragment, and each
 * listener callback from a step swaps in the next: onStepComplete leads to step two, onPasswordSet
 * to step three and onStepDone to step four.
 */
package com.zalnora.voiceprintlock;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.Window;

import com.umeng.analytics.MobclickAgent;

public class TutorialActivity extends FragmentActivity implements StepCompleteListener, PasswordSetListener, StepThreeListener {
	/**
	 * Step 0 uses add because the container starts empty; later steps use replace. No transaction
	 * is added to the back stack, so Back leaves the activity instead of returning to a previous
	 * step. Step 3 also hides the notice view, and any other number does nothing.
	 */
	private void showPage(int step) {
		switch(step) {
		case 0:
			TutorialStep1Fragment fragment1 = new TutorialStep1Fragment();
			getSupportFragmentManager().beginTransaction().add(R.id.vs_tutorial_container, fragment1).commit();
			break;
		case 1:
			TutorialStep2Fragment fragment2 = new TutorialStep2Fragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.vs_tutorial_container, fragment2).commit();
			break;
		case 2:
			TutorialStep3Fragment fragment3 = new TutorialStep3Fragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.vs_tutorial_container, fragment3).commit();
			break;
		case 3:
			findViewById(R.id.vs_tutorial_notice).setVisibility(View.GONE);
			TutorialStep4Fragment fragment4 = new TutorialStep4Fragment();
			getSupportFragmentManager().beginTransaction().replace(R.id.vs_tutorial_container, fragment4).commit();
			break;
		}
	}

	@Override
	public final void onStepComplete() {
		showPage(1);
	}

	@Override
	public final void onPasswordSet() {
		showPage(2);
	}

	@Override
	public final void onStepDone() {
		showPage(3);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_tutorial);
		showPage(0);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
