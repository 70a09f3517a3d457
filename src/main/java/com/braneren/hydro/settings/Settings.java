package com.braneren.hydro.settings;

import com.braneren.hydro.version.pro.SettingsPro;

/**
 * Implementation of the Settings activity.
 */
public class Settings extends SettingsPro {

}
