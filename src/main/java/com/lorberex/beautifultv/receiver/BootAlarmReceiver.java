/*
 * On any broadcast it receives, starts PushService with CMD set to TICK. Unlike the tick and
 * connectivity receivers, it does not check for a network first.
 */
package com.lorberex.beautifultv.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lorberex.beautifultv.service.PushService;

public class BootAlarmReceiver extends BroadcastReceiver
{

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Intent startSrv = new Intent(context, PushService.class);  
		startSrv.putExtra("CMD", "TICK");  
		context.startService(startSrv);  
		
	}

}
