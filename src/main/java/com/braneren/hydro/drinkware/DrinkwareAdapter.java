/*
 * Binds drinkware rows from a cursor into cells showing an icon and a formatted capacity, and can
 * cap the visible count at one row of cells until expanded. Cursor rows become Drinkware objects
 * through a cache keyed by the id column, which each notifyDataSetChanged clears so rebound cells
 * reread the cursor. updateNumberOfColumns sets the cap that getCount applies, and
 * toggleRowVisibility switches between that cap and the full count.
 */
package com.braneren.hydro.drinkware;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braneren.hydro.R;
import com.braneren.hydro.database.sub.DatabaseDrinkware;
import com.braneren.toolkit.Toolkit;
import com.braneren.toolkit.UIToolkit;

import java.util.HashMap;

public class DrinkwareAdapter extends CursorAdapter
{
  /**
   * -1 means no cap has been set, and getCount then returns every row.
   */
  private int numberOfColumns = -1;
  /**
   * Keys are the id column read as a string.
   */
  private HashMap<String, Drinkware> drinkwareCache = new HashMap<String, Drinkware>();

  protected boolean allRowsVisible = false;

  public DrinkwareAdapter(Context context, Cursor c)
  {
    super(context, c, false);
  }

  public void updateNumberOfColumns(int columns)
  {
    int availableElements = getRawCount();
    int min = Math.min(columns, availableElements);

    // Example: 4 columns with 3 rows gives a cap of 3; with 1 row min is 1, which is ignored and
    // any earlier cap stays. Skipping an unchanged value avoids a needless refresh.
    if(min > 1 && numberOfColumns != min)
    {
      numberOfColumns = min;
      notifyDataSetChanged();
    }
  }

  public void update()
  {
    Cursor drinkwareCursor = DatabaseDrinkware.getDrinkwareCursor();
    // changeCursor goes through swapCursor, which calls the overridden notifyDataSetChanged for a
    // non-null cursor, so the cache is dropped together with the old rows.
    changeCursor(drinkwareCursor);
  }

  public boolean toggleRowVisibility()
  {
    allRowsVisible = !allRowsVisible;
    notifyDataSetChanged();
    return allRowsVisible;
  }

  @Override
  public void notifyDataSetChanged()
  {
    drinkwareCache.clear();
    super.notifyDataSetChanged();
  }

  @Override
  public Object getItem(int position)
  {
    // Returns a Drinkware instead of the raw Cursor that super has moved to this position.
    Cursor cursor = (Cursor) super.getItem(position);
    return obtainElementFromCursor(cursor);
  }

  @Override
  public int getCount()
  {
    // While limited and not expanded, only the first numberOfColumns items are shown, or fewer
    // when the cursor holds fewer rows.
    return (numberOfColumns == -1 || allRowsVisible) ? super.getCount() : Math.min(numberOfColumns, super.getCount());
  }

  /**
   * Uncapped row count, used to bound the column cap.
   */
  public int getRawCount()
  {
    return super.getCount();
  }

  @Override
  public void bindView(View cellView, Context context, Cursor cursor)
  {
    Drinkware drinkware = obtainElementFromCursor(cursor);

    ImageView cellImage = (ImageView) cellView.findViewById(R.id.drinkware_image);
    int drinkwareId = drinkware.getDrinkwareDrawable(Drinkware.ICON_MENU);
    cellImage.setImageResource(drinkwareId);

    TextView cellLabel = (TextView) cellView.findViewById(R.id.drinkware_label);
    String capacityString = Toolkit.getFormattedCapacityWithUnit(drinkware.capacity);
    cellLabel.setText(capacityString);
  }

  protected Drinkware obtainElementFromCursor(Cursor cursor)
  {
    String drinkwareId = cursor.getString(0);
    Drinkware element;

    // Cached objects are returned as they are, so a field changed on one persists until the next
    // clear.
    if(drinkwareCache.containsKey(drinkwareId))
      element = drinkwareCache.get(drinkwareId);
    else
    {
      element = new Drinkware(cursor);
      drinkwareCache.put(drinkwareId, element);
    }

    return element;
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent)
  {
    LayoutInflater layoutInflater = LayoutInflater.from(context);
    View result = layoutInflater.inflate(R.layout.main_drinkware, parent, false);
    UIToolkit.setFont(result, context);
    return result;
  }
}
