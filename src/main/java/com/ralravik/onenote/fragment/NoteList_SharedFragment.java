package com.ralravik.onenote.fragment;

import com.ralravik.onenote.R;
import com.ralravik.onenote.model.Note;

/**
 * Lists notes of one group and category with the notelist_shared layout.
 */
public class NoteList_SharedFragment extends NotesList_FragmentSample {
    private String groupName;
    private Note.Category categoryType;

    public static NoteList_SharedFragment newInstance(String groupName, Note.Category categoryType){

        NoteList_SharedFragment notef = new NoteList_SharedFragment();
        notef.groupName = groupName;
        notef.categoryType = categoryType;
        return notef;

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.notelist_shared;
    }

    @Override
    protected String getGroupName() {
        return groupName;
    }

    @Override
    protected Note.Category getCategory() {
        return categoryType;
    }

    @Override
    protected boolean getBookmarkOnly() {
        // False, so this list shares the non-bookmark column count and unfiltered adapter with the
        // all-notes list.
        return false;
    }
}
