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

import com.sun.net.httpserver.HttpServer;

import java.io.FileOutputStream;
import java.io.IOException;

import webserver.WebServer;

/**
 * Starts the app under Robolectric, its host here: builds MainActivity as the launcher does,
 * prints the toolbar title and the drawer's entries, and writes target/screenshot.png. It starts
 * the local stand-in server of stubs/webserver as the app's HTTP proxy first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/** Starts the stand-in server on a free port with the data in dir, as this JVM's HTTP proxy. */
	static HttpServer serve(String dir) throws IOException {
		HttpServer server = WebServer.start(0, dir);
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		return server;
	}

	@Test
	public void start() throws Exception {
		HttpServer server = serve("stubs/webserver");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("Toolbar: " + activity.actionBarTitle.getText());
		ListView drawer = MainActivity.mDrawerList;
		for (int i = 0; i < drawer.getCount(); i++) {
			System.out.println("Drawer " + i + ": " + drawer.getItemAtPosition(i));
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
