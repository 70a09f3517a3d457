package com.braneren.templates;

import android.support.v4.app.FragmentActivity;
import android.util.Log;

/**
 * Stand-in for the analytics base activity. The analytics service is not rebuilt: trackButton only
 * logs the event.
 */
public abstract class AnalyticsActivity extends FragmentActivity
{
  private static final String TAG = "Analytics";

  public void trackButton(final String buttonName)
  {
    Log.i(TAG, "Button pressed: " + buttonName);
  }
}
