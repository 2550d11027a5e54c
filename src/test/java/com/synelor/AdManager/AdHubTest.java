/*
 * Robolectric tests for the ad layer. coverShowing writes a two-order list as the config file,
 * reloads AdHub and starts CoverActivity. The tests check which view fills the cover's ad layer
 * for each platform and size, and that the full-screen Html ad closes. A last test runs
 * ConfigUpdateTask against a local HTTP server and checks that the served orders are saved and
 * applied and survive an unparsable answer.
 */
package com.synelor.AdManager;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.adwhirl.AdWhirlLayout;
import com.google.ads.AdView;
import com.inmobi.androidsdk.IMAdView;
import com.sun.net.httpserver.HttpServer;
import com.synelor.Utility.FileObjectUtility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zy.puzzle.jigsaw.app080.eyeshadow.CoverActivity;
import zy.puzzle.jigsaw.app080.eyeshadow.R;

@RunWith(RobolectricTestRunner.class)
public class AdHubTest {

	private static final String HTML = "<b>ad</b>";

	/**
	 * Every order carries Html type, adId "id" and HTML, so WebView cases can compare the loaded
	 * data with HTML.
	 */
	private static AdOrder order(AdSite adSite, AdPlatform adPlatform, AdSize adSize) {
		AdOrder order = new AdOrder();
		order.adSite = adSite;
		order.adPlatform = adPlatform;
		order.adSize = adSize;
		order.adType = AdType.Html;
		order.adId = "id";
		order.adHtml = HTML;
		return order;
	}

	/** Saves the orders as the config file, reloads AdHub's static orders and opens the cover. */
	private static CoverActivity coverShowing(AdPlatform adPlatform, AdSize adSize) throws Exception {
		AdHub.setContext(RuntimeEnvironment.getApplication());
		// Since a Quit order sits in the list too, the assertions hold only if the cover uses the
		// order for its own site.
		FileObjectUtility.saveObjectToFile(new ArrayList<AdOrder>(Arrays.asList(
				order(AdSite.Quit, AdPlatform.InMob, AdSize.Banner),
				order(AdSite.Cover, adPlatform, adSize))), AdHub.getConfigFile());
		AdHub.updateConfigFromFile();
		return Robolectric.setupActivity(CoverActivity.class);
	}

	@Test
	public void coverShowsItsOrderForEachPlatformAndSize() throws Exception {
		// Each row holds a platform, a size and the class of the single child expected in
		// lladlayer. null means the layer must stay empty, which is what Admob and Dfp expect in
		// Interstitial size.
		Object[][] cases = { { AdPlatform.InMob, AdSize.Banner, IMAdView.class },
				{ AdPlatform.Admob, AdSize.Banner, AdView.class },
				{ AdPlatform.Admob, AdSize.Interstitial, null },
				{ AdPlatform.LeadBolt, AdSize.Banner, WebView.class },
				{ AdPlatform.AdWhirl, AdSize.Banner, AdWhirlLayout.class },
				{ AdPlatform.Dfp, AdSize.Banner, AdView.class },
				{ AdPlatform.Dfp, AdSize.Interstitial, null },
				{ AdPlatform.Home, AdSize.Banner, WebView.class } };
		for (Object[] c : cases) {
			LinearLayout layer = (LinearLayout) coverShowing((AdPlatform) c[0], (AdSize) c[1])
					.findViewById(R.id.lladlayer);
			assertEquals(c[2] == null ? 0 : 1, layer.getChildCount());
			if (c[2] != null)
				assertEquals(c[2], layer.getChildAt(0).getClass());
			// The WebView cases, LeadBolt and Home banners, must have loaded exactly HTML as data.
			if (c[2] == WebView.class)
				assertEquals(HTML, shadowOf((WebView) layer.getChildAt(0)).getLastLoadDataWithBaseURL().data);
		}
	}

	@Test
	public void homeFullScreenAdClosesOnItsCloseButton() throws Exception {
		CoverActivity cover = coverShowing(AdPlatform.Home, AdSize.Interstitial);
		ViewGroup content = (ViewGroup) cover.findViewById(android.R.id.content);
		// The full-screen Home ad is expected as the last child of the content view. Its WebView
		// sits at index 0 and its close control at index 1.
		ViewGroup overlay = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
		assertEquals(HTML, shadowOf((WebView) overlay.getChildAt(0)).getLastLoadDataWithBaseURL().data);
		overlay.getChildAt(1).performClick();
		// Runs the work posted to the main looper before the visibility check.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.GONE, overlay.getVisibility());
	}

	@Test
	public void configUpdateSavesAndAppliesTheServedOrdersAndKeepsThemOnABadAnswer() throws Exception {
		// Port 0 makes the system choose a free port, and base is built from the port actually
		// bound.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		// A one-element array lets the handler lambda, which captures only effectively final
		// locals, serve content the test later replaces.
		String[] config = { new String(Files.readAllBytes(Paths.get("stubs/adserver/adconfig.json")), UTF_8)
				.replace("http://localhost:8080/", base) };
		server.createContext("/", exchange -> {
			// The path after the leading slash names the file. adconfig.json returns the current
			// config, and any other name is read from stubs/adserver.
			String name = exchange.getRequestURI().getPath().substring(1);
			byte[] body = name.equals("adconfig.json") ? config[0].getBytes(UTF_8)
					: Files.readAllBytes(Paths.get("stubs/adserver", name));
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			AdHub.setContext(RuntimeEnvironment.getApplication());
			AdHub.configUrl = base + "adconfig.json";
			new ConfigUpdateTask().run();
			assertEquals(AdPlatform.Home, AdHub.getAdSiteOrder(AdSite.Cover).adPlatform);
			assertEquals(AdSize.Banner, AdHub.getAdSiteOrder(AdSite.Cover).adSize);
			List<AppItem> apps = AdHub.getExtendAppList();
			assertEquals(1, apps.size());
			assertEquals("zy.puzzle.jigsaw.app080.eyeshadow", apps.get(0).PackageName);
			// The single app image must have been downloaded byte for byte.
			assertArrayEquals(Files.readAllBytes(Paths.get("stubs/adserver/puzzle_app.png")),
					Files.readAllBytes(new File(apps.get(0).FileName).toPath()));

			// An unparsable answer follows. After the second run and an explicit reload, the Home
			// order from the first run must remain, so the file was not overwritten.
			config[0] = "not a config";
			new ConfigUpdateTask().run();
			AdHub.updateConfigFromFile();
			assertEquals(AdPlatform.Home, AdHub.getAdSiteOrder(AdSite.Cover).adPlatform);
		} finally {
			// Stopped in finally, so a failed assertion does not leave the port bound.
			server.stop(0);
		}
	}
}
