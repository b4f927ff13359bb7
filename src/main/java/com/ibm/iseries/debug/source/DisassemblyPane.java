/*
 * Wraps a SourcePane that shows the context manager's assembler view in a panel with a custom
 * title bar, and presents the pair as a DebugSource that hands almost every query straight to the
 * pane. The constructor reroutes context events: the pane is removed from the context manager's
 * listeners and this object registers in its place. Each context event is then forwarded to the
 * pane, and the view is cleared for event type 4. Settings events reach the pane only for general,
 * color or font changes. The title bar shows the program path and address range after
 * setSourceCode, follows the active state and activates the pane on a single press. After cleanUp
 * every field is null, so the object must not be used again.
 */
package com.ibm.iseries.debug.source;

import com.ibm.iseries.debug.PgmDescriptor;
import com.ibm.iseries.debug.event.ContextEvent;
import com.ibm.iseries.debug.event.SettingsEvent;
import com.ibm.iseries.debug.event.SourceViewEvent;
import com.ibm.iseries.debug.listener.ContextListener;
import com.ibm.iseries.debug.listener.SettingsListener;
import com.ibm.iseries.debug.manager.ContextManager;
import com.ibm.iseries.debug.manager.PgmManager;
import com.ibm.iseries.debug.memory.MemoryAddress;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.DebugSource;
import com.ibm.iseries.debug.util.MRI;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.text.MessageFormat;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class DisassemblyPane implements DebugSource, ContextListener, SettingsListener
{
   /*************************************************************************
    *                                                                       *
    * Member Data                                                           *
    *                                                                       *
    *************************************************************************/

   private static final String UP_GIF              = "/com/ibm/iseries/debug/dbg079.gif";
   /**
    * Shown on the sync button while the pane is inactive; the up icon replaces it while active.
    */
   private static final String DOWN_GIF            = "/com/ibm/iseries/debug/dbg080.gif";
   /**
    * Icon of the title bar's hide button, which is wired to the "hidedsm" action.
    */
   private static final String HIDE_GIF            = "/com/ibm/iseries/debug/dbg083.gif";

   /**
    * Set before the TitleBar is built, because the TitleBar constructor reads it to look up the
    * button actions.
    */
   private DebugContext        m_ctxt;
   private JPanel              m_panel;
   private TitleBar            m_titleBar;
   private SourcePane          m_srcPane;
   /**
    * Read once when the object is created; it fixes both the title text alignment and the side the
    * buttons sit on.
    */
   private boolean             m_isLtoR            = MRI.isLtoR();
   /**
    * Starts false and changes only through setActiveSource.
    */
   private boolean             m_isActive;
   /**
    * The icons are loaded by field initializers, so they already exist when the constructor
    * creates the TitleBar, which reads m_downIcon.
    */
   private ImageIcon           m_upIcon            = MRI.getIcon(0, UP_GIF);
   private ImageIcon           m_downIcon          = MRI.getIcon(0, DOWN_GIF);

   /*************************************************************************
    *                                                                       *
    * Construction                                                          *
    *                                                                       *
    *************************************************************************/

   /**
    * Constructor.
    * 
    * @param ctxt the debug context
    */
   public DisassemblyPane(DebugContext ctxt)
   {
      // Assumes the "ctxtmgr" manager is a ContextManager; the cast fails otherwise.
      ContextManager ctxtMgr = (ContextManager)ctxt.getManager("ctxtmgr");

      m_ctxt = ctxt;
      m_panel = new JPanel(new BorderLayout());
      // The pane starts on the context manager's assembler view id.
      m_srcPane = new SourcePane(m_ctxt, ctxtMgr.getAsmContextViewId(), true);
      m_titleBar = new TitleBar(this);
      m_srcPane.setFollowContext(true);
      // Context events reach the source pane through this pane
      ctxtMgr.removeListener(m_srcPane);
      // Registering here after the removal means each context event reaches the pane once, through
      // contextChanged below.
      ctxtMgr.addListener(this);
      m_panel.add(m_titleBar, BorderLayout.NORTH);
      m_panel.add(m_srcPane.getComponent(), BorderLayout.CENTER);
      // Settings arrive through settingsChanged(SettingsEvent), which filters them before they
      // reach the pane.
      m_ctxt.getManager("settmgr").addListener(this);
   }

   /*************************************************************************
    *                                                                       *
    * Overridden                                                            *
    *                                                                       *
    *************************************************************************/

   /**
    * Clears the source code (i.e. removes all source code lines)
    */
   @Override
   public void clear()
   {
      m_srcPane.clearSourceCode();
      // Resets the title to the plain label without program path or addresses.
      m_titleBar.setTitle();
   }

   /**
    * Clean up before being destroyed.
    */
   @Override
   public void cleanUp()
   {
      // Listeners are removed while m_ctxt is still set; nulling it first would make these calls
      // fail.
      m_ctxt.getManager("ctxtmgr").removeListener(this);
      m_ctxt.getManager("settmgr").removeListener(this);
      // Clears the active source only when it is this pane, leaving another active source in
      // place.
      if (m_ctxt.getActiveSource() == this)
         m_ctxt.setActiveSource((DebugSource)null);
      m_titleBar.cleanUp();
      m_srcPane.cleanUp();
      m_ctxt = null;
      m_panel = null;
      m_titleBar = null;
      m_srcPane = null;
      m_upIcon = null;
      m_downIcon = null;
   }

   /**
    * Make any settings that are specific to a particular look and feel.
    */
   @Override
   public void lookAndFeelModifications()
   {
      m_srcPane.lookAndFeelModifications();
   }

   /**
    * Called when settings change. Simply calls {@link SourcePane#settingsChanged(int)}.
    * 
    * @param type the settings event type
    */
   @Override
   public void settingsChanged(int type)
   {
      m_srcPane.settingsChanged(type);
   }

   /*************************************************************************
    *                                                                       *
    * Interface DebugSource implementation                                  *
    *                                                                       *
    *************************************************************************/

   @Override
   public JComponent getComponent()
   {
      // Panel holding the title bar (north) and the pane's component (center).
      return (m_panel);
   }

   @Override
   public JComponent getViewComponent()
   {
      return (m_srcPane.getViewComponent());
   }

   @Override
   public void setViewId(String viewId)
   {
      // Old lines are dropped before the view id changes, so they are never shown under the new
      // id.
      m_srcPane.clearSourceCode();
      m_srcPane.setViewId(viewId);
   }

   @Override
   public String getViewId()
   {
      return (m_srcPane.getViewId());
   }

   @Override
   public String getCompletePath()
   {
      // A disassembly view has no file path, so the path is always empty.
      return ("");
   }

   @Override
   public void setSourceCode(SourceViewEvent event)
   {
      m_srcPane.setSourceCode(event);
      // Runs after the pane takes the event, because the title's end address uses the pane's new
      // start and end line numbers.
      m_titleBar.setTitle(event);
   }

   @Override
   public int getStartLineNum()
   {
      return (m_srcPane.getStartLineNum());
   }

   @Override
   public int getEndLineNum()
   {
      return (m_srcPane.getEndLineNum());
   }

   @Override
   public int getTotalLineCount()
   {
      return (m_srcPane.getTotalLineCount());
   }

   @Override
   public boolean isFullSource()
   {
      // For example, start 1, end 40, total 40 gives true; start 5 with the same end and total
      // gives false.
      return (m_srcPane.getStartLineNum() == 1 && m_srcPane.getEndLineNum() == m_srcPane.getTotalLineCount());
   }

   @Override
   public boolean isAssembler()
   {
      return (m_srcPane.isAssembler());
   }

   @Override
   public boolean containsLineNum(int lineNum)
   {
      return (lineNum >= m_srcPane.getStartLineNum() && lineNum <= m_srcPane.getEndLineNum());
   }

   @Override
   public boolean isLineNumVisible(int lineNum)
   {
      return (m_srcPane.isLineNumVisible(lineNum));
   }

   @Override
   public int getCursorLineNum()
   {
      return (m_srcPane.getCursorLineNum());
   }

   @Override
   public void setActiveLineNum(int lineNum)
   {
      m_srcPane.setActiveLineNum(lineNum);
   }

   @Override
   public void resetActiveLineNum()
   {
      m_srcPane.resetActiveLineNum();
   }

   @Override
   public void scrollToLineNum(int lineNum)
   {
      m_srcPane.scrollToLineNum(lineNum);
   }

   @Override
   public void scrollToLineNum(int lineNum, boolean animate)
   {
      m_srcPane.scrollToLineNum(lineNum, animate);
   }

   @Override
   public String getSelectedText()
   {
      return (m_srcPane.getSelectedText());
   }

   @Override
   public int findText(String text, int startLine, boolean forward, boolean matchCase)
   {
      return (m_srcPane.findText(text, startLine, forward, matchCase));
   }

   @Override
   public int findTextInLine(String text, int lineNum, boolean forward, boolean matchCase)
   {
      return (m_srcPane.findTextInLine(text, lineNum, forward, matchCase));
   }

   @Override
   public void gotoLine(int lineNum)
   {
      m_srcPane.gotoLine(lineNum);
   }

   @Override
   public void copy()
   {
      m_srcPane.copy();
   }

   @Override
   public void displayAutoEvalTooltip(String text)
   {
      m_srcPane.displayAutoEvalTooltip(text);
   }

   @Override
   public boolean viewHasFocus()
   {
      return (m_srcPane.viewHasFocus());
   }

   @Override
   public void viewRequestFocus()
   {
      m_srcPane.viewRequestFocus();
   }

   @Override
   public void setActiveSource(boolean isActive)
   {
      // A repeated call with the same value does nothing, so activation requests focus only on the
      // change.
      if (isActive != m_isActive)
      {
         m_isActive = isActive;
         // TitleBar.setActive reads the owner's m_isActive rather than its argument, so the field
         // has to be updated first.
         m_titleBar.setActive(m_isActive);
         if (m_isActive)
            m_srcPane.viewRequestFocus();
      }
   }

   @Override
   public boolean isActiveSource()
   {
      return (m_isActive);
   }

   /*************************************************************************
    *                                                                       *
    * Interface ContextListener Implementation                              *
    *                                                                       *
    *************************************************************************/

   /**
    * Processes context events. Forwards them to the source pane and clears this view
    * for event type 4.
    * 
    * @param event the context event
    */
   @Override
   public void contextChanged(ContextEvent event)
   {
      // The pane handles the event before the type 4 case clears this view.
      m_srcPane.contextChanged(event);
      switch (event.getType())
      {
         case 4:
            clear();
            break;
         default:
            break;
      }
   }

   /*************************************************************************
    *                                                                       *
    * Interface SettingsListener Implementation                             *
    *                                                                       *
    *************************************************************************/

   /**
    * Processes settings events. Calls {@link SourcePane#settingsChanged(int)} when general,
    * color or font settings changed.
    * 
    * @param event the settings event
    */
   @Override
   public void settingsChanged(SettingsEvent event)
   {
      // Other settings changes are ignored here.
      if (event.generalChanged() || event.colorsChanged() || event.fontsChanged())
         m_srcPane.settingsChanged(event.getType());
   }

   /*************************************************************************
    *                                                                       *
    * Title bar                                                             *
    *                                                                       *
    *************************************************************************/

   protected static class TitleBar extends JPanel implements LayoutManager, MouseListener
   {
      /**
       * The title bar acts as its own layout manager and mouse listener, and paints the title text
       * itself.
       */
      private final DisassemblyPane owner;
      private String m_title;
      private TitleBarButton         m_hide;
      private TitleBarButton         m_sync;

      public TitleBar(DisassemblyPane owner)
      {
         // The null layout is replaced by the bar itself a few lines down.
         super(null);
         this.owner = owner;

         m_title = "";
         setLayout(this);
         setFont(UIManager.getFont("InternalFrame.titleFont"));
         setBackground(UIManager.getColor("InternalFrame.inactiveTitleBackground"));
         setForeground(UIManager.getColor("InternalFrame.inactiveTitleForeground"));
         // The hide and sync buttons fire the same actions in either state; only the sync button's
         // icon and tooltip change with the active state.
         m_hide = new TitleBarButton(owner, MRI.getIcon(0, HIDE_GIF));
         m_hide.setToolTipText(MRI.get("DBG_HIDE_DISASSEMBLY"));
         m_hide.addActionListener(owner.m_ctxt.getAction("hidedsm"));
         m_sync = new TitleBarButton(owner, owner.m_downIcon);
         m_sync.setMargin(new Insets(0, 0, 0, 0));
         m_sync.addActionListener(owner.m_ctxt.getAction("syncsrc"));
         m_sync.setToolTipText(MRI.get("DBG_SYNC_DISASSEMBLY_WITH_SRC"));
         add(m_hide);
         add(m_sync);
         // Starts with the plain label until source code arrives.
         setTitle();
         addMouseListener(this);
      }

      public void cleanUp()
      {
         removeMouseListener(this);
         m_hide = null;
         m_sync = null;
         m_title = null;
      }

      public void setTitle()
      {
         m_title = MRI.get("DBG_DISASSEMBLY_LABEL");
         // Only the visible part of the bar is repainted.
         repaint(getVisibleRect());
      }

      public void setTitle(SourceViewEvent event)
      {
         PgmManager pgmMgr = (PgmManager)owner.m_ctxt.getManager("pgmmgr");
         // The program is looked up by the event's view id; a missing program would fail at
         // getPgmPath.
         PgmDescriptor pgm = pgmMgr.getProgram(event.getViewId());
         MemoryAddress startAddr = event.getStartAddress();
         // Each displayed line covers 4 bytes
         Object[] args = new Object[] { pgm.getPgmPath(),
                                        startAddr.toString(),
                                        startAddr.add(4 * (owner.m_srcPane.getEndLineNum() - owner.m_srcPane.getStartLineNum()))
                                                 .toString() };
         m_title = MessageFormat.format(MRI.get("DBG_DISASSEMBLY_TITLE_FMT"), args);
         repaint(getVisibleRect());
      }

      public void setActive(boolean isActive)
      {
         // Active colors come from the InternalFrame active title keys, and inactive colors from
         // the inactive keys.
         if (owner.m_isActive)
         {
            setBackground(UIManager.getColor("InternalFrame.activeTitleBackground"));
            setForeground(UIManager.getColor("InternalFrame.activeTitleForeground"));
            m_sync.setIcon(owner.m_upIcon);
            m_sync.setToolTipText(MRI.get("DBG_SYNC_SRC_WITH_DISASSEMBLY"));
            // With an empty view the sync button is disabled and stays that way until the pane
            // turns inactive, whose branch enables it again.
            if (owner.m_srcPane.getTotalLineCount() == 0)
               m_sync.setEnabled(false);
         }
         else
         {
            setBackground(UIManager.getColor("InternalFrame.inactiveTitleBackground"));
            setForeground(UIManager.getColor("InternalFrame.inactiveTitleForeground"));
            m_sync.setIcon(owner.m_downIcon);
            m_sync.setToolTipText(MRI.get("DBG_SYNC_DISASSEMBLY_WITH_SRC"));
            m_sync.setEnabled(true);
         }
      }

      @Override
      public void paintComponent(Graphics g)
      {
         super.paintComponent(g);

         FontMetrics fm = g.getFontMetrics();
         // The title is centered vertically in the fixed 18-pixel bar: a font height of 14 gives
         // offset 2, so the baseline sits at ascent plus leading plus 2.
         int fontHeight = fm.getHeight() - fm.getLeading();
         int fontAsc = fm.getAscent() + fm.getLeading();
         int offset = (18 - fontHeight) / 2;
         int y = fontAsc + offset;
         // Left-to-right text starts 2 pixels from the left edge; otherwise it ends 2 pixels from
         // the right edge.
         int x = owner.m_isLtoR ? 2 : getWidth() - 2 - SwingUtilities.computeStringWidth(fm, m_title);
         g.drawString(m_title, x, y);
      }

      @Override
      public void addLayoutComponent(String name, Component comp)
      {}

      @Override
      public void removeLayoutComponent(Component comp)
      {}

      @Override
      public Dimension preferredLayoutSize(Container parent)
      {
         // The 18-pixel height matches the value used to center the text; the width of 100 is only
         // a preference for the BorderLayout north slot.
         return (new Dimension(100, 18));
      }

      @Override
      public Dimension minimumLayoutSize(Container parent)
      {
         return (preferredLayoutSize(parent));
      }

      @Override
      public void layoutContainer(Container parent)
      {
         // Left-to-right with a width of 300, hide goes at x 282 and sync at 264; otherwise hide
         // goes at 2 and sync at 20. Each 16x14 button sits at y 2 inside the 18-pixel bar.
         int x = owner.m_isLtoR ? getWidth() - 16 - 2 : 2;
         m_hide.setBounds(x, 2, 16, 14);
         int xOffset = owner.m_isLtoR ? -18 : 18;
         m_sync.setBounds(x + xOffset, 2, 16, 14);
      }

      @Override
      public void mousePressed(MouseEvent event)
      {
         // The second press of a double press has a click count of 2 and is ignored.
         if (event.getClickCount() == 1)
            owner.m_ctxt.setActiveSource(owner);
      }

      @Override
      public void mouseReleased(MouseEvent event)
      {}

      @Override
      public void mouseClicked(MouseEvent event)
      {}

      @Override
      public void mouseEntered(MouseEvent event)
      {}

      @Override
      public void mouseExited(MouseEvent event)
      {}

   }

   /**
    * Title bar button.
    */
   protected static class TitleBarButton extends JButton
   {
      private final DisassemblyPane owner;
      /**
       * Constructor.
       * 
       * @param owner the owning pane
       * @param icon the button's icon
       */
      public TitleBarButton(DisassemblyPane owner, Icon icon)
      {
         // No text, only the icon.
         super(null, icon);
         this.owner = owner;
         setFocusPainted(false);
         setMargin(new Insets(0, 0, 0, 0));
      }

      /*********************************************************************
       * Return "false" so that the JButton is not traversed by the TAB key.
       * 
       * @return false
       */
      @Override
      public boolean isFocusTraversable()
      {
         // Keeps the button out of TAB traversal, so focus stays with the source view.
         return (false);
      }

      /*********************************************************************
       * Do nothing. This prevents the button from gaining the focus.
       */
      @Override
      public void requestFocus()
      {}

      @Override
      public boolean isOpaque()
      {
         // Always opaque, so the button paints its own background over the title bar.
         return (true);
      }
   }
}
