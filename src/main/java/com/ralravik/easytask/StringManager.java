/*
 * Static string and array helpers with no shared state. They cover index lookups over arrays, null
 * and blank defaults and tests, cropping, removing characters, and converting between plain-text
 * line breaks or double spaces and simple HTML. Each method stands alone, except that ifEmpty
 * delegates to ifNullOrEmpty and isBlank uses isWhitespace.
 */
package com.ralravik.easytask;

import android.annotation.SuppressLint;

import java.util.LinkedHashMap;
import java.util.Map;

public class StringManager {

    /**
     * Maps each element to its position in first-seen order, but a repeated element keeps its last
     * position because put overwrites it. For example, [a, b, a] gives {a=2, b=1}.
     */
    public static Map<Object, Integer> mapArrayWithIndex(Object[] dataArray) {
        Map<Object, Integer> arrayMap = new LinkedHashMap<>();
        int index = 0;
        for (Object data : dataArray)
            arrayMap.put(data, index++);

        return arrayMap;
    }

    /**
     * find and return the index of object provided: its first index, or -1 when it is absent
     */
    public static int getIndex(Object find, Object[] dataArray) {
        // The counter advances for every element, repeats included, so each stored value is a true
        // array position and only the first occurrence is kept. For example, finding b in [a, b,
        // b] gives 1.
        Map<Object, Integer> arrayMap = new LinkedHashMap<>();
        int index = 0;
        for (Object data : dataArray)
            if (!arrayMap.containsKey(data)) arrayMap.put(data, index++); else index++;

        return arrayMap.containsKey(find) ? arrayMap.get(find) : -1;
    }

    public static String toString(Object dataToTest) {
        if (dataToTest == null)
            dataToTest = "";
        return dataToTest.toString();
    }

    /**
     * Returns sayIfEmpty when data is null or only whitespace; otherwise returns data unchanged,
     * not trimmed.
     */
    public static String ifEmpty(String data, String sayIfEmpty) {
        return ifNullOrEmpty(data, sayIfEmpty).toString();
    }

    /**
     * The blank test uses toString().trim(), so any object whose text is only whitespace takes the
     * default.
     */
    public static Object ifNullOrEmpty(Object value, Object defaultValue) {
        if (value == null || value.toString().trim().equals(""))
            value = defaultValue;
        return value;
    }



    /**
     * @param data              string to crop from
     * @param stringCount       number of character from start
     * @param filterExcessSpace set to true if want to filter away \n and more spaces
     * @return the cropped string
     */
    public static String getSomeString(String data, int stringCount, boolean filterExcessSpace) {
        // Filtering runs before the length check, so stringCount counts characters of the filtered
        // text. Space pairs are deleted rather than collapsed, so three spaces leave one.
        if (filterExcessSpace)
            data = data.replaceAll("  ", "")
                    .replaceAll("<br/>", "")
                    .replaceAll("<br>", "")
                    .replaceAll("\n", "");
        // 0 means no cropping and -1 means an empty result. Otherwise ("hello world", 5) gives
        // "hello...", a shorter text is returned whole, and a text of exactly stringCount
        // characters still gets the ellipsis.
        if (stringCount == 0)
            return data;
        if (stringCount == -1)
            return "";
        else if (data.length() < stringCount) {
        } else {
            data = data.substring(0, stringCount) + "...";
        }
        return data;
    }


    public static String removeCharacter(String value, char[] removeCharacter) {
        String newValue = value;
        for (char ch : removeCharacter) {
            if (newValue.contains(String.valueOf(ch)))
                newValue = newValue.replace(String.valueOf(ch), "");
        }
        return newValue;
    }

    /**
     * Characters are applied in array order to the running result, so a later character also
     * replaces copies of itself inside replaceWith. For example, ("a-b_c", ['-','_'], " ") gives
     * "a b c".
     */
    public static String removeCharacterAndReplaceWith(String value, char[] removeCharacter, String replaceWith) {
        String newValue = value;
        for (char ch : removeCharacter) {
            newValue = newValue.replace(String.valueOf(ch), replaceWith);
        }
        return newValue;
    }

    @SuppressLint("NewApi")
    public static boolean isEmpty(String dataToTest) {
        // True for null, empty, or text made only of characters that trim() strips (code points up
        // to U+0020).
        if (dataToTest == null || dataToTest.isEmpty() || dataToTest.toString().trim().equals(""))
            return true;
        return false;
    }

    /**
     * Only characters that Character.isDigit accepts pass, so signs, decimal points and spaces
     * give false while non-ASCII digits give true. Null or empty also gives false.
     */
    public static boolean isNumeric(String dataToTest) {
        if (dataToTest == null || dataToTest.length() == 0) {
            return false;
        }

        int l = dataToTest.length();

        for (int ii = 0; ii < l; ++ii) {
            if (!Character.isDigit(dataToTest.codePointAt(ii))) {
                return false;
            }
        }

        return true;
    }

    /**
     * Only space, tab, newline, form feed and carriage return count as blank; other whitespace,
     * such as a non-breaking space, does not.
     */
    public static boolean isBlank(String string) {
        if (string == null || string.length() == 0) {
            return true;
        }

        int l = string.length();

        for (int ii = 0; ii < l; ++ii) {
            if (!isWhitespace(string.codePointAt(ii))) {
                return false;
            }
        }

        return true;
    }

    public static boolean isWhitespace(int c) {
        return c == ' ' || c == '\t' || c == '\n' || c == '\f' || c == '\r';
    }

    /**
     * Text counts as HTML only if it has a closing-tag or self-closing marker, so text with only
     * opening tags such as <b> does not. A null argument throws NullPointerException.
     */
    public static boolean isHtml(String data) {
        if (data.contains("</") || data.contains("/>"))
            return true;
        return false;
    }


    /**
     * Each pair of spaces becomes two &nbsp; entities so runs of spaces survive HTML rendering. An
     * odd space stays plain, so three spaces give two entities and one space.
     */
    public static String convertLineTo_html(String data) {
        if (data.contains("\n"))
            data = data.replaceAll("\n", "<br>");
        if (data.contains("  ")) {
            data = data.replaceAll("  ", "&nbsp;&nbsp;");
        }
        return data;
    }
    /**
     * Reverses convertLineTo_html and also accepts <br/>, <Br> and <BR>. Each &nbsp; becomes one
     * space, so two entities give back two spaces.
     */
    public static String convertLineTo_txt(String data) {

        if (data.contains("&nbsp;"))
            data = data.replaceAll("&nbsp;", " ");
        if (data.contains("<br/>"))
            data = data.replaceAll("<br/>", "\n");
        if (data.contains("<br>"))
            data = data.replaceAll("<br>", "\n");
        if (data.contains("<Br>"))
            data = data.replaceAll("<Br>", "\n");
        if (data.contains("<BR>"))
            data = data.replaceAll("<BR>", "\n");

        return data;
    }


}
