/*
 * Exercises the search stack against a running server and prints what it finds instead of
 * asserting anything. testAccuracyAllServices dumps the index and pending-log sizes and entries,
 * lists the index fields, and runs the same query through SearchService (results as Bios) and
 * SearchEngineService (raw hits). It then prints the category cache in preorder and finishes with
 * doSearch. Each helper obtains its own BioService and releases it in a finally block, and most of
 * them first switch the service manager to superuser context. The fields catRefs and biotype are
 * shared state read by doSearch, doPut and doDelete.
 */
package com.quaretec.shr.kms.search.test;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioCollectionRef;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.kms.categorization.CategoriesService;
import com.quaretec.shr.kms.categorization.Node;
import com.quaretec.shr.kms.search.query.DateQuery;
import com.quaretec.shr.kms.search.query.Filter;
import com.quaretec.shr.kms.search.query.FilterUtils;
import com.quaretec.shr.kms.search.query.KSQuery;
import com.quaretec.shr.kms.search.query.QueryUtils;
import com.quaretec.shr.kms.search.query.TextQuery;
import com.quaretec.shr.kms.search.service.RecordMetadata;
import com.quaretec.shr.kms.search.service.SearchService;
import com.quaretec.shr.kms.search.service.engine.BioHits;
import com.quaretec.shr.kms.search.service.engine.SearchEngineService;
import com.quaretec.shr.kms.search.service.log.IndexManager;
import com.quaretec.shr.kms.search.service.log.Log;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.sf.EpnyServiceManager;
import com.quaretec.shr.sf.EpnyServiceManagerFactory;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.util.GUID;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.testing.ServerSideEpnyTestCase;

import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.GregorianCalendar;
import java.util.Locale;

public class SearchTestCase extends ServerSideEpnyTestCase {

    public SearchTestCase(String name) {
        super(name);
    }

    /**
     * Upper limits on the number of entries processed when putting, deleting
     * and collecting categories.
     */

    private int PUT_MAX_SIZE = 100;
    /**
     * Also bounds the category loop in populateCatRefs. The length of catRefs, which is 2, is the
     * tighter limit there.
     */
    private int SEARCH_ATTEMPTS = 100;

    public void setUp() throws Exception {
        super.setUp();
    }

    public void tearDown() throws Exception {
        super.tearDown();
    }

    /**
     * Dump the index contents for debugging purposes. Will print up to max size
     * entries.
     * 
     * @param maxSize
     * @throws Exception
     */
    private void printIndexContents(int maxSize) throws Exception {
        BioService bioService = null;

        try {
            // Uses a temporary-transaction bio service named by the application.name system
            // property, whereas searchService and doSearch take the name from Metadata.
            bioService = BioServiceUtil.getBioService(System.getProperty("application.name"), UnitOfWork.TRANSACTION_TEMP);

            UnitOfWork uow = bioService.getUnitOfWork();

            // The null condition and order arguments query the km_search_index type with no
            // restriction.
            BioCollection coll = uow.findByQuery(new Query("km_search_index", null, null));

            // Stops at the smaller of maxSize and the collection size. With maxSize 100 and 40
            // index entries, 40 lines are printed.
            for (int i = 0; i < maxSize && i < coll.size(); i++) {
                Bio indexBio = coll.elementAt(i);

                // Each index entry points at its document through bio_ref, and the document is
                // fetched only to show its km_title.
                BioRef br = (BioRef) indexBio.get("bio_ref");
                Bio kmdoc = uow.fetchBio(br);

                // The cast fails with ClassCastException if last_update_date holds anything other
                // than a GregorianCalendar.
                GregorianCalendar date = (GregorianCalendar) indexBio.get("last_update_date");
                System.out.println("BioRef: " + br.getBioRefString() + " Title: " + kmdoc.get("km_title") + " Last indexed date: " + date.getTime());
            }
        } finally {
            // The null check covers getBioService throwing before the service is assigned. Cleanup
            // in finally releases the service even if a fetch or cast fails.
            if (bioService != null) {
                bioService.cleanup();
            }
        }
    }

