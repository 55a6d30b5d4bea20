package com.ralravik.richtext.api.format;

/**
 * The formats an RTEditText can give its content in.
 */
public enum RTFormat {
    HTML,
    PLAIN_TEXT
}
