/*
 * Called through SettingsManager.fireSettingsEvent; Desktop implements it.
 */
package com.ibm.iseries.debug.listener;

import com.ibm.iseries.debug.event.SettingsEvent;

public interface SettingsListener
{
  void settingsChanged(SettingsEvent event);
}
