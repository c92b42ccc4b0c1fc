/*
 * Builds and posts a notification for each broadcast that carries the TradLocalPush flag, taking
 * the title and text from the intent's extras and using its PRIMARY_KEY extra as the notification
 * id. On API 26 and later it first creates the channel the builder needs. Tapping the notification
 * opens TRADMainActivity and dismisses the notification.
 */
package jp.co.zallelia.trad.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.galnetra.jpssss.resources.R;

/**
 * Shows the local notification that TRADLocalNotification scheduled, when its alarm fires.
 */
public class TRADNotificationReceiver extends BroadcastReceiver
{
	/**
	 * On API 26 and later the channel is created under this id on every broadcast, so the
	 * builder's channel always exists before it is used.
	 */
	private static final String CHANNEL_ID = "TradLocalPush";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		// Any broadcast without this extra set to true is ignored.
		if(!intent.getBooleanExtra("TradLocalPush", false)){
			return;
		}
		// The key is both the notification id and the PendingIntent request code, so equal keys
		// replace one another and different keys stay side by side. A missing extra gives 0.
		int primary_key = intent.getIntExtra("PRIMARY_KEY", 0);
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		// API26からはチャンネルが必要
		if(Build.VERSION.SDK_INT >= 26){
			notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Notifications",
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		}else{
			builder = new Notification.Builder(context);
		}
		// タップでアプリを開き、通知を消す
		PendingIntent open = PendingIntent.getActivity(context, primary_key, new Intent(context, TRADMainActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		// Auto-cancel removes the notification once its content intent is tapped.
		builder.setSmallIcon(R.drawable.icon_push)
				.setContentTitle(intent.getStringExtra("CONTENT_TITLE"))
				.setContentText(intent.getStringExtra("CONTENT_TEXT"))
				.setContentIntent(open)
				.setAutoCancel(true);
		// Notification.Builder.setColor exists only from API 21.
		if(Build.VERSION.SDK_INT >= 21){
			builder.setColor(context.getResources().getColor(R.color.notification_color));
		}
		// Posting under an id that is already shown replaces that notification.
		notificationManager.notify(primary_key, builder.build());
	}
}
