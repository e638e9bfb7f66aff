package com.calletec.android;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app from its launcher under Robolectric, prints the visible texts of the screen the
 * launcher shows and writes it to target/screen.png. Run: see README ("Run the app").
 * -Dapp.tab=N shows tab N (0 Home, 1 Links, 2 Favorites, 3 Coupons, 4 Settings).
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	@Test
	public void run() throws Exception {
		AppHost.launch(null);
		// Without -Dapp.tab, or with a value that is not a number, Integer.getInteger gives 0 and
		// Home shows.
		TabActivityMy.tabHost.setCurrentTab(Integer.getInteger("app.tab", 0));
		Activity screen = AppHost.currentTab();
		// Runs the posted work so the window is laid out; createBitmap below throws when the width
		// or height is 0.
		ShadowLooper.idleMainLooper();
		View root = screen.getWindow().getDecorView();
		System.out.println("=== " + screen.getClass().getSimpleName() + " shows:");
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("=== screenshot: " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		// A hidden view hides its whole subtree, so nothing under it is printed.
		if (!view.isShown()) return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			CharSequence hint = ((TextView) view).getHint();
			// Blank text counts as none, and the hint then prints in brackets instead.
			if (text != null && text.toString().trim().length() > 0) System.out.println("  " + text.toString().trim());
			else if (hint != null && hint.length() > 0) System.out.println("  [" + hint + "]");
		}
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
