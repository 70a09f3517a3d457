/*
 * Lets the user edit one drinkware's capacity in a dialog and hands the edited object to the
 * hosting activity. newInstance passes the object in a field rather than in arguments, so
 * onSaveInstanceState stores it as a serialized string and onCreateView restores it when the
 * fragment is rebuilt with the field empty. Save parses the text field into the same object and
 * calls updateElementViaDialog on the host, which must be a DefaultActivity. Both buttons dismiss,
 * and onDismiss tells a DrinkwareSettings host that the dialog has closed.
 */
package com.braneren.hydro.drinkware.edit;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.braneren.hydro.R;
import com.braneren.hydro.drinkware.Drinkware;
import com.braneren.hydro.settings.subviews.DrinkwareSettings;
import com.braneren.hydro.user.UserManager;
import com.braneren.templates.DefaultActivity;
import com.braneren.toolkit.Toolkit;
import com.braneren.ui.FormDialog;

public class DrinkwareEditDialog extends FormDialog
{
  public static final String TAG = "drinkwareEdit";

  /**
   * Must be non-null by the time onCreateView reaches initCapacity, set either by newInstance or
   * from saved state.
   */
  private Drinkware targetDrinkware;

  public static DrinkwareEditDialog newInstance(Drinkware drinkware)
  {
    DrinkwareEditDialog drinkwareDialog = new DrinkwareEditDialog();
    drinkwareDialog.targetDrinkware = drinkware;
    return drinkwareDialog;
  }

  @Override
  public void onSaveInstanceState(Bundle savedInstance)
  {
    if(targetDrinkware != null)
    {
      String serializedDrinkware = Toolkit.serialize(targetDrinkware);
      savedInstance.putString("targetDrinkware", serializedDrinkware);
    }

    super.onSaveInstanceState(savedInstance);
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NO_TITLE, R.style.dialogTheme);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    deserializeDrinkware(savedInstanceState);

    View dialog = inflater.inflate(R.layout.settings_drinkware_dialog, container, false);

    initCapacity(dialog);
    initDialogButtons(dialog);

    return dialog;
  }

  private void deserializeDrinkware(Bundle savedInstanceState)
  {
    // Fills the field only when it is empty, so an instance given by newInstance is never replaced
    // by saved data.
    if(targetDrinkware == null && savedInstanceState != null)
    {
      String serializedDrinkware = savedInstanceState.getString("targetDrinkware");
      targetDrinkware = (Drinkware) Toolkit.deserialize(serializedDrinkware);
    }
  }

  private void initCapacity(View dialog)
  {
    EditText capacityField = (EditText) dialog.findViewById(R.id.drinkware_capacity);
    String capacityValue = Toolkit.getFormattedCapacity(targetDrinkware.capacity);
    capacityField.setText(capacityValue);

    TextView unitField = (TextView) dialog.findViewById(R.id.drinkware_unit);
    // The label comes from the user's current unit setting, not from the drinkware's own unitId.
    String unitLabel = UserManager.getUnitLabel();
    unitField.setText(unitLabel);
  }

  private void initDialogButtons(View dialog)
  {
    Button saveButton = (Button) dialog.findViewById(R.id.button_yes);
    saveButton.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        saveDrinkware();
        dismissDialog();
      }
    });

    saveButton.setText(R.string.button_save);

    Button cancelButton = (Button) dialog.findViewById(R.id.button_no);
    cancelButton.setOnClickListener(new OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        dismissDialog();
      }
    });
    cancelButton.setText(R.string.button_cancel);
  }

  private void saveDrinkware()
  {
    Drinkware result = getDrinkwareData();
    DefaultActivity activity = (DefaultActivity) getActivity();
    // The cast requires the host to be a DefaultActivity, which receives the same object this
    // dialog edited.
    activity.updateElementViaDialog(result);
  }

  private Drinkware getDrinkwareData()
  {
    try
    {
      View dialog = getView();
      EditText capacityField = (EditText) dialog.findViewById(R.id.drinkware_capacity);
      // Changes targetDrinkware in place; the current capacity is passed to safeFloatParse as its
      // second argument.
      targetDrinkware.capacity = Toolkit.safeFloatParse(capacityField, targetDrinkware.capacity);
    }
    catch (Exception e)
    {

    }

    return targetDrinkware;
  }

  @Override
  public void onDismiss(DialogInterface dialog)
  {
    super.onDismiss(dialog);

    FragmentActivity activity = getActivity();

    // Runs for save, cancel and any other dismissal; hosts of other types are not notified.
    if(activity instanceof DrinkwareSettings)
      ((DrinkwareSettings) activity).onDialogDismissed();
  }
}
