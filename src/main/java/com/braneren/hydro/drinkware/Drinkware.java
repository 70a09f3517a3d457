/*
 * Holds one drinkware row read from a database cursor and maps its icon index to a drawable
 * resource for three display sizes. It is Serializable so an edit dialog can carry an instance
 * across recreation as a string, and getUpdateCV turns an edited capacity back into column values.
 */
package com.braneren.hydro.drinkware;

import android.content.ContentValues;
import android.database.Cursor;

import com.braneren.hydro.R;
import com.braneren.hydro.user.UserManager;

import java.io.Serializable;

public class Drinkware implements Serializable
{
  public int drinkwareId;
  public float capacity;
  public int unitId;
  public int drawableId;

  public static final int ICON_MENU = 0, ICON_LIST = 1, ICON_DIALOG = 2;

  /**
   * Rows are indexed by ICON_MENU, ICON_LIST and ICON_DIALOG, columns by drawableId; each row has
   * eight entries.
   */
  public static final int[][] ICONS =
      {{R.drawable.drinkware_0, R.drawable.drinkware_1, R.drawable.drinkware_2, R.drawable.drinkware_3, R.drawable.drinkware_4, R.drawable.drinkware_5, R.drawable.drinkware_6, R.drawable.drinkware_7},
       {R.drawable.drinkware_0_list, R.drawable.drinkware_1_list, R.drawable.drinkware_2_list, R.drawable.drinkware_3_list, R.drawable.drinkware_4_list, R.drawable.drinkware_5_list, R.drawable.drinkware_6_list, R.drawable.drinkware_7_list},
       {R.drawable.drinkware_0_small, R.drawable.drinkware_1_small, R.drawable.drinkware_2_small, R.drawable.drinkware_3_small, R.drawable.drinkware_4_small, R.drawable.drinkware_5_small, R.drawable.drinkware_6_small, R.drawable.drinkware_7_small}};

  private static final long serialVersionUID = 3247127229078195029L;

  public Drinkware(Cursor cursor)
  {
    loadValuesFromCursor(cursor);
  }

  /**
   * Column order is fixed: 0 id, 1 capacity, 2 unit id, 3 icon index, so the query feeding the
   * cursor must select them in this order.
   */
  protected void loadValuesFromCursor(Cursor cursor)
  {
    this.drinkwareId = cursor.getInt(0);
    this.capacity = cursor.getFloat(1);
    this.unitId = cursor.getInt(2);
    this.drawableId = cursor.getInt(3);
  }

  public int getDrinkwareId()
  {
    return drinkwareId;
  }

  public int getDrinkwareDrawable(int mode)
  {
    int[] source = ICONS[mode];

    // mode picks the row; a drawableId of 8 or more falls back to that row's first icon, because
    // ICON_MENU is 0 and is reused here as a column index.
    if(this.drawableId < source.length)
      return source[this.drawableId];

    return source[ICON_MENU];
  }

  public int getId()
  {
    return drinkwareId;
  }

  public ContentValues getUpdateCV()
  {
    ContentValues drinkwareValues = new ContentValues();
    drinkwareValues.put("capacity", capacity);
    // The unit comes from the current user setting, not from the unitId loaded from the cursor, so
    // the values carry the active unit.
    drinkwareValues.put("unit", UserManager.getUnitID());

    return drinkwareValues;
  }
}
