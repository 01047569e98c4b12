/*
 * Hosts the Unity player, runs a save-restoring call first, keeps the newest intent, and reports
 * the result of permission request code 0 to the Unity object named Game.
 */
package com.evlebex.utils;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.prime31.UnityPlayerNativeActivity;
import com.savegame.SavesRestoringPortable;
import com.unity3d.player.UnityPlayer;

public class MyUnityPlayerActivity extends UnityPlayerNativeActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so it happens before the base activity sets itself up.
        SavesRestoringPortable.DoSmth(this);
        super.onCreate(savedInstanceState);
    }

    @Override public void onNewIntent(Intent intent) {
        // Only stores the intent so a later getIntent returns it; the base handler is not called.
        setIntent(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 如果请求被取消，则结果数组为空。
        if (requestCode == 0) {
            // Only the first permission is checked; on denial or cancellation Game receives an
            // empty string instead of the permission name.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                UnityPlayer.UnitySendMessage("Game", "OnAndroidRequestPermissionsResult", permissions[0]);
            } else {
                UnityPlayer.UnitySendMessage("Game", "OnAndroidRequestPermissionsResult", "");
            }
        }
    }
}
