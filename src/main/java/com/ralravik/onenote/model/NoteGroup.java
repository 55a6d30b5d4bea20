/*
 * Represents a named group of notes and converts it to and from a database row, sharing
 * Note.Category and Note's date text format through Note.formatDate and Note.parseDate. The Cursor
 * constructor reads the row the cursor points at by column name, and getContentValues builds the
 * values to write. Neither touches the in-memory note list, which only the list constructors,
 * addNote and addNotes fill. addNote and addNotes also reset the modified date to now, and the
 * comparators order groups by name or by that list's size.
 */
package com.ralravik.onenote.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.ralravik.easytask.DatabaseHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class NoteGroup implements Serializable {

    static final private long serialVersionUID = 101L;
    public static String COLUMN_ID = "id";
    public static String COLUMN_NAME = "name";
    public static String COLUMN_SUMMARY = "summary";
    public static String COLUMN_AUTHOR = "author";
    public static String COLUMN_PASSWORD = "password";
    public static String COLUMN_CATEGORY = "category";
    public static String COLUMN_SUB_CATEGORY = "subCategory";
    public static String COLUMN_RSS_FEED_LIST = "rssFeedList";
    public static String COLUMN_SHOULD_DOWNLOAD_RSS = "shouldDownloadRss";
    public static String COLUMN_CREATED_DATE = "createdDate";
    public static String COLUMN_MODIFIED_DATE = "modifiedDate";

    private String columnSubCategory;
    /**
     * 0 until setId or the Cursor constructor assigns it; getContentValues doesn't write it.
     */
    private int id = 0;
    private String name = "", summary = "", author = "", password = "";

    private String rssFeedList = "";
    private boolean shouldDownloadRss = true;

    private Date createdDate;
    private Date modifiedDate;
    private Note.Category category;
    /**
     * Defaults to NONE, while category has no default and stays null after the list constructor.
     */
    private Note.Category subCategory = Note.Category.NONE;
    /**
     * In-memory notes only; no row column holds them. The list constructors store the caller's
     * list object itself, so addNote and addNotes also change that list.
     */
    private List<Note> Notes = new ArrayList<>();

    /**
     * Unlike Note, there is no null or empty check: the cursor must be positioned on a row holding
     * every column read below. The id is read as text and parsed, so non-numeric text throws
     * NumberFormatException.
     */
    public NoteGroup(final Cursor cursor) {
        setName(cursor.getString(cursor.getColumnIndex(NoteGroup.COLUMN_NAME)));
        setCategory(Note.Category.
                tryValueOf(cursor.getString(cursor.getColumnIndex(NoteGroup.COLUMN_CATEGORY))));
        setSubCategory(Note.Category.
                tryValueOf(cursor.getString(cursor.getColumnIndex(NoteGroup.COLUMN_SUB_CATEGORY))));
        setAuthor(cursor.getString(cursor.getColumnIndex(NoteGroup.COLUMN_AUTHOR)));
        setPassword(cursor.getString(cursor.getColumnIndex(NoteGroup.COLUMN_PASSWORD)));
        setSummary(cursor.getString(cursor.getColumnIndex(NoteGroup.COLUMN_SUMMARY)));
        setRssFeedList(cursor.getString(cursor.getColumnIndex(NoteGroup.COLUMN_RSS_FEED_LIST)));
        // Written as a boolean, 1 or 0; any text other than "0" reads as true.
        setShouldDownloadRss(
                !cursor.getString(cursor.getColumnIndex(NoteGroup.COLUMN_SHOULD_DOWNLOAD_RSS))
                        .equals("0"));
        // The dates are parsed from the Note.formatDate text that getContentValues writes.
        setCreatedDate(
                Note.parseDate(cursor.getString(cursor.getColumnIndex(NoteGroup.COLUMN_CREATED_DATE))));
        setModifiedDate(
                Note.parseDate(cursor.getString(cursor.getColumnIndex(NoteGroup.COLUMN_MODIFIED_DATE))));

        setId(Integer.parseInt(cursor.getString(cursor.getColumnIndex(NoteGroup.COLUMN_ID))));
    }

    public NoteGroup(final String name, final Note.Category category) {
        setName(name);
        createdDate = new Date();
        // The modified date is the same Date object as the created date until a setter or addNote
        // replaces it.
        modifiedDate = createdDate;
        this.category = category;
    }

    public NoteGroup(final String name, final Note.Category category, final String password,
                     final String summary) {
        setName(name);
        setSummary(summary);
        this.password = password;
        this.category = category;
        createdDate = new Date();
        modifiedDate = createdDate;
    }

    public NoteGroup(final String name, final Note.Category category, final String password,
                     final String summary, final ArrayList<Note> notes) {

        setName(name);
        setSummary(summary);
        this.password = password;
        this.category = category;
        createdDate = new Date();
        modifiedDate = createdDate;
        this.Notes = notes;
    }

    /**
     * Requires a non-empty list, because get(0) throws on an empty one. The category stays null
     * here, so set it before getContentValues or toPath.
     */
    public NoteGroup(final List<Note> notes) {
        setName(notes.get(0).getGroupName());
        // No space is inserted: a group name "Work" gives the summary "info aboutWork". Name and
        // summary come from the first note only.
        setSummary("info about" + notes.get(0).getGroupName());
        createdDate = new Date();
        modifiedDate = new Date();
        this.Notes = notes;
    }

    public static String[] COLUMN_LIST() {
        return new String[]{COLUMN_ID, COLUMN_NAME, COLUMN_SUMMARY, COLUMN_AUTHOR, COLUMN_PASSWORD,
                COLUMN_CATEGORY, COLUMN_SUB_CATEGORY, COLUMN_RSS_FEED_LIST,
                COLUMN_SHOULD_DOWNLOAD_RSS, COLUMN_CREATED_DATE, COLUMN_MODIFIED_DATE};
    }

    public static Comparator<NoteGroup> compareByName = new Comparator<NoteGroup>() {
        @Override
        public int compare(final NoteGroup n1, final NoteGroup t1) {
            // Reversed arguments give case-insensitive Z-to-A order.
            return t1.getName().compareToIgnoreCase(n1.getName());
        }
    };

    public static Comparator<NoteGroup> compareBySize = new Comparator<NoteGroup>() {
        @Override
        public int compare(final NoteGroup n1, final NoteGroup t1) {
            // Larger groups sort first: for groups of 3 and 7 notes, compare(three, seven) gives 7
            // - 3 = 4, placing the seven-note group ahead.
            return t1.getSize() - n1.getSize();
        }
    };

    /**
     * Neither the id nor the notes are written. A null category, created date or modified date
     * makes this throw.
     */
    public ContentValues getContentValues() {
        final ContentValues contentValues = new ContentValues();

        contentValues.put(COLUMN_NAME, getName());
        contentValues.put(COLUMN_SUMMARY, getSummary());
        contentValues.put(COLUMN_AUTHOR, getAuthor());
        contentValues.put(COLUMN_PASSWORD, getPassword());
        contentValues.put(COLUMN_CATEGORY, getCategory().name());
        try {
            // A null subCategory throws here, and the catch leaves the column out of the row.
            contentValues.put(COLUMN_SUB_CATEGORY, getSubCategory().nameOrNone());
        } catch (final Exception e) {
            Log.e("not fix alb", e.toString());
        }
        contentValues.put(COLUMN_RSS_FEED_LIST, getRssFeedList());
        contentValues.put(COLUMN_SHOULD_DOWNLOAD_RSS, isShouldDownloadRss());
        contentValues.put(COLUMN_CREATED_DATE, Note.formatDate(getCreatedDate()));
        contentValues.put(COLUMN_MODIFIED_DATE, Note.formatDate(getModifiedDate()));

        return contentValues;
    }

    /**
     * Same as setRssFeedList, but returns this so calls can be chained.
     */
    public NoteGroup setRssFeedLists(final String data) {
        setRssFeedList(data);
        return this;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setSummary(final String data) {
        summary = data;
    }

    /**
     * The raw name is kept; the DatabaseHelper filter is applied on each read.
     */
    public String getName() {
        return DatabaseHelper.sqlStringFileNameFilter(name);
    }

    public String getSummary() {
        return summary;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(final String password) {
        this.password = password;
    }

    public Date getCreatedDate() {
        return createdDate;
    }

    public Date getModifiedDate() {
        return modifiedDate;
    }

    /**
     * Returns the live list, so additions made through it skip the modified-date update that
     * addNote makes.
     */
    public List<Note> getNotes() {
        return Notes;
    }

    public void addNote(final Note note) {
        Notes.add(note);
        modifiedDate = new Date();
    }

    public void addNotes(final List<Note> notes) {
        this.Notes.addAll(notes);
        modifiedDate = new Date();
    }

    public int getSize() {
        return Notes.size();
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAuthor() {
        return author;
    }

    public NoteGroup setAuthor(final String author) {
        this.author = author;
        return this;
    }

    /**
     * For a name the filter passes unchanged, "Home" with BUY gives "home.buy.1notegroup"; a null
     * category throws.
     */
    public String toPath() {
        return (getName() + "." + getCategory().name() + ".1notegroup").toLowerCase();
    }

    public Note.Category getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(final Note.Category subCategory) {
        this.subCategory = subCategory;
    }

    public Note.Category getCategory() {
        return category;
    }

    public void setCategory(final Note.Category category) {
        this.category = category;
    }

    public void setCreatedDate(final Date date) {
        createdDate = date;
    }

    public void setModifiedDate(final Date date) {
        modifiedDate = date;
    }

    @Override
    public String toString() {
        // Dates use Date's default toString, and a null category prints as "null".
        return "Name: " + getName() + "\nCreated On: " + getCreatedDate() + "\nCategory "
                + getCategory() + "\nItem Count " + getSize();
    }

    public String getRssFeedList() {
        return rssFeedList;
    }

    public void setRssFeedList(final String rssFeedLists) {
        rssFeedList = rssFeedLists;
    }

    public boolean isShouldDownloadRss() {
        return shouldDownloadRss;
    }

    public void setShouldDownloadRss(boolean downloadRss) {
        shouldDownloadRss = downloadRss;
    }
}
