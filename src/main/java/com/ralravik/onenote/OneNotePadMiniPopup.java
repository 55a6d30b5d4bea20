package com.ralravik.onenote;

/**
 * The quick note pad in a small dialog window (the manifest gives it a dialog theme).
 */
public class OneNotePadMiniPopup extends OneNotePad {
}
