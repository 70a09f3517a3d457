/*
 * Base activity that fixes the lifecycle order for the app's screens. onCreate opens the database
 * and checks unit labels, lets subclasses read the intent, sets the layout from getContentViewId,
 * and then initializes the UI, applying the app font across the content view. The database is
 * opened again in onResume and closed in onPause, and back navigation always returns to the main
 * activity's class. Dialog callbacks are empty hooks for subclasses to override.
 */
package com.braneren.templates;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.braneren.hydro.database.Database;
import com.braneren.hydro.main.MainActivityCore;
import com.braneren.hydro.user.UserManager;
import com.braneren.toolkit.UIToolkit;

public abstract class DefaultActivity extends AnalyticsActivity
{
  @Override
  protected void onCreate(final Bundle savedInstanceState)
  {
    // Initialize
    super.onCreate(savedInstanceState);
    // The database is opened before intent parsing and layout, so subclass hooks can already query
    // it.
    initCoreData();
    parseIntentData();
    setContentView();
    // Runs after the layout is set, since UI setup finds views by id.
    initializeApplication();
  }

  protected void initCoreData()
  {
    Database.openDatabase(this);
    UserManager.verifyUnitLabels(this, false);
  }

  @SuppressWarnings("WeakerAccess")
  protected void parseIntentData()
  {

  }

  protected void setContentView()
  {
    int targetLayoutId = getContentViewId();
    setContentView(targetLayoutId);
  }

  protected void initializeApplication()
  {
    initializeUI();
  }

  protected void initializeUI()
  {
    setFontForAllTextViews();
  }

  private void setFontForAllTextViews()
  {
    View rootView = findViewById(android.R.id.content);

    if (rootView != null)
    {
      UIToolkit.setFont(rootView, this);
    }
  }

  protected void disableOverscroll(final int scrollViewId)
  {
    View scrollViewWrapper = findViewById(scrollViewId);
    UIToolkit.disableOverScroll(scrollViewWrapper);
  }

  @Override
  protected void onResume()
  {
    // The database is opened before super.onResume, and onPause closes it only after
    // super.onPause, so it is open for the whole time the screen is active.
    Database.openDatabase(this);
    super.onResume();
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    Database.closeDatabase();
  }

  @SuppressWarnings("unused")
  @Override
  public void onBackPressed()
  {
    navigateBack(); // always go back to parent as Android Back Button
    super.onBackPressed();
  }

  /**
   * Overload taking a View, so a layout's onClick attribute can trigger the same back behavior.
   */
  @SuppressWarnings("WeakerAccess")
  public void onBackPressed(final View view)
  {
    onBackPressed();
  }

  protected void navigateBack()
  {
    Class targetClass = MainActivityCore.getTargetClass();
    Intent mainActivityIntent = new Intent(this, targetClass);
    // REORDER_TO_FRONT brings an existing main activity forward instead of stacking a new
    // instance.
    mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
    startActivity(mainActivityIntent);
  }

  public int getResColor(final int resID)
  {
    Resources r = getResources();
    return r.getColor(resID);
  }

  // Dialog Events

  @SuppressWarnings("unused")
  public void updateInput(String field, String value)
  {
  }

  @SuppressWarnings("unused")
  public void confirmationReceived(String tag, String result)
  {
  }

  public void insertElementViaDialog(Object newObject)
  {
  }

  public void updateElementViaDialog(Object modifiedObject)
  {
  }

  public void deleteElementViaDialog(Object deletedObject)
  {
  }

  // Subclass Methods
  public abstract int getContentViewId();
}
