/*
 * Registry of loaded categories keyed by full name, with lookup, listing, logging and a pass that
 * flags empty ones. The root is looked up by the full name given at construction, so it can be
 * found only after a category with that name is added. The empty pass only marks categories, so
 * the map keeps every entry and counts and iteration include marked ones.
 */
package com.quaretec.shr.kms.classification.loadcontent;

import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;

import java.util.HashMap;
import java.util.Iterator;

//---------------------------------------------------------------------------------

public class CategoryManager 
{

  protected static ILoggerCategory _log = LoggerFactory.getInstance(CategoryManager.class);
  
  /**
   * Maps full name to Category; adding a second category with the same full name replaces the
   * first.
   */
  protected HashMap /*Category*/ _categories = new HashMap();
  protected String _rootCategoryFullName;
  protected Category _rootCategory;
  
  //---------------------------------------------------------------
	
	public CategoryManager(String rootCategoryFullName)
	{
		_rootCategoryFullName = rootCategoryFullName;
	}
  
  //---------------------------------------------------------------
	protected void addCategory(Category category)
	{
		_categories.put(category.getFullName(), category);
	}
	
  //---------------------------------------------------------------
	
	public int getNumCategories()
	{
		return _categories.size();
	}

  //---------------------------------------------------------------
	
	public Iterator getCategoriesIterator()
	{
		// Iterates over names, not categories; callers resolve each name through getCategory. The
		// order is HashMap order and is unspecified.
		return _categories.keySet().iterator();
	}

  //---------------------------------------------------------------
	
	public Category[] getCategories()
	{
		// The array is sized from the map before filling, so it matches the map as long as nothing
		// is added while it is filled.
		Category[] categories = new Category[getNumCategories()];
	  Iterator iCatNames = getCategoriesIterator();
		int counter = 0;
		while(iCatNames.hasNext())
		{
			categories[counter++] = getCategory((String)iCatNames.next() );
		}
		
		return categories;
	}

  //---------------------------------------------------------------
	
	public Category getCategory(String catName)
	{
		return (Category)_categories.get(catName);
	}

  //---------------------------------------------------------------
	
	public void logCategories()
	{
	  Iterator iCatNames = _categories.keySet().iterator();
		// Each log line gives the category's 1-based position in iteration order with its document
		// count.
		int counter = 1;
		while(iCatNames.hasNext())
		{
			String catName = (String)iCatNames.next();
			Category category = getCategory(catName);
      _log.info(	"LOG_CLASSIFICATION_SIMULATOR_CATEGORIES",
								      "Category {0} has {1} documents",
								      SuggestedCategory.KMS,
								      Integer.toString(counter++),
								      Integer.toString(category.getNumDocs()));
		}
		
	}

  //---------------------------------------------------------------
	
	public Category getRootCategory()
	{
		// Returns null until a category with the root's full name has been added.
		return getCategory(_rootCategoryFullName);
	}

  //---------------------------------------------------------------
	
	public int removeEmptyCategories()
	{
    int numCategories = getNumCategories();
    // Sentinel that makes the first pass always run.
    int lastNumCategories = Integer.MAX_VALUE;
    int numRemovedCategories = 0;
    
    // Repeats while the map shrank during the previous pass. markRemoved leaves the map size
    // unchanged, so the loop makes exactly one pass: with 5 categories, lastNumCategories becomes
    // 5, numCategories stays 5, and 5 < 5 is false.
    while(numCategories < lastNumCategories)
    {
	    Iterator iCatNames = getCategoriesIterator();
	    int counter = 0;
	    while(iCatNames.hasNext())
	    {
	    	String catName = (String)iCatNames.next();
	      Category category = getCategory(catName);
	
	      // The check ignores isRemoved, so a category already marked is marked and counted again
	      // on a later call.
	      if(category.isEmpty())
	      {
			  	category.markRemoved(true);
			  	numRemovedCategories++;
	      }
	    }
	    
	    lastNumCategories = numCategories;
	    numCategories = getNumCategories();
    }
    
    // Number of categories flagged in this call, e.g. 2 empty out of 5 returns 2.
    return numRemovedCategories;
	}
	
  //--------------------------------------------------------------------------------------
  
}
//---------------------------------------------------------------------------------
