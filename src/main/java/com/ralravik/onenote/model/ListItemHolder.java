/*
 * A serializable row model for list screens, built from a Path, from a note cursor row or from a
 * group cursor row. Equality and hashing use only the title, so two holders with the same title
 * count as the same item in sets and maps. getSummary cuts the stored summary to a length from
 * preferences before stripping HTML.
 */
package com.ralravik.onenote.model;

import android.content.Context;
import android.database.Cursor;
import android.text.Html;

import com.ralravik.easytask.DateTimeManager;
import com.ralravik.easytask.StringManager;
import com.ralravik.onenote.AccountPref;
import com.ralravik.onenote.database.MyDatabase;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class ListItemHolder implements Serializable {
    private static final long serialVersionUID = 101L;
    public String title ;
    private String summary;
    public String titleGroup;
    public String category;
    public int id;
    public String info;
    public String subCategory;
    public String subItemCount;
    public String password;
    public String url = "";
    public Object tag;

    public ListItemHolder(){

    }

    public ListItemHolder(Path path, String summary, Date modifiedDate, String url) {
        // The title carries HTML markup: the note name, two non-breaking spaces, then the modified
        // date in small gray text.
        this.title = path.noteName + "&nbsp;&nbsp;<small><small>" + "<font color=gray>" + DateTimeManager.getDateOnly_asNumber(modifiedDate) + "</font>" +"<small><small>";
        this.titleGroup = path.groupName;
        this.category = path.category.name();
        // The url is appended to the summary after a newline as well as kept in its own field.
        this.summary = summary + "\n" +  url;
        this.url = url;
        this.tag = path;
    }

    public ListItemHolder(String title, String summary, String subItemCount, String password) {
        this.title = title;
        this.summary = summary;
        this.subItemCount = subItemCount;
        this.password = password;
    }

    @Override
    public boolean equals(Object o) {

        // Equality rests on the title alone and assumes o is a ListItemHolder with a non-null
        // title; hashCode uses the same field so the two stay consistent.
        return this.title.equals(((ListItemHolder)o).title);
    }

    public ListItemHolder(Cursor cursor){
        // Reads a note row: the note data, passed through StringManager.getSomeString with 350 and
        // false, becomes the summary, and subItemCount is empty for notes.
        this(
                cursor.getString(cursor.getColumnIndex(Note.COLUMN_NAME)),
                StringManager.getSomeString(cursor.getString(cursor.getColumnIndex(Note.COLUMN_DATA)),350, false),
                "",
                cursor.getString(cursor.getColumnIndex(Note.COLUMN_PASSWORD))
        );
        this.titleGroup = cursor.getString(cursor.getColumnIndex(Note.COLUMN_GROUP_NAME));
        this.category = cursor.getString(cursor.getColumnIndex(Note.COLUMN_CATEGORY));
        this.subCategory = cursor.getString(cursor.getColumnIndex(Note.COLUMN_SUB_CATEGORY));
        this.id = cursor.getInt(cursor.getColumnIndex(Note.COLUMN_ID));
        this.url = cursor.getString(cursor.getColumnIndex(Note.COLUMN_URL));
        // Gives text like "(date) | CATEGORY.group url". The modified-date column is parsed with
        // Note.parseDate.
        this.info = "(" + DateTimeManager.getDateOnly_asNumber(Note.parseDate(cursor.getString(cursor.getColumnIndex(Note.COLUMN_MODIFIED_DATE)))) + ")" + " | " +
                cursor.getString(cursor.getColumnIndex(Note.COLUMN_CATEGORY)) +
                "." +
                cursor.getString(cursor.getColumnIndex(Note.COLUMN_GROUP_NAME)) + " " +
                cursor.getString(cursor.getColumnIndex(Note.COLUMN_URL));

    }

    @Override
    public int hashCode() {

        return this.title.hashCode();
    }

    /**
     * Reads a group row; subItemCount is the note count for that group and category, asked of a
     * new MyDatabase for every row, with the category text turned into an enum by
     * Note.Category.tryValueOf.
     */
    public ListItemHolder(Context context, Cursor cursor){
        this(
                cursor.getString(cursor.getColumnIndex(NoteGroup.COLUMN_NAME)),
                cursor.getString(cursor.getColumnIndex(NoteGroup.COLUMN_SUMMARY)),
                "" + new MyDatabase(context).getNoteCount(cursor.getString(cursor.getColumnIndex(NoteGroup.COLUMN_NAME)), Note.Category.tryValueOf(cursor.getString(cursor.getColumnIndex(NoteGroup.COLUMN_CATEGORY)))),
                cursor.getString(cursor.getColumnIndex(NoteGroup.COLUMN_PASSWORD))

        );
        this.titleGroup = cursor.getString(cursor.getColumnIndex(NoteGroup.COLUMN_NAME));
        this.category = cursor.getString(cursor.getColumnIndex(NoteGroup.COLUMN_CATEGORY));
        this.id = cursor.getInt(cursor.getColumnIndex(NoteGroup.COLUMN_ID));
        // Group info is the raw modified-date text and the author joined by a tab, whereas note
        // info formats the date.
        this.info = cursor.getString(cursor.getColumnIndex(NoteGroup.COLUMN_MODIFIED_DATE)) + "\t" +
                cursor.getString(cursor.getColumnIndex(NoteGroup.COLUMN_AUTHOR));
    }

    public String getSummary(Context context){

        int summaryCount = new AccountPref(context).getNoteSummaryMaxCount();

        String summary;
        // A limit of zero or below hides the summary completely.
        if(summaryCount <= 0)
        {
            summary = "";
        }
        else {
            // Shorter summaries lose their HTML whole; others are cut to summaryCount characters
            // and get an ellipsis. With a limit of 5, "Hello world" gives "Hello...", and "Hello"
            // itself, being exactly 5 long, also becomes "Hello...". The cut falls on the raw text
            // before fromHtml runs, so it can split a tag.
            if(this.summary.length() < summaryCount)
            {
                summary = Html.fromHtml(this.summary).toString();
            }
            else {
                summary = this.summary.substring(0, summaryCount);
                summary = summary + "...";
                summary = Html.fromHtml(summary).toString();
            }
        }

        return summary;
    }

    public String getRawSummary(){
        return Html.fromHtml(this.summary).toString();
    }

    public static HashMap<String, List<ListItemHolder>> group(HashMap<String, List<ListItemHolder>> listItemHolder)  {

        return listItemHolder;
    }

    @Override
    public String toString() {
        return  "Title:\t" + StringManager.ifNullOrEmpty(title,"") + "\n" +
                "Group:\t" + StringManager.ifNullOrEmpty(titleGroup, "");
    }
}
