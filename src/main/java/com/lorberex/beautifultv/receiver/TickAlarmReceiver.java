/*
 * Starts PushService with CMD set to TICK each time the alarm fires and Util.hasNetwork reports
 * true. Ticks are skipped entirely while offline.
 */
package com.lorberex.beautifultv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.lorberex.beautifultv.service.PushService;
import com.lorberex.dpush.udp.Util;

public class TickAlarmReceiver extends BroadcastReceiver
{
	
		PowerManager.WakeLock wakeLock;  
	
	
	@Override
	public void onReceive(Context context, Intent intent)
	{
		if(Util.hasNetwork(context))
		{
			Intent startSrv = new Intent(context, PushService.class);  
			startSrv.putExtra("CMD", "TICK"); 
			
			
			context.startService(startSrv);  
		}
		
		
	}
	

}
