/*
 * Measures JMS topic publish and delivery throughput from the command line. main reads its flags
 * into the static settings. startThreads then attaches LISTENER_COUNT counting MyPerfListener
 * subscribers and starts THREAD_COUNT Performance threads, each publishing EVENTS_COUNT object
 * messages. It then polls every 30 seconds until MyPerfListener.done reports that all expected
 * messages have arrived. Listeners register themselves in a shared static Vector, which done and
 * printCount scan. With -testbalance each subscriber gets a selector on its own slice of the
 * 1..100 aefhashcode range, so the range is split between listeners instead of every listener
 * getting every message.
 */
package com.quaretec.shr.aef.test;

import com.quaretec.shr.aef.element.Event;
import com.quaretec.shr.aef.element.JMSEntity;
import com.quaretec.shr.aef.element.PublishInfo;
import com.quaretec.shr.aef.util.JMSUtil;

import java.util.Date;
import java.util.Vector;

import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.ObjectMessage;

/**
 * Command-line test of the raw JMS publish/subscribe performance.
 * It sets up a (configurable) number of topic subscribers with simple counting listeners
 * and starts a (configurable) number of threads that publish messages on the topic.
 * Each message carries a random "aefhashcode" property; with -testbalance every listener
 * subscribes with a selector on its own share of the hash code range.
 * The test then waits until all sent messages have been received and dumps all listeners' counts.
 */
public class AEFPerfTest {


	/**
	 * Each instance adds itself to the static Vector v when it is built, so v's order is creation
	 * order and the [i] label printed by printCount matches the listener index that startThreads
	 * passed in.
	 */
	public static class MyPerfListener implements MessageListener {
		private int count = 0;
		protected static Vector v = new Vector();
		private String _cond;
		private int _listenerIndex;

		MyPerfListener(String cond, int listenerIndex) {
			v.add(this);
			_cond = cond;
			_listenerIndex = listenerIndex;
			if (loadBalance)
				System.out.println("[" + _listenerIndex + "] Setting up listener with condition:  " + _cond);
		}
		/**
		 * Counts each delivered message. In balance mode it also sleeps listenerIndex seconds per
		 * message, so listener 0 has no delay and listener 3 takes 3 s per message, which makes
		 * the listeners process at different speeds.
		 */
		public void onMessage(Message message) {
			count++;
			if (loadBalance)
				try {
					System.out.println("[" + _listenerIndex + "] RECEIVED.... " + count);
					Thread.sleep(_listenerIndex * 1000);
					System.out.println("[" + _listenerIndex + "] RECEIVED.... [DONE] " + count);
				} catch (Exception e) {
					e.printStackTrace();
				}
		}

		public static void printCount() {
			for (int i = 0; i < v.size(); i++) 
				System.out.println("[" + i + "]EventListener.count= " + ((MyPerfListener)v.elementAt(i)).count);
		}

		/**
		 * Without balancing, every listener receives every message, so each count must reach
		 * THREAD_COUNT * EVENTS_COUNT (10 * 500 = 5000 by default). With no listeners
		 * (-onlypublish) that loop is empty and the method returns true at once. With balancing, a
		 * message matches one listener's range only, so the counts are summed and compared to the
		 * same total.
		 */
		public static boolean done() {
			if (!loadBalance) {
				for (int i = 0; i < v.size(); i++) {
					if (((MyPerfListener)v.elementAt(i)).count < THREAD_COUNT * EVENTS_COUNT)
						return false;
				}
				return true;
			} else {
				int received = 0;
				for (int i = 0; i < v.size(); i++)
					received += ((MyPerfListener)v.elementAt(i)).count; 
				if (received == (THREAD_COUNT * EVENTS_COUNT)) 
					return true;
				else return false;
			}
		}
	}

	public static String topicName = "AEFPerfTest";
	public static int THREAD_COUNT = 10;
	public static int LISTENER_COUNT = 50;
	public static int EVENTS_COUNT = 500;
	public static boolean loadBalance = false;

