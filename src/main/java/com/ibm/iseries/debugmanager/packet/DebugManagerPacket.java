/*
 * Base for Debug Manager packets: each carries a fixed type code, subclasses fill it from a
 * CommLink in read and act on it in run, and setContext and cleanUp do nothing here.
 */
package com.ibm.iseries.debugmanager.packet;

import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.Packet;

import java.io.IOException;

public abstract class DebugManagerPacket
       implements Packet
{
  public static final int LOG = 1000;
  public static final int GRAPHICAL_DEBUG = 1001;

  private int m_type = -1;

  public DebugManagerPacket(int type)
  {
    m_type = type;
  }

  public void setContext(DebugContext context)
  {
  }

  public int getType()
  {
    return m_type;
  }

  public void cleanUp()
  {
  }

  public abstract void read(CommLink link, int length) throws IOException;

  public abstract void run();
}
