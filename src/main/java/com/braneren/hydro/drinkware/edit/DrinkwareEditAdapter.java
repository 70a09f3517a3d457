/*
 * Lists every drinkware row in settings by starting with all rows visible and inflating the
 * settings row layout instead of the grid cell. Binding matches the parent's, except the capacity
 * goes into the view with id drinkware_capacity.
 */
package com.braneren.hydro.drinkware.edit;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braneren.hydro.R;
import com.braneren.hydro.drinkware.Drinkware;
import com.braneren.hydro.drinkware.DrinkwareAdapter;
import com.braneren.toolkit.Toolkit;
import com.braneren.toolkit.UIToolkit;

public class DrinkwareEditAdapter extends DrinkwareAdapter
{
  public DrinkwareEditAdapter(Context context, Cursor c)
  {
    super(context, c);
    // Set after the parent constructor so getCount returns the full count from the start; a later
    // toggleRowVisibility can still apply the cap.
    this.allRowsVisible = true;
  }

  @Override
  public void bindView(View cellView, Context context, Cursor cursor)
  {
    Drinkware element = obtainElementFromCursor(cursor);

    ImageView cellImage = (ImageView) cellView.findViewById(R.id.drinkware_image);
    int drinkwareId = element.getDrinkwareDrawable(Drinkware.ICON_MENU);
    cellImage.setImageResource(drinkwareId);

    TextView cellLabel = (TextView) cellView.findViewById(R.id.drinkware_capacity);
    String capacityString = Toolkit.getFormattedCapacityWithUnit(element.capacity);
    cellLabel.setText(capacityString);
  }

  @Override
  public View newView(Context context, Cursor cursor, ViewGroup parent)
  {
    LayoutInflater layoutInflater = LayoutInflater.from(context);
    View result = layoutInflater.inflate(R.layout.settings_drinkware_row, parent, false);
    UIToolkit.setFont(result, context);
    return result;
  }
}
