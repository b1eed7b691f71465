/*
 * Tests a Bio-based data layer against an HTTP endpoint built from system properties and named
 * bdesimulator, and check reads, query-by-example searches, inserts, updates and deletes through a
 * BioService unit of work. reloadTestData builds a SOAP envelope and hands it to sendToHttp, which
 * posts it and collects the reply through getBytesPayload. The tests share the endpoint's data.
 * Tests that skip the reload depend on the records left by earlier tests, such as the customer
 * created in test_3a, or the one deleted in test_4a. Each test releases its service in a finally
 * block.
 */
package com.quaretec.shr.eai.test.bde;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.dm.RecordSetType;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;

import javax.xml.soap.MimeHeader;
import javax.xml.soap.MimeHeaders;

public class BDESoapTests extends ServerSideEpnyTestCase
{
	/**
	 * Read once when the class loads and passed to BioServiceUtil each time getBioService is
	 * called.
	 */
	private static final String APPNAME = System.getProperty("application.name");
	private static ILoggerCategory _log = LoggerFactory.getInstance(BDESoapTests.class);

	private static String BUSCOMPONENTNAME = "http://" + System.getProperty("web.server") + ":" + System.getProperty("web.port")
		+ "/" + System.getProperty("app.url") + "/ecs/bdesimulator";

	public BDESoapTests(String name)
	{
		super( name );
	}
	
	public void setUp() throws Exception
	{
		super.setUp();
	}

	public void tearDown() throws Exception
	{
		super.tearDown();
	}

	/**
	 * Posts a SOAP envelope whose body is an empty ListResponse element, namespaced by the
	 * physical record-set name of the given Bio type's primary-key record set. The reply is
	 * ignored, and any exception fails the calling test.
	 */
	protected void reloadTestData(String bdeBioName)
	{
		Metadata metadata = Metadata.getInstance();

		// The Bio type name must be known to Metadata, since its primary-key record set supplies
		// the name placed in the envelope.
		BioType bioType = metadata.getBioType(bdeBioName);
		RecordSetType rst = bioType.getPrimaryKeyRecordSetType();
		String bdeName = rst.getRecordSetPhysicalName();

		String request = 
			"<?xml version=\"1.0\" encoding=\"UTF-8\"?>\r\n" +
			"<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\">\r\n" +
			"    <SOAP-ENV:Body>\r\n" +
			"       <ListResponse xmlns=\"http://www.calravio.com/businessinterface/" + bdeName + "\"/>\r\n" +
			"    </SOAP-ENV:Body>\r\n" +
			"</SOAP-ENV:Envelope>\r\n";

		MimeHeaders mimeHeaders = new MimeHeaders();
		mimeHeaders.addHeader("Content-type", "text/xml");

		try
		{
			sendToHttp(BUSCOMPONENTNAME, mimeHeaders, request);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			fail("Unable to reload data for BDE " + bdeName);
		}
	}

	/**
	 * Posts reqMsg to serviceURL with every header from mimeHeaders set as a request property,
	 * then returns the whole response body as a String.
	 */
	protected static String sendToHttp(String serviceURL, MimeHeaders mimeHeaders,
		  String reqMsg) throws IOException {

	   String respMsg = null;
	   HttpURLConnection httpConn = null;

	   URL url = new URL(serviceURL);
	   httpConn = (HttpURLConnection) url.openConnection();
	   httpConn.setDoOutput(true);
	   httpConn.setUseCaches(false);

	   // Copies each MIME header onto the connection. Headers must be set before the output stream
	   // is opened.
	   Iterator it = mimeHeaders.getAllHeaders();
	   while (it.hasNext())
	   {
		  MimeHeader mh = (MimeHeader) it.next();
		  httpConn.setRequestProperty(mh.getName(), mh.getValue());
	   }

	   httpConn.setDoInput(true);

	   OutputStream os = httpConn.getOutputStream();
	   // No charset is given, so the request text is encoded with the platform default.
	   OutputStreamWriter osw = new OutputStreamWriter(os);
	   osw.write(reqMsg);
	   osw.flush();
	   // Closing the writer also closes the request stream. getInputStream then returns the
	   // response, and HttpURLConnection throws IOException from it on an error status.
	   osw.close();

	   byte[] baos = getBytesPayload(httpConn.getInputStream());

	   // Decodes the bytes with the platform default charset.
	   respMsg = new String(baos);

	   return respMsg;
	}

