package com.ralravik.onenote.model;

import android.content.Context;

import com.ralravik.onenote.AccountPref;

import java.util.HashMap;
import java.util.Locale;
import java.util.Random;

/**
 * A note sent to a user's inbox or posted to a feed channel, as stored in Firebase. All values are
 * Strings. The id is the last key of the save path, so a stored entry can be deleted by its id. A
 * note built from its fields alone (a local entry, such as the inbox welcome) has an empty id.
 */
public class ShareNote {

    private static final String COLUMN_ID = "id";
    private static final String COLUMN_TITLE = "title";
    private static final String COLUMN_DATA = "data";
    private static final String COLUMN_TAG = "tag";
    private static final String COLUMN_SENDER = "sender";
    private static final String COLUMN_TO = "to";
    /**
     * Kept apart from "users" and "feedChannel_rss": a user login replaces users/<name>, and
     * every child of feedChannel_rss is read as a channel.
     */
    private static final String INBOX = "inbox";
    private static final String FEEDS = "feeds";

    private static long lastIdTime = 0;

    private String id = "", title = "", data = "", tag = "", sender = "", to = "";

    /**
     * A new share of the note from the signed-in user. to is a username or a channel key. The tag
     * keeps the note's category.
     */
    public ShareNote(final Context context, final String to, final Note note) {
        this(new AccountPref(context).getUserAccountInfo().userName, to, note.getName(),
                note.getData());
        this.tag = note.getCategory().name();
        this.id = newId();
    }

    public ShareNote(final String sender, final String to, final String title, final String data) {
        this.sender = sender;
        this.to = to;
        this.title = title;
        this.data = data;
    }

    /** Rebuilds a share from a map made by toHashMap. */
    public ShareNote(final HashMap<String, String> map) {
        this(map.get(COLUMN_SENDER), map.get(COLUMN_TO), map.get(COLUMN_TITLE),
                map.get(COLUMN_DATA));
        this.id = map.get(COLUMN_ID);
        this.tag = map.get(COLUMN_TAG);
    }

    /**
     * Example: "0001700000000000" + 4 random digits. The time part is zero-padded and grows with
     * every id made in this process, so ids sort by sending time; the random part keeps ids of
     * different senders in the same millisecond apart.
     */
    private static synchronized String newId() {
        lastIdTime = Math.max(System.currentTimeMillis(), lastIdTime + 1);
        return String.format(Locale.US, "%016d%04d", lastIdTime, new Random().nextInt(10000));
    }

    public HashMap<String, String> toHashMap() {
        final HashMap<String, String> map = new HashMap<>();
        map.put(COLUMN_ID, id);
        map.put(COLUMN_TITLE, title);
        map.put(COLUMN_DATA, data);
        map.put(COLUMN_TAG, tag);
        map.put(COLUMN_SENDER, sender);
        map.put(COLUMN_TO, to);
        return map;
    }

    /**
     * A new note with the title as name and the sender as author. Its category comes from the tag
     * (NOTE when the tag names none).
     */
    public Note toNote() {
        final Note note = new Note(title, data, Note.Category.tryValueOf(tag));
        note.getNoteInfo().setAuthor(sender);
        return note;
    }

    public String getToUserInbox_SavePath() {
        return getUserInboxPath(to) + "/" + id;
    }

    public String getFeed_SavePath() {
        return getFeedPath(to) + "/" + id;
    }

    public static String getUserInboxPath(final String user) {
        return INBOX + "/" + user;
    }

    public static String getFeedPath(final String channel) {
        return FEEDS + "/" + channel;
    }
}
