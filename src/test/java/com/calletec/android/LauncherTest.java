/*
 * Checks the tab launcher after AppHost.launch: five tabs with the home search screen in front,
 * each tab index bringing up its own activity class, a Settings entry starting
 * MainContainerActivity with the entry's name as its mode, and a "DealTab" extra of 4 opening the
 * coupon list.
 */
package com.calletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(AppTestRunner.class)
public class LauncherTest {

	@Test
	public void launcherShowsFiveTabsWithHomeSearch() {
		AppHost.launch(null);
		assertEquals(5, MyGlobalApp.mTabList.size());
		assertEquals(0, TabActivityMy.tabHost.getCurrentTab());
		MainActivity home = (MainActivity) AppHost.currentTab();
		View what = home.findViewById(R.id.search_keyword_textfield);
		assertNotNull(what);
		assertTrue(what.isShown());
	}

	@Test
	public void eachTabOpensItsScreen() {
		AppHost.launch(null);
		// Entry i is the activity class tab i must show, so this order has to match the order of
		// the tab host's tabs.
		Class<?>[] screens = { MainActivity.class, QuickLinkActivity.class, FavoriteActivity.class, DealListActivity.class, SettingsActivity.class };
		for (int i = 0; i < screens.length; i++) {
			TabActivityMy.tabHost.setCurrentTab(i);
			assertEquals(screens[i], AppHost.currentTab().getClass());
		}
	}

	@Test
	public void settingsEntryOpensMenuContainerInThatMode() {
		AppHost.launch(null);
		// Only the started intent is checked; Robolectric records it without bringing
		// MainContainerActivity up.
		Intent started = Shadows.shadowOf(AppHost.tapSettings("About Us")).getNextStartedActivity();
		assertEquals(MainContainerActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("About Us", started.getStringExtra("DefaultFragmentMode"));
	}

	@Test
	public void dealTabExtraOpensCoupons() {
		AppHost.launch(new Intent(RuntimeEnvironment.getApplication(), TabActivityMy.class).putExtra("DealTab", 4));
		assertEquals(DealListActivity.class, AppHost.currentTab().getClass());
	}
}
