/*
 * Runs each Unity-facing call once, in order, as a readable walk-through: back key, settings page,
 * alert dialog, camera permission, and a local notification that is scheduled, fired and cleared.
 * After each step print writes what Android produced, then only the Unity messages logged since
 * the previous print. It asserts nothing.
 */
package jp.co.zallelia.trad.common;

import static android.Manifest.permission.CAMERA;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start: launches TRADMainActivity under Robolectric and makes each call of the game's C#
 * scripts once, printing what Android shows and what Unity receives.
 * Run with: mvn -q test -Dtest=UnityHostExample
 */
public class UnityHostExample extends UnityTestBase
{
	/**
	 * The number of Unity messages already printed; each print moves it to the end of the log.
	 */
	private int seen;

	private void print(Object shown)
	{
		System.out.println("Android shows:  " + shown);
		List<String> received = received();
		// The sublist starting at seen prints only the new messages. This relies on received()
		// returning the whole log, in order, on every call.
		received.subList(seen, received.size()).forEach(message -> System.out.println("Unity receives: " + message));
		seen = received.size();
	}

	@Test
	public void run() throws Exception
	{
		// Shows which activity startup made current for Unity.
		print("started " + UnityPlayer.currentActivity);

		TRADMainActivity.InitBackKey("GameManager");
		// Only the key-down is dispatched, which is enough for the activity to send OnKeyBack to
		// GameManager.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		print("BACK pressed");

		TRADMainActivity.ShowApplicationSetting();
		Intent settings = shadowOf(activity).getNextStartedActivity();
		print(settings.getAction() + " for " + settings.getData());

		// Idling after the click runs anything the click posted before the output is printed.
		TRADMainActivity.ShowAlertDialog("Your data is saved.", "OK", "Dialog");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		print("dialog \"" + shadowOf(dialog).getMessage() + "\", its button tapped");

		// CAMERA is not granted in a fresh activity, so this prints 0.
		print("IsPermission(CAMERA) = " + TRADRuntimePermissionController.IsPermission(CAMERA));
		TRADRuntimePermissionController.ShowPermissionDialog(CAMERA, "Permission");
		// Answers the request as granted directly, so Unity receives 0, although the package
		// manager still has no grant.
		activity.onRequestPermissionsResult(TRADMainActivity.RuntimePermissionRequestCode, new String[] { CAMERA },
				new int[] { PackageManager.PERMISSION_GRANTED });
		print("request for " + shadowOf(activity).getLastRequestedPermission().requestedPermissions[0] + ", allowed");

		// The alarm is for one minute from now with key 1, and the test expects an exact alarm at
		// this time.
		TRADLocalNotification.SetLocalNotification(System.currentTimeMillis() + 60_000, 1, "Stamina", "Full again");
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
		print("exact alarm at " + alarm.getTriggerAtMs() + "; cached " + TRADLocalNotificationFunction.LocadCacheData(activity).size());
		// Sending the operation fires the alarm without waiting the minute. The notification is
		// read back under id 1, its key.
		alarm.operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		Notification notification = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(1);
		print("notification " + notification.extras.getString(Notification.EXTRA_TITLE) + ": "
				+ notification.extras.getString(Notification.EXTRA_TEXT));

		TRADLocalNotification.ClearLocalNotification();
		// After clearing, both counts should print 0.
		print("cleared: alarms " + alarms.getScheduledAlarms().size() + "; cached " + TRADLocalNotificationFunction.LocadCacheData(activity).size());
	}
}
