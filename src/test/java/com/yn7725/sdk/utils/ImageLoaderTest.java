/*
 * Checks that ImageLoader fetches an image URL from the test server and sets the decoded bitmap on
 * its ImageView. A request for a missing file must leave the view's current drawable in place.
 * Native graphics mode gives the bitmap a real size and real pixels, so both can be compared.
 */
package com.yn7725.sdk.utils;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import sdkserver.SdkServer;
import support.AppRun;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageLoaderTest {

	@After
	public void tearDown() {
		// The property points the test server at a temp folder of files; clearing it keeps later
		// tests from serving from that folder.
		System.clearProperty("sdkserver.files");
	}

	@Test
	public void theImageReachesItsViewAndAFailedAnswerLeavesIt() throws Exception {
		SdkServer server = AppRun.server();
		File dir = Files.createTempDirectory("img").toFile();
		System.setProperty("sdkserver.files", dir.getPath());
		// A 3 by 2 red PNG written into the folder is served under /files/pic.png.
		Bitmap b = Bitmap.createBitmap(3, 2, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.RED);
		try (FileOutputStream out = new FileOutputStream(new File(dir, "pic.png"))) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		ImageView view = new ImageView(RuntimeEnvironment.getApplication());
		new ImageLoader(view).load("http://api.example/files/pic.png");
		assertTrue(AppRun.until(() -> view.getDrawable() != null));
		Bitmap got = ((BitmapDrawable) view.getDrawable()).getBitmap();
		assertEquals(3, got.getWidth());
		assertEquals(Color.RED, got.getPixel(1, 1));
		Drawable before = view.getDrawable();
		server.clear();
		new ImageLoader(view).load("http://api.example/files/none.png");
		// Waiting for the request and then settling the looper gives the loader time to finish
		// before the drawable is compared by identity.
		assertTrue(AppRun.until(() -> !server.received().isEmpty()));
		AppRun.settle();
		assertSame(before, view.getDrawable());
	}
}
