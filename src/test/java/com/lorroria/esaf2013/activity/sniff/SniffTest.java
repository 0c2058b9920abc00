/*
 * Robolectric tests of the snuff screen (screen 19). Before each test an accelerometer is added to
 * the shadow sensor manager and the priis sound gets media info, so the activity's player can be
 * prepared. shake() then sends jolts and returns the saying shown. The tests check the first
 * shake's saying, tin picture and sound, the bored link after a second shake, that no saying
 * repeats before all were shown, and that leaving the screen removes the shake listener.
 */
package com.lorroria.esaf2013.activity.sniff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorroria.esaf2013.R;
import com.lorroria.esaf2013.ScreenBase;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.util.DataSource;

/**
 * The snuff sayings: a shake opens the tin with a saying and the priis sound.
 */
public class SniffTest extends ScreenBase {

	/**
	 * A shadow sensor, so the device reports an accelerometer that the test can feed.
	 */
	private Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
	private ShadowSensorManager sensors;
	private List<String> sayings;
	private Sniff_Activity sniff;

	@Before
	public void openSniffOnADeviceWithAccelerometer() {
		sensors = shadowOf((SensorManager) main.getApplicationContext().getSystemService(Context.SENSOR_SERVICE));
		sensors.addSensor(accelerometer);
		// ShadowMediaPlayer rejects a data source it has no media info for. The key must match the
		// resource URI the player is given; 600000 ms is the duration and 0 the preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + main.getPackageName() + "/" + R.raw.priis),
				new ShadowMediaPlayer.MediaInfo(600000, 0));
		// The full array from resources, against which each shown saying is checked.
		sayings = Arrays.asList(main.getResources().getStringArray(R.array.Schnupfsprueche_array));
		sniff = (Sniff_Activity) open(19);
	}

	/*
	 * Three jolts of about 3 g, then a pause before the next shake
	 */
	private String shake() {
		for (int i = 0; i < 3; i++) {
			// Each event pushes 30 m/s² on x alone, with y and z at 0.
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
					.setValues(new float[] { 30f, 0f, 0f }).build());
		}
		idle(1500);
		// The saying is read only after idling, once the screen has reacted to the shake.
		return ((TextView) find(R.id.txtSniff)).getText().toString();
	}

	@Test
	public void shakeOpensTheTinWithASayingAndSoundAndTheSecondShowsTheBoredLink() {
		TextView saying = find(R.id.txtSniff);
		View bored = find(R.id.btnBored);
		assertEquals(View.INVISIBLE, saying.getVisibility());

		assertTrue(sayings.contains(shake()));
		assertEquals(View.VISIBLE, saying.getVisibility());
		// The tin must show one of the two open pictures.
		int tin = shadowOf(((ImageView) find(R.id.tin)).getDrawable()).getCreatedFromResId();
		assertTrue(tin == R.drawable.schnupfdose_open || tin == R.drawable.grawth_open);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(sniff._priisPlayer).getState());
		// After the first shake the bored link stays hidden.
		assertEquals(View.INVISIBLE, bored.getVisibility());

		shake();
		assertEquals(View.VISIBLE, bored.getVisibility());
		bored.performClick();
		// Each button's started intent carries its link as data.
		assertEquals(main.getString(R.string.url_schnupf), nextStarted().getDataString());
		find(R.id.hiddenBtn).performClick();
		assertEquals(main.getString(R.string.url_poeschl), nextStarted().getDataString());
	}

	@Test
	public void everySayingComesOnceBeforeAnyRepeats() {
		Set<String> shown = new HashSet<String>();
		// As many shakes as there are sayings; the set equals all of them only if none repeated in
		// that run.
		for (int i = 0; i < sayings.size(); i++) {
			shown.add(shake());
		}
		assertEquals(new HashSet<String>(sayings), shown);
	}

	@Test
	public void leavingTheScreenStopsTheShakeListener() {
		// mShaker is static, so the test can ask the manager for it directly; opening screen 22
		// must unregister it.
		assertTrue(sensors.hasListener(Sniff_Activity.mShaker));
		open(22);
		assertFalse(sensors.hasListener(Sniff_Activity.mShaker));
	}
}
