/*
 * Hosts the note lists of one group, named by n_groupName and n_category, with tabs, a navigation
 * drawer and an options menu. onCreate reads the group name and category from the intent and sets
 * an icon title. An AsyncTask builds the pager adapter and attaches it to the ViewPager in
 * onPostExecute, while the TabLayout is bound to the pager right away. onPostCreate syncs the
 * drawer toggle and opens note creation when a non-COMMON group holds no notes. The drawer and
 * menu actions all act on that same group, and the file and folder pickers they start return
 * through onActivityResult to export the group or import a note.
 */
package com.ralravik.onenote;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.example.swipelayout.SwipeBackLayout;
import com.example.swipelayout.app.SwipeBackActivity;
import com.ralravik.easytask.FileManager;
import com.ralravik.easytask.ImageManager;
import com.ralravik.easytask.NetworkManager;
import com.ralravik.easytask.Operation;
import com.ralravik.easytask.Popup;
import com.ralravik.easytask.StringManager;
import com.ralravik.onenote.adapters.NoteListMainPagerAdapter;
import com.ralravik.onenote.database.MyDatabase;
import com.ralravik.onenote.model.Note;
import com.ralravik.onenote.model.NoteGroup;
import com.ralravik.onenote.model.Path;

import java.io.File;
import java.util.Date;

