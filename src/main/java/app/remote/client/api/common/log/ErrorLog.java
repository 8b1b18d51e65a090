/*
 * Logs a throwable at error level, its message or "null" as text.
 */
package app.remote.client.api.common.log;

import android.util.Log;

public class ErrorLog {
	public static void log(String tag, Throwable throwable) {
		Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
	}
}
