/*
 * Holds one variable. Its view id, line, name, expression and type are fixed at construction,
 * while its value, bounds and column texts start empty and are filled in later.
 */
package com.ibm.iseries.debug;

import java.util.HashMap;
import java.util.Map;

/**
 * A variable as the server describes it: its value, its column values by column id (0 address,
 * 5 watch) and the text of its bounds.
 */
public class VariableDescriptor
{
  private String m_viewId;
  private int m_lineNum;
  private String m_name;
  private String m_expression;
  private int m_varType;
  private String m_value = "";
  private String m_bounds = "";
  /**
   * Column texts keyed by column id; setting an id again replaces its text.
   */
  private Map<Integer, String> m_columns = new HashMap<>();

  public VariableDescriptor(String viewId, int lineNum, String name, String expression, int varType)
  {
    m_viewId = viewId;
    m_lineNum = lineNum;
    m_name = name;
    m_expression = expression;
    m_varType = varType;
  }

  public String getViewId()
  {
    return m_viewId;
  }

  public int getLineNum()
  {
    return m_lineNum;
  }

  public String getName()
  {
    return m_name;
  }

  public String getExpression()
  {
    return m_expression;
  }

  public int getVarType()
  {
    return m_varType;
  }

  public String getValue()
  {
    return m_value;
  }

  public void setValue(String value)
  {
    m_value = value;
  }

  public String getBounds()
  {
    return m_bounds;
  }

  public void setBounds(String bounds)
  {
    m_bounds = bounds;
  }

  public String getColumn(int colId)
  {
    // An id that was never set reads as an empty string, never null.
    return m_columns.getOrDefault(colId, "");
  }

  public void setColumn(int colId, String value)
  {
    m_columns.put(colId, value);
  }

  public String toString()
  {
    // With the name i and the value 5 this gives "i = 5"; with an empty value it gives just "i".
    return m_value.length() == 0 ? m_name : m_name + " = " + m_value;
  }
}
