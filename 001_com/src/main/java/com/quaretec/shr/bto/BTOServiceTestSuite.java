package com.quaretec.shr.bto;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.HelperBio;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.dm.DMRepeatableTestSuite;
import com.quaretec.shr.data.dm.DMTestCase;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.error.EpiDataException;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestSuite;

/**
 * Container for the shared service graph, the helper methods and the test case class; suite() runs
 * only the methods of BTOServiceTestCase.
 */
public class BTOServiceTestSuite extends TestSuite implements BioAttributeTypes {

    /**
     * Concrete service whose shape comes from setters instead of generated code. It keeps each
     * BTO's values in TestBTO's per-name layers, keyed by this service's BTO name. The unique-key
     * indexes and the data tree specification are computed on first use and then cached.
     */
    public static class TestBTOServiceImpl extends BTOServiceImplBase {

        private String btoName;
        private String bioClassName;
        private boolean isInterface;
        /**
         * Attribute names, matched by index with attributeMetas; setBTOValues sizes a fresh value
         * array from this array's length.
         */
        private String[] attributes;
        private BTOAttributeMeta[] attributeMetas;
        private BTOServiceImplBase superclassService;
        private BTOServiceImplBase[] subclassServices;
        /**
         * Cache filled by the first getUniqueKeyAttributeIndexes call; nothing here clears it, so
         * changing attributes after first use does not rebuild it.
         */
        private int[][] uniqueKeyIndexes;
        /**
         * Cached result of computeDataTreeSpecification; it stays in use until
         * resetDataTreeSpecification replaces it.
         */
        private DataTreeSpecification dataTreeSpec;

        /**
         * The Bio class name and the BTO name can differ: "cust" is served under the names cust,
         * custWithComms, custUpdateable and custWithChildren, each with its own attribute list.
         */
        public TestBTOServiceImpl(String bioClassName, String btoName, boolean isInterface) {
            super();
            this.bioClassName = bioClassName;
            this.btoName = btoName;
            this.isInterface = isInterface;
        }

        public void setAttributeMetas(BTOAttributeMeta[] attributeMetas) {
            this.attributeMetas = attributeMetas;
        }

        public void setAttributes(String[] attributes) {
            this.attributes = attributes;
        }

        public void setSubclassServices(BTOServiceImplBase[] subclassServices) {
            this.subclassServices = subclassServices;
        }

        public void setSuperclassService(BTOServiceImplBase superclassService) {
            this.superclassService = superclassService;
        }

        /**
         * Synchronized on the same monitor as getDataTreeSpecification, so a reset and a lazy
         * build never interleave. Tests call it after editing collectionMaxSize so the next query
         * builds a new specification instead of reusing the cached one.
         */
        public synchronized void resetDataTreeSpecification() {
            dataTreeSpec = computeDataTreeSpecification(this);
        }

        public String getBTOName() {
            return btoName;
        }

        public String getBioClassName() {
            return bioClassName;
        }

        public boolean isInterface() {
            return isInterface;
        }

        public String[] getAttributes() {
            return attributes;
        }

        public BTOAttributeMeta[] getAttributeMetas() {
            return attributeMetas;
        }

        public BTOServiceImplBase getSuperclassService() {
            return superclassService;
        }

        public BTOServiceImplBase[] getSubclassServices() {
            return subclassServices;
        }

        /**
         * The new object is named after this service's BTO name, which is also the layer key that
         * setBTOValues and getBTOValues use for it.
         */
        public BTO newBTO() throws EpiDataException {
            return new TestBTO(btoName);
        }

        /**
         * Returns a TestBTO[] so the tests can cast collection values read back from a loaded tree
         * to TestBTO[].
         */
        public BTO[] newBTOArray(int size) {
            return new TestBTO[size];
        }

        /**
         * Built once from this service's Bio class and attribute list through the base-class
         * overload, then returned from the cache on later calls.
         */
        protected synchronized int[][] getUniqueKeyAttributeIndexes() {
            if (uniqueKeyIndexes == null) {
                uniqueKeyIndexes = getUniqueKeyAttributeIndexes(bioClassName, attributes);
            }
            return uniqueKeyIndexes;
        }

        /**
         * Lazily builds the specification for this service on the first call;
         * resetDataTreeSpecification forces a rebuild.
         */
        protected synchronized DataTreeSpecification getDataTreeSpecification() {
            if (dataTreeSpec == null) {
                dataTreeSpec = computeDataTreeSpecification(this);
            }
            return dataTreeSpec;
        }

        /**
         * Writes this service's slice of a flat attribute array into the BTO's layer named after
         * this service. For a subclass BTO, the superclass service writes under its own name, for
         * example "comm", so each level keeps a separate array.
         */
        protected void setBTOValues(BTO bto, Object[] attrs, String[] collectionRefs, int[] collectionSizes,
                int offset) throws EpiDataException {
            // An existing layer array is reused and filled in place; only a missing layer (null)
            // gets a new array sized to attributes.length.
            Object[] values = getBTOValues(bto);
            if (values == null) {
                values = new Object[attributes.length];
            }
            // The copy length is the layer array's length, not attributes.length. Example:
            // household has 2 attributes, so with offset 0 it copies attrs[0] and attrs[1]. The
            // collection sizes and refs are stored unchanged beside the values.
            System.arraycopy(attrs, offset, values, 0, values.length);
            ((TestBTO)bto).setValues(getBTOName(), values, collectionSizes, collectionRefs);
        }

        /**
         * Returns null when the BTO has no layer for this name yet, which is the case setBTOValues
         * checks for before allocating.
         */
        protected Object[] getBTOValues(BTO bto) throws EpiDataException {
            return ((TestBTO)bto).getValues(getBTOName());
        }

    }

    /**
     * In-memory transfer object. It stores its own values, collection counts and refs, plus a map
     * from BTO name to TestBTO layers so superclass values can sit apart from the subclass's own
     * values.
     */
    public static class TestBTO implements BTO {

        private String bioRef;
        private String bioClassName;
        private byte[] dataState;
        private boolean isRef;
        private String btoName;
        private Object[] values;
        private String[] collectionRefs;
        private int[] collectionCounts;
        /**
         * The key is a BTO name and the value is the TestBTO holding that layer. The entry for the
         * object's own name is the object itself, so getValues(ownName) and getValues() return the
         * same array.
         */
        private Map superclasses = new HashMap();

        public TestBTO(String btoName) {
            super();
            // Both names start equal. Tests whose BTO name differs from the Bio class, such as
            // custUpdateable, call setBioClassName afterwards.
            this.btoName = this.bioClassName = btoName;
            // The self entry is keyed by the constructor's name; setBtoName later does not re-key
            // it.
            superclasses.put(this.btoName, this);
        }

        public String getBioClassName() {
            return bioClassName;
        }

        public void setBioClassName(String bioClassName) {
            this.bioClassName = bioClassName;
        }

        public String getBioRef() {
            return bioRef;
        }

