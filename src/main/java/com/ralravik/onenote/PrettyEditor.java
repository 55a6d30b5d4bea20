/*
 * Hosts a rich-text editor for one stored note, loading its HTML from MyDatabase by the id in the
 * launching intent and writing it back on save. onCreate builds the editor and toolbars through
 * initRichTextProperty, and onResume then reloads the note each time the screen returns. A
 * TextWatcher sets isTextChange, so onPause saves silently and onBackPressed asks before saving. A
 * download button fetches the page at the note's URL field on a worker thread and replaces or
 * appends to the editor content on the UI thread. Menu items insert HTML snippets at the cursor,
 * edit the raw source, or pass sharing, deleting, exporting and navigation to GeneralHandler.
 */
package com.ralravik.onenote;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralravik.easytask.ColorManager;
import com.ralravik.easytask.DateTimeManager;
import com.ralravik.easytask.FileManager;
import com.ralravik.easytask.HttpManager;
import com.ralravik.easytask.Manager;
import com.ralravik.easytask.Operation;
import com.ralravik.easytask.Popup;
import com.ralravik.easytask.StringManager;
import com.ralravik.onenote.database.MyDatabase;
import com.ralravik.onenote.model.Note;
import com.ralravik.richtext.RTEditText;
import com.ralravik.richtext.RTManager;
import com.ralravik.richtext.RTToolbar;
import com.ralravik.richtext.api.RTApi;
import com.ralravik.richtext.api.RTMediaFactoryImpl;
import com.ralravik.richtext.api.RTProxyImpl;
import com.ralravik.richtext.api.format.RTFormat;

import java.io.File;
import java.net.URL;
import java.util.Date;

public class PrettyEditor extends RTEditorBaseActivity {

