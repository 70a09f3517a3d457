/*
 * Adds an optional liquid-particle animation, filled to the level passed to updateProgressBar and
 * rendered with OpenGL ES 2 on a GLSurfaceView created at runtime. Each resume compares the
 * animation setting with waterBarActive to build or tear down the view, resumes rendering, and
 * reapplies the orientation lock; each pause pauses rendering. updateProgressBar stores the level
 * in currentPercentage and turns level changes into particle counts, refilling from scratch when
 * the level drops. After the simulation is reset, readdWater uses the stored level to pour the
 * same amount back in.
 */
package com.braneren.hydro.main.subviews;

import android.annotation.TargetApi;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TableLayout;

import com.braneren.hydro.R;
import com.braneren.hydro.main.liquid.LiquidSettings;
import com.braneren.hydro.main.liquid.WaterBarSettings;
import com.braneren.toolkit.Toolkit;
import com.braneren.toolkit.UIToolkit;
import com.google.fpl.liquidfunpaint.Controller;
import com.google.fpl.liquidfunpaint.Renderer;

public abstract class MainWaterBar extends MainDrinkware implements View.OnTouchListener
{
	
// constants
	
	private static final float MIN_WATER_PERCENTAGE = 0.005f;
	/**
	 * A RESULT_OK result for this request code resets the simulation and refills it in
	 * onActivityResult.
	 */
	private static final int SETTINGS_REQUEST = 12314;
	
// particle system
	
	private boolean waterBarActive = false;
	private boolean screenLocked = false;
	private boolean screenRotationFixApplied = false;
	
	private Controller waterBarController = null;
	private GLSurfaceView waterBarView = null;
	private Renderer renderer;
	
	private float currentPercentage = 0;
	private float screenSize;

// application
	
	protected void initializeApplication()
	{
		LiquidSettings.updateHardwareStatus(this);
		WaterBarSettings.loadValues(this);
		
		super.initializeApplication();
	}
	
// liquid view
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void setPreserveEGLContextOnPause()
	{
		waterBarView.setPreserveEGLContextOnPause(true);
	}
	
// liquid controller
	
	protected void onResume()
	{
		super.onResume();
		
		updateWaterBarState();
		
		if(waterBarActive)
		{
			resumeRendering();
		}
		
	 	updateScreenLock();
	}
	
	private void updateWaterBarState()
	{
		if(WaterBarSettings.WATER_ANIMATION_ENABLED && !waterBarActive)
		{
			// screenSize is refreshed only when the animation is switched on, not on every resume.
			updateScreenSize();
			
			try
			{
				if(waterBarView == null)
				{
					// An existing view is reused, so loading the libraries and setting up the
					// renderer happen at most once per view.
					initWaterBar();
				}

				waterBarActive = true;
			}
			catch(Exception | UnsatisfiedLinkError e)
			{
				// Any failure during set-up, a missing native library too, switches the animation
				// setting off and saves it, so later resumes do not retry.
				waterBarActive = false;
				
				WaterBarSettings.WATER_ANIMATION_ENABLED = false;
				WaterBarSettings.saveValues(this);
			}
		}
		else if(!WaterBarSettings.WATER_ANIMATION_ENABLED && waterBarActive)
		{
			if(waterBarView != null)
			{
				RelativeLayout waterBarContainer = (RelativeLayout) findViewById(R.id.water_bar_wrapper);
				// Removing the view and dropping both references lets a later enable build a fresh
				// view through initWaterBar.
				waterBarContainer.removeView(waterBarView);
				
				waterBarView = null;
				waterBarController = null;
			}
			
			waterBarActive = false;
		}
		
		// Visibility follows the setting, so after a failed set-up the wrapper is hidden too.
		UIToolkit.setNotGone(this, R.id.water_bar_wrapper, WaterBarSettings.WATER_ANIMATION_ENABLED);
	}
	
	private void updateScreenSize()
	{
		DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
		// The side used is the height in landscape and the width otherwise, converted to dp: 1080
		// px at density 3.0 gives 360.
		float size = Toolkit.isLandscape(this) ? displayMetrics.heightPixels : displayMetrics.widthPixels;
		screenSize = size / displayMetrics.density;
	}

	private void initWaterBar()
	{
		currentPercentage = 0;
		
		loadLibraries();
		initWaterBarView();
		initWaterBarController();
		setupRenderer();

		waterBarView.requestRender();
	}
	
	private void loadLibraries()
	{
		System.loadLibrary("liquidfun");
		System.loadLibrary("liquidfun_jni");
	}
	
