/*
 * Shows a list screen of note groups or notes, chosen by a string action carried in the launching
 * intent, and lets the user swipe the screen away from its edges. onCreate starts the ad splash,
 * reads the intent extras into fields, shows a progress dialog and runs a background task. That
 * task sets the menu resource, sets the title on the UI thread, loads the list and builds the
 * adapter. onPostExecute then attaches the adapter, rebuilds the menu and hides the dialog. Menu
 * items add notes or groups, import a picked file (its result lands in onActivityResult), clear or
 * refresh a group, or search. refreshApplication reloads the list by restarting the activity with
 * the same extras.
 */
package com.ralravik.onenote;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;

import com.example.swipelayout.SwipeBackLayout;
import com.example.swipelayout.app.SwipeBackActivity;
import com.startapp.android.publish.StartAppAd;
import com.startapp.android.publish.StartAppSDK;
import com.startapp.android.publish.splash.SplashConfig;
import com.ralravik.easytask.FileManager;
import com.ralravik.easytask.ImageManager;
import com.ralravik.easytask.NetworkManager;
import com.ralravik.easytask.Operation;
import com.ralravik.easytask.Popup;
import com.ralravik.easytask.StringManager;
import com.ralravik.easytask.jazzylistview.JazzyListView;
import com.ralravik.onenote.adapters.VerticalListAdapter;
import com.ralravik.onenote.database.MyDatabase;
import com.ralravik.onenote.model.ListItemHolder;
import com.ralravik.onenote.model.Note;
import com.ralravik.onenote.model.NoteGroup;
import com.ralravik.onenote.model.Path;

import java.io.File;
import java.util.List;

public class NoteListSimpleActivity extends SwipeBackActivity{
    /**
     * Filled on the background thread by the selected branch; if it stays null, onPostExecute
     * attaches no adapter and the list stays empty.
     */
    List<ListItemHolder> listItemHolders;
    String n_groupName;
    Note.Category n_category;
    /**
     * Holds the ACTION_PERFORM extra; it must equal one of the four constants below to match a
     * branch in doInBackground. Any other string matches no case, so nothing is loaded.
     */
    String actionPerform;
    MyDatabase database;
    ProgressDialog pd;
    /**
     * The four values the ACTION_PERFORM extra may hold; each selects which list the background
     * task loads and which menu is inflated.
     */
    public static final String ACTION_PERFORM_LIST_COMMONGROUP="commonGroup";
    public static final String ACTION_PERFORM_ALLNOTE="allNote";
    public static final String ACTION_PERFORM_ALLFAVOURITE="allFavourite";
    public static final String ACTION_PERFORM_LISTGROUP_ITEM="listGroup";
    public static final String ACTION_PERFORM="actionPerform";

    /**
     * Static, so it is shared by every instance of this screen and replaced on each load; the
     * new-category menu action calls notifyDataSetChanged on it after a group is created.
     */
    public static VerticalListAdapter noteListVerticalActivityAdapter;
    JazzyListView mList=null;
    /**
     * Each loading branch overwrites this, and the menu is built again once loading ends;
     * onCreateOptionsMenu inflates whatever value it holds at that moment.
     */
    int menuLink=R.menu.notelist_menu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try{
            // The ad SDK is set up with the app id from a string resource and shows its splash
            // before the layout is set. Any failure here is only logged, and onCreate goes on to
            // build the screen.
            StartAppSDK.init(this, getString(R.string.ads_startApp), true);
            StartAppAd.showSplash(this, savedInstanceState,
                    new SplashConfig()
                            .setTheme(SplashConfig.Theme.BLAZE)
                            .setAppName("Opening...")
                            .setLogo(R.drawable.onenote_black_fit)
                            .setOrientation(SplashConfig.Orientation.AUTO)
                            .setMinSplashTime(SplashConfig.MinSplashTime.REGULAR)
            );
        }
        catch(Exception e){
            try{
                Log.e("error loading",e.toString());
            }
            catch (Exception k){
                pd.hide();
                Log.e("error in 2425",k.toString());
                return;
            }

        }


