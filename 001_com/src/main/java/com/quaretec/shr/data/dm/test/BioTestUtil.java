/*
 * Supports BIO tests with three services: a pool of BioRefs per Bio type, units of work opened
 * locally or through a remote BioService, and raw SQL run against the "SQLTest" data source.
 * getBio and getComp2Bio build a type's list in bioRefs on first use and take refs from its front,
 * and releaseBio puts them back at the end. getUOW either builds a UnitOfWorkImpl with a dummy
 * context or fetches a BioService and records it in _ejbs. closeUOW, given the same useEJBs flag,
 * removes that service or closes the local unit. Each direct database helper opens and closes its
 * own connection through GetConnection.
 */
package com.quaretec.shr.data.dm.test;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.bio.UnitOfWorkState;
import com.quaretec.shr.data.dm.BioRefImpl;
import com.quaretec.shr.data.dm.DMTestCase;
import com.quaretec.shr.data.dm.RecordKey;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.server.ApplicationManager;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpnyRuntimeException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.ejb.CreateException;
import javax.ejb.RemoveException;

public class BioTestUtil implements IBIOTestConstants
{
    /**
     * Connection settings kept by the setters below; of these only dbServerType is also written
     * and read, by GetConnection(appName).
     */
    private static String dbName = null;
    private static String dbServer = null;
    private static String dbServerType = null;
    private static String dbPort = null;
    private static String dbUser = null;
    private static String dbPassword = null;

    public static void setDBName(String DBName)
    {
        dbName = DBName;
    }

    public static void setDBServer(String DBServer)
    {
        dbServer = DBServer;
    }

    public static void setDBServerType(String DBServerType)
    {
        dbServerType = DBServerType;
    }

    public static void setDBPort(String DBPort)
    {
        dbPort = DBPort;
    }

    public static void setDBUser(String DBUser)
    {
        dbUser = DBUser;
    }

    public static void setDBPassword(String DBPassword)
    {
        dbPassword = DBPassword;
    }

    private static final int STRING = 1;
    private static final int INT = 2;
    /**
     * Initial capacity of the bioRefs and _ejbs maps.
     */
    private static int HASH_TABLE_MAGIC_NUMBER = 101;

    public static String IP_TEST_APPLICATION_NAME = "BIOPerfTest";
    public static String IP_TEST_APPLICATION_VERSION = "1.0";

    /**
     * Pool of available refs per Bio type name: each value is an ArrayList that getBio or
     * getComp2Bio fill once and take from the front of, and that releaseBio appends to. It is
     * reached only from static synchronized methods, which share the class lock.
     */
    static HashMap bioRefs = new HashMap(HASH_TABLE_MAGIC_NUMBER);

    /**
     * Mode read by undoChange when it opens and closes its unit of work; false means a local
     * UnitOfWorkImpl.
     */
    static boolean useEJBs = false;

    String newValue = "";
    String oldValue = "";

    /**
     * Maps each remote UnitOfWork to the BioService it came from, so closeUOW can remove that
     * bean. An entry stays until closeUOW is called for that unit of work. Synchronized, as several
     * test threads may call getUOW or closeUOW at once.
     */
    public static Map _ejbs = Collections.synchronizedMap(new HashMap(HASH_TABLE_MAGIC_NUMBER));

    /**
     * Local unit of work for appName with optimistic transactions and a dummy security context,
     * made without getUOW and without an entry in _ejbs.
     */
    public static UnitOfWorkImpl getUOWImpl( String appName )
    {
        return new UnitOfWorkImpl(appName, UnitOfWork.TRANSACTION_OPTIMISTIC, new DMTestCase.DummyContext("dummy", new String[]{"dummy_role"}));
    }
    public static UnitOfWork getUOWIfc( String appName )
    {
        return getUOWImpl(appName);
    }