    /**
     * Print up to max size entries of the log
     * 
     * @param maxSize
     * @throws Exception
     */
    private void printLogContents(int maxSize) throws Exception {
        BioService bioService = null;

        try {
            bioService = BioServiceUtil.getBioService(System.getProperty("application.name"), UnitOfWork.TRANSACTION_TEMP);

            UnitOfWork uow = bioService.getUnitOfWork();

            BioCollection coll = uow.findByQuery(new Query("km_search_log", null, null));

            for (int i = 0; i < maxSize && i < coll.size(); i++) {
                Bio indexBio = coll.elementAt(i);
                BioRef br = (BioRef) indexBio.get("bio_ref");
                // Unlike the index dump, the log entry carries the document itself in kmdoc_bio,
                // so no fetch is needed.
                Bio kmdoc = (Bio) indexBio.get("kmdoc_bio");
                // Skips log entries whose bio_ref names the km_search_log type itself.
                if (!br.getBioTypeName().equals("km_search_log")) {
                    System.out.println("BioRef: " + br.getBioRefString() + "Title: " + kmdoc.get("km_title") + "date marked for update: " + indexBio.get("last_update_date") + "update type "
                            + indexBio.get("flag"));

                }
            }
        } finally {
            if (bioService != null) {
                bioService.cleanup();
            }
        }
    }

    /**
     * Prints the document reference, its title and its category path on one line. It opens and
     * cleans up its own bio service, once for every call.
     */
    public void printKMDoc(BioRef kmdocref) throws Exception {
        BioService bioService = null;

        try {
            bioService = BioServiceUtil.getBioService(System.getProperty("application.name"), UnitOfWork.TRANSACTION_TEMP);

            UnitOfWork uow = bioService.getUnitOfWork();

            Bio kmdoc = uow.fetchBio(kmdocref);
            System.out.print(" BioRef: " + kmdocref.getBioRefString());
            System.out.print(" Title: " + kmdoc.get("km_title"));

            // print the category path
            EpnyServiceManagerServer.getInstance().setSuperUserContext();
            EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
            CategoriesService categorizationService = (CategoriesService) mgr.getStartupService("KMCategoryService");
            String path = "";
            String guidPath = "";

            // The path is built in the order of the returned GUIDs. An empty array prints an empty
            // path.
            GUID[] guidPathArr = categorizationService.getPath(kmdocref);
            for (int i = 0; i < guidPathArr.length; i++) {
                // Looks up each category by its GUID and uses the first match. Two GUIDs give
                // output such as "/name1/name2" with a matching "/g1/g2".
                BioCollection catColl = uow.findByQuery(new Query("km_category", "km_category.km_category_id = '" + guidPathArr[i].getStringForInsert() + "'", null));
                Bio category = catColl.elementAt(0);
                path += "/" + category.get("km_name");
                guidPath += "/" + guidPathArr[i].getStringForInsert();
            }
            System.out.print(" Path: " + path);
            System.out.println(" GUIDPath: " + guidPath);
        } finally {
            if (bioService != null) {
                bioService.cleanup();
            }
        }

    }

