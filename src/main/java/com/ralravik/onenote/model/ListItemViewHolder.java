/*
 * Bundles the four views of one list row, given at construction, with the row's group name and
 * category, empty and NONE until set, and a free tag object. toString returns empty text.
 */
package com.ralravik.onenote.model;

import android.widget.ImageView;
import android.widget.TextView;

public class ListItemViewHolder {
    public String info_titleGroup = "";
    public Note.Category info_category = Note.Category.NONE;
    public TextView lbl_title;
    public TextView lbl_summary;
    public TextView lbl_subItemCount;
    public ImageView img_dataLock;
    public Object tag;

    public ListItemViewHolder(TextView lbl_title, TextView lbl_summary, TextView lbl_subItemCount, ImageView img_dataLock) {
        this.lbl_title = lbl_title;
        this.lbl_summary = lbl_summary;
        this.lbl_subItemCount = lbl_subItemCount;
        this.img_dataLock = img_dataLock;
    }

    @Override
    public String toString() {
        return "";
    }
}
