/*
 * Robolectric tests of feedback posting and the version check against a StatServer on local port
 * 18765, which serves a temporary folder. The server starts before the first test and stays up
 * across tests unless a test stops it. A version.json under folder 700011 decides whether the app
 * sees a newer version, and it is deleted after every test. Background threads are joined by
 * class-name prefix before looper work runs, so the dialogs and toasts they post are visible to
 * the assertions.
 */
package com.talvirio.preventsteal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talvirio.preventsteal.ui.preventsteal.FeedbackActivity;
import com.talvirio.preventsteal.ui.preventsteal.SaftyMainActivity;
import com.talvirio.preventsteal.ui.preventsteal.SaftySettingActivity;
import com.talvirio.preventsteal.util.StatUpdateUtil;
import com.version.stat.utils.CheckVersionUtil;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import statserver.StatServer;

/** Jobs 10 and 11 against the stand-in stat/update server (stubs/statserver) on the port surefire points the app at. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {
	/**
	 * Static, so one server is shared by every test in the class. Null means it has to be started
	 * again.
	 */
	private static StatServer server;
	private static Path folder;

	@Before
	public void startServer() throws Exception {
		// The null check restarts the server when an earlier test stopped it and cleared the
		// field.
		if (server == null) {
			folder = Files.createTempDirectory("statserver");
			Files.createDirectories(folder.resolve("700011"));
			server = new StatServer(18765, folder);
			server.start();
		}
	}

	/** Other tests' screens check the version too: they find none. */
	@After
	public void stopServingVersions() throws Exception {
		Files.deleteIfExists(folder.resolve("700011/version.json"));
	}

	private static void serveVersion(int verCode) throws Exception {
		// Writes a one-entry JSON array. For example, verCode 2 gives verName 1.2 and a single
		// description, fixes, which the update dialog shows as its message.
		Files.writeString(folder.resolve("700011/version.json"), "[{\"verCode\": " + verCode
				+ ", \"verName\": \"1." + verCode + "\", \"descriptionArray\": [{\"description\": \"fixes\"}]}]");
	}

	/** Waits (bounded) for the threads the given class started to end, then runs what they posted. */
	private static void settle(Class<?> owner) throws InterruptedException {
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Threads are picked by class name, so only nested thread classes of owner, named
			// owner$ followed by more, are joined, each for at most five seconds.
			if (t.getClass().getName().startsWith(owner.getName() + "$")) {
				t.join(5000);
			}
		}
		Phone.idle();
	}

	/** Whether the version check just run ended in the update_notice dialog. */
	private static boolean updateNotice() throws InterruptedException {
		settle(CheckVersionUtil.class);
		AlertDialog dialog = Phone.dialog();
		// A showing dialog titled update_notice means a newer version was found. A missing, hidden
		// or differently titled dialog counts as no notice.
		return dialog != null && dialog.isShowing()
				&& Phone.string(R.string.update_notice).equals(shadowOf(dialog).getTitle().toString());
	}

	private static void clickUpdateItem(Activity settings) {
		ListView list = settings.findViewById(R.id.updateShareAbout);
		// Performs the item click at position 0 with a view built by the list's own adapter.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
	}

	@Test
	public void feedbackReachesTheServerAndCopiesTheNumber() throws Exception {
		Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		Phone.type(feedback, R.id.content, "Locate works well");
		Phone.click(feedback, R.id.sendbutton);
		settle(FeedbackActivity.class);
		assertTrue(server.comments().contains("Locate works well"));
		assertEquals(Phone.string(R.string.feedback_send_success), ShadowToast.getTextOfLatestToast());

		Phone.click(feedback, R.id.copybutton);
		ClipboardManager clipboard = (ClipboardManager) feedback.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(Phone.string(R.string.feedback_num), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals(Phone.string(R.string.feedback_copynum_success), ShadowToast.getTextOfLatestToast());

		// Stopping the server and clearing the field makes the next send fail, and makes the next
		// test's setup start a fresh server.
		server.stop();
		server = null;
		Phone.type(feedback, R.id.content, "Lock works too");
		Phone.click(feedback, R.id.sendbutton);
		settle(FeedbackActivity.class);
		assertEquals(Phone.string(R.string.feedback_send_failed), ShadowToast.getTextOfLatestToast());
		// After a failed send, the typed text stays in the field.
		assertEquals("Lock works too", ((TextView) feedback.findViewById(R.id.content)).getText().toString());
	}

	@Test
	public void blankFeedbackIsRefusedAndPostsNothing() throws Exception {
		Activity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		int before = server.comments().size();
		// Whitespace alone counts as blank: the toast reports bad content and the server's comment
		// count is unchanged.
		Phone.type(feedback, R.id.content, "   ");
		Phone.click(feedback, R.id.sendbutton);
		settle(FeedbackActivity.class);
		assertEquals(Phone.string(R.string.feedback_error_content), ShadowToast.getTextOfLatestToast());
		assertEquals(before, server.comments().size());
	}

	@Test
	public void settingsUpdateItemOffersTheNewerApk() throws Exception {
		serveVersion(2);
		Activity settings = Robolectric.buildActivity(SaftySettingActivity.class).setup().get();
		clickUpdateItem(settings);
		// A progress dialog shows while the check runs, before settle lets it finish.
		assertTrue(Phone.dialog() instanceof ProgressDialog);
		assertTrue(updateNotice());
		assertEquals("fixes", shadowOf(Phone.dialog()).getMessage().toString());

		Phone.press(Phone.dialog(), DialogInterface.BUTTON_POSITIVE);
		Intent view = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// Confirming opens the APK address in a viewer. That address must start with the server
		// address from the system property and end with the app folder's APK name.
		assertEquals(StatUpdateUtil.apkFileURL, view.getDataString());
		assertTrue(StatUpdateUtil.apkFileURL.startsWith(System.getProperty("preventsteal.update.server")));
		assertTrue(StatUpdateUtil.apkFileURL.endsWith("700011/PhonePreventionStolen.apk"));
	}

	@Test
	public void noUpdateNoticeWhenTheServerHasNoNewerVersion() throws Exception {
		// With verCode 1 served, the check must not raise the notice that verCode 2 raises in the
		// other tests.
		serveVersion(1);
		Activity settings = Robolectric.buildActivity(SaftySettingActivity.class).setup().get();
		clickUpdateItem(settings);
		assertFalse(updateNotice());
	}

	@Test
	public void mainScreenChecksAtStartAndFromItsMenu() throws Exception {
		serveVersion(2);
		SaftyMainActivity main = Robolectric.buildActivity(SaftyMainActivity.class).setup().get();
		assertTrue(updateNotice());

		// Resetting the dialog record makes sure the second notice comes from the menu's check,
		// not the one made at start.
		ShadowAlertDialog.reset();
		shadowOf(main).clickMenuItem(1);
		assertTrue(updateNotice());

		// Menu item 2 opens the screen's download path in a viewer.
		shadowOf(main).clickMenuItem(2);
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(main.softdownPath, view.getDataString());
	}
}
