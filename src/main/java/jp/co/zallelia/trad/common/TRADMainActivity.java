/*
 * Main Unity activity, built on the Firebase messaging Unity activity, that routes Android events
 * back to Unity and offers static helpers Unity calls. Back presses become an OnKeyBack message to
 * the GameObject named through InitBackKey, and permission results are handed to
 * TRADRuntimePermissionController. ShowApplicationSetting and ShowAlertDialog act on
 * UnityPlayer.currentActivity. Destroying the activity also ends the whole process.
 */
package jp.co.zallelia.trad.common;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;

import com.google.firebase.MessagingUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

public class TRADMainActivity extends MessagingUnityPlayerActivity
{

	// Runtime Permission用リクエストコード

	public final static int RuntimePermissionRequestCode = 100;
	
	/**
	 * Empty until InitBackKey is called, and while it stays empty, Back presses are swallowed.
	 */
	private static String KeyDonwObjectName = "";

	// CSharpより呼び出される
	public static void InitBackKey(String input_key_donw_object_name)
	{
		KeyDonwObjectName = input_key_donw_object_name;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// Returning true consumes the key, so before InitBackKey is called, Back does nothing
			// at all, not even close the activity.
			if("".equals(KeyDonwObjectName)){
				return true;
			}
			UnityPlayer.UnitySendMessage(KeyDonwObjectName, "OnKeyBack", "");
			// This and the final return report the key as not consumed; super.onKeyDown is never
			// called for any key.
			return false;
		}
		return false;
	}

	// Runtime form Permissionコールバック
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		TRADRuntimePermissionController.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}


	@Override
	protected void onDestroy()
	{
		super.onDestroy();

		// Killing the process after super.onDestroy ends every component in it, and static state
		// such as KeyDonwObjectName is empty again on the next launch.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	//UnityからAndroidの設定操作
	public static void ShowApplicationSetting() {
		Intent intent = new Intent();
		// This is the value of Settings.ACTION_APPLICATION_DETAILS_SETTINGS; with this app's
		// package: URI it opens the app's own details page, where the user can change its
		// permissions.
		intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
		Uri uri = Uri.fromParts("package", UnityPlayer.currentActivity.getPackageName(), null);
		intent.setData(uri);
		UnityPlayer.currentActivity.startActivity(intent);
	}

	//Androidイメージのアラートダイアログの表示
	//アクションはコールバックで帰ってくる
	public static void ShowAlertDialog(final String message ,final String button_text,final String gameObjectName){
		// Unity calls in from its own thread, which has no Looper; a dialog is made and shown on the UI thread.
		UnityPlayer.currentActivity.runOnUiThread(new Runnable(){
			@Override
			public void run(){
				AlertDialog.Builder builder = new AlertDialog.Builder(UnityPlayer.currentActivity)
						.setMessage(message)
						.setPositiveButton(button_text, new DialogInterface.OnClickListener(){
							@Override
							public void onClick(DialogInterface dialog, int which){

								// The button and the Back key both send "1" to OnAllertAction, so
								// Unity receives the same message either way.
								UnityPlayer.UnitySendMessage(gameObjectName, "OnAllertAction" , "1");
							}
						}).setOnKeyListener(new DialogInterface.OnKeyListener(){
							@Override
							public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event){
								// Once a press: the listener gets its down and its up.
								if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
									UnityPlayer.UnitySendMessage(gameObjectName, "OnAllertAction" , "1");
								}
								// Returning false leaves Back to the dialog's default handling,
								// which closes it after the message is sent.
								return false;
							}
						});

				AlertDialog dialog = builder.create();
				dialog.setCanceledOnTouchOutside(false); // 外部タッチによるクローズを封じる
				dialog.show();
			}
		});
	}
}
