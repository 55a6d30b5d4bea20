/*
 * A base fragment for the notes-list tabs: subclasses supply a layout, group, category and
 * bookmark-only flag, and onCreateView turns them into a staggered-grid RecyclerView fed by a
 * HorizontalListAdapter. The adapter is kept in a field so setUserVisibleHint can ask it to reload
 * when its tab is shown.
 */
package com.ralravik.onenote.fragment;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralravik.easytask.jazzylistview.recyclerview.JazzyRecyclerViewScrollListener;
import com.ralravik.onenote.AccountPref;
import com.ralravik.onenote.R;
import com.ralravik.onenote.adapters.HorizontalListAdapter;
import com.ralravik.onenote.model.Note;
import com.ralravik.onenote.model.NoteGroup;

public abstract class NotesList_FragmentSample extends Fragment{

    @LayoutRes
    protected abstract  int getLayoutResId();
    protected abstract String getGroupName();
    protected abstract Note.Category getCategory();
    protected abstract boolean getBookmarkOnly();

    /**
     * Set in onCreateView; it is null before that and stays null if wiring fails before the
     * adapter is built, which is why the reload below checks for null.
     */
    protected HorizontalListAdapter noteListHorizontalActivityAdapter;

    /** The group and category as arguments, which a fragment that the system rebuilds keeps. */
    protected static Bundle arguments(String groupName, Note.Category categoryType) {
        Bundle args = new Bundle();
        args.putString(NoteGroup.COLUMN_NAME, groupName);
        args.putSerializable(NoteGroup.COLUMN_CATEGORY, categoryType);
        return args;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutResId(), container, false);
        // Any exception while wiring the list, such as the layout lacking a notes_list view, is
        // caught and printed, and the inflated view is still returned, then possibly without an
        // adapter or layout manager.
        try {
            RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.notes_list);
            AccountPref accountPref = new AccountPref(getContext());
            // The grid's column count comes from preferences and depends on the bookmark-only
            // flag, so the favorites tab and the other tabs can have different widths.
            int column_count = accountPref.getNoteListColumnCount(getBookmarkOnly());
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(column_count, StaggeredGridLayoutManager.VERTICAL));
            recyclerView.setHasFixedSize(true);

            // define an adapter
            noteListHorizontalActivityAdapter = new HorizontalListAdapter(getActivity(), getGroupName(), getCategory(), getBookmarkOnly());
            recyclerView.setAdapter(noteListHorizontalActivityAdapter);

            JazzyRecyclerViewScrollListener jazzyRecyclerViewScrollListener = new JazzyRecyclerViewScrollListener();
            // A second AccountPref supplies the scroll animation effect, asked for with false, and
            // the listener applies it as rows scroll in.
            jazzyRecyclerViewScrollListener.setTransitionEffect(new AccountPref(getActivity()).getListEffect(false));
            recyclerView.setOnScrollListener(jazzyRecyclerViewScrollListener);
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return view;
    }

    /** A tab that comes into view shows its notes as the database holds them now. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && noteListHorizontalActivityAdapter != null)
            noteListHorizontalActivityAdapter.reload();
    }
}
