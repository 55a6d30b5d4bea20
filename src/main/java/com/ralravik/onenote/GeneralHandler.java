/*
 * Gathers the app's shared UI flows and helpers: dialogs and popup menus to create, edit, pick,
 * move, copy, share and delete notes and note groups, plus alarm scheduling, service start-up,
 * cursor-to-list conversion and the random-note widget. Most dialog methods return a value
 * synchronously by running a nested Looper.loop() on the calling thread. Each button listener
 * messages a local Handler whose handleMessage throws a RuntimeException, and the catch around the
 * loop turns that throw into the exit point. Results leave the listeners through one-element
 * arrays or the static category_forPopupOption, which the three pickers all read and overwrite.
 * FirebaseUtil wraps the remote store for users, shared-note inboxes and feed channels, and
 * NoteUtil handles file export, import, local backup and restore, and RSS import.
 */
package com.ralravik.onenote;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.example.datetimepicket.SlideDateTimeListener;
import com.example.datetimepicket.SlideDateTimePicker;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.ralravik.easytask.AccountManager;
import com.ralravik.easytask.ColorManager;
import com.ralravik.easytask.DateTimeManager;
import com.ralravik.easytask.FileManager;
import com.ralravik.easytask.HttpManager;
import com.ralravik.easytask.ImageManager;
import com.ralravik.easytask.IntentHelper;
import com.ralravik.easytask.Manager;
import com.ralravik.easytask.Manager.MethodAsParameter;
import com.ralravik.easytask.Manager.MethodResult;
import com.ralravik.easytask.NetworkManager;
import com.ralravik.easytask.Operation;
import com.ralravik.easytask.PhoneManager;
import com.ralravik.easytask.Popup;
import com.ralravik.easytask.StringManager;
import com.ralravik.easytask.audio.MusicManager;
import com.ralravik.easytask.jazzylistview.JazzyListView;
import com.ralravik.easytask.saxrssreader.RssItem;
import com.ralravik.easytask.saxrssreader.RssReader;
import com.ralravik.onenote.adapters.VerticalListAdapter;
import com.ralravik.onenote.database.MyDatabase;
import com.ralravik.onenote.model.ListItemHolder;
import com.ralravik.onenote.model.ListItemViewHolder;
import com.ralravik.onenote.model.Note;
import com.ralravik.onenote.model.Note.Category;
import com.ralravik.onenote.model.NoteGroup;
import com.ralravik.onenote.model.Path;
import com.ralravik.onenote.model.ShareNote;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.xml.sax.SAXException;

/**
 * Apart from showPopup, every member is static, so callers never need an instance. Each helper
 * builds its own MyDatabase from the Context it is given instead of sharing one.
 */
public class GeneralHandler {
    /**
     * Request code kept for the overlay-permission request; unlike the string constants below it
     * is a mutable static, not final.
     */
    public static int RESULT_CODE_OVERLAY_PERMISSION = 1010;
    public static final String LOG_NOTE_CREATED = "noteCreated";
    public static final String LOG_NOTE_UPDATED = "noteUpCreated";
    /**
     * Action string for the main event-alarm broadcast; the intent that carries it is built by the
     * caller and handed to createEventReminder and cancelEventReminder.
     */
    public static final String BROADCAST_EVENT_TRIGGER = "com.ralravik.note_event_alarm_trigger";
    /**
     * Action of the second alarm that createEventReminder sets ten minutes before the event;
     * cancelEventReminder rebuilds a bare intent with this action to cancel it.
     */
    public static final String BROADCAST_PRE_EVENT_NOTIFICATION_TRIGGER = "com.ralravik.note_pre_event_notification_trigger";
    /**
     * Action of the hourly repeating broadcast set by scheduleServiceForRestart.
     */
    public static final String BROADCAST_ALL_SERVICE_TRIGGER = "com.ralravik.onenote.RESTART_ALL_SERVICE";
    /**
     * Shared result slot for the category and group pickers. popupSelectCategoryOption writes the
     * user's choice here, popupSelectGroup reads it and updates it from its spinner, and
     * popupSelectNote presets it. Because the field is static, any picker opened in between
     * overwrites the previous value.
     */
    public static Category category_forPopupOption = Category.NONE;

