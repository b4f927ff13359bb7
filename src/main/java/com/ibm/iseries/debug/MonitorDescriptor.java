/*
 * Holds one monitored expression. Every field except the view id is fixed at construction; the
 * view id starts as an empty string until setViewId is called.
 */
package com.ibm.iseries.debug;

/**
 * A monitored expression, as saved in an environment file.
 */
public class MonitorDescriptor
{
  private int m_noElements;
  private String m_name;
  private String m_module;
  private int m_lineNum;
  private String m_routine;
  private String m_library;
  private int m_varType;
  /**
   * Starts empty rather than null, so its length can be read without first checking for null.
   */
  private String m_viewId = "";

  public MonitorDescriptor(int noElements, String name, String module, int lineNum, String routine,
                           String library, int varType)
  {
    m_noElements = noElements;
    m_name = name;
    m_module = module;
    m_lineNum = lineNum;
    m_routine = routine;
    m_library = library;
    m_varType = varType;
  }

  public String getViewId()
  {
    return m_viewId;
  }

  public void setViewId(String viewId)
  {
    m_viewId = viewId;
  }

  public int getNoElements()
  {
    return m_noElements;
  }

  public String getName()
  {
    return m_name;
  }

  public String getModule()
  {
    return m_module;
  }

  public int getLineNum()
  {
    return m_lineNum;
  }

  public String getRoutine()
  {
    return m_routine;
  }

  public String getLibrary()
  {
    return m_library;
  }

  public int getVarType()
  {
    return m_varType;
  }
}
