/*
 * Checks the StringUtils helpers against literal results. It also checks that a remote exception
 * is logged under its tag, and that a binder written to a Parcel reads back as the same service
 * object. The two tests share no state.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;
import android.os.RemoteException;
import android.util.Xml;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;

import app.remote.client.api.binder.RemoteService;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {
	@Test
	public void helpersGiveWhatTheirNamesSay() throws Exception {
		// The expected lengths show how the offset is added: "abcd" gives 4 + 3 = 7, and a null
		// string with offset 1 gives 5, so null counts as four characters.
		assertEquals(7, StringUtils.lengthWithOffset("abcd", 3));
		assertEquals(5, StringUtils.lengthWithOffset(null, 1));
		assertEquals("abcd", StringUtils.concatBuilder(4, "a", "b", "c", "d").toString());
		assertEquals("x", StringUtils.newBuilderWith("x").toString());
		assertEquals("n=3", StringUtils.joinWithInt(8, "n=", 3));
		assertEquals("a1b2", StringUtils.joinMixed(8, "a", 1, "b", 2));
		assertEquals("ab", StringUtils.joinTwo(2, "a", "b"));
		assertEquals("abc", StringUtils.joinThree(3, "a", "b", "c"));
		assertEquals("ab", StringUtils.concatTwo("a", "b"));
		assertEquals("abc", StringUtils.concatThree("a", "b", "c"));
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader("<a/>"));
		parser.next();
		// The parser has read the start tag, so appendPosition puts position text between the
		// prefix and the suffix. The assertion needs only more than the 3 + 4 = 7 characters of
		// "at " and " bad".
		String text = StringUtils.appendPosition(parser, new StringBuilder("at "), " bad");
		assertTrue(text, text.startsWith("at ") && text.endsWith(" bad") && text.length() > 7);
	}

	@Test
	public void aRemoteExceptionIsLoggedAndAServiceComesBackFromAParcel() {
		RemoteException e = StringUtils.logRemoteException("remote", new IllegalStateException("gone"));
		assertTrue(e instanceof RemoteException);
		assertEquals("gone", ShadowLog.getLogsForTag("remote").get(0).msg);
		RemoteService service = new RemoteService.stub() {
		};
		// The stub's binder is written into a Parcel and read back from position 0. assertSame
		// requires readInterface to return the very same local object.
		Parcel parcel = Parcel.obtain();
		parcel.writeStrongBinder(service.asBinder());
		parcel.setDataPosition(0);
		assertSame(service, StringUtils.readInterface(parcel));
	}
}
