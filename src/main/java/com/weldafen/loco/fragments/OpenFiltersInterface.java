/*
 * Lets a caller toggle a fragment's filter panel without its class.
 */
package com.weldafen.loco.fragments;

public interface OpenFiltersInterface {

	void openFiltersPanel();
}
