package com.quaretec.shr.ui.view;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.ui.model.data.QBEBioBean;

import java.util.ArrayList;

/**
 * This interface represents dynamic access to a form.
 */
public interface RuntimeListFormInterface extends RuntimeFormInterface{
    /**
     * Same text as RuntimeFormWidgetInterface.TYPE_MULTISELECT.
     */
    public static final String MULTI_SELECT = "multi select";
    public static final String USAGE = "usage";

    /**
     * Unlike getValue, this takes no BioRef, so it is not tied to a single row.
     */
    public ArrayList getValues(String attributeName);    
	
    
    /**
     * These redeclare RuntimeFormInterface methods with identical signatures and add no new
     * contract. Implementations still have to satisfy the parent interface.
     */
    public Object getValue(BioRef bioref, String attributeName);

    public void setValue(BioRef bioRef, String attributeName, String value);
				
	public String[] getDisplayValues(String attributeName);

	public void setDisplayValues(String attributeName, String[] values);
	
	public int getWindowSize();
	
	public int getWindowStart();
	
    public BioRef getSelectedListItem();
    
    public String getSelectedListColumn();        
        
    /**
     * @return the list of all selected bucket values
     */
    public ArrayList getSelectedListBucketValue();

    /**
     * @return the list of all selected originating bucket values
     */
    public ArrayList getOldSelectedListBucketValue();
    
    public void setSelectedListBucket(String labelOrTag, ArrayList values);
    
    /**
	* Allow users to set the values for selected checkbox
	*/
	public void setSelectedItems(ArrayList arr);
    
    /**
     * returns all the selected rows, but also includes unchecked items that 
     * were previously checked.
     * @return ArrayList of selected BioBeans 
     */   
    public ArrayList getNewCheckedItemsInList();
    
    /**
    * returns all NEW unchecked items 
    * @return ArrayList of unselected BioBeans that were previously checked
    */
    public ArrayList getNewUncheckedItemsInList();
    
    /**
     * return ArrayList containing all selected BioRefs corresponding to the
     * RuntimeListFormWidgets(RuntimeFormWidget.TYPE_CHECKBOX) in the List Form
     * @return arrayList of selected BioRef objects
     */
    public ArrayList getSelectedItems();

    /**
     * <p>This is a just like <code>getSelectedItems()</code> except that it also
     * returns any NEW checked rows.</p>
     * <p>In a nutshell this returns the list of checked rows -- i.e. the ones that
     * have the check box UI mark on them.</p>
     * <p>Either this method, in <code>getSelectedItems()</code> can be used to get the
     * selected items.</p>
     * @return the list of checked items
     */
    public ArrayList getAllSelectedItems();
    
    /**
     * This command is used to set the columns visibility to false. This process provides a method by which to hide a form in a programmatic lifecycle.
     * */
    public void hideColumn(String attributeName);

    /**
     * This command is used to set the columns visibility to true.
     */
    public void showColumn(String attributeName);
    
    
    /**
     * For the list form this means that the user is 
     * allowed to make a selection
     */
    public boolean isSelectable();
    
    /**
     * Opens a search by field form 
     */
    public void openSearchMoreFieldsForm();    
    
	/**
	 * Retrieve the list of the RuntimeListRows.  Each representing the data from one BioBean.
	 * @return list of RuntimeListRows
	 */
	public RuntimeListRowInterface[] getRuntimeListRows();
	
	/**
	 * Get the row that is available for QuickAdd in this form
	 * @return RuntimeListRow for the QuickAdd row if quick add is enabled otherwise null;
	 */
	public RuntimeListRowInterface getQuickAddRow();
	
	public QBEBioBean getQuickAddRowBean();
		
	public void setQuickAddRowBean(QBEBioBean qbeEntity);
}
