/*
 * Receives each MemoryEvent exactly as MemoryManager passes it on.
 */
package com.ibm.iseries.debug.listener;

import com.ibm.iseries.debug.event.MemoryEvent;

public interface MemoryListener
{
  void memoryChanged(MemoryEvent event);
}
