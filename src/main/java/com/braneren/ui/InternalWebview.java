/*
 * Displays a web page inside the app, with an optional title and a progress bar. display starts
 * the activity with the URL and title resource as intent extras, and parseIntentData reads them
 * back. initializeApplication sets the title and then loads the page. Loading looks up the views,
 * enables JavaScript and zooming, and installs clients that keep every link in this WebView and
 * drive the progress bar. The WebView's history is written to the saved state and restored in
 * onCreate.
 */
package com.braneren.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.braneren.hydro.R;
import com.braneren.templates.DefaultActivity;
import com.braneren.toolkit.UIToolkit;

public class InternalWebview extends DefaultActivity {

    public static void display( DefaultActivity parent, String url, int titleRes ) {
        Intent webviewIntent = new Intent( parent, InternalWebview.class );
        webviewIntent.putExtra( "url", url );
        webviewIntent.putExtra( "titleRes", titleRes );
        parent.startActivity( webviewIntent );
    } // display


    @Override
    protected void parseIntentData() {
        super.parseIntentData();
        Intent intent = getIntent();
        url = intent.getStringExtra( "url" );
        // Passing the current field as default keeps -1 when no title was sent.
        titleRes = intent.getIntExtra( "titleRes", titleRes );
    } // parseIntentData


    @Override
    public int getContentViewId() {
        return R.layout.internal_webview;
    } // getContentViewId


    @Override
    protected void initializeApplication() {
        super.initializeApplication();
        updateTitle();
        loadWebpage();
    } // initializeApplication


    /**
     * Empty override, so the base class's back navigation is not run.
     */
    @Override
    protected void navigateBack() {
    } // navigateBack


    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        if ( savedInstanceState != null ) {
            // Restores the page history saved by onSaveInstanceState.
            webView.restoreState( savedInstanceState );
        } // if
    } // onCreate


    @Override
    protected void onSaveInstanceState( Bundle outState ) {
        // Writes the WebView's back/forward history into the bundle before the superclass saves
        // its own state.
        webView.saveState( outState );
        super.onSaveInstanceState( outState );
    } // onSaveInstanceState


    private void updateTitle() {
        // -1 means no title was supplied, so the title text is left as the layout has it.
        if ( titleRes != -1 )
            UIToolkit.setTextRes( this, R.id.page_title_text, titleRes );
    } // updateTitle


    private void loadWebpage() {
        progressBar = ( ProgressBar ) findViewById( R.id.webview_progress );
        webView = ( WebView ) findViewById( R.id.ads_webview );

        adjustSettings( webView );
        setCustomClients( webView );

        webView.loadUrl( url );
    } // loadWebpage


    @SuppressLint( "SetJavaScriptEnabled" )
    private void adjustSettings( WebView webView ) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled( true );
        settings.setUseWideViewPort( true );

        // Form input typed into the page is not stored by the WebView.
        settings.setSaveFormData( false );
        settings.setSupportZoom( true );
        settings.setBuiltInZoomControls( true );
    } // adjustSettings


    private void setCustomClients( WebView webView ) {
        WebViewClient client = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading( WebView view, String url ) {
                // Loading the link in this view and returning true stops it from being handed to
                // an external browser.
                view.loadUrl( url );
                return true;
            } // shouldOverrideUrlLoading
        };
        webView.setWebViewClient( client );

        WebChromeClient chromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged( WebView view, int progress ) {
                // True below 100; at 40 the bar shows 40, and at 100 loading becomes false.
                boolean loading = ( progress < 100 );
                progressBar.setProgress( progress );
                UIToolkit.setNotGone( progressBar, loading );
            } // onProgressChanged
        };
        webView.setWebChromeClient( chromeClient );
    } // setCustomClients


    private ProgressBar progressBar;
    private WebView webView;

    /**
     * Empty until parseIntentData sets it from the intent.
     */
    private String url = "";
    private int titleRes = -1;

} // InternalWebview
