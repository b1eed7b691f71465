package com.quaretec.shr.cti.util;

import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.logging.ILoggerCategory;
import com.quaretec.shr.util.logging.LoggerFactory;
import com.quaretec.shr.util.logging.SuggestedCategory;
import com.quaretec.shr.util.logging.TraceLogUtil;

import java.util.Iterator;
import java.util.Map;

/**
 * A WorkItem is a WorkFlow message exchanged between workflow agents. WorkItems are
 * sent from one agent to another. An Item Type of "epnyNull" is an invalid WorkItem.
 * <p>
 * A WorkItem is NOT immutable.
 *
 *         
 */
public class CtiWorkItemImpl extends CtiGenericParamsImpl implements CtiWorkItem
{

  /**
   * The task to be performed (also used to determine what type of WorkItem we are dealing with)
   */
  protected String _itemType = null;

  /**
   * A CtiLocation that is the destination for this WorkFlow Message.
   */
  private CtiLocation _dest = null;

  /**
   * A CtiLocation that is source (sender) for this WorkFlow Message.
   */
  private CtiLocation _source = null;

  /**
   * The Default Constructor leaves the Item Type unset.
   */
  public CtiWorkItemImpl()
  {
    super();
  }

  /**
   * Creates a new workItem with the same type, source, destination, and parameters.
   * The parameter objects themselves are not copied; the references
   * still point to the same objects.
   *
   * @return      a new workItem with the same fields and parameter objects.
   */
  public CtiWorkItem shallowCopy()
  {
    // setType stores "epnyNull" for null, so copying an item made with the default constructor
    // gives a copy of type "epnyNull", not null.
    CtiWorkItemImpl workItem = new CtiWorkItemImpl();

    workItem.setType(_itemType);

    workItem.setSource(_source);

    workItem.setDestination(_dest);

    // A null or empty parameter map leaves the copy with no parameters. Otherwise entries are
    // added one by one through setParameter.
    if((_parameters != null) && (!_parameters.isEmpty()))
    {
      Map.Entry entry;

      Iterator parametersIterator = _parameters.entrySet().iterator();

      while (parametersIterator.hasNext())
      {
        entry = (Map.Entry) parametersIterator.next();

        workItem.setParameter(entry.getKey(), entry.getValue());
      }
    }

    return workItem;
  }

  /**
   * The constructor to be used.
   * @param type    The task for the workItem.
   */
  public CtiWorkItemImpl(String type)
  {
    super();
    setType(type);
  }

  public String getType()
  {
    return _itemType;
  }

  /**
   * Sets the type of this WorkItem.
   * @param sType    The string representation of the WorkItem type.
   */
  public void setType(String sType)
  {
    // A null type becomes "epnyNull", which marks the item invalid. getType returns null only if
    // setType was never called.
    if (sType == null)
    {
      _itemType = "epnyNull";
    }
    else
    {
      _itemType = sType;
    }
  }

  public void setSource(CtiLocation source)
  {
    _source = source;
  }
  public void setDestination(CtiLocation dest)
  {
    _dest = dest;
  }

  public CtiLocation getSource()
  {
    return _source;
  }

  public CtiLocation getDestination()
  {
    return _dest;
  }

  /**
   * Both source and destination must be set, since both are dereferenced. Only their location
   * types may be null.
   */
  public String getDirection()
  {
    String sourceType=_source.getLocationType();
    String destType =_dest.getLocationType();
	// The default is dirToProvider. A middleware source gives dirToApp. A provider source gives
	// dirToApp unless the destination is also provider. A manager source gives dirToApp only for
	// an application or service destination, so manager to provider stays dirToProvider.
	String retVal= CtiWorkItem.WORK_ITEM_DIRECTION_TO_PROVIDER;
	if(sourceType != null)
	{
      if(sourceType.equals("middleware"))  retVal= CtiWorkItem.WORK_ITEM_DIRECTION_TO_APP;
      else if(sourceType.equals("provider"))
	  {
		// A provider source with no destination type counts as going to the app.
		if(destType != null){
	      if(destType.equals("provider") )  retVal= CtiWorkItem.WORK_ITEM_DIRECTION_TO_PROVIDER;
		  else  retVal=CtiWorkItem.WORK_ITEM_DIRECTION_TO_APP;
		} else retVal=CtiWorkItem.WORK_ITEM_DIRECTION_TO_APP;
	  }
      else if(sourceType.equals("manager")  && destType != null)
	  {
        if(destType.equals("application")  || destType.equals("service")) retVal=CtiWorkItem.WORK_ITEM_DIRECTION_TO_APP;
	  }
	}
	
    return retVal;
  }

  public String getEncodedParams()
  {
    return "This is From Cti Work Item";
  }

