/*
 * Binds picker rows for SimpleAdapter. Icons go to image views; names go to radio buttons, which
 * it ties to home apps, checks when they match the stored lock component, and wires to
 * HomeAppClickListener. The checkedButton it records is shared with those listeners, which uncheck
 * it when another app is chosen.
 */
package com.zalnora.voiceprintlock;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;

import java.util.ArrayList;

final class HomeAppViewBinder implements SimpleAdapter.ViewBinder {
    private final Context context;

    HomeAppViewBinder(Context context, ArrayList<ResolveInfo> apps, Dialog dialog, OnHomeAppChangedListener listener) {
        this.context = context;
        this.apps = apps;
        this.dialog = dialog;
        this.callback = listener;
        // nextIndex walks the apps list in the order buttons are first bound; checkedComponent is
        // read once from LockPrefs when the binder is built.
        this.nextIndex = 0;
        this.checkedComponent = LockPrefs.getLockComponent(context);
        this.checkedButton = null;
    }

    private final ArrayList<ResolveInfo> apps;
    private final Dialog dialog;
    private final OnHomeAppChangedListener callback;
    int nextIndex;
    ComponentName checkedComponent;
    RadioButton checkedButton;

    @Override
    public final boolean setViewValue(View view, Object value, String text) {
        if ((view instanceof ImageView) && (value instanceof Drawable)) {
            ((ImageView) view).setImageDrawable((Drawable) value);
            return true;
        } else if ((view instanceof RadioButton) && (value instanceof String)) {
            RadioButton radioButton = (RadioButton) view;
            // each button is bound to the next app in order the first time it is seen
            if (radioButton.getTag() == null) {
                radioButton.setTag(apps.get(nextIndex));

                nextIndex++;
                // The index is clamped to the last app, so any new button bound after all apps are
                // assigned is tied to the last one; with three apps it stops at 2.
                if (nextIndex >= apps.size()) {
                    nextIndex = apps.size() - 1;
                }
            }
            radioButton.setText((String) value);
            ResolveInfo resolveInfo = (ResolveInfo) radioButton.getTag();
            ComponentName componentName = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
            // A button whose app matches the stored component becomes checkedButton, so the click
            // listener can uncheck it later.
            if (componentName.equals(checkedComponent)) {
                checkedButton = radioButton;
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }
            radioButton.setOnClickListener(new HomeAppClickListener(this, dialog, context, callback));
            return true;
        } else {
            // Returning false lets SimpleAdapter apply its own binding to any other view and
            // value.
            return false;
        }
    }
}
