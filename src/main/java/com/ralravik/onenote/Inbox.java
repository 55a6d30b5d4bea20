/*
 * Shows the signed-in user's shared-note inbox as a list that merges entries from a Firebase node
 * with entries read from a local file and a built-in greeting. onCreate builds the views and the
 * Firebase reference and shows the local entries at once. refreshAndLoadData then attaches a value
 * listener, and every delivery rebuilds the list through setSimpleAdapter. allInBoxData holds only
 * the Firebase entries of the latest delivery; the menu search filters it, and isSearchMode lets
 * Back restore it. Each row can be opened in OneNotePad, saved as a new note or appended to an
 * existing one through MyDatabase, or removed from Firebase.
 */
package com.ralravik.onenote;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.swipelayout.app.SwipeBackActivity;
import com.firebase.client.DataSnapshot;
import com.firebase.client.Firebase;
import com.firebase.client.FirebaseError;
import com.firebase.client.ValueEventListener;
import com.ralravik.easytask.ColorManager;
import com.ralravik.easytask.FileManager;
import com.ralravik.easytask.ImageManager;
import com.ralravik.easytask.Manager;
import com.ralravik.easytask.NetworkManager;
import com.ralravik.easytask.Popup;
import com.ralravik.easytask.StringManager;
import com.ralravik.easytask.jazzylistview.JazzyListView;
import com.ralravik.onenote.database.MyDatabase;
import com.ralravik.onenote.model.Note;
import com.ralravik.onenote.model.Path;
import com.ralravik.onenote.model.ShareNote;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class Inbox extends SwipeBackActivity {

    /**
     * Set to this activity in onCreate; the row and delete handlers use it for toasts, dialogs and
     * database access.
     */
    Context context;
    /**
     * Reference to this user's inbox node; the listener is attached to it, and row deletes remove
     * its children.
     */
    private Firebase firebaseUserInbox;
    /**
     * The listener currently attached to firebaseUserInbox, kept so a refresh or onDestroy can
     * detach it; null until the first refreshAndLoadData.
     */
    private ValueEventListener inboxListener;
    public JazzyListView mList = null;
    /**
     * True while the list shows search results; onBackPressed uses it to restore the full list
     * instead of leaving the screen.
     */
    private boolean isSearchMode;
    private SimpleAdapter simpleAdapter;
    /**
     * Firebase entries from the latest delivery, in snapshot order; local and greeting entries are
     * not in it, so search and the restore on Back cover only online entries.
     */
    private List<HashMap<String, String>> allInBoxData;
    private ProgressBar progress;
    private MyDatabase database;
    /**
     * Intent extra key under which a tapped row's sender text is passed to OneNotePad.
     */
    public static String REPLY_TO = "reply_to";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // An empty first stored email is treated as not signed in; the user is offered the sign-in
        // screen and this activity is asked to finish.
        if (StringManager.isEmpty(new AccountPref(this).getUserAccountInfo().emailList.get(0))) {
            if (Popup.confirm(this, "Please sign in first\nWill you like to sign in now?")) {
                startActivity(new Intent(this, SigninIntro.class));
            }
            finish();
        }
        setContentView(R.layout.activity_info_box);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // The title is the share-note string combined with an inbox icon by ImageManager.
                setTitle(ImageManager.setImageToText(this, getString(R.string.title_share_note), R.drawable.inbox2_white_24));
        progress = (ProgressBar) findViewById(R.id.progress);

        // The toast only informs the user; the Firebase listener is attached below whether or not
        // the device is online.
        if (NetworkManager.isOnline(this)) {
            Popup.toast(this, "Loading Channel");
        } else {
            Popup.toast(this, "Network Required\nEnable network and Refresh");
        }

        // The spinner stays visible until a Firebase delivery hides it in onDataChange.
        progress.setVisibility(View.VISIBLE);
        this.context = this;
        database = new MyDatabase(this);
        allInBoxData = new ArrayList<HashMap<String, String>>();
        // The user's inbox path is resolved under the app's Firebase root by
        // GeneralHandler.FirebaseUtil.
        firebaseUserInbox = new GeneralHandler.FirebaseUtil(this).getFirebase().child(new GeneralHandler.FirebaseUtil(this).getMyInboxPath());

        mList = (JazzyListView) findViewById(android.R.id.list);

        mList.setTransitionEffect(new AccountPref(this).getListEffect(true));
        mList.setTextFilterEnabled(true);
        mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {

                // Values are read from the row's displayed TextViews, so the title already carries
                // the appended 'from sender' suffix and the summary is HTML-rendered text rather
                // than the stored markup.
                String id_value = ((TextView) view.findViewById(R.id.lbl_id)).getText().toString();
                String text1_value = ((TextView) view.findViewById(R.id.text1)).getText().toString();
                String summary_value = ((TextView) view.findViewById(R.id.summary)).getText().toString();
                String sender = ((TextView) view.findViewById(R.id.author)).getText().toString();


                // The entry opens in OneNotePad with the body as EXTRA_TEXT, the title as
                // EXTRA_TITLE and the sender under REPLY_TO.
                startActivity(new Intent(Inbox.this, OneNotePad.class)
                        .putExtra(Intent.EXTRA_TEXT, summary_value)
                        .putExtra(Intent.EXTRA_TITLE, text1_value)
                        .putExtra(REPLY_TO, sender)
                );

            }
        });

        // This second call, with false, replaces the transition effect set above with true.
        mList.setTransitionEffect(new AccountPref(this).getListEffect(false));



        // Shows the local and greeting entries immediately; a second initData list is handed to
        // the listener, which appends it after the online entries on every delivery.
        setSimpleAdapter(initData());
        refreshAndLoadData(initData());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.infobox, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
              onBackPressed();
                return true;
            case R.id.menu_new_category:
                break;
            case R.id.menu_search_note_category:

                // Search is refused while loading, because allInBoxData stays empty until a
                // delivery fills it.
                if (progress.getVisibility() == View.VISIBLE) {
                    Popup.toast(this, "Please wait...\n Channel is loading");
                    return super.onOptionsItemSelected(item);
                }

                // An empty keyword falls through to the superclass and leaves the list unchanged.
                String keyword = Popup.input(this, "Input Channel name, author or keyword");

                if (!StringManager.isEmpty(keyword)) {

                    try {
                        progress.setVisibility(View.VISIBLE);
                        List<HashMap<String, String>> searchResult = new ArrayList<HashMap<String, String>>();
                        // Matching is a case-sensitive substring test over sender, title and data;
                        // e.g. keyword 'Meet' matches title 'Meeting notes' but not 'meeting'. A
                        // missing field throws, which ends the search in the catch below.
                        for (HashMap<String, String> mapData : allInBoxData) {

                            String sender = mapData.get("sender");
                            String title = mapData.get("title");
                            String data = mapData.get("data");
                            if (sender.contains(keyword) || title.contains(keyword) || data.contains(keyword)) {
                                searchResult.add(mapData);
                            }
                        }
                        // With no match the current list stays and search mode is not entered.
                        if (searchResult.size() == 0) {
                            Popup.toast(this, "Data not found!");
                            return super.onOptionsItemSelected(item);
                        } else {
                            Popup.toast(this, "Search Completed");
                        }
                        isSearchMode = true;

                        setSimpleAdapter(searchResult);
                    } catch (Exception ex) {
                        Popup.toast(this, "Error Occured");
                        Log.e("Search err13", "" + ex.toString());
                    } finally {

                        // Runs on every path out of the try, including the early return for no
                        // match, so the spinner is always hidden.
                        progress.setVisibility(View.GONE);
                    }
                    break;
                }
                return super.onOptionsItemSelected(item);
            case R.id.menu_refresh_category:
                // Replaces the listener on the inbox node with a fresh one.
                setSimpleAdapter(initData());
                refreshAndLoadData(initData());
                break;

            case R.id.menu_common_group:
                // Opens the common-group note list through GeneralHandler.
                GeneralHandler.noteListSimpleActivity(this, "", Note.Category.COMMON, NoteListSimpleActivity.ACTION_PERFORM_LIST_COMMONGROUP);
                break;

            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        // The first Back after a search restores the online list, and the next Back leaves the
        // screen; the Up button routes here too.
        if (isSearchMode) {
            setSimpleAdapter(allInBoxData);
            isSearchMode = false;
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Replaces the list's adapter with one bound to inboxEntries. Null is treated as empty, and an
     * empty list leaves the current adapter in place and only shows a toast.
     */
    public void setSimpleAdapter(List<HashMap<String, String>> inboxEntries) {
        if (inboxEntries == null) {
            inboxEntries = new ArrayList<HashMap<String, String>>();
        }
        try {
            // Keys and view ids pair up by position: 'id' binds to lbl_id, 'title' to text1, and
            // so on through 'to' on link.
            String[] names = new String[]{"id", "title", "data", "tag", "sender", "to"};
            int[] namesView = new int[]{
                    R.id.lbl_id,
                    R.id.text1,
                    R.id.summary,
                    R.id.subCategory,
                    R.id.author,
                    R.id.link
            };
            if (inboxEntries.size() != 0) {
                simpleAdapter = new SimpleAdapter(this, inboxEntries, R.layout.channel_list, names, namesView) {

                    @Override
                    public View getView(int position, View convertView, ViewGroup parent) {
                        // super.getView rebinds every mapped TextView from the entry, so the edits
                        // below start from the stored values each time, even when a row view is
                        // reused.
                        View view = super.getView(position, convertView, parent);

                        final TextView id = (TextView) view.findViewById(R.id.lbl_id);
                        final TextView text1 = (TextView) view.findViewById(R.id.text1);
                        final TextView summary = (TextView) view.findViewById(R.id.summary);
                        // Stored data may hold HTML, so it is rendered for display.
                        summary.setText(Html.fromHtml(summary.getText().toString()));
                        final TextView subCategory = (TextView) view.findViewById(R.id.subCategory);
                        final TextView author = (TextView) view.findViewById(R.id.author);
                        final TextView link = (TextView) view.findViewById(R.id.link);
                        final TextView createdDate = (TextView) view.findViewById(R.id.lbl_createdDate);




                        // Appends a small gray 'from <sender>' suffix; e.g. title 'Hi' and sender
                        // 'bob' display as 'Hi from bob'.
                        text1.setText(Html.fromHtml(text1.getText() + "<small><small> <font color='gray'>from " + author.getText().toString() + "</font></small></small>"));
                        TextView start_lbl = (TextView) view.findViewById(R.id.lbl_name_start);

                        // The first character of the displayed title, upper-cased, fills the round
                        // badge.
                        start_lbl.setText(text1.getText().subSequence(0, 1).toString().toUpperCase());

                        GradientDrawable drawable = (GradientDrawable) start_lbl.getBackground();
                        // The badge colour is computed by ColorManager from the full displayed
                        // title text, with Color.WHITE as the second argument.
                        drawable.setColor(ColorManager.convertStringToColor(text1.getText().toString(), Color.WHITE));


                        view.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            // The dialog's positive button is 'New' and its neutral one is
                            // 'Merge'; any other result does nothing.
                            Popup.DialogResult result=    Popup.confirm(Inbox.this, "Add Note", "Press 'NEW' to add as new or 'MERGE' to add with existing Note\n"+"("+text1.getText().toString()+")", "New", "Merge");

                            if(result== Popup.DialogResult.POSITIVE_BUTTON) {
                                  // New: the user picks a category and group, then a note is built
                                  // from the displayed title and rendered summary, with the sender
                                  // stored in its NoteInfo; a null pick aborts.
                                  Path path=   GeneralHandler.popupSelectGroup(Inbox.this);
                                  if(path != null) {
                                      Note note = new Note(text1.getText().toString(), summary.getText().toString(), path.category);
                                      note.setGroupName(path.groupName);
                                      Note.NoteInfo noteInfo = new Note.NoteInfo(author.getText().toString(), "", "");
                                      note.setNoteInfo(noteInfo);

                                      Manager.MethodResult addResult = new MyDatabase(Inbox.this).addNote(note);
                                      Popup.toast(Inbox.this, addResult.getStatusMessage());
                                  }
                            }else if(result== Popup.DialogResult.NEUTRA_BUTTON) {
                                  // Merge: the user picks an existing note, and only the rendered
                                  // summary is appended to it; a null pick aborts.
                                  Path path = GeneralHandler.popupSelectNote(Inbox.this, null);
                                  if (path != null) {
                                      Popup.toast(context, "" + (new MyDatabase(context)).appendNote(path, summary.getText().toString()).getStatusMessage());
                                  }
                              }

                            }
                        });


                        view.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // an empty id would point at the whole inbox
                                if (id.getText().toString().isEmpty()) {
                                    Popup.toast(context, "Path not valid");
                                    return;
                                } else {
                                    if (Popup.confirm(context, "Will you like to delete (" + text1.getText().toString() + ")")) {

                                        // Removes the entry's child from Firebase; the value
                                        // listener then delivers the changed inbox and the list is
                                        // rebuilt without it.
                                        firebaseUserInbox.child(id.getText().toString()).removeValue();
                                        Popup.toast(context, "Note will be deleted soon, on self refreshed");
                                    }
                                }

                            }
                        });


                        return view;
                    }
                };

                mList.setAdapter(simpleAdapter);
            } else {
                Popup.toast(context, "No Data Found");
            }
        } catch (Exception e) {
            Log.e("Inbox Adapter err", e.toString());
        }
    }

    /**
     * Builds the local part of the list: entries saved in the inbox file under the app's custom
     * directory, if the file exists and its stored data is non-null, followed by a greeting. The
     * result is never empty, because the greeting is always appended.
     */
    public List<HashMap<String, String>> initData() {
        List<HashMap<String, String>> inboxEntries = new ArrayList<HashMap<String, String>>();


        File path = new File(FileManager.getRalravikAppCustomDirectory(context, GeneralHandler.NoteUtil.COLUMN_APP_DATA) + File.separator + GeneralHandler.NoteUtil.FILENAME_inbox);
        List<HashMap<String, String>> oldData = new ArrayList<HashMap<String, String>>();
        if (path.exists()) {
            // The stored object is cast unchecked to a list of string maps.
            oldData = (List<HashMap<String, String>>) FileManager.readObjectStream(path).getData();
            if (oldData != null) {
                inboxEntries.addAll(oldData);
            }
        }

        // The greeting is built as a ShareNote and converted to the same map form as the other
        // entries; its HTML body is rendered by the adapter's Html.fromHtml.
        inboxEntries.add(new ShareNote("devteam", "onenote_user", "Hello " + new AccountPref(context).getUserAccountInfo().userName + ",", "I am Alex Morgan (One Note Creator), thank you for signin. Here is your Account information.<br/>" +
                "Your username is <h2><font color='brown'>[ " + new AccountPref(this).getUserAccountInfo().userName + " ] </font></h2>" +
                "This name will be useful when someone needs to share note with you, also, you too needs to know there username if you want to share note with them<br/>" +
                "<br/>I am using this opportunity to welcome you to OneNote  where you make and get different kind of note.<br>" +
                "Feel free to ask me any question via feedback.<br>" +
                "We hope you enjoy it").toHashMap());


        return inboxEntries;
    }

    /**
     * The listener fires once with the current inbox and again on every later change. Each
     * delivery rebuilds the list from the full snapshot. It replaces the listener of an earlier
     * call and is removed when the screen is destroyed.
     */
    public void refreshAndLoadData(final List<HashMap<String, String>> initialList) {
        try {
            progress.setVisibility(View.VISIBLE);

            if (inboxListener != null)
                firebaseUserInbox.removeEventListener(inboxListener);
            inboxListener = firebaseUserInbox.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {

                    try {
                        List<HashMap<String, String>> onlineData = new ArrayList<HashMap<String, String>>();
                        allInBoxData.clear();

                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {
                            Log.e("Share List:::", "" + postSnapshot.getValue().toString());

                            // Each child's value is cast unchecked to a string map, the same form
                            // the adapter binds.
                            HashMap<String, String> entry = (HashMap<String, String>) postSnapshot.getValue();

                            onlineData.add(entry);

                            // This is the only place the search list is filled, afresh on each delivery.
                            allInBoxData.add(entry);//kept for search

                        }
                        // Online entries are reversed, then followed by the local list; e.g.
                        // children A, B, C with local entry L and greeting G show as C, B, A, L,
                        // G.
                        Collections.reverse(onlineData);
                        onlineData.addAll(initialList);
                        setSimpleAdapter(onlineData);

                    } catch (Exception e) {
                    }
                    // Hidden after each delivery, the first one included.
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onCancelled(FirebaseError firebaseError) {
                }
            });


        } catch (Exception e) {
            // Hides the spinner if attaching the listener throws, since no delivery will hide it.
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Detaching the listener stops deliveries from rebuilding the list of a destroyed screen.
        if (inboxListener != null)
            firebaseUserInbox.removeEventListener(inboxListener);
        super.onDestroy();
    }
}
