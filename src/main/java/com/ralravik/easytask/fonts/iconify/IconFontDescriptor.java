/*
 * An icon font: its TTF file name and its Icon glyphs.
 */
package com.ralravik.easytask.fonts.iconify;

public interface IconFontDescriptor {
    String ttfFileName();
    Icon[] characters();
}
