package com.ralravik.easytask;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;
import android.speech.tts.TextToSpeech;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ralravik.onenote.AccountPref;
import com.ralravik.onenote.R;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class Popup {
    /**
     * Answer of the two-button blocking confirm. The Yes and Cancel listeners set it before the
     * nested loop is left, and it is read right after. Being static, it keeps the last answer
     * between calls.
     */
    private static boolean confirmYesNo = false;
    /**
     * Answer of the three-button blocking confirm, written by whichever button is clicked. It
     * starts as CANCEL_BUTTON and is never reset, so it keeps the previous call's value until a
     * button overwrites it.
     */
    private static DialogResult confirmDialogResult = DialogResult.CANCEL_BUTTON;
    /**
     * Text captured by the blocking input dialog. Yes stores the box contents and Cancel stores an
     * empty string.
     */
    private static String inputMessage = "";
    /**
     * Engine created by the most recent speak call. Each call replaces it, and the dialog
     * listeners act on whichever instance is current when they run, not on the one their own
     * dialog started with.
     */
    private static TextToSpeech readNoteOut;
    

    /**
     * Builds a one-shot pattern with no initial delay. For example, a duration of 500 gives {0,
     * 500}: wait 0 ms, then vibrate for 500 ms.
     */
    public static void vibrate(Context context, long duration) {
        long[] pattern = {0, duration};
        vibrate(context, pattern);
    }

    public static void vibrate(Context context, long[] pattern) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // A repeat index of -1 plays the pattern once instead of looping from an index.
        v.vibrate(pattern, -1);
    }

    /**
     * Starts playback right away and returns the Ringtone so the caller can stop it later. A null
     * url falls back to the system default ringtone URI.
     */
    public static android.media.Ringtone playSound(Context context, @Nullable Uri url) {
        if (url == null) url = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
        Ringtone r = RingtoneManager.getRingtone(context, url);
        r.play();
        return r;
    }

    /**
     * Schedules two RTC_WAKEUP broadcasts of the same intent: one at futureDate with its seconds
     * zeroed, and one ten minutes before futureDate. For example, a futureDate of 10:30:45 fires
     * at 10:30:00 and at 10:20:45, because the early alarm is taken from the unrounded date.
     */
    public static void createEventReminder(Context self, int notifyID, Date futureDate, Intent intent) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(futureDate);
        // Only the seconds field is cleared. Milliseconds stay as they were in futureDate.
        calendar.set(Calendar.SECOND, 0);
        AlarmManager alarmManager = (AlarmManager) self.getSystemService(Context.ALARM_SERVICE);
        // Request code notifyID with FLAG_UPDATE_CURRENT means a second call with the same
        // notifyID and a matching intent reuses the PendingIntent, replaces its extras and
        // replaces the earlier alarm.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(self, notifyID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.set(android.app.AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
        // Second alarm ten minutes before the event. Its request code -notifyID - 1 differs from
        // notifyID (and from any other non-negative notifyID), so it does not replace the first.
        pendingIntent = PendingIntent.getBroadcast(self, -notifyID - 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // When the computed time is already in the past, AlarmManager delivers the broadcast
        // promptly instead of skipping it.
        alarmManager.set(android.app.AlarmManager.RTC_WAKEUP, futureDate.getTime() - (10 * 60 * 1000), pendingIntent);
        // toLocaleString formats the date using the default locale.
        toast(self, "Event alarm on [" + futureDate.toLocaleString() + "]");
    }

    /**
     * Cancels both alarms only when notifyID and the intent match those given to
     * createEventReminder, with extras ignored in that match. A mismatch cancels nothing and
     * raises no error, and the toast still shows.
     */
    public static void cancelEventReminder(Context self, int notifyID, Intent intent) {
        AlarmManager alarmManager = (AlarmManager) self.getSystemService(Context.ALARM_SERVICE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(self, notifyID, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        alarmManager.cancel(pendingIntent);
        // Rebuilds the PendingIntent of the ten-minute-early alarm, using the same -notifyID - 1
        // request code, so that alarm is matched as well.
        alarmManager.cancel(PendingIntent.getBroadcast(self, -notifyID - 1, intent, PendingIntent.FLAG_UPDATE_CURRENT));
        toast(self, "Event alarm canceled");
    }

    /**
     * Short-duration toast. It must be called on a thread with a Looper, since Toast needs one.
     */
    public static void toast(Context self, String msg) {
        Toast.makeText(self, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * A long-duration Snackbar anchored to the given view, from which Snackbar finds a suitable
     * parent. Tapping the action text runs onClickListener.
     */
    public static void toastSnack(View view_FAB_4Example, String msg, String buttonText, View.OnClickListener onClickListener) {
        Snackbar.make(view_FAB_4Example, msg, Snackbar.LENGTH_LONG)
                .setAction(buttonText, onClickListener).show();
    }

    /**
     * Blocks until the user taps an item or cancels the dialog. It returns the tapped position
     * (0-based), or -1 when the dialog is cancelled by back or by touching outside.
     */
    public static int popupList(Context context, CharSequence title, List<String> dataList) {
        // The Handler is bound to the calling thread's Looper. Throwing from handleMessage is what
        // ends the nested Looper.loop below.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message mesg) {

                throw new RuntimeException();

            }
        };
        // A one-element array lets the anonymous listeners write the result back. It starts at -1,
        // meaning no choice.
        final int[] selectedIndexs = {-1};
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(title);

        dialog.setAdapter(
                new ArrayAdapter<String>(
                        context,
                        android.R.layout.simple_list_item_1,
                        android.R.id.text1,
                        dataList
                ),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selectedIndexs[0] = which;
                        // The message is handled after this click callback returns, and that is
                        // when the throw leaves the loop. Clicking an adapter item also dismisses
                        // the dialog.
                        handler.sendMessage(handler.obtainMessage());
                    }
                }
        );

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling writes -1 explicitly, so a cancel always reads as no selection.
                selectedIndexs[0] = -1;
                handler.sendMessage(handler.obtainMessage());
            }
        });

        dialog.show();

        // The nested loop keeps dispatching UI events while this method waits. Any
        // RuntimeException thrown by another message during the wait also ends it, is swallowed
        // here, and leaves whatever index was stored.
        try {
            Looper.loop();
        } catch (RuntimeException e) {
        }

        return selectedIndexs[0];

    }

    /**
     * Non-blocking variant that returns at once. itemPositionClicked receives the tapped position
     * as its which argument, and the dialog closes on the tap.
     */
    public static void popupList(Context context, CharSequence title, List<CharSequence> dataList, DialogInterface.OnClickListener itemPositionClicked) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle(title);
        dialog.setAdapter(new ArrayAdapter<CharSequence>(context,
                android.R.layout.simple_list_item_1, android.R.id.text1, dataList), itemPositionClicked);

        dialog.show();
    }

    /**
     * Every message goes to debug level under a single fixed tag.
     */
    public static void log(String msg) {
        Log.d("Current Application", msg);
    }

    /**
     * Adds the given view as its own overlay window, starting 0 px from the left and 100 px from
     * the top. Dragging moves the window, and a tap removes it. The same view is returned.
     */
    public static View moveable(final Context context, View button) {
        final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        // WRAP_CONTENT sizes the window to the view. FLAG_NOT_FOCUSABLE lets key input go to the
        // windows underneath.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        // With TOP|LEFT gravity, x and y are pixel offsets from the screen's top-left corner.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = 0;
        params.y = 100;

        button.setOnTouchListener(new View.OnTouchListener() {
            // Window position and finger position captured at ACTION_DOWN. Each later event is
            // measured against these.
            private int initialX;
            private int initialY;
            private float initialTouchX;
            private float initialTouchY;

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        initialX = params.x;
                        initialY = params.y;
                        // Raw screen coordinates are used because the view moves with the finger,
                        // so coordinates relative to the view would shift during the drag.
                        initialTouchX = motionEvent.getRawX();
                        initialTouchY = motionEvent.getRawY();
                        return true;
                    case MotionEvent.ACTION_UP:
                        // A release counts as a tap only if the finger ended within 20 px of the
                        // press on both axes. For example, a press at (100, 200) and a release at
                        // (115, 210) differ by 15 and 10, so the view is removed. A release at
                        // (125, 200) differs by 25, so it stays.
                        if (notFar(motionEvent)) try {
                            // a tap without dragging removes the button
                            windowManager.removeView(button);
                        } catch (IllegalArgumentException e) {
                            Log.e("Popup Movable", "Button not attached");
                        }
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        // New position equals start position plus finger travel. For example, a
                        // window at x 0 pressed at raw x 100 and moved to raw x 160 gets x 60.
                        params.x = initialX + (int) (motionEvent.getRawX() - initialTouchX);
                        params.y = initialY + (int) (motionEvent.getRawY() - initialTouchY);
                        try {
                            windowManager.updateViewLayout(button, params);
                        } catch (IllegalArgumentException e) {
                            // view is no longer attached
                        }
                        return true;
                }
                // Other actions, such as ACTION_CANCEL, are not consumed.
                return false;
            }

            private boolean notFar(MotionEvent motionEvent) {
                // Threshold in pixels. The comparison is strict, so a move of exactly 20 on either
                // axis counts as a drag.
                int finger_move_accuracy = 20;
                return (Math.abs(initialTouchX - motionEvent.getRawX()) < finger_move_accuracy && Math.abs(initialTouchY - motionEvent.getRawY()) < finger_move_accuracy);
            }
        });
        windowManager.addView(button, params);
        return button;
    }

    public static void speak(final Context self, final String toSpeakText) {
        // TextToSpeech initialises asynchronously, and onInit runs later on the main thread. So
        // the dialog below is built and shown before the engine can speak.
        readNoteOut = new TextToSpeech(self, new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                Locale deviceLanguage = null;
                Log.e("initting voice", "cannot speak");
                // Any status other than ERROR is treated as ready.
                if (status != TextToSpeech.ERROR) {
                    // On API 18 and newer the engine's default language is used. On older versions
                    // deviceLanguage stays null and Locale.UK is used instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                            deviceLanguage = readNoteOut.getDefaultLanguage();
                        } else deviceLanguage = readNoteOut.getLanguage();
                    }
                    if (deviceLanguage == null) deviceLanguage = Locale.UK;
                    readNoteOut.setLanguage(deviceLanguage);
                    // The dialog usually shows before the engine is ready; read the text now.
                    readNoteOut.speak(toSpeakText, TextToSpeech.QUEUE_FLUSH, null);
                } else {
                    Log.e("speak error 2146", "cannot speak");
                }
            }
        });

        // Each line of the text becomes one list item. Text with no newline gives a single item
        // that holds the whole text.
        final String[] dataSeg = toSpeakText.split("\n");
        // Not cancelable, so back and outside touches do not close it. Only the Cancel button or
        // tapping an item closes it.
        final android.app.AlertDialog speakbox = new android.app.AlertDialog.Builder(self)
                .setCancelable(false)
                .setTitle("Read note")
                .setItems(dataSeg, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The 'which' argument contains the index position
                        // of the selected item
                        if (readNoteOut != null) {
                            // The current engine is stopped and released before the recursive call
                            // creates a new one for the tapped line. Tapping an item also
                            // dismisses this dialog, so the new dialog lists only that line.
                            readNoteOut.stop();
                            readNoteOut.shutdown();
                        }
                        speak(self, dataSeg[which]);
                    }
                })
                .setIcon(R.drawable.btn_speaker)
                .setNegativeButton(android.R.string.cancel, null)
                .setNeutralButton("Language", null)
                .setPositiveButton("Read", null)
                .create();
        // The buttons exist only after the dialog is shown, so their listeners are replaced here.
        // Setting View click listeners directly skips the built-in dismissal, which keeps the
        // dialog open after Read or Language.
        speakbox.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                Button btn_positive = ((android.app.AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE);
                btn_positive.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Stops current speech before restarting. QUEUE_FLUSH also drops
                            // anything still queued, so Read always starts the full text from the
                            // beginning.
                            if (readNoteOut != null && readNoteOut.isSpeaking()) {
                                readNoteOut.stop();
                            }
                            readNoteOut.speak(toSpeakText, TextToSpeech.QUEUE_FLUSH, null);

                        } catch (Exception ex) {
                            // Any exception while speaking, including one from a released engine
                            // after a line was tapped, is only logged.
                            Log.e("Speaker Problem", "--" + ex.toString());
                        }

                    }
                });
                Button btn_negative = ((android.app.AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEGATIVE);
                btn_negative.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Stops and releases the engine before closing, so speech ends together
                        // with the dialog.
                        if (readNoteOut != null) {
                            readNoteOut.stop();
                            readNoteOut.shutdown();
                        }
                        speakbox.dismiss();
                    }
                });
                Button btn_neutral = ((android.app.AlertDialog) dialog).getButton(AlertDialog.BUTTON_NEUTRAL);
                btn_neutral.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            // Opens the system action for installing speech data. If no activity
                            // handles it, or the start fails for another reason, the error text is
                            // shown in a toast instead.
                            Popup.toast(self, "Choose/Download language\nthen press repeat to re-speak.");
                            Intent installIntent = new Intent();
                            installIntent.setAction(
                                    TextToSpeech.Engine.ACTION_INSTALL_TTS_DATA);
                            self.startActivity(installIntent);
                        } catch (Exception ex) {
                            Popup.toast(self, "Cannot choose language\n" + ex.toString());
                        }
                    }
                });
                readNoteOut.speak(toSpeakText, TextToSpeech.QUEUE_FLUSH, null);
            }
        });
        speakbox.show();
    }

    /**
     * Posts a notification under id REQUEST_CODE, replacing any notification already shown with
     * that id. bigMessage is used only as the ticker text. Flags 0 on getActivity means a matching
     * PendingIntent that already exists for REQUEST_CODE keeps its earlier extras.
     */
    public static void notificationAdv(Context self, int REQUEST_CODE, Intent activityToShow, CharSequence title, CharSequence message, CharSequence bigMessage) {
        NotificationManager mNotificationManager = (NotificationManager) self.getSystemService(Context.NOTIFICATION_SERVICE);
        //Create the intent that’ll fire when the user taps the notification//
        PendingIntent pendingIntent = PendingIntent.getActivity(self, REQUEST_CODE, activityToShow, 0);


// Build the notification
        Bitmap bitmap = BitmapFactory.decodeResource(self.getResources(), R.mipmap.ic_launcher);
        // Auto-cancel is off, so tapping the notification opens activityToShow but leaves the
        // notification in place.
        NotificationCompat.Builder mBuilder =
                new android.support.v7.app.NotificationCompat.Builder(self)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(R.drawable.note_list)
                        .setLargeIcon(bitmap)
                        .setAutoCancel(false)
                        .setTicker(bigMessage)
                        .setContentIntent(pendingIntent);
        // The accent color resource tints the notification.
        mBuilder.setColor(self.getResources().getColor(R.color.colorAccent));
// Display notification
        mNotificationManager.notify(REQUEST_CODE, mBuilder.build());

    }

    /**
     * Removes the notification posted with this id. Any exception is ignored, and an unknown id
     * does nothing.
     */
    public static void notificationCancel(Context self, int id) {
        try {
            NotificationManager mNotificationManager = (NotificationManager) self.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.cancel(id);
        } catch (Exception ex) {
        }
    }

    /**
     * Auto-cancelling notification under id REQUEST_CODE. FLAG_UPDATE_CURRENT makes a repeated
     * REQUEST_CODE refresh the tap intent's extras.
     */
    public static void notification(Context self, int REQUEST_CODE, Intent activityToShow, CharSequence title, CharSequence message, Uri iconUrl, boolean soundAlert) {
        NotificationManager mNotificationManager = (NotificationManager) self.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder = new android.support.v7.app.NotificationCompat.Builder(self)
                .setContentTitle(title).setContentText(message)
                .setSmallIcon(R.drawable.one_note_white_24 ).setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(self, REQUEST_CODE, activityToShow, PendingIntent.FLAG_UPDATE_CURRENT));
        if (soundAlert) {
            // The sound URI comes from AccountPref.
            mBuilder.setSound(new AccountPref(self).getNotificationSound());
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) mBuilder.setColor(32768);
        }
        mBuilder.setColor(self.getResources().getColor(R.color.colorAccent));
