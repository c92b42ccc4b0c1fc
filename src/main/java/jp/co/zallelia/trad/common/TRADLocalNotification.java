/*
 * Schedules local notifications as exact wake-up alarms that broadcast to
 * TRADNotificationReceiver, and cancels them again. The Unity-facing SetLocalNotification appends
 * the entry to a list kept through TRADLocalNotificationFunction before scheduling it.
 * ClearLocalNotification later rebuilds each alarm's PendingIntent from its stored primary_key,
 * cancels it, and then empties the list. The Context overload only schedules the alarm and leaves
 * the stored list untouched.
 */
package jp.co.zallelia.trad.common;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TRADLocalNotification
{
	// ローカルプッシュを登録
	public static void SetLocalNotification(long unix_time, int primary_key, String content_title,
			String content_text)
	{
		// API16未満のバージョンであれば動作させない
		if(Build.VERSION.SDK_INT < 16){
			// On API levels below 16 nothing is stored or scheduled.
			return;
		}

		Context context = UnityPlayer.currentActivity;
		List<TRADLocalNotificationData> local_notification_data_list = TRADLocalNotificationFunction
				.LocadCacheData(context);
		TRADLocalNotificationData notification_data = new TRADLocalNotificationData();
		notification_data.unix_time = unix_time;
		notification_data.primary_key = primary_key;
		notification_data.content_text = content_text;
		notification_data.content_title = content_title;
		// Entries are never checked for an existing primary_key, so a repeated key adds a second
		// list entry while the alarm itself is replaced.
		local_notification_data_list.add(notification_data);
		TRADLocalNotificationFunction.SaveCacheData(context, local_notification_data_list);
		SetLocalNotification(context, unix_time, primary_key, content_title, content_text);
	}

	// ローカルプッシュを登録
	public static void SetLocalNotification(Context context, long unix_time, int primary_key, String content_title,
			String content_text)
	{
		Intent intent = new Intent(context, TRADNotificationReceiver.class);
		intent.putExtra("TradLocalPush", true);
		intent.putExtra("PRIMARY_KEY", primary_key);
		intent.putExtra("CONTENT_TITLE", content_title);
		intent.putExtra("CONTENT_TEXT", content_text);
		Calendar calendar = Calendar.getInstance();
		// unix_time is used as milliseconds since the epoch, not seconds; the Calendar only
		// round-trips that value.
		calendar.setTimeInMillis(unix_time);
		// primary_key is the request code that identifies the alarm, and FLAG_UPDATE_CURRENT
		// reuses an existing PendingIntent with the new extras, so each key keeps one scheduled
		// alarm.
		PendingIntent broadcast = PendingIntent.getBroadcast(context, primary_key, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);

		// APIランクごとにセットするプロセスコードを変更
		if(android.os.Build.VERSION.SDK_INT >= 23){
			alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), broadcast);
		}else if(android.os.Build.VERSION.SDK_INT >= 19){
			alarmManager.setExact(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), broadcast);
		}else{
			alarmManager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), broadcast);
		}
	}

	// 予約済みローカルプッシュを解除
	public static void ClearLocalNotification()
	{
		List<TRADLocalNotificationData> local_notification_data_list = TRADLocalNotificationFunction
				.LocadCacheData(UnityPlayer.currentActivity);
		for (int count = 0; count < local_notification_data_list.size(); count++) {
			Context context = UnityPlayer.currentActivity.getApplicationContext();
			Intent intent = new Intent(context, TRADNotificationReceiver.class);
			// The intent carries no extras, but extras are not part of PendingIntent matching, so
			// the receiver class and request code are enough to find the scheduled alarm.
			PendingIntent broadcast = PendingIntent.getBroadcast(context,
					local_notification_data_list.get(count).primary_key, intent, PendingIntent.FLAG_CANCEL_CURRENT);
			AlarmManager alarmManager = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
			alarmManager.cancel(broadcast);
			broadcast.cancel();
		}
		// Saving an empty list after the loop keeps the stored keys in step with the alarms that
		// remain, which is none.
		TRADLocalNotificationFunction.SaveCacheData(UnityPlayer.currentActivity, new ArrayList<TRADLocalNotificationData>());
	}

}
