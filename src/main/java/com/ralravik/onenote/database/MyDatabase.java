/*
 * Stores notes and note groups in two SQLite tables and offers create, read, update, delete,
 * search and count operations on them. A note row holds its group's numeric id and also the
 * group's name and category. Most lookups use a Path (note name, group name, category) rather than
 * ids. Methods share one handle, myDB: they call openDB, run their SQL, and many then call
 * closeDB, so a method that calls another method here reopens the handle afterwards. Adding or
 * updating a note first makes sure its group row exists, stamps the group's modified date and, for
 * a future remind date, schedules a reminder through GeneralHandler.
 */
package com.ralravik.onenote.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ralravik.easytask.DatabaseHelper;
import com.ralravik.easytask.DateTimeManager;
import com.ralravik.easytask.Manager;
import com.ralravik.easytask.Popup;
import com.ralravik.onenote.AccountPref;
import com.ralravik.onenote.GeneralHandler;
import com.ralravik.onenote.model.Note;
import com.ralravik.onenote.model.NoteGroup;
import com.ralravik.onenote.model.Path;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyDatabase extends SQLiteOpenHelper {
    /**
     * Needed to read the account name for new groups and to schedule note alarms.
     */
    private Context context;
	/**
	 * Passed to the helper; raising it makes SQLiteOpenHelper call onUpgrade, which drops both
	 * tables and all their rows.
	 */
	public static final int DB_VERSION = 1;
	/**
	 * Shared handle, null until openDB first runs. Nested calls can close it, so callers reopen it
	 * before using it again.
	 */
	private SQLiteDatabase myDB;
	/**
	 * Sorts newest first by the modified-date column. getNoteGroups_fromNoteGroupTable also uses
	 * it on the group table, so that table's modified-date column must carry the same name.
	 */
	public static final String SQL_NOTE_ORDERBY = Note.COLUMN_MODIFIED_DATE + " DESC ";

	public MyDatabase(Context context)
			throws SQLiteException {
		// Passes a null cursor factory, so SQLiteOpenHelper uses its default cursors.
		super(context, DatabaseHelper.DATABASE_NAME, null, DB_VERSION);
		this.context = context;
	}

    @Override
	public void onCreate(SQLiteDatabase db) throws SQLiteException {
		// Runs when SQLiteOpenHelper first creates the file. NOTEGROUP_ID points at the group
		// table's id but has no foreign-key constraint. Group name and category are copied into
		// each note row, and most queries below match on those two instead.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + DatabaseHelper.TABLE_NAME + " (" +
				Note.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
				Note.COLUMN_NOTEGROUP_ID + " INTEGER," +
				Note.COLUMN_NAME + " TEXT NOT NULL," +
				Note.COLUMN_AUTHOR + " TEXT," +
				Note.COLUMN_DATA + " TEXT," +
				Note.COLUMN_CATEGORY + " TEXT," +
				Note.COLUMN_SUB_CATEGORY + " TEXT," +
				Note.COLUMN_GROUP_NAME + " TEXT," +
				Note.COLUMN_BOOKMARK + " BOOLEAN," +
				Note.COLUMN_PASSWORD + " TEXT," +
				Note.COLUMN_AS_READ + " BOOLEAN," +
				Note.COLUMN_URL + " TEXT," +
				Note.COLUMN_TAG + " TEXT," +
				Note.COLUMN_REMIND_DATE + " DATETIME," +
				Note.COLUMN_CREATED_DATE + " DATETIME," +
				Note.COLUMN_MODIFIED_DATE + " DATETIME )");


		// IF NOT EXISTS on both tables lets deleteAll and onUpgrade call onCreate right after
		// dropping the tables.
		db.execSQL("CREATE TABLE IF NOT EXISTS " + DatabaseHelper.TABLE_GROUP_NAME + " (" +
				NoteGroup.COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT," +
				NoteGroup.COLUMN_NAME + " TEXT NOT NULL," +
				NoteGroup.COLUMN_SUMMARY + " VARCHAR(200)," +
				NoteGroup.COLUMN_AUTHOR + " TEXT," +
				NoteGroup.COLUMN_PASSWORD + " TEXT," +
				NoteGroup.COLUMN_CATEGORY + " TEXT," +
				NoteGroup.COLUMN_SUB_CATEGORY + " TEXT," +
				NoteGroup.COLUMN_RSS_FEED_LIST + " TEXT," +
				NoteGroup.COLUMN_SHOULD_DOWNLOAD_RSS + " BOOLEAN," +
				NoteGroup.COLUMN_CREATED_DATE + " DATETIME," +
				NoteGroup.COLUMN_MODIFIED_DATE + " DATETIME )");
		Log.i("database creating", "Database created");
	}



	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.w("database upgrading",
				"upgrading database from version " + oldVersion + " to version "
						+ newVersion + ", which will destroy all old data");

		// Drops both tables on the handle being upgraded (deleteAll would reopen the database
		// from inside its own opening), then recreates them.
		db.execSQL("DROP TABLE IF EXISTS " + DatabaseHelper.TABLE_NAME);
		db.execSQL("DROP TABLE IF EXISTS " + DatabaseHelper.TABLE_GROUP_NAME);
		onCreate(db);
	}

	/**
	 * getWritableDatabase hands back the helper's open instance, or opens one, creating or
	 * upgrading the schema on first open. Callers here invoke this before touching myDB.
	 */
	public void openDB() {
		myDB = this.getWritableDatabase();
 	}

	public void closeDB() {
		// Requires openDB to have run at least once, since myDB starts null. The isOpen check lets
		// several methods call this in turn without failing on an already closed handle.
		if (myDB.isOpen()) {
			myDB.close();
		}
	}

	/**
	 * Empties every note and group by dropping and recreating both tables through onCreate, on the
	 * handle from openDB.
	 */
	public void deleteAll() {
		openDB();
		myDB.execSQL("DROP TABLE IF EXISTS " + DatabaseHelper.TABLE_NAME);
		myDB.execSQL("DROP TABLE IF EXISTS " + DatabaseHelper.TABLE_GROUP_NAME);
		onCreate(myDB);
		closeDB();
	}

	/**
	 * Creates the missing note groups for all notes, or only for the given path.
	 * @return the group id of the given path, otherwise -1
	 */
	public int addNoteGroupOnNoteGroupNotExists(@Nullable Path checkForOnlyThisPath){
		NoteGroup noteGroup;
		String gName;
		Note.Category gCategory;
		int groupID;
		try {
			// With no path, scans every note. For each (group name, category) pair that has no
			// group row, it creates one and back-fills NOTEGROUP_ID on the notes under that pair.
			// This branch returns -1 even when groups are created.
			if (checkForOnlyThisPath == null) {
				// getAllNotes leaves a non-empty cursor on its first row, which is why the
				// do-while reads before it moves.
				Cursor cursor =getAllNotes(Note.Category.ALL,false);
				if(cursor==null){return -1;}
				if(cursor.getCount() <=0 ){return -1;}
				do {
					gName = cursor.getString(cursor.getColumnIndex(Note.COLUMN_GROUP_NAME));
					// valueOf throws for stored text that matches no constant. The catch below
					// then returns -1 and ends the scan.
					gCategory =Note.Category.valueOf(cursor.getString(cursor.getColumnIndex(Note.COLUMN_CATEGORY)));
					groupID=getNoteGroupId(new Path(gName,gCategory));
					// getNoteGroupId returns -1 when no row matches, and AUTOINCREMENT ids start
					// at 1, so any value <= 0 means the group is missing.
					if (groupID <= 0) {
						noteGroup = new NoteGroup(gName, gCategory);
						noteGroup.setAuthor(new AccountPref(this.context).getUserAccountInfo().userName);
						noteGroup.setSummary("info about " + gName);
						// addNoteGroupInfo reports only success or failure, not the new row id, so
						// the id is read back on the next line.
						boolean isCreated = addNoteGroupInfo(noteGroup).isSuccess();
						if (isCreated) {
							groupID=getNoteGroupId(new Path(gName,gCategory));
							// getNoteGroupId and addNoteGroupInfo close the shared handle on
							// success, so it is reopened before the update.
							openDB();
							ContentValues noteValues = new ContentValues();
							// Example: a new group gets id 7. The update sets NOTEGROUP_ID to 7 on
							// every note with that group name and category. Later notes of the
							// same pair in this scan then find id 7 and skip creation.
							noteValues.put(Note.COLUMN_NOTEGROUP_ID, groupID);
							//UPDATING NOTE CREATED DUE TO NID=-1
							if (myDB.update(DatabaseHelper.TABLE_NAME,
									noteValues,
									Note.COLUMN_GROUP_NAME+" = ?"
											+" AND "
											+Note.COLUMN_CATEGORY+" = ?"
									, new String[]{noteGroup.getName(),noteGroup.getCategory().name()})>0) {
								Log.e("note id updated", "YES NOW!!! at last");
							} else {
								Log.e("note id updatin err 656", "No Note Exists Under");
							}
							closeDB();
							Log.e("Notegroup Added:", noteGroup.toPath());
						}
					}
				} while (cursor.moveToNext());
				// Closed only when the loop ends without an exception.
				cursor.close();
			}
			else{
				// Returns the existing id, or the new group's id. If creation fails, it returns
				// the -1 from the first lookup.
				gName=checkForOnlyThisPath.groupName;
				gCategory=checkForOnlyThisPath.category;
				groupID=getNoteGroupId(new Path(gName,gCategory));
				if (groupID <= 0) {
					noteGroup = new NoteGroup(gName, gCategory);
					noteGroup.setAuthor(new AccountPref(this.context).getUserAccountInfo().userName);
					noteGroup.setSummary("info about " + gName);
					boolean isCreated = addNoteGroupInfo(noteGroup).isSuccess();
					if (isCreated) {
						groupID=getNoteGroupId(new Path(gName,gCategory));
						openDB();
						ContentValues noteValues = new ContentValues();
						noteValues.put(Note.COLUMN_NOTEGROUP_ID, groupID);
						//UPDATING NOTE CREATED DUE TO NID=-1
						if (myDB.update(DatabaseHelper.TABLE_NAME, noteValues,
								Note.COLUMN_GROUP_NAME + " = ?" + " AND " + Note.COLUMN_CATEGORY + " = ?",
								new String[]{noteGroup.getName(), noteGroup.getCategory().name()}) > 0) {
							Log.e("note id updated", "YES NOW!!! Done");
						} else {
							Log.e("note id updatin err 656", "No Note Exists Under");
						}
						closeDB();
						Log.e("Notegroup Added:", noteGroup.toPath());
					}
				}
				return groupID;
			}
		} catch (Exception ex) {
			Log.e("NoteGroup Adding err",""+ex.toString() );
			return -1;
		}
		// Reached only from the null-path branch.
		return -1;
	}
	/**
	 * Imports a group and its notes. Returns null for a null group. An existing group or note is
	 * either replaced or, with showReplacePopup, the user picks via Popup.confirm: POSITIVE_BUTTON
	 * skips, NEUTRA_BUTTON replaces, and any other result leaves the row as is. Missing rows are
	 * inserted.
	 */
	public Manager.MethodResult addNoteGroup(Context context,NoteGroup noteGroup,boolean showReplacePopup) throws SQLiteException {
        if(noteGroup==null) return null;
        // result_builder collects the messages returned in the MethodResult.
        openDB(); StringBuilder result_builder=new StringBuilder();
        result_builder.append("Importing NoteGroup Information");
		try {
				if(isNoteGroupExists(new Path(noteGroup.getName(),noteGroup.getCategory()))){
					// The imported id belongs to the database the group came from, so the stored
					// group's id is taken before updateNoteGroup matches on it.
					noteGroup.setId(getNoteGroupId(new Path(noteGroup.getName(),noteGroup.getCategory())));
					if(showReplacePopup) {
						Popup.DialogResult dialogResult = Popup.confirm(context, "Replace Data",
								"DataGroup Exists [" + noteGroup.toPath() + "], What will you like to do?", "Skip", "Replace");
						if (dialogResult == Popup.DialogResult.POSITIVE_BUTTON) {
							result_builder.append("NoteGroup Exist in [" + noteGroup.toPath() + "] and Skipped");
						} else if (dialogResult == Popup.DialogResult.NEUTRA_BUTTON) {
							updateNoteGroup(noteGroup);
						}
					}
					else{
						updateNoteGroup(noteGroup);
					}
				}
				else{
					addNoteGroupInfo(noteGroup);
				}
		}
		catch (Exception ex){
			// A failure in the group step is only logged; the notes below are still processed.
			Log.e("Group Adding Failed",""+ex.toString());
		}


		try {
				// The note loop runs only when the group holds at least one note.
				if(noteGroup.getSize()>0){
					for (Note note:noteGroup.getNotes()) {
						if(isNoteExists(new Path(note.getName(),note.getGroupName(),note.getCategory()))){
							// As for the group, updateNote matches on the stored note's id.
							note.setId(getNoteId(new Path(note.getName(),note.getGroupName(),note.getCategory())));
							if(showReplacePopup) {
								Popup.DialogResult dialogResult = Popup.confirm(context, "Replace Data",
										"Data Exists" + "" + note.toPath()+ ", What will you like to do?","Skip", "Replace");
								if (dialogResult == Popup.DialogResult.POSITIVE_BUTTON) {
									result_builder.append("Note Exist in [" + noteGroup.toPath() + "] and skipped");
								} else if (dialogResult == Popup.DialogResult.NEUTRA_BUTTON) {
									updateNote(note);
								}
							}
							else{
								updateNote(note);
							}
						}else{
							// addNote also creates the group row if the group step above failed
							// to.
							addNote(note);
						}
					}
				}
		} catch (Exception ex) {
				// An exception stops the remaining notes. The messages gathered so far are
				// returned with failure, after the finally block closes the handle.
				Log.e("error on addGroupNote", ex.toString());
                return new Manager.MethodResult(false,result_builder);
		}
        finally{closeDB();}
		return new Manager.MethodResult(true,result_builder);
	}


	/**
	 * Inserts only the group row and refuses a second group with the same name and category.
	 * insertOrThrow throws, for example when the NOT NULL name is missing, and that exception
	 * reaches the caller.
	 */
	public Manager.MethodResult addNoteGroupInfo(NoteGroup noteGroup) throws SQLiteException {
                if(isNoteGroupExists(new Path(noteGroup.getName() ,noteGroup.getCategory()))){
                    return new Manager.MethodResult(false,"NoteGroup Exist in ["+noteGroup.getCategory().name()+"]");
                }
				ContentValues contentValues = new ContentValues();
				contentValues.putAll(noteGroup.getContentValues());
				openDB();
				// insertOrThrow returns the new row id, and ids start at 1, so > 0 means the row
				// was written.
				if (myDB.insertOrThrow(DatabaseHelper.TABLE_GROUP_NAME, null,contentValues) > 0) {
					contentValues.clear();
                    closeDB();
					Log.e("Creating group", "Successful");
					return new Manager.MethodResult(true, "Created Successfully");
				}
		return new Manager.MethodResult(false, "Action failed");
	}

	/**
	 * Deletes the notes whose group name and category match the group with this id. Unless
	 * deleteDataOnly is set, it also deletes the group row matching both id and name. Returns true
	 * only when that group delete runs without error; with deleteDataOnly it returns false even
	 * after the notes are gone.
	 */
	public boolean deleteNoteGroup(int gid,boolean deleteDataOnly) throws SQLiteException {
		NoteGroup noteGroup=null;
		try {
			  // getNoteGroup closes the shared handle in its finally block, so it is reopened
			  // below.
			  noteGroup = getNoteGroup(gid,false);
			Log.e("notegroup deleted","yepppppi");
		} catch (Exception ex) {
			Log.e("getting notegroup err",ex.toString());
            // When no group has gid, getNoteGroup returns null without throwing. The dereferences
            // below then throw inside their try blocks, so the method logs and ends with false.
            if(noteGroup==null)
				return false;
		}
		openDB();
        try {
			  // Matches notes by name and category, not by NOTEGROUP_ID, so notes still holding a
			  // stale or -1 group id are removed too.
			  myDB.delete(DatabaseHelper.TABLE_NAME,
					Note.COLUMN_GROUP_NAME+" = ?"+" AND "+Note.COLUMN_CATEGORY+" = ? "
					, new String[]{noteGroup.getName(),noteGroup.getCategory().name()});
			Log.e("note deleted","YES NOW!");
        } catch (Exception ex) {
				Log.e("note deleting failed",ex.toString());
		}
		if(!deleteDataOnly){
            try {
				  myDB.delete(DatabaseHelper.TABLE_GROUP_NAME,
						NoteGroup.COLUMN_ID+" = ?"+" AND "+NoteGroup.COLUMN_NAME+" = ?"
						, new String[]{gid+"",noteGroup.getName()});
				Log.e("group deleted","action successful GroupName ["+noteGroup.getName()+"]");
            } catch (Exception ex) {
				Log.e("group deleted failed","action Failed"+ex.toString());
				return false;
			}
			finally {closeDB();}
			return true;
		}
		return false;
	}

	/**
	 * Looks up a group's id by name and category. toNoteGroupArray must yield its values in that
	 * order to fill the two placeholders. Returns -1 when nothing matches or on SQLException.
	 */
	public int getNoteGroupId(Path path) throws SQLException {
		Cursor cursor;
		
		try {
			openDB();
			cursor = myDB.rawQuery("SELECT " + NoteGroup.COLUMN_ID+  
						   " FROM "+DatabaseHelper.TABLE_GROUP_NAME+
						   " WHERE "+NoteGroup.COLUMN_NAME+"=?"+
						   " AND "+NoteGroup.COLUMN_CATEGORY +" =?",
          				   path.toNoteGroupArray()
          			);
			
			if (cursor != null){
			    if (cursor.getCount()!=0) {
                    cursor.moveToFirst();
                    closeDB();
                    return cursor.getInt(cursor.getColumnIndex(NoteGroup.COLUMN_ID));
                }
			}
		} catch (SQLException e) {
			Log.e("error in notelist(,,,)", e.toString());
			return -1;
		}
		return -1;
	}

	/**
	 * Returns the stored group, with its notes when addData is set, and bookmarked notes only when
	 * onlyBookmark is set. If no row matches, it returns a new NoteGroup built from the path
	 * rather than null; null comes back only on SQLException. The finally block closes the handle.
	 */
	public NoteGroup getNoteGroup(Path path,boolean onlyBookmark,boolean addData) throws SQLException {
		
		try {
			NoteGroup noteGroup;
			openDB();
			noteGroup = new NoteGroup(path.groupName,path.category);
			Cursor cursor;
			try {
				cursor = myDB. query(true, DatabaseHelper.TABLE_GROUP_NAME, 
						NoteGroup.COLUMN_LIST(), 
						NoteGroup.COLUMN_NAME + " =?"+" AND "+NoteGroup.COLUMN_CATEGORY + " = ? "
						, path.toNoteGroupArray(),
							  null, null, null, null);
				if(cursor==null){
					return noteGroup;
				}
				if(cursor.getCount() == 0) {
					return noteGroup;
				}
				cursor.moveToFirst();
				
				noteGroup = new NoteGroup(cursor);
				// getNoteList opens the handle again and closes it when notes are found, which is
				// why the finally block still closes it afterwards.
				if(addData){noteGroup.getNotes().addAll(getNoteList(onlyBookmark,noteGroup.getName(),noteGroup.getCategory()));}
	
				cursor.close();
			} catch (SQLException e) {
				Log.e("error in getNoteGroup", e.toString());
				return null;
			}
			
			return noteGroup;
		} finally {
			closeDB();
		}
	}
	/**
	 * Unlike the Path overload, returns null when no group has this id. With addData, it loads all
	 * of the group's notes, not just bookmarks.
	 */
	public NoteGroup getNoteGroup(int noteGroupId,boolean addData) throws SQLException {
		openDB();
        NoteGroup noteGroup;
		try {
			Cursor cursor;
			try {
				cursor = myDB. query(true, DatabaseHelper.TABLE_GROUP_NAME,
						NoteGroup.COLUMN_LIST(),
						NoteGroup.COLUMN_ID + " =?",
						new String[]{noteGroupId+""},
						null, null, null, null);
				if(cursor==null){
					return null;
				}
				if(cursor.getCount() == 0) {
					return null;
				}
				cursor.moveToFirst();
				
				noteGroup = new NoteGroup(cursor);
				if(addData){noteGroup.getNotes().addAll(getNoteList(false,noteGroup.getName(),noteGroup.getCategory()));}
	
				cursor.close();
			} catch (SQLException e) {
				Log.e("error in getNoteGroup", e.toString());
				return null;
			}
			
			return noteGroup;
		} finally {
			closeDB();
		}
	}

    /**
     * Builds one NoteGroup per group row in the category, or in every category for ALL. With
     * addData, each group gets all its notes. When there are no groups, the null cursor yields an
     * empty list.
     */
    public List<NoteGroup> getNoteGroupList(Note.Category optionCategoryToView,boolean addData) throws SQLException {
        openDB();
        		Cursor cursor = getNoteGroups_fromNoteGroupTable(optionCategoryToView);
        		
        		List<NoteGroup> noteGroups=new ArrayList<>();
        		if (cursor != null) {
        			if (cursor.getCount() != 0) {
        				NoteGroup noteGroup;
        				// The cursor arrives already on its first row, so the row is read before
        				// moveToNext.
        				do{
        					noteGroup=new NoteGroup(cursor);
							if(addData){noteGroup.getNotes().addAll(getNoteList(false,noteGroup.getName(),noteGroup.getCategory()));}
                            noteGroups.add(noteGroup);
        				}while (cursor.moveToNext());

						return noteGroups;
        			}
        		}
        		
        		return noteGroups;
        	}
        	
        	/**
        	 * Returns null instead of an empty cursor when nothing matches. A non-null cursor is
        	 * already on its first row, and the handle stays open for the caller.
        	 */
        	public Cursor getNoteGroups_fromNoteGroupTable(Note.Category optionCategoryToView) throws SQLException {
        		openDB(); 
        		Cursor cursor;
        		if(optionCategoryToView==Note.Category.ALL){
        			cursor = myDB.query(DatabaseHelper.TABLE_GROUP_NAME,
        					NoteGroup.COLUMN_LIST(), null, null, null, null,SQL_NOTE_ORDERBY);
        		}else{
        			cursor = myDB.query(DatabaseHelper.TABLE_GROUP_NAME,
        					NoteGroup.COLUMN_LIST(), 
        							NoteGroup.COLUMN_CATEGORY + " = ? ",
        							 new String[] {optionCategoryToView.name() }, null, null,SQL_NOTE_ORDERBY);
        		}
        		if (cursor!=null && cursor.getCount()>0) {
        			cursor.moveToFirst();
        			return cursor;
        		}
        		return null;
        	}
        	
        	/**
        	 * Lists the distinct groups named in the notes table, which can include groups with no
        	 * group row. For ALL, each row holds group name and category; for one category, only
        	 * the group name. The category is spliced into the SQL as a quoted literal from the
        	 * enum value.
        	 */
        	public Cursor getNoteGroups_fromNoteTable(Note.Category onlyThisCategory) throws SQLException {
        		openDB();
        		Cursor cursor;
        		if(onlyThisCategory==Note.Category.ALL){
                    cursor = myDB.rawQuery("SELECT DISTINCT "+Note.COLUMN_GROUP_NAME+", "+Note.COLUMN_CATEGORY+
                                    " FROM "+DatabaseHelper.TABLE_NAME,
                                   null);
        		}else{
        			cursor = myDB.rawQuery("SELECT DISTINCT "+Note.COLUMN_GROUP_NAME+
        									" FROM "+DatabaseHelper.TABLE_NAME+
        									" WHERE " + Note.COLUMN_CATEGORY + " = '" +onlyThisCategory+"'",
        					null);
        		}
        		if (cursor!=null && cursor.getCount() > 0) {
        			cursor.moveToFirst();
        			return cursor;
        		}
        		return null;
        	}
    

