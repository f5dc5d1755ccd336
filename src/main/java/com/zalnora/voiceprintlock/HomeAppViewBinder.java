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

/**
 * Binds icon and label rows, and checks the button whose app matches the stored lock component.
 */
final class HomeAppViewBinder implements SimpleAdapter.ViewBinder {
    private final Context context;

    HomeAppViewBinder(Context context1, ArrayList arraylist, Dialog dialog1, OnHomeAppChangedListener listener) {
        this.context = context1;
        this.apps = arraylist;
        this.dialog = dialog1;
        this.callback = listener;
        this.checkedIndex = 0;
        this.checkedComponent = LockPrefs.getLockComponent(context1);
        this.checkedButton = null;
    }

    private final ArrayList apps;
    private final Dialog dialog;
    private final OnHomeAppChangedListener callback;
    int checkedIndex;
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
                radioButton.setTag((ResolveInfo) apps.get(checkedIndex));

                checkedIndex++;
                if (checkedIndex >= apps.size()) {
                    checkedIndex = apps.size() - 1;
                }
            }
            radioButton.setText((String) value);
            ResolveInfo resolveInfo = (ResolveInfo) radioButton.getTag();
            ComponentName componentName = new ComponentName(resolveInfo.activityInfo.packageName, resolveInfo.activityInfo.name);
            if (componentName.equals(checkedComponent)) {
                checkedButton = radioButton;
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }
            // A new click listener is attached on each bind, replacing any listener from earlier
            // binds.
            radioButton.setOnClickListener(new HomeAppClickListener(this, dialog, context, callback));
            return true;
        } else {
            return false;
        }
    }
}
