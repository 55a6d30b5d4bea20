/*
 * Supplies a two-tab pager for the notes of one group and category. Tab 0 shows all notes and tab
 * 1 the favorites. Each tab is a fragment built from the group name and category given to the
 * constructor, and its title comes from string resources through the stored context. The tab count
 * is fixed at construction, so the pager only asks getItem and getPageTitle for positions 0 and 1.
 */
package com.ralravik.onenote.adapters;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.ralravik.onenote.R;
import com.ralravik.onenote.fragment.NoteList_AllFragment;
import com.ralravik.onenote.fragment.NoteList_FavoritesFragment;
import com.ralravik.onenote.fragment.NotesList_FragmentSample;
import com.ralravik.onenote.model.Note;

public class NoteListMainPagerAdapter extends FragmentPagerAdapter {
    private static final int NUM_ITEMS_COMMON_GROUP = 3;
    private static final int NUM_ITEMS_OTHER = 2;
    private static final int SHARED_POS = 2;
    private static final int ALL_POS = 0;
    private static final int FAVORITES_POS = 1;

    private Note.Category categoryType;
    private String groupName;
    /**
     * Number of pages reported by getCount. The constructor sets it to two, matching the two cases
     * that getItem and getPageTitle handle.
     */
    private int TAB_COUNT;
    private Context context;

    public NoteListMainPagerAdapter(Context context, String groupName, Note.Category categoryType, FragmentManager fm) {
        super(fm);
        this.context = context;
        this.groupName = groupName;
        this.categoryType = categoryType;
        this.TAB_COUNT = NUM_ITEMS_OTHER;
    }

    @Override
    public Fragment getItem(int position) {
        // Any position other than the two tabs falls through the switch and returns null. The
        // count of two keeps the pager from asking for those.
        NotesList_FragmentSample fragment = null;
        switch (position) {
            case ALL_POS:
                fragment = NoteList_AllFragment.newInstance(groupName, this.categoryType);
                break;
            case FAVORITES_POS:
                fragment = NoteList_FavoritesFragment.newInstance(groupName, this.categoryType);
                break;
        }
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position with no case yields an empty title.
        String title = "";
        switch (position) {
            case ALL_POS: {
                title = context.getString(R.string.all);
                break;
            }
            case FAVORITES_POS: {
                title = context.getString(R.string.favorites);
                break;
            }
        }
        return title;
    }

    public int getCount() {
        return TAB_COUNT;
    }
}
