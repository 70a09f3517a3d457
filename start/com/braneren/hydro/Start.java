package com.braneren.hydro;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: launches the app under Robolectric as Android would, prints the screen it rests on
 * with its visible texts and writes a screenshot of it to target/start-screen.png. It is no test:
 * run it with mvn test -Dtest=Start (see the README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start
{
	@Test
	public void start() throws Exception
	{
		Activity screen = Launcher.launch();
		View root = screen.getWindow().getDecorView();
		
		System.out.println("Screen reached: " + screen.getClass().getName());
		printTexts(root);
		
		File screenshot = new File("target/start-screen.png");
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream output = new FileOutputStream(screenshot);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
		output.close();
		System.out.println("Screenshot: " + screenshot.getAbsolutePath());
	}
	
	private static void printTexts(View view)
	{
		if (!view.isShown())
			return;
		
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println("  " + ((TextView) view).getText());
		else if (view instanceof ViewGroup)
		{
			ViewGroup group = (ViewGroup) view;
			
			for (int index = 0; index < group.getChildCount(); index++)
				printTexts(group.getChildAt(index));
		}
	}
}
