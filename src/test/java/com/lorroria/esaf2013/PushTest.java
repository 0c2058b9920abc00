/*
 * Drives the app's push handling under Robolectric and reads the outcome from
 * FestivalServer.pushRecord for FestivalStandIn.DEVICE_ID. After a plain start, the server record
 * must hold the token that GCMRegistrar keeps. Toggling rows of the push settings list must change
 * the record's "abos" array. Received messages are simulated by broadcasting the GCM RECEIVE
 * action and then running the service that the receiver starts. Each posted notification's tap
 * intent is followed through Splash_Activity into Main_Activity until its message shows in a
 * dialog. Each test builds its own activities rather than using ScreenBase.
 */
package com.lorroria.esaf2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.google.android.gcm.GCMRegistrar;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;
import com.lorroria.esaf2013.pushnotification.CommonUtilities;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.festival.FestivalServer;

/**
 * Push: the start registers the device with the server, the push settings switch its
 * subscriptions there, and a received push message posts a notification whose tap shows it in a dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void startRegistersTheDeviceWithItsToken() throws Exception {
		Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();

		String token = GCMRegistrar.getRegistrationId(main);
		assertTrue(token.length() > 0);
		// The server must hold the same token for this device, so registration must have reached
		// the server during setup alone.
		assertEquals(token, FestivalServer.pushRecord(FestivalStandIn.DEVICE_ID).getString("token"));
	}

	@Test
	public void pushSettingsSwitchTheSubscriptionsOnTheServer() throws Exception {
		Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().visible().get();
		// A favourite participant is what gives the settings participant subscriptions such as
		// böse_1001_…; the finally block removes it so later tests on the same database do not see
		// it.
		DatabaseHandler.getHelper().addFavParticipant("1001");
		try {
			ListView sideBar = (ListView) main.findViewById(R.id.sideBarListView);
			// Row 21 is tapped without a row view; idling the main looper lets the settings screen
			// lay out its list before it is read.
			sideBar.performItemClick(null, 21, 21);
			shadowOf(Looper.getMainLooper()).idle();
			ListView settings = (ListView) main.findViewById(R.id.listView);

			// All three rows are switched on first, and both subscriptions for participant 1001
			// must then be on the server.
			for (int row = 0; row < 3; row++) {
				toggle(settings, row).performClick();
			}
			assertTrue(abos().contains("\"böse_1001_einteilung_de\""));
			assertTrue(abos().contains("\"böse_1001_result_de\""));

			// Turning off row 0 removes only its einteilung subscription, while tippspiel_de stays
			// because rows 1 and 2 are still on.
			toggle(settings, 0).performClick();
			assertFalse(abos().contains("\"böse_1001_einteilung_de\""));
			assertTrue("the betting game's subscription stays while a row is on", abos().contains("\"tippspiel_de\""));

			// With all three rows off, tippspiel_de must be gone as well.
			toggle(settings, 1).performClick();
			toggle(settings, 2).performClick();
			assertFalse(abos().contains("\"böse_1001_result_de\""));
			assertFalse(abos().contains("\"tippspiel_de\""));
		} finally {
			DatabaseHandler.getHelper().DeleteFromTableFavParticipant("1001");
		}
	}

	@Test
	public void receivedPushMessagesPostNotificationsWhoseTapShowsTheirMessageInTheDialog() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		List<String> messages = Arrays.asList("Schlussgang um 16 Uhr", "Siegerehrung um 18 Uhr");
		for (String message : messages) {
			// The broadcast carries the app's package as its category and the text under
			// CommonUtilities.EXTRA_MESSAGE, as a GCM delivery does.
			app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
					.putExtra(CommonUtilities.EXTRA_MESSAGE, message));
			shadowOf(Looper.getMainLooper()).idle();
			// Robolectric records a started service without running it, so the test takes the
			// intent the receiver handed on and creates and starts that service itself.
			Intent handedOn = shadowOf(app).getNextStartedService();
			Class<? extends Service> service = Class.forName(handedOn.getComponent().getClassName()).asSubclass(Service.class);
			// This is the total expected after this message: 1 after the first and 2 after the
			// second. Waiting for exactly that total shows that each message posts its own
			// notification, even if posting finishes later.
			int posted = shadowOf(manager).size() + 1;
			Robolectric.buildService(service, handedOn).create().startCommand(0, 1);
			FestivalStandIn.waitFor(() -> shadowOf(manager).size() == posted);
		}

		List<String> shown = new ArrayList<String>();
		for (Notification notification : shadowOf(manager).getAllNotifications()) {
			String message = notification.extras.getString(Notification.EXTRA_TEXT);
			shown.add(message);
			// The saved intent is what the notification's PendingIntent would start on a tap, so
			// building Splash_Activity from it replays the tap.
			Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
			Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class, tap).setup().get();
			// Three seconds of looper time let the splash hand over, and the intent it started is
			// used to build Main_Activity, so the message passes through both activities.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			Robolectric.buildActivity(Main_Activity.class, shadowOf(splash).getNextStartedActivity()).setup();

			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(dialog.isShowing());
			assertEquals(message, shadowOf(dialog).getMessage().toString());
		}
		// Two notifications must remain, so the second message did not replace the first.
		assertTrue(shown.containsAll(messages) && shown.size() == 2);
	}

	private static ToggleButton toggle(ListView settings, int row) {
		// getChildAt counts header views, so the row index is shifted by the header count; only
		// rows that are laid out can be reached.
		return (ToggleButton) settings.getChildAt(row + settings.getHeaderViewsCount()).findViewById(R.id.toggleBtn);
	}

	/**
	 * The array is returned as JSON text so callers can look for a quoted entry such as
	 * "\"tippspiel_de\""; the quotes keep a longer name that contains it from matching.
	 */
	private static String abos() throws Exception {
		JSONObject record = FestivalServer.pushRecord(FestivalStandIn.DEVICE_ID);
		return record.getJSONArray("abos").toString();
	}
}
