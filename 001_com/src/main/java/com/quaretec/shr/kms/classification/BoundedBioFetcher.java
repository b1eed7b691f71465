/*
 * Fetches bios through a unit of work that is closed and replaced, along with its bio service,
 * once a batch of fetches is done. Callers must call close() to release the current pair.
 */
package com.quaretec.shr.kms.classification;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.util.exceptions.EpiException;

public class BoundedBioFetcher {
  
  protected static final int MAX_BIOS_TO_FETCH_PER_UOW = 1000;
  
  protected UnitOfWork uow;
  protected BioService bioService;
  
  protected int fetchedInThisUOW = 0;

  public BoundedBioFetcher() throws EpiException {
    bioService = BioUtil.getBioService();
    uow = BioUtil.getUOW(bioService);
  }
  
  public Bio fetchBio(BioRef refToFetch) throws EpiException {
    // The check runs before the counter is raised, so the first 1001 fetches share one unit of
    // work and the 1002nd opens a new one.
    if (fetchedInThisUOW > MAX_BIOS_TO_FETCH_PER_UOW) {
      // Close the old UOW and create a new one.
      uow.close();
      if (bioService != null) { bioService.cleanup(); }
      
      bioService = BioUtil.getBioService();
      uow = BioUtil.getUOW(bioService);
      fetchedInThisUOW = 0;
    }
    
    fetchedInThisUOW++;
    return uow.fetchBio(refToFetch);
  }
  
  public void close() throws EpiException {
    // Release the UOW and the bio service.
    uow.close();
    
    if (bioService != null) { bioService.cleanup(); }
  }
}
