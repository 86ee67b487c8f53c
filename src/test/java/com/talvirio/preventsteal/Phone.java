/*
 * Test helpers over Robolectric's application. They read and seed preferences, type into fields,
 * and click views and dialog buttons while running pending main-looper work. They also inspect
 * started activities and sent SMS, and build an incoming SMS broadcast.
 */
package com.talvirio.preventsteal;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.widget.EditText;

import com.talvirio.preventsteal.util.SharedpreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.nio.charset.StandardCharsets;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

/** What the tests do to the phone that Robolectric stands for: settings, typing, SMS in and out. */
public final class Phone {
	private Phone() {
	}

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Returns a new manager on each call, always over the application's preferences.
	 */
	public static SharedpreferenceManager prefs() {
		return new SharedpreferenceManager(app());
	}

	public static String string(int id) {
		return app().getString(id);
	}

	/** Protection set up as the guide leaves it: password, safety number, guide done, protection on or off. */
	public static void guided(boolean protectionOn) {
		SharedpreferenceManager sp = prefs();
		sp.editSharedpreferenceString("password", "123456");
		sp.editSharedpreferenceString("urgencyNum", "13800000001");
		sp.editSharedpreferenceBoolean("guideFinish", true);
		sp.editSharedpreferenceBoolean("OpenSecurity", protectionOn);
	}

	public static void type(Activity activity, int fieldId, String text) {
		((EditText) activity.findViewById(fieldId)).setText(text);
	}

	public static void click(Activity activity, int viewId) {
		activity.findViewById(viewId).performClick();
		// Idling the main looper runs anything the click posted, such as toasts or dialogs, before
		// the test asserts.
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	public static void press(AlertDialog dialog, int which) {
		dialog.getButton(which).performClick();
		idle();
	}

	public static ShadowSmsManager sms() {
		return shadowOf(SmsManager.getDefault());
	}

	/** The last text sent, waiting a little for the sender's thread. */
	public static ShadowSmsManager.TextSmsParams awaitSms() throws InterruptedException {
		// Polls every 10 ms for up to 300 rounds, about three seconds, and returns null if nothing
		// was sent by then.
		for (int i = 0; i < 300 && sms().getLastSentTextMessageParams() == null; i++) {
			Thread.sleep(10);
		}
		return sms().getLastSentTextMessageParams();
	}

	public static Class<?> nextStarted(Activity activity) throws ClassNotFoundException {
		Intent next = shadowOf(activity).getNextStartedActivity();
		// Returns null when no activity was started. Otherwise it loads the class named by the
		// intent's component, taking that intent off the shadow's queue.
		return next == null ? null : Class.forName(next.getComponent().getClassName());
	}

	/** An incoming SMS as the radio hands it on: SMS_RECEIVED with an SMS-DELIVER PDU in UCS-2. */
	public static Intent incomingSms(String from, String body) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0);
		pdu.write(0x04);
		// The address length counts digits, not bytes.
		pdu.write(from.length());
		pdu.write(0x81);
		// Digits are packed two per byte in swapped order, so an odd count is padded with F. For
		// example, 13800000001 becomes 13800000001F, and its first byte is 0x31.
		String digits = from.length() % 2 == 1 ? from + "F" : from;
		for (int i = 0; i < digits.length(); i += 2) {
			pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		pdu.write(0);
		pdu.write(0x08);
		pdu.writeBytes(new byte[] { 0x62, 0x21, 0x11, 0x21, 0x43, 0x65, 0x00 });
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		// The length byte is the UTF-16 byte count, for example 10 for a five-character body.
		// write keeps only the low eight bits of the count.
		pdu.write(text.length);
		pdu.writeBytes(text);
		return new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", (Serializable) new Object[] { pdu.toByteArray() });
	}
}
