package com.dornelia.gsmrelecontrol;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

public class Main extends MIDlet implements CommandListener
{
	/**
	 * Set by the constructor when the platform creates the MIDlet and cleared by quitApp.
	 */
	static Main instance = null;
	public static Lang_ lang;
	
	// Defaults of the Configuration
	private static final String DEFAULT_DEVICE_PHONE = "";
	/**
	 * Access code used until a saved one is loaded.
	 */
	private static final String DEFAULT_DEVICE_ACODE = "1234";
	
	// Configuration
	public String strDevicePhone = DEFAULT_DEVICE_PHONE;
	public String strDeviceACode = DEFAULT_DEVICE_ACODE;
	
	// Rekords key for saved configuration
	public static final String RS_NAME = "gr_cfg_v1";
	/**
	 * Record IDs assume the record store's first three additions get IDs 1, 2 and 3 in that order.
	 */
	public static int RID_PHONE = 1;
	public static int RID_ACODE = 2;
	public static int RID_CMD_INDEX = 3;
	
	List menuList;
	Command cmdExit;
	Command cmdSelect;
	
	DispSettings dispSettings;
	
	Alert _running;
	Gauge _gauge;
	CommandExecute _cmd;
	
	public Main()
	{
	    instance = this;
	    // Must run before any screen is built, because every label is read from lang.
	    lang = new LangCZE();
	}
	
	/**
	 * Creating a Main here would give an instance the platform never started.
	 */
	public static Main getInstance()
	{
		if(instance == null)
		{
			instance = new Main();
		}
		return instance;
	}
	
	public void startApp()
	{
		// The worker thread is created on every startApp call, so a resume after pause starts a
		// new one in place of the one that pauseApp stopped.
		_cmd = new CommandExecute(this);
		_cmd.startRunning();

		// The blank item at index 4 is a spacer, and commandAction relies on these positions: 0
		// On, 1 Off, 2 Pulse, 3 State, 5 Settings, 6 Exit.
		String[] items = {lang.CMD_ON, lang.CMD_OFF, lang.CMD_PULSE, lang.CMD_STATE, " ", lang.CMD_SETTINGS, lang.CMD_EXIT};
		menuList = new List(lang.APP_NAME, List.IMPLICIT, items, null);
		
		cmdExit = new Command(lang.CMD_EXIT, Command.EXIT, 1);
		cmdSelect = new Command(lang.CMD_SELECT, Command.SCREEN, 2);
		menuList.addCommand(cmdExit);
		menuList.addCommand(cmdSelect);
		menuList.setCommandListener(this);
		
		// A stored index outside 0 to 6 makes setSelectedIndex throw.
		menuList.setSelectedIndex(loadNewCmdIndex(), true);
		
		dispSettings = new DispSettings();
		
		loadConfiguration();
		// An empty phone number is treated as the first start and opens the settings form.
		if(strDevicePhone.length() == 0)
		{
			// First start -> Settings
		    dispSettings.setProperties(strDevicePhone, strDeviceACode);
		    Alert _firstSplash = null;
		    try
		    {
			    _firstSplash = new Alert(lang.CAPTION_WELCOME,
			    		lang.TEXT_WELCOME,
			    		Image.createImage("/gsmrelem.png"),
			    		AlertType.INFO);
			    _firstSplash.setTimeout(Alert.FOREVER);
			    
			    
				// The welcome alert stays until it is dismissed and then gives way to the settings
				// form.
				Display.getDisplay(this).setCurrent(_firstSplash, dispSettings);
		    }
		    catch (IOException ex)
		    {
		    	// If the splash image cannot be loaded, the settings form is shown without the
		    	// welcome alert.
		    	Display.getDisplay(this).setCurrent(dispSettings);
		    }
		}
		else
		{
			Display.getDisplay(this).setCurrent(menuList);
		}
		 
		
	}
	
	public void pauseApp()
	{
		_cmd.stopRunning();
	}
	
	public void destroyApp(boolean unconditional)
	{
		_cmd.stopRunning();
	}
	
	/**
	 * Afterwards getInstance would build a new, unstarted Main.
	 */
	public static void quitApp()
	{
		instance.destroyApp(true);
		instance.notifyDestroyed();
		instance = null;
	}
	
	public void commandAction(Command command, Displayable displayable)
	{

	    int cmdType = command.getCommandType();
	    
	    if (cmdType == Command.EXIT)
	    {
	    	// finish application
	    	quitApp();
	    }
	    else if(cmdType == Command.SCREEN)
	    {
	    	if(menuList.getSelectedIndex() == 0)  // On
	        {

				_cmd.cmdExecute("ON");
				
				// Stores the opposite command so the next start preselects Off after On, and On
				// after Off.
				saveNewCmdIndex(1);
				menuList.setSelectedIndex(1,true); // Preselect the opposite command
	        }
	        else if (menuList.getSelectedIndex() == 1) // Off
	        {
				_cmd.cmdExecute("OFF");
				
				saveNewCmdIndex(0);
				menuList.setSelectedIndex(0,true); // Preselect the opposite command
	        }
	        else if (menuList.getSelectedIndex() == 2) // Pulse
	        {
				_cmd.cmdExecute("PULSE");
				
				saveNewCmdIndex(2);
	        }
	        else if (menuList.getSelectedIndex() == 3) // State
	        {
				_cmd.cmdExecute("STATE");
				
				menuList.setSelectedIndex(loadNewCmdIndex(), true);
	        }
	        else if (menuList.getSelectedIndex() == 5) // Settings
	        {
	        	dispSettings.setProperties(strDevicePhone, strDeviceACode);
				Display.getDisplay(this).setCurrent(dispSettings);
				
				menuList.setSelectedIndex(loadNewCmdIndex(), true);
	        }
	        else if (menuList.getSelectedIndex() == 6) // finish application
	        {
	        	quitApp();
	        }
	    }
	}
	
