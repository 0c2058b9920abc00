/*
 * Runs the launcher path under Robolectric in native graphics mode, so drawing the window yields
 * real pixels. It builds Splash_Activity from a MAIN/LAUNCHER intent and gives it 5 s of looper
 * time to hand over. It then builds Main_Activity from the intent the splash started and gives it
 * another 5 s. The texts of shown TextViews are printed depth-first from the decor view, and the
 * window is drawn into an ARGB_8888 bitmap that is saved as a PNG.
 */
package com.lorroria.esaf2013;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app in its host, Robolectric, the way Android starts the launcher: Splash_Activity,
 * then the Main_Activity it hands over to. Prints the visible texts of the window and writes a
 * screenshot. Not a test: the README's start command runs it by name.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class, launcher).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
		Intent next = shadowOf(splash).getNextStartedActivity();

		Main_Activity main = Robolectric.buildActivity(Main_Activity.class, next).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));

		View window = main.getWindow().getDecorView();
		System.out.println("Visible texts of " + main.getClass().getSimpleName() + ":");
		printTexts(window);

		// The bitmap takes the laid-out size of the decor view; createBitmap throws if either size
		// is zero.
		Bitmap shot = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(shot));
		// The path is relative to the working directory, and FileOutputStream throws if the target
		// directory does not exist.
		File png = new File("target/start-screen.png").getAbsoluteFile();
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value 100 has no effect.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: " + png);
	}

	private static void printTexts(View view) {
		// isShown is false if the view or any ancestor is not visible, so a hidden subtree is
		// skipped as a whole.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
