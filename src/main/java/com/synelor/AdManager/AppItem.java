package com.synelor.AdManager;

import java.io.Serializable;

/**
 * An app offered by the Quit ad order: its image is downloaded as FileName into AdHub.saveAdPath.
 */
public class AppItem implements Serializable {
	private static final long serialVersionUID = 6349821501932771086L;

	public String AppImageUrl;

	/**
	 * Also the saved image's name; once a file of this name exists, it is never downloaded again.
	 */
	public String FileName;

	public String PackageName;

	public String TargetUrl;
}