// Display notification
        mNotificationManager.notify(REQUEST_CODE, mBuilder.build());

    }

    /**
     * Posts a notification using the given small icon and a fixed large icon. isFix chooses
     * between a persistent notification and one that dismisses itself when tapped.
     */
    public static void notification(Context self, int REQUEST_CODE, Intent activityToShow, CharSequence title, CharSequence message, int icon, boolean isFix) {
        NotificationManager mNotificationManager = (NotificationManager) self.getSystemService(Context.NOTIFICATION_SERVICE);
        Bitmap bitmap = BitmapFactory.decodeResource(self.getResources(), R.drawable.onenote_black_launcher);
        NotificationCompat.Builder mBuilder =
                new android.support.v7.app.NotificationCompat.Builder(self)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(icon)
                        .setLargeIcon(bitmap)
                        .setAutoCancel(false)
                        .setPriority(1001)
                        .setContentIntent(PendingIntent.getActivity(self, REQUEST_CODE, activityToShow, 0));
        // Ongoing notifications cannot be swiped away by the user and stay until
        // notificationCancel is called with the same id. Otherwise auto-cancel removes the
        // notification when it is tapped.
        if (isFix) {
            mBuilder.setOngoing(true);
            mBuilder.build().flags = Notification.FLAG_NO_CLEAR;
        } else mBuilder.setAutoCancel(true);
        mBuilder.setColor(self.getResources().getColor(R.color.colorAccent));
// Display notification
        mNotificationManager.notify(REQUEST_CODE, mBuilder.build());

    }

    /**
     * Always ongoing, so it stays until cancelled by id. Posting again with the same REQUEST_CODE
     * updates the bar in place. The third argument of setProgress is its indeterminate flag, so
     * isDeterminate true shows an animated bar with no value. With false, max 100 and value 40
     * show 40 percent.
     */
    public static void notificationProgress(Context self, int REQUEST_CODE, Intent activityToShow, int progressMax, int progressValue, boolean isDeterminate, CharSequence title, CharSequence message, int icon) {
        NotificationManager mNotificationManager = (NotificationManager) self.getSystemService(Context.NOTIFICATION_SERVICE);
        Bitmap bitmap = BitmapFactory.decodeResource(self.getResources(), R.drawable.onenote_black_launcher);
        NotificationCompat.Builder mBuilder =
                new android.support.v7.app.NotificationCompat.Builder(self)
                        .setContentTitle(title)
                        .setContentText(message)
                        .setSmallIcon(icon)
                        .setLargeIcon(bitmap)
                        .setAutoCancel(false)
                        .setProgress(progressMax, progressValue, isDeterminate)
                        .setOngoing(true)
                        .setContentIntent(PendingIntent.getActivity(self, REQUEST_CODE, activityToShow, 0));
        mBuilder.setColor(self.getResources().getColor(R.color.colorAccent));
        // Display notification
        mNotificationManager.notify(REQUEST_CODE, mBuilder.build());

    }

    /**
     * Same as the full overload, using the fixed launcher drawable as the small icon.
     */
    public static void notification(Context self, int REQUEST_CODE, Intent activityToShow, CharSequence title, CharSequence message, CharSequence subMessage, String[] largeMessage, CharSequence leftMessage, boolean isFix, @Nullable Uri soundUrl) {
        notification(self, REQUEST_CODE, activityToShow, title, message, subMessage, largeMessage, leftMessage, isFix, R.drawable.onenote_black_launcher, soundUrl);
    }

    /**
     * Rich notification. message and subMessage are parsed as HTML, leftMessage is shown as
     * content info, largeMessage fills an expanded inbox view, and a non-null soundUrl is played.
     * message must be non-null, because toString is called on it.
     */
    public static void notification(Context self, int REQUEST_CODE, Intent activityToShow, CharSequence title, CharSequence message, CharSequence subMessage, String[] largeMessage, CharSequence leftMessage, boolean isFix, @DrawableRes int icon, @Nullable Uri soundUrl) {
        NotificationManager mNotificationManager = (NotificationManager) self.getSystemService(Context.NOTIFICATION_SERVICE);
        Bitmap bitmap = BitmapFactory.decodeResource(self.getResources(), R.drawable.onenote_black_launcher);
        NotificationCompat.Builder mBuilder =
                new android.support.v7.app.NotificationCompat.Builder(self)
                        .setContentTitle(title)
                        .setContentText(Html.fromHtml(message.toString()))

                        .setSmallIcon(icon)
                        .setAutoCancel(false)
                        .setLargeIcon(bitmap)
                        .setPriority(100)
                        .setContentIntent(PendingIntent.getActivity(self, REQUEST_CODE, activityToShow, 0))
                .setContentInfo(leftMessage); //Status Bar below right small text

        // A null subMessage leaves the sub text unset.
        if (subMessage != null) mBuilder.setSubText(Html.fromHtml(subMessage.toString()));
        // Each array element becomes one HTML-parsed line of the expanded view. For example,
        // {"<b>A</b>", "B"} gives two lines, the first in bold. With a null array the notification
        // has no expanded style.
        if (largeMessage != null) {
            NotificationCompat.InboxStyle inboxStyle =
                    new NotificationCompat.InboxStyle();
            inboxStyle.setBigContentTitle(title);
            inboxStyle.setSummaryText("Click to see more");
            for (int i = 0; i < largeMessage.length; i++) {
//            Add the message string to each line:
                inboxStyle.addLine(Html.fromHtml(largeMessage[i]));
            }
            mBuilder.setStyle(inboxStyle);
        }
        if (isFix) {
            // Ongoing, so the user cannot swipe it away. Unlike the isFix overload above,
            // auto-cancel is not turned on when isFix is false.
            mBuilder.setOngoing(true);
            mBuilder.build().flags = Notification.FLAG_NO_CLEAR;
        }
        // When soundUrl is null, no sound is set on the builder.
        if (soundUrl != null) mBuilder.setSound(soundUrl);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) mBuilder.setColor(32768);
