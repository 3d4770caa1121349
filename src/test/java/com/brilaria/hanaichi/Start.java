/*
 * Launches MainActivity through Screens and draws its window into a PNG under native graphics, so
 * the file shows the map as really rendered. The printed count comes from the store list that the
 * launch fills.
 */
package com.brilaria.hanaichi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * Starts the app in Robolectric, its host here: MainActivity, the manifest's launcher, reads the
 * stores and shows the map, which is saved to target/main.png. Run it with `mvn -B test -Dtest=Start`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		MainActivity activity = Screens.main();
		render(activity, "target/main.png");
		System.out.println(MainActivity.getStoreDataList().size() + " stores read; the top screen is in target/main.png");
	}

	/** Draws the activity's whole window, action bar included, into a PNG file. */
	static void render(Activity activity, String path) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The bitmap matches the decor view's laid-out size, which setup() gave it; ARGB_8888
		// keeps full colour and alpha.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(path)) {
			// PNG is lossless, so the quality argument has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
