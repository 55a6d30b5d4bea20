/*
 * Binds each note in the held NoteGroup to a card with its title, summary, link or date and a
 * bookmark box, using a background colour derived from the title. A tap opens the note for
 * reading, or opens its links when the note is in the URL category. The more button and a long
 * press both open GeneralHandler's option popup, whose returned status decides between sliding the
 * card out and reading the group again from the database. The bookmark box writes straight to the
 * database.
 */
package com.ralravik.onenote.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralravik.easytask.ColorManager;
import com.ralravik.easytask.IntentHelper;
import com.ralravik.easytask.Operation;
import com.ralravik.easytask.Popup;
import com.ralravik.easytask.StringManager;
import com.ralravik.onenote.GeneralHandler;
import com.ralravik.onenote.R;
import com.ralravik.onenote.database.MyDatabase;
import com.ralravik.onenote.model.Note;
import com.ralravik.onenote.model.NoteGroup;
import com.ralravik.onenote.model.Path;

/**
 * Shows the notes of one path and category as cards. The notes are loaded in the constructor and
 * read again through reload() or replaced through swap().
 */
public class HorizontalListAdapter extends RecyclerView.Adapter<HorizontalListAdapter.ViewHolder> {

    /**
     * Replaced as a whole by swap; removeListItem edits its note list in place.
     */
    private NoteGroup noteGroup;
    private Context context;
    /**
     * Kept with the bookmark filter so that reload can repeat the constructor's query.
     */
    private Path path;
    private boolean isShowOnlyBookmark;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView titleTextView;
        public TextView noteTextView;
        public LinearLayout infoLayout;
        public TextView infoTextView;
        public CheckBox isBookmark;
        public ImageButton btnMore;


