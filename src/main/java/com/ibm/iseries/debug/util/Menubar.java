package com.ibm.iseries.debug.util;

import javax.swing.JMenuBar;

/**
 * Base of the program's menu bars.
 */
public class Menubar extends JMenuBar
{
}
