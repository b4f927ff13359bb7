/*
 * Carries a bit set, so one event can report several areas. For example, type 6 (2|4) makes
 * colorsChanged and fontsChanged true, and generalChanged and keysChanged false.
 */
package com.ibm.iseries.debug.event;

import java.util.EventObject;

/**
 * A change of settings. The type's bits say what changed: 1 general, 2 colours, 4 fonts, 8 keys.
 */
public class SettingsEvent extends EventObject
{
  public static final int GENERAL = 1;
  public static final int COLORS = 2;
  public static final int FONTS = 4;
  public static final int KEYS = 8;

  private int m_type;

  public SettingsEvent(Object source, int type)
  {
    super(source);
    m_type = type;
  }

  /**
   * The static forms test a raw type value without needing an event.
   */
  public static boolean generalChanged(int type)
  {
    return (type & GENERAL) != 0;
  }

  public static boolean fontsChanged(int type)
  {
    return (type & FONTS) != 0;
  }

  public int getType()
  {
    return m_type;
  }

  public boolean generalChanged()
  {
    return generalChanged(m_type);
  }

  public boolean colorsChanged()
  {
    return (m_type & COLORS) != 0;
  }

  public boolean fontsChanged()
  {
    return fontsChanged(m_type);
  }

  public boolean keysChanged()
  {
    return (m_type & KEYS) != 0;
  }
}
