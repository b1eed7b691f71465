/*
 * Drives two server-side JUnit tests that push a string through the EAI consumer and publisher
 * pipelines and compare the final return value with a fixed string. Each test clears the shared
 * static arrays, seeds the expected input of its first stage, looks up the local service from the
 * service manager and invokes it. The handler and extension classes in this package read and write
 * the public static arrays and the return value directly. The tests therefore depend on running
 * one at a time in the same JVM. A failed comparison or any exception ends the test through fail.
 */
package com.quaretec.shr.eai.extensions.test;

import com.quaretec.shr.eai.bean.MessageConsumerService;
import com.quaretec.shr.eai.bean.MessagePublisherService;
import com.quaretec.shr.eai.test.ecsservice.SampleEAIEcsService;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.generated.np.EventCategory;
import com.quaretec.shr.metadata.objects.generated.np.EventType;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.ArrayList;

import junit.framework.Test;
import junit.framework.TestSuite;

public class EAIExtensionTestCase extends ServerSideEpnyTestCase
{
    private static final String CONSUMER_NAME = "EAIExtensionTestConsumer";
    private static final String PRODUCER_NAME = "EAIExtensionTestProducer";

    /**
     * Slot indexes into the four six-element arrays, one per pipeline stage; the values 0 to 5
     * must stay below the array length of 6.
     */
    public static final int CUSTOM_PROCESSOR = 0;
    public static final int XSLT_PROCESSOR = 1;
    public static final int PRE_PROCESSOR = 2;
    public static final int GENERIC_PROCESSOR = 3;
    public static final int SPECIFIC_PROCESSOR = 4;
    public static final int POST_PROCESSOR = 5;

    /**
     * Filled by the stage classes during a run: received data records what a stage saw, and
     * expected data records what the next stage should see, with the helper value joined after ':'
     * on the consumer side. Being public static, they are shared by every test and handler in the
     * JVM.
     */
    public static String[] _extensionReceivedData = new String[6];
    public static String[] _extensionExpectedData = new String[6];
    public static String[] _handlerReceivedData = new String[6];
    public static String[] _handlerExpectedData = new String[6];

    /**
     * Set by the consumer extension's post hook and read only when checkResult builds its failure
     * message.
     */
    public static String _expectedReturnValue = null;

    private static final String CONSUMER_EXTENSION_NAME = "EAIExtensionTestConsumerExtension";
    private static final String PRODUCER_EXTENSION_NAME = "EAIExtensionTestProducerExtension";

    private static final String INITIAL_VALUE = "start extension test";
    private static final String HELPER_DATA = " helper data ";

    /**
     * Final value the consumer test expects: the initial value followed by pieces for the custom,
     * XSLT, pre, generic, specific and post stages, in that order.
     */
    private static final String EXPECTED_CONSUMER_RETURN_VALUE = "start extension test " +
                                                                        "EAIExtensionTestCustom" +
                                                                        "Consumer" +
                                                                        "EAIExtensionTestExtensions.customConsumerProcessor " +
                                                                        "EAIExtensionTestXSLT" +
                                                                        "EAIExtensionTestExtensions.xslTransformationConsumerProcessor " +
                                                                        "EAIExtensionTestPre" +
                                                                        "Consumer" +
                                                                        "EAIExtensionTestExtensions.preProcessorConsumer " +
                                                                        "EAIExtensionTestGeneric" +
                                                                        "Consumer" +
                                                                        "EAIExtensionTestExtensions.genericHeaderConsumerProcessor " +
                                                                        "EAIExtensionTestConsumer" +
                                                                        "EAIExtensionTestExtensions.consumerProcessor " +
                                                                        "EAIExtensionTestPost" +
                                                                        "Consumer" +
                                                                        "EAIExtensionTestExtensions.postProcessorConsumer";
    /**
     * Final value the publisher test expects; its pieces run pre, generic, specific, post, XSLT,
     * then custom, so custom and XSLT come last here but first in the consumer string.
     */
    private static final String EXPECTED_PRODUCER_RETURN_VALUE = "start extension test " +
                                                                        "EAIExtensionTestPre" +
                                                                        "Producer" +
                                                                        "EAIExtensionTestExtensions.preProcessorProducer " +
                                                                        "EAIExtensionTestGeneric" +
                                                                        "Producer" +
                                                                        "EAIExtensionTestExtensions.genericHeaderProducerProcessor " +
                                                                        "EAIExtensionTestProducer" +
                                                                        "EAIExtensionTestExtensions.producerProcessor " +
                                                                        "EAIExtensionTestPost" +
                                                                        "Producer" +
                                                                        "EAIExtensionTestExtensions.postProcessorProducer " +
                                                                        "EAIExtensionTestXSLT" +
                                                                        "EAIExtensionTestExtensions.xslTransformationProducerProcessor " +
                                                                        "EAIExtensionTestCustom" +
                                                                        "Producer" +
                                                                        "EAIExtensionTestExtensions.customProducerProcessor";


