/*
 * JUnit tests for the factory returned by DBL2FactorySingleton.getInstance(true), run against a
 * MockMetadata that setUp fills with a literal expression, a literal referring to it, a
 * bio-reference expression, and two mock bios linked through a relation attribute. The tests cover
 * the factory's keyed lookup of evaluatables by GUID, Integer and String keys, including
 * preparing, reusing or replacing, and deleting them. They also cover whether evaluatable and
 * context state is empty, building a context from a parameter map, and plain and edge-triggered
 * evaluation. setUp rebuilds every fixture before each test, but the factory comes from a static
 * accessor, so most tests use a freshly created GUID key to avoid colliding with entries left by
 * other tests.
 */
package com.quaretec.shr.dbl.test.dbl2;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.dbl.DBL2Category;
import com.quaretec.shr.dbl.DBL2Context;
import com.quaretec.shr.dbl.DBL2ContextState;
import com.quaretec.shr.dbl.DBL2Evaluatable;
import com.quaretec.shr.dbl.DBL2EvaluatableState;
import com.quaretec.shr.dbl.DBL2Factory;
import com.quaretec.shr.dbl.DBL2FactorySingleton;
import com.quaretec.shr.dbl.exception.EpiUnknownEvaluatableException;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.MockMetadata;
import com.quaretec.shr.metadata.objects.ApplicationModule;
import com.quaretec.shr.metadata.objects.BioReference;
import com.quaretec.shr.metadata.objects.BioReferencePath;
import com.quaretec.shr.metadata.objects.PropertyValueType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.FieldMappedAttributeType;
import com.quaretec.shr.metadata.objects.bio.RelMappedAttributeType;
import com.quaretec.shr.metadata.objects.dbl.DBLBioReference;
import com.quaretec.shr.metadata.objects.dbl.DBLExpression;
import com.quaretec.shr.metadata.objects.dbl.DBLLiteral;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.testing.SimpleMockObject;
import com.quaretec.shr.util.xml.XMLUtil;

import java.util.HashMap;
import java.util.Map;

import junit.framework.TestCase;
import junit.textui.TestRunner;

import org.w3c.dom.Document;

public class DBLStandaloneTestCase extends TestCase {
    /**
     * Prepended to EMPTY_EXPRESSION so the string is a complete XML document.
     */
    private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    
    // expression: <value></value>
    private static final String EMPTY_EXPRESSION_ID = "CB002FEC0A03FFFF0068C26C77B91CB5";

    /**
     * Expression text with a single constant whose value element is empty; its id attribute holds
     * the same string setUp uses for nullExprID, while the tests prepare it under their own,
     * unrelated keys.
     */
    private static final String EMPTY_EXPRESSION =                       
            XML_HEADER + "\n<expression xmlns=\"urn:epiphany-com:dbl\" id=\"" + EMPTY_EXPRESSION_ID
                    + "\" name=\"trueExpr\"><constant name=\"trueExpr\"><value></value></constant></expression>";



    /**
     * The bio passed as ParamInFocusBio; its bio1Attr1 holds bio2 as both the old and the current
     * value.
     */
    private Bio bio1;

    /**
     * Never passed to prepareEvaluatable; tests look it up with findEvaluatable and expect a
     * result, as for the registered metadata expression.
     */
    private GUID bioRefExprID;

    private DBLExpression bioRefExpr;

    /**
     * Literal registered under the same id string as EMPTY_EXPRESSION_ID.
     */
    private DBLExpression nullExpr;

    private DBL2Factory factory;

    private Metadata metadata;

    /**
     * A new GUID on each setUp; testFindGUIDKeyedEvaluatableByString looks it up through its
     * string form.
     */
    private GUID objectRefExprID;

    private DBLExpression objectRefExpr;

    /**
     * Runs every test method of this class through the JUnit text runner.
     */
    public static void main(String[] args) {
        TestRunner.run(DBLStandaloneTestCase.class);
    }

