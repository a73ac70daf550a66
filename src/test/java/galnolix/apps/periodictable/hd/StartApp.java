/*
 * Builds PeriodicTable through a full setup, checks its title and that the classic table fragment
 * fills the container, then draws the decor view into a bitmap.
 */
package galnolix.apps.periodictable.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches PeriodicTable as Android would, with the billing stand-in bound, and writes
 * what the screen shows to target/start.png (a real picture under -Drobolectric.graphicsMode=NATIVE).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		// Registered before setup so that the app can bind billing while it starts.
		TestBilling.register();
		ActivityController<PeriodicTable> controller = Robolectric.buildActivity(PeriodicTable.class).setup();
		ShadowLooper.idleMainLooper();
		PeriodicTable activity = controller.get();
		assertEquals("Periodic Table", activity.getSupportActionBar().getTitle().toString());
		assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container)
				instanceof PeriodicTableClassicFragment);

		View root = activity.getWindow().getDecorView();
		// The size comes from the layout that setup performed; a width or height of 0 would make
		// createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The folder is made first because FileOutputStream does not create it; target is relative
		// to the working directory.
		new File("target").mkdirs();
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			// PNG ignores the quality value, so 100 only fills the parameter.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
