/*
 * One category node loaded for classification. It holds its full and short names, a parent link,
 * the documents assigned to it, the bio reference it is stored under once saved, and a removal
 * flag. The short name is derived from the full name at construction. Marking a category removed
 * only sets the flag; its documents and links stay in place.
 */
package com.quaretec.shr.kms.classification.loadcontent;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;

import java.util.ArrayList;

//---------------------------------------------------------------------------------

public class Category 
{

  protected static ILoggerCategory _log = LoggerFactory.getInstance(Category.class);
  
  /**
   * Last path segment of the full name, computed once in the constructor.
   */
  protected String _categoryName;
  protected String _fullName;
  /**
   * Holds Document instances. getDocs returns this same list, so a caller that changes it changes
   * the category.
   */
  protected ArrayList /*Document*/ _docs = new ArrayList();
  protected Category _parentCategory;
  /**
   * Null until setCategoryBioRef is called.
   */
  protected BioRef _categoryBioRef;
  protected boolean _isRemoved = false;

  protected static final int MAX_TERMS_PER_CATEGORY = 1000;
  
  //---------------------------------------------------------------

  public Category(String fullName, Category parentCategory) 
  {
  	_fullName = fullName;
  	_categoryName = shortenCategoryName(_fullName);
  	_parentCategory = parentCategory;
  }
  
  //---------------------------------------------------------------

  public static String shortenCategoryName(String categoryName) 
  {
    // Backslash takes precedence, and a forward slash is used only when no backslash is present:
    // a\b/c gives "b/c", a/b/c gives "c", abc stays "abc", and a trailing separator such as "a/"
    // gives "". A null name throws NullPointerException.
    int index = categoryName.lastIndexOf("\\");
    if(index == -1)
    	index = categoryName.lastIndexOf("/");
    if(index != -1)
    {
	    String shortName = categoryName.substring(index+1);
	    return shortName;
    }
    else
    	return categoryName;
  }
  
  //---------------------------------------------------------------
  
  protected void addDocument(Document doc)
  { 
  	_docs.add(doc);
  }
  
  //---------------------------------------------------------------
  
  protected ArrayList getDocs()
  { 
  	return _docs;
  }

  //---------------------------------------------------------------
  
  public String getCategoryName()
  {
  	return _categoryName;
  }

  //---------------------------------------------------------------
  
  public String getFullName()
  {
  	// Falls back to the short name when no full name is set.
  	return _fullName != null ? _fullName : _categoryName;
  }

  //---------------------------------------------------------------
  
  public int getNumDocs()
  {
  	return _docs.size();
  }

  //---------------------------------------------------------------
  
  public Category getParentCategory()
  {
  	return _parentCategory;
  }

  //---------------------------------------------------------------
  
  public void setCategoryBioRef(BioRef categoryBioRef)
  {
  	_categoryBioRef = categoryBioRef;
  }

  //---------------------------------------------------------------
  
  public BioRef getCategoryBioRef()
  {
  	return _categoryBioRef;
  }

  //---------------------------------------------------------------
  
  public boolean isEmpty()
  {
  	// Only assigned documents count; child categories do not make a category non-empty.
  	return getNumDocs() == 0;
  }

  //---------------------------------------------------------------
  
  public boolean isRemoved()
  {
  	return _isRemoved;
  }

  //---------------------------------------------------------------
  
  public void markRemoved(boolean remove)
  {
  	// Only flips the flag; the category keeps its documents and stays in any CategoryManager map.
  	_isRemoved = remove;
  }

  //--------------------------------------------------------------------------------------
  
}
//---------------------------------------------------------------------------------
