package com.quaretec.shr.tf.testGenerator.dataGenerator;

import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.process.operation.Condition;
import com.quaretec.shr.tf.util.Reporter;

/**  Main data generator.
 *	 Sets the next set of data based on the condition breakdown and the current constraint
 *
 *  Attributes are walked element by element and value by value (ranges are counted through),
 *  redirected attributes take the value of the attribute they are redirected to (plus an offset).
 *  Each generated data set is checked against the _constraint of the condition tree.
**/
public class DataGenerator
{
	protected static Object _log = Reporter.getLog(DataGenerator.class);
	
	Info _conditionTree;
	Info _constraint;
	Info _type;
	Info _bg;        	// breakdown group
	Info _dataInstance = new Info();
	Info _instance = new Info();
	Info _ag;       	// attribute group
	boolean _isFirstInSubdomain;
	boolean _isSkipSubdomain;
	
	boolean _isStart = true;
	int _na;                			// attribute number
	String[] _aName;  	// attribute name
	String[] _aType;  	// attribute type
	boolean[] _isRedirected; 	// indication that the attribute is redirected to another attribute
	Info[] _eg;         		// element group
	Info[] _vg;         		// value group
	
	// attribute arrays (a is current attribute number):
	//   _iv[a][0] is current element number
	//   _iv[a][1] is current value number
	//   _iv[a][2] is current range value counter (or VALUE_FLAG if the value is not a range)
	int[][] _iv;
	//   _nv[a][0] is total number of elements
	//   _nv[a][1] is total number values
	//   _nv[a][2] is total range values
	int[][] _nv;
	// index of the attribute this attribute is redirected to (-1 for no redirection)
	int[] _r;
	// offset of the current redirection from the redirect (negative for larger value,
	//   positive for smaller value)
	int[] _o;
	// current attribute values (or attribute value suffixes when the value is a range)
	String[] _v;
	
	
	public static final String ELEMENTS = "elements";
	public static final int VALUE_FLAG = -2;

	public DataGenerator(Info conditionTree, String[][] treeLinks, Processor processor)
	{
		_conditionTree = conditionTree;
		if (_conditionTree != null)
		{
			_bg = DomainBreakdown.getConditionTreeBreakdown(_conditionTree, treeLinks, true, processor != null ? processor.getLevel() + 2 : 0, processor);
			initialize(processor);
		}
	}
	
	private void initialize(Processor processor)
	{
		if (_bg != null)
		{
			if ("_constraint".equals(_conditionTree.getLink()))
				_constraint = _conditionTree;
			else
				_constraint = _conditionTree.findLink("_constraint");
			if (_constraint != null)
			{
				// Only the first child of _constraint is evaluated. An empty one means no
				// constraint, so every combination is accepted.
				if (_constraint.size() > 0)
					_constraint = _constraint.find(0);
				else
					_constraint = null;
			}
			_type = Info.getType(_conditionTree);
			
			_dataInstance = _instance.setDataInstance(null, false);
			_ag = _dataInstance.add("_attribute", new Info(), null);
			_dataInstance.addReference("_type", _type, null);
			_instance.resetLink("_instance");
			
			initializeArrays();
			// Places every attribute on its first element and first value before the first
			// setData.
			for (int ia = 0; ia < _na; ia += 1)
				setElement(ia);
		}
	}
	
	private void initializeArrays()
	{
		Info b;
		Info bt;
		Info a;
		Info r;
		Info ag = _bg.findLink("_attribute");
		_na = ag != null ? ag.xSize() : 0;
		if (_na > 0)
		{
			_eg = new Info[_na];
			_iv = new int[_na][3];
			_nv = new int[_na][3];
			_o = new int[_na];
			_r = new int[_na];
			_aName = new String[_na];
			_aType = new String[_na];
			_v = new String[_na];
			_vg = new Info[_na];
			for (int ia = 0; ia < _na; ia += 1)
			{
				b = ag.xFind(ia);
				r = b.findLink("_redirect");
				if (r != null)
				{
					// attribute is redirected
					bt = Info.byReference(r, "_breakdown");
					// Index of the target within the same attribute group; the elements are then
					// taken from the target's breakdown.
					_r[ia] = ag.indexOf(bt);
					String offset = r.getValue("_offset");
					if (offset != null)
						_o[ia] = -Integer.parseInt(offset);
				}
				else
				{
					_r[ia] = -1;
					bt = b;
				}
				_eg[ia] = bt.findLink("_element");
				_nv[ia][0] = _eg[ia].xSize();
				a = Info.byReference(b, "_attribute");
				if (a != null)
				{
					_aName[ia] = a.getLink();
					_aType[ia] = Info.xResolveName(a, "_domainType");
					// _ag.find(ia) later assumes one entry per attribute, added in index order.
					_ag.add(a.getLink(), new Info(""), null);
				}
			}
		}
	}
	
