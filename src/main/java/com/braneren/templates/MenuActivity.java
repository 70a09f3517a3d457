/*
 * Wraps each screen in a navigation drawer. The layout from getContentViewId is inflated into a
 * stub inside the menu layout, and the drawer's scrim and shadow are set there. The hardware menu
 * key and openMenu toggle the left drawer, and back closes it when it is open. Menu buttons map
 * their tag to an entry of MENU_BUTTON_TARGET_CLASSES and start that activity unless it is the
 * current one.
 */
package com.braneren.templates;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;

import com.braneren.hydro.R;
import com.braneren.hydro.alerts.Alerts;
import com.braneren.hydro.charts.Charts;
import com.braneren.hydro.main.MainActivityCore;
import com.braneren.hydro.preferences.Preferences;
import com.braneren.hydro.settings.SettingsCore;
import com.braneren.hydro.statistics.Statistics;
import com.braneren.toolkit.Toolkit;

public abstract class MenuActivity extends DefaultActivity
{
  /**
   * Order matters: a button's tag is parsed as an index into this array, so tag 2 opens Alerts and
   * tag 5 opens the settings target class.
   */
  private static final Class<?>[] MENU_BUTTON_TARGET_CLASSES =
      {
          MainActivityCore.getTargetClass(),
          Preferences.class,
          Alerts.class,
          Charts.class,
          Statistics.class,
          SettingsCore.getTargetClass()
      };

  private DrawerLayout drawerLayout;

  @Override
  protected void setContentView()
  {
    // Parent content view
    super.setContentView();

    // Menu View Content
    setContentView(R.layout.menu_navigation);
    // The menu layout replaces the one the parent just set, and the subclass layout is inflated
    // into content_stub within it.
    int targetLayoutId = getContentViewId();
    ViewStub stub = (ViewStub) findViewById(R.id.content_stub);
    stub.setLayoutResource(targetLayoutId);
    stub.inflate();

    // Configure Menu
    drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
    setMenuScrimColor();
  }

  private void setMenuScrimColor()
  {
    int scrimColor = getResColor(R.color.menu_scrim);
    drawerLayout.setScrimColor(scrimColor);
    drawerLayout.setDrawerShadow(R.drawable.menu_shadow, Gravity.LEFT);
  }

  private void toggleMenu()
  {
    if (drawerLayout.isDrawerOpen(Gravity.LEFT))
    {
      closeMenu();
    }
    else
    {
      openMenu(null);
    }
  }

  @SuppressWarnings("unused")
  public void openMenu(View view)
  {
    drawerLayout.openDrawer(Gravity.LEFT);
  }

  private void closeMenu()
  {
    drawerLayout.closeDrawer(Gravity.LEFT);
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event)
  {
    boolean keyHandled;

    // drawerLayout is null until setContentView has run, so before then the key falls through to
    // default handling.
    if ((drawerLayout != null) && (keyCode == KeyEvent.KEYCODE_MENU))
    {
      toggleMenu();
      keyHandled = true;
    }
    else
    {
      keyHandled = super.onKeyDown(keyCode, event);
    }

    return keyHandled;
  }

  protected void navigateToWebpage(final String webPageAddress)
  {
    Uri targetUri = Uri.parse(webPageAddress);
    Intent websiteIntent = new Intent(Intent.ACTION_VIEW, targetUri);
    startActivity(websiteIntent);
  }

  @SuppressWarnings("unused")
  public void menuButtonPressed(final View menuButton)
  {
    int menuIndex = Toolkit.safeIntParse((String) menuButton.getTag(), 0);
    Class<?> targetClass = MENU_BUTTON_TARGET_CLASSES[menuIndex];

    // Choosing the screen already shown only closes the drawer rather than starting it again.
    if (classIsNotCurrentlySelected(targetClass))
    {
      navigateToActivity(targetClass);
    }

    closeMenu();
  }

  @SuppressWarnings("unused")
  @Override
  public void onBackPressed()
  {
    // With the drawer open, back only closes it; otherwise the base behavior returns to the main
    // activity.
    if (drawerLayout.isDrawerOpen(Gravity.LEFT))
    {
      closeMenu();
    }
    else
    {
      super.onBackPressed();
    }
  }

  private boolean classIsNotCurrentlySelected(final Class<?> targetActivity)
  {
    String currentClassName = getClass().getName();
    String targetClassName = targetActivity.getName();
    return !currentClassName.equalsIgnoreCase(targetClassName);
  }

  private void navigateToActivity(final Class<?> targetActivity)
  {
    Intent mainActivityIntent = new Intent(this, targetActivity);
    mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);

    if (targetActivity == Preferences.class)
    {
      // The Preferences screen alone is started with ACTION_EDIT as its intent action.
      mainActivityIntent.setAction(Intent.ACTION_EDIT);
    }

    startActivity(mainActivityIntent);
  }
}
