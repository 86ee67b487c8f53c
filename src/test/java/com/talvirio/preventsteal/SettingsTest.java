/*
 * Drives the safety settings screen under Robolectric, building SaftySettingActivity afresh before
 * each test. The helpers work in a fixed order: dialog() clicks an entry and takes the dialog it
 * opened, in() finds views inside that dialog, and ok() presses its positive button and identifies
 * the outcome by the toast it leaves. The tests check that the SIM alert switch is stored and
 * reloaded, that the safety number and password dialogs store only valid input, that the list
 * opens the about dialog and a share chooser, and the feedback and back buttons.
 */
package com.talvirio.preventsteal;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.ListView;
import android.widget.TextView;

import com.talvirio.preventsteal.ui.preventsteal.FeedbackActivity;
import com.talvirio.preventsteal.ui.preventsteal.SaftySettingActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

/** Job 9: the settings screen, reached while protection is on. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	/**
	 * Screen under test; the SIM test reassigns it to a rebuilt activity to prove state comes back
	 * from preferences.
	 */
	private Activity s;

	@Before
	public void open() {
		// Runs ahead of setup(), which takes the activity through onCreate to onResume, so the
		// screen is created after Phone.guided(true) has run.
		Phone.guided(true);
		s = Robolectric.buildActivity(SaftySettingActivity.class).setup().get();
	}

	private AlertDialog dialog(int entry) {
		// The dialog must be taken right after the click that opened it, so callers use the
		// returned dialog straight away.
		Phone.click(s, entry);
		return Phone.dialog();
	}

	private static void ok(AlertDialog d, int toast) {
		// Each outcome is told apart only by the toast text, for example numincorrect for a
		// rejected number or modified_right for an accepted one.
		Phone.press(d, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Phone.string(toast), ShadowToast.getTextOfLatestToast());
	}

	private static TextView in(AlertDialog d, int id) {
		// Looks the view up in the dialog's window, not the activity; the cast also covers
		// EditText fields, which extend TextView.
		return (TextView) d.findViewById(id);
	}

	@Test
	public void simAlertSwitchFlipsPreferenceAndImage() {
		// The first click is expected to give false, so the alert starts on; two clicks check both
		// directions, each with its toast and toggle image.
		for (boolean on : new boolean[] { false, true }) {
			Phone.click(s, R.id.sim_switch);
			assertEquals(on, Phone.prefs().getSharedpreferencesBooleanValue("SimLisener"));
			assertEquals(Phone.string(on ? R.string.simlisenerOpen : R.string.simlisenerClose),
					ShadowToast.getTextOfLatestToast());
			// getCreatedFromResId tells which drawable resource the background was inflated from.
			assertEquals(on ? R.drawable.toggle_open : R.drawable.toggle_close,
					shadowOf(s.findViewById(R.id.simSwitch).getBackground()).getCreatedFromResId());
		}
		// A third click turns the alert off again, and the rebuilt activity must show the closed
		// toggle, read back from the stored "SimLisener" flag.
		Phone.click(s, R.id.sim_switch);
		s = Robolectric.buildActivity(SaftySettingActivity.class).setup().get();
		assertFalse(Phone.prefs().getSharedpreferencesBooleanValue("SimLisener"));
		assertEquals(R.drawable.toggle_close, shadowOf(s.findViewById(R.id.simSwitch).getBackground()).getCreatedFromResId());
	}

	@Test
	public void safetyNumberNeedsElevenDigitsTypedOrPicked() {
		AlertDialog d = dialog(R.id.modifiedurgency);
		// Ten digits, one short of eleven: rejected, and urgencyNum keeps its earlier value
		// "13800000001".
		in(d, R.id.newaddlink).setText("1390000000");
		ok(d, R.string.numincorrect);
		assertEquals("13800000001", Phone.prefs().getSharedpreferencesStringValue("urgencyNum"));

		d = dialog(R.id.modifiedurgency);
		d.findViewById(R.id.getContacts).performClick();
		// The pick intent is only recorded, not run; its result is fed back by hand below.
		Intent pick = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		RoboCursor phones = new RoboCursor();
		phones.setColumnNames(List.of("data1"));
		phones.setResults(new Object[][] { { "13900000002" } });
		// One fake row in column data1 with an eleven-digit number, served for the phone content
		// URI the activity queries.
		shadowOf(s.getContentResolver()).setCursor(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, phones);
		// The result carries a contact URI ending in id 7.
		shadowOf(s).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, 7)));
		// The activity must query phones with the contact id from the URI's last segment, "7", as
		// its selection argument.
		assertArrayEquals(new String[] { "7" }, phones.selectionArgs);
		// The picked number fills the field of the dialog still open, so the positive button then
		// stores it.
		assertEquals("13900000002", in(d, R.id.newaddlink).getText().toString());
		ok(d, R.string.modified_right);
		assertEquals("13900000002", Phone.prefs().getSharedpreferencesStringValue("urgencyNum"));
	}

	@Test
	public void passwordNeedsAnEqualPairOfSixToNineChars() {
		// A mismatched pair of seven, an equal pair of five, an equal pair of ten, and an equal
		// pair of six; only the last is in range and matching.
		for (String[] pair : new String[][] { { "1234567", "1234568" }, { "12345", "12345" },
				{ "abcdefghij", "abcdefghij" }, { "abcdef", "abcdef" } }) {
			AlertDialog d = dialog(R.id.modifpsd);
			in(d, R.id.newpassword).setText(pair[0]);
			in(d, R.id.newpassword2).setText(pair[1]);
			boolean good = pair[0].equals("abcdef");
			ok(d, good ? R.string.saftypsdOk : R.string.psdwrong);
			// A rejected pair leaves the stored password at "123456"; only "abcdef" overwrites it.
			assertEquals(good ? "abcdef" : "123456", Phone.prefs().getSharedpreferencesStringValue("password"));
		}
	}

	@Test
	public void listShowsAboutAndShares() {
		ListView list = s.findViewById(R.id.updateShareAbout);
		// Position 1 opens the about dialog; the view passed is the one the adapter builds for
		// that row.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		String download = Phone.string(R.string.download_adress);
		// The version line is expected to be formatted with "1.0", and the download line with the
		// download_adress string.
		assertEquals(Phone.app().getString(R.string.phonesetting_about_version, "1.0"),
				in(Phone.dialog(), R.id.versiontext).getText().toString());
		assertEquals(Phone.app().getString(R.string.phonesetting_about_download, download),
				in(Phone.dialog(), R.id.downtext).getText().toString());

		// Position 2 shares: a chooser wrapping an ACTION_SEND whose text contains the download
		// address.
		list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
		Intent chooser = shadowOf(s).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(download));
	}

	@Test
	public void feedbackEntryAndBackButton() throws Exception {
		Phone.click(s, R.id.feedback);
		assertEquals(FeedbackActivity.class, Phone.nextStarted(s));
		// The header's slidingbutton acts as back and finishes the settings screen.
		s.findViewById(R.id.setting_header).findViewById(R.id.slidingbutton).performClick();
		assertTrue(s.isFinishing());
	}
}
