/*
 * Declares operations that combine deployment units: a sync aggregation that spans two units of
 * work, takes a HashMap and returns an int; a slice aggregation for one IDeploymentUnit; lookup of
 * the aggregated unit as a Bio; and deletion of successful aggregated units. Failures surface as
 * DeploymentException, or as ImportDeploymentException on lookup.
 */
package com.quaretec.shr.eai.admin.utils;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.eai.admin.exception.DeploymentException;
import com.quaretec.shr.eai.admin.exception.ImportDeploymentException;

import java.util.HashMap;

public abstract interface IDeploymentUnitAggregation
{
  public abstract int aggregateSyncDeploymentUnits(UnitOfWork paramUnitOfWork1, UnitOfWork paramUnitOfWork2, String paramString, HashMap paramHashMap)
    throws DeploymentException;

  public abstract Bio getAggregatedDeploymentUnit(UnitOfWork paramUnitOfWork, String paramString, boolean paramBoolean)
    throws ImportDeploymentException;

  public abstract void aggregateSliceDeploymentUnit(UnitOfWork paramUnitOfWork1, UnitOfWork paramUnitOfWork2, IDeploymentUnit paramIDeploymentUnit)
    throws DeploymentException;

  public abstract void deleteSuccessfulAggregatedDeploymentUnits(UnitOfWork paramUnitOfWork, String paramString)
    throws DeploymentException;
}
