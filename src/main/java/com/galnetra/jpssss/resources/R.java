package com.galnetra.jpssss.resources;

public final class R
{
	private R()
	{

	}
	public static final class drawable
	{
		private drawable()
		{

		}
		public static final int icon_push = 0x7f060069;
	}
	public static final class color
	{
		private color()
		{

		}
		public static final int notification_color = 0x7f04004b;
	}
}
