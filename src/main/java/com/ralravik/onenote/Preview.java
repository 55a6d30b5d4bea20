/*
 * Shows a stored note's HTML in a RichEditor view, loading it by intent id on a worker thread and
 * handing each view change back through runOnUiThread. A snackbar offers stepping to the previous
 * or next existing note id, opening the note's URL and a note options popup, while a horizontal
 * swipe on the view hides or shows that bar and the app bar. When an AccountPref setting is on,
 * edge swipes are tracked with short vibrations. Edits in the view set isTextChange so Back can
 * offer to save, and menu items pass sharing, exporting, deleting and editing to GeneralHandler.
 */
package com.ralravik.onenote;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;

import com.example.swipelayout.SwipeBackLayout;
import com.example.swipelayout.app.SwipeBackActivity;
import com.ralravik.easytask.FileManager;
import com.ralravik.easytask.IntentHelper;
import com.ralravik.easytask.Manager;
import com.ralravik.easytask.Operation;
import com.ralravik.easytask.Popup;
import com.ralravik.easytask.StringManager;
import jp.wasabeef.richeditor.RichEditor;
import com.ralravik.onenote.database.MyDatabase;
import com.ralravik.onenote.model.Note;

import java.io.File;

public class Preview extends SwipeBackActivity {
    /**
     * Created on the loader thread for each load; saveNote and the previous and next buttons use
     * it.
     */
    MyDatabase database;
    /**
     * Assigned on the worker thread and read by UI callbacks and menu items; stays null until a
     * positive id loads.
     */
    Note note;
    RichEditor viewerRichEditor;
    /**
     * Set by the view's change listener and cleared by saveNote; Back reads it to decide whether
     * to ask.
     */
    boolean isTextChange = false;
    /**
     * False until a note is shown; the touch listener ignores gestures until then.
     */
    boolean isNavigateNote=false;
/**
 * Last search word, used to fill in the next search prompt.
 */
String lastSearchData="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.ThemeLight);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview);
        // Edge tracking and its vibration feedback are set up only when this setting is on.
        if(new AccountPref(this).shouldSlidePageOff()) {
            SwipeBackLayout mSwipeBackLayout = getSwipeBackLayout();
            // Swipes from the left, bottom and right edges are tracked; the top edge is left out.
            mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT | SwipeBackLayout.EDGE_BOTTOM | SwipeBackLayout.EDGE_RIGHT);

            mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
                @Override
                public void onScrollStateChange(int state, float scrollPercent) {

                }

                @Override
                public void onEdgeTouch(int edgeFlag) {

                    // Short vibration when a finger lands on a tracked edge.
                    Popup.vibrate(Preview.this, 20);
                }

