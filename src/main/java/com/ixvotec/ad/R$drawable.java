package com.ixvotec.ad;

/**
 * Resource id for this package; the value must match the generated resource table.
 */
public final class R$drawable {
	public static final int ad_corners_button = 2131165269;
	
	private R$drawable() {}
}
