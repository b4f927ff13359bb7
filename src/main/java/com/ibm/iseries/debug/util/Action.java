package com.ibm.iseries.debug.util;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * A named action whose text may carry a '%' mnemonic. Running it runs its body, enabled or not: the
 * enabled state governs menus and keys.
 */
public class Action extends AbstractAction
       implements Runnable
{
  private String m_key;
  private Runnable m_body;

  public Action(String key, String text, KeyStroke keyStroke, Runnable body)
  {
    super(Util.getText(text));
    m_key = key;
    m_body = body;
    putValue(MNEMONIC_KEY, Util.getMnemonic(text));
    putValue(ACCELERATOR_KEY, keyStroke);
  }

  public String getKey()
  {
    return m_key;
  }

  public KeyStroke getKeyStroke()
  {
    return (KeyStroke) getValue(ACCELERATOR_KEY);
  }

  public void setKeyStroke(KeyStroke keyStroke)
  {
    putValue(ACCELERATOR_KEY, keyStroke);
  }

  public void actionPerformed(ActionEvent event)
  {
    run();
  }

  public void run()
  {
    m_body.run();
  }
}
