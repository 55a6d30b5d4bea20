package com.ralravik.onenote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.ralravik.easytask.FileManager;
import com.ralravik.easytask.IntentHelper;
import com.ralravik.easytask.Manager;
import com.ralravik.easytask.Popup;
import com.ralravik.easytask.StringManager;
import com.ralravik.onenote.database.MyDatabase;
import com.ralravik.onenote.model.Note;
import com.ralravik.onenote.model.Path;

import java.io.File;
import java.io.IOException;

/**
 * Quick note pad: a title and a text, saved as a new note in a group the user picks. It starts
 * with the text of the file given as the intent's data, or with EXTRA_TITLE and EXTRA_TEXT. With
 * Inbox.REPLY_TO the written note can be sent back.
 */
public class OneNotePad extends AppCompatActivity {
    private EditText txt_title;
    private EditText txt_text;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_one_note_pad);
        txt_title = (EditText) findViewById(R.id.pad_title);
        txt_text = (EditText) findViewById(R.id.pad_text);

        Intent intent = getIntent();
        if (intent.getData() != null) {
            File file = new File(intent.getData().getPath());
            try {
                file = FileManager.getPickedFile(this, intent.getData());
            } catch (IOException e) {
                Log.e("pad file err", e.toString());
            }
            Manager.MethodResult result = FileManager.readFileStream(file);
            txt_title.setText(file.getName());
            if (result.isSuccess()) {
                txt_text.setText(result.getData().toString());
            } else {
                Popup.toast(this, result.getStatusMessage());
            }
        } else {
            txt_title.setText(IntentHelper.getStringExtra(intent, Intent.EXTRA_TITLE));
            txt_text.setText(IntentHelper.getStringExtra(intent, Intent.EXTRA_TEXT));
        }

        String replyTo = IntentHelper.getStringExtra(intent, Inbox.REPLY_TO);
        if (!StringManager.isEmpty(replyTo)) {
            Button btn_send = (Button) findViewById(R.id.pad_send);
            btn_send.setText(getString(R.string.screen_pad_reply, replyTo));
            btn_send.setVisibility(View.VISIBLE);
        }
    }

    public void padClick(View view) {
        String title = txt_title.getText().toString().trim();
        if (StringManager.isEmpty(title)) {
            Popup.toast(this, "Title required!");
            return;
        }
        // Notes hold HTML, so the typed line breaks are kept as <br>.
        String data = StringManager.convertLineTo_html(txt_text.getText().toString());
        switch (view.getId()) {
            case R.id.pad_save:
                Path path = GeneralHandler.popupSelectGroup(this);
                // A null path means the group picker was cancelled.
                if (path != null) {
                    Note note = new Note(title, data, path.category);
                    note.setGroupName(path.groupName);
                    Manager.MethodResult result = new MyDatabase(this).addNote(note);
                    Popup.toast(this, result.getStatusMessage());
                    if (result.isSuccess()) {
                        finish();
                    }
                }
                break;
            case R.id.pad_send:
                GeneralHandler.shareNote(this, -1, new Note(title, data, Note.Category.NOTE));
                break;
        }
    }
}
