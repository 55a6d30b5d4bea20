/*
 * Static helpers for file work in the app: building its folders on external storage, reading and
 * writing text and serialized objects, guessing MIME types from names, copying assets, raw
 * resources and picked content into files, and launching pickers, viewers and the camera. The
 * folder helpers chain into each other, each one creating the level its caller builds on, so the
 * app folder sits under the shared folder and custom folders sit under the app folder. The read
 * and save helpers report their outcome through Manager.MethodResult or a boolean rather than
 * throwing, so callers must check the result. No state is shared apart from the constant picker
 * table.
 */
package com.ralravik.easytask;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.RawRes;
import android.util.Log;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.ralravik.onenote.R;
import com.ralravik.richtext.media.MediaUtils;
import com.ralravik.richtext.utils.io.FilenameUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.InvalidParameterException;
import java.util.Calendar;
import java.util.Scanner;

public class FileManager {

    /**
     * Each row pairs a picker intent action with the URI prefix that action expects for its start
     * folder; pickDirectory tries the rows top to bottom and starts the first one an installed app
     * can handle, so row order sets which picker wins.
     */
    private static final String PICK_DIRECTORY_INTENTS[][] = {
            {"org.openintents.action.PICK_DIRECTORY", "file://"},
            {"com.estrongs.action.PICK_DIRECTORY", "file://"},
            {Intent.ACTION_PICK, "folder://"},
            {"com.androidworkz.action.PICK_DIRECTORY", "file://"} };


    public FileManager() {

    }

    /* Checks if external storage is available for read and write
     */
    public static boolean isExternalStorageWritable() {
        String state = Environment.getExternalStorageState();

        // Only MEDIA_MOUNTED counts as writable; a read-only mount, an unmounted card or a shared
        // state all return false.
        if (Environment.MEDIA_MOUNTED.equals(state)) {
            return true;
        }
        return false;
    }

    public static File getAppDataExternalDir(Context context) {
        return context.getExternalFilesDir(null);
    }

    public static File getDataLocation(Context context){
        File directory = null;
        try{
            directory = Environment.getDataDirectory();
        }
        catch (Exception e){
            Popup.toast(context,e.getMessage());
        }
        return directory;
    }
    public static File getExternalStorageDirectory(Context context){
        File directory = null;
        try{
            directory = Environment.getExternalStorageDirectory();
        }
        catch (Exception e){
            Popup.toast(context,e.getMessage());
        }
        return directory;
    }

    /**
     * Creates the Ralravik folder at the root of external storage; mkdir's result is ignored, so
     * the File is returned whether or not the folder now exists, and it is null only if building
     * the path throws.
     */
    public static File getRalravikExternalStorageDirectory(Context context){
        File directory = null;
        try{
            directory = new File(Environment.getExternalStorageDirectory()+ File.separator+"Ralravik"+File.separator);
            directory.mkdir();
        }
        catch (Exception e){
            Popup.toast(context,e.getMessage());
        }
        return directory;
    }

    public static File getRalravikAppDirectory(Context context){
        File directory = null;
        try{
            // Calls the parent helper first so that folder exists before this one is made, because
            // mkdir creates one level only; the folder name comes from the app_name string
            // resource.
            directory = new File(getRalravikExternalStorageDirectory(context)+ File.separator+ context.getString(R.string.app_name)+ File.separator);
            directory.mkdir();
        }
        catch (Exception e){
            Popup.toast(context,e.getMessage());
        }
        return directory;
    }
    public static File getRalravikAppCustomDirectory(Context context,String folderName){
        File directory = null;
        try{
            // Same pattern one level deeper: the app folder is ensured first, then the single
            // folderName level is created under it.
            directory = new File(getRalravikAppDirectory(context)+File.separator+folderName);
            directory.mkdir();
        }
        catch (Exception e){
            Popup.toast(context,e.getMessage());
        }
        return directory;
    }


    /***
     * @returns folder path
     * ***/
    public static File makeDir(Context context,File existPath, String... endPath ){
        // Starts as an empty path, which is what gets returned when endPath is empty; becomes null
        // if an exception occurs.
        File path = new File("");
        try {
            for (String items : endPath) {
                // Every name is joined straight to existPath, not to the previous result, so the
                // names become sibling folders and only the last one is returned; for example
                // ("a","b") creates existPath/a and existPath/b and returns existPath/b.
                path = new File(existPath.getAbsolutePath() + File.separator + items);
                path.mkdir();
            }
        }
        catch (Exception e){
            path = null;
        }
        return path;
    }


