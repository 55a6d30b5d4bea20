/*
 * Shows a side panel activity that lists apps in one ListView and launches the tapped entry before
 * closing itself. Each list source (built-in shortcuts plus saved favourites, installed packages,
 * running processes, or intent-resolved handlers) produces rows as maps with the keys name,
 * packageName, packageClassName and icon, which loadSimpleAdapter binds and setAdapter attaches.
 * The shared flag isFavouriteList records whether the favourites list is showing, and each row's
 * manage button reads it at click time to offer either remove or add. Added favourites are stored
 * as one serialized list in a file under the app data directory, and every add or remove rewrites
 * the whole list.
 */
package com.ralravik.onenote;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ralravik.easytask.FileManager;
import com.ralravik.easytask.ImageManager;
import com.ralravik.easytask.IntentHelper;
import com.ralravik.easytask.Manager;
import com.ralravik.easytask.Popup;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SidePanel extends Activity {
    Context context;
    /**
     * Points at the favourites file. It is assigned in onCreate, so the favourite read, add and
     * remove methods need onCreate to have run first.
     */
    File path;
    ListView listView;
    /**
     * Replaced by every loadSimpleAdapter call; callers must then pass the new instance to
     * listView.setAdapter for the change to show.
     */
    SimpleAdapter simpleAdapter;
    TextView lbl_title;
    /**
     * True only while the favourites list is shown. Callers must set it before or right after
     * loading a list, because the manage popups read it when the button is clicked, not when the
     * row is bound.
     */
    boolean isFavouriteList =false;
    LinearLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.side_panel);
        context = this;
        // Builds the favourites file path from the app's custom data directory plus a fixed file
        // name. The file may not exist yet; getFavouriteOthersApps treats that as an empty list.
        path = new File(FileManager.getRalravikAppCustomDirectory(this, GeneralHandler.NoteUtil.COLUMN_APP_DATA)+ File.separator + GeneralHandler.NoteUtil.FILENAME_appFavouriteList);
        listView = (ListView) findViewById(android.R.id.list);
        lbl_title = (TextView) findViewById(R.id.lbl_title);
        container = (LinearLayout) findViewById(R.id.container);
        // When the sidebar preference is not left, the left transparent strip is shown and the
        // right one hidden. Both strips are handled in btnClick and close the panel.
        if(!new SidebarPref(context).isLeft()){
            findViewById(R.id.sidebar_transparent_left).setVisibility(View.VISIBLE);
            findViewById(R.id.sidebar_transparent_right).setVisibility(View.GONE);
        }
        // Set before the first load so that manage buttons on the initial rows open the favourite
        // popup.
        isFavouriteList = true;
        loadSimpleAdapter(getFavouriteApps());
        listView.setAdapter(simpleAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View parent, int position, long id) {
                if (new SidebarPref(context).isVibrateOn()) {
                    Popup.vibrate(context, 30);
                }
                // Reads the label and package text back from the tapped row's views rather than
                // from the adapter data, so the values match what loadSimpleAdapter bound into
                // text1 and summary.
                String title = ((TextView) parent.findViewById(R.id.text1)).getText().toString();
                String packageName = ((TextView) parent.findViewById(R.id.summary)).getText().toString();
                // Built-in entries store an activity class name in packageName, so the first call
                // tries it as an activity inside this app's own package. Only when that call
                // returns false is the value treated as another app's package and opened with
                // openApp.
                if (!IntentHelper.openAppActivity(context, getPackageName(), packageName))
                    IntentHelper.openApp(context, packageName, true);
                // The panel closes after every tap, whichever launch path ran.
                finish();
            }
        });
    }

    /**
     * Returns the saved favourites in the reverse of their stored order, or an empty list when the
     * file is missing. A read failure shows the status message as a toast and also returns an
     * empty list, so callers cannot tell failure from no favourites.
     */
    public List<HashMap<String, String>> getFavouriteOthersApps(){
        List<HashMap<String, String>> fill = new ArrayList<HashMap<String, String>>();
        if (path.exists()) {
            Manager.MethodResult result = FileManager.readObjectStream(path);
            if (result.isSuccess()) {
                // The stored object is cast to the row-map list without a check; the file only
                // ever receives such lists from saveObjectStream in the add and remove methods
                // below.
                fill = (List<HashMap<String, String>>) result.getData();
                Collections.reverse(fill);
            } else {
                Popup.toast(context, result.getStatusMessage());
            }
        }
        return fill;
    }
    /**
     * Appends one favourite with packageClassName empty and icon "0", so getView takes the row's
     * icon from the installed package rather than a bundled drawable.
     */
    public void addFavouriteOthersApps(String appName,String appPackage) {
        List<HashMap<String, String>> fill = new ArrayList<HashMap<String, String>>();
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("name", appName);
        data.put("packageName", appPackage);
        data.put("packageClassName", "");
        data.put("icon", "0");

        fill.add(data);
        List<HashMap<String, String>> currentFill = getFavouriteOthersApps();
        for (HashMap<String, String> item : currentFill) {
            // Duplicates are detected by display name only, so two apps with different packages
            // but the same label cannot both be saved; the method returns before anything is
            // written.
            if (item.get("name").equals(appName)) {
                Popup.toast(context, "item exists!");
                return;
            }
        }

        // The new entry is appended to the list as read, which is already reversed, and the whole
        // list is written back to the file.
        currentFill.add(data);

        Manager.MethodResult result = FileManager.saveObjectStream(path, currentFill);
        if (result.isSuccess()) {
            Popup.toast(context, "item added!");
        } else {
            Popup.toast(context, "action failed\n" + result.getStatusMessage());
        }
    }
    /**
     * Rewrites the favourites file without every entry whose name matches appName, then rebuilds
     * the favourites list on success.
     */
    public void removeFavouriteOthersApps(String appName) {
        boolean hasRemove =false;
        List<HashMap<String, String>> currentFill = getFavouriteOthersApps();
        for (int i = 0; i < currentFill.size(); i++) {
            if (currentFill.get(i).get("name").equals(appName)) {
                currentFill.remove(i);
                hasRemove =true;
            }
        }
         Manager.MethodResult result = FileManager.saveObjectStream(path, currentFill);
        // When nothing matched, the file is still rewritten but the toast reports failure.
        // Built-in entries from getFavouriteApps are never in the file, so removing one of them
        // always ends here.
        if (result.isSuccess() && hasRemove) {
            Popup.toast(context, "item removed!");
            loadSimpleAdapter(getFavouriteApps());
            listView.setAdapter(simpleAdapter);
        } else {
            Popup.toast(context, "action failed");
        }
    }
    /**
     * Builds the favourites list as five fixed in-app shortcuts followed by the saved favourites,
     * and shows the total in the title. For example, two saved favourites give the title
     * "Favourite(7)".
     */
    public List<HashMap<String, String>> getFavouriteApps() {
        List<HashMap<String, String>> fill = new ArrayList<HashMap<String, String>>();

        HashMap<String, String> oneNote = new HashMap<String, String>();
        oneNote.put("name", "One Note");
        // For built-in entries packageName holds the activity's class name and icon holds a
        // drawable resource id as a decimal string. getView relies on the class name failing the
        // installed-package icon lookup so that it falls back to this id.
        oneNote.put("packageName",FullNoteMainActivity.class.getName());
        oneNote.put("packageClassName", FullNoteMainActivity.class.getName());
        oneNote.put("icon", String.valueOf(R.drawable.onenote_46));
        fill.add(oneNote);
        HashMap<String, String> quickRead = new HashMap<String, String>();
        quickRead.put("name", "Quick Read");
        quickRead.put("packageName", PathActivity.class.getName());
        quickRead.put("packageClassName", PathActivity.class.getName());
        quickRead.put("icon", String.valueOf(R.drawable.article_black_32));
        fill.add(quickRead);
        HashMap<String, String> pad = new HashMap<String, String>();
        pad.put("name", "Write");
        pad.put("packageName", OneNotePad.class.getName());
        pad.put("packageClassName", OneNotePad.class.getName());
        pad.put("icon", String.valueOf(R.drawable.text_edit));
        fill.add(pad);

        HashMap<String, String> market = new HashMap<String, String>();
        market.put("name", "Market");
        market.put("packageName", CommonMarket.class.getName());
        market.put("packageClassName", CommonMarket.class.getName());
        market.put("icon", String.valueOf(R.drawable.market_48));
        fill.add(market);

        HashMap<String, String> inbox = new HashMap<String, String>();
        inbox.put("name", "Inbox");
        inbox.put("packageName", Inbox.class.getName());
        inbox.put("packageClassName", Inbox.class.getName());
        inbox.put("icon", String.valueOf(R.drawable.mail_24));
        fill.add(inbox);

        fill.addAll(getFavouriteOthersApps());

        lbl_title.setText("Favourite("+fill.size()+")");
        return fill;
    }

    /**
     * Lists installed packages as rows and sets the title to their count. When getSysPackages is
     * false, packages whose versionName is null are skipped.
     */
    private List<HashMap<String, String>> getInstalledApps(boolean getSysPackages) {
        List<HashMap<String, String>> appsInfo = new ArrayList<HashMap<String, String>>();
        List<PackageInfo> packageInfos = getPackageManager().getInstalledPackages(0);
        for (PackageInfo p : packageInfos) {
            if (!getSysPackages && p.versionName == null) {
                continue;
            }
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("name", p.applicationInfo.loadLabel(getPackageManager()).toString());
            data.put("packageName", p.packageName);
            data.put("packageClassName","");
            data.put("icon", "0");
            appsInfo.add(data);
        }
        lbl_title.setText("App list("+appsInfo.size()+")");

        return appsInfo;
    }
    /**
     * Convenience overload that resolves with ACTION_VIEW for the given MIME type.
     */
    private List<HashMap<String, String>> getInstalledAppsByType(Context context,String mimeType) {
       return getInstalledAppsByType(context,null,mimeType);
    }
    /**
     * Builds a query intent for the action, or ACTION_VIEW when action is null, plus the MIME
     * type, and returns the activities that resolve it. The local appsInfo list is not used for
     * the result.
     */
    private List<HashMap<String, String>>  getInstalledAppsByType(Context context,@Nullable String ACTION,String mimeType) {
        List<HashMap<String, String>> appsInfo = new ArrayList<HashMap<String, String>>();
        Intent intent = new Intent(ACTION== null?Intent.ACTION_VIEW :ACTION);
        // Audio and video types are paired with a MediaStore internal content URI, so resolution
        // can match activities whose filters require a content scheme as well as the media type.
        if (mimeType.startsWith("audio/*")) {
            Uri data = Uri.withAppendedPath(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, "1");;
            intent.setDataAndType(data,mimeType);

        }else if (mimeType.startsWith("video/*")) {
            Uri data = Uri.withAppendedPath(MediaStore.Video.Media.INTERNAL_CONTENT_URI, "1");;
            intent.setDataAndType(data,mimeType);

        }else {
            // setDataAndType replaces the type set on the line above, so the intent ends up
            // carrying a file scheme URI with the given MIME type.
            intent.setType(mimeType);
            intent.setDataAndType(Uri.parse ("file://"),mimeType);
        }
         return convertIntentToResolveInfos(context,intent);
    };
    /**
     * Turns each activity that resolves the intent into a row labelled with its application. An
     * app with several matching activities yields several rows with the same name and package.
     */
    private List<HashMap<String, String>> convertIntentToResolveInfos(Context context,Intent intent){
        List<HashMap<String, String>> appsInfo = new ArrayList<HashMap<String, String>>();

        List<ResolveInfo> packageInfos = context.getPackageManager().queryIntentActivities( intent,
                0);
        PackageManager pm = getPackageManager();
        for (ResolveInfo p : packageInfos) {
            HashMap<String, String> data = new HashMap<String, String>();
            data.put("name", p.activityInfo.applicationInfo.loadLabel(pm).toString());
            data.put("packageName", p.activityInfo.applicationInfo.packageName);
            data.put("packageClassName","");
            data.put("icon", "0");
            appsInfo.add(data);

        }
        return appsInfo;
    }
    /**
     * Lists running processes as rows, using each process name as the package name, and sets the
     * title to the count.
     */
    private List<HashMap<String, String>> getRecentApps() {
        List<HashMap<String, String>> appsInfo = new ArrayList<HashMap<String, String>>();
        PackageManager pm = getPackageManager();
        ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> l = am.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo p : l) {
            HashMap<String, String> data = new HashMap<String, String>();
            try {
                // Process names that are not package names throw NameNotFoundException here; such
                // rows fall back to the raw process name as their label.
                data.put("name", pm.getApplicationLabel(pm.getApplicationInfo(p.processName, 0)).toString());
            } catch (PackageManager.NameNotFoundException e) {
                data.put("name", p.processName);
                e.printStackTrace();
            }
            data.put("packageName", p.processName);
            data.put("packageClassName","");
            data.put("icon", "0");
            appsInfo.add(data);
        }
        lbl_title.setText("Recent list("+appsInfo.size()+")");
        return appsInfo;
    }

    /**
     * Wraps the rows in a SimpleAdapter that binds name, packageName and packageClassName to three
     * text views. It overrides getView to set the icon and the manage-button handler for each row.
     */
    private void loadSimpleAdapter(final List<HashMap<String, String>> data) {
        String[] from = {"name", "packageName","packageClassName"};
        int[] to = {R.id.text1, R.id.summary,R.id.className};
        simpleAdapter = new SimpleAdapter(this, data, R.layout.app_list,from, to) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                final TextView text1 = (TextView) view.findViewById(R.id.text1);
                final TextView text2 = (TextView) view.findViewById(R.id.summary);
                ImageView icon = (ImageView) view.findViewById(R.id.img_icon);
                try {
                    // First tries the summary text as an installed package name. For example, a
                    // saved favourite that stores a real package gets that app's launcher icon
                    // here.
                    icon.setImageDrawable(getPackageManager().getApplicationIcon(text2.getText().toString()));

                }catch (PackageManager.NameNotFoundException ex){
                    // Not an installed package: fall back to the bundled drawable id stored in "icon"
                    try {
                        // Built-in entries reach this branch, because their summary holds a class
                        // name. An icon value such as the mail drawable id parses to a resource
                        // and is shown, while "0" clears the image so a recycled row does not keep
                        // a stale icon.
                        Log.e("image is",""+Integer.parseInt(data.get(position).get("icon")));
                        if (!"0".equals(data.get(position).get("icon")))
                         icon.setImageDrawable(getResources().getDrawable(Integer.parseInt(data.get(position).get("icon"))));
                        else icon.setImageDrawable(null);
                    }catch (Exception e){

                    }
                    Log.e("package name err",ex.toString());
                }


                ( view.findViewById(R.id.btn_manage)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isFavouriteList)
                            showFavouritePopup(v,text1.getText().toString(),text2.getText().toString());
                        else showNonFavouritePopup(v,text1.getText().toString(),text2.getText().toString());
                    }
                });
                return view;
            }
        };
        // The adapter is new and not yet attached, so callers still have to call
        // listView.setAdapter to display it.
        simpleAdapter.notifyDataSetChanged();
    }

    /**
     * Click handler for the panel buttons, dispatched by view id after an optional short
     * vibration. Each list button sets isFavouriteList before loading, so the manage popups match
     * the list being shown.
     */
    public void btnClick(View view) {
        if (new SidebarPref(context).isVibrateOn()) {
            Popup.vibrate(context, 30);
        }
        switch (view.getId()) {
            case R.id.sidebar_transparent_left:
            case R.id.sidebar_transparent_right:
                finish();
                break;
            case R.id.btn_appList:
                Popup.toast(this,"Loading all apps");
                isFavouriteList =false;
                loadSimpleAdapter(getInstalledApps(false));
                listView.setAdapter(simpleAdapter);
                break;
            case R.id.btn_favorite:
                isFavouriteList =true;
                Popup.toast(this,"Loading favorite apps");
                loadSimpleAdapter(getFavouriteApps());
                listView.setAdapter(simpleAdapter);
                break;
            case R.id.btn_recent:
                isFavouriteList =false;
                Popup.toast(this,"Loading recent apps");
                loadSimpleAdapter(getRecentApps());
                listView.setAdapter(simpleAdapter);
                break;
            case R.id.btn_settings:
                // Opens the system settings app by package name, and the panel stays on the
                // current list.
                IntentHelper.openApp(context,"com.android.settings",false);
                break;
            case R.id.btn_more:
                showMorePopup(view);
                break;
        }
    }

    /**
     * Gathers installed packages as AppInfo objects with version data and loaded icons, applying
     * the same versionName filter as getInstalledApps. Unlike the row builders, it does not touch
     * the title.
     */
    private List<AppInfo> getInstalledApplication(boolean getSysPackages) {
        List<AppInfo> appsInfo = new ArrayList<AppInfo>();
        List<PackageInfo> packageInfos = getPackageManager().getInstalledPackages(0);
        for (int i = 0; i < packageInfos.size(); i++) {
            PackageInfo p = packageInfos.get(i);
            if (!getSysPackages && p.versionName == null) {
                continue;
            }
            AppInfo appInfo = new AppInfo();
            appInfo.appName = p.applicationInfo.loadLabel(getPackageManager()).toString();
            appInfo.packageName = p.packageName;
            appInfo.versionName = p.versionName;
            appInfo.versionCode = p.versionCode;
            appInfo.icon = p.applicationInfo.loadIcon(getPackageManager());
            appsInfo.add(appInfo);
        }


        return appsInfo;
    }
    /**
     * Holds one app's details as mutable public fields, with empty-string and zero defaults so
     * unset fields are never null except icon.
     */
    class AppInfo{
        public  String appName="" ;
        public String packageName="" ;
        public String packageClassName="" ;
        public Drawable icon;
        public String versionName="" ;
        public int versionCode=0 ;
        public String toString="";
    }
    /**
     * Pops up a menu of extra lists, each item showing an icon beside its text. Item 400 opens
     * this app's settings activity, and the other items replace the list with handlers for a
     * browser, email, file-content or media intent.
     */
    public void showMorePopup(View v){
        PopupMenu popupMenu = new PopupMenu(context, v);
        popupMenu.getMenu().add(Menu.NONE, 400, Menu.NONE, ImageManager.setImageToText(context, context.getString(R.string.action_settings), R.drawable.settings_24 ));
        popupMenu.getMenu().add(Menu.NONE, 402, Menu.NONE, ImageManager.setImageToText(context, context.getString(R.string.option_sidebar_browserList), R.drawable.ic_language_black_24dp ));
        popupMenu.getMenu().add(Menu.NONE, 403, Menu.NONE, ImageManager.setImageToText(context, context.getString(R.string.option_sidebar_emailList), R.drawable.email_24 ));
        popupMenu.getMenu().add(Menu.NONE, 406, Menu.NONE, ImageManager.setImageToText(context, context.getString(R.string.option_sidebar_explorerList), R.drawable.folder_24 ));
        popupMenu.getMenu().add(Menu.NONE, 407, Menu.NONE, ImageManager.setImageToText(context, context.getString(R.string.option_sidebar_multimediaList), R.drawable.multimedia__black_24 ));

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

            public boolean onMenuItemClick(MenuItem item) {

                if (new SidebarPref(context).isVibrateOn()) {
                    Popup.vibrate(context, 30);
                }
                // Cleared before the switch so that rows from any of these lists offer "add to
                // favourites" in their manage popup.
                isFavouriteList =false;
                switch (item.getItemId()) {
                    case 400:
                        IntentHelper.openAppActivity(context,getPackageName(),FullScreenSetting.class.getName());
                        break;
                    case 402:
                        List<HashMap<String, String>> data =new ArrayList<>();
                         Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                        // An http scheme URI lets queryIntentActivities match activities that view
                        // web addresses.
                        browserIntent.setData(Uri.parse("http://"));
                        data = convertIntentToResolveInfos(context,browserIntent);
                        // convertIntentToResolveInfos does not set the title, so each intent-based
                        // case sets it with its own label and count.
                        lbl_title.setText("Browser("+data.size()+")");
                        loadSimpleAdapter(data);
                        listView.setAdapter(simpleAdapter);
                        break;
                    case 403:
                        List<HashMap<String, String>> dataMail =new ArrayList<>();
                        Intent mailIntent = new Intent(Intent.ACTION_VIEW);
                        // A mailto scheme URI matches activities that handle email addresses.
                        mailIntent.setData(Uri.parse("mailto://"));
                        dataMail = convertIntentToResolveInfos(context,mailIntent);
                        lbl_title.setText("Email("+dataMail.size()+")");
                        loadSimpleAdapter(dataMail);
                        listView.setAdapter(simpleAdapter);
                        break;
                    case 406:
                        isFavouriteList =false;
                        List<HashMap<String, String>> dataExplorer =new ArrayList<>();

                        dataExplorer.addAll(getInstalledAppsByType(context, Intent.ACTION_GET_CONTENT,"*/*"));
                        lbl_title.setText("Explorer("+dataExplorer.size()+")");
                        loadSimpleAdapter(dataExplorer);
                        listView.setAdapter(simpleAdapter);
                        break;
                        case 407:
                            isFavouriteList =false;
                            List<HashMap<String, String>> dataMedia =new ArrayList<>();

                            // Audio and video handlers are concatenated without removing
                            // duplicates, so an app that handles both appears twice and is counted
                            // twice in the title.
                            dataMedia.addAll(getInstalledAppsByType(context,"audio/*"));
                            dataMedia.addAll(getInstalledAppsByType(context,"video/*"));
                        lbl_title.setText("Media player("+dataMedia.size()+")");
                        loadSimpleAdapter(dataMedia);
                        listView.setAdapter(simpleAdapter);
                        break;
                }
                return true;
            }
        });
        popupMenu.show();
    }

    /**
     * Closes the panel whenever it leaves the foreground, including after it launches another app.
     */
    @Override
    public void onPause() {
        super.onPause();
        finish();
    }

