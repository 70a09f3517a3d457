/*
 * Adds a list screen on top of the base activity. After the parent UI setup it fetches the
 * layout's list by android.R.id.list, attaches the empty-state text view and disables overscroll.
 * It then calls prepareListView for the subclass to fill the list.
 */
package com.braneren.templates;

import android.widget.ListView;
import android.widget.TextView;

import com.braneren.hydro.R;
import com.braneren.toolkit.UIToolkit;

public abstract class DefaultListActivity extends DefaultActivity
{
  private ListView listView = null;
  protected TextView listEmptyView;

  @Override
  protected void initializeApplication()
  {
    // initialize parent
    super.initializeApplication();

    // Initialize ListView
    listView = getPreparedListView();
    prepareListView();
  }

  private ListView getPreparedListView()
  {
    ListView newListView = getListView();
    setListEmptyView(newListView);

    UIToolkit.disableOverScroll(newListView);

    return newListView;
  }

  private void setListEmptyView(final ListView targetListView)
  {
    // The layout must contain list_view_empty, since setText is called on the result without a
    // check.
    listEmptyView = (TextView) findViewById(R.id.list_view_empty);

    int emptyListText = getEmptyListString();
    listEmptyView.setText(emptyListText);

    targetListView.setEmptyView(listEmptyView);
  }

  protected int getEmptyListString()
  {
    return R.string.list_empty;
  }

  protected ListView getListView()
  {
    if (listView == null)
    {
      listView = (ListView) findViewById(android.R.id.list);
    }

    return listView;
  }

  protected abstract void prepareListView();
}
