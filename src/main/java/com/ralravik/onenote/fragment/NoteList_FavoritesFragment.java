/*
 * A notes-list tab limited to bookmarks: getBookmarkOnly returns true, and the base class passes
 * that flag both to the column-count preference and to the adapter. It uses the notelist_favorites
 * layout and otherwise matches the other tabs.
 */
package com.ralravik.onenote.fragment;

import com.ralravik.onenote.R;
import com.ralravik.onenote.model.Note;
import com.ralravik.onenote.model.NoteGroup;

public class NoteList_FavoritesFragment extends NotesList_FragmentSample {

    private String groupName;
    private Note.Category categoryType;


    public static NoteList_FavoritesFragment newInstance(String groupName, Note.Category categoryType){

        NoteList_FavoritesFragment notef = new NoteList_FavoritesFragment();
        notef.groupName = groupName;
        notef.categoryType = categoryType;
        notef.setArguments(arguments(groupName, categoryType));
        return notef;

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.notelist_favorites;
    }

    @Override
    protected String getGroupName() {
        // Reads the arguments, not the private field, because a fragment the system recreates
        // through its no-argument constructor has the field unset but keeps its arguments.
        return getArguments().getString(NoteGroup.COLUMN_NAME);
    }

    @Override
    protected Note.Category getCategory() {
        return (Note.Category) getArguments().getSerializable(NoteGroup.COLUMN_CATEGORY);
    }

    @Override
    protected boolean getBookmarkOnly() {
        return true;
    }
}
