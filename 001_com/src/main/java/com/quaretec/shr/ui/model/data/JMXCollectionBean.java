/*
 * Holds the rows of a JMX list result. init unpacks the list data, sorts its rows ascending by the
 * first attribute, logs them when debug logging is on and maps each row's first-column value to
 * the row. The size, getAttributes and getBioRefs methods then read the sorted row array, whole or
 * as a window. Serialization stores the list data, selection and rows. Attribute info is rebuilt
 * from the list data on read.
 */
package com.quaretec.shr.ui.model.data;

import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.metadata.objects.EpnyLocale;
import com.quaretec.shr.sf.util.EpnyServiceManagerServer;
import com.quaretec.shr.sm.JMXListAttributeInfo;
import com.quaretec.shr.sm.JMXListData;
import com.quaretec.shr.ui.util.MetaDataAccess;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.serialization.EpiSerializer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 *
 * This class contains generic list data received from a JMX request.
 *
 * It holds attribute information as well as the list values, and
 * supports sorting the list by any of its attributes.
 *
 */
public class JMXCollectionBean extends DataBean{

  public static final String JMXCOLLECTION_BEANTYPE = "JMXCollectionBean";

  private static ILoggerCategory _log = LoggerFactory.getInstance(JMXCollectionBean.class);

  private JMXListData _jmxListData;
  transient private JMXListAttributeInfo[] _attrInfo;
  private Object[] _values;

  transient private HashMap _valMap;

  private ArrayList _selectedItems;
  
  public String getDataType() {
    return "JMXBean";
  }

  public boolean isTempBio(){
      return false;
  }

	public boolean isBio() {return false;}

	public boolean isBioCollection(){return false;}

	/**
	 * Expects a JMXListData at index 2 of params. No other index is read here.
	 */
	public void init(Object[] params) {
		_jmxListData = (JMXListData)params[2];
        _attrInfo = _jmxListData.getAttrInfo();
        _values = _jmxListData.getListData();
        // Needs _values to be set first. If the first title is missing or sorting fails, for
        // example on an empty attribute array, the exception is swallowed and rows keep their
        // received order.
        try {
            sortList(_attrInfo[0].getAttrTitle(), JMXAttributeComparator.ORDER_ASCENDING);
        } catch (Exception ex) {
            // Did not sort because of an exception
        }


        if (_log.isDebugEnabled()) {
            for (int i = 0; i < _attrInfo.length; i++) {
                _log.debug("LOG_ATTRIBUTES_INFO", "Attribute {0} : Type : {1}, Sortable {2} ", 0L,
                                              new Object[] { _attrInfo[i].getAttrTitle(),
                                                             String.valueOf(_attrInfo[i].getAttrType()),
                                                             String.valueOf(_attrInfo[i].isSortable()) });
            }

            for (int i = 0; i < _values.length; i++) {
                for (int j = 0; j < (((Object[])_values[i])).length; j++) {
                    _log.debug("LOG_LIST_VALUES", "Value[{0},{1}] = {2} ", 0L,
                               new Object[] { String.valueOf(i), String.valueOf(j), (((Object[])_values[i])) [j] });
                }
            }
        }

        _valMap = new HashMap();

        // Keys are read after sorting, so they line up with the sorted rows. A duplicate key
        // overwrites the earlier row. A failure is logged and leaves the map partly filled.
        try {

            // map each row's key (its first column) to the row
            Object[] _keys = getBioRefs().toArray(new String[_values.length]);
            for (int i = 0; i < _keys.length; i++) {
                _valMap.put(_keys[i], _values[i]);
            }

        } catch (Exception ex) {
            _log.error("EXP_VALUES_HASHMAP",
                       "Exception thrown while creating hashmap", SuggestedCategory.QUEUING, ex);
        }

	}
    
    
	public JMXListAttributeInfo[] getAttributeInfo()
	{
		return _attrInfo;
	}

	/**
	 * Every size variant reports the list data's size and ignores finalSize.
	 */
	public int getSize() {
		return _jmxListData.size();
	}
	