    /**
     * Dumps the index, the pending log, the index fields, search results from
     * the search services and the category cache.
     * 
     * @throws Exception
     */
    public void testAccuracyAllServices() throws Exception {
        System.out.println("Index size is: " + IndexManager.size());
        printIndexContents(100);
        System.out.println("Log size (pending updates) is: " + Log.size());
        printLogContents(100);

        System.out.println("Index Fields");
        for (int i = 0; i < RecordMetadata.getNumFields(); i++) {
            // Field type code 5 is labelled TIMESTAMP and every other code is labelled STRING.
            System.out.println("field: " + RecordMetadata.getFieldName(i) + " type:" + (RecordMetadata.getFieldType(i) == 5 ? "IMetadataConstants.TIMESTAMP" : "IMetadataConstants.STRING"));
        }

        System.out.println("Searching KMSearchService");
        // A null textFieldToSearch selects the query across all text fields. With categoryRefs
        // null and bioType "kmdoc", searchService restricts results by bio type only.
        String bioFilter = null;
        String searchStr = "two";
        DateQuery dateQuery = null;
        boolean recursive = true;
        String textFieldToSearch = null;
        Locale locale = null;
        String bioType = "kmdoc";
        int maxSizeToPrint = 100;
        BioRef[] categoryRefs = null;

        searchService(textFieldToSearch, searchStr, dateQuery, locale, recursive, bioFilter, maxSizeToPrint, categoryRefs, bioType);
        searchEngineService(textFieldToSearch, searchStr, dateQuery, locale, maxSizeToPrint);
        System.out.println("Categorization Service dump");
        printCacheContents();

        // doSearch ignores the locals above. It reads the static biotype and catRefs fields, and
        // catRefs stays null unless populateCatRefs has run.
        doSearch();

    }

    private void printCacheContents() throws Exception {
        EpnyServiceManagerServer.getInstance().setSuperUserContext();
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        CategoriesService categorizationService = (CategoriesService) mgr.getStartupService("KMCategoryService");
        // Superuser context must be set first, because the category service is obtained from the
        // service manager.
        Collection cacheSet = categorizationService.getNodesInCache();
        Node[] nodes = (Node[]) cacheSet.toArray(new Node[0]);
        // sort them by preorder
        Arrays.sort(nodes, new Comparator() {
            public int compare(Object o1, Object o2) {
                Node n1 = (Node) o1;
                Node n2 = (Node) o2;
                if (n1.getPre() > n2.getPre())
                    return 1;
                if (n1.getPre() < n2.getPre())
                    return -1;
                return 0;
            }

            public boolean equals(Object o1, Object o2) {
                return ((Node) o1).getId().equals(((Node) o2).getId());
            }

        });
        for (int i = 0; i < nodes.length; i++) {
            // indent by depth
            int depth = getNodeDepth(nodes[i]);
            for (int j = 0; j < depth; j++) {
                System.out.print("\t");
            }
            // Nodes whose id is a BioRef are documents, and their title and path come from
            // printKMDoc. Any other id is printed with toString.
            if (nodes[i].getId() instanceof BioRef) {
                // Prints the bracketed pre and post numbers without a newline, because printKMDoc
                // finishes the line.
                System.out.print("[" + nodes[i].getPre() + ',' + nodes[i].getPost() + ']');
                printKMDoc((BioRef) nodes[i].getId());
            } else {
                System.out.println("" + nodes[i].getId() + '[' + nodes[i].getPre() + ',' + nodes[i].getPost() + ']');
            }
        }
    }

    /**
     * @param n
     * @return number of ancestors of the node
     */
    private int getNodeDepth(Node n) {
        // Counts steps up the parent chain. A node with no parent gives 0, and a child of that
        // node gives 1.
        int depth = 0;
        while ((n = n.getParent()) != null)
            depth++;
        return depth;
    }

    /**
     * Queries the search engine directly and prints only the BioRefs and scores from BioHits,
     * without fetching any Bio.
     */
    private void searchEngineService(String textFieldToSearch, String searchStr, DateQuery dateQuery, Locale locale, int maxSizeToPrint) throws EpiException {
        // try underlying search engine and see what that returns
        EpnyServiceManagerServer.getInstance().setSuperUserContext();
        EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
        SearchEngineService searchService = (SearchEngineService) mgr.getStartupService("KMSearchEngineService");
        KSQuery ksquery;
        // Only whether textFieldToSearch is null matters. Any non-null value searches the "title"
        // field alone.
        if (textFieldToSearch == null) {
            ksquery = QueryUtils.queryAcrossAllTextFields(searchStr, dateQuery, locale);
        } else {
            ksquery = QueryUtils.queryMultiFields(new TextQuery[] { QueryUtils.textQuery(searchStr, "title", locale), }, dateQuery);
        }
        // The timing brackets only the engine search call, so the printing loop is not measured.
        long time1 = System.currentTimeMillis();
        BioHits bh = searchService.search(ksquery);
        long time2 = System.currentTimeMillis();
        System.out.println("Searching index only (no bio integration) took: " + (time2 - time1) + "msecs");
        System.out.println("Results:");
        for (int i = 0; i < bh.getSize() && i < maxSizeToPrint; i++)
            System.out.println("BioRef: " + bh.getBioRef(i).getBioRefString() + "Score: " + bh.getScore(i));
    }

