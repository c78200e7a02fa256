/*
 * Declares initDams and startDams with empty bodies, so calls to either accept their arguments and
 * have no effect.
 */
package com.lorberex.beautifultv.util;

import android.content.Context;

public class DamsUtil {
	public void initDams(String cateGoryId, String contentID,
			String contentName, String adType, String positionID,
			String operType, String cateGorytype, String keyword,
			Context context, long currentTime) {
	}

	public void startDams(Context context, long currentTime, String userID) {
	}
}
