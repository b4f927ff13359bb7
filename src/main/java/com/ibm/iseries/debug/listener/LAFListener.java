/*
 * Called by LAFManager when UIManager reports a new look and feel.
 */
package com.ibm.iseries.debug.listener;

import com.ibm.iseries.debug.event.LAFEvent;

public interface LAFListener
{
  void lookAndFeelChanged(LAFEvent event);
}
