/*
 * Holds the counters of one content load run: created and skipped documents, processed
 * directories, and created and empty categories. Each counter starts at 0 and changes only through
 * its setter, which replaces the value instead of adding to it, so the loader must pass running
 * totals.
 */
package com.quaretec.shr.kms.classification.loadcontent;

//---------------------------------------------------------------------------------

public class LoadContentStats 
{
  /**
   * All counters default to 0, so a new instance reports an empty run.
   */
  protected int _createdDocs;
  protected int _skippedDocs;
  protected int _processedDirectories;
  protected int _createdCategories;
  protected int _emptyCategories;
  
  //---------------------------------------------------------------

  public int getCreatedDocs()
  {
  	return _createdDocs;
  }
	
  //---------------------------------------------------------------

  public void setCreatedDocs(int createdDocs)
  {
  	// Overwrites the count: setCreatedDocs(3) followed by setCreatedDocs(2) leaves 2.
  	_createdDocs = createdDocs;
  }

  //---------------------------------------------------------------
  
  public int getSkippedDocs()
  {
  	return _skippedDocs;
  }
	
  //---------------------------------------------------------------

  public void setSkippedDocs(int skippedDocs)
  {
  	_skippedDocs = skippedDocs;
  }

  //---------------------------------------------------------------
  
  public int getProcessedDirectories()
  {
  	return _processedDirectories;
  }
	
  //---------------------------------------------------------------

  public void setProcessedDirectories(int processedDirectories)
  {
  	_processedDirectories = processedDirectories;
  }

  //---------------------------------------------------------------
  
  public int getCreatedCategories()
  {
  	return _createdCategories;
  }
	
  //---------------------------------------------------------------

  public void setCreatedCategories(int createdCategories)
  {
  	_createdCategories = createdCategories;
  }

  //---------------------------------------------------------------
  
  public int getEmptyCategories()
  {
  	return _emptyCategories;
  }
	
  //---------------------------------------------------------------

  public void setEmptyCategories(int emptyCategories)
  {
  	// Like the other setters, this stores the value with no check, so a negative count is kept as
  	// given.
  	_emptyCategories = emptyCategories;
  }
  
}
//---------------------------------------------------------------------------------
