/*
 * Single-method callback that hands an implementer a type string and a title string.
 */
package com.lorberex.beautifultv.Interface;

public interface JEventInterface {
	public void intentList(String type, String title);
}
