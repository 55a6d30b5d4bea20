/*
 * Reads and writes app settings through two SharedPreferences stores. The default store holds the
 * settings-screen values read by most getters. A separate store named by COLUMN_NAME keeps
 * app-managed state: the init-once flag, the feedback countdown, the last-group unlock flag and
 * widget values. The last viewed note group lives in a third store named by
 * NAME_LAST_VIEWED_NOTEGROUP. Setters commit synchronously, getters fall back to a default when a
 * key is absent, and many settings are stored as strings and parsed on every read.
 */
package com.ralravik.onenote;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

import com.ralravik.easytask.AccountManager;
import com.ralravik.easytask.Operation;
import com.ralravik.onenote.model.Note;
import com.ralravik.onenote.model.NoteGroup;

public class AccountPref {
    /**
     * This is the name of the separate preference file, not a database column.
     */
    public static String COLUMN_NAME = "sidebarPref";
    public static String COLUMN_INIT_ONCE = "initOnce";
    public static String NAME_LAST_VIEWED_NOTEGROUP = "lastViewedNoteGroup";
    Context context;
    public SharedPreferences sharedPreferences_default, customPreferences;

    public AccountPref(Context context) {
        this.context = context;
        sharedPreferences_default = PreferenceManager.getDefaultSharedPreferences(context);
        customPreferences = context.getSharedPreferences(COLUMN_NAME, Context.MODE_APPEND);
    }


    /**
     * False until initDefaultPreferenceOnce has set the flag, since the flag defaults to false.
     */
    public boolean asInitOnce() {
        boolean initOnce = customPreferences.getBoolean(COLUMN_INIT_ONCE, false);
        return initOnce;
    }

    public void initDefaultPreferenceOnce() {
        SharedPreferences.Editor edit = sharedPreferences_default.edit();
        //init note column
        edit.putInt("pref_notelist_columnAll", 2);
        edit.putInt("pref_notelist_columnBookmark", 1);
        customPreferences.edit().putBoolean(COLUMN_INIT_ONCE, true).commit();
    }

    /**
     * The countdown starts at 7, and the result uses the value read before any decrement, so the
     * prompt is allowed only once the stored count is already 0. For example, a stored 1 with
     * reduceTime true writes 0 and returns false; the next call returns true. The count never goes
     * below 0.
     */
    public boolean canFeedBackShowUp(boolean reduceTime) {

        int currentcountDown = customPreferences.getInt("feedbackCountDown", 7);
        if (reduceTime && currentcountDown >= 1)
            setCanFeedBackShowUp(currentcountDown - 1);

        return currentcountDown > 0 ? false : true;
    }

    public boolean setCanFeedBackShowUp(int countDown) {
        boolean commit = customPreferences
                .edit()
                .putInt("feedbackCountDown", countDown).commit();
        return commit;
    }

    /**
     * If the email has no @, nothing is written and false is returned; a null email throws.
     * Otherwise all four fields are committed together.
     */
    public boolean setUserAccountInfo(String userName, String email, String password, String picUrl) {
        if (!email.contains("@")) {
            return false;
        }
        SharedPreferences.Editor sharedPreferencesEdit = sharedPreferences_default.edit();
        sharedPreferencesEdit.putString(AccountManager.COLUMN_USERNAME, userName);
        sharedPreferencesEdit.putString(AccountManager.COLUMN_EMAIL_1, email);
        sharedPreferencesEdit.putString(AccountManager.COLUMN_PASSWORD, password);
        sharedPreferencesEdit.putString(AccountManager.COLUMN_PICTURE_URL, picUrl);
        return sharedPreferencesEdit.commit();
    }

    /**
     * A missing name falls back to "User" and every other field to an empty string. The third
     * constructor argument is always empty, and the password is read back as stored.
     */
    public AccountManager getUserAccountInfo() {
        AccountManager accountManager = new AccountManager(sharedPreferences_default.getString(AccountManager.COLUMN_USERNAME, "User"),
                sharedPreferences_default.getString(AccountManager.COLUMN_EMAIL_1, ""),
                "",
                sharedPreferences_default.getString(AccountManager.COLUMN_PASSWORD, ""),
                sharedPreferences_default.getString(AccountManager.COLUMN_PICTURE_URL, ""));
        return accountManager;

    }

