/*
 * Lists notes as ListItemHolder rows in a RecyclerView. The rows come from a search query in the
 * launching intent, or from one of the list actions named by the ACTION_PERFORM constants.
 * performAction loads rows from MyDatabase cursors or from object files in the app-data directory,
 * while searchData loads them from search cursors; both build a fresh list and hand it to the
 * adapter through swap. The action last run is kept in the static action_perform, shared by every
 * instance, and in shownAction, and the spinner selection is moved to match it. initControl wires
 * the spinner, reload and delete controls and must run before performAction, which uses
 * select_option.
 */
package com.ralravik.onenote;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.Spinner;

import com.example.swipelayout.SwipeBackLayout;
import com.example.swipelayout.app.SwipeBackActivity;
import com.ralravik.easytask.FileManager;
import com.ralravik.easytask.Manager;
import com.ralravik.easytask.Popup;
import com.ralravik.easytask.StringManager;
import com.ralravik.easytask.jazzylistview.recyclerview.JazzyRecyclerViewScrollListener;
import com.ralravik.onenote.adapters.PathRecyclerAdapter;
import com.ralravik.onenote.database.MyDatabase;
import com.ralravik.onenote.model.ListItemHolder;
import com.ralravik.onenote.model.Note;
import com.ralravik.onenote.model.Path;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A swipe-back screen whose list contents depend on which action or search ran last, and whose fab
 * deletes whatever is currently listed.
 */
public class PathActivity extends SwipeBackActivity {
	public static final String ACTION_PERFORM = "ACTION_PERFORM";
	public static final String ACTION_PERFORM_ALL = "ACTION_PERFORM_ALL";
	public static final String ACTION_PERFORM_RANDOM = "ACTION_PERFORM_RANDOM";
	public static final String ACTION_PERFORM_READ = "ACTION_PERFORM_READ";
	public static final String ACTION_PERFORM_UNREAD = "ACTION_PERFORM_UNREAD";
	public static final String ACTION_PERFORM_RECENT = "ACTION_PERFORM_RECENT";
	public static final String ACTION_PERFORM_RECENT_RSS = "ACTION_PERFORM_RECENT_RSS";
	/**
	 * Static, so it outlives this instance; the reload button and the fab's delete switch both
	 * read it to know what the list holds.
	 */
	private static String action_perform;
	public RecyclerView recyclerView;
	public PathRecyclerAdapter pathRecyclerAdapter;
	/**
	 * The list the adapter shows; performAction and searchData replace this reference with a new
	 * list and then call swap.
	 */
	protected List<ListItemHolder> listItemHolders;
	public MyDatabase myDatabase;
	Context context;
	/**
	 * X positions of the last down and up touches on the list, compared to tell a left swipe from
	 * a right swipe.
	 */
	public float startX, currentX;
	/**
	 * Its positions 0 to 5 map to recent, recent RSS, unread, read, random and all.
	 */
	Spinner select_option;
	/** The action this screen last ran; the spinner is set to it. */
	String shownAction;