public class NoteListActivity extends SwipeBackActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Together with n_category this identifies the group; every database call builds a Path from
     * the pair.
     */
    String n_groupName;
    Note.Category n_category;
    MyDatabase database;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;
    private NoteListMainPagerAdapter noteListMainPagerAdapter;
    ViewPager viewpager;
    /**
     * Created in onPreExecute; onPostExecute hides it only if it is showing.
     */
    ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Setup failures inside this block are only logged. The navigation listener after the
        // catch is still attached.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.notelist_activity_main);

            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            setupDrawer();

            n_groupName = getIntent().getStringExtra(NoteGroup.COLUMN_NAME);
            n_category = Note.Category.tryValueOf(getIntent().getStringExtra(NoteGroup.COLUMN_CATEGORY));

            // The title is the group name combined with the icon returned for its category.
            setTitle(ImageManager.setImageToText(this, n_groupName, GeneralHandler.getCategoryArrayIcon(n_category)));
            database = new MyDatabase(this);
            viewpager = (ViewPager) findViewById(R.id.viewpager);

            // Builds the adapter in doInBackground, away from the UI thread. The pager only
            // receives it in onPostExecute, which runs on the UI thread.
            class RunAsync extends AsyncTask<Void, String, Void> {

                @Override
                protected void onPreExecute() {
                    pd = new ProgressDialog(NoteListActivity.this);
                    super.onPreExecute();
                }

                @Override
                protected Void doInBackground(Void... params) {
                    noteListMainPagerAdapter = new NoteListMainPagerAdapter(NoteListActivity.this, n_groupName, n_category, getSupportFragmentManager());
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    viewpager.setAdapter(noteListMainPagerAdapter);
                    // Keeps two pages on each side of the current one alive, so switching between
                    // the tabs does not recreate them.
                    viewpager.setOffscreenPageLimit(2);

                    viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void onPageSelected(int position) {
                            // Only the third tab, index 2, reacts: it reveals the snackbar view
                            // and shows a toast. That view is not hidden again when another tab is
                            // chosen.
                            switch (position) {
                                case 2:
                                    NoteListActivity.this.findViewById(R.id.snackbar).setVisibility(View.VISIBLE);
                                    Popup.toast(NoteListActivity.this, "no shared note");
                                    break;
                            }
                        }

                        @Override
                        public void onPageScrollStateChanged(int state) {

                        }
                    });
                    if (pd.isShowing())
                        pd.hide();
                    super.onPostExecute(aVoid);
                }
            }

            // execute returns at once, so the TabLayout below is bound to the pager before
            // onPostExecute has set the adapter.
            new RunAsync().execute();
            TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
            tabLayout.setupWithViewPager(viewpager);
        } catch (Exception ex) {
            Log.e("error in 2224", ex.toString());
        }

        NavigationView navigationView = (NavigationView) findViewById(R.id.navigation_view);
        navigationView.setNavigationItemSelectedListener(this);

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        drawerToggle.syncState();
        // A group with zero notes whose category is not COMMON goes straight to the new-note flow.
        // Mode NEW is passed with id -1, and the returned flag is not used.
        if (database.getNoteCount(n_groupName, n_category) <= 0 && n_category != Note.Category.COMMON) {
            if (GeneralHandler.createAndManageNote(this, Operation.Mode.NEW, -1, n_groupName, n_category))
                ;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            if (requestCode == GeneralHandler.NoteUtil.RESULT_CODE_PICK_DIR) {

                // Export: the group's id is resolved from its Path and the group is saved into the
                // picked directory.
                int id = database.getNoteGroupId(new Path(n_groupName, n_category));
                new GeneralHandler.NoteUtil(this).saveNoteGroup(new File(data.getData().getPath()), id);
            } else if (requestCode == GeneralHandler.NoteUtil.RESULT_CODE_PICK_FILE) {
                // Import: the picked file is read as a note into this group; a return value of -1
                // means it was not added.
                File file_note = FileManager.getPickedFile(this, data.getData());
                if (new GeneralHandler.NoteUtil(this).readNote(file_note, n_groupName, n_category) != -1) {
                    Popup.toast(this, "Note Added");
                } else {
                    Popup.toast(this, "Adding failed...");
                }
            }
        } catch (Exception ex) {
            Log.e("StartActivity Result", getPackageName() + "--" + ex.toString());
        }
    }

    //Navigation Drawer

    private void setupDrawer() {
        // Also sets up optional edge swiping with vibration feedback, in the same way as the note
        // detail screen.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.opendrawer, R.string.closedrawer);
        drawerLayout.setDrawerListener(drawerToggle);
        if (new AccountPref(this).shouldSlidePageOff()) {
            SwipeBackLayout mSwipeBackLayout = getSwipeBackLayout();
            mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT | SwipeBackLayout.EDGE_BOTTOM | SwipeBackLayout.EDGE_RIGHT);
            mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
                @Override
                public void onScrollStateChange(int state, float scrollPercent) {

                }

                @Override
                public void onEdgeTouch(int edgeFlag) {
                    Popup.vibrate(NoteListActivity.this, 20L);
                }

                @Override
                public void onScrollOverThreshold() {
                    Popup.vibrate(NoteListActivity.this, 20L);
                }
            });
        }
    }

    private void toggleDrawer() {
        // Whether the start drawer is visible decides whether this call closes it or opens it.
        if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);

        } else {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_gotoHome) {
            // Going home stores an empty group name as the last viewed group for this category,
            // then opens the full note screen and finishes this one.
            new AccountPref(this).setLastViewedNotegroup("", n_category);
            startActivity(new Intent(this, FullNoteMainActivity.class));
            finish();
        } else if (id == R.id.nav_pinAsHome) {
            // Saves this group as the last viewed one; the toast appears whatever the call
            // returns.
            if (new AccountPref(this).setLastViewedNotegroup(n_groupName, n_category)) ;
            Popup.toast(this, "NoteBook set to default screen (Press 'Goto Home' to unpin)");
        } else if (id == R.id.nav_checkedIn) {
            // Stores the current time, formatted by Note.formatDate, as the group's modified
            // date. The update is passed as a raw SET clause.
            new MyDatabase(this).updateNoteGroup(n_groupName, n_category, " SET " + NoteGroup.COLUMN_MODIFIED_DATE + "='" + Note.formatDate(new Date()) + "'");
            Popup.toast(this, "NoteBook added to top of category");
        } else if (id == R.id.nav_share) {
            // Share exports the whole group: the picked folder arrives in onActivityResult under
            // RESULT_CODE_PICK_DIR.
            FileManager.pickDirectory(this, null, GeneralHandler.NoteUtil.RESULT_CODE_PICK_DIR);
        } else if (id == R.id.nav_import) {
            if (FileManager.pickFile(this, GeneralHandler.NoteUtil.RESULT_CODE_PICK_FILE)) {
                Popup.toast(this, "Add Note");
            } else {
                Popup.toast(this, "No Explorer Found (Install ES explorer)");
            }
        }
        ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);

        // Returning true marks the drawer item as handled; the drawer is closed for every item.
        return true;
    }
    //Navigation Drawer end

    //Normal Menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.notelist_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean bRet = false;
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                // Here the up button toggles the drawer instead of going back.
                toggleDrawer();
                bRet = true;
                break;
            case R.id.menu_settings_category:
                // Opens settings and closes this activity.
                GeneralHandler.settingsActivity(this);
                finish();
                bRet = true;
                break;
            case R.id.menu_notelist_add:
                if (GeneralHandler.createAndManageNote(this, Operation.Mode.NEW, -1, n_groupName, n_category))
                    ;
                bRet = true;
                break;
            case R.id.menu_notelist_search:
                // Only a non-empty query opens PathActivity, passed under the ACTION_SEARCH key.
                String s_query = Popup.input(this, getString(R.string.whatToSearch));
                if (!StringManager.isEmpty(s_query)) {
                    Intent pathActivity = new Intent(this, PathActivity.class);
                    pathActivity.putExtra(Intent.ACTION_SEARCH, s_query);
                    startActivity(pathActivity);
                }
                bRet = true;
                break;
            case R.id.menu_notelist_import:
                if (FileManager.pickFile(this, GeneralHandler.NoteUtil.RESULT_CODE_PICK_FILE)) {
                    Popup.toast(this, "Add Note");
                } else {
                    Popup.toast(this, "No Explorer Found (Install ES explorer)");
                }
                bRet = true;
                break;
            case R.id.menu_notelist_refresh:
                // Refresh starts an RSS download only when the group's download flag is set, its
                // feed list is not empty and the device is online. The downloaded items are added
                // as SUBTYPE_WEB notes in this group.
                NoteGroup noteGroup = database.getNoteGroup(database.getNoteGroupId(new Path(n_groupName, n_category)), false);
                if (noteGroup.isShouldDownloadRss()) {
                    if (!StringManager.isEmpty(noteGroup.getRssFeedList())) {
                        if (NetworkManager.isOnline(this)) {
                            Popup.toast(this, "Downloading data!");
                            Log.e("internet", "Downloading data!");
                            new GeneralHandler.NoteUtil(this).downloadAndAddRssFeedsAsyn(noteGroup.getName(), noteGroup.getCategory(), Note.Category.SUBTYPE_WEB, noteGroup.getRssFeedList());
                        } else {
                            Popup.toast(this, "internet Required!");
                            Log.e("internet", "Check your internet!");
                        }
                    }
                }
                // Relaunches this activity for the same group and finishes the current one, so the
                // lists are rebuilt from the database. This happens on every refresh, whether or
                // not a download started.
                GeneralHandler.noteListActivity(this, n_groupName, n_category);
                finish();
                bRet = true;
                break;
            case R.id.menu_notelist_delete:
                if (Popup.confirm(this, "press 'OK' to delete all group notes?")) {
                    // Asks for confirmation, then deletes the group's notes by group id with true
                    // as the second argument; the toast reports the returned flag.
                    Popup.toast(this, (database.deleteNoteGroup(database.getNoteGroupId(new Path(n_groupName, n_category)), true)) ? "Group Cleard" : "Failed to clear group");
                }
                bRet = true;
                break;
            default:
                bRet = super.onOptionsItemSelected(item);
        }
        return bRet;
    }
}
