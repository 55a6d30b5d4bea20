/*
 * Shows a screen of feed channels the user can subscribe to, built from a fixed list of built-in
 * channels plus channels read live from a Firebase list. onCreate fills the list from initData at
 * once. refreshAndLoadData then keeps a value listener that, on every remote change, redraws the
 * list with the online rows first and the built-in rows after them. allInfoBoxData holds the full
 * row list: keyword search filters it into a temporary adapter, and back navigation restores it.
 * Each row offers subscribe, and for the current user's own channels also delete and share, all
 * wired up in the adapter's getView. createInitData separately seeds default note groups into the
 * local database on a background thread.
 */
package com.ralravik.onenote;

import android.content.Context;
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
import com.ralravik.easytask.Manager;
import com.ralravik.easytask.NetworkManager;
import com.ralravik.easytask.Popup;
import com.ralravik.easytask.StringManager;
import com.ralravik.easytask.jazzylistview.JazzyListView;
import com.ralravik.onenote.database.MyDatabase;
import com.ralravik.onenote.model.ListItemHolder;
import com.ralravik.onenote.model.Note;
import com.ralravik.onenote.model.NoteGroup;
import com.ralravik.onenote.model.Path;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Scanner;

public class InfoBox extends SwipeBackActivity {

    /**
     * The one list view that every adapter built by setSimpleAdapter is attached to.
     */
    public JazzyListView mList = null;
    public List<ListItemHolder> listItemHolders;
    Context context;
    /**
     * True while the list shows a search result instead of allInfoBoxData; onBackPressed uses it
     * to restore the full list before leaving the screen.
     */
    private boolean isSearchMode;
    private List<com.ralravik.onenote.model.InfoBox> infoBoxes;
    /**
     * Full set of row maps, keyed by name, summary, author, subCategory, password and channel.
     * initData resets it to the built-in rows, and each Firebase snapshot replaces it with the
     * online plus built-in rows.
     */
    private List<HashMap<String, String>> allInfoBoxData;
    private File listOfChannel;
    private SimpleAdapter simpleAdapter;
    private ProgressBar progress;
    private MyDatabase database;
    /**
     * The single live Firebase listener, kept so a refresh can detach the old one before attaching
     * a new one, and so onDestroy can detach it.
     */
    private ValueEventListener channelListener;

    /**
     * Runs on a new thread so the database work stays off the caller's thread, and returns at once
     * without waiting for the inserts. The "Ralravik Update" group acts as a marker: if it exists
     * nothing is added, so the six default groups, each with a comma-separated list of feed links,
     * are written only when it is absent.
     */
    public static void createInitData(final Context self) {

        new Thread(new Runnable() {
            public void run() {

                MyDatabase database = new MyDatabase(self);

                boolean ralravikUpdate = database.isNoteGroupExists(new Path("Ralravik Update", Note.Category.COMMON));
                if (!ralravikUpdate) {
                    String authorName = "1NoteCollection";
                    List<NoteGroup> toCreateNoteGroup = new ArrayList<>();
                    toCreateNoteGroup.add(new NoteGroup("News (Nigeria)", Note.Category.COMMON, "", "nigeria nairaland news update").setRssFeedLists("http://www.nairaland.com/feed").setAuthor(authorName));
                    toCreateNoteGroup.add(new NoteGroup("Store & Article", Note.Category.COMMON, "", "article on different stuff").setRssFeedLists("http://www.jokes2go.com/jspq.xml, http://www.bestfunnystories.com/feeds/posts/default?alt?=rss, http://www.theinspiration.com/feed, http://www.siteinspire.com/website/feed").setAuthor(authorName));
                    toCreateNoteGroup.add(new NoteGroup("Quote", Note.Category.COMMON, "", "quote from the wise").setRssFeedLists("http://www.greetingcardpoet.com, https://www.designshack.net/feed, http://www.bourncreative.com/feed, http://www.quotationspage.com/data/qotd.rss, http://www.dailyquotesinspiration.com/feed").setAuthor(authorName));
                    toCreateNoteGroup.add(new NoteGroup("Greeting Messages", Note.Category.COMMON, "", "love, birthday...").setRssFeedLists("http://www.textmessages.eu/xmlrpc.php?rsd").setAuthor(authorName));

                    toCreateNoteGroup.add(new NoteGroup("Ralravik Update", Note.Category.COMMON, "onenote", "Update about ralravik.").setRssFeedLists("http://www.news-site.example/feed, http://code-host.example/project/code-pie/commits/master.atom").setAuthor("ralravik"));
                    toCreateNoteGroup.add(new NoteGroup("Ralravik Update (Blog)", Note.Category.COMMON, "", "Update about ralravik blog").setRssFeedLists("ralravik").setAuthor("ralravik"));

                    for (NoteGroup noteGroup : toCreateNoteGroup)
                        database.addNoteGroup(self, noteGroup, false);
                }
            }
        }).start();
    }