	public static void main(String[] args) {

		// Arguments are applied left to right, so later ones win: "-onepublisher -small" ends with
		// 10 threads. -? prints the usage line but the run still continues, and any unrecognised
		// argument becomes the topic name.
		for (int i=0; args!=null && i<args.length; i++) {
			if ("-small".equalsIgnoreCase(args[i])) {
				THREAD_COUNT = 10;
				LISTENER_COUNT = 5;
				EVENTS_COUNT = 50;
			} else if ("-onlypublish".equalsIgnoreCase(args[i])) {
				LISTENER_COUNT = 0;
			} else if ("-?".equals(args[i])) {
				System.out.println("  [-onlypublish] [-small] [-testbalance] [-onepublisher] [topicName] ");
			} else if ("-testbalance".equalsIgnoreCase(args[i]))
				loadBalance = true;
			else if ("-onepublisher".equalsIgnoreCase(args[i]))
				THREAD_COUNT = 1;
			else topicName = args[i];
		}

		System.out.println("Publishing on topic: " + topicName);
		System.out.println("Number of publishing threads:...." + THREAD_COUNT);
		System.out.println("Number of listener..............." + LISTENER_COUNT);
		System.out.println("Number of messages (per thread).." + EVENTS_COUNT);
		startThreads();
	}

	private static void startThreads() {
		try {
			JMSEntity jmsEntity;
			String cond;
			MyPerfListener listener = null;
			for (int i = 0; i < LISTENER_COUNT; i++) {
				// A selector is built only in balance mode; otherwise cond stays null and the
				// subscriber is created without a filter.
				cond = loadBalance?createPoolFilter(LISTENER_COUNT, i):null;
				jmsEntity = JMSUtil.getJMSEntity(3, topicName, loadBalance?new Object[] {cond}:null);
				listener = new MyPerfListener(cond, i);
				jmsEntity.getSubscriber().setMessageListener(listener);
			}

			System.out.println("Starting publishing threads... ");
			// Publishers start only after every subscriber is attached, because a non-durable JMS
			// subscriber receives only messages published after it subscribes.
			for (int i = 0; i < THREAD_COUNT; i++)
				new Thread(new Performance(i)).start();

			int countOfSleep = 0;
			// Each check comes after a 30 s sleep. countOfSleep is incremented after printing, so
			// partial counts appear when it reaches 5, 10 and so on, which is every 150 s.
			while(true) { 
				try {
					Thread.sleep(30000);
					System.out.println("Sleeping 30sec for all messages to arrive... " + (countOfSleep++));
				} catch (Exception e) { }
				if (!MyPerfListener.done()) {
					if (countOfSleep%5 == 0) {
						System.out.println("Partial results... ");
						MyPerfListener.printCount();
					}
				} else break;
			}

			MyPerfListener.printCount();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	static class Performance implements Runnable {
		private int threadCount;

		Performance(int index) {
			threadCount = index;
		}
		
		public void run() {
			try {
				System.out.println("Starting thread.... ");
				JMSEntity jmsEntity = JMSUtil.getJMSEntity(2, topicName, null);
				Event event = new Event();
				event.setEventProperty("foo", "bbb2");
				new PublishInfo(topicName);
				long beginTime;
				long endTime;
				long totalTime = 0;

				System.out.println("[Thread " + threadCount + "] Starting thread.... ");
				ObjectMessage objMessage;
				for (int i = 0; i < EVENTS_COUNT; i++) {
					// The i > 0 test keeps the first pass from dividing by zero. The average is
					// integer milliseconds over the i messages sent so far.
					if (i%10 == 0 && i > 0)
						System.out.println("[Thread " + threadCount + "]  Publishing item " + i + "    [AVG speed (ms)=" + (totalTime/i));
					beginTime = new Date().getTime();
					objMessage = jmsEntity.getSession().createObjectMessage();
					// Values 1 to 100.
					objMessage.setIntProperty("aefhashcode", ((int)(Math.random() * 100)) + 1); 
					if (loadBalance)
						System.out.println("[" + threadCount + "] About to publish with hashcode=" + objMessage.getIntProperty("aefhashcode"));

					// Every message carries the same Event instance, with foo=bbb2.
					objMessage.setObject(event);
					jmsEntity.getPublisher().publish(objMessage);
					endTime = new Date().getTime();
					totalTime += (endTime - beginTime);
				}
				System.out.println("Average time for publish in ms: " + (totalTime/EVENTS_COUNT));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	} 

	// Builds a selector giving listener 'count' of 'size' its share of the hash code range 1..100
	private static String createPoolFilter(int size, int count) {
		// Each listener gets 100/size values, and the last one also takes the remainder. For size
		// 3 the slices are 1..33, 34..66 and 67..100. For the default 50, listener 0 gets 1..2 and
		// listener 49 gets 99..100.
		int start = (count * (100/size)) + 1;
		int end = (count == (size-1)? 100:((count+1)*(100/size)));
		return " (" + "aefhashcode" + " <= " + end + " AND " +
			"aefhashcode" + " >= "  + start + " ) ";
	}
}
