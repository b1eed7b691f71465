/*
 * Keeps a Windows service told that this process is alive by writing 4-byte status values to a
 * local TCP socket. The socket's port comes from the SVC_ACK_HANDLE environment variable. run
 * opens the socket, sends status 0 at once and then every 10 seconds until the thread is
 * interrupted. endNTServiceAcker stops the thread and sends a final status. The socket and stream
 * are static, so all instances share one connection, guarded by the class monitor.
 */
package com.quaretec.shr.util.winservice;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;

public class WindowsEpiServiceAck extends Thread
{
	public WindowsEpiServiceAck()
	{
		super("EpiServiceAck");
	}
	
	public void run()
	{
		try
		{
			openConnection();

			sendServiceAck(0);

			while(!isInterrupted())
			{
				try
				{
					sendServiceAck(0);
					// An interrupt during sleep throws and clears the interrupt flag, so the catch
					// must break rather than rely on the loop test.
					sleep(10000);
				}
				catch(InterruptedException ex)
				{
					break;
				}
			}
		}
		catch(IOException e)
		{
			_log.error("EXP_CANNOT_OPEN_SOCKET_WINSERVICE", "Could not open connection to talk to the windows service.", e);
		}
		finally
		{
			closeConnection();
		}
	}

	public void endNTServiceAcker(int status)
	{
		// This locks the same monitor as sendServiceAck and closeConnection, so the final status
		// cannot interleave with a periodic write.
		synchronized(WindowsEpiServiceAck.class)
		{
			interrupt();
			sendServiceAck(status);	
		}
	}	

	private static void openConnection() throws IOException
	{
		try
		{
			String buf = WindowsPlatform.getEnvironmentVariable("SVC_ACK_HANDLE");
			// Without the variable no socket is opened and no exception is thrown; each later send
			// only logs the missing handle.
			if (buf == null)
			{
				return;
			}
			_log.info("LOG_FOUND_HANDLE_TO_WRITE_ACK_FOR_WINSERVICE", "handle is {0}", SuggestedCategory.EXTERNAL_DEVICE, buf);

			int port = Integer.parseInt(buf);

			_socket = new Socket("127.0.0.1", port);
			_ack = _socket.getOutputStream();
		}
		catch(IOException ioe)
		{
			closeConnection();
			_log.error("LOG_CANNOT_OPEN_SOCKET_FOR_WINSERVICE_EX", "EpiServiceAck: failed to open socket", ioe);
			throw ioe;
		}
	}
	
	private static synchronized void closeConnection()
	{
		if(_ack != null)
		{
			try
			{
				_ack.close();
			}
			catch(IOException ioe)
			{
			}
			_ack = null;
		}

		if(_socket != null)
		{
			try
			{
				_socket.close();
			}
			catch (IOException ioe)
			{
			}
			_socket = null;
		}
	}
	
	public static synchronized void sendServiceAck(int status)
	{
		if (_log.isInfoEnabled())
		{
			_log.info("LOG_WINSERVICE_ATTEMPTIONG_TO_SETND", "Attempting to send status {0}", SuggestedCategory.EXTERNAL_DEVICE, (new Integer(status)).toString());
		}
		if(_ack != null)
		{
			try
			{
				// write the status as a little-endian 32-bit integer
				byte[] buf = new byte[4];
				// For example, status 0x01020304 gives buf {0x04, 0x03, 0x02, 0x01}; the byte cast
				// keeps only the low 8 bits.
				buf[3] = (byte)((status & 0xff000000) >> 24);
				buf[2] = (byte)((status & 0x00ff0000) >> 16);
				buf[1] = (byte)((status & 0x0000ff00) >> 8);
				buf[0] = (byte)(status & 0x000000ff);
				_ack.write(buf);	
				_ack.flush();
			}
			catch(IOException ioe)
			{
				_log.error("LOG_CANNOT_WRITE_ACK_FOR_WINSERVICE_EX", "EpiServiceAck: failed to write {0} status with windows error", ioe, new Object[]{ (new Integer(status)).toString() } );
				// Closing sets _ack to null, so after a failed write later calls only log the
				// missing handle.
				closeConnection();
			}
		}
		else
		{
			_log.error("LOG_CANNOT_WRITE_ACK_FOR_WINSERVICE", "Failed to find handle", SuggestedCategory.EXTERNAL_DEVICE);
		}
	}

	private static Socket _socket = null;
	private static OutputStream _ack = null;

	private static ILoggerCategory _log = LoggerFactory.getInstance(WindowsEpiServiceAck.class);
}
