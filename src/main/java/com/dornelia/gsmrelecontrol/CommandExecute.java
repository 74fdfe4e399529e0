package com.dornelia.gsmrelecontrol;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Gauge;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

/**
 * Worker thread that sends one command SMS at a time; the UI thread hands work over through
 * cmdExecute and the _flag monitor.
 */
public class CommandExecute extends Thread implements MessageListener
{
	private static final int MC_INIT = 0;
	private static final int MC_IDLE = 1;
	private static final int MC_SEND = 2;
	private static final int MC_WAIT_RESP = 3;
	private static final int MC_WAIT_RESP2 = 4;
	/**
	 * Declared but never read by this class.
	 */
	private static final long REPONSE_TIMEOUT = 120000L;
		
	protected Object _flag = new Object();
	
	protected Main _parent;
	
	protected MessageConnection _mconn;
	protected boolean _running;
	
	protected volatile int _machineState;
	protected String _command;
	protected Displayable _originalDisp;
	
	protected Alert _alert;
	protected int _response;
	protected long _start_time;
	
	public CommandExecute(Main aParent)
	{
		_parent = aParent;
	}
	
	/**
	 * Must be called once; Thread.start throws if the thread was already started.
	 */
	public void startRunning()
	{
		_machineState = MC_INIT;
		_running = true;
		start();
	}
	
	public void stopRunning()
	{
		_running = false;
		// Interrupts a wait in machineIdle so the loop can see _running is false and exit.
		interrupt();
	}
	
	public void run()
	{
		while(_running)
		{
			switch(_machineState)
			{
			case MC_INIT:
				machineInit();
				break;
			case MC_IDLE:
				machineIdle();
				break;
			case MC_SEND:
				machineSend();
				break;
			case MC_WAIT_RESP:
				machineWaitResponse();
				break;
			case MC_WAIT_RESP2:
				machineWaitResponse2();
				break;
			}
		}
		try
		{
			// Frees the SMS port, so the worker that startApp creates on resume can open it.
			_mconn.close();
		}
		catch(Exception ex)
		{
			// No connection was opened.
		}
	}
		
	/**
	 * If opening the SMS connection fails, _mconn stays null and the state still moves to idle, so
	 * each later send fails and its alert says that the command was not sent.
	 */
	private void machineInit()
	{
		_command = "";
		try
		{
	        // The sender opens port 12345 as a server connection; sendSMS targets the same port on
	        // the device.
			_mconn = (MessageConnection) Connector.open("sms://:12345");	
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
		_machineState = MC_IDLE;
	}
	
	private void machineIdle()
	{
		try
		{
			// Waits only while still idle, so a notify issued before this wait starts is not lost.
			synchronized (_flag)
			{
				while(_machineState == MC_IDLE)
				{
					_flag.wait();
				}
			}
		}
		catch (InterruptedException ex)
		{
		}
	}
	
	/**
	 * Always ends back in MC_IDLE, whether or not a phone number is set.
	 */
	private void machineSend()
	{
		_originalDisp = Display.getDisplay(_parent).getCurrent();
		
		// Any value made only of blanks counts as no phone number.
		if(Main.getInstance().strDevicePhone.trim().length() == 0)
		{
		    _alert = new Alert(Main.lang.CAPTION_ERROR, Main.lang.TEXT_NO_PHONE, null, AlertType.ERROR);
		    _alert.setTimeout(15000);
		    
			Display.getDisplay(_parent).setCurrent(_alert, _originalDisp);
			
			_machineState = MC_IDLE;
		}
		else
		{
			// Show a progress alert while the SMS is being sent
			Gauge _gauge = new Gauge(null, false, Gauge.INDEFINITE, Gauge.CONTINUOUS_RUNNING);
			_alert = new Alert(Main.lang.CAPTION_EXEC, 
					Main.lang.TEXT_SENDING + " '" + _command + "' ...",
					null, AlertType.INFO);
			try
			{
				_alert.setIndicator(_gauge);
			}
			catch(Exception ex)
			{
				// The platform may refuse the gauge; the alert then goes on without it.
			}
		    _alert.setTimeout(Alert.FOREVER);
		    
			Display.getDisplay(_parent).setCurrent(_alert, _originalDisp);
			_gauge = null;
			
			// Payload is access code, a space, then the command, e.g. code 1234 and ON give "1234
			// ON".
			String _msg = Main.getInstance().strDeviceACode + " " + _command;
			boolean _sent = sendSMS(Main.getInstance().strDevicePhone, _msg);

			// The alert text tells whether the SMS went out.
			_alert.setIndicator(null);
			_alert.setString(Main.lang.TEXT_SENT1 + " '" + _command + "' " + (_sent ? Main.lang.TEXT_SENT2 : Main.lang.TEXT_NOT_SENT2));
		    _alert.setTimeout(Alert.FOREVER);

		    _machineState = MC_IDLE;
		}
	}
	
	private void machineWaitResponse()
	{
	}
	private void machineWaitResponse2()
	{
	}
	
    /**
     * Returns false when the message could not be sent.
     */
    protected boolean sendSMS(String strDA, String strText)
    {
    	try
    	{
    		String url = "sms://" + strDA + ":12345";
    		TextMessage textMessage = (TextMessage) _mconn.newMessage(MessageConnection.TEXT_MESSAGE, url);
    		textMessage.setPayloadText(strText);
    		_mconn.send(textMessage);
    		return true;
    	}
    	catch(Exception e)
    	{
    		e.printStackTrace();
    		return false;
    	}
    }
    
    /**
     * Only accepts a command while idle; otherwise the call is ignored. Returns true when the
     * command was taken and false when it was ignored.
     */
    public boolean cmdExecute(String aCommand)
    {
    	boolean result = false;
    	// _machineState is volatile, so a value written by the worker thread is seen here.
    	if(_machineState == MC_IDLE)
    	{
    		result = true;
    		_command = aCommand;
    		_machineState = MC_SEND;
        	synchronized (_flag)
        	{
	    		_flag.notify();
        	}
    	}
    	return result;
    }


	public void notifyIncomingMessage(MessageConnection messageConnection)
	{
	}
}
