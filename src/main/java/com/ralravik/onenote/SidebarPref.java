/*
 * Reads and writes the sidebar settings held in two SharedPreferences stores: the default store,
 * which keeps keys the settings screen writes as strings or booleans, and a private store named by
 * COLUMN_NAME, which keeps the saved top offset and width. Each setter commits synchronously and
 * returns whether the write succeeded. Each getter falls back to a fixed default when its key is
 * absent. String settings are parsed with Integer.parseInt and then mapped to a gravity code, a
 * detector size in pixels, a drawable or a theme index.
 */
package com.ralravik.onenote;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class SidebarPref {


    public static String COLUMN_NAME = "sidebarPref";

    private Context context;
    public SharedPreferences customPreferences;
    public SharedPreferences defaultPreferences;

    public SidebarPref(Context context) {
        this.context = context;
        customPreferences = context.getSharedPreferences(COLUMN_NAME, Context.MODE_APPEND);
        defaultPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }


    /**
     * A missing key counts as on, so the sidebar shows until the setting is first saved.
     */
    public boolean isSidebarOn() {
        return defaultPreferences.getBoolean("sidebar_isOn", true);
    }

    public boolean setSidebarOn(boolean status) {
        return defaultPreferences.edit().putBoolean("sidebar_isOn", status).commit();
    }

    /**
     * Expects at least two elements: index 0 is stored as top and index 1 as width. A shorter
     * array throws ArrayIndexOutOfBoundsException before commit, so nothing is written.
     */
    public boolean setVericalPositionWidthAndHeight(int[] top_width) {
        SharedPreferences.Editor editor = customPreferences.edit();
        editor.putInt("top", top_width[0]);
        editor.putInt("width", top_width[1]);
        return editor.commit();
    }

    /**
     * Returns the pair in the order the setter takes it, defaulting to top 0 and width 100 when
     * nothing has been saved.
     */
    public int[] getVericalPositionWidthAndHeight() {
        SharedPreferences prefs = customPreferences;
        return new int[]{prefs.getInt("top", 0), prefs.getInt("width", 100)};
    }
    //gravity


    public enum Gravity {
        TOP, HALF_TOP, CENTER, BOTTOM, HALF_BOTTOM
    }

    public boolean setVericalGravity(Gravity gravity) {
        SharedPreferences.Editor editor = defaultPreferences.edit();
        // Stored as the settings screen stores it: "0" top, "1" centre, "2" bottom; a half position
        // takes its edge.
        editor.putString("sidebar_gravity", gravity == Gravity.CENTER ? "1" : gravity.name().endsWith("TOP") ? "0" : "2");
        return editor.commit();
    }

    /**
     * Returns the stored code, or 1 (centre) when unset. SidebarTouchDetectService.refresh treats
     * 0 as top, 1 as centre and any other value as bottom. A stored string that is not a whole
     * number makes parseInt throw NumberFormatException.
     */
    public int getVericalGravity() {
        String gravityStringValue = defaultPreferences.getString("sidebar_gravity", "1");
        int value = Integer.parseInt(gravityStringValue);
        return value;
    }


    //isLeft
    public boolean setLeft(boolean isLeft) {
        SharedPreferences.Editor editor = defaultPreferences.edit();
        editor.putBoolean("sidebar_isLeft", isLeft);
        return editor.commit();
    }

    public boolean isLeft() {
        return defaultPreferences.getBoolean("sidebar_isLeft", true);
    }

    /**
     * Non-static inner class, so each instance is created through a SidebarPref object, as
     * getDectetorPixelSize does.
     */
    public class Size {
        public int width = 0;
        public int height = 0;
    }

    /**
     * Maps the stored size code to a width and height in pixels. An unset key reads as 4 and gives
     * 20 by 120, and a code outside 0 to 5 keeps the fallback of 20 by 75. For example, a stored
     * "2" yields 15 wide and 80 high.
     */
    public Size getDectetorPixelSize() {
        String sizeStringValue = defaultPreferences.getString("sidebar_dectetorSize", "4");
        int size = Integer.parseInt(sizeStringValue);
        int newWidth = 20;
        int newHeight = 75;
        switch (size) {
            case 0:
                newWidth = 5;
                newHeight = 40;
                break;
            case 1:
                newWidth = 10;
                newHeight = 60;

                break;
            case 2:
                newWidth = 15;
                newHeight = 80;
                break;
            case 3:
                newWidth = 20;
                newHeight = 80;
                break;
            case 4:
                newWidth = 20;
                newHeight = 120;
                break;
            case 5:
                newWidth = 20;
                newHeight = 220;
                break;

        }
        Size pixelSize = new Size();
        pixelSize.width = newWidth;
        pixelSize.height = newHeight;

        return pixelSize;
    }

    /**
     * Maps the stored colour code to a drawable. An unset key reads as 1 and gives the red button,
     * while a code outside 0 to 5 keeps the blue fallback that code 3 also gives.
     */
    public int getDectetorPicture() {

        String colorStringValue = defaultPreferences.getString("sidebar_color", "1");
        int color = Integer.parseInt(colorStringValue);
        int activePicture = R.drawable.button_blue;
        switch (color) {
            case 0:
                activePicture = R.drawable.button_purlple;
                break;
            case 1:
                activePicture = R.drawable.button_red;
                break;
            case 2:
                activePicture = R.drawable.button_black;
                break;
            case 4:
                activePicture = R.drawable.button_green;
                break;
            case 3:
                activePicture = R.drawable.button_blue;
                break;
            case 5:
                activePicture = R.drawable.button_withe;
                break;
        }
        return activePicture;
    }

    public boolean setVibrateOn(boolean isOn) {
        SharedPreferences.Editor editor = defaultPreferences.edit();
        editor.putBoolean("isVibrateOn", isOn);
        return editor.commit();
    }

    public boolean isVibrateOn() {
        return defaultPreferences.getBoolean("isVibrateOn", true);
    }

    public boolean setNotificationOn(boolean isOn) {
        SharedPreferences.Editor editor = defaultPreferences.edit();
        editor.putBoolean("isNotifyOn", isOn);
        return editor.commit();
    }

    public boolean isNotificationOn() {
        return defaultPreferences.getBoolean("isNotifyOn", true);
    }

    /**
     * Returns the theme index parsed from the stored string, 1 when unset.
     */
    public int getAppearance() {

        String themeStringValue = defaultPreferences.getString("pref_theme", "1");
        int index = Integer.parseInt(themeStringValue);

        return index;
    }




}
