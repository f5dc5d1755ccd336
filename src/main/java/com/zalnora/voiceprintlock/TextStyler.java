/*
 * Turns a string resource into styled text: the digit markers 1 to 6 bound three ranges and are
 * then removed. The first range becomes bold red and the other two bold dark green.
 */
package com.zalnora.voiceprintlock;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;

public final class TextStyler
{
  public static SpannableString styleText(Context context, int resId)
  {
    String text = context.getString(resId);
    // The resource must hold each marker 1–6 once, in ascending order, and no other such digits,
    // because replace strips every occurrence and a missing marker leaves indexOf at -1, giving a
    // bad span range.
    int marker1 = text.indexOf("1");
    int marker2 = text.indexOf("2");
    int marker3 = text.indexOf("3");
    int marker4 = text.indexOf("4");
    int marker5 = text.indexOf("5");
    int marker6 = text.indexOf("6");
    String plain = text.replace("1", "").replace("2", "").replace("3", "").replace("4", "").replace("5", "").replace("6", "");
    // Each removed marker shifts the following positions one to the left
    int start1 = marker1;
    // Example: "x1ab2y3cd4z5ef6" becomes "xabycdzef", with spans [1,3) "ab", [4,6) "cd" and [7,9)
    // "ef".
    int end1 = marker2 - 1;
    int start2 = marker3 - 2;
    int end2 = marker4 - 3;
    int start3 = marker5 - 4;
    int end3 = marker6 - 5;
    SpannableString styled = new SpannableString(plain);
    // Text inserted at either edge of a span does not extend it.
    styled.setSpan(new ForegroundColorSpan(Color.RED), start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    styled.setSpan(new StyleSpan(Typeface.BOLD), start1, end1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    styled.setSpan(new ForegroundColorSpan(0xFF006600), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    styled.setSpan(new StyleSpan(Typeface.BOLD), start2, end2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

    styled.setSpan(new ForegroundColorSpan(0xFF006600), start3, end3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    styled.setSpan(new StyleSpan(Typeface.BOLD), start3, end3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    return styled;
  }
}
