package com.dornelia.gsmrelecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.List;
import javax.wireless.messaging.MessageConnection;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The menu's commands, sent by SMS through the worker thread.
 */
public class CommandTest
{
	/**
	 * One MIDlet serves every test in this class, so the phone, code and stored command carry over
	 * from test to test.
	 */
	static Main main;

	@BeforeClass
	public static void start() throws Exception
	{
		main = Phone.start();
	}

	@Test
	public void eachCommandSendsItsSms() throws Exception
	{
		// Each test sets its own phone and code because JUnit does not fix the order of the tests.
		main.strDevicePhone = "+420777123456";
		main.strDeviceACode = "4321";

		assertEquals("Příkaz 'ON' byl úspěšně odeslán.", send(0, "4321 ON"));
		// After ON the menu moves to OFF and stores 1; after OFF it moves back to ON.
		assertEquals(1, main.menuList.getSelectedIndex());
		assertEquals(1, main.loadNewCmdIndex());

		send(1, "4321 OFF");
		assertEquals(0, main.menuList.getSelectedIndex());
		assertEquals(0, main.loadNewCmdIndex());

		send(2, "4321 PULSE");
		assertEquals(2, main.loadNewCmdIndex());

		send(3, "4321 STATE");
		// After STATE the menu shows index 2, the one stored after PULSE.
		assertEquals(2, main.menuList.getSelectedIndex());
	}

	@Test
	public void blankPhoneShowsErrorAndSendsNothing() throws Exception
	{
		main.strDevicePhone = "   ";
		String before = Phone.printed();
		choose(0);
		Phone.waitUntil(() -> Main.lang.CAPTION_ERROR.equals(Phone.current().getTitle()));
		assertEquals(Main.lang.TEXT_NO_PHONE, ((Alert) Phone.current()).getString());
		// Once the worker waits again, any SMS it would send has been printed, so the check below
		// cannot pass early.
		Phone.waitUntil(() -> main._cmd.getState() == Thread.State.WAITING);
		// Only output from this test counts; earlier tests printed SMS lines too.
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
		// The paused MIDlet's worker frees the SMS port for this one, which then takes its place.
		Phone.pause();
		CommandExecute worker = new CommandExecute(main);
		// Holding the worker's lock keeps it blocked just before its wait, so both hand-overs land
		// before it waits. The first is taken; the second is refused while one is pending.
		synchronized (worker._flag)
		{
			worker.startRunning();
			Phone.waitUntil(() -> worker._machineState == 1 && worker.getState() == Thread.State.BLOCKED);
			assertTrue(worker.cmdExecute("STATE"));
			assertFalse(worker.cmdExecute("PULSE"));
		}
		Phone.waitUntil(() -> Phone.printed().contains("SMS to sms://+420777123456:12345: 5678 STATE\n"));
		// Later tests and Phone.pause must act on this running worker, not on the one that ended.
		main._cmd = worker;
	}

	/**
	 * Pausing frees the SMS port for the worker that the resume starts; while another connection
	 * holds the port, the alert says that the command was not sent.
	 */
	@Test
	public void resumeSendsAgainAndAFailedSendIsShown() throws Exception
	{
		main.strDevicePhone = "+420777123456";
		main.strDeviceACode = "4321";
		// Saved so that the restart after the pause starts from this phone and code.
		main.saveConfiguration();
		Phone.pause();
		main.startApp();
		send(3, "4321 STATE");

		Phone.pause();
		MessageConnection other = (MessageConnection) Connector.open("sms://:12345");
		main.startApp();
		choose(3);
		Phone.waitUntil(() -> Phone.current() instanceof Alert && "Příkaz 'STATE' se nepodařilo odeslat.".equals(((Alert) Phone.current()).getString()));
		// The failing worker is ended and the port freed before the resume, so later tests get a
		// worker that can send.
		Phone.pause();
		other.close();
		main.startApp();
	}

	/**
	 * Selects the item in the main menu once the worker is idle.
	 */
	private static void choose(int item) throws Exception
	{
		// Showing the menu while it is shown would leave a switch pending that hides the next alert.
		if(Phone.current() != main.menuList)
		{
			main.showMainForm();
		}
		// A command handed over while the worker is busy is ignored, so wait until it is idle.
		Phone.waitUntil(() -> Phone.current() == main.menuList && main._cmd.getState() == Thread.State.WAITING);
		main.menuList.setSelectedIndex(item, true);
		main.commandAction(List.SELECT_COMMAND, main.menuList);
	}

	/**
	 * Chooses the item, waits for its SMS and the "sent" alert, dismisses the alert and returns
	 * its text.
	 */
	private static String send(int item, String payload) throws Exception
	{
		choose(item);
		Phone.waitUntil(() -> Phone.printed().contains("SMS to sms://+420777123456:12345: " + payload + "\n"));
		Phone.waitUntil(() -> Phone.current() instanceof Alert && ((Alert) Phone.current()).getString().startsWith(Main.lang.TEXT_SENT1 + " '"));
		String sent = ((Alert) Phone.current()).getString();
		// Dismissing the alert brings back the menu that the next choose starts from.
		Phone.press(Phone.current(), Command.OK);
		Phone.waitUntil(() -> Phone.current() == main.menuList);
		return sent;
	}
}
