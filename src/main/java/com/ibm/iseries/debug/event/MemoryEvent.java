package com.ibm.iseries.debug.event;

import java.util.EventObject;

/**
 * Type 5: memory may have changed and must be read again from the server.
 */
public class MemoryEvent extends EventObject
{
  private int m_type;

  public MemoryEvent(Object source, int type)
  {
    super(source);
    m_type = type;
  }

  public int getType()
  {
    return m_type;
  }
}
