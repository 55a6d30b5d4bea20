/*
 * Shows note groups or notes in a plain list, one ListItemHolder per row, with behaviour chosen by
 * two flags fixed at construction. For groups, a click opens that group's note list, and the
 * options button or a long click opens the group popup. For notes, the same actions open the note
 * or the note popup after a password check. A popup result of 102 for groups or 202 for notes
 * fades the row out and removes it; any other result reloads the rows before redrawing.
 */
package com.ralravik.onenote.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralravik.easytask.ColorManager;
import com.ralravik.easytask.Operation;
import com.ralravik.easytask.Popup;
import com.ralravik.easytask.StringManager;
import com.ralravik.onenote.AccountPref;
import com.ralravik.onenote.GeneralHandler;
import com.ralravik.onenote.NoteListSimpleActivity;
import com.ralravik.onenote.R;
import com.ralravik.onenote.model.ListItemHolder;
import com.ralravik.onenote.model.ListItemViewHolder;
import com.ralravik.onenote.model.Note;

import java.util.List;

public class VerticalListAdapter extends ArrayAdapter<ListItemHolder> {
    private Context context;
    private final Resources res;
    private List<ListItemHolder> listData;
    private final LayoutInflater inflater;
    /**
     * The layout inflated for each new row. It must contain text1, summary, lbl_category_size,
     * img_isSecure, lbl_name_start and btn_manage, because getView looks up each of them.
     */
    private final int itemLayoutRes;
    /**
     * True when rows are note groups, false when they are notes. It picks the click handling and
     * whether each summary gets the info line.
     */
    private boolean isDataForGroup;
    /**
     * When false, rows get no click or long-click handlers; only the options button is wired.
     */
    private boolean isOnClickActivate;

    public VerticalListAdapter(Context context, int layoutResource, List<ListItemHolder> listData, boolean isDataForGroup, boolean isOnClickActivate) {
        super(context, layoutResource, R.id.text1, listData);
        this.context = context;
        this.listData = listData;
        this.isDataForGroup = isDataForGroup;
        this.isOnClickActivate = isOnClickActivate;
        // Cache the LayoutInflater to avoid asking for a new one each time.
        inflater = LayoutInflater.from(context);
        // Cache the Resources object
        res = context.getResources();
        this.itemLayoutRes = layoutResource;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // We create a ViewHolder to keep references to views
        ListItemViewHolder viewHolder;
        if (convertView == null) {
            // The row is inflated with no parent, so layout parameters from the XML root are not
            // applied.
            convertView = inflater.inflate(this.itemLayoutRes, null);

            viewHolder = new ListItemViewHolder((TextView) convertView.findViewById(R.id.text1),//lbl_title
                    (TextView) convertView.findViewById(R.id.summary),//lbl_summary
                    (TextView) convertView.findViewById(R.id.lbl_category_size),//lbl_category_size
                    (ImageView) convertView.findViewById(R.id.img_isSecure));//img_isSecure

            // These fields are set only when the row is first built, so a reused row keeps the
            // group and category of the entry it was created for.
            viewHolder.info_titleGroup = listData.get(position).titleGroup;
            viewHolder.info_category = Note.Category.tryValueOf(listData.get(position).category);
            // cache the holder class for the list item
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ListItemViewHolder) convertView.getTag();
        }
        // The row view, inflated or reused; the remove calls below animate it.
        final View finalConvertView = convertView;
        viewHolder.lbl_title.setText(listData.get(position).title);
        viewHolder.lbl_summary.setText(listData.get(position).getSummary(context));
        viewHolder.lbl_subItemCount.setText(listData.get(position).subItemCount);

        ((TextView) convertView.findViewById(R.id.text1)).setText(listData.get(position).title);
        ((TextView) convertView.findViewById(R.id.summary)).setText(Html.fromHtml(listData.get(position).getSummary(context)) + (isDataForGroup ? "" : "\n" + listData.get(position).info));
        // The size label is hidden when there is no sub-item count.
        convertView.findViewById(R.id.lbl_category_size).setVisibility(StringManager.isEmpty(listData.get(position).subItemCount) ? View.GONE : View.VISIBLE);
        ((TextView) convertView.findViewById(R.id.lbl_category_size)).setText(listData.get(position).subItemCount);
        convertView.findViewById(R.id.img_isSecure).setVisibility(StringManager.isEmpty(listData.get(position).password) ? View.GONE : View.VISIBLE);