        public void setBioRef(String bioRef) {
            this.bioRef = bioRef;
        }

        public byte[] getDataState() {
            return dataState;
        }

        public void setDataState(byte[] dataState) {
            this.dataState = dataState;
        }

        public boolean getIsRef() {
            return isRef;
        }

        public void setIsRef(boolean ref) {
            isRef = ref;
        }

        public String getBtoName() {
            return btoName;
        }

        public void setBtoName(String btoName) {
            this.btoName = btoName;
        }

        public Object[] getValues() {
            return values;
        }

        public void setValues(Object[] values) {
            this.values = values;
        }

        public void setValues(Object[] values, int[] collectionCounts, String[] collectionRefs) {
            this.values = values;
            this.collectionCounts = collectionCounts;
            this.collectionRefs = collectionRefs;
        }

        public int[] getCollectionCounts() {
            return collectionCounts;
        }

        public String[] getCollectionRefs() {
            return collectionRefs;
        }

        /**
         * Returns null for a name with no layer instead of throwing;
         * TestBTOServiceImpl.setBTOValues depends on this to detect a missing layer.
         */
        public Object[] getValues(String btoName) {
            TestBTO bto = (TestBTO)superclasses.get(btoName);
            return bto != null ? bto.getValues() : null;
        }

        /**
         * Precondition: the named layer must already exist, otherwise the lookup yields null and
         * the call throws NullPointerException. The same holds for getCollectionRefs below.
         */
        public int[] getCollectionCounts(String btoName) {
            return ((TestBTO)superclasses.get(btoName)).getCollectionCounts();
        }

        public String[] getCollectionRefs(String btoName) {
            return ((TestBTO)superclasses.get(btoName)).getCollectionRefs();
        }

        /**
         * Creates the named layer on first write; later writes replace that layer's values, counts
         * and refs arrays rather than merging them. Writing under the object's own name updates
         * the object itself through the self entry.
         */
        public void setValues(String btoName, Object[] values, int[] collectionCounts,
                String[] collectionRefs) {
            TestBTO superclass = (TestBTO)superclasses.get(btoName);
            if (superclass == null) {
                superclass = new TestBTO(btoName);
                superclasses.put(btoName, superclass);
            }
            superclass.setValues(values, collectionCounts, collectionRefs);
        }

    }

    /**
     * JUnit 3 test methods. Each one deletes its rows by a name prefix before and after running,
     * so leftovers from an earlier failed run do not change the counts.
     */
    public static class BTOServiceTestCase extends TestCase {

