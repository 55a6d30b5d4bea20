package com.ralravik.easytask;

public class DatabaseHelper {

    public static String  DATABASE_NAME = "app_main_database",
                          TABLE_NAME = "main_table",
                          TABLE_GROUP_NAME = "main_group_table",
                          COLUMN_ID = "column_id",
                          COLUMN_CATEGORY = "column_category",
                          COLUMN_CREATED = "column_created",
                          COLUMN_MODIFIED = "column_modified";

    /**
     * Single quotes become backticks. sqlEscapeDecode returns its input unchanged, so the
     * backticks stay.
     */
    public static String sqlEscapeEncode(String data) {
        return data.replaceAll("'", "`");
    }

    /**
     * Invalid file name characters are removed before quotes are replaced.
     */
    public static String sqlStringFileNameFilter(String data) {
        return sqlEscapeEncode(StringManager.removeCharacter(data, FileManager.getInvalidFileNameCharacter()));
    }

    public static String sqlEscapeDecode(String data) {
        return data;
    }

    /**
     * Any value other than "0" counts as true, including empty text. A null value throws.
     */
    public static boolean sqlBoolean(String booleanCursorData) {
        return !booleanCursorData.equals("0");
    }
}
