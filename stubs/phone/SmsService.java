/*
 * Stand-in for the phone's SMS service, which MicroEmulator lacks: the relay and the GSM network
 * are not here, so each message sent is printed to standard output instead.
 * MicroEmulator loads it with the option --impl phone.SmsService.
 */
package phone;

import java.io.IOException;
import java.util.Date;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.microedition.io.Connection;
import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.MessageListener;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.ImplementationInitialization;
import org.microemu.microedition.io.ConnectorAdapter;

public class SmsService extends ConnectorAdapter implements ImplementationInitialization
{
	/**
	 * Ports of the open server connections ("sms://:port"); as on a phone, one port takes one
	 * connection until it is closed.
	 */
	private static final Set<String> openPorts = new HashSet<String>();

	public void registerImplementation(Map parameters)
	{
		ImplFactory.registerGCF("sms", this);
	}

	public void notifyMIDletStart()
	{
	}

	public void notifyMIDletDestroyed()
	{
	}

	public Connection open(String name, int mode, boolean timeouts) throws IOException
	{
		String port = name.startsWith("sms://:") ? name.substring(7) : null;
		synchronized (openPorts)
		{
			if (port != null && !openPorts.add(port))
			{
				throw new IOException("Port " + port + " is in use");
			}
		}
		return new SmsConnection(port);
	}

	static class SmsConnection implements MessageConnection
	{
		private String port;

		SmsConnection(String port)
		{
			this.port = port;
		}

		public Message newMessage(String type)
		{
			return newMessage(type, null);
		}

		public Message newMessage(String type, String address)
		{
			if (!TEXT_MESSAGE.equals(type))
			{
				throw new IllegalArgumentException("Only text messages: " + type);
			}
			return new Text(address);
		}

		public void send(Message message) throws IOException
		{
			System.out.println("SMS to " + message.getAddress() + ": " + ((TextMessage) message).getPayloadText());
		}

		/**
		 * Always 1 here; WMA counts the segments the payload needs.
		 */
		public int numberOfSegments(Message message)
		{
			return 1;
		}

		public Message receive() throws IOException
		{
			throw new IOException("No incoming SMS here");
		}

		/**
		 * The listener is ignored; WMA calls it when a message arrives.
		 */
		public void setMessageListener(MessageListener listener)
		{
		}

		public void close()
		{
			synchronized (openPorts)
			{
				openPorts.remove(port);
				port = null;
			}
		}
	}

	static class Text implements TextMessage
	{
		private String address;
		private String payload;

		Text(String address)
		{
			this.address = address;
		}

		public String getAddress()
		{
			return address;
		}

		public void setAddress(String address)
		{
			this.address = address;
		}

		public Date getTimestamp()
		{
			return null;
		}

		public String getPayloadText()
		{
			return payload;
		}

		public void setPayloadText(String payload)
		{
			this.payload = payload;
		}
	}
}