        try {
            setContentView(R.layout.activity_notelist_simple);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true); //Back arrow on action bar(top)
            // Group name and category come from extras keyed by the NoteGroup column names;
            // tryValueOf turns the category string into the enum.
            actionPerform=getIntent().getStringExtra(ACTION_PERFORM);
            n_groupName=getIntent().getStringExtra(NoteGroup.COLUMN_NAME);
            n_category=Note.Category.tryValueOf(getIntent().getStringExtra(NoteGroup.COLUMN_CATEGORY));
            // Swipe-to-dismiss is set up only when the preference allows it: tracking is enabled
            // on the left, bottom and right edges, and a 20 vibration marks both an edge touch and
            // passing the dismiss threshold.
            if(new AccountPref(this).shouldSlidePageOff()) {
                //*****For slide Action. Creates Link to slide page off
                SwipeBackLayout mSwipeBackLayout=getSwipeBackLayout();//set slider
                mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT | SwipeBackLayout.EDGE_BOTTOM | SwipeBackLayout.EDGE_RIGHT);
                mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
                    @Override
                    public void onScrollStateChange(int state, float scrollPercent) {

                    }

                    @Override
                    public void onEdgeTouch(int edgeFlag) {
                        Popup.vibrate(NoteListSimpleActivity.this,20);
                    }

