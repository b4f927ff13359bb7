package com.ibm.iseries.debug.request;

import com.ibm.iseries.debug.util.CommLink;

import java.io.IOException;

/**
 * A request to the debug server: a frame type and its fields.
 */
public class Request
{
  private int m_type;
  private String[] m_fields;

  public Request(int type, String... fields)
  {
    m_type = type;
    m_fields = fields;
  }

  public void send(CommLink link) throws IOException
  {
    link.send(m_type, m_fields);
  }
}
