/*
 * Runs the main screen: a drawer, a toolbar and a tabbed pager with one page per note category,
 * each page listing that category's note groups. onCreate first applies the optional start-up
 * password and the pinned last-viewed group, then initData builds the toolbar and drawer and
 * creates the pager adapter on a background thread before wiring it up on the UI thread. The
 * static fields currentPageView and categoryType are written by the pager and its fragments and
 * read by the activity, so the floating button, the new-group menu item and refreshListView act on
 * the page now shown. Menu and drawer handlers open other screens, pick files, back up, restore or
 * delete data, and often call refreshApplication to rebuild the whole screen. initOnce runs on
 * every resume to request overlay permission and to do first-run setup.
 */
package com.ralravik.onenote;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.example.swipelayout.SwipeBackLayout;
import com.example.swipelayout.app.SwipeBackActivity;
import com.ralravik.easytask.FileManager;
import com.ralravik.easytask.IntentHelper;
import com.ralravik.easytask.Manager;
import com.ralravik.easytask.Operation;
import com.ralravik.easytask.Popup;
import com.ralravik.easytask.StringManager;
import com.ralravik.easytask.jazzylistview.JazzyListView;
import com.ralravik.onenote.adapters.VerticalListAdapter;
import com.ralravik.onenote.database.MyDatabase;
import com.ralravik.onenote.model.ListItemHolder;
import com.ralravik.onenote.model.Note;
import com.ralravik.onenote.model.NoteGroup;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FullNoteMainActivity extends SwipeBackActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Intent extra key for the splash screen; a missing extra counts as true, and
     * refreshApplication never sets it, so every restart shows the splash again.
     */
    public static String SHOW_SPLASH = "showSplash";
    /**
     * Root view of the page the pager last reported as primary, or of a fragment that was visible
     * when its view was created; while it is null, refreshListView does nothing.
     */
    public static View currentPageView;
    /**
     * Category of the current tab, set from the pager position through Note.Category.getIndex;
     * being static, it keeps its last value across restarts of this activity within one process.
     */
    public static Note.Category categoryType;
    /**
     * Written on the background thread in initData and read on the UI thread in the Runnable that
     * thread posts.
     */
    private SectionsPagerAdapter mSectionsPagerAdapter;
    private ViewPager mViewPager;
    /**
     * Same object as this; set after super.onCreate so the anonymous listeners and adapters can
     * use it.
     */
    private Context context;
    /**
     * Assigned in initData; onBackPressed and several drawer items close it.
     */
    private DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // The password prompt and the redirect to the pinned group run before super.onCreate; any
        // exception in this block is only logged.
        try {
            // The prompt is shown only when the start-up password setting is on and a non-empty
            // password is stored.
            String accountPassword = new AccountPref(this).getUserAccountInfo().password;
            if (new AccountPref(this).isOnStartPasswordRequired() && !StringManager.isEmpty(accountPassword)) {
                startPasswordConfirm(accountPassword);
            }

            // A pinned group, stored as a name at index 0 and a category at index 1, is opened in
            // NoteListActivity. finish() does not return, so the rest of onCreate still runs.
            if (new AccountPref(this).getLastViewedNotegroup() != null) {
                Popup.toast(FullNoteMainActivity.this, "Viewing last note group\nGoto home to unpin group");
                Intent intent = new Intent(FullNoteMainActivity.this, NoteListActivity.class);

                String[] groupData = new AccountPref(this).getLastViewedNotegroup();
                intent.putExtra(NoteGroup.COLUMN_NAME, groupData[0]);
                intent.putExtra(NoteGroup.COLUMN_CATEGORY, groupData[1]);

                startActivity(intent);
                finish();
            }


            super.onCreate(savedInstanceState);

        } catch (Exception e) {
            Log.e("Starting err243", e.toString());
        }

        // Set only after super.onCreate, so code in the try block above cannot use it.
        context = this;

        setContentView(R.layout.activity_full_note_main);


        // Builds the toolbar, the drawer, the pager and the account header; its failures are
        // logged, not thrown.
        initData();

        // The splash is started on top of this activity, which has already set its content view
        // below it.
        if (getIntent().getBooleanExtra(SHOW_SPLASH, true)) {
            Intent intent = new Intent(FullNoteMainActivity.this, SplashScreen.class);
            startActivity(intent);
        }


    }

    @Override
    public void onPostCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onPostCreate(savedInstanceState, persistentState);

    }

    /**
     * initOnce runs on every resume, not only once, so the overlay dialog returns each time while
     * the permission is missing and the sidebar is still on.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initOnce();
        // The account may have been signed in on another screen since onCreate.
        View header = ((NavigationView) findViewById(R.id.nav_view)).getHeaderView(0);
        ((TextView) header.findViewById(R.id.user_name)).setText(new AccountPref(this).getUserAccountInfo().userName);
        ((TextView) header.findViewById(R.id.user_email)).setText(new AccountPref(this).getUserAccountInfo().emailList.get(0));

    }

    @Override
    protected void onDestroy() {
        // Broadcast is sent before super.onDestroy so it also goes out when the activity is
        // finishing.
        sendBroadcast(new Intent(GeneralHandler.BROADCAST_ALL_SERVICE_TRIGGER));
        super.onDestroy();

    }

    @Override
    public void onBackPressed() {

        // When the feedback preference allows it, the feedback dialog opens, and an empty first
        // email also starts SigninIntro. The drawer and back-to-background logic below runs either
        // way.
        if (new AccountPref(this).canFeedBackShowUp(true)) {
            IntentHelper.feedBackDialogMeans(FullNoteMainActivity.this);

            if (StringManager.isEmpty(new AccountPref(FullNoteMainActivity.this).getUserAccountInfo().emailList.get(0))) {
                Intent intent = new Intent(FullNoteMainActivity.this, SigninIntro.class);
                startActivity(intent);
            }
        }


        // Back never finishes this activity: an open drawer closes, otherwise moveTaskToBack keeps
        // the task alive in the background.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            moveTaskToBack(true);
        }

    }

    /**
     * Popup.input returns the entered text directly. Empty input finishes the activity, a wrong
     * password toasts and calls this method again, and a correct one returns so onCreate can go
     * on.
     */
    public void startPasswordConfirm(final String accountPassword) {

        String password = Popup.input(this, "Account Password Required!", "", "", true);
        if (StringManager.isEmpty(password)) {
            finish();
        } else if (!password.equals(accountPassword)) {
            Popup.toast(this, "Access denied!");
            startPasswordConfirm(accountPassword);
        }

    }

    /**
     * Handles the overlay-permission prompt and first-run setup; any exception is caught and
     * logged.
     */
    private void initOnce() {
        try {


            // Overlay permission is a runtime setting only from API 23. The dialog cannot be
            // dismissed: Turn On goes to the settings screen, and Cancel turns the sidebar
            // preference off so the prompt stops coming back.
            if (android.os.Build.VERSION.SDK_INT >= 23) {
                if (!Settings.canDrawOverlays(FullNoteMainActivity.this) && new SidebarPref(FullNoteMainActivity.this).isSidebarOn()) {
                    AlertDialog.Builder sb = new AlertDialog.Builder(FullNoteMainActivity.this);
                    sb.setTitle("Sidebar panel");
                    sb.setCancelable(false);
                    sb.setMessage("OneNote sidebar panel needs your permission, please enable it! (Recommended)");
                    sb.setPositiveButton("Turn On", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            canDrawOverlayPermission();
                        }
                    });
                    sb.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            new SidebarPref(FullNoteMainActivity.this).setSidebarOn(false);
                        }
                    });

                    AlertDialog alert = sb.create();
                    alert.show();
                }

            }


            // First-run path. The intro is started after the sign-in screen, so it opens above it
            // and the user sees it first.
            if (!new AccountPref(FullNoteMainActivity.this).asInitOnce()) {

                //** Signin
                Intent intent = new Intent(FullNoteMainActivity.this, GoogleLogin.class);
                startActivity(intent);


                //** Introduction
                intent = new Intent(FullNoteMainActivity.this, MyIntro.class);
                startActivity(intent);

                // Make sure we have the necessary permission.

                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    // All listed permissions are requested in one batch with request code 3.
                    FullNoteMainActivity.this.requestPermissions(
                            new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.GET_ACCOUNTS,
                                    Manifest.permission.RECEIVE_BOOT_COMPLETED,
                                    Manifest.permission.VIBRATE,
                                    Manifest.permission.READ_SMS,
                                    Manifest.permission.ACCESS_NETWORK_STATE,
                                    Manifest.permission.INTERNET,
                                    Manifest.permission.BIND_REMOTEVIEWS,
                                    Manifest.permission.BROADCAST_STICKY
                            },
                            3);
                }


                // The change log is built from HTML through Html.fromHtml so the list bullets and
                // non-breaking spaces render in the alert.
                Popup.alert(FullNoteMainActivity.this, "Change log", Html.fromHtml("" +
                        "        <ul>\n" +
                        "            <li>interface color change<br/>" +
                        "&nbsp;&nbsp;&nbsp;Look Feel and appearance changed<br/><br/></li>\n" +
                        "            <li>InfoBox Working fine<br/>" +
                        "&nbsp;&nbsp;&nbsp;some interesting feed added<br/><br/></li>\n" +
                        "            <li>Database version changed<br/>" +
                        "&nbsp;&nbsp;&nbsp;More column added<br/><br/></li>\n" +
                        "            <li><br/>" +
                        "&nbsp;&nbsp;&nbsp; <br/><br/></li>\n" +
                        "        </ul>" +
                        ""));


                // Called last, after the first-run screens, permissions and change log have been
                // launched.
                new AccountPref(FullNoteMainActivity.this).initDefaultPreferenceOnce();

            }


        } catch (Exception e) {
            Log.e("Creating Log 9723", e.toString());
        }
    }

    /**
     * Runs from onCreate after setContentView, because every findViewById here needs the inflated
     * layout.
     */
    private void initData() {
        try {

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            // When the preference is on, a swipe from the left edge closes the activity. Touching
            // the edge and passing the close threshold each give a 20 ms vibration.
            if (new AccountPref(context).shouldSlidePageOff()) {
                //slide off sample
                SwipeBackLayout mSwipeBackLayout = getSwipeBackLayout();
                // track the left edge only
                mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT);


                mSwipeBackLayout.addSwipeListener(new SwipeBackLayout.SwipeListener() {
                    @Override
                    public void onScrollStateChange(int state, float scrollPercent) {

                    }

                    @Override
                    public void onEdgeTouch(int edgeFlag) {
                        Popup.vibrate(FullNoteMainActivity.this, 20L);
                    }

                    @Override
                    public void onScrollOverThreshold() {
                        Popup.vibrate(FullNoteMainActivity.this, 20L);
                    }
                });

            }


            //init tab layout
            final FragmentManager fragmentManager = getSupportFragmentManager();
            //navigation drawer
            drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            // Links the toolbar's navigation icon to the drawer; syncState makes the icon match
            // the drawer's current open or closed state.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            drawer.setDrawerListener(toggle);
            toggle.syncState();

            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);

            // The adapter, whose field initializer reads a string array resource, is built off the
            // main thread. All ViewPager and TabLayout setup is posted back with runOnUiThread,
            // because views may only be touched on the UI thread.
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Create the adapter that will return a fragment for each category.
                    mSectionsPagerAdapter = new SectionsPagerAdapter(fragmentManager);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            // Set up the ViewPager with the sections adapter.
                            mViewPager = (ViewPager) findViewById(R.id.container);
                            mViewPager.setAdapter(mSectionsPagerAdapter);

                            TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
                            tabLayout.setupWithViewPager(mViewPager);

                            // Keeps categoryType and the floating button in step with the pager.
                            mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                                @Override
                                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                                    // Called many times during a drag, with position being the
                                    // page at the left edge. Each call resets categoryType and
                                    // installs a new click listener on the floating button.
                                    categoryType = Note.Category.getIndex(position);

                                    View fab = findViewById(R.id.fab);
                                    fab.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The floating button creates a new group in the
                                            // current category. On success, the list on
                                            // currentPageView gets a fresh adapter and is then
                                            // refreshed. A null currentPageView throws, and the
                                            // exception is caught and logged.
                                            if (GeneralHandler.createAndManageNoteGroup(FullNoteMainActivity.this, Operation.Mode.NEW, -1, categoryType)) {
                                                try {
                                                    JazzyListView mlist = (JazzyListView) currentPageView.findViewById(android.R.id.list);
                                                    mlist.setAdapter(new VerticalListAdapter(context, R.layout.group_list, GeneralHandler.getNoteGroup(context, categoryType), true, true));
                                                    refreshListView();
                                                } catch (Exception e) {
                                                    Log.e("Data refresh failed", e.toString());
                                                }
                                            }
                                        }
                                    });


                                }

                                @Override
                                public void onPageSelected(int position) {
                                    // the tab moved to lists its groups as the database holds them now
                                    categoryType = Note.Category.getIndex(position);
                                    // Reloads the newly selected page's list from the database.
                                    refreshListView();
                                }

                                @Override
                                public void onPageScrollStateChanged(int state) {

                                }
                            });

                        }
                    });

                }
            });

            // initData returns without waiting, so the pager may not be set up yet when the header
            // code below runs.
            thread.start();


            //InfoBox
               InfoBox.createInitData(FullNoteMainActivity.this);


            // The header is filled in its own try so a missing account field does not skip the
            // rest of initData.
            try {
                NavigationView navigationViewHeader = (NavigationView) findViewById(R.id.nav_view);
                navigationViewHeader.setNavigationItemSelectedListener(this);


                View header = navigationViewHeader.getHeaderView(0);

                // The picture is loaded only when a URL is stored. Glide fetches it as a bitmap,
                // shows the profile drawable while loading or on error, and caches it on disk.
                String pictureUri = new AccountPref(context).getUserAccountInfo().pictureUrl;
                if (!StringManager.isEmpty(pictureUri)) {
                    final ImageView imageView = (ImageView) header.findViewById(R.id.user_picture);
                    Glide.with(context).load(new AccountPref(context).getUserAccountInfo().pictureUrl).asBitmap().placeholder(R.drawable.profile)
                            .error(R.drawable.profile).diskCacheStrategy(DiskCacheStrategy.ALL).into(new BitmapImageViewTarget(imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // Every result is scaled to 50 by 50 pixels without filtering and
                            // wrapped in a circular drawable before it is shown.
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), Bitmap.createScaledBitmap(resource, 50, 50, false));
                            circularBitmapDrawable.setCircular(true);
                            imageView.setImageDrawable(circularBitmapDrawable);

                        }
                    });


                }


                // onResume sets these two header texts again. An empty email list throws on
                // get(0), which is caught below and logged.
                TextView text = (TextView) header.findViewById(R.id.user_name);
                text.setText(new AccountPref(context).getUserAccountInfo().userName);


                text = (TextView) header.findViewById(R.id.user_email);
                text.setText(new AccountPref(context).getUserAccountInfo().emailList.get(0));
            } catch (Exception e) {
                Log.e("showing account err", e.toString());
            }


        } catch (Exception e) {
            Log.e("Creating Log324", e.toString());
        }
    }


    /**
     * Opens the system overlay-permission page for this package only while the permission is
     * missing. The answer arrives in onActivityResult under RESULT_CODE_OVERLAY_PERMISSION.
     */
    @TargetApi(23)
    public void canDrawOverlayPermission() {
        if (!Settings.canDrawOverlays(this)) {
            Popup.toast(FullNoteMainActivity.this, "Please enable permission");
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                    Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, GeneralHandler.RESULT_CODE_OVERLAY_PERMISSION);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {

            // After the overlay settings screen: if the permission is still denied, the user may
            // retry through the confirm dialog; once granted, SidebarTouchDetectService is
            // started.
            if (requestCode == GeneralHandler.RESULT_CODE_OVERLAY_PERMISSION) {
                if (android.os.Build.VERSION.SDK_INT >= 23) {
                    if (!Settings.canDrawOverlays(this)) {
                        if (Popup.confirm(this, "Permission", "Overlay permission denied. Some Features will be disabled. Will you like to re-try?")) {
                            canDrawOverlayPermission();
                            Log.e("permission", "overlay permission denied");
                        }
                    } else {
                        startService(new Intent(this, SidebarTouchDetectService.class));
                        Log.e("permission", "overlay permission given");
                    }
                }


            } else if (requestCode == GeneralHandler.NoteUtil.RESULT_CODE_PICK_FILE && data != null) {
                // A picked file is resolved from its URI and merged through readAndAdd. On success
                // the activity restarts so every page shows the new data.
                Popup.toast(FullNoteMainActivity.this, "Adding data...");

                File file_notegroup = FileManager.getPickedFile(this, data.getData());

                if (new GeneralHandler.NoteUtil(FullNoteMainActivity.this).readAndAdd(file_notegroup)) {
                    refreshApplication();
                } else {
                    Popup.toast(FullNoteMainActivity.this, "Adding failed...");

                }
            } else if (requestCode == GeneralHandler.NoteUtil.RESULT_CODE_PICK_FILE_nonOneNote && data != null) {
                // A file outside the app's own format is passed by URI to OneNotePad, which opens
                // it.
                Popup.toast(FullNoteMainActivity.this, "Loading data...");

                Intent intent = new Intent(this, OneNotePad.class);
                intent.setData(data.getData());
                startActivity(intent);


            }
        } catch (Exception ex) {
            // Any failure in these result branches is shown to the user as a toast.
            Popup.toast(FullNoteMainActivity.this, "err 242:" + ex.getMessage());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.full_note_menu_category, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // True means the item was handled here; items not matched below fall through to super.
        boolean returnWhat = true;
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();


        if (id == R.id.menu_settings_category) {
            Intent intent = new Intent(FullNoteMainActivity.this, FullScreenSetting.class);
            startActivity(intent);
        } else if (id == R.id.menu_search_note_category) {

            // Starts PathActivity only when the entered query is not empty.
            String s_query = Popup.input(FullNoteMainActivity.this, getString(R.string.whatToSearch));

            if (!StringManager.isEmpty(s_query)) {
                Intent intent = new Intent(FullNoteMainActivity.this, PathActivity.class);
                intent.putExtra(Intent.ACTION_SEARCH, s_query);
                startActivity(intent);

            }
        } else if (id == R.id.menu_rss_note) {
            // Opens PathActivity for recent RSS items across all categories (Category.NONE).
            GeneralHandler.noteListPathActivity(FullNoteMainActivity.this, "", Note.Category.NONE, PathActivity.ACTION_PERFORM_RECENT_RSS);

        } else if (id == R.id.menu_new_category) {
            // Uses the current tab's category; the list is refreshed only when creation succeeds.
            if (GeneralHandler.createAndManageNoteGroup(FullNoteMainActivity.this, Operation.Mode.NEW, -1, categoryType)) {
                refreshListView();
            }
        } else if (id == R.id.menu_1note_pad) {
            Intent intent = new Intent(FullNoteMainActivity.this, OneNotePad.class);
            startActivity(intent);

        } else if (id == R.id.menu_refresh_category) {

            refreshApplication();
        } else if (id == R.id.menu_settings_destroy) {
            // Finishes this activity, unlike back, which only moves the task to the background.
            finish();
        } else if (id == R.id.menu_revalidateAllNote) {
            // Runs searchNotes_andAssignNoteGroupToNull with a null argument, then restarts the
            // activity to rebuild every page.
            Popup.toast(FullNoteMainActivity.this, "All Data Refreshing...");

            GeneralHandler.searchNotes_andAssignNoteGroupToNull(FullNoteMainActivity.this, null);

            refreshApplication();

        } else {
            // Lets the superclass handle items not matched above.
            returnWhat = super.onOptionsItemSelected(item);

        }

        return returnWhat;
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        try {
            // Each drawer item runs inside one try; any exception becomes a toast and the drawer
            // still closes below.
            int id = item.getItemId();

            if (id == R.id.nav_common_group) {
                GeneralHandler.noteListSimpleActivity(this, "", Note.Category.COMMON, NoteListSimpleActivity.ACTION_PERFORM_LIST_COMMONGROUP);

            } else if (id == R.id.nav_inbox) {

                Intent intent = new Intent(FullNoteMainActivity.this, Inbox.class);
                startActivity(intent);
            } else if (id == R.id.nav_publish) {
                // AdminPanel opens only when the first email matches one fixed address, ignoring
                // case; everyone else gets a toast.
                if (new AccountPref(this).getUserAccountInfo().emailList.get(0).equalsIgnoreCase("admin@example.com")) {
                    Intent intent = new Intent(FullNoteMainActivity.this, AdminPanel.class);
                    startActivity(intent);
                } else {
                    Popup.toast(FullNoteMainActivity.this, "Not Available in this version");
                }

            } else if (id == R.id.nav_common_market) {

                Intent intent = new Intent(FullNoteMainActivity.this, CommonMarket.class);
                startActivity(intent);
            } else if (id == R.id.nav_infoBox) {

                Intent intent = new Intent(FullNoteMainActivity.this, InfoBox.class);
                startActivity(intent);

            } else if (id == R.id.nav_recentNote) {
                GeneralHandler.noteListPathActivity(FullNoteMainActivity.this, "", Note.Category.NONE, PathActivity.ACTION_PERFORM_RECENT);

            } else if (id == R.id.nav_allNote) {
                // The drawer closes before the category picker appears. Category.NONE from the
                // picker means nothing is opened.
                drawer.closeDrawer(GravityCompat.START);
                Note.Category category = GeneralHandler.popupSelectCategoryOption(FullNoteMainActivity.this);
                if (category != Note.Category.NONE)
                    GeneralHandler.noteListSimpleActivity(this, "", category, NoteListSimpleActivity.ACTION_PERFORM_ALLNOTE);
            } else if (id == R.id.nav_allBookmark) {
                drawer.closeDrawer(GravityCompat.START);
                Note.Category category = GeneralHandler.popupSelectCategoryOption(FullNoteMainActivity.this);
                if (category != Note.Category.NONE)
                    GeneralHandler.noteListSimpleActivity(this, "", category, NoteListSimpleActivity.ACTION_PERFORM_ALLFAVOURITE);

            } else if (id == R.id.nav_externalNote) {

                // pickFile returns false when no app can pick a file. The result comes back in
                // onActivityResult under the matching request code.
                if (FileManager.pickFile(FullNoteMainActivity.this, GeneralHandler.NoteUtil.RESULT_CODE_PICK_FILE_nonOneNote)) {
                    Popup.toast(FullNoteMainActivity.this, "Select File");

                } else {
                    Popup.toast(FullNoteMainActivity.this, "No Explorer Found (Install ES explorer)");
                }


            } else if (id == R.id.nav_backupNote) {
                // Backs up the chosen category locally; nothing is refreshed, since the data is
                // unchanged.
                drawer.closeDrawer(GravityCompat.START);
                Note.Category category = GeneralHandler.popupSelectCategoryOption(FullNoteMainActivity.this);
                if (category != Note.Category.NONE)
                    new GeneralHandler.NoteUtil(FullNoteMainActivity.this).backUpLocal(category, true);

            } else if (id == R.id.nav_restoreNote) {
                // Restores the chosen category, then restarts the activity so the restored groups
                // appear.
                drawer.closeDrawer(GravityCompat.START);
                Note.Category category = GeneralHandler.popupSelectCategoryOption(FullNoteMainActivity.this);

                if (category != Note.Category.NONE) {
                    new GeneralHandler.NoteUtil(FullNoteMainActivity.this).restoreLocal(category);
                    refreshApplication();
                }


            } else if (id == R.id.nav_import) {
                if (FileManager.pickFile(FullNoteMainActivity.this, GeneralHandler.NoteUtil.RESULT_CODE_PICK_FILE)) {
                    Popup.toast(FullNoteMainActivity.this, "Select File");

                } else {
                    Popup.toast(FullNoteMainActivity.this, "No Explorer Found (Install ES explorer)");
                }

            } else if (id == R.id.nav_cloud) {
                Popup.toast(FullNoteMainActivity.this, "Not Available in this version \n(Will be in next version)");
            } else if (id == R.id.nav_deleteAll) {

                // The first button deletes everything without a backup and always restarts. The
                // second backs up every category first and restarts only if deleteAll reports
                // success.
                Popup.confirm(FullNoteMainActivity.this, "Are you sure you want to delete all, please consider backing up all before you do this. Accept with backup to save data locally", "Delete All", "Backup",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                GeneralHandler.deleteAll(FullNoteMainActivity.this);
                                refreshApplication();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                new GeneralHandler.NoteUtil(FullNoteMainActivity.this).backUpLocal(Note.Category.ALL, true);

                                if (GeneralHandler.deleteAll(FullNoteMainActivity.this)) {
                                    refreshApplication();
                                }
                            }
                        });


            } else if (id == R.id.nav_shareApp) {
                // Shares a promotional text that includes the app name and the store link from
                // Manager.getAppStoreLink.
                IntentHelper.shareText(this, "One Note",
                        "Just Found new app which will allow you to Keep/Share all record type, Note, Todo, e.t.c, and Read News" +
                                "\nDownload Ralravik '" + getResources().getString(R.string.app_name) + "' application now with this link " + Manager.getAppStoreLink(this));

            } else if (id == R.id.nav_feedback) {

                Intent intent = new Intent(FullNoteMainActivity.this, Feedback.class);
                startActivity(intent);
            } else if (id == R.id.nav_help) {

                Intent intent = new Intent(FullNoteMainActivity.this, Help.class);
                startActivity(intent);
            } else if (id == R.id.nav_about) {

                Intent intent = new Intent(FullNoteMainActivity.this, About.class);
                startActivity(intent);
            } else if (id == R.id.nav_ralravik) {

                Intent intent = new Intent(FullNoteMainActivity.this, AboutRalravik.class);
                startActivity(intent);
            }
        } catch (Exception ex) {
            Popup.toast(FullNoteMainActivity.this, "menu err:" + ex.toString());
        }

        // Looks the drawer up again and closes it after every item. Returning true marks the item
        // as handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Rebuilds the current page's list for categoryType with a new adapter. invalidateViews and
     * the GONE-then-VISIBLE toggle force the list to redraw; with no current page, nothing
     * happens.
     */
    public void refreshListView() {
        if (currentPageView != null) {


            List<ListItemHolder> listItemHolders = GeneralHandler.getNoteGroup(context, categoryType);

            JazzyListView mlist = (JazzyListView) currentPageView.findViewById(android.R.id.list);
            mlist.setAdapter(new VerticalListAdapter(context, R.layout.group_list, listItemHolders, true, true));

            mlist.invalidateViews();
            mlist.setVisibility(View.GONE);
            mlist.setVisibility(View.VISIBLE);
            Log.e("ListView", "Refreshed");
        }

    }

    /**
     * Starts a fresh instance of this activity and finishes this one, so all pages, the header and
     * the preferences are read again. The new intent has no SHOW_SPLASH, so the splash shows.
     */
    public void refreshApplication() {
        Intent intent = new Intent(FullNoteMainActivity.this, FullNoteMainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Takes a View so it fits the signature of a click handler; it opens the Google sign-in
     * screen.
     */
    public void login(View v) {
        Intent intent = new Intent(FullNoteMainActivity.this, GoogleLogin.class);
        startActivity(intent);
    }

    /**
     * Inner, not static, because its field initializer calls the activity's getResources.
     */
    public class SectionsPagerAdapter extends FragmentPagerAdapter {
        /**
         * Read once, when the adapter is constructed on the background thread in initData.
         */
        private String[] categoryTypeList = getResources().getStringArray(R.array.categoryTypeList);

        public SectionsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * The pager calls this only for positions it has no fragment for yet, so each position
         * gets a fresh fragment keyed by its section number.
         */
        @Override
        public Fragment getItem(int position) {
            // getItem is called to instantiate the fragment for the given page.
            // Return a PlaceholderFragment (defined as a static inner class below).
            return PlaceholderFragment.newInstance(position);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            super.setPrimaryItem(container, position, object);
            // Records the shown page's root view for the activity's refreshes; getView is null if
            // that fragment has no view yet.
            currentPageView = ((Fragment) object).getView();
        }

        @Override
        public int getCount() {
            // One tab fewer than the array has entries; for example, 5 entries give tabs 0 to 3,
            // and the last entry never gets a tab.
            return (categoryTypeList.length - 1);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            CharSequence toReturn = null;
            // Any position up to the array length gets a title with an icon from GeneralHandler;
            // beyond that the title is null.
            if (position <= categoryTypeList.length) {
                toReturn = GeneralHandler.convertCategoryArrayText_toCategoryArrayWithIcon(getApplicationContext(), position);

            }
            return toReturn;
        }


    }


    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {
        /**
         * The fragment argument representing the section number for a
         * fragment.
         */
        private static final String ARG_SECTION_NUMBER = "section_number";
        /**
         * Static, so every new page's onCreateView overwrites it, and it always refers to the list
         * of the last page whose view was created.
         */
        public static JazzyListView mList;
        /**
         * Static like mList; it holds the adapter of the last page created, not necessarily the
         * visible one.
         */
        public static VerticalListAdapter groupListVerticalActivityAdapter;
        public Context context;
        public Note.Category category;
        public List<ListItemHolder> listItemHolders;
        private SwipeRefreshLayout swipeRefreshLayout;
        /** Rotates the header's notes while this page's view lives. */
        private Timer timer;

        /**
         * Fragments need a public no-argument constructor so the framework can recreate them;
         * setup goes through newInstance.
         */
        public PlaceholderFragment() {
        }

        /**
         * Returns a new instance of this fragment for the given section
         * number.
         */
        public static PlaceholderFragment newInstance(int sectionNumber) {
            // The section number is stored in the arguments bundle so it survives when the
            // framework recreates the fragment.
            PlaceholderFragment fragment = new PlaceholderFragment();
            Bundle args = new Bundle();
            args.putInt(ARG_SECTION_NUMBER, sectionNumber);
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // The inflated view is not attached here; the pager attaches it.
            View rootView = inflater.inflate(R.layout.fragment_full_note_main, container, false);
            // Only the page visible at creation sets currentPageView here; other pages get it
            // later through setPrimaryItem.
            if (getUserVisibleHint()) currentPageView = rootView;
            context = getContext();
            // The section number, equal to the pager position, selects this page's category.
            category = Note.Category.getIndex((getArguments().getInt(ARG_SECTION_NUMBER)));

            mList = (JazzyListView) rootView.findViewById(android.R.id.list);

            // The interval in seconds between widget note changes, read once per view creation.
            final int WIDGET_TIME = new AccountPref(context).getWidgetContentTimeSpent();
            timer = new Timer();

            mList.setTransitionEffect(new AccountPref(getContext()).getListEffect(true));


            mList.setTextFilterEnabled(true);
            mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

            // When widgets are on, the configured number of header views is added. Each starts
            // with a random note from the widget category, while later refreshes draw random notes
            // from this page's category.
            if (new AccountPref(getContext()).isWidgetOn())
                for (int i = 0; i < new AccountPref(getContext()).getCategoryWidgetListCount(); i++) {
                    final View widgetView = GeneralHandler.getRandomNoteWidget(getContext(), new AccountPref(context).getWidgetListCategory());
                    // Created on the UI thread during onCreateView, so handleMessage runs there
                    // too, which lets the Timer thread trigger view updates without touching views
                    // itself.
                    Handler handler = new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            View view = (View) msg.obj;
                            MyDatabase myDatabase = new MyDatabase(context);
                            Note note = myDatabase.getRandomNote(category);
                            GeneralHandler.setSimpleDataToWidget(note, view);
                        }
                    };


                    // show a new random note in the widget every WIDGET_TIME seconds, at least every second
                    timer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            // Passes the widget's view as msg.obj so one handler can update the
                            // right header.
                            handler.obtainMessage(1, widgetView).sendToTarget();
                        }
                    }, 0, (1000 * Math.max(1, WIDGET_TIME)));


                    // Headers are added before setAdapter below, the order older ListView versions
                    // require.
                    mList.addHeaderView(widgetView);

                }


            // A null result shows the empty label and hides the list. Any non-null list, even an
            // empty one, gets the adapter.
            listItemHolders = GeneralHandler.getNoteGroup(getContext(), category);

            if (listItemHolders != null) {
                rootView.findViewById(R.id.lbl_empty).setVisibility(View.GONE);
                rootView.findViewById(android.R.id.list).setVisibility(View.VISIBLE);


            groupListVerticalActivityAdapter = new VerticalListAdapter(getContext(),
                    R.layout.group_list,
                    listItemHolders, true, true);


                mList.setAdapter(groupListVerticalActivityAdapter);
            } else {
                rootView.findViewById(R.id.lbl_empty).setVisibility(View.VISIBLE);
                rootView.findViewById(android.R.id.list).setVisibility(View.GONE);

            }

            return rootView;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Stops all widget refresh tasks for this view. A new Timer is made each time
            // onCreateView runs, so each view cancels its own.
            timer.cancel();
        }
    }

}
