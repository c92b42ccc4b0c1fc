/*
 * Runs Android runtime permission requests for Unity and reports each outcome to a Unity
 * GameObject. ShowPermissionDialog stores the permission and GameObject names in static fields,
 * then either answers at once or asks the system. The system's answer reaches
 * onRequestPermissionsResult through TRADMainActivity. Every answer goes out through SendMessage
 * as a code of 0, 1 or 2. A SharedPreferences file named "Permission" records which permissions
 * were asked for once, to tell a never-asked permission from one denied for good.
 */
package jp.co.zallelia.trad.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;

import com.unity3d.player.UnityPlayer;

public class TRADRuntimePermissionController {

	/**
	 * Sent to Unity as decimal text: 0 means granted, 1 means denied but askable again, and 2
	 * means denied with no dialog any more.
	 */
	private static final int IS_OK = 0;
	private static final int IS_NO = 1;
	private static final int IS_NOT_DIALOG = 2;


	//パーミッション名を保持
	private static String mPermissionName = "";
	//UnityからGameObjectの名前を保持
	private static String mGameObjectName = "";
	
	// 許可済みなら1、未許可なら0を返す
	public static int IsPermission(String permissionName)
	{
		// Returns 1 or 0 directly, not the IS_ codes, and sends nothing to Unity.
		if(android.os.Build.VERSION.SDK_INT < 23){
			//Version23未満には必要ないので許可済み扱い
			return 1;
		}
		
		//既に許可された権限
		if(UnityPlayer.currentActivity.checkSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED){
			return 1;
		}
		
		//許可されていない権限
		return 0;
}

	//UnityPlayerのAndroidからCSharpのよび出しを受けて、パーミッションの確認を行う
	public static void ShowPermissionDialog(String PermissionName,String gameObjectName){

		//変数にセット
		mPermissionName = PermissionName;
		mGameObjectName = gameObjectName;

		if(android.os.Build.VERSION.SDK_INT < 23){
			//Version23未満には必要ないのでOK
			SendMessage(IS_OK);
			return;
		}

		//既に許可された権限か判別
		if(UnityPlayer.currentActivity.checkSelfPermission(PermissionName) == PackageManager.PERMISSION_GRANTED){
			//許可済みのパーミッションを送信
			SendMessage(IS_OK);
			return;
		}

		//一度拒否された権限なら再度許可ダイアログを出す
		if(UnityPlayer.currentActivity.shouldShowRequestPermissionRationale(PermissionName)){
			// Rationale is true only after an earlier denial without "don't ask again", so the
			// system dialog can still appear.
			UnityPlayer.currentActivity.requestPermissions(new String[] { PermissionName },TRADMainActivity.RuntimePermissionRequestCode);
			return;
		}

		SharedPreferences preferences = UnityPlayer.currentActivity.getSharedPreferences("Permission", Context.MODE_PRIVATE);
		//ここに達した時点でダイアログを一度も表示してない、または一度拒否したが再度要求なしを選択したのどっちかを調べる
		if(preferences.getInt(PermissionName, 0) == 0){
            //一度もダイアログを表示していない
			//保存データを編集するEditorを取得
			SharedPreferences.Editor editor = preferences.edit();
			//キーvalueの形でデータを登録、変更
			editor.putInt(PermissionName, 1);
			//データを確定
			editor.apply();
			UnityPlayer.currentActivity.requestPermissions(new String[] { PermissionName },TRADMainActivity.RuntimePermissionRequestCode);
			return;
		} else {

			//ここに来た時点で拒否＋再度のいわなし
			SendMessage(IS_NOT_DIALOG);
			return;
		}
	}

	//パーミッションのリクエストコールバック
	public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){

		if(android.os.Build.VERSION.SDK_INT < 23){
			//Version23未満には必要ないのでOK
			SendMessage(IS_OK);
			return;
		}

		// Results for other request codes are ignored and send nothing.
		if(requestCode == TRADMainActivity.RuntimePermissionRequestCode){
			// An empty result array comes from an interrupted or cancelled request and is reported
			// as 1.
			if(grantResults.length <= 0){
				SendMessage(IS_NO);
				return;
			}
			// Only the first entry is checked, since ShowPermissionDialog requests one permission
			// at a time.
			if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				//許可された時
				SendMessage(IS_OK);

			} else{
				//拒否された時
				if(UnityPlayer.currentActivity.shouldShowRequestPermissionRationale(permissions[0])){
					//拒否されたときに次回ダイアログを出すか出さないかのダイアログが出てる状態、まだ再要求の可能性あり
					SendMessage(IS_NO);                            } else {
					//再度ダイアログを出すか出さないかのダイアログで許可を求めないにした場合
					SendMessage(IS_NOT_DIALOG);
				}
			}

		}
	}

	/**
	 * Uses the GameObject name from the latest ShowPermissionDialog call, so a newer request
	 * before an answer redirects that answer; before any call the name is empty.
	 */
	private static void SendMessage(int input_return_code) {
		UnityPlayer.UnitySendMessage(mGameObjectName, "OnRequestPermissionsResult" , "" + input_return_code);
	}
}
