/*
 * Robolectric tests for the five command-sender screens and the SIM monitoring screen. One loop
 * over a table checks that each sender refuses a ten-digit target number. With eleven digits, each
 * sender must text its command text followed by the typed secret to that number and show its own
 * toast.
 */
package com.talvirio.preventsteal;

import static com.talvirio.preventsteal.Phone.click;
import static com.talvirio.preventsteal.Phone.string;
import static com.talvirio.preventsteal.Phone.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.talvirio.preventsteal.ui.preventsteal.AlarmSoundActivity;
import com.talvirio.preventsteal.ui.preventsteal.ControlLockPhoneActivity;
import com.talvirio.preventsteal.ui.preventsteal.DeleteFilesActivity;
import com.talvirio.preventsteal.ui.preventsteal.PhoneLbsActivity;
import com.talvirio.preventsteal.ui.preventsteal.RetrievePsdActivity;
import com.talvirio.preventsteal.ui.preventsteal.SimMonitoringActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** Jobs 7 and 8: the sender screens text their commands; the SIM monitoring screen's buttons. */
@RunWith(RobolectricTestRunner.class)
public class SendersTest {

	@Test
	@SuppressWarnings("unchecked")
	public void eachSenderTextsItsCommandAndRefusesAShortNumber() throws Exception {
		// screen, secret field, secret, send button, command, toast when sent, toast when refused
		Object[][] screens = {
				{ AlarmSoundActivity.class, R.id.saftypsd, "123456", R.id.sound_start, R.string.alarm_cmd,
						R.string.cmd_send_over, R.string.pleaseenter },
				{ ControlLockPhoneActivity.class, R.id.saftyPsd, "123456", R.id.lockphone, R.string.lock_cmd_title,
						R.string.cmd_send, R.string.pleaseenter },
				{ DeleteFilesActivity.class, R.id.currentpsd, "123456", R.id.send_delete_command, R.string.delete_command,
						R.string.cmd_send_over, R.string.pleaseenter },
				{ PhoneLbsActivity.class, R.id.currentPsd, "123456", R.id.send_location_cmd, R.string.phonelocation,
						R.string.cmd_send, R.string.pleaseenter },
				{ RetrievePsdActivity.class, R.id.currentPsd, "13800000001", R.id.retrievepsdBtn, R.string.psd_cmd,
						R.string.cmd_send, R.string.phoneNumError } };
		// Rows are cast back from Object, so each column must hold the type the loop expects: a
		// class, Integer ids and a String secret.
		for (Object[] s : screens) {
			Activity screen = Robolectric.buildActivity((Class<? extends Activity>) s[0]).setup().get();
			type(screen, (Integer) s[1], (String) s[2]);
			// Ten digits, one short, must be refused with the row's own toast and no SMS.
			type(screen, R.id.currentNum, "1390000000");
			click(screen, (Integer) s[3]);
			assertEquals(string((Integer) s[6]), ShadowToast.getTextOfLatestToast());
			assertNull(Phone.sms().getLastSentTextMessageParams());

			type(screen, R.id.currentNum, "13900000000");
			click(screen, (Integer) s[3]);
			// awaitSms waits for the sender thread. The text must be the command string with the
			// secret appended: 123456 for most rows, and the safety number for the retrieve row.
			ShadowSmsManager.TextSmsParams sent = Phone.awaitSms();
			assertEquals("13900000000", sent.getDestinationAddress());
			assertEquals(string((Integer) s[4]) + s[2], sent.getText());
			assertEquals(string((Integer) s[5]), ShadowToast.getTextOfLatestToast());
			// Cleared so the next row's refusal check starts with no last message.
			Phone.sms().clearLastSentTextMessageParams();
		}
	}

	@Test
	public void simMonitoringButtonsOpenLocateAndAlarm() throws Exception {
		Activity sim = Robolectric.buildActivity(SimMonitoringActivity.class).setup().get();
		// The two buttons lead to the location and alarm sender screens.
		click(sim, R.id.btnok);
		assertEquals(PhoneLbsActivity.class, Phone.nextStarted(sim));
		click(sim, R.id.alarmsound);
		assertEquals(AlarmSoundActivity.class, Phone.nextStarted(sim));
	}
}
