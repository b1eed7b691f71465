/*
 * Holds the fields every Info node carries, plus static handles to well-known top-level groups
 * under the shared _root. Each group getter fetches its child of _root lazily with get, locking on
 * _root while it does so, and returns null while _root is unset. The form map getter also pairs up
 * matched forms the first time it loads.
 */
package com.quaretec.shr.tf.model;

import com.quaretec.shr.tf.util.Reporter;

import java.util.Vector;

import org.apache.commons.collections.FastHashMap;

public class InfoData extends InfoThesaurus
{
	protected static Object _log = Reporter.getLog(Info.class);
	/**
	 * Width of the "|" separator skipped between find alternates.
	 */
	protected final static int DELIMITER_LENGTH = 1;
	protected final static int INLINE_REFERENCE_DELIMITER_LENGTH = 2;
	protected static Info _root;
	protected static Info _adapterGroup;
	protected static Info _apiGroup;
	protected static Info _entityGroup;
	protected static Info _formMapGroup;
	protected static Info _implementationGroup;
	protected static Info _nameTable;
	protected static Info _scriptGroup;
	protected static Info _testGroup;
	/**
	 * Shared id counter; the first id drawn is 1.
	 */
	protected static int _lastId = 0;

// Implementation fields
	protected boolean _isValue;
	protected boolean _isCompute;
	protected boolean _isCondition;
	/**
	 * New nodes start out dirty.
	 */
	protected boolean _isDirty = true;
	protected boolean _isPathDetail;	// Indicates that descendant paths take precedence
	protected boolean _isGroup;			// A group Info whose value does not come from an existing Info (e.g. a result)
	protected boolean _isIndexedSet;
	protected boolean _isNamedSet;
	protected boolean _isResolved;		// Resolved is the same or simpler alternative for this value
	protected boolean _isRelationship;
	protected Info _parent;
	protected Info _resolved;			// Resolved is the same or simpler alternative for this value
	protected String _link;
	protected String _value;
	protected Object _extension;
	protected int _id;
	protected boolean _isDone;			// A child becomes "done" if it has a value
	protected boolean _isClosed;        // A set cannot be expanded
	protected Vector _vector;
	protected FastHashMap _map;

	public static Info getApiGroup()
		{
		if (_apiGroup == null && _root != null)
			synchronized(_root)
				{
				// get adds a blank "_api" child when none exists, so once _root is set this handle
				// is never null.
				_apiGroup = _root.get("_api", (InfoModificationLog)null);
				}
		return _apiGroup;
		}

	public static Info getAdapterGroup()
		{
		if (_adapterGroup == null && _root != null)
			synchronized(_root)
				{
				_adapterGroup = _root.get("_adapter", (InfoModificationLog)null);
				}
		return _adapterGroup;
		}

	public static Info getEntityGroup()
		{
		if (_entityGroup == null && _root != null)
			synchronized(_root)
				{
				_entityGroup = _root.get("_entity", (InfoModificationLog)null);
				}
		return _entityGroup;
		}

	public static Info getFormMapGroup()
		{
		if (_formMapGroup == null && _root != null)
			synchronized(_root)
				{
				// Checked again under the lock, so two callers that both saw null do not both run
				// the pairing.
				if (_formMapGroup == null)
					{
					_formMapGroup = _root.get(Info.composePath("_adapter", "_formMap"), (InfoModificationLog)null);
					// n is read before the loop, so forms added inside it do not raise the count
					// of entries visited.
					int n = _formMapGroup.size();
					Info form;
					for (int i = 0; i < n; i++)
						{
						form = _formMapGroup.find(i);
						// Pairing is two-way: if form "A" names "B" as its matched form, "B",
						// created blank if absent, gets "A" as its own _matchedForm.
						String matchedFormName = form.getValue("_matchedForm");
						if (matchedFormName != null)
							{
							Info matchedForm = _formMapGroup.findLink(matchedFormName);
							if (matchedForm == null)
								matchedForm = _formMapGroup.add(matchedFormName, new Info(), (InfoModificationLog)null);
							matchedForm.replaceValue("_matchedForm", form.getLink(), (InfoModificationLog)null);
							}
						}
					}
				}
		return _formMapGroup;
		}

	public static Info getImplementationGroup()
		{
		if (_implementationGroup == null && _root != null)
			synchronized(_root)
				{
				_implementationGroup = _root.get("_implementationName", (InfoModificationLog)null);
				}
		return _implementationGroup;
		}

	public static Info getScriptGroup()
		{
		if (_scriptGroup == null && _root != null)
			synchronized(_root)
				{
				_scriptGroup = _root.get("_script", (InfoModificationLog)null);
				}
		return _scriptGroup;
		}

	public static Info getTestGroup()
		{
		if (_testGroup == null && _root != null)
			synchronized(_root)
				{
				_testGroup = _root.get("_test", (InfoModificationLog)null);
				}
		return _testGroup;
		}
}