	// Reads the whole stream into a byte array.
	protected static byte[] getBytesPayload(InputStream inStream) throws IOException{

	  int len;
	  int offset = 0;
	  boolean doneReading = false;
	  ByteArrayOutputStream  outStream = new ByteArrayOutputStream();

	  try{
		 while (!doneReading)
		 {
			len = 500;
			byte[] bytesRead = new byte[len];
			// read may return fewer than 500 bytes, so only numOfBytesRead bytes are copied. Only
			// -1 ends the loop, so an empty stream yields an empty array.
			int numOfBytesRead = inStream.read(bytesRead, 0, len);
			if (numOfBytesRead != -1)
			{
			  outStream.write(bytesRead, 0, numOfBytesRead);
			  offset += numOfBytesRead;
			}
			else
			{
				doneReading = true;
			}
		 }
		 byte[] byteArray = outStream.toByteArray();
		 return byteArray;
	  }
	  finally
	  {
		if(outStream != null)
			outStream.close();			
	  }
	}	
	
	/**
	 * Uses the optimistic unit-of-work mode. The service obtained here is released by cleanup in
	 * each test's finally block.
	 */
	protected BioService getBioService() throws EpiException { return BioServiceUtil.getBioService(APPNAME, UnitOfWork.TRANSACTION_OPTIMISTIC); }

	/**
	 * Reloads customer data, then checks that a query for all customers returns exactly 2 records.
	 */
	public void test_1a()
	{
		BioService bs = null;
		UnitOfWork uow = null;

		try
		{
			reloadTestData("bde_customer");

			bs = getBioService();
			uow = bs.getUnitOfWork();
			// An empty filter string applies no condition, so every bde_customer record is
			// returned.
			BioCollection customerColl = uow.findByQuery(new Query("bde_customer", "", null));
			int size = customerColl.size();

			assertTrue("Size does not match expected value of 2, instead got " + size, size == 2);
		}
		catch(EpiException e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			// Errors from cleanup also fail the test, so a failed release is not hidden.
			try
			{
				if(bs != null)
					bs.cleanup();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				fail();
			}
		}	
	}

	/**
	 * Does not reload, so it relies on the endpoint data left by earlier tests. It expects one
	 * customer matching a first-name filter and checks that customer's last name.
	 */
	public void test_1b()
	{
		BioService bs = null;
		UnitOfWork uow = null;

		try
		{
			bs = getBioService();
			uow = bs.getUnitOfWork();
			// The filter is a text expression that quotes the string literal in double quotes.
			BioCollection customerColl = uow.findByQuery(new Query("bde_customer", "bde_customer.first_name = \"Mark\"", null));
			int size = customerColl.size();

			assertTrue("Size does not match expected value of 1, instead got " + size, size == 1);
			Bio customerBio = customerColl.elementAt(0);
			String lastName = (String)customerBio.get("last_name");
			assertEquals("Last name does not match", "Wong", lastName);
		}
		catch(EpiException e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			try
			{
				if(bs != null)
					bs.cleanup();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				fail();
			}
		}	
	}

	/**
	 * Looks up one order by its customer and order ids and checks its balance.
	 */
	public void test_2a()
	{
		BioService bs = null;
		UnitOfWork uow = null;

		try
		{
			reloadTestData("bde_customer");

			bs = getBioService();
			uow = bs.getUnitOfWork();
			BioCollection coll = uow.findByQuery(new Query("bde_order", "bde_order.customer_id = '001' and bde_order.order_id = '001o2'", null));
			assertEquals("order.size() does not match expected value", 1, coll.size());
			Bio orderBio = coll.elementAt(0);
			// balance comes back as a Double, and assertEquals compares it by Double.equals, so
			// 1.2 must match exactly.
			Double balance = (Double)orderBio.get("balance");
			assertEquals("Balance does not match", new Double(1.2), balance);
		}
		catch(EpiException e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			try
			{
				if(bs != null)
					bs.cleanup();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				fail();
			}
		}	
	}

