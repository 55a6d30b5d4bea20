/*
 * Checks event reminders through Robolectric's alarm, notification, vibrator and media player
 * shadows. Saving an event note arms an event alarm and a pre-event alarm. Firing them by hand
 * shows the upcoming notification and then the ringing ReminderActivity. The helpers find an armed
 * alarm by its action and request code (the note id), and ring fires that alarm and builds the
 * activity its broadcast started. The tests cover snooze, repeat tomorrow, plain dismiss, ringing
 * a deleted note, and cancelling an alarm from the note's popup options.
 */
package com.ralravik.onenote;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ralravik.onenote.database.MyDatabase;
import com.ralravik.onenote.model.Note;
import com.ralravik.onenote.model.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RemindersTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * The alarm manager's shadow is fetched on each call, so it lists the alarms armed up to that
     * moment.
     */
    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** The alarm armed for the note with this action, or null. */
    private ShadowAlarmManager.ScheduledAlarm alarm(String action, int id) {
        for (ShadowAlarmManager.ScheduledAlarm a : alarms().getScheduledAlarms()) {
            Intent i = shadowOf(a.operation).getSavedIntent();
            if (action.equals(i.getAction()) && shadowOf(a.operation).getRequestCode() == id) return a;
        }
        return null;
    }

    private Vibrator vibrator() {
        return (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /** An event note saved through the app's database, remind date minutes from now. */
    private int eventNote(MyDatabase db, String name, String data, int minutes) {
        // The group is always Meetings, so the id is found again by the path of name, Meetings and
        // EVENT. The long multiplier keeps minutes * 60000L from overflowing int; 60 minutes gives
        // a date 3,600,000 ms ahead.
        Note note = new Note(name, data, Note.Category.EVENT);
        note.setGroupName("Meetings");
        note.getNoteInfo().setRemindDate(new Date(System.currentTimeMillis() + minutes * 60000L));
        // The save must succeed, since the alarms checked below come from what the save arms.
        assertTrue(db.addNote(note).isSuccess());
        return db.getNoteId(new Path(name, "Meetings", Note.Category.EVENT));
    }

    private static void assertWithin(long from, long to, ShadowAlarmManager.ScheduledAlarm alarm) {
        // Both ends are inclusive. On failure the message prints the trigger time and the allowed
        // range.
        assertTrue(alarm.triggerAtTime + " not in " + from + ".." + to, alarm.triggerAtTime >= from && alarm.triggerAtTime <= to);
    }

    /** Clicks the item of the popup menu now showing over {@code activity}. */
    static void pick(Activity activity, int itemId) {
        // The popup menu is the newest view in the window manager, so the last view is searched
        // for its ListView.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        ListView list = (ListView) App.find(windows.get(windows.size() - 1), ListView.class);
        // Each adapter item is a MenuItem. Every item whose id matches is clicked, with that id
        // passed as the click's id; the loop does not stop at the first match.
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId)
                list.performItemClick(list.getAdapter().getView(i, null, list), i, itemId);
    }

    /** Fires the alarm as the system does and opens the screen the broadcast starts. */
    private ReminderActivity ring(int id) throws Exception {
        // Sending the pending intent delivers the broadcast. Idling the main looper lets the
        // receiver run and start its screen.
        alarm(GeneralHandler.BROADCAST_EVENT_TRIGGER, id).operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // Started activities are drained in order, and any other screen is skipped, until the
        // ReminderActivity intent turns up. The activity is then built and set up with that
        // intent.
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (i.getComponent().getClassName().equals(ReminderActivity.class.getName()))
                return Robolectric.buildActivity(ReminderActivity.class, i).setup().get();
        throw new AssertionError("ReminderActivity was not started");
    }

    /** Job 22: the note's date arms an alarm; the pre-event notification, the ringing screen, snooze and repeat tomorrow. */
    @Test
    public void eventAlarmRingsSnoozesAndRepeats() throws Exception {
        FullNoteMainActivity main = App.start();
        // The event tone, as the media player finds it; the players the alarms create.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, new AccountPref(app).getEventNotificationSound()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        List<MediaPlayer> tones = new ArrayList<>();
        // Every MediaPlayer created from here on is kept, so the last one in the list is the tone
        // the latest reminder started.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> tones.add(player));
        MyDatabase db = new MyDatabase(main);
        int dentist = eventNote(db, "Dentist", "<b>Bring</b> the card", 60);
        // The two events are 60 and 90 minutes ahead, so one can be snoozed while the other keeps
        // its own alarm.
        int train = eventNote(db, "Train", "Platform 4", 90);

        ShadowAlarmManager.ScheduledAlarm at = alarm(GeneralHandler.BROADCAST_EVENT_TRIGGER, dentist);
        assertNotNull(at);
        assertNotNull(alarm(GeneralHandler.BROADCAST_EVENT_TRIGGER, train));
        ShadowAlarmManager.ScheduledAlarm pre = alarm(GeneralHandler.BROADCAST_PRE_EVENT_NOTIFICATION_TRIGGER, dentist);
        // The pre-event alarm must trigger 600,000 ms (10 minutes) before the event alarm, with
        // 60,000 ms allowed either way.
        assertEquals(10 * 60000L, at.triggerAtTime - pre.triggerAtTime, 60000);

        // Firing the pre-event alarm posts a notification whose id is the note id and whose text
        // is the note name.
        pre.operation.send();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification upcoming = shadowOf(nm).getNotification(dentist);
        assertEquals("Dentist", shadowOf(upcoming).getContentText());

        // The alarm rings: the note with sound and vibration; snooze moves it 11 minutes on.
        ReminderActivity reminder = ring(dentist);
        assertEquals("Dentist", ((TextView) reminder.findViewById(R.id.txt_title)).getText().toString());
        // The summary shows the note text without its HTML tags, so "<b>Bring</b> the card" starts
        // with "Bring the card".
        assertTrue(((TextView) reminder.findViewById(R.id.txt_summary)).getText().toString().startsWith("Bring the card"));
        assertTrue(shadowOf(vibrator()).isVibrating());
        assertTrue(tones.get(tones.size() - 1).isPlaying());
        // t0 is taken before the click and the current time after it. The snoozed alarm must fall
        // between t0 + 10 minutes and now + 11 minutes, which covers however long the click took.
        long t0 = System.currentTimeMillis();
        reminder.findViewById(R.id.btn_postpone).performClick();
        assertTrue(reminder.isFinishing());
        assertFalse(tones.get(tones.size() - 1).isPlaying());
        // Postponing stops the tone and clears the upcoming notification for that note.
        assertNull(shadowOf(nm).getNotification(dentist));
        assertWithin(t0 + 10 * 60000L, System.currentTimeMillis() + 11 * 60000L, alarm(GeneralHandler.BROADCAST_EVENT_TRIGGER, dentist));
        // The snoozed alarm rings for the same note: the intent's id extra equals the note id, and
        // -1 would mean it is missing.
        assertEquals(dentist, ring(dentist).getIntent().getIntExtra(Note.COLUMN_ID, -1));

        // Dismissed with "repeat tomorrow": the alarm rings again in 24 hours, for the same note.
        reminder = ring(train);
        ((CheckBox) reminder.findViewById(R.id.chk_repeat)).setChecked(true);
        // With repeat checked, the new alarm must lie between t0 + 24 hours less one minute and
        // now + 24 hours, about 86,400,000 ms ahead.
        t0 = System.currentTimeMillis();
        reminder.findViewById(R.id.btn_cancel).performClick();
        assertTrue(reminder.isFinishing());
        assertWithin(t0 + 24 * 3600000L - 60000, System.currentTimeMillis() + 24 * 3600000L, alarm(GeneralHandler.BROADCAST_EVENT_TRIGGER, train));
        reminder = ring(train);
        assertEquals("Train", ((TextView) reminder.findViewById(R.id.txt_title)).getText().toString());
        // Dismissed without repeat: no alarm is left.
        reminder.findViewById(R.id.btn_cancel).performClick();
        // A plain dismiss leaves no event alarm for that note.
        assertNull(alarm(GeneralHandler.BROADCAST_EVENT_TRIGGER, train));

        // The note was deleted before its alarm: the screen says so and closes without ringing.
        int gone = eventNote(db, "Gone", "x", 30);
        // The deleted note's alarm is still armed, since ring reads its operation. The vibrator is
        // stopped first, so any vibration seen afterwards would come from this ring.
        db.deleteNote(gone);
        vibrator().cancel();
        reminder = ring(gone);
        assertTrue(ShadowToast.showedToast("Note Not Available!"));
        assertTrue(reminder.isFinishing());
        // The toast, the finishing screen and the still vibrator show that the screen closed
        // without ringing.
        assertFalse(shadowOf(vibrator()).isVibrating());
    }

    /** Job 22: note options, "manage" on a future event: confirm cancel_alarm; the alarm is off and nothing rings. */
    @Test
    public void cancelAlarmFromNoteOptions() {
        FullNoteMainActivity main = App.start();
        MyDatabase db = new MyDatabase(main);
        int meeting = eventNote(db, "Meeting", "Room 2", 45);
        int call = eventNote(db, "Call", "Bob", 50);

        // The outer callback runs after the popup call below. Inside it, the confirm's answer is
        // queued before pick, because pick's click on item 201 shows the confirm. The confirm's
        // own click in turn shows the edit dialog, so that dialog's cancel is queued before it.
        Dialogs.then(() -> {
            // "manage": the confirm opens first, then the note's edit dialog, which the user closes.
            Dialogs.then(() -> {
                ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
                Dialogs.then(() -> ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick());
            });
            pick(main, 201);
        });
        // Shows the note's popup anchored on the toolbar; the queued callbacks then answer each
        // step.
        GeneralHandler.popupOptionNote(main, main.findViewById(R.id.toolbar), meeting);

        // Cancelling moved the note's remind date into the past.
        assertTrue(db.getNote(meeting).getNoteInfo().getRemindDate().before(new Date()));
        // A ReminderActivity still starts but finishes at once. Both of the note's alarms are gone
        // and nothing vibrates, while the other note's alarm stays armed.
        ReminderActivity reminder = App.follow(main, ReminderActivity.class);
        assertTrue(reminder.isFinishing());
        assertNull(alarm(GeneralHandler.BROADCAST_EVENT_TRIGGER, meeting));
        assertNull(alarm(GeneralHandler.BROADCAST_PRE_EVENT_NOTIFICATION_TRIGGER, meeting));
        assertFalse(shadowOf(vibrator()).isVibrating());
        assertNotNull(alarm(GeneralHandler.BROADCAST_EVENT_TRIGGER, call));
    }
}