	/** sets the next instance of the data
	  *	
	  * @param  instance,  to which to apply the data
	  * @return true if the next data is set, false otherwise (no more data)
	  * @see    Info
	**/
	public boolean setData(Info instance, Processor processor)
	{
		// Data is set only for an instance whose type is the same object as the condition tree's
		// type, and only when there are attributes. Each attribute name must already exist under
		// the instance's _attribute.
		if (processor != null && instance != null && _type == Info.getType(instance) && _na > 0 && setNext(processor))
		{
			setDataInstance();
			Info ag = instance.get("_attribute", null);
			for (int ia = 0; ia < _na; ia += 1)
			{
				Info a = ag.get(_aName[ia], null);
				a.copyFrom(_ag.find(ia));
				a.setValue(decorateValue(a.getValue(), ia));
			}
			return true;
		}
		return false;
	}
	
	private void setDataInstance()
	{
		for (int i = 0; i < _na; i += 1)
			_ag.find(i).setValue(getValue(i));
	}

	private boolean setNext(Processor processor)
	{
		if (_isStart)
		{
			_isStart = false;
			// The first call tries the initial combination, element 0 and value 0 everywhere. If
			// the constraint rejects it, the next accepted element combination is sought.
			if (evaluate(processor))
				return true;
			return setNextElements(processor);
		}
		// Values are advanced within the current elements first. Only when they run out are
		// elements advanced, and each new element combination is kept only if it satisfies the
		// constraint.
		if (setNextValue(_na - 1, processor) || setNextElements(processor))
			return true;
		return false;
	}
	
	private boolean setNextElements(Processor processor)
	{
		while (setNextElement(_na - 1, processor))
		{
			if  (evaluate(processor))
				return true;
		}
		return false;
	}
		
	/**
	 * Same carry scheme over elements. A wrapped attribute restarts at element 0 and its first
	 * value before carrying. Returns false when attribute 0 wraps, once all element combinations
	 * are used.
	 */
	private boolean setNextElement(int ia, Processor processor)
	{
		if (_r[ia] == -1)
		{
			// attribute is not redirected
			if (++_iv[ia][0] < _nv[ia][0])
			{
				setElement(ia);
				return true;
			}
			_iv[ia][0] = 0;
			setElement(ia);
			if (ia == 0)
				return false;
		}
		return setNextElement(ia - 1, processor);
	}
	
	private void setElement(int ia)
	{
		_vg[ia] = _eg[ia].xFind(_iv[ia][0]).findLink("_value");
		_nv[ia][1] = _vg[ia].xSize();
		_iv[ia][1] = 0;
		setValue(ia);
	}
		
	/**
	 * Steps the values like an odometer, with the last attribute fastest. A range counts up by one
	 * until all its values are used, then the next value of the group is taken. On wrap-around the
	 * attribute resets to its first value and carries into the previous attribute. Redirected
	 * attributes are skipped because their value follows their target. Returns false only when
	 * attribute 0 wraps, which leaves every attribute at its first value.
	 */
	private boolean setNextValue(int ia, Processor processor)
	{
		if (_r[ia] == -1)
		{
			// attribute is not redirected
			if (_iv[ia][2] == VALUE_FLAG || ++_iv[ia][2] >= _nv[ia][2])
			{
				if (++_iv[ia][1] < _nv[ia][1])
				{
					setValue(ia);
					return true;
				}
				_iv[ia][1] = 0;
				setValue(ia);
				if (ia == 0)
					return false;
			}
			else // _iv[ia][2] < _nv[ia][2])
			{
				_v[ia] = Integer.toString(Integer.parseInt(_v[ia]) + 1);
				return true;
			}
		}
		return setNextValue(ia - 1, processor);
	}
		