	public void showMainForm()
	{
		Display.getDisplay(this).setCurrent(menuList);
	}
	
    /**
     * Each record holds one writeUTF string: a two-byte length followed by the UTF-8 bytes.
     * Records are read into a 42-byte buffer, which holds the longest phone and the 40-digit
     * access code that the settings form takes.
     */
    public void loadConfiguration()
    {
    	RecordStore rs = null;
    	
    	byte[] data = new byte[42];
        ByteArrayInputStream bin=new ByteArrayInputStream(data);
        DataInputStream din=new DataInputStream(bin);
        
        try
        {
            // Open up the record store
            rs = RecordStore.openRecordStore(RS_NAME , true);
            
            // Get number of records existing in RecordStore
            int rs_len = rs.getNumRecords();
            
            if (rs_len >= RID_PHONE)
            {
            	rs.getRecord(RID_PHONE, data, 0);
                // Rewinds the stream to the start of the buffer for each record read.
                din.reset();
            	strDevicePhone = din.readUTF();
            }
            
            if (rs_len >= RID_ACODE)
            {
            	rs.getRecord(RID_ACODE, data, 0);
                din.reset();
                strDeviceACode = din.readUTF();
            }
            
            // Close record store
            rs.closeRecordStore();
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	try
        	{
        		// A failed read skipped the close above; rs is null if the open failed.
        		rs.closeRecordStore();
        	}
        	catch (Exception ex)
        	{
        	}
        }
    }
    
    /**
     * Overwrites records 1 and 2 if they exist, otherwise adds them. This depends on the IDs
     * matching the add order.
     */
    public void saveConfiguration()
    {
    	RecordStore rs = null;
    	 
    	ByteArrayOutputStream bout = new ByteArrayOutputStream(40);
    	DataOutputStream dout = new DataOutputStream(bout);
        
    	try
    	{
            // Open up the record store
            rs = RecordStore.openRecordStore(RS_NAME, true);
            
            // Get number of records existing in RecordStore
            int rs_len = rs.getNumRecords();
            
            bout.reset();
            dout.writeUTF(strDevicePhone);
            byte[] data = bout.toByteArray();
            
            if(rs_len >= RID_PHONE)
            {
            	rs.setRecord(RID_PHONE, data, 0, data.length);
            }
            else
            {
            	rs.addRecord(data, 0, data.length);
            }
            
            bout.reset();
            dout.writeUTF(strDeviceACode);
            data = bout.toByteArray();
            
            if(rs_len >= RID_ACODE)
            {
            	rs.setRecord(RID_ACODE, data, 0, data.length);
            }
            else
            {
            	rs.addRecord(data, 0, data.length);
            }                
            
            // Close record store
            rs.closeRecordStore();
    	}
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }
    
    /**
     * Returns 0 (On) when no index record exists or reading fails.
     */
    public int loadNewCmdIndex()
    {
    	RecordStore rs = null;
    	
    	byte[] data = new byte[40];
        ByteArrayInputStream bin=new ByteArrayInputStream(data);
        DataInputStream din=new DataInputStream(bin);
        
        int result = 0;
        
        try
        {
            // Open up the record store
            rs = RecordStore.openRecordStore(RS_NAME , true);
            
            // Get number of records existing in RecordStore
            int rs_len = rs.getNumRecords();
            
            if (rs_len >= RID_CMD_INDEX)
            {
            	rs.getRecord(RID_CMD_INDEX, data, 0);
                din.reset();
            	result = din.readInt();
            }
            
            // Close record store
            rs.closeRecordStore();
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        	try
        	{
        		// A failed read skipped the close above; rs is null if the open failed.
        		rs.closeRecordStore();
        	}
        	catch (Exception ex)
        	{
        	}
        }
        
        return result;
    }
    
    /**
     * The index is stored in record 3 as a four-byte int.
     */
    public void saveNewCmdIndex(int _newIndex)
    {
    	RecordStore rs = null;
    	 
    	ByteArrayOutputStream bout = new ByteArrayOutputStream(40);
    	DataOutputStream dout = new DataOutputStream(bout);
        
    	try
    	{
            // Open up the record store
            rs = RecordStore.openRecordStore(RS_NAME, true);
            
            bout.reset();
            dout.writeInt(_newIndex);
            byte[] data = bout.toByteArray();
            
            // Pad missing configuration records so the index lands in its own slot
            while(rs.getNumRecords() < RID_ACODE)
            {
            	// Empty placeholders fill the phone and code slots; loadConfiguration would then
            	// fail on readUTF until saveConfiguration replaces them.
            	rs.addRecord(data, 0, 0);
            }
            
            if (rs.getNumRecords() >= RID_CMD_INDEX)
            {
            	rs.setRecord(RID_CMD_INDEX, data, 0, data.length);
            }
            else
            {
            	rs.addRecord(data, 0, data.length);
            }
            
            // Close record store
            rs.closeRecordStore();
    	}
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

}
