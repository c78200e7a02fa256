/*
 * Turns a numeric prompt code into a fixed message with the code appended in parentheses, and
 * shows it through AppUtils.showToast with the given length. Codes 1000 and 1004 share one
 * message, and any code outside 1000 to 1005 shows nothing.
 */
package com.lorberex.beautifultv.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

	public static final int TOAST_TYPE = Toast.LENGTH_SHORT;

	/**
	 * 根据提示码显示对应的提示信息
	 */
	public static void showToast(Context context, int code, int length) {
		switch (code) {
			case 1000:
				AppUtils.showToast(context,
						"页面维护中，去发现更多精彩。（" + code + "）", length);
				break;
			case 1001:
				AppUtils.showToast(context,
						"入口服务请求失败！请检查网络或者服务器（" + code + "）", length);
				break;
			case 1004:
				AppUtils.showToast(context, "页面维护中，去发现更多精彩。（" + code + "）", length);
				break;
			case 1003:
				AppUtils.showToast(context,
						"页面出现了一些小问题，去发现更多精彩。（" + code + "）", length);
				break;
			case 1002:
				AppUtils.showToast(context, "功能暂未开放，敬请期待！（" + code + "）",
						length);
				break;
			case 1005:
				AppUtils.showToast(context, "请检查网络连接...（" + code + "）", length);
				break;
			default:
				break;
		}
	}

}
