/*
 * Static helpers that build strings with a preset StringBuilder capacity, log a throwable and hand
 * back a RemoteException, read a RemoteService binder from a Parcel, and prefix an XML parser
 * position to a message.
 */
package app.util;

import android.os.Parcel;
import android.os.RemoteException;

import app.remote.client.api.common.log.ErrorLog;

import app.remote.client.api.binder.RemoteService;

import org.xmlpull.v1.XmlPullParser;

public class StringUtils {
	public static int lengthWithOffset(String s, int offset) {
		// String.valueOf turns null into "null", so a null s counts as 4 characters, for example
		// (null, 2) returns 6.
		return (String.valueOf(s).length() + offset);
	}

	public static RemoteException logRemoteException(String tag,
			Throwable throwable) {
		// The exception is returned, not thrown, so the caller decides whether to throw it. It
		// carries no message and no cause.
		ErrorLog.log(tag, throwable);
		return new RemoteException();
	}

	public static StringBuilder concatBuilder(int initialLength, String str1,
			String str2, String str3, String str4) {
		// initialLength only sets the starting capacity here and in the join helpers, and the
		// content is never cut to it.
		return new StringBuilder(initialLength).append(str1).append(str2)
				.append(str3).append(str4);
	}

	public static StringBuilder newBuilderWith(String str) {
		return new StringBuilder().append(str);
	}

	public static RemoteService readInterface(Parcel parcel) {
		RemoteService rs = RemoteService.stub.asInterface(parcel
				.readStrongBinder());
		// The parcel is recycled here, so the caller must not use it after this call.
		parcel.recycle();
		return rs;
	}

	public static String joinWithInt(int initialLength, String strPart,
			int intPart) {
		// For example (16, "seat", 3) returns "seat3".
		return new StringBuilder(initialLength).append(strPart).append(intPart)
				.toString();
	}

	public static String joinMixed(int initialLength, String str1, int int1,
			String str2, int int2) {
		return new StringBuilder(initialLength).append(str1).append(int1)
				.append(str2).append(int2).toString();
	}

	public static String joinTwo(int initialLength, String str1, String str2) {
		return new StringBuilder(initialLength).append(str1).append(str2)
				.toString();
	}

	public static String joinThree(int initialLength, String str1,
			String str2, String str3) {
		return new StringBuilder(initialLength).append(str1).append(str2)
				.append(str3).toString();
	}

	public static String concatTwo(String str1, String str2) {
		return str1 + str2;
	}

	public static String concatThree(String str1, String str2, String str3) {
		return str1 + str2 + str3;
	}

	public static String appendPosition(XmlPullParser parser, StringBuilder sb,
			String msg) {
		// Appends to whatever sb already holds and returns its whole content, so the caller's sb
		// is changed too.
		sb.append(parser.getPositionDescription());
		sb.append(msg);
		return sb.toString();
	}
}
