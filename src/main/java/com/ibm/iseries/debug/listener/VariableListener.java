/*
 * Receives VariableEvent objects; the event's type says which change occurred.
 */
package com.ibm.iseries.debug.listener;

import com.ibm.iseries.debug.event.VariableEvent;

public interface VariableListener
{
  void variableChanged(VariableEvent event);
}