    /**
     * Construct an instance of the test case.
     */
    public DBLStandaloneTestCase(String test_name) {
        super(test_name);
    }

    /**
     * Builds the fixture in order: metadata and app module, factory, string value type, the two
     * literal expressions, bio types and attributes, the "Normal" bio reference and its
     * expression, then the mock bio instances.
     */
    public void setUp() throws Exception {
        super.setUp();

        // create a mock metadata service
        metadata = new MockMetadata();

        // The module is added before any expression or bio type is registered with the metadata.
        ApplicationModule appModule = new ApplicationModule(metadata, new GUID(), "Unassigned", true);
        metadata.addAppModule(appModule);

        factory = DBL2FactorySingleton.getInstance(true);

        // create an instance representing a basic string
        PropertyValueType propType = new PropertyValueType(metadata, "STRING", null);
        
        metadata.addPropertyValueType(propType);

        // mock basic metadata objects and add them to metadata
        //      <expression name="nullExpr">
        //          <value></value>
        //      </expression>
        
        GUID nullExprID = new GUID("CB002FEC0A03FFFF0068C26C77B91CB5");
        
        // Registered before objectRefExpr, which names nullExprID as its referenced expression.
        this.nullExpr = new DBLLiteral(metadata, nullExprID, "nullExpr");
        metadata.addDBLExpression(nullExpr);

        
        // literal expression referring to nullExpr
        this.objectRefExprID = new GUID();
        // testEvaluate expects evaluating this literal to yield a DBLExpression instance rather
        // than a plain value.
        this.objectRefExpr = new DBLLiteral(metadata, objectRefExprID, "objectRefExpr", nullExprID, null);
        metadata.addDBLExpression(objectRefExpr);


        // create bio types: bio1.bio1Attr1 relates to bio2, which has the field attribute bio2Attr1
        
        BioType bio1Type = new BioType(metadata, "bio1", null);
        BioType bio2Type = new BioType(metadata, "bio2", null);
        // Relation attribute on bio1 named bio1Attr1 whose target type is bio2Type.
        RelMappedAttributeType bio1Attr1Type = new RelMappedAttributeType(metadata, bio1Type, "bio1Attr1", 10, null, bio2Type, false, true, true, true,
                true);
        FieldMappedAttributeType bio2Attr1Type = new FieldMappedAttributeType(metadata, bio2Type, "bio2Attr1", 2, null, true, true, true);

        // bio reference "Normal" with a path for each attribute
        
        
        BioReference bioRef = new BioReference(metadata, "Normal");
        // One path per attribute, so the reference spans both the relation on bio1 and the field
        // on bio2.
        bioRef.addBioReferencePath(new BioReferencePath(metadata, bioRef, bio1Attr1Type, null, null, null));
        bioRef.addBioReferencePath(new BioReferencePath(metadata, bioRef, bio2Attr1Type, null, null, null));
        metadata.addBioReference(bioRef);
        
        // expression referring to the "Normal" bio reference
        this.bioRefExprID = new GUID();
        // Of type APP_BIO_REFERENCE and keyed by bioRefExprID; the tests expect both its
        // evaluatable state and contexts built for it to be non-empty.
        this.bioRefExpr = new DBLBioReference(metadata, bioRefExprID, "bioRef", bioRef.getID(), DBLBioReference.IBRBioReferenceType.APP_BIO_REFERENCE);
        metadata.addDBLExpression(bioRefExpr);


        // create  bio object instances                         
        bio1 = (Bio)SimpleMockObject.getMockObject(com.quaretec.shr.data.bio.Bio.class, new MockBio(bio1Type));
        Bio bio2 = (Bio)SimpleMockObject.getMockObject(com.quaretec.shr.data.bio.Bio.class, new MockBio(bio2Type));

        // link the bio objects up to one another
        bio1.set("bio1Attr1", bio2, true);
        // Setting the link as both the old value (true) and the current value (false) means the
        // relation is the same in both snapshots.
        bio1.set("bio1Attr1", bio2, false);

        // set some initial values
        bio2.set("bio2Attr1", Boolean.FALSE, true);
        // bio2Attr1 goes from an old value of false to a current value of true, the only attribute
        // whose snapshots differ; testEdgeTriggerEvaluate then asserts edgeTriggerEvaluate returns
        // true.
        bio2.set("bio2Attr1", Boolean.TRUE, false);

    }

