/*
 * Runs one refresh of the ad config. It downloads the JSON array at AdHub.configUrl and turns each
 * element into an AdOrder. It then serializes the whole list over AdHub's config file and has
 * AdHub reload from it. Last, it fetches each listed app image that is not yet on disk. Parsing
 * finishes before the save, so an answer that is not a valid order array throws before the file is
 * touched. Every exception is caught and logged inside run, so the thread that runs the task never
 * sees one.
 */
package com.synelor.AdManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import com.synelor.Utility.FileObjectUtility;

/**
 * Fetches the ad orders from AdHub.configUrl, saves them in AdHub's config file, applies them and
 * downloads the images of their apps. On any failure the saved config stays as it was.
 */
class ConfigUpdateTask implements Runnable {

	@Override
	public void run() {
		try {
			// The body is decoded as UTF-8 and fully parsed before anything is written. For
			// example, the body "not a config" throws JSONException here, and so does an unknown
			// enum name through valueOf's IllegalArgumentException.
			List<AdOrder> orders = parseOrders(new String(download(AdHub.configUrl), "UTF-8"));
			FileObjectUtility.saveObjectToFile(orders, AdHub.getConfigFile());
			// The reload follows the save. The test checks that AdHub then reports the served
			// Cover order.
			AdHub.updateConfigFromFile();
			File dir = AdHub.getSaveAdDir();
			for (AdOrder order : orders) {
				if (order.appList == null)
					continue;
				for (AppItem item : order.appList) {
					File f = new File(dir, item.FileName);
					// An image file that already exists under that name is kept and is not fetched
					// again.
					if (!f.exists()) {
						// A failed image download ends the loop, and the remaining images are
						// skipped, but the orders are already saved and applied by this point.
						byte[] image = download(item.AppImageUrl);
						dir.mkdirs();
						try (FileOutputStream fos = new FileOutputStream(f)) {
							fos.write(image);
						}
					}
				}
			}
		} catch (Exception e) {
			AdHub.LogDebug("ad config update failed", e);
		}
	}

	/**
	 * adSite, adPlatform and adSize are required, and so are each app's AppImageUrl and FileName;
	 * getString throws JSONException when any is absent. adType is optional and becomes null when
	 * absent. adId, adHtml, PackageName and TargetUrl default to null. Without an appList the
	 * order keeps a null list, which run skips.
	 */
	private static List<AdOrder> parseOrders(String json) throws JSONException {
		JSONArray array = new JSONArray(json);
		List<AdOrder> orders = new ArrayList<AdOrder>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject o = array.getJSONObject(i);
			AdOrder order = new AdOrder();
			order.adSite = AdSite.valueOf(o.getString("adSite"));
			order.adPlatform = AdPlatform.valueOf(o.getString("adPlatform"));
			order.adSize = AdSize.valueOf(o.getString("adSize"));
			order.adType = o.has("adType") ? AdType.valueOf(o.getString("adType")) : null;
			order.adId = o.optString("adId", null);
			order.adHtml = o.optString("adHtml", null);
			JSONArray apps = o.optJSONArray("appList");
			if (apps != null) {
				order.appList = new ArrayList<AppItem>();
				for (int j = 0; j < apps.length(); j++) {
					JSONObject a = apps.getJSONObject(j);
					AppItem item = new AppItem();
					item.AppImageUrl = a.getString("AppImageUrl");
					item.FileName = a.getString("FileName");
					item.PackageName = a.optString("PackageName", null);
					item.TargetUrl = a.optString("TargetUrl", null);
					order.appList.add(item);
				}
			}
			orders.add(order);
		}
		return orders;
	}

	/**
	 * Uses 10 s connect and read timeouts. Any status other than 200 becomes an IOException. The
	 * body is read whole into memory in 4 KiB chunks, and disconnect runs on both the success and
	 * the failure path.
	 */
	private static byte[] download(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;)
				out.write(buffer, 0, n);
			return out.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
