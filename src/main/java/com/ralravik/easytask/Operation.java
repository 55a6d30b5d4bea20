/*
 * Holds only constants: column-name strings plus enums for orientation, record flags and the modes
 * of setting, file and action operations.
 */
package com.ralravik.easytask;

public class Operation {

	public static final String COLUMN_FLAG = "flag";
	public static final String COLUMN_OPERATION_NAME = "operationName";
	public static final String COLUMN_TEMP_PASS = "YOUR_TEMP_PASS";
	public static final String COLUMN_USERNAME = "username";


	public enum Linear{HORIZONTAL,VERTICAL}
	public enum Flag{NEW,UPDATE}
	public enum Setting{LOAD,SAVE,DISCARD,DELETE,ACTIVE,INACTIVE,REFRESH}
	public enum File { OPEN,CLOSE,MOVE,COPY,AUTO }
	public enum Action { OPEN,CLOSE,AUTO }
	public enum Mode { NEW,UPDATE,APPEND,DELETE,READ,WRITE }
}
