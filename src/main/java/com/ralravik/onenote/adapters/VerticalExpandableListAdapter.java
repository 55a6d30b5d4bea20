/*
 * Feeds an animated expandable list with note groups as parents and their notes as children,
 * reading both straight from the list passed to the constructor. Group and note rows are inflated
 * once and then refilled on each call. Each row is tagged with the object it shows and gets an
 * options button that opens GeneralHandler's popup for that group or note. Ids are plain positions
 * and counts are read live from the list, so changes to the list appear once it is redrawn.
 */
package com.ralravik.onenote.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravik.easytask.StringManager;
import com.ralravik.onenote.GeneralHandler;
import com.ralravik.onenote.R;
import com.ralravik.onenote.control.AnimatedExpandableListView;
import com.ralravik.onenote.model.Note;
import com.ralravik.onenote.model.NoteGroup;

import java.util.List;

public class VerticalExpandableListAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
    Context context;
    private LayoutInflater inflater;
    private List<NoteGroup> items;

    public VerticalExpandableListAdapter(Context context, List<NoteGroup> items) {
        inflater = LayoutInflater.from(context);
        this.items = items;
        this.context = context;
    }

    @Override
    public Note getChild(int groupPosition, int childPosition) {
        // Throws if either index is outside the group list or outside that group's notes.
        return items.get(groupPosition).getNotes().get(childPosition);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // The child's index within its group serves as its id, so the same id appears in different
        // groups.
        return childPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        NoteGroup noteGroup = null;
        try {
            noteGroup = getGroup(groupPosition);
            // A view is inflated only when none is passed in; name, summary, initial, size and lock
            // icon are set for this group on every call, as a passed-in view may show another one.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.group_list, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.text1)).setText(noteGroup.getName());
            ((TextView) convertView.findViewById(R.id.summary)).setText(noteGroup.getSummary());
            ((TextView) convertView.findViewById(R.id.lbl_name_start)).setText(StringManager.isEmpty(noteGroup.getName()) ? "" : noteGroup.getName().substring(0, 1).toUpperCase());
            ((TextView) convertView.findViewById(R.id.lbl_category_size)).setText(String.valueOf(noteGroup.getSize()));
            // The lock icon is shown only when the group has a non-empty password.
            ImageView img_isSecure = ((ImageView) convertView.findViewById(R.id.img_isSecure));
            img_isSecure.setVisibility(StringManager.isEmpty(noteGroup.getPassword()) ? View.GONE : View.VISIBLE);
            // The row is tagged with its group, so the group can be read back from the view.
            convertView.setTag(noteGroup);
            Log.e("data group", noteGroup.toString());
            // A final copy is needed so the click listener below can capture the group.
            final NoteGroup finalNoteGroup = noteGroup;
            convertView.findViewById(R.id.btn_manage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GeneralHandler.popupOptionNoteGroup(context, v, finalNoteGroup.getId(), finalNoteGroup.getName(), finalNoteGroup.getCategory());
                }
            });
        } catch (Exception e) {
            // Any failure is logged. The view is returned in whatever state it reached, which can
            // be null.
            Log.e("errorr on group", e.toString());
        }
        return convertView;
    }

    @Override
    public View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        try {
            // The note is fetched before any inflating, so a bad index is caught below and the
            // given view, possibly null, is returned unchanged.
            final Note note = getChild(groupPosition, childPosition);
            Log.e("note is", "" + note);
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.group_item_list, parent, false);
            }
            TextView txt_name = ((TextView) convertView.findViewById(R.id.text1));
            TextView txt_summary = ((TextView) convertView.findViewById(R.id.summary));
            // The summary line is hidden when empty, so a note without one shows only its name.
            if (!StringManager.isEmpty(note.getSummary(context)))
                txt_summary.setVisibility(View.VISIBLE);
            else txt_summary.setVisibility(View.GONE);

            txt_name.setText(note.getName());
            txt_summary.setText(note.getSummary(context));
            convertView.setTag(note);
            convertView.findViewById(R.id.btn_manage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GeneralHandler.popupOptionNote(context, v, note.getId());
                }
            });
            Log.e("data group", note.toString());
        } catch (Exception e) {
            Log.e("errorr on note", e.toString());
        }
        return convertView;
    }

    @Override
    public int getRealChildrenCount(int groupPosition) {
        // The count comes from the group's live note list, matching what getChild can return.
        return items.get(groupPosition).getNotes().size();
    }

    @Override
    public NoteGroup getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return items.size();
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every note row can be selected.
        return true;
    }
}
