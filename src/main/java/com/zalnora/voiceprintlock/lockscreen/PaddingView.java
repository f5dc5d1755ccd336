/*
 * A placeholder view whose measured height always equals the width offered by its parent.
 */
package com.zalnora.voiceprintlock.lockscreen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 高度与宽度相等的占位视图
 */
public class PaddingView extends View {

    public PaddingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the width spec's size is used; its mode and the height spec are ignored, so a width
        // of 600 gives 600×600.
        int size = MeasureSpec.getSize(widthMeasureSpec);
        setMeasuredDimension(size, size);
    }
}
