/*
 * Schedules a repeating broadcast to AlarmReceiver every 2*60*1000 = 120000 ms, two minutes. The
 * PendingIntent is built once and cached in a static field, and a call with isForce false cancels
 * the cached alarm before setting it again.
 */
package com.belnevia.smcp.activity.main;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * @Description 闹钟类
 * 
 */
public class ReceiverUtil {

	private static PendingIntent mSender = null;         // 延迟意图
	/**
	 * 设定定时器
	 */
	public static void bootAlarm(Context context,boolean isForce){
		 Intent i= new Intent(context,AlarmReceiver.class);
		 i.setAction("ibuluo.intent.action.alarm");  
		if(mSender == null){
		   mSender =PendingIntent.getBroadcast(context, 0, i, 0);
		}   
		 AlarmManager am= (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if(!isForce){
		 am.cancel(mSender);
        } 
		 long firstime=SystemClock.elapsedRealtime();              //开机之后到现在的运行时间(包括睡眠时间)
		    // The first trigger time is taken from elapsedRealtime, and setRepeating with the same
		    // PendingIntent replaces any alarm already set for it.
		    am.setRepeating(AlarmManager.RTC,firstime,2*60*1000, mSender);
		}
}