    public void tearDown() throws Exception {
        super.tearDown();

    }

    /**
     * Has no assertion, so it fails only if serializing nullExpr or converting the document
     * throws.
     */
    public void testGenerateNullExpressionXML() throws Throwable {
        Document doc = XMLUtil.createDocument();
        nullExpr.serialize2ExpressionXML(doc);
        String trueExprString = XMLUtil.convertDocumentToString(doc);
        System.out.println(trueExprString);
    }

    /**
     * A newly created GUID key must be unknown: findEvaluatable has to throw
     * EpiUnknownEvaluatableException, and returning normally reaches fail().
     */
    public void testCacheStartsEmpty() throws Throwable {
        GUID expKey = new GUID();
        try {
            factory.findEvaluatable(expKey);
            fail();
        } catch (EpiUnknownEvaluatableException e) {
            // OK behavior
        }
    }

    /**
     * The fail() inside the try throws an AssertionFailedError, which the Throwable catch handles
     * by failing again, so only EpiUnknownEvaluatableException lets the test pass.
     */
    public void testFindEvaluatableAcceptsInteger() throws Throwable {
        Integer key = new Integer(0);
        try {
            factory.findEvaluatable(key);
            fail();
        } catch (EpiUnknownEvaluatableException e) {
            // OK behavior
        } catch (Throwable t) {
            fail();
        }
    }

    public void testFindEvaluatableAcceptsString() throws Throwable {
        String expKey = "This unprepared String is not an acceptable GUID because it is too long";
        new GUID(expKey);
        try {
            factory.findEvaluatable(expKey);
            fail();
        } catch (EpiUnknownEvaluatableException e) {
            // OK behavior
        } catch (Throwable t) {
            fail();
        }
    }

    
    /**
     * Preparing with the flag false stores the evaluatable, so a lookup with the same key returns
     * an equal object.
     */
    public void testCacheIsFillable() throws Throwable {
        GUID expKey = new GUID();
        DBL2Evaluatable e = factory.prepareEvaluatable(expKey, EMPTY_EXPRESSION, false);
        assertTrue(e != null);
        assertEquals(e, factory.findEvaluatable(expKey));
    }

    /**
     * Same check as with a GUID key, using Integer 100, which differs from the key 0 that
     * testFindEvaluatableAcceptsInteger expects to be absent.
     */
    public void testCacheIsFillableWithIntegerKey() throws Throwable {
        Integer expKey = new Integer(100);
        DBL2Evaluatable e = factory.prepareEvaluatable(expKey, EMPTY_EXPRESSION, false);
        assertTrue(e != null);
        assertEquals(e, factory.findEvaluatable(expKey));
    }

    /**
     * A String key that is not a GUID can still be used both to store and to find an entry.
     */
    public void testCacheIsFillableWithStringKey() throws Throwable {
        String expKey = "This String is not an acceptable GUID because it is too long";
        DBL2Evaluatable e = factory.prepareEvaluatable(expKey, EMPTY_EXPRESSION, false);
        assertTrue(e != null);
        assertEquals(e, factory.findEvaluatable(expKey));
    }
    
    /**
     * objectRefExpr was only registered with metadata, yet a lookup by the string form of its GUID
     * is expected to return non-null.
     */
    public void testFindGUIDKeyedEvaluatableByString() throws Throwable {
        String expKeyString = objectRefExprID.toString();
        assertTrue(factory.findEvaluatable(expKeyString) != null);
    }


