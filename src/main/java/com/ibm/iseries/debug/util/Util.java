/*
 * Static helpers that strip the '%' mnemonic marker from texts, build labelled and named
 * accessible components, apply the default locale's orientation, and create objects by class name.
 */
package com.ibm.iseries.debug.util;

import java.awt.Component;
import java.awt.ComponentOrientation;
import java.util.Locale;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Helpers for orientation, accessibility and mnemonics. A '%' in a text marks the next character as
 * the mnemonic and is not shown.
 */
public class Util
{
  public static String getText(String text)
  {
    int i = text.indexOf('%');
    // Only the first '%' is removed: "Save %As" gives "Save As".
    return i < 0 ? text : text.substring(0, i) + text.substring(i + 1);
  }

  // The mnemonic's key code, or 0 when the text has none.
  public static int getMnemonic(String text)
  {
    int i = text.indexOf('%');
    // For "Save %As" this is 'A' (65); no '%' or a '%' at the very end gives 0. Uppercasing
    // matches the key codes of letters.
    return i < 0 || i + 1 >= text.length() ? 0 : Character.toUpperCase(text.charAt(i + 1));
  }

  public static void setOrientation(Component c)
  {
    c.applyComponentOrientation(ComponentOrientation.getOrientation(Locale.getDefault()));
  }

  public static void setOrientation(Component c, JLabel label)
  {
    setOrientation(c);
    label.setLabelFor(c);
  }

  public static JLabel getAccessibleLabel(String text)
  {
    JLabel label = new JLabel(getText(text));
    label.setDisplayedMnemonic(getMnemonic(text));
    return label;
  }

  public static void setAccessible(JComponent c, String name)
  {
    c.getAccessibleContext().setAccessibleName(getText(name));
  }

  public static void setAccessible(JComponent c, JLabel label)
  {
    label.setLabelFor(c);
    // The label's text goes through getText again, so a '%' still in it is dropped from the
    // accessible name.
    setAccessible(c, label.getText());
  }

  public static void setAccessible(JComponent c, String name, String description)
  {
    setAccessible(c, name);
    c.getAccessibleContext().setAccessibleDescription(description);
  }

  public static Object loadObject(String className)
  {
    try
    {
      // Needs a no-argument constructor; any reflection failure comes back as
      // IllegalArgumentException naming the class.
      return Class.forName(className).getDeclaredConstructor().newInstance();
    }
    catch (ReflectiveOperationException e)
    {
      throw new IllegalArgumentException(className, e);
    }
  }
}
