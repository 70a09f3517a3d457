/*
 * Holds fixed tuning values for the liquid particle simulation and picks the hardware-dependent
 * ones at run time. updateHardwareStatus caches HardwareToolkit's verdict in a static flag that
 * stays false until it is called. The filler override, settable directly or through its setter,
 * takes precedence over that flag for radius and aura.
 */
package com.braneren.hydro.main.liquid;

import android.content.Context;

import com.braneren.toolkit.HardwareToolkit;

public class LiquidSettings {
    
    private static boolean HARDWARE_REQUIREMENT_MET = false;
    
    public static boolean WATER_FILLER_OVERRIDE = false;
    
// SIMULATION VALUES ----------------------------------------------------------
    
    public static final int PARTICLE_FLAGS = 2304;
    
    public static final float GRAVITY_SCALE = 0.5f;
    
    public static final float PRESSURE_STRENGTH = 0.5f;
    public static final float STATIC_PRESSURE_STRENGTH = 0;
    
// PARTICLES & AURA -----------------------------------------------------------
    
    public static final float PARTICLE_REPULSIVE_STRENGTH = 2e-7f;
    
    private static final float PARTICLE_RADIUS_HIGH = 0.12f;
    private static final float PARTICLE_RADIUS_LOW = 0.19f;
    private static final float PARTICLE_RADIUS_FILLER = 0.11f;
    
    private static final float PARTICLE_PER_DP_COUNT_LOW = 2.0f;
    private static final float PARTICLE_PER_DP_COUNT_HIGH = 5.0f;
    
    private static final float AURA_SCALE_DEFAULT = 1.0f;
    private static final float AURA_SCALE_FILLER = 1.3f;
    
// LIQUIDS --------------------------------------------------------------------
    
    public static final short[] WATER_COLOR = {255, 34, 134, 182};
    
// GETTERS AND SETTERS --------------------------------------------------------
    
    public static void updateHardwareStatus(Context context) {
        HARDWARE_REQUIREMENT_MET = HardwareToolkit.deviceMeetsMinimumRequirements(context);
    }
    
    public static float getParticleRadius() {
        // Filler override wins: 0.11 whatever the hardware; otherwise 0.12 on capable devices and
        // the larger 0.19 on others.
        if (WATER_FILLER_OVERRIDE) return PARTICLE_RADIUS_FILLER;
        else {
            if (HARDWARE_REQUIREMENT_MET) return PARTICLE_RADIUS_HIGH;
            else return PARTICLE_RADIUS_LOW;
        }
    }
    
    public static float getParticlePerDpCount() {
        // Ignores the filler override: 5 particles per dp on capable devices, 2 otherwise.
        if (HARDWARE_REQUIREMENT_MET) return PARTICLE_PER_DP_COUNT_HIGH;
        else return PARTICLE_PER_DP_COUNT_LOW;
    }
    
    public static float getAuraScale() {
        // 1.3 with the filler override on, 1.0 otherwise; hardware plays no part.
        if (WATER_FILLER_OVERRIDE) return AURA_SCALE_FILLER;
        else return AURA_SCALE_DEFAULT;
    }
    
    public static boolean getWaterFillerOverride() {
        return WATER_FILLER_OVERRIDE;
    }
    
    public static void setWaterFillerOverride(boolean state) {
        WATER_FILLER_OVERRIDE = state;
    }
}
