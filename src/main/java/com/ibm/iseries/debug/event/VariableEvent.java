package com.ibm.iseries.debug.event;

import com.ibm.iseries.debug.VariableDescriptor;

import java.util.EventObject;

/**
 * Type 1: values sent by the server. Type 2: monitors created. Type 4: the monitors must be
 * refreshed from the server.
 */
public class VariableEvent extends EventObject
{
  private int m_type;
  private VariableDescriptor[] m_descriptors;

  public VariableEvent(Object source, int type)
  {
    this(source, type, new VariableDescriptor[0]);
  }

  public VariableEvent(Object source, int type, VariableDescriptor[] descriptors)
  {
    super(source);
    m_type = type;
    m_descriptors = descriptors;
  }

  public int getType()
  {
    return m_type;
  }

  public int getDescriptorCount()
  {
    return m_descriptors.length;
  }

  public VariableDescriptor getDescriptorAt(int index)
  {
    return m_descriptors[index];
  }
}
