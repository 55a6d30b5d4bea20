/*
 * Routes alarm broadcasts by action. The event alarm opens ReminderActivity, the pre-event alarm
 * posts a notification for the note, and boot or the restart broadcast calls
 * GeneralHandler.startAllService.
 */
package com.ralravik.onenote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralravik.easytask.Popup;
import com.ralravik.onenote.database.MyDatabase;
import com.ralravik.onenote.model.Note;

/**
 * Receives the event alarm, the pre-event alarm, the restart-services broadcast and boot.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // -1 when the intent carries no id.
        int id = intent.getIntExtra(Note.COLUMN_ID, -1);
        if (GeneralHandler.BROADCAST_EVENT_TRIGGER.equals(action)) {
            // A receiver's context is not an activity, so FLAG_ACTIVITY_NEW_TASK is required to
            // start one from it.
            context.startActivity(new Intent(context, ReminderActivity.class)
                    .putExtra(Note.COLUMN_ID, id)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } else if (GeneralHandler.BROADCAST_PRE_EVENT_NOTIFICATION_TRIGGER.equals(action)) {
            Note note = new MyDatabase(context).getNote(id);
            // The note may have been deleted since the alarm was set.
            if (note != null) {
                // The id is the note id, so ReminderActivity cancels this notification.
                Popup.notification(context, id, new Intent(context, Preview.class).putExtra(Note.COLUMN_ID, id),
                        "Upcoming event (10 min)", note.getName(), R.drawable.one_note_white_24, false);
            }
        } else if (GeneralHandler.BROADCAST_ALL_SERVICE_TRIGGER.equals(action) || Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            GeneralHandler.startAllService(context);
        }
    }
}