	private void setValue(int ia)
	{
		Info v = _vg[ia].xFind(_iv[ia][1]);
		if (v.isValue())
		{
			_v[ia] = v.getValue();
			_iv[ia][2] = VALUE_FLAG;
		}
		else // _range
			setRange(ia);
	}
	
	private void setRange(int ia)
	{
		Info v = _vg[ia].xFind(_iv[ia][1]);
		String s = v.getValue("_from");
		_v[ia] = s != null ? s : "0";
		int from = s != null ? Integer.parseInt(s) : 0;
		s = v.getValue("_to");
		int to = s != null ? Integer.parseInt(s) : Integer.MAX_VALUE;
		// Number of values in the range, both ends included: _from 3 and _to 5 give 3, producing
		// "3", "4", "5". The counter starts at 0 for the _from value already set in _v.
		_nv[ia][2] = to - from + 1;
		_iv[ia][2] = 0;		
	}
	
	private String getValue(int ia)
	{
		if (_r[ia] >= 0)
		{
			// A redirected attribute takes its target's current value plus the offset. Offset "2"
			// is stored as -2, so target "5" gives 5 - (-2) = 7. With a nonzero offset the target
			// value must parse as an integer.
			if (_o[ia] == 0)
				return _v[_r[ia]];
			else
				return Integer.toString(Integer.parseInt(_v[_r[ia]]) - _o[ia]);
		}
		return _v[ia];
	}
	
	private String decorateValue(String value, int ia)
	{
		// Plain values are returned unchanged; only range counts are decorated. For boolean
		// attributes "0" becomes false and any other number true. String or untyped attributes get
		// the name from Info.trimPrefix as a prefix, and other types keep the bare number.
		if (value != null && _iv[ia][2] != VALUE_FLAG)
		{
			if (_aType[ia] != null && !"String".equals(_aType[ia]))
			{
				if ("boolean".equals(_aType[ia]))
				{
					if ("0".equals(value))
						value = "false";
					else
						value = "true";
				}
			}
			else
				// prefix the range value with the attribute name
				value = Info.trimPrefix(_aName[ia]) + value;
		}
		return value;
	}
	
	private boolean evaluate(Processor processor)
	{
// Writes the current values, then rebuilds the instance attributes from them so the constraint
// sees computed values.
setDataInstance();
		_instance.replace("_attribute", new Info(), null);
		_instance.replaceReference("_type", _type, null);
		// compute the values of the attributes in the data instance
		Info.setInstanceFromData(_instance, _instance, null, "_attribute", processor.getLevel(), processor);
		if (processor.isTraceOn())
		{
			_dataInstance.report("TF_LOG_GEN_DATA", processor.getReportPrefix(), processor.getLevel() + 2, true, false, _log);
			_instance.report("TF_LOG_GEN_DATA", processor.getReportPrefix(), processor.getLevel() + 2, true, false, _log);
		}
		if (_constraint == null || Condition.perform(null, _constraint, _instance, null, null, processor.getLevel() + 2, processor, null))
			return true;
		return false;
	}
	
	private void reportTrace(String result, boolean isOffset, Processor processor)
	{
		if (processor.isTraceOn())
		{
			StringBuffer buffer = new StringBuffer(result != null ? result : ELEMENTS).append(" ");
			for (int ia = 0; ia < _na; ia += 1)
			{
				if (result != null)
					buffer.append(_aName[ia]).append("=");
				buffer.append(_r[ia] >= 0 ? "r" : (result != null ? _v[ia] : Integer.toString(isOffset ? _o[ia] : _iv[ia][0]))).append(" ");
			}
			processor.reportTrace("TF_LOG_TRACE_DATA_GENERATOR", buffer.toString(), processor.getLevel() + (result != null ? 3 : (isOffset ? 2 : 1)), _log);
		}
	}
}
