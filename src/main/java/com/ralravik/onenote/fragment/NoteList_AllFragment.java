package com.ralravik.onenote.fragment;

import com.ralravik.onenote.R;
import com.ralravik.onenote.model.Note;

/**
 * Lists every note of one group and category, using the notelist_all layout.
 */
public class NoteList_AllFragment extends NotesList_FragmentSample {
    public String groupName;
    public Note.Category categoryType;

    public static NoteList_AllFragment newInstance(String groupName, Note.Category categoryType){

        NoteList_AllFragment notef = new NoteList_AllFragment();
        notef.groupName = groupName;
        notef.categoryType = categoryType;
        return notef;

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.notelist_all;
    }

    @Override
    protected String getGroupName() {
        return groupName;
    }

    @Override
    protected Note.Category getCategory() {
        return categoryType;
    }

    /**
     * False shows all notes and reads the non-bookmark column count; only the favorites list
     * returns true.
     */
    @Override
    protected boolean getBookmarkOnly() {
        return false;
    }
}