	/**
	 * Sets up the list, toolbar and controls first, then runs the search or action from the
	 * intent, so select_option exists before performAction uses it.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_path_item_view);
		context = this;
		listItemHolders = new ArrayList<>();
		myDatabase = new MyDatabase(this);
		recyclerView = (RecyclerView) findViewById(R.id.list);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		pathRecyclerAdapter = new PathRecyclerAdapter(this, listItemHolders);
		recyclerView.setAdapter(pathRecyclerAdapter);
		// A drag to the right, say down at 100 and up at 300, hides the fab and toolbar; a drag to
		// the left shows them; equal positions change nothing.
		recyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						startX = event.getX();
						break;

					case MotionEvent.ACTION_UP:
						currentX = event.getX();
						if (startX < currentX) {
							findViewById(R.id.fab).setVisibility(View.GONE);
							findViewById(R.id.toolbar).setVisibility(View.GONE);
						}
						if (startX > currentX) {
							findViewById(R.id.fab).setVisibility(View.VISIBLE);
							findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
						}
						break;
				}

				// Returning false leaves the event unconsumed, so the RecyclerView still scrolls.
				return false;
			}
		});
		JazzyRecyclerViewScrollListener jazzyRecyclerViewScrollListener = new JazzyRecyclerViewScrollListener();
		// The list's scroll animation comes from the saved preference.
		jazzyRecyclerViewScrollListener.setTransitionEffect((new AccountPref(this)).getListEffect(false));
		recyclerView.setOnScrollListener(jazzyRecyclerViewScrollListener);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Must come before the intent handling below, because performAction calls
		// select_option.setSelection.
		initControl();
		
		// Edge swiping is turned on only when the preference allows it; each edge touch and each
		// pass over the threshold gives a short vibration.
		if ((new AccountPref(context)).shouldSlidePageOff()) {
			// important slider
			SwipeBackLayout mSwipeBackLayout = getSwipeBackLayout();
			mSwipeBackLayout.setEdgeTrackingEnabled(SwipeBackLayout.EDGE_LEFT | SwipeBackLayout.EDGE_BOTTOM | SwipeBackLayout.EDGE_RIGHT);
			mSwipeBackLayout
					.addSwipeListener(new SwipeBackLayout.SwipeListener() {
						@Override
						public void onScrollStateChange(int state,
														float scrollPercent) {

						}

						@Override
						public void onEdgeTouch(int edgeFlag) {
							Popup.vibrate(context,20);
						}

						@Override
						public void onScrollOverThreshold() {
							Popup.vibrate(context,20);
						}
					});
		}

		// A search extra takes priority over an action extra; with neither, the list stays empty
		// until the user picks something.
		if(!StringManager.isEmpty(getIntent().getStringExtra(Intent.ACTION_SEARCH))){
			searchData(getIntent().getStringExtra(Intent.ACTION_SEARCH),false);
		}else if(!StringManager.isEmpty(getIntent().getStringExtra(PathActivity.ACTION_PERFORM))){
			action_perform = getIntent().getStringExtra(PathActivity.ACTION_PERFORM);
			performAction(action_perform);
		}

	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.path_menu, menu);


		// The search action view is expanded at once and restyled by looking up the framework's
		// own child views by resource name.
		final MenuItem searchMenuButton = menu.findItem(R.id.menu_notelist_search);
		SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
		//check set hint and input as String
		SearchView searchView = (SearchView) searchMenuButton.getActionView();
		//Maximize width
		searchView.setMaxWidth(Integer.MAX_VALUE);
		searchMenuButton.expandActionView();
		searchView.setIconifiedByDefault(true);
		//TODO:fix dividers
		searchView.setShowDividers(LinearLayout.SHOW_DIVIDER_NONE);
		searchView.setQueryHint("Search note");

		//Color
		int searchPlateId = searchView.getContext().getResources().getIdentifier("android:id/search_plate", null, null);
		searchView.findViewById(searchPlateId).setBackgroundResource(R.drawable.bg_white_rounded);

		int id = searchView.getContext().
				getResources().
				getIdentifier("android:id/search_src_text", null, null);
		EditText searchEditText = (EditText) searchView.findViewById(id);
		searchEditText.setTextColor(Color.BLACK);
		searchEditText.setHintTextColor(Color.LTGRAY);

		int  closeButtonId = searchView
				.getContext()
				.getResources()
				.getIdentifier("android:id/search_close_btn", null, null);
		ImageView closeButtonImage = (ImageView) searchView.findViewById(closeButtonId);
		closeButtonImage.setColorFilter(ContextCompat.getColor(this,R.color.colorPrimaryDark), PorterDuff.Mode.SRC_IN);

		// Only a submitted query runs a search; typing alone changes nothing.
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String query) {
				return searchData(query,false);
			}

			@Override
			public boolean onQueryTextChange(String newText) {
				return false;
			}
		});
		// Ties the search view to this activity's searchable configuration.
		searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
		searchView.requestFocus();


		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Stays true for the items handled here; other items fall back to the superclass result.
		boolean handled = true;
		int id = item.getItemId();
		// Any menu choice brings back the fab, toolbar and header that a right swipe may have
		// hidden.
		findViewById(R.id.fab).setVisibility(View.VISIBLE);
		findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
		findViewById(R.id.navigation_header_container).setVisibility(View.VISIBLE);

		// Opens settings and closes this screen.
		if (id == R.id.menu_settings_category) {
			GeneralHandler.settingsActivity(this);
			finish();
		}else if(id == android.R.id.home || id == R.id.menu_goto_onenote){

			// Home and the go-to item both start the main note screen; this one is not finished.
			startActivity(new Intent(this,FullNoteMainActivity.class));

		}else if(id == R.id.menu_goto_commongroup){

			GeneralHandler.noteListSimpleActivity(this, "", Note.Category.NONE, NoteListSimpleActivity.ACTION_PERFORM_LIST_COMMONGROUP);

		}else if(id == R.id.menu_search_note_adv){
			// The input dialog returns its text directly, and a non-empty answer runs the advanced
			// search over name, group and tag.
			String s_query = Popup.input(this, getString(R.string.whatToSearch));

			if(!StringManager.isEmpty(s_query)) searchData(s_query,true);

		}else {
			handled = super.onOptionsItemSelected(item);
		}

		return handled;
	}

	/**
	 * Shows the loading view, fills a new list for the named action, swaps it into the adapter,
	 * then shows a message or the row count. It always returns true.
	 */
	public boolean performAction(String action_perform){
		findViewById(R.id.fab).setVisibility(View.VISIBLE);
		findViewById(R.id.toolbar).setVisibility(View.VISIBLE);
		findViewById(R.id.navigation_header_container).setVisibility(View.VISIBLE);
		findViewById(R.id.loading).setVisibility(View.VISIBLE);
		recyclerView.setVisibility(View.GONE);
		// Each case sets this when its cursor is null or empty; left empty, the row count is shown
		// instead.
		String alertMessage ="";

		// Set before any setSelection call below, so the spinner listener sees this action as
		// already shown and does not start it a second time.
		PathActivity.action_perform = shownAction = action_perform;
		// An action string matching no case leaves this empty, so an empty list is swapped in and
		// "(0) item list" is shown.
		List<ListItemHolder> newList = new ArrayList<>();

		try {

				switch (action_perform){
					case ACTION_PERFORM_ALL:
						// These selection indexes must match the action array in the spinner
						// listener in initControl.
						select_option.setSelection(5);
						Note.Category category =  GeneralHandler.popupSelectCategoryOption(this);
						// NONE ends the call at once, before the current list is replaced; that list shows again.
						if(category == Note.Category.NONE) {
							findViewById(R.id.loading).setVisibility(View.GONE);
							recyclerView.setVisibility(View.VISIBLE);
							return true;
						}
						Popup.toast(this,"Loading all "+ category.name().toLowerCase()+" data");


						// Loads every note of the chosen category; this is the only case that asks
						// the user for a category first.
						Cursor cursorAll= myDatabase.getAllNotes(category,false);
						if(cursorAll==null) {
							alertMessage = "No Note here";
						}else if(cursorAll.getCount()==0) {
							alertMessage = "Category is empty";
						}else {
							// The count is above zero here, so moveToFirst lands on a row and the
							// do-while reads each row exactly once.
							cursorAll.moveToFirst();
							do {
								ListItemHolder listItemHolder = new ListItemHolder(cursorAll);
								Log.e("Data Income",listItemHolder.title);
								newList.add(listItemHolder);
							} while (cursorAll.moveToNext());
							cursorAll.close();
						}
					break;
					case ACTION_PERFORM_RANDOM:
						select_option.setSelection(4);
						// The limit is optional: an empty or non-numeric answer becomes 200, so
						// "abc" gives 200 and "50" gives 50.
						String n_limit = Popup.input(this,"Input Limit (optional)");
						if(StringManager.isEmpty(n_limit) || !StringManager.isNumeric(n_limit)) n_limit="200";

						Popup.toast(this,"Loading random-data");

						// Random notes are taken from every category, up to the limit.
						Cursor cursorRandom = myDatabase.getRandomNotes(Note.Category.ALL,Integer.parseInt(n_limit));
						if(cursorRandom==null) {
							alertMessage = "No Note yet";
						}else if(cursorRandom.getCount()==0) {
							alertMessage = "Make ia note first";
						}else {
							cursorRandom.moveToFirst();
							do {
								ListItemHolder listItemHolder = new ListItemHolder(cursorRandom);
								Log.e("Date Income",listItemHolder.title);
								newList.add(listItemHolder);
							} while (cursorRandom.moveToNext());
							cursorRandom.close();
						}
						break;
					case ACTION_PERFORM_READ:

						select_option.setSelection(3);
						Popup.toast(this,"Loading read-data only");

						// Read notes, with no category filter or limit.
						Cursor cursorReadNote = myDatabase.getReadNotes();
						if(cursorReadNote==null) {
							alertMessage = "No New Note";
						}else if(cursorReadNote.getCount()==0) {
							alertMessage = "Woo!, All Note Read";
						}else {
							cursorReadNote.moveToFirst();
							do {
								ListItemHolder listItemHolder = new ListItemHolder(cursorReadNote);
								Log.e("Date Income",listItemHolder.title);
								newList.add(listItemHolder);
							} while (cursorReadNote.moveToNext());
							cursorReadNote.close();
						}
						break;
					case ACTION_PERFORM_UNREAD:

						select_option.setSelection(2);
						// Unlike the other database cases, this one shows its loading toast only
						// once rows are found.
						Cursor cursorUnreadNote = myDatabase.getUnreadNotes();
						if(cursorUnreadNote==null) {
							alertMessage = "Unread Empty";
						}else if(cursorUnreadNote.getCount()==0) {
							alertMessage = "Woo!, All Note Seems Read";
						}else {
							cursorUnreadNote.moveToFirst();
							Popup.toast(this,"Loading un-read data only");

							do {
								ListItemHolder listItemHolder = new ListItemHolder(cursorUnreadNote);
								Log.e("Data Income",listItemHolder.title);
								newList.add(listItemHolder);
							} while (cursorUnreadNote.moveToNext());
							cursorUnreadNote.close();
						}
						break;



					// Recent notes are not queried from the database; they come from a serialized
					// list stored in a file in the app-data directory.
					case ACTION_PERFORM_RECENT:

						select_option.setSelection(0);
						// Read failures here are only logged, so newList stays empty and an empty
						// list is swapped in below.
						try {

							Popup.toast(this,"Loading recent note");
							File fileRecentNote = new File(FileManager.getRalravikAppCustomDirectory(context, GeneralHandler.NoteUtil.COLUMN_APP_DATA)
									+ File.separator + GeneralHandler.NoteUtil.FILENAME_recentNote);


							if(fileRecentNote.exists()){
								Manager.MethodResult readStream = FileManager.readObjectStream(fileRecentNote);
								if (readStream.isSuccess()) {
									// The file's object is cast to a list of rows and reversed, so
									// rows appear in the reverse of their stored order.
									newList = (List<ListItemHolder>) readStream.getData();
									Collections.reverse(newList);

								}else{
									Popup.toast(context,"No Recent\n"+readStream.getStatusMessage());
								}
							}else{
								Popup.toastSnack(findViewById(R.id.fab), "no recent note", "", null);
							}

						}catch (Exception ex){
							Log.e("Loading  error",ex.toString());
						}
						break;
					// Same steps as the recent-note case, but reading the recent RSS file.
					case ACTION_PERFORM_RECENT_RSS:

						select_option.setSelection(1);
						try {

							Popup.toast(this,"Loading recent channel update");
							File fileRecentRss = new File(FileManager.getRalravikAppCustomDirectory(context, GeneralHandler.NoteUtil.COLUMN_APP_DATA)
									+ File.separator + GeneralHandler.NoteUtil.FILENAME_feedRecentRss);

							if(fileRecentRss.exists()){
								Manager.MethodResult readStream = FileManager.readObjectStream(fileRecentRss);
								if (readStream.isSuccess()) {
									newList = (List<ListItemHolder>) readStream.getData();
									Collections.reverse(newList);

								}else{
									Popup.toast(context,"No Recent\n"+readStream.getStatusMessage());
								}
							}else{
								Popup.toastSnack(findViewById(R.id.fab), "no recent RSS", "", null);
							}

						}catch (Exception ex){
							Log.e("Loading  error",ex.toString());
						}
					break;


				}

				// Both the file cases and the database cases end here with one swap of the whole
				// list.
				listItemHolders = newList;
				pathRecyclerAdapter.swap(listItemHolders);
				// With no alert, the snackbar shows the adapter's count; three rows give "(3) item
				// list".
				if(!StringManager.isEmpty(alertMessage))
					Popup.toastSnack(findViewById(R.id.fab),alertMessage,"",null);
					else Popup.toastSnack(findViewById(R.id.fab),"("+pathRecyclerAdapter.getItemCount()+") item list","",null);

		}catch (Exception ex){
			Log.e("Error listing 10298",ex.toString());
		}


		findViewById(R.id.loading).setVisibility(View.GONE);
		recyclerView.setVisibility(View.VISIBLE);

		return true;
	}

