/*
 * Handles a tap on one home-app radio button in the picker dialog. It unchecks the previously
 * checked button, closes the dialog, stores the tapped app's component and then its label in
 * LockPrefs, and finally notifies the callback. The app comes from the ResolveInfo that
 * HomeAppViewBinder put in the button's tag, and the checked button is shared with that binder.
 */
package com.zalnora.voiceprintlock;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

final class HomeAppClickListener implements View.OnClickListener {
    private final Dialog dialog;
    private final Context context;
    private final OnHomeAppChangedListener callback;

    HomeAppClickListener(HomeAppViewBinder homeAppViewBinder, Dialog dialog, Context context, OnHomeAppChangedListener listener) {
        this.binder = homeAppViewBinder;
        this.dialog = dialog;
        this.context = context;
        this.callback = listener;
    }

    final HomeAppViewBinder binder;

    @Override
    public final void onClick(View view) {
        // Only a different button is unchecked; tapping the one already checked leaves it checked.
        if (binder.checkedButton != null && !binder.checkedButton.equals(view)) {
            binder.checkedButton.setChecked(false);
        }
        dialog.dismiss();
        ResolveInfo resolveInfo = (ResolveInfo) view.getTag();

        ComponentName componentName = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
        // A failed save only shows a toast; the label is still loaded and saved and the callback
        // still runs.
        if (!LockPrefs.setLockComponent(context, componentName.getPackageName(), componentName.getClassName())) {
            Toast.makeText(context, R.string.vs_commit_fail, Toast.LENGTH_SHORT)
                    .show();
        }
        try {
            // The label is read from the app's own resources by its label resource id; if that
            // lookup throws, the error is logged and the callback is skipped.
            String label = this.context.getPackageManager()
                    .getResourcesForApplication(resolveInfo.activityInfo.applicationInfo)
                    .getString(resolveInfo.activityInfo.applicationInfo.labelRes);

            if (!LockPrefs.setAppName(context, label)) {
                Toast.makeText(context, R.string.vs_commit_fail, Toast.LENGTH_SHORT).show();
            }

            if (callback != null) {
                callback.onHomeAppChanged();
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
