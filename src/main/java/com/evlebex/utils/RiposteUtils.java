/*
 * Device helpers reached through a lazily created shared instance, each acting on
 * UnityPlayer.currentActivity: permission checks and requests, the app's system settings page, the
 * Android ID and manufacturer, a probe of the main expansion file, and vibration. Permission
 * requests use request code 0, which is the code the host activity's result handler forwards to
 * Unity. The vibration methods fall back from waveform effects to the plain pattern call on older
 * systems or hardware without amplitude control.
 */
package com.evlebex.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.Locale;

public class RiposteUtils {
	public static RiposteUtils _instance;

	public  String getManufacturer() {
		return Build.MANUFACTURER.toLowerCase(Locale.ENGLISH);
	}

	public boolean hasPermission(String perm) {
		// Below Android 6.0 permissions are granted at install time, so this returns true without
		// asking.
		return Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
			ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, perm)
				== PackageManager.PERMISSION_GRANTED;
	}

	public void goToAppSettings() {
		String packName = UnityPlayer.currentActivity.getPackageName();
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
        			 Uri.fromParts("package", packName, null));
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// NEW_TASK lets the settings screen start as its own task.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		UnityPlayer.currentActivity.startActivity(intent);
	}

	public void requestPermission(String perm) {
		// On older versions nothing is requested, so no result callback follows.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ActivityCompat.requestPermissions(UnityPlayer.currentActivity,
							new String[]{perm}, 0);
		}
	}

	public boolean shouldExplainPermissionRequest(String perm) {
		return ActivityCompat.shouldShowRequestPermissionRationale(
						UnityPlayer.currentActivity, perm);
	}

	public String getDeviceID() {
		return Settings.Secure.getString(UnityPlayer.currentActivity.getApplicationContext().getContentResolver(),
						 Settings.Secure.ANDROID_ID);
	}

	public void askStoragePermission() throws PackageManager.NameNotFoundException {
		PackageManager pm = UnityPlayer.currentActivity.getApplicationContext().getPackageManager();
		String packName = UnityPlayer.currentActivity.getApplicationContext().getPackageName();
		// The versionCode is part of the expansion file name: version 12 gives
		// main.12.<package>.obb inside the OBB folder.
		int version = pm.getPackageInfo(packName, 0).versionCode;
		Log.d("RiposteUtils", "Ask storage permissions, PackageName: " + packName
						 + ", VersionName: " + version);
		File obbDir = UnityPlayer.currentActivity.getApplicationContext().getObbDir();
		Log.d("RiposteUtils", "ObbDir: " + obbDir.toString());

		// Storage permission is only requested when the main expansion file can't be opened directly.
		boolean get_failed = false;
		try {
			BufferedReader reader = new BufferedReader(
			   new FileReader(
                      new File(obbDir, "main." + version + "." + packName + ".obb")));
			// The reader only tests whether the file can be opened and is closed at once; nothing
			// is read.
			reader.close();
		} catch (IOException e) {
			get_failed = true;
			Log.d("RiposteUtils", "Open obb failed: " + e.toString());
		}

		if (get_failed) {
			// A request is made only when the open failed and the permission is missing, so a
			// missing file with the permission already granted leads to nothing more.
			if (!hasPermission("android.permission.READ_EXTERNAL_STORAGE")) {
				ActivityCompat.requestPermissions(UnityPlayer.currentActivity,
					  new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 0);
			}
		}
	}

	@SuppressLint({"NewApi", "MissingPermission"})
	public void playWaveformFeedBack(long[] pattern, int[] amplitudes) {
		if(hasPermission("android.permission.VIBRATE")) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				Vibrator vibrator = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
				if (vibrator.hasAmplitudeControl()) {
					// A repeat index of -1 plays the waveform once; pattern and amplitudes must be
					// the same length, or createWaveform throws.
					vibrator.vibrate(VibrationEffect.createWaveform(pattern, amplitudes, -1));
				} else {
					playFeedBack(pattern);
				}
			} else {
				playFeedBack(pattern);
			}
		}
	}

	@SuppressLint({"NewApi", "MissingPermission"})
	public void playWaveformFeedBack(long[] pattern) {
		if(hasPermission("android.permission.VIBRATE")) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				Vibrator vibrator = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
				// Without amplitudes the timings alternate off and on, starting with off, and play
				// once.
				vibrator.vibrate(VibrationEffect.createWaveform(pattern, -1));
			} else {
				playFeedBack(pattern);
			}
		}
	}

	@SuppressLint({"MissingPermission"})
	public void playFeedBack(long[] pattern) {
		if(hasPermission("android.permission.VIBRATE")) {
			Vibrator vibrator = (Vibrator) UnityPlayer.currentActivity.getSystemService(Context.VIBRATOR_SERVICE);
			// This older pattern overload serves as the fallback on every version; -1 means no
			// repeat.
			vibrator.vibrate(pattern, -1);
		}
	}

	public static RiposteUtils instance() {
		// Created on the first call and reused afterwards.
		if (null == _instance) {
			_instance = new RiposteUtils();
		}
		return _instance;
	}

}
