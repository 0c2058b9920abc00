package com.dorvovex.supertrumpf;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.dorvovex.supertrumpf.service.TrumpfServices;
import com.dorvovex.supertrumpf.ui.activities.HomeActivity;
import com.lorroria.esaf2013.Main_Activity;
import com.lorroria.esaf2013.R;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SidebarTest extends TrumpfTestBase {

	@Test
	public void sidebarRow18StartsTheGameAndOpensItsHome() throws Exception {
		Main_Activity main = Robolectric.buildActivity(Main_Activity.class).setup().visible().get();
		ListView sideBar = (ListView) main.findViewById(R.id.sideBarListView);
		sideBar.performItemClick(sideBar.getAdapter().getView(18, null, sideBar), 18, 18);
		assertEquals("Quartett", ((TextView) Main_Activity.appCentre.findViewById(R.id.centreTitle)).getText().toString());
		assertEquals(main, TrumpfServices.getInstance().getAppContext());
		awaitCardSet();
		next(main, HomeActivity.class);
		// the button opens it again
		Main_Activity.appCentre.findViewById(R.id.btn).performClick();
		next(main, HomeActivity.class);
	}
}