	/**
	 * Wires the fab, the common-group and reload buttons, and the spinner. It must run before
	 * performAction, which depends on select_option.
	 */
	public void initControl(){
		FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
		// After the user confirms, deletes everything that is listed; how it deletes depends on
		// the static action_perform.
		fab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if(Popup.confirm(PathActivity.this,"Press 'OK' to delete all data("+listItemHolders.size()+")... "+
						"\nAll note listed here will be deleted in the database. "+
						"\nPlease ensure to backup important note because performing this operation."
				)){
					boolean status = false;
					try {
						// The file-based actions delete their stored file; every other action
						// deletes the listed rows from the database.
						switch (action_perform){
							case ACTION_PERFORM_RECENT_RSS:

								select_option.setSelection(1);

								File fileRecentRss = new File(FileManager.getRalravikAppCustomDirectory(context, GeneralHandler.NoteUtil.COLUMN_APP_DATA)
										+ File.separator + GeneralHandler.NoteUtil.FILENAME_feedRecentRss);
								// The shown list is cleared only if the file was really deleted.
								if(fileRecentRss.delete()){
									status = true;
									listItemHolders.clear();
									pathRecyclerAdapter.swap(listItemHolders);
								}

								// The return leaves onClick, so neither status snackbar below is
								// shown for the two file cases.
								return;
							case ACTION_PERFORM_RECENT:

								File fileRecentNote = new File(FileManager.getRalravikAppCustomDirectory(context, GeneralHandler.NoteUtil.COLUMN_APP_DATA)
										+ File.separator + GeneralHandler.NoteUtil.FILENAME_recentNote);
								if(fileRecentNote.delete()){
									status = true;
									listItemHolders.clear();
									pathRecyclerAdapter.swap(listItemHolders);
								}
								return;
							default:

								// Each row is matched to a database id through its title, group
								// and category; ids of 0 or less are skipped.
								for(ListItemHolder listItem : listItemHolders ){
									// Category.valueOf throws for a name that is not a
									// Note.Category constant; the catch then ends the loop with
									// status false, and rows already deleted stay deleted.
									int id = myDatabase.getNoteId(new Path(listItem.title,listItem.titleGroup,Note.Category.valueOf(listItem.category)));
									if(id > 0){
										if(myDatabase.deleteNote(id)){
											Log.e("delete note:",listItem.toString()+"--"+listItem.getSummary(context));
										}
									}
								}
								Popup.toast(context,"action completed");
								// Set once the loop ends, however many rows were actually deleted.
								status = true;
								listItemHolders.clear();
								pathRecyclerAdapter.swap(listItemHolders);
								break;
						}


					}catch (Exception ex){
						Log.e("Deleting error 0825",ex.toString());
					}


					// The Refresh action has no listener, so tapping it only dismisses the
					// snackbar.
					if(status) Snackbar.make(view, "Data Deleted", Snackbar.LENGTH_LONG)
							.setAction("Refresh", null).show();
					else Snackbar.make(view, "Deleting failed", Snackbar.LENGTH_LONG).show();
				}

			}
		});

		findViewById(R.id.btn_category_common).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the simple note list for the COMMON category's common group.
				GeneralHandler.noteListSimpleActivity(PathActivity.this, "", Note.Category.COMMON, NoteListSimpleActivity.ACTION_PERFORM_LIST_COMMONGROUP);
			}
		});
		findViewById(R.id.btn_reload).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reruns whatever action ran last, including through an earlier instance, since
				// the field is static.
				performAction(PathActivity.action_perform);
			}
		});

		select_option = (Spinner) findViewById(R.id.select_option);
		// The spinner tells its first selection at its first layout; for a search from the intent
		// it is taken here, before the listener is set, so the results are not replaced.
		if (!StringManager.isEmpty(getIntent().getStringExtra(Intent.ACTION_SEARCH))) select_option.setSelection(0, false);
		select_option.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// The order must match the setSelection indexes used in performAction.
				String[] actions = {ACTION_PERFORM_RECENT, ACTION_PERFORM_RECENT_RSS, ACTION_PERFORM_UNREAD, ACTION_PERFORM_READ, ACTION_PERFORM_RANDOM, ACTION_PERFORM_ALL};
				// The position performAction set for the action it runs does not run it again.
				if (position < actions.length && actions[position].equals(shownAction)) return;
				// A new position runs its action; performAction then moves the spinner back to the
				// same position.
				switch (position) {
					case 0:
						performAction(PathActivity.ACTION_PERFORM_RECENT);
						break;
					case 1:
						performAction(PathActivity.ACTION_PERFORM_RECENT_RSS);
						break;
					case 2:
						performAction(PathActivity.ACTION_PERFORM_UNREAD);
						break;
					case 3:
						performAction(PathActivity.ACTION_PERFORM_READ);
						break;
					case 4:
						performAction(PathActivity.ACTION_PERFORM_RANDOM);
						break;
					case 5:
						performAction(PathActivity.ACTION_PERFORM_ALL);
						break;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}
	
	/**
	 * The usual search path; onlyPath is false.
	 */
	public boolean searchData(String query,boolean hasAdvance){
		return searchData(query,hasAdvance,false);
	}
	
	/**
	 * Returns false only when the cursor is null or empty. Otherwise it returns true, even if
	 * reading the rows threw.
	 */
	public boolean searchData(String query,boolean hasAdvance,boolean onlyPath){
		boolean found = false;
		// When nothing matches, the method returns with the list cleared and the adapter not
		// swapped.
		List<ListItemHolder> newList = new ArrayList<>();
		try {
			// Cleared before the query runs, so a failed or empty search leaves nothing in the
			// current list.
			listItemHolders.clear();

			Cursor cursorSearch;
			// When hasAdvance is false, the plain getSearchNote(query) runs. Otherwise the one
			// query fills the name, group and tag of a Path passed to getSearchNoteAdv.
			if (!hasAdvance)
				cursorSearch = myDatabase.getSearchNote(query);
			else
			cursorSearch = myDatabase.getSearchNoteAdv(new Path(query,query,Note.Category.ALL).setTag(query),onlyPath);

			// Early returns here skip swap and leave the cursor unclosed when it is empty.
			if(cursorSearch==null) return found; //empty
			if (cursorSearch.getCount()==0) return found;

			// At least one row exists here, so the do-while reads each row once before closing the
			// cursor.
			cursorSearch.moveToFirst();
				do {
					ListItemHolder listItemHolder = new ListItemHolder(cursorSearch);
					Log.e("Date Income",listItemHolder.title);
					newList.add(listItemHolder);
				} while (cursorSearch.moveToNext());
				cursorSearch.close();
			listItemHolders = newList;
			pathRecyclerAdapter.swap(listItemHolders);
		}catch (Exception ex){
			Log.e("Error listing 10295",ex.toString());
		}
		return true;
	}

	/**
	 * Runs the plain name search on a background thread and passes each row to the UI thread,
	 * where it is appended to the current list.
	 */
	public class searchNote extends AsyncTask<Path, ListItemHolder,Boolean> {
		@Override
		protected Boolean doInBackground(Path... params) {

			// Only noteName of the first Path is used; the other fields are ignored.
			Cursor cursorSearch = myDatabase.getSearchNote(params[0].noteName);
			if(cursorSearch==null) return false; //empty
			if (cursorSearch.getCount()==0) return false;

			cursorSearch.moveToFirst();
			try {
				Log.e("Search name", params[0].noteName);
				do {
					ListItemHolder listItemHolder = new ListItemHolder(cursorSearch);
					Log.e("Date Income",listItemHolder.title);
					publishProgress(listItemHolder);
				} while (cursorSearch.moveToNext());
				cursorSearch.close();
			}catch (Exception ex){
				Log.e("Error listing 10295",ex.toString());
			}

			// Returns null once rows were read, and false only for a null or empty cursor.
			return null;
		}


		@Override
		protected void onPostExecute(Boolean aBoolean) {
			super.onPostExecute(aBoolean);
		}

		@Override
		protected void onProgressUpdate(ListItemHolder... values) {
			super.onProgressUpdate(values);
			try {

				// Appends to whichever list listItemHolders refers to at that moment, without
				// clearing it first, then refreshes every row.
				listItemHolders.add(values[0]);
				pathRecyclerAdapter.notifyDataSetChanged();
			}catch (Exception ex){
				Log.e("Error adding 10296",ex.toString());
			}
		}
	}

}
