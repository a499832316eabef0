/*
 * Converts dates between GMT and the device time zone with a caller's SimpleDateFormat, and
 * changes that formatter's zone as a side effect. On any failure the result stays null.
 */
package com.taltalor;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class Fix_Timezone
{
	private java.util.Date Fixed_Time = null;
	
	/**
	 * Reads Time as GMT wall-clock text, then formats and reparses it in the device zone. It
	 * leaves sdf set to the default zone.
	 */
	public Fix_Timezone(String Time, SimpleDateFormat sdf)
	{
		try
		{
			//Adjust Timezone
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			Date date = sdf.parse(Time);
			sdf.setTimeZone(TimeZone.getDefault());
			String New_Date_String = sdf.format(date);
			Fixed_Time = sdf.parse(New_Date_String);
		}
		catch (Exception e)
		{

		}
	}

	/**
	 * Switches sdf to GMT for good, then formats and reparses date, so the result is date trimmed
	 * to the pattern's precision.
	 */
	public static Date Fix_Timezone_Reverse(Date date, SimpleDateFormat sdf)
	{
		Date Return = null;

		try
		{
			//Adjust Timezone
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			String New_Date_String = sdf.format(date);
			Return = sdf.parse(New_Date_String);
		}
		catch (Exception e)
		{

		}

		return Return;
	}
	
	public Date Get_Fixed_Time()
	{
		return Fixed_Time;
	}
}
