/*
 * App-wide utilities plus small async building blocks. MethodAsParameter is a single-method
 * callback that returns a MethodResult holding a success flag, a message and a payload.
 * BackgroundTask and BackgroundTask_long run that callback on an AsyncTask worker thread. The long
 * variant also shows a modal progress dialog before the work and hides it afterwards.
 * TaskScheduler reposts wrapped Runnables on its Handler to repeat them, and stop uses its map to
 * find a wrapper and cancel it.
 */
package com.ralravik.easytask;

import android.annotation.TargetApi;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.StrictMode;
import android.text.Html;
import android.util.ArrayMap;
import android.util.Log;

import com.ralravik.onenote.model.ListItemHolder;

public class Manager {
	
	/**
	 * The store URL is built from this app's own package name, so it always points at the running
	 * app.
	 */
	public static Uri getAppStoreLink(Context c) { return Uri.parse("http://play.google.com/store/apps/details?id=" + c.getPackageName()); }
	/**
	 * Falls back to 1 when the package lookup throws.
	 */
	public static int getAppVersionCode(Context c){int versionCode = 1;try {
		versionCode = c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionCode;
	} catch (Exception e) {
		Log.e("update err 2524", e.toString());
	}return versionCode;}

	/**
	 * permitAll lifts every thread-policy check on the calling thread, so for example network
	 * access on the main thread is no longer rejected.
	 */
	public static void enableStrictMode() {
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
	}
	
    public void forceCloseApplication() { android.os.Process.killProcess(android.os.Process.myPid()); System.exit(0); }
	

	/**
	 * Handler that runs tasks repeatedly at a fixed period until they are stopped.
	 */
	@TargetApi(19)
	public class TaskScheduler extends Handler {
		/**
		 * Keyed by the caller's Runnable so stop can find the self-reposting wrapper that is
		 * actually queued.
		 */
		private ArrayMap<Runnable, Runnable> tasks = new ArrayMap<Runnable, Runnable>();

		/**
		 * The wrapper runs the task and then reposts itself, so the period is counted from the end
		 * of each run. With delay 1000 and a task taking 200 ms, runs start about 1200 ms apart.
		 * The first run comes after initialDelay.
		 */
		public void scheduleAtFixedRate(final Runnable task, long initialDelay, final long delay) {
			Runnable r = new Runnable() {
				@Override
				public void run() {
					task.run();
					postDelayed(this, delay);
				}
			};
			tasks.put(task, r);
			postDelayed(r, initialDelay);
		}

		/**
		 * This overload runs the first iteration right away and synchronously on the calling
		 * thread, then repeats every delay.
		 */
		public void scheduleAtFixedRate(final Runnable task, final long delay) {
			Runnable r = new Runnable() {
				@Override
				public void run() {
					task.run();
					postDelayed(this, delay);
				}
			};
			tasks.put(task, r);
			r.run();
		}

		/**
		 * Cancels the pending repost of the wrapper. A task that was never scheduled, or is
		 * already stopped, is ignored.
		 */
		public void stop(Runnable task) {
			Runnable r = tasks.remove(task);
			if (r != null) {
				removeCallbacks(r);
			}
		}
	}

	private class MonitorTask extends Thread {
		MethodAsParameter methodAsParameter;

		public MonitorTask(String name,MethodAsParameter method) {
			super(name);
		}

		/**
		 * volatile so that a cancel from another thread is seen by the running thread.
		 */
		private volatile boolean mKeepRunning = false;
		private String mOldClip = null;

		public void cancel() { // signal the thread to stop
			mKeepRunning = false;
			interrupt(); // wake up the thread
		}

		@Override
		public void run() {
			mKeepRunning = true;
			doTask();
		}

		private void doTask() {
			methodAsParameter.method("");
		}
	}
	
	public static interface MethodAsParameter { MethodResult method(Object o); }
	
	public static class MethodResult {
		private boolean isTrue = false;
		private String statusMessage = "";
		private Object data = new Object();
		
		/**
		 * statusMessage comes from methodData.toString(), so a null methodData throws a
		 * NullPointerException here.
		 */
		public MethodResult(boolean isTrue,Object methodData){
			this.isTrue = isTrue;
			data = methodData;
			statusMessage = methodData.toString();
		}
		
		public MethodResult(boolean isTrue,String statusMessage){
			this.isTrue = isTrue;
			this.data = statusMessage;
			this.statusMessage = statusMessage;
		}
		
		public MethodResult(boolean isTrue,String statusMessage,Object methodData){
			this.isTrue = isTrue;
			this.statusMessage = statusMessage;
			this.data = methodData;
		}
		
		public boolean isSuccess(){ return isTrue; }
		public String getStatusMessage(){ return statusMessage; }
		public Object getData(){ return data; }
		
		@Override
		public String toString(){
			// Prints the flag, message and payload as three labelled blocks separated by blank
			// lines.
			return "\n[Status]\n"+ isTrue + "\n\n[StatusMessage]\n"+ statusMessage + "\n\n[MethodData]\n" + data;
		}
		
	}
	
	
	/**
	 * Only the first argument is used, and the callback receives itself as its argument. Calling
	 * execute with no arguments fails with an index error in the background. onPostExecute only
	 * calls super, so callers override it to use the result.
	 */
	public static class BackgroundTask extends AsyncTask<MethodAsParameter, MethodResult, MethodResult> {
		@Override
		protected MethodResult doInBackground(MethodAsParameter... method) {
			return method[0].method(method[0]);
		}

		protected void onPostExecute(MethodResult r) {
			super.onPostExecute(r);
		}
	}
	
	public static class BackgroundTask_long extends AsyncTask<MethodAsParameter, MethodResult, MethodResult> {
		ProgressDialog pDialog;
		Context self;
		String status ;
		
		/**
		 * self must be able to show a dialog, since onPreExecute builds a ProgressDialog on it.
		 */
		public BackgroundTask_long(Context self,String loading_status){ this.self = self; status = loading_status; }
			
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(self);
			pDialog.setMessage(Html.fromHtml("<b>loading...</b><br/>"+status));
			pDialog.setIndeterminate(false);
			// Not cancelable, so the user cannot close the dialog while the work runs.
			pDialog.setCancelable(false);
			pDialog.show();
		}
		
		@Override
		protected MethodResult doInBackground(MethodAsParameter... method) {
			return method[0].method(method[0]);
		}

		@Override
		protected void onPostExecute(MethodResult r) {
			pDialog.hide();
			super.onPostExecute(r);
		}
	}
	
	class RunAsync extends  AsyncTask<ListItemHolder, String, MethodResult> {
		@Override
		protected MethodResult doInBackground(ListItemHolder... recursiveTaskId) {	
			return null;
		}
	}


}
