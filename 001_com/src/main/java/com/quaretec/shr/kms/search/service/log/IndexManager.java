/*
 * Keeps the km_search_index table of bios, one per BioRef to be searched, and drives reindexing
 * over it. insert and delete add and remove entries inside a caller's unit of work, and size
 * counts entries using its own bio service. getRecordIterator loads every entry's BioRef on first
 * use and hands them to a RecordIterator, which writes a km_search_log entry for any bio that
 * still exists but could not be fetched. main and makeSoapCall instead ask a remote reindex
 * service to run, through an Apache SOAP RPC call.
 */
package com.quaretec.shr.kms.search.service.log;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.kms.search.util.CollectionIteratorBody;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Allows to reindex search. It ties together creation, retrieval,
 * and destruction of the index bios that keep BioRefs.
 * IndexManager can also be given a URL for making a SOAP-call to a
 * service that does the actual search reindexing.
 */
public final class IndexManager {

  protected static ILoggerCategory _logger = LoggerFactory.getInstance(IndexManager.class);

  /**
   * Target object URI of the remote reindex service called by makeSoapCall.
   */
  public static String SERVICE_URI = "urn:epiphany.com:SearchReindexCmd";

   /**
    * Reads the metadata time once, so every entry created in one call carries the same
    * last_update_date. A BioRef that already has exactly one entry is skipped; otherwise a new
    * entry is created. Nothing here calls uow.save().
    */
   static void insert(Set inserts, UnitOfWork uow)
      throws EpiDataException
   {
      Calendar timestamp = uow.getCurrentTimeFromMetadata();

      for (Iterator iter = inserts.iterator(); iter.hasNext();)
      {
         BioRef ref = (BioRef)iter.next();
         String queryStr =
            "km_search_index.bio_ref = " + QueryHelper.getBioRefString(ref);
         BioCollection coll =
            uow.findByQuery(new Query("km_search_index", queryStr, null));
         if (coll.size() == 1) continue;
         if (coll.size() > 1) {}
         Bio indexEntry = uow.createBio("km_search_index");
         indexEntry.set("bio_ref", ref);
         indexEntry.set("last_update_date", timestamp);
      }
   }

   /**
    * Deletes the first index entry found for each BioRef, if any; a ref with no entry is ignored.
    * The unit of work is not saved here.
    */
   static void delete(Set deletes, UnitOfWork uow)
      throws EpiDataException
   {
      for (Iterator iter = deletes.iterator(); iter.hasNext();)
      {
         BioRef ref = (BioRef)iter.next();
         String queryStr =
            "km_search_index.bio_ref = " + QueryHelper.getBioRefString(ref);
         BioCollection coll =
            uow.findByQuery(new Query("km_search_index", queryStr, null));
         if (coll.size() > 0) coll.elementAt(0).delete();
         if (coll.size() == 0 && coll.size() > 1)
            for (int i = 1; i < coll.size(); ++i)
               coll.elementAt(i).delete();
      }
   }
    /**
     * Returns the number of index bios
     * @return specified count
     * @throws com.quaretec.shr.util.exceptions.EpiException
     */
   public static int size()
         throws EpiException, EpiDataException
   {
      // Each call opens its own bio service and releases it in the finally block, even when the
      // query throws.
      BioService bioService = null;

      try {
         bioService =
            com.quaretec.shr.data.beans.ejb.BioServiceUtil.getBioService(
               System.getProperty("application.name"), 7);
         UnitOfWork uow = bioService.getUnitOfWork();
         // A null condition selects every km_search_index bio, so the count is the size of the
         // whole loaded collection.
         BioCollection coll = uow.findByQuery(new Query("km_search_index", null, null));
         return coll.size();
      }
      finally {
       if (bioService != null){
        bioService.cleanup();
       }
      }
   }
   /**
    * Returns an iterator over the bios referenced by the index bios
    * @throws EpiException
    * @return RecordIterator
    */
   public static RecordIterator getRecordIterator()
         throws EpiException
   {

    Iterator bioRefIterator = new Iterator() { // an iterator of all BioRefs for index bios

      // Fetch the BioRefs of all index bios at once and keep them in memory.
      // On a large database this may run out of memory.

      private Iterator bioRefsIter = null;
      private boolean fetched = false;

      // The fetched flag keeps this to a single run; each index bio visited adds its bio_ref value
      // to refsList, and the list's iterator is installed afterwards.
      private void fetchBatch() {
        if (fetched) return;
        fetched = true;
        Assert.assertCondition(bioRefsIter == null);
        final List refsList = new LinkedList();
        try {
          com.quaretec.shr.kms.search.util.CollectionIteratorTx.Run(
            "km_search_index",   // col name
            "kmsearchindex_id",  // bio ref id_column_name
            new CollectionIteratorBody() {
                public void examine(Bio indexBio) throws EpiException {
                    refsList.add(
                        indexBio.get("bio_ref"));
                }
            }
          );
        }
        catch (EpiException e) {
          // Iterator methods cannot throw checked exceptions, so a failed scan is rethrown
          // unchecked from hasNext.
          throw new EpiRuntimeException(
           "KMS_SEARCH_REINDEX_CANNOTITERATEINDEXBIOS",
           "Reindex job failed because it could not iterate over index bios", e);
        }
        bioRefsIter = refsList.iterator();
      }

      public boolean hasNext() {
        if (bioRefsIter == null) fetchBatch();
        return bioRefsIter.hasNext();
      }
      // Does not fetch, so hasNext must be called before the first next, or bioRefsIter is still
      // null.
      public Object next() {
        return bioRefsIter.next();
      }
      public void remove() {
        throw new java.lang.UnsupportedOperationException();
      }
    };  // end of Iterator

    // Overrides the not-consumed callback so that a ref whose bio still exists is put back in the
    // change log.
    return new RecordIterator(bioRefIterator ) {  // an iterator of all Bios to be reindexed, derived from BioRefs
      protected void currentBioRefNotConsumed(BioRef ref, boolean bioNotFound) {
        if (bioNotFound) return; // bio no longer exists
        // the bio still exists but could not be fetched, so log it
        BioService bs = null;
        // Opens a separate bio service so the log entry is saved on its own, and releases it in
        // finally whether or not the save succeeds. Log.put records the ref with the update flag.
        try {
           bs = com.quaretec.shr.data.beans.ejb.BioServiceUtil.getBioService(
               System.getProperty("application.name"));
           UnitOfWork uow = bs.getUnitOfWork();
           Log.put(ref, uow); // still alive, reindex later
           uow.save();
        }
        catch (EpiException e) {
          throw new EpiRuntimeException(
           "KMS_SEARCH_REINDEX_CANNOTCREATELOGBIO",
           "Reindex job failed because it could not create a log entry after failing "+
           "to fetch one of the bios in the index", e);
        }
        finally {
           if (bs != null) {bs.cleanup();}
        }
      }
      // Delegates to the ref iterator, which always throws UnsupportedOperationException.
      public void remove() {
        bioRefIterator.remove();
      }
    };  // end of RecordIterator
   }