        /**
         * Builds a four-level tree, household, customer, order and line item, with CHILD_FACTOR
         * children at each level: 4 + 16 + 64 + 256 rows. It then checks how many queries per
         * table a full load issues under each optimization and size-limit combination.
         */
        public void testTreeLoading() throws Exception {
            // Sets both the amount of data and every expected query and update count below.
            int CHILD_FACTOR = 4;
            // Cleanups run deepest-first, lineitem, order, cust, household, following the
            // reference chain that the inserts below build.
            Query cleanup1 = new Query("lineitem", "lineitem.order.customer.lastname ~= 'testTreeLoading%'",
                    null);
            Query cleanup2 = new Query("order", "order.customer.lastname ~= 'testTreeLoading%'",
                    null);
            Query cleanup3 = new Query("cust", "cust.lastname ~= 'testTreeLoading%'",
                    null);
            Query cleanup4 = new Query("household", "household.address ~= 'testTreeLoading%'",
                    null);
            cleanup(cleanup1);
            cleanup(cleanup2);
            cleanup(cleanup3);
            cleanup(cleanup4);
            UnitOfWork uow = getUOW();
            for (int i = 0; i < CHILD_FACTOR; i++) {
                Bio hh = uow.createBio("household");
                hh.set("address", "testTreeLoading" + i);
                for (int j = 0; j < CHILD_FACTOR; j++) {
                    Bio cust = uow.createBio("cust");
                    cust.set("firstname", "testTreeLoading" + i + j);
                    cust.set("lastname", "testTreeLoading" + i + j);
                    cust.set("household", hh);
                    for (int k = 0; k < CHILD_FACTOR; k++) {
                        Bio order = uow.createBio("order");
                        order.set("customer", cust);
                        for (int m = 0; m < CHILD_FACTOR; m++) {
                            Bio li = uow.createBio("lineitem");
                            // Price and quantity encode the loop indices, e.g. i=1, j=2, k=3, m=0
                            // gives 1230. That keeps every line item distinct, and the printed
                            // trees readable when additionalLogging is on.
                            li.set("price", new Integer(1000 * i + 100 * j + 10 * k + m));
                            li.set("quantity", new Integer(1000 * i + 100 * j + 10 * k + m));
                            li.set("order", order);
                        }
                    }
                }
            }
            // Saves and closes before any counting starts, so the inserts are not counted as
            // queries.
            uow.save();
            uow.close();
            // Three rounds. Round 0 writes the loaded trees back unchanged and expects no updates.
            // Round 1 swaps in one new customer per household and expects exactly CHILD_FACTOR
            // customer updates. Round 2 only reloads, re-running the query checks after round 1's
            // changes.
            for (int modify = 0; modify < 3; modify++) {
                BTO[] btos = null;
                boolean optimizationOff = true;
                boolean limitSize = true;
                // Four combinations in order, traced through the update clause: opt 0 off+limited,
                // 1 on+limited, 2 off+unlimited, 3 on+unlimited. limitSize is computed after
                // opt++, so it turns false at opt 2. The loop leaves OPTIMIZATION_OFF false and
                // collectionMaxSize removed.
                for (int opt = 0; opt < 4;
                        optimizationOff = !optimizationOff, opt++, limitSize = opt < 2) {
                    String msg = "modify: " + modify + ", opt: " + opt;
                    // Static flag on the base class; it affects every service until changed again.
                    BTOServiceImplBase.OPTIMIZATION_OFF = optimizationOff;
                    if (limitSize) {
                        // Meta index 2 is custBTOService's "orders" attribute; it was built with a
                        // mutable HashMap so this put works. The value CHILD_FACTOR / 2 is 2.
                        custBTOService.getAttributeMetas()[2].
                                properties.put("collectionMaxSize",
                                new Integer(CHILD_FACTOR / 2));
                    }
                    else {
                        // Removing the key gives the unlimited case; the removal is harmless when
                        // the key is already absent.
                        custBTOService.getAttributeMetas()[2].
                                properties.remove("collectionMaxSize");
                    }
                    // Drops the cached specification at the root service so the query below is
                    // planned after the collectionMaxSize change instead of with the previous
                    // round's cached plan.
                    householdBTOService.resetDataTreeSpecification();
                    DMTestCase.TestQueryCountingSQLDataProviderImpl.
                            startCountingQueries();
                    uow = getUOW();
                    btos = householdBTOService.
                            queryBase(uow, "household.address ~= 'testTreeLoading%'", null, 0, -1);
                    // Household is always loaded by a single query; both branches of the
                    // conditional are 1.
                    assertEquals(msg, DMTestCase.TestQueryCountingSQLDataProviderImpl.
                            getQueryCount("household"), optimizationOff ? 1 : 1);
                    // With optimization off, customers are fetched once per household (4); with it
                    // on, in one query.
                    assertEquals(msg, DMTestCase.TestQueryCountingSQLDataProviderImpl.
                            getQueryCount("customer"),
                            optimizationOff ? CHILD_FACTOR : 1);
                    // Orders take a single query only when optimization is on and unlimited.
                    // Otherwise there is one query per customer: 4 × 4 = 16.
                    assertEquals(msg, DMTestCase.TestQueryCountingSQLDataProviderImpl.
                            getQueryCount("orders"),
                            !optimizationOff && !limitSize ?
                            1 : CHILD_FACTOR * CHILD_FACTOR);
                    // With optimization off, one line-item query per loaded order: 64 orders, or
                    // 32 when the limit keeps 2 per customer. With it on, a single query. Example,
                    // opt 0: household 1, customer 4, orders 16, lineitem 32.
                    assertEquals(msg, DMTestCase.TestQueryCountingSQLDataProviderImpl.
                            getQueryCount("lineitem"),
                            optimizationOff ? CHILD_FACTOR * CHILD_FACTOR * CHILD_FACTOR /
                            (limitSize ? 2 : 1) : 1);
                    DMTestCase.TestQueryCountingSQLDataProviderImpl.
                            stopCountingQueries();
                    uow.close();
                    // Walks the loaded tree. The value arrays have lengths 2 (address, customers),
                    // 3 (firstname, lastname, orders), 2 (total, lineitems) and 1 (price),
                    // matching the attribute lists set in the static initializer.
                    assertEquals(msg, btos.length, CHILD_FACTOR);
                    for (int i = 0; i < CHILD_FACTOR; i++) {
                        Object[] layer1 = ((TestBTO)btos[i]).getValues();
                        assertEquals(msg, layer1.length, 2);
                        println(btos[i].getBioClassName() + " " + i + ": " +
                                layer1[0]);
                        TestBTO[] layer2 = (TestBTO[])layer1[1];
                        assertEquals(msg, layer2.length, CHILD_FACTOR);
                        for (int j = 0; j < CHILD_FACTOR; j++) {
                            Object[] layer3 = layer2[j].getValues();
                            assertEquals(msg, layer3.length, 3);
                            println("    " + layer2[j].getBioClassName() + " " +
                                    i + j + ": " + layer3[0]);
                            TestBTO[] layer4 = (TestBTO[])layer3[2];
                            // Orders are the only trimmed collection: 2 per customer when limited,
                            // else 4.
                            assertEquals(msg, layer4.length, CHILD_FACTOR / (limitSize ? 2 : 1));
                            for (int k = 0; k < layer4.length; k++) {
                                Object[] layer5 = layer4[k].getValues();
                                assertEquals(msg, layer5.length, 2);
                                println("        " + layer4[k].getBioClassName() +
                                        " " + i + j + k + ": " + layer5[0]);
                                TestBTO[] layer6 = (TestBTO[])layer5[1];
                                assertEquals(msg, layer6.length, CHILD_FACTOR);
                                for (int m = 0; m < CHILD_FACTOR; m++) {
                                    Object[] layer7 = layer6[m].getValues();
                                    assertEquals(msg, layer7.length, 1);
                                    println("            " + layer6[m].getBioClassName() + " " +
                                            i + j + k + m + ": " + layer7[0]);
                                }
                            }
                        }
                    }
                }
                // Runs once per round after the opt loop, on btos from its last pass (optimized,
                // unlimited), so every order and line item is present in what gets written back.
                switch (modify) {
                case 0:
                    uow = getUOW();
                    DMTestCase.TestQueryCountingSQLDataProviderImpl.
                            startCountingQueries();
                    for (int i = 0; i < btos.length; i++) {
                        // Unchanged BTOs go back through btoToBioBase; the assertions below
                        // require no UPDATE on any of the four tables.
                        householdBTOService.btoToBioBase(uow, btos[i]);
                    }
                    uow.save();
                    uow.close();
                    assertEquals(DMTestCase.TestQueryCountingSQLDataProviderImpl.
                            getUpdateCount("household"), 0);
                    assertEquals(DMTestCase.TestQueryCountingSQLDataProviderImpl.
                            getUpdateCount("customer"), 0);
                    assertEquals(DMTestCase.TestQueryCountingSQLDataProviderImpl.
                            getUpdateCount("orders"), 0);
                    assertEquals(DMTestCase.TestQueryCountingSQLDataProviderImpl.
                            getUpdateCount("lineitem"), 0);
                    DMTestCase.TestQueryCountingSQLDataProviderImpl.
                            stopCountingQueries();
                    break;
                case 1:
                    for (int i = 0; i < btos.length; i++) {
                        // Builds a new customer for household i with four orders of four line
                        // items, none of them loaded from the database.
                        TestBTO cust = new TestBTO("cust");
                        TestBTO[] orders = new TestBTO[CHILD_FACTOR];
                        for (int k = 0; k < CHILD_FACTOR; k++) {
                            TestBTO order = new TestBTO("order");
                            TestBTO[] lineitems = new TestBTO[CHILD_FACTOR];
                            for (int m = 0; m < CHILD_FACTOR; m++) {
                                TestBTO lineitem = new TestBTO("lineitem");
                                // Line-item values use 10000 + 1100*i + 10*k + m, e.g. i=2, k=1,
                                // m=3 gives 12213.
                                Integer value = new Integer(10000 + 1100 * i + 10 * k + m);
                                lineitem.setValues(new Object[] { value } );
                                lineitems[m] = lineitem;
                            }
                            // Order values are {total, lineitems}; total is left null.
                            order.setValues(new Object[] { null, lineitems });
                            orders[k] = order;
                        }
                        String name = "testTreeLoadingX" + i;
                        // Both names start with "testTreeLoading", so the household query still
                        // matches and the final cleanups still delete these rows. The next
                        // statement puts household i's new customer at index i, so each household
                        // has a different slot replaced.
                        cust.setValues(new Object[] { name, name, orders } );
                        ((TestBTO[])((TestBTO)btos[i]).getValues()[1])[i] = cust;
                    }
                    uow = getUOW();
                    DMTestCase.TestQueryCountingSQLDataProviderImpl.
                            startCountingQueries();
                    for (int i = 0; i < btos.length; i++) {
                        householdBTOService.btoToBioBase(uow, btos[i]);
                    }
                    uow.save();
                    uow.close();
                    assertEquals(DMTestCase.TestQueryCountingSQLDataProviderImpl.
                            getUpdateCount("household"), 0);
                    assertEquals(DMTestCase.TestQueryCountingSQLDataProviderImpl.
                            getUpdateCount("customer"), CHILD_FACTOR);
                    assertEquals(DMTestCase.TestQueryCountingSQLDataProviderImpl.
                            getUpdateCount("orders"), 0);
                    assertEquals(DMTestCase.TestQueryCountingSQLDataProviderImpl.
                            getUpdateCount("lineitem"), 0);
                    DMTestCase.TestQueryCountingSQLDataProviderImpl.
                            stopCountingQueries();
                    break;
                }
            }
            cleanup(cleanup1);
            cleanup(cleanup2);
            cleanup(cleanup3);
            cleanup(cleanup4);
        }

