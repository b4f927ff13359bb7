package com.ibm.iseries.debug.source;

import com.ibm.iseries.debug.BreakpointDescriptor;
import com.ibm.iseries.debug.BreakpointIcon;
import com.ibm.iseries.debug.Breakpoints;
import com.ibm.iseries.debug.event.SettingsEvent;
import com.ibm.iseries.debug.event.SourceViewEvent;
import com.ibm.iseries.debug.manager.BreakpointGroupManager;
import com.ibm.iseries.debug.manager.BreakpointManager;
import com.ibm.iseries.debug.manager.SettingsManager;
import com.ibm.iseries.debug.util.ContextMenu;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.Util;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.plaf.FontUIResource;

/**
 * Row header beside the source view: one row per loaded line, each m_fontHeight pixels tall. Row n
 * shows line m_startLine + n. A breakpoint icon is drawn at the left of a row and the display
 * value is right-aligned.
 */
public class SourceBreakpointHeader extends JPanel implements SourceRowHeader, MouseListener {
    /*************************************************************************
     *                                                                       *
     * Member Data                                                           *
     *                                                                       *
     *************************************************************************/

    protected static final int LEFT_MARGIN = 2;
    protected static final int RIGHT_MARGIN = 8;
    protected static final String EMPTY_VALUE = "";

    protected DebugContext m_ctxt;
    protected SettingsManager m_settingsMgr;
    protected BreakpointGroupManager m_brkgrpMgr;
    protected Breakpoints m_breakpoints;
    protected FontUIResource m_font;
    protected FontMetrics m_fontMetrics;
    protected ContextMenu m_contextMenu;
    protected int m_fontHeight;
    protected int m_fontAscent;
    protected int m_lineCount;
    protected int m_width;
    protected int m_iconOffset;
    protected int m_iconSize;
    protected BreakpointIcon m_icon;
    protected MouseClickTimer m_timer;
    protected String m_viewId = "";
    protected int m_startLine = 1;
    protected int m_endLine;
    protected BreakpointDescriptor m_descriptor = new BreakpointDescriptor();

    @Override
    public String getViewId()
    {
        return (m_viewId);
    }

    /*************************************************************************
     *                                                                       *
     * Interface SourceRowHeader Implementation                              *
     *                                                                       *
     *************************************************************************/

    @Override
    public JComponent getComponent() {
        return (this);
    }

    @Override
    public void lookAndFeelModifications(ContextMenu contextMenu)
    {
        // Kept for handlePopupMenu, which shows this menu on the popup trigger.
        m_contextMenu = contextMenu;
        setBackground(UIManager.getColor("TextArea.background"));
        setForeground(UIManager.getColor("TextArea.foreground"));
        settingsChanged(15);
    }

    /**
     * Responds to SettingsEvents sent by the debugger's SettingsManager.
     * 
     * @param type the settings event type
     */
    @Override
    public void settingsChanged(int type)
    {
        // Requires init to have run, because m_timer is created there by setMouseBehavior.
        if (SettingsEvent.generalChanged(type)) {
            // Update the timer that interprets single and double-clicks.
            m_timer.setDelay(m_settingsMgr.m_srcDblClick);
        }

        if (SettingsEvent.fontsChanged(type)) {
            m_font = m_settingsMgr.m_srcFont;
            m_fontMetrics = getFontMetrics(m_font);
            m_fontHeight = m_fontMetrics.getHeight();
            m_fontAscent = m_fontMetrics.getMaxAscent();
            // With an ascent of 11 and a descent of 3 this is 14, trimmed to 13. A height of 16
            // then gives an icon offset of 16 - 13 - 1 = 2.
            m_iconSize = m_fontMetrics.getAscent() + m_fontMetrics.getDescent();
            if (m_iconSize % 2 == 0) // Make sure icon size is odd.
                m_iconSize--;
            m_iconOffset = m_fontHeight - m_iconSize - 1; // Make space under for line
            if (m_icon == null)
                m_icon = new BreakpointIcon(m_iconSize);
            // Reuse existing icon
            else
                m_icon.setSize(m_iconSize);
            // The column width includes the icon size, so it is recomputed whenever the font
            // changes.
            adjustWidth();
        }

    }

    /*************************************************************************
     *                                                                       *
     * Other                                                                 *
     *                                                                       *
     *************************************************************************/

    /**
     * Initialize the source column. This method should be invoked before the listing is added to the GUI component
     * hierarchy.
     * 
     * @param ctxt the debug context
     * @param src the source viewer
     */
    @Override
    public void init(DebugContext ctxt, SourceView src) {
        m_ctxt = ctxt;
        m_brkgrpMgr = (BreakpointGroupManager) m_ctxt.getManager("brkgrpmgr");
        m_settingsMgr = (SettingsManager) m_ctxt.getManager("settmgr");
        setMouseBehavior();
        ToolTipManager.sharedInstance().registerComponent(this);
    }

