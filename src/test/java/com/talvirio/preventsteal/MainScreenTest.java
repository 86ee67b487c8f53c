/*
 * Robolectric tests for the main protection screen. They cover the status texts and icon for
 * protection off and on, the main button that starts the guide or toggles protection, and the
 * password gate shown once the guide is done. They also cover the entry rows, the settings button
 * and the back-key exit dialog. Phone.guided is called before open, so each newly built screen
 * reads the changed preferences.
 */
package com.talvirio.preventsteal;

import static com.talvirio.preventsteal.Phone.click;
import static com.talvirio.preventsteal.Phone.string;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvirio.preventsteal.service.GuardService;
import com.talvirio.preventsteal.ui.preventsteal.AlarmSoundActivity;
import com.talvirio.preventsteal.ui.preventsteal.ControlLockPhoneActivity;
import com.talvirio.preventsteal.ui.preventsteal.DeleteFilesActivity;
import com.talvirio.preventsteal.ui.preventsteal.PhoneLbsActivity;
import com.talvirio.preventsteal.ui.preventsteal.RetrievePsdActivity;
import com.talvirio.preventsteal.ui.preventsteal.SaftyMainActivity;
import com.talvirio.preventsteal.ui.preventsteal.SaftySettingActivity;
import com.talvirio.preventsteal.ui.preventsteal.SetPasswordActivity;
import com.talvirio.preventsteal.ui.preventsteal.SimMonitoringActivity;
import com.talvirio.preventsteal.util.setting.SettingManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Jobs 2, 4, 5 and 6: the main screen's status, protection toggle, password gate and entries. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Builds the activity through its full setup lifecycle, so the screen has read the current
	 * preferences.
	 */
	private static SaftyMainActivity open() {
		return Robolectric.buildActivity(SaftyMainActivity.class).setup().get();
	}

	/**
	 * Checks the three texts against the given string resources and the status icon by the
	 * drawable resource it was created from.
	 */
	private static void assertStatus(SaftyMainActivity main, int info, int button, int explain, int icon) {
		assertEquals(string(info), ((TextView) main.findViewById(R.id.info)).getText().toString());
		assertEquals(string(button), ((TextView) main.findViewById(R.id.safty_btn)).getText().toString());
		assertEquals(string(explain), ((TextView) main.findViewById(R.id.explain)).getText().toString());
		ImageView status = main.findViewById(R.id.btnstatus);
		assertEquals(icon, shadowOf(status.getDrawable()).getCreatedFromResId());
	}

	/**
	 * Types the password into the gate and taps its OK button. click also runs pending main-looper
	 * work.
	 */
	private static void unlock(SaftyMainActivity main, String password) {
		Phone.type(main, R.id.password, password);
		click(main, R.id.btnok);
	}

	@Test
	public void statusFollowsProtectionAndTheGuardStarts() {
		SaftyMainActivity main = open();
		// Opening the screen starts the guard service even with protection off.
		assertEquals(GuardService.class.getName(), shadowOf(main).getNextStartedService().getComponent().getClassName());
		assertStatus(main, R.string.notOpen, R.string.btninfo, R.string.explain, R.drawable.error);
		assertEquals(main.getColor(R.color.red_text), ((TextView) main.findViewById(R.id.info)).getCurrentTextColor());

		// Preferences change after the first screen was built, so a second screen is opened to see
		// the protected status.
		Phone.guided(true);
		assertStatus(open(), R.string.safty_opened, R.string.doing_protect, R.string.openedsafty_explain, R.drawable.safe);
	}

	@Test
	public void buttonStartsTheGuideUntilItIsDoneThenTogglesProtection() throws Exception {
		SaftyMainActivity main = open();
		click(main, R.id.safty_btn);
		assertEquals(SetPasswordActivity.class, Phone.nextStarted(main));
		// Before the guide is done, the button only leads to the password screen and leaves
		// protection off.
		assertFalse(Phone.prefs().getSharedpreferencesBooleanValue("OpenSecurity"));

		Phone.guided(false);
		main = open();
		click(main, R.id.safty_btn);
		assertTrue(Phone.prefs().getSharedpreferencesBooleanValue("OpenSecurity"));
		// Toggling also mirrors protection into the SettingManager switch named 5, both on and
		// off.
		assertTrue(SettingManager.getInstance(main).getSettingFromName("5"));
		assertStatus(main, R.string.safty_opened, R.string.doing_protect, R.string.openedsafty_explain, R.drawable.safe);

		click(main, R.id.safty_btn);
		assertFalse(Phone.prefs().getSharedpreferencesBooleanValue("OpenSecurity"));
		assertFalse(SettingManager.getInstance(main).getSettingFromName("5"));
		assertStatus(main, R.string.notOpen, R.string.btninfo, R.string.explain, R.drawable.error);
	}

	@Test
	public void passwordGateShowsTheScreenOnlyForTheRightPassword() throws Exception {
		Phone.guided(true);
		SaftyMainActivity main = open();
		View screen = main.findViewById(R.id.main_activity);
		assertEquals(View.GONE, screen.getVisibility());
		assertEquals(View.VISIBLE, ((View) main.findViewById(R.id.password).getParent()).getVisibility());

		// 654321 differs from the guided password 123456, so the gate only toasts and keeps the
		// screen hidden.
		unlock(main, "654321");
		assertEquals(string(R.string.pleaseenter), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, screen.getVisibility());

		unlock(main, "123456");
		assertEquals(View.VISIBLE, screen.getVisibility());
		assertEquals(View.GONE, ((View) main.findViewById(R.id.password).getParent()).getVisibility());
	}

	@Test
	public void cancellingTheGateTextsThePasswordToTheSafetyNumber() throws Exception {
		Phone.guided(true);
		SaftyMainActivity main = open();
		// Cancelling the gate and confirming texts the password, after its prefix, to the safety
		// number. awaitSms waits because the text is sent on another thread.
		click(main, R.id.btncancle);
		Phone.press(Phone.dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("13800000001", Phone.awaitSms().getDestinationAddress());
		assertEquals(string(R.string.youSaftyPsd) + "123456", Phone.awaitSms().getText());

		// The second round proves the SMS goes out again rather than only once per screen.
		Phone.sms().clearLastSentTextMessageParams();
		click(main, R.id.btncancle);
		Phone.press(Phone.dialog(), DialogInterface.BUTTON_POSITIVE);
		assertEquals("13800000001", Phone.awaitSms().getDestinationAddress());
	}

	@Test
	public void entriesSettingsButtonAndBack() throws Exception {
		SaftyMainActivity main = open();
		// Entries and expected screens are paired by index.
		int[] entries = { R.id.all_two, R.id.all_three, R.id.all_four, R.id.all_five, R.id.all_six, R.id.all_seven };
		Class<?>[] screens = { SimMonitoringActivity.class, DeleteFilesActivity.class, AlarmSoundActivity.class,
				ControlLockPhoneActivity.class, PhoneLbsActivity.class, RetrievePsdActivity.class };
		for (int i = 0; i < entries.length; i++) {
			click(main, entries[i]);
			assertEquals(screens[i], Phone.nextStarted(main));
		}

		// With protection off, the settings button toasts a request to open protection and starts
		// nothing.
		click(main, R.id.header_rbtn_img);
		assertEquals(string(R.string.please_open_safty), ShadowToast.getTextOfLatestToast());
		assertEquals(null, Phone.nextStarted(main));

		// Back asks for confirmation: the negative button keeps the screen and the positive one
		// finishes it.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Phone.press(Phone.dialog(), DialogInterface.BUTTON_NEGATIVE);
		assertFalse(main.isFinishing());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Phone.press(Phone.dialog(), DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());

		// With protection on and the gate unlocked, the settings button opens the settings screen.
		Phone.guided(true);
		main = open();
		unlock(main, "123456");
		click(main, R.id.header_rbtn_img);
		assertEquals(SaftySettingActivity.class, Phone.nextStarted(main));
	}
}
