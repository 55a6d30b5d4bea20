package com.ralravik.richtext;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.util.AttributeSet;
import android.widget.EditText;

import com.ralravik.richtext.api.format.RTFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * An EditText that edits styled text and gives it back as HTML or plain text.
 */
public class RTEditText extends EditText {

    private static final Pattern HTML_TAG = Pattern.compile("<[a-zA-Z/!][^>]*>");
    private static final Pattern SCRIPT_OR_STYLE = Pattern.compile("<(script|style)\\b.*?</\\1\\s*>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

    /** The watchers added to this view, told of effect changes too. */
    private final List<TextWatcher> mWatchers = new ArrayList<>();

    public RTEditText(Context context) {
        super(context);
    }

    public RTEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * With richText set, content is HTML and is shown styled; content without any tag is taken as
     * plain text, so its line breaks stay. Otherwise content is shown as it is.
     */
    public void setRichTextEditing(boolean richText, String content) {
        setText(richText ? fromHtml(content) : content);
    }

    public String getText(RTFormat format) {
        return format == RTFormat.HTML ? Html.toHtml(getText()) : getText().toString();
    }

    private static CharSequence fromHtml(String content) {
        if (!HTML_TAG.matcher(content).find()) {
            return content;
        }
        // The text of scripts and styles would otherwise show as note text.
        SpannableStringBuilder text = new SpannableStringBuilder(Html.fromHtml(SCRIPT_OR_STYLE.matcher(content).replaceAll("")));
        // A closing paragraph leaves line breaks at the end, which would add up with each save and load.
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == '\n') {
            end--;
        }
        return text.delete(end, text.length());
    }

    @Override
    public void addTextChangedListener(TextWatcher watcher) {
        super.addTextChangedListener(watcher);
        mWatchers.add(watcher);
    }

    @Override
    public void removeTextChangedListener(TextWatcher watcher) {
        super.removeTextChangedListener(watcher);
        mWatchers.remove(watcher);
    }

    /**
     * Removes the effect from the selection when all of it has the effect, and gives it to all of
     * the selection otherwise. The text watchers are told, as the text has changed. An empty
     * selection is left alone.
     */
    void toggleEffect(int effect) {
        int start = Math.min(getSelectionStart(), getSelectionEnd());
        int end = Math.max(getSelectionStart(), getSelectionEnd());
        if (start == end) {
            return;
        }
        Editable text = getText();
        for (TextWatcher watcher : mWatchers) {
            watcher.beforeTextChanged(text, start, end - start, end - start);
        }
        List<Object> spans = new ArrayList<>();
        for (Object span : text.getSpans(start, end, CharacterStyle.class)) {
            if (RTToolbar.isSpanOf(span, effect)) {
                spans.add(span);
            }
        }
        boolean covered = isCovered(text, spans, start, end);
        int from = start;
        int to = end;
        for (Object span : spans) {
            int spanStart = text.getSpanStart(span);
            int spanEnd = text.getSpanEnd(span);
            int flags = text.getSpanFlags(span);
            text.removeSpan(span);
            if (covered) {
                // Keep the parts of the span outside the selection.
                if (spanStart < start) {
                    text.setSpan(RTToolbar.createSpan(effect), spanStart, start, flags);
                }
                if (spanEnd > end) {
                    text.setSpan(RTToolbar.createSpan(effect), end, spanEnd, flags);
                }
            } else {
                // Merge the span into the new one.
                from = Math.min(from, spanStart);
                to = Math.max(to, spanEnd);
            }
        }
        if (!covered) {
            text.setSpan(RTToolbar.createSpan(effect), from, to, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        }
        for (TextWatcher watcher : mWatchers) {
            watcher.onTextChanged(text, start, end - start, end - start);
        }
        for (TextWatcher watcher : mWatchers) {
            watcher.afterTextChanged(text);
        }
    }

    private static boolean isCovered(Spanned text, List<Object> spans, int start, int end) {
        for (int i = start; i < end; i++) {
            boolean inSpan = false;
            for (Object span : spans) {
                inSpan |= text.getSpanStart(span) <= i && i < text.getSpanEnd(span);
            }
            if (!inSpan) {
                return false;
            }
        }
        return true;
    }
}
