/*
 * Runs a started, sticky service that puts a small touch strip on the screen edge and drives
 * periodic background work. When AccountPref reports the sidebar on, onCreate calls refresh, which
 * builds the strip and its layout parameters from SidebarPref, and then adds the strip through
 * WindowManager; pressing the strip opens SidePanel. onCreate also starts a Timer that posts to a
 * Handler to show a random note as a notification, starts an offline download and schedules
 * FeedsDownloadService with a repeating alarm. onDestroy cancels the timer and removes the strip.
 */
package com.ralravik.onenote;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralravik.easytask.Popup;
import com.ralravik.easytask.StringManager;
import com.ralravik.onenote.database.MyDatabase;
import com.ralravik.onenote.model.Note;

import java.util.Timer;
import java.util.TimerTask;

public class SidebarTouchDetectService extends Service {

    Context context = this;

    /**
     * Returns null, so clients cannot bind; the service works only as a started service.
     */
    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    // TouchListener for touching the side detector
    private View.OnTouchListener mViewTouchListener = new View.OnTouchListener() {
        // Acts on the press alone: a finger down gives an optional short vibration and opens
        // SidePanel. NEW_TASK is needed because the activity is started from a service context.
        // Returning true keeps the rest of the gesture here, where it does nothing.
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (new SidebarPref(context).isVibrateOn())
                        Popup.vibrate(context, 30L);
                    startActivity(new Intent(context, SidePanel.class)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    break;
            }

            return true;
        }
    };
    private WindowManager.LayoutParams mParams;
    private WindowManager mWindowManager;
    private ImageView mTouchDetector;
    private Timer widgetTimer;
    private static final int MY_NOTIFICATION_ID = 1;
    private static final int ID_NOTIFICATION_WIDGET = 1314;

    @Override
    public void onCreate() {
        // refresh must run before addView, because refresh creates mTouchDetector and mParams.
        if (new AccountPref(this).isSideBarOn()) {
            refresh();
            Log.e("adding win View", " WindowManager   -- mTouchDetector");
            mWindowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            try {
                mWindowManager.addView(mTouchDetector, mParams);

            } catch (Exception e) {

            }
        }

        // The Handler is created on the thread running onCreate. The Timer thread only posts a
        // message, and the database read and the notification happen on the Handler's thread.
        final Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {


                MyDatabase database = new MyDatabase(context);
                // When no note comes back, nothing is shown. A URI is attached only when the note
                // has a non-empty URL.
                Note randomNote = database.getRandomNote(new AccountPref(context).getWidgetListCategory());


                if (randomNote != null) {
                    Intent intent = new Intent(context, Preview.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.putExtra(Note.COLUMN_ID, randomNote.getId());
                    Uri uri = null;
                    if (!StringManager.isEmpty(randomNote.getNoteInfo().getUrl())) {
                        uri = Uri.parse(randomNote.getNoteInfo().getUrl());
                    }
                    Popup.notification(context, ID_NOTIFICATION_WIDGET, intent, randomNote.getName(), randomNote.getSummary(context), uri, false);
                }

            }
        };
        // The period in seconds is the stored time plus 15. A stored 45 gives 60, so a note shows
        // 10 ms after start and then every 60000 ms.
        int WIDGET_TIME = new AccountPref(context).getWidgetContentTimeSpent();
        WIDGET_TIME = WIDGET_TIME + 15;
        if (new AccountPref(context).isNotificationWidgetOn())
            (widgetTimer = new Timer()).schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.obtainMessage(1).sendToTarget();

                }
            }, 10, WIDGET_TIME * 1000);

        // make sure Firebase is downloading something for offline purpose
        try {
            new GeneralHandler.FirebaseUtil(context).init_downloadForOffline();
        } catch (Exception exception) {
            Log.e("Firebase data", "downloading data...");
        }
        // begin services for download  sync
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Request code 2101 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each
        // onCreate, so setRepeating replaces the earlier alarm instead of adding another. The
        // first run comes one second from now; later runs follow the sync interval in
        // milliseconds.
        PendingIntent intentFeeds = PendingIntent.getService(this, 2101,
                new Intent(this, FeedsDownloadService.class), PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, new AccountPref(this).getSyncTime(), intentFeeds);


        super.onCreate();
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed, which runs onCreate
     * again.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    private void refresh() {
        try {


            Log.i("BOOTSVC", "Service started at the BOOT_COMPLETED.");
            // Side and size are read before the view is made. On the right edge the image is
            // mirrored with a 180 degree Y rotation.
            boolean sideIsLeft = new SidebarPref(context).isLeft();
            SidebarPref.Size sizePref = new SidebarPref(context).getDectetorPixelSize();
            // toucher
            mTouchDetector = new ImageView(this);
            //  turn picture to right
            if (!sideIsLeft)
                mTouchDetector.setRotationY(180);
            //set image source
            mTouchDetector.setImageResource(new SidebarPref(context).getDectetorPicture());
            int width = mTouchDetector.getDrawable().getIntrinsicWidth();
            int height = mTouchDetector.getDrawable().getIntrinsicHeight();
            //set view touch listener
            mTouchDetector.setOnTouchListener(mViewTouchListener);
            //scale type
            mTouchDetector.setScaleType(ImageView.ScaleType.FIT_XY);
            //params
            mParams = new WindowManager.LayoutParams(sizePref.width, sizePref.height, WindowManager.LayoutParams.TYPE_PHONE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            //set position
            int position = new SidebarPref(context).getVericalGravity();
            // The strip is sized in pixels from getDectetorPixelSize and is not focusable, so key
            // input stays with the window below. Gravity code 0 pins it to the top, 1 centres it
            // vertically and any other value puts it at the bottom, on the left or right edge
            // according to isLeft.
            if (sideIsLeft) {
                if (position == 0) {
                    mParams.gravity = Gravity.TOP | Gravity.LEFT;
                } else if (position == 1) {
                    mParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
                } else {
                    mParams.gravity = Gravity.BOTTOM | Gravity.LEFT;
                }
                Log.e("Stage", " pass 6");
            } else {
                Log.e("Stage", " pass 6");
                if (position == 0) {
                    mParams.gravity = Gravity.TOP | Gravity.RIGHT;
                } else if (position == 1) {
                    mParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
                } else {
                    mParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
                }

            }
            Log.e("Stage", " pass 8");
            // The note-pad notification is posted on each refresh while notifications are enabled.
            if (new SidebarPref(context).isNotificationOn()) {
                Intent intent = new Intent(context, OneNotePad.class);
                Popup.notification(context, MY_NOTIFICATION_ID, intent, "One Note", "Click to make note", R.drawable.note_list, true);
            }
            Log.i("stage", "service oncreate finished");
        } catch (Exception e) {
            Log.e("error on service", e.toString());
        }
    }

    @Override
    public void onDestroy() {
        // The next onCreate starts its own timer.
        if (widgetTimer != null)
            widgetTimer.cancel();
        try {
            // mWindowManager stays null when the sidebar was off, so the view is removed only when
            // the window manager was obtained and the view was built.
            if (mWindowManager != null && mTouchDetector != null) {
                mWindowManager.removeView(mTouchDetector);
            }
            super.onDestroy();
        } catch (Exception e) {
        }
    }

}
