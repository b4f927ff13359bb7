/*
 * Debugger console tab: a read-only text area logs messages, and an editable combo box keeps a
 * command history and sends typed commands. Commands go through executeCmd, which picks a view and
 * line, expands short EV/BR prefixes, sends a CommandRequest and fires events to the variable and
 * memory managers. init must run before commands or the popup menu are used, because it sets the
 * context, loads the context menu and looks up the managers; cleanUp undoes that wiring.
 * m_cmdIssued links a sent command to the next logged message, which clears the status message set
 * while the command runs.
 */
package com.ibm.iseries.debug.panel;

import com.ibm.iseries.debug.event.LAFEvent;
import com.ibm.iseries.debug.event.MemoryEvent;
import com.ibm.iseries.debug.event.VariableEvent;
import com.ibm.iseries.debug.listener.CursorListener;
import com.ibm.iseries.debug.listener.LAFListener;
import com.ibm.iseries.debug.manager.ContextManager;
import com.ibm.iseries.debug.manager.MemoryManager;
import com.ibm.iseries.debug.manager.SettingsManager;
import com.ibm.iseries.debug.manager.VariableManager;
import com.ibm.iseries.debug.request.CommandRequest;
import com.ibm.iseries.debug.util.ContextMenu;
import com.ibm.iseries.debug.util.DebugComboBox;
import com.ibm.iseries.debug.util.DebugContext;
import com.ibm.iseries.debug.util.MRI;
import com.ibm.iseries.debug.util.TabPanel;
import com.ibm.iseries.debug.util.TabbedPane;
import com.ibm.iseries.debug.util.Util;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;

