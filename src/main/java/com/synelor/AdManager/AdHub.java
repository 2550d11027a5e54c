/*
 * Places ad views into an activity according to one AdOrder, and keeps a static map from AdSite to
 * AdOrder that is loaded lazily from a serialized config file in app storage. The context, the
 * order map and the debug flag are static, so all instances share them. setContext must run before
 * getConfigFile, getAdSiteOrder or getExtendAppList, because getConfigFile reads the context field
 * directly. Each instance renders its order with ShowAd. The Home full-screen overlay is shown and
 * hidden only through handlerAdHome messages, where what 0 shows the view and any other value
 * hides it.
 */
package com.synelor.AdManager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.ViewGroup.LayoutParams;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.adwhirl.AdWhirlLayout;
import com.google.ads.Ad;
import com.google.ads.AdListener;
import com.google.ads.AdRequest;
import com.google.ads.AdRequest.ErrorCode;
import com.google.ads.AdView;
import com.google.ads.InterstitialAd;
import com.inmobi.androidsdk.IMAdRequest;
import com.inmobi.androidsdk.IMAdView;
import com.synelor.Utility.FileObjectUtility;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import zy.puzzle.jigsaw.app080.eyeshadow.R;

public class AdHub {
	/**
	 * Shared by all static methods; getContext throws when it is unset, but getConfigFile
	 * dereferences it without that check.
	 */
	static Context context;
	private static String TAG = AdHub.class.getSimpleName();
	private AdOrder adOrder;
	private static String configFileName = "adconfig.dat";
	/**
	 * Gates both LogDebug overloads, so turning it off silences info and error logging alike.
	 */
	private static boolean isDebug = true;
	/**
	 * Relative to external storage; getSaveAdDir swaps each slash for the platform separator
	 * before appending it.
	 */
	static String saveAdPath = "/zgcpuzzle/appsdata/";
	/** Where ConfigUpdateTask asks for the ad orders: the stand-in ad config server on this machine. */
	static String configUrl = "http://localhost:8080/adconfig.json";
	public static void setContext(Context mContext) {
		context = mContext;
	}

	public static Context getContext() {
		if (context == null)
			throw new RuntimeException("Context is Null!");
		return context;
	}

	public static void setDebugMode(boolean _isDebug) {
		isDebug = _isDebug;
	}

	static void LogDebug(String s) {
		if (isDebug) {
			Log.i(TAG, s);
		}
	}

	static void LogDebug(String s, Exception e) {
		if (isDebug) {
			Log.e(TAG, s, e);
		}
	}

	/**
	 * Resolves configFileName inside the app's private files directory, so the result depends on
	 * the context set earlier.
	 */
	public static File getConfigFile() {
		return context.getFileStreamPath(configFileName);
	}

	/**
	 * Runs ConfigUpdateTask on a new background thread so the caller is not blocked; the in-memory
	 * order map is not reset here.
	 */
	public static void updateOnlineAdConfig() {
		new Thread(new ConfigUpdateTask()).start();
	}

	/**
	 * Returns null when there is no Quit order or its appList is null or empty. Otherwise it
	 * returns a new list, possibly empty, holding copies of only those items whose file exists on
	 * external storage.
	 */
	public static List<AppItem> getExtendAppList() {
		AdOrder order = getAdSiteOrder(AdSite.Quit);
		if (order != null) {
			if (order.appList != null && order.appList.size() > 0) {
				File dir = getSaveAdDir();
				List<AppItem> list = new Vector<AppItem>();
				for (AppItem ai : order.appList) {
					File f = new File(dir + File.separator + ai.FileName);
					if (f.exists()) {
						AppItem obj = new AppItem();
						obj.AppImageUrl = ai.AppImageUrl;
						// The copy's FileName becomes the full path, e.g. "icon.png" turns into
						// the ad directory path plus "/icon.png", so callers get a loadable file
						// path rather than a bare name.
						obj.FileName = f.toString();
						obj.PackageName = ai.PackageName;
						obj.TargetUrl = ai.TargetUrl;
						list.add(obj);
					}
				}
				return list;
			}
			return null;
		}
		return null;
	}

	/**
	 * Example: with external storage at /mnt/sdcard this yields /mnt/sdcard/zgcpuzzle/appsdata/.
	 */
	static File getSaveAdDir() {
		File SDFile = Environment.getExternalStorageDirectory();
		return new File(SDFile.getAbsolutePath()
				+ saveAdPath.replace("/", File.separator));
	}

	/**
	 * Rebuilds the whole map from the deserialized list on each call. A null result leaves the map
	 * null, so the next getAdSiteOrder tries the file again.
	 */
	static void updateConfigFromFile() {
		File configFile = getConfigFile();
		Object obj = FileObjectUtility.getObjectFromFile(configFile);
		List<AdOrder> orderList = (List<AdOrder>) obj;
		if (orderList != null) {
			hmAdOrder = new HashMap<AdSite, AdOrder>();
			for (AdOrder order : orderList) {
				// When two orders share an adSite, the first one in the file's list wins and later
				// ones are dropped.
				if (!hmAdOrder.containsKey(order.adSite)) {
					hmAdOrder.put(order.adSite, order);
				}
			}
		} else
			hmAdOrder = null;
	}