    public static String convertStreamToString(InputStream is) {
        // The \A delimiter matches only the start of input, so a single next() returns the whole
        // stream as one token; an empty stream makes hasNext() false and yields "".
        Scanner s = new Scanner(is).useDelimiter("\\A");
        return s == null ? "" : s.hasNext() ? s.next() : "";
    }
    public static Manager.MethodResult readFileStream(File file){
        Manager.MethodResult methodResult;
        Scanner scan = null;
        try {
            scan = new Scanner(new FileInputStream(file));
            StringBuilder string = new StringBuilder();
            while(scan.hasNext()) {
                String str = scan.nextLine();
                // Each line is re-terminated with a newline, so the result always ends with "\n"
                // when the file has content, whatever line endings the file used.
                string.append(str + "\n");
                // Logs every line at error level, so large files flood the log.
                Log.e("line of text:", str);
            }
            scan.close();
            // On success the StringBuilder itself, not a String, is carried as the result payload.
            methodResult = new Manager.MethodResult(true,"Data Loaded for: " + file.getName() ,string);
        } catch (IOException e) {
            e.printStackTrace();
            methodResult = new Manager.MethodResult(false ,"Cannot read file: " + file.getName()+"\nX-Property: "+file.toString()+"\nReason: "+e.getMessage(),null );
        } catch (Exception ex){
            ex.printStackTrace();
            methodResult = new Manager.MethodResult(false ,"Cannot read file: " + file.getName()+"\nX-Property: "+file.toString()+"\nReason: "+ex.getMessage(),null );
        }
        return methodResult;
    }

    public static boolean saveFileStream(File file,Object data){
        FileWriter fileStream;
        try {
            fileStream = new FileWriter(file);
            // The data is written through its toString(), and FileWriter truncates any existing
            // file first.
            fileStream.write(data.toString());
            fileStream.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            Log.e("Saving 2942 err...","Failed for:"+file.getName()+"\n Reason: "+ e.getMessage());
            return false;
        }
    }

    public static Manager.MethodResult readObjectStream(File file){
        Manager.MethodResult methodResult;
        //Load
        try
        {
            // Reads exactly one object, the first in the file, so it pairs with saveObjectStream,
            // which writes one object per file.
            ObjectInputStream objectIn = new ObjectInputStream(new FileInputStream(file));
            Object object;
            try {
                object = objectIn.readObject();
            } finally {
                // Closing in finally releases the file even when readObject throws.
                objectIn.close();
            }
            methodResult = new Manager.MethodResult(true,"Data Loaded for: " + file.getName() ,object);
        }
        catch(IOException e)
        {
            e.printStackTrace();
            methodResult = new Manager.MethodResult(false ,"Cannot read file: " + file.getName()+"\nX-Property: "+file.toString()+"\nReason: "+e.getMessage(),null );
        }
        catch(ClassNotFoundException ce)
        {
            ce.printStackTrace();
            methodResult = new Manager.MethodResult(false ,"Error Occurred in: " + file.getName()+"\nReason"+ce.getMessage(),null );
        }
        catch (Exception ex){
            ex.printStackTrace();
            methodResult = new Manager.MethodResult(false ,"Error Occurred in: " + file.getName()+"\nReason"+ex.getMessage(),null );
        }
        return methodResult;
    }

    public static Manager.MethodResult saveObjectStream(File file, Object data){
        Manager.MethodResult methodResult;
        ObjectOutputStream fileStream; //Use ObjectOutputStream instead of FileOutputStream
        //Save
        try {
            // FileOutputStream truncates the file, so any earlier object in it is replaced; a
            // non-serializable object surfaces as an IOException and becomes a failed result.
            fileStream = new ObjectOutputStream(new FileOutputStream(file));
            fileStream.writeObject(data);
            fileStream.close();
            // On success the same object that was written is returned as the payload.
            methodResult = new Manager.MethodResult(true,"Successful for:" + file.getName(),data);
        }
        catch (InvalidParameterException e) {
            e.printStackTrace();
            methodResult = new Manager.MethodResult(false,"Failed for:" + file.getName() + "\n Reason: " + e.getMessage(),null);
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
            methodResult = new Manager.MethodResult(false,"Failed for:" + file.getName() + "\n Reason: " + e.getMessage(),null);
        }
        catch (IOException e) {
            e.printStackTrace();
            methodResult = new Manager.MethodResult(false,"Failed for:" + file.getName() + "\n Reason: " + e.getMessage(),null);
        }
        return methodResult;
    }


