/*
 * Delivers a variable event by passing the inherited fire a callback that calls variableChanged
 * with it.
 */
package com.ibm.iseries.debug.manager;

import com.ibm.iseries.debug.event.VariableEvent;
import com.ibm.iseries.debug.listener.VariableListener;

public class VariableManager extends Manager
{
  public void fireVariableEvent(VariableEvent event)
  {
    fire((VariableListener l) -> l.variableChanged(event));
  }
}
