/*
 * Converts bio refs from a wrapped iterator into Record objects on demand, skipping any ref that
 * cannot be converted. hasNext pulls refs one at a time into a single-slot lookahead, _next, until
 * a conversion succeeds. next hands that record out and clears the slot. Each ref is fetched in
 * its own temporary unit of work. A ref that yields no record is reported to
 * currentBioRefNotConsumed while the wrapped iterator still points at it, so a subclass may call
 * remove there.
 */
package com.quaretec.shr.kms.search.service.log;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.beans.ejb.BioServiceUtil;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.kms.mapping.KSMapping;
import com.quaretec.shr.kms.search.Record;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.Iterator;

/**
 * Iterator that wraps collection of {@link com.quaretec.shr.data.bio.BioRef BioRef}
 * and provides Iterator over those BioRefs that were successfully converted to
 * {@link com.quaretec.shr.kms.search.Record Record}.
 */

abstract class RecordIterator implements Iterator {
  protected static ILoggerCategory _logger=LoggerFactory.getInstance(RecordIterator.class);
  private Iterator _iter;
  /**
   * One-record lookahead; null means no converted record is buffered.
   */
  private Record _next;
  /**
   * bioRefs must contain BioRef objects.
   * @param bioRefs
   */
  RecordIterator(Iterator bioRefs) {
    _iter=bioRefs;
  }

  /**
   * Consumes refs from the wrapped iterator until one converts. Repeated calls return true without
   * advancing while a record is buffered.
   */
  public boolean hasNext() {
    if (_next != null)
      return true;
    while (_iter.hasNext())
      if (fetchNext())
        return true;
    return false;
  }

  /**
   * The flag is true when the bio was not found or is marked deleted, and false when fetching or
   * conversion failed.
   */
  protected abstract void currentBioRefNotConsumed(BioRef ref,boolean bioDidNotExist);
  
  /**
   * The finally block clears _next on every path, so each record is returned once. When exhausted,
   * next throws IllegalStateException.
   */
  public Object next() {
    try {
      if (_next == null)
        if (hasNext())
          return _next;
        else {
          throw new IllegalStateException("Iterator is exausted");
        }
      return _next;
    } finally {
      _next=null;
    }
  }

  private boolean fetchNext() {
    // Each element must be a BioRef, or this cast throws ClassCastException.
    BioRef ref=(BioRef)_iter.next();
    _next=convertRef2Record(ref);
    return _next != null;
  }

  /**
   * Returns null on every handled failure, after calling currentBioRefNotConsumed exactly once.
   */
  private Record convertRef2Record(BioRef ref) {
    Bio bio=null;
    Record rec=null;
    BioService bs=null;
    String title = null;
    try {
      bs=BioServiceUtil.getBioService(System.getProperty("application.name"), UnitOfWork.TRANSACTION_TEMP);
      UnitOfWork uow=bs.getUnitOfWork();
      try {
        bio=uow.fetchBio(ref);
      } catch (BioNotFoundException bnfe) {
        if (_logger.isInfoEnabled()) {
          _logger.info("LOG_KMS_CANNOT_FETCH_BIO",
              "KMS Index Log Service could not fetch bio {0} with primary key {1}. Indexing will continue",
              bnfe,new Object[]{ref.getBioTypeName(),ref.getKeyString()});
        }
        currentBioRefNotConsumed(ref,true);
        return null;
      }
      // A deleted bio is reported like a missing one, with bioDidNotExist true.
      if (bio.isDeleted()) {
        if (_logger.isInfoEnabled()) {
          _logger.info("LOG_KMS_CANNOT_FETCH_BIO",
              "KMS Index Log Service could not fetch bio {0} with primary key {1}. Indexing will continue",
              SuggestedCategory.KMS,new Object[]{ref.getBioTypeName(),ref.getKeyString()});
        }
        currentBioRefNotConsumed(ref,true);
        return null;
      }
      // Read before conversion so that conversion failure messages can include the title.
      title = bio.getString("km_title");
      try {
        rec=KSMapping.convert(bio);
      } catch (EpiException e) {
        if (_logger.isWarnEnabled()) {
          _logger.warn("LOG_KMS_CANNOT_TRANSFORM_BIO",
              "KMS Index Log Service could not transform bio {0} with title {2} with primary key {1}. Indexing will continue",
              e,new Object[]{ref.getBioTypeName(),ref.getKeyString(),title});
        }
        currentBioRefNotConsumed(ref,false);
        return null;
      }
      catch (Exception e) {
        if (_logger.isErrorEnabled()) {
          _logger.error("LOG_KMS_CANNOT_TRANSFORM_BIO",
              "KMS Index Log Service could not transform bio {0} with title {2} with primary key {1}. Indexing will continue",
              e,new Object[]{ref.getBioTypeName(),ref.getKeyString(),title});
        }
        currentBioRefNotConsumed(ref,false);
        return null;
      }
    } catch (EpiDataException ee) {
      if (_logger.isWarnEnabled()) {
        _logger.warn("LOG_KMS_CANNOT_TRANSFORM_BIO",
            "KMS Index Log Service could not transform bio {0} with title {2} with primary key {1}. Indexing will continue",
            ee,new Object[]{ref.getBioTypeName(),ref.getKeyString(),title});
      }
      currentBioRefNotConsumed(ref,false);
      return null;
    } catch (EpiException e) {
      if (_logger.isWarnEnabled()) {
        _logger.warn("LOG_KMS_CANNOT_TRANSFORM_BIO",
            "KMS Index Log Service could not transform bio {0} with title {2} with primary key {1}. Indexing will continue",
            e,new Object[]{ref.getBioTypeName(),ref.getKeyString(),title});
      }
      currentBioRefNotConsumed(ref,false);
      return null;
    } catch (OutOfMemoryError e) {
      if (_logger.isErrorEnabled()) {
        _logger.error("LOG_KMS_CANNOT_TRANSFORM_BIO_OOME",
            "KMS Index Log Service could not transform bio {0} with title {2} with primary key {1} because server run out of memory. Indexing will continue in 10 seconds",
            e,new Object[]{ref.getBioTypeName(),ref.getKeyString(),title});
      }
      try {
        Thread.sleep(10000);
      }
      catch (InterruptedException ie) {
        Thread.interrupted();
      }
      currentBioRefNotConsumed(ref,false);
      return null;
    } catch (StackOverflowError e) {
      if (_logger.isErrorEnabled()) {
        _logger.error("LOG_KMS_CANNOT_TRANSFORM_BIO_SOE",
            "KMS Index Log Service could not transform bio {0} with title {2} with primary key {1} because server run out of stack. Indexing will continue in 10 seconds",
            e,new Object[]{ref.getBioTypeName(),ref.getKeyString(),title});
      }
      try {
        Thread.sleep(10000);
      }
      catch (InterruptedException ie) {
        Thread.interrupted();
      }
      currentBioRefNotConsumed(ref,false);
      return null;
    } catch (Error e) {
      if (_logger.isErrorEnabled()) {
        _logger.error("LOG_KMS_CANNOT_TRANSFORM_BIO_STOPPING",
            "KMS Index Log Service could not transform bio {0} with title {2} with primary key {1}. Indexing will stop",
            e,new Object[]{ref.getBioTypeName(),ref.getKeyString(),title});
      }
      /**
       * We reach this point only if we catch one of unpredictable JVM errors 
       */
      throw e;
    } finally {
      // Runs on every path, including the rethrow, so each fetch releases its BioService.
      if (bs != null)
        bs.cleanup();
    }
    return rec;
  }
}
