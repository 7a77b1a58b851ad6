/*
 * Answers which distribution channel the build is for; every predicate returns a constant false,
 * so callers always take their non-channel path.
 */
package com.ixvotec.util;

/**
 * FlavorUtil
 */
public class FlavorUtil {
	/**
	 * The Naranya sub-channel names all begin with the text in FLAVOR_NARANYA_PREFIX.
	 */
	private static final String FLAVOR_GP_PREFIX = "gp";
	private static final String FLAVOR_NARANYA_PREFIX = "naranya";
	private static final String FLAVOR_AMAZON = "amazon";
	private static final String FLAVOR_TENCENT = "tencent";
	private static final String FLAVOR_BAIDU = "baidu";

	private static final String FLAVOR_NARANYA_CLARO = "naranya_claro";
	private static final String FLAVOR_NARANYA_ALCATEL = "naranya_alcatel";
	private static final String FLAVOR_NARANYA_TIGO = "naranya_tigo";
	private static final String FLAVOR_NARANYA_NMarket = "naranya_nmarket";

    public static boolean isNaranyaClaro() {
        return false;
    }

    public static boolean isNaranyaAlcatel() {
        return false;
    }

    public static boolean isNaranyaTigo() {
        return false;
    }

    public static boolean isNaranyaNMarket() {
        return false;
    }

    /**
     * Returns its own constant instead of combining the four Naranya sub-channel checks, so
     * changing one of those does not change this result.
     */
    public static boolean isNaranyaFlavor() {
        return false;
    }

    public static boolean isGpFlavor() {
        return false;
    }

    public static boolean isTencentFlavor() {
        return false;
    }

    public static boolean isAmazonFlavor() {
        return false;
    }

    public static boolean isBaiduFlavor() {
        return false;
    }
}
