package com.ibm.iseries.debug.event;

import java.util.EventObject;

/**
 * Type 1: the program stopped at a new context. Type 4: the context is gone.
 */
public class ContextEvent extends EventObject
{
  private int m_type;

  public ContextEvent(Object source, int type)
  {
    super(source);
    m_type = type;
  }

  public int getType()
  {
    return m_type;
  }
}
