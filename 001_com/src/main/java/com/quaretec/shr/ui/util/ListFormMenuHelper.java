package com.quaretec.shr.ui.util;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.error.BioNotFoundException;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.ui.element.Bucket;
import com.quaretec.shr.ui.element.BucketFactory;
import com.quaretec.shr.ui.model.UIBeanAssignment;
import com.quaretec.shr.ui.model.UIBeanManager;
import com.quaretec.shr.ui.model.data.UnitOfWorkBean;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.view.RuntimeListForm;
import com.quaretec.shr.ui.view.RuntimeWidget;
import com.quaretec.shr.ui.view.tags.BaseHandlerTag;
import com.quaretec.shr.ui.view.tags.EpiTagException;
import com.quaretec.shr.ui.view.tags.ListTag;
import com.quaretec.shr.ui.view.tags.MenuTag;

import java.util.ArrayList;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;

/*******************************************************************************
 * This class is a helper class for displaying <menu> tags in lists.
 ******************************************************************************/
public class ListFormMenuHelper {

  /**
   * Indexed by list column. A null entry means the column has no menu.
   */
  private RuntimeWidget[] _menuColumns;
  private PageContext _pageContext;
  private ListTag _listTag;

  public ListFormMenuHelper(RuntimeWidget[] menuColumns, PageContext pageContext, ListTag listTag) {
    _menuColumns = menuColumns;
    _pageContext = pageContext;
    _listTag = listTag;
  }
  
  /**
   * Determine if a specific column in the listform is a menu.
   * @param columnIndex index of the column
   * @return true if a menu is configured for the column
   */
  public boolean isMenuColumn(int columnIndex) {
    // columnIndex must be within the bounds of the menu column array.
    if (_menuColumns[columnIndex] != null) {
      return true;
    }
    
    return false;
  }
  
  /**
   * Generate the menu for the MenuColumn that is specified by the 'column'
   * paramater, in the row specified by the 'row' paramater.
   * 
   * @param row row of the list
   * @param column index of the menu column
   */
  public void generateMenu(int row, int column) throws EpiTagException {
    // column must be a menu column; a null widget fails at getID below.
    RuntimeWidget fw = _menuColumns[column];
    BaseHandlerTag tag = new MenuTag();
    tag.setPageContext(_pageContext);
    tag.setParent(_listTag);
    
    // Add the object id to the menu tag.
    String objId = fw.getID().toString();
    tag.setObjectId(objId);
    ((MenuTag)tag).setRow(row);
    
    // add client side property names
    tag.setClientSidePropertyNames(new String[] {"Bucket", "FormWidgetId", 
        "WidgetName", "objectId", "FormWidgetName"});
    // Values are matched to the property names above by position.
    tag.setClientSidePropertyValues(new String[] {fw.getName(), objId,
        "dropdown menu", objId, fw.getName()});
    
    // store the form widget on the tag
    tag.setValue("formWidget", fw);
      
    tag.setFormWidgetName(fw.getName());
    // Get the bucket for this row:
    EpnyState state = tag.getState();
    // One bucket per row is cached in the state under "row"+row, so it is built once and reused.
    Bucket b = state.getBucket("row" + row);
    if (b == null) {
      ArrayList arr = null;
      try {
        // The current form must be a RuntimeListForm. row indexes the current window's bio refs,
        // not the whole list.
        arr = ((RuntimeListForm)state.getCurrentForm()).getBioRefsForCurrentWindow();
      }
      catch (EpiDataException de) {
        throw new EpiTagException("EXP_LIST_MENU", "Exception while including list menu tag", de, null, 1);
      }
      // Need to get a bucket for this row
      String sBioRef = (String)arr.get(row);
      BioRef bioRef = BioRef.createBioRefFromString(sBioRef);
      UIBeanManager uiBeanMgr = state.getBeanManager();
      String beanId = null;
      try {
        beanId = UnitOfWorkBean.getDefaultUOW(uiBeanMgr).getBioBean(bioRef).getId();
      } catch (BioNotFoundException be) {
        throw new EpiTagException("EXP_LIST_MENU", "Exception while including list menu tag", be, null, 1);
      }
      UIBeanAssignment beanAssignment = new UIBeanAssignment(beanId, uiBeanMgr);
      b = BucketFactory.getUIBeanBucket(beanAssignment);
      // And set the bucket reference
      state.setBucket("row" + row, b);
    }
    // Set by name after the bucket is registered, because the tag finds it through the state.
    tag.setBucketName("row" + row);
    
    try {
      tag.doStartTag();
      tag.doEndTag();
    } catch (JspException je) {
      throw new EpiTagException("EXP_LIST_MENU", "Exception while including list menu tag", je, null, 1);
    }
    // Reached only when the start and end tags complete without an exception.
    tag.release();
  }
}
