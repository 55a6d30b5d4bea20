/*
 * Static helpers that build Android intents from a caller's Context and start them: settings
 * screens, the widget picker, other apps and their activities, links, web search, mail, SMS
 * compose and share sheets. Two helpers instead ask ActivityManager whether a service or a task's
 * base activity with a given class name is running. Link opening goes through openUri, which
 * openUris and the feedback dialog both call. Most helpers let startActivity failures reach the
 * caller. openAppActivity turns them into false, and feedBackDialogMeans swallows them.
 * feedBackDialogMeans also blocks its thread in a nested Looper.loop until a dialog choice posts a
 * message whose handler throws to end the loop.
 */
package com.ralravik.easytask;

import android.app.ActivityManager;
import android.app.SearchManager;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.ralravik.onenote.AccountPref;
import com.ralravik.onenote.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class IntentHelper {

	/**
	 * Scans every running service, since Integer.MAX_VALUE is the limit, and compares only the
	 * component's class name, not its package. Both outcomes are logged at error level.
	 */
	public static boolean isServiceRunning(Context c,String packageClassName_of_service_to_be_started) {
		ActivityManager manager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {

			if (packageClassName_of_service_to_be_started.equals(service.service.getClassName())) {
				Log.e("Service Status", "Running : " + packageClassName_of_service_to_be_started);
				return true;
			}
		}
		Log.e("Service Status", "Not Running : " + packageClassName_of_service_to_be_started);
		return false;
	}

	/**
	 * Matches only each task's base (root) activity, so an activity started on top of another
	 * inside a task is reported as not running. On newer platforms getRunningTasks is deprecated
	 * and returns a restricted list.
	 */
	public static boolean isActivityRunning(Context c,String activityPackageClassName) {
		ActivityManager manager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> taskInfo = manager.getRunningTasks(Integer.MAX_VALUE);
		for (ActivityManager.RunningTaskInfo task : taskInfo) {
			if (activityPackageClassName.equals(task.baseActivity.getClassName())) {
				Log.e("Activty Status", "Running : " + activityPackageClassName);
				return true;
			}
		}
		Log.e("Activty Status", "Not Running : " + activityPackageClassName);
		return false;

	}

	public static void showAndroidSettings(Context c){
		c.startActivity(new Intent(Settings.ACTION_SETTINGS));
	}

	public static void showAndroidAccessibility(Context c){
		c.startActivity(new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS));
	}

	public static void showAndroidWidgetList(Context c) {
		// A new widget id is allocated from a host with id 1 on every call and handed to the
		// system picker. The empty custom info and extras lists add no custom entries to that
		// picker.
		AppWidgetHost mAppWidgetHost = new AppWidgetHost(c, 1);
		int appWidgetId = mAppWidgetHost.allocateAppWidgetId();
		ArrayList customInfo = new ArrayList();
		ArrayList customExtras = new ArrayList();
		Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
		pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		pickIntent.putParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_INFO, customInfo);
		pickIntent.putParcelableArrayListExtra(AppWidgetManager.EXTRA_CUSTOM_EXTRAS, customExtras);
		c.startActivity(pickIntent);
	}

	/**
	 * Uses the package's launcher intent when one exists. With no launch intent it returns false,
	 * or opens the store details page when openMarketinNotAvailable is true. NEW_TASK is added so
	 * a non-Activity context can start it, and a missing store handler throws from startActivity.
	 */
	public static boolean openApp(Context context, String packageName,boolean openMarketinNotAvailable) {
		PackageManager manager = context.getPackageManager();
		Intent i = manager.getLaunchIntentForPackage(packageName);
		if (i == null && openMarketinNotAvailable== false) {
			return false;
		}else if(i == null && openMarketinNotAvailable== true){ i = new Intent(Intent.ACTION_VIEW); i.setData(Uri.parse("market://details?id=" + packageName)); }
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(i);
		return true;
	}

	/**
	 * Starts an explicit MAIN intent for the given package and class. Any exception, such as a
	 * missing or non-exported activity, is logged and reported as false instead of being thrown.
	 */
	public static boolean openAppActivity(Context context, String packgename, String classname) {
		boolean r = true;
		try {
			Intent i = new Intent(Intent.ACTION_MAIN);
			i.setComponent(new ComponentName(packgename, classname));
			context.startActivity(i);
		} catch (Exception e) {
			r = false;
			Log.e("error occured", e.toString());
		}
		return r;
	}

	public static void showInstalledMainAppList(Context c){
		// With no component set, MAIN plus LAUNCHER matches every app's launcher entry, so the
		// system resolver offers the installed apps.
		Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER) .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		c.startActivity(i);
	}

	public static void openUri(Context c,Uri link) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(link);
		// The chooser forces a picker even when a default handler exists, and its title shows the
		// link on a second line.
		c.startActivity(Intent.createChooser(i, "Select App to view\n" + link.toString()));
	}

	/**
	 * Splits on commas. With two or more entries the user picks one from a list, which shows the
	 * raw entries, labels included. With one entry the whole string is parsed, so a lone
	 * "uri|label" keeps its label. For example "a,b|B" lists "a" and "b|B", and picking the second
	 * opens "b". An empty string yields one empty entry and opens an empty Uri.
	 */
	public static void openUris(final Context co, String commaSeparatedData) {
		final CharSequence[] links = commaSeparatedData.split(",");
		if (links.length > 1) {
			Popup.popupList(co, "Select", Arrays.asList(links), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int index) {
					// each entry may be "uri|label"; only the uri part is opened
					String usefullData = links[index].toString().split("\\|")[0];
					openUri(co, Uri.parse(usefullData));
				}
			});
		} else {
			openUri(co, Uri.parse(commaSeparatedData));
		}
	}

	public static void searchWebPage(Context c,String searchParse) {

		Intent i = new Intent(Intent.ACTION_WEB_SEARCH);
		// Handlers of ACTION_WEB_SEARCH read SearchManager.QUERY. The same text is also placed
		// under two further keys named after action constants.
		i.putExtra(SearchManager.QUERY, searchParse);
		i.putExtra(Intent.ACTION_WEB_SEARCH, searchParse);
		i.putExtra(Intent.ACTION_SEARCH_LONG_PRESS, searchParse);
		c.startActivity(i);

	}

	public static void sendMail(Context c,String email) {
		Intent feedback = new Intent(Intent.ACTION_SENDTO);
		// SENDTO with a mailto: URI limits the handlers to mail apps. The address is not encoded
		// before parsing.
		feedback.setData(Uri.parse("mailto:" + email));
		c.startActivity(feedback);
	}

	/**
	 * Opens the messaging app's compose screen prefilled with the number and body rather than
	 * sending anything.
	 */
	public static void sendMessage(Context c,String number, String msg) {
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		sendIntent.setData(Uri.parse("smsto:" + number));
		sendIntent.putExtra("address", number);
		sendIntent.putExtra("sms_body", msg);
		// setType clears the data above, so the number goes in "address".
		sendIntent.setType("vnd.android-dir/mms-sms");
		c.startActivity(sendIntent);

	}

	public static void feedBackMail(Context c,String email) {
		sendMail(c, email);
	}

	/**
	 * Shows a feedback dialog and does not return until the user picks a list entry, "Later" or
	 * "Never". The dialog choice stores a value through AccountPref.setCanFeedBackShowUp: 24 after
	 * opening a link, 14 for "Later" and 50 or 14 for "Never". It must run on a thread with a
	 * Looper, because the no-argument Handler binds to the current thread's Looper. Any exception
	 * during setup is swallowed by the outer catch.
	 */
	public static void feedBackDialogMeans(final Context context) {
		try{
			// Throwing from handleMessage unwinds out of the nested Looper.loop below, and that
			// catch turns it into a normal return.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message mesg) { // breaks out of the Looper.loop() below
					throw new RuntimeException();
				}
			};

			AlertDialog.Builder dialog = new AlertDialog.Builder(context);

			dialog.setTitle("Do you like '" + context.getString(R.string.app_name) + "'? will you like to send us feedback to advice/appreciate us?");
			dialog.setIcon(R.drawable.ic_favorite_black_36dp);
			List<String> optionList = Arrays.asList("PlayStore","Facebook","Twitter","Brightleaf Apps","Brightleaf Website");
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(context,android.R.layout.simple_list_item_1, android.R.id.text1,optionList);
			dialog.setAdapter(adapter, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface alertDialog, int which) {
					try {
						// which is the position in optionList, so cases 0 to 4 follow that list's
						// order.
						switch (which) {
						case 0:
							openUri(context, Manager.getAppStoreLink(context));
							new AccountPref(context).setCanFeedBackShowUp(24);
							break;
						case 1:
							openUri(context, Uri.parse("http://facebook.com/BrightleafOfficial"));
							new AccountPref(context).setCanFeedBackShowUp(24);
							break;
						case 2:
							openUri(context, Uri.parse("http://twitter.com/brightleaf"));
							new AccountPref(context).setCanFeedBackShowUp(24);
							break;
						case 3:
							openUri(context, Uri.parse("http://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID"));
							new AccountPref(context).setCanFeedBackShowUp(24);
							break;
						case 4:
							openUri(context, Uri.parse("http://brightleaf.example"));
							new AccountPref(context).setCanFeedBackShowUp(24);
							break;
						}
					} catch (Exception ex) {
						Popup.toast(context, "error occured\n" + ex.getMessage());
					}
					// Sent after the try as well, so the blocking loop also ends when opening a
					// link failed and only a toast was shown.
					handler.sendMessage(handler.obtainMessage());
				}
			});
			dialog.setPositiveButton("Later",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					new AccountPref(context).setCanFeedBackShowUp(14);
					handler.sendMessage(handler.obtainMessage());
				}
			});
			dialog.setNegativeButton("Never",new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// When Popup.confirm returns true the value 50 is stored, otherwise 14 (the
					// same as "Later").
					if(Popup.confirm(context,"What!!!!?","Are you sure you don't want to thank us for those sleepless night?")) new AccountPref(context).setCanFeedBackShowUp(50);
					else new AccountPref(context).setCanFeedBackShowUp(14);
					handler.sendMessage(handler.obtainMessage());
				}
			});
			dialog.show();
			// block until one of the dialog actions ends the loop
			try {
				Looper.loop();
			} catch (RuntimeException e) {
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Sends plain text through a share chooser. The subject goes into the title, subject, CC and
	 * BCC extras. The body goes into the text extra, the ATTACH_DATA key and, on API 23 and later,
	 * the process-text extra, so receivers find it under whichever key they read.
	 */
	public static void shareText(Context c,String subject, String bodyText) {
		Intent i = new Intent(android.content.Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(android.content.Intent.EXTRA_TEXT, bodyText);
		i.putExtra(Intent.EXTRA_TITLE, subject);
		i.putExtra(Intent.EXTRA_SUBJECT, subject);
		// EXTRA_PROCESS_TEXT was added in API 23 (M), hence the version check.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
			i.putExtra(Intent.EXTRA_PROCESS_TEXT, bodyText);
		i.putExtra(Intent.EXTRA_CC, subject);
		i.putExtra(Intent.EXTRA_BCC, subject);
		i.putExtra(Intent.ACTION_ATTACH_DATA, bodyText);
		c.startActivity(Intent.createChooser(i, "Share via"));
	}

	/**
	 * Returns "" rather than null when the extra is absent, so callers can use the result without
	 * a null check.
	 */
	public static String getStringExtra(Intent i, String key) {
		String r = i.getStringExtra(key);
		return r == null ? "" : r;
	}

	/**
	 * Opens SMS compose with no recipient and a body that invites the reader to download the app,
	 * using its name and store link. The user fills in the recipient.
	 */
	public static void downloadApplicationFromStrore(Context c,String toNumber) {
		Intent sendIntent = new Intent(Intent.ACTION_VIEW);
		sendIntent.setData(Uri.parse("smsto:"));
		sendIntent.putExtra("addressList", "");
		sendIntent.putExtra("sms_body", "I just found this new app, Download '"+c.getResources().getString(R.string.app_name)+"' application now with this link "+ Manager.getAppStoreLink(c));
		sendIntent.setType("vnd.android-dir/mms-sms");
		c.startActivity(sendIntent);
	}

}