    private void searchService(String textFieldToSearch, String searchStr, DateQuery dateQuery, Locale locale, boolean recursive, String bioFilter, int maxSizeToPrint, BioRef[] categoryRefs, String biotype)
            throws EpiException {
        BioService bioService = null;
        try {
            EpnyServiceManagerServer.getInstance().setSuperUserContext();
            // Uses the application name from Metadata and a bio service without the
            // temporary-transaction argument used by the dump helpers.
            bioService = BioServiceUtil.getBioService(Metadata.getInstance().getApplicationName());
            UnitOfWork uow = bioService.getUnitOfWork();
            EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
            SearchService searchService = (SearchService) mgr.getLocalService("KMSearchService");

            BioCollection col = null;

            KSQuery ksquery;
            if (textFieldToSearch == null) {
                ksquery = QueryUtils.queryAcrossAllTextFields(searchStr, dateQuery, locale);
            } else {
                ksquery = QueryUtils.queryMultiFields(new TextQuery[] { QueryUtils.textQuery(searchStr, "title", locale), }, dateQuery);
            }

            Filter ksfilter;
            // A category list takes precedence and restricts results by both bio type and
            // category, with recursive passed through. Otherwise a non-null biotype restricts by
            // type only, and a null filter leaves the search unrestricted.
            if (categoryRefs != null) {
                ksfilter = FilterUtils.restrictToBioTypeAndCategory(biotype, categoryRefs, recursive);
            } else if (biotype != null) {
                ksfilter = FilterUtils.restrictToBioType(biotype);
            } else {
                ksfilter = null;
            }

            long time1 = System.currentTimeMillis();
            col = searchService.search(ksquery, ksfilter, uow);
            long time2 = System.currentTimeMillis();
            // The optional bioFilter is applied afterwards as a query condition on the returned
            // collection and is timed separately, from time2 to time3.
            if (bioFilter != null)
                col = col.filter(new Query(biotype, bioFilter, null));
            long time3 = System.currentTimeMillis();

            System.out.println("BioCollection coll = ((SearchService) mgr.getLocalService(SearchService.NAME)).search(...); // method took: " + (time2 - time1) + "msecs");

            if (bioFilter != null)
                System.out.println("coll = coll.filter(new Query(" + ksquery + "," + bioFilter + ",null); // method took" + (time3 - time2) + "msecs");

            System.out.println("Results:");
            for (int i = 0; i < col.size() && i < maxSizeToPrint; i++) {
                Bio b = col.elementAt(i);
                // km_score is read from each result Bio alongside its title.
                System.out.println("BioRef: " + b.getBioRef().getBioRefString() + "Title: " + b.get("km_title") + "Score: " + b.get("km_score"));
            }
        } finally {
            if (bioService != null) {
                bioService.cleanup();
            }
        }
    }

    /**
     * Null means doSearch runs a single pass with no category filter. Once populateCatRefs has
     * run, there is one pass for each slot.
     */
    BioRef[] catRefs = null;

    /**
     * Populate catRefs array with members (if available)
     */