    public EAIExtensionTestCase( String name )
    {
        super( name );
    }

    /**
     * Builds the suite explicitly, so the two tests run in the listed order with the consumer test
     * first.
     */
    public static Test suite()
    {
        TestSuite testSuite = new TestSuite();

        testSuite.addTest( new EAIExtensionTestCase( "testConsumerExtension" ) );
        testSuite.addTest( new EAIExtensionTestCase( "testPublisherExtension" ) );

        return testSuite;
    }

    /**
     * Called by the consumer extension's postProcess with its final string; cleanArrays resets it
     * to null.
     */
    public static void setReturnValue( String retValue )
    {
        _expectedReturnValue = retValue;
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
     * Resets every slot and the return value so that data from an earlier test cannot leak into
     * the next; the bound 6 matches the array sizes set at declaration.
     */
    private void cleanArrays()
    {
        for ( int i = 0; i < 6; i++ )
        {
            _extensionReceivedData[i] = null;
            _handlerReceivedData[i] = null;
            _extensionExpectedData[i] = null;
            _handlerExpectedData[i] = null;
        }
        _expectedReturnValue = null;
    }


    private void addExtension( Metadata metadata,
                               GUID ext_id,
                               GUID obj_id,
                               GUID obj_type_id,
                               EventType et,
                               EventCategory ecat,
                               int event_listorder,
                               ArrayList event_type_mappings ) throws Exception
    {
    }




    /**
     * Runs the consumer pipeline. The custom stage is expected to receive the untouched initial
     * value, so only that slot is seeded before the call.
     */
    public void testConsumerExtension()
    {
        try
        {
            cleanArrays();

            _handlerExpectedData[EAIExtensionTestCase.CUSTOM_PROCESSOR] = EAIExtensionTestCase.INITIAL_VALUE;

            final EpnyServiceManager mgr
                    = EpnyServiceManagerFactory.getInstance();

            // The service is fetched by name and cast; if a different type is registered under
            // that name, the cast throws ClassCastException, which the catch below turns into a
            // failure.
            MessageConsumerService messageConsumer
                    = (MessageConsumerService)mgr.getLocalService( "MessageConsumerService" );

            // Passes the initial value as the data and HELPER_DATA as the helper object, which the
            // consumer stages join after ':' in the arrays.
            Object retVal = messageConsumer.consumeMessage( "EAIFrameworkTest",
                                                            EAIExtensionTestCase.CONSUMER_NAME,
                                                            INITIAL_VALUE,
                                                            EAIExtensionTestCase.HELPER_DATA,
                                                            false );

            checkResult( retVal, EXPECTED_CONSUMER_RETURN_VALUE );
        }
        catch ( Exception e )
        {
            // Any exception, including a failed cast, is printed and turned into a test failure
            // rather than a JUnit error.
            e.printStackTrace();
            fail( "Consumer extension test threw " + e );
        }
    }






    /**
     * Runs the publisher pipeline, where the pre-processing producer reads the raw input, so the
     * pre slot is the one seeded.
     */
    public void testPublisherExtension()
    {
        try
        {
            cleanArrays();

            // Set the expected handler data before the publishing service is invoked
            _handlerExpectedData[EAIExtensionTestCase.PRE_PROCESSOR] = INITIAL_VALUE;

            EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();

            MessagePublisherService messagePublisher
                    = (MessagePublisherService)mgr.getLocalService( "MessagePublisherService" );

            // Publishes the initial value toward the sample ECS service's URI with the method name
            // processMessage.
            Object retVal = messagePublisher.publishMessage( "EAIFrameworkTest",
                                                             EAIExtensionTestCase.PRODUCER_NAME,
                                                             INITIAL_VALUE,
                                                             SampleEAIEcsService.SERVICE_URI,
                                                             "processMessage" );

            checkResult( retVal, EXPECTED_PRODUCER_RETURN_VALUE );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            fail( "Publisher extension test threw " + e );
        }
    }



    /**
     * Casts the result to String, so a non-String result throws ClassCastException, which the
     * caller's catch reports. A null result simply fails the comparison, because equals is called
     * on the expected value.
     */
    private void checkResult( Object retVal,
                              String expectedVal )
    {
        if ( !expectedVal.equals( (String)retVal ) )
        {
            // The text after "expected" is the value recorded by the consumer extension's post
            // hook, which is still null if that hook never ran in this test.
            fail( "Return value received ***" + retVal + "*** expected ***" + _expectedReturnValue + "***" );
        }
    }
}
