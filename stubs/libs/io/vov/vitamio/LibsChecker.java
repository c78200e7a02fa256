// Stand-in for Vitamio's LibsChecker (the native Vitamio player can't run here): the libraries are always "present".
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {
	public static boolean checkVitamioLibs(Activity ctx) {
		return true;
	}
}