    private void populateCatRefs() throws Exception {
        // Two slots are allocated before the query runs. If fewer than two categories exist, the
        // remaining slots stay null.
        catRefs = new BioRef[2];
        BioService bioService = null;
        try {
            EpnyServiceManagerServer.getInstance().setSuperUserContext();
            bioService = BioServiceUtil.getBioService(Metadata.getInstance().getApplicationName());
            UnitOfWork uow = bioService.getUnitOfWork();

            BioCollection bc = uow.findByQuery(new Query("km_category", null, null));
            // At most two categories are read, because catRefs.length is smaller than
            // SEARCH_ATTEMPTS.
            for (int i = 0; i < bc.size() && i < catRefs.length && i < SEARCH_ATTEMPTS; i++) {
                catRefs[i] = bc.elementAt(i).getBioRef();
                System.out.println("category[" + i + "]=" + bc.elementAt(i).get("km_name"));
            }
        } finally {
            if (bioService != null) {
                bioService.cleanup();
            }

            bioService = null;
        }
    }

    // SearchService.remove
    private void doDelete() throws Exception {

        BioService bioService = null;

        try {
            EpnyServiceManagerServer.getInstance().setSuperUserContext();
            bioService = BioServiceUtil.getBioService(Metadata.getInstance().getApplicationName());
            UnitOfWork uow = bioService.getUnitOfWork();
            // Queries by the static biotype field, so this depends on what biotype holds when the
            // method is called.
            Query query = new Query(biotype, null, null);

            BioCollection col = uow.findByQuery(query);

            EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
            SearchService searchService = (SearchService) mgr.getLocalService("KMSearchService");

            // Removes at most PUT_MAX_SIZE documents from the search service. If 250 documents are
            // found, only the first 100 are removed.
            for (int i = 0; i < col.size() && i < PUT_MAX_SIZE; i++) {
                Bio content = col.elementAt(i);
                searchService.remove(content);
            }

            // Saves the unit of work after all removals, so they are committed together before
            // cleanup.
            uow.save();
        } finally {
            if (bioService != null) {
                bioService.cleanup();
            }
        }
    }

    /**
     * Shared by doSearch, doPut and doDelete as the bio type used in queries and filters.
     */
    private static String biotype = null;

    /**
     * Names the attributes that printKmdocCollection reads from each collection.
     */
    private static String[] bioAttrs = { "km_title", "km_score" };

    private void doSearch() throws Exception {
        String bioFilter = null;
        String searchStr = "two";
        DateQuery dateQuery = null;

        System.out.println("searching");
        BioService bioService = null;

        try {
            EpnyServiceManagerServer.getInstance().setSuperUserContext();
            bioService = BioServiceUtil.getBioService(Metadata.getInstance().getApplicationName());
            UnitOfWork uow = bioService.getUnitOfWork();
            EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
            SearchService searchService = (SearchService) mgr.getLocalService("KMSearchService");

            BioCollection col = null;
            long td1 = 0, td2 = 0, maxd1 = 0;
            int j;
            // The j < 1 clause guarantees at least one pass. With catRefs of length 2, the loop
            // runs for j = 0 and j = 1.
            for (j = 0; j < 1 || ((catRefs != null) && (j < catRefs.length)); j++) {

                if (catRefs != null) {
                    System.out.println("in category " + j + " bioref " + catRefs[j]);
                }

                long time1 = System.currentTimeMillis();

                KSQuery ksquery = QueryUtils.queryAcrossAllTextFields(searchStr, dateQuery, null);
                Filter ksfilter;
                if (catRefs != null) {
                    // Each pass filters on the whole catRefs array rather than on catRefs[j], so
                    // every pass sends the same query.
                    ksfilter = FilterUtils.restrictToBioTypeAndCategory(biotype, catRefs, true);
                } else if (biotype != null) {
                    ksfilter = FilterUtils.restrictToBioType(biotype);
                } else {
                    ksfilter = null;
                }

                col = searchService.search(ksquery, ksfilter, uow);
                if (bioFilter != null)
                    col = col.filter(new Query(biotype, bioFilter, null));

                // Keeps a reference to the result collection so it can be fetched again after the
                // current bio service is cleaned up.
                BioCollectionRef bcr = col.getBioCollectionRef();
                System.out.println("BioCollectionRef is: " + bcr.getBioCollectionRefString());

                printKmdocCollection(col);
                // refetch the collection through a fresh bio service
                bioService.cleanup();
                // The old service is cleaned up before the new one is obtained, so the second
                // print runs through a fresh unit of work.
                bioService = BioServiceUtil.getBioService(Metadata.getInstance().getApplicationName());
                uow = bioService.getUnitOfWork();

                col = uow.fetchBioCollection(bcr);
                // time2 spans the search, the first print and the refetch, so d1 covers all three.
                long time2 = System.currentTimeMillis();

                printKmdocCollection(col);
                long time3 = System.currentTimeMillis();
                long d1 = time2 - time1;
                long d2 = time3 - time2;
                System.out.println("get collection = " + (time2 - time1) + " : printing " + (time3 - time2));
                td1 += d1;
                td2 += d2;
                maxd1 = (d1 > maxd1 ? d1 : maxd1);

            }

            // Integer division happens before the subtraction. A td1 of 300 ms over 2 passes
            // prints 149.
            System.out.println("Avarage gec coll: " + (td1 / j - 1) + ", max get coll " + maxd1);

        } catch (Exception e) {
            // The exception is printed and swallowed, so a failure inside doSearch does not fail
            // testAccuracyAllServices.
            System.out.println(e);
            e.printStackTrace();
        } finally {
            // Cleans up whichever service the loop last obtained. Earlier services were already
            // cleaned up inside the loop.
            if (bioService != null) {
                bioService.cleanup();
            }
        }
    }