//		Updates the note group with the id of [newNoteGroupWithId] and moves the notes
//		carrying that group id to its new name and category.
		public Manager.MethodResult updateNoteGroup(NoteGroup newNoteGroupWithId) {
            	try {
            		openDB();
            		ContentValues contentValues = newNoteGroupWithId.getContentValues();
            		// Writes the id back into the values, so the row's id stays unchanged while
            		// the other columns are replaced.
            		contentValues.put(
            				NoteGroup.COLUMN_ID,
            				newNoteGroupWithId.getId());
                		try {
                        		// Matches on id, so the caller must set the stored row's id first,
                        		// as addNoteGroup does.
                        		if (myDB.update(DatabaseHelper.TABLE_GROUP_NAME,
                        				contentValues,
                        				NoteGroup.COLUMN_ID + " = ?"
                        				, new String[] {newNoteGroupWithId.getId()+""}) > 0) {
                                        // Renames notes by NOTEGROUP_ID, so only notes already
                                        // linked to this id move to the new name and category. A
                                        // failure here is only logged; the result depends on the
                                        // group update alone.
                                        try {
                                            ContentValues noteValues = new ContentValues();
                                            noteValues.put(Note.COLUMN_GROUP_NAME,newNoteGroupWithId.getName());
                                            noteValues.put(Note.COLUMN_CATEGORY, newNoteGroupWithId.getCategory().name());
                                            if (myDB.update(DatabaseHelper.TABLE_NAME, 
                									  noteValues, 
                									  Note.COLUMN_NOTEGROUP_ID+" = ?"
                									  , new String[] { newNoteGroupWithId.getId()+"" }) > 0) {
                                                Log.e("note updated","YES NOW!!! at last");
                                            } else {
                                                Log.e("updating note failed","WHAT AV YOU DONE?");
                                            }
                                        } catch (Exception ex) {
                                        		Log.e("updating note failed",ex.toString());
                                        }
                        			return new Manager.MethodResult(true,"Updated (" + newNoteGroupWithId.toPath() + ")");
                        		} else {
                        			// Zero updated rows means no group has this id.
                        			return new Manager.MethodResult(false,"Cannot update (" + newNoteGroupWithId.toPath() + ")");
                        		}
                    		}catch (Exception ex) {
                    			Log.e("updating noteG failed",ex.toString());
                    			return new Manager.MethodResult(false,"Cannot update (" + newNoteGroupWithId.toPath()+ ")");
                    		}
            	} catch (SQLiteException ex) {
            		Log.e("database insertData", ex.toString());
            		return new Manager.MethodResult(false,"Cannot update (" + newNoteGroupWithId.toPath() + ")\nDue to reason:"+ex.toString());
            	}
            	finally{ closeDB(); }
    		}
            /**
             * set_parameter is a raw SQL fragment such as " SET <modified column>='<formatted
             * date>'" placed between the table name and WHERE. Example: the statement becomes
             * "UPDATE <group table>  SET m='...' WHERE name =  ? AND category='X'". Returns false
             * only for an empty clause and true otherwise, even if the statement logs an error or
             * matches no row. It does not close the handle.
             */
            public boolean updateNoteGroup(String noteGroupName,Note.Category category,String set_parameter) {
                if(set_parameter.isEmpty()){
                    return false;
                }
                try {
                        	openDB();
                        	myDB = this.getWritableDatabase();
                        	String SQL = "UPDATE " +
        							 			DatabaseHelper.TABLE_GROUP_NAME + " " +
                								set_parameter+
        								" WHERE "+NoteGroup.COLUMN_NAME+" = "+" ?"+
        								" AND "+NoteGroup.COLUMN_CATEGORY+"='"+category.name()+"'" ;
                        	myDB.execSQL(SQL,new String[]{noteGroupName});
                } catch (SQLiteException e) {
                    Log.e("database insertData", e.toString());
                }
                return true;
            }

		/**
		 * Refuses a note whose name, group and category already exist. Otherwise it links the note
		 * to its group, creating the group when missing, inserts the row, schedules a reminder for
		 * a future remind date and stamps the group's modified date. Any exception is logged and
		 * reported as failure.
		 */
		public Manager.MethodResult addNote(Note note) throws SQLiteException {
            Path path = new Path(note.getName(),note.getGroupName(),note.getCategory());
            if (isNoteExists(path) ){
                return new Manager.MethodResult(false,"Note Exist in ["+note.getCategory().name()+"->"+note.getGroupName()+"]");
            }
                ContentValues contentValues =new ContentValues();
            try {
				
					// Resolved before openDB because that method closes the shared handle. The id
					// is put first, so a NOTEGROUP_ID key in the note's own values would replace
					// it in putAll.
					contentValues.put(Note.COLUMN_NOTEGROUP_ID, addNoteGroupOnNoteGroupNotExists(new Path(note.getGroupName(),note.getCategory())));
					contentValues.putAll(note.getContentValues());

					openDB();
					Log.e("Context Value","value is:"+contentValues.keySet());
					long rowId = myDB.insertOrThrow(DatabaseHelper.TABLE_NAME, null,contentValues);
					closeDB();
					if (rowId > 0) {
						// Requires the remind date to be more than 100 ms ahead. Example: a remind
						// date 50 ms from now schedules no alarm. The alarm needs the new note's
						// id, read back by path.
						if(note.getNoteInfo().getRemindDate().getTime()> new Date().getTime()+100) {
							addAlarmToNote(note.getNoteInfo().getRemindDate(),getNoteId(path));
						}
						// Stamps the group's modified date as Note.formatDate text. This call
						// returns true for any non-empty clause, so success here depends on the
						// insert alone.
						if(updateNoteGroup(note.getGroupName(),note.getCategory()," SET "+NoteGroup.COLUMN_MODIFIED_DATE+"='"+Note.formatDate(new Date())+"'")){
							return new Manager.MethodResult(true, "Note created ["+note.getName()+"]",
									"Created Note: with data\n["+contentValues.toString()+"]");
						}
					}

			} catch (Exception ex) {
				Log.e("error on addNote", ex.toString());

			} finally{
				
				contentValues.clear();
                closeDB();
		}
		return new Manager.MethodResult(false,"Unable to create note/group: with data\n["+contentValues.toString()+"]");
	}
    /**
     * Replaces the row whose id matches the note's id, so that id must come from the stored row.
     * It ensures the group exists first, before openDB, because that call closes the handle. Then
     * it schedules an alarm for any remind date later than now and stamps the group's modified
     * date. Unlike addNote, there is no 100 ms margin.
     */
    public Manager.MethodResult updateNote(Note newNoteWithId) {
      ContentValues contentValues = new ContentValues();
      contentValues.put(Note.COLUMN_ID, newNoteWithId.getId());
      contentValues.put(Note.COLUMN_NOTEGROUP_ID, addNoteGroupOnNoteGroupNotExists(new Path(newNoteWithId.getGroupName(),newNoteWithId.getCategory())));
      try {
          contentValues.putAll(newNoteWithId.getContentValues());
        openDB();
        myDB = this.getWritableDatabase();
        if (myDB.update(DatabaseHelper.TABLE_NAME,
            contentValues, 
            Note.COLUMN_ID + " = ?"
            , new String[] { newNoteWithId.getId()+"" }) > 0) {
            if(newNoteWithId.getNoteInfo().getRemindDate().getTime()> 
                new Date().getTime())
            {
                addAlarmToNote(newNoteWithId.getNoteInfo().getRemindDate(),newNoteWithId.getId());
            }
            updateNoteGroup(newNoteWithId.getGroupName(),newNoteWithId.getCategory(),(" SET "+NoteGroup.COLUMN_MODIFIED_DATE+"='"+Note.formatDate(new Date())+"'"));
            return new Manager.MethodResult(true, "Updated (" + newNoteWithId.toPath() + ")");
        } else {
            return new Manager.MethodResult(false, "Cannot update (" + newNoteWithId.toPath() + ")");
        }
      } catch (SQLiteException ex) {
        Log.e("database insertData", ex.toString());
        return new Manager.MethodResult(false, "Cannot update (" + newNoteWithId.toPath() + ")\nDue to reason"+ex.toString());
      }finally
        {
            contentValues.clear();
            myDB.close();
        }
    }

    /**
     * Adds text to the end of an existing note found by path and saves the note by id. Example:
     * data "a" with dataToAdd "b" becomes "a<br><br><hr>Appended on <date><br><hr>b". A missing
     * path gives id -1, and getNote returns null for that, so the method reports failure without
     * updating.
     */
    public Manager.MethodResult appendNote(Path path, String dataToAdd) throws SQLiteException {
        Note updateNote_withAppendedData = getNote(getNoteId(new Path(path.noteName,path.groupName,path.category)));
        if (updateNote_withAppendedData ==null){
            return new Manager.MethodResult(false,"Note Path Not Exist [" + path.toString() + "]");
        }
        updateNote_withAppendedData.setData(updateNote_withAppendedData.getData()+"<br><br><hr>Appended on "+DateTimeManager.getDateOnly_asText(new Date())+"<br><hr>"+dataToAdd);
        ContentValues contentValues = new ContentValues();
        contentValues.putAll(updateNote_withAppendedData.getContentValues());
        try {
            	openDB();
                myDB = this.getWritableDatabase();
                if (myDB.update(DatabaseHelper.TABLE_NAME,
                    contentValues,
                    Note.COLUMN_ID + " = ?"
                    , new String[] { updateNote_withAppendedData.getId()+"" }) > 0) {
                        	
                        // After a successful update, the group's modified date is stamped through
                        // the raw SET-clause overload.
                        String new_DATE_Parameter=(" SET "+NoteGroup.COLUMN_MODIFIED_DATE+"='"+Note.formatDate(new Date())+"'");
                        updateNoteGroup(updateNote_withAppendedData.getGroupName(),updateNote_withAppendedData.getCategory(),(new_DATE_Parameter));
                        return new Manager.MethodResult(true, "Updated (" + updateNote_withAppendedData.toPath() + ")");
                } else {
                    	return new Manager.MethodResult(false, "Cannot update (" + updateNote_withAppendedData.toPath() + ")");
                }
            } 
            catch (SQLiteException ex) {
                    Log.e("database insertData", ex.toString());
                    return new Manager.MethodResult(false, "Cannot update (" + updateNote_withAppendedData.toPath() + ")\nDue to reason"+ex.toString());
            }
            finally
            {
                    contentValues.clear();
                    myDB.close();
            }
    }

    /**
     * Returns true whenever the delete runs without an exception, including when no row has nid;
     * res in the log shows the count. The handle is closed only on failure.
     */
    public boolean deleteNote(int nid) throws SQLiteException {
            	openDB();
        	try {
            	
            		int res=myDB.delete(DatabaseHelper.TABLE_NAME,
						Note.COLUMN_ID + " = ?",
						new String[] { nid+"" });
            		Log.e("note deleted","result is:"+res);
            	} catch (Exception ex) {
                    		Log.e("note deleting failed",ex.toString());
                    		closeDB();
                    		Log.e("note deleted","action Failed");
                    	return false;
            	}
            
            	return true;
    }
    
    /**
     * Looks up a note's id by name, group name and category. toNoteArray must give its values in
     * that order. Returns -1 when no row matches or on any exception.
     */
    public int getNoteId(Path path) throws SQLException {
                try {
                    
                		openDB();
                		Cursor cursor = myDB.query(DatabaseHelper.TABLE_NAME ,
                						 new String[]{Note.COLUMN_ID}, 
                						 (Note.COLUMN_NAME + " = ? AND " +Note.COLUMN_GROUP_NAME+ " = ? AND "+Note.COLUMN_CATEGORY +" = ?") ,
                     					path.toNoteArray(),
                               			 null, null, null);
                    
                    
            		if(cursor==null){
            			return -1;
            		}
            		if(cursor.getCount() == 0 ) {
            			return -1;
            		}
                    cursor.moveToFirst();
                    return cursor.getInt(cursor.getColumnIndex(Note.COLUMN_ID));
                }catch (Exception ex) {
                	Log.e("getNoteId err 294",ex.toString());
                	return -1;
                }
        }
    /**
     * Returns a group's notes in one category, newest first, with only bookmark = 1 rows when
     * isOnlyBookmark is set. Gives an empty list when none match and null on SQLException.
     */
    public List<Note> getNoteList(boolean isOnlyBookmark,@Nullable String noteGroupName, Note.Category optionCategoryToView) {

        final Cursor cursorNote;
        List<Note> notes= new ArrayList<>();
        	try {
        			openDB();
        			
        	String sql_str="SELECT * FROM "+DatabaseHelper.TABLE_NAME+
 					 	  " WHERE "+Note.COLUMN_GROUP_NAME+"=?"+
        				  " AND "+Note.COLUMN_CATEGORY +" =? "+
        				  (isOnlyBookmark?" AND "+Note.COLUMN_BOOKMARK+" = 1":"")+
        				  " ORDER BY "+
        				  SQL_NOTE_ORDERBY;

        	cursorNote = myDB.rawQuery(sql_str,
						        				new String[]{noteGroupName,optionCategoryToView.name()});
                   
	        	if (cursorNote != null) {
	        		if (cursorNote.getCount() != 0) {
                        cursorNote.moveToFirst();
	        			// The cursor was moved to its first row, so the do-while adds that row
	        			// before stepping.
	        			do{notes.add(new Note(cursorNote));}while(cursorNote.moveToNext());
						closeDB();
	        			return notes;
	        			
	        		}
	        	}
        	} catch (SQLException e) {
        		Log.e("getting Notes 142(,,,)", e.toString());
        		return null;
        	}
        return notes;
    }
    /**
     * Returns every note, or the notes of one category, newest first, optionally only bookmarked
     * ones. Unlike the group cursor methods, it returns an empty cursor rather than null when
     * nothing matches.
     */
    public Cursor getAllNotes(Note.Category optionCategoryToView,boolean isOnlyBookmark) throws SQLException{
        openDB(); 

        String bookmarkParam=  isOnlyBookmark? Note.COLUMN_BOOKMARK+" = '1'":null;
        
        Cursor cursor;
        if(optionCategoryToView==Note.Category.ALL){
            	
            	cursor = myDB.query(DatabaseHelper.TABLE_NAME, Note.COLUMN_LIST(), 
						bookmarkParam,
						null, null, null,
						SQL_NOTE_ORDERBY);
            	
        }else{
            	// The category is spliced in as a quoted literal. The bookmark condition is
            	// appended with AND only when requested.
            	cursor = myDB.query(DatabaseHelper.TABLE_NAME, Note.COLUMN_LIST(), 
	        				  (Note.COLUMN_CATEGORY + " = '" +optionCategoryToView.name()+"' ")+
	        		  		  (bookmarkParam!=null?" AND "+bookmarkParam:""),
            			  null, null, null,SQL_NOTE_ORDERBY);
            }
        
        if(cursor==null){
            	return null;
        }
        if(cursor.getCount() > 0) {
            cursor.moveToFirst();
        }
        // The handle stays open: the cursor fills its later windows through it.
        return cursor;
}


    /**
     * Same filter and ordering as getNoteList, but hands back the cursor on its first row. Returns
     * null when no row matches or on SQLException.
     */
    public Cursor getNotesCursor(String noteGroupName, Note.Category optionCategoryToView,boolean isOnlyBookmark) throws SQLException {

        Cursor cursorNote;
        try {
        			openDB();
        			String bookmarkParam=  isOnlyBookmark?" AND "+Note.COLUMN_BOOKMARK+" = '1'":"";
    	String sql_str="SELECT * FROM "+DatabaseHelper.TABLE_NAME+
				 	  " WHERE "+Note.COLUMN_GROUP_NAME+"=?"+
    				  " AND "+Note.COLUMN_CATEGORY +" =? "+
    				   bookmarkParam+
    				  " ORDER BY "+SQL_NOTE_ORDERBY;

                cursorNote = myDB.rawQuery(sql_str,
				        				new String[]{noteGroupName,optionCategoryToView.name()});
                
                if (cursorNote != null) {

        			if (cursorNote.getCount() != 0) {
        				cursorNote.moveToFirst();
        				return cursorNote;
        			}
                }else return null;
	    } catch (SQLException e) {
	        		Log.e("getting Notes(,,,)", e.toString());
	        		return null;
	    }return null;
        }
        
        /**
         * Returns null without querying for an id <= 0, so the -1 from getNoteId turns into null
         * here. The int id is spliced into the WHERE clause directly.
         */
        public Note getNote(int id) throws SQLException {
        	Note note = null;
        	if(id<=0){return note;}
        	openDB();
        
        	Cursor cursor;
        	cursor = myDB.query(true, DatabaseHelper.TABLE_NAME, 
        						Note.COLUMN_LIST(), 
        						Note.COLUMN_ID + " =  " + id,
        						null,null, null,null, null);
        
        	if ((cursor == null) || (cursor.getCount() == 0)) 
        		return note;
        	
        	cursor.moveToFirst();
            note = new Note(cursor);
            cursor.close();
		closeDB();
        	return note;
        }

        
        /**
         * Unread COMMON notes. The cursor is not moved to its first row, and the handle stays open
         * for the caller.
         */
        public Cursor getUnreadNotes(){
            	openDB();
            	return myDB.query(DatabaseHelper.TABLE_NAME, Note.COLUMN_LIST(), 
            			Note.COLUMN_AS_READ + " = 0 AND "+ 
            			Note.COLUMN_CATEGORY + " = '" +Note.Category.COMMON.name()+"'", 
            			null, null, null, null);
            }
            /**
             * Read COMMON notes, with the same cursor and handle behaviour as getUnreadNotes.
             */
            public Cursor getReadNotes(){
            	openDB();
            	return myDB.query(DatabaseHelper.TABLE_NAME, Note.COLUMN_LIST(), 
            			Note.COLUMN_AS_READ + " = 1 AND "+ 
            			Note.COLUMN_CATEGORY + " = '" +Note.Category.COMMON.name()+"'", 
            			null, null, null, null);
            }

	/**
	 * Substring match on note names. % and _ inside searchParameter act as LIKE wildcards.
	 */
	public Cursor getSearchNote(String searchParameter)
			throws SQLException {
		openDB();
		Cursor cursor = myDB.query(DatabaseHelper.TABLE_NAME, Note.COLUMN_LIST(), 
							       Note.COLUMN_NAME + " LIKE ?", 
							       new String[] { "%" + searchParameter + "%" }, null, null, null, null);
		
		return cursor;
	}

 /**
  * Matches the path's noteName against the name column, groupName against the group-name column
  * and tag against the data column, each as a substring. isUsingAND joins the tests with AND or
  * with OR.
  */
 public Cursor getSearchNoteAdv(Path optionsPath_AddSomeNoteTextToTag, boolean isUsingAND) throws SQLException {
            	openDB(); 
                String categoryCondition;
                
                 // The category test uses the same connector as the other tests and is left out
                 // for ALL. Example: in OR mode with category X, any note in X matches whatever
                 // the other terms are.
                 categoryCondition = (optionsPath_AddSomeNoteTextToTag.category==Note.Category.ALL? "":
                                ((isUsingAND?" AND ":" OR ")+
                                    Note.COLUMN_CATEGORY + " = '" +optionsPath_AddSomeNoteTextToTag.category.name()+"'"));
                String SQL_WHERE_STAT=(
                	   Note.COLUMN_NAME + " LIKE ? " +
                	   (isUsingAND?" AND ":" OR ")+
                       Note.COLUMN_GROUP_NAME + " LIKE ? " +
                       (isUsingAND?" AND ":" OR ")+
                       Note.COLUMN_DATA + " LIKE ? "
                       
                       +categoryCondition);

            	return myDB.query(true,DatabaseHelper.TABLE_NAME, Note.COLUMN_LIST(),
            					  SQL_WHERE_STAT,
            					  new String[]{
            							  "%"+optionsPath_AddSomeNoteTextToTag.noteName+"%",
            							  "%"+optionsPath_AddSomeNoteTextToTag.groupName+"%",
            							  "%"+optionsPath_AddSomeNoteTextToTag.tag+"%"},
            					  null,null,null,null);
            }    
            
        /**
         * Takes one random note from getRandomNotes. That cursor is not positioned, hence
         * moveToFirst here. Returns null when no note qualifies.
         */
        public Note getRandomNote(Note.Category optionCategoryToView) throws SQLException {
            Cursor cursor = getRandomNotes(optionCategoryToView,1);

		if(cursor==null) return null;
        	if ((cursor.getCount() == 0)) 
        		return null;
        	
        	cursor.moveToFirst();
            return new Note(cursor);
        }	
	/**
	 * Picks up to limitToThis random notes, optionally from one category. The bound arguments keep
	 * only notes whose password equals the empty string and whose data does not; a NULL password
	 * fails the equality test, so those notes are excluded too. Returns null when nothing
	 * qualifies or on SQLException.
	 */
	public Cursor getRandomNotes(Note.Category optionCategoryToView, int limitToThis) throws SQLException {

        Cursor cursorNote;
        try {
        			openDB();
        			
        	String sql_str;
        	if( optionCategoryToView==Note.Category.ALL ){
        		sql_str="SELECT * FROM "+DatabaseHelper.TABLE_NAME+
        		  	    " WHERE "+Note.COLUMN_PASSWORD +" =? "+
        		  	    	" AND NOT "+Note.COLUMN_DATA+
        		  	    		" =? "+
        		  	    	" ORDER BY "+
        		  	    		" RANDOM() " +
        		  	    	" LIMIT "+limitToThis;

        	}
        	else{
				sql_str="SELECT * FROM "+DatabaseHelper.TABLE_NAME+
	 				  " WHERE "+Note.COLUMN_CATEGORY +" =? "+
        				 " AND "+Note.COLUMN_PASSWORD +" =? "+
        					" AND NOT "+Note.COLUMN_DATA+"=? "+
        						" ORDER BY "+
        					" RANDOM() "+
        					" LIMIT "+limitToThis;
		}
        	
                // The argument array must line up with the placeholders: two for ALL, or category
                // first and then the two strings.
                cursorNote = myDB.rawQuery(sql_str,
				        				optionCategoryToView==Note.Category.ALL? 
				        				new String[]{"",""} :
				        				new String[]{optionCategoryToView.name(),"",""});
                         
                if (cursorNote != null) {
        			if (cursorNote.getCount() != 0) {
        				return cursorNote;
        			}
                }
	    } catch (SQLException e) {
	        		Log.e("error in notelist(,,,)", e.toString());
	        		return null;
        }
		return null;
	}

	/**
	 * Counts note rows in the category. The query is not DISTINCT, so every note counts; example:
	 * three notes in X give 3.
	 */
	public int getCategoryCount(Note.Category category){

		int nCount = 0;
		openDB();
		Cursor cursor = myDB.query(false, DatabaseHelper.TABLE_NAME,
				new String[] { Note.COLUMN_CATEGORY },
				Note.COLUMN_CATEGORY + " = ?",
				new String[] { category.name() }, null, null, null, null);

		if (cursor != null) {
			nCount = cursor.getCount(); 
			closeDB();
		}
		
		return nCount; 
	}
	
	/**
	 * Counts distinct note names in one group and category. Example: two notes both named "a" plus
	 * one named "b" give 2.
	 */
	public int getNoteCount(String groupName,Note.Category category){

		int nCount = 0;
		openDB();
		Cursor cursor = myDB.query(true, DatabaseHelper.TABLE_NAME,
				new String[] { Note.COLUMN_NAME },
				Note.COLUMN_GROUP_NAME + " = ?" +" AND "+
				Note.COLUMN_CATEGORY + " = '" +category.name()+"'",
				new String[] { groupName }, null, null, null, null);

		if (cursor != null) {
			nCount = cursor.getCount(); 

			cursor.close();
			closeDB();
		}
		
		return nCount; 
	}
	/**
	 * Counts distinct names among unread COMMON notes, so unread notes sharing a name count once.
	 */
	public int getUnreadFeedsCount(){
		int nCount = 0;
		openDB();
		Cursor cursor = myDB.query(true, DatabaseHelper.TABLE_NAME,
				new String[] { Note.COLUMN_NAME },
				Note.COLUMN_AS_READ + " = 0 AND "+ 
    			Note.COLUMN_CATEGORY + " = '" +Note.Category.COMMON.name()+"'",
				null, null, null, null, null);

		if (cursor != null) {
			nCount = cursor.getCount();

			cursor.close();
			closeDB();
		}

		return nCount;
	}


	/**
	 * For a real category, checks for a group with that name and category through getNoteGroupId.
	 * For ALL, the name is ignored and it checks whether any group row has ALL stored as its
	 * category.
	 */
	public boolean isNoteGroupExists(Path path) throws SQLiteException {

		openDB();
		if(path.category!=Note.Category.ALL){return getNoteGroupId(path)==-1?false:true;}
		
		Cursor cursor = myDB.query(true, DatabaseHelper.TABLE_GROUP_NAME,
				new String[] { NoteGroup.COLUMN_NAME,NoteGroup.COLUMN_CATEGORY },
				NoteGroup.COLUMN_CATEGORY + " = ?",
				new String[] { path.category.name() }, null, null, null, null);

		if (cursor == null) {
			return false;
		}
		if(cursor.getCount() == 0) {
			return false;
		}

		return true;
	}
	
	/**
	 * For a real category, delegates to getNoteId on the full path. For ALL, it ignores group and
	 * category and reports true if any note has this name.
	 */
	public boolean isNoteExists(Path path) throws SQLiteException {

		boolean noteExists = false;
		openDB();
		
		if(path.category!=Note.Category.ALL){return getNoteId(path)==-1?false:true;
		}
		else{
		
		Cursor cursor = myDB.query(DatabaseHelper.TABLE_NAME, 
								   new String[] { Note.COLUMN_ID },
								   Note.COLUMN_NAME + " = ?",
								   new String[] { path.noteName },
								   null, null, null, null);
		if (cursor != null) {
			if (cursor.getCount()!=0) {

				noteExists = true;
			}
        }
		return noteExists ;
	}
}

	
	/**
	 * Deletes read COMMON notes that are not bookmarked, with the category spliced in from the
	 * enum value. Returns true unless the delete throws.
	 */
	public boolean deleteReadNote() throws SQLiteException {

        	openDB();
            String logInfo="common note deleting...";
            try {
                
                	int res=myDB.delete(DatabaseHelper.TABLE_NAME,
                						Note.COLUMN_CATEGORY + " = " +
                						"'" +Note.Category.COMMON+"'" +
                						" AND "+
                						Note.COLUMN_AS_READ+" = 1" +
                						" AND "+
                					    Note.COLUMN_BOOKMARK+" = 0",
                						null);
            		Log.e(logInfo,"result is:"+res);
            	} catch (Exception ex) {
                    		Log.e("note deleting failed",ex.toString());
                    		closeDB();
                    		Log.e("note deleted","action Failed");
                    	return false;
            	}
            
            	return true;
    }

/**
 * Ignores ids <= 0, such as the -1 from getNoteId. Otherwise it asks GeneralHandler for a reminder
 * at alarmFor, with an Intent carrying the note id under the COLUMN_ID key.
 */
public void addAlarmToNote(Date alarmFor, int nid) {
	if (nid>0)
	GeneralHandler.createEventReminder
		(this.context, nid, alarmFor, new Intent("com.ralravik.note_event_alarm_trigger").putExtra(Note.COLUMN_ID, nid));
}



}
