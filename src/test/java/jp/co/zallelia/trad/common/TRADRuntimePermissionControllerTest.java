/*
 * Tests TRADRuntimePermissionController with CAMERA as the permission and "Camera" as the object
 * that hears back. IsPermission gives 0 or 1. ShowPermissionDialog sends the request with the
 * activity's request code and writes a first-ask mark into the "Permission" preferences. Results
 * reach Unity as OnRequestPermissionsResult: 0 for granted, 1 for denied while a rationale can be
 * shown, and 2 for denied without one. Robolectric's package-manager and activity shadows supply
 * the rationale flag, the grants and the last request.
 */
package jp.co.zallelia.trad.common;

import static android.Manifest.permission.CAMERA;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import java.util.List;

import org.junit.Test;

public class TRADRuntimePermissionControllerTest extends UnityTestBase
{
	/**
	 * Sets what the rationale check returns for CAMERA, which decides between answers 1 and 2.
	 */
	private void setRationale(boolean rationale)
	{
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, rationale);
	}

	// Asks for CAMERA: it must be requested, with no answer yet; returns whether a first ask is remembered
	private int askAndAssertRequested()
	{
		TRADRuntimePermissionController.ShowPermissionDialog(CAMERA, "Camera");
		// The request must carry CAMERA and the same request code that answer() passes back.
		assertEquals(CAMERA, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		assertEquals(TRADMainActivity.RuntimePermissionRequestCode, shadowOf(activity).getLastRequestedPermission().requestCode);
		assertTrue(received().isEmpty());
		// Reads the preference stored under the permission's own name; it is 0 when nothing was
		// written.
		return activity.getSharedPreferences("Permission", 0).getInt(CAMERA, 0);
	}

	private void answer(int... grantResults)
	{
		// Calls the activity's result callback directly, as the system does after the user
		// answers.
		activity.onRequestPermissionsResult(TRADMainActivity.RuntimePermissionRequestCode, new String[] { CAMERA }, grantResults);
	}

	@Test
	public void isPermissionIsOneOnceGranted()
	{
		// Nothing is granted in a fresh activity, so the result is 0.
		assertEquals(0, TRADRuntimePermissionController.IsPermission(CAMERA));
		shadowOf(activity.getApplication()).grantPermissions(CAMERA);
		assertEquals(1, TRADRuntimePermissionController.IsPermission(CAMERA));
	}

	@Test
	public void showPermissionDialogAsksTheFirstTimeThenAnswersNoDialogUntilGranted()
	{
		// The first ask sends a request and sets the mark to 1. A second call, with the mark set,
		// no rationale and no grant, answers 2 with no new request. Once the permission is
		// granted, a call answers 0 at once.
		assertEquals(1, askAndAssertRequested());
		TRADRuntimePermissionController.ShowPermissionDialog(CAMERA, "Camera");
		shadowOf(activity.getApplication()).grantPermissions(CAMERA);
		TRADRuntimePermissionController.ShowPermissionDialog(CAMERA, "Camera");
		assertEquals(List.of("Camera.OnRequestPermissionsResult(2)", "Camera.OnRequestPermissionsResult(0)"), received());
	}

	@Test
	public void showPermissionDialogAsksAgainWithARationale()
	{
		setRationale(true);
		// With a rationale available the request still goes out, but the mark reads 0.
		assertEquals(0, askAndAssertRequested());
	}

	@Test
	public void requestResultIsGrantedDeniedOrNotAskable()
	{
		askAndAssertRequested();
		answer(PERMISSION_GRANTED);
		setRationale(true);
		answer(PERMISSION_DENIED);
		setRationale(false);
		answer(PERMISSION_DENIED);
		// An empty results array is reported as 1, even though the rationale is now off.
		answer();
		assertEquals(List.of("Camera.OnRequestPermissionsResult(0)", "Camera.OnRequestPermissionsResult(1)",
				"Camera.OnRequestPermissionsResult(2)", "Camera.OnRequestPermissionsResult(1)"), received());
	}
}