	/**
	 * Null means either not yet loaded or no readable config; while it stays null, every lookup
	 * rereads the file.
	 */
	private static HashMap<AdSite, AdOrder> hmAdOrder = null;

	/**
	 * Returns null when the config cannot be read or has no order for the given site.
	 */
	public static AdOrder getAdSiteOrder(AdSite adSite) {
		if (hmAdOrder == null) {
			updateConfigFromFile();
		}
		if (hmAdOrder == null)
			return null;
		return hmAdOrder.get(adSite);
	}

	public AdHub(AdOrder adOrder) {
		this.adOrder = adOrder;
	}

	/**
	 * Does nothing when adOrder is null; platforms with no matching case fall through to default
	 * and add nothing.
	 */
	public void ShowAd(Activity act, LinearLayout parent) {
		if (adOrder != null) {
			switch (adOrder.adPlatform) {
			case InMob:
				if (adOrder.adSize.equals(AdSize.Banner)) {
					IMAdView mIMAdView = new IMAdView(act,
							15, adOrder.adId);
					float scale = act.getResources().getDisplayMetrics().density;
					// Converts 320 by 50 dp to pixels with rounding, e.g. density 1.5 gives 480 by
					// 75.
					int width = (int) (320 * scale + 0.5f);
					int height = (int) (50 * scale + 0.5f);
					mIMAdView.setLayoutParams(new LinearLayout.LayoutParams(
							width, height));
					parent.addView(mIMAdView);
					mIMAdView.setRefreshInterval(60); // refresh banner every 60
														// sec
					mIMAdView.loadNewAd();
					IMAdRequest adRequest = new IMAdRequest();
					mIMAdView.setIMAdRequest(adRequest);
				}
				break;
			case Admob:
				if (adOrder.adSize.equals(AdSize.Banner)) {
					AdView ad = new AdView(act,
							com.google.ads.AdSize.BANNER, adOrder.adId);
					parent.addView(ad);
					AdRequest request = new AdRequest();
					ad.loadAd(request);
				} else {
					InterstitialAd interstitialAd = new InterstitialAd(act,
							adOrder.adId);
					AdRequest adRequest = new AdRequest();
					interstitialAd.loadAd(adRequest);
					interstitialAd.setAdListener(new AdListenerEx(
							interstitialAd));
				}
				break;
			case LeadBolt:
				WebView wv = new WebView(act);
				wv.getSettings().setJavaScriptEnabled(true);
				float scale = act.getResources().getDisplayMetrics().density;
				int width = (int) (320 * scale + 0.5f);
				int height = (int) (50 * scale + 0.5f);
				wv.setLayoutParams(new LinearLayout.LayoutParams(width, height));
				wv.setBackgroundColor(Color.TRANSPARENT);
				parent.addView(wv);
				// Renders the order's own HTML with an empty base URL, so relative links in it
				// have no origin to resolve against.
				wv.loadDataWithBaseURL("", adOrder.adHtml, "text/html", "utf8",
						"");
				break;
			case AdWhirl:
				AdWhirlLayout adWhirlLayout = new AdWhirlLayout(act,
						adOrder.adId);
				// Unlike the other banners these are truncated, not rounded, e.g. density 1.5
				// gives 480 by 78 pixels.
				int diWidth = 320;
				int diHeight = 52;
				float density = act.getResources().getDisplayMetrics().density;
				RelativeLayout.LayoutParams adWhirlLayoutParams = new RelativeLayout.LayoutParams(
						(int) (diWidth * density), (int) (diHeight * density));
				parent.addView(adWhirlLayout, adWhirlLayoutParams);
				break;
			case Dfp:
				if (adOrder.adSize.equals(AdSize.Banner)) {
					AdView ad = new AdView(act, new com.google.ads.AdSize(320,
							50), adOrder.adId);
					parent.addView(ad);
					AdRequest request = new AdRequest();
					ad.loadAd(request);
				} else {
					InterstitialAd interstitialAd = new InterstitialAd(act,
							adOrder.adId);
					AdRequest adRequest = new AdRequest();
					interstitialAd.loadAd(adRequest);
					interstitialAd.setAdListener(new AdListenerEx(
							interstitialAd));
				}
				break;
			case Home:
				if (adOrder.adType.equals(AdType.Html)) {
					if (adOrder.adSize.equals(AdSize.Banner)) {
						wv = new WebView(act);
						wv.getSettings().setJavaScriptEnabled(true);
						scale = act.getResources().getDisplayMetrics().density;
						width = (int) (320 * scale + 0.5f);
						height = (int) (50 * scale + 0.5f);
						wv.setLayoutParams(new LinearLayout.LayoutParams(width,
								height));
						parent.addView(wv);
						wv.setBackgroundColor(Color.WHITE);
						wv.loadDataWithBaseURL("", adOrder.adHtml, "text/html",
								"utf8", "");
					} else {
						// Builds a full-screen overlay attached to the activity's content instead
						// of to parent, with the WebView sized to the display and a close image
						// pinned top-right.
						final RelativeLayout rlParent = new RelativeLayout(act);
						FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(
								LayoutParams.MATCH_PARENT,
								LayoutParams.MATCH_PARENT);
						rlParent.setLayoutParams(flp);
						wv = new WebView(act);
						wv.getSettings().setJavaScriptEnabled(true);
						wv.setLayoutParams(new RelativeLayout.LayoutParams(act
								.getResources().getDisplayMetrics().widthPixels,
								act.getResources().getDisplayMetrics().heightPixels));
						rlParent.addView(wv);
						ImageView iv = new ImageView(act);
						iv.setImageResource(R.drawable.ad_close);
						RelativeLayout.LayoutParams ivlp = new RelativeLayout.LayoutParams(
								LayoutParams.WRAP_CONTENT,
								LayoutParams.WRAP_CONTENT);
						ivlp.addRule(RelativeLayout.ALIGN_PARENT_TOP,
								RelativeLayout.TRUE);
						ivlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
								RelativeLayout.TRUE);
						iv.setLayoutParams(ivlp);
						// Tapping the close image posts what 1, which hides the overlay through
						// handlerAdHome.
						iv.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								Message msg = new Message();
								msg.what = 1;
								msg.obj = rlParent;
								handlerAdHome.sendMessage(msg);
							}
						});
						rlParent.addView(iv);
						// The client shows the overlay once the page finishes, hides it after five
						// seconds and opens tapped links outside the app.
						wv.setWebViewClient(new exWebViewClient(rlParent, act));
						act.addContentView(rlParent, flp);
						wv.setBackgroundColor(Color.WHITE);
						wv.setOnKeyListener(new OnKeyListener() {

							@Override
							public boolean onKey(View view, int keyCode,
									KeyEvent event) {

								LogDebug(event.getKeyCode() + "");
								return false;
							}
						});
						wv.loadDataWithBaseURL("", adOrder.adHtml, "text/html",
								"utf8", "");
					}
				}
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Created with the no-argument constructor, so it binds to the Looper of the thread that
	 * builds the AdHub; views are only changed safely if that is the main thread.
	 */
	Handler handlerAdHome = new Handler() {
		public void handleMessage(Message msg) {
			View v = (View) msg.obj;
			if (msg.what == 0)
				v.setVisibility(View.VISIBLE);
			else
				v.setVisibility(View.GONE);
		}
	};

	/**
	 * Only onReceiveAd acts; the other callbacks are empty, so failures and dismissals are
	 * ignored.
	 */
	private class AdListenerEx implements AdListener {

		private InterstitialAd interstitialAd;

		public AdListenerEx(InterstitialAd interstitialAd) {
			this.interstitialAd = interstitialAd;
		}

		@Override
		public void onDismissScreen(Ad arg0) {
			
		}

		@Override
		public void onFailedToReceiveAd(Ad arg0, ErrorCode error) {
			
		}

		@Override
		public void onLeaveApplication(Ad arg0) {
			
		}

		@Override
		public void onPresentScreen(Ad arg0) {
			
		}

		@Override
		public void onReceiveAd(Ad arg0) {
			// When the ad is not ready yet, another request is sent, which can call this method
			// again later.
			if (interstitialAd.isReady()) {

				interstitialAd.show();

			} else {

				interstitialAd.loadAd(new AdRequest());
			}
		}

	}

	/**
	 * Holds the overlay view so page and key events can show or hide it through handlerAdHome.
	 */
	private class exWebViewClient extends WebViewClient {

		private View parentView;
		private Activity act;

		public exWebViewClient(View parentView, Activity act) {
			this.parentView = parentView;
			this.act = act;
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			super.onPageFinished(view, url);
			// show the overlay once loaded, then hide it again after 5 seconds
			Message msg = new Message();
			msg.what = 0;
			msg.obj = parentView;
			handlerAdHome.sendMessage(msg);
			// A second handler on the callback thread posts the hide message after 1000 * 5 = 5000
			// ms.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Message msg = new Message();
					msg.obj = parentView;
					msg.what = 1;
					handlerAdHome.sendMessage(msg);
				}
			}, 1000 * 5);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
			// Back hides the overlay and returns true so the WebView does not handle it; any other
			// key gets the default decision.
			boolean result = true;

			LogDebug(event.getKeyCode() + "");
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
				Message msg = new Message();
				msg.what = 1;
				msg.obj = parentView;
				handlerAdHome.sendMessage(msg);
			} else {
				result = super.shouldOverrideKeyEvent(view, event);
			}

			return result;
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				Uri uri = Uri.parse(url);

				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				act.startActivity(intent);
			} catch (Exception e) {
				LogDebug("open url error", e);
			}
			return true;
		}

	}
}
