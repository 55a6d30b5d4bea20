/*
 * A notes-list tab built like the all-notes tab, with bookmark-only off, differing only in using
 * the notelist_shared layout.
 */
package com.ralravik.onenote.fragment;

import com.ralravik.onenote.R;
import com.ralravik.onenote.model.Note;
import com.ralravik.onenote.model.NoteGroup;

public class NoteList_SharedFragment extends NotesList_FragmentSample {
    private String groupName;
    private Note.Category categoryType;

    public static NoteList_SharedFragment newInstance(String groupName, Note.Category categoryType){

        NoteList_SharedFragment notef = new NoteList_SharedFragment();
        notef.groupName = groupName;
        notef.categoryType = categoryType;
        notef.setArguments(arguments(groupName, categoryType));
        return notef;

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.notelist_shared;
    }

    @Override
    protected String getGroupName() {
        return getArguments().getString(NoteGroup.COLUMN_NAME);
    }

    @Override
    protected Note.Category getCategory() {
        // The category comes back through getSerializable, so the cast holds only because
        // arguments() stored a Note.Category; a null category passed to newInstance comes back as
        // null.
        return (Note.Category) getArguments().getSerializable(NoteGroup.COLUMN_CATEGORY);
    }

    @Override
    protected boolean getBookmarkOnly() {
        return false;
    }
}
