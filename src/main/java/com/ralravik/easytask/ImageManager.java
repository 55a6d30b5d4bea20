/*
 * Puts a drawable in front of text as an inline image sized to the text's line height, for use in
 * text views and menu titles.
 */
package com.ralravik.easytask;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.view.MenuItem;

public class ImageManager {

    /**
     * Returns "[icon] text", the icon drawn inline and scaled to the height of the text it is
     * shown with.
     */
    public static SpannableString setImageToText(Context context, String text, @DrawableRes int drawable) {
        // The image span replaces the first space on screen; the second space keeps a gap before
        // the text.
        SpannableString spannable = new SpannableString("  " + text);
        spannable.setSpan(new TextSizedImageSpan(ContextCompat.getDrawable(context, drawable)), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannable;
    }

    /**
     * Popup menus hide item icons, so the icon goes into the item's title instead.
     */
    public static void setImageToMenuItem(Context context, MenuItem item, @DrawableRes int drawable) {
        item.setTitle(setImageToText(context, String.valueOf(item.getTitle()), drawable));
    }

    private static class TextSizedImageSpan extends ImageSpan {
        TextSizedImageSpan(Drawable drawable) {
            super(drawable, ImageSpan.ALIGN_BOTTOM);
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable drawable = getDrawable();
            Paint.FontMetricsInt textMetrics = paint.getFontMetricsInt();
            // The size comes from the paint's own font metrics each time the span is measured, so
            // the icon follows changes in text size. Example: a 48 by 24 icon with text 30 high is
            // drawn 60 by 30.
            int height = textMetrics.descent - textMetrics.ascent;
            // A drawable without an intrinsic height is drawn square.
            int width = drawable.getIntrinsicHeight() > 0
                    ? height * drawable.getIntrinsicWidth() / drawable.getIntrinsicHeight() : height;
            drawable.setBounds(0, 0, width, height);
            // super.getSize measures from the drawable's bounds, so they must be set first.
            return super.getSize(paint, text, start, end, fm);
        }
    }
}