        /**
         * Three authors, each with CHILD_FACTOR documents of each of three concrete types reached
         * through the interface service "document". It checks that a load sorts each document into
         * its concrete subclass BTO, and that documents added to the tree are saved.
         */
        public void testInterfaces() throws Exception {
            int CHILD_FACTOR = 3;
            // clean up existing data
            Query cleanup1 = new Query("document", "document.data~='testInterfaces%'",
                    null);
            Query cleanup2 = new Query("docAuthor", "docAuthor.firstName~='testInterfaces%'",
                    null);
            cleanup(cleanup1);
            cleanup(cleanup2);
            // insert data
            UnitOfWork uow = getUOW();
            for (int i = 0; i < CHILD_FACTOR; i++) {
                Bio docAuthor = uow.createBio("docAuthor");
                docAuthor.set(new String[] { "firstName", "lastName", "userName" },
                        new Object[] { "testInterfaces" + i, "testInterfaces" + i,
                        "testInterfaces" + i });
                for (int j = 1; j <= 3; j++) {
                    for (int k = 0; k < CHILD_FACTOR; k++) {
                        // Locator encodes the indices: i=2, j=3, k=1 gives 231, and the data
                        // string becomes "testInterfaces231", which the cleanup prefix matches.
                        Integer loc = new Integer(100 * i + 10 * j + k);
                        Bio doc = uow.createBio("documentType" + j);
                        doc.set(new String[] { "data", "author", "locator" },
                                new Object[] { "testInterfaces" + loc, docAuthor, loc });
                    }
                }
            }
            uow.save();
            uow.close();
            // Counts the write-backs that each added one document of every type to every author.
            // Per-type totals grow by 3 (one per author) per addition.
            int numAdditions = 0;
            for (int modify = 0; modify < 3; modify++) {
                boolean optimizationOff = true;
                boolean limitSize = true;
                // Same four-combination loop as testTreeLoading. Here the switch sits inside it,
                // so rounds 0 and 1 write back after every combination, limited passes included.
                for (int opt = 0; opt < 4;
                        optimizationOff = !optimizationOff, opt++, limitSize = opt < 2) {
                    String msg = "modify: " + modify + ", opt: " + opt;
                    BTOServiceImplBase.OPTIMIZATION_OFF = optimizationOff;
                    if (limitSize) {
                        // Index 2 is docAuthor's "documents" attribute; 3 / 2 = 1, so a limited
                        // load keeps one document per author.
                        docAuthorBTOService.getAttributeMetas()[2].
                                properties.put("collectionMaxSize",
                                new Integer(CHILD_FACTOR / 2));
                    }
                    else {
                        docAuthorBTOService.getAttributeMetas()[2].
                                properties.remove("collectionMaxSize");
                    }
                    docAuthorBTOService.resetDataTreeSpecification();
                    uow = getUOW();
                    BTO[] btos = docAuthorBTOService.
                            queryBase(uow, "docAuthor.firstName~='testInterfaces%'", null, 0, -1);
                    uow.close();
                    int total = 0;
                    int[] typeTotals = new int[3];
                    for (int i = 0; i < btos.length; i++) {
                        TestBTO author = (TestBTO)btos[i];
                        // Index 2 is the documents array; each element's BTO name shows which
                        // subclass service built it.
                        BTO[] docs = (BTO[])author.getValues()[2];
                        for (int j = 0; j < docs.length; j++) {
                            String btoType = ((TestBTO)docs[j]).getBtoName();
                            if (btoType.equals("documentType1")) {
                                typeTotals[0]++;
                            }
                            else if (btoType.equals("documentType2")) {
                                typeTotals[1]++;
                            }
                            else if (btoType.equals("documentType3")) {
                                typeTotals[2]++;
                            }
                            total++;
                        }
                    }
                    // Limited: 3 authors × 1 = 3. Unlimited: 3 × 3 types × (3 + numAdditions),
                    // e.g. 27 before any addition and 45 after two.
                    assertEquals(msg, CHILD_FACTOR * (limitSize ?
                            CHILD_FACTOR / 2 : 3 * (CHILD_FACTOR + numAdditions)), total);
                    if (!limitSize) {
                        assertEquals(msg, CHILD_FACTOR * (CHILD_FACTOR + numAdditions),
                                typeTotals[0]);
                        assertEquals(msg, CHILD_FACTOR * (CHILD_FACTOR + numAdditions),
                                typeTotals[1]);
                        assertEquals(msg, CHILD_FACTOR * (CHILD_FACTOR + numAdditions),
                                typeTotals[2]);
                    }
                    switch (modify) {
                    case 0:
                        uow = getUOW();
                        DMTestCase.TestQueryCountingSQLDataProviderImpl.
                                startCountingQueries();
                        for (int i = 0; i < btos.length; i++) {
                            docAuthorBTOService.btoToBioBase(uow, btos[i]);
                        }
                        uow.save();
                        uow.close();
                        assertEquals(DMTestCase.TestQueryCountingSQLDataProviderImpl.
                                getUpdateCount("ifc_owner"), 0);
                        assertEquals(DMTestCase.TestQueryCountingSQLDataProviderImpl.
                                getUpdateCount("ifc_impl1"), 0);
                        assertEquals(DMTestCase.TestQueryCountingSQLDataProviderImpl.
                                getUpdateCount("ifc_impl2"), 0);
                        assertEquals(DMTestCase.TestQueryCountingSQLDataProviderImpl.
                                getUpdateCount("ifc_impl3"), 0);
                        DMTestCase.TestQueryCountingSQLDataProviderImpl.
                                stopCountingQueries();
                        break;
                    case 1:
                        // Appends one new document of each type to every loaded author's documents
                        // array, keeping the existing entries in front.
                        for (int i = 0; i < btos.length; i++) {
                            TestBTO author = (TestBTO)btos[i];
                            BTO[] docs = (BTO[])author.getValues()[2];
                            BTO[] moreDocs = new BTO[docs.length + 3];
                            System.arraycopy(docs, 0, moreDocs, 0, docs.length);
                            for (int j = 1; j <= 3; j++) {
                                TestBTO doc = new TestBTO("documentType" + j);
                                // Locator 1000 + 100*i + 10*j, e.g. author 1, type 2 gives 1120.
                                // The values follow the attribute order locator, data, type.
                                Integer loc = new Integer(1000 + 100 * i + 10 * j);
                                doc.setValues(new Object[] { loc, "testInterfaces" + loc,
                                        "impl" + j });
                                moreDocs[docs.length + j - 1] = doc;
                            }
                            author.getValues()[2] = moreDocs;
                        }
                        uow = getUOW();
                        for (int i = 0; i < btos.length; i++) {
                            docAuthorBTOService.btoToBioBase(uow, btos[i]);
                        }
                        uow.save();
                        uow.close();
                        // Incremented once per write-back pass, matching the three documents per
                        // author that the pass added.
                        numAdditions++;
                        break;
                    }
                }
            }
            // clean up
            cleanup(cleanup1);
            cleanup(cleanup2);
        }

