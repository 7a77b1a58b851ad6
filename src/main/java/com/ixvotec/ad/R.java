package com.ixvotec.ad;

public final class R {

	/**
	 * Resource id for this package; the value must match the generated resource table.
	 */
	public static final class drawable {
		public static final int ad_corners_button = 2131165269;

		private drawable() {}
	}

	/**
	 * String resource ids; the private constructor keeps this holder from being instantiated.
	 */
	public static final class string {
		public static final int app_name = 2131492915;
		public static final int ok = 2131493081;
		public static final int only_for_specific_user = 2131493082;

		private string() {}
	}

	private R() {}
}
