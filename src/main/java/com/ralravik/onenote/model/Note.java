/*
 * Represents one note and converts it to and from a database row. The Cursor constructor reads a
 * positioned row by column name, and getContentValues builds the values to write, with dates
 * passed as text through formatDate and parsed back by parseDate. Author, password, URL, bookmark
 * and read flags and the three dates live in the nested NoteInfo. toString, getContentValues and
 * compareByLastModifiedDate use it without a null check, so a note needs one before it is printed,
 * saved or sorted by date. The nested Category enum supplies category and sub-category, and
 * tryValueOf falls back to NOTE for stored names it doesn't know.
 */
package com.ralravik.onenote.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.Html;
import android.util.Log;

import com.ralravik.easytask.DatabaseHelper;
import com.ralravik.easytask.StringManager;
import com.ralravik.onenote.AccountPref;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Note implements Serializable {

    /**
     * Serialized notes deserialize only while this value matches the one they were written with.
     */
    static final private long serialVersionUID = 101L;
    /**
     * These names are both the keys getContentValues writes and the columns the Cursor constructor
     * looks up, so a rename must match the table schema.
     */
    public static String COLUMN_ID = "id";
    public static String COLUMN_NOTEGROUP_ID = "noteGroupId";
    public static String COLUMN_NAME = "name";
    public static String COLUMN_DATA = "data";
    public static String COLUMN_AUTHOR = "author";
    public static String COLUMN_TAG = "tag";
    public static String COLUMN_CATEGORY = "category";
    public static String COLUMN_SUB_CATEGORY = "subCategory";
    public static String COLUMN_GROUP_NAME = "groupName";
    public static String COLUMN_BOOKMARK = "bookmark";
    public static String COLUMN_URL = "url";
    public static String COLUMN_PASSWORD = "password";
    public static String COLUMN_AS_READ = "asRead";
    public static String COLUMN_CREATED_DATE = "createdDate";
    public static String COLUMN_MODIFIED_DATE = "modifiedDate";
    public static String COLUMN_REMIND_DATE = "remindDate";
    /**
     * Instance field, not a constant: getSummary overwrites it from the account preference, and
     * toString then truncates with whatever value the last getSummary call left.
     */
    public int SUMMARY_COUNT = 200;
    /**
     * -1 marks a missing id or group id; the Cursor constructor sets the id but not the group id,
     * and getContentValues writes neither.
     */
    private int noteGroupId = -1;
    private int id = -1;
    private String name = "", data = "";
    private Object tag = "";
    private String groupName = "";
    private Category category = Category.NONE;
    private Category subCategory = Category.NONE;
    /**
     * Null after the no-argument constructor or a null or empty cursor, until setNoteInfo is
     * called.
     */
    private NoteInfo noteInfo;

    public Note() {
    }

    public Note(final Cursor cursor) {
        // A null or empty cursor leaves every field at its default, including a null noteInfo.
        // Otherwise the row the cursor currently points at is read by column name, so column order
        // doesn't matter but every column read below must be in the projection.
        if (cursor == null || cursor.getCount() == 0) {
            return;
        }

        setName(cursor.getString(cursor.getColumnIndex(Note.COLUMN_NAME)));
        setData(cursor.getString(cursor.getColumnIndex(Note.COLUMN_DATA)));
        setCategory(Category.
                tryValueOf(cursor.getString(cursor.getColumnIndex(Note.COLUMN_CATEGORY))));
        setSubCategory(Category.
                tryValueOf(cursor.getString(cursor.getColumnIndex(Note.COLUMN_SUB_CATEGORY))));
        setTag(cursor.getString(cursor.getColumnIndex(Note.COLUMN_TAG)));
        setGroupName(cursor.getString(cursor.getColumnIndex(Note.COLUMN_GROUP_NAME)));
        setId(cursor.getInt(cursor.getColumnIndex(Note.COLUMN_ID)));
        final NoteInfo info =
                new NoteInfo(cursor.getString(cursor.getColumnIndex(Note.COLUMN_AUTHOR)),
                        cursor.getString(cursor.getColumnIndex(Note.COLUMN_PASSWORD)),
                        cursor.getString(cursor.getColumnIndex(Note.COLUMN_URL)));
        // getContentValues writes these booleans as 1 or 0; any stored text other than "0" reads
        // as true.
        info.setBookmark(
                !cursor.getString(cursor.getColumnIndex(Note.COLUMN_BOOKMARK)).equals("0"));
        info.setAsRead(
                !cursor.getString(cursor.getColumnIndex(Note.COLUMN_AS_READ)).equals("0"));
        // The stored text is the formatDate form that getContentValues writes, parsed back by
        // parseDate, so both sides must keep that format.
        info.setCreatedDate(
                parseDate(cursor.getString(cursor.getColumnIndex(Note.COLUMN_CREATED_DATE))));
        info.setModifiedDate(
                parseDate(cursor.getString(cursor.getColumnIndex(Note.COLUMN_MODIFIED_DATE))));
        info.setRemindDate(
                parseDate(cursor.getString(cursor.getColumnIndex(Note.COLUMN_REMIND_DATE))));

        setNoteInfo(info);
    }

    /**
     * Starts with empty author, password and URL and all three dates set to now; the sub-category
     * stays NONE and both ids stay -1.
     */
    public Note(final String name, final String data, final Category category) {
        setName(name);
        setData(data);
        this.category = category;
        noteInfo = new NoteInfo("", "", "");
    }

    /**
     * Keeps the given NoteInfo object itself, so later changes through either reference show in
     * both.
     */
    public Note(final String name, final String data, final Category category,
                final NoteInfo noteInfo) {
        setName(name);
        setData(data);
        this.category = category;
        this.noteInfo = noteInfo;
    }

    /**
     * Dates are stored as English text, for example "Jan 5, 2024 3:04:05 PM", which parseDate
     * reads back whatever the device locale.
     */
    public static String formatDate(final Date date) {
        return new SimpleDateFormat("MMM d, yyyy h:mm:ss a", Locale.US).format(date);
    }

    /**
     * Rows written before formatDate hold toLocaleString() text, which the device locale's format
     * reads; any other text, formatDate's included, goes to Date(String).
     */
    public static Date parseDate(final String text) {
        try {
            return DateFormat.getDateTimeInstance().parse(text);
        } catch (final Exception e) {
            // Fallback for text the locale format rejects; if Date(String) can't parse it either,
            // its IllegalArgumentException reaches the caller.
            return new Date(text);
        }
    }

    /**
     * Returns a new array on each call, naming all sixteen Note columns, so a caller may change
     * its copy freely.
     */
    final public static String[] COLUMN_LIST() {
        return new String[]{COLUMN_ID, COLUMN_NOTEGROUP_ID, COLUMN_NAME, COLUMN_AUTHOR, COLUMN_DATA,
                COLUMN_TAG, COLUMN_CATEGORY, COLUMN_SUB_CATEGORY, COLUMN_GROUP_NAME, COLUMN_BOOKMARK,
                COLUMN_URL, COLUMN_PASSWORD, COLUMN_AS_READ, COLUMN_CREATED_DATE,
                COLUMN_MODIFIED_DATE, COLUMN_REMIND_DATE};
    }

    public static Comparator<Note> compareByLastModifiedDate = new Comparator<Note>() {
        @Override
        public int compare(final Note n1, final Note t1) {
            // The second note's date is compared to the first's, so sorting puts the newest
            // modification first: a note modified today sorts before one modified yesterday.
            return t1.getNoteInfo().getModifiedDate().compareTo(n1.getNoteInfo().getModifiedDate());
        }
    };

    public static Comparator<Note> compareByName = new Comparator<Note>() {
        @Override
        public int compare(final Note n1, final Note t1) {
            // Reversed arguments give case-insensitive Z-to-A order: "banana" sorts before
            // "Apple".
            return t1.getName().compareToIgnoreCase(n1.getName());
        }
    };

    /**
     * Data is shortened using SUMMARY_COUNT; noteInfo and its created and modified dates must be
     * non-null here.
     */
    @Override
    public String toString() {
        return "Name='" + getName() +
                "'\nData='" + StringManager.getSomeString(getData(), SUMMARY_COUNT, false) +
                "'\nId='" + getId() +
                "'\nNoteGroupId='" + getNoteGroupId() +
                "'\nCategory='" + getCategory().name() +
                "'\nSubCategory='" + getSubCategory().name() +
                "'\nGroupName='" + getGroupName() +
                "'\nTag='" + getTag().toString() +
                "'\nAuthor='" + getNoteInfo().getAuthor() +
                "'\nPassword='" + getNoteInfo().getPassword() +
                "'\nUrl='" + getNoteInfo().getUrl() +
                "'\nisBookmark='" + getNoteInfo().getBookmark() +
                "'\ncreatedDate='" + getNoteInfo().getCreatedDate().toLocaleString() +
                "'\nmodifiedDate='" + getNoteInfo().getModifiedDate().toLocaleString() + "'";
    }

    /**
     * Builds the row to insert or update. Id and group id are not included, and the modified date
     * is always the time of this call rather than the stored one, so each save stamps the current
     * time. Needs non-null noteInfo, category, created date and remind date.
     */
    public ContentValues getContentValues() {
        final ContentValues contentValues = new ContentValues();

        contentValues.put(COLUMN_NAME, getName());
        contentValues.put(COLUMN_DATA, getData());
        contentValues.put(COLUMN_TAG, getTag().toString());
        contentValues.put(COLUMN_CATEGORY, getCategory().name());
        // A null subCategory throws here, and the catch leaves that column out of the values.
        try {
            contentValues.put(COLUMN_SUB_CATEGORY, getSubCategory().nameOrNone());
        } catch (final Exception ignored) {
        }
        contentValues.put(COLUMN_GROUP_NAME, getGroupName());
        contentValues.put(COLUMN_BOOKMARK, getNoteInfo().getBookmark());
        contentValues.put(COLUMN_URL, getNoteInfo().getUrl());
        contentValues.put(COLUMN_AUTHOR, getNoteInfo().getAuthor());
        contentValues.put(COLUMN_PASSWORD, getNoteInfo().getPassword());
        contentValues.put(COLUMN_AS_READ, getNoteInfo().asRead());
        contentValues.put(COLUMN_REMIND_DATE, formatDate(getNoteInfo().getRemindDate()));
        contentValues.put(COLUMN_CREATED_DATE, formatDate(getNoteInfo().getCreatedDate()));
        contentValues.put(COLUMN_MODIFIED_DATE, formatDate(new Date()));
        return contentValues;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getId() {
        return id;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public int getNoteGroupId() {
        return noteGroupId;
    }

    public void setNoteGroupId(final int id) {
        this.noteGroupId = id;
    }

    /**
     * The stored name stays raw; the DatabaseHelper filter is applied on every read, so getName
     * can differ from what setName received.
     */
    public String getName() {
        return DatabaseHelper.sqlStringFileNameFilter(name);
    }

    public String getGroupName() {
        return DatabaseHelper.sqlStringFileNameFilter(groupName);
    }

    public void setGroupName(final String groupName) {
        this.groupName = groupName;
    }

    public String getData() {
        return data;
    }

    public String getSummary(final Context context) {

        // Removes every occurrence of the filtered name from the body, so the name text doesn't
        // appear in the summary.
        final String data = getData().replace(getName(), "");
        SUMMARY_COUNT = new AccountPref(context).getNoteSummaryMaxCount();
        // Counts characters of the raw markup, before Html.fromHtml turns it into text. With a
        // limit of 200, data of 150 characters is converted whole, while 200 or more are cut to
        // the first 200 with "..." appended, even when exactly 200 means nothing was cut. A limit
        // of zero or below yields an empty string.
        return SUMMARY_COUNT <= 0 ? "" : data.length() < SUMMARY_COUNT ?
                Html.fromHtml(data).toString() :
                Html.fromHtml(data.substring(0, SUMMARY_COUNT) + "...").toString();
    }

    public void setData(final String data) {
        this.data = data;

    }

    public Object getTag() {
        return "";
    }

    /**
     * Joins name, group name and category with dots and lowercases the result: for a name and
     * group the filter passes unchanged, "Shop", "Home" and BUY give "shop.home.buy.1note".
     */
    public String toPath() {
        return (getName() + "." + getGroupName() + "." + getCategory().name() + ".1note")
                .toLowerCase();
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Category getCategory() {
        return category;
    }

    public void setCategory(final Category category) {
        this.category = category;
    }

    public Category getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(final Category subCategory) {
        this.subCategory = subCategory;
    }

    public NoteInfo getNoteInfo() {
        return noteInfo;
    }

    public void setNoteInfo(final NoteInfo noteInfo) {
        this.noteInfo = noteInfo;
    }

    /**
     * Note metadata, read and written only through the note's Cursor constructor and
     * getContentValues, not as a row of its own.
     */
    public static class NoteInfo implements Serializable {
        static final private long serialVersionUID = 101L;
        private String password = "";
        private boolean bookmark = false;
        private String author = "";
        private String url = "";
        private boolean asRead = false;
        private Date createdDate;
        private Date modifiedDate;
        private Date remindDate;

        /**
         * Leaves all three dates null; formatDate and the date comparator throw on a null date, so
         * set them before the note is saved or sorted.
         */
        public NoteInfo() {
        }

        /**
         * All three dates start at the moment of construction.
         */
        public NoteInfo(final String author, final String password, final String url) {
            createdDate = new Date();
            modifiedDate = new Date(System.currentTimeMillis());
            remindDate = new Date(System.currentTimeMillis());
            this.author = author;
            this.password = password;
            this.url = url;
        }

        public Date getCreatedDate() {
            return createdDate;
        }

        public void setCreatedDate(final Date createdDate) {
            this.createdDate = createdDate;
        }

        public Date getModifiedDate() {
            return modifiedDate;
        }

        public void setModifiedDate(final Date modifiedDate) {
            this.modifiedDate = modifiedDate;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(final String password) {
            this.password = password;
        }

        public boolean getBookmark() {
            return bookmark;
        }

        public void setBookmark(final boolean bookmark) {
            this.bookmark = bookmark;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(final String url) {
            this.url = url;
        }

        public String getAuthor() {
            return author;
        }

        public void setAuthor(final String author) {
            this.author = author;
        }

        public boolean asRead() {
            return asRead;
        }

        public void setAsRead(boolean asRead) {
            this.asRead = asRead;
        }

        public Date getRemindDate() {
            return remindDate;
        }

        public void setRemindDate(final Date remindDate) {
            this.remindDate = remindDate;
        }
    }

    /**
     * Constant order matters: getIndex maps by ordinal and getTypeCategory stops at NONE, so
     * inserting or moving constants changes both results.
     */
    public enum Category {

        NOTE, EVENT, BUY, URL, COMMON, ALL, SUBTYPE_WEB, SUBTYPE_TEL, SUBTYPE_PICTURE, SUBTYPE_EMAIL,

        NONE, INFO_NOTE, IMPORTED;

        /**
         * Unknown names and null both make valueOf throw, and the catch returns NOTE instead.
         */
        public static Category tryValueOf(final String data) {
            try {
                return valueOf(data);
            } catch (final Exception e) {
                return valueOf(NOTE.name());
            }
        }

        /**
         * Returns the names declared before NONE in declaration order, NOTE through SUBTYPE_EMAIL,
         * ten in all.
         */
        public static List<String> getTypeCategory() {
            final List<String> cat = new ArrayList<>();
            for (Category ct : Category.values())
                if (ct == NONE) return cat;
                else cat.add(ct.name());

            return cat;
        }

        /**
         * Linear search by ordinal: 2 gives BUY, while an out-of-range value such as -1 or 99
         * falls through to NOTE.
         */
        public static Category getIndex(final int ordinal) {
            try {
                for (Category category : Category.values())
                    if (category.ordinal() == ordinal) return category;
            } catch (final Exception e) {
                Log.e("getting cat index er", e.toString());
            }
            return NOTE;
        }

        public String nameOrNone() {
            try {
                return name();
            } catch (final Exception e) {
                return NONE.name();
            }
        }
    }
}
