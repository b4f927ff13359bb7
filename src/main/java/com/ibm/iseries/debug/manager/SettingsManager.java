/*
 * Holds the settings as public fields and broadcasts changes through fireSettingsEvent. Writing a
 * field notifies no one; listeners hear of a change only when the event is fired with the matching
 * type bits.
 */
package com.ibm.iseries.debug.manager;

import com.ibm.iseries.debug.event.SettingsEvent;
import com.ibm.iseries.debug.listener.SettingsListener;

import java.awt.Font;

import javax.swing.plaf.FontUIResource;

/**
 * The user's settings, shared by the debug manager and every debugger window.
 */
public class SettingsManager extends Manager
{
  /**
   * One shared 12-point plain monospaced font serves as both the default source font and the
   * result of getFixedPitchFont.
   */
  private static final FontUIResource FIXED_PITCH_FONT = new FontUIResource(Font.MONOSPACED, Font.PLAIN, 12);

  /**
   * The default is 300.
   */
  public int m_srcDblClick = 300;
  public FontUIResource m_srcFont = FIXED_PITCH_FONT;

  public static FontUIResource getFixedPitchFont()
  {
    return FIXED_PITCH_FONT;
  }

  public void fireSettingsEvent(int type)
  {
    SettingsEvent event = new SettingsEvent(this, type);
    fire((SettingsListener l) -> l.settingsChanged(event));
  }
}