	/**
	 * Query-by-example: setting three key fields on a helper Bio in QBE mode makes getQuery select
	 * shipments matching all three. The test then checks the origin and destination of the single
	 * match.
	 */
	public void test_2b()
	{
		BioService bs = null;
		UnitOfWork uow = null;

		try
		{
			bs = getBioService();
			uow = bs.getUnitOfWork();
			HelperBio shipmentHelperBio = uow.createHelperBio("bde_shipment");
			shipmentHelperBio.useForQBE();
			shipmentHelperBio.set("customer_id", "001");
			shipmentHelperBio.set("order_id", "001o2");
			shipmentHelperBio.set("shipment_id", "001o2s");
			
			BioCollection coll = uow.findByQuery(shipmentHelperBio.getQuery());
			coll.size();
			assertEquals("shipment.size() does not match expected value", 1, coll.size());
			Bio shipmentBio = coll.elementAt(0);
			
			String origin = (String)shipmentBio.get("origin");
			String destination = (String)shipmentBio.get("destination");
			
			assertEquals("origin does not match", "YYZ", origin);
			assertEquals("destination does not match", "JFK", destination);
		}
		catch(EpiException e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			try
			{
				if(bs != null)
					bs.cleanup();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				fail();
			}
		}	
	}

	/**
	 * Nested query-by-example: setting the orders field to an order helper restricts customers to
	 * those with an order whose balance is 1.2. Exactly one customer is expected.
	 */
	public void test_2c()
	{
		BioService bs = null;
		UnitOfWork uow = null;

		try
		{
			bs = getBioService();
			uow = bs.getUnitOfWork();
			HelperBio customerHelperBio = uow.createHelperBio("bde_customer");
			customerHelperBio.useForQBE();

			HelperBio orderHelperBio = uow.createHelperBio("bde_order");
			orderHelperBio.useForQBE();
			orderHelperBio.set("balance", new Double(1.2));

			customerHelperBio.set("orders", orderHelperBio);

			BioCollection coll = uow.findByQuery(customerHelperBio.getQuery());
			coll.size();
			assertEquals("customer.size() does not match expected value", 1, coll.size());
			Bio customerBio = coll.elementAt(0);
			
			assertEquals("First name does not match", "Mark", customerBio.get("first_name"));
			assertEquals("Last name does not match", "Wong", customerBio.get("last_name"));
		}
		catch(EpiException e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			try
			{
				if(bs != null)
					bs.cleanup();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				fail();
			}
		}	
	}

	/**
	 * Creates a customer, saves it, and reads it back by the customer_id the Bio holds after save.
	 */
	public void test_3a()
	{
		BioService bs = null;
		UnitOfWork uow = null;

		try
		{
			reloadTestData("bde_customer");

			bs = getBioService();
			uow = bs.getUnitOfWork();
			Bio customerBio = uow.createBio("bde_customer");
			customerBio.set("first_name", "Bill");
			customerBio.set("last_name", "Gates");
	
			// GregorianCalendar months are zero-based, so 9 is October. The read-back value must
			// be an equal Calendar for the last assertion to pass.
			Calendar birthDate = new GregorianCalendar(1955, 9, 28);
			customerBio.set("date_of_birth", birthDate);
			uow.save();
	
			String customerID = (String)customerBio.get("customer_id");

			HelperBio customerHelperBio = uow.createHelperBio("bde_customer");
			customerHelperBio.useForQBE();
			customerHelperBio.set("customer_id", customerID);
			BioCollection coll = uow.findByQuery(customerHelperBio.getQuery());
			// The first element is read before the size assertion, so the lookup must find at
			// least one record.
			customerBio = coll.elementAt(0);
	
			assertEquals("customer.size() does not match expected value", 1, coll.size());
			assertEquals("first_name does not match expected value", "Bill", customerBio.get("first_name"));
			assertEquals("last_name does not match expected value", "Gates", customerBio.get("last_name"));
	
			assertEquals("date_of_birth does not match expected value", birthDate, customerBio.get("date_of_birth"));
		}
		catch(EpiException e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			try
			{
				if(bs != null)
					bs.cleanup();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				fail();
			}
		}	
	}

