/*
 * Shows a reminder for a stored note in a full-width, centred dialog window, plays a vibration
 * pattern and a sound, and waits for the user to dismiss or snooze it. Both paths share the same
 * teardown: cancel the note's notification and pending reminder, stop the tone, then finish.
 * Dismissing with the repeat box ticked books a new reminder one day from now, while snoozing
 * books one for DateTimeManager.getFutureDate(11). A receiver on the system minute tick snoozes
 * the reminder once the moment held in alarm_trigger has passed.
 */
package com.ralravik.onenote;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.Ringtone;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.CheckBox;
import android.widget.TextView;

import com.ralravik.easytask.DateTimeManager;
import com.ralravik.easytask.Operation;
import com.ralravik.easytask.Popup;
import com.ralravik.easytask.StringManager;
import com.ralravik.onenote.database.MyDatabase;
import com.ralravik.onenote.model.Note;

import java.util.Calendar;
import java.util.Date;

public class ReminderActivity extends AppCompatActivity {
	private Context context;
	private WindowManager.LayoutParams note_notification_window_param;
	private MyDatabase myDatabase;
	private Note note;
	private Ringtone tone;
	/**
	 * Fixed when the activity object is built, not when the alarm fires; the minute-tick receiver
	 * compares the current time against it.
	 */
	private Date alarm_trigger=DateTimeManager.getFutureDate(2);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reminder);

		context=this;
		try {
			note_notification_window_param = new WindowManager.LayoutParams();
			note_notification_window_param.copyFrom(getWindow().getAttributes());
			note_notification_window_param.width = WindowManager.LayoutParams.MATCH_PARENT;
			note_notification_window_param.height = WindowManager.LayoutParams.WRAP_CONTENT;
			note_notification_window_param.gravity = Gravity.CENTER;
			getWindow().setAttributes(note_notification_window_param);
			// An intent flagged with cancelID only tears down the alarm and never loads the note
			// or plays sound, so tone stays null.
			if (getIntent().getBooleanExtra("cancelID",false)){
				closeAlarm();
				return;
			}

			myDatabase = new MyDatabase(this);
			int id = getIntent().getIntExtra(Note.COLUMN_ID, -1);
			if (id < 0)
				closeAlarm();
			Log.e("note ID", id+"-");
			note = myDatabase.getNote(id);
			if (note == null) {
				Popup.toast(this, "Note Not Available!");
				closeAlarm();
				return;
			}
			TextView title_txt = (TextView) findViewById(R.id.txt_title);
			TextView content_txt = (TextView) findViewById(R.id.txt_summary);
			title_txt.setText(note.getName());
			// The note body is stored as HTML, so it is turned into plain text before
			// StringManager shortens it using the limit 300.
			content_txt.setText(StringManager.getSomeString(Html.fromHtml(note.getData()).toString(), 300, true));
			content_txt.append(note.getNoteInfo().getUrl());
			content_txt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GeneralHandler.noteActivity(context, Operation.Mode.READ, note.getId());
					closeAlarm();
				}
			});

			//play sound
			Popup.vibrate(context, new long[]{0, 1500, 500, 770, 150, 660});
			tone = Popup.playSound(context, new AccountPref(context).getEventNotificationSound());

			AlphaAnimation alphaFadeIn = new AlphaAnimation(0, 1);
			AlphaAnimation alphaFadeOut = new AlphaAnimation(1, 0);

			findViewById(R.id.ani_icon).startAnimation(alphaFadeIn);
			findViewById(R.id.ani_icon).startAnimation(alphaFadeOut);

			alphaFadeIn.setDuration(500);
			alphaFadeOut.setDuration(500 + 700);

			// The fade-out starts 0 + 1200 + 1200 = 2400 ms after its start, because the fade-in's
			// start offset is left at 0.
			alphaFadeOut.setStartOffset(alphaFadeIn.getStartOffset() + 1200 + 1200);
			alphaFadeIn.setRepeatCount(-1);
			alphaFadeOut.setRepeatCount(-1);
			BroadcastReceiver broadcastReceiver=new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					//postpone this alarm once its ringing time has run out
					if (new Date().getTime()>=alarm_trigger.getTime()){
						postPone();
					}
					}
			};
			// ACTION_TIME_TICK is broadcast once a minute, so the snooze check runs at most once
			// per minute.
			this.registerReceiver(broadcastReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));

		}catch (Exception e){
			Log.e("error startin rmd",e.toString());
		}
	}


	public void alarmBtn(View view){
		switch (view.getId()){
			case R.id.btn_cancel:
					// Cancelled first, so the repeat that closeAlarm sets for tomorrow stays.
					GeneralHandler.cancelEventReminder(this,note.getId(),new Intent(GeneralHandler.BROADCAST_EVENT_TRIGGER));
					closeAlarm();
				break;
			case R.id.btn_postpone:
				postPone();
				break;
		}

	}
	/**
	 * Snoozes: cancels the current notification and pending reminder for the intent's note ID,
	 * then books a new one that carries all of the original intent's extras.
	 */
	public void postPone() {
		Popup.notificationCancel(this, this.getIntent().getIntExtra(Note.COLUMN_ID, -1));
		GeneralHandler.cancelEventReminder(this, this.getIntent().getIntExtra(Note.COLUMN_ID, -1), new Intent(GeneralHandler.BROADCAST_EVENT_TRIGGER));

		if (tone != null)
			if (tone.isPlaying())
				tone.stop();
		GeneralHandler.createEventReminder(this, note.getId(), DateTimeManager.getFutureDate(11), new Intent(GeneralHandler.BROADCAST_EVENT_TRIGGER).putExtras(getIntent().getExtras()));
		Popup.toast(this, "alarm shift to 11 minute");
		finish();




	}
	/**
	 * Dismisses the alarm; both the button and a tap on the summary text end here.
	 */
	public  void  closeAlarm() {
		Popup.notificationCancel(this, this.getIntent().getIntExtra(Note.COLUMN_ID, -1));
		GeneralHandler.cancelEventReminder(this, this.getIntent().getIntExtra(Note.COLUMN_ID, -1), new Intent(GeneralHandler.BROADCAST_EVENT_TRIGGER));

		if(((CheckBox)findViewById(R.id.chk_repeat)).isChecked()) {
			Calendar calendar = Calendar.getInstance();
			// The repeat is measured from the moment of dismissal, so a late dismissal moves the
			// next reminder later by the same delay.
			long next = calendar.getTimeInMillis();
			// 86400 * 1000 = 86,400,000 ms, one day, which still fits in an int before being added
			// to the long.
			next += 86400 * 1000;
			GeneralHandler.createEventReminder(this,note.getId(), new Date(next), new Intent(GeneralHandler.BROADCAST_EVENT_TRIGGER).putExtra(Note.COLUMN_ID, note.getId()));
			Popup.toast(this, "alarm will repeat tomorrow at same time");
		}
		// tone is null when teardown runs before any sound was started, as on the cancelID path or
		// when the note is missing.
		if (tone != null) if (tone.isPlaying()) tone.stop();
		finish();
		Log.e("alarm shutdown","alarm got shutdown");
	}


}
