/*
 * Builds and shows a date-and-time dialog from values collected by a Builder. show hands the
 * listener, start date and minimum date to a new PickerDialogFragment, whose onCreateDialog builds
 * all its views in code. A single Calendar accumulates the user's choice and is shared by the date
 * picker, the time picker, the tab labels and the OK handler. Each picker writes only its own
 * fields into that Calendar, so changing the date keeps the chosen time and the other way round.
 * The minimum date is applied twice: the date picker blocks earlier days, and OK clamps the final
 * value, since the time picker has no limit.
 */
package com.example.datetimepicket;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Date;

/**
 * A dialog to pick a date and a time. Two buttons on top switch between the date page and the
 * time page and show the value chosen on each; OK hands the chosen date to the listener's
 * onDateTimeSet, Cancel or Back calls onDateTimeCancel. A chosen date before the minimum date
 * is raised to the minimum date.
 */
public class SlideDateTimePicker {
    /**
     * Fragment tag passed to the FragmentManager in show.
     */
    private static final String TAG = "SlideDateTimePicker";

    private final FragmentManager fragmentManager;
    private final SlideDateTimeListener listener;
    private final Date initialDate;
    private final Date minDate;

    /**
     * Reached only through Builder.build; it copies the builder's fields, so later setter calls on
     * the builder don't change this picker.
     */
    SlideDateTimePicker(Builder builder) {
        fragmentManager = builder.fragmentManager;
        listener = builder.listener;
        initialDate = builder.initialDate;
        minDate = builder.minDate;
    }

    /**
     * Each call adds a new fragment. The values go in through fields, not an arguments Bundle, so
     * a fragment the system recreates starts with the current time and no minimum.
     */
    public void show() {
        PickerDialogFragment fragment = new PickerDialogFragment();
        fragment.listener = listener;
        fragment.initialDate = initialDate;
        fragment.minDate = minDate;
        fragment.show(fragmentManager, TAG);
    }

    /**
     * Collects the picker's settings. A null listener means results are dropped, since the
     * fragment checks for it; a null minDate means no lower limit.
     */
    public static class Builder {
        private final FragmentManager fragmentManager;
        private SlideDateTimeListener listener;
        /**
         * Defaults to the moment the Builder is created, not the moment the dialog is shown.
         */
        private Date initialDate = new Date();
        private Date minDate;

        public Builder(FragmentManager fragmentManager) {
            this.fragmentManager = fragmentManager;
        }

        public Builder setListener(SlideDateTimeListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder setInitialDate(Date initialDate) {
            this.initialDate = initialDate;
            return this;
        }

        public Builder setMinDate(Date minDate) {
            this.minDate = minDate;
            return this;
        }

        public SlideDateTimePicker build() {
            return new SlideDateTimePicker(this);
        }
    }

    public static class PickerDialogFragment extends DialogFragment {
        // Not saved: a dialog recreated by the system (e.g. after rotation) has no listener.
        SlideDateTimeListener listener;
        Date initialDate = new Date();
        Date minDate;

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            final Context context = getActivity();
            final Calendar calendar = Calendar.getInstance();
            // Starts from the later of the two dates: with initialDate at 9:00 and minDate at
            // 10:00 on the same day, both pickers open at 10:00.
            calendar.setTime(minDate != null && initialDate.before(minDate) ? minDate : initialDate);

            final DatePicker datePicker = new DatePicker(context);
            // Days before minDate can't be picked, but an earlier time on the minimum day still
            // can; the OK handler covers that case.
            if (minDate != null) {
                datePicker.setMinDate(minDate.getTime());
            }
            final TimePicker timePicker = new TimePicker(context);
            // Follows the device's 12 or 24 hour setting.
            timePicker.setIs24HourView(DateFormat.is24HourFormat(context));
            timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));
            // The date page shows first; the tab buttons swap which picker is visible.
            timePicker.setVisibility(View.GONE);

            final Button dateTab = new Button(context);
            final Button timeTab = new Button(context);
            // Both labels use the device's locale formats and are refreshed from the shared
            // calendar by the change listeners below.
            dateTab.setText(DateFormat.getDateFormat(context).format(calendar.getTime()));
            timeTab.setText(DateFormat.getTimeFormat(context).format(calendar.getTime()));
            datePicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH),
                    new DatePicker.OnDateChangedListener() {
                        @Override
                        public void onDateChanged(DatePicker view, int year, int month, int day) {
                            // Sets only year, month and day, so the hour and minute already chosen
                            // stay.
                            calendar.set(year, month, day);
                            dateTab.setText(DateFormat.getDateFormat(context).format(calendar.getTime()));
                        }
                    });
            timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int hour, int minute) {
                    // Sets only hour and minute, keeping the chosen day.
                    calendar.set(Calendar.HOUR_OF_DAY, hour);
                    calendar.set(Calendar.MINUTE, minute);
                    timeTab.setText(DateFormat.getTimeFormat(context).format(calendar.getTime()));
                }
            });
            dateTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    datePicker.setVisibility(View.VISIBLE);
                    timePicker.setVisibility(View.GONE);
                }
            });
            timeTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    datePicker.setVisibility(View.GONE);
                    timePicker.setVisibility(View.VISIBLE);
                }
            });

            LinearLayout tabs = new LinearLayout(context);
            // Zero width with weight 1 gives each tab half of the row.
            tabs.addView(dateTab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            tabs.addView(timeTab, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            // Both pickers sit in one frame; visibility alone decides which one is shown.
            FrameLayout pages = new FrameLayout(context);
            pages.addView(datePicker);
            pages.addView(timePicker);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.addView(tabs);
            root.addView(pages);

            return new AlertDialog.Builder(context)
                    .setView(root)
                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The pickers stop at minutes, so the seconds and milliseconds left
                            // over from the start date are cleared.
                            calendar.set(Calendar.SECOND, 0);
                            calendar.set(Calendar.MILLISECOND, 0);
                            Date date = calendar.getTime();
                            // Example: with minDate today at 10:00 and a chosen time of today at
                            // 9:30, the listener receives minDate itself, the same Date object.
                            if (minDate != null && date.before(minDate)) {
                                date = minDate;
                            }
                            if (listener != null) {
                                listener.onDateTimeSet(date);
                            }
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // cancel, unlike dismiss, makes DialogFragment call onCancel, so the
                            // Cancel button reports the same way as Back.
                            dialog.cancel();
                        }
                    })
                    .create();
        }

        @Override
        public void onCancel(DialogInterface dialog) {
            // Runs for the Cancel button and for Back; the super call lets DialogFragment do its
            // own cancel handling first.
            super.onCancel(dialog);
            if (listener != null) {
                listener.onDateTimeCancel();
            }
        }
    }
}