        /**
         * Each customer gets CHILD_FACTOR of each of four record kinds through a two-level
         * hierarchy: comm with subclasses phone and email, and email with subclasses emailh and
         * emaill. It checks the load picks the most specific BTO and that new multi-layer BTOs can
         * be saved.
         */
        public void testInheritance() throws Exception {
            int CHILD_FACTOR = 3;
            // clean up existing data
            Query cleanup1 = new Query("comm", "comm.description~='testInheritance%'",
                    null);
            Query cleanup2 = new Query("cust", "cust.lastname~='testInheritance%'",
                    null);
            cleanup(cleanup1);
            cleanup(cleanup2);
            // insert data
            UnitOfWork uow = getUOW();
            for (int i = 0; i < CHILD_FACTOR; i++) {
                Bio cust = uow.createBio("cust");
                cust.set(new String[] { "firstname", "lastname" },
                        new Object[] { "testInheritance" + i, "testInheritance" + i });
                for (int j = 0; j < CHILD_FACTOR; j++) {
                    uow.createBio("phone").set(new String[] { "description", "number", "cust" },
                            new Object[] { "testInheritanceP" + i + j, "55555" + i + j,
                            cust });
                    uow.createBio("email").set(new String[] { "description", "address", "cust" },
                            new Object[] { "testInheritanceEL" + i + j, "E" + i + j,
                            cust });
                    // emaill and emailh rows carry description (comm), address (email) and info
                    // (their own level), so each one spans three layers.
                    uow.createBio("emaill").set(new String[] {
                            "description", "info", "address", "cust" },
                            new Object[] { "testInheritanceEL" + i + j,
                                    "testInheritanceEL" + i + j, "EL" + i + j,
                                    cust });
                    uow.createBio("emailh").set(new String[] {
                            "description", "info", "address", "cust" },
                            new Object[] { "testInheritanceEH" + i + j,
                                    "testInheritanceEH" + i + j, "EH" + i + j,
                                    cust });
                }
            }
            uow.save();
            uow.close();
            int numAdditions = 0;
            for (int modify = 0; modify < 3; modify++) {
                boolean optimizationOff = true;
                boolean limitSize = true;
                for (int opt = 0; opt < 4;
                        optimizationOff = !optimizationOff, opt++, limitSize = opt < 2) {
                    String msg = "modify: " + modify + ", opt: " + opt;
                    BTOServiceImplBase.OPTIMIZATION_OFF = optimizationOff;
                    if (limitSize) {
                        // Index 2 is custWithComms' "comms" attribute; 3 / 2 = 1 comm kept per
                        // customer when limited.
                        custWithCommsBTOService.getAttributeMetas()[2].
                                properties.put("collectionMaxSize",
                                new Integer(CHILD_FACTOR / 2));
                    }
                    else {
                        custWithCommsBTOService.getAttributeMetas()[2].
                                properties.remove("collectionMaxSize");
                    }
                    custWithCommsBTOService.resetDataTreeSpecification();
                    uow = getUOW();
                    BTO[] btos = custWithCommsBTOService.
                            queryBase(uow, "cust.lastname~='testInheritance%'", null, 0, -1);
                    uow.close();
                    int total = 0;
                    int[] typeTotals = new int[4];
                    for (int i = 0; i < btos.length; i++) {
                        TestBTO cust = (TestBTO)btos[i];
                        BTO[] comms = (BTO[])cust.getValues()[2];
                        for (int j = 0; j < comms.length; j++) {
                            String btoType = ((TestBTO)comms[j]).getBtoName();
                            if (btoType.equals("phone")) {
                                typeTotals[0]++;
                            }
                            else if (btoType.equals("email")) {
                                typeTotals[1]++;
                            }
                            else if (btoType.equals("emaill")) {
                                typeTotals[2]++;
                            }
                            else if (btoType.equals("emailh")) {
                                typeTotals[3]++;
                            }
                            total++;
                        }
                    }
                    // Limited: 3 customers × 1 = 3. Unlimited: 3 × 4 kinds × (3 + numAdditions),
                    // e.g. 36 at first.
                    assertEquals(msg, CHILD_FACTOR * (limitSize ?
                            CHILD_FACTOR / 2 : 4 * (CHILD_FACTOR + numAdditions)), total);
                    if (!limitSize) {
                        assertEquals(msg, CHILD_FACTOR * (CHILD_FACTOR + numAdditions),
                                typeTotals[0]);
                        assertEquals(msg, CHILD_FACTOR * (CHILD_FACTOR + numAdditions),
                                typeTotals[1]);
                        assertEquals(msg, CHILD_FACTOR * (CHILD_FACTOR + numAdditions),
                                typeTotals[2]);
                        assertEquals(msg, CHILD_FACTOR * (CHILD_FACTOR + numAdditions),
                                typeTotals[3]);
                    }
                    switch (modify) {
                    case 0:
                        uow = getUOW();
                        DMTestCase.TestQueryCountingSQLDataProviderImpl.
                                startCountingQueries();
                        for (int i = 0; i < btos.length; i++) {
                            custWithCommsBTOService.btoToBioBase(uow, btos[i]);
                        }
                        uow.save();
                        uow.close();
                        assertEquals(DMTestCase.TestQueryCountingSQLDataProviderImpl.
                                getUpdateCount("customer"), 0);
                        assertEquals(DMTestCase.TestQueryCountingSQLDataProviderImpl.
                                getUpdateCount("comm"), 0);
                        assertEquals(DMTestCase.TestQueryCountingSQLDataProviderImpl.
                                getUpdateCount("email"), 0);
                        assertEquals(DMTestCase.TestQueryCountingSQLDataProviderImpl.
                                getUpdateCount("email_highp"), 0);
                        assertEquals(DMTestCase.TestQueryCountingSQLDataProviderImpl.
                                getUpdateCount("email_lowp"), 0);
                        DMTestCase.TestQueryCountingSQLDataProviderImpl.
                                stopCountingQueries();
                        break;
                    case 1:
                        for (int i = 0; i < btos.length; i++) {
                            TestBTO cust = (TestBTO)btos[i];
                            BTO[] comms = (BTO[])cust.getValues()[2];
                            BTO[] moreComms = new BTO[comms.length + 4];
                            // Old entries are shifted to start at slot 2. With 12 loaded comms the
                            // new array has 16 slots: 0 phone, 1 email, 2..13 the old ones, 14
                            // emailh, 15 emaill.
                            System.arraycopy(comms, 0, moreComms, 2, comms.length);
                            TestBTO phone = new TestBTO("phone");
                            // Each level gets its own layer: the object's own values for its own
                            // attributes, plus layers keyed "email" and "comm" for the superclass
                            // values, which setValues(name, ...) creates on first write.
                            phone.setValues(new Object[] { "55555X" + i } );
                            phone.setValues("comm", new Object[] {
                                    "testInheritancePX" + i }, null, null);
                            TestBTO email = new TestBTO("email");
                            email.setValues(new Object[] { "testInheritanceEX" + i } );
                            email.setValues("comm", new Object[] {
                                    "testInheritanceEX" + i }, null, null);
                            // emaill and emailh write the same strings into all three layers; the
                            // "testInheritance" prefix on description keeps them in reach of the
                            // comm cleanup.
                            TestBTO emaill = new TestBTO("emaill");
                            emaill.setValues(new Object[] { "testInheritanceELX" + i } );
                            emaill.setValues("email", new Object[] {
                                    "testInheritanceELX" + i }, null, null);
                            emaill.setValues("comm", new Object[] {
                                    "testInheritanceELX" + i }, null, null);
                            TestBTO emailh = new TestBTO("emailh");
                            emailh.setValues(new Object[] { "testInheritanceEHX" + i } );
                            emailh.setValues("email", new Object[] {
                                    "testInheritanceEHX" + i }, null, null);
                            emailh.setValues("comm", new Object[] {
                                    "testInheritanceEHX" + i }, null, null);
                            moreComms[0] = phone;
                            moreComms[1] = email;
                            moreComms[moreComms.length - 1] = emaill;
                            moreComms[moreComms.length - 2] = emailh;
                            cust.getValues()[2] = moreComms;
                        }
                        uow = getUOW();
                        for (int i = 0; i < btos.length; i++) {
                            custWithCommsBTOService.btoToBioBase(uow, btos[i]);
                        }
                        uow.save();
                        uow.close();
                        numAdditions++;
                        break;
                    }
                }
            }
            // clean up
            cleanup(cleanup1);
            cleanup(cleanup2);
        }

