package com.dornelia.gsmrelecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The menu's commands, sent by SMS through the worker thread.
 */
public class CommandTest
{
	static Main main;

	@BeforeClass
	public static void start() throws Exception
	{
		main = Phone.start();
		main.showMainForm();
		Phone.waitUntil(() -> Phone.current() == main.menuList);
	}

	@Test
	public void eachCommandSendsItsSms() throws Exception
	{
		main.strDevicePhone = "+420777123456";
		main.strDeviceACode = "4321";

		select(0, "4321 ON");
		assertEquals("Příkaz 'ON' byl úspěšně odeslán.", ((Alert) Phone.current()).getString());
		Phone.press(Phone.current(), Command.OK);
		Phone.waitUntil(() -> Phone.current() == main.menuList);
		assertEquals(1, main.menuList.getSelectedIndex());
		assertEquals(1, main.loadNewCmdIndex());

		select(1, "4321 OFF");
		assertEquals(0, main.menuList.getSelectedIndex());
		assertEquals(0, main.loadNewCmdIndex());

		select(2, "4321 PULSE");
		assertEquals(2, main.loadNewCmdIndex());

		select(3, "4321 STATE");
		assertEquals(2, main.menuList.getSelectedIndex());
	}

	@Test
	public void blankPhoneShowsErrorAndSendsNothing() throws Exception
	{
		main.strDevicePhone = "   ";
		String before = Phone.printed();
		main.menuList.setSelectedIndex(0, true);
		main.commandAction(List.SELECT_COMMAND, main.menuList);
		Phone.waitUntil(() -> Main.lang.CAPTION_ERROR.equals(Phone.current().getTitle()));
		assertEquals(Main.lang.TEXT_NO_PHONE, ((Alert) Phone.current()).getString());
		waitForIdleWorker();
		assertFalse(Phone.printed().substring(before.length()).contains("SMS to"));
	}

	/**
	 * A command handed over before the worker reaches its wait is still sent, and one handed over
	 * while it is busy is ignored.
	 */
	@Test
	public void handOverBeforeTheWaitIsNotLost() throws Exception
	{
		main.strDevicePhone = "+420777123456";
		main.strDeviceACode = "5678";
		CommandExecute worker = new CommandExecute(main);
		synchronized (worker._flag)
		{
			worker.startRunning();
			Phone.waitUntil(() -> worker._machineL == 1 && worker.getState() == Thread.State.BLOCKED);
			assertTrue(worker.cmdExecute("STATE"));
			assertFalse(worker.cmdExecute("PULSE"));
		}
		Phone.waitUntil(() -> Phone.printed().contains("SMS to sms://+420777123456:12345: 5678 STATE\n"));
		worker.stopRunning();
	}

	/**
	 * Selects the menu item and waits for its SMS and the "sent" alert.
	 */
	private static void select(int item, String payload) throws Exception
	{
		waitForIdleWorker();
		main.menuList.setSelectedIndex(item, true);
		main.commandAction(List.SELECT_COMMAND, main.menuList);
		Phone.waitUntil(() -> Phone.printed().contains("SMS to sms://+420777123456:12345: " + payload + "\n"));
		String sent = Main.lang.TEXT_SENT1 + " '" + payload.substring(5) + "' " + Main.lang.TEXT_SENT2;
		Phone.waitUntil(() -> Phone.current() instanceof Alert && sent.equals(((Alert) Phone.current()).getString()));
	}

	private static void waitForIdleWorker() throws Exception
	{
		Phone.waitUntil(() -> main._cmd.getState() == Thread.State.WAITING);
	}
}
