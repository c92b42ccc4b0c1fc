/*
 * Gives each test a TRADMainActivity that Robolectric takes through setup, and reads back what
 * Unity has received. UnitySendMessage logs each message as object.method(argument) under the tag
 * Unity, so received() lists the messages in the order they were sent.
 */
package jp.co.zallelia.trad.common;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts TRADMainActivity as Android does, and reads what Unity has received: the stand-in logs it. */
@RunWith(RobolectricTestRunner.class)
public abstract class UnityTestBase
{
	/**
	 * Field initialisers run for each test instance, so every test method starts with its own
	 * activity.
	 */
	protected final ActivityController<TRADMainActivity> controller = Robolectric.buildActivity(TRADMainActivity.class).setup();
	protected final TRADMainActivity activity = controller.get();

	protected static List<String> received()
	{
		// Keeps only the message text of each entry, in logged order.
		return ShadowLog.getLogsForTag("Unity").stream().map(item -> item.msg).collect(Collectors.toList());
	}
}