                @Override
                public void onScrollOverThreshold() {

                    // The same vibration once the swipe passes the layout's threshold.
                    Popup.vibrate(Preview.this, 20);
                }
            });
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

       viewerRichEditor=(RichEditor)findViewById(R.id.viewerRichEditor);
        // Any change the view reports marks the note as edited.
        viewerRichEditor.setOnTextChangeListener(new RichEditor.OnTextChangeListener() {

            @Override
            public void onTextChange(String text) {

                isTextChange=true;
            }
        });
        viewerRichEditor.setBackgroundColor(Color.parseColor(new AccountPref(this).getEditorBackColor()));

            // The loader thread sets isNavigateNote once a note shows, so each touch reads it.
            viewerRichEditor.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {

                    // Compares the X at finger down with the X at finger up: a move to the right
                    // (100 to 300) hides the snackbar and app bar, a move to the left shows them,
                    // and an equal X changes nothing.
                    if (isNavigateNote) switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            // get the initial X
                            startX = event.getX();
                            break;
                        case MotionEvent.ACTION_UP:
                            // get the final X
                            currentX = event.getX();
                            if (startX < currentX) {
                                findViewById(R.id.snackbar).setVisibility(View.GONE);
                                findViewById(R.id.appbar).setVisibility(View.GONE);
                            }
                            if (startX > currentX) {
                                findViewById(R.id.snackbar).setVisibility(View.VISIBLE);
                                findViewById(R.id.appbar).setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                    // Returning false leaves the touch to the view as well, so scrolling and
                    // tapping keep working.
                    return false;
                }
            });
        // The surrounding background gets the same stored colour as the view.
        findViewById(R.id.background).setBackgroundColor(Color.parseColor(new AccountPref(this).getEditorBackColor()));
    }
    /**
     * Touch positions kept from ACTION_DOWN until ACTION_UP.
     */
    public float startX, currentX;
    @Override
    protected void onResume() {
        super.onResume();
        // -1 when the intent has no id; nothing loads then.
        int id=getIntent().getIntExtra(Note.COLUMN_ID,-1);

        // Reloads on every resume, so returning from the editor shows the saved text.
        if(id!=-1) {
            initNoteDatabase(id);
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
        }


    /**
     * The database read runs off the UI thread, and each view change is posted back. An id of zero
     * or less hides the snackbar, a missing row shows an alert, and a found note turns on
     * navigation before its title and HTML are set.
     */
    private void initNoteDatabase(final int noteID) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                database=new MyDatabase(Preview.this);
                if (noteID <= 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            findViewById(R.id.snackbar).setVisibility(View.GONE);
                        }
                    });
                    // With no note there is no title or text to show.
                    return;
                }
                else {
                    // note is replaced before the posted runnables run, so after stepping to
                    // another id every menu item acts on the new note.
                    note = database.getNote(noteID);
                    if(note==null){
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Popup.alert(Preview.this,"No Note Here...");
                            }
                        });
                        return;
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            isNavigateNote=true;
                            findViewById(R.id.snackbar).setVisibility(View.VISIBLE);
                            // The comment button appears only for a note that has a URL to open.
                            if(!(StringManager.isEmpty(note.getNoteInfo().getUrl())))
                            findViewById(R.id.btn_comment).setVisibility(View.VISIBLE);

                        }
                    });

                }
                // Posted after the navigation runnable, and both run in posting order on the UI
                // thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        setTitle(note.getName().trim());

                        viewerRichEditor.setHtml(note.getData());
                        // Records through GeneralHandler that the note was opened.
                        GeneralHandler.markNoteViewed(Preview.this,note);

                    }
                });
            }
        }).start();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.preview, menu);
        {
            // Both callbacks return true, so the search item may expand and collapse.
            MenuItemCompat.setOnActionExpandListener(menu.findItem(R.id.menu_search_note),
                    new MenuItemCompat.OnActionExpandListener() {
                        @Override
                        public boolean onMenuItemActionExpand(MenuItem item) {
                            return true;
                        }

                        @Override
                        public boolean onMenuItemActionCollapse(MenuItem item) {
                            return true;
                        }
                    });
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try {
            // A click on the action view opens the note options popup; a missing action view is
            // caught and logged.
            menu.findItem(R.id.action_more).getActionView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Popup.toast(Preview.this, "hello succer");
                    GeneralHandler.popupOptionNote(Preview.this, v, note.getId());
                }
            });
        }
        catch (Exception ex){
            Log.e("errorr in flatin popup",ex.toString());
        }

            try {
                // Both query callbacks return false, leaving submit and typing to SearchView's
                // default handling.
                SearchView searchBox = (SearchView) menu.findItem(R.id.menu_search_note).getActionView();
                searchBox.setIconifiedByDefault(true);
                searchBox.setQueryHint("Search note");
                searchBox.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                    @Override
                    public boolean onQueryTextSubmit(String query) {

                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String newText) {
                        return false;
                    }
                });
            } catch (Exception ex) {
                Log.e("errorr in menu", ex.toString());
            }
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Result of the folder picker started by saveAs; the picked path is where the note is
            // exported.
            if (requestCode == GeneralHandler.NoteUtil.RESULT_CODE_PICK_DIR) {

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
        // Home returns at once; every other case ends with the superclass result.
        boolean returnBool = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return returnBool;
            case R.id.action_save:
                saveNote();
                break;
            case R.id.action_new:
                GeneralHandler.createAndManageNote(this, Operation.Mode.NEW,-1, note.getGroupName(),note.getCategory());
                break;
                case R.id.action_saveAs:
                if(FileManager.pickDirectory(this,null, GeneralHandler.NoteUtil.RESULT_CODE_PICK_DIR))
                        Popup.toast(this,"Select Folder");
                    else Popup.toast(this,"No Explorer Found (Install ES explorer)");

                break;
        case R.id.menu_search_note:
            // A non-empty word is remembered and looked up in the current note through the view's
            // find dialog.
            String sent = Popup.input(this, "Search word", "", lastSearchData, false, true);
            if (!"".equals(sent)) {
                lastSearchData = sent;
                viewerRichEditor.showFindDialog(lastSearchData,true);
            }
            break;
            case R.id.menu_speak:
                // The HTML is turned into plain text, then passed through convertLineTo_txt before
                // being spoken.
                String plainText = StringManager.convertLineTo_txt(Html.fromHtml(viewerRichEditor.getHtml()).toString());
                Popup.speak(this,plainText);


                break;

            case R.id.menu_share:

               GeneralHandler.shareNote(this,note.getId(),null);
                break;
            case R.id.action_delete:
                // Unlike the editor screen, this one stays open after the delete call.
                GeneralHandler.deleteNote(this,note.getId());

                break;
            case R.id.action_more:
                GeneralHandler.noteDetailActivity(Preview.this,note.getName(),note.getGroupName(),note.getCategory());
                break;
            case R.id.menu_settings_category:
                GeneralHandler.settingsActivity(Preview.this);

                break;
            case R.id.menu_search_note_category:
                // Searches across notes in PathActivity; empty input does nothing.
                String s_query = Popup.input(this, getString(R.string.whatToSearch));
                if (!StringManager.isEmpty(s_query)) startActivity(new Intent(this, PathActivity.class).putExtra(Intent.ACTION_SEARCH, s_query));
                break;
            case R.id.action_edit:
                // Opens the same note in the editor in UPDATE mode.
                GeneralHandler.noteActivity(Preview.this,Operation.Mode.UPDATE,note.getId());
                break;
            default:
                break;
        }
        returnBool = super.onOptionsItemSelected(item);
        return returnBool;
    }


