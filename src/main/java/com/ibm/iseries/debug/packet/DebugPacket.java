/*
 * Carries one answer of the debug server. Its type comes from the constructor, its fields as
 * strings from read, and the window's context from setContext, and run needs all three. run picks
 * the receiver by type and converts the fields it needs; numbers go through number, which throws
 * NumberFormatException on a field that is not a decimal integer. A packet of an unknown type
 * changes only the cursor.
 */
package com.ibm.iseries.debug.packet;

import com.ibm.iseries.debug.BreakpointDescriptor;
import com.ibm.iseries.debug.Breakpoints;
import com.ibm.iseries.debug.DebugConstants;
import com.ibm.iseries.debug.PgmDescriptor;
import com.ibm.iseries.debug.VariableDescriptor;
import com.ibm.iseries.debug.event.SourceViewEvent;
import com.ibm.iseries.debug.event.VariableEvent;
import com.ibm.iseries.debug.listener.CursorListener;
import com.ibm.iseries.debug.manager.BreakpointManager;
import com.ibm.iseries.debug.manager.ContextManager;
import com.ibm.iseries.debug.manager.PgmManager;
import com.ibm.iseries.debug.manager.VariableManager;
import com.ibm.iseries.debug.memory.MemoryAddress;
import com.ibm.iseries.debug.panel.ConsolePanel;
import com.ibm.iseries.debug.util.CommLink;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.DebugSource;
import com.ibm.iseries.debug.util.Packet;
import com.ibm.iseries.unix.panel.UnixMethodsPanel;

import java.io.IOException;
import java.util.Arrays;

/**
 * An answer of the debug server to a debugger window, handed to the part it is for.
 */
public class DebugPacket
       implements Packet, DebugConstants
{
  private int m_type;
  private String[] m_fields;
  private DebugContext m_ctxt;

  public DebugPacket(int type)
  {
    m_type = type;
  }

  public void setContext(DebugContext context)
  {
    m_ctxt = context;
  }

  public int getType()
  {
    return m_type;
  }

  public void cleanUp()
  {
    m_ctxt = null;
  }

  public void read(CommLink link, int length) throws IOException
  {
    m_fields = link.readStrings(length);
  }

  private int number(int index)
  {
    return Integer.parseInt(m_fields[index]);
  }

  // An answer arrived: the wait cursor goes. A window already closed takes nothing.
  public void run()
  {
    if (m_ctxt.getDesktop().getContext() == null)
      return;
    m_ctxt.getManager("cursormgr").fire((CursorListener l) -> l.postCursor(1));
    switch (m_type)
    {
    case PKT_PROGRAM:
      ((PgmManager) m_ctxt.getManager("pgmmgr")).addProgram(new PgmDescriptor(m_fields[0]), m_fields[1], m_fields[2]);
      break;
    case PKT_CONTEXT:
      ((ContextManager) m_ctxt.getManager("ctxtmgr")).setContext(m_fields[0], number(1), m_fields[2], number(3));
      break;
    case PKT_ENDED:
      ((ContextManager) m_ctxt.getManager("ctxtmgr")).endContext();
      break;
    case PKT_VIEW:
      // An empty field 3 means the view has no address. Fields 4 onward are the lines, so a
      // 6-field answer carries two lines, and every source showing that view id takes them.
      SourceViewEvent view = new SourceViewEvent(this, m_fields[0], number(1), number(2),
                                                 m_fields[3].length() == 0 ? null : new MemoryAddress(m_fields[3]),
                                                 Arrays.copyOfRange(m_fields, 4, m_fields.length));
      for (DebugSource source : m_ctxt.getSources())
        if (source.getViewId().equals(view.getViewId()))
          source.setSourceCode(view);
      break;
    case PKT_MESSAGE:
      ((ConsolePanel) m_ctxt.getDesktop().getPanel(ConsolePanel.KEY)).logMsg(m_fields[0]);
      break;
    case PKT_BREAKPOINTS:
      BreakpointManager brkMgr = (BreakpointManager) m_ctxt.getManager("brkmgr");
      Breakpoints breakpoints = brkMgr.getBreakpoints(m_fields[0]);
      breakpoints.clear();
      // Field 0 names the view and triples of line, state and group follow it. The list is emptied
      // first, so the answer replaces it. With 8 fields, i takes 1 and 4 and the stray eighth
      // field is skipped.
      for (int i = 1; i + 2 < m_fields.length; i += 3)
      {
        BreakpointDescriptor descriptor = new BreakpointDescriptor();
        descriptor.setViewId(m_fields[0]);
        descriptor.setLineNum(number(i));
        descriptor.setState(number(i + 1));
        descriptor.setGroupId(number(i + 2));
        breakpoints.add(descriptor);
      }
      brkMgr.fireBreakpointsChanged();
      break;
    case PKT_METHODS:
      ((UnixMethodsPanel) m_ctxt.getDesktop().getPanel(UnixMethodsPanel.KEY)).setMethods(m_fields);
      break;
    case PKT_LINE:
      for (DebugSource source : m_ctxt.getSources())
        if (source.getViewId().equals(m_fields[0]))
          source.gotoLine(number(1));
      break;
    case PKT_VARIABLES:
      // Field 0 is the action and each variable takes 8 fields after it; the division drops a
      // partial group, so 19 fields give 2 variables. An action of "add" becomes event type 2
      // (created monitors in MonitorsPanel), and anything else becomes type 1 (new values).
      VariableDescriptor[] descriptors = new VariableDescriptor[(m_fields.length - 1) / 8];
      for (int i = 0; i < descriptors.length; i++)
      {
        int f = 1 + 8 * i;
        descriptors[i] = new VariableDescriptor(m_fields[f], number(f + 1), m_fields[f + 2], m_fields[f + 2], number(f + 3));
        descriptors[i].setValue(m_fields[f + 4]);
        descriptors[i].setColumn(0, m_fields[f + 5]);
        descriptors[i].setColumn(5, m_fields[f + 6]);
        descriptors[i].setBounds(m_fields[f + 7]);
      }
      ((VariableManager) m_ctxt.getManager("varmgr"))
        .fireVariableEvent(new VariableEvent(this, m_fields[0].equals("add") ? 2 : 1, descriptors));
      break;
    default:
      break;
    }
  }
}
