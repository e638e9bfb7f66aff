package com.calletec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;

import replacement.FavoritesApi;

@RunWith(AppTestRunner.class)
public class FavoritesReviewsJobsTest {

	/** Signs a user in the way the app's sign-in code stores one. */
	private static void signIn(int userId, String name) {
		GlobalLoginUser user = new GlobalLoginUser();
		user.setUserID(userId);
		user.setDisplayName(name);
		user.setName(name);
		user.setEmail(name.toLowerCase().replace(' ', '.') + "@mail.example");
		user.setLoginType("");
		MyGlobalApp.setGlobalUser(user);
	}

	private static String rowTitle(ListView list, int row) {
		View view = list.getAdapter().getView(row, null, list);
		return ((TextView) view.findViewById(R.id.imprint_title)).getText().toString();
	}

	@Test
	public void favoritesTabListsTheUsersFavoritesFromServerAndRemovesOne() {
		AppHost.launch(null);
		signIn(501, "Dana Fox");
		TabActivityMy.tabHost.setCurrentTab(2);
		FavoriteActivity favorites = (FavoriteActivity) AppHost.currentTab();
		ListView list = (ListView) favorites.findViewById(R.id.favorite_listView);
		AppHost.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("Marigot Dive Shop", rowTitle(list, 0));
		assertEquals("Bay Gardens Hotel", rowTitle(list, 1));

		list.getAdapter().getView(1, null, list).findViewById(R.id.favorite_delete).performClick();
		favorites.findViewById(R.id.iUnFavoriteActionButton).performClick();
		assertEquals(1, list.getAdapter().getCount());
		AppHost.waitFor(() -> FavoritesApi.names(501).size() == 1);
		assertEquals(Arrays.asList("Marigot Dive Shop"), FavoritesApi.names(501));
	}

	@Test
	public void favoritesTabShowsWhatTheAppKeptWhenServerIsUnreachable() {
		AppHost.launch(null);
		signIn(502, "Lee Park");
		MyGlobalApp.mFavoriteList.add(new FavoriteItem("Island Taxi Service", "Derek Walcott Square", "Castries, LC", "758-452-7007",
				-1, null, 0, null, 1715000000000L, 502, 7, ""));
		MyGlobalApp.saveFavoriteList(MyGlobalApp.mFavoriteList);
		FavoritesApi.setReachable(false);
		try {
			TabActivityMy.tabHost.setCurrentTab(2);
			FavoriteActivity favorites = (FavoriteActivity) AppHost.currentTab();
			ListView list = (ListView) favorites.findViewById(R.id.favorite_listView);
			AppHost.waitFor(() -> list.getAdapter() != null);
			assertEquals(1, list.getAdapter().getCount());
			assertEquals("Island Taxi Service", rowTitle(list, 0));
		} finally {
			FavoritesApi.setReachable(true);
		}
	}
}
