/*
 * A settings form for the relay's phone number and access code. Main fills it through
 * setProperties before showing it. OK copies both fields into Main's shared configuration, returns
 * to the main list and then saves the values. Cancel returns and leaves the configuration as it
 * was.
 */
package com.dornelia.gsmrelecontrol;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;

public class DispSettings extends Form implements CommandListener
{
    private TextField phone;
    private TextField acode;
    private Command cmdOK;
    private Command cmdCancel;
    
	public DispSettings()
	{
    	// Main.lang must already be set, because this title and every label and command built in
    	// jbInit are read from it.
    	super(Main.lang.SETTINGS_NAME);
    	
        try{
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}
	
    /**
     * If this throws, the constructor only prints the trace, and any field not yet created stays
     * null, so setProperties would then fail.
     */
    private void jbInit() throws Exception
    {
        setCommandListener(this);
        phone = new TextField(Main.lang.LBL_PHONE, "", 20, TextField.PHONENUMBER);
        append(phone);
        acode = new TextField(Main.lang.LBL_ACODE, "", 40, TextField.NUMERIC);
        append(acode);

        cmdOK = new Command(Main.lang.CMD_OK, Command.OK, 10);
        cmdCancel= new Command(Main.lang.CMD_CANCEL, Command.CANCEL, 11);
        
        addCommand(cmdOK);
        addCommand(cmdCancel);
	}
    
	public void commandAction(Command command, Displayable displayable)
	{
		int cmdType = command.getCommandType();
		if(cmdType == Command.OK)
		{
			Main.getInstance().strDevicePhone = phone.getString();
			Main.getInstance().strDeviceACode = acode.getString();
			
			Main.getInstance().showMainForm();
			Main.getInstance().saveConfiguration();
		}
		else if(cmdType == Command.CANCEL)
		{
			// Discard changes
			Main.getInstance().showMainForm();
		}
	}
	
	public void setProperties(String aPhone, String aAcode)
	{
		phone.setString(aPhone);
		acode.setString(aAcode);
	}

}