    /**
     * With the flag false, a second prepare under the same key yields a distinct object (e != e2)
     * that the lookup then returns, so it replaced e; with true, the cached e2 itself is returned
     * (e3 == e2).
     */
    public void testPrepareEvalUseExisting() throws Throwable {
        GUID expKey = new GUID();
        DBL2Evaluatable e = factory.prepareEvaluatable(expKey, EMPTY_EXPRESSION, false);
        assertTrue(e != null);
        assertEquals(e, factory.findEvaluatable(expKey));

        DBL2Evaluatable e2 = factory.prepareEvaluatable(expKey, EMPTY_EXPRESSION, false);
        assertTrue(e2 != null);
        assertEquals(e2, factory.findEvaluatable(expKey));
        assertTrue(e != e2);

        DBL2Evaluatable e3 = factory.prepareEvaluatable(expKey, EMPTY_EXPRESSION, true);
        assertTrue(e3 != null);
        assertEquals(e3, factory.findEvaluatable(expKey));
        assertTrue(e3 == e2);
    }

    /**
     * After delete, the key behaves like one never prepared: lookup throws
     * EpiUnknownEvaluatableException.
     */
    public void testCacheIsInvalidatable() throws Throwable {
        GUID expKey = new GUID();
        DBL2Evaluatable e = factory.prepareEvaluatable(expKey, EMPTY_EXPRESSION, false);
        assertTrue(e != null);
        assertEquals(e, factory.findEvaluatable(expKey));
        
        // remove the expression from the cache
        this.factory.delete(expKey);

        try {
            factory.findEvaluatable(expKey);
            fail();
        } catch (EpiUnknownEvaluatableException ex) {
            // OK behavior
        }

    }

    /**
     * An evaluatable built from EMPTY_EXPRESSION, whose constant is empty, must report empty
     * state.
     */
    public void testEmptyEvaluatableState() throws Throwable {
        GUID expKey = new GUID();
        DBL2Evaluatable e = factory.prepareEvaluatable(expKey, EMPTY_EXPRESSION, false);
        assertTrue(e != null);
        DBL2EvaluatableState state = e.getState();
        assertTrue(state != null);
        assertTrue(state.isEmpty());
    }

    /**
     * Contrast with testEmptyEvaluatableState: the bio-reference expression, found without
     * preparing it, must report non-empty state.
     */
    public void testNonEmptyEvaluatableState() throws Throwable {
        DBL2Evaluatable e = factory.findEvaluatable(this.bioRefExprID);
        assertTrue(e != null);
        DBL2EvaluatableState state = e.getState();
        assertTrue(state != null);
        assertFalse(state.isEmpty());
    }

    /**
     * The map holds an explicit null for ParamExtension, a mock service context, and bio1;
     * getArgument must return the same bio1 instance, and a context built for objectRefExprID with
     * the flag false has empty state.
     */
    public void testCreateContext() throws Throwable {
        Map params = new HashMap();
        params.put("ParamExtension", null);
        params.put("ParamEpnyServiceContext", SimpleMockObject.getMockObject(com.quaretec.shr.sf.EpnyServiceContext.class, null));
        params.put("ParamInFocusBio", this.bio1);
        
        DBL2Context context = factory.getContext(DBL2Category.ALERT_EVENT_EXPRESSION, objectRefExprID, params, false);
        assertTrue(context != null);
        assertTrue(bio1 == context.getArgument("ParamInFocusBio"));
        DBL2ContextState state = context.getState();
        assertTrue(state != null);
        assertTrue(state.isEmpty());
    }

    /**
     * Same parameters as testCreateContext, but for bioRefExprID with the flag true; the resulting
     * context state must be non-empty.
     */
    public void testCreateContext2() throws Throwable {
        Map params = new HashMap();
        params.put("ParamExtension", null);
        params.put("ParamEpnyServiceContext", SimpleMockObject.getMockObject(com.quaretec.shr.sf.EpnyServiceContext.class, null));
        params.put("ParamInFocusBio", this.bio1);
        
        DBL2Context context = factory.getContext(DBL2Category.ALERT_EVENT_EXPRESSION, this.bioRefExprID, params, true);
        assertTrue(context != null);
        assertTrue(bio1 == context.getArgument("ParamInFocusBio"));
        DBL2ContextState state = context.getState();
        assertTrue(state != null);
        assertFalse(state.isEmpty());
    }

