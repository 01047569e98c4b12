// Small working replacement: copies assets/saves/ into the app's data folder, keeping files there.
package com.savegame;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

public class SavesRestoringPortable {
	public static void DoSmth(Context context) {
		restore(context.getAssets(), "saves", new File(context.getApplicationInfo().dataDir));
	}

	private static void restore(AssetManager assets, String path, File target) {
		try {
			String[] names = assets.list(path);
			if (names.length > 0) {
				for (String name : names) {
					restore(assets, path + "/" + name, new File(target, name));
				}
			} else if (!target.exists()) {
				target.getParentFile().mkdirs();
				try (InputStream in = assets.open(path)) {
					Files.copy(in, target.toPath());
				}
			}
		} catch (IOException e) {
			Log.w("SavesRestoringPortable", path, e);
		}
	}
}
