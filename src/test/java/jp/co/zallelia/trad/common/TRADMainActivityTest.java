package jp.co.zallelia.trad.common;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

/**
 * Each test gets its own started activity from UnityTestBase, and reads Unity's messages through
 * received().
 */
public class TRADMainActivityTest extends UnityTestBase
{
	/**
	 * A BACK key-down event; the dialog test derives the matching key-up from it.
	 */
	private final KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);

	@Test
	public void startMakesItUnitysActivityAndDestroyEndsTheProcess()
	{
		assertSame(activity, UnityPlayer.currentActivity);
		// Destroying through the controller runs onDestroy, after which the process must be marked
		// as killed.
		controller.destroy();
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void backKeyIsSwallowedUntilInitBackKeyThenSentToThatObject()
	{
		// Before InitBackKey the key is still consumed (true), but nothing is sent to Unity.
		assertTrue(activity.dispatchKeyEvent(back));
		assertTrue(received().isEmpty());
		TRADMainActivity.InitBackKey("GameManager");
		activity.dispatchKeyEvent(back);
		// Messages take the form object.method(argument); OnKeyBack is sent with an empty
		// argument.
		assertEquals(List.of("GameManager.OnKeyBack()"), received());
	}

	@Test
	public void showApplicationSettingOpensThisAppsDetailsPage()
	{
		TRADMainActivity.ShowApplicationSetting();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", intent.getAction());
		// The data is "package:" followed by the app's package name.
		assertEquals("package:com.galnetra.jpssss", intent.getDataString());
	}

	@Test
	public void alertDialogAnswersOnceForItsButtonOrABackPressAndStaysOnTouchOutside() throws InterruptedException
	{
		// Unity calls in from its own thread, which has no Looper.
		Thread unity = new Thread(() -> TRADMainActivity.ShowAlertDialog("Saved", "OK", "Dialog"));
		// Joining waits for the call to return. Idling the main looper then runs whatever the call
		// posted there, so the dialog exists before it is read.
		unity.start();
		unity.join();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Saved", shadowOf(dialog).getMessage());
		// Touching outside must not dismiss the dialog, since that would close it without any
		// answer to Unity.
		assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(dialog.isShowing());

		// This time the call is made on the test's own thread, and the dialog is read without
		// idling.
		TRADMainActivity.ShowAlertDialog("Saved", "OK", "Dialog");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		// A back press is a key-down followed by a key-up. It must report 1, as the button did,
		// and exactly once, so the log holds two messages in all.
		dialog.dispatchKeyEvent(back);
		dialog.dispatchKeyEvent(KeyEvent.changeAction(back, KeyEvent.ACTION_UP));
		assertEquals(List.of("Dialog.OnAllertAction(1)", "Dialog.OnAllertAction(1)"), received());
	}
}