    /**
     * Shows an indeterminate spinner dialog, runs the given method on the AsyncTask worker thread
     * with an empty-string argument, and dismisses the dialog when the method returns. The
     * method's MethodResult is discarded, so the caller learns nothing about success. Because the
     * method runs off the main thread, it must not touch views.
     */
    public static void runAsynTask(Context context, MethodAsParameter methodAsParameter) {

        // The dialog is created before the task so that onPreExecute and onPostExecute, which both
        // run on the main thread, share it; context must be able to host a dialog.
        final ProgressDialog progressDialog = new ProgressDialog(context);

        // Local task class; doInBackground always returns null, so onPostExecute only closes the
        // spinner.
        class ContactAsynTask extends AsyncTask<MethodAsParameter, String, MethodResult> {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setIndeterminate(true);
                progressDialog.show();
            }

            @Override
            protected MethodResult doInBackground(MethodAsParameter... params) {
                Log.e("stating...", "-----");
                // Only the first parameter is used; execute below always passes exactly one.
                params[0].method("");
                return null;
            }


            @Override
            protected void onPostExecute(MethodResult methodResult) {
                super.onPostExecute(methodResult);
                Log.e("ending !!!", "");
                progressDialog.dismiss();
            }

            @Override
            protected void onProgressUpdate(String... values) {
                super.onProgressUpdate(values);
            }
        }
        new ContactAsynTask().execute(methodAsParameter);
    }

    /**
     * Sets two RTC_WAKEUP alarms: the given intent at futureDate with its seconds cleared, and a
     * pre-event broadcast ten minutes earlier carrying a copy of the same extras. Both
     * PendingIntents use notifyID as request code with FLAG_UPDATE_CURRENT. Their actions differ,
     * so they stay separate alarms. Calling again with the same notifyID and intent replaces the
     * earlier alarm times instead of adding new ones.
     */
    public static void createEventReminder(Context self, int notifyID, Date futureDate, Intent intent) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(futureDate);
        // With seconds cleared, the main alarm fires at the start of the minute: an event at
        // 14:30:45 rings at 14:30:00. Milliseconds are left as they were.
        calendar.set(Calendar.SECOND, 0);


        AlarmManager alarmManager = (AlarmManager) self.getSystemService(self.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(self, notifyID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);

        //create preNotification
        Intent preNotificationIntent = new Intent(BROADCAST_PRE_EVENT_NOTIFICATION_TRIGGER);
        // Copies the caller's extras so the pre-event receiver gets the same note data as the main
        // alarm.
        preNotificationIntent.putExtras(intent.getExtras());
        // Ten minutes in milliseconds: 1000 * 60 * 10 = 600000.
        long minus10minutes=1000*60*10;
        // Computed from futureDate itself, so its seconds are kept: for 14:30:45 the pre-alarm
        // fires at 14:20:45.
        long mill=futureDate.getTime()-minus10minutes;
        // Reuses notifyID; the different action keeps this PendingIntent distinct from the main
        // one above.
        pendingIntent = PendingIntent.getBroadcast(self, notifyID, preNotificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(AlarmManager.RTC_WAKEUP,mill , pendingIntent);
        Popup.toast(self, "Event alarm on [" + futureDate.toLocaleString() + "]");
    }


    /**
     * Cancels both alarms that createEventReminder set for notifyID. Alarm matching compares the
     * request code and the intent's action, data, type, class and categories, but not its extras.
     * So a bare intent with the pre-event action finds the second alarm, and the main intent only
     * needs to match the scheduled one in those fields.
     */
    public static void cancelEventReminder(Context self, int notifyID, Intent intent) {
        AlarmManager alarmManager = (AlarmManager) self.getSystemService(self.ALARM_SERVICE);
        // getBroadcast with FLAG_UPDATE_CURRENT creates the PendingIntent if none exists, so
        // cancel still runs when nothing was scheduled.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(self, notifyID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
        alarmManager.cancel(PendingIntent.getBroadcast(self, notifyID, new Intent(BROADCAST_PRE_EVENT_NOTIFICATION_TRIGGER), PendingIntent.FLAG_UPDATE_CURRENT));
        Popup.toast(self, "Event alarm canceled");
    }

    /**
     * Shows the note create/edit dialog modally and returns true only after a note was added or
     * updated. In Mode.NEW, groupName and categoryType fill a blank form; in Mode.UPDATE, id must
     * name an existing note, which fills the form. For Category.URL the first field holds the
     * address and the second its display name; otherwise the first is the note name and the second
     * its data, which is hidden on update. Call it on a thread with a Looper, normally the main
     * thread.
     */
    public static boolean createAndManageNote(final Context self, final Operation.Mode operationType, final int id, String groupName, final Category categoryType) {
        // A one-element array lets the button listeners, which can only capture final variables,
        // set the result that is read after the loop exits.
        final boolean[] status = {false};
        try {

            // The Handler binds to the current thread's Looper. Sending it any message throws out
            // of the Looper.loop() below, which is how each button ends the modal wait.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    throw new RuntimeException();
                }
            };
            try {

                final MyDatabase database = new MyDatabase(self);
                final Dialog newDialog = new Dialog(self);
                // Non-cancelable, so the dialog can only close through its buttons, and those
                // always send the message that ends the nested loop.
                newDialog.setCancelable(false);
                newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                newDialog.setContentView(R.layout.manage_file_dialog);

                // Copies the window attributes and widens the dialog to full width, pinned to the
                // top of the screen. The same block appears in the other dialogs here.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(newDialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.TOP;
                newDialog.getWindow().setAttributes(lp);

                final TextView dialogTitle = (TextView) newDialog.findViewById(R.id.lbl_title);
                final EditText noteGroupTitle = (EditText) newDialog.findViewById(R.id.txt_note_group_title);
                final Button noteRemindDate = (Button) newDialog.findViewById(R.id.btn_date);

                noteGroupTitle.setText(groupName);

                final TextView lbl_category = (TextView) newDialog.findViewById(R.id.combo_category);
                lbl_category.setText(categoryType.name());
                final EditText txt_name = (EditText) newDialog.findViewById(R.id.txt_name);
                txt_name.requestFocus();
                final EditText txt_data = (EditText) newDialog.findViewById(R.id.txt_data);
                // URL notes reuse the two fields with different hints: the name field takes the
                // address and the data field shows its host.
                if (categoryType == Category.URL) {
                    ((TextInputLayout) newDialog.findViewById(R.id.txt_nameHint)).setHint(self.getString(R.string.addUrl));
                    ((TextInputLayout) newDialog.findViewById(R.id.txt_dataHint)).setHint(self.getString(R.string.addFile));
                    // Only afterTextChanged does anything; the other two callbacks are required by
                    // the interface.
                    txt_name.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            Uri hostname = Uri.parse(txt_name.getText().toString());
                            String host = hostname.getHost();
                            txt_data.setText(host);
                        }
                    });
                } else {
                    ((TextInputLayout) newDialog.findViewById(R.id.txt_nameHint)).setHint(self.getString(R.string.addFile));
                    ((TextInputLayout) newDialog.findViewById(R.id.txt_dataHint)).setHint(self.getString(R.string.setData));
                }
                // Stays null in Mode.NEW. finalUpdatenote below is the effectively final copy that
                // the listeners capture.
                Note updatenote = null;
                if (operationType == Operation.Mode.NEW) {
                    ((Button) newDialog.findViewById(R.id.btn_ok)).setText("Create");
                    dialogTitle.setText("Create note");
                    txt_data.setVisibility(View.VISIBLE);
                } else if (operationType == Operation.Mode.UPDATE) {
                    ((Button) newDialog.findViewById(R.id.btn_ok)).setText("Update");
                    dialogTitle.setText("Edit note");

                    // Assumes id exists. For non-URL notes the remind date is read just below, so
                    // such a note must also carry one.
                    updatenote = database.getNote(id);
                    // URL notes store the address in data and the display name in name, so the
                    // fields are swapped back to the way they were entered.
                    if (categoryType == Category.URL) {
                        txt_name.setText(updatenote.getData());
                        txt_data.setVisibility(View.VISIBLE);
                        txt_data.setText(updatenote.getName());
                    } else {
                        txt_name.setText(updatenote.getName());
                        // The date is shown with Date.toLocaleString() and parsed back on save by
                        // Note.parseDate, so both must agree on that format.
                        noteRemindDate.setText(updatenote.getNoteInfo().getRemindDate().toLocaleString());
                        txt_data.setVisibility(View.GONE);
                    }
                }
                final Note finalUpdatenote = updatenote;
                // Only EVENT notes show the date button. For other categories the button is hidden
                // but keeps any text set above, so a date loaded on update is still parsed and
                // saved back.
                if (categoryType == Category.EVENT) {
                    noteRemindDate.setVisibility(View.VISIBLE);
                    final SlideDateTimeListener slideDateTimeListener =
                            new SlideDateTimeListener() {
                                @Override
                                public void onDateTimeSet(Date date) {
                                    noteRemindDate.setText(date.toLocaleString());
                                }
                            };


                    noteRemindDate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                // The picker is a fragment and needs the support FragmentManager,
                                // so self must be a FragmentActivity. Otherwise the
                                // ClassCastException is logged and no picker appears.
                                FragmentManager fragmentManager = ((FragmentActivity) self).getSupportFragmentManager();
                                SlideDateTimePicker.Builder builder = new SlideDateTimePicker.Builder(fragmentManager);
                                builder.setListener(slideDateTimeListener).setInitialDate(new Date());
                                // When a note is edited whose reminder is still ahead, the picker
                                // offers no dates before that reminder; a past reminder sets no
                                // minimum.
                                if (finalUpdatenote != null) {
                                    if (finalUpdatenote.getNoteInfo().getRemindDate().getTime() > new Date().getTime()) {
                                        builder.setMinDate(finalUpdatenote.getNoteInfo().getRemindDate());
                                    }
                                }
                                builder.build().show();
                            } catch (ClassCastException ex) {
                                Log.e("DateTime err", "err24\n" + ex.toString());
                            }
                        }
                    });
                }
                // The dialog is visible from here on, but taps are only processed once the nested
                // loop below starts dispatching events, by which time all listeners are set.
                newDialog.show();
                newDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        newDialog.dismiss();
                        status[0] = false;
                        handler.sendMessage(handler.obtainMessage());
                    }
                });
                newDialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // A blank name does nothing: the dialog stays open and the loop keeps
                            // waiting.
                            if (!txt_name.getText().toString().trim().isEmpty()) {
                                // This default gives the failure toast below a message if neither
                                // mode branch assigns a result.
                                MethodResult result = new MethodResult(false, "nothing to perform on");
                                if (operationType == Operation.Mode.NEW) {
                                    // A new note takes the signed-in user name as author; URL
                                    // notes clear it again below.
                                    Note.NoteInfo info = new Note.NoteInfo(new AccountPref(self).getUserAccountInfo().userName, "", "");
                                    Note note = new Note(txt_name.getText().toString().trim(), txt_data.getText().toString().trim(), categoryType, info);
                                    note.setGroupName(noteGroupTitle.getText().toString());
                                    // The date text is parsed only when it is non-empty, so a note
                                    // created without picking a date keeps NoteInfo's default
                                    // remind date.
                                    if (!StringManager.isEmpty(noteRemindDate.getText().toString())) {
                                        note.getNoteInfo().setRemindDate(Note.parseDate(noteRemindDate.getText().toString()));
                                    }
                                    if (categoryType == Category.URL) {
                                        note.setName(txt_data.getText().toString().trim());
                                        String data = txt_name.getText().toString().trim();
                                        if (!data.startsWith("http")) {
                                            data = "http://" + data;
                                        }
                                        note.setData(data);
                                        // If no name was typed, the host of the completed address
                                        // becomes the name.
                                        if (StringManager.isEmpty(note.getName())) note.setName(Uri.parse(data).getHost());
                                        note.getNoteInfo().setAuthor("");
                                    }
                                    note.setName(note.getName());
                                    // addNote reports failure through its MethodResult. An
                                    // SQLException is caught below and leaves the dialog open.
                                    result = database.addNote(note);
                                    if (result.isSuccess()) {
                                        newDialog.dismiss();
                                        if (categoryType != Category.URL) {
                                            // The open checkbox applies only to non-URL notes. The
                                            // new id is looked up by the note's name, group and
                                            // category path and opened in UPDATE mode, which is
                                            // the editor.
                                            if (((CheckBox) newDialog.findViewById(R.id.isOpen)).isChecked()) {
                                                int newNoteId = database.getNoteId(new Path(note.getName(), note.getGroupName(), note.getCategory()));
                                                noteActivity(self, Operation.Mode.UPDATE, newNoteId);
                                            }
                                        }
                                        status[0] = true;
                                        handler.sendMessage(handler.obtainMessage());
                                        // Returning skips the failure handling below; the dialog
                                        // has already been dismissed.
                                        return;
                                    }
                                } else if (operationType == Operation.Mode.UPDATE) {
                                    // An update writes back only the name and the remind date;
                                    // every other field keeps its loaded value.
                                    finalUpdatenote.setName(txt_name.getText().toString().trim());
                                    finalUpdatenote.setName(finalUpdatenote.getName());
                                    if (!StringManager.isEmpty(noteRemindDate.getText().toString())) {
                                        finalUpdatenote.getNoteInfo().setRemindDate(Note.parseDate(noteRemindDate.getText().toString()));
                                    }
                                    result = database.updateNote(finalUpdatenote);
                                    if (result.isSuccess()) {
                                        if (categoryType != Category.URL) {
                                            if (((CheckBox) newDialog.findViewById(R.id.isOpen)).isChecked()) {
                                                int newNoteId = database.getNoteId(new Path(finalUpdatenote.getName(), finalUpdatenote.getGroupName(), finalUpdatenote.getCategory()));
                                                noteActivity(self, Operation.Mode.UPDATE, newNoteId);
                                            }
                                        }

                                        newDialog.dismiss();
                                        Popup.toast(self, "Note updated successfully!");
                                        status[0] = true;
                                        handler.sendMessage(handler.obtainMessage());
                                        return;
                                    }
                                }
                                ((TextView) newDialog.findViewById(R.id.lbl_title)).setText("Note Creating failed");
                                Popup.toast(self, "Failed: " + result.getData().toString());
                            }
                        } catch (SQLException ex) {
                            ((TextView) newDialog.findViewById(R.id.lbl_title)).setText("Note Creating failed");
                            Log.e("Creating note failed", "error:" + ex.toString());
                        }
                    }
                });
                newDialog.show();
            } catch (Exception e) {
                Log.e("Create note", e.toString());
            }

            try {
                Looper.loop(); // blocks until the handler throws to leave the loop
            } catch (RuntimeException e) {
            }
        } catch (Exception ex) {
            Log.e("creating err803", ex.toString());
        }

        // False after Cancel, when no save succeeded, or when setup threw.
        return status[0];
    }

    /**
     * Modal create/edit dialog for a note group; returns true once the group is added or updated.
     * In Mode.UPDATE, id must name an existing group, whose name, password, summary and RSS
     * settings fill the form. categoryTypeRaw preselects the category spinner and decides whether
     * the RSS fields are shown. A new group is saved with whatever category the spinner shows when
     * OK is pressed.
     */
    public static boolean createAndManageNoteGroup(Context self, Operation.Mode operationType, int id, Category categoryTypeRaw) {
        final boolean[] status = {false};
        try {
            // Same exit mechanism as in createAndManageNote: any message to this Handler throws
            // out of the nested loop.
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    throw new RuntimeException();
                }
            };
            final MyDatabase database = new MyDatabase(self);
            final Dialog newGroupDialog = new Dialog(self);
            newGroupDialog.setCancelable(false);
            newGroupDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            newGroupDialog.setContentView(R.layout.manage_group_dialog);
            final EditText txt_name = (EditText) newGroupDialog.findViewById(R.id.txt_name);
            final EditText txt_password = (EditText) newGroupDialog.findViewById(R.id.txt_password);
            final EditText txt_summary = (EditText) newGroupDialog.findViewById(R.id.txt_summary);
            final TextView dialogTitle = (TextView) newGroupDialog.findViewById(R.id.lbl_title);
            final EditText txt_rss = (EditText) newGroupDialog.findViewById(R.id.txt_rss);
            final CheckBox isDownloadUpdate = (CheckBox) newGroupDialog.findViewById(R.id.isDownloadUpdate);
            final Spinner categoryChooser = (Spinner) newGroupDialog.findViewById(R.id.combo_category);


            // Relies on the spinner entries being in Category ordinal order; Category.getIndex
            // reverses the mapping when OK is pressed.
            categoryChooser.setSelection(categoryTypeRaw.ordinal());


            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(newGroupDialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.TOP;
            newGroupDialog.getWindow().setAttributes(lp);

            final NoteGroup noteGroup;
            NoteGroup updateGroup = null;

            if (operationType == Operation.Mode.NEW) {
                dialogTitle.setText("Create Group");
            } else if (operationType == Operation.Mode.UPDATE) {
                dialogTitle.setText("Update Group");
                // Loads the group by id. It must exist, or the reads that follow fail and the
                // outer catch ends the method.
                updateGroup = database.getNoteGroup(id, false);
                txt_name.setText(updateGroup.getName());
                txt_password.setText(updateGroup.getPassword());
                txt_summary.setText(updateGroup.getSummary());
                txt_rss.setText(updateGroup.getRssFeedList());
                isDownloadUpdate.setChecked(updateGroup.isShouldDownloadRss());
            }
            // Effectively final copy for the OK listener. It is null in NEW mode, where a new
            // group is built instead.
            noteGroup = updateGroup;
            // The RSS options are made visible only for COMMON groups, but their values are saved
            // for every category.
            if (categoryTypeRaw == Category.COMMON) {
                isDownloadUpdate.setVisibility(View.VISIBLE);
                txt_rss.setVisibility(View.VISIBLE);
            }
            newGroupDialog.show();
            newGroupDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newGroupDialog.dismiss();
                    status[0] = false;
                    handler.sendMessage(handler.obtainMessage());
                }
            });
            newGroupDialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A blank name leaves the dialog open with no feedback.
                    if (!txt_name.getText().toString().trim().isEmpty()) {
                        Category categoryType = Category.getIndex(((Spinner) newGroupDialog.findViewById(R.id.combo_category)).getSelectedItemPosition());
                        try {
                            if (operationType == Operation.Mode.NEW) {
                                String summaryIfNull = "";
                                // The default summary uses the lower-cased name: 'Work Ideas'
                                // gives 'info about work ideas'. The name is not trimmed here, so
                                // surrounding spaces carry over.
                                if (StringManager.isEmpty(txt_summary.getText().toString())) {
                                    summaryIfNull = "info about " + txt_name.getText().toString().toLowerCase();
                                } else {
                                    summaryIfNull = txt_summary.getText().toString();
                                }
                                // This local shadows the outer noteGroup, which is null in this
                                // branch.
                                final NoteGroup noteGroup = new NoteGroup(txt_name.getText().toString().trim(), categoryType, txt_password.getText().toString(), summaryIfNull);
                                noteGroup.setShouldDownloadRss(isDownloadUpdate.isChecked());
                                noteGroup.setRssFeedList(txt_rss.getText().toString());
                                noteGroup.setName(noteGroup.getName().trim());
                                noteGroup.setSummary(noteGroup.getSummary());
                                // The author is the current account's user name, set on both
                                // create and update.
                                noteGroup.setAuthor(new AccountPref(self).getUserAccountInfo().userName);
                                MethodResult result = database.addNoteGroupInfo(noteGroup);
                                if (result.isSuccess()) {
                                    newGroupDialog.dismiss();
                                    Popup.toast(self, "NoteGroup [" + noteGroup.getName() + "] Created");
                                    // When checked, the new group's list opens; noteListActivity
                                    // asks for the password first if one was set.
                                    if (((CheckBox) newGroupDialog.findViewById(R.id.isOpen)).isChecked()) {
                                        noteListActivity(self, noteGroup.getName(), noteGroup.getCategory());
                                    }
                                    status[0] = true;
                                    handler.sendMessage(handler.obtainMessage());
                                } else {
                                    ((TextView) newGroupDialog.findViewById(R.id.lbl_title)).setText("Group Creating failed");
                                    Popup.toast(self, result.getData().toString());
                                }
                            } else if (operationType == Operation.Mode.UPDATE) {
                                // UPDATE edits the outer noteGroup loaded earlier; the spinner's
                                // category is not applied in this branch.
                                noteGroup.setName(txt_name.getText().toString().trim());
                                noteGroup.setPassword(txt_password.getText().toString());
                                noteGroup.setSummary(txt_summary.getText().toString().trim());
                                noteGroup.setShouldDownloadRss(isDownloadUpdate.isChecked());
                                noteGroup.setRssFeedList(txt_rss.getText().toString());
                                noteGroup.setName(noteGroup.getName());
                                noteGroup.setSummary(noteGroup.getSummary());
                                noteGroup.setAuthor(new AccountPref(self).getUserAccountInfo().userName);
                                MethodResult result = database.updateNoteGroup(noteGroup);

                                if (result.isSuccess()) {
                                    newGroupDialog.dismiss();
                                    Popup.toast(self, "NoteGroup [" + noteGroup.getName() + "] Updated");
                                    if (((CheckBox) newGroupDialog.findViewById(R.id.isOpen)).isChecked()) {
                                        noteListActivity(self, noteGroup.getName(), noteGroup.getCategory());
                                    }
                                    status[0] = true;
                                    handler.sendMessage(handler.obtainMessage());
                                } else {
                                    ((TextView) newGroupDialog.findViewById(R.id.lbl_title)).setText("Group Updating failed");
                                    Popup.toast(self, noteGroup.toString().toString());
                                }
                            }
                        } catch (SQLException ex) {
                            ((TextView) newGroupDialog.findViewById(R.id.lbl_title)).setText("Group Creating failed");
                            Log.e("Creating group failed", "error:" + ex.toString());
                        }
                    }
                }
            });

            newGroupDialog.show();

            try {
                Looper.loop(); // blocks until the handler throws to leave the loop
            } catch (RuntimeException e) {
            }
        } catch (Exception ex) {
            Log.e("creating err2385", ex.toString());
        }
        // False after Cancel, after a failed save, or when setup threw.
        return status[0];
    }

    /**
     * Shows the note-group popup menu anchored at v and blocks until an item is chosen, then
     * returns its item id (100 to 105). Delete reports its id only when deleteNoteGroup returns
     * true; otherwise the result is -1. Several items open further modal dialogs, which run their
     * own nested loops inside this one before it exits.
     */
    public static int popupOptionNoteGroup(final Context context, View v, final int id, final String groupName, final Category category) {
        // -1 means no usable selection.
        final int[] selectedIndex = {-1};
        try {
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    throw new RuntimeException();
                }
            };
            PopupMenu popupMenu = new PopupMenu(context, v);
            // Item ids 100 to 105 are the values callers get back; each item also gets an icon
            // through ImageManager.
            popupMenu.getMenu().add(Menu.NONE, 100, Menu.NONE, context.getString(R.string.option_addNote));
            ImageManager.setImageToMenuItem(context, popupMenu.getMenu().findItem(100), R.drawable.ic_action_new_dark_24);
            popupMenu.getMenu().add(Menu.NONE, 101, Menu.NONE, context.getString(R.string.option_manage));
            ImageManager.setImageToMenuItem(context, popupMenu.getMenu().findItem(101), R.drawable.ic_action_edit_24);
            popupMenu.getMenu().add(Menu.NONE, 102, Menu.NONE, context.getString(R.string.option_delete));
            ImageManager.setImageToMenuItem(context, popupMenu.getMenu().findItem(102), R.drawable.ic_action_discard_24);
            popupMenu.getMenu().add(Menu.NONE, 103, Menu.NONE, context.getString(R.string.option_export));
            ImageManager.setImageToMenuItem(context, popupMenu.getMenu().findItem(103), R.drawable.ic_action_share_24);
            popupMenu.getMenu().add(Menu.NONE, 104, Menu.NONE, context.getString(R.string.option_lock));
            ImageManager.setImageToMenuItem(context, popupMenu.getMenu().findItem(104), R.drawable.ic_action_secure_24);
            popupMenu.getMenu().add(Menu.NONE, 105, Menu.NONE, context.getString(R.string.option_detail));
            ImageManager.setImageToMenuItem(context, popupMenu.getMenu().findItem(105), R.drawable.ic_action_about_24);
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    boolean status = true;
                    switch (item.getItemId()) {
                        case 100:
                            // Adds a note to this group; the 0 id is not used in NEW mode.
                            createAndManageNote(context, Operation.Mode.NEW, 0, groupName, category);
                            break;
                        case 101:
                            createAndManageNoteGroup(context, Operation.Mode.UPDATE, id, category);
                            break;
                        case 102:
                            status = deleteNoteGroup(context, id, groupName);
                            break;
                        case 103:
                           // The receiver is evaluated before the argument, so the NoteUtil
                           // constructor has already created the export folder and set
                           // DIRECTORY_EXPORT by the time the static is read.
                           new NoteUtil(context).saveNoteGroup(NoteUtil.DIRECTORY_EXPORT, id);
                            break;
                        case 104:
                            // Empty input leaves the group unchanged. Otherwise the new password
                            // is stored through updateNoteGroup and the result text is shown in a
                            // toast.
                            String passKey = Popup.input(context, "Set Password");
                            if (!StringManager.isEmpty(passKey)) {
                                MyDatabase database = new MyDatabase(context);
                                NoteGroup noteGroup = database.getNoteGroup(id, false);
                                noteGroup.setPassword(passKey);
                                Popup.toast(context, new MyDatabase(context).updateNoteGroup(noteGroup).getData().toString());
                            }
                            break;
                        case 105:
                            MyDatabase database = new MyDatabase(context);
                            NoteGroup noteGroup = database.getNoteGroup(id, false);
                            StringBuilder info = new StringBuilder();
                            info.append("Name (" + noteGroup.getName() + ")\n\n");
                            info.append("Category (" + noteGroup.getCategory().name().toLowerCase() + ")\n\n");
                            info.append("Author (" + StringManager.ifEmpty(noteGroup.getAuthor(), "Not set") + ")\n\n");
                            // A group counts as locked when its password is non-empty.
                            info.append("Locked (" + (StringManager.isEmpty(noteGroup.getPassword()) ? "No)\n\n" : "Yes)\n\n"));
                            info.append("Modified On (" + noteGroup.getModifiedDate().toLocaleString() + ")\n\n");
                            info.append("Created On (" + noteGroup.getCreatedDate().toLocaleString() + ")");
                            // Feed settings are added only for COMMON groups, with each 'http' in
                            // the feed list shown as 'onenote'.
                            if (noteGroup.getCategory() == Category.COMMON) {
                                info.append("Syn Status (" + noteGroup.isShouldDownloadRss() + ")\n\n");
                                info.append("Links (" + (!StringManager.isEmpty(noteGroup.getRssFeedList()) ? noteGroup.getRssFeedList().replaceAll("http", "onenote") + ")\n\n" : "Not Set)\n\n"));
                            }
                            Popup.alert(context, info.toString());
                            break;
                        case Menu.NONE:
                            break;
                    }
                    // Every item except a declined or failed delete reports its id.
                    if (status) {
                        selectedIndex[0] = item.getItemId();
                    }
                    // Ends the nested loop only after the item's action, including any dialogs it
                    // opened, has finished.
                    handler.sendMessage(handler.obtainMessage());
                    return true;
                }
            });
            popupMenu.show();
            try {
                Looper.loop(); // blocks until the handler throws to leave the loop
            } catch (RuntimeException e) {
            }
        } catch (Exception ex) {
        }
        return selectedIndex[0];
    }

    /**
     * Note popup menu, modal like popupOptionNoteGroup. Returns the chosen item id (200 to 207, or
     * 2022 for bookmark), or -1 when the delete was declined or failed. The bookmark icon reflects
     * the note's state when the menu is built, so id must name an existing note.
     */
    public static int popupOptionNote(final Context context, View v, final int id) {
        final int[] selectedIndex = {-1};
        try {
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    throw new RuntimeException();
                }
            };

            final MyDatabase database = new MyDatabase(context);
            final PopupMenu popupMenu = new PopupMenu(context, v);
            popupMenu.getMenu().add(Menu.NONE, 200, Menu.NONE, context.getString(R.string.editor_edit));
            ImageManager.setImageToMenuItem(context, popupMenu.getMenu().findItem(200), R.drawable.ic_action_edit_24);
            popupMenu.getMenu().add(Menu.NONE, 202, Menu.NONE, context.getString(R.string.option_delete));
            ImageManager.setImageToMenuItem(context, popupMenu.getMenu().findItem(202), R.drawable.ic_action_discard_24);
            popupMenu.getMenu().add(Menu.NONE, 201, Menu.NONE, context.getString(R.string.option_manage));
            ImageManager.setImageToMenuItem(context, popupMenu.getMenu().findItem(201), R.drawable.ic_action_go_to_today_24);
            // Bookmark uses id 2022, outside the 200 range, and is placed fourth in the menu.
            popupMenu.getMenu().add(Menu.NONE, 2022, Menu.NONE, context.getString(R.string.option_bookmark));
            ImageManager.setImageToMenuItem(context, popupMenu.getMenu().findItem(2022), !database.getNote(id).getNoteInfo().getBookmark() ? R.drawable.ic_action_bookmark_unset_24 : R.drawable.ic_action_bookmark_set_24);
            popupMenu.getMenu().add(Menu.NONE, 203, Menu.NONE, context.getString(R.string.option_share));
            ImageManager.setImageToMenuItem(context, popupMenu.getMenu().findItem(203), R.drawable.ic_action_share_24);
            popupMenu.getMenu().add(Menu.NONE, 204, Menu.NONE, context.getString(R.string.option_merge));
            ImageManager.setImageToMenuItem(context, popupMenu.getMenu().findItem(204), R.drawable.ic_action_merge_24);
            popupMenu.getMenu().add(Menu.NONE, 205, Menu.NONE, context.getString(R.string.option_move));
            ImageManager.setImageToMenuItem(context, popupMenu.getMenu().findItem(205), R.drawable.ic_action_split_24);
            popupMenu.getMenu().add(Menu.NONE, 206, Menu.NONE, context.getString(R.string.option_copyTo));
            ImageManager.setImageToMenuItem(context, popupMenu.getMenu().findItem(206), R.drawable.ic_action_copy_24);
            popupMenu.getMenu().add(Menu.NONE, 207, Menu.NONE, context.getString(R.string.option_detail));
            ImageManager.setImageToMenuItem(context, popupMenu.getMenu().findItem(207), R.drawable.ic_action_about_24);
            popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    boolean consumed = false;
                    switch (item.getItemId()) {
                        case 200:
                            noteActivity(context, Operation.Mode.UPDATE, id);
                            break;
                        case 201:
                            Note note = database.getNote(id);
                            // If the reminder is still ahead, the user is first offered to switch
                            // it off before editing.
                            if (note.getNoteInfo().getRemindDate().getTime() > new Date().getTime()) {
                                if (Popup.confirm(context, context.getString(R.string.cancel_alarm))) {
                                    //just turn off the alarm if turned on
                                    note.getNoteInfo().setRemindDate(DateTimeManager.getDateFromNow(-10000));
                                    // ReminderActivity is started with the note id and a true
                                    // cancelID flag. FLAG_ACTIVITY_NEW_TASK lets it start from a
                                    // non-Activity context.
                                    Intent receivedIntent = new Intent(context, ReminderActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    receivedIntent.putExtra(Note.COLUMN_ID, note.getId());
                                    receivedIntent.putExtra("cancelID", true);
                                    context.startActivity(receivedIntent);
                                    // Saves the moved reminder date; the edit dialog below then
                                    // loads the note again by id.
                                    Popup.toast(context, database.updateNote(note).getStatusMessage());
                                }
                            }
                            // The edit dialog opens whether or not the alarm was switched off.
                            createAndManageNote(context, Operation.Mode.UPDATE, id, note.getGroupName(), note.getCategory());
                            break;
                        case 202:
                            // A declined or failed delete returns early with -1; it is the only
                            // path that does not report the item id.
                            if (deleteNote(context, id)) {
                                selectedIndex[0] = item.getItemId();
                            } else {
                                selectedIndex[0] = -1;
                                handler.sendMessage(handler.obtainMessage());
                                return consumed;
                            }
                            break;
                        case 203:
                            shareNote(context, id, null);
                            break;
                        case 204:
                            // Merge asks for a target note, group first, and appends this note's
                            // data to it. A cancelled picker gives null and nothing happens.
                            Path path = popupSelectNote(context, null);
                            if (path != null) {
                                Popup.toast(context, "" + new MyDatabase(context).appendNote(path, database.getNote(id).getData()).getStatusMessage());
                            }
                            break;
                        case 205:
                            moveNote(context, id);
                            break;
                        case 206:
                            copyNoteTo(context, id);
                            break;
                        case 207:
                            Note noteDetail = database.getNote(id);
                            noteDetailActivity(context, noteDetail.getName(), noteDetail.getGroupName(), noteDetail.getCategory());
                            break;
                        case 2022:
                            Note bookmarkNote = database.getNote(id);
                            bookmarkNote.getNoteInfo().setBookmark(!bookmarkNote.getNoteInfo().getBookmark());
                            if (database.updateNote(bookmarkNote).isSuccess()) {
                                Popup.toast(context, "(" + bookmarkNote.getName() + ")" + (bookmarkNote.getNoteInfo().getBookmark() ? "Note Bookmarked" : "Note UnBookmarked"));
                            }
                            break;
                        case Menu.NONE:
                            break;
                    }
                    // All other items, including a successful delete, report their id.
                    selectedIndex[0] = item.getItemId();
                    handler.sendMessage(handler.obtainMessage());
                    return true;
                }
            });
            popupMenu.show();
            try {
                Looper.loop(); // blocks until the handler throws to leave the loop
            } catch (RuntimeException e) {
            }
        } catch (Exception ex) {
        }
        return selectedIndex[0];
    }

    /**
     * Non-static, so it needs a GeneralHandler instance. Shows a framework PopupMenu with four
     * launch targets whose icon-plus-text labels come from ImageManager. Unlike the static menus,
     * it returns at once and does not block.
     */
    public void showPopup(final Context context, View v) {
        android.widget.PopupMenu popupMenu = new android.widget.PopupMenu(context, v);
        popupMenu.getMenu().add(Menu.NONE, 300, Menu.NONE, ImageManager.setImageToText(context, context.getString(R.string.option_manage), R.drawable.one_note_24));
        popupMenu.getMenu().add(Menu.NONE, 303, Menu.NONE, ImageManager.setImageToText(context, context.getString(R.string.option_manage), R.drawable.article_24));
        popupMenu.getMenu().add(Menu.NONE, 306, Menu.NONE, ImageManager.setImageToText(context, context.getString(R.string.option_manage), R.drawable.note_write_24));
        popupMenu.getMenu().add(Menu.NONE, 309, Menu.NONE, ImageManager.setImageToText(context, context.getString(R.string.option_manage), R.drawable.note_write_mini_24));
        popupMenu.setOnMenuItemClickListener(new android.widget.PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Gives a short vibration on any tap when the sidebar settings have vibration on.
                if (new SidebarPref(context).isVibrateOn())
                    Popup.vibrate(context, 30);
                switch (item.getItemId()) {
                    case 300:
                        // FLAG_ACTIVITY_NEW_TASK lets these starts work from a service or another
                        // non-Activity context.
                        context.startActivity(new Intent(context, FullNoteMainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        break;
                    case 303:
                        // Opens the path browser for reading, with no group and across all
                        // categories.
                        noteListPathActivity(context, "", Category.ALL, PathActivity.ACTION_PERFORM_READ);
                        break;
                    case 306:
                        context.startActivity(new Intent(context, OneNotePad.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        break;
                    case 309:
                        context.startActivity(new Intent(context, OneNotePadMiniPopup.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        break;
                    case Menu.NONE:
                        break;
                }

                return true;
            }
        });

        popupMenu.show();
    }

    /**
     * Modal clipboard-history picker. Returns the chosen entry converted to HTML line form, or an
     * empty string after Cancel or Clear All. Entries are read from the clip history file in the
     * app data folder and split on NoteUtil.LINE_DELIMETER.
     */
    public static String popupClipHistory(final Context self) {
        final String[] clipText = {""};
        try {
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    throw new RuntimeException();
                }
            };
            AlertDialog.Builder dialog = new AlertDialog.Builder(self);
            dialog.setTitle("Select History");
            dialog.setCancelable(false);
            final ArrayList<String> data = new ArrayList<>();
            try {
                // A missing file only prints a stack trace and leaves the list empty.
                Scanner sc = new Scanner(new File(FileManager.getRalravikAppCustomDirectory(self, NoteUtil.COLUMN_APP_DATA), NoteUtil.FILENAME_clipHistory));
                sc.useDelimiter(NoteUtil.LINE_DELIMETER);
                while (sc.hasNext()) {
                    data.add(sc.next());
                }
                // Reversed so the last entry in the file is listed first.
                Collections.reverse(data);
                sc.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }

            dialog.setAdapter(new ArrayAdapter<String>(self, android.R.layout.simple_list_item_1, android.R.id.text1, data) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    TextView text1 = (TextView) view.findViewById(android.R.id.text1);
                    text1.setTextColor(self.getResources().getColor(R.color.text_white_87));
                    // Each row's background colour is derived from its own text by ColorManager,
                    // with white as the fallback; the text colour is fixed.
                    text1.setBackgroundColor(ColorManager.convertStringToColor(text1.getText().toString(), Color.WHITE));
                    return view;
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // data is the same list given to the adapter, so which indexes it directly.
                    clipText[0] = StringManager.convertLineTo_html(data.get(which));
                    dialog.dismiss();
                    handler.sendMessage(handler.obtainMessage());
                }
            });
            dialog.setPositiveButton("Clear All", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Deletes the whole history file; the toast appears only if the deletion
                    // succeeded.
                    if (new File(FileManager.getRalravikAppCustomDirectory(self, NoteUtil.COLUMN_APP_DATA), NoteUtil.FILENAME_clipHistory).delete()) {
                        Popup.toast(self, "Clipboard Cleared");
                    }
                    dialog.dismiss();
                    handler.sendMessage(handler.obtainMessage());
                }
            });
            dialog.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    handler.sendMessage(handler.obtainMessage());
                }
            });
            dialog.show();
            try {
                Looper.loop(); // blocks until the handler throws to leave the loop
            } catch (RuntimeException e) {
            }
        } catch (Exception ex) {
        }
        return clipText[0];
    }

    /**
     * Opens the category picker with ALL preselected.
     */
    public static Category popupSelectCategoryOption(Context context) {
        return popupSelectCategoryOption(context, Category.ALL);
    }

    /**
     * Modal radio-button category picker. It starts with initCategory checked and returns the
     * checked category on OK, or NONE on Cancel or when building the dialog throws. The answer
     * travels through the static category_forPopupOption, which is set to initCategory on entry,
     * so OK with no change returns that category.
     */
    public static Category popupSelectCategoryOption(final Context context, Category initCategory) {
        try {
            category_forPopupOption = initCategory;

            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    throw new RuntimeException();
                }
            };
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.category_select);
            dialog.setCancelable(false);
            dialog.show();
            ((TextView) dialog.findViewById(R.id.lbl_title)).setText("Select Category");

            RadioGroup radioGroup = (RadioGroup) dialog.findViewById(R.id.category_list);
            // Maps the category to its radio id; a category without a button, such as NONE, checks
            // ALL. category_forPopupOption still holds initCategory until the user changes the
            // selection.
            radioGroup.check(
                    initCategory == Category.ALL ? R.id.category_all :
                            initCategory == Category.NOTE ? R.id.category_note :
                                    initCategory == Category.EVENT ? R.id.category_event :
                                            initCategory == Category.BUY ? R.id.category_buy :
                                                    initCategory == Category.URL ? R.id.category_url :
                                                            initCategory == Category.COMMON ? R.id.category_common : R.id.category_all
            );
            radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.category_all:
                            category_forPopupOption = Category.ALL;
                            break;
                        case R.id.category_note:
                            category_forPopupOption = Category.NOTE;
                            break;
                        case R.id.category_event:
                            category_forPopupOption = Category.EVENT;
                            break;
                        case R.id.category_buy:
                            category_forPopupOption = Category.BUY;
                            break;
                        case R.id.category_url:
                            category_forPopupOption = Category.URL;
                            break;
                        case R.id.category_common:
                            category_forPopupOption = Category.COMMON;
                            break;
                        // The 'other' button has no category of its own and maps to ALL.
                        case R.id.category_other:
                            category_forPopupOption = Category.ALL;
                            break;
                    }
                }
            });
            Button positiveButton = (Button) dialog.findViewById(R.id.btn_ok);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    handler.sendMessage(handler.obtainMessage());
                }
            });
            Button negativeButton = (Button) dialog.findViewById(R.id.btn_cancel);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel overwrites the shared field with NONE, which is how callers tell a
                    // cancel apart.
                    category_forPopupOption = Category.NONE;
                    dialog.dismiss();
                    handler.sendMessage(handler.obtainMessage());
                }
            });
            try {
                Looper.loop(); // blocks until the handler throws to leave the loop
            } catch (RuntimeException e) {
            }
        } catch (Exception ex) {
            Log.e("update err", ex.toString());
            return Category.NONE;
        }
        return category_forPopupOption;
    }


    /**
     * Modal group picker. Returns a Path holding the groupName and category of the tapped row, or
     * null on Cancel or when setup fails outside the inner try. The category spinner decides which
     * groups are listed and stores that choice in category_forPopupOption. The floating button
     * opens the group creator for that category and reloads the list if a group was created.
     */
    public static Path popupSelectGroup(final Context context) {
        try {
            // Pre-filled so the row listener can set fields on it; Cancel replaces it with null.
            final Path[] pathHolder = {new Path()};
            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    throw new RuntimeException();
                }
            };

            try {

                final Dialog dialog = new Dialog(context);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.activity_chooser_dialog);
                dialog.setCancelable(false);
                final JazzyListView mList = (JazzyListView) dialog.findViewById(android.R.id.list);
                // The list animation comes from the account preferences.
                mList.setTransitionEffect(new AccountPref(context).getListEffect(true));


                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dialog.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                lp.gravity = Gravity.TOP;
                dialog.getWindow().setAttributes(lp);

                dialog.show();
                ((TextView) dialog.findViewById(R.id.lbl_title)).setText("Select Group");

                dialog.findViewById(R.id.fab).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // createAndManageNoteGroup runs its own nested loop inside this one; the
                        // -1 id is not used in NEW mode.
                        if (createAndManageNoteGroup(context, Operation.Mode.NEW, -1, category_forPopupOption)) {
                            mList.setAdapter(new VerticalListAdapter(context, R.layout.group_list, getNoteGroup(context, category_forPopupOption), true, false));
                        }
                    }
                });

                dialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pathHolder[0] = null;
                        dialog.dismiss();
                        handler.sendMessage(handler.obtainMessage());
                    }
                });

                Spinner spinner = (Spinner) dialog.findViewById(R.id.combo_category);
                // A Spinner reports its initial selection once laid out, so this listener also
                // fills the list when the dialog first appears. Each selection rebuilds both the
                // adapter and the row click listener.
                spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> parent, final View view, int position, long id) {
                        try {
                            Popup.toast(context, "Loading '" + category_forPopupOption.name() + "' groups");
                            // The spinner position maps to a Category by ordinal through getIndex,
                            // the same order the group dialog uses.
                            category_forPopupOption = Category.getIndex(position);
                            final List<ListItemHolder> listItemHolders = getNoteGroup(context, category_forPopupOption);
                            final VerticalListAdapter verticalListAdapter = new VerticalListAdapter(context, R.layout.group_list, listItemHolders, true, false);
                            mList.setAdapter(verticalListAdapter);
                            mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    try {
                                        ListItemViewHolder listItemViewHolder = (ListItemViewHolder) view.getTag();
                                        // Group name and category are read from the view holder
                                        // stored in the row's tag. A failure there is logged, and
                                        // the dialog still closes and returns the Path with
                                        // whatever was set.
                                        pathHolder[0].groupName = listItemViewHolder.lbl_title.getText().toString();
                                        pathHolder[0].category = listItemViewHolder.info_category;
                                        Log.i("Selected ", pathHolder[0].toString());
                                    } catch (Exception e) {
                                        Log.e("popup err 1425", e.toString());
                                    }
                                    dialog.dismiss();
                                    handler.sendMessage(handler.obtainMessage());
                                }
                            });
                        } catch (Exception ex) {
                            Log.e("list error:", ex.toString());
                        }
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> parent) {

                    }
                });


            } catch (Exception ex) {
                Log.e("Saving 83925 err", ex.toString());
            }
            try {
                Looper.loop(); // blocks until the handler throws to leave the loop
            } catch (RuntimeException e) {
            }

            return pathHolder[0];
        } catch (Exception ex) {
            Log.e("update err", ex.toString());
            return null;
        }
    }

    /**
     * Two-step modal note picker. When path_popGroup_onNull is null it first runs popupSelectGroup
     * and returns null if that is cancelled. It then lists that group's notes and returns the Path
     * with noteName set from the tapped row. Cancel returns null, and so does any RuntimeException
     * that escapes the setup.
     */
    public static Path popupSelectNote(Context context, @Nullable Path path_popGroup_onNull) {
        try {
            // Presets the shared picker field before the nested group picker reads it.
            category_forPopupOption = Category.NOTE;
            // An array, so the cancel listener, an inner class, can set it to null.
            Path[] pathHolder = {new Path()};
            if (path_popGroup_onNull == null) {
                pathHolder[0] = popupSelectGroup(context);
            }
            if (pathHolder[0] == null) {
                return null;
            }
            Log.e("stage", "passed 1");

            final Handler handler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    throw new RuntimeException();
                }
            };

            Log.e("stage", "passed 2");
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.activity_chooser_dialog);
            dialog.setCancelable(false);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.TOP;
            dialog.getWindow().setAttributes(lp);

            dialog.show();
            ((TextView) dialog.findViewById(R.id.lbl_title)).setText("Select Note");
            TextView titleSummary = (TextView) dialog.findViewById(R.id.lbl_titleSummary);
            titleSummary.setVisibility(View.VISIBLE);
            // Shows the chosen group path above the list.
            titleSummary.setText(pathHolder[0].toString());

            Log.e("stage", "passed 7");
            (dialog.findViewById(R.id.fab)).setVisibility(View.GONE);
            (dialog.findViewById(R.id.btn_cancel)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    pathHolder[0] = null;
                    dialog.dismiss();
                    handler.sendMessage(handler.obtainMessage());
                }
            });
            // The category spinner and create button are hidden because the group and category are
            // already fixed by this point.
            dialog.findViewById(R.id.combo_category).setVisibility(View.GONE);

            Log.e("stage", "passed 3");


            final JazzyListView mList = (JazzyListView) dialog.findViewById(android.R.id.list);
            mList.setTransitionEffect(new AccountPref(context).getListEffect(true));

            Log.e("stage", "passed 4:" + pathHolder[0].toString());
            // Lists all notes of the chosen group and category, not only bookmarks. The result is
            // never null, so the check below always passes.
            final List<ListItemHolder> listItemHolders = getNotes(context, pathHolder[0].groupName, pathHolder[0].category, false);
            if (listItemHolders != null) {
                final VerticalListAdapter verticalListAdapter = new VerticalListAdapter(context, R.layout.group_list, listItemHolders, false, false);
                mList.setAdapter(verticalListAdapter);
            }
            mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        ListItemViewHolder listItemViewHolder = (ListItemViewHolder) view.getTag();
                        // Only noteName is added; groupName and category stay from the group step.
                        pathHolder[0].noteName = listItemViewHolder.lbl_title.getText().toString();
                        Log.i("Selected ", pathHolder[0].toString());
                    } catch (Exception e) {
                        Log.e("popup err 1425", e.toString());
                    }
                    dialog.dismiss();
                    handler.sendMessage(handler.obtainMessage());
                }
            });


            try {
                Looper.loop(); // blocks until the handler throws to leave the loop
            } catch (RuntimeException e) {
            }
            return pathHolder[0];
        } catch (RuntimeException ex) {
            Log.e("popupNote err2e32", ex.toString());
            return null;
        }
    }


    /**
     * Marks a note as read in the database if it was not already, then records it in the
     * recent-notes file. A null note is ignored.
     */
    public static void markNoteViewed(final Context self, final Note note) {
        try {
            if (note == null)
                return;
            if (!note.getNoteInfo().asRead()) {
                note.getNoteInfo().setAsRead(true);
                new MyDatabase(self).updateNote(note);
            }
            // The recent-notes file in the app data folder holds a serialized
            // List<ListItemHolder>.
            final File path = new File(FileManager.getRalravikAppCustomDirectory(self, NoteUtil.COLUMN_APP_DATA) + File.separator + NoteUtil.FILENAME_recentNote);

            // The file work runs on a separate single-thread executor, so the caller does not wait
            // for the read and write.
            final ExecutorService mThreadPool = Executors.newSingleThreadExecutor();
            mThreadPool.execute(new Runnable() {
                public void run() {
                    try {


                        List<ListItemHolder> listItemHolders = new ArrayList<>();
                        if (path.exists()) {
                            // A missing file starts an empty list; an existing file must hold the
                            // list type written below.
                            listItemHolders = (List<ListItemHolder>) FileManager.readObjectStream(path).getData();
                        }
                        if (listItemHolders.size() > 800) {
                        }
                        // The entry's timestamp is the time of viewing, and its summary is
                        // rendered with self.
                        ListItemHolder listItemHolder = new ListItemHolder(new Path(note.getName(), note.getGroupName(), note.getCategory()), note.getSummary(self), new Date(), note.getNoteInfo().getUrl());
                        listItemHolder.id = note.getId();
                        // drop an older entry of the same note so it moves to the end
                        for (int i = 0; i < listItemHolders.size(); i++) {
                            ListItemHolder ls = listItemHolders.get(i);
                            if (ls.id == listItemHolder.id) {
                                listItemHolders.remove(i);
                                break;
                            }
                        }
                        // Keeps the file ordered by last view with the newest at the end, and each
                        // note id appears once provided earlier writes also came through here.
                        listItemHolders.add(listItemHolder);
                        FileManager.saveObjectStream(path, listItemHolders);
                    } catch (Exception ex) {
                        Log.e("Saving error 1", ex.toString());
                    }

                }
            });
        } catch (Exception ex) {
        }
    }


    /**
     * Starts the sidebar touch service and the clipboard service when they are not already
     * running; the checks run on an AsyncTask worker thread.
     */
    public static void startAllService(final Context context) {
        class RunAsync extends AsyncTask<Void, String, Void> {
            @Override
            protected Void doInBackground(Void... params) {

                if (!IntentHelper.isServiceRunning(context, SidebarTouchDetectService.class.getName())) {
                    // On Android M and later the sidebar service starts only when the app may draw
                    // overlays; without that permission it is skipped without notice.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Settings.canDrawOverlays(context)) {
                            context.startService(new Intent(context, SidebarTouchDetectService.class));
                        }
                    } else {
                        context.startService(new Intent(context, SidebarTouchDetectService.class));
                    }
                }

                // The clipboard service needs no permission check and is started whenever it is
                // not running.
                if (!IntentHelper.isServiceRunning(context, CopyClipService.class.getName())) {
                    context.startService(new Intent(context, CopyClipService.class));
                }

                return null;
            }
        }
        new RunAsync().execute();
    }

    /**
     * Sets an inexact repeating RTC_WAKEUP alarm that broadcasts BROADCAST_ALL_SERVICE_TRIGGER,
     * first due now and then about every 3600000 ms, one hour. Request code 0 with
     * FLAG_UPDATE_CURRENT gives the same PendingIntent on every call, so calling again replaces
     * the schedule instead of adding another.
     */
    public static void scheduleServiceForRestart(Context context) {
        Intent intent = new Intent(BROADCAST_ALL_SERVICE_TRIGGER);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(context.ALARM_SERVICE);
        Calendar updateTime = Calendar.getInstance();
        alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP, updateTime.getTimeInMillis(), 3600000, pendingIntent);
    }

    public static void viewLink(Context self, Uri uri) {
    }


    /**
     * Plays the click sound only when notification sounds are enabled in the account settings.
     */
    public static void clickSound(Context self) {
        if (new AccountPref(self).isNotificationSoundEnabled()) {
            MusicManager.getInstance().play(self, R.raw.loadclip);
        }
    }

    /**
     * Asks for confirmation, then deletes everything through MyDatabase.deleteAll; returns true
     * only when confirmed. The toast asks the user to refresh because lists already on screen are
     * not reloaded here.
     */
    public static boolean deleteAll(final Context self) {
        final MyDatabase database = new MyDatabase(self);
        if (Popup.confirm(self, "Do you want to delete all data?")) {
            database.deleteAll();
            Popup.toast(self, "All NoteGroup deleted( press refresh to show changes)");
            return true;
        }
        return false;
    }

    /**
     * Confirms, then deletes the group by id; groupName only appears in the prompt. Returns true
     * only for a confirmed delete the database reports as done. Any exception is swallowed and
     * gives false.
     */
    public static boolean deleteNoteGroup(final Context self, final int id, final String groupName) {
        try {
            final MyDatabase database = new MyDatabase(self);
            if (Popup.confirm(self, "Do you want to delete NoteGroup(" + groupName + ") and all note inside?")) {
                if (database.deleteNoteGroup(id, false)) {
                    Popup.toast(self, "NoteGroup deleted( press refresh to show changes)");
                    return true;
                } else {
                    Popup.toast(self, "Failed to delete NoteGroup");
                    return false;
                }
            }
        } catch (Exception ex) {
        }
        return false;
    }

    /**
     * Confirms using the note's name, looked up by id, then deletes it; returns true only on a
     * confirmed success. Any exception, for example from the name lookup, is logged and gives
     * false.
     */
    public static boolean deleteNote(final Context self, final int id) {
        try {
            final MyDatabase database = new MyDatabase(self);
            if (Popup.confirm(self, "Delete note (" + new MyDatabase(self).getNote(id).getName() + ")?")) {
                if (database.deleteNote(id)) {
                    Popup.toast(self, "Note deleted");
                    return true;
                } else {
                    Popup.toast(self, "Failed to delete note");
                    return false;
                }
            }
        } catch (Exception ex) {
            Log.e("update err", ex.toString());
        }
        return false;
    }

    /**
     * Share dialog for a note. The send icon posts the note to another user's inbox on Firebase,
     * OK shares it as text through IntentHelper.shareText, and Cancel closes the dialog. The note
     * comes from the database when id > 0, otherwise rawNote is used, so an unsaved note can be
     * shared. The dialog is not modal: the method returns right after show().
     */
    public static void shareNote(final Context self, int id, @Nullable Note rawNote) {
        try {
            final MyDatabase database = new MyDatabase(self);
            final Note note = id > 0 ? database.getNote(id) : rawNote;
            final Dialog newDialog = new Dialog(self);
            newDialog.setCancelable(false);
            newDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            newDialog.setContentView(R.layout.share_dialog);

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(newDialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.TOP;
            newDialog.getWindow().setAttributes(lp);

            newDialog.findViewById(R.id.img_send).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sending needs a signed-in account, judged by the first stored email being
                    // non-empty; otherwise the sign-in intro opens.
                    if (StringManager.isEmpty(new AccountPref(self).getUserAccountInfo().emailList.get(0))) {
                        self.startActivity(new Intent(self, SigninIntro.class));
                    } else if (!NetworkManager.isOnline(self)) {
                        Popup.toast(self, "Internet Required!");
                    } else {
                        // An array, so the later conversion is seen by the Firebase callbacks; the
                        // input is lower-cased first.
                        final String[] username = {((EditText) newDialog.findViewById(R.id.txt_username)).getText().toString().toLowerCase()};
                        if (StringManager.isEmpty(username[0])) {
                            Popup.toast(self, "Username Required!");
                        } else {
                            newDialog.findViewById(R.id.status_container).setVisibility(View.VISIBLE);
                            ((TextView) newDialog.findViewById(R.id.status_message)).setText("Sending...");
                            // Converts the typed value into the user-name key used under the users
                            // node.
                            username[0] = AccountManager.getUserNameFromEmail(username[0]).trim();
                            final Firebase firebase = new FirebaseUtil(self).getFirebase();
                            final ShareNote shareNote = new ShareNote(self, username[0], note);
                            // Reads the users node once and sends only when it has a child with
                            // that user name; the write goes to the recipient's inbox path given
                            // by ShareNote.
                            firebase.child(FirebaseUtil.FIREBASE_USERS).addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(DataSnapshot snapshot) {
                                    if (snapshot.hasChild(username[0])) {
                                        Popup.toast(self, "sending to " + username[0]);
                                        firebase.child(shareNote.getToUserInbox_SavePath()).setValue(shareNote.toHashMap(), new Firebase.CompletionListener() {
                                            @Override
                                            public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                                                if (firebaseError == null) {
                                                    Popup.toast(self, "Sending Successful\n(" + note.getName() + ")");
                                                    newDialog.findViewById(R.id.status_container).setVisibility(View.VISIBLE);
                                                    newDialog.findViewById(R.id.status_progress).setVisibility(View.GONE);
                                                    ((TextView) newDialog.findViewById(R.id.status_message)).setText("Note Shared!");
                                                } else {
                                                    Popup.toast(self, "Sending data error\n(" + note.getName() + ")");
                                                    newDialog.findViewById(R.id.status_container).setVisibility(View.VISIBLE);
                                                    newDialog.findViewById(R.id.status_progress).setVisibility(View.GONE);
                                                    ((TextView) newDialog.findViewById(R.id.status_message)).setText("Sending Error!!!");
                                                }
                                                Log.e("Firebase Result", "::Data Added Result::\nFireData" + firebase + "\nError Result" + firebaseError);
                                            }
                                        });
                                    } else {
                                        newDialog.findViewById(R.id.status_container).setVisibility(View.VISIBLE);
                                        newDialog.findViewById(R.id.status_progress).setVisibility(View.GONE);
                                        ((TextView) newDialog.findViewById(R.id.status_message)).setText("User not exist");
                                        Popup.toast(self, "user note exist");
                                    }
                                }

                                @Override
                                public void onCancelled(FirebaseError firebaseError) {
                                }
                            });

                        }
                    }
                }
            });

            newDialog.findViewById(R.id.btn_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Unless the account prefers HTML sharing, the HTML is flattened:
                    // Html.fromHtml drops the markup, then convertLineTo_txt converts the line
                    // breaks.
                    String data = note.getData();
                    if (!new AccountPref(self).isDataShareAsHtml()) {
                        data = StringManager.convertLineTo_txt(Html.fromHtml(note.getData()).toString());
                    }
                    // The shared text is '[ name ]', the data, a blank line, the source URL on its
                    // own line if set, ' by author' if set, and a fixed app tag.
                    IntentHelper.shareText(self, note.getName(), "[ " + note.getName() + " ]\n" + data + "\n\n" + (!StringManager.isEmpty(note.getNoteInfo().getUrl()) ? note.getNoteInfo().getUrl() + "\n" : "") + (!StringManager.isEmpty(note.getNoteInfo().getAuthor()) ? " by " + note.getNoteInfo().getAuthor() : "") + " (from 1Note)");
                    newDialog.dismiss();
                }
            });

            newDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    newDialog.dismiss();
                }
            });
            newDialog.show();

        } catch (Exception ex) {
            // Any failure while building the dialog, such as no note for id, is shown in a toast.
            Popup.toast(self, "Error 211: " + ex.toString());
        }
    }

    /**
     * Moves a note by setting its group name and category to the picked group and updating it in
     * place; a cancelled picker changes nothing. The toast shows the new path or the database's
     * failure data.
     */
    public static void moveNote(Context self, int id) {
        final MyDatabase database = new MyDatabase(self);
        Note note = database.getNote(id);
        Path path = popupSelectGroup(self);
        if (path != null) {
            note.setGroupName(path.groupName);
            note.setCategory(path.category);

            MethodResult result = database.updateNote(note);
            Popup.toast(self, result.isSuccess() ? "Note moved to '" + path.toString() + "'" : result.getData().toString());
        }
    }

    /**
     * Copies a note into a picked group under a new name by adding the changed object as a new
     * note; the source row is not touched. An empty name or a cancelled picker stops without
     * changes, and the name offered first is the current one.
     */
    public static void copyNoteTo(Context self, int id) {
        final MyDatabase database = new MyDatabase(self);
        Note note = database.getNote(id);
        String newName = Popup.input(self, "Input note name", note.getName());
        if (!StringManager.isEmpty(newName)) {
            Path path = popupSelectGroup(self);
            if (path != null) {
                note.setName(newName);
                note.setGroupName(path.groupName);
                note.setCategory(path.category);
                MethodResult result = database.addNote(note);
                Popup.toast(self, result.isSuccess() ? "Note Copied to '" + path.toString() + "'" : result.getData().toString());
            }
        }
    }

    /**
     * Returns the category label at index with an icon. index must lie within categoryTypeList: 0
     * to 4 get their own icons and any other valid index gets the note icon.
     */
    public static CharSequence convertCategoryArrayText_toCategoryArrayWithIcon(Context context, int index) {
        String[] categoryTypeList = context.getResources().getStringArray(R.array.categoryTypeList);
        switch (index) {
            case 0:
                return ImageManager.setImageToText(context, categoryTypeList[index], R.drawable.note_20);
            case 1:
                return ImageManager.setImageToText(context, categoryTypeList[index], R.drawable.todo_20);
            case 2:
                return ImageManager.setImageToText(context, categoryTypeList[index], R.drawable.buy_20);
            case 3:
                return ImageManager.setImageToText(context, categoryTypeList[index], R.drawable.url3_20);
            case 4:
                return ImageManager.setImageToText(context, categoryTypeList[index], R.drawable.common);
            default:
                return ImageManager.setImageToText(context, categoryTypeList[index], R.drawable.note_20);
        }
    }

    public static void searchNotes_andAssignNoteGroupToNull(Context context, @Nullable Path checkForOnlyThisPath) {
        final MyDatabase database = new MyDatabase(context);
        database.addNoteGroupOnNoteGroupNotExists(null);
    }

    /**
     * Icon for a category in lists. URL uses the bookmark icon here, unlike the array version
     * above, and every category not named, such as NOTE or ALL, gets the note icon.
     */
    public static int getCategoryArrayIcon(Category category) {
        switch (category) {
            case EVENT:
                return R.drawable.todo_20;
            case BUY:
                return R.drawable.buy_20;
            case URL:
                return R.drawable.ic_bookmark_20;
            case COMMON:
                return R.drawable.common;
            default:
                return R.drawable.note_20;
        }
    }

    /**
     * Builds a bundle that identifies a note by name, group and category, keyed by Note's column
     * names with the category as its enum name; noteDetailActivity passes it as extras.
     */
    public static Bundle getNoteExtraBundle(String noteName, String groupName, Category categoryType) {
        Bundle bundle = new Bundle();
        bundle.putString(Note.COLUMN_NAME, noteName);
        bundle.putString(Note.COLUMN_GROUP_NAME, groupName);
        bundle.putString(Note.COLUMN_CATEGORY, categoryType.name());
        return bundle;
    }

    /**
     * Builds one list row per group in the cursor for the given category. Each row carries name,
     * summary, note count as text and password, plus group name, category, id, and an info line of
     * modified date and author joined by a tab. Failures are logged and the rows built so far are
     * returned.
     */
    public static List<ListItemHolder> getNoteGroup(Context context, Category category) {
        MyDatabase database = new MyDatabase(context);
        List<ListItemHolder> data = new ArrayList<>();
        try {
            Cursor cursor = database.getNoteGroups_fromNoteGroupTable(category);
            // A null or empty cursor gives an empty list; the cursor is closed only on this
            // branch.
            if (cursor != null && cursor.getCount() != 0) {
                cursor.moveToFirst();
                do {
                    // The note count uses the requested category, not the row's own category
                    // column.
                    ListItemHolder listItemHolder = new ListItemHolder(cursor.getString(cursor.getColumnIndex(NoteGroup.COLUMN_NAME)), cursor.getString(cursor.getColumnIndex(NoteGroup.COLUMN_SUMMARY)), database.getNoteCount(cursor.getString(cursor.getColumnIndex(NoteGroup.COLUMN_NAME)), category) + "", cursor.getString(cursor.getColumnIndex(NoteGroup.COLUMN_PASSWORD)));
                    listItemHolder.titleGroup = cursor.getString(cursor.getColumnIndex(NoteGroup.COLUMN_NAME));
                    listItemHolder.category = cursor.getString(cursor.getColumnIndex(NoteGroup.COLUMN_CATEGORY));
                    listItemHolder.id = cursor.getInt(cursor.getColumnIndex(NoteGroup.COLUMN_ID));
                    listItemHolder.info = cursor.getString(cursor.getColumnIndex(NoteGroup.COLUMN_MODIFIED_DATE)) + "\t" + cursor.getString(cursor.getColumnIndex(NoteGroup.COLUMN_AUTHOR));
                    data.add(listItemHolder);
                }
                while (cursor.moveToNext());
                cursor.close();
            }
        } catch (Exception ex) {
            Log.e("reading category err 82", ex.toString());
        }
        return data;
    }

    /**
     * Reads the notes of one group and category, optionally bookmarks only, with ListItemHolder
     * building each row from the current cursor position. Never returns null; unlike getNoteGroup,
     * exceptions reach the caller.
     */
    public static List<ListItemHolder> getNotes(Context context, String groupName, Category category, boolean bookmarkOnly) {
        MyDatabase database = new MyDatabase(context);
        Cursor cursor = database.getNotesCursor(groupName, category, bookmarkOnly);
        List<ListItemHolder> data = new ArrayList<>();
        if (cursor != null && cursor.getCount() != 0) {
            cursor.moveToFirst();
            do {
                ListItemHolder listItemHolder = new ListItemHolder(cursor);
                data.add(listItemHolder);
            }
            while (cursor.moveToNext());
            cursor.close();
        }
        return data;
    }

    /**
     * Like getNotes but across all groups of a category. The cursor must be non-null; an empty one
     * returns a new empty list, and read errors are logged with the rows so far returned.
     */
    public static List<ListItemHolder> getAllNotes(Context context, Category category, boolean onlyBookmark) {
        final MyDatabase database = new MyDatabase(context);
        List<ListItemHolder> data;

        Cursor cursor = database.getAllNotes(category, onlyBookmark);
        if (cursor.getCount() == 0)
            return new ArrayList<>();

        cursor.moveToFirst();
        data = new ArrayList<>();
        try {
            do {
                ListItemHolder listItemHolder = new ListItemHolder(cursor);
                data.add(listItemHolder);
            }
            while (cursor.moveToNext());
            cursor.close();
        } catch (Exception ex) {
            Log.e("Error 10294", ex.toString());
        }
        return data;
    }

    /**
     * Inflates the random-note widget view and wires its buttons. The note on display is
     * identified by the id in its lbl_id label, which every button reads back through
     * getSimpleDataFromWidget. The first note is drawn from all categories; refresh draws from the
     * category argument, and manage from the category stored in the account preferences.
     */
    public static View getRandomNoteWidget(final Context context, final Category category) {
        final MyDatabase database = new MyDatabase(context);
        // The initial pick ignores the category argument and always uses ALL.
        Note randomNote = database.getRandomNote(Category.ALL);
        final View listWidget = ((LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.widget_list, null);
        setSimpleDataToWidget(randomNote, listWidget);
        listWidget.findViewById(R.id.btn_listGroup).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The try also catches an id label that holds no number, as happens when
                    // setSimpleDataToWidget was given no note.
                    if (listWidget != null) {
                        ListItemHolder listItemHolder = getSimpleDataFromWidget(listWidget);
                        Note note = database.getNote(listItemHolder.id);
                        noteListActivity(context, note.getGroupName(), note.getCategory());
                    }
                } catch (Exception ex) {
                    Log.e("err35r81", ex.toString());
                }
            }
        });

        listWidget.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MyDatabase database = new MyDatabase(context);
                // Refresh uses the category passed in when the widget was built, not the stored
                // preference.
                Note randomNote = database.getRandomNote(category);
                setSimpleDataToWidget(randomNote, listWidget);
            }
        });

        listWidget.findViewById(R.id.btn_favourite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Note note = database.getNote(getSimpleDataFromWidget(listWidget).id);
                    // Flips the bookmark flag; the toast appears only when the update succeeds.
                    note.getNoteInfo().setBookmark(!note.getNoteInfo().getBookmark());
                    if (database.updateNote(note).isSuccess())
                        Popup.toast(context, "(" + note.getName() + ")" + (note.getNoteInfo().getBookmark() ? "Note Bookmarked" : "Note UnBookmarked"));
                } catch (Exception ex) {
                    Log.e("err35r8", ex.toString());
                }
            }
        });
        listWidget.findViewById(R.id.btn_manage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (listWidget != null) {

                        // A non-numeric answer keeps the old delay. The category picker that
                        // follows returns NONE on Cancel, which leaves the widget as it is.
                        String timeSpent = Popup.input(context, "Input widget delay time (in seconds)", "" + new AccountPref(context).getWidgetContentTimeSpent());
                        if (StringManager.isNumeric(timeSpent)) {
                            new AccountPref(context).setWidgetContentTimeSpent(Integer.parseInt(timeSpent));
                        }
                        Category widgetCategoryType = popupSelectCategoryOption(context, new AccountPref(context).getWidgetListCategory());
                        Log.e("Selected Category", widgetCategoryType.name());
                        if (widgetCategoryType != Category.NONE) {
                            new AccountPref(context).setWidgetListCategory(widgetCategoryType);
                            MyDatabase database = new MyDatabase(context);
                            Note randomNote = database.getRandomNote(new AccountPref(context).getWidgetListCategory());
                            setSimpleDataToWidget(randomNote, listWidget);
                        }
                    }
                } catch (Exception ex) {
                    Log.e("err35r8", ex.toString());
                }
            }
        });

        // One shared listener, so both the title and the summary open the note in read mode.
        View.OnClickListener readNote = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    if (listWidget != null) {
                        ListItemHolder listItemHolder = getSimpleDataFromWidget(listWidget);
                        noteActivity(context, Operation.Mode.READ, listItemHolder.id);
                    }
                } catch (Exception ex) {
                    Log.e("err35r82", ex.toString());
                }
            }
        };

        listWidget.findViewById(R.id.lbl_title).setOnClickListener(readNote);
        listWidget.findViewById(R.id.btn_data).setOnClickListener(readNote);
        return listWidget;
    }

    /**
     * Writes the id, title, HTML-rendered summary and a 'CATEGORY - date' line into the widget; a
     * null note leaves the view as it was.
     */
    public static void setSimpleDataToWidget(Note note, View view) {
        if (note != null) {
            ((TextView) view.findViewById(R.id.lbl_id)).setText(note.getId() + "");
            ((TextView) view.findViewById(R.id.lbl_title)).setText(note.getName());
            ((TextView) view.findViewById(R.id.btn_data)).setText(Html.fromHtml(StringManager.convertLineTo_txt(note.getSummary(view.getContext()))));
            ((TextView) view.findViewById(R.id.lbl_date)).setText(note.getCategory().name() + " - " + DateTimeManager.getDateOnly_asNumber(note.getNoteInfo().getModifiedDate()));
        }
    }


    /**
     * Rebuilds a ListItemHolder from the widget labels; the id label must hold a number or
     * parseInt throws. Group and category are taken from their labels as they stand, and
     * setSimpleDataToWidget does not write those two.
     */
    public static ListItemHolder getSimpleDataFromWidget(View view) {
        if (view == null)
            return null;

        ListItemHolder listItemHolder = new ListItemHolder();
        listItemHolder.id = Integer.parseInt(((TextView) view.findViewById(R.id.lbl_id)).getText().toString());
        listItemHolder.title = ((TextView) view.findViewById(R.id.lbl_title)).getText().toString();
        listItemHolder.titleGroup = ((TextView) view.findViewById(R.id.lbl_groupName)).getText().toString();
        listItemHolder.category = ((TextView) view.findViewById(R.id.combo_category)).getText().toString();
        return listItemHolder;
    }

    /**
     * Starts NoteListSimpleActivity for a group with the given action, passing the category as its
     * enum name. No NEW_TASK flag is added, so context should be an Activity.
     */
    public static void noteListSimpleActivity(Context context, String groupName, Category categoryType, String action) {
        Intent intent = new Intent(context, NoteListSimpleActivity.class);
        intent.putExtra(NoteListSimpleActivity.ACTION_PERFORM, action);
        intent.putExtra(NoteGroup.COLUMN_NAME, groupName);
        intent.putExtra(NoteGroup.COLUMN_CATEGORY, categoryType.name());
        context.startActivity(intent);
    }

    /**
     * Same extras as noteListSimpleActivity, but for PathActivity.
     */
    public static void noteListPathActivity(Context context, String groupName, Category categoryType, String action) {
        Intent intent = new Intent(context, PathActivity.class);
        intent.putExtra(PathActivity.ACTION_PERFORM, action);
        intent.putExtra(NoteGroup.COLUMN_NAME, groupName);
        intent.putExtra(NoteGroup.COLUMN_CATEGORY, categoryType.name());
        context.startActivity(intent);
    }

    /**
     * Uses the list view type saved in the account preferences.
     */
    public static void noteListActivity(Context context, String groupName, Category categoryType) {
        noteListActivity(context, new AccountPref(context).getNoteListViewType(), groupName, categoryType);
    }

    /**
     * Opens a group's note list after a password check. If the group has a password the entry must
     * match it exactly: an empty entry returns without a message and a wrong one shows 'Access
     * denied!'. HORIZONTAL opens NoteListActivity, VERTICAL opens NoteListSimpleActivity in
     * list-group mode; both receive the group name and the category name.
     */
    public static void noteListActivity(Context context, Operation.Linear viewType, String groupName, Category categoryType) {
        Intent intent = null;
        MyDatabase database = new MyDatabase(context);
        // The group is found by its name and category path, then loaded by that id to read its
        // password.
        String n_password = database.getNoteGroup(database.getNoteGroupId(new Path(groupName, categoryType)), false).getPassword();
        if (!StringManager.isEmpty(n_password)) {
            String password = Popup.input(context, "Password Required!", "", "", true);
            if (StringManager.isEmpty(password))
                return;
            if (!password.equals(n_password)) {
                Popup.toast(context, "Access denied!");
                return;
            }
        }
        if (viewType == Operation.Linear.HORIZONTAL) {
            intent = new Intent(context, NoteListActivity.class);
        } else if (viewType == Operation.Linear.VERTICAL) {
            intent = new Intent(context, NoteListSimpleActivity.class);
            intent.putExtra(NoteListSimpleActivity.ACTION_PERFORM, NoteListSimpleActivity.ACTION_PERFORM_LISTGROUP_ITEM);
        }
        intent.putExtra(NoteGroup.COLUMN_NAME, groupName);
        intent.putExtra(NoteGroup.COLUMN_CATEGORY, categoryType.name());
        context.startActivity(intent);
    }

    /**
     * Opens a note by id: UPDATE in the editor, READ in the preview; any other mode does nothing.
     */
    public static void noteActivity(Context context, Operation.Mode action, int id) {
        Intent intent = null;
        if (action == Operation.Mode.UPDATE) {
            intent = new Intent(context, PrettyEditor.class);
        } else if (action == Operation.Mode.READ) {
            intent = new Intent(context, Preview.class);
        }
        if (intent != null) {
            intent.putExtra(Note.COLUMN_ID, id);
            // The enum mode travels as a Serializable extra under 'operationName'.
            intent.putExtra("operationName", action);
            context.startActivity(intent);
        }
    }

    public static void settingsActivity(final Context self) {
        Log.e("settings called", " from:" + self.toString());
        self.startActivity(new Intent(self, FullScreenSetting.class));
    }

    public static void noteDetailActivity(Context context, String noteName, String groupName, Category categoryType) {
        Intent intent = new Intent(context, NoteDetail.class);
        intent.putExtras(getNoteExtraBundle(noteName, groupName, categoryType));
        context.startActivity(intent);
    }

    /**
     * Wraps one Firebase root reference for the app's remote data: user records under
     * FIREBASE_USERS, per-user shared-note inboxes located through ShareNote, and feed channels
     * under FIREBASE_FEED_RSS_LIST. Each instance binds Firebase to its context and opens the root
     * from a string resource, so callers create one wherever they need it.
     */
    public static class FirebaseUtil {
        /**
         * Top-level child with one record per user name; shareNote checks it before sending.
         */
        public static String FIREBASE_USERS = "users";
        /**
         * Top-level child with the feed channels by key; saveFeeds sends only to keys present
         * here.
         */
        public static String FIREBASE_FEED_RSS_LIST = "feedChannel_rss";
        private Firebase firebase = null;
        private Context context;

        public FirebaseUtil(Context context) {
            Log.e("firebase init", "started!!!");
            this.context = context;
            // The legacy Firebase client needs the Android context set before a reference is
            // created.
            Firebase.setAndroidContext(context);
            firebase = new Firebase(context.getString(R.string.FIREBASE_API_KEY_URL));
        }

        /**
         * From a background task, registers two one-shot reads: the app version node, which raises
         * an update notification when a child differs from this build's version code, and the
         * user's inbox, whose contents replace the local inbox file. Both listeners fire later,
         * after doInBackground has returned.
         */
        public void init_downloadForOffline() {
            class RunAsync extends AsyncTask<Void, String, Void> {
                @Override
                protected Void doInBackground(Void... params) {
                    Log.e("Offline download mode", "started!!!");
                    //check whether a newer app version is available
                    firebase.child("app/version").addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            try {
                                // The first child whose value differs from the local version code
                                // raises the notification and ends the scan. Values must be
                                // strings, or the cast fails and is logged.
                                for (final DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                    String newVersion = (String) postSnapshot.getValue();
                                    if (!newVersion.equals(Manager.getAppVersionCode(context) + "")) {
                                        Popup.notification(context, 10233, new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName())), "New Update found (New Features)", "OneNote Found new update more reliable", R.drawable.one_note_white_32, false);
                                        return;
                                    }
                                }

                            } catch (Exception ex) {
                                Log.e("update err", ex.toString());
                            }
                        }

                        @Override
                        public void onCancelled(FirebaseError firebaseError) {
                        }
                    });

                    //copy the notes shared to this user into the local inbox, once each call
                    firebase.child(getMyInboxPath()).addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            Log.e("Offline download mode", "for share note");
                            try {
                                File path = new File(FileManager.getRalravikAppCustomDirectory(context, NoteUtil.COLUMN_APP_DATA) + File.separator + NoteUtil.FILENAME_inbox);
                                List<HashMap<String, String>> oldData = new ArrayList<HashMap<String, String>>();
                                if (path.exists()) {
                                    oldData = (List<HashMap<String, String>>) FileManager.readObjectStream(path).getData();
                                }
                                // The old entries are read only to count them; the file is then
                                // overwritten with exactly what the server holds.
                                final int initSize = oldData.size();
                                oldData.clear();
                                for (final DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                    // Each inbox child is expected to be a string map, the form
                                    // ShareNote.toHashMap writes.
                                    HashMap<String, String> newItem = (HashMap<String, String>) postSnapshot.getValue();
                                    oldData.add(newItem);
                                }
                                FileManager.saveObjectStream(path, oldData);

                                // Notifies every time, with the count as new size minus old size:
                                // 3 stored and 5 on the server shows (2), and no change shows (0).
                                Popup.notification(context, 1011, new Intent(context, Inbox.class), "New note message (" + (oldData.size() - initSize) + ")", "Click to view your inbox", R.drawable.mail_like_24, false);

                            } catch (Exception ex) {
                                Log.e("saving data err029", ex.toString());
                            }
                        }

                        @Override
                        public void onCancelled(FirebaseError firebaseError) {
                        }
                    });

                    return null;
                }

            }
            new RunAsync().execute();
        }

        /**
         * Inbox path of the signed-in user, built from the stored account user name.
         */
        public String getMyInboxPath() {
            return ShareNote.getUserInboxPath(new AccountPref(context).getUserAccountInfo().userName);
        }


        /**
         * Adds the notes of one Firebase feed group to a local group and category, then shows a
         * download notification for the notes added. Because it uses addValueEventListener, the
         * listener stays registered and repeats the import each time the feed changes. Notes that
         * addNote does not accept are left out of the notification.
         */
        public void downloadFeeds(final String firebaseGroupName, final String addTo_groupName, final Category addTo_category) {
            if (!NetworkManager.isOnline(context)) {
                // Called from the download task's worker thread, so the toast is shown on the main thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        Popup.toast(context, "Network required!");
                    }
                });
            } else {
                try {
                    Log.e("path is:", ShareNote.getFeedPath(firebaseGroupName));
                    firebase.child(ShareNote.getFeedPath(firebaseGroupName)).addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(DataSnapshot dataSnapshot) {
                            List<ListItemHolder> noteListPath = new ArrayList<>();
                            try {
                                List<Note> toShowList = new ArrayList<Note>();
                                Log.e("statge 1", "pass");
                                for (final DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                                    HashMap<String, String> feedItem = (HashMap<String, String>) postSnapshot.getValue();
                                    // Each child is a string map turned into a Note by ShareNote,
                                    // then placed in the target group and category.
                                    Note note = new ShareNote(feedItem).toNote();
                                    note.setGroupName(addTo_groupName);
                                    note.setCategory(addTo_category);
                                    MethodResult methodResult = new MyDatabase(context).addNote(note);
                                    Log.e("firebase group result", methodResult.toString());
                                    if (methodResult.isSuccess()) {
                                        try {

                                            ListItemHolder listItemHolder = new ListItemHolder(new Path(note.getName(),
                                                                    note.getGroupName(), note.getCategory())
                                                            , StringManager.getSomeString(note.getData(), 200, true)
                                                            , note.getNoteInfo().getCreatedDate(), note.getNoteInfo().getUrl());
                                            noteListPath.add(listItemHolder);
                                        } catch (Exception ex) {
                                            Log.e("Reading-rss-err1", ex.toString());
                                        }
                                    }
                                }
                                if (noteListPath.size() > 0) {
                                    // Only added notes are announced; when none were added,
                                    // nothing is shown.
                                    FeedsDownloadService.showNotificationUpdate(context, noteListPath);
                                }
                            } catch (Exception ex) {
                                Log.e("error daownload group", firebaseGroupName + "---" + ex.toString());
                            }
                        }

                        @Override
                        public void onCancelled(FirebaseError firebaseError) {

                        }
                    });
                } catch (Exception ex) {

                }
            }
        }

        /**
         * Publishes a note to a feed channel. It checks the channel list for a key equal to
         * groupName, then writes the note's map at the ShareNote feed path. The progress dialog is
         * dismissed on every outcome, including a cancelled read.
         */
        public void saveFeeds(final String groupName, final Note note) {
            if (!NetworkManager.isOnline(context)) {
                Popup.toast(context, "Network required!");
            } else {
                final ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Sending to [" + groupName + "]");
                progressDialog.show();
                final ShareNote shareNote = new ShareNote(context, groupName, note);
                firebase.child(FirebaseUtil.FIREBASE_FEED_RSS_LIST).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot snapshot) {
                        if (snapshot.hasChild(groupName)) {
                            Popup.toast(context, "sending to " + groupName);
                            firebase.child(shareNote.getFeed_SavePath()).setValue(shareNote.toHashMap(), new Firebase.CompletionListener() {
                                @Override
                                public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                                    progressDialog.dismiss();
                                    if (firebaseError == null) {
                                        Popup.toast(context, "Sending Successful\n(" + note.getName() + ")");
                                    } else {
                                        Popup.toast(context, "Sending data error\n(" + note.getName() + ")");
                                    }
                                    Log.e("Firebase Result", "::Data Added Result::\nFireData" + firebase + "\nError Result" + firebaseError);
                                }
                            });
                        } else {
                            progressDialog.dismiss();
                            Popup.toast(context, "user note exist");
                        }
                    }

                    @Override
                    public void onCancelled(FirebaseError firebaseError) {
                        progressDialog.dismiss();
                    }
                });
            }
        }


        public void deleteData(Firebase firebase) {
        }

        public Firebase getFirebase() {
            return firebase;
        }

        public void addFeedNote(String toUserId, Note note) {

        }

        public boolean isUserExist(String username) {
            return firebase.orderByChild(FIREBASE_USERS).equals(username);
        }

        public void searchNote(String username) {

        }

        /**
         * Writes a channel record under the feed list, keyed by its name; setValue replaces any
         * record already at that key.
         */
        public void addRssChannel(String name, String summary, Category subCategory, String author, String channels) {
            HashMap<String, String> chan = new HashMap<>();
            chan.put("name", name);
            chan.put("author", author);
            chan.put("summary", summary);
            chan.put("password", "");
            chan.put("subCategory", subCategory.name());
            chan.put("channel", channels);
            firebase.child(FIREBASE_FEED_RSS_LIST).child(name).setValue(chan);
        }

        /**
         * Same record as addRssChannel but keyed by channel instead of name, so saveFeeds must be
         * given the channel value to find it.
         */
        public void addFirebaseChannel(String name, String summary, Category subCategory, String author, final String channel) {
            HashMap<String, String> chan = new HashMap<>();
            chan.put("name", name);
            chan.put("author", author);
            chan.put("summary", summary);
            chan.put("password", "");
            chan.put("subCategory", subCategory.name());
            chan.put("channel", channel);
            firebase.child(FIREBASE_FEED_RSS_LIST).child(channel).setValue(chan);
        }

        /**
         * Creates or refreshes the user record at users/<user name derived from the email>. On
         * success it stores the account locally; on failure the local account is reset to empty
         * strings. The progress dialog cannot be cancelled, so the user waits for the write to
         * finish.
         */
        public void addUser(final String fullName, final String userEmail, final String pictureUrl, final String tokenID) {
            if (!NetworkManager.isOnline(context)) {
                Popup.toast(context, "Internet Required!");
            } else {
                final String realUserName = AccountManager.getUserNameFromEmail(userEmail);
                final ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Login [" + realUserName + "] in");
                progressDialog.show();
                HashMap<String, String> user = new HashMap<>();
                user.put("name", realUserName);
                user.put("fullName", fullName);
                user.put("email", userEmail);
                user.put("password", userEmail);
                user.put("pictureUrl", pictureUrl);
                user.put("tokenID", tokenID);
                user.put("PhoneInfo", PhoneManager.getHardwareInformation());
                // setValue replaces the whole record, so fields stored there earlier are not kept.
                firebase.child(FIREBASE_USERS).child(realUserName).setValue(user, new Firebase.CompletionListener() {
                    @Override
                    public void onComplete(FirebaseError firebaseError, Firebase firebase) {
                        progressDialog.dismiss();
                        if (firebaseError == null) {
                            Popup.vibrate(context, 100);
                            // keeps the start password (same key) set in the settings
                            new AccountPref(context).setUserAccountInfo(realUserName, userEmail, new AccountPref(context).getUserAccountInfo().password, pictureUrl);
                            Popup.alert(context, "Login Successfully\n\nAccount Details\nUsername: " + realUserName + "\n\nOther users will be able to share you note with your username.");
                        } else {
                            new AccountPref(context).setUserAccountInfo("", "", "", "");
                            Popup.alert(context, "Login Failed\nError Result: " + firebaseError);
                        }
                    }
                });
            }
        }
    }

    /**
     * File-based import, export, backup and restore of notes and groups, plus RSS import into the
     * database. Objects are written and read whole through FileManager's object streams, and file
     * names come from each object's toPath(). The constructor creates the backup and export
     * folders under the app directory and publishes them through the static DIRECTORY fields.
     */
    public static class NoteUtil {
        /**
         * Names of app-data files used across the app: recent notes, recent feed items, clip
         * history, favourite apps, info box channels and the shared-note inbox.
         */
        public static String FILENAME_recentNote = "RecentNote.recentnote";
        public static String FILENAME_feedRecentRss = "FeedRecentRss.feednote";
        public static String FILENAME_clipHistory = "ClipHistory.clipnote";
        public static String FILENAME_appFavouriteList = "AppFaouriteList.appnote";
        public static String FILENAME_infoBoxChannel = "InfoBoxChannel.feednote";
        public static String FILENAME_inbox = "inbox.boxnote";

        /**
         * Separators used in text files; popupClipHistory splits its entries on LINE_DELIMETER.
         */
        public static String SPACE_DELIMETER = ":-:";
        public static String LINE_DELIMETER = ";-;";
        /**
         * Folder names under the app directory for backups and exports; COLUMN_APP_DATA names the
         * app-data folder passed to FileManager.
         */
        public static String COLUMN_BACKUP_GROUPNAME = "BACKUP_GROUP";
        public static String COLUMN_EXPORT_GROUPNAME = "EXPORT_GROUP";
        public static String COLUMN_APP_DATA = "APP_DATA";
        public static int RESULT_CODE_PICK_FILE = 10020;
        public static int RESULT_CODE_PICK_FILE_nonOneNote = 10021;
        public static int RESULT_CODE_PICK_DIR = 10022;
        /**
         * Assigned by the constructor; read them only after a NoteUtil has been created, as the
         * export menu item does.
         */
        public static File DIRECTORY_BACKUP = new File("");
        public static File DIRECTORY_EXPORT = new File("");
        public static String DIRECTORY_CLOUD = "";
        public Context context;
        MyDatabase database = null;

        public NoteUtil(Context context) {
            this.context = context;
            database = new MyDatabase(context);
            File backupDir = new File(FileManager.getRalravikAppDirectory(context) + File.separator + COLUMN_BACKUP_GROUPNAME);
            // mkdir creates only the last level and returns false when the folder already exists,
            // so the app directory itself must already be there.
            backupDir.mkdir();
            DIRECTORY_BACKUP = backupDir;
            File exportDir = new File(FileManager.getRalravikAppDirectory(context) + File.separator + COLUMN_EXPORT_GROUPNAME);
            exportDir.mkdir();
            DIRECTORY_EXPORT = exportDir;
        }

        /**
         * Exports one group, loaded with getNoteGroup(id, true), as a serialized object at
         * pathName/toPath(). The log alert is always shown, even after an error, and lists what
         * FileManager reported.
         */
        public void saveNoteGroup(File pathName, int id) {
            StringBuilder result_buffer = new StringBuilder();
            result_buffer.append("Data Saved Log(" + id + "):\n");
            try {
                NoteGroup noteGroup = database.getNoteGroup(id, true);
                File savePath = new File(pathName + File.separator + noteGroup.toPath());
                // The save result is appended as text, so whatever FileManager returns goes into
                // the log.
                result_buffer.append(FileManager.saveObjectStream(savePath, noteGroup));
                result_buffer.append("\n[Saved To]\n" + savePath.getAbsolutePath());
                Popup.toast(context, "Data Saved Completed");
            } catch (Exception ex) {
                Popup.toast(context, "Saving encounter error!\n" + ex.toString());
                Log.e("error saving", ex.toString());
            }
            Popup.alert(context, "Saved Information\n", result_buffer.toString());
        }

        /**
         * Exports one note the same way; returns true on success and false after showing the
         * error.
         */
        public boolean saveNote(File pathName, int id) {
            StringBuilder result_buffer = new StringBuilder();
            result_buffer.append("Data Saved Log(" + id + "):\n");
            try {
                Note note = database.getNote(id);
                File savePath = new File(pathName + File.separator + note.toPath());
                result_buffer.append(FileManager.saveObjectStream(savePath, note));
                result_buffer.append("\n[Saved To]\n" + savePath.getAbsolutePath());
                Popup.toast(context, "Data Saved Completed");
                return true;
            } catch (Exception ex) {
                Popup.toast(context, "Saving encounter error!\n" + ex.toString());
                Log.e("error saving", ex.toString());
            }
            return false;
        }

        /**
         * Imports a file according to the type of object it holds, a group or a note, and returns
         * false for anything else. The file is read once here to decide and again by the chosen
         * reader.
         */
        public boolean readAndAdd(File fileName) {
            boolean success = true;
            Object oneNoteFile = FileManager.readObjectStream(fileName).getData();
            if (oneNoteFile instanceof NoteGroup) {
                readNoteGroup(fileName);
            } else if (oneNoteFile instanceof Note) {
                readNote(fileName);
            } else
                success = false;


            return success;
        }


        /**
         * Imports a serialized group via addNoteGroup(context, group, true) and offers to open it.
         * If the file holds a note instead, the user may import it through readNote. Returns false
         * when the user refuses, on error, and for unknown content; a failed add shows its status
         * and returns false.
         */
        public boolean readNoteGroup(File fileName) {
            boolean success = true;
            StringBuilder result_buffer = new StringBuilder();
            result_buffer.append("Group Added Info:\n");
            try {
                if (FileManager.readObjectStream(fileName).getData() instanceof NoteGroup) {
                    // The file is read again for the cast; the check above only tested the type.
                    NoteGroup toProcessData = (NoteGroup) FileManager.readObjectStream(fileName).getData();
                    MethodResult result = database.addNoteGroup(context, toProcessData, true);
                    result_buffer.append(result);
                    if (result.isSuccess()) {
                        if (Popup.confirm(context, "Will you like to visit group?\n" + result_buffer.toString())) {
                            noteListActivity(context, toProcessData.getName(), toProcessData.getCategory());
                        }
                    } else {
                        Popup.confirm(context, "Cannot add notegroup\n" + result.getStatusMessage());
                        return false;
                    }
                } else if (FileManager.readObjectStream(fileName).getData() instanceof Note) {
                    if (Popup.confirm(context, "Note Selected instead, Will you like to add it?")) {
                        if (readNote(fileName) == -1) {
                            success = false;
                        }
                    } else {
                        success = false;
                    }
                } else {
                    success = false;
                }

            } catch (Exception ex) {
                Log.e("While retrieving data", "error occured:\n" + ex.toString());
                Popup.confirm(context, result_buffer.toString());
                success = false;
            }
            return success;
        }

        /**
         * Imports a plain file as a note: the file name, extension included, becomes the note name
         * and the file text its data, in the given group and category. Returns the new note id,
         * found again by that path, or -1 on any failure.
         */
        public int readPureNote(File pathName, String addto_groupName, Category addto_category) {
            try {
                Note note = new Note(pathName.getName(), FileManager.readFileStream(pathName).getData().toString(), addto_category);
                note.setGroupName(addto_groupName);
                MethodResult methodResult = database.addNote(note);
                if (methodResult.isSuccess()) {
                    Popup.toast(context, "New note added!");
                    int newNoteId = database.getNoteId(new Path(pathName.getName(), addto_groupName, addto_category));
                    return newNoteId;
                }
            } catch (Exception ex) {
            }
            return -1;
        }

        /**
         * Imports a serialized note and returns its new id, or -1. A group file offers
         * readNoteGroup instead, and that case still returns -1.
         */
        public int readNote(File fileName, String addto_groupName, Category addto_category) {
            StringBuilder result_buffer = new StringBuilder();
            result_buffer.append("Note Added Info:\n");
            try {
                if (FileManager.readObjectStream(fileName).getData() instanceof Note) {
                    Note toProcessData = (Note) FileManager.readObjectStream(fileName).getData();
                    // The note is moved only when both a group name and a category other than NONE
                    // are given; otherwise it keeps the path it was saved with.
                    if (!StringManager.isEmpty(addto_groupName) && addto_category != Category.NONE) {
                        toProcessData.setGroupName(addto_groupName);
                        toProcessData.setCategory(addto_category);
                        result_buffer.append("New Path: " + toProcessData.toPath() + "\n");
                    }
                    MethodResult result = database.addNote(toProcessData);
                    result_buffer.append(result.getStatusMessage());
                    if (result.isSuccess()) {
                        Popup.toast(context, "New note added!");
                        // The id is looked up by the note's final path, so it reflects any move
                        // made above.
                        int noteId = database.getNoteId(new Path(toProcessData.getName(), toProcessData.getGroupName(), toProcessData.getCategory()));
                        if (Popup.confirm(context, "Will you like to open note?\n" + result_buffer.toString())) {
                            noteActivity(context, Operation.Mode.READ, noteId);
                        }
                        return noteId;
                    } else {
                        Popup.confirm(context, "Cannot add note\n" + result.getStatusMessage());
                    }
                } else if (FileManager.readObjectStream(fileName).getData() instanceof NoteGroup) {
                    if (Popup.confirm(context, "NoteGroup Selected instead, Will you like to add it?")) {
                        readNoteGroup(fileName);
                    }
                }
            } catch (Exception ex) {
                Log.e("While retrieving data", "error occured:\n" + ex.toString());
                Popup.alert(context, result_buffer.toString());
            }
            return -1;
        }

        /**
         * Imports a note at the path it was saved with.
         */
        public int readNote(File fileName) {
            return readNote(fileName, "", Category.NONE);
        }

        /**
         * Writes every group of the category to the backup folder, one file each named by
         * toPath(), on an AsyncTask worker thread with a spinner and a progress notification. A
         * group that fails to save is noted in the log and the rest continue. showLog decides
         * whether the log is shown at the end.
         */
        public void backUpLocal(final Category category, final boolean showLog) {
            class RunAsync extends AsyncTask<Void, String, Void> {
                ProgressDialog progressDialog = new ProgressDialog(context);
                final StringBuilder result_buffer = new StringBuilder();

                @Override
                protected void onPreExecute() {
                    progressDialog.setIndeterminate(true); //determinate means the progress of the bar is shown
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setCancelable(true);
                    progressDialog.setMessage("Backing up data...");
                    progressDialog.show();
                    Popup.toast(context, "please wait...");
                    result_buffer.append("Backup Log:\n");
                    // The same notification id is used by restoreLocal and cancelled when the task
                    // ends; the progress values shown are fixed.
                    Popup.notificationProgress(context, 111, new Intent(""), 100, 80, false, "Backing up data", "Data will be backed up soon", R.drawable.ic_small_launcher);
                    super.onPreExecute();
                }


                @Override
                protected Void doInBackground(Void... params) {
                    List<NoteGroup> allData = database.getNoteGroupList(category, true);
                    for (NoteGroup ng : allData) {
                        try {
                            // Each group goes to the backup folder under its own toPath() name, so
                            // saving a group again overwrites its earlier backup file.
                            result_buffer.append(FileManager.saveObjectStream(new File(DIRECTORY_BACKUP.getAbsolutePath() + File.separator + ng.toPath()), ng));
                            result_buffer.append("\n--------------------------------------------------\n\n");
                        }catch (Exception ex){
                            result_buffer.append("ERROR SAVING '" + ng.getName() + "' Please Re-Save Manually");
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    if (progressDialog.isShowing())
                        progressDialog.dismiss();
                    Popup.notificationCancel(context, 111);
                    Popup.toast(context, "Data Backup Completed");
                    if (showLog)
                        Popup.alert(context, "Backup Information\n", result_buffer.toString());
                    super.onPostExecute(aVoid);
                }

                @Override
                protected void onProgressUpdate(String... values) {
                    super.onProgressUpdate(values);
                }
            }
            new RunAsync().execute();
        }

        /**
         * Reads every file in the backup folder on a worker thread and adds each group whose
         * category matches, or every group when category is ALL, via addNoteGroup(context, group,
         * false). Files that do not hold a group are skipped. When the task ends, the log is shown
         * in a confirm dialog.
         */
        public void restoreLocal(final Category category) {
            Popup.toast(context, "please wait...");
            final StringBuilder result_buffer = new StringBuilder().append("Restore Log:\n");
            class RunAsync extends AsyncTask<Void, String, Void> {
                ProgressDialog progressDialog = new ProgressDialog(context);
                final StringBuilder result_buffer = new StringBuilder();

                @Override
                protected void onPreExecute() {
                    progressDialog.setIndeterminate(true); //determinate means the progress of the bar is shown
                    progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    progressDialog.setCancelable(true);
                    progressDialog.setMessage("Restore up data...");
                    progressDialog.show();
                    Popup.notificationProgress(context, 111, new Intent(""), 100, 80, false, "Restore up data", "Data will be restored soon", R.drawable.ic_small_launcher);
                    super.onPreExecute();
                }

                @Override
                protected Void doInBackground(Void... params) {
                    List<NoteGroup> noteGroups = new ArrayList<>();
                    // The backup folder must exist, since listFiles is iterated directly.
                    for (File f : DIRECTORY_BACKUP.listFiles()) {
                        if (FileManager.readObjectStream(f).getData() instanceof NoteGroup) {
                            result_buffer.append(f.toString());
                            NoteGroup toProcessData = (NoteGroup) FileManager.readObjectStream(f).getData();
                            noteGroups.add(toProcessData);
                            // An exact category match and ALL both lead to the same add; any other
                            // group is read but not added.
                            if (category == toProcessData.getCategory()) {
                                result_buffer.append(database.addNoteGroup(context, toProcessData, false));
                                result_buffer.append("\n--------------------------------------------------\n\n");
                            } else if (category == Category.ALL) {
                                result_buffer.append(database.addNoteGroup(context, toProcessData, false));
                                result_buffer.append("\n--------------------------------------------------\n\n");
                            }
                        }
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    try {
                        if (progressDialog.isShowing())
                            progressDialog.dismiss();
                        result_buffer.append("Restore data finished");
                        Popup.confirm(context, result_buffer.toString());
                        Popup.notificationCancel(context, 111);
                        Popup.toast(context, "Data Backup Completed");
                    } catch (Exception ex) {
                        Log.e("While restoring up", ex.getCause().toString() + "\n--" + DIRECTORY_BACKUP.toString() + "--\nerror occured:\n" + ex.toString());
                        Popup.alert(context, "err occured:" + ex.toString());
                    }
                    super.onPostExecute(aVoid);
                }

                @Override
                protected void onProgressUpdate(String... values) {
                    super.onProgressUpdate(values);
                }
            }
            new RunAsync().execute();


        }

        /**
         * Runs an HTTP GET inside Manager.BackgroundTask_long and waits with get(), which blocks
         * the calling thread until the request ends. The result only decides which toast is shown.
         */
        public void backUpCloud(final String groupName, final Category Category) {
            try {
                MethodResult mr = new Manager.BackgroundTask_long(context, "downloading data").execute(
                        new MethodAsParameter[]{new MethodAsParameter() {
                            @Override
                            public MethodResult method(Object object) {
                                try {
                                    return HttpManager.sendGET(new URL("http://cloud-backup.example/data_save.phphashmap"));
                                } catch (Exception ex) {
                                    return new MethodResult(false, "error occured:" + ex.toString(), null);
                                }
                            }

                        }}).get();
                if (mr.isSuccess()) {
                    Toast.makeText(context, "Server: data saved", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(context, "Server: Data saving failed.\ndue to:" + mr.getStatusMessage(), Toast.LENGTH_LONG).show();
                }
            } catch (Exception ex) {
                Toast.makeText(context, "Error: Data saving to server failed.\ndue to:" + ex.getMessage(), Toast.LENGTH_LONG).show();
            }
        }

        public void backUpCloud(Category category) {

        }

        public void restoreCloud(String groupName, Category Category) {

        }

        public void restoreCloud(Category Category) {

        }

        /**
         * Downloads the comma-separated feeds in feedUrl on a worker thread and adds their items
         * as notes in the group and category. Added items are collected for the notification and
         * appended to the recent-feeds file.
         */
        public void downloadAndAddRssFeedsAsyn(final String groupName, final Category category, final Category subCategory, final String feedUrl) {
            class runAsyn extends AsyncTask<Void, String, MethodResult> {
                @Override
                protected MethodResult doInBackground(Void... params) {
                    // CURRENT_DOWNLOAD_LIST is a static shared with FeedsDownloadService and
                    // created only when null, so it builds up items across calls; the notification
                    // after each feed shows that whole list.
                    if (FeedsDownloadService.CURRENT_DOWNLOAD_LIST == null) {
                        FeedsDownloadService.CURRENT_DOWNLOAD_LIST = new ArrayList<ListItemHolder>();
                    }
                    final File path = new File(FileManager.getRalravikAppCustomDirectory(context, NoteUtil.COLUMN_APP_DATA) + File.separator + NoteUtil.FILENAME_feedRecentRss);
                    boolean status = false;
                    StringBuilder logInfo = new StringBuilder();
                    final List<ListItemHolder> noteListPath = new ArrayList<>();
                    List<RssItem> reader;
                    String rssList[] = feedUrl.split(",");
                    for (String rss : rssList) {
                        // Entries are trimmed, so 'a, b' yields 'a' and 'b'; empty entries, such
                        // as one after a trailing comma, are skipped.
                        rss = rss.trim();
                        if (StringManager.isEmpty(rss))
                            continue;
                        // An entry containing 'http' or a dot is read as an RSS address; any other
                        // entry is taken as a Firebase feed group name and passed to
                        // downloadFeeds.
                        if (rss.contains("http") || rss.contains(".")) {
                            try {
                                Log.v("RSS Reader", "Reading::" + rss);
                                reader = RssReader.read(new URL(rss)).getRssItems();
                                logInfo.append("-------- Reading Feed(" + feedUrl + ")-----------\n\n");
                                for (RssItem item : reader) {
                                    // Items without a title are skipped, since the title becomes
                                    // the note name.
                                    if (StringManager.isEmpty(item.getTitle()))
                                        continue;
                                    Log.v("RSS Reader1", item.getTitle());
                                    try {
                                        Note note = rssToNote(groupName, category, subCategory, item);
                                        if (note == null)
                                            continue;

                                        MethodResult methodResult = new MethodResult(false, "");
                                        try {
                                            // A database exception counts as a failed add and the
                                            // item is left out.
                                            methodResult = database.addNote(note);
                                        } catch (Exception ex) {
                                            Log.e("Reading-rss-db-err1", ex.toString());
                                        }
                                        if (methodResult.isSuccess()) {
                                            try {

                                                ListItemHolder listItemHolder = new ListItemHolder(new Path(note.getName(),
                                                                note.getGroupName(), note.getCategory())
                                                        , StringManager.getSomeString(note.getData(), 200, true)
                                                        , note.getNoteInfo().getCreatedDate(), rss);
                                                noteListPath.add(listItemHolder);
                                                // Added both to this call's list and to the shared
                                                // download list the notification reads.
                                                FeedsDownloadService.CURRENT_DOWNLOAD_LIST.add(listItemHolder);
                                            } catch (Exception ex) {
                                                Log.e("Reading-rss-err1", ex.toString());
                                            }
                                        }
                                    } catch (Exception ex) {
                                        Log.e("Reading rss err1", "Title:" + item.getTitle() + "\nData:" + item.getDescription() + "\nError:" + ex.toString());
                                    }
                                }
                                if (FeedsDownloadService.CURRENT_DOWNLOAD_LIST.size() > 0) {
                                    FeedsDownloadService.showNotificationUpdate(context, FeedsDownloadService.CURRENT_DOWNLOAD_LIST);
                                }
                                Log.v("RSS Reader", "finished reading-----------");
                            } catch (MalformedURLException ex) {
                                Log.e("Rss error MAL", ex.toString());
                            } catch (SAXException ex) {
                                Log.e("Rss error SAX", ex.toString());
                            } catch (IOException ex) {
                                Log.e("Rss error IOE", ex.toString());
                            } catch (Exception ex) {
                                Log.e("Rss error EXC", ex.toString());
                            }
                        } else {
                            Log.e("firebase feed is here", rss);
                            // downloadFeeds runs on this worker thread, which is why it posts its
                            // offline toast to the main looper.
                            new FirebaseUtil(context).downloadFeeds(rss, groupName, category);
                        }
                    }


                    Log.e("total status", "status for (" + feedUrl + ":::" + " is " + status + ") is \n\n" + logInfo);

                    // Only items added in this call go to the recent-feeds file, appended after
                    // the stored ones.
                    if (noteListPath.size() > 0) {
                        //save the downloaded entries to the recent feed list
                        final ExecutorService mThreadPool = Executors.newSingleThreadExecutor();
                        mThreadPool.execute(new Runnable() {
                            public void run() {
                                try {
                                    List<ListItemHolder> listItemHolders = new ArrayList<>();
                                    if (path.exists()) {
                                        listItemHolders = (List<ListItemHolder>) FileManager.readObjectStream(path).getData();
                                    }
                                    if (listItemHolders.size() > 1200) {
                                    }
                                    listItemHolders.addAll(noteListPath);
                                    FileManager.saveObjectStream(path, listItemHolders);
                                } catch (Exception ex) {
                                    Log.e("Saving error 2", ex.toString());
                                }

                            }
                        });
                    }
                    return null;
                }
            }
            new runAsyn().execute();
        }

        /**
         * Turns one RSS item into a note whose HTML body is a header, the description, an optional
         * content section and a link footer. The date in the header and the created date are the
         * import time, not the item's publish date. NoteInfo gets '<group>-post' as author and the
         * item link as URL. Returns null for a null item or on any error.
         */
        public Note rssToNote(String groupName, Category category, Category subCategory, RssItem rssItem) {
            if (rssItem == null)
                return null;
            // The content section is added only when the item has content; the description is
            // always included.
            String noteDataBody = rssItem.getDescription() + (rssItem.getContent() != null ? "<br><h2>Content</h2><hr>" + rssItem.getContent() : "");
            try {
                Date postDate = new Date();
                String header = "<h2>" + rssItem.getTitle() + "</h2> from " + groupName + " <font style=\"color:#0000ff;float:right\"> &nbsp;&nbsp;" + DateTimeManager.getDateOnly_asText(postDate) + "</font><hr/><br/>";
                String footer = "<br><br><hr/><br/><a href=\"" + rssItem.getLink() + "\" style=\"padding:10px;background:lightgray;display:inline-block\">Address</a>&nbsp;&nbsp;" + rssItem.getLink();
                Note note = new Note(rssItem.getTitle(), header + noteDataBody + footer, category);
                note.setSubCategory(subCategory);
                note.setGroupName(groupName);
                // The group id is looked up by group name and category, the same path the note is
                // placed in.
                note.setNoteGroupId(database.getNoteGroupId(new Path(groupName, category)));
                Note.NoteInfo noteInfo = new Note.NoteInfo(groupName + "-post", "", rssItem.getLink());
                noteInfo.setCreatedDate(postDate);
                note.setNoteInfo(noteInfo);
                return note;
            } catch (Exception ex) {
                Log.e("Reading rss err 102", ex.toString());
            }
            return null;
        }

        /**
         * AsyncTask that shows a progress dialog which cannot be cancelled, with a bold
         * 'loading...' line above the given status text, and hides it when the task finishes.
         */
        public static class BackgroundTask_long extends AsyncTask<MethodAsParameter, Boolean, Integer> {
            ProgressDialog pDialog;
            Context self;
            String status;

            public BackgroundTask_long(Context self, String loading_status) {
                this.self = self;
                this.status = loading_status;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                pDialog = new ProgressDialog(self);
                pDialog.setMessage(Html.fromHtml("<b>loading...</b><br/>" + status));
                pDialog.setIndeterminate(false);
                pDialog.setCancelable(false);
                pDialog.show();
            }

            @Override
            protected void onPostExecute(Integer status) {
                super.onPostExecute(status);
                pDialog.hide();
                super.onPostExecute(status);
            }

            @Override
            protected Integer doInBackground(MethodAsParameter... args) {
                return null;
            }
        }
    }
}
