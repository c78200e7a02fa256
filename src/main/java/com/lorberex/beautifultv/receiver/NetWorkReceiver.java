/*
 * Watches connectivity changes and warns the user with a long toast. One toast appears when there
 * is no active network, and another appears on a mobile data connection. Every connectivity
 * broadcast is then re-sent as an app broadcast with action "NetWorkReceiver" and a "msg" extra.
 */
package com.lorberex.beautifultv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.lorberex.beautifultv.util.AppUtils;

public class NetWorkReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            ConnectivityManager connectMgr = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = connectMgr.getActiveNetworkInfo();

            // A null active network is the only case treated as no connection.
            if (info == null) {
                AppUtils.showToast(context, "未检测到网络连接，请检查手机网络状态！", Toast.LENGTH_LONG);
            } else {
                // The data usage warning shows only on a carrier network.
                if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                    AppUtils.showToast(context, "您正在使用运营商网络访问，如观看视频请注意流量使用情况！",
                            Toast.LENGTH_LONG);
                }
            }

            // Sent after the checks whatever the network state, so listeners hear about every
            // connectivity change, not just losses.
            Intent intent1 = new Intent();
            intent1.setAction("NetWorkReceiver");
            intent1.putExtra("msg", "接收静态注册广播成功！");
            context.sendBroadcast(intent1);

        }

    }

}
