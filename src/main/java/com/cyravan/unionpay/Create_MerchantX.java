/*
 * Builds merchant order fields: an eight-digit random order id and a timestamp string, each stored
 * in shared static fields of Upomp_Pay_Info and logged before being returned.
 */
package com.cyravan.unionpay;

import android.text.format.DateFormat;
import android.util.Log;

import java.util.Date;
import java.util.Locale;
import java.util.Random;

public class Create_MerchantX {
	public static String createMerchantOrderId ()
	{
		Random random = new Random();
		// Written with ten fraction digits, never in exponent form, so there are always eight to keep.
		String random_num = String.format(Locale.US, "%.10f", random.nextDouble());
		// Drops "0." and the first fraction digit, keeping fraction digits two to nine:
		// "0.4172839056" gives "17283905".
		random_num = random_num.substring(3, 11);
		Upomp_Pay_Info.merchantOrderId = random_num;
		Log.d(Upomp_Pay_Info.tag, "this is ========"+Upomp_Pay_Info.merchantOrderId );
		return Upomp_Pay_Info.merchantOrderId ; 
	}
	public static String createMerchantOrderTime ()
	{
		// Yields a fourteen-digit string running from year down to second.
		Upomp_Pay_Info.merchantOrderTime = DateFormat.format("yyyyMMddkkmmss", new Date()).toString();
		Log.d(Upomp_Pay_Info.tag, "this is ========"+Upomp_Pay_Info.merchantOrderTime );
		return Upomp_Pay_Info.merchantOrderTime ;
	}
}
