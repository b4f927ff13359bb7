/*
 * Implemented to react when ContextManager reports a new or an ended context.
 */
package com.ibm.iseries.debug.listener;

import com.ibm.iseries.debug.event.ContextEvent;

public interface ContextListener
{
  void contextChanged(ContextEvent event);
}
