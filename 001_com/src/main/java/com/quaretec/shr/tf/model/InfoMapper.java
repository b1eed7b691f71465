/*
 * Mapping tables held as Info trees. Each getMapped variant finds the entry matching a source
 * value or source Info and otherwise falls back to an unconditional or "_default" entry. The
 * wrapper methods then read the value, link or reference of the hit, and the three-argument forms
 * first narrow it to the child named by systemName.
 */
package com.quaretec.shr.tf.model;

public class InfoMapper extends InfoIndexed {
	public String getMappedValue (String fromValue) {
		Info to = getMapped(fromValue);

		return (to != null) ? to.getValue() : null;
	}

	public String getLinkByMappedReference (String fromValue) {
		Info to = getMapped(fromValue);

		return (to != null) ? to.getLink(): null;
	}

	public Info getByMappedReference (String fromValue) {
		Info to = getMapped(fromValue);		

		return (to != null) ? Info.byReference(to) : null;
	}

	public String getMappedValue (String fromValue, String typeValue, String systemName) {
		Info to = getMapped(fromValue, typeValue);

		if (to != null && (to = to.findLink(systemName)) != null) 
			return to.getValue();

		return null;
	}

	public String getLinkByMappedReference (String fromValue, String typeValue, String systemName) {
		Info to = getMapped(fromValue, typeValue);

		if (to != null && (to = to.findLink(systemName)) != null)
			return to.getLink();

		return null;
	}

	public Info getByMappedReference (String fromValue, String typeValue, String systemName) {
		Info to = getMapped(fromValue, typeValue);		
		
		if (to != null && (to = to.findLink(systemName)) != null)
			return Info.byReference(to);
		
		return null;
	}

	public String getMappedValue (Info from, String typeValue, String systemName) {
		Info to = getMapped(from, typeValue);

		if (to != null && (to = to.findLink(systemName)) != null) 
			return to.getValue();

		return null;
	}

	public String getLinkByMappedReference (Info from, String typeValue, String systemName) {
		Info to = getMapped(from, typeValue);

		if (to != null && (to = to.findLink(systemName)) != null) 
			return to.getLink();

		return null;
	}

	public Info getByMappedReference (Info from, String typeValue, String systemName) {
		Info to = getMapped(from, typeValue);

		if (to != null && (to = to.findLink(systemName)) != null) 
			return Info.byReference(to);
		
		return null;
	}

	/**
	 * Each indexed-set member holding exactly two elements is a pair whose first element is
	 * compared with from by identity, and a match returns the second. Any member that is not an
	 * indexed set becomes the fallback, and the last such member wins.
	 */
	public Info getMapped (Info from) {
		Info		to, unconditional = null;

		if (isIndexedSet()) {
			for (int i = 0, last = size(); i < last; ++i)
				if ((to = find(i)).isIndexedSet()) {
					if (to.size() == 2 && from == to.find(0))
						return to.find(1);
				} 
				else
					unconditional = to;
		}

		return unconditional;
	}

	/**
	 * A non-indexed mapper returns its child linked fromValue, else its child "_default". An
	 * indexed mapper compares each pair's first value. A pair keyed "_default" becomes the
	 * fallback, and a null fromValue stops at the first one. For example, with pairs A→x and
	 * _default→y, "A" gives x and "B" gives y.
	 */
	public Info getMapped (String fromValue) {
		Info		to, unconditional = null;
		String		value;

		if (!isIndexedSet())
			return (to = findLink(fromValue)) != null ? to : findLink("_default");

		for (int i = 0, last = size(); i < last; ++i)
			if ((to = find(i)).isIndexedSet()) {
				if (to.size() == 2) {
					value = to.find(0).getValue();
					if (fromValue != null && fromValue.equals(value))
						return to.find(1);
					else if ("_default".equals(value)) {
						unconditional = to.find(1);
						if (fromValue == null)
							break;
					}
				}
			} 
			else
				unconditional = to;

		return unconditional;
	}

	/**
	 * A mapper that is not a set is checked as a single entry, itself, while a non-indexed set
	 * returns null. A non-set entry matches when its child named typeValue is from or references
	 * from. Entries lacking that child become the fallback, and set members are skipped.
	 */
	public Info getMapped (Info from, String typeValue) {
		Info		to, to2, unconditional = null;
		int			i = 0, last;

		if (!isSet()) {
			last = 1;
		}
		else if (isIndexedSet()) 
			last = size();
		else
			return null;

		for (; i < last; ++i) {
			if (!isSet())
				to = (Info)this;
			else
				to = find(i);

			if (!to.isSet()) {
				if ((to2 = to.findLink(typeValue)) != null) {
					if (from == to2 || from == Info.byReference(to2))
						return to;
				}
				else
					unconditional = to;
			}
		}

		return unconditional;
	}

	/**
	 * Same walk as the Info form, but the typeValue child's value is compared with fromValue. A
	 * "_default" value becomes the fallback, and for a null fromValue the search stops there.
	 */
	public Info getMapped (String fromValue, String typeValue) {
		Info		to, to2, unconditional = null;
		String		value;

		int			i = 0, last;

		if (!isSet()) {
			last = 1;
		}
		else if (isIndexedSet()) 
			last = size();
		else
			return null;

		for (; i < last; ++i) {
			if (!isSet())
				to = (Info)this;
			else
				to = find(i);

			if (!to.isSet()) {
				if ((to2 = to.findLink(typeValue)) != null) {
					value = to2.getValue();
					if (fromValue != null && fromValue.equals(value))
						return to;
					else if ("_default".equals(value)) {
						unconditional = to;
						if (fromValue == null)
							break;
					}
				}
				else
					unconditional = to;
			}
		}

		return unconditional;
	}
}