        /**
         * Writes two customers with the same names but different email and title, then looks them
         * up by first name through a helper Bio. It expects one row carrying the second write's
         * values, meaning the second write updated the first row instead of adding another.
         */
        public void testUniqueKeyLookupUpdate() throws Exception {
            // clean up existing data
            Query cleanup1 = new Query("cust", "cust.lastname = 'testUniqueKeyLookupUpdate'",
                    null);
            cleanup(cleanup1);
            // insert data
            UnitOfWork uow = getUOW();
            TestBTO bto = new TestBTO("custUpdateable");
            // The BTO name differs from the Bio class here, so the class is set explicitly.
            bto.setBioClassName("cust");
            bto.setValues(new Object[] { "testUniqueKeyLookupUpdate", "testUniqueKeyLookupUpdate",
                    "inserted", "Mister" } );
            custUpdateableBTOService.btoToBioBase(uow, bto);
            uow.save();
            uow.close();
            uow = getUOW();
            bto = new TestBTO("custUpdateable");
            bto.setBioClassName("cust");
            bto.setValues(new Object[] { "testUniqueKeyLookupUpdate", "testUniqueKeyLookupUpdate",
                    "updated", "Comrade" } );
            custUpdateableBTOService.btoToBioBase(uow, bto);
            uow.save();
            uow.close();
            uow = getUOW();
            bto = new TestBTO("custUpdateable");
            // Only firstname is set; btoToHelperBioBase turns the BTO into a helper Bio whose
            // query expression is then used as the search.
            bto.setValues(new Object[] { "testUniqueKeyLookupUpdate", null, null, null } );
            HelperBio hBio = custUpdateableBTOService.btoToHelperBioBase(uow, bto);
            String queryExpression = hBio.getQuery().getQueryExpression();
            BTO[] btos = custUpdateableBTOService.
                    queryBase(uow, queryExpression, null, 0, -1);
            // Exactly one match is required, which rules out a duplicate row from the second
            // write.
            assertEquals(1, btos.length);
            bto = (TestBTO)btos[0];
            uow.close();
            assertEquals(bto.getValues()[2], "updated");
            assertEquals(bto.getValues()[3], "Comrade");
            // clean up
            cleanup(cleanup1);
        }

        /**
         * Saves a root customer with a chain of DEPTH descendants through the self-referencing
         * "children" attribute and checks the loaded depth. It then points the deepest node back
         * at a record with the root's names and checks that a reload stops, ending on a node
         * flagged as a reference.
         */
        public void testKillLoops() throws Exception {
            int DEPTH = 10;
            // clean up existing data
            Query cleanup1 = new Query("cust", "cust.firstname~='testKillLoops%'",
                    null);
            cleanup(cleanup1);
            // insert a chain of children
            TestBTO bto = new TestBTO("custWithChildren");
            // Each node in the chain needs its Bio class set because its BTO name is
            // custWithChildren.
            bto.setBioClassName("cust");
            TestBTO[] children = new TestBTO[1];
            bto.setValues(new Object[] { "testKillLoops", "testKillLoops", "inserted", children } );
            for (int i = 0; i < DEPTH; i++) {
                TestBTO child = new TestBTO("custWithChildren");
                child.setBioClassName("cust");
                children[0] = child;
                // Each child is placed in the current holder array and the next array is allocated
                // for its own children. The last child, i = DEPTH - 1, gets null, so the chain is
                // root plus 10 children with the deepest having no children array.
                children = i < DEPTH - 1 ? new TestBTO[1] : null;
                child.setValues(new Object[] { "testKillLoops" + i, "testKillLoops" + i,
                        "inserted", children } );
            }
            UnitOfWork uow = getUOW();
            custWithChildrenBTOService.btoToBioBase(uow, bto);
            uow.save();
            uow.close();
            uow = getUOW();
            BTO[] btos = custWithChildrenBTOService.
                    queryBase(uow, "cust.firstname = 'testKillLoops'", null, 0, -1);
            uow.close();
            assertEquals(1, btos.length);
            bto = (TestBTO)btos[0];
            TestBTO curBTO = bto;
            int depth = 0;
            // Counts edges from the root: one step per non-empty children array, so a full chain
            // gives DEPTH.
            while (curBTO != null) {
                btos = (BTO[])curBTO.getValues()[3];
                if (btos == null || btos.length <= 0) {
                    break;
                }
                curBTO = (TestBTO)btos[0];
                depth++;
            }
            assertEquals(DEPTH, depth);
            // point the deepest child back at the root to form a loop
            TestBTO rootHolder = new TestBTO("custWithChildren");
            // Same first and last name as the root with email "updated"; placing it as the deepest
            // node's child closes the chain back onto the root's names.
            rootHolder.setBioClassName("cust");
            rootHolder.setValues(new Object[] { "testKillLoops", "testKillLoops", "updated", null } );
            curBTO.getValues()[3] = new TestBTO[] { rootHolder };
            uow = getUOW();
            // Only the deepest node is written back, carrying the new child.
            custWithChildrenBTOService.btoToBioBase(uow, curBTO);
            uow.save();
            uow.close();
            boolean optimizationOff = true;
            // Two passes, optimization off then on; OPTIMIZATION_OFF is left false afterwards.
            for (int opt = 0; opt < 2;
                    optimizationOff = !optimizationOff, opt++) {
                BTOServiceImplBase.OPTIMIZATION_OFF = optimizationOff;
                uow = getUOW();
                btos = custWithChildrenBTOService.
                        queryBase(uow, "cust.firstname ='testKillLoops'", null, 0, -1);
                uow.close();
                assertEquals(1, btos.length);
                bto = (TestBTO)btos[0];
                curBTO = bto;
                depth = 0;
                while (curBTO != null) {
                    // Values may be null for a node loaded only as a reference, so the walk checks
                    // before indexing.
                    btos = curBTO.getValues() != null ? (BTO[])curBTO.getValues()[3] : null;
                    if (btos == null || btos.length <= 0) {
                        break;
                    }
                    curBTO = (TestBTO)btos[0];
                    depth++;
                }
                // One step longer than before because of the added back-link. The final node must
                // report getIsRef, showing the loader stopped there instead of following the loop
                // again.
                assertEquals(DEPTH + 1, depth);
                assertTrue(curBTO.getIsRef());
            }
            // now clean up
            cleanup(cleanup1);
        }

    }

