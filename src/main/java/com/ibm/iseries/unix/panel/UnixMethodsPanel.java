/*
 * Shows a list of method names in a tab, with a text field and a Go button below it, and runs the
 * context's "gometh" action from the button, from Enter in the field, or from a double-click on a
 * row. setMethods fills the list, and getSelectedMethod returns typed text ahead of the list
 * selection. Selection changes, list focus, mouse presses and panel activation all go through
 * prepareActionContext, which enables "gometh" and "copy" only while the list has focus and a
 * selection. init must run before the context menu exists, and cleanUp detaches the listeners and
 * drops the component references.
 */
package com.ibm.iseries.unix.panel;

import com.ibm.iseries.debug.DebugConstants;
import com.ibm.iseries.debug.event.LAFEvent;
import com.ibm.iseries.debug.listener.LAFListener;
import com.ibm.iseries.debug.util.ContextMenu;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.TabPanel;
import com.ibm.iseries.debug.util.TabbedPane;
import com.ibm.iseries.debug.util.Util;

import java.awt.BorderLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class UnixMethodsPanel extends TabPanel
  implements LAFListener, DebugConstants, MouseListener, ActionListener,
             ListSelectionListener, ClipboardOwner
{

  /**
   * Returned by getKey to identify this panel.
   */
  public static final String KEY    = "methods";

  private static final String GIF  = "/com/ibm/iseries/debug/dbg084.gif";

  /**
   * Action commands for the Go button and the text field; actionPerformed treats them the same.
   */
  private static final String GO = "go";
  private static final String TEXT = "txt";

  private JPanel            m_panel      = new JPanel(new BorderLayout());

  private JList             m_list       = new JList();

  private JScrollPane       m_scrollPane = new JScrollPane(m_list);

  /**
   * Built from the class named in config by lookAndFeelModifications, so it is null until init has
   * run.
   */
  private ContextMenu       m_contextMenu;

  private MethodTextField   m_methodCtrl;

  private JButton           m_go;

  public UnixMethodsPanel()
  {
    super(MRI.get("DBG_METHODS"), MRI.getIcon(0, GIF));

    // Single selection means getSelectedValue always gives the one chosen method name.
    m_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    m_list.addListSelectionListener(this);
    m_list.addMouseListener(this);

    JPanel control = new JPanel(new BorderLayout(5, 0));
    JLabel label = Util.getAccessibleLabel(MRI.get("DBG_METHOD_LABEL"));

    m_go = new JButton(MRI.get("DBG_GO"));
    m_go.setActionCommand(GO);
    m_go.addActionListener(this);
    m_go.setMargin(new Insets(0, 2, 0, 2));
    m_methodCtrl = new MethodTextField(this);
    m_methodCtrl.setActionCommand(TEXT);
    m_methodCtrl.addActionListener(this);

    // Focus on any of these reaches focusGained, but only focus on the list prepares the actions.
    m_list.addFocusListener(this);
    m_scrollPane.getViewport().addFocusListener(this);
    m_methodCtrl.addFocusListener(this);
    m_go.addFocusListener(this);

    control.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    control.add(m_methodCtrl, BorderLayout.CENTER);
    // Puts the label on the leading side and the button on the trailing side, swapping them for
    // right-to-left layouts.
    control.add(label, (m_isLtoR) ? BorderLayout.WEST : BorderLayout.EAST);
    control.add(m_go, (m_isLtoR) ? BorderLayout.EAST : BorderLayout.WEST);

    m_panel.add(m_scrollPane, BorderLayout.CENTER);
    m_panel.add(control, BorderLayout.SOUTH);

    Util.setAccessible(m_list, getTabText());
    Util.setAccessible(m_methodCtrl, label);
    Util.setAccessible(m_go, m_go.getText());

    Util.setOrientation(m_scrollPane);
    Util.setOrientation(m_list);
    Util.setOrientation(m_methodCtrl, label);
    Util.setOrientation(m_go);
  }

  /**
   * Reads m_ctxt, so it can run only after init; each look-and-feel change calls it again and
   * replaces the menu with a freshly loaded one.
   */
  private void lookAndFeelModifications()
  {
    m_contextMenu = (ContextMenu) Util.loadObject(m_ctxt.getConfig().getString("methodsContextMenu", null));
    m_contextMenu.init(m_ctxt.getActionGroup());
  }

  public void setMethods(String[] methods)
  {
    m_list.setListData(methods);
  }

  /**
   * Typed text wins and is used only once: a field holding "  foo " returns "foo" and empties the
   * field. With an empty field and no list selection the result is "".
   */
  public String getSelectedMethod()
  {
    String method = m_methodCtrl.getText().trim();

    if (method.length() > 0)
      m_methodCtrl.setText("");
    else if (m_list.getSelectedIndex() >= 0)
      method = (String) m_list.getSelectedValue();

    return method;
  }

  /**
   * The null check covers calls made before init has supplied a context.
   */
  private void clearActionContext()
  {
    if (m_ctxt != null)
    {
      m_ctxt.enableAction("gometh", false);
      m_ctxt.enableAction("copy", false);
    }
  }

  private void prepareActionContext()
  {
    if (m_list.hasFocus() && !m_list.isSelectionEmpty())
    {
      if (m_ctxt != null)
      {
        m_ctxt.enableAction("gometh", true);
        m_ctxt.enableAction("copy", true);
      }
    }
    else
      clearActionContext();
  }

  /**
   * The calls after super.init read m_ctxt, so their order must stay.
   */
  public void init(DebugContext ctxt, TabbedPane tabPane)
  {
    super.init(ctxt, tabPane);
    lookAndFeelModifications();
    m_ctxt.getManager("lafmgr").addListener(this);
  }

  public void cleanUp()
  {
    // The look-and-feel listener is removed first, so no later event reaches
    // lookAndFeelModifications after the fields below are nulled.
    m_ctxt.getManager("lafmgr").removeListener(this);
    m_list.removeMouseListener(this);
    m_list.removeFocusListener(this);
    m_scrollPane.getViewport().removeFocusListener(this);
    m_scrollPane = null;
    m_list = null;
    m_contextMenu = null;
    m_methodCtrl = null;
    m_go = null;
    super.cleanUp();
  }

  public void clear(boolean erase)
  {
    // The list is emptied whatever the erase flag says.
    m_list.setListData(new String[0]);
  }

  public String getHelpId()
  {
    return "dbgmethods_p";
  }

  public String getKey()
  {
    return KEY;
  }

  public JComponent getComponent()
  {
    return m_panel;
  }

  /**
   * Activating the panel recomputes the actions from the list's focus and selection; deactivating
   * always disables them.
   */
  public void setActivePanel(boolean active)
  {
    super.setActivePanel(active);

    if (active)
      prepareActionContext();
    else
      clearActionContext();
  }

  // A press asks for the focus, which arrives after the press has prepared the actions.
  public void focusGained(FocusEvent event)
  {
    super.focusGained(event);

    if (event.getSource() == m_list)
      prepareActionContext();
  }

  /**
   * True whenever the list has a selection, even though copy also skips an empty string.
   */
  public boolean canDoCopy()
  {
    return !m_list.isSelectionEmpty();
  }

  public void copy()
  {
    String selected = (String) m_list.getSelectedValue();

    if (selected != null && selected.length() > 0)
    {
      StringSelection ss = new StringSelection(selected);

      Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
      // The panel is passed as clipboard owner; its lostOwnership does nothing.
      clipboard.setContents(ss, this);
    }
  }

  public boolean canDoFind()
  {
    return true;
  }

  /**
   * Case-insensitive substring search that starts on the row after the selection, or at row 0 with
   * no selection, and never wraps. Example: with row 3 of 10 selected, rows 4 to 9 are tried; the
   * first match is focused, selected and scrolled into view, and with no match it returns false
   * and the selection is left unchanged.
   */
  public boolean find(String target)
  {
    target = target.toUpperCase();

    ListModel model = m_list.getModel();
    int size = model.getSize();
    int index = m_list.getSelectedIndex();

    if (index == -1)
      index = 0;
    else
      index++;

    for (int i = index; i < size; i++)
    {
      // Each list element is cast to String, which holds because setMethods supplies a String
      // array.
      if (((String) model.getElementAt(i)).toUpperCase().indexOf(target) >= 0)
      {
        m_list.requestFocus();
        m_list.setSelectedIndex(i);
        m_list.ensureIndexIsVisible(i);
        return true;
      }
    }

    return false;
  }

  public void lookAndFeelChanged(LAFEvent event)
  {
    lookAndFeelModifications();
  }

  public void actionPerformed(ActionEvent event)
  {
    String command = event.getActionCommand();

    if (command.equals(TEXT) || command.equals(GO))
      m_ctxt.getAction("gometh").run();
  }

  public void valueChanged(ListSelectionEvent event)
  {
    prepareActionContext();
  }

  /**
   * Called on both press and release because the popup trigger arrives on different events on
   * different platforms. A trigger over a row selects that row, which also fires valueChanged; a
   * trigger over empty space disables the actions before the menu is shown.
   */
  private boolean handlePopupMenu(MouseEvent event)
  {
    boolean handled = false;

    if (event.isPopupTrigger())
    {
      int selected = m_list.locationToIndex(event.getPoint());

      if (selected >= 0)
      {
        prepareActionContext();

        if (!m_list.isSelectedIndex(selected))
          m_list.setSelectedIndex(selected);
      }
      else
        clearActionContext();

      m_contextMenu.show((JComponent) event.getSource(), event.getX(),
                         event.getY());
      handled = true;
    }

    return handled;
  }

  /**
   * Makes this the active panel and takes focus before anything else. Outside a popup, a
   * double-click on a row runs "gometh"; a double-click below the last row does nothing.
   */
  public void mousePressed(MouseEvent event)
  {
    m_ctxt.setActivePanel(this);
    ((JComponent) event.getSource()).requestFocus();

    if (!handlePopupMenu(event))
    {
      prepareActionContext();

      int selected = m_list.locationToIndex(event.getPoint());

      // locationToIndex gives -1 for an empty list.
      if (event.getClickCount() == 2 && selected >= 0)
        m_ctxt.getAction("gometh").run();
    }
  }

  public void mouseReleased(MouseEvent event)
  {
    handlePopupMenu(event);
  }

  public void mouseClicked(MouseEvent event)
  {
  }

  public void mouseEntered(MouseEvent event)
  {
  }

  public void mouseExited(MouseEvent event)
  {
  }

  public void lostOwnership(Clipboard clipboard, Transferable transferable)
  {
  }

  // Text field that claims pressed letter and digit keys, so they are not
  // passed on to other key bindings
  private static class MethodTextField extends JTextField
  {

    private final UnixMethodsPanel	owner;

    public MethodTextField(UnixMethodsPanel owner)
    {
      this.owner = owner;
    }

    /**
     * The key counts as handled when a normal binding claims it or when it is a pressed letter or
     * digit. Example: pressing "a" with no binding returns true.
     */
    protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition,
                                        boolean pressed)
    {

      return super.processKeyBinding(ks, e, condition, pressed) ||
        pressed && Character.isLetterOrDigit(e.getKeyChar());
    }

  }

}
