package com.ixvotec.ad;

/**
 * String resource ids; the private constructor keeps this holder from being instantiated.
 */
public final class R$string {
	public static final int app_name = 2131492915;
	public static final int ok = 2131493081;
	public static final int only_for_specific_user = 2131493082;
	
	private R$string() {}
}
