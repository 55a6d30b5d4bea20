/*
 * A notes-list tab for one group and category with bookmark-only set to false, shown in the
 * notelist_all layout. newInstance stores the group and category in the arguments bundle, and the
 * getters read them back from that bundle rather than from the public fields, so a fragment the
 * system rebuilds still has them.
 */
package com.ralravik.onenote.fragment;

import com.ralravik.onenote.R;
import com.ralravik.onenote.model.Note;
import com.ralravik.onenote.model.NoteGroup;

public class NoteList_AllFragment extends NotesList_FragmentSample {
    public String groupName;
    public Note.Category categoryType;

    public static NoteList_AllFragment newInstance(String groupName, Note.Category categoryType){

        NoteList_AllFragment notef = new NoteList_AllFragment();
        notef.groupName = groupName;
        notef.categoryType = categoryType;
        notef.setArguments(arguments(groupName, categoryType));
        return notef;

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.notelist_all;
    }

    @Override
    protected String getGroupName() {
        return getArguments().getString(NoteGroup.COLUMN_NAME);
    }

    @Override
    protected Note.Category getCategory() {
        return (Note.Category) getArguments().getSerializable(NoteGroup.COLUMN_CATEGORY);
    }

    @Override
    protected boolean getBookmarkOnly() {
        return false;
    }
}
