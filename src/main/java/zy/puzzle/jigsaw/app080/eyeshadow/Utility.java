/*
 * Two static helpers that start other apps from the Context returned by Const.getContext(). One
 * opens this app's market page; the other copies a raw picture to external storage and offers it
 * through a share chooser. Both add FLAG_ACTIVITY_NEW_TASK, which starting an activity from a
 * Context that is not an Activity requires.
 */
package zy.puzzle.jigsaw.app080.eyeshadow;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class Utility {

	private static final String TAG = "Utility";

	/**
	 * Opens this app's page in the market.
	 */
	public static void openMarket() {
		Context context = Const.getContext();
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
				+ context.getPackageName()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			// Without an app for market links, the call only logs.
			Log.e(TAG, "no market app", e);
		}
	}

	/**
	 * Copies a raw picture to external storage, where other apps can read it, and offers it to
	 * them.
	 */
	public static void sendShare(int rawId) {
		Context context = Const.getContext();
		// Named after the resource entry plus ".png"; for example, R.raw.cover becomes cover.png
		// at the root of external storage.
		File file = new File(Environment.getExternalStorageDirectory(), context.getResources()
				.getResourceEntryName(rawId) + ".png");
		try (InputStream in = context.getResources().openRawResource(rawId);
				FileOutputStream out = new FileOutputStream(file)) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;)
				out.write(buffer, 0, n);
		} catch (Exception e) {
			Log.e(TAG, "when try to copy the shared picture", e);
			// A failed copy is only logged, and no chooser is started.
			return;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("image/*");
		send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
		Intent chooser = Intent.createChooser(send, "Share");
		chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(chooser);
	}
}