    public static Drawable loadImageFromAsset(String file,Context mContext) {
        Drawable d=null;
        // load image as Drawable
        try {
            InputStream is = mContext.getAssets().open(file);
            // Returns null when the asset cannot be opened, since the IOException is swallowed;
            // callers must check for null.
            d = Drawable.createFromStream(is, null);
        }
        catch(IOException exc)
        {

        }
        return d;
    }

    public static boolean validFilename(String filename) {
        // A name counts as valid when it is non-empty and contains a dot anywhere, so "archive."
        // and ".hidden" both pass.
        return !filename.isEmpty() && filename.contains(".");
    }
    public static File[] getDirectoryFiles(String filePath, final String targetFileExtension) {
        File directory = new File(filePath);
        File filesList[] = directory.listFiles(new FileFilter() {
            public boolean accept(File pathName) {
                String fileName = pathName.getName();
                // Keeps only regular files whose names end with the given suffix and do not start
                // with a dot; listFiles returns null when filePath is not a readable folder.
                return pathName.isFile() && fileName.endsWith(targetFileExtension) && !fileName.startsWith(".");
            }
        });
        return filesList;
    }

    public static String getExtension(String filename) {
        // Takes text after the last dot and lowercases it, so "Photo.JPG" gives "jpg"; a name
        // without a dot is returned unchanged rather than as an empty extension.
        if (validFilename(filename))
            return filename.substring(filename.lastIndexOf(".") + 1).toLowerCase();
        return filename;
    }

    public static String getName(String filename) {
        if (validFilename(filename)) {
            // Strips from the last dot onward, so "a.b.txt" gives "a.b"; names without a dot are
            // returned as they are.
            String ext = filename.substring(filename.lastIndexOf("."));
            int nameLength = filename.length() - ext.length();
            filename = filename.substring(0, nameLength);
        }
        return filename;
    }

    // Tries to determine the mimetype of a file from its extension.
    public static String getMIMEType(File file) {
        final String fileName = file.getName();
        String extension = fileName.substring(fileName.lastIndexOf(".") +1, fileName.length()).toLowerCase();
        String type = "";
        if (extension.equals("m4a") || extension.equals("mp3") || extension.equals("mid") ||
                extension.equals("xmf") || extension.equals("ogg") || extension.equals("wav")) {
            type = "audio";
        } else if (extension.equals("3gp") || extension.equals("mp4")) {
            type = "video";
        } else if (extension.equals("jpg") || extension.equals("gif") || extension.equals("png") ||
                extension.equals("jpeg") || extension.equals("bmp")) {
            type = "image";
        } else if (extension.equals("apk")) {
            type = "application/vnd.android.package-archive";
        } else {
            type = "*";
        }
        // Get MIME type
        if (!extension.equals("apk"))
            type += "/*";
        return type;
    }


    public static char[] getInvalidFileNameCharacter() {
        return new char[]{'<','>','/','\\',':','*','?','"','|'};
    }

    public static String getMIMEType(String extension) {
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }
    public static void openFile(Context context,File selectedFile) {
        Intent intent = new Intent();
        // NEW_TASK lets this start from a non-Activity context such as an application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(android.content.Intent.ACTION_VIEW);
        String mimeType = FileManager.getMIMEType(selectedFile);
        intent.setDataAndType(Uri.fromFile(selectedFile), mimeType);
        context.startActivity(intent);
    }

