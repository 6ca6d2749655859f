package com.telvadex.hnbus;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

import webserver.WebServer;

/**
 * Starts the app under Robolectric, its host here: builds MainActivity as the launcher does,
 * prints the toolbar title and the drawer's entries, and writes target/screenshot.png. It starts
 * the local stand-in server of stubs/webserver as the app's HTTP proxy, and -Dscreen="Tin tức"
 * (a drawer entry) opens that screen before the screenshot.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	@Test
	public void start() throws Exception {
		HttpServer server = WebServer.start(0, "stubs/webserver");
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Toolbar: " + activity.actionBarTitle.getText());
		ListView drawer = MainActivity.mDrawerList;
		for (int i = 0; i < drawer.getCount(); i++) {
			System.out.println("Drawer " + i + ": " + drawer.getItemAtPosition(i));
		}
		String screen = System.getProperty("screen");
		if (screen != null) {
			// Frames follow the looper's clock, which runs here while the server answers
			ShadowChoreographer.setPaused(true);
			drawer.performItemClick(null, Arrays.asList(MainActivity.MENU_TITLES).indexOf(screen), 0);
			for (int i = 0; i < 100; i++) {
				Thread.sleep(20);
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			}
			System.out.println("Screen: " + activity.actionBarTitle.getText());
		}
		View window = activity.getWindow().getDecorView();
		Bitmap screenshot = Bitmap.createBitmap(window.getWidth(), window.getHeight(),
				Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(screenshot));
		try (FileOutputStream out = new FileOutputStream("target/screenshot.png")) {
			screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/screenshot.png");
		server.stop(0);
	}
}
