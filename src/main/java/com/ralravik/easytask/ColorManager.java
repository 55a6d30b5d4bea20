package com.ralravik.easytask;

import android.graphics.Color;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Random;

public class ColorManager {

    /**
     * Named colors as 24-bit RGB values with no alpha byte.
     */
    public static HashMap<String, Integer> COLORS = new HashMap<>();

    static {
        COLORS.put("aqua", 0x00FFFF);
        COLORS.put("black", 0x000000);
        COLORS.put("blue", 0x0000FF);
        COLORS.put("fuchsia", 0xFF00FF);
        COLORS.put("green", 0x008000);
        COLORS.put("grey", 0x808080);
        COLORS.put("lime", 0x00FF00);
        COLORS.put("maroon", 0x800000);
        COLORS.put("navy", 0x000080);
        COLORS.put("olive", 0x808000);
        COLORS.put("purple", 0x800080);
        COLORS.put("red", 0xFF0000);
        COLORS.put("silver", 0xC0C0C0);
        COLORS.put("teal", 0x008080);
        COLORS.put("white", 0xFFFFFF);
        COLORS.put("yellow", 0xFFFF00);
    }


    public enum CommonColorList {
        BLACK, WHITE
    }

    public enum Theme{
        DARK(1),
        LIGHT(2),
        DARK_ON_LIGHT(3),
        CUSTOM(4);

        Theme(int id) {

        }
    }


    public static int getColorFilter(String colorText, int opacity){
        return 0;
    }

    /**
     * The same text always gives the same color: the low 24 bits of its hash become RRGGBB.
     * opacity (0-255) is the alpha, inserted as two hex digits: 255 gives #FFRRGGBB. -1 adds no
     * alpha.
     */
    public static int convertStringToColor(String text, int opacity){
        String opacityHex = (opacity != -1) ? String.format("%02X", opacity & 0xFF) : "";

        String colorCode = "#" + opacityHex + String.format("%06X", (0xFFFFFF & text.hashCode()));

        return Color.parseColor(colorCode);
    }

    /**
     * Uses the hex of the first ASCII bytes as the color: "abc" gives 61 62 63, which is #616263.
     * Text producing fewer than six hex digits makes substring throw.
     */
    public static int convertStringToColor2(String text){
        int color = Color.WHITE;
        try {
            byte[] b = text.getBytes("US-ASCII");
            StringBuffer hexStr = new StringBuffer();
            for (int i = 0; i < b.length; i++) {
                hexStr.append(Integer.toHexString(b[i] & 0xFF));
            }
            String finalHex = "#" + hexStr.substring(0, 6);
            return color = Color.parseColor(finalHex);

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            Log.e("color error", e.toString());
            color = convertStringToColor2(text);
        }
        return color;
    }



    public static String toString(Color color) {
        return color.toString();
    }

    /**
     * "#425e6a" appears twice, so random picks return it twice as often as the other entries.
     */
    private static String[] colors = {
            "#9E9E9E",
            "#3D51B3",
            "#455A64",
            "#689f38",
            "#607D8B",
            "#FD7044",
            "#039BE5",
            "#bb41e4",
            "#b98126",
            "#dcb805",
            "#af264b",
            "#be5874",
            "#38a1ac",
            "#008080",
            "#C0C0C0",
            "#800080",
            "#000080",
            "#808000",
            "#FF00FF",
            "#230c1f",
            "#669419",
            "#9d4b0f",
            "#2b822d",
            "#425e6a",
            "#000000",
            "#40bf46",
            "#425e6a"
    };

    /**
     * Returns the backing array itself, so changes made by callers affect later random picks.
     */
    public static String[] getColorList() {
        return colors;
    }

    public static int getRandomColor_int(){
        return Color.parseColor(getRandomColor_string());
    }

    public static String getRandomColor_string(){
        // Each array slot is equally likely to be picked.
        return getColorList()[new Random().nextInt(getColorList().length)];
    }
}