	/**
	 * Does not reload and expects the customer saved by test_3a to exist exactly once. It attaches
	 * one order with two products, saves, and re-reads the tree in a fresh unit of work.
	 */
	public void test_3b()
	{
		BioService bs = null;
		UnitOfWork uow = null;

		try
		{
			bs = getBioService();
			uow = bs.getUnitOfWork();
			HelperBio customerHelperBio = uow.createHelperBio("bde_customer");
			customerHelperBio.useForQBE();
			customerHelperBio.set("first_name", "Bill");
			customerHelperBio.set("last_name", "Gates");
			BioCollection coll = uow.findByQuery(customerHelperBio.getQuery());
			Bio customerBio = coll.elementAt(0);
			BioRef customerBioRef = customerBio.getBioRef();

			assertEquals("customer.size() does not match expected value", 1, coll.size());
	
			Bio orderBio = uow.createBio("bde_order");
			orderBio.set("balance", new Double(1.0));
			// Adding the order to the customer's orders collection links it to that customer
			// before save.
			customerBio.addToBioCollection("orders", orderBio);
	
			Bio productBio = uow.createBio("bde_ordered_product");
			productBio.set("product_name", "Windows XP");
			productBio.set("amount", new Integer(100));
			productBio.set("price", new Double(1.99));
			productBio.set("description", "Windows XP Server");
		
			orderBio.addToBioCollection("products", productBio);
	
			Bio productBio2 = uow.createBio("bde_ordered_product");
			productBio2.set("product_name", "MS Word");
			productBio2.set("amount", new Integer(5));
			productBio2.set("price", new Double(1000.55));
			productBio2.set("description", "Microsoft Word");
		
			orderBio.addToBioCollection("products", productBio2);
	
			uow.save();
			// Closing the first unit of work and fetching by BioRef in a new one makes the checks
			// run against the saved data rather than the Bios edited above.
			uow.close();

			uow = bs.getUnitOfWork();
			customerBio = uow.fetchBio(customerBioRef);
			assertTrue("unable to fetch customer bio", customerBio != null);
			
			BioCollection orderColl = customerBio.getBioCollection("orders");
			assertEquals("order.size() does not match expected value", 1, orderColl.size());
			orderBio = orderColl.elementAt(0);
			assertEquals("order.balance does not match expected value", new Double(1.0), orderBio.get("balance"));
			
			BioCollection productColl = orderBio.getBioCollection("products");
			assertEquals("product.size() does not match expected value", 2, productColl.size());
			
			
			// The order of the products collection is not assumed. If the first element has the
			// second product's name, the two references are swapped before the name checks.
			productBio = productColl.elementAt(0);
			productBio2 = productColl.elementAt(1);
			
			if(productBio.get("product_name").equals("MS Word"))
			{
				productBio = productColl.elementAt(1);
				productBio2 = productColl.elementAt(0);
			}
			
			
			assertEquals("product1.product_name does not match expected value", "Windows XP", productBio.get("product_name"));
			assertEquals("product2.product_name does not match expected value", "MS Word", productBio2.get("product_name"));
		}
		catch(EpiException e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			try
			{
				if(bs != null)
					bs.cleanup();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				fail();
			}
		}	
	}

	/**
	 * Expects the single order added by test_3b. It changes the customer's last name and that
	 * order's balance in one save, then confirms both in a fresh unit of work.
	 */
	public void test_3c()
	{
		BioService bs = null;
		UnitOfWork uow = null;

		try
		{
			bs = getBioService();
			uow = bs.getUnitOfWork();

			HelperBio customerHelperBio = uow.createHelperBio("bde_customer");
			customerHelperBio.useForQBE();
			customerHelperBio.set("first_name", "Bill");
			customerHelperBio.set("last_name", "Gates");
			
			BioCollection coll = uow.findByQuery(customerHelperBio.getQuery());
			Bio customerBio = coll.elementAt(0);
			BioRef customerBioRef = customerBio.getBioRef();
			assertEquals("customer.size() does not match expected value", 1, coll.size());
			
			customerBio.set("last_name", "Clinton");

			BioCollection orderColl = customerBio.getBioCollection("orders");
			assertEquals("order.size() does not match expected value", 1, orderColl.size());
			
			Bio orderBio = orderColl.elementAt(0);
			orderBio.set("balance", new Double(2.0));

			uow.save();
			uow.close();

			uow = bs.getUnitOfWork();
			customerBio = uow.fetchBio(customerBioRef);
			assertTrue("unable to fetch customer bio", customerBio != null);
			
			assertEquals("last_name does not match expected value", "Clinton", customerBio.get("last_name"));
			
			orderColl = customerBio.getBioCollection("orders");
			assertEquals("order.size() does not match expected value", 1, orderColl.size());
			
			orderBio = orderColl.elementAt(0);
			assertEquals("order.balance does not match expected value", new Double(2.0), orderBio.get("balance"));
			
			
		}
		catch(EpiException e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			try
			{
				if(bs != null)
					bs.cleanup();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				fail();
			}
		}	
	}

