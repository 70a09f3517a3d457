/*
 * Shows a yes/no confirmation dialog and reports a "yes" back to the hosting activity. The
 * showNewInstance overloads resolve the message text and pack the title, text and tag into the
 * fragment arguments. The targetId is kept on a field instead, so it is written to the saved state
 * and read back in onCreateView. onCreateView inflates the layout, fills the texts and wires the
 * buttons. The positive button passes the tag and targetId to DefaultActivity.confirmationReceived
 * and closes the dialog; the negative button only closes it.
 */
package com.braneren.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.braneren.hydro.R;
import com.braneren.templates.DefaultActivity;

/**
 * Defines a simple confirmation dialog.
 *
 */
public class ConfirmationDialog extends FormDialog {

    public static final String TAG = "confirmationDialog";

    /**
     * Optional id passed back with the confirmation. It is not in the arguments bundle, so after
     * recreation it is null until onCreateView restores it from the saved state.
     */
    public String targetId;

    public static void showNewInstance( FragmentActivity parent, String tag, int title, int text ) {
        // Passes a null targetId, so the activity receives null as the id.
        showNewInstance( parent, tag, title, text, null );
    } // showNewInstance

    public static void showNewInstance( FragmentActivity parent, String tag, int title, int text, String targetId ) {
        // Resolves the text resource to a string here, so only the string form reaches the
        // arguments.
        String textRes = parent.getString( text );
        showNewInstance( parent, tag, title, textRes, targetId );
    } // showNewInstance

    public static void showNewInstance( FragmentActivity parent, String tag, int title, String textRes, String targetId ) {

        ConfirmationDialog dialog = new ConfirmationDialog();
        Bundle params = new Bundle();
        params.putInt( "title", title );
        params.putString( "textRes", textRes );
        // The tag is stored twice: it names the fragment in the manager and, from the arguments,
        // is handed to the activity on confirmation.
        params.putString( "tag", tag );
        dialog.setArguments( params );
        dialog.targetId = targetId;
        dialog.show( parent, tag );
    } // showNewInstance


    @Override
    public void onSaveInstanceState( Bundle savedState ) {
        // Keeps targetId across recreation, since the field itself is lost when the fragment is
        // rebuilt.
        savedState.putString( "targetId", targetId );
        super.onSaveInstanceState( savedState );
    } // onSaveInstanceState


    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setStyle( STYLE_NO_FRAME, R.style.dialogTheme );
    } // onCreate


    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        // Must run before initButtons so the positive listener sees the restored targetId.
        deserializeTargetId( savedInstanceState );
        int layoutResource = getLayoutResource();
        View dialog = inflater.inflate( layoutResource, container, false );
        initText( dialog );
        initButtons( dialog );
        return dialog;
    } // onCreateView



    /**
     * Subclasses may return another layout, but it needs dialog_title, dialog_text, button_yes and
     * button_no.
     */
    protected int getLayoutResource() {
        return R.layout.confirmation_dialog;
    } // getLayoutResource



    private void deserializeTargetId( Bundle savedInstanceState ) {
        if ( savedInstanceState != null )
            targetId = savedInstanceState.getString( "targetId" );
    } // deserializeTargetId


    protected void initText( View dialog ) {
        Bundle params = getArguments();
        int title = params.getInt( "title" );
        TextView titleView = ( TextView ) dialog.findViewById( R.id.dialog_title );
        titleView.setText( title );

        TextView textView = ( TextView ) dialog.findViewById( R.id.dialog_text );
        // showNewInstance stores no "text" entry, so this returns -1 and the string under
        // "textRes" is shown.
        int text = params.getInt( "text", -1 );
        if ( text != -1 ) {
            textView.setText( text );
        } else {
            String textRes = params.getString( "textRes" );
            textView.setText( textRes );
        } // if else
    } // initText


    protected void initButtons( View dialog ) {
        Button positiveButton = ( Button ) dialog.findViewById( R.id.button_yes );
        positiveButton.setOnClickListener( getOnClickListener() );
        Button negativeButton = ( Button ) dialog.findViewById( R.id.button_no );
        // Uses the inherited listener, which only dismisses and sends nothing to the activity.
        negativeButton.setOnClickListener( getNegativeOnClickListener() );
    } // initButtons


    protected View.OnClickListener getOnClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick( View view ) {
                // Requires the hosting activity to be a DefaultActivity; it is null once the
                // fragment is detached.
                DefaultActivity activity = ( DefaultActivity ) getActivity();

                String tag = getArguments().getString( "tag" );
                if ( activity != null )
                    activity.confirmationReceived( tag, targetId );
                // Dismisses even when no activity was notified.
                dismissDialog();
            } // onClick
        };
    } // getOnClickListener

} // class ConfirmationDialog
