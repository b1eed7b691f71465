/*
 * Checks that a dbl expression comparing a bio attribute's old value with its current value is
 * true only when duration rises past 75. testSetup builds the expression from XML, stores it and
 * reloads metadata. testOldValueEvaluation finds the expression by name, so testSetup must already
 * have run against the same application. Each evaluation gets the saved interaction bio and a map
 * of prior attribute values through a DBLContext. The finally block deletes the bio and releases
 * the bio service.
 */
package com.quaretec.shr.alerts.test;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.dbl.DBLContext;
import com.quaretec.shr.dbl.UISupport;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.ApplicationModule;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;
import com.quaretec.shr.util.xml.XMLGUIDMapper;
import com.quaretec.shr.util.xml.XMLUtil;

import java.util.Calendar;
import java.util.HashMap;

import junit.framework.Test;
import junit.framework.TestSuite;

import org.w3c.dom.Document;

public class IBROldValueTest extends ServerSideEpnyTestCase
{

    /**
     * 
     * create a new instance of this class
     *
     * 
     */
    public IBROldValueTest(String name)
    {
        super(name);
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
     * Builds a suite containing only the old value evaluation test.
     */
    public static Test suite() {
		TestSuite testSuite = new TestSuite();
		try {
			// Only the evaluation test is added; testSetup is left out, so the expression must
			// already be in metadata when this suite runs.
			testSuite.addTest(new IBROldValueTest("testOldValueEvaluation"));
		} catch (Exception e) {
			e.printStackTrace(); 
		}
		return testSuite;
	}
    
    /**
     * 
     * Creates the dbl metaobject used by testOldValueEvaluation from its XML
     * and reloads the metadata.
     * 
     */
    public void testSetup() {
    	try {
			// The expression is an And of two GreaterThanInt checks: 75 > old duration, and
			// current duration > 75. For 50 to 80 both are true (75 > 50, 80 > 75); for 80 to 90
			// the first fails (75 > 80 is false).
			String dblXML = "<?xml version=\"1.0\"?><expression name=\"alertsInteractionDurGtr75\" id=\"NEWGUID13298718097587\" xmlns=\"urn:epiphany-com:dbl\" app_module_id=\"9420F17F9B0B4ED6B5FAED0CB5F60477\"><function type=\"And\" classname=\"com.quaretec.shr.metadata.objects.dbl.function.And\"><function type=\"GreaterThanInt\" classname=\"com.quaretec.shr.metadata.objects.dbl.function.GreaterThan\"><constant pvt-id=\"PVT_INTEGER\"><value>75</value></constant><function type=\"BioAttributeOldValue\" classname=\"com.quaretec.shr.metadata.objects.dbl.function.BioAttributeOldValue\"><bio-ref type=\"Normal\" bio-name=\"e_alert_interaction\" label=\"e_alert_interaction\" dbl-expression-type=\"BIO_REFERENCE\"><bio-ref-path name=\"duration\" bio-attribute-id=\"792F2E9ECAFE4516875AEF8A4D026928\"/></bio-ref></function></function><function type=\"GreaterThanInt\" classname=\"com.quaretec.shr.metadata.objects.dbl.function.GreaterThan\"><bio-ref type=\"Normal\" bio-name=\"e_alert_interaction\" label=\"e_alert_interaction\" dbl-expression-type=\"BIO_REFERENCE\"><bio-ref-path name=\"duration\" bio-attribute-id=\"792F2E9ECAFE4516875AEF8A4D026928\"/></bio-ref><constant pvt-id=\"PVT_INTEGER\"><value>75</value></constant></function></function></expression>";

			Document doc = XMLUtil.createDocumentFromString(dblXML, "UTF-8");
			ApplicationModule appmodule = UISupport.getAppModule(doc);
			
			DBLExpression.serializeXMLtoMeta(doc, appmodule, new XMLGUIDMapper());
			// Reloading the metadata for the application named by the "application.name" property
			// lets later Metadata lookups find the new expression.
			Metadata.reloadMetadata(System.getProperty("application.name"));

			

		} catch (Throwable e) {
			// Failures are only printed, so this method passes even when the expression was not
			// created.
			e.printStackTrace();
		}
	}
	/**
	 *
	 * Depends on the dbl "alertsInteractionDurGtr75" created by testSetup.
	 * Evaluates it with old and current duration values.
	 * 
	 */
    public void testOldValueEvaluation(){
        Bio bio = null;
        BioService bioService = null;
        UnitOfWork uow = null;
        String exceptionMsg = "The expression was not true for duration = 50 to 80.";
        
        try
        {
        	// Called before the bio service is fetched; the returned instance is not kept.
        	EpnyServiceManagerFactory.getInstance();
            bioService = BioServiceUtil.getBioService(System.getProperty("application.name"));

            uow = bioService.getUnitOfWork();
            
            // The old values are keyed by attribute name, which matches the bio-ref-path name
            // "duration" in the expression.
            HashMap oldBioValues = new HashMap();
            oldBioValues.put("duration", new Integer( 50 ) );
            
            //current bio values during evaluation are duration = 80
            bio = AlertsTestUtil.createInteraction( uow, Calendar.getInstance(), 
                    false, 50, false );
            // The interaction is created with duration 50, then changed to 80, so the bio's
            // current value differs from the old value in the map.
            bio.set( "duration", new Integer( 80 ) );
        
            uow.save();
            
            Metadata meta = Metadata.getInstance();
            // The expression is found by name only to get its ID, and is then fetched again by
            // that ID.
            GUID dblId = meta.getDBLExpression( "alertsInteractionDurGtr75" ).getID();
            DBLExpression condition = meta.getDBLExpression( dblId );
            
            // The bio and the old-value map are the only non-null context inputs; the expression
            // reads the current duration from the bio and the prior duration from the map.
            Boolean result = (Boolean)condition.evaluate( new DBLContext( null, null, bio, -1, oldBioValues ) );
            
            //Should be true since condition is each 50 -> 80 going over 75
            assertTrue( exceptionMsg, result.booleanValue() );
            
            //set  duration to 90 and make sure no success.
            bio.set( "duration", new Integer( 90 ) );
            uow.save();
            //current bio value during evaluation is duration = 90
            oldBioValues = new HashMap();
            // A new map replaces the old values, so 80 is now the prior duration and 90 is the
            // current one.
            oldBioValues.put("duration", new Integer( 80 ) );
            
            result = (Boolean)condition.evaluate( new DBLContext( null, null, bio, -1, oldBioValues ) );
            
            //Should be false since the old value 80 is already over 75
            exceptionMsg = "The expression was not false for duration = 80 to 90.";
            assertTrue( exceptionMsg, !result.booleanValue() );
            
        }
        catch( Exception e )
        {
            e.printStackTrace();
            // The stack trace is printed and the exception is then turned into a test failure.
            fail( "Error: " + e.toString() );
        }
        finally
        {
            try
            {
                if( bio != null )
                {
                    bio.delete();
                }
                // The save runs even when no bio was created; if the unit of work was never
                // obtained, the resulting exception is swallowed by the empty catch.
                uow.save();
            }
            catch( Exception e )
            {
            }
            
            try
            {
                if( bioService != null )
                {
                    // Runs in its own try, so a failed delete or save above does not skip
                    // releasing the service.
                    bioService.cleanup();
                }
            }
            catch( Exception e )
            {
            }
        }
    }
}
