package com.dornelia.gsmrelecontrol;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

/**
 * Each test ends the MIDlet, so each starts it anew once the one before has ended.
 */
public class ExitTest
{
	Main main;

	@Before
	public void start() throws Exception
	{
		main = Phone.start();
	}

	@Test
	public void exitCommandEndsMidlet() throws Exception
	{
		Phone.press(main.menuList, Command.EXIT);
	}

	@Test
	public void exitItemEndsMidlet() throws Exception
	{
		// Index 6 is the menu's exit item.
		main.menuList.setSelectedIndex(6, true);
		main.commandAction(List.SELECT_COMMAND, main.menuList);
	}

	/**
	 * notifyDestroyed was reached, and the worker thread has stopped.
	 */
	@After
	public void ended() throws Exception
	{
		assertNull(Main.instance);
		assertNull(MIDletBridge.getMIDletContext(main));
		// The worker may still be finishing after notifyDestroyed, so join before checking it.
		main._cmd.join(10000);
		assertFalse(main._cmd.isAlive());
	}
}