    /**
     * When false, println prints nothing, so the tree dumps in testTreeLoading stay silent.
     */
    public static boolean additionalLogging;

    // household -> customer
    protected static TestBTOServiceImpl householdBTOService =
            new TestBTOServiceImpl("household", "household", false);
    /**
     * Child of household through its "orders" attribute; the tests change its orders meta, index
     * 2, between passes.
     */
    protected static TestBTOServiceImpl custBTOService =
            new TestBTOServiceImpl("cust", "cust", false);
    // order -> lineitem
    protected static TestBTOServiceImpl orderBTOService =
            new TestBTOServiceImpl("order", "order", false);
    /**
     * Leaf service with just the price attribute; it has no collections.
     */
    protected static TestBTOServiceImpl liBTOService =
            new TestBTOServiceImpl("lineitem", "lineitem", false);

    // docAuthor -> document[interface]
    protected static TestBTOServiceImpl docAuthorBTOService =
            new TestBTOServiceImpl("docAuthor", "docAuthor", false);
    /**
     * The only service created with isInterface true; its three concrete services are attached as
     * subclasses below.
     */
    protected static TestBTOServiceImpl documentBTOService =
            new TestBTOServiceImpl("document", "document", true);
    protected static TestBTOServiceImpl document1BTOService =
            new TestBTOServiceImpl("documentType1", "documentType1", false);
    protected static TestBTOServiceImpl document2BTOService =
            new TestBTOServiceImpl("documentType2", "documentType2", false);
    protected static TestBTOServiceImpl document3BTOService =
            new TestBTOServiceImpl("documentType3", "documentType3", false);

    // cust -> comm -> phone
    //              -> email
    protected static TestBTOServiceImpl custWithCommsBTOService =
            new TestBTOServiceImpl("cust", "custWithComms", false);
    /**
     * Superclass service for phone and email; custWithComms reaches it through the "comms"
     * attribute.
     */
    protected static TestBTOServiceImpl commBTOService =
            new TestBTOServiceImpl("comm", "comm", false);
    protected static TestBTOServiceImpl phoneBTOService =
            new TestBTOServiceImpl("phone", "phone", false);
    protected static TestBTOServiceImpl emailBTOService =
            new TestBTOServiceImpl("email", "email", false);
    protected static TestBTOServiceImpl emailhBTOService =
            new TestBTOServiceImpl("emailh", "emailh", false);
    protected static TestBTOServiceImpl emaillBTOService =
            new TestBTOServiceImpl("emaill", "emaill", false);

    // cust with unique keys
    protected static TestBTOServiceImpl custUpdateableBTOService =
            new TestBTOServiceImpl("cust", "custUpdateable", false);
    /**
     * References itself from its fourth attribute, giving a recursive shape with no fixed depth.
     */
    protected static TestBTOServiceImpl custWithChildrenBTOService =
            new TestBTOServiceImpl("cust", "custWithChildren", false);

    /**
     * Opens its own unit of work, enables all permissions on the test context, deletes every match
     * of the query with delete(2), then saves and closes. On no matches it only saves and closes.
     */
    protected static void cleanup(Query q) throws EpiDataException {
        UnitOfWorkImpl uow = (UnitOfWorkImpl)getUOW();
        ((DMTestCase.DummyContext)uow.getServiceContext()).enableAllPerms();
        BioCollection bc = uow.findByQuery(q);
        for (int i = 0; i < bc.size(); i++) {
            bc.elementAt(i).delete(2);
        }
        uow.save();
        uow.close();
    }

    protected static UnitOfWork getUOW() {
        // Fetches a unit of work for the test application from DMTestCase; callers close each one
        // once they are done with it.
        return DMTestCase.getUOWIfc(DMTestCase.IP_TEST_APPLICATION_NAME);
    }

    /**
     * Debug output gated by additionalLogging.
     */
    protected static void println(String s) {
        if (additionalLogging) {
            System.out.println(s);
        }
    }

