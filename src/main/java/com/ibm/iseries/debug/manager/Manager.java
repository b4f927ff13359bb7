/*
 * Base of every manager. addListener ignores a listener that is already present, and fire hands
 * each listener to the callback, cast to the caller's type; a listener of another type throws
 * ClassCastException partway through the loop.
 */
package com.ibm.iseries.debug.manager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Keeps listeners and hands events to them.
 */
public class Manager
{
  /**
   * Copy-on-write lets listeners be added or removed during fire without disturbing the loop in
   * progress.
   */
  private List<Object> m_listeners = new CopyOnWriteArrayList<>();

  public void addListener(Object listener)
  {
    if (!m_listeners.contains(listener))
      m_listeners.add(listener);
  }

  public void removeListener(Object listener)
  {
    m_listeners.remove(listener);
  }

  @SuppressWarnings("unchecked")
  public <L> void fire(Consumer<L> call)
  {
    for (Object listener : m_listeners)
      call.accept((L) listener);
  }

  public void cleanUp()
  {
    m_listeners.clear();
  }
}