    public boolean isOnStartPasswordRequired() {
        return sharedPreferences_default.getBoolean("isApplicationPasswordEnable", false);
    }


    public boolean isUserLogin_firebase() {
        return false;
    }

    public boolean logoutUser_firebase(Context context) {
        return false;
    }

    public boolean deleteUser_firebase(Context context) {
        return false;
    }


    public void changeUserInfo_firebase(Context context) {
    }

    /**
     * The category is stored by its enum name, so the text from getLastViewedNotegroup can be
     * turned back with Note.Category.valueOf.
     */
    public boolean setLastViewedNotegroup(String groupName, Note.Category category) {
        SharedPreferences.Editor edit = context.getSharedPreferences(NAME_LAST_VIEWED_NOTEGROUP, Context.MODE_APPEND).edit();
        edit.putString(NoteGroup.COLUMN_NAME, groupName);
        edit.putString(NoteGroup.COLUMN_CATEGORY, category.name());
        boolean success = edit.commit();
        return success;
    }

    /**
     * Returns null when no group name, or an empty one, was saved; otherwise returns {groupName,
     * categoryName}.
     */
    public String[] getLastViewedNotegroup() {
        String groupName = context.getSharedPreferences(NAME_LAST_VIEWED_NOTEGROUP, Context.MODE_APPEND).getString(NoteGroup.COLUMN_NAME, "");
        String category = context.getSharedPreferences(NAME_LAST_VIEWED_NOTEGROUP, Context.MODE_APPEND).getString(NoteGroup.COLUMN_CATEGORY, "");
        return groupName.equals("") ? null : new String[]{groupName, category};
    }

    /*
        * getters and setters
        * */
    public boolean isPopupOnCopy() {
        return sharedPreferences_default.getBoolean("isPopupOnCopy", true);
    }

    public boolean isNotificationWidgetOn() {
        return sharedPreferences_default.getBoolean("isNotificationWidgetOn", true);
    }

    public boolean isDataShareAsHtml() {
        return sharedPreferences_default.getBoolean("pref_shareDataAsHtml", false);
    }

    public boolean isLastGroupUnlocked() {
        return customPreferences.getBoolean("isLastGroupUnlocked", false);
    }

    public void setLastGroupUnlocked(boolean access) {
        customPreferences.edit().putBoolean("isLastGroupUnlocked", access).commit();
    }

    public boolean shouldSlidePageOff() {
        boolean swipeNoteOff = sharedPreferences_default.getBoolean("pref_swipeNoteOff", true);
        return swipeNoteOff;
    }

    public boolean isWidgetOn() {
        return sharedPreferences_default.getBoolean("isListWidgetOn", true);
    }

    public boolean isNotificationWigetOn() {
        return sharedPreferences_default.getBoolean("isNotificationWidgetOn", false);
    }

    /**
     * The settings screen stores this as text, so a non-numeric value makes parseInt throw
     * NumberFormatException.
     */
    public int getCategoryWidgetListCount() {
        String count = sharedPreferences_default.getString("pref_widget_list_num", "1");

        return Integer.parseInt(count);
    }

    public Note.Category getWidgetListCategory() {

        // Uses ALL when nothing is stored. valueOf throws IllegalArgumentException if the stored
        // name matches no Note.Category constant.
        Note.Category category = Note.Category.valueOf(customPreferences.getString("WidgetListCategory", Note.Category.ALL.name()));
        return category;
    }

    public void setWidgetListCategory(Note.Category categoryName) {
        customPreferences.edit().putString("WidgetListCategory", categoryName.name()).commit();
    }

    public void setWidgetContentTimeSpent(int seconds) {
        customPreferences.edit().putInt("WidgetContentTimeSpent", seconds).commit();
    }

    public int getWidgetContentTimeSpent() {
        return customPreferences.getInt("WidgetContentTimeSpent", 7);
    }