public class ConsolePanel extends TabPanel
		implements CursorListener, LAFListener, MouseListener, ActionListener {

	public static final String KEY = "console";

	private static final String GIF = "/com/ibm/iseries/debug/dbg020.gif";
	private static final String CMD = "cmd";
	private static final String GO = "go";

	private static final String PREV = "prev";
	private static final String NEXT = "next";

	/**
	 * Passed to the DebugComboBox constructor of the command box.
	 */
	private static final int HISTORY_COUNT = 40;

	private JPanel m_panel;

	private ConsoleText m_text;
	private ConsoleCmd m_cmd;
	private JButton m_go;
	private ContextMenu m_contextMenu;

	private JScrollPane m_scrollPane;

	private ContextManager m_ctxtMgr;
	private VariableManager m_varMgr;
	private MemoryManager m_memMgr;

	/**
	 * Set after a command is sent; the next logMsg resets it and clears the status message.
	 */
	private boolean m_cmdIssued;
	/**
	 * Cached on mouse release and reset by clear; canDoCopy reports it.
	 */
	private boolean m_hasSelection;

	public ConsolePanel() {
		super(MRI.get("DBG_CONSOLE"), MRI.getIcon(0, GIF));

		m_panel = new JPanel(new BorderLayout());

		// m_cmd is built before m_text because the ConsoleText constructor reads owner.m_cmd as
		// its focus successor.
		m_cmd = new ConsoleCmd(this);
		m_text = new ConsoleText(this);
		m_text.addMouseListener(this);
		m_scrollPane = new JScrollPane(m_text);

		m_cmd.setRenderer(new DummyRenderer(this));
		m_cmd.setEditable(true);
		// F9 and Shift+F9 step through the history; WHEN_IN_FOCUSED_WINDOW makes them work
		// wherever focus is in the window.
		m_cmd.registerKeyboardAction(this, PREV, KeyStroke.getKeyStroke(KeyEvent.VK_F9, 0),
				JComponent.WHEN_IN_FOCUSED_WINDOW);
		m_cmd.registerKeyboardAction(this, NEXT, KeyStroke.getKeyStroke(KeyEvent.VK_F9, InputEvent.SHIFT_MASK),
				JComponent.WHEN_IN_FOCUSED_WINDOW);

		JPanel cmdPanel = new JPanel(new BorderLayout(5, 0));

		JLabel label = Util.getAccessibleLabel(MRI.get("DBG_COMMAND_LABEL"));

		m_go = new JButton(MRI.get("DBG_GO"));
		m_go.setActionCommand(GO);
		m_go.addActionListener(this);
		m_go.setMargin(new Insets(0, 2, 0, 2));

		cmdPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
		cmdPanel.add(m_cmd, BorderLayout.CENTER);
		// Label and button swap sides for right-to-left orientation.
		cmdPanel.add(label, m_isLtoR ? BorderLayout.WEST : BorderLayout.EAST);
		cmdPanel.add(m_go, m_isLtoR ? BorderLayout.EAST : BorderLayout.WEST);

		m_panel.add(m_scrollPane, BorderLayout.CENTER);
		m_panel.add(cmdPanel, BorderLayout.SOUTH);

		m_text.addFocusListener(this);
		m_cmd.addFocusListener(this);
		m_go.addFocusListener(this);

		Util.setAccessible(m_panel, m_name);
		Util.setAccessible(m_text, m_name);
		Util.setAccessible(m_cmd, label);

		Util.setOrientation(m_cmd);
		Util.setOrientation(m_cmd.getEditor().getEditorComponent());
		Util.setOrientation(m_scrollPane);
		Util.setOrientation(label);
		Util.setOrientation(m_go);
	}

	/**
	 * Loads the context menu class named in the config and binds it to the action group; it is
	 * rebuilt on each look-and-feel change so the menu matches the new look.
	 */
	private void lookAndFeelModifications() {
		String klass = m_ctxt.getConfig().getString("consoleContextMenu", null);

		m_contextMenu = (ContextMenu) Util.loadObject(klass);
		m_contextMenu.init(m_ctxt.getActionGroup());
	}

	public void clear(boolean lookAndFeel) {
		m_text.clear();
		m_hasSelection = false;
	}

	public void logMsg(String msg) {
		m_text.logMsg(msg);

		if (m_cmdIssued) {
			m_cmdIssued = false;

			m_ctxt.clearMessage();
		}
	}

	/**
	 * Moves one entry down the list and wraps: with 3 items, index 2 goes to 0, and no selection
	 * (-1) also goes to 0.
	 */
	private void prevCommand() {
		int index = m_cmd.getSelectedIndex();

		if (m_cmd.getItemCount() == 0) {
			return;
		}

		if (index == m_cmd.getItemCount() - 1) {
			m_cmd.setSelectedIndex(0);
		} else {
			m_cmd.setSelectedIndex(index + 1);
		}

		m_cmd.requestFocus();
	}

	/**
	 * Moves one entry up the list and wraps: with 3 items, index 0 or -1 goes to 2.
	 */
	private void nextCommand() {
		int index = m_cmd.getSelectedIndex();

		if (m_cmd.getItemCount() == 0) {
			return;
		}

		if (index <= 0) {
			m_cmd.setSelectedIndex(m_cmd.getItemCount() - 1);
		} else {
			m_cmd.setSelectedIndex(index - 1);
		}

		m_cmd.requestFocus();
	}

	private void executeCmd(String cmd) {
		if (cmd.length() == 0) {
			return;
		}

		String viewId = m_ctxtMgr.getContextViewId();
		int lineNum = m_ctxtMgr.getContextLineNum();

		if (viewId.length() == 0) {
			viewId = m_ctxt.getDesktop().getActiveViewId();
			lineNum = 1;

			if (viewId.length() == 0) {
				return;
			}
		}

		// The length check keeps substring(0, 3) valid and leaves text after the prefix; "ev x"
		// becomes "EVAL x" and "br 10" becomes "BREAK 10", while a bare "EV" stays as it is.
		if (cmd.length() > 3) {
			String sub = cmd.substring(0, 3).toUpperCase();

			if (sub.equals("EV ")) {
				cmd = "EVAL " + cmd.substring(3);
			} else if (sub.equals("BR ")) {
				cmd = "BREAK " + cmd.substring(3);
			}
		}

		m_ctxt.setMessage(MRI.get("DBG_RUNNING_CMD"));

		m_ctxt.sendRequest(new CommandRequest(viewId, lineNum, cmd));

		m_cmdIssued = true;

		// Either manager may be null if it is not registered; the events go out after the request
		// is sent.
		if (m_varMgr != null) {
			m_varMgr.fireVariableEvent(new VariableEvent(this, 4));
		}

		if (m_memMgr != null) {
			m_memMgr.fireMemoryEvent(new MemoryEvent(this, 5));
		}
	}

	/**
	 * super.init comes first so m_ctxt is set before lookAndFeelModifications reads the config.
	 */
	public void init(DebugContext ctxt, TabbedPane parent) {
		super.init(ctxt, parent);

		lookAndFeelModifications();

		m_ctxtMgr = (ContextManager) m_ctxt.getManager("ctxtmgr");
		m_varMgr = (VariableManager) m_ctxt.getManager("varmgr");
		m_memMgr = (MemoryManager) m_ctxt.getManager("memmgr");

		m_ctxt.getManager("cursormgr").addListener(this);
		m_ctxt.getManager("lafmgr").addListener(this);
	}

	/**
	 * Detaches the manager and focus listeners added in init and the constructor, drops
	 * references, then lets the superclass finish.
	 */
	@Override
	public void cleanUp() {
		m_ctxt.getManager("cursormgr").removeListener(this);
		m_ctxt.getManager("lafmgr").removeListener(this);

		m_text.removeFocusListener(this);
		m_cmd.removeFocusListener(this);
		m_go.removeFocusListener(this);

		m_ctxtMgr = null;
		m_varMgr = null;
		m_memMgr = null;

		m_panel = null;
		m_scrollPane = null;

		m_text = null;
		m_cmd = null;
		m_go = null;

		m_contextMenu = null;

		super.cleanUp();
	}

	public String getHelpId() {
		return "dbgcon_p";
	}

	public String getKey() {
		return KEY;
	}

	public JComponent getComponent() {
		return m_panel;
	}

	public void setActivePanel(boolean active) {
		super.setActivePanel(active);

		// The clear-console action is enabled only while this tab is active.
		m_ctxt.enableAction("clrcon", active);
	}

	public boolean canDoCopy() {
		return m_hasSelection;
	}

	public void copy() {
		m_text.copy();
	}

	public boolean canDoCopyPanel() {
		return true;
	}

	public void copyPanel() {
		// Selecting everything makes copy take the whole log; the selection stays afterwards.
		m_text.selectAll();
		m_text.copy();
	}

	public boolean canDoFind() {
		return m_text.getDocument().getLength() > 0;
	}

	public boolean find(String text) {
		// Case-insensitive search that wraps to the top.
		return m_text.find(text, false, true);
	}

	public void postCursor(int type) {
		// Type 1 restores the default cursor, type 2 shows the wait cursor, and other types are
		// ignored.
		switch (type) {
			case 1:
				m_text.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				break;
			case 2:
				m_text.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				break;
			default:
				break;
		}
	}

	public void lookAndFeelChanged(LAFEvent event) {
		lookAndFeelModifications();
	}

	public void actionPerformed(ActionEvent event) {
		String action = event.getActionCommand();

		if (action.equals(GO)) {
			executeCmd(m_cmd.getItem());
		} else if (action.equals(PREV)) {
			prevCommand();
		} else if (action.equals(NEXT)) {
			nextCommand();
		}
	}

	/**
	 * Returns true only when the event was a popup trigger and the menu was shown.
	 */
	private boolean handlePopupMenu(MouseEvent event) {
		boolean handled = false;

		// Both press and release call this because platforms differ in which event is the popup
		// trigger. A selection is kept for Copy; without one the caret moves to the clicked point
		// before the menu shows.
		if (event.isPopupTrigger()) {
			int pos = m_text.viewToModel(event.getPoint());

			if (pos >= 0 && !m_text.hasSelection()) {
				m_text.setCaretPosition(pos);
			}

			m_contextMenu.show((JComponent) event.getSource(), event.getX(), event.getY());

			handled = true;
		}

		return handled;
	}

	public void mousePressed(MouseEvent event) {
		// Makes this the active panel before caret and popup handling.
		m_ctxt.setActivePanel(this);

		// Keep the caret visible
		if (!m_text.getCaret().isVisible()) {
			m_text.getCaret().setVisible(true);
		}

		handlePopupMenu(event);
	}

	public void mouseReleased(MouseEvent event) {
		// Selection state is read on release, when a drag selection is complete, and drives the
		// copy actions.
		m_hasSelection = m_text.hasSelection();

		m_ctxt.getActionGroup().enableSelectionActions(m_hasSelection);

		handlePopupMenu(event);
	}

	public void mouseClicked(MouseEvent event) {
	}

	public void mouseEntered(MouseEvent event) {
	}

	public void mouseExited(MouseEvent event) {
	}

	public static class ConsoleText extends JTextArea {

		private final ConsolePanel owner;

		private int m_fontHeight;

		public ConsoleText(ConsolePanel owner) {
			super();
			this.owner = owner;

			setEditable(false);

			m_fontHeight = getFontMetrics(getFont()).getHeight();

			// Tab to the command area
			this.setNextFocusableComponent(owner.m_cmd);
		}

		public void clear() {
			setText("");
		}

		public void logMsg(String msg) {
			// A newline is added if missing so each message starts on its own line; moving the
			// caret to the end scrolls to the newest text.
			if (!msg.endsWith("\n")) {
				msg = msg + "\n";
			}

			append(msg);

			setCaretPosition(getDocument().getLength());
		}

		public boolean hasSelection() {
			return getSelectionStart() != getSelectionEnd();
		}

		/**
		 * Searches from the caret; because select leaves the caret at the end of the match,
		 * repeated calls step forward. Example: text "abc abc" with the caret at 5 and search
		 * "abc" finds nothing after the caret, wraps, and selects 0 to 3. A null or empty search
		 * returns false and leaves the caret alone.
		 */
		public boolean find(String text, boolean caseSensitive, boolean wrap) {
			int idx = -1;

			if (text != null && text.length() > 0) {
				String curText;

				if (!caseSensitive) {
					curText = getText().toUpperCase();
					text = text.toUpperCase();
				} else {
					curText = getText();
				}

				int startPos = getCaretPosition();

				idx = curText.indexOf(text, getCaretPosition());

				// Wrap around to the start when nothing was found after the caret
				if (idx < 0 && wrap && startPos > 0) {
					idx = curText.indexOf(text, 0);
				}

				if (idx >= 0) {
					requestFocus();
					select(idx, idx + text.length());
				} else {
					// When there is no match the caret goes to the start, so the next search scans
					// the whole text.
					setCaretPosition(0);
				}
			}

			return idx >= 0;
		}

		/**
		 * Returning false lets Tab move focus instead of being handled inside the text area.
		 */
		public boolean isManagingFocus() {
			return false;
		}

		/**
		 * The look and feel resets the font on each UI update, so the fixed-pitch font is set
		 * again afterwards.
		 */
		@Override
		public void updateUI() {
			super.updateUI();
			setFont(SettingsManager.getFixedPitchFont());
		}
	}

	/**
	 * Command combo box that uses the fixed pitch font and runs a selected command.
	 */
	public static class ConsoleCmd extends DebugComboBox {

		private final ConsolePanel owner;

		public ConsoleCmd(ConsolePanel owner) {
			super(HISTORY_COUNT);

			this.owner = owner;
		}

		@Override
		public void updateUI() {
			super.updateUI();
			setFont(SettingsManager.getFixedPitchFont());
		}

		@Override
		protected void itemSelected(String item) {
			owner.executeCmd(item);
		}
	}

	/**
	 * Installed as the command box renderer; all drawing comes from DefaultListCellRenderer.
	 */
	private static class DummyRenderer extends DefaultListCellRenderer {

		private final ConsolePanel owner;

		public DummyRenderer(ConsolePanel owner) {
			this.owner = owner;
		}
	}
}
