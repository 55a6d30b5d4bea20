/*
 * Shows one note's stored properties on a detail screen and lets the user edit, move, merge,
 * share, export or delete it. onCreate reads the note's name, group name and category from the
 * launching intent and turns them into a Path. It resolves that Path through MyDatabase to an id,
 * loads the Note into the shared note field and calls setData. setData fills every label from that
 * field and wires each button. The edit handlers change the same note object, write it back with
 * updateNote and call setData again on success, so the screen follows the stored state. Save As
 * starts a directory picker whose result arrives in onActivityResult, which writes the note into
 * the chosen folder.
 */
package com.ralravik.onenote;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.swipelayout.SwipeBackLayout;
import com.example.swipelayout.app.SwipeBackActivity;
import com.ralravik.easytask.FileManager;
import com.ralravik.easytask.Manager;
import com.ralravik.easytask.Popup;
import com.ralravik.easytask.StringManager;
import com.ralravik.onenote.database.MyDatabase;
import com.ralravik.onenote.model.Note;
import com.ralravik.onenote.model.Path;

import java.io.File;
import java.util.Date;
import java.util.List;

public class NoteDetail extends SwipeBackActivity {
    /**
     * The note on screen. It is loaded in onCreate and changed in place by the edit handlers
     * before each updateNote, so setData relies on it being loaded first.
     */
    Note note;
    /**
     * Opened once in onCreate and reused by every handler except merge, which opens its own
     * MyDatabase.
     */
    MyDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_detail);
        // Edge swiping with vibration feedback is set up only when this account preference returns
        // true; otherwise the swipe-back layout keeps its defaults.
        if (new AccountPref(this).shouldSlidePageOff()) {
            SwipeBackLayout mSwipeBackLayout = getSwipeBackLayout();
            mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT | SwipeBackLayout.EDGE_BOTTOM | SwipeBackLayout.EDGE_RIGHT);
            mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
                @Override
                public void onScrollStateChange(int state, float scrollPercent) {

                }

                @Override
                public void onEdgeTouch(int edgeFlag) {
                    Popup.vibrate(NoteDetail.this, 20L);
                }

                @Override
                public void onScrollOverThreshold() {
                    Popup.vibrate(NoteDetail.this, 20L);
                }
            });
        }
        // These three extras together form the Path that identifies the note, so the caller must
        // put all three into the intent.
        String noteName = getIntent().getExtras().getString(Note.COLUMN_NAME);
        String groupName = getIntent().getExtras().getString(Note.COLUMN_GROUP_NAME);
        Note.Category categoryType = Note.Category.tryValueOf(getIntent().getExtras().getString(Note.COLUMN_CATEGORY));
        // Any failure while opening the database, looking up the note or binding views is only
        // logged, leaving the screen with whatever views were filled before the exception.
        try {
            database = new MyDatabase(this);
            // The lookup takes two steps: Path to id with getNoteId, then id to Note with getNote.
            note = database.getNote(database.getNoteId(new Path(noteName, groupName, categoryType)));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setData();
        } catch (Exception ex) {
            Log.e("Detail info", ex.toString());
        }

    }

    /**
     * Binds every view from note and attaches all click listeners. It is called again after each
     * successful edit; setOnClickListener replaces the earlier listener, so handlers do not pile
     * up. Each text value is passed to StringManager.ifEmpty together with "Not Available".
     */
    public void setData() {
        ((Button) findViewById(R.id.btn_openAs)).setText("Open As (" + note.getSubCategory().name() + ")");
        ((TextView) findViewById(R.id.lbl_title)).setText(StringManager.ifEmpty(note.getName(), "Not Available"));
        ((TextView) findViewById(R.id.lbl_author)).setText(StringManager.ifEmpty(note.getNoteInfo().getAuthor(), "Not Available"));
        ((TextView) findViewById(R.id.lbl_url)).setText(StringManager.ifEmpty(note.getNoteInfo().getUrl(), "Not Available"));
        ((TextView) findViewById(R.id.lbl_path)).setText(StringManager.ifEmpty(note.toPath(), "Not Available"));
        // Size is the byte length of the note data in the platform default charset. Below 1024
        // bytes it is shown in bytes, otherwise in whole kilobytes by integer division: 500 bytes
        // gives "500 Byte", 3000 bytes gives 3000/1024 = 2, "2 KiloByte". A failure here, such as
        // null data, is logged and the label is left unchanged.
        try {
            ((TextView) findViewById(R.id.lbl_size)).setText(StringManager.ifEmpty(
                    note.getData().getBytes().length / 1024 == 0
                            ? note.getData().getBytes().length + " Byte"
                            : note.getData().getBytes().length / 1024 + " KiloByte", "Not Available"));
        } catch (Exception ex) {
            Log.e("size error", ex.toString());
        }
        ((TextView) findViewById(R.id.lbl_summary)).setText(StringManager.ifEmpty(note.getSummary(this), "Not Available"));
        ((TextView) findViewById(R.id.lbl_createdDate)).setText(StringManager.ifEmpty(note.getNoteInfo().getCreatedDate().toLocaleString(), "Not Available"));
        ((TextView) findViewById(R.id.lbl_modifieldDate)).setText(StringManager.ifEmpty(note.getNoteInfo().getModifiedDate().toLocaleString(), "Not Available"));
        // The reminder rows become visible only when the remind date is later than now. Nothing
        // here hides them again, so rows shown once stay shown after later calls.
        if (note.getNoteInfo().getRemindDate().getTime() > new Date().getTime()) {
            findViewById(R.id.lbl_remindDate).setVisibility(View.VISIBLE);
            findViewById(R.id.txt_remindDate).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.lbl_remindDate)).setText(StringManager.ifEmpty(note.getNoteInfo().getRemindDate().toLocaleString(), "Not Available"));
        }
        ((CheckBox) findViewById(R.id.btn_favourite)).setChecked(note.getNoteInfo().getBookmark());

        findViewById(R.id.btn_rename).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rename takes the new name from an input popup; empty input changes nothing. The
                // toast shows the data carried by the update result.
                String data = Popup.input(NoteDetail.this, "Input note name");
                if (!StringManager.isEmpty(data)) {
                    note.setName(data);
                    Manager.MethodResult result = database.updateNote(note);
                    Popup.toast(NoteDetail.this, result.getData().toString());
                    if (result.isSuccess()) {
                        setData();
                    }
                }
            }
        });
        findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the screen only when deleteNote reports true, since there is then no note
                // left to show.
                if (GeneralHandler.deleteNote(NoteDetail.this, note.getId()))
                    finish();
            }
        });
        findViewById(R.id.btn_merge).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Merge asks for a target note and appends this note's data to it. This note
                // itself is not changed, so there is no setData.
                Path path = GeneralHandler.popupSelectNote(NoteDetail.this, null);
                if (path != null) {
                    Popup.toast(NoteDetail.this, "" + new MyDatabase(NoteDetail.this).appendNote(path, note.getData()).getStatusMessage());
                }
            }
        });
        findViewById(R.id.btn_author).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String data = Popup.input(NoteDetail.this, "Input Author name");
                if (!StringManager.isEmpty(data)) {
                    note.getNoteInfo().setAuthor(data);
                    Manager.MethodResult result = database.updateNote(note);
                    Popup.toast(NoteDetail.this, result.getData().toString());
                    if (result.isSuccess()) {
                        setData();
                    }
                }
            }
        });
        findViewById(R.id.btn_openAs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An index of -1 from popupList means nothing was chosen. The chosen label is
                // turned back into a Category by tryValueOf and stored as the sub-category. The
                // refresh then relabels the Open As button.
                List<String> categoryData = Note.Category.getTypeCategory();
                int i = Popup.popupList(NoteDetail.this, "Select Type", categoryData);
                if (i != -1) {
                    note.setSubCategory(Note.Category.tryValueOf(categoryData.get(i)));
                    Manager.MethodResult result = database.updateNote(note);
                    Popup.toast(NoteDetail.this, result.getData().toString());
                    if (result.isSuccess()) {
                        setData();
                    }
                }
            }
        });
        findViewById(R.id.btn_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GeneralHandler.shareNote(NoteDetail.this, note.getId(), null);
            }
        });
        findViewById(R.id.btn_saveAs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pickDirectory returns false when no app can handle the request. Otherwise the
                // chosen folder comes back to onActivityResult with RESULT_CODE_PICK_DIR.
                if (FileManager.pickDirectory(NoteDetail.this, null, GeneralHandler.NoteUtil.RESULT_CODE_PICK_DIR)) {
                    Popup.toast(NoteDetail.this, "Select Folder");
                } else {
                    Popup.toast(NoteDetail.this, "No Explorer Found (Install ES explorer)");
                }
            }
        });
        findViewById(R.id.btn_move).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The note is reloaded by id after the move so the labels show what is now stored,
                // whatever the move did. The refresh runs whether or not the move took place.
                GeneralHandler.moveNote(NoteDetail.this, note.getId());
                note = database.getNote(note.getId());
                setData();
            }
        });
        findViewById(R.id.btn_favourite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox's new state goes straight into the note and is saved. No setData is
                // needed because the checkbox already shows that state.
                note.getNoteInfo().setBookmark(((CheckBox) v).isChecked());
                Popup.toast(NoteDetail.this, database.updateNote(note).getData().toString());
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bRet = false;
        int id = item.getItemId();
        switch (id) {
            // The action bar's up arrow acts like Back.
            case android.R.id.home:
                onBackPressed();
                bRet = true;
                break;
            default:
                bRet = super.onOptionsItemSelected(item);
        }
        return bRet;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == GeneralHandler.NoteUtil.RESULT_CODE_PICK_DIR) {
                // A cancelled picker can deliver null data. Dereferencing it throws, and the catch
                // below logs that exception.
                File file_note = new File(data.getData().getPath());
                if (new GeneralHandler.NoteUtil(this).saveNote(file_note, this.note.getId())) {
                    Popup.toast(this, "Note Saved");
                } else {
                    Popup.toast(this, "Saving failed...");
                }
            }
        } catch (Exception ex) {
            Log.e("StartActivity Result", getPackageName() + "--" + ex.toString());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
