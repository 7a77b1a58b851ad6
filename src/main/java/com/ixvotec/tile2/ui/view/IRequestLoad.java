/*
 * Declares a one-method contract, load(), that takes no arguments and returns nothing.
 */
package com.ixvotec.tile2.ui.view;

public interface IRequestLoad {

	void load();
	
}
