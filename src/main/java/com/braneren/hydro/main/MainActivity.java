/*
 * Extends the main screen so that, while it is in the foreground, local broadcasts of
 * AlertBroadcastReceiverCore.DRINKWARE_UPDATE_NOTIFICATION refresh its bars and entry list through
 * reportEntriesChanged. The receiver is registered in onResume and removed in onPause, so the two
 * calls stay paired. Updates sent while paused are not received, but the next resume refreshes
 * anyway through MainActivityCore.onResume.
 */
package com.braneren.hydro.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.braneren.hydro.alerts.AlertBroadcastReceiverCore;

public class MainActivity extends MainActivityCore {
    
    @Override
    public boolean isScreenRotationEnabled() {
        return true;
    }
    
    private BroadcastReceiver onDrinkwareUpdate = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            reportEntriesChanged();
        }
    };
    
    @Override
    protected void onResume() {
        super.onResume();
        
        IntentFilter filter = new IntentFilter(AlertBroadcastReceiverCore.DRINKWARE_UPDATE_NOTIFICATION);
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.registerReceiver(onDrinkwareUpdate, filter);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(this);
        manager.unregisterReceiver(onDrinkwareUpdate);
    }
}
