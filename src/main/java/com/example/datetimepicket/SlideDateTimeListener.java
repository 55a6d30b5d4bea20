package com.example.datetimepicket;

import java.util.Date;

/**
 * Subclasses must implement onDateTimeSet; cancel handling is optional and does nothing by
 * default.
 */
public abstract class SlideDateTimeListener {
    public void onDateTimeCancel(){}
    public abstract void onDateTimeSet(Date date);
}