    static {
        // Wires every service. The attribute names and metas match by index, and a meta that names
        // another service marks that attribute as a collection of that service's BTOs.
        householdBTOService.setAttributeMetas(new BTOServiceImplBase.BTOAttributeMeta[] {
                new BTOServiceImplBase.BTOAttributeMeta(1, null, Collections.EMPTY_MAP, null),
                new BTOServiceImplBase.BTOAttributeMeta(11, custBTOService, Collections.EMPTY_MAP, null)
        });
        householdBTOService.setAttributes(new String[] { "address", "customers" } );
        // Only the metas the tests edit, cust/docAuthor/custWithComms index 2, get a new HashMap.
        // The others share Collections.EMPTY_MAP, which is immutable, so a put on those would
        // throw UnsupportedOperationException.
        custBTOService.setAttributeMetas(new BTOServiceImplBase.BTOAttributeMeta[] {
                new BTOServiceImplBase.BTOAttributeMeta(1, null, Collections.EMPTY_MAP, null),
                new BTOServiceImplBase.BTOAttributeMeta(1, null, Collections.EMPTY_MAP, null),
                new BTOServiceImplBase.BTOAttributeMeta(11, orderBTOService, new HashMap(), null)
        });
        custBTOService.setAttributes(new String[] { "firstname", "lastname", "orders" } );
        orderBTOService.setAttributeMetas(new BTOServiceImplBase.BTOAttributeMeta[] {
                new BTOServiceImplBase.BTOAttributeMeta(3, null, Collections.EMPTY_MAP, null),
                new BTOServiceImplBase.BTOAttributeMeta(11, liBTOService, Collections.EMPTY_MAP, null)
        });
        orderBTOService.setAttributes(new String[] { "total", "lineitems" } );
        liBTOService.setAttributeMetas(new BTOServiceImplBase.BTOAttributeMeta[] {
                new BTOServiceImplBase.BTOAttributeMeta(3, null, Collections.EMPTY_MAP, null)
        });
        liBTOService.setAttributes(new String[] { "price" } );
        docAuthorBTOService.setAttributeMetas(new BTOServiceImplBase.BTOAttributeMeta[] {
                new BTOServiceImplBase.BTOAttributeMeta(1, null, Collections.EMPTY_MAP, null),
                new BTOServiceImplBase.BTOAttributeMeta(1, null, Collections.EMPTY_MAP, null),
                new BTOServiceImplBase.BTOAttributeMeta(11, documentBTOService, new HashMap(), null)
        });
        docAuthorBTOService.setAttributes(new String[] { "firstName", "lastName", "documents" } );
        documentBTOService.setAttributeMetas(new BTOServiceImplBase.BTOAttributeMeta[] {
                new BTOServiceImplBase.BTOAttributeMeta(1, null, Collections.EMPTY_MAP, null),
                new BTOServiceImplBase.BTOAttributeMeta(1, null, Collections.EMPTY_MAP, null),
                new BTOServiceImplBase.BTOAttributeMeta(1, null, Collections.EMPTY_MAP, null)
        });
        documentBTOService.setAttributes(new String[] { "locator", "data", "type" } );
        documentBTOService.setSubclassServices(new BTOServiceImplBase[] { document1BTOService,
                document2BTOService, document3BTOService } );
        // The three document subclasses receive the same array instances as documentBTOService, so
        // a change to one array is seen by all four services.
        document1BTOService.setAttributeMetas(documentBTOService.getAttributeMetas());
        document1BTOService.setAttributes(documentBTOService.getAttributes());
        document1BTOService.setSuperclassService(documentBTOService);
        document2BTOService.setAttributeMetas(documentBTOService.getAttributeMetas());
        document2BTOService.setAttributes(documentBTOService.getAttributes());
        document2BTOService.setSuperclassService(documentBTOService);
        document3BTOService.setAttributeMetas(documentBTOService.getAttributeMetas());
        document3BTOService.setAttributes(documentBTOService.getAttributes());
        document3BTOService.setSuperclassService(documentBTOService);
        custWithCommsBTOService.setAttributeMetas(new BTOServiceImplBase.BTOAttributeMeta[] {
                new BTOServiceImplBase.BTOAttributeMeta(1, null, Collections.EMPTY_MAP, null),
                new BTOServiceImplBase.BTOAttributeMeta(1, null, Collections.EMPTY_MAP, null),
                new BTOServiceImplBase.BTOAttributeMeta(11, commBTOService, new HashMap(), null)
        });
        custWithCommsBTOService.setAttributes(new String[] { "firstname", "lastname", "comms" } );
        commBTOService.setAttributeMetas(new BTOServiceImplBase.BTOAttributeMeta[] {
                new BTOServiceImplBase.BTOAttributeMeta(1, null, Collections.EMPTY_MAP, null)
        });
        commBTOService.setAttributes(new String[] { "description" } );
        // Superclass and subclass links are set on both sides for comm, email and the two email
        // subclasses.
        commBTOService.setSubclassServices(new BTOServiceImplBase[] { phoneBTOService,
                emailBTOService } );
        phoneBTOService.setAttributeMetas(new BTOServiceImplBase.BTOAttributeMeta[] {
                new BTOServiceImplBase.BTOAttributeMeta(1, null, Collections.EMPTY_MAP, null)
        });
        phoneBTOService.setAttributes(new String[] { "number" } );
        phoneBTOService.setSuperclassService(commBTOService);
        emailBTOService.setAttributeMetas(new BTOServiceImplBase.BTOAttributeMeta[] {
                new BTOServiceImplBase.BTOAttributeMeta(1, null, Collections.EMPTY_MAP, null)
        });
        emailBTOService.setAttributes(new String[] { "address" } );
        emailBTOService.setSuperclassService(commBTOService);
        emailBTOService.setSubclassServices(new BTOServiceImplBase[] { emailhBTOService,
                emaillBTOService } );
        emailhBTOService.setAttributeMetas(new BTOServiceImplBase.BTOAttributeMeta[] {
                new BTOServiceImplBase.BTOAttributeMeta(1, null, Collections.EMPTY_MAP, null)
        });
        emailhBTOService.setAttributes(new String[] { "info" } );
        emailhBTOService.setSuperclassService(emailBTOService);
        // emaill shares emailh's array instances, giving both the single "info" attribute.
        emaillBTOService.setAttributeMetas(emailhBTOService.getAttributeMetas());
        emaillBTOService.setAttributes(emailhBTOService.getAttributes());
        emaillBTOService.setSuperclassService(emailBTOService);
        custUpdateableBTOService.setAttributeMetas(new BTOServiceImplBase.BTOAttributeMeta[] {
                new BTOServiceImplBase.BTOAttributeMeta(1, null, Collections.EMPTY_MAP, null),
                new BTOServiceImplBase.BTOAttributeMeta(1, null, Collections.EMPTY_MAP, null),
                new BTOServiceImplBase.BTOAttributeMeta(1, null, Collections.EMPTY_MAP, null),
                new BTOServiceImplBase.BTOAttributeMeta(1, null, Collections.EMPTY_MAP, null)
        });
        custUpdateableBTOService.setAttributes(new String[] { "firstname", "lastname", "email",
                "@LABEL(title)" } );
        // The fourth meta points back at this same service, so "children" holds BTOs of the same
        // shape to any depth.
        custWithChildrenBTOService.setAttributeMetas(new BTOServiceImplBase.BTOAttributeMeta[] {
                new BTOServiceImplBase.BTOAttributeMeta(1, null, Collections.EMPTY_MAP, null),
                new BTOServiceImplBase.BTOAttributeMeta(1, null, Collections.EMPTY_MAP, null),
                new BTOServiceImplBase.BTOAttributeMeta(1, null, Collections.EMPTY_MAP, null),
                new BTOServiceImplBase.BTOAttributeMeta(11, custWithChildrenBTOService, Collections.EMPTY_MAP, null)
        });
        custWithChildrenBTOService.setAttributes(new String[] { "firstname", "lastname", "email", "children" } );
    }

    /**
     * Delegates suite-level setup to DMRepeatableTestSuite with the given argument.
     */
    public static void setUpSuite(String foo) {
        DMRepeatableTestSuite.setUpSuite(foo);
    }

    public static Test suite() {
        // JUnit 3's TestSuite(Class) collects the public test methods of BTOServiceTestCase by
        // reflection.
        return new TestSuite(BTOServiceTestCase.class);
    }

}
