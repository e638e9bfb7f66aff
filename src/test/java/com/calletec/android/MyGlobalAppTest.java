/*
 * Checks the static state MyGlobalApp keeps for the whole app. It covers what exists once the
 * application has started, and that the keyword, sort index and favourites written by the save
 * calls come back when onCreate runs again. It also covers the e-mail and password checks, the
 * parsing of one listing's JSON, and the category-list URL. Tests share these static fields, and
 * restart stands in for a new process.
 */
package com.calletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import com.rennolor.stlucia.myApp;

@RunWith(AppTestRunner.class)
public class MyGlobalAppTest {

	/**
	 * Clears the three saved fields before calling onCreate again, so the test passes only if
	 * onCreate reloads them from what the save calls stored. Values left in memory would otherwise
	 * look reloaded.
	 */
	private static void restart() {
		MyGlobalApp.mSearchKeyword = null;
		MyGlobalApp.mSortOptionIndex = -1;
		MyGlobalApp.mFavoriteList = null;
		RuntimeEnvironment.getApplication().onCreate();
	}

	@Test
	public void appStartsWithWhatCallersRelyOn() {
		// The application object is the myApp class from another package, while every check below
		// reads MyGlobalApp's statics.
		assertTrue(RuntimeEnvironment.getApplication() instanceof myApp);
		assertNotNull(MyGlobalApp.getAppContext());
		assertEquals(0, MyGlobalApp.mLoginGlobalUser.getUserID());
		assertNotNull(MyGlobalApp.mFavoriteList);
		assertNotNull(MyGlobalApp.mFavoriteImprintCouponList);
		assertNotNull(MyGlobalApp.mImprintSearchHistoryList);
		assertNotNull(MyGlobalApp.mSettingShortcutList);
		assertNotNull(MyGlobalApp.mRecentSearchList);
		assertNotNull(MyGlobalApp.mTabList);
		assertNotNull(MyGlobalApp.mSofiaProRegulartf);
		assertNotNull(MyGlobalApp.mSofiaProBoldtf);
		assertNotNull(MyGlobalApp.mSquareSerifDemitf);
		assertEquals("St Lucia", MyGlobalApp.START_SEARCH_LOCATION);
		assertTrue(MyGlobalApp.GLOBAL_DEFAULT_HEADERL_LOGOS.containsKey(MyGlobalApp.START_SEARCH_LOCATION));
	}

	@Test
	public void persistedStateSurvivesRestart() {
		MyGlobalApp.mSearchKeyword = "pizza";
		MyGlobalApp.saveSearchKeyword();
		MyGlobalApp.mSortOptionIndex = 2;
		MyGlobalApp.saveSortOptionIndex();
		FavoriteItem favorite = new FavoriteItem();
		favorite.setName("Harbour Cafe");
		MyGlobalApp.mFavoriteList.add(favorite);
		MyGlobalApp.saveFavoriteList(MyGlobalApp.mFavoriteList);

		restart();

		assertEquals("pizza", MyGlobalApp.mSearchKeyword);
		assertEquals(2, MyGlobalApp.mSortOptionIndex);
		assertEquals(1, MyGlobalApp.mFavoriteList.size());
		assertEquals("Harbour Cafe", MyGlobalApp.mFavoriteList.get(0).getName());
	}

	@Test
	public void validatesEmailAndPassword() {
		assertTrue(MyGlobalApp.validateEmail("ann@example.com"));
		assertFalse(MyGlobalApp.validateEmail("ann@"));
		assertFalse(MyGlobalApp.validateEmail(""));
		assertTrue(MyGlobalApp.validatePassword("Abcdefg1"));
		// Six characters is rejected where the eight-character "Abcdefg1" is accepted.
		assertFalse(MyGlobalApp.validatePassword("Abcde1"));
		// Rejected even with nine characters, so length alone does not pass; unlike "Abcdefg1" it
		// has no capital letter.
		assertFalse(MyGlobalApp.validatePassword("abcdefgh1"));
	}

	@Test
	public void parsesListingAndBuildsCategoryUrl() throws Exception {
		// The Java text \\n puts the JSON escape \n into the source, so desc holds a real newline,
		// which parsing must turn into <br>.
		JSONObject item = new JSONObject("{\"n\":\"Harbour&nbsp;Cafe\",\"h\":\"Restaurants\",\"ha\":[\"Bars\"],"
				+ "\"desc\":\"Fish\\nChips\",\"lat\":14.01,\"lng\":-60.99,\"d\":1.5}");
		Imprint imprint = MyGlobalApp.parse2Imprint(item, null, "Restaurants");
		assertEquals("Harbour Cafe", imprint.getName());
		assertEquals("Fish<br>Chips", imprint.getDescription());
		assertTrue(imprint.getCategoryList().contains("Bars"));
		assertEquals(14.01, imprint.getLat(), 1e-9);

		// The space in "Harbour Cafe" has to come out as %20, not +, and the first page asked for
		// is p=0.
		String url = MyGlobalApp.CreateImprintCategoryListURL("Harbour Cafe", null, "77");
		assertTrue(url, url.startsWith(MyGlobalApp.SearchServerProfileURL + "/callback?"));
		assertTrue(url, url.contains("go=Harbour%20Cafe"));
		assertTrue(url, url.contains("&p=0"));
	}
}
