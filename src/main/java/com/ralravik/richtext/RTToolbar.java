package com.ralravik.richtext;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * A row of buttons for the text effects the editor supports: bold, italic, underline and
 * strikethrough. Each button's tag is its effect; RTManager.registerToolbar joins them to an editor.
 */
public class RTToolbar extends LinearLayout {

    static final int BOLD = 0;
    static final int ITALIC = 1;
    static final int UNDERLINE = 2;
    static final int STRIKETHROUGH = 3;
    private static final String[] LABELS = {"B", "I", "U", "S"};

    public RTToolbar(Context context) {
        this(context, null);
    }

    public RTToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int effect = BOLD; effect <= STRIKETHROUGH; effect++) {
            // Each label shows the effect of its button.
            SpannableString label = new SpannableString(LABELS[effect]);
            label.setSpan(createSpan(effect), 0, label.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            Button button = new Button(context);
            button.setAllCaps(false);
            button.setMinWidth(0);
            button.setMinimumWidth(0);
            button.setText(label);
            button.setTag(effect);
            addView(button);
        }
    }

    static CharacterStyle createSpan(int effect) {
        switch (effect) {
            case BOLD:
                return new StyleSpan(Typeface.BOLD);
            case ITALIC:
                return new StyleSpan(Typeface.ITALIC);
            case UNDERLINE:
                return new UnderlineSpan();
            default:
                return new StrikethroughSpan();
        }
    }

    static boolean isSpanOf(Object span, int effect) {
        switch (effect) {
            case BOLD:
                return span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.BOLD;
            case ITALIC:
                return span instanceof StyleSpan && ((StyleSpan) span).getStyle() == Typeface.ITALIC;
            case UNDERLINE:
                return span instanceof UnderlineSpan;
            default:
                return span instanceof StrikethroughSpan;
        }
    }
}