    /**
     * Takes the next free ref of a type. On the first call for a type it builds 500 refs with
     * integer keys 1 to 500 from the metadata of IP_TEST_APPLICATION_NAME. Each later call removes
     * index 0, so the first call gives key 1 and the next key 2. After 500 takes with no
     * releaseBio it returns null.
     */
    public static synchronized BioRef getBio(String bioTypeName)
    {
        BioRef bioRef=null;
        ArrayList bioCol = (ArrayList)bioRefs.get(bioTypeName);
        if (null == bioCol)
        {
            try
            {
                ArrayList bioRefList = new ArrayList();
                for(int i=1;i<501;i++)
                {
                    RecordKey rk = new RecordKey(new Object[]{new Integer(i)});
                    BioRef br = BioRefImpl.createBioRef(bioTypeName,rk, ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME).getMetadata());
                    bioRefList.add(br);
                }
                bioRefs.put(bioTypeName, bioRefList);
                bioCol = bioRefList;
            }
            catch (Throwable ex)
            {
                ex.printStackTrace();
            }
        }
        if (bioCol.size()>=1)
        {
            bioRef = (BioRef)bioCol.get(0);
            bioCol.remove(0);
        }
        return bioRef;
    }

    /**
     * Same as getBio(String) but reads metadata from appName. The pool is keyed by type name
     * alone, so appName only matters when this type's list is built; a list already built for
     * another application is reused.
     */
    public static synchronized BioRef getBio(String bioTypeName, String appName)
    {
        BioRef bioRef=null;
        ArrayList bioCol = (ArrayList)bioRefs.get(bioTypeName);
        if (null == bioCol)
        {
            try
            {
                ArrayList bioRefList = new ArrayList();
                for(int i=1;i<501;i++)
                {
                    RecordKey rk = new RecordKey(new Object[]{new Integer(i)});
                    BioRef br = BioRefImpl.createBioRef(bioTypeName,rk, ApplicationManager.getApplication(appName).getMetadata());
                    bioRefList.add(br);
                }
                bioRefs.put(bioTypeName, bioRefList);
                bioCol = bioRefList;
            }
            catch (Throwable ex)
            {
                ex.printStackTrace();
            }
        }
        if (bioCol.size()>=1)
        {
            bioRef = (BioRef)bioCol.get(0);
            bioCol.remove(0);
        }
        return bioRef;
    }

    /**
     * Pool of 1000 refs with two-part string keys: i = 3 gives the key ("firstName3",
     * "lastName3"). It shares bioRefs with getBio, so calling both for one type name takes from
     * whichever list was built first.
     */
    public static synchronized BioRef getComp2Bio(String bioTypeName)
    {
        BioRef bioRef=null;
        ArrayList bioCol = (ArrayList)bioRefs.get(bioTypeName);
        if (null == bioCol)
        {
            try
            {
                ArrayList bioRefList = new ArrayList();
                for(int i=1;i<1001;i++)
                {
                    RecordKey rk = new RecordKey( new Object[]{ new String("firstName"+i), new String ("lastName"+i)} );
                    BioRef br = BioRefImpl.createBioRef(bioTypeName,rk, ApplicationManager.getApplication(IP_TEST_APPLICATION_NAME).getMetadata());
                    bioRefList.add(br);
                }
                bioRefs.put(bioTypeName, bioRefList);
                bioCol = bioRefList;
            }
            catch (Throwable ex)
            {
                ex.printStackTrace();
            }
        }
        if (bioCol.size()>=1)
        {
            bioRef = (BioRef)bioCol.get(0);
            bioCol.remove(0);
        }
        return bioRef;
    }

    /**
     * Puts a ref at the end of its type's list, so it is handed out again only after the refs
     * ahead of it. The type's list must already exist from a getBio or getComp2Bio call, as the
     * lookup result is used without a null check.
     */
    public static synchronized void releaseBio(BioRef bref)
    {
        ArrayList aList = (ArrayList)bioRefs.get(bref.getBioTypeName());
        aList.add(bref);
    }

    /**
     * Writes oldValue back into one attribute in its own unit of work, opened and closed in the
     * useEJBs mode and saved before closing; any failure is printed, not thrown. The oldValue
     * parameter hides the field of the same name.
     */
    void undoChange(BioRef bioRef, String attributeName,String oldValue)
    {
        try
        {
            UnitOfWork uow = BioTestUtil.getUOW(useEJBs,IP_TEST_APPLICATION_NAME);
            Bio cust = uow.fetchBio(bioRef);
            cust.set(attributeName,oldValue);
            uow.save();
            BioTestUtil.closeUOW(useEJBs,uow);
        }
        catch (Throwable ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * useState picks the source: uowState when true, appName when false. With EJBs the BioService
     * is looked up, its unit of work is recorded in _ejbs against that service and returned, and a
     * lookup EpiException is rethrown unchecked. Without EJBs an optimistic local UnitOfWorkImpl
     * is built.
     */
    public static UnitOfWork getUOW(boolean useEJBs, boolean useState, String appName, UnitOfWorkState uowState) throws
            RemoteException
    {
        if (useEJBs)
        {
            BioService rem ;
            try
            {
                if (useState)
                    rem = BioServiceUtil.getBioService(uowState);
                else
                    rem = BioServiceUtil.getBioService(appName);
            }
            catch (EpiException ex)
            {
                throw new EpnyRuntimeException(ex);
            }

            UnitOfWork uow = rem.getUnitOfWork();
            _ejbs.put(uow, rem);
            return uow;
        }
        else
        {
            if (useState)
                return new UnitOfWorkImpl(uowState,UnitOfWork.TRANSACTION_OPTIMISTIC, new DMTestCase.DummyContext("dummy", new String[]{"dummy_role"}));
            else
                return new UnitOfWorkImpl(appName,UnitOfWork.TRANSACTION_OPTIMISTIC, new DMTestCase.DummyContext("dummy", new String[]{"dummy_role"}));
        }
    }

    /**
     * Like the four-argument form, but isoLevel sets the local transaction mode and the remote
     * lookup by appName; a lookup from uowState ignores isoLevel. Only the EpiException from the
     * second lookup is wrapped and thrown.
     */
    public static UnitOfWork getUOW(boolean useEJBs, boolean useState, String appName, UnitOfWorkState uowState, int isoLevel)
            throws
            RemoteException
    {
        if (useEJBs)
        {
            BioService rem=null;
            try
            {
                if (useState)
                    rem = BioServiceUtil.getBioService(uowState);
                else
                    rem = BioServiceUtil.getBioService(appName, isoLevel);
            }
            catch (EpiException ex)
            {
                // Retry once before giving up.
                try
                {
                    if (useState)
                        rem = BioServiceUtil.getBioService(uowState);
                    else
                        rem = BioServiceUtil.getBioService(appName, isoLevel);
                }
                catch (EpiException ex2)
                {
                    throw new EpnyRuntimeException(ex2);
                }
            }
            UnitOfWork uow = rem.getUnitOfWork();
            _ejbs.put(uow, rem);
            return uow;
        }
        else
        {
            if (useState)
                return new UnitOfWorkImpl(uowState,isoLevel, new DMTestCase.DummyContext("dummy", new String[]{"dummy_role"}));
            else
                return new UnitOfWorkImpl(appName,isoLevel, new DMTestCase.DummyContext("dummy", new String[]{"dummy_role"}));
        }
    }

    /**
     * Opens by application name with optimistic transactions.
     */
    public static UnitOfWork getUOW(boolean useEJBs, String appName) throws  CreateException, RemoteException
    {
        return getUOW(useEJBs, false, appName, null);
    }

    public static UnitOfWork getUOW(boolean useEJBs, String appName, int isoLevel) throws  CreateException, RemoteException
    {
        return getUOW(useEJBs, false, appName, null,isoLevel);
    }

    /**
     * Opens from saved state; appName is passed as null since useState selects uowState.
     */
    public static UnitOfWork getUOW(boolean useEJBs, UnitOfWorkState uowState) throws  CreateException, RemoteException
    {
        return getUOW(useEJBs, true,null,uowState);
    }

    /**
     * Must get the same useEJBs value used to open the unit. With EJBs it removes the service
     * recorded by getUOW and then drops the map entry; a unit not in _ejbs, such as one opened
     * locally or already closed, is skipped. Without EJBs it closes the unit directly.
     */
    public static void closeUOW(boolean useEJBs, UnitOfWork uow) throws  RemoteException, RemoveException
    {
        if (useEJBs)
        {
            BioService rem =  (BioService)_ejbs.get(uow);
            if (rem!=null)
            {
                rem.remove();
                _ejbs.remove(uow);
            }
        }
        else
        {
            uow.close();
        }
    }

    /**
     * Opens a JDBC connection from the data source named "SQLTest" in the metadata of
     * IP_TEST_APPLICATION_NAME, or returns null on any exception.
     */
    protected static Connection GetConnection()
    {
        try
        {
            com.quaretec.shr.metadata.objects.generated.np.DataSource ds =
                    com.quaretec.shr.data.server.ApplicationManager.getApplication(BioTestUtil.IP_TEST_APPLICATION_NAME).getMetadata().getMetaFactory().getDataSourceFactory().getByName(
                    "SQLTest");
            java.util.Map dataSourceProps = new HashMap();
            com.quaretec.shr.metadata.objects.generated.np.PropertyValue[] pva = ds.getPropertyValueByObjectId();
            // Collects each property whose parameter has a name, keyed by that name.
            for (int i = 0; i < pva.length; i++)
            {
                if ((pva[i].getParameter() != null) &&
                        (pva[i].getParameter().getParameterName() != null))
                    dataSourceProps.put(pva[i].getParameter().getParameterName(),
                            ds.getProperty(pva[i].getParameter().getParameterName()));
            }
            Object o = dataSourceProps.get("databaseName");
	        java.util.Properties prop = new java.util.Properties();
	        java.util.Iterator i = dataSourceProps.entrySet().iterator();
	        while(i.hasNext()) {
	        	java.util.Map.Entry entry = (java.util.Map.Entry)i.next();
	        	Object key = entry.getKey();
	        	Object value = entry.getValue();
	        	// Properties is a Hashtable and throws on null keys or values, so such entries are
	        	// dropped.
	        	if (key==null || value==null) continue;
	        	prop.put(key, value);
	        }

	        // The serverType property picks the connection type; all non-null properties go to the
	        // driver.
	        return com.quaretec.shr.util.db.DBFactory.getInstance().getConnection(com.quaretec.shr.util.db.DBFactory.getConnectionType((String)dataSourceProps.get("serverType")), prop);
        }
        catch(Exception ex)
        {
            return null;
        }
    }

    /**
     * Like GetConnection() but for appName's metadata; it also saves the data source's serverType
     * in dbServerType, replacing any value set through setDBServerType.
     */
    protected static Connection GetConnection(String appName)
    {
        try
        {
            com.quaretec.shr.metadata.objects.generated.np.DataSource ds =
                    com.quaretec.shr.data.server.ApplicationManager.getApplication(appName).getMetadata().getMetaFactory().getDataSourceFactory().getByName(
                    "SQLTest");
            java.util.Map dataSourceProps = new HashMap();
            com.quaretec.shr.metadata.objects.generated.np.PropertyValue[] pva = ds.getPropertyValueByObjectId();
            for (int i = 0; i < pva.length; i++)
            {
                if ((pva[i].getParameter() != null) &&
                        (pva[i].getParameter().getParameterName() != null))
                    dataSourceProps.put(pva[i].getParameter().getParameterName(),
                            ds.getProperty(pva[i].getParameter().getParameterName()));
            }
            Object o = dataSourceProps.get("databaseName");
            dbServerType = (String) dataSourceProps.get("serverType");
	        java.util.Properties prop = new java.util.Properties();
	        java.util.Iterator i = dataSourceProps.entrySet().iterator();
	        while(i.hasNext()) {
	        	java.util.Map.Entry entry = (java.util.Map.Entry)i.next();
	        	Object key = entry.getKey();
	        	Object value = entry.getValue();
	        	if (key==null || value==null) continue;
	        	prop.put(key, value);
	        }
	        return com.quaretec.shr.util.db.DBFactory.getInstance().getConnection(com.quaretec.shr.util.db.DBFactory.getConnectionType(dbServerType), prop);
        }
        catch(Exception ex)
        {
            return null;
        }
    }

    /**
     * Runs one update statement on a new connection from GetConnection() and closes it.
     */
    public static void doDirectDB(String sql) throws Exception
    {
        Connection con = null;
        con = GetConnection();
        Statement stmt = con.createStatement();
        stmt.executeUpdate(sql);
        stmt.close();
        con.close();
    }

    public static void doDirectDB(String sql, String appName) throws Exception
    {
        Connection con = null;
        con = GetConnection(appName);
        Statement stmt = con.createStatement();
        stmt.executeUpdate(sql);
        stmt.close();
        con.close();
    }

    /**
     * Runs a query on a new connection and returns the int in column index (1-based, as in JDBC)
     * of the first row.
     */
    public static synchronized int getDirectDB(String sql, int index) throws Exception
    {
        Connection con = null;
        con = GetConnection();
        Statement stmt = con.createStatement();
        ResultSet rs = stmt.executeQuery(sql);
        rs.next();
        int val = rs.getInt(index);
        rs.close();
        stmt.close();
        con.close();
        return val;
    }

    public static synchronized int getDirectDB(String sql, int index, String appName) throws Exception
    {
        Connection con = null;
        con = GetConnection(appName);
        Statement stmt = con.createStatement();
        ResultSet rs = stmt.executeQuery(sql);
        rs.next();
        int val = rs.getInt(index);
        rs.close();
        stmt.close();
        con.close();
        return val;
    }

    /**
     * Reads a whole file into memory in 8192-byte chunks until read returns -1 at end of file; a
     * 20000-byte file is read as 8192, 8192 and 3616 bytes.
     */
    public static byte[] file2bytes(File f) throws IOException
    {
        FileInputStream fi = null;
        ByteArrayOutputStream output= null;
        fi = new FileInputStream(f);
        output = new ByteArrayOutputStream(8192);
        byte[] b = new byte[8192];
        int len = 0;
        while ((len = fi.read(b,0,8192)) > 0 )
        {
            output.write(b, 0, len);
        }
        byte[] bytes = output.toByteArray();
        output.close();
        fi.close();
        return bytes;
    }

}
