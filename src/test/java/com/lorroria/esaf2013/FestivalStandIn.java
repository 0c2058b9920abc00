/*
 * Starts FestivalServer on port 0 only while esaf.server.url is unset, so the first setup in a JVM
 * starts it and later setups reuse the recorded URL. waitFor is the polling helper the festival
 * tests use for work finished on background threads.
 */
package com.lorroria.esaf2013;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.function.BooleanSupplier;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

import standin.festival.FestivalServer;

/**
 * Test helper that Robolectric runs before every test (named in META-INF/services): starts the
 * festival server's stand-in once per JVM on a free port and points the app at it through the
 * system property esaf.server.url before Common is loaded, and gives the device the id that a
 * device has (ANDROID_ID, which the host leaves empty).
 */
public class FestivalStandIn implements TestEnvironmentLifecyclePlugin {

	public static final String DEVICE_ID = "standin-device";

	@Override
	public void onSetupApplicationState() {
		if (System.getProperty("esaf.server.url") == null) {
			try {
				System.setProperty("esaf.server.url", FestivalServer.start(0));
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		// ANDROID_ID is written on every setup, not only on the one that starts the server.
		Settings.Secure.putString(null, Settings.Secure.ANDROID_ID, DEVICE_ID);
	}

	/**
	 * Lets the main looper run until done holds, 10 s at most: downloads hand their results on
	 * through it from their background threads.
	 */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// 500 passes of 20 ms give the 10 s bound, and the loop stops as soon as done holds.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A final idle runs whatever was posted after the last check. waitFor never fails by
		// itself, so callers make their assertions afterwards.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
