/*
 * Keeps views as saved_view Bio records in the given unit of work, each holding a view name, a
 * folder, the view's Bio type name and its ref string. It can also move a record to another
 * folder.
 */
package com.quaretec.shr.data.view;

import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.data.error.EpiDataException;

public class ViewUtil {
  
  public static final String VIEW_BIO            = "saved_view";
  public static final String FOLDER_BIO          = "saved_view_folder";
  
  public static final String VIEW_ATTR_NAME          = "view_name";
  public static final String VIEW_ATTR_FOLDER_NAME   = "folder_name";
  public static final String VIEW_ATTR_BIO_NAME      = "bio_class_name";
  public static final String VIEW_ATTR_DATA          = "view_data";
  public static final String VIEW_ATTR_FOLDER        = "folder";
  
  public static final String FOLDER_ATTR_NAME        = "folder_name";
  public static final String FOLDER_ATTR_VIEWS       = "views";
  
  /**
   * The stored data is View.getRefString, which View.createViewFromRefString can turn back into a
   * view.
   */
  public static Bio createNewViewBio(View view, Bio folder, String viewName, UnitOfWork uow) throws EpiDataException {
    return createNewViewBio (view.getBioTypeName(), view.getRefString(), folder, viewName, uow);
  }
  
  public static Bio createNewViewBio(String bioTypeName, String viewRefString, Bio folder, String viewName, UnitOfWork uow) throws EpiDataException {
    Bio b = uow.createBio (VIEW_BIO);
    b.set(VIEW_ATTR_FOLDER,        folder);
    b.set(VIEW_ATTR_NAME,          viewName);
    b.set(VIEW_ATTR_DATA,          viewRefString);
    b.set(VIEW_ATTR_BIO_NAME,      bioTypeName);

    return b;
  }
  
  /**
   * All fields are read from the old record before it is deleted, because the copy needs them.
   */
  public static Bio moveViewToDifferentFolder(Bio view, Bio folder, UnitOfWork uow) throws EpiDataException {
    Bio newBio = createNewViewBio (view.getString(VIEW_ATTR_BIO_NAME), view.getString(VIEW_ATTR_DATA),
                                   folder, view.getString(VIEW_ATTR_NAME), uow);
    // Moving makes a new record and deletes the old one, so callers must use the returned Bio from
    // then on.
    view.delete();
    return newBio;
  }
}
