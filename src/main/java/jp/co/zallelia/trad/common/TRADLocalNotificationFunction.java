package jp.co.zallelia.trad.common;

import android.content.Context;
import android.util.Log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the list of scheduled local notifications in a private file, so that it outlives the
 * process and ClearLocalNotification in a later run still finds their keys.
 */
public class TRADLocalNotificationFunction
{
	private static final String CACHE_FILE = "TradLocalNotification";

	// 保存済みのリストを読み込む、無ければ空のリスト
	@SuppressWarnings("unchecked")
	public static List<TRADLocalNotificationData> LocadCacheData(Context context)
	{
		try (ObjectInputStream input = new ObjectInputStream(context.openFileInput(CACHE_FILE))) {
			return (ArrayList<TRADLocalNotificationData>)input.readObject();
		} catch (IOException | ClassNotFoundException e) {
			return new ArrayList<TRADLocalNotificationData>();
		}
	}

	// 保存済みのリストを置き換える
	public static void SaveCacheData(Context context, List<TRADLocalNotificationData> local_notification_data_list)
	{
		try (ObjectOutputStream output = new ObjectOutputStream(context.openFileOutput(CACHE_FILE, Context.MODE_PRIVATE))) {
			output.writeObject(new ArrayList<TRADLocalNotificationData>(local_notification_data_list));
		} catch (IOException e) {
			Log.e("TRADLocalNotification", "cache not saved", e);
		}
	}
}
