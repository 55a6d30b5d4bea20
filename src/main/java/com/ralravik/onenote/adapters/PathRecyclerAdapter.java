/*
 * Binds a list of ListItemHolder entries to card views in a RecyclerView, one card per entry. Each
 * bind fills the card's text fields and, when the entry has a URL, loads a round site icon through
 * Glide. It also wires the delete, options, open and group-link clicks, which call GeneralHandler
 * with the entry's id, path or group. The list is shared with the caller: swap refills it in
 * place, and removeListItem animates a card before taking its entry out and redrawing.
 */
package com.ralravik.onenote.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.ralravik.easytask.DatabaseHelper;
import com.ralravik.easytask.Operation;
import com.ralravik.easytask.StringManager;
import com.ralravik.onenote.GeneralHandler;
import com.ralravik.onenote.database.MyDatabase;
import com.ralravik.onenote.model.ListItemHolder;
import com.ralravik.onenote.model.Note;
import com.ralravik.onenote.model.Path;

import java.util.List;

public class PathRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    /**
     * The entries shown. The list may be null, which getItemCount treats as empty; once set, swap
     * and removeListItem change it in place.
     */
    private List<ListItemHolder> adapterListHolders;

    public PathRecyclerAdapter(Context context, List<ListItemHolder> adapterListHolders) {
        this.adapterListHolders = adapterListHolders;
        this.context = context;
    }

    /**
     * Every card uses the same layout, so viewType is ignored.
     */
    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(com.ralravik.onenote.R.layout.path_cardview, parent, false);
        return new PathRecyclerItemViewHolder(view);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final PathRecyclerItemViewHolder viewHolder = (PathRecyclerItemViewHolder) holder;
        // The id is shown as text; appending it to an empty string turns the int into its decimal
        // form, for example 7 becomes "7".
        viewHolder.txt_id.setText(adapterListHolders.get(position).id + "");
        // Title and summary may carry HTML markup, so they are parsed into styled text, while
        // group, category and URL are shown as plain text.
        viewHolder.txt_name.setText(Html.fromHtml(adapterListHolders.get(position).title));
        viewHolder.txt_group.setText(adapterListHolders.get(position).titleGroup);
        viewHolder.txt_category.setText(adapterListHolders.get(position).category);
        viewHolder.txt_linkURL.setText(adapterListHolders.get(position).url);
        viewHolder.txt_summary.setText(Html.fromHtml(adapterListHolders.get(position).getSummary(context)));

        // An icon is requested only when the item has a non-empty URL. Otherwise the card's earlier
        // load is cancelled and its icon cleared.
        if (!StringManager.isEmpty(adapterListHolders.get(position).url)) {
            Log.e("picture url", adapterListHolders.get(position).url);
            // The icon is fetched as a bitmap, cached on disk in both source and resized forms,
            // and handed to the custom target below rather than set directly.
            Glide.with(context)
                    .load("http://icons.better-idea.org/icon?size=120&url="+adapterListHolders.get(position).url)
                    // Uri of the picture
                    .asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(new BitmapImageViewTarget(
                            viewHolder.img_picture) {
                        @Override protected void setResource(Bitmap resource) {
                            // The bitmap is scaled to 50 by 50 pixels without filtering and then
                            // wrapped in a drawable with circular clipping, so every icon shows as
                            // a small round badge whatever its source size.
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(),
                                            Bitmap.createScaledBitmap(resource, 50, 50, false));
                            circularBitmapDrawable.setCircular(true);
                            viewHolder.img_picture.setImageDrawable(
                                    circularBitmapDrawable);
                        }
                    });
        } else Glide.clear(viewHolder.img_picture);

        // The delete and options buttons sit in one holder, shown only for entries with a positive
        // id; an id of 0 or below hides them both.
        viewHolder.manager_holder.setVisibility(adapterListHolders.get(position).id <= 0 ? View.GONE : View.VISIBLE);

        viewHolder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The stored note is deleted once the user confirms. The list entry is removed only
                // after the card's animation delay.
                if (GeneralHandler.deleteNote(context, adapterListHolders.get(position).id))
                    removeListItem(viewHolder.cardView, position);
            }
        });
        viewHolder.btnMore.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                GeneralHandler.popupOptionNote(context, v, adapterListHolders.get(position).id);
            }
        });
        viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The note is looked up first by title, group and category. The category string
                // must exactly match a Note.Category constant name, or valueOf throws.
                Path path = new Path(adapterListHolders.get(position).title,
                        adapterListHolders.get(position).titleGroup,
                        Note.Category.valueOf(adapterListHolders.get(position).category));
                int noteId = new MyDatabase(context).getNoteId(path);
                // A result of zero or less means no match, so the entry's tag is tried as a Path
                // instead. If the tag is not a Path, the exception is swallowed and the first id
                // is passed on.
                if (noteId <= 0) {
                    try {
                        path = (Path) adapterListHolders.get(position).tag;
                        noteId = new MyDatabase(context).getNoteId(path);
                    } catch (Exception e) {
                    }
                }
                GeneralHandler.noteActivity(context, Operation.Mode.READ, noteId);
            }
        });
        viewHolder.txt_group.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The group name goes through the SQL file-name filter before the list screen for
                // that group and category is opened.
                GeneralHandler.noteListActivity(context, DatabaseHelper.sqlStringFileNameFilter(
                        adapterListHolders.get(position).titleGroup),
                        Note.Category.valueOf(adapterListHolders.get(position).category));
            }
        });
    }

    @Override public int getItemCount() {
        // A null list counts as zero entries.
        return adapterListHolders == null ? 0 : adapterListHolders.size();
    }

    /**
     * Public function to refresh the current contents of the adapter.
     */
    public void swap(List<ListItemHolder> list) {
        // With no list yet, or the same list, the given list is adopted as is. Otherwise its items
        // are copied into the existing list, so other holders of that list see the new content.
        if (adapterListHolders == null || adapterListHolders == list) {
            adapterListHolders = list;
        } else {
            adapterListHolders.clear();
            adapterListHolders.addAll(list);
        }

        // Every card is redrawn, as no finer change information is kept.
        notifyDataSetChanged();
    }

    /**
     * Starts the zoom animation, then removes the entry 1000 ms later on the thread that created
     * the Handler, wherever an earlier removal has moved it, and redraws every card.
     */
    public void removeListItem(View rowView, final int position) {
        final Animation animation =
                AnimationUtils.loadAnimation(context, com.ralravik.onenote.R.anim.zoom_in);
        rowView.startAnimation(animation);
        // The entry is captured as an object rather than an index, because the delayed step below
        // matches it by reference.
        final ListItemHolder item = adapterListHolders.get(position);

        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            public void run() {
                for (int i = 0; i < adapterListHolders.size(); i++)
                    if (adapterListHolders.get(i) == item) adapterListHolders.remove(i);
                animation.cancel();
                notifyDataSetChanged();
            }
        }, 1000);
    }

    /**
     * Looks up each child view of a card once, by id, so later binds reuse these references
     * instead of searching the layout again.
     */
    public static class PathRecyclerItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the delete and options buttons, which are hidden together for entries without a
         * positive id.
         */
        public final LinearLayout manager_holder;
        public final CardView cardView;
        final public TextView txt_name;
        final public TextView txt_group;
        final public TextView txt_category;
        final public TextView txt_summary;
        final public TextView txt_linkURL;
        final public TextView txt_id;
        final public ImageView img_picture;
        public final ImageButton btnMore;
        public final ImageButton btnDelete;

        public PathRecyclerItemViewHolder(View itemView) {
            super(itemView);
            txt_id = (TextView) itemView.findViewById(com.ralravik.onenote.R.id.id);
            txt_name = (TextView) itemView.findViewById(com.ralravik.onenote.R.id.name);
            txt_group = (TextView) itemView.findViewById(com.ralravik.onenote.R.id.group);
            txt_category = (TextView) itemView.findViewById(com.ralravik.onenote.R.id.category);
            txt_summary = (TextView) itemView.findViewById(com.ralravik.onenote.R.id.summary);
            txt_linkURL = (TextView) itemView.findViewById(com.ralravik.onenote.R.id.linkURL);
            img_picture = (ImageView) itemView.findViewById(com.ralravik.onenote.R.id.img_picture);
            btnMore = (ImageButton) itemView.findViewById(com.ralravik.onenote.R.id.btn_manage);
            btnDelete = (ImageButton) itemView.findViewById(com.ralravik.onenote.R.id.btn_delete);
            cardView = (CardView) itemView.findViewById(com.ralravik.onenote.R.id.cardView);
            manager_holder = (LinearLayout) itemView.findViewById(
                    com.ralravik.onenote.R.id.manager_holder);
        }
    }
}
