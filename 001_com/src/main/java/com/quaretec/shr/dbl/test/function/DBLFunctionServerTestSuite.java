/*
 * Builds a JUnit suite of the two attribute-domain predicate cases and prepares their data.
 * setUpSuite builds the DBLTest database only while DBLTestState reports it uninitialized. It then
 * adds, on every call, one dbltest_customers record holding three linked dbltest_customer records.
 * setUpSuite is synchronized, so two callers cannot both see the state as uninitialized and start
 * the build twice.
 */
package com.quaretec.shr.dbl.test.function;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.dbl.test.DBLTestState;
import com.quaretec.shr.dbl.test.function.predicate.IsInAttributeDomainTestCase;
import com.quaretec.shr.dbl.test.function.predicate.NotInAttributeDomainTestCase;
import com.quaretec.shr.qa.metadata.initialization.DatabaseInit;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Date;

import junit.framework.Test;
import junit.framework.TestSuite;

public class DBLFunctionServerTestSuite extends ServerSideEpnyTestCase {
    
    public DBLFunctionServerTestSuite(final String name)
    {
        super(name);
    }
    
    /**
     * JUnit runners find this static method by reflection; it returns a new suite holding the
     * IsInAttributeDomain and NotInAttributeDomain cases, in that order.
     */
    public static Test suite() {
        
        final TestSuite suite = new TestSuite();
        suite.addTest( IsInAttributeDomainTestCase.suite() );
        suite.addTest( NotInAttributeDomainTestCase.suite() );
        return suite;
    }
    
    public static synchronized void setUpSuite(final String foo) {
        if(!DBLTestState.isInitialized()){
            System.out.println("Building the DBL test database ....");
            // The state is marked before the build runs, so a failed init is printed but not
            // retried on later calls.
            DBLTestState.initialized();
            try{
                DatabaseInit dbInit = new DatabaseInit(APPLICATION_NAME);
                dbInit.init();
            } catch (Exception ex){
                ex.printStackTrace();
            }
        }
        
        // This runs even when the database already existed, so each call adds another set of
        // customer records.
        createTestBios();
    }
    
    /**
     * Creates and saves the test records inside one unit of work. Any Throwable is printed and
     * swallowed, and the finally block closes the unit of work on both the normal and the error
     * path.
     */
    private static void createTestBios(){
        BioService bioService=null;
        UnitOfWork uow = null;
        try {
            
            bioService = BioServiceUtil.getBioService(APPLICATION_NAME);
            uow = bioService.getUnitOfWork();
            // next free customers key
            int x = 1 + uow.findByQuery(new Query("dbltest_customers",null,null)).size();
            final Bio customersBio = uow.createBio("dbltest_customers");
            customersBio.set("name","a customers name");
            customersBio.set("customers_key",new Integer(x));
            
            
            final Bio cust1 = uow.createBio("dbltest_customer");
            cust1.set("customer_id",new GUID());
            cust1.set("name","Dirk Diggler");
            cust1.set("age",new Integer(23));
            Calendar calendar = Calendar.getInstance();
           
            // Date takes milliseconds since the epoch, so the three birth dates fall 1, 2 and 30
            // seconds after it, in increasing order.
            calendar.setTime(new Date( 1000 ));
            cust1.set("birth_date",calendar);
            cust1.set("order_total",new BigDecimal(10000.12));
            // Each customer carries the same key as the parent record and is also added to its
            // customerLinks collection; all of them are written by the single save below.
            cust1.set("customers_key",new Integer(x));
            customersBio.addToBioCollection("customerLinks", cust1);
            
            final Bio cust2 = uow.createBio("dbltest_customer");
            cust2.set("customer_id",new GUID());
            cust2.set("name","I.P Freely");
            cust2.set("age",new Integer(44));
            calendar = Calendar.getInstance();            
            calendar.setTime(new Date( 2000 ));
            cust2.set("birth_date",calendar);
            cust2.set("order_total",new BigDecimal(10000.13));
            cust2.set("customers_key",new Integer(x));
            customersBio.addToBioCollection("customerLinks", cust2);
            
            final Bio cust3 = uow.createBio("dbltest_customer");
            cust3.set("customer_id",new GUID());
            cust3.set("name","Ned Flanders");
            cust3.set("age",new Integer(56));
            calendar =  Calendar.getInstance();     
            calendar.setTime( new Date( 30000 ) );                 
            cust3.set("birth_date",calendar);
            cust3.set("order_total",new BigDecimal(10000.14));
            cust3.set("customers_key",new Integer(x));
            customersBio.addToBioCollection("customerLinks", cust3);
            
            uow.save();
            
        } catch (Throwable e) {
            e.printStackTrace();
            return;
        } finally {
            if(uow != null){
                uow.close();
            }
        }
    }
    
    public static final String APPLICATION_NAME = "DBLTest";
}