/**
 * Offers delete and detail for a favourites row. When the list is not the favourites list it hands
 * off to showNonFavouritePopup, and the two hand off only on opposite flag values, so they never
 * call each other in a loop.
 */
public void showFavouritePopup(View v,final String appName,final String packageName){
    if (!isFavouriteList){
        showNonFavouritePopup(  v, appName, packageName);

    }else {
        PopupMenu popupMenu = new PopupMenu(context, v);
        popupMenu.getMenu().add(Menu.NONE, 400, Menu.NONE, ImageManager.setImageToText(context, context.getString(R.string.option_delete), R.drawable.delete_24 ));
        popupMenu.getMenu().add(Menu.NONE, 402, Menu.NONE, ImageManager.setImageToText(context, context.getString(R.string.option_detail), R.drawable.ic_info_black_24dp ));

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if (new SidebarPref(context).isVibrateOn()) {
                    Popup.vibrate(context, 30);
                }
                isFavouriteList =true;
                switch (item.getItemId()) {
                    case 400:

                        // Removal runs only when Popup.confirm returns true. On success,
                        // removeFavouriteOthersApps reloads and reattaches the favourites list
                        // itself.
                        if(Popup.confirm(context,"Press 'Ok' to remove item")){
                            removeFavouriteOthersApps(appName);
                        }
                        break;
                    case 402:
                        // Shows the stored packageName, which is a class name for the built-in
                        // entries.
                        Popup.alert(context,"Icon Information","Package Name: "+ packageName);
                        break;
                }
                return true;
            }
        });
        popupMenu.show();
    }


}
/**
 * Offers add-to-favourites and detail for rows of the non-favourite lists, handing off to
 * showFavouritePopup when the favourites list is showing.
 */
