/*
 * Starts the MIDlet once for the whole class in an empty in-memory record store, so the first
 * screen is the welcome alert. The tests then share the one running instance and drive its menu,
 * settings form and record store directly. They check that values are saved to the store and read
 * back from it, and that restarting after a pause shows the menu.
 */
package com.dornelia.gsmrelecontrol;

import static org.junit.Assert.assertEquals;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Start, settings and the record store.
 */
public class StartTest
{
	static Main main;
	static Displayable firstScreen;

	@BeforeClass
	public static void start() throws Exception
	{
		main = Phone.start();
		// Taken right after start, before any test moves the display, so the welcome check still
		// sees the first-start screen.
		firstScreen = Phone.current();
	}

	@Test
	public void firstStartWelcomesThenOpensSettings() throws Exception
	{
		assertEquals(Main.lang.CAPTION_WELCOME, firstScreen.getTitle());
		assertEquals(Main.lang.TEXT_WELCOME, ((Alert) firstScreen).getString());
		Phone.press(firstScreen, Command.OK);
		Phone.waitUntil(() -> Phone.current() instanceof DispSettings);
	}

	@Test
	public void settingsOkStoresAndCancelKeeps() throws Exception
	{
		submitSettings("+420777123456", "4321", Command.OK);
		assertEquals("+420777123456", main.strDevicePhone);
		assertEquals("4321", main.strDeviceACode);
		// Clearing both fields first proves that loadConfiguration brings the values back from the
		// record store and not from memory.
		main.strDevicePhone = "";
		main.strDeviceACode = "";
		main.loadConfiguration();
		assertEquals("+420777123456", main.strDevicePhone);
		assertEquals("4321", main.strDeviceACode);

		// Cancel with different values must leave the stored pair unchanged.
		submitSettings("+420111222333", "9999", Command.CANCEL);
		assertEquals("+420777123456", main.strDevicePhone);
		assertEquals("4321", main.strDeviceACode);
	}

	/**
	 * Opens the settings form from the menu, fills it in and leaves it with the command.
	 */
	private static void submitSettings(String phone, String code, int commandType) throws Exception
	{
		main.menuList.setSelectedIndex(5, true);
		main.commandAction(List.SELECT_COMMAND, main.menuList);
		Phone.waitUntil(() -> Phone.current() == main.dispSettings);
		((TextField) main.dispSettings.get(0)).setString(phone);
		((TextField) main.dispSettings.get(1)).setString(code);
		Phone.press(main.dispSettings, commandType);
		Phone.waitUntil(() -> Phone.current() == main.menuList);
	}

	@Test
	public void startWithSavedPhoneShowsMenuWithStoredCommand() throws Exception
	{
		main.strDevicePhone = "+420777123456";
		main.saveConfiguration();
		main.saveNewCmdIndex(2);
		// Pausing and then calling startApp acts as a restart, with a phone number now saved, so
		// the menu should open with the stored index 2 selected.
		Phone.pause();
		main.startApp();
		Phone.waitUntil(() -> Phone.current() == main.menuList);
		assertEquals(2, main.menuList.getSelectedIndex());
	}

	@Test
	public void fortyDigitCodeSurvivesRestart() throws Exception
	{
		// A forty-digit code is compared whole after the reload, so any trimming in the store
		// would show.
		String code = "1234567890123456789012345678901234567890";
		main.strDeviceACode = code;
		main.saveConfiguration();
		main.strDeviceACode = "";
		main.loadConfiguration();
		assertEquals(code, main.strDeviceACode);
	}
}