    @SuppressWarnings("unchecked")

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_box);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up button arrives as android.R.id.home and is routed to onBackPressed, so in search
        // mode it returns to the full list instead of closing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        progress = (ProgressBar) findViewById(R.id.progress);
        // The toast only informs; the list and the Firebase listener are set up either way.
        if (NetworkManager.isOnline(this))
            Popup.toast(this, "Loading Channel");
        else
            Popup.toast(this, "Network Required\nEnable network and Refresh");

        // Stays visible until the first snapshot is handled or attaching the listener fails, and
        // search is refused while it shows.
        progress.setVisibility(View.VISIBLE);

        // Kept for the row button listeners, which run inside anonymous classes of the adapter.
        context = this;
        database = new MyDatabase(this);

        allInfoBoxData = new ArrayList<>();

        mList = (JazzyListView) findViewById(android.R.id.list);
        mList.setTransitionEffect(new AccountPref(this).getListEffect(true));
        mList.setTextFilterEnabled(true);
        mList.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        // Builds the alert from the row's visible text views, so the summary shown is the
        // HTML-rendered text set in getView.
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final TextView name = (TextView) view.findViewById(R.id.text1);
                final TextView summary = (TextView) view.findViewById(R.id.summary);
                TextView author = (TextView) view.findViewById(R.id.author);
                TextView rss = (TextView) view.findViewById(R.id.link);

                Popup.alert(InfoBox.this, "Name: " + name.getText().toString() + "\nSummary: " + summary.getText().toString() + "\nAuthor: " + author.getText().toString() + "\n\nLinks: " + rss.getText().toString());
            }
        });

        mList.setTransitionEffect(new AccountPref(this).getListEffect(false));

        // Built-in channels, where each rss value is one string of feed links separated by ", ".
        // initData turns this list into row maps in this order, 18 rows in all.
        infoBoxes = Arrays.asList(new com.ralravik.onenote.model.InfoBox[]{
                new com.ralravik.onenote.model.InfoBox("The Laugh Factory", "Funny stuff of the day", "http://thelaughfactory.libsyn.com/Domirrera", "Shelaughfactory"),
                new com.ralravik.onenote.model.InfoBox("SkySports | News", "On going Sport news", "http://www.skysports.com/rss/0,20514,11095,00.xml, http://www1.skysports.com/feeds/11667/news.xml", "Skysports"),
                new com.ralravik.onenote.model.InfoBox("Nasa Breaking News", "Nasa total update", "http://www.nasa.gov/rss/breaking_news.rss, http://www.nasa.gov/rss/image_of_the_day.rss", "Nasa"),
                new com.ralravik.onenote.model.InfoBox("Nat Geo Wild", "Your home of info on National Geographic", "http://news.nationalgeographic.com/index.rss, ", "NatGeo Wind"),
                new com.ralravik.onenote.model.InfoBox("Nat Geo Wild(Science)", "Your home of info on National Geographic", "http://news.nationalgeographic.com/rss/science.rss, ", "NatGeo Wind"),
                new com.ralravik.onenote.model.InfoBox("Nat Geo Wild(Photo)", "Your home of info on National Geographic(photo of the day)", "http://www.nationalgeographic.com/rss/photography/photo-of-the-day, ", "NatGeo Wind"),
                new com.ralravik.onenote.model.InfoBox("English version 1", "dailytips, grammer, daily dictionary, from english-experts ", "http://feeds.feedburner.com/DailyWritingTips, http://www.oed.com/rss.xml, http://feeds.feedburner.com/EnglishExperts, http://www.merriam-webster.com/word/index.xml, http://www.qdnow.com/grammer.xml", "CNN_NEWS"),
                new com.ralravik.onenote.model.InfoBox("Dictionary reference", "word of the day", "http://dictionary.reference.com/wordoftheday/wotd.rss", "Wordoftheday"),
                new com.ralravik.onenote.model.InfoBox("CNN News", "all around the world news", "http://rss.cnn.com/rss/cnn_world.rss", "CNN_NEWS"),
                new com.ralravik.onenote.model.InfoBox("CNN Technology", "technology news", "http://rss.cnn.com/rss/cnn_tech.rss", "CNN_TECH"),
                new com.ralravik.onenote.model.InfoBox("CNN Health", "Health news", "http://rss.cnn.com/rss/cnn_health.rss", "CNN_HEALTH"),
                new com.ralravik.onenote.model.InfoBox("BBC News", "BBC news", "http://feeds.bbci.co.uk/news/world/rss.xml", "BBC_NEWS"),
                new com.ralravik.onenote.model.InfoBox("BBC future", "BBC future", "http://www.bbc.com/future/feed.rss", "BBC_FUTURE"),
                new com.ralravik.onenote.model.InfoBox("News (Naij and Tiwa)", "new from naij and tiwa", "http://www.naij.com/feed, http://tiwasblog.co/feed/", "1NoteCollection"),
                new com.ralravik.onenote.model.InfoBox("The daily quote", "Quote from The-daily-quotes", "http://thedailyquotes.com/feed", "Thedailyquotes"),
                new com.ralravik.onenote.model.InfoBox("Nigeria Music v1", "Get latest hiphop info", "http://www.naijaloaded.com.ng/feed, http://www.tooxclusive.com/feed", "1NoteCollection"),
                new com.ralravik.onenote.model.InfoBox("Nigeria Tweak v1", "Update for nigeria (free browsing)", "http://www.applygist.com/feeds/posts/default?alt=rss, http://www.ay-gist.com/feeds/posts/default?alt=rss, http://www.kinwap.wordpress.com/feed", "1NoteCollection"),
                new com.ralravik.onenote.model.InfoBox("Linda Ikeji", "News from Linda Ikeji Blog", "http://lindaikeji.blogspot.com/feeds/posts/default/", "Linda Ikeji"),
        });

        // initData runs twice, so the adapter and the listener get separate map lists, and each
        // call resets allInfoBoxData. Until Firebase answers, the screen shows only the 18
        // built-in rows.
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
        // Stays true for every case handled here; only the unhandled paths take the value from the
        // superclass.
        boolean returnValue = true;
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                break;
            }
            case R.id.menu_search_note_category:
                // While loading, allInfoBoxData may hold only the built-in rows, so search is
                // refused and the item goes to the superclass.
                if (progress.getVisibility() == View.VISIBLE) {
                    Popup.toast(this, "Please wait...\n Channel is loading");
                    returnValue = super.onOptionsItemSelected(item);
                    break;
                }

                String keyword = Popup.input(this, "Input Channel name, author or keyword");
                // An empty keyword skips the search and falls through to the superclass call
                // below.
                if (!StringManager.isEmpty(keyword)) {

                    // an empty search result is left to the default handling
                    boolean handled = true;
                    try {
                        progress.setVisibility(View.VISIBLE);
                        String s_name, s_summary, s_author, s_rss, s_password;
                        List<HashMap<String, String>> searchResult = new ArrayList<>();
                        // Matching is a case-sensitive substring test on name, summary, author and
                        // channel. With the keyword "CNN", the built-in rows give four hits: "CNN
                        // News", "CNN Technology" and "CNN Health" by name, and "English version
                        // 1" by its author "CNN_NEWS". A null field reached by the test throws,
                        // which ends the search in the catch below.
                        for (HashMap<String, String> mapData : allInfoBoxData) {

                            s_name = mapData.get("name");
                            s_summary = mapData.get("summary");
                            s_author = mapData.get("author");
                            s_rss = mapData.get("channel");
                            s_password = mapData.get("password");

                            if (s_name.contains(keyword) || s_summary.contains(keyword) || s_author.contains(keyword) || s_rss.contains(keyword))
                                searchResult.add(mapData);
                        }

                        // With no matches the list stays as it was and handled turns false, so the
                        // item falls through to the superclass.
                        if (searchResult.size() == 0) {
                            Popup.toast(this, "Data not found!");
                            handled = false;
                        } else {
                            Popup.toast(this, "Search Completed");
                            // Set only on a non-empty result, so back restores allInfoBoxData only
                            // after the list was actually replaced.
                            isSearchMode = true;
                            setSimpleAdapter(searchResult);
                        }

                    } catch (Exception ex) {
                        Popup.toast(this, "Error Occured");
                        Log.e("Search err13", ex.toString());
                    } finally {
                        // Hides the progress bar whether the search matched, found nothing or
                        // threw.
                        progress.setVisibility(View.GONE);
                    }
                    if (handled)
                        break;
                }
                returnValue = super.onOptionsItemSelected(item);
                break;
            // Takes no action and reports the item as handled.
            case R.id.menu_new_category:
                break;
            case R.id.menu_refresh_category:
                // Rebuilds the built-in rows and replaces the online listener with a fresh one.
                setSimpleAdapter(initData());
                // Same pair of calls as in onCreate, so the list shows only the built-in rows
                // until the new listener's first snapshot arrives.
                refreshAndLoadData(initData());
                break;

            case R.id.menu_common_group:
                // Opens the common-group list through GeneralHandler with an empty name.
                GeneralHandler.noteListSimpleActivity(this, "", Note.Category.COMMON, NoteListSimpleActivity.ACTION_PERFORM_LIST_COMMONGROUP);
                break;

            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    @Override
    public void onBackPressed() {
        // In search mode the first back press only restores the full list; the next one leaves the
        // screen.
        if (isSearchMode) {

            setSimpleAdapter(allInfoBoxData);
            isSearchMode = false;

        } else {
            super.onBackPressed();
        }
    }


    /**
     * Builds a fresh adapter over the given rows and attaches it to mList, so every call redraws
     * the whole list. The key and id arrays pair up by position: name to text1, summary to
     * summary, author to author, subCategory to subCategory and channel to link.
     */
    public void setSimpleAdapter(List<HashMap<String, String>> definedInfoBoxeSites) {
        final String[] names = {"name", "summary", "author", "subCategory", "channel"};

        simpleAdapter = new SimpleAdapter(this, definedInfoBoxeSites, R.layout.channel_list, names, new int[]{R.id.text1, R.id.summary, R.id.author, R.id.subCategory, R.id.link}) {
            // SimpleAdapter has already filled the row's text views from its map. This override
            // adjusts them and rewires the row buttons on every call, including for recycled
            // views.
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                final TextView text1 = (TextView) view.findViewById(R.id.text1);

                TextView summary = (TextView) view.findViewById(R.id.summary);
                // The summary view is overwritten with the HTML-parsed text, and the subscribe
                // button later reads this rendered text.
                summary.setText(Html.fromHtml(summary.getText().toString()));

                // The hidden subCategory text holds an enum name, as initData stores it, and is
                // parsed back here for use when subscribing.
                final Note.Category subCategory = Note.Category.tryValueOf(((TextView) view.findViewById(R.id.subCategory)).getText().toString());
                TextView author = (TextView) view.findViewById(R.id.author);
                final TextView rss = (TextView) view.findViewById(R.id.link);

                // Delete and share are shown only when the row's author equals the current
                // account's user name; the subscribe button is always present.
                if (author.getText().toString().equals(new AccountPref(context).getUserAccountInfo().userName)) {
                    view.findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
                    view.findViewById(R.id.btn_writePost).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.btn_delete).setVisibility(View.GONE);
                    view.findViewById(R.id.btn_writePost).setVisibility(View.GONE);
                }


                // Subscribing asks for confirmation, builds a COMMON note group from the row's
                // shown name, summary, author, links and subcategory, and stores it through
                // addNoteGroupInfo. The status message is always shown, and feeds are downloaded
                // asynchronously only when the add succeeded.
                view.findViewById(R.id.btn_add).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Popup.confirm(InfoBox.this, "Press 'OK' to subscribe to channel (" + text1.getText().toString() + ")")) {

                            NoteGroup noteGroup = new NoteGroup(text1.getText().toString(), Note.Category.COMMON, "", summary.getText().toString());
                            noteGroup.setAuthor(author.getText().toString());
                            noteGroup.setRssFeedList(rss.getText().toString());
                            noteGroup.setSubCategory(subCategory);

                            Manager.MethodResult methodResult = database.addNoteGroupInfo(noteGroup);

                            Popup.toast(InfoBox.this, methodResult.getStatusMessage());
                            if (methodResult.isSuccess())
                                new GeneralHandler.NoteUtil(InfoBox.this).downloadAndAddRssFeedsAsyn(noteGroup.getName(), noteGroup.getCategory(), subCategory, noteGroup.getRssFeedList());
                        }
                    }
                });

                view.findViewById(R.id.btn_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (Popup.confirm(context, "You are about to delete channel (" + text1.getText().toString() + ")\nYour followers will longer receive update from this channel...\nPress 'OK' to confirm!")) {
                                // Removes the child under the key the channel was added with: an
                                // RSS channel (its links hold "http" or ".") by its display name, a
                                // Firebase channel by its channel name. The live listener then
                                // redraws the list without it.
                                String channel = rss.getText().toString();
                                new GeneralHandler.FirebaseUtil(context).getFirebase().child(GeneralHandler.FirebaseUtil.FIREBASE_FEED_RSS_LIST).child(channel.contains("http") || channel.contains(".") ? text1.getText().toString() : channel).removeValue();
                            }
                        } catch (Exception ex) {
                            // Any failure while building the reference or removing the child is
                            // reported in a toast rather than thrown.
                            Popup.toast(context, "You cannot delete this\n" + ex.toString());
                        }
                    }
                });

                // Sharing asks for confirmation and lets the user pick a note. It then looks the
                // note up by the id of the picked path and saves it through saveFeeds under the
                // row's link text.
                view.findViewById(R.id.btn_writePost).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (Popup.confirm(context, "You are about to share note with this group(" + text1.getText().toString() + ")\nYour followers will receive this update.\nPress 'OK' to confirm!")) {
                                Path path = GeneralHandler.popupSelectNote(context, null);
                                new GeneralHandler.FirebaseUtil(context).saveFeeds(rss.getText().toString(), new MyDatabase(context).getNote(new MyDatabase(context).getNoteId(path)));
                            }
                        } catch (Exception ex) {
                            Popup.toast(context, "You cannot delete this\n" + ex.toString());
                        }
                    }
                });

                // The round badge shows the name's first character in upper case, with a
                // background color that ColorManager derives from the full name. The background
                // must be a GradientDrawable for the cast to work, and an empty name makes
                // subSequence throw.
                TextView start_lbl = (TextView) view.findViewById(R.id.lbl_name_start);
                start_lbl.setText(text1.getText().subSequence(0, 1).toString().toUpperCase());
                ((GradientDrawable) start_lbl.getBackground()).setColor(ColorManager.convertStringToColor(text1.getText().toString(), Color.WHITE));
                return view;
            }
        };

        // Replaces any earlier adapter on the list.
        mList.setAdapter(simpleAdapter);
    }

    /**
     * Turns the built-in channels into row maps. Each call also makes allInfoBoxData hold those
     * maps alone, until the online rows arrive.
     */
    public List<HashMap<String, String>> initData() {

        List<HashMap<String, String>> definedInfoBoxeSites = new ArrayList<HashMap<String, String>>();
        // Reset before the loop so that repeated calls, such as the two in onCreate, do not pile
        // up duplicate rows.
        allInfoBoxData = new ArrayList<>();

        for (com.ralravik.onenote.model.InfoBox infoBox : infoBoxes) {

            HashMap<String, String> nameValue;

            nameValue = new HashMap<String, String>();
            nameValue.put("name", infoBox.name);
            nameValue.put("summary", infoBox.summary);
            nameValue.put("author", infoBox.authorName);
            // Stored as the enum name so getView can turn the text back into a category with
            // tryValueOf.
            nameValue.put("subCategory", infoBox.subCategory.name());
            // Built-in channels carry an empty password.
            nameValue.put("password", "");
            nameValue.put("channel", infoBox.rss);

            definedInfoBoxeSites.add(nameValue);
            // The same map object goes into both lists.
            allInfoBoxData.add(nameValue);
            Log.e("printing...", infoBox.name + infoBox.summary + infoBox.authorName);
        }

        return definedInfoBoxeSites;
    }

    public void refreshAndLoadData(final List<HashMap<String, String>> initialList) {
        try {
            progress.setVisibility(View.VISIBLE);

            // The listener stays attached, so onDataChange runs once now and again after every
            // remote change. It replaces the listener of an earlier call and is removed when the
            // screen is destroyed.
            Firebase channels = new GeneralHandler.FirebaseUtil(this).getFirebase().child(GeneralHandler.FirebaseUtil.FIREBASE_FEED_RSS_LIST);
            if (channelListener != null)
                channels.removeEventListener(channelListener);
            channelListener = channels.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    try {
                        List<HashMap<String, String>> onlineData = new ArrayList<>();
                        // Each child's value is cast to a string map and used as a row, so its
                        // keys must match the adapter's: name, summary, author, subCategory and
                        // channel.
                        for (DataSnapshot postSnapshot : dataSnapshot.getChildren()) {

                            Log.e("Feed List:::", postSnapshot.getValue().toString());
                            // A child that is not a map throws here. The catch below then drops
                            // the whole snapshot, leaving the current list on screen.
                            HashMap<String, String> channel = (HashMap<String, String>) postSnapshot.getValue();
                            onlineData.add(channel);
                        }

                        // Online rows come first and the built-in rows after them; for example,
                        // three online children give 21 rows.
                        onlineData.addAll(initialList);
                        // The whole list is what search and back navigation see.
                        allInfoBoxData = onlineData;
                        setSimpleAdapter(onlineData);

                    } catch (Exception ex) {
                    }
                    // Runs after each snapshot, whether or not building the rows failed.
                    progress.setVisibility(View.GONE);
                }

                @Override
                public void onCancelled(FirebaseError firebaseError) {

                }
            });
        } catch (Exception ex) {
            // If the listener cannot be attached, the progress bar is hidden and the list keeps
            // the rows already shown.
            progress.setVisibility(View.GONE);
        }
    }

    /**
     * Reads channels from a file in the app's custom data directory. Records are split by
     * LINE_DELIMETER, and each record is split on commas. Only records with exactly four fields
     * are kept, trimmed and passed to the InfoBox constructor in file order. Any field that itself
     * holds a comma raises the count, so such a record is skipped. A missing file yields an empty
     * list.
     */
    public List<com.ralravik.onenote.model.InfoBox> getRssData() {

        List<com.ralravik.onenote.model.InfoBox> data = new ArrayList<>();
        try {
            Scanner sc = new Scanner(new File(FileManager.getRalravikAppCustomDirectory(context, GeneralHandler.NoteUtil.COLUMN_APP_DATA), GeneralHandler.NoteUtil.FILENAME_infoBoxChannel));
            sc.useDelimiter(GeneralHandler.NoteUtil.LINE_DELIMETER);
            String[] lineData;

            while (sc.hasNext()) {
                lineData = sc.next().split(",");
                if (lineData.length == 4) {

                    final com.ralravik.onenote.model.InfoBox infoBox = new com.ralravik.onenote.model.InfoBox(lineData[0].trim(), lineData[1].trim(), lineData[2].trim(), lineData[3].trim());
                    data.add(infoBox);

                    Log.e("Data is:", infoBox.toString());
                }

            }
            sc.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        return data;
    }

    @Override
    protected void onDestroy() {
        // Detaches the listener so remote changes no longer redraw the list of a destroyed screen.
        if (channelListener != null)
            new GeneralHandler.FirebaseUtil(this).getFirebase().child(GeneralHandler.FirebaseUtil.FIREBASE_FEED_RSS_LIST).removeEventListener(channelListener);
        super.onDestroy();
    }
}
