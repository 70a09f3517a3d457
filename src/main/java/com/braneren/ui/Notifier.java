/*
 * Shows a toast from a string resource; the short form uses LENGTH_SHORT, and longDuration picks
 * LENGTH_LONG instead.
 */
package com.braneren.ui;

import android.content.Context;
import android.widget.Toast;

public class Notifier {

    public static void showToast( Context context, int messageRes ) {
        showToast( context, messageRes, false );
    } // showToast

    public static void showToast( Context context, int messageRes, boolean longDuration ) {
        Toast.makeText( context, messageRes, longDuration ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT ).show();
    } // showToast

} // Notifier
