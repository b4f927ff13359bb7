/*
 * Listens to UIManager for "lookAndFeel" property changes and forwards each one as an LAFEvent. It
 * registers itself in its constructor, so cleanUp must run to unhook it from UIManager.
 */
package com.ibm.iseries.debug.manager;

import com.ibm.iseries.debug.event.LAFEvent;
import com.ibm.iseries.debug.listener.LAFListener;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.UIManager;

/**
 * Tells its listeners when the look and feel changes.
 */
public class LAFManager extends Manager
       implements PropertyChangeListener
{
  public LAFManager()
  {
    UIManager.addPropertyChangeListener(this);
  }

  public void propertyChange(PropertyChangeEvent event)
  {
    if ("lookAndFeel".equals(event.getPropertyName()))
      fire((LAFListener l) -> l.lookAndFeelChanged(new LAFEvent(this)));
  }

  public void cleanUp()
  {
    UIManager.removePropertyChangeListener(this);
    super.cleanUp();
  }
}