	/**
	 * Reloads data, deletes a customer found by name, saves, and checks from a new unit of work
	 * that the same query now returns no rows.
	 */
	public void test_4a()
	{
		BioService bs = null;
		UnitOfWork uow = null;

		try
		{
			reloadTestData("bde_customer");
		
			bs = getBioService();
			uow = bs.getUnitOfWork();

			HelperBio customerHelperBio = uow.createHelperBio("bde_customer");
			customerHelperBio.useForQBE();
			customerHelperBio.set("first_name", "John");
			customerHelperBio.set("last_name", "Smith");
			BioCollection coll = uow.findByQuery(customerHelperBio.getQuery());
			Bio customerBio = coll.elementAt(0);
			// The returned BioRef is discarded. The deleted customer is found again by query
			// instead.
			customerBio.getBioRef();

			assertEquals("customer.size() does not match expected value", 1, coll.size());
			customerBio.delete();
			uow.save();
			uow.close();
			
			uow = bs.getUnitOfWork();
			customerHelperBio = uow.createHelperBio("bde_customer");
			customerHelperBio.useForQBE();
			customerHelperBio.set("first_name", "John");
			customerHelperBio.set("last_name", "Smith");
			coll = uow.findByQuery(customerHelperBio.getQuery());
			assertEquals("customer.size() does not match expected value", 0, coll.size());
		}
		catch(EpiException e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			try
			{
				if(bs != null)
					bs.cleanup();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				fail();
			}
		}	
	}

	/**
	 * Does not reload, so it relies on the data left after test_4a and expects two orders for the
	 * queried customer. It updates the first order and deletes the second in one save.
	 */
	public void test_4b()
	{
		BioService bs = null;
		UnitOfWork uow = null;

		try
		{
			bs = getBioService();
			uow = bs.getUnitOfWork();
			HelperBio customerHelperBio = uow.createHelperBio("bde_customer");
			customerHelperBio.useForQBE();
			customerHelperBio.set("first_name", "Mark");
			customerHelperBio.set("last_name", "Wong");
			BioCollection coll = uow.findByQuery(customerHelperBio.getQuery());
			Bio customerBio = coll.elementAt(0);
			BioRef customerBioRef = customerBio.getBioRef();
			
			assertEquals("customer.size() does not match expected value", 1, coll.size());
			customerBio.set("last_name", "Clinton");
			
			BioCollection orderColl = customerBio.getBioCollection("orders");
			
			assertEquals("order.size() does not match expected value", 2, orderColl.size());
			Bio orderBio1 = orderColl.elementAt(0);
			orderBio1.set("balance", new Double(4.0));
			Bio orderBio2 = orderColl.elementAt(1);
			orderBio2.delete();
			
			uow.save();
			uow.close();
			
			uow = bs.getUnitOfWork();
			customerBio = uow.fetchBio(customerBioRef);
			assertTrue("unable to fetch customer bio", customerBio != null);
			
			orderColl = customerBio.getBioCollection("orders");
			// After the deletion, the first element of the re-fetched collection must be the
			// updated order with balance 4.0.
			orderBio1 = orderColl.elementAt(0);
			assertEquals("order.balance does not match expected value", new Double(4.0), orderBio1.get("balance"));
		}
		catch(EpiException e)
		{
			e.printStackTrace();
			fail();
		}
		finally
		{
			try
			{
				if(bs != null)
					bs.cleanup();
			}
			catch(Exception e)
			{
				e.printStackTrace();
				fail();
			}
		}	
	}
}