    /**
     * Evaluating the literal that refers to nullExpr must give a non-null DBLExpression.
     */
    public void testEvaluate() throws Throwable {
        Map params = new HashMap();
        params.put("ParamExtension", null);
        params.put("ParamEpnyServiceContext", SimpleMockObject.getMockObject(com.quaretec.shr.sf.EpnyServiceContext.class, null));
        params.put("ParamInFocusBio", this.bio1);
        
        DBL2Context context = factory.getContext(DBL2Category.ALERT_EVENT_EXPRESSION, objectRefExprID, params, false);
        assertTrue(context != null);
        Object value = factory.evaluate(objectRefExprID, context);
        assertTrue(value != null);
        assertTrue(value instanceof DBLExpression);
    }

    /**
     * Relies on bio2Attr1 differing between its old and current values as set up in setUp; the
     * context is built with the flag true, as in testCreateContext2.
     */
    public void testEdgeTriggerEvaluate() throws Throwable {
        Map params = new HashMap();
        params.put("ParamExtension", null);
        params.put("ParamEpnyServiceContext", SimpleMockObject.getMockObject(com.quaretec.shr.sf.EpnyServiceContext.class, null));
        params.put("ParamInFocusBio", this.bio1);
        
        DBL2Context context = factory.getContext(DBL2Category.ALERT_EVENT_EXPRESSION, this.bioRefExprID, params, true);
        assertTrue(context != null);
        assertTrue(factory.edgeTriggerEvaluate(this.bioRefExprID, context));
    }

    // simple implementation of just the methods we need.
    public class MockBio {
        private Map attributes;

        private Map oldAttributes;

        private BioType bioType;

        /**
         * Create an instance of MockBio to support reading and updating bio old
         * values.
         */
        public MockBio(BioType bioType) {
            super();
            this.attributes = new HashMap();
            this.bioType = bioType;
            this.oldAttributes = new HashMap();
        }

        public Object get(String attribute) {
            return get(attribute, false);
        }

        /**
         * A dotted name is split at its first dot: "bio1Attr1.bio2Attr1" reads bio1Attr1 from the
         * chosen map, then calls get("bio2Attr1", oldValue) on that bio, so the old or current
         * choice applies at every level. A name starting with a dot has pos 0 and is read as a
         * plain key, and an EpiDataException from the nested get yields null.
         */
        public Object get(String attribute, boolean oldValue) {
            String subAttr = null;
            int pos = attribute.indexOf('.');
            if (pos > 0) {
                subAttr = attribute.substring(pos + 1);
                attribute = attribute.substring(0, pos);
            }

            Object value = null;
            if (oldValue) {
                value = this.oldAttributes.get(attribute);
            } else {
                value = this.attributes.get(attribute);
            }

            if (subAttr == null) {
                return value;
            }

            try {
                return ((Bio)value).get(subAttr, oldValue);
            } catch (EpiDataException e) {
                return null;
            }
        }

        /**
         * Returns a UnitOfWork mock from SimpleMockObject with no backing object.
         */
        public UnitOfWork getUnitOfWork() {
            return (UnitOfWork)SimpleMockObject.getMockObject(com.quaretec.shr.data.bio.UnitOfWork.class, null);
        }

        /**
         * Unlike get, does not split dotted names; the whole string becomes the key in the chosen
         * map.
         */
        public void set(String attribute, Object value, boolean oldValue) {
            if (oldValue) {
                this.oldAttributes.put(attribute, value);
            } else {
                this.attributes.put(attribute, value);
            }
        }
    }
}