/**
 * Writes the view's HTML into note, updates the database, toasts the result's data and returns
 * whether the update whose result was kept succeeded.
 */
public boolean saveNote(){

     note.setData(viewerRichEditor.getHtml());

        database.updateNote(note);
        Manager.MethodResult result = database.updateNote(note);

        Popup.toast(this, result.getData().toString());

        isTextChange = false;

        return result.isSuccess();
    }
    @Override
    public void onBackPressed() {
        // Saves only if the user confirms; declining leaves the edits unsaved as the screen
        // closes.
        if (isTextChange) {
            if(Popup.confirm(this,getString(R.string.canSaveText)))
                saveNote();
        }

              super.onBackPressed();
    }

    /**
     * Click handler for the snackbar buttons; a null note or any other exception is shown as a
     * toast.
     */
    public void snackClick(View view){
        try {
            final int id=note.getId();
            switch (view.getId()) {
                case R.id.btn_manage:
                    GeneralHandler.popupOptionNote(this, view, id);
                    break;
                case R.id.btn_previous:
                    // Previous scans down through at most 199 ids: from id 500 it tries 499 down
                    // to 301 and loads the first one that exists.
                    int idMinus = id - 200;
                    for (int x = id - 1; x > idMinus; x--) {
                        try {
                            final Note chckinNote = database.getNote(x);
                            if (chckinNote != null) {

                                // Loading runs on a new thread; the loop stops at the first id
                                // found.
                                initNoteDatabase(x);
                                break;
                            }

                        } catch (Exception ex) {
                            // The first lookup that throws ends the scan with a toast.
                            Popup.toast(this, "(Blank) try again");
                            break;
                        }
                    }
                    break;
                case R.id.btn_comment:
                    // Opens the note's stored URL; the button is only shown when that URL is not
                    // empty.
                    IntentHelper.openUri(this,Uri.parse(note.getNoteInfo().getUrl()));
                    break;
                case R.id.btn_next:
                    // Next scans up through at most 19 ids: from id 500 it tries 501 to 519;
                    // lookups that throw are skipped and the scan goes on.
                    int idAdd = id + 20;
                    for (int x = id + 1; x < idAdd; x++) {
                        try {
                            final Note chckinNote = database.getNote(x);
                            if (chckinNote != null) {

                                initNoteDatabase(x);
                                break;
                            }

                        } catch (Exception ex) {

                        }

                    }
                    break;

            }
        }
        catch (Exception ex){
            Popup.toast(this,"Error 214:"+ex.toString());
        }
    }
}
