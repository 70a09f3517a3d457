/*
 * Decides whether the device can run the water animation, using the OpenGL ES version and the
 * memory state that ActivityManager reports.
 */
package com.braneren.toolkit;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;

public class HardwareToolkit
{
  /**
   * reqGlEsVersion keeps the major version in the upper 16 bits, so 0x20000 is 2.0 and every later
   * version compares greater.
   */
  private static final int GL_ES_VERSION_20 = 0x20000;

  public static boolean deviceSupportsOpenGL20(final Context context)
  {
    ConfigurationInfo configurationInfo = getActivityManager(context).getDeviceConfigurationInfo();
    return configurationInfo.reqGlEsVersion >= GL_ES_VERSION_20;
  }

  /**
   * The water animation needs OpenGL ES 2.0 on a device that is not low on memory.
   */
  public static boolean deviceMeetsMinimumRequirements(final Context context)
  {
    ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    getActivityManager(context).getMemoryInfo(memoryInfo);
    // lowMemory is read at call time, so the answer can change from one call to the next.
    return deviceSupportsOpenGL20(context) && !memoryInfo.lowMemory;
  }

  private static ActivityManager getActivityManager(final Context context)
  {
    return (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
  }
}
