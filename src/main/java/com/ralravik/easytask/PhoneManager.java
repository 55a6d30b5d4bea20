/*
 * Phone-level helpers: sending an SMS directly or through a compose screen, finding the device's
 * phone number from accounts or telephony, building a device-info string, and opening system
 * activities by explicit component. The SMS and account helpers catch failures and show them as
 * toasts. The component launchers let failures reach the caller.
 */
package com.ralravik.easytask;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.telephony.gsm.SmsManager;

public class PhoneManager {
	/**
	 * Sends at once without any UI and with no sent or delivery intents, so true only means the
	 * message was handed to SmsManager. It needs the SEND_SMS permission, and failures are shown
	 * as a toast and return false.
	 */
	public static boolean sendSMS(Context self, String toNumber,String message) {
		try {
			SmsManager mySms = SmsManager.getDefault();
			mySms.sendTextMessage(toNumber, null, message, null, null);
			return true;
		} catch (Exception ex) {
			Popup.toast(self, "sms error: " + ex.getMessage());
		}
		return false;
	}
	
	/**
	 * true means the compose screen was started, not that a message was sent.
	 */
	public static boolean sendSMS_byIntent(Context self, String number, String msg) {
		try {
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			 sendIntent.setData(Uri.parse("smsto:"));
			 sendIntent.putExtra("address", number); // Phone number
			 sendIntent.putExtra("sms_body", msg);//Your text goes here
			 sendIntent.setType("vnd.android-dir/mms-sms");
			 self.startActivity(sendIntent);
			 return true;
		} catch (Exception ex) {
			Popup.toast(self, "sms error: " + ex.getMessage());
		}
		return false;
	}

	public static void dial(Context self, String number) {
	}

	public static void call(Context self, String number) {
	}

	public static void sendEMAIL(Context self,String to,String message) {
	}
	public static void sendEMAIL(Context self,String to,String subject,String message) {
	}

	/**
	 * Logs each account to stdout and returns the name of the first account whose type matches the
	 * one tested below. Otherwise, or after an exception, it falls back to the telephony line
	 * number with its first two characters removed.
	 */
	public static String getMobileNumber_AllMeans(Context self) {
		String actype = "";
		try {
			AccountManager am = AccountManager.get(self);
			Account[] accounts = am.getAccounts();
			for (Account ac : accounts) {
				actype = ac.type;
				String acname = ac.name;
				System.out.println("Accounts : " + acname + ", " + actype);
				if (actype.equals("com.whatsapp")) {
					return ac.name;
				}
	
			}
		} catch (Exception ex) {
			Popup.toast(self, "sms error: " + ex.getMessage());
		}
		return getMy10DigitPhoneNumber(self);
	}

	private static String getMyPhoneNumber(Context ctx) {
		TelephonyManager mTelephonyMgr;
		mTelephonyMgr = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
		return mTelephonyMgr.getLine1Number();
	}

	/**
	 * Drops the first two characters, so "919876543210" becomes "9876543210". A null number, or
	 * one of two characters or fewer, gives null.
	 */
	private static String getMy10DigitPhoneNumber(Context ctx) {
		String s = getMyPhoneNumber(ctx);
		return s != null && s.length() > 2 ? s.substring(2) : null;
	}
	
	public static String getHardwareInformation() {
			// The fields are joined with no separator between one value and the next label.
			String hardwareinformation = "SERIAL: " + Build.SERIAL +
				"MODEL: " + Build.MODEL +
				"ID: " + Build.ID +
				"Manufacture: " + Build.MANUFACTURER +
				"brand: " + Build.BRAND +
				"type: " + Build.TYPE +
				"user: " + Build.USER +
				"BASE: " + Build.VERSION_CODES.BASE +
				"INCREMENTAL " +	Build.VERSION.INCREMENTAL +
				"SDK  " + Build.VERSION.SDK +
				"BOARD: " + Build.BOARD +
				"BRAND " + Build.BRAND +
				"HOST " + Build.HOST +
				"FINGERPRINT: " + Build.FINGERPRINT +
				"Version Code: " + Build.VERSION.RELEASE;
				
			return hardwareinformation;
		}
		
	public static void showEngineeringMode(Context self) {
		// setComponent replaces the Activity.class target given to the constructor. If that
		// package is not installed, startActivity throws.
		Intent intent = new Intent(self, Activity.class);
		ComponentName component = new ComponentName("com.mediatek.engineermode","com.mediatek.engineermode.EngineerMode");
		intent.setComponent(component);
		intent.setAction("android.intent.action.MAIN");
		self.startActivity(intent);
	}

	public static void showSettings(Context self) {
		Intent intent = new Intent(self, Activity.class);
		ComponentName component = new ComponentName("com.android.settings","com.android.settings.TestingSettings");
		intent.setComponent(component);
		intent.setAction("android.intent.action.MAIN");
		self.startActivity(intent);
	}
	

}