    public int getSize(boolean finalSize) {
        return _jmxListData.size();
    }

	public int size() throws EpiDataException {
		return _jmxListData.size();
	}
	
    public int size(boolean finalSize) throws EpiDataException {
        return _jmxListData.size();
    }


	/**
	 * The attribute names are ignored. The whole sorted row array is returned.
	 */
	public Object[] getAttributes(String[] attributes) throws EpiDataException {
		return _values;        
    }

	/**
	 * The end is clamped to the list size. With size 10, first 8 and window 5, the sum 13 is not
	 * below 10, so rows 8 and 9 are returned. A first beyond the size gives a negative ArrayList
	 * capacity, which throws IllegalArgumentException.
	 */
	public Object[] getAttributes( String[] attributes, int first, int window ) throws EpiDataException {
		int size = _jmxListData.size();
		
        if((first + window) < size) {
        	size = first + window;
        }
    
        List arr = new ArrayList(size - first);

        for(int i = first; i < size; i++)
        {
			Object row = (Object[])_values[i];
			arr.add(row);
        }
                    
		return arr.toArray();

	}
    
    public ArrayList getBioRefs() throws EpiDataException {
        // With first 0, 0 + Integer.MAX_VALUE never falls below the size, so every row's key is
        // returned.
        return getBioRefs(0, Integer.MAX_VALUE);
    }
    
    public ArrayList getBioRefs(int first, int window) throws EpiDataException{
    	
        int size = _jmxListData.size();
    	
        if((first + window) < size) {
        	size = first + window;
        }
    
        ArrayList arr = new ArrayList(size - first);

        for(int i = first; i < size; i++)
        {
        	// The key of a row is its first column.
        	Object key = (((Object[])_values[i])) [0];
            arr.add(key);
        }
                    
        return arr;
        
    }
    
	
	public void sortList(String attrName, String order) throws EpiDataException {
        // The sort locale comes from the current user's context on every call.
        EpnyLocale _sortLocale = MetaDataAccess.getInstance().getLocale(EpnyServiceManagerServer.getInstance().getUserContext().getLocale());
   
        // The data type is passed as 0 and reverse as false, so only the order string decides the
        // direction.
        JMXAttributeComparator jac = new JMXAttributeComparator(_values, getAttributeIndex(attrName), 0, order, false, _sortLocale);
        // Sorts _values in place. The new order is what later paging calls and writeExternal see.
        Arrays.sort(_values, jac);
	}

	/**
	 * The title match is exact and case-sensitive. An unknown title falls back to column 0 without
	 * error.
	 */
	private int getAttributeIndex(String attrName){
        
		for(int i=0; i< _attrInfo.length; i++){
            
			if (attrName.equals(_attrInfo[i].getAttrTitle())){
                _log.debug("FOUND_SORT_ATTR", "Attribute {0} : Index : {1}", 0L,
                           new Object[]{_attrInfo[i].getAttrTitle(),String.valueOf(i)});
				return i;
			}
		}
		
		return 0;
	}
    
    public ArrayList getSelectedItems() {
        return _selectedItems;
    }
    
    public void setSelectedItems(ArrayList selected) {
        _selectedItems = selected;        
    }
    
	/**
	 * The write order must match readExternal: list data, selected items, rows, then the
	 * superclass state.
	 */
	public void writeExternal(java.io.ObjectOutput output) throws java.io.IOException {
        EpiSerializer.writeObject(output, _jmxListData);
        EpiSerializer.writeObject(output, _selectedItems);
        EpiSerializer.writeObject(output, _values);
        super.writeExternal(output);
	}

	public void readExternal(java.io.ObjectInput input) throws java.io.IOException, java.lang.ClassNotFoundException {
		_jmxListData = (JMXListData)EpiSerializer.readObject(input);
        _selectedItems = (ArrayList)EpiSerializer.readObject(input);
        _values = (Object[])EpiSerializer.readObject(input);
		// _attrInfo is transient, so it is recovered from the list data. _valMap is filled only by
		// init.
		_attrInfo = _jmxListData.getAttrInfo();
		super.readExternal(input);
	}
    
}
