/*
 * Sends command texts to GuardService by broadcasting incoming SMS, then checks what follows:
 * services started, an overlay added, files removed or a reply texted. Started services are only
 * recorded by Robolectric, so the test takes each recorded intent and builds that service itself,
 * which lets AlarmSoundService and LockService run in order. sms() clears the last sent message
 * before each broadcast, so the reply checks see only that command's answer. Further tests cover
 * ScriptRunner's handling of large output, the password and protection checks, the SIM-change
 * alert and the traffic receiver's log lines.
 */
package com.talvirio.preventsteal.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.EditText;

import com.talvirio.preventsteal.Phone;
import com.talvirio.preventsteal.R;
import com.talvirio.preventsteal.ui.preventsteal.SaftyMainActivity;
import com.talvirio.preventsteal.util.ScriptRunner;

import java.io.File;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Jobs 12-14: the guard's SMS commands, the SIM-change alert, the traffic receiver. */
@RunWith(RobolectricTestRunner.class)
public class GuardTest {
	/**
	 * Sender of the command texts; location replies are expected back at this number.
	 */
	private static final String OWNER = "13900000002";
	private final Context app = Phone.app();
	/**
	 * Records started and stopped services and activities instead of running them.
	 */
	private final ShadowApplication shadowApp = shadowOf((Application) app);

	private static void sms(String from, String body) {
		// Clearing first keeps a reply to an earlier command from passing a later check.
		Phone.sms().clearLastSentTextMessageParams();
		Phone.app().sendBroadcast(Phone.incomingSms(from, body));
		Phone.idle();
	}

	private static void assertTexted(String to, String text) throws InterruptedException {
		TextSmsParams sent = Phone.awaitSms();
		assertEquals(to, sent.getDestinationAddress());
		assertEquals(text, sent.getText());
	}

	private static void assertNothingTexted() throws InterruptedException {
		// Replies may come from background work, so the check waits 300 ms before expecting that
		// none was sent.
		Thread.sleep(300);
		assertNull(Phone.sms().getLastSentTextMessageParams());
	}

	@Test
	public void alarmAndLockCommandsRingAndLockUntilTheRightPassword() throws Exception {
		Phone.guided(true);
		// The guard is only created, not started, before any command arrives.
		Robolectric.buildService(GuardService.class).create();

		// A command is the resource string followed directly by the password, here "123456".
		sms(OWNER, Phone.string(R.string.alarm_cmd) + "123456");
		Intent alarm = shadowApp.getNextStartedService();
		assertEquals(AlarmSoundService.class.getName(), alarm.getComponent().getClassName());
		AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
		// Volume starts at 1, so the later check proves the alarm raised STREAM_MUSIC to its
		// maximum.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0);
		MediaPlayer[] made = new MediaPlayer[1];
		// Default media info for any source lets the shadow player prepare and play; the listener
		// keeps the player the service creates.
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo());
		ShadowMediaPlayer.setCreateListener((player, shadow) -> made[0] = player);
		var ringing = Robolectric.buildService(AlarmSoundService.class, alarm).create().startCommand(0, 1);
		assertEquals(R.raw.alarm, shadowOf(made[0]).getSourceResId());
		assertTrue(made[0].isPlaying() && made[0].isLooping());
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		sms(OWNER, Phone.string(R.string.lock_cmd_title) + "123456");
		Intent lock = shadowApp.getNextStartedService();
		assertEquals(LockService.class.getName(), lock.getComponent().getClassName());
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.topActivity = new ComponentName("com.android.launcher", "com.android.launcher.Launcher");
		// A launcher on top and AlarmSoundService listed as running are set before LockService
		// starts, so unlocking has that service to stop.
		shadowOf(am).setTasks(Collections.singletonList(top));
		ActivityManager.RunningServiceInfo running = new ActivityManager.RunningServiceInfo();
		running.service = new ComponentName(app, AlarmSoundService.class);
		shadowOf(am).setServices(Collections.singletonList(running));
		// Started twice, ids 1 and 2, yet exactly one overlay may be added.
		Robolectric.buildService(LockService.class, lock).create().startCommand(0, 1).startCommand(0, 2);
		List<View> overlays = shadowWm().getViews();
		assertEquals(1, overlays.size());
		View overlay = overlays.get(0);

