/*
 * Checks the whole local-notification path. Two SetLocalNotification calls must each schedule one
 * alarm at the given epoch milliseconds and keep both entries in the cache in call order. Firing
 * the alarms must post two notifications with the given title, text, icon and colour, and
 * ClearLocalNotification must cancel every alarm and empty the cache.
 */
package jp.co.zallelia.trad.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.os.Looper;

import com.galnetra.jpssss.resources.R;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

public class TRADLocalNotificationTest extends UnityTestBase
{
	@Test
	public void scheduledNotificationsShowAtTheirTimeAndClearCancelsThem() throws Exception
	{
		// The AlarmManager shadow lets the test read scheduled alarms without waiting for their
		// times.
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		// 4_000_000_000_000 ms is over a century after 1970, so neither alarm is already due. The
		// second alarm is 60_000_000 ms, about 16.7 hours, later.
		TRADLocalNotification.SetLocalNotification(4_000_000_000_000L, 7, "Stamina", "Full again");
		TRADLocalNotification.SetLocalNotification(4_000_060_000_000L, 8, "Event", "Starts now");

		// The indexed checks expect the first-scheduled, earlier alarm at index 0.
		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(2, scheduled.size());
		assertEquals(4_000_000_000_000L, scheduled.get(0).getTriggerAtMs());
		assertEquals(4_000_060_000_000L, scheduled.get(1).getTriggerAtMs());
		List<TRADLocalNotificationData> cached = TRADLocalNotificationFunction.LocadCacheData(activity);
		assertEquals(7, cached.get(0).primary_key);
		assertEquals("Starts now", cached.get(1).content_text);

		// Sending each alarm's PendingIntent delivers its broadcast at once, and idling the main
		// looper then lets it be handled.
		for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
			alarm.operation.send();
		}
		shadowOf(Looper.getMainLooper()).idle();
		ShadowNotificationManager notifications = shadowOf(activity.getSystemService(NotificationManager.class));
		// A count of two shows that keys 7 and 8 did not replace each other, and key 8 is looked
		// up as the notification id.
		assertEquals(2, notifications.size());
		Notification notification = notifications.getNotification(8);
		assertEquals("Event", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Starts now", notification.extras.getString(Notification.EXTRA_TEXT));
		assertEquals(R.drawable.icon_push, notification.getSmallIcon().getResId());
		// The colour is compared with the resolved resource, so the check holds whatever value
		// notification_color has.
		assertEquals(activity.getColor(R.color.notification_color), notification.color);

		TRADLocalNotification.ClearLocalNotification();
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertTrue(TRADLocalNotificationFunction.LocadCacheData(activity).isEmpty());
	}
}