                    @Override
                    public void onScrollOverThreshold() {
                        Popup.vibrate(NoteListSimpleActivity.this, 20);
                    }
                });
            }
            database=new MyDatabase(this);

            mList=(JazzyListView)findViewById(android.R.id.list);
            // The list's animation effect is read from preferences before any adapter is attached.
            mList.setTransitionEffect(new AccountPref(this).getListEffect(true));
            //New ProgressDialog
            pd=new ProgressDialog(this);
            pd.setIndeterminate(true);
            pd.show();
            mList.setTextFilterEnabled(true);
            mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

            //Call this on  other thread
            class RunAsync extends AsyncTask<Void, String, Void>{


                @Override
                protected Void doInBackground(Void... params) {
                    // doInBackground runs off the UI thread, so each branch sets the title through
                    // runOnUiThread and only assigns fields for the list, adapter and menu.
                    // onPostExecute applies them back on the UI thread.
                    switch (actionPerform){
                        case ACTION_PERFORM_LIST_COMMONGROUP:
                            menuLink=R.menu.full_note_menu_category;
                            // The common-group branch forces the category to COMMON whatever the
                            // extra held. That makes onPrepareOptionsMenu show the RSS items and
                            // changes what the new-category action does.
                            n_category= Note.Category.COMMON;

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    NoteListSimpleActivity.this.setTitle(ImageManager.setImageToText(NoteListSimpleActivity.this, getString(R.string.title_common_group),R.drawable.article_24_white));
                                }
                            });
                            listItemHolders=GeneralHandler.getNoteGroup(NoteListSimpleActivity.this, n_category);
                            // Unlike the three note branches, this group list passes true as the
                            // fourth adapter argument.
                            noteListVerticalActivityAdapter=new VerticalListAdapter(NoteListSimpleActivity.this, R.layout.group_list,listItemHolders, true,true);
                            AccountPref accountPref=new AccountPref(NoteListSimpleActivity.this);
                            // Read notes are deleted on a separate thread that nobody waits for.
                            // The group list was already loaded before that thread started, so it
                            // reflects the data as it was before the deletion.
                            if(accountPref.shouldDeleteRead()){
                                Thread thread=new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        database.deleteReadNote();
                                    }
                                });
                                thread.start();
                            }

                            break;
                        case ACTION_PERFORM_LISTGROUP_ITEM:
                            menuLink=R.menu.notelist_menu;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    NoteListSimpleActivity.this.setTitle(n_groupName);
                                }
                            });
                            //Hold list of all notes in this group
                            listItemHolders=readList();
                            noteListVerticalActivityAdapter=new VerticalListAdapter(NoteListSimpleActivity.this, R.layout.group_list, listItemHolders,false,true);
                            break;

                        case ACTION_PERFORM_ALLNOTE:
                            menuLink=R.menu.notelist_menu;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    NoteListSimpleActivity.this.setTitle(n_category.name());
                                }
                            });
                            listItemHolders=readList();
                            noteListVerticalActivityAdapter=new VerticalListAdapter(NoteListSimpleActivity.this, R.layout.group_list, listItemHolders, false,true);
                            break;
                        case ACTION_PERFORM_ALLFAVOURITE:
                            menuLink=R.menu.notelist_menu;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The title is the category's enum name followed by "-STARR".
                                    NoteListSimpleActivity.this.setTitle(n_category.name() + "-STARR");
                                }
                            });
                            // Same query as all notes, but with the favourites flag set to true (readList).
                            listItemHolders=readList();
                            noteListVerticalActivityAdapter=new VerticalListAdapter(NoteListSimpleActivity.this, R.layout.group_list, listItemHolders, false,true);
                            break;
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    // Runs on the UI thread once loading ends; the adapter is attached only when a
                    // list was produced.
                    if(listItemHolders!=null){
                        mList.setAdapter(noteListVerticalActivityAdapter);
                    }
                    // menuLink is set now; the menu may have been built before.
                    invalidateOptionsMenu();

                    pd.hide();
                    super.onPostExecute(aVoid);
                }
            }
            RunAsync runAsync=new RunAsync();
            //Execute running on other thread
            runAsync.execute();
        }
        catch (Exception e){
            pd.hide();
            Log.e("error in 2425",e.toString());
        }
    }

    /** The notes this screen lists, read from the database: a group's, or all (or the starred) of a category. */
    public List<ListItemHolder> readList() {
        // Group action: notes of n_groupName in n_category with the flag false. Otherwise all
        // notes of the category, with the favourites flag true only for the favourites action.
        // Example: "allFavourite" gives getAllNotes(this, category, true), and "allNote" gives
        // getAllNotes(this, category, false).
        return ACTION_PERFORM_LISTGROUP_ITEM.equals(actionPerform) ? GeneralHandler.getNotes(this, n_groupName, n_category, false)
                : GeneralHandler.getAllNotes(this, n_category, ACTION_PERFORM_ALLFAVOURITE.equals(actionPerform));
    }

    @Override
    public void onBackPressed() {
        // The ad SDK handles the back press first, then the default back behaviour closes the
        // screen.
        StartAppAd.onBackPressed(this);
        super.onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater=getMenuInflater();
        // Before the background task finishes, this is the default notelist_menu. After
        // invalidateOptionsMenu, it is whichever resource the chosen branch set.
        inflater.inflate(menuLink, menu);
         return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        try{
            //if this is COMMON Category, show the RSS options
            if(n_category== Note.Category.COMMON){
                menu.findItem(R.id.menu_new_rss_category).setVisible(true);
                menu.findItem(R.id.menu_rss_note).setVisible(true);
            }
        }
        catch (Exception e){
            Log.e("seting null menu item",e.toString());
        }

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The selection counts as handled unless the default case or the catch defers to the
        // superclass.
        boolean event=true;
        try{
            switch (item.getItemId()){
                case android.R.id.home://Go home
                    onBackPressed();
                    break;
                case R.id.menu_settings_category: //Open Settings
                    GeneralHandler.settingsActivity(this);
                    // Settings opens and this screen closes, so coming back from settings does not
                    // return here.
                    finish();
                    break;
                case R.id.menu_new_rss_category:
                    GeneralHandler.createAndManageNoteGroup(this, Operation.Mode.NEW, -1, n_category);
                    break;
                case R.id.menu_new_category://New Category
                    // In the COMMON category, adding a category opens an info screen instead of
                    // the group editor.
                    if(n_category== Note.Category.COMMON){

                        startActivity(new Intent(this, InfoBox.class));
                    }
                    else{
                        // The shared adapter is told its data changed only when the editor reports
                        // that a group was created.
                        if(GeneralHandler.createAndManageNoteGroup(this, Operation.Mode.NEW, -1, n_category)){
                            noteListVerticalActivityAdapter.notifyDataSetChanged();//Refresh after adding new item

                        }
                    }
                    break;
                case R.id.menu_refresh_category://Refresh
                    // The feed download service is started but not waited for; the activity
                    // restarts at once with its current extras.
                    startService(new Intent(this, FeedsDownloadService.class));
                    refreshApplication();
                    break;
                case R.id.menu_1note_pad: //Popup OneNotePad
                    startActivity(new Intent(this, OneNotePad.class));
                    break;

                case R.id.menu_rss_note:
                    startActivity(new Intent(this, PathActivity.class));
                    break;
                case R.id.menu_notelist_add:
                    GeneralHandler.createAndManageNote(this, Operation.Mode.NEW, -1, n_groupName, n_category);
                    break;
                case R.id.menu_notelist_import:
                    // pickFile reports whether a file picker could be launched, and the toast
                    // shows which. The chosen file comes back through onActivityResult under the
                    // same request code.
                    Popup.toast(this, FileManager.pickFile(this, GeneralHandler.NoteUtil.RESULT_CODE_PICK_FILE) ? "Add Note" : "No Explorer Found (Install ES explorer)");
                    break;
                case R.id.menu_notelist_delete:
                    // The group id is looked up from a Path of the current name and category; the
                    // second argument to deleteNoteGroup is true. The toast reports whether the
                    // call succeeded.
                    if (Popup.confirm(this, "press 'OK' to delete all group notes?"))
                        Popup.toast(this, (database.deleteNoteGroup(database.getNoteGroupId(new Path(n_groupName, n_category)), true)) ? "Group Cleard" : "Failed to clear group");
                    break;
                case R.id.menu_notelist_refresh:
                    NoteGroup noteGroup = database.getNoteGroup(database.getNoteGroupId(new Path(n_groupName, n_category)), false);
                    // A download starts only if the group exists, is marked for RSS, has a
                    // non-empty feed list and the device is online. The screen is restarted either
                    // way, without waiting for the asynchronous download.
                    if (noteGroup != null && noteGroup.isShouldDownloadRss() && !StringManager.isEmpty(noteGroup.getRssFeedList()) && NetworkManager.isOnline(this))
                        new GeneralHandler.NoteUtil(this).downloadAndAddRssFeedsAsyn(noteGroup.getName(), noteGroup.getCategory(), Note.Category.SUBTYPE_WEB, noteGroup.getRssFeedList());
                    refreshApplication();
                    break;
                case R.id.menu_notelist_search:
                    String s_query = Popup.input(this, getString(R.string.whatToSearch));
                    // An empty or cancelled query does nothing; otherwise the search screen opens
                    // with the query under Intent.ACTION_SEARCH.
                    if (!StringManager.isEmpty(s_query))
                        startActivity(new Intent(this, PathActivity.class).putExtra(Intent.ACTION_SEARCH, s_query));
                    break;
                default:
                    event=super.onOptionsItemSelected(item);//Should perform the super method if not specified
                    break;
            }
        }
        catch (Exception e){
            // Any exception from a menu action is logged, and the item is then passed to the
            // superclass handler.
            Log.e("getting null menu item", e.toString());
            event=super.onOptionsItemSelected(item);
        }
        return event;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only the file-pick request is handled: the picked file is read into the current
            // group and category. A return of -1 from readNote means failure.
            if (requestCode == GeneralHandler.NoteUtil.RESULT_CODE_PICK_FILE)
                Popup.toast(this, new GeneralHandler.NoteUtil(this).readNote(FileManager.getPickedFile(this, data.getData()), n_groupName, n_category) != -1 ? "Note Added" : "Adding failed...");
        } catch (Exception ex) {
            Log.e("StartActivity Result", ex.toString());
        }
    }

    /**
     * Restarts this screen to reload its list. All extras from the original intent are copied, so
     * the new instance loads the same action, group and category, and finish removes the old
     * instance from the back stack.
     */
    public void refreshApplication(){
        //Reload activity by finishing this activity and starting it again using same class name as this activity
        Intent loadActivity= new Intent(this,NoteListSimpleActivity.class).putExtras(getIntent().getExtras());
        startActivity(loadActivity);
        finish();
    }

}
