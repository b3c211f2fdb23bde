/*
 * Resolves a MAIN/LAUNCHER intent within the app's own package to find the launch activity, builds
 * it through Robolectric's full setup, and hands it the same intent a launcher would. The decor
 * view's tree is then walked depth-first for Button labels, the main looper is idled so posted
 * work runs, and the view is drawn into an ARGB bitmap of the decor view's size before being
 * written out as PNG.
 */
package org.galbetec.filler;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the game the way a launcher does, under Robolectric: the application, then the activity
 * that the manifest names for MAIN/LAUNCHER. Prints the start screen's buttons and saves a
 * screenshot to target/start-screen.png. Not a test: run it with
 * mvn test -Dtest=StartFiller -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartFiller {

	@Test
	public void start() throws Exception {
		Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		// get(0) takes the first match if several resolve, and throws IndexOutOfBoundsException if
		// the package declares no launcher activity.
		ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager()
				.queryIntentActivities(main, 0).get(0);
		// asSubclass fails with ClassCastException if the manifest names a class that is not an
		// Activity.
		Class<? extends android.app.Activity> activityClass = Class.forName(launcher.activityInfo.name)
				.asSubclass(android.app.Activity.class);
		android.app.Activity activity = Robolectric
				.buildActivity(activityClass, main).setup().get();
		System.out.println("Started " + activityClass.getSimpleName());
		View root = activity.getWindow().getDecorView();
		printButtons(root);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// createBitmap throws IllegalArgumentException if the decor view has zero width or height.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
			// PNG is lossless, so the quality value 100 has no effect on the output.
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start-screen.png");
	}

	private static void printButtons(View v) {
		if (v instanceof Button) System.out.println("[" + ((Button) v).getText() + "]");
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				printButtons(((ViewGroup) v).getChildAt(i));
	}
}
