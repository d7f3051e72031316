/*
 * Lets a caller ask a fragment to reload its data.
 */
package com.weldafen.loco.fragments;

public interface RefreshInterface {

	void refresh();
}