        // The upper-cased first letter of the title is the row's initial; an empty title has none.
        TextView startString = ((TextView) convertView.findViewById(R.id.lbl_name_start));
        startString.setText(StringManager.isEmpty(listData.get(position).title) ? "" : listData.get(position).title.substring(0, 1).toUpperCase());
        // Tinting the initial's background needs API 16 or later. The colour is derived from the
        // title text, with white as the fallback.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // The background is cast to GradientDrawable, so lbl_name_start must have a shape
            // drawable as its background.
            GradientDrawable gradientDrawable = (GradientDrawable) startString.getBackground();
            gradientDrawable.setColor(ColorManager.convertStringToColor(viewHolder.lbl_title.getText().toString(), Color.WHITE));
            startString.setBackground(gradientDrawable);
        }
        if (isDataForGroup) {
            if (isOnClickActivate) {
                View.OnClickListener groupClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            GeneralHandler.noteListActivity(context, listData.get(position).title, Note.Category.tryValueOf(listData.get(position).category));
                        } catch (Exception e) {
                            Log.e("error in note-list", e.toString());
                        }
                    }
                };
                convertView.setOnClickListener(groupClickListener);
                convertView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        try {
                            // A popup result of 102 fades the row out and removes it. Any other
                            // result reads the rows again and refreshes the list.
                            if (GeneralHandler.popupOptionNoteGroup(context, v, listData.get(position).id, listData.get(position).title, Note.Category.tryValueOf(listData.get(position).category)) == 102)
                                removeListItem(finalConvertView, position);
                            else reload(position);
                        } catch (Exception e) {
                            Log.e("error in group option", e.toString());
                        }
                        // Returning true consumes the long click, so releasing the press does not
                        // also run the row's click handler.
                        return true;
                    }
                });
            }
            // The options button is wired even when row clicks are off, so groups can still be
            // managed.
            convertView.findViewById(R.id.btn_manage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (GeneralHandler.popupOptionNoteGroup(context, v, listData.get(position).id, listData.get(position).title, Note.Category.tryValueOf(listData.get(position).category)) == 102)
                            removeListItem(finalConvertView, position);
                        else reload(position);
                    } catch (Exception e) {
                        Log.e("error in group option", e.toString());
                    }
                }
            });
        } else {
            //Process data for a number of notes---------------------------
            // A row with a password asks for it when the row is opened or managed (isAllowed).
            if (isOnClickActivate) {
                View.OnClickListener noteClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (isAllowed(position))
                                GeneralHandler.noteActivity(context, Operation.Mode.READ, listData.get(position).id);
                        } catch (Exception e) {
                            Log.e("error in note view", e.toString());
                        }
                    }
                };
                convertView.setOnClickListener(noteClickListener);
                // The same handlers are set on the summary, so tapping or long-pressing it acts
                // like the rest of the row.
                convertView.findViewById(R.id.summary).setOnClickListener(noteClickListener);
                View.OnLongClickListener noteLongClickListener = new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A refused password still returns true, consuming the long click.
                        if (!isAllowed(position)) return true;
                        if (GeneralHandler.popupOptionNote(context, v, listData.get(position).id) == 202)
                            removeListItem(finalConvertView, position);
                        else reload(position);
                        return true;
                    }
                };
                convertView.setOnLongClickListener(noteLongClickListener);
                convertView.findViewById(R.id.summary).setOnLongClickListener(noteLongClickListener);
            }
            convertView.findViewById(R.id.btn_manage).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!isAllowed(position)) return;
                    if (GeneralHandler.popupOptionNote(context, v, listData.get(position).id) == 202)
                        removeListItem(finalConvertView, position);
                    else reload(position);
                }
            });


        }

        return convertView;
    }

    /**
     * True when the note row has no password, the last group is unlocked, or the typed password
     * matches; otherwise shows "Access denied!".
     */
    private boolean isAllowed(int position) {
        // The checks run in order and stop at the first true one, so the password prompt appears
        // only when the row is locked and the last group is not unlocked. The typed text must
        // equal the password exactly.
        if (StringManager.isEmpty(listData.get(position).password) || new AccountPref(context).isLastGroupUnlocked() || listData.get(position).password.equals(Popup.input(context, "Password Required!")))
            return true;
        Popup.toast(context, "Access denied!");
        return false;
    }

    /**
     * Public function to refresh the current contents of the adapter.
     */
    public void swap(List<ListItemHolder> list) {
        // Copies the rows into the list the base ArrayAdapter counts, which is listData itself.
        if (list != listData) {
            listData.clear();
            listData.addAll(list);
        }
        Log.e("Vrefreshing list", "i am being called");
        notifyDataSetChanged();
        notifyDataSetInvalidated();
    }

    /**
     * Reads the rows again from the database, as the screen that lists them does: the groups of
     * the row's category, or the notes of the vertical list's screen. Then refreshes the list.
     */
    private void reload(int position) {
        // Note rows can only be read again when this adapter is the one NoteListSimpleActivity
        // holds, with the context cast to that activity. Otherwise rows is null, and the current
        // list is left as it is and redrawn.
        List<ListItemHolder> rows = isDataForGroup ? GeneralHandler.getNoteGroup(context, Note.Category.tryValueOf(listData.get(position).category))
                : this == NoteListSimpleActivity.noteListVerticalActivityAdapter ? ((NoteListSimpleActivity) context).readList() : null;
        if (rows != null) {
            listData.clear();
            listData.addAll(rows);
        }
        notifyDataSetChanged();
    }

    /**
     * Fades the row out, then removes the entry at the position captured now once 800 ms have
     * passed, and redraws the list.
     */
    public void removeListItem(View rowView, final int position) {
        try {
            final Animation animation = AnimationUtils.loadAnimation(context,
                    android.R.anim.fade_out);
            rowView.startAnimation(animation);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    // Removal is by index, so whichever entry sits at that position when the delay
                    // ends is the one dropped.
                    listData.remove(position);
                    animation.cancel();
                    notifyDataSetChanged();
                }
            }, 800);
        } catch (Exception e) {
            // Only a failure while loading or starting the animation is reported here; the delayed
            // removal runs later, outside this try.
            Popup.toast(context, "Refresh failed");
        }
    }
}
