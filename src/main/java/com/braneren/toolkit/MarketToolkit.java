/*
 * Chooses store-specific behavior from one compile-time constant, DEPLOYMENT_TARGET. Each query
 * switches on that constant to return a store link for a package, the string resource naming the
 * store, or a lowercase store code. Two flags hide pro or rate-me features for some targets. Any
 * value outside the listed codes falls to the TARGET_GOOGLE branch.
 */
package com.braneren.toolkit;

import android.app.Activity;

import com.braneren.hydro.R;

public class MarketToolkit
{
  // *** Market Target Code
  public static final int TARGET_GOOGLE = 0;
  public static final int TARGET_AMAZON = 1;
  public static final int TARGET_SAMSUNG = 2;
  public static final int TARGET_XIAOMI = 3;
  public static final int TARGET_NOKIA = 4;

  // *** Determine App Features by Targeted Market
  public static final int DEPLOYMENT_TARGET = TARGET_GOOGLE;

  private static int getDeploymentTarget()
  {
    return DEPLOYMENT_TARGET;
  }

  public static boolean hideProFeatures()
  {
    int deploymentTarget = getDeploymentTarget();
    // Pro features are hidden for TARGET_XIAOMI and TARGET_NOKIA, and rate-me features only for
    // TARGET_XIAOMI.
    return deploymentTarget == TARGET_XIAOMI || deploymentTarget == TARGET_NOKIA;
  }

  public static boolean hideRateMeFeatures()
  {
    return getDeploymentTarget() == TARGET_XIAOMI;
  }

  public static String getMarketLink(String packageName)
  {
    String marketLink;

    switch (getDeploymentTarget())
    {
      case TARGET_AMAZON:
        // TARGET_AMAZON gets a web address and TARGET_SAMSUNG its own scheme, while the other
        // three targets share the market scheme.
        marketLink = "http://www.amazon.com/gp/mas/dl/android/" + packageName;
        break;

      case TARGET_SAMSUNG:
        marketLink = "samsungapps://ProductDetail/" + packageName;
        break;

      case TARGET_XIAOMI:
        marketLink = "market://details?id=" + packageName;
        break;

      case TARGET_NOKIA:
        marketLink = "market://details?id=" + packageName;
        break;

      case TARGET_GOOGLE:
      default:
        marketLink = "market://details?id=" + packageName;
        break;
    }

    return marketLink;
  }

  public static String getFullRateMeText(Activity activity, int rateMeTextId)
  {
    int rateMeStringId = MarketToolkit.getMarketName();

    String rateMeString = activity.getString(rateMeTextId);
    String rateMeStore = activity.getString(rateMeStringId);
    // The rate-me text resource is used as a format string with the store name as its argument, so
    // text without a placeholder comes back without the name.
    return String.format(rateMeString, rateMeStore);
  }

  public static int getMarketName()
  {
    int marketNameId;

    switch (getDeploymentTarget())
    {
      case TARGET_AMAZON:
        marketNameId = R.string.rateme_amazon;
        break;

      case TARGET_SAMSUNG:
        marketNameId = R.string.rateme_samsung;
        break;

      case TARGET_XIAOMI:
        // TARGET_XIAOMI reuses the rateme_google string.
        marketNameId = R.string.rateme_google;
        break;

      case TARGET_NOKIA:
        marketNameId = R.string.rateme_nokia;
        break;

      case TARGET_GOOGLE:
      default:
        marketNameId = R.string.rateme_google;
        break;
    }

    return marketNameId;
  }

  public static String getMarketCode()
  {
    String marketConstant;

    switch (getDeploymentTarget())
    {
      case TARGET_AMAZON:
        marketConstant = "amazon";
        break;

      case TARGET_SAMSUNG:
        marketConstant = "samsung";
        break;

      case TARGET_XIAOMI:
        marketConstant = "xiaomi";
        break;

      case TARGET_NOKIA:
        marketConstant = "nokia";
        break;

      case TARGET_GOOGLE:
      default:
        marketConstant = "google";
        break;
    }

    return marketConstant;
  }
}
