/*
 * Runs a single-threaded accept-and-dispatch loop. A non-blocking server channel bound to the
 * local host address is registered for accepts with an Acceptor attached, and each ready key's
 * attached Runnable runs on the loop thread. Accepted connections get a Handler, which attaches
 * itself to its own key, so the same dispatch path drives both accepting and request handling.
 */
package com.calravio.cs.service.socket.server;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.channels.spi.SelectorProvider;
import java.util.Iterator;
import java.util.Set;

public class Reactor implements Runnable {

	private ServerSocketChannel m_channel;
	private Selector m_selector;
	/*
	 * Constructor opens a selector, initialize and attach a acceptor to the channel.
	 */
	public Reactor(int port) {

		try {
			System.out.println("Before Channel");
			m_selector = SelectorProvider.provider().openSelector();
			m_channel = ServerSocketChannel.open();
			System.out.println("After Channel");
			m_channel.configureBlocking(false);
			InetAddress lh = InetAddress.getLocalHost();
			InetSocketAddress isa = new InetSocketAddress(lh, port);
			m_channel.socket().bind(isa);
			System.out.println("Initialization complete");
			SelectionKey selectionkey =
				m_channel.register(m_selector, SelectionKey.OP_ACCEPT);
			selectionkey.attach(new Acceptor());
		} catch (IOException err) {
			System.out.println(err.toString());
			// Setup failure surfaces as IllegalStateException, so a Reactor is never built without
			// a bound channel.
			throw new IllegalStateException("Reactor could not be initialized on port " + port, err);
		}
	}

	/**
	 * Blocks the calling thread in the loop and returns only once the loop ends.
	 */
	public String startListening(){
		this.run();
		return "";
	}

	public  void run() {
	
		try {
			while (!Thread.interrupted()) {
				m_selector.select();
				Set selected = m_selector.selectedKeys();
				Iterator it = selected.iterator();
				while (it.hasNext())
				{		
					dispatch((SelectionKey) it.next());
				}
				// The selector never removes keys from the selected set by itself, so the set is
				// cleared here to keep keys from being dispatched again.
				selected.clear();
			}
		} catch (IOException ex) {
			System.out.println(ex.toString());
		}
	}

	void dispatch(SelectionKey k) 
	{
		Runnable r = (Runnable) (k.attachment());
		if (r != null) 
		{
			r.run();
		}
	}

	class Acceptor implements Runnable {

		public void run() {
			try {
				// Non-blocking accept returns null when no connection is pending, and then no
				// Handler is created.
				SocketChannel c = m_channel.accept();
				if (c != null) 
				{
					new Handler(m_selector, c);
				}
				m_selector.wakeup();
			} catch (IOException ex) {
				System.out.println(ex.toString());
			}
		}
	}
}