public void showNonFavouritePopup(View v,final String appName,final String packageName){
    if (isFavouriteList){
        showFavouritePopup(  v, appName, packageName);

    }else {
        PopupMenu popupMenu = new PopupMenu(context, v);
        popupMenu.getMenu().add(Menu.NONE, 400, Menu.NONE, ImageManager.setImageToText(context, context.getString(R.string.option_add), R.drawable.add_data_24 ));
        popupMenu.getMenu().add(Menu.NONE, 402, Menu.NONE, ImageManager.setImageToText(context, context.getString(R.string.option_detail), R.drawable.ic_info_black_24dp ));

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            public boolean onMenuItemClick(MenuItem item) {
                if (new SidebarPref(context).isVibrateOn()) {
                    Popup.vibrate(context, 30);
                }
                isFavouriteList =false;
                switch (item.getItemId()) {
                    case 400:
                        // Saves the row's label and package. The current list is not reloaded, so
                        // the new favourite appears the next time the favourites list is loaded.
                        addFavouriteOthersApps(appName,packageName);
                        break;
                    case 402:
                        Popup.alert(context,"Icon Information","Name: "+ appName+"\n"+"Package Name: "+ packageName);
                        break;
                }
                return true;
            }
        });
        popupMenu.show();
    }


}


    /**
     * Closes the panel, logging any exception from finish instead of letting it propagate.
     */
    private void closeSidebar() {
        try {
            finish();
        }catch (Exception e){
            Log.e("error cause",e.toString());
        }
    }
}