// Display notification
        mNotificationManager.notify(REQUEST_CODE, mBuilder.build());

    }

    /**
     * Informational dialog with the alert icon. Its single button carries the system cancel label
     * and only closes the dialog.
     */
    public static void alert(Context self, String title, CharSequence msg) {
        android.app.AlertDialog.Builder alert =
                new android.app.AlertDialog.Builder(self);
        alert.setMessage(msg);
        alert.setTitle(title);
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setPositiveButton(self.getString(android.R.string.cancel), null);
        alert.create().show();
    }

    /**
     * Same as the titled alert, with a fixed "Information" title.
     */
    public static void alert(Context self, String msg) {
        android.app.AlertDialog.Builder alert =
                new android.app.AlertDialog.Builder(self);

        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setTitle("Information");
        alert.setMessage(msg);
        alert.setPositiveButton(self.getString(android.R.string.cancel), null);
        alert.create().show();
    }

    public static void updateApp(final Context self, @Nullable String message) {
        android.app.AlertDialog.Builder newD =
                new android.app.AlertDialog.Builder(self);
        // A null message shows a generic prompt. Otherwise the message is followed by a line
        // naming this app's package.
        newD.setMessage((message == null) ? "Check for app update" : message + "\n\tStore:/" + self.getPackageName());
        newD.setIcon(android.R.drawable.ic_dialog_alert);
        newD.setTitle("Update");
        newD.setPositiveButton("Update", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // Opens the store details page for this app's own package through ACTION_VIEW.
                // Whatever app handles that URL is chosen by the system.
                self.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id="
                                + self.getPackageName())));
            }
        });
        newD.setNegativeButton("cancel", null);
        newD.create().show();
    }

    /**
     * Non-blocking upsell dialog. The positive button opens the store details page for
     * proPackageName, and cancel only closes the dialog.
     */
    public static void proVersion(final Context self, final String proPackageName) {
        android.app.AlertDialog.Builder newD =
                new android.app.AlertDialog.Builder(self);
        newD.setMessage("Only pro version of this app provides this feature, please help the developer and get the pro version now!");
        newD.setIcon(android.R.drawable.ic_dialog_alert);
        newD.setTitle("Get Pro!");
        newD.setPositiveButton("Get pro", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                self.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id="
                                + proPackageName)));
            }
        });
        newD.setNegativeButton("cancel", null);
        newD.create().show();
    }

    /**
     * Dialog with YES NO
     */
    public static boolean confirm(Context self, String title, String msg) {
        // The handler throws to leave the nested Looper.loop() once a button is pressed
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message mesg) {
                throw new RuntimeException();
            }
        };
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(self);
        // Not cancelable, because back or outside dismissal would post no message and leave the
        // nested loop below waiting with the dialog gone.
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setIcon(android.R.drawable.ic_menu_help);
        builder.setPositiveButton(
                self.getString(android.R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Written before the message is posted, so the value is in place when the
                        // loop unwinds.
                        confirmYesNo = true;
                        handler.sendMessage(handler.obtainMessage());
                    }
                }
        );
        builder.setNegativeButton(
                self.getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        confirmYesNo = false;
                        handler.sendMessage(handler.obtainMessage());
                    }
                }
        );
        builder.create().show();
        try {
            Looper.loop();
        } catch (RuntimeException e) {
        }//End of try/catch
        // True only when Yes was clicked. Cancel gives false.
        return confirmYesNo;
    }

    /**
     * Blocking three-button dialog. It returns POSITIVE_BUTTON, NEUTRA_BUTTON or CANCEL_BUTTON
     * depending on the button clicked, through the static confirmDialogResult. Cancel uses the
     * system cancel label.
     */
    public static DialogResult confirm(Context self, String title, String msg, String positivieButtonName, String neutralButtonName) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message mesg) {
                throw new RuntimeException();
            }
        };
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(self);
        // Not cancelable for the same reason as the two-button form: a dismissal without a click
        // would never end the loop.
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setIcon(android.R.drawable.ic_menu_help);
        builder.setPositiveButton(
                positivieButtonName,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDialogResult = DialogResult.POSITIVE_BUTTON;
                        handler.sendMessage(handler.obtainMessage());
                    }
                }
        );
        builder.setNeutralButton(neutralButtonName, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                confirmDialogResult = DialogResult.NEUTRA_BUTTON;
                handler.sendMessage(handler.obtainMessage());
            }
        });
        builder.setNegativeButton(
                self.getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        confirmDialogResult = DialogResult.CANCEL_BUTTON;
                        handler.sendMessage(handler.obtainMessage());
                    }
                }
        );
        builder.create().show();
        try {
            Looper.loop();
        } catch (RuntimeException e) {
        }//End of try/catch
        return confirmDialogResult;
    }

    /**
     * Blocking two-button dialog whose answer lives in a local array rather than a static field.
     * The Context comes last in the parameter list, which separates this overload from the others.
     * It returns true only for the positive button.
     */
    public static boolean confirm(String title, String msg, String positiveButtonText, String negativeButtonText, Context self) {
        final boolean[] status = {false};
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message mesg) {
                throw new RuntimeException();
            }
        };
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(self);
        builder.setCancelable(false);
        builder.setTitle(title);
        builder.setMessage(msg);
        builder.setIcon(android.R.drawable.ic_menu_help);
        builder.setPositiveButton(
                positiveButtonText,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        status[0] = true;
                        handler.sendMessage(handler.obtainMessage());
                    }
                }
        );
        // negativeButtonText labels the neutral slot. Clicking it returns false.
        builder.setNeutralButton(negativeButtonText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                status[0] = false;
                handler.sendMessage(handler.obtainMessage());
            }
        });

        builder.create().show();
        try {
            Looper.loop();
        } catch (RuntimeException e) {
        }//End of try/catch
        return status[0];
    }

    /**
     * Two-button blocking confirm with a fixed title.
     */
    public static boolean confirm(Context self, String msg) {
        return confirm(self, "Confirm messsage", msg);
    }

    /**
     * Non-blocking confirm. onClickPositiveButton runs when Yes is clicked, and cancel closes the
     * dialog without a callback. The dialog stays cancelable.
     */
    public static void confirm(Context self, String msg, DialogInterface.OnClickListener onClickPositiveButton) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(self);
        builder.setTitle("Confirm dialog");
        builder.setMessage(msg);
        builder.setIcon(android.R.drawable.ic_menu_help);
        builder.setPositiveButton(self.getString(android.R.string.yes), onClickPositiveButton);
        builder.setNegativeButton(self.getString(android.R.string.cancel), null);
        builder.create().show();
    }

    /**
     * Non-blocking three-button confirm. The neutral and positive buttons run the given listeners,
     * while cancel only closes the dialog.
     */
    public static void confirm(Context self, String msg, String neutralTitle, String positiveTitle, DialogInterface.OnClickListener onClickNeutralButton, DialogInterface.OnClickListener onClickPositiveButton) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(self);
        builder.setTitle("Confirm dialog");
        builder.setMessage(msg);
        builder.setIcon(android.R.drawable.ic_menu_help);
        builder.setNegativeButton(self.getString(android.R.string.cancel), null);
        builder.setNeutralButton(neutralTitle, onClickNeutralButton);
        builder.setPositiveButton(positiveTitle, onClickPositiveButton);
        builder.create().show();
    }

    @SuppressLint("NewApi")
    public static String input(Context self, String title, String hint, String initText, boolean isPassword, boolean isSingleLine) {
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message mesg) {
                throw new RuntimeException();
            }
        };
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(self);
        builder.setCancelable(false);
        builder.setTitle(title);
        final EditText inputTextBox = new EditText(self);
        inputTextBox.setSingleLine(isSingleLine);
        // A multi-line box is made at least 12 lines tall.
        if (!isSingleLine) inputTextBox.setMinLines(12);
        inputTextBox.setHint(hint);
        inputTextBox.setText(initText);
        if (isPassword)
            inputTextBox.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Selecting all on focus lets typing replace initText instead of appending to it.
        inputTextBox.setSelectAllOnFocus(true);
        inputTextBox.setFocusable(true);

        // One params object is shared by the outer layout, the text box and its wrapper. Its
        // margins are 10 px at left and right and 5 px at the bottom.
        LinearLayout.LayoutParams paras = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paras.setMargins(10, 0, 10, 5);
        LinearLayout lLayout = new LinearLayout(self);
        lLayout.setLayoutParams(paras);
        lLayout.setOrientation(LinearLayout.VERTICAL);
        inputTextBox.setLayoutParams(paras);
        inputTextBox.setPadding(15, 0, 5, 5);
        // Wrapping the box in TextInputLayout shows the hint as a floating label above the typed
        // text.
        TextInputLayout t = new TextInputLayout(self);
        t.setLayoutParams(paras);
        t.addView(inputTextBox);
        lLayout.addView(t);
        builder.setView(lLayout);

        builder.setPositiveButton(
                self.getString(android.R.string.yes),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is read at click time, before the loop unwinds.
                        inputMessage = inputTextBox.getText().toString();
                        handler.sendMessage(handler.obtainMessage());
                    }
                }
        );
        builder.setNegativeButton(
                self.getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        inputMessage = "";
                        handler.sendMessage(handler.obtainMessage());
                    }
                }
        );

        builder.create().show();
        try {
            Looper.getMainLooper();
            // Runs the nested loop on the calling thread until a button's message makes the
            // Handler throw.
            Looper.loop();
        } catch (RuntimeException e) {
        }//End of try/catch
        return inputMessage;
    }

    public static String input(Context self, String title, String hint, String initText, boolean isPassword) {
        // Single-line form of the blocking prompt.
        return input(self, title, hint, initText, isPassword, true);
    }

    public static String input(Context self, String msg) {
        // msg is used as the hint, with an empty initial text, in a single-line non-password box.
        return Popup.input(self, "Input Data", msg, "", false);
    }

    public static String input(Context self, String msg, String initText) {
        // Like the hint-only form, but pre-filled with initText, which is selected on focus.
        return Popup.input(self, "Input Data", msg, initText, false);
    }

    /**
     * Non-blocking prompt. The box gets the id inputTextID, so onClickPositiveButton can find it
     * through the dialog with findViewById and read the text. The returned builder has already
     * been shown once, and calling show on it again creates a second dialog.
     */
    public static android.app.AlertDialog.Builder input(Context self, String msg, int inputTextID, boolean isPassword, DialogInterface.OnClickListener onClickPositiveButton) {
        android.app.AlertDialog.Builder DBox = new android.app.AlertDialog.Builder(self);
        DBox.setCancelable(false);


        final EditText inputTextBox = new EditText(self);
        inputTextBox.setHint("");
        if (isPassword) {
            inputTextBox.setInputType(InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
            inputTextBox.setRawInputType(InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD);
        }

        LinearLayout.LayoutParams paras = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        paras.setMargins(10, 0, 10, 5);
        LinearLayout lLayout = new LinearLayout(self);

        lLayout.setLayoutParams(paras);
        lLayout.setOrientation(LinearLayout.VERTICAL);
        lLayout.addView(inputTextBox);
        inputTextBox.setLayoutParams(paras);
        inputTextBox.setPadding(15, 0, 5, 5);
        // The id has to be set before the dialog is created so the listener can look the box up.
        inputTextBox.setId(inputTextID);
        DBox.setView(lLayout);
        DBox.setPositiveButton(self.getString(android.R.string.yes), onClickPositiveButton);
        DBox.setNegativeButton(self.getString(android.R.string.cancel), null);

        DBox.create().show();
        return DBox;

    }

    public static void contextMenu_1(Context self, String title, String Data[], DialogInterface.OnClickListener onClickListener, final boolean backColor) {
        // List rows use 12sp text. With backColor, each row's background is built from its
        // TextView's hashCode, written as 8 hex digits of ARGB. For example, a hash of 0x1A2B3C4D
        // gives #1A2B3C4D (alpha 0x1A), and -1 gives #FFFFFFFF. The colour depends on the view
        // instance rather than the item, and recycled rows keep their view's colour.
        ArrayAdapter<String> cData = new ArrayAdapter<String>(self, android.R.layout.simple_list_item_1, android.R.id.text1, Data) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                TextView text1 = (TextView) view.findViewById(android.R.id.text1);
                text1.setTextSize(12);
                if (backColor) {
                    text1.setBackgroundColor(Color.parseColor("#"
                            + String.format("%08X", text1.hashCode())));
                    text1.setTextColor(Color.WHITE);
                }
                return view;
            }
        };
        android.app.AlertDialog.Builder contextMenuBox = new android.app.AlertDialog.Builder(self);
        contextMenuBox.setTitle(title);
        contextMenuBox.setIcon(R.mipmap.ic_launcher);
        contextMenuBox.setAdapter(cData, onClickListener);
        // Item taps go to onClickListener with their position. The positive button carries the
        // cancel label and only closes the list.
        contextMenuBox.setPositiveButton(android.R.string.cancel, null);
        contextMenuBox.create().show();
    }

    public static void contextMenu_1(Context self, String Data[], DialogInterface.OnClickListener onClickListener, boolean backColor) {
        // Same list with a fixed "Select Option" title.
        contextMenu_1(self, "Select Option", Data, onClickListener, backColor);
    }

    //  Shows each item as two lines of text
    public static void contextMenu_2(Context self, List<HashMap<String, String>> Data, String[] from, DialogInterface.OnClickListener onClickListener) {
        // The first two keys in from fill the two text lines in order. For example, with from
        // {"title", "detail"}, each map's "title" value is shown on top and its "detail" value
        // below.
        SimpleAdapter cData = new SimpleAdapter(self, Data, android.R.layout.simple_list_item_2, from,
                new int[]{android.R.id.text1, android.R.id.text2});
        android.app.AlertDialog.Builder contextMenuBox = new android.app.AlertDialog.Builder(self);
        contextMenuBox.setTitle("Select Option");
        contextMenuBox.setIcon(R.mipmap.ic_launcher);
        contextMenuBox.setAdapter(cData, onClickListener);
        contextMenuBox.setPositiveButton(android.R.string.cancel, null);
        contextMenuBox.create().show();
    }

    /**
     * Result values of the three-button blocking confirm, which returns POSITIVE_BUTTON,
     * NEUTRA_BUTTON or CANCEL_BUTTON.
     */
    public enum DialogResult {OK_BUTTON, CANCEL_BUTTON, POSITIVE_BUTTON, NEUTRA_BUTTON, NEGATIVE_BUTTON}

    /**
     * A plain dialog whose window size and placement are set when it is constructed.
     */
    public static class Dialog extends android.app.Dialog {

        public Dialog(Context context, WindowManager.LayoutParams layoutParams) {
            super(context);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            // Copying the current attributes first keeps every other window setting. Only the
            // fields assigned below change.
            lp.copyFrom(getWindow().getAttributes());
            // Only width, height and gravity are taken from layoutParams. Its other fields are
            // ignored.
            lp.width = layoutParams.width;
            lp.gravity = layoutParams.gravity;
            lp.height = layoutParams.height;

            getWindow().setAttributes(lp);


        }

        public Dialog(Context context, Gravity gravity) {
            super(context);
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(getWindow().getAttributes());
            // Always full width and as tall as its content, pinned to the top of the screen. The
            // gravity argument does not change this.
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;

            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.TOP;
            getWindow().setAttributes(lp);
        }
    }
}
