/*
 * Passes each MemoryEvent unchanged to its listeners, all of which must be MemoryListener.
 */
package com.ibm.iseries.debug.manager;

import com.ibm.iseries.debug.event.MemoryEvent;
import com.ibm.iseries.debug.listener.MemoryListener;

public class MemoryManager extends Manager
{
  public void fireMemoryEvent(MemoryEvent event)
  {
    fire((MemoryListener l) -> l.memoryChanged(event));
  }
}
