/*
 * Starts the launcher activity, prints the text of every visible TextView in its window and saves
 * the rendered window as a PNG.
 */
package com.yz.youzhenappandroid;

import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yz.youzhenappandroid.activity.GuideActivity;

/**
 * README command (c), not part of the test run: starts the launcher against the server that
 * -Dyouzhen.http.home names, prints the texts on screen and saves a screenshot to target/launcher.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherShow {

	@Test
	public void show() throws IOException {
		// setupActivity runs the activity through to resume, so the decor view is already laid out
		// and has a real size.
		View root = Robolectric.setupActivity(GuideActivity.class).getWindow().getDecorView();
		printTexts(root);
		// The bitmap matches the decor view's size. NATIVE graphics mode makes draw produce real
		// pixels for the capture.
		Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(shot));
		// FileOutputStream throws FileNotFoundException if the target directory does not exist.
		try (FileOutputStream out = new FileOutputStream("target/launcher.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: target/launcher.png");
	}

	/**
	 * Walks the tree depth first and prints only TextViews that are shown. TextView subclasses
	 * such as buttons and edit fields count too.
	 */
	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown()) {
			System.out.println("text: " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
