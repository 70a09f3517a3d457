/*
 * Shows stored drinkware in an editable list, where tapping a row opens an edit dialog for that
 * item. The dialog hands the edited object back through updateElementViaDialog, which writes it to
 * the database and swaps in a freshly queried cursor. prepareListView must run loadDrinkware
 * first, because later callbacks use the adapter it creates.
 */
package com.braneren.hydro.settings.subviews;

import android.content.ContentValues;
import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braneren.hydro.R;
import com.braneren.hydro.database.sub.DatabaseDrinkware;
import com.braneren.hydro.drinkware.Drinkware;
import com.braneren.hydro.drinkware.edit.DrinkwareEditAdapter;
import com.braneren.hydro.drinkware.edit.DrinkwareEditDialog;
import com.braneren.templates.DefaultListActivity;

public class DrinkwareSettings extends DefaultListActivity
{
	/**
	 * Set only in loadDrinkware; onDialogDismissed and reloadDrinkware dereference it, so they
	 * throw NullPointerException if called before the list is prepared.
	 */
	private DrinkwareEditAdapter drinkwareAdapter;

	@Override
	protected void prepareListView()
	{
		loadDrinkware();
	}

	private void loadDrinkware()
	{
		ListView mainListView = getListView();
		Cursor drinkwareCursor = DatabaseDrinkware.getDrinkwareCursor();
		drinkwareAdapter = new DrinkwareEditAdapter(this, drinkwareCursor);

		mainListView.setAdapter(drinkwareAdapter);

		AdapterView.OnItemClickListener drinkwareClickListener = getDrinkwareListClickListener();
		mainListView.setOnItemClickListener(drinkwareClickListener);
	}

	/**
	 * Pops up edit dialog on click on item.
	 * 
	 * @return {@link AdapterView.OnItemClickListener}
	 */

	private AdapterView.OnItemClickListener getDrinkwareListClickListener()
	{
		return new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// The cast throws ClassCastException unless the adapter returns a Drinkware for
				// the clicked position.
				Drinkware drinkware = (Drinkware) parent.getItemAtPosition(position);
				editDrinkware(drinkware);
			}
		};
	}

	private void editDrinkware(Drinkware drinkware)
	{
		DrinkwareEditDialog drinkwareDialog = DrinkwareEditDialog.newInstance(drinkware);
		drinkwareDialog.show(this, DrinkwareEditDialog.TAG);
	}

	@Override
	public void updateElementViaDialog(Object object)
	{
		Drinkware drinkware = (Drinkware) object;
		// The update is keyed by drinkwareId and writes only the columns that getUpdateCV
		// supplies.
		ContentValues drinkwareCV = drinkware.getUpdateCV();
		DatabaseDrinkware.updateDrinkware(drinkware.drinkwareId, drinkwareCV);

		// The list is backed by a cursor, so it shows the saved row only after a new query
		// replaces the old cursor.
		reloadDrinkware();
	}
	

	public void onDialogDismissed() 
	{
		drinkwareAdapter.notifyDataSetChanged();
	}

	private void reloadDrinkware()
	{
		Cursor newCursor = DatabaseDrinkware.getDrinkwareCursor();
		drinkwareAdapter.changeCursor(newCursor);
	}

	@Override
	public int getContentViewId()
	{
		return R.layout.settings_drinkware;
	}

	@Override
	protected void navigateBack()
	{
		// Intentionally does nothing
	}
}
