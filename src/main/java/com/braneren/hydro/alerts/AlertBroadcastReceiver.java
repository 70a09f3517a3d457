/*
 * Turns on pro features for alert notifications, and makes the drinkware action log a drink.
 */
package com.braneren.hydro.alerts;

import android.content.Context;
import android.content.Intent;

public class AlertBroadcastReceiver extends AlertBroadcastReceiverCore
{
	@Override
	protected boolean proFeaturesEnabled()
	{
		return true;
	}
	
	@Override
	protected void handleDrinkwareRequest(Context context, Intent intent)
	{
		addDrinkwareFromNotification(context, intent);
	}
}
