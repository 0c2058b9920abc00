package com.lorroria.esaf2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.google.android.gcm.GCMRegistrar;
import com.lorroria.esaf2013.db_manager.DatabaseHandler;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.festival.FestivalServer;

/**
 * Push: the start registers the device with the server, the push settings switch its
 * subscriptions there, and a push message handed to the start shows in a dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

	@Test
	public void startRegistersTheDeviceWithItsToken() throws Exception {
		Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().get();

		String token = GCMRegistrar.getRegistrationId(main);
		assertTrue(token.length() > 0);
		assertEquals(token, FestivalServer.pushRecord(FestivalStandIn.DEVICE_ID).getString("token"));
	}

	@Test
	public void pushSettingsSwitchTheSubscriptionsOnTheServer() throws Exception {
		Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().visible().get();
		DatabaseHandler.getHelper().addFavParticipant("1001");
		try {
			ListView sideBar = (ListView) main.findViewById(R.id.sideBarListView);
			sideBar.performItemClick(null, 21, 21);
			shadowOf(Looper.getMainLooper()).idle();
			ListView settings = (ListView) main.findViewById(R.id.listView);

			for (int row = 0; row < 3; row++) {
				toggle(settings, row).performClick();
			}
			assertTrue(abos().contains("\"böse_1001_einteilung_de\""));
			assertTrue(abos().contains("\"böse_1001_result_de\""));

			toggle(settings, 0).performClick();
			assertFalse(abos().contains("\"böse_1001_einteilung_de\""));
			assertTrue("the betting game's subscription stays while a row is on", abos().contains("\"tippspiel_de\""));

			toggle(settings, 1).performClick();
			toggle(settings, 2).performClick();
			assertFalse(abos().contains("\"böse_1001_result_de\""));
			assertFalse(abos().contains("\"tippspiel_de\""));
		} finally {
			DatabaseHandler.getHelper().DeleteFromTableFavParticipant("1001");
		}
	}

	@Test
	public void pushMessageHandedToTheStartShowsInTheDialog() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).putExtra("notification", "Schlussgang um 16 Uhr");
		Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class, launcher).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Robolectric.buildActivity(Main_Activity.class, shadowOf(splash).getNextStartedActivity()).setup();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("Schlussgang um 16 Uhr", shadowOf(dialog).getMessage().toString());
	}

	private static ToggleButton toggle(ListView settings, int row) {
		return (ToggleButton) settings.getChildAt(row + settings.getHeaderViewsCount()).findViewById(R.id.toggleBtn);
	}

	private static String abos() throws Exception {
		JSONObject record = FestivalServer.pushRecord(FestivalStandIn.DEVICE_ID);
		return record.getJSONArray("abos").toString();
	}
}