        public ViewHolder(View v) {
            super(v);

            titleTextView = (TextView)v.findViewById(R.id.note_title);
            noteTextView = (TextView)v.findViewById(R.id.note_text);
            infoLayout = (LinearLayout)v.findViewById(R.id.note_info_layout);
            infoTextView = (TextView)v.findViewById(R.id.note_info);
            isBookmark = (CheckBox) v.findViewById(R.id.chk_star);
            btnMore = (ImageButton) v.findViewById(R.id.img_option);
        }
    }

    /**
     * Queries the database through the parameter before the context field is set. The log line and
     * getItemCount call methods on the group directly, so getNoteGroup is expected to return a
     * non-null group.
     */
    public HorizontalListAdapter(Context context, String pathName, Note.Category category, boolean isShowOnlyBookmark) {
        MyDatabase database = new MyDatabase(context);
        this.path = new Path(pathName, category);
        this.isShowOnlyBookmark = isShowOnlyBookmark;
        this.noteGroup = database.getNoteGroup(path, isShowOnlyBookmark, true);
        Log.e("path", "status:" + isShowOnlyBookmark + ":::" + new Path(pathName, category).toString() + "\n\n\n" + noteGroup.toString());
        this.context = context;
    }


    @Override
    public HorizontalListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.notelist_cardlike_item_list, parent, false);
        return new ViewHolder(v);
    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Note noteModel = noteGroup.getNotes().get(position);
        final String title = noteModel.getName();
        final String note = noteModel.getSummary(context);
        // With no URL, the info line is the date alone. Otherwise it is two spaces, the text
        // StringManager returns for the URL, a line break and the date.
        String info = StringManager.getSomeString(noteModel.getNoteInfo().getUrl(), 20, false);
        String date = noteModel.getNoteInfo().getModifiedDate().toLocaleString();
        final boolean isBookmark = noteModel.getNoteInfo().getBookmark();

        if (TextUtils.isEmpty(info)) {
            info = date;
        } else {
            info = "  " + info + "\n" + date;
        }

        holder.titleTextView.setText(title);
        holder.noteTextView.setText(Html.fromHtml(StringManager.convertLineTo_txt(note)));
        holder.infoTextView.setText(info);
        holder.isBookmark.setChecked(isBookmark);
        // Runs after the box has toggled, so isChecked is the new state. That state is copied into
        // the note and saved, and the toast appears only when updateNote succeeds.
        holder.isBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                noteModel.getNoteInfo().setBookmark(holder.isBookmark.isChecked());
                MyDatabase database = new MyDatabase(context);
                if (database.updateNote(noteModel).isSuccess()) {
                    Popup.toast(context, "(" + noteModel.getName() + ")" + (holder.isBookmark.isChecked() ? "Note Bookmarked" : "Note UnBookmarked"));
                }
            }
        });
        // Empty parts are hidden so the card keeps no blank rows.
        holder.titleTextView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        holder.noteTextView.setVisibility(TextUtils.isEmpty(note) ? View.GONE : View.VISIBLE);
        holder.infoLayout.setVisibility(TextUtils.isEmpty(info) ? View.GONE : View.VISIBLE);

        // The note text gets top spacing only below a visible title; without a title it sits at
        // the card's top with no gap.
        int paddingTop = holder.titleTextView.getVisibility() == View.VISIBLE
                ? holder.itemView.getContext().getResources()
                .getDimensionPixelSize(R.dimen.note_content_spacing)
                : 0;
        holder.noteTextView.setPadding(
                holder.noteTextView.getPaddingLeft(),
                paddingTop,
                holder.noteTextView.getPaddingRight(),
                holder.noteTextView.getPaddingBottom());

        final CardView itemView = (CardView) holder.itemView;
        // The colour is computed from the title text set above, with white passed as the fallback.
        itemView.setCardBackgroundColor(
                ColorManager.convertStringToColor(holder.titleTextView.getText().toString(), Color.WHITE));

        // Both category and subcategory are checked, so a note is handled as a link note when
        // either one is URL.
        if (noteModel.getCategory() != Note.Category.URL && noteModel.getSubCategory() != Note.Category.URL) {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GeneralHandler.noteActivity(context, Operation.Mode.READ, noteModel.getId());
                }
            });
        } else {
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The note data is treated as HTML and reduced to plain text before it is
                    // passed on as links.
                    String urls = Html.fromHtml(noteModel.getData()).toString();
                    IntentHelper.openUris(context, urls);
                }
            });
        }

        // The status is read as soon as popupOptionNote returns. An exception from the removal or
        // the reload is only logged.
        holder.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int status = GeneralHandler.popupOptionNote(context, v, noteModel.getId());
                try {

                    // 202: the note was deleted
                    if (status == 202)
                        removeListItem(itemView, position);
                    else
                        reload();
                } catch (Exception e) {
                    Log.e("self refresh err", e.toString());
                }

            }
        });
        itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Same handling as the more button: status 202 slides the card out, and any other
                // status reads the notes again.
                int status = GeneralHandler.popupOptionNote(context, v, noteModel.getId());
                try {

                    if (status == 202)
                        removeListItem(itemView, position);
                    else
                        reload();
                } catch (Exception e) {
                    Log.e("self refresh err", e.toString());
                }

                // Returning true consumes the long click, so releasing the press does not also
                // open the note or its links.
                return true;
            }
        });


    }

    /**
     * Counts the current group's notes, so the count changes after swap or a removal.
     */
    @Override
    public int getItemCount() {
        return noteGroup.getNotes().size();
    }

    /**
     * Redraws every card, because the new group can differ in size and order.
     */
    public void swap(NoteGroup noteGroup) {
        this.noteGroup = noteGroup;
        Log.e("Hrefreshing list", "i am being called");
        notifyDataSetChanged();
    }

    /**
     * Reads the notes again from the database, with the path and filter given at construction.
     */
    public void reload() {
        swap(new MyDatabase(context).getNoteGroup(path, isShowOnlyBookmark, true));
    }

    /**
     * Slides the card out for 800 ms before removing the note at the given position and redrawing.
     * The catch covers only loading and starting the animation, since the removal runs later on
     * the Handler.
     */
    public void removeListItem(View rowView, final int position) {
        try {
            final Animation animation = AnimationUtils.loadAnimation(context, R.anim.right_slide_out);
            rowView.startAnimation(animation);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // For example, removing position 1 of three notes leaves two, and the former
                    // third card is rebound at position 1.
                    noteGroup.getNotes().remove(position);
                    animation.cancel();
                    notifyDataSetChanged();
                    return;

                }
            }, 800L);
        } catch (Exception e) {
            Popup.toast(context, "Refresh failed");
        }

    }


}
