package com.quaretec.shr.kms.testing.simulator;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.kms.classification.BioUtil;
import com.quaretec.shr.util.logging.ILoggerCategory;

/**
 * A simple hybrid thread/object - the idea here is that we create
 * a PopulateThread object when we want to create some Content and are
 * willing to wait for the work to be finished...we pass all of the
 * needed information into the constructor (such as the Terms list
 * and the number of docs and wordsperdoc to create) then we call
 * start() just like a normal thread.  The thread then creates
 * simple generated docs and inserts them into Content.  When it is
 * finished, it just exits - nothing to collect.
 */
public class PopulateThread extends WorkerThread
{

  public PopulateThread(String threadName, Terms terms, ILoggerCategory logger,
                        int numDocsToCreate, int numWordsPerDoc)
  {
    super(threadName, terms, logger);
    _numDocsToCreate = numDocsToCreate;
    _numWordsPerDoc = numWordsPerDoc;
  }



  public void run()
  {
    try
    {
      log("PopulatorThread is about to create " + _numDocsToCreate + " documents.");
      // Any exception ends the whole loop through the outer catch, so the documents after a failed
      // one are not created.
      for(int i = 0; i < _numDocsToCreate; ++i)
      {
        BioService bioService = null;
        UnitOfWork uow = null;
        try
        {
          // Each document gets its own service and unit of work, released in the finally block
          // even when creation or save fails.
          bioService = BioUtil.getBioService();
          uow = BioUtil.getUOW(bioService);

          // _terms is shared with the other populate threads, so its usage counts grow across all
          // of them.
          GeneratedDocument doc = new GeneratedDocument(_terms, _numWordsPerDoc);
          doc.createBio(uow);
          uow.save();

          log("Added document " + i + " with " + _numWordsPerDoc + " words.");
        }
        finally
        {
          if(uow != null)
          {
            uow.close();
          }
          if(bioService != null)
          {
            bioService.cleanup();
          }
        }
      }
    }
    catch(Exception ex)
    {
      System.out.println("Error during population.");
      ex.printStackTrace();
    }
  }



  protected int _numDocsToCreate;

  protected int _numWordsPerDoc;

}
