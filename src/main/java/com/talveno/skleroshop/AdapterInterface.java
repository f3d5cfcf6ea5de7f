/*
 * Declares one no-argument callback that an implementer supplies for another object to call back
 * into.
 */
package com.talveno.skleroshop;

public interface AdapterInterface {
	void onMethodCallback();
}
