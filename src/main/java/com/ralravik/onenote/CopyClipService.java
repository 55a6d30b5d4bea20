package com.ralravik.onenote;

import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.ralravik.easytask.FileManager;
import com.ralravik.easytask.StringManager;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Records each text copied to the clipboard in the clip-history file that
 * GeneralHandler.popupClipHistory reads, and opens the mini pad with it while popup-on-copy is on.
 */
public class CopyClipService extends Service {
    private ClipboardManager clipboardManager;
    private String lastClip = "";

    private ClipboardManager.OnPrimaryClipChangedListener clipChangedListener = new ClipboardManager.OnPrimaryClipChangedListener() {
        @Override
        public void onPrimaryClipChanged() {
            ClipData clip = clipboardManager.getPrimaryClip();
            if (clip == null || clip.getItemCount() == 0) return;
            CharSequence text = clip.getItemAt(0).coerceToText(CopyClipService.this);
            // Some devices report one copy twice.
            if (StringManager.isEmpty(text.toString()) || text.toString().equals(lastClip)) return;
            lastClip = text.toString();

            // Entries are appended, each ended by LINE_DELIMETER.
            File history = new File(FileManager.getRalravikAppCustomDirectory(CopyClipService.this, GeneralHandler.NoteUtil.COLUMN_APP_DATA), GeneralHandler.NoteUtil.FILENAME_clipHistory);
            try {
                FileWriter writer = new FileWriter(history, true);
                writer.write(lastClip + GeneralHandler.NoteUtil.LINE_DELIMETER);
                writer.close();
            } catch (IOException e) {
                Log.e("clip history err", e.toString());
            }

            if (new AccountPref(CopyClipService.this).isPopupOnCopy()) {
                startActivity(new Intent(CopyClipService.this, OneNotePadMiniPopup.class)
                        .putExtra(Intent.EXTRA_TEXT, lastClip)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
    };

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        clipboardManager.addPrimaryClipChangedListener(clipChangedListener);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        clipboardManager.removePrimaryClipChangedListener(clipChangedListener);
        super.onDestroy();
    }
}