    /**
     * Recursively print attribute values
     * 
     * @param arr
     * @return the values in brackets, separated by commas
     */
    private String print(Object[] arr) {
        StringBuffer sb = new StringBuffer();
        sb.append('[');
        for (int i = 0; i < arr.length; i++) {
            // Nested arrays recurse, so {"a", {"b","c"}} becomes "[a,[b,c]]". A null element
            // throws NullPointerException from toString.
            if (arr[i] instanceof Object[]) {
                sb.append(print((Object[]) arr[i]));
            } else {
                sb.append(arr[i].toString());
            }
            // Adds a comma after every element except the last, so an empty array prints "[]".
            if (i != (arr.length - 1)) {
                sb.append(',');
            }
        }
        sb.append(']');
        return sb.toString();
    }

    private void printKmdocCollection(BioCollection col) throws EpiDataException {
        int maxSize = 10;

        System.out.println("collection bio type is: " + col.getBioTypeName());
        String[] attrs = bioAttrs;
        // Requests the bioAttrs values for entries starting at index 0, limited by maxSize.
        // print() renders any nested arrays in the result as nested brackets.
        Object[] vals = col.getAttributes(attrs, 0, maxSize);
        System.out.println("printing values for attributes " + print(attrs));
        System.out.println(print(vals));
    }

    // SearchService.put
    private void doPut() throws Exception {

        System.out.println("putting");
        BioService bioService = null;

        try {
            EpnyServiceManagerServer.getInstance().setSuperUserContext();
            bioService = BioServiceUtil.getBioService(Metadata.getInstance().getApplicationName());
            UnitOfWork uow = bioService.getUnitOfWork();
            Query query = new Query(biotype, null, null);

            BioCollection col = uow.findByQuery(query);

            EpnyServiceManager mgr = EpnyServiceManagerFactory.getInstance();
            SearchService searchService = (SearchService) mgr.getLocalService("KMSearchService");

            // Indexes at most PUT_MAX_SIZE documents of the static biotype.
            for (int i = 0; i < col.size() && i < PUT_MAX_SIZE; i++) {
                Bio content = col.elementAt(i);
                searchService.put(content);
            }

            // Saves the unit of work after all puts and before the service is cleaned up in
            // finally.
            uow.save();
            System.out.println("SAVED:!!!");
        } finally {
            if (bioService != null) {
                bioService.cleanup();
            }
        }
    }
}
