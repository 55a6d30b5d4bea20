/*
 * Shows a list of native ad entries as cards in a RecyclerView. Each bind fills the card from its
 * entry and reports an impression. Tapping the card reports a click, and the more button or the
 * manage area shows the title and description in an alert. A null entry collapses its card
 * instead. swap and removeListItem change the held list and then redraw every card.
 */
package com.ralravik.onenote.adapters;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.startapp.android.publish.nativead.NativeAdDetails;
import com.ralravik.easytask.Popup;
import com.ralravik.onenote.R;

import java.util.List;

public class CommonGroupRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * May be null: getItemCount then reports 0 and the first swap adopts the new list. It is the
     * caller's list object, not a copy.
     */
    private List<NativeAdDetails> adapterListHolders;
    private Context context;


    /**
     * Looks up the card's views once, so binding only sets their content.
     */
    public static class PathRecyclerItemViewHolder extends RecyclerView.ViewHolder {
        public final TextView txt_id;
        public final TextView txt_name;
        public final TextView txt_summary;
        public final ImageView img_icon;
        public final TextView txt_category;
        public final RatingBar rate;
        public final CardView cardView;
        public final ImageButton btnMore;
        public final LinearLayout manager_holder;

        public PathRecyclerItemViewHolder(View rowView) {
            super(rowView);
            txt_id = (TextView) rowView.findViewById(R.id.id);
            txt_name = (TextView) rowView.findViewById(R.id.name);
            txt_summary = (TextView) rowView.findViewById(R.id.summary);
            img_icon = (ImageView) rowView.findViewById(R.id.img_icon);
            txt_category = (TextView) rowView.findViewById(R.id.group);
            rate = (RatingBar) rowView.findViewById(R.id.rate);
            cardView = (CardView) rowView.findViewById(R.id.cardView);
            btnMore = (ImageButton) rowView.findViewById(R.id.btn_manage);
            manager_holder = (LinearLayout) rowView.findViewById(R.id.manager_holder);

        }
    }

    /**
     * Keeps a reference to the given list, so later changes through swap or removeListItem show up
     * in the caller's list too.
     */
    public CommonGroupRecyclerAdapter(Context context, List<NativeAdDetails> listItemHolders) {
        this.adapterListHolders = listItemHolders;
        this.context = context;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.icon_grouplike_cardview, parent, false);
        return new PathRecyclerItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        // The cast holds because onCreateViewHolder only creates PathRecyclerItemViewHolder.
        final PathRecyclerItemViewHolder viewHolder = (PathRecyclerItemViewHolder) holder;
        if (adapterListHolders.get(position) != null) {
            viewHolder.cardView.setVisibility(View.VISIBLE);
            // Runs on every bind, so a row scrolled out and back, or redrawn by
            // notifyDataSetChanged, reports another impression.
            adapterListHolders.get(position).sendImpression(context);
            viewHolder.txt_name.setText(adapterListHolders.get(position).getTitle());
            viewHolder.txt_summary.setText(adapterListHolders.get(position).getDescription());
            viewHolder.rate.setRating(adapterListHolders.get(position).getRating());
            viewHolder.txt_category.setText(adapterListHolders.get(position).getCategory());
            viewHolder.img_icon.setImageBitmap(adapterListHolders.get(position).getImageBitmap());

            // The listeners capture the position of this bind. After a removal,
            // notifyDataSetChanged rebinds the rows so their positions match the list again.
            viewHolder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adapterListHolders.get(position).sendClick(context);

                }
            });
            viewHolder.btnMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Popup.alert(context, adapterListHolders.get(position).getTitle(), adapterListHolders.get(position).getDescription());
                }
            });
            viewHolder.manager_holder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Popup.alert(context, adapterListHolders.get(position).getTitle(), adapterListHolders.get(position).getDescription());
                }
            });
        } else {
            // GONE rather than INVISIBLE, so a null entry takes no space in the list.
            viewHolder.cardView.setVisibility(View.GONE);
            Log.e("Ads View", "ads view == null");
        }

    }


    @Override
    public int getItemCount() {
        return (null != adapterListHolders ? adapterListHolders.size() : 0);
    }

    /**
     * The first call adopts the given list. Later calls clear and refill the existing list in
     * place, which changes the list object the caller first handed in; the same list is kept as is.
     */
    public void swap(List<NativeAdDetails> listItemHolders) {
        if (adapterListHolders == null || adapterListHolders == listItemHolders) {
            adapterListHolders = listItemHolders;
        } else {
            adapterListHolders.clear();
            adapterListHolders.addAll(listItemHolders);
        }
        notifyDataSetChanged();

    }


    /**
     * Starts the zoom animation and removes the entry 1000 ms later, so the animation can play
     * before the item goes, then redraws every card.
     */
    public void removeListItem(View rowView, final int position) {


        final Animation animation = AnimationUtils.loadAnimation(context, R.anim.zoom_in);
        rowView.startAnimation(animation);
        // The Handler posts to the calling thread's looper. When this is called from the UI
        // thread, the removal and notifyDataSetChanged run there too.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            public void run() {
                // Removes by the position given at call time. For example, removing position 2
                // shifts the entries at 3 and beyond down by one before the redraw.
                adapterListHolders.remove(position);
                animation.cancel();
                notifyDataSetChanged();
                return;

            }
        }, 1000L);


    }

}