  /**
   * toString method to print the content of the workitem
   * @return String
   */
  public String toString()
  {
    StringBuffer sb = new StringBuffer(1024);

    sb.append("Printing Work Item:");
    sb.append("\n_itemType:").append(_itemType);
    sb.append("\nSource:").append(getSource());
    sb.append("\nDestination:").append(getDestination());
    // This recomputes direction, so printing an item also needs source and destination set.
    sb.append("\nDirection:").append(getDirection());
    sb.append("\n Hashmap Content:");
    Map mp = _parameters;

    // Entries appear in the map's own iteration order.
    Iterator it = mp.entrySet().iterator();
    while (it.hasNext())
    {
      Map.Entry pairs = (Map.Entry) it.next() ;
      sb.append("\n\t").append(pairs.getKey()).append(":").append(pairs.getValue());
    }
    return sb.toString();
  }

  /**
   * A method to return nicely formatted text representation of the object: its type, source,
   * destination, direction and parameters, one per line with the keys padded to the same length.
   * 
   * NOTE: The line separator is hard coded to be "\n".
   * 
   * @return a String containing the loggable information of this object, or null if it could not be generated.
   */
  public String toStringWithIndents()
  {
    String logSegment = null;

    try
    {
      StringBuffer logSegmentBuffer = new StringBuffer(1024);

      logSegmentBuffer.append("\n").append("CtiWorkItem");

      // The first pass finds the longest key so that every key can be padded to that width in the
      // second pass. For example, keys of length 4 and 9 both pad to 9.
      int maxKeyLength = 0;

      Object key = null;

      String keyAsString = null;

      for (Iterator keySetIterator = getParametersIterator(); keySetIterator.hasNext();)
      {
        key = keySetIterator.next();

        keyAsString = key.toString();

        // Keys whose toString is null are skipped when measuring.
        if ((keyAsString != null) && (keyAsString.length() > maxKeyLength))
        {
          maxKeyLength = keyAsString.length();
        }
      }

      // The fixed fields use the same width as the parameters, so all values line up. A field name
      // longer than every key, such as "destination" (11) against keys of 9, is not cut.
      TraceLogUtil.appendToBufferWithIndentAndPadding(logSegmentBuffer, "type", getType(), maxKeyLength);

      TraceLogUtil.appendToBufferWithIndentAndPadding(logSegmentBuffer, "source", getSource(), maxKeyLength);
      TraceLogUtil.appendToBufferWithIndentAndPadding(logSegmentBuffer, "destination", getDestination(), maxKeyLength);
      // Since we do not keep a direction variable we will now need to recompute it
      TraceLogUtil.appendToBufferWithIndentAndPadding(logSegmentBuffer, "direction", getDirection(), maxKeyLength);
      
      // Now the parameters, with arrays written element by element
      Object value    = null;
      for(Iterator newKeySetIterator = getParametersIterator(); newKeySetIterator.hasNext();)
      {
        key = newKeySetIterator.next();
        value = getParameter(key);
        // Order matters here. A String[][][] or String[][] is also an Object[] or Object[][], so
        // the more specific checks must come first or the element-wise layout would change. Arrays
        // are written without padding.
        if(value instanceof String[][][])
        {
          TraceLogUtil.appendToBufferWithIndent(logSegmentBuffer, key.toString(), (String[][][])value);
        }
        else if(value instanceof String[][])
        {
          TraceLogUtil.appendToBufferWithIndent(logSegmentBuffer, key.toString(), (String[][])value);
        }
        else if(value instanceof String[])
        {
          TraceLogUtil.appendToBufferWithIndent(logSegmentBuffer, key.toString(), (String[])value);
        }
        else if(value instanceof Object[][])
        {
          TraceLogUtil.appendToBufferWithIndent(logSegmentBuffer, key.toString(), (Object[][])value);
        }
        else if(value instanceof Object[])
        {
          TraceLogUtil.appendToBufferWithIndent(logSegmentBuffer, key.toString(), (Object[])value);
        }
        else
        {
         // Non-array values, including null, take the padded single-line form.
         TraceLogUtil.appendToBufferWithIndentAndPadding(logSegmentBuffer, key, value, maxKeyLength);
        }
      }

      // This is set only after the whole text has been built.
      logSegment = logSegmentBuffer.toString();
    }
    catch (Throwable exception)
    {
      // Fail safe: generating the text must never break the caller, so the problem is only logged
      _log.info(new EpiException("EXP_CTI_ITEMIMPL_EXCEPTION_DURING_TOSTRINGWITHINDENTS", "Exception while CtiWorkItemImpl was trying to generate string representation with indents", SuggestedCategory.CTI, exception));
    }

    // Returns null when any step threw, so callers must accept a null result.
    return logSegment;
  }

  protected final static ILoggerCategory _log = LoggerFactory.getInstance(CtiWorkItemImpl.class);

}
