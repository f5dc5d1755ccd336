/*
 * Callback the home-app picker runs after the user taps a home app.
 */
package com.zalnora.voiceprintlock;

interface OnHomeAppChangedListener {
    void onHomeAppChanged();
}