   /**
    * Expects the server URL as args[0]; a missing argument or any other exception is printed as a
    * stack trace, and none leaves main.
    */
   public static void main(String[]args){
    IndexManager indexManager = new IndexManager();
      try{
        indexManager.makeSoapCall(args[0]);
      }
      catch(org.apache.soap.SOAPException ex){
        ex.printStackTrace();
        return;
      }
      catch(Exception ex){
        ex.printStackTrace();
      }
   }

    public void makeSoapCall(String serverURL)
        throws org.apache.soap.SOAPException,
        MalformedURLException {

        org.apache.soap.rpc.Call call = new org.apache.soap.rpc.Call();
              org.apache.soap.encoding.SOAPMappingRegistry registry =
                  new org.apache.soap.encoding.SOAPMappingRegistry();
              // The bean serializer is registered for IndexManager under the reindexsearchcmd type
              // in the search-reindex-cmd namespace, both to serialize and to deserialize.
              org.apache.soap.encoding.soapenc.BeanSerializer serializer =
                  new org.apache.soap.encoding.soapenc.BeanSerializer();

              // Map the types
              registry.mapTypes(org.apache.soap.Constants.NS_URI_SOAP_ENC,
                  new org.apache.soap.util.xml.QName("urn:search-reindex-cmd", "reindexsearchcmd"),
                  IndexManager.class, serializer,serializer);

              URL url = new URL(serverURL);
              call.setTargetObjectURI(SERVICE_URI);
              call.setMethodName("doReindex");
              call.setEncodingStyleURI("http://schemas.xmlsoap.org/soap/encoding/");
              call.setSOAPMappingRegistry(registry);
              org.apache.soap.rpc.Response response = null;

              // The call carries no parameters and an empty SOAPAction; only the method name
              // doReindex and the target URI select the work.
              response = call.invoke(url, "");

              // A null response is turned into a client fault, so callers see it as a
              // SOAPException.
              if (response == null) {
                throw new org.apache.soap.SOAPException(org.apache.soap.Constants.FAULT_CODE_CLIENT, "Got null response");
              }


              // Check the response.
              if(response.generatedFault()) {
                  // A server fault is only logged, code and string first and then the text of each
                  // detail element's first child; the method then returns normally.
                  org.apache.soap.Fault fault = response.getFault();

                  _logger.info("LOG_KMS_INDEXMANAGER_SOAP_ERR1",
                  "Error encountered on the server ", SuggestedCategory.KMS);
                  _logger.info("LOG_KMS_INDEXMANAGER_SOAP_ERR2",
                  "Error code: {0} Message: {1} ", SuggestedCategory.KMS, fault.getFaultCode(), fault.getFaultString());
                  java.util.Vector v = fault.getDetailEntries();
                  if (v != null) {
                    _logger.info("LOG_KMS_INDEXMANAGER_SOAP_ERR3",
                    "Additional information:", SuggestedCategory.KMS);
                    for (java.util.Iterator i = v.iterator(); i.hasNext();) {
                      org.w3c.dom.Element element = (org.w3c.dom.Element) i.next();
                      _logger.info("LOG_KMS_INDEXMANAGER_SOAP_ERR4",
                      "{0}", SuggestedCategory.KMS, element.getFirstChild().getNodeValue());
                    }
                  }// if
                }// if response
    } //makeSoapCall

}
