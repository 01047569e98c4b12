/*
 * Robolectric tests that check, through Android shadows, what the RiposteUtils singleton and
 * MyUnityPlayerActivity do: device details, permission checks and requests, the app-settings
 * intent, the storage request, vibrations, and passing permission answers to the game. Before each
 * test, start() builds and resumes a fresh activity and keeps its vibrator shadow, and the
 * assertions expect utils to act on that activity. The private helpers turn the last permission
 * request, the recorded vibration and the messages logged under the tag "Unity" into strings for
 * the assertions to compare.
 */
package com.evlebex.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Vibrator;
import android.provider.Settings;

import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.Locale;
import java.util.stream.Collectors;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MyUnityPlayerActivityTest {
	private static final String VIBRATE = "android.permission.VIBRATE";
	private static final long[] PATTERN = {0, 100};
	/**
	 * Expected output of vibration() for PATTERN played once: repeat -1 (no repeat), then a 0 ms
	 * step and a 100 ms step, where -1.0 is the platform's default amplitude used when amplitudes
	 * are not applied.
	 */
	private static final String ONCE = "-1[Step{amplitude=0.0, frequencyHz=0.0, duration=0}, Step{amplitude=-1.0, frequencyHz=0.0, duration=100}]";
	private final RiposteUtils utils = RiposteUtils.instance();
	private MyUnityPlayerActivity activity;
	private ShadowVibrator vibrator;

	@Before
	public void start() {
		// setup() takes the activity through create, start and resume, so its onCreate has
		// finished before any test body runs.
		activity = Robolectric.buildActivity(MyUnityPlayerActivity.class).setup().get();
		vibrator = shadowOf(activity.getSystemService(Vibrator.class));
	}

	private void grantVibrate() {
		shadowOf(activity.getApplication()).grantPermissions(VIBRATE);
	}

	private String requested() {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// Joins the request code and the first permission, so a request with code 0 for VIBRATE
		// gives "0android.permission.VIBRATE"; null means nothing was requested.
		return request == null ? null : request.requestCode + request.requestedPermissions[0];
	}

	private String vibration() {
		// The "" makes the int repeat index and the reflected static segment list join as a
		// string; the static field holds the segments of the last effect played.
		return vibrator.getRepeat() + "" + ReflectionHelpers.getStaticField(ShadowVibrator.class, "vibrationEffectSegments");
	}

	private String sentForAnswer(int requestCode, int result) {
		// Cleared so the joined result holds only what this one answer logs.
		ShadowLog.clear();
		// Result 0 is PERMISSION_GRANTED and -1 is PERMISSION_DENIED.
		activity.onRequestPermissionsResult(requestCode, new String[]{"p"}, new int[]{result});
		return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(Collectors.joining(";"));
	}

	@Test
	public void startsAsUnitysActivityUnderItsPackage() {
		assertEquals("com.evlebex.utils", activity.getPackageName());
		assertSame(activity, UnityPlayer.currentActivity);
	}

	@Test
	public void manufacturerIsLowerCasedInEnglish() {
		// Under Turkish, default-locale lowercasing turns "I" into a dotless i, so "XIAOMI" would
		// give "xıaomı" and fail this check.
		Locale.setDefault(new Locale("tr"));
		ShadowBuild.setManufacturer("XIAOMI");
		assertEquals("xiaomi", utils.getManufacturer());
	}

	@Test
	public void deviceIdIsAndroidId() {
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "4a2f");
		assertEquals("4a2f", utils.getDeviceID());
	}

	@Test
	public void permissionsAreAndroids() {
		assertFalse(utils.hasPermission(VIBRATE));
		grantVibrate();
		assertTrue(utils.hasPermission(VIBRATE));
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(VIBRATE, true);
		assertTrue(utils.shouldExplainPermissionRequest(VIBRATE));
		utils.requestPermission(VIBRATE);
		assertEquals(0 + VIBRATE, requested());
	}

	@Test
	public void appSettingsOpenInNewTask() {
		utils.goToAppSettings();
		// launchFlags 0x10000000 is FLAG_ACTIVITY_NEW_TASK, and the data URI carries this
		// package's name.
		assertEquals("package:com.evlebex.utils#Intent;action=android.settings.APPLICATION_DETAILS_SETTINGS;"
				+ "category=android.intent.category.DEFAULT;launchFlags=0x10000000;end", shadowOf(activity).getNextStartedActivity().toUri(0));
	}

	@Test
	public void storageIsRequestedOnlyWhenObbCannotBeOpened() throws Exception {
		ShadowEnvironment.addExternalDir("sdcard");
		// The name follows the main expansion-file form main.<version code>.<package>.obb, here
		// with version code 1.
		File obb = new File(activity.getObbDir(), "main.1.com.evlebex.utils.obb");
		obb.createNewFile();
		utils.askStoragePermission();
		assertNull(requested());
		obb.delete();
		utils.askStoragePermission();
		// With the OBB file gone, the request is expected with code 0.
		assertEquals("0android.permission.READ_EXTERNAL_STORAGE", requested());
	}

	@Test
	public void waveformPlaysAmplitudesOnlyWhereControlled() {
		grantVibrate();
		// Without amplitude control the amplitudes are dropped, giving -1.0; once control is on,
		// 255 becomes 1.0.
		utils.playWaveformFeedBack(PATTERN, new int[]{0, 255});
		assertEquals(ONCE, vibration());
		vibrator.setHasAmplitudeControl(true);
		utils.playWaveformFeedBack(PATTERN, new int[]{0, 255});
		assertEquals(ONCE.replace("-1.0", "1.0"), vibration());
	}

	@Test
	public void patternPlaysOnce() {
		grantVibrate();
		utils.playWaveformFeedBack(PATTERN);
		assertEquals(ONCE, vibration());
		vibrator.reset();
		utils.playFeedBack(PATTERN);
		assertEquals(ONCE, vibration());
	}

	@Test
	public void nothingVibratesWithoutPermission() {
		utils.playWaveformFeedBack(PATTERN, new int[]{0, 255});
		utils.playWaveformFeedBack(PATTERN);
		utils.playFeedBack(PATTERN);
		// start() never grants VIBRATE, so none of the three calls may start the vibrator.
		assertFalse(vibrator.isVibrating());
	}

	@Test
	public void permissionAnswerIsSentToGame() {
		String sent = "Game.OnAndroidRequestPermissionsResult(";
		// A granted answer sends the permission name, a denied one sends an empty argument, and
		// request code 1 sends nothing.
		assertEquals(sent + "p)", sentForAnswer(0, 0));
		assertEquals(sent + ")", sentForAnswer(0, -1));
		assertEquals("", sentForAnswer(1, 0));
	}

	@Test
	public void newIntentIsReturnedByGetIntent() {
		Intent intent = new Intent();
		activity.onNewIntent(intent);
		// The activity must keep the new intent so that a later getIntent() returns it.
		assertSame(intent, activity.getIntent());
	}
}
