package com.ralravik.richtext;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.ralravik.richtext.api.RTApi;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins toolbars to rich text editors: a toolbar button applies its effect to the selection of the
 * focused editor, or of the first editor when none has focus. It keeps no state worth saving.
 */
public class RTManager {

    private final List<RTEditText> mEditors = new ArrayList<>();

    public RTManager(RTApi api, Bundle savedInstanceState) {
    }

    /**
     * Only an editor registered for rich text editing is formatted by the toolbars.
     */
    public void registerEditor(RTEditText editor, boolean useRichTextEditing) {
        if (useRichTextEditing) {
            mEditors.add(editor);
        }
    }

    public void registerToolbar(ViewGroup toolbarContainer, RTToolbar toolbar) {
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            toolbar.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View button) {
                    RTEditText editor = getActiveEditor();
                    if (editor != null) {
                        editor.toggleEffect((Integer) button.getTag());
                    }
                }
            });
        }
    }

    private RTEditText getActiveEditor() {
        for (RTEditText editor : mEditors) {
            if (editor.hasFocus()) {
                return editor;
            }
        }
        return mEditors.isEmpty() ? null : mEditors.get(0);
    }
}
