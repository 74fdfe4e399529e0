package com.dornelia.gsmrelecontrol;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.microemu.app.Headless;

/**
 * Runs the MIDlet in MicroEmulator without a window, as the emulator runs it, and keeps what
 * is printed on standard output instead of showing it (the SMS stand-in prints each message
 * sent there).
 */
class Phone
{
	private static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

	static
	{
		// Set before any test runs, so every SMS line the stub prints lands in the buffer. Printed
		// output is never cleared; callers compare against an earlier length.
		System.setOut(new PrintStream(printed, true));
	}

	/**
	 * Starts the emulator with the MIDlet; the record store is in memory and starts empty.
	 */
	static Main start() throws Exception
	{
		Headless.main(new String[]{"--usesystemclassloader", "--impl", "phone.SmsService", "com.dornelia.gsmrelecontrol.Main"});
		// Returns only after the MIDlet has set Main.instance and shows a screen.
		waitUntil(() -> Main.instance != null && current() != null);
		return Main.instance;
	}

	static Displayable current()
	{
		return Display.getDisplay(Main.instance).getCurrent();
	}

	static void waitUntil(Callable<Boolean> condition) throws Exception
	{
		// Ten seconds at most, polling every 10 ms; an exception from the condition ends the wait.
		long end = System.currentTimeMillis() + 10000;
		while(!condition.call())
		{
			if(System.currentTimeMillis() > end)
			{
				throw new AssertionError("timed out");
			}
			Thread.sleep(10);
		}
	}

	/**
	 * Pauses the MIDlet, as the platform does, and waits for its worker to end.
	 */
	static void pause() throws Exception
	{
		CommandExecute worker = Main.instance._cmd;
		Main.instance.pauseApp();
		// A timeout keeps a worker that does not stop from hanging the test run.
		worker.join(10000);
		if(worker.isAlive())
		{
			throw new AssertionError("the worker still runs after pauseApp");
		}
	}

	static String printed()
	{
		return printed.toString();
	}

	/**
	 * Fires the screen's command of the given type on its listener, as a soft key does.
	 */
	static void press(Displayable screen, int commandType) throws Exception
	{
		// Both methods are read through reflection and made accessible; only the first command of
		// the type is fired.
		Method commands = Displayable.class.getDeclaredMethod("getCommands");
		Method listener = Displayable.class.getDeclaredMethod("getCommandListener");
		commands.setAccessible(true);
		listener.setAccessible(true);
		for(Object command : (Vector) commands.invoke(screen))
		{
			if(((Command) command).getCommandType() == commandType)
			{
				((CommandListener) listener.invoke(screen)).commandAction((Command) command, screen);
				return;
			}
		}
		throw new AssertionError("no command of type " + commandType);
	}
}