    /**
     * Created anew in each initNoteDatabase call; saveNote writes through it.
     */
    MyDatabase database;
    private RTManager mRTManager;
    private RTEditText richEditor;
    /**
     * Stays null until onResume loads an id other than -1; menu actions that read its id, group or
     * category assume it is set.
     */
    Note note;
    /**
     * Set by the editor's TextWatcher on any change and cleared after a load or save; onPause and
     * onBackPressed read it to decide whether to save.
     */
    boolean isTextChange = false;
    /**
     * Holds the last search word, so the next search prompt opens with it filled in.
     */
    private String lastSearchData = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate and before the layout is inflated, so the views
        // are built with it.
        setTheme(R.style.ThemeLight);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pretty_editor);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Must run before the styling below, because it assigns richEditor, which those lines use.
        initRichTextProperty(savedInstanceState);
        // The extra holds the name of an Operation.Mode constant; valueOf throws
        // IllegalArgumentException for any other non-null string.
        String operation =getIntent().getStringExtra("operationName");

        if(operation!=null){
        Operation.Mode action=Operation.Mode.valueOf(operation);

            if(action==Operation.Mode.READ) {
            }
        }

        // Three-way dialog: New replaces the editor content with the fetched page, Append adds the
        // page after the current HTML, and Cancel only closes.
        findViewById(R.id.btn_downloadPage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder=new AlertDialog.Builder(PrettyEditor.this);
                builder.setTitle("Download");
                builder.setMessage(getString(R.string.howToDownloadPage));
                builder.setPositiveButton("New", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadPage(Operation.Mode.NEW);
                    }
                });

                builder.setNeutralButton("Append", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        downloadPage(Operation.Mode.APPEND);
                    }
                });
                builder.setNegativeButton("Cancel",null);
                builder.create().show();
            }
        });


        // The stored back colour is a string that Color.parseColor reads, such as "#RRGGBB"; a
        // value it cannot parse throws and stops onCreate.
        richEditor.setBackgroundColor(Color.parseColor(new AccountPref(this).getEditorBackColor()));
        // The stored font size is added to itself, so a stored 14 gives a text size of 28.
        richEditor.setTextSize(new AccountPref(this).getEditorFontSize() + ((new AccountPref(this).getEditorFontSize())));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // -1 is the fallback when the intent has no id. Reloading on every resume replaces the
        // editor contents with the stored copy; onPause has already saved any pending edit.
        initNoteDatabase(getIntent().getIntExtra(Note.COLUMN_ID,-1));
    }

    /**
     * mode picks whether the page replaces or follows the existing text; any other mode leaves the
     * editor unchanged after a successful fetch.
     */
    private void downloadPage(final Operation.Mode mode){
        Popup.toast(PrettyEditor.this,getString(R.string.alertDownloadStarted));
        // The URL is read on the UI thread before the worker starts, because views are only
        // touched from the UI thread.
        final String link = ((TextView) findViewById(R.id.txt_note_url)).getText().toString();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Manager.MethodResult result;
                // A malformed URL and a network failure both become a failed MethodResult carrying
                // the exception text, so the UI step handles them the same way.
                try {
                    result = HttpManager.sendGET(new URL(link));
                } catch (Exception ex) {
                    result = new Manager.MethodResult(false, ex.toString());
                }
                final Manager.MethodResult page = result;
                // Editor changes are posted back to the UI thread; on failure only the status
                // message is shown and the editor is left as it was.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!page.isSuccess()) {
                            Popup.toast(PrettyEditor.this, page.getStatusMessage());
                            return;
                        }
                        switch (mode){
                            case NEW:
                                richEditor.setRichTextEditing(true, page.getData().toString());
                                break;
                            case APPEND:
                                // Append joins the current HTML with the raw page data and loads
                                // the combined text back into the editor.
                                richEditor.setRichTextEditing(true, richEditor.getText(RTFormat.HTML) + page.getData());
                                break;

                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Id -1 means the intent carried no note id: only a toast is shown and note stays null. For
     * any other id, the note's HTML, path, title and URL are copied into the views.
     */
    private void initNoteDatabase(int noteID) {
        database=new MyDatabase(this);
            if (noteID == -1) {
                Popup.toast(PrettyEditor.this, "Please save file first");
            }
            else {
                note = database.getNote(noteID);
                richEditor.setRichTextEditing(true,note.getData());
                ((TextView) findViewById(R.id.note_info)).setText(note.toPath());
                setTitle(note.getName().trim());

                // Setting the text above fires the TextWatcher; clearing the flag afterwards keeps
                // a fresh load from counting as an unsaved edit.
                isTextChange=false;
                ((TextView)findViewById(R.id.txt_note_url)).setText(note.getNoteInfo().getUrl());
            }

    }

/**
 * Copies the editor's HTML and the URL field into note, writes it through database, shows the
 * result's data as a toast and returns whether the update succeeded; the flag is cleared either
 * way.
 */
public boolean saveNote(){
    // Opened with no id, the editor has no note to write to.
    if (note == null) return false;
    note.setData(richEditor.getText(RTFormat.HTML));
    note.getNoteInfo().setUrl(((TextView) findViewById(R.id.txt_note_url)).getText().toString());
        Manager.MethodResult result = database.updateNote(note);
        isTextChange=false;
        Popup.toast(this, result.getData().toString());
        return result.isSuccess();
}

    @Override
    protected void onPause() {
        super.onPause();
        // Saves only when something changed since the last load or save, so leaving without edits
        // does no database write.
        if(isTextChange)
        saveNote();
    }

    @Override
    public void onBackPressed() {
        if (isTextChange){
            // The flag is cleared even when the user declines, so onPause, which runs as the
            // activity finishes, does not save the edits anyway.
            if(Popup.confirm(this,getString(R.string.canSaveText)))
                saveNote();
        }
        isTextChange=false;
        super.onBackPressed();
    }


    /**
     * Wires the editor into an RTManager and registers each toolbar found in the layout;
     * savedInstanceState is passed on to RTManager.
     */
    private void initRichTextProperty(Bundle savedInstanceState) {
        richEditor = (RTEditText) findViewById(R.id.editor);
        richEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any change marks the note as changed, including text set from code, such as a
                // load or a download.
                isTextChange = true;
            }
        });
        RTApi rtApi = new RTApi(this, new RTProxyImpl(this), new RTMediaFactoryImpl(this, true));
        mRTManager = new RTManager(rtApi, savedInstanceState);

        // Looks up the same view that richEditor already holds before it is registered with the
        // manager.
        richEditor = (RTEditText) findViewById(R.id.editor);
        mRTManager.registerEditor(richEditor, true);
        richEditor.requestFocus();

        ViewGroup toolbarContainer = (ViewGroup) findViewById(R.id.rte_toolbar_container);
        RTToolbar rtToolbar = (RTToolbar) findViewById(R.id.rte_toolbar);
        // Each toolbar is optional in the layout; only those found are registered, all into the
        // same container.
        if (rtToolbar != null) {
            mRTManager.registerToolbar(toolbarContainer, rtToolbar);
        }
        RTToolbar rtCharacterToolbar = (RTToolbar) findViewById(R.id.rte_toolbar_character);
        if (rtCharacterToolbar != null) {
            mRTManager.registerToolbar(toolbarContainer, rtCharacterToolbar);
        }
        RTToolbar rtParagraphToolbar = (RTToolbar) findViewById(R.id.rte_toolbar_paragraph);
        if (rtParagraphToolbar != null) {
            mRTManager.registerToolbar(toolbarContainer, rtParagraphToolbar);
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.editor, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

       // Any exception here, such as a null note, is logged and the menu is still prepared.
       try{
           MenuItem item=menu.findItem(R.id.action_more);

                GeneralHandler.popupOptionNote(this,(View)item,note.getId());
        }
        catch (Exception ex){
            Log.e("errorr in flatin popup",ex.toString());
        }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Result of the directory picker started by the saveAs item; the picked path becomes
            // the export location for the note.
            if (requestCode == GeneralHandler.NoteUtil.RESULT_CODE_PICK_DIR) {
                // Any failure, such as a cancelled pick that returns null data, is caught and only
                // logged.
                File file_note = new File(data.getData().getPath());
                if (new GeneralHandler.NoteUtil(this).saveNote(file_note,note.getId()))
                    Popup.toast(this, "Note Saved");
                else
                    Popup.toast(this, "Saving failed...");

            }
        } catch (Exception ex) {
            Log.e("StartActivity Result", getPackageName() + "--" + ex.toString());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home item returns early; every other case falls through to the superclass
        // result.
        boolean returnBool = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up behaves like Back, including the save prompt.
                onBackPressed();
                return returnBool;
            case R.id.insert_break:
                // Inserts a line break and then a horizontal rule at the cursor.
                insertIntoEditor("<br><hr>");
                break;
            case R.id.action_save:
                saveNote();
                break;
          case R.id.action_new:
              // Starts a new note in the same group and category; -1 is passed as the id because
              // no note exists yet.
              GeneralHandler.createAndManageNote(this, Operation.Mode.NEW,-1, note.getGroupName(),note.getCategory());
              break;
            case R.id.action_saveAs:
                // pickDirectory reports whether an app could take the request; the chosen folder
                // arrives later in onActivityResult.
                if(FileManager.pickDirectory(this,null, GeneralHandler.NoteUtil.RESULT_CODE_PICK_DIR))
                    Popup.toast(this,"Select Folder");
                else Popup.toast(this,"No Explorer Found (Install ES explorer)");

                break;
            case R.id.insert_clipHistory:

                // The clip chosen from the history popup is inserted at the cursor as HTML.
                insertIntoEditor(GeneralHandler.popupClipHistory(this));

                break;
            case R.id.insert_date:
                // Date text, a space, then the time with ':' as separator, framed by line breaks
                // and rules.
                insertIntoEditor("<br><hr>" + DateTimeManager.getDateOnly_asText(new Date()) + " " + DateTimeManager.getTime(':') + "<hr><br>");
                break;
            case R.id.insert_authourName:
                // Builds a signature block: a rule, "By" with the account names, then a date line
                // indented with two non-breaking spaces.
                insertIntoEditor("<br><hr> By " + new AccountPref(this).getUserAccountInfo().getNames() + "<br>&nbsp;&nbsp;On " + DateTimeManager.getDateOnly_asText(new Date()) + "<br>");

                break;
            case R.id.insert_box:
                // A paragraph with a random background colour and a random 2px border colour,
                // holding two empty lines to type into.
                insertIntoEditor("<p style='background:" + ColorManager.getRandomColor_string() + ";border:2px solid " + ColorManager.getRandomColor_string() + "' ><br><br></p>");

                break;
                case R.id.action_view:
                    // Opens the same note read-only.
                    GeneralHandler.noteActivity(PrettyEditor.this,Operation.Mode.READ,note.getId());
                break;
            case R.id.menu_speak:
                // Reads the editor's plain text aloud, without markup.
                Popup.speak(this, richEditor.getText(RTFormat.PLAIN_TEXT));
                break;

            case R.id.menu_share:
                GeneralHandler.shareNote(this,note.getId(),null);
                break;
                // Shows the HTML in an input dialog; after the user confirms, the edited source
                // replaces the editor content and is saved at once.
                case R.id.action_source:
                try{
                    String data=richEditor.getText(RTFormat.HTML).toString();
                    String newSource=Popup.input(this,"Source mode","",data,false,false);
                    // Empty input, as from a cancel, leaves the editor untouched.
                    if(!StringManager.isEmpty(newSource)) {
                        if (!newSource.equals(richEditor.getText().toString())) {

                            if (Popup.confirm(PrettyEditor.this, "Press 'OK' to save data back")) {
                                richEditor.setRichTextEditing(true, newSource);
                                // Writes straight away, so this path does not depend on
                                // isTextChange.
                                saveNote();
                            }
                        }
                    }
                }
                catch (Exception ex){
                    Log.e("err saving source",ex.toString());
                }
                break;

            case R.id.action_delete:
              // The activity closes only when GeneralHandler reports that the note was deleted.
              if (GeneralHandler.deleteNote(this,note.getId()))
                  finish();
                break;
                case R.id.action_more:
                        GeneralHandler.noteDetailActivity(PrettyEditor.this,note.getName(),note.getGroupName(),note.getCategory());
                break;
            case R.id.menu_settings_category:
                GeneralHandler.settingsActivity(PrettyEditor.this);
                break;
            case R.id.menu_search_note_category:
                // The prompt opens with the previous word; a non-empty answer is remembered and
                // passed to PathActivity as the ACTION_SEARCH extra.
                String sent = Popup.input(this, "Search word", "", lastSearchData, false, true);
                if (!"".equals(sent)) {
                    lastSearchData = sent;
                    startActivity(new Intent(this, PathActivity.class).putExtra(Intent.ACTION_SEARCH, sent));
                }
                break;
            default:
                break;
        }
        // The superclass also sees every item except home, and its result is what this method
        // returns.
        returnBool = super.onOptionsItemSelected(item);
        return returnBool;
    }


    /**
     * Html.fromHtml turns the snippet into styled text, which is inserted at the selection start;
     * selected text is not replaced, only pushed after the insert.
     */
    public void insertIntoEditor(String data){
        try {
            // getSelectionStart gives -1 when the editor has no cursor; clamping to 0 then inserts
            // at the start of the text.
            int start = Math.max(richEditor.getSelectionStart(), 0);
            int end=Math.max(richEditor.getSelectionEnd(), 0);
            richEditor.getText().insert(start, Html.fromHtml(data));
        }
        catch(Exception ex){
            // If the first insert throws, it is retried at the unclamped selection start.
            richEditor.getText().insert(richEditor.getSelectionStart(), Html.fromHtml(data));
        }
    }

    /**
     * Context menu with "copy" and "paste" as item ids 1 and 2 in group 0.
     */
    public class CMenu implements View.OnCreateContextMenuListener {

        @Override
        public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
            menu.add(0, 1, 0, "copy");
            menu.add(0, 2, 0, "paste");

        }

    }

}