    public static File getAssetFile(Context context, String fileName) throws IOException
    {
        // The copy lives in the cache folder under the asset's own name and replaces any earlier
        // copy there.
        File file = new File(context.getCacheDir(), fileName);

        try
        {
            InputStream inputStream = context.getAssets().open(fileName);
            try
            {
                FileOutputStream outputStream = new FileOutputStream(file);

                try
                {
                    byte[] buf = new byte[1024];
                    int len;
                    // Copies in 1 KB chunks until read reports no more bytes.
                    while ((len = inputStream.read(buf)) > 0)
                        outputStream.write(buf, 0, len);
                }
                finally
                {
                    outputStream.close();
                }
            }
            finally
            {
                inputStream.close();
            }
        }
        catch (IOException e)
        {
            // Any failure while opening or copying is rethrown with a fixed message, with the
            // original kept as the cause.
            throw new IOException("Could not open file", e);
        }

        return file;
    }
    private String getRawFile(Context context, @RawRes int resourceID) {
        InputStream inputStream = context.getResources().openRawResource(resourceID);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        int i;
        try {
            // Copies one byte per read() call until -1 marks the end of the resource.
            i = inputStream.read();
            while (i != -1)
            {
                byteArrayOutputStream.write(i);
                i = inputStream.read();
            }
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Converts the bytes with the platform default charset; an IOException leaves whatever
        // bytes were read so far.
        return byteArrayOutputStream.toString();
    }
    /**
     * @param startPath leave null to start at the external storage directory
     */
    public static boolean pickDirectory(Activity activity, File startPath, int requestCode) {
        try {
            PackageManager packageManager = activity.getPackageManager();

            // Try to start a file picker
            for (String[] intentData : PICK_DIRECTORY_INTENTS) {
                String intentAction = intentData[0];
                String uriBase = intentData[1];

                Intent intent = new Intent(intentAction)
                        .putExtra("org.openintents.extra.TITLE", activity.getString(R.string.save_as))
                        .setData(Uri.parse(uriBase + (startPath == null
                                ? (FileManager.getExternalStorageDirectory(activity))
                                : startPath.getPath())));

                try {
                    // Checks first whether an installed app can handle the intent; only then is it
                    // started, and the loop stops at the first match.
                    if (intent.resolveActivity(packageManager) != null) {
                        activity.startActivityForResult(intent, requestCode);
                        return true;
                    }
                } catch (ActivityNotFoundException e) {
                    showNoFilePickerError(activity, e);
                }
            }
        } catch (Exception e) {
            Log.e("Explorer dir err",e.toString());
        }
        // Reached when no listed picker is installed or an unexpected error was logged.
        return false;
    }

    /** The file that a picker gave: a file URI's own, or a copy in the cache of what a content URI holds. */
    public static File getPickedFile(Context context, Uri uri) throws IOException {
        File file = new File(uri.getPath());
        // Anything other than a content URI, for example a file URI, is used directly as a path
        // with no copy.
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) return file;
        // The copy is named after the last segment of the URI path, so two picks with the same
        // name overwrite each other in the cache.
        File copy = new File(context.getCacheDir(), file.getName());
        InputStream in = context.getContentResolver().openInputStream(uri);
        FileOutputStream out = new FileOutputStream(copy);
        byte[] buffer = new byte[8192];
        // Copies in 8 KB chunks until read reports no more bytes.
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        out.close();
        return copy;
    }

    public static boolean pickFile(Activity activity,int requestCode) {

        try {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // Accepts any MIME type; the chosen item arrives in the activity's result under
            // requestCode.
            intent.setType("*/*");
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException e) {
            showNoFilePickerError(activity, e);
        } catch (Exception e) {
            Log.e("explorer file err",e.toString());
        }
        return false;
    }

    public static File createUniqueFile(File attachmentFolder,String fileUrl,String mimetype,boolean milestoneName) {
        String extension = FilenameUtils.getExtension(fileUrl);
        // Fall back to the mime type when the name has no extension
        if (StringManager.isEmpty(extension)) {
            extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimetype);
        }
        // rnd is a random whole number from 0 to Integer.MAX_VALUE; combined with the current
        // milliseconds it makes name clashes unlikely, though the file is not created here.
        String rnd = Long.toString(Math.round(Math.random() * Integer.MAX_VALUE));
        long milliseconds = Calendar.getInstance().getTimeInMillis();
        File file;
        if(milestoneName){
            String fileName = FilenameUtils.getBaseName(fileUrl);
            // With milestoneName the original base name is kept in front, giving names like
            // "photo_<rnd>_<millis>.jpg"; without it the name is just "<rnd>_<millis>.jpg".
            file = new File(attachmentFolder+File.separator+fileName+"_"+rnd+"_"+ milliseconds +"."+extension);
        }else{
            file = new File(attachmentFolder+File.separator+rnd+"_"+ milliseconds +"."+extension);
        }

        return file;
    }
    private static void showNoFilePickerError(Context context, Exception e) {
        // The no_file_picker string is formatted with the exception's message.
        String message = context.getString(R.string.no_file_picker, e.getMessage());
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    private boolean takePicture(Context context) {
        try {
            File dirDest = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            File mImageFile = MediaUtils.createUniqueFile(dirDest, "CAPTURED_IMAGE.jpeg", false); //set file name
            // The public Pictures folder is created if needed; the target file must then be
            // created empty before the camera intent is sent.
            dirDest.mkdirs();
            if (dirDest.exists() && mImageFile.createNewFile()) {
                // EXTRA_OUTPUT passes the file URI so the camera writes the full image there; the
                // result is not awaited because startActivity is used.
                Intent mIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mImageFile));
                context.startActivity(mIntent);
                return true;
            } else {
                Toast.makeText(context, "Can't take pictureUrl without an sdcard", Toast.LENGTH_SHORT).show();
                return false;
            }
        } catch (Exception e) {
            Log.e(getClass().getSimpleName(), e.getMessage(), e);
        }
        return false;
    }
}