    /**
     * Clean up any resources used by the source column that need to be manually released.
     */
    @Override
    public void cleanUp() {
        ToolTipManager.sharedInstance().unregisterComponent(this);
        m_ctxt = null;
        m_brkgrpMgr = null;
        m_settingsMgr = null;
        m_contextMenu = null;
        m_font = null;
        m_fontMetrics = null;
        m_timer = null;
        m_breakpoints = null;
        m_icon = null;
        m_descriptor = null;
    }

    /**
     * Sets the component's accessible description. This will be the source column's viewer name, to which this will be
     * appended the controller's accessible description.
     * 
     * @param controllerAD The controller's accessible description
     */
    @Override
    public void setAccessibleDescription(String controllerAD) {
        Util.setAccessible(this, MRI.get("DBG_SOURCE_CODE_VIEW"), controllerAD);
    }

    /**
     * Handles new source info. This method expects the caller to handle scrolling where the view is being changed.
     * 
     * @param event the new source info
     */
    @Override
    public void setSourceInfo(SourceViewEvent event) {
        BreakpointManager brkMgr = (BreakpointManager) m_ctxt.getManager("brkmgr");
        m_viewId = event.getViewId();
        m_startLine = event.getStartLineNum();
        m_endLine = event.getEndLineNum();
        // The range is inclusive: lines 5 to 14 give 10 rows.
        m_lineCount = (m_endLine - m_startLine) + 1;
        m_breakpoints = brkMgr.getBreakpoints(m_viewId);
        adjustWidth();
        repaint();
    }

    /**
     * Clear the current source code info.
     */
    @Override
    public void clearSourceInfo() {
        // Start 1 and end 0 make containsLineNum false for every line. A count of 0 stops painting
        // rows and left clicks.
        m_viewId = "";
        m_startLine = 1;
        m_endLine = 0;
        m_lineCount = 0;
        m_breakpoints = null;
        repaint();
    }

    /**
     * Returns true if the line number is contained in the code that is displayed.
     * 
     * @param lineNum the line number
     * 
     * @return true if the line number is contained in the code that is displayed
     */
    @Override
    public boolean containsLineNum(int lineNum) {
        return (lineNum >= m_startLine && lineNum <= m_endLine);
    }

    // repainting

    /**
     * Repaints the displayed breakpoints.
     */
    @Override
    public void repaint() {
        // Only the visible part is repainted, since the header can be much taller than its
        // viewport.
        repaint(getVisibleRect());
    }

    /**
     * Renders the breakpoints.
     * 
     * @param g the graphics context
     */
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        // If no font has been defined (i.e. settingsChanged has
        // never handled a font change yet), then return.
        if (m_font == null)
            return;

        // Rows are 0-origin; the line shown in row n is m_startLine + n.

        g.setFont(m_font);
        int numLine, y;
        int stringWidth;
        String string;
        BreakpointDescriptor brkinfo;

        // Determine which lines are partially or completely inside the clip area.
        Rectangle clip = g.getClipBounds();
        // Only rows touching the clip are painted. With a font height of 16, a clip at y=40 and
        // height 50 covers rows 2 through 5. Rows past m_lineCount are skipped.
        int firstVisibleLine = clip.y / m_fontHeight;
        int lastVisibleLine = (clip.y + clip.height) / m_fontHeight;

