package com.ibm.iseries.debug.event;

import java.util.EventObject;

/**
 * The look and feel changed.
 */
public class LAFEvent extends EventObject
{
  public LAFEvent(Object source)
  {
    super(source);
  }
}