	private void initWaterBarView()
	{
		waterBarView = new GLSurfaceView(this);
		RelativeLayout waterBarContainer	= (RelativeLayout) findViewById(R.id.water_bar_wrapper);
		// Index 0 places the surface below the wrapper's other children.
		waterBarContainer.addView(waterBarView, 0, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.MATCH_PARENT));
		setupWaterBarView();
	}
	
	private void setupWaterBarView()
	{
		waterBarView.setZOrderOnTop(false);
		
		waterBarView.setEGLContextClientVersion(2);
		// RGBA at 8 bits each, a 16-bit depth buffer and no stencil; with the translucent holder
		// format, the layout behind shows through empty parts of the surface.
		waterBarView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
		waterBarView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
		
	    waterBarView.setOnTouchListener(this);
	    
	    // setPreserveEGLContextOnPause exists only from API 11, hence the version check and the
	    // separate @TargetApi method.
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
	    {
	    	setPreserveEGLContextOnPause();
	    }
	}
	
	private void initWaterBarController()
	{
		waterBarController = new Controller(this);
	}
	
	private void setupRenderer()
	{
		renderer = Renderer.getInstance();
		renderer.init(this);

		waterBarView.setRenderer(renderer);
		renderer.startSimulation();
	}
	
	private void resumeRendering()
	{
		waterBarController.onResume();
		waterBarView.onResume();
		Renderer.getInstance().totalFrames = -10000;
	}
	
	private void updateScreenLock()
	{
		// Portrait is forced unless rotation is enabled. Then orientation is free, or pinned to
		// the current one when the animation runs and the rotation lock setting is on.
		int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		
		if(isScreenRotationEnabled())
		{
			screenLocked = WaterBarSettings.ROTATION_LOCK_ENABLED;
			requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
			
			if(waterBarActive && screenLocked)
			{
				requestedOrientation = UIToolkit.getCurrentScreenOrientation(this);
			}
		}
		
		setRequestedOrientation(requestedOrientation);
	}
	
	public abstract boolean isScreenRotationEnabled();
	
	protected void onPause()
	{
		super.onPause();
		
		if(waterBarActive)
		{
			pauseRendering();
		}
	}
	
	private void pauseRendering()
	{
		waterBarController.onPause();
		waterBarView.onPause();
	}
	
	public boolean onTouch(View v, MotionEvent event)
	{
		// While the animation is inactive, touches are reported as unhandled instead of being
		// forwarded to the controller.
		return waterBarActive ? onTouchCanvas(v, event) : false;
	}
	
	public boolean onTouchCanvas(View v, MotionEvent event)
	{
		return waterBarController.onTouch(v, event);
	}
	
// water level refresh
	
	public void resetWaterRenderer()
	{
		// Does nothing until a controller exists, and also after the animation is disabled, since
		// that nulls it.
		if(waterBarController != null)
		{
			Renderer.getInstance().reset();
			waterBarController.reset();
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		if(requestCode == SETTINGS_REQUEST && resultCode == RESULT_OK)
		{
			resetWaterRenderer();
			readdWater();
		}
	}
	
	private void readdWater()
	{
		if(currentPercentage > 0)
		{
			float barPercentage = currentPercentage;
			// Zeroing the stored level first makes updateProgressBar see a rise from 0, so the
			// full amount is poured from the top: a stored 0.4 pours 0.4 back in.
			currentPercentage = 0;
			
			updateProgressBar(barPercentage);
		}
	}

// water level
	
	protected void updateProgressBar(float barPercentage)
	{
		// A level of exactly 0 turns on the filler override and is drawn as 0.005 instead. The
		// renderer is reset only when the override state flips.
		boolean overrideRequired = (barPercentage == 0);
		
		if(LiquidSettings.getWaterFillerOverride() != overrideRequired)
		{
			LiquidSettings.setWaterFillerOverride(overrideRequired);
			resetWaterRenderer();
		}
		
		if(overrideRequired)
		{
			barPercentage = MIN_WATER_PERCENTAGE;
		}
		
		if(waterBarActive)
		{
			// A lower level resets the simulation and refills it to the new level without pouring
			// from the top. A higher level pours only the difference from the top, so going from
			// 0.3 to 0.5 pours 0.2.
			if(barPercentage < currentPercentage)
			{
				resetWaterRenderer();
				addWater(barPercentage, false);
			}
			else if(barPercentage > currentPercentage)
			{
				float percentageDifference = barPercentage - currentPercentage;
				addWater(percentageDifference, true);
			}
		}
		
		// The level is stored even while the animation is inactive, so readdWater and later
		// comparisons start from the last requested value.
		currentPercentage = barPercentage;
	}
	
	private void addWater(float targetPercentage, boolean fromTheTop)
	{
		// The particle count scales with both the share and the screen side in dp, then is
		// truncated: 10 particles per dp × 0.2 × 360 dp gives 720.
		int particleCount = (int) (LiquidSettings.getParticlePerDpCount() * targetPercentage * screenSize);
		waterBarController.addWater(particleCount, fromTheTop);
	}
	
// screen rotation
	
	public void onWaterRenderingStarted()
	{
		// The reset and refill run only once per activity instance, the first time rendering
		// starts while the animation is active, because the flag is never cleared.
		if(waterBarActive && !screenRotationFixApplied)
		{
			resetWaterRenderer();
			readdWater();
			
			screenRotationFixApplied = true;
		}
	}

}
