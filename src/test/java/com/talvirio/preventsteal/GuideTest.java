/*
 * Robolectric tests for the setup guide: the password screen, the safety number screen with its
 * contact picker, and the final screen that texts a test SMS and turns protection on. Each test
 * drives real activities through Phone's typing and clicking helpers. Results are checked in
 * shared preferences, started activities, toasts and the shadow SMS manager.
 */
package com.talvirio.preventsteal;

import static com.talvirio.preventsteal.Phone.click;
import static com.talvirio.preventsteal.Phone.string;
import static com.talvirio.preventsteal.Phone.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.talvirio.preventsteal.ui.preventsteal.EffectivedActivity;
import com.talvirio.preventsteal.ui.preventsteal.SetPasswordActivity;
import com.talvirio.preventsteal.ui.preventsteal.SetSaftyNumActivity;
import com.talvirio.preventsteal.util.SharedpreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** Job 3: the setup guide, password, safety number, test SMS, complete. */
@RunWith(RobolectricTestRunner.class)
public class GuideTest {
	/**
	 * Reads through a manager over the application's preferences, so it sees what the activities
	 * wrote.
	 */
	private final SharedpreferenceManager sp = Phone.prefs();

	/**
	 * Shadow of the application's telephony manager, used to set the SIM state and the serial that
	 * the final screen reads.
	 */
	private static ShadowTelephonyManager sim() {
		return shadowOf(Phone.app().getSystemService(TelephonyManager.class));
	}

	@Test
	public void guideSavesPasswordAndNumberTextsTheSafetyNumberAndOpensProtection() throws Exception {
		Activity password = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
		type(password, R.id.userpassword, "123456");
		type(password, R.id.userpassword2, "123456");
		click(password, R.id.ok);
		assertEquals("123456", sp.getSharedpreferencesStringValue("password"));
		assertEquals(SetSaftyNumActivity.class, Phone.nextStarted(password));

		Activity number = Robolectric.buildActivity(SetSaftyNumActivity.class).setup().get();
		// A ten-digit number is refused, shown by no next activity starting. The eleven-digit
		// number typed next is saved and leads on to the final screen.
		type(number, R.id.userpassword2, "1380000000");
		click(number, R.id.nextpass);
		assertNull(Phone.nextStarted(number));
		type(number, R.id.userpassword2, "13800000001");
		click(number, R.id.nextpass);
		assertEquals("13800000001", sp.getSharedpreferencesStringValue("urgencyNum"));
		assertEquals(EffectivedActivity.class, Phone.nextStarted(number));

		// A ready SIM with a known serial lets the test SMS go out and lets completion store that
		// serial.
		sim().setSimState(TelephonyManager.SIM_STATE_READY);
		sim().setSimSerialNumber("89860001");
		Activity effective = Robolectric.buildActivity(EffectivedActivity.class).setup().get();
		click(effective, R.id.addlinkman);
		assertEquals("13800000001", Phone.sms().getLastSentTextMessageParams().getDestinationAddress());
		assertEquals(string(R.string.safy_command), Phone.sms().getLastSentTextMessageParams().getText());
		// Clearing the last message shows that a second tap sends nothing and only toasts that the
		// SMS was already sent.
		Phone.sms().clearLastSentTextMessageParams();
		click(effective, R.id.addlinkman);
		assertEquals(string(R.string.sendSmsOver), ShadowToast.getTextOfLatestToast());
		assertNull(Phone.sms().getLastSentTextMessageParams());

		// Completing marks the guide done, turns protection on, records the current SIM serial for
		// later comparison, and closes the screen.
		click(effective, R.id.complte);
		assertTrue(sp.getSharedpreferencesBooleanValue("guideFinish"));
		assertTrue(sp.getSharedpreferencesBooleanValue("OpenSecurity"));
		assertEquals("89860001", sp.getSharedpreferencesStringValue("simSerialNumber"));
		assertTrue(effective.isFinishing());
	}

	@Test
	public void passwordMustBeSixToNineCharactersTypedTwice() {
		Activity password = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
		// Five and ten characters fall outside the accepted length, and 123456 against 123457
		// don't match. Each case gets the same toast and leaves the stored password empty.
		for (String[] pair : Arrays.asList(new String[] { "12345", "12345" }, new String[] { "1234567890", "1234567890" },
				new String[] { "123456", "123457" })) {
			type(password, R.id.userpassword, pair[0]);
			type(password, R.id.userpassword2, pair[1]);
			click(password, R.id.ok);
			assertEquals(string(R.string.psdwrong), ShadowToast.getTextOfLatestToast());
			assertEquals("", sp.getSharedpreferencesStringValue("password"));
			assertFalse(password.isFinishing());
		}
	}

	@Test
	public void safetyNumberIsPickedFromContacts() {
		Activity number = Robolectric.buildActivity(SetSaftyNumActivity.class).setup().get();
		click(number, R.id.addlinkman);
		ShadowActivity.IntentForResult pick = shadowOf(number).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		assertEquals(ContactsContract.Contacts.CONTENT_URI, pick.intent.getData());

		// The picker result points at contact 7. The cursor served for phone numbers supplies the
		// number the screen copies into the field.
		RoboCursor phones = new RoboCursor();
		phones.setColumnNames(Collections.singletonList(ContactsContract.CommonDataKinds.Phone.NUMBER));
		phones.setResults(new Object[][] { { "13900000002" } });
		shadowOf(number.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phones);
		shadowOf(number).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals("13900000002", ((EditText) number.findViewById(R.id.userpassword2)).getText().toString());
	}

	@Test
	public void testSmsNeedsAReadySim() {
		// Guide values are in place with protection off, and the SIM is absent, so tapping send
		// only toasts a SIM error.
		Phone.guided(false);
		sim().setSimState(TelephonyManager.SIM_STATE_ABSENT);
		Activity effective = Robolectric.buildActivity(EffectivedActivity.class).setup().get();
		click(effective, R.id.addlinkman);
		assertEquals(string(R.string.simcardException), ShadowToast.getTextOfLatestToast());
		assertNull(Phone.sms().getLastSentTextMessageParams());
	}
}
