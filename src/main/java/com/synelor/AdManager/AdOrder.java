package com.synelor.AdManager;

import java.io.Serializable;
import java.util.List;

/**
 * The ad shown at one AdSite, as the ad config server gives it; saved in adconfig.dat.
 */
public class AdOrder implements Serializable {
	private static final long serialVersionUID = -2183370453715094523L;

	public AdSite adSite;

	public AdPlatform adPlatform;

	public AdSize adSize;

	public AdType adType;

	public String adId;

	public String adHtml;

	/**
	 * Null when the served order has no appList; ConfigUpdateTask then downloads no images for it.
	 */
	public List<AppItem> appList;
}
