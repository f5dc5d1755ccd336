/*
 * Static helpers for the device's home-screen activity. getDefaultHomeState compares the preferred
 * home activity with this app's HomeActivity, and switchHomeApp stores the first home activity
 * from another package in LockPrefs. showHomeAppPicker builds a dialog listing the home activities
 * of other packages; HomeAppViewBinder ties each row's radio button to an app, and
 * HomeAppClickListener saves the tapped choice and calls the listener back.
 */
package com.zalnora.voiceprintlock;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class HomeAppUtils {
    /**
     * Returns 0 when HomeActivity is the preferred home, 1 when another activity is, and 2 when no
     * home filter is among the preferred activities. The filter and component lists are filled in
     * parallel, so index i pairs a filter with its activity, and only the first home filter found
     * decides the result.
     */
    public static int getDefaultHomeState(Context context) {
        ComponentName homeComponent = new ComponentName(context, HomeActivity.class);
        ArrayList<IntentFilter> filters = new ArrayList<IntentFilter>();
        ArrayList<ComponentName> components = new ArrayList<ComponentName>();
        context.getPackageManager().getPreferredActivities(filters, components, null);
        for (int i = 0; i < components.size(); i++) {
            if (!isHomeIntentFilter(filters.get(i))) {
                continue;
            }
            if (components.get(i).equals(homeComponent)) {
                return 0;
            } else {
                return 1;
            }
        }

        return 2;
    }

    /**
     * A filter counts only when it has the MAIN action and both the HOME and DEFAULT categories; a
     * filter missing any of the three is skipped by getDefaultHomeState.
     */
    public static boolean isHomeIntentFilter(IntentFilter filter) {
        return filter.hasAction(Intent.ACTION_MAIN) && filter.hasCategory(Intent.CATEGORY_HOME) && filter.hasCategory(Intent.CATEGORY_DEFAULT);
    }

    /**
     * Saves the first home activity that is not from this app, matching the package name without
     * regard to case. The loop stops after that first candidate even when the save fails, and
     * nothing is saved when no candidate exists.
     */
    public static void switchHomeApp(Context context) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> list = context
                .getPackageManager().queryIntentActivities(
                        intent, 0);

        for (int k = 0; k < list.size(); k++) {
            ResolveInfo resolveInfo = list.get(k);
            if (resolveInfo.activityInfo.packageName
                    .equalsIgnoreCase(context.getPackageName())) {
                continue;
            }

            if (!LockPrefs.setLockComponent(context,
                    resolveInfo.activityInfo.packageName,
                    resolveInfo.activityInfo.name)) {
                Toast.makeText(context, R.string.vs_commit_fail,
                        Toast.LENGTH_SHORT).show();
            }

            break;
        }
    }

    public static void showHomeAppPicker(Context context, OnHomeAppChangedListener listener) {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        List<ResolveInfo> list = context
                .getPackageManager().queryIntentActivities(intent, 0);

        ArrayList<ResolveInfo> homeApps = new ArrayList<ResolveInfo>();
        for (int i = 0; i < list.size(); i++) {
            ResolveInfo resolveInfo = list.get(i);
            // Activities from this app's own package are left out, so the picker never offers this
            // app.
            if (!resolveInfo.activityInfo.packageName
                    .equalsIgnoreCase(context.getPackageName()))
                homeApps.add(resolveInfo);
        }

        ArrayList<HashMap<String, Object>> rows = new ArrayList<HashMap<String, Object>>();
        // labels is sized for all candidates; the entry for any app whose label fails to load
        // stays null.
        String[] labels = new String[homeApps.size()];
        ListView listView = (ListView) View.inflate(context, R.layout.dialog_home, null);

        Dialog dialog = new Dialog(context);
        // An app whose label or package cannot be loaded is left out of the rows and of shownApps,
        // so rows and the binder's app list stay in step.
        ArrayList<ResolveInfo> shownApps = new ArrayList<ResolveInfo>();
        for (int i = 0; i < homeApps.size(); i++) {
            try {
                HashMap<String, Object> row = new HashMap<String, Object>();
                labels[i] = context.getPackageManager()
                        .getResourcesForApplication(homeApps.get(i)
                                .activityInfo.applicationInfo).getString(homeApps.get(i).activityInfo.applicationInfo.labelRes);

                row.put("icon", homeApps.get(i).activityInfo.applicationInfo.loadIcon(
                        context.getPackageManager()).getCurrent());
                row.put("name", labels[i]);
                rows.add(row);
                shownApps.add(homeApps.get(i));
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        // The "icon" and "name" keys fill the image view and the radio button of each row layout;
        // HomeAppViewBinder handles both value types.
        SimpleAdapter simpleAdapter = new SimpleAdapter(context,
                rows, R.layout.dialog_home_item, new String[]{"icon", "name"},
                new int[]{R.id.imageView1, R.id.radioButton1});

        listView.setAdapter(simpleAdapter);
        listView.setBackgroundColor(Color.WHITE);
        // The binder matches each radio button to an entry of shownApps by the order rows are
        // first bound.
        simpleAdapter.setViewBinder(new HomeAppViewBinder(context, shownApps, dialog, listener));
        dialog.setContentView(listView);
        dialog.setTitle(R.string.vs_setting_home);
        dialog.show();
    }
}
