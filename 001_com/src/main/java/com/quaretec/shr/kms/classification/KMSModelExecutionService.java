/*
 * Declares the service that classifies a document against a named model. The document can be given
 * as a Bio, a BioRef, or raw text with a UnitOfWork, and the results come back either as a
 * collection or as a result Bio or BioRef.
 */
package com.quaretec.shr.kms.classification;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.util.exceptions.EpiException;

public abstract interface KMSModelExecutionService
  extends EpnyService
{
  /**
   * The name under which the service is fetched from the service manager.
   */
  public static final String MODEL_EXECUTION_SERVICE_NAME = "KMSModelExecutionService";
  
  public abstract BioCollection executeModel(String modelName, Bio docBio)
    throws EpiException;
  
  /**
   * Default values for the cutoffScore, topNCategories and allowUnpublishedModels parameters of
   * the longer overloads.
   */
  public static final double DEFAULT_CUTOFF_SCORE = 0.0D;
  public static final int DEFAULT_TOPN_CATEGORIES = 0;
  public static final boolean DEFAULT_ALLOW_UNPUBLISHED_MODELS = false;
  
  public abstract BioCollection executeModel(String modelName, Bio docBio, double cutoffScore, int topNCategories, boolean allowUnpublishedModels)
    throws EpiException;
  
  public abstract Bio executeModelAndCreateResultBio(String modelName, Bio docBio)
    throws EpiException;
  
  public abstract Bio executeModelAndCreateResultBio(String modelName, Bio docBio, double cutoffScore, boolean allowUnpublishedModels)
    throws EpiException;
  
  public abstract BioRef executeModelAndCreateResultBio(String modelName, BioRef docBioRef)
    throws EpiException;
  
  public abstract BioRef executeModelAndCreateResultBio(String modelName, BioRef docBioRef, double cutoffScore, boolean allowUnpublishedModels)
    throws EpiException;
  
  public abstract BioCollection executeModel(String modelName, String documentText, UnitOfWork uow)
    throws EpiException;
  
  public abstract BioCollection executeModel(String modelName, String documentText, UnitOfWork uow, double cutoffScore, int topNCategories, boolean allowUnpublishedModels)
    throws EpiException;
}
