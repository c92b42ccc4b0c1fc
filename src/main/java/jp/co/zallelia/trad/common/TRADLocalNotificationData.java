package jp.co.zallelia.trad.common;

import java.io.Serializable;

/**
 * One scheduled local notification, as cached by TRADLocalNotificationFunction.
 */
public class TRADLocalNotificationData implements Serializable
{
	public long unix_time;
	public int primary_key;
	public String content_title;
	public String content_text;
}
