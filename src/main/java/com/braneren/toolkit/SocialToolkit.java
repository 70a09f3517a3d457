/*
 * Saves a snapshot of a view as a PNG file at the given path, returning false if any step throws.
 */
package com.braneren.toolkit;

import android.graphics.Bitmap;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class SocialToolkit
{
  public static boolean saveViewToFile(final View sourceView, final String filename)
  {
    boolean contentSaved = false;
    OutputStream imageOutput = null;

    try
    {
      Bitmap bitmap = getBitmapFromView(sourceView);
      File imageFile = new File(filename);
      imageOutput = new FileOutputStream(imageFile);

      // PNG is lossless, so the quality argument 100 has no effect.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, imageOutput);
      imageOutput.flush();

      contentSaved = true;
    }
    catch (Exception error)
    {
      // stick with error assumptions
    }
    finally
    {
      // The stream is closed whether or not the write succeeded.
      Toolkit.safeCloseStream(imageOutput);
    }

    return contentSaved;
  }

  private static Bitmap getBitmapFromView(final View contentView)
  {
    // The drawing cache is enabled only long enough to build the bitmap from it.
    contentView.setDrawingCacheEnabled(true);
    Bitmap bitmap = Bitmap.createBitmap(contentView.getDrawingCache());
    contentView.setDrawingCacheEnabled(false);
    return bitmap;
  }
}
