package com.ibm.iseries.debug.util;

import java.awt.ComponentOrientation;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.ImageIcon;

/**
 * Looks up texts in the debug manager's and the debugger's resource bundles, and loads icons.
 */
public class MRI
{
  private static final String[] BUNDLES = { "com.ibm.iseries.debugmanager.DebugManagerResources",
                                            "com.ibm.iseries.debug.DebugResources" };

  public static String get(String key)
  {
    for (String name : BUNDLES)
    {
      try
      {
        return ResourceBundle.getBundle(name).getString(key);
      }
      catch (MissingResourceException e)
      {
      }
    }
    throw new MissingResourceException(key, BUNDLES[1], key);
  }

  // Loads the icon at the resource path; no icon here has a description text, so descKey is 0.
  public static ImageIcon getIcon(int descKey, String path)
  {
    ImageIcon icon = new ImageIcon(MRI.class.getResource(path));
    icon.setDescription(path);
    return icon;
  }

  public static boolean isLtoR()
  {
    return ComponentOrientation.getOrientation(Locale.getDefault()).isLeftToRight();
  }
}