        // Paint only those lines that are visible
        for (numLine = firstVisibleLine; numLine <= lastVisibleLine && numLine < m_lineCount; numLine++)
        {
            // get the appropriate value
            string = getDisplayValue(m_startLine + numLine);

            // compute string width (in pixels)
            stringWidth = m_fontMetrics.stringWidth(string);
            y = numLine * m_fontHeight;

            // draw string
            g.drawString(string, m_width - stringWidth - RIGHT_MARGIN, y + m_fontAscent);

            // m_breakpoints is set whenever rows exist, because setSourceInfo sets it together
            // with the line count and clearSourceInfo resets both.
            if (m_breakpoints.getCount() > 0)
            {
                brkinfo = m_breakpoints.getDescriptor(m_startLine + numLine);
                if (brkinfo != null) {
                    // The gradient marks service entry points. It is set per row because the one
                    // icon is shared by all rows.
                    m_icon.setGradient(brkinfo.isServiceEntryPoint());
                    m_icon.paint(brkinfo.isEnabled(), m_brkgrpMgr.getGroupColor(brkinfo.getGroupId()), g,
                            LEFT_MARGIN, y + m_iconOffset);
                }
            }
        }

    }

    /**
     * Returns the ToolTip to display for the source lines.
     * 
     * @param event the mouse event
     * 
     * @return the ToolTip to display, or null if none
     * 
     * @see JComponent#getToolTipText(MouseEvent)
     */
    @Override
    public String getToolTipText(MouseEvent event) {
        // The row comes from the mouse y position, in the same way as paint.
        int row = event.getY() / m_fontHeight;
        int lineNum = m_startLine + row;

        // Only lines with a breakpoint get a ToolTip.
        if (m_breakpoints != null)
        {
            BreakpointDescriptor brkinfo = m_breakpoints.getDescriptor(lineNum);
            if (brkinfo != null)
                return (brkinfo.toString());
        }

        return (null);
    }

    /*************************************************************************
     *                                                                       *
     * Helper Methods                                                        *
     *                                                                       *
     *************************************************************************/

    /**
     * Returns the displayed value.
     * 
     * @param lineNum the line number (1-origin)
     * 
     * @return the displayed value
     */
    protected String getDisplayValue(int lineNum) {
        // The base column shows no value; subclasses override this to show numbers or text per
        // line.
        return (EMPTY_VALUE);
    }

    /**
     * Adjusts the width of the column based on the contents of the column.
     */
    protected void adjustWidth() {
        // With no lines loaded, the previous width and size are kept.
        if (m_lineCount > 0)
        {
            // The value following the last displayed line defines the column's width
            String string = getDisplayValue(m_startLine + m_lineCount);
            // For example, 2 + 13 + 4 + 20 (string width) + 8 = 47 pixels.
            m_width = LEFT_MARGIN + m_iconSize + 4 /* icon margin */+ m_fontMetrics.stringWidth(string)
                    + RIGHT_MARGIN;

            // The height covers every loaded row, not just the visible ones, so a scroll pane can
            // scroll through them.
            Dimension dim = new Dimension(m_width, m_fontHeight * m_lineCount);
            setPreferredSize(dim);
            setSize(dim);
        }
    }

    /**
     * Turns on mouse behavior (e.g. mouse clicks trigger a breakpoint).
     */
    protected void setMouseBehavior() {
        // Guarded so repeated calls neither replace the timer nor register this listener twice.
        if (m_timer == null) {
            m_timer = new MouseClickTimer();
            addMouseListener(this);
        }
    }

    protected boolean isValidBreakpointLineNum(int lineNum)
    {
        // All lines are valid for breakpoints
        return (true);
    }

    /*********************************************************************
     * Prepares a breakpoint prior to being set. Override if special prep is required.
     * 
     * @param lineNum the line number on which to set the breakpoint
     * @param descriptor the breakpoint descriptor
     */
    protected void prepareBreakpointDescriptor(int lineNum, BreakpointDescriptor descriptor)
    {
        descriptor.setViewId(m_viewId);
        descriptor.setLineNum(lineNum);
        descriptor.setGroupId(m_brkgrpMgr.getCurrentGroupId());
        descriptor.setState(0);
    }

    /*********************************************************************
     * Manages the context menu pop-up. If the mouse event is the pop-up trigger, sets the line breakpoint context for
     * the line under the mouse (when it is a valid breakpoint line) and shows the context menu.
     * 
     * @param event the mouse event
     * 
     * @return true if the event was the pop-up trigger
     */
    protected boolean handlePopupMenu(MouseEvent event)
    {
        boolean processed = false;
        if (event.isPopupTrigger()) {
            // The same row arithmetic as paint: line = m_startLine + y / m_fontHeight.
            int lineNum = m_startLine + event.getY() / m_fontHeight;

            // Cleared first so a context from an earlier popup does not survive when the line is
            // invalid or nothing is loaded.
            m_ctxt.getActionGroup().clearLnBrkContext();
            if (isValidBreakpointLineNum(lineNum) && m_breakpoints != null) {
                // Update the breakpoint actions
                BreakpointDescriptor descriptor = m_breakpoints.getDescriptor(lineNum);
                m_ctxt.updateBreakpointActions(descriptor);
                if (descriptor == null) {
                    // The shared m_descriptor is reused and overwritten on every use, so it holds
                    // only the most recent line.
                    descriptor = m_descriptor;
                    prepareBreakpointDescriptor(lineNum, descriptor);
                }

                // Set the line breakpoint context
                m_ctxt.getActionGroup().setLnBrkContext(descriptor.getViewId(), descriptor.getLineNum(), descriptor);
            } else
                m_ctxt.updateBreakpointActions();

            // The menu is shown even when no breakpoint context was set; the actions were updated
            // in both branches.
            m_contextMenu.show(this, event.getX(), event.getY());

            processed = true;
        }

        return (processed);
    }

    /*************************************************************************
     *                                                                       *
     * Mouse event handling                                                  *
     *                                                                       *
     *************************************************************************/

    /**
     * Handles the pop-up menu and left clicks that add, remove, enable or disable breakpoints.
     * 
     * @param event the mouse event
     * 
     * @see java.awt.event.MouseListener#mousePressed(java.awt.event.MouseEvent)
     */
    @Override
    public void mousePressed(MouseEvent event) {
        // Checked on both press and release, since platforms differ on which event is the popup
        // trigger.
        if (handlePopupMenu(event)) // Is this the popup trigger?
            return;

        // Presses are ignored while nothing is loaded.
        if (SwingUtilities.isLeftMouseButton(event) && m_lineCount != 0)
        {
            // Make this view the active source
            m_ctxt.setActiveSource(m_viewId);
            int lineNum = m_startLine + (event.getY() / m_fontHeight);
            if (isValidBreakpointLineNum(lineNum)) {
                // A second click on the same line before the timer expires is a double click
                if (m_timer.m_tm.isRunning()) {
                    m_timer.m_tm.stop();
                    // A second press on a different line within the delay stops the timer without
                    // acting, so neither click takes effect.
                    if (lineNum == m_timer.m_lineNum)
                        m_timer.doubleClick();
                } else {
                    // The first press records the line and starts the delay. The single-click
                    // action runs only if no second press arrives in time.
                    m_timer.m_lineNum = lineNum;
                    m_timer.m_tm.restart();
                }
            }
        }
    }

    /**
     * Handles the pop-up menu.
     */
    @Override
    public void mouseReleased(MouseEvent event) {
        if (handlePopupMenu(event)) // Is this the popup trigger?
            return;
    }

    /**
     * Do nothing.
     */
    @Override
    public void mouseClicked(MouseEvent event) {
    }

    /**
     * Do nothing.
     */
    @Override
    public void mouseEntered(MouseEvent event) {
    }

    /**
     * Do nothing.
     */
    @Override
    public void mouseExited(MouseEvent event) {
    }

    /*************************************************************************
     *                                                                       *
     * Mouse Click Timer (for double click detection)                        *
     *                                                                       *
     *************************************************************************/

    /**
     * Double click timer (for double click detection).
     */
    protected class MouseClickTimer implements ActionListener {
        public Timer m_tm = null;
        public int m_lineNum = -1;

        /**
         * Constructor.
         */
        public MouseClickTimer() {
            // Uses the settings manager, so this can only be created after init has set
            // m_settingsMgr.
            m_tm = new Timer(m_settingsMgr.m_srcDblClick, this);
        }

        /**
         * Change the delay between a single click, and a double click.
         * 
         * @param delay the delay in milliseconds
         */
        public void setDelay(int delay) {
            // Both delays are set because a Swing Timer fires first after its initial delay, and
            // only later after its delay.
            m_tm.setDelay(delay);
            m_tm.setInitialDelay(delay);
        }

        /**
         * Single click. Adds a breakpoint on the line, or removes the existing one.
         */
        public void singleClick()
        {
            Runnable action = null;
            BreakpointDescriptor descriptor = m_breakpoints.getDescriptor(m_lineNum);
            if (descriptor == null) {
                action = m_ctxt.getAction("abrk");
                // A new breakpoint is described by the shared descriptor, prepared for the clicked
                // line.
                prepareBreakpointDescriptor(m_lineNum, descriptor = m_descriptor);
            } else
                action = m_ctxt.getAction("rbrk");

            // The context is set just before the action runs, as the Runnable takes no arguments.
            m_ctxt.getActionGroup().clearLnBrkContext();
            m_ctxt.getActionGroup().setLnBrkContext(descriptor.getViewId(), descriptor.getLineNum(), descriptor);
            if (action != null)
                action.run();
        }

        /**
         * Double click. Adds a breakpoint on the line, or disables or enables the existing one.
         */
        public void doubleClick()
        {
            Runnable action = null;
            BreakpointDescriptor descriptor = m_breakpoints.getDescriptor(m_lineNum);
            if (descriptor == null) {
                action = m_ctxt.getAction("abrk");
                prepareBreakpointDescriptor(m_lineNum, descriptor = m_descriptor);
            } else
            // Breakpoint already set
            {
                // State 1 maps to the dbrk action and state 2 to ebrk. Any other state leaves
                // action null, so only the context is updated.
                switch (descriptor.getState())
                {
                    case 1:
                        action = m_ctxt.getAction("dbrk");
                        break;

                    case 2:
                        action = m_ctxt.getAction("ebrk");
                        break;
                }
            }

            m_ctxt.getActionGroup().clearLnBrkContext();
            m_ctxt.getActionGroup().setLnBrkContext(descriptor.getViewId(), descriptor.getLineNum(), descriptor);
            if (action != null)
                action.run();
        }

        /**
         * The double click timer expired. Interpret the mouse click.
         */
        @Override
        public void actionPerformed(ActionEvent event) {
            // Swing Timers repeat by default, so it is stopped to turn one expiry into exactly one
            // single click.
            m_tm.stop();
            singleClick();
        }
    }
}
