/*
 * One shared instance counts frames; init clears the once-only flag, so each newly bound
 * MainWaterBar is told on the UI thread after startSimulation.
 */
package com.google.fpl.liquidfunpaint;

import android.app.Activity;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import com.braneren.hydro.main.subviews.MainWaterBar;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * Plain stand-in for the LiquidFun Paint renderer. The particle renderer is not rebuilt: each frame
 * is a plain water-coloured fill, and the activity hears once that rendering has started.
 */
public class Renderer implements GLSurfaceView.Renderer
{
	private static final Renderer INSTANCE = new Renderer();
	
	public int totalFrames = 0;
	
	private Activity activity;
	private boolean simulationStarted = false;
	private boolean renderingStarted = false;
	
	public static Renderer getInstance()
	{
		return INSTANCE;
	}
	
	public void init(Activity activity)
	{
		this.activity = activity;
		renderingStarted = false;
	}
	
	public void startSimulation()
	{
		simulationStarted = true;
	}
	
	public void reset()
	{
		totalFrames = 0;
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
	}
	
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		GLES20.glViewport(0, 0, width, height);
	}
	
	@Override
	public void onDrawFrame(GL10 gl)
	{
		GLES20.glClearColor(0.13f, 0.53f, 0.71f, 1f);
		GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
		
		totalFrames++;
		
		if (simulationStarted && !renderingStarted && activity instanceof MainWaterBar)
		{
			renderingStarted = true;
			final MainWaterBar waterBar = (MainWaterBar) activity;
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					waterBar.onWaterRenderingStarted();
				}
			});
		}
	}
}
