package com.cmcm.dmc.sdk;

/**
 * H = 5  CM Phone
 * H = 6  CM Launcher/ Cleaner
 * H = 9 Browser / News
 * H = 7, 16, 31 Game
 * H = 41	 cleaner-abroad
 * H = 42	 CM Market
 *
 */
public interface IHostProduct {
	// VC(Android): versionCode ; OS(Android): "
    String pkgVersion();
    
    // C: channel ; OS: source  ,if empty, should return "whatever"
    String channel();
    
    // PN:PkgName ; OS:target
    String pkgName();
    
    // H: FuncType
    int func_type();

	/**
	 * The H codes in the type note describe func_type, not this method's return value.
	 */
	String product();
}
