/*
 * Drives the sidebar of Main_Activity under Robolectric. A click on row 18 must put the game's
 * title in the centre, register the activity as TrumpfServices' context and load the card set.
 * HomeActivity must then open twice: once by itself after 500 ms, and once from the centre's
 * button.
 */
package com.dorvovex.supertrumpf;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dorvovex.supertrumpf.service.TrumpfServices;
import com.dorvovex.supertrumpf.ui.activities.HomeActivity;
import com.lorroria.esaf2013.Main_Activity;
import com.lorroria.esaf2013.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SidebarTest extends TrumpfTestBase {

	@Test
	public void sidebarRow18StartsTheGameAndOpensItsHome() throws Exception {
		Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().visible().get();
		ListView sideBar = (ListView) main.findViewById(R.id.sideBarListView);
		// performItemClick needs a view for the row, which getView builds from the adapter; 18
		// serves as both position and id.
		sideBar.performItemClick(sideBar.getAdapter().getView(18, null, sideBar), 18, 18);
		assertEquals("Quartett", ((TextView) Main_Activity.appCentre.findViewById(R.id.centreTitle)).getText().toString());
		assertEquals(main, TrumpfServices.getInstance().getAppContext());
		awaitCardSet();
		// the screen opens the game's home 500 ms after it is built
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		next(main, HomeActivity.class);
		// the button opens it again
		Main_Activity.appCentre.findViewById(R.id.btn).performClick();
		next(main, HomeActivity.class);
	}
}
