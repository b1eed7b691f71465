/*
 * Declares the PIM sync service: it locks and unlocks users for sync, runs a sync for a locked
 * user, marks bios as syncable per user, lists connectors and switches sync on or off per user.
 */
package com.quaretec.shr.pimsync;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Calendar;
import java.util.List;

public interface PIMSyncService extends EpnyService
{
  /**
   * PIMSyncSchedulerJobNode treats a null result as no user left, and calls doPimSyncForLockedUser
   * only between this lock and unlockPimSyncUser.
   */
  public String lockNextPimSyncUser() throws EpiException;
  public Calendar lockPimSyncUser(String userDataId) throws EpiException;

  public void unlockPimSyncUser(String userDataId) throws EpiException;

  public void doPimSyncForLockedUser(String userDataId) throws EpiException;

  public void setIsSyncable(String userDataId, List bios, boolean isSyncable) throws EpiException;
  public void setIsSyncable(String userDataId, Bio bio, boolean isSyncable) throws EpiException;

  public List getIsSyncable(String userDataId, List bios) throws EpiException;
  public boolean getIsSyncable(String userDataId, Bio bio) throws EpiException;

  public List getPIMSyncECSConnectorList() throws EpiException;

  public boolean isUserPIMSyncEnabled(String userBioId) throws EpiException;
  public boolean isUserPIMSyncEnabled(Bio user) throws EpiException;
  public boolean setUserPIMSyncEnabled(String userBioId, boolean isEnabled) throws EpiException;
}
