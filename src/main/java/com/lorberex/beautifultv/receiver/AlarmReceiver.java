/*
 * Posts an appointment reminder when the alarm fires. It first starts an asynchronous GET to the
 * entrance service at the base address saved under "ip" to refresh the application's server URLs.
 * Then it immediately builds a notification without waiting for that response. The notification
 * names the program from the "title" extra, and tapping it opens MyCenterAppointmentsActivity.
 */
package com.lorberex.beautifultv.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.lorberex.beautifultv.activity.MyCenterAppointmentsActivity;
import com.lorberex.beautifultv.application.MyApplication;
import com.lorberex.beautifultv.util.JSONUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import io.vov.vitamio.R;

/**
 * AlarmManager触发后播放预约通知
 */
public class AlarmReceiver extends BroadcastReceiver {

    MyApplication application;

    @Override
    public void onReceive(final Context context, Intent intent) {
        application = (MyApplication) context.getApplicationContext();

        HttpUtils http = new HttpUtils();
        SharedPreferences sp = context.getSharedPreferences("ip", Context.MODE_PRIVATE);
        // Falls back to a built-in base address when no "ip" preference has been saved.
        String url = sp.getString("ip", "http://entrance.example:93");
        // send是用来联网的
        http.send(HttpRequest.HttpMethod.GET,
                url + "/entranceservice/EntranceService?os=android", new RequestCallBack<String>() {

                    @Override
                    public void onFailure(HttpException arg0, String arg1) {
                    }

                    @Override
                    public void onSuccess(ResponseInfo<String> entity) {
                        // Replaces the field with whatever JSONUtils.getServerUrl returns; this
                        // happens after onReceive has already posted the notification.
                        application = JSONUtils.getServerUrl(context, entity.result);
                    }
                });

        NotificationManager nm = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification n = new Notification();
        n.icon = io.vov.vitamio.R.drawable.ic_launcher;

        Intent mIntent = new Intent(context, MyCenterAppointmentsActivity.class);

        // 当点击通知时就会发送mIntent这个意图
        PendingIntent pi = PendingIntent.getActivity(context, 0, mIntent, 0);

        // The intent must carry a non-null "title" extra, since trim is called on it directly.
        n.setLatestEventInfo(context, "您预约的《" + intent.getStringExtra("title").trim() + "》马上开始了", "点击去观看节目", pi);// 点击通知后发送到mIntent

        n.defaults = Notification.DEFAULT_SOUND;
        // The fixed ID 1 means each new reminder replaces the one already shown.
        nm.notify(1, n);
    }

}
