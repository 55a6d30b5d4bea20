package com.ralravik.onenote;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;
import android.util.Log;

import com.ralravik.easytask.FileManager;
import com.ralravik.easytask.NetworkManager;
import com.ralravik.easytask.Popup;
import com.ralravik.easytask.StringManager;
import com.ralravik.onenote.database.MyDatabase;
import com.ralravik.onenote.model.ListItemHolder;
import com.ralravik.onenote.model.Note;
import com.ralravik.onenote.model.NoteGroup;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Started-only service. Each start resets the shared lists, reloads the COMMON note groups, queues
 * the feed download, empties the info box channel file and then starts the other services.
 */
public class FeedsDownloadService extends Service {

    private static final int ID_NOTIFICATION_FEEDDOWNLOAD = 1315;
    private static final String TAG = "RssDownloadManager";
    private static MyDatabase database;
    /**
     * These are static so showNotificationUpdate can reach them without an instance. Every start
     * command replaces both with new empty lists.
     */
    public static List<ListItemHolder> OLD_DOWNLOAD_LIST, CURRENT_DOWNLOAD_LIST;
    private ExecutorService executorService;
    private Context context;
    private StringBuilder logInfo;
    private List<NoteGroup> noteGroups;

    public FeedsDownloadService() {
        executorService = Executors.newSingleThreadExecutor();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        context = this;
        OLD_DOWNLOAD_LIST = new ArrayList<>();
        CURRENT_DOWNLOAD_LIST = new ArrayList<>();
        database = new MyDatabase(this);
        logInfo = new StringBuilder();
        // The groups are read on the main thread before the task is queued, so the download walks
        // the groups as they were at this start.
        noteGroups = database.getNoteGroupList(Note.Category.COMMON, false);

        new DownloadRSS().execute();

        /*Empty the info box channel file*/
        new Thread(new Runnable() {
            @Override
            public void run() {
                // run() is called directly rather than start(), so this body runs on the calling
                // thread and finishes before GeneralHandler.startAllService.
                File filename = new File(FileManager.getRalravikAppCustomDirectory(context, GeneralHandler.NoteUtil.COLUMN_APP_DATA), GeneralHandler.NoteUtil.FILENAME_infoBoxChannel);
                if (FileManager.isExternalStorageWritable()) {
                    try {
                        //Truncate the existing file...
                        Log.i(TAG, "Writing feed to directory");
                        // append=false truncates an existing file or creates an empty one, and
                        // closing without writing leaves it at zero bytes. A missing directory
                        // makes this throw, which is only logged.
                        BufferedWriter out = new BufferedWriter(new FileWriter(filename, false));
                        out.close();
                    } catch (Exception e) {
                        Log.w(TAG, String.format("Failed to open file %s for writing!", GeneralHandler.NoteUtil.FILENAME_infoBoxChannel));
                    }
                } else {
                    // When storage is not writable, the previous channel content is left in place.
                    Log.w(TAG, "External storage is not writable!");
                }
            }
        }).run();

        /*Now start another service below*/

        //This will start all necessary service implemented for onenote... syncing data, updating channel...
        GeneralHandler.startAllService(this);

        //once this service has started, it should take up an return every sequence...never STOP i.e sticky
        return START_STICKY;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to this service.
        return null;
    }


    /*Show all notification needed while service is running is done here*/
    public static void showNotificationUpdate(Context context, List<ListItemHolder> downloadList) {
        //for common box activity
        Intent infoCommonBox = new Intent(context, PathActivity.class);
        //I want this to show when app recently after update open
        infoCommonBox.putExtra(PathActivity.ACTION_PERFORM, PathActivity.ACTION_PERFORM_RECENT_RSS);
        // An empty list shows no notification and leaves OLD_DOWNLOAD_LIST unchanged.
        // OLD_DOWNLOAD_LIST is set to this same list object, not a copy, so a later clear() empties
        // both.
        if (downloadList.size() > 0) {
            //show at most 13 titles in the notification
            int t_length = 13;
            // t_length is min(size, 13). For example, 20 items give 13 titles with "(20)" in the
            // heading, and 5 items give 5 titles.
            if (downloadList.size() < t_length) {
                t_length = downloadList.size();
            }
            String[] title_list = new String[t_length];
            for (int i = 0; i < title_list.length; i++) {
                title_list[i] = downloadList.get(i).title;
            }
            // The unread count is read at notification time.
            Popup.notification(context, ID_NOTIFICATION_FEEDDOWNLOAD, infoCommonBox, "InfoBox Updated (" + downloadList.size() + ")",
                    downloadList.size() + " CommonGroup items synchronized!", null, title_list,
                    "Unread (" + new MyDatabase(context).getUnreadFeedsCount() + ")",
                    false, R.drawable.article_32_white, new AccountPref(context).getNotificationSound());

            // remember the last downloaded list
            FeedsDownloadService.OLD_DOWNLOAD_LIST = downloadList;
        }


    }

    class DownloadRSS extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            // This runs on the task thread and empties the shared list at the start of each run.
            CURRENT_DOWNLOAD_LIST.clear();
            //check for internet
            if (NetworkManager.isOnline(context)) {
                Log.i("Common Group", "loading update!!!");
                //iterate through the list(this container all Rss data from the common group)
                for (NoteGroup noteGroup : noteGroups) {
                    //if the notegroup is a common group, check if to download auto
                    if (noteGroup.isShouldDownloadRss()) {
                        //if rss feed list isn't empty... continued
                        if (StringManager.isEmpty(noteGroup.getRssFeedList()) != true) {
                            //download all rss feed.
                            new GeneralHandler.NoteUtil(context).downloadAndAddRssFeedsAsyn(noteGroup.getName(),
                                    noteGroup.getCategory(), Note.Category.SUBTYPE_WEB, noteGroup.getRssFeedList());
                        }
                    }
                }
            } else {
                // When offline, nothing is downloaded; onPostExecute shows the message on the
                // main thread.
                return "Internet needed";
            }
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (s != null) Popup.toast(context, s);
        }
    }
}
