package com.google.fpl.liquidfunpaint;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/**
 * Plain stand-in for the LiquidFun Paint controller, which drives a native particle simulation.
 * The simulation is not rebuilt: this only keeps the particle count it is given.
 */
public class Controller
{
	private int particleCount = 0;
	
	public Controller(Activity activity)
	{
	}
	
	public void onResume()
	{
	}
	
	public void onPause()
	{
	}
	
	public boolean onTouch(View view, MotionEvent event)
	{
		return false;
	}
	
	public void reset()
	{
		particleCount = 0;
	}
	
	public void addWater(int particles, boolean fromTheTop)
	{
		particleCount += particles;
	}
}