		overlay.findViewById(R.id.callUrgency).performClick();
		Intent call = shadowApp.getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call button dials the stored safety number.
		assertEquals("tel:13800000001", call.getDataString());

		((EditText) overlay.findViewById(R.id.saftyPassword)).setText("654321");
		// A wrong password leaves the overlay in place and starts nothing.
		overlay.findViewById(R.id.checkingpsd).performClick();
		assertTrue(shadowWm().getViews().contains(overlay));
		assertNull(shadowApp.getNextStartedActivity());

		((EditText) overlay.findViewById(R.id.saftyPassword)).setText("123456");
		// The right password removes the overlay, opens the main screen and stops the alarm
		// service.
		overlay.findViewById(R.id.checkingpsd).performClick();
		assertFalse(shadowWm().getViews().contains(overlay));
		assertEquals(SaftyMainActivity.class.getName(), shadowApp.getNextStartedActivity().getComponent().getClassName());
		assertEquals(AlarmSoundService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());

		ringing.destroy();
		// Destroying the alarm service ends its player.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(made[0]).getState());
	}

	private ShadowWindowManagerImpl shadowWm() {
		// Shadow.extract reaches the window manager's shadow, whose getViews lists the added
		// overlays.
		return Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
	}

	@Test
	public void deleteLocateAndPasswordCommands() throws Exception {
		Phone.guided(true);
		Robolectric.buildService(GuardService.class).create();

		File sd = Environment.getExternalStorageDirectory();
		// The delete command wipes external storage, so this check comes first.
		assertTrue(sd.getPath(), sd.getPath().startsWith(System.getProperty("java.io.tmpdir"))); // rm -rf stays in the sandbox
		File folder = new File(sd, "DCIM/Camera");
		assertTrue(folder.mkdirs());
		assertTrue(new File(folder, "a.jpg").createNewFile() && new File(sd, "notes.txt").createNewFile());
		// A nested folder with a file, a plain file, a hidden folder and a hidden file, so
		// dot-entries are covered too.
		assertTrue(new File(sd, ".hidden_backup").mkdir() && new File(sd, ".nomedia").createNewFile());
		sms(OWNER, Phone.string(R.string.delete_command) + "123456");
		// Deletion is waited for, up to 500 × 10 ms = 5 s, stopping as soon as the folder is
		// empty.
		for (int i = 0; i < 500 && sd.list().length > 0; i++) {
			Thread.sleep(10);
		}
		assertEquals(0, sd.list().length);
		// Only the contents go; the storage folder itself remains.
		assertTrue(sd.isDirectory());

		sms(OWNER, Phone.string(R.string.phonelocation) + "123456");
		// With no last known location the reply is location_unknown.
		assertTexted(OWNER, Phone.string(R.string.location_unknown));
		Location loc = new Location(LocationManager.GPS_PROVIDER);
		loc.setLatitude(31.23);
		loc.setLongitude(121.47);
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.GPS_PROVIDER, loc);
		sms(OWNER, Phone.string(R.string.phonelocation) + "123456");
		// Once a GPS fix of 31.23, 121.47 exists, the reply is location_info formatted with those
		// two numbers.
		assertTexted(OWNER, app.getString(R.string.location_info, 31.23, 121.47));

		sms(OWNER, Phone.string(R.string.psd_cmd) + "13800000001");
		// The password goes to the number written after psd_cmd, not to the sender.
		assertTexted("13800000001", Phone.string(R.string.youSaftyPsd) + "123456");
	}

	@Test
	public void deleteScriptStaysPrivateAndLongOutputNeverStopsIt() throws Exception {
		StringBuilder res = new StringBuilder();
		// Run by sh, "$0" is the script's path, so the first output line is that file's
		// permissions, expected "700"; 200000 bytes to stderr come before "done".
		ScriptRunner.runScript(app, "stat -c %a \"$0\"\nhead -c 200000 /dev/zero >&2\necho done", res, false);
		File marker = new File(app.getCacheDir(), "ran");
		// No result buffer here; the marker file proves the script reached its last line despite
		// 200000 bytes of output.
		ScriptRunner.runScript(app, "head -c 200000 /dev/zero\ntouch " + marker, null, false);
		// ScriptRunner is a Thread; each one still alive is joined for up to 5 s before the
		// checks.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t instanceof ScriptRunner) {
				t.join(5000);
			}
		}
		assertTrue(marker.exists());
		assertTrue(res.toString().startsWith("700\n"));
		assertTrue(res.toString().endsWith("done\n"));
	}

	@Test
	public void commandsNeedTheOwnPasswordAndProtectionOn() throws Exception {
		Phone.guided(true);
		Robolectric.buildService(GuardService.class).create();
		// A wrong password starts no service.
		sms(OWNER, Phone.string(R.string.alarm_cmd) + "654321");
		assertNull(shadowApp.getNextStartedService());

		Phone.guided(false);
		// With Phone.guided(false) even the right password starts nothing.
		sms(OWNER, Phone.string(R.string.alarm_cmd) + "123456");
		assertNull(shadowApp.getNextStartedService());
	}

	/**
	 * Stores the alert flag and a saved serial ending in 01, sets the device's serial and line
	 * number, then only creates and destroys the guard, so the SIM check must happen at creation.
	 */
	private void sim(boolean alertOn, String serial) {
		Phone.guided(true);
		Phone.prefs().editSharedpreferenceBoolean("SimLisener", alertOn);
		Phone.prefs().editSharedpreferenceString("simSerialNumber", "89860000000000000001");
		var tm = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
		tm.setSimSerialNumber(serial);
		tm.setLine1Number("13900000009");
		Phone.sms().clearLastSentTextMessageParams();
		Robolectric.buildService(GuardService.class).create().destroy();
	}

	@Test
	public void newSimTextsTheSafetyNumber() throws Exception {
		sim(true, "89860000000000000002");
		// A differing serial texts the safety number simChanged, formatted with the new line
		// number.
		assertTexted("13800000001", app.getString(R.string.simChanged, "13900000009"));
	}

	@Test
	public void simAlertQuietForTheSameSimOrWithTheAlertOff() throws Exception {
		// Same serial with the alert on, then a new serial with the alert off: no text either
		// time.
		sim(true, "89860000000000000001");
		assertNothingTexted();
		sim(false, "89860000000000000002");
		assertNothingTexted();
	}

	@Test
	public void trafficReceiverLogsUsedAndLeavingFromTheCarrier() {
		// From 10086: used 12.34M, remaining 87.66M must each be logged under the receiver's tag.
		sms("10086", "您本月已使用流量12.34M，剩余流量87.66M。");
		List<String> logged = ShadowLog.getLogsForTag("TrafficAdjustingSMSReceiver").stream().map(l -> l.msg).toList();
		assertTrue(logged.toString(), logged.contains("used : 12.34M") && logged.contains("leaving : 87.66M"));
		ShadowLog.clear();
		// From 10010, with the other wording and a whole-number "50M", the amounts are logged as
		// written.
		sms("10010", "您本月已使用国内流量1536.00M，剩余流量50M。");
		logged = ShadowLog.getLogsForTag("TrafficAdjustingSMSReceiver").stream().map(l -> l.msg).toList();
		assertTrue(logged.toString(), logged.contains("used : 1536.00M") && logged.contains("leaving : 50M"));

		ShadowLog.clear();
		// The same text from another sender logs nothing.
		sms(OWNER, "您本月已使用流量12.34M，剩余流量87.66M。");
		assertTrue(ShadowLog.getLogsForTag("TrafficAdjustingSMSReceiver").isEmpty());
	}
}
