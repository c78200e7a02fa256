/*
 * Starts PushService with CMD set to RESET when Util.hasNetwork reports true. When there is no
 * network, the broadcast is ignored.
 */
package com.lorberex.beautifultv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorberex.beautifultv.service.PushService;
import com.lorberex.dpush.udp.Util;

public class ConnectivityAlarmReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if(Util.hasNetwork(context))
		{
			Intent startSrv = new Intent(context, PushService.class); 
			startSrv.putExtra("CMD", "RESET");
			context.startService(startSrv); 
		}
	}

}
