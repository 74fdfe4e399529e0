/*
 * English user-interface text that assigns the same strings as LangCZE, though Main's constructor
 * installs LangCZE rather than this class.
 */
package com.dornelia.gsmrelecontrol;

public class LangENU extends Lang_
{
	public LangENU()
	{
	    // These label the main menu, where Main puts a blank entry between STATE and SETTINGS and
	    // acts on the selected position, not on this text.
	    this.CMD_ON = "On";
	    this.CMD_OFF = "Off";
	    this.CMD_PULSE = "Pulse";
	    this.CMD_STATE = "State";
	    this.CMD_SETTINGS = "Settings";
	    this.CMD_EXIT = "Exit";
	    this.CMD_SELECT = "Select";
	    this.APP_NAME = "GSM RELAY Control";
	    this.LBL_PHONE = "Phone number:";
	    this.LBL_ACODE = "Access code:";
	    this.CMD_OK = "OK";
	    this.CMD_CANCEL = "Cancel";
	    this.SETTINGS_NAME = "Settings";
	    this.CAPTION_ERROR = "Error";
	    this.TEXT_NO_PHONE = "No phone number in configuration. Go to settings and set phone number.";
	    this.CAPTION_EXEC = "Executing command";
	    this.TEXT_SENDING = "Sending SMS with command";
	    this.TEXT_SENT1 = "Command";
	    this.TEXT_SENT2 = "has been sent succcessfully.";
	    this.TEXT_NOT_SENT2 = "could not be sent.";
	    this.CAPTION_WELCOME = "Welcome";
	    this.TEXT_WELCOME = "It is needed to set up the application now.";
	}
}
