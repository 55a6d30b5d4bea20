/*
 * One icon glyph: its font character and its key.
 */
package com.ralravik.easytask.fonts.iconify;

public interface Icon {
    char character();
    String key();
}
