/*
 * Presses the four footer buttons held in Main_Activity fields and checks the intent each one
 * starts, read with ScreenBase.nextStarted. It also checks the toast shown when no sharing app is
 * present. Sharing apps are faked by registering a package and a ResolveInfo for ACTION_SEND
 * text/plain with Robolectric's package manager shadow. The mail test goes one step further: it
 * builds SendEmail_Activity from its intent and unwraps the chooser it starts.
 */
package com.lorroria.esaf2013;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import com.lorroria.esaf2013.socialMedia.SendEmail_Activity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * The buttons under the sidebar: share on Facebook and Twitter, the store page, a mail.
 */
public class SidebarFooterTest extends ScreenBase {

	/*
	 * Installs an app whose activity takes shared text
	 */
	private void installSharingApp(String packageName, String activityName) {
		// Both the package and a resolve entry are registered, sharing one ApplicationInfo. The
		// package makes a lookup by package name succeed, and the resolve entry lists the activity
		// for plain-text ACTION_SEND queries.
		PackageInfo app = new PackageInfo();
		app.packageName = packageName;
		app.applicationInfo = new ApplicationInfo();
		app.applicationInfo.packageName = packageName;
		shadowOf(main.getPackageManager()).installPackage(app);

		ResolveInfo share = new ResolveInfo();
		share.activityInfo = new ActivityInfo();
		share.activityInfo.packageName = packageName;
		share.activityInfo.name = activityName;
		share.activityInfo.applicationInfo = app.applicationInfo;
		shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), share);
	}

	@Test
	public void facebookAndTwitterShareTheAppLink() {
		main.twitter.performClick();
		// This must run before any sharing app is installed; at that point the button only shows a
		// toast.
		assertEquals("twitter App Not Installed", ShadowToast.getTextOfLatestToast());

		installSharingApp("com.facebook.katana", "com.facebook.composer.ShareActivity");
		installSharingApp("com.twitter.android", "com.twitter.android.PostActivity");

		main.facebook.performClick();
		// The started intent names the share activity through its component, which is checked by
		// class name.
		Intent facebook = nextStarted();
		assertEquals("com.facebook.composer.ShareActivity", facebook.getComponent().getClassName());
		assertTrue(facebook.getStringExtra(Intent.EXTRA_TEXT).contains("http://www.festival.example/"));

		main.twitter.performClick();
		Intent twitter = nextStarted();
		assertEquals("com.twitter.android.PostActivity", twitter.getComponent().getClassName());
		assertTrue(twitter.getStringExtra(Intent.EXTRA_TEXT).startsWith(main.getString(R.string.Jetzt_die_offizielle_Android_App)));
	}

	@Test
	public void storeButtonOpensTheAppsStorePage() {
		main.appstore.performClick();
		Intent store = nextStarted();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=com.lorroria.esaf2013", store.getDataString());
	}

	@Test
	public void mailButtonHandsAPreparedMailToTheMailApp() {
		main.mail.performClick();
		Intent toSendEmail = nextStarted();
		assertEquals(SendEmail_Activity.class.getName(), toSendEmail.getComponent().getClassName());

		SendEmail_Activity sendEmail = Robolectric.buildActivity(SendEmail_Activity.class, toSendEmail).setup().get();
		// SendEmail_Activity starts a chooser and finishes; the mail intent itself sits in the
		// chooser's EXTRA_INTENT. ACTION_SENDTO with a mailto: URI is matched only by mail apps.
		Intent chooser = shadowOf(sendEmail).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:", mail.getDataString());
		assertEquals("ESAF 2013", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(sendEmail.isFinishing());
	}
}