    /**
     * Defaults to -1 when unset; non-numeric text throws NumberFormatException.
     */
    public int getCategorySummaryMaxCount() {
        String count = sharedPreferences_default.getString("category_summary_count", "-1");
        return Integer.parseInt(count);
    }
    /**
     * Unlike the plain parsers, any read or parse error is logged and 200 is returned.
     */
    public int getNoteSummaryMaxCount(){
        int summarycount = 200;
        try {

            String count = sharedPreferences_default.getString("note_summary_count", "200");
             summarycount = Integer.parseInt(count);

        } catch (Exception e) {
            Log.e("Err MaxNoteSummary", e.toString());
        }

        return summarycount;
    }
    public Operation.Linear getNoteListViewType() {
        boolean isPrefValue = sharedPreferences_default.getBoolean("pref_isHorizontalViewType", true);
        // A missing setting means horizontal.
        return isPrefValue ? Operation.Linear.HORIZONTAL : Operation.Linear.VERTICAL;
    }

    /**
     * Bookmark lists default to 1 column and the others to 2. Any read or parse error is logged
     * and 2 is returned, for bookmark lists too.
     */
    public int getNoteListColumnCount(boolean isBoomkmark) {
        int selectedCount = 2;
        try {

            String column = "";
            if (isBoomkmark)
                column = sharedPreferences_default.getString("pref_notelist_columnBookmark", "1");
            else
                column = sharedPreferences_default.getString("pref_notelist_columnAll", "2");
            selectedCount = Integer.parseInt(column);

        } catch (Exception e) {
            Log.e("list column err", e.toString());
        }

        return selectedCount;
    }


    /**
     * @param isCategoryListEffect = true for  fullscreen notefragment,
     *                             false for totalnotefragment
     */
    public int getListEffect(boolean isCategoryListEffect) {
        // Each branch parses its own stored string with its own default; a non-numeric value
        // throws NumberFormatException.
        if (isCategoryListEffect) {
            String jazzyEffect = sharedPreferences_default.getString("fullscreen_jazzy_effects", "8");
            return Integer.parseInt(jazzyEffect);
        } else {
            String jazzyEffect = sharedPreferences_default.getString("notelist_screen_jazzy_effects", "10");
            return Integer.parseInt(jazzyEffect);
        }
    }


    public boolean isNotificationSoundEnabled() {
        return sharedPreferences_default.getBoolean("isNotificationOn", true);
    }

    public boolean shouldDeleteRead() {
        boolean data = sharedPreferences_default.getBoolean("shouldDeleteRead", false);
        return data;
    }

    public boolean isSynOnStartOn() {
        return sharedPreferences_default.getBoolean("isSynOnStart", true);
    }


    /**
     * Returns null when notification sound is off, so callers must handle null. The default points
     * to the system notification sound setting.
     */
    public Uri getNotificationSound() {
        if (!isNotificationSoundEnabled())
            return null;
        return Uri.parse(sharedPreferences_default.getString("notificationSound", "content://settings/system/notification_sound"));
    }

    /**
     * Ignores isNotificationSoundEnabled, so an event sound is returned even when notification
     * sound is off.
     */
    public Uri getEventNotificationSound() {

        return Uri.parse(sharedPreferences_default.getString("eventNotificationSound", "content://settings/system/notification_sound"));
    }

    /**
     * Parsed as a long, so values beyond int range are accepted; non-numeric text throws
     * NumberFormatException.
     */
    public long getSyncTime() {
        String time = sharedPreferences_default.getString("note_sync_frequency", "18000");
        return Long.parseLong(time);
    }

    public boolean isSideBarOn() {
        return sharedPreferences_default.getBoolean("sidebar_isOn", true);
    }

    public String getEditorBackColor() {

        // Returns the stored color text as is, without parsing it.
        return sharedPreferences_default.getString("pref_editor_bg", "#ffffff");
    }

    public int getEditorFontSize() {
        // The font size is stored as text and parsed on each read; non-numeric values throw
        // NumberFormatException.
        String data = sharedPreferences_default.getString("pref_editor_font_size", "9");
        return Integer.parseInt(data);
    }
}
