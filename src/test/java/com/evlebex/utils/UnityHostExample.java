/*
 * Plays through the plug-in calls in the order a game would make them, against one Robolectric
 * activity with vibration and storage already granted, and prints each result instead of asserting
 * it. Each call's effect is read back from the activity, vibrator and log shadows.
 */
package com.evlebex.utils;

import static org.robolectric.Shadows.shadowOf;

import android.os.Vibrator;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

// Android starts the activity, then the game calls the plug-in as C# would.
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
	@Test
	public void run() throws Exception {
		// Sends Android log output to the console, so the message logged under "Unity" by the
		// final permission answer is printed too.
		ShadowLog.stream = System.out;
		ShadowEnvironment.addExternalDir("sdcard");
		MyUnityPlayerActivity activity = Robolectric.buildActivity(MyUnityPlayerActivity.class).setup().get();
		shadowOf(activity.getApplication()).grantPermissions("android.permission.VIBRATE", "android.permission.READ_EXTERNAL_STORAGE");
		ShadowActivity android = shadowOf(activity);
		ShadowVibrator vibrator = shadowOf(activity.getSystemService(Vibrator.class));
		RiposteUtils game = RiposteUtils.instance();
		String camera = "android.permission.CAMERA";
		System.out.println("getManufacturer: " + game.getManufacturer() + "\ngetDeviceID: " + game.getDeviceID()
				+ "\nhasPermission(VIBRATE): " + game.hasPermission("android.permission.VIBRATE")
				+ "\nshouldExplainPermissionRequest(CAMERA): " + game.shouldExplainPermissionRequest(camera));
		game.askStoragePermission();
		System.out.println("askStoragePermission: " + (android.getLastRequestedPermission() == null ? "asked nothing" : "asked"));
		game.requestPermission(camera);
		// This relies on requestPermission having recorded a request; if it recorded none, the
		// lookup returns null and the line throws.
		System.out.println("requestPermission: asked for " + android.getLastRequestedPermission().requestedPermissions[0]);
		game.playWaveformFeedBack(new long[]{0, 200, 100, 200}, new int[]{0, 255, 0, 128});
		// getPattern() gives the pattern of the latest vibration, so each print shows only what
		// the call just before it played.
		System.out.println("playWaveformFeedBack(pattern, amplitudes): " + Arrays.toString(vibrator.getPattern()));
		game.playWaveformFeedBack(new long[]{0, 300});
		System.out.println("playWaveformFeedBack(pattern): " + Arrays.toString(vibrator.getPattern()));
		game.playFeedBack(new long[]{0, 100});
		System.out.println("playFeedBack: " + Arrays.toString(vibrator.getPattern()));
		game.goToAppSettings();
		System.out.println("goToAppSettings: started " + android.getNextStartedActivity().toUri(0));
		// A granted answer with code 0, which the test class above expects to reach the game as
		// Game.OnAndroidRequestPermissionsResult(android.permission.CAMERA).
		activity.onRequestPermissionsResult(0, new String[]{camera}, new int[]{0});
	}
}
