package com.calletec.android;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import replacement.SettingsApi;

@RunWith(AppTestRunner.class)
public class SearchJobsTest {

	@Test
	public void startupTakesGlobalSettingsFromServer() throws Exception {
		SettingsApi.set(String.valueOf(MyGlobalApp.PUB_ID), "dealrefreshfrequency", "45");
		AppHost.launch(null);
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		AppHost.waitFor(() -> MyGlobalApp.dealrefreshfrequency == 45);
		assertEquals(45, MyGlobalApp.dealrefreshfrequency);
	}
}
