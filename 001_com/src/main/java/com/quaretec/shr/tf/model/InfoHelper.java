package com.quaretec.shr.tf.model;

import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.util.Reporter;

/**
 * Helper layer of Info: flags, links, values and access to named and
 * indexed sets.
 */
public class InfoHelper extends InfoData {

	protected static Object _log = Reporter.getLog(InfoHelper.class);

	// --------------------------------------
	// _root doc
	// --------------------------------------

	public static void setRoot(Info root) {
		// Clearing the root also drops the cached group and name-table references so none of them
		// outlive the tree.
		_root = root;
		if (root == null) {
			_adapterGroup = null;
			_apiGroup = null;
			_entityGroup = null;
			_formMapGroup = null;
			_implementationGroup = null;
			_nameTable = null;
			_scriptGroup = null;
			_testGroup = null;
		}
	}

	/**
	 * Never returns null: an empty root is created on first use.
	 */
	public static Info getRoot() {
		if (_root == null) {
			_root = new Info();
		}
		return _root;
	}

	// --------------------------------------
	// _nametable doc
	// --------------------------------------
	public static void setNameTable(Info nameTable) {
		_nameTable = nameTable;
	}

	public static Info getNameTable() {
		if (_nameTable == null) {
			_nameTable = new Info();
		}
		return _nameTable;
	}

	// -----------------------------------
	// Indirect set resolution
	// -----------------------------------

	public static Info getSet(Info info) {
		if (info != null) {
			Info set = info;
			// A reference is followed only when info is not already a set; null is returned when
			// neither is a set.
			if (!set.isSet()) {
				set = Info.byReference(set);
			}
			if (set != null && set.isSet())
				return set;
		}
		return null;
	}

	public void copyFrom(Info source) {
		// Copies type flags and value only; children, parent, link and the closed/done flags are
		// untouched. setValue() marks this dirty.
		_isValue = source.isValue();
		_isIndexedSet = source.isIndexedSet();
		_isNamedSet = source.isNamedSet();
		_isResolved = source.isResolved();
		_isRelationship = source.isRelationship();
		_resolved = source.getResolved(); // should be null?
		setValue(source.getValue());
	}

	public void copyValueFrom(Info source, InfoModificationLog modificationLog) {
		// Logged before any field changes, so the log sees the value being replaced.
		if (modificationLog != null)
			modificationLog.logReplaceValue((Info) this);
		_isValue = source.isValue();
		_isResolved = source.isResolved();
		_resolved = source.getResolved(); // should be null?
		setValue(source.getValue());
	}

	public void copyFlagsFrom(Info source, InfoModificationLog modificationLog) {
		if (modificationLog != null)
			modificationLog.logReplaceFlags((Info) this);
		_isClosed = source.isClosed();
		_isCompute = source.isCompute();
		_isCondition = source.isCondition();
		_isDone = source.isDone();
	}

	// -----------------------------------
	// ID reference
	// -----------------------------------

	public int getId() {
		return _id;
	}

	public void setId(int id) {
		_id = id;
	}

	// -----------------------------------
	// Dirty - an entity or subtree has been modified since being read
	// -----------------------------------

	/**
	 * Determines if a subtree has been modified during processing
	 * 
	 * @param info
	 *            root Info
	 * @param link
	 *            - the name of the child Info representing the entity
	 * @return true if the entity has been modified
	 */
	public static boolean isDirty(Info info, String link) {
		if (info != null && link != null) {
			info = info.findLink(link);
			if (info != null)
				return info.isDirty();
		}
		return false;
	}

	public static void isDirty(Info info, String link, boolean isDirty) {
		if (info != null && link != null) {
			info = info.findLink(link);
			if (info != null) {
				info.isDirty(isDirty);
			}
		}
	}

	public boolean isDirty() {
		return _isDirty;
	}

	public void isDirty(boolean isDirty) {
		// Only a clean-to-dirty change climbs to the parent, so the walk stops at the first
		// ancestor that is already dirty. Clearing the flag never touches the parent or the
		// children.
		if (isDirty && !_isDirty) {
			Info parent = getParent();
			if (parent != null) {
				parent.isDirty(true);
			}
		}
		_isDirty = isDirty;
	}

	// -----------------------------------
	// String value
	// -----------------------------------

	public boolean isValue() {
		return _isValue;
	}

	public void isValue(boolean isValue) {
		// Dropping the value flag also discards the stored string.
		if (!isValue)
			_value = null;
		_isValue = isValue;
	}

	public String getValue() {
		return _value;
	}

	public void setValue(String value) {
		// Marks dirty even when the value is unchanged.
		isDirty(true);
		_value = value;
	}

	public void setValue(String value, InfoModificationLog modificationLog) {
		if (modificationLog != null)
			modificationLog.logReplaceValue((Info) this);
		setValue(value);
	}

	public String getValue(String link) {
		Info value;
		// Indexed members may share a link, so the first member with it is used. A non-value node
		// yields its first member's value.
		if (isIndexedSet()) {
			value = ((Info) this).firstIndexed(link);
		} else {
			value = findLink(link);
		}
		if (value != null) {
			if (!value.isValue())
				value = value.find(0);
			if (value != null)
				return value.getValue();
		}
		return null;
	}

	public int getIntValue() {
		// A missing value reads as 0. A non-numeric value throws NumberFormatException.
		if (_value == null)
			return 0;
		return Integer.parseInt(_value);
	}

	public int getIntValue(String link) {
		String value = getValue(link);
		if (value == null)
			return 0;
		return Integer.parseInt(value);
	}

	public static Integer getIntegerValue(String value) {
		Integer intValue;
		try {
			// Null or non-numeric text throws inside the constructor, so both give null.
			intValue = new Integer(value);
		} catch (Exception e) {
			return null;
		}
		return intValue;
	}

	// -----------------------------------
	// parent (simple, scalar) Info
	// -----------------------------------

	public Info getParent() {
		return _parent;
	}

	public void setParent(Info parent) {
		_parent = parent;
	}

	public Info getGrandparent() {
		Info info = getParent();
		if (info != null) {
			return info.getParent();
		}
		return null;
	}

	// -----------------------------------
	// Link from parent
	// -----------------------------------

	public String getLink() {
		return _link;
	}

	public String getParentLink() {
		Info info = getParent();
		if (info != null) {
			return info.getLink();
		}
		return null;
	}

	public String getGrandparentLink() {
		Info info = getGrandparent();
		if (info != null) {
			return info.getLink();
		}
		return null;
	}

	// -----------------------------------
	// Simple child reference
	// -----------------------------------

	public Info getChild(String link) {
		Info child = null;
		if (isIndexedSet()) {
			child = ((Info) this).firstIndexed(link);
		} else {
			child = findLink(link);
		}
		// link must be non-null. When no child has the link but this Info does, this Info itself
		// is returned.
		if (child == null && link.equals(getLink())) {
			child = (Info) this;
		}
		return child;
	}

	// -----------------------------------
	// Relink name --USE WITH CAUTION!!//
	// -----------------------------------

	public void resetLink(String link) {
		// Bypasses the write-once rule and does not rekey the parent's map; relink() also moves
		// the entry.
		_link = link;
	}

	protected void setLink(String link) {
		// Write-once: the same link again does nothing, and a different link is reported and
		// ignored. Use resetLink() or relink() to rename.
		if (_link != null) {
			if (!_link.equals(link)) {
				Info.reportError("TF_LOG_INFO_RELINK_ERROR", "RELINK ATTEMPT "
						+ _link + "-> " + (link != null ? link : "null"), _log);
			}
			return;
		}
		_link = link;
	}

	// -----------------------------------
	// Extension
	// -----------------------------------

	public Object getExtension() {
		return _extension;
	}

	public void setExtension(Object object) {
		_extension = object;
	}

	// -----------------------------------
	// "done", "closed"
	// -----------------------------------

	public boolean isDone() {
		return _isDone;
	}

	public void isDone(boolean isDone) {
		_isDone = isDone;
	}

	public boolean isClosed() {
		return _isClosed;
	}

	public void isClosed(boolean isClosed, boolean bRelink, int level,
			Processor processor, InfoModificationLog modificationLog) {
		if (modificationLog != null)
			modificationLog.logReplaceFlags((Info) this);
		// processor is read whenever the flag actually changes. The log entry is written even when
		// the flag stays the same.
		if (_isClosed != isClosed) {
			if (processor.isTraceOn())
				processor.reportTrace("TF_LOG_TRACE_PROCESSOR", null,
						getLink(), (isClosed ? "close" : "open"), null, null,
						level, _log);
			if (bRelink)
				relinkClosed(isClosed, modificationLog);
		}
		_isClosed = isClosed;
	}

	private void relinkClosed(boolean isClosed,
			InfoModificationLog modificationLog) {
		Info parent = getParent();
		if (parent != null) {
			String link = getLink();
			if (link != null) {
				if (isClosed) {
					// Closing renames the link to "N*link" with the smallest free N from 1, e.g.
					// "item" becomes "1*item", or "2*item" if "1*item" is already in the parent.
					String s = link;
					int i = 1;
					while (true) {
						link = Integer.toString(i) + "*" + s;

						if (parent.findLink(link) == null)
							break;
						i++;
					}
				} else {
					// Opening strips everything up to the first '*', e.g. "2*item" becomes "item".
					// A link that ends in '*' is kept whole.
					int p = link.indexOf("*");
					if (p != -1) {
						if (p < link.length() - 1) {
							link = link.substring(p + 1);
						}
					}
				}
				relink(link, modificationLog);
			}
		}
	}

	// -----------------------------------
	// Roles-related
	// -----------------------------------

	public String getRole() {
		if (isRole()) {
			return _link;
		}
		return null;
	}

	protected boolean isRole() {
		Info parent = getParent();
		// A node is a role when it is a root, a child of a scalar, or a set itself. Scalar members
		// of a set are not roles.
		return parent == null || !parent.isSet() || this.isSet();
	}

	protected String getClosestRole() {
		String role = null;
		Info info = (Info) this;
		// Walks upward and returns the link of the nearest Info that is a role, or null if none
		// is.
		while (role == null && info != null) {
			role = info.getRole();
			info = info.getParent();
		}
		return role;
	}

	protected boolean hasDescendant(String link, String name) {
		Info child = findLink(link);
		if (child != null) {
			// For a set child, name is looked up among its members; for a scalar child, name is
			// compared with its value.
			if (child.isSet()) {
				if (child.find(name) != null)
					return true;
			} else {
				if (name.equals(child.getValue()))
					return true;
			}
		}
		return false;
	}

	public boolean isRelationship() {
		if (!_isRelationship) {
			// Once found true, the result is kept in the flag.
			if ("_relationship".equals(((Info) this).getParentLink())) {
				_isRelationship = true;
			}
		}
		return _isRelationship;
	}

	// -----------------------------------
	// administration
	// -----------------------------------

	protected final void setParentLink(String link, Info info) {
		info.setLink(link != null ? link : ((Info) this).getLink());
		info.setParent((Info) this);
		this.isDirty(true);

		// A loop is only reported; the link and parent set above remain.
		if (info.isLoop())
			Info.reportError("TF_LOG_INFO_LOOP_ERROR", "LOOP", _log);
	}

	protected boolean isLoop() {
		Info ancestor = ((Info) this).getParent();
		while (ancestor != null) {
			if (ancestor == this)
				return true;
			ancestor = ancestor.getParent();
		}
		return false;
	}

	// ==============================================================================
	//
	// list from Vector
	//
	// ==============================================================================

	public Info getInList(int i) {
		return findLink(Integer.toString(i));
	}

	/**
	 * Appends an info data if its link does not exist.
	 * 
	 * @param info
	 *            the Info data to be entered into the map
	 * @return true if the info is made the last in list.
	 */
	public boolean appendToList(Info info,
			InfoModificationLog modificationLog) {
		// The next index is the current size, e.g. with 3 members the new link is "3". It returns
		// false if a member already uses that link.
		String next = Integer.toString(size());
		if (findLink(next) == null) {
			put(next, info, modificationLog);
			return true;
		}
		return false;
	}

	// ===========================================================================
	// Static String utilities
	// ===========================================================================

	public static String substring(String s, int start) {
		// Null for any start outside the string, including start == length, e.g. substring("a.",
		// 2).
		if (start >= 0 && start < s.length()) {
			return s.substring(start);
		}
		return null;
	}

	public static String getPrefix(String s) {
		if (s != null) {
			// The search starts at index 1, so a leading underscore is not a separator: "_a_b"
			// gives "_a" and "ab" gives "ab".
			int i = s.indexOf("_", 1);
			if (i < 0) {
				return s;
			} else {
				return s.substring(0, i);
			}
		}
		return null;
	}

	public static String getNumericSuffix(String s) {
		StringBuffer b = new StringBuffer();
		if (s != null) {
			// Collects every digit in the string, not only trailing ones: "a1b2" gives "12". With
			// no digits it gives "1".
			for (int i = s.length() - 1; i >= 0; i--) {
				char c = s.charAt(i);
				if (c >= '0' && c <= '9') {
					b.insert(0, c);
				}
			}
		}
		if (b.length() > 0) {
			return b.toString();
		} else {
			return "1"; // default
		}
	}

	public static String trimPrefix(String s) {
		if (s != null) {
			// "x_y" gives "y", "x_" gives null, and "xy" is returned whole.
			int i = s.indexOf("_", 1);
			if (i < 0) {
				return s;
			} else if (i < (s.length() - 1)) {
				return s.substring(i + 1);
			}
		}
		return null;
	}

	/**
	 * @param s
	 *            A string
	 * @param bProper
	 *            if true, process as a proper path (with '.' and greater than
	 *            1 character), if false, otherwise, no path (no '.' is found),
	 *            return the entire string.
	 * @return The String before the first '.' unless no '.' is found and proper
	 *         is false, then return the whole string
	 */
	public static String pathStart(String s, boolean bProper) {
		if (s != null) {
			// "a.b" gives "a" and ".b" gives null. "ab" is returned whole only when bProper is
			// false.
			int i = s.indexOf(".");
			if (i < 0) {
				if (!bProper)
					return s;
			} else {
				if (i > 0) {
					return s.substring(0, i);
				}
			}
		}
		return null;
	}

	public static String pathEnd(String s) {
		if (s != null) {
			// "a.b.c" gives "c" and "a." gives null.
			int i = s.lastIndexOf(".");
			if (i < 0) {
				return s;
			} else if (i < s.length() - 1) {
				return s.substring(i + 1);
			}
		}
		return null;
	}

	public static String composePath(String s, String t) {
		if (s != null && t != null)
			return new StringBuffer(s).append(".").append(t)
					.toString();
		return null;
	}

	public String parseOutPathStartFromValue() {
		String result = Info.pathStart(_value, false); // not proper path
		setValue(Info.substring(_value, result.length()
				+ ".".length()));
		return result;
	}

	/**
	 * @param s
	 *            A String
	 * @param bProper
	 *            if true, process as a proper path (with '.' and greater than
	 *            1 character), if false, otherwise, no path (no '.' in path),
	 *            return the entire string.
	 * @return a string array whose first element is the String before the first
	 *         '.' and second element is the String after the '.', or null if
	 *         no path start is found
	 */
	public static String[] parseOutPathStart(String s, boolean bProper) {
		// "a.b" gives {"a", "b"}. "a" with bProper false gives {"a", null}, because substring()
		// finds nothing after the name.
		String result = Info.pathStart(s, bProper);
		if (result != null) {
			s = Info.substring(s, result.length() + ".".length());
			return new String[] { result, s }; // node name and subpath
		}
		return null;
	}

	// =================================================================
	//
	// basic findLink and put functions
	//
	// =================================================================

	/**
	 * @return true if info is void of any value, i.e., value, resolved or set
	 *         have not been declared.
	 */
	public boolean isEmpty() {
		return (_value == null && _resolved == null && _vector == null);
	}

	/**
	 * Used to declare a named or indexed set without putting any members in it.
	 * 
	 * @param isNamed
	 *            If true, this declares a named set.
	 * @return false if a different set declaration (named or indexed) has
	 *         already taken place.
	 */
	public boolean isSet(boolean isNamed) {
		// The first declaration wins. An indexed declaration creates the vector; a named one
		// leaves the map to put(). Declaring the other kind later changes nothing.
		if (!_isIndexedSet && !_isNamedSet) {
			if (isNamed) {
				_isNamedSet = true;
			} else {
				_isIndexedSet = true;
				setVector(); // init vector as a set
			}
		} else if ((isNamed && !_isNamedSet) || (!isNamed && !_isIndexedSet)) {
			Info.reportError("TF_LOG_INFO_SET_ERROR", "MIXED SET", _log);
			return false;
		}
		return true;
	}

	/**
	 * @return true if the Info is a set (indexed or named)
	 */
	public boolean isSet() {
		return (_isIndexedSet || _isNamedSet);
	}

	/**
	 * 
	 * @return true if the Info is a named set
	 */
	public boolean isNamedSet() {
		return _isNamedSet;
	}

	/**
	 * 
	 * @return true if the Info is an indexed set
	 */
	public boolean isIndexedSet() {
		return _isIndexedSet;
	}

	/**
	 * 
	 * A Group is a detached collection of Info data that can be used, for
	 * example, as a database segment or copy book.
	 * 
	 * @return true if this Info is a group.
	 */
	public boolean isGroup() {
		return _isGroup;
	}

	/**
	 * set the Group flag to true or false.
	 * 
	 * @param isGroup
	 *            A boolean specifying the group status of this Info. True if
	 *            this is a group.
	 */
	public void isGroup(boolean isGroup) {
		_isGroup = isGroup;
	}

	/**
	 * A "compute" node is a node with a value that directly represents a
	 * conditional expression, rather than containing other nodes that
	 * represent conditions. See general documentation for more information.
	 * 
	 * @return Returns the _isCompute flag.
	 */
	public boolean isCompute() {
		return _isCompute;
	}

	/**
	 * Sets the compute flag to define whether this is a compute node. A
	 * "compute" node is a node with a value that directly represents a
	 * conditional expression, rather than containing other nodes that
	 * represent conditions. See general documentation for more information.
	 * 
	 * @param isCompute
	 *            The Boolean value of the Compute flag - true if this is a
	 *            compute node.
	 */
	public void isCompute(boolean isCompute) {
		_isCompute = isCompute;
	}

	/**
	 * A "conditional" node is a mapper node with a value that directly
	 * represents a conditional expression, rather than containing other nodes
	 * that represent conditions. See general documentation for more
	 * information.
	 * 
	 * @return Returns the _isConditional flag.
	 */
	public boolean isCondition() {
		return _isCondition;
	}

	/**
	 * Sets the conditional flag to define whether this is a "conditional"
	 * node. A "conditional" node is a mapper node with a value that directly
	 * represents a conditional expression, rather than containing other nodes
	 * that represent conditions. See general documentation for more
	 * information.
	 * 
	 * @param isCondition
	 *            The Boolean value of the Conditional flag - true if this is a
	 *            Conditional node.
	 */
	public void isCondition(boolean isCondition) {
		_isCondition = isCondition;
	}

	/**
	 * The "path detail" flag is set if the Info contains a path name that is
	 * actually stored in the transaction xml. See general documentation for
	 * more information.
	 * 
	 * @return b(_isPathDetail)
	 */
	public boolean isPathDetail() {
		return _isPathDetail;
	}

	/**
	 * Sets the "path detail" flag. A "path detail" flag is set if the Info
	 * contains a path name that is actually stored in the transaction xml. See
	 * general documentation for more information.
	 * 
	 * @param isPathDetail
	 */
	public void isPathDetail(boolean isPathDetail) {
		_isPathDetail = isPathDetail;
	}

	/**
	 * @return the vector size for a set (zero if not a set)
	 */
	public int size() {
		if (_vector != null) {
			return _vector.size();
		}
		return 0;
	}

	/**
	 * @return the set size for a set or else 1 (for scalar)
	 */
	public int xSize() {
		if (!isSet())
			return 1;
		return size();
	}

	/**
	 * The findLink method may be used directly rather than using the getXxx
	 * returns the Info data having the corresponding link name. To obtain the
	 * name from the database, see the getXxx methods.
	 * 
	 * @param link
	 *            the name of the Info data desired
	 * @return the corresponding Info data
	 */
	public final Info findLink(String link) {
		// Named sets look up by key. Otherwise the link is parsed as a position, and a non-numeric
		// or out-of-range link gives null.
		if (_map != null) { // NAMED
			return (Info) _map.get(link);
		} else if (_vector != null) { // Indexed
			try {
				return (Info) _vector.get(Integer.parseInt(link));
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * This method returns the Info at the specified index (set members only).
	 */
	public final Info find(int i) {
		// i must not be negative; Vector.get() throws for it.
		if (_vector != null && i < _vector.size()) {
			return (Info) _vector.get(i);
		}
		return null;
	}

	/**
	 * This method returns the Info at the specified index If zero, if not set
	 * (single), it is treated as the Info itself. Group members have more
	 * members than its schema specifies.
	 */
	public final Info xFind(int i) {
		// Treats a scalar as a one-member set holding itself, matching xSize() returning 1.
		if (i == 0 && !isSet()) {
			return ((Info) this);
		}
		return find(i);
	}

	/**
	 * Find the index of the given Info in a simple set.
	 * 
	 * @param info
	 *            The Info object to search for
	 * @return the index if found
	 */
	public final int indexOf(Info info) {
		if (_vector != null) {
			return _vector.indexOf(info);
		}
		return -1;
	}

	/**
	 * Find the index with the given reference for a simple set.
	 * 
	 * @param info
	 *            The Info object to search for
	 * @return the index if found
	 */
	public final int indexOfReference(Info info) {
		if (_vector != null) {
			int n = _vector.size();
			for (int i = 0; i < n; i++) {
				if (Info.byReference((Info) _vector.get(i)) == info) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Find the index of set member with the given reference for a singular
	 * child. The child must be a named reference.
	 * 
	 * @param info
	 *            The Info object to search for
	 * @param role
	 *            - name of singular child
	 * @return the index if found
	 */
	public final int indexOfReference(Info info, String role) {
		if (_vector != null) {
			int n = _vector.size();
			for (int i = 0; i < n; i++) {
				if (Info.byReference(((Info) _vector.get(i)).findLink(role)) == info) {
					return i;
				}
			}
		}
		return -1;
	}

	/**
	 * Find the index with the given reference for a simple set. The xFind
	 * method returns the Info at the specified index If zero, if not set
	 * (single), it is treated as the Info itself.
	 * 
	 * @param info
	 *            The Info object to search for
	 * @return the index if found
	 */
	public final int xIndexOfReference(Info info) {
		int n = xSize();
		for (int i = 0; i < n; i++) {
			if (Info.byReference(xFind(i)) == info) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Find the index of set member with the given reference for a singular
	 * child. The xFind method returns the Info at the specified index If zero,
	 * if not set (single), it is treated as the Info itself. The child must be
	 * a named reference.
	 * 
	 * @param info
	 *            The Info object to search for
	 * @param role
	 *            - name of singular child
	 * @return the index if found
	 */
	public final int xIndexOfReference(Info info, String role) {
		int n = xSize();
		for (int i = 0; i < n; i++) {
			if (Info.byReference(xFind(i).findLink(role)) == info) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Puts an Info into the map with the associated name.
	 * 
	 * @param link
	 *            the name of the desired info
	 * @info the info to be entered into the map
	 */
	public final Info put(String link, Info info,
			InfoModificationLog modificationLog) {
		if (info == null)
			info = new Info();
		// A null link makes the member inherit this Info's own link. Linking happens before the
		// map and vector exist, and it marks this Info dirty.
		setParentLink(link, info); // link, info, sets parent
		// Both containers are always created here, so the check below always passes. Every named
		// member is also kept in the vector, which is what size() and find(int) count.
		setMap();
		setVector();

		if (_map != null) {
			Info old = (Info) this._map.get(link);
			// A replaced member is dropped from the vector and the new one is appended at the end,
			// so replacing a link moves it to the last position.
			if (old != null) {
				_vector.remove(old);
				if (modificationLog != null) {
					modificationLog.logReplace((Info) this, link, old);
				}
			}
			if (modificationLog != null && old == null) {
				modificationLog.logAdd((Info) this, link, info);
			}
			_map.put(link, info);
			_vector.add(info);
		}
		return info;
	}

	protected final void mergeFrom(Info info,
			InfoModificationLog modificationLog) {
		if (info != null) {
			int n = info.size();
			for (int i = 0; i < n; i++) {
				Info entry = info.find(i);
				String path = entry.getLink();
				((Info) this).add(path, entry, modificationLog);
			}
		}
	}

	/**
	 * Relinks the Info in the parent of this Info to a new name. Relinks are
	 * weakly controlled to avoid separation of the Info from its associated
	 * subtree.
	 * 
	 * @param link
	 *            the new name
	 * @param modificationLog
	 */
	public void relink(String link, InfoModificationLog modificationLog) {
		if (_parent != null) {
			// remove() leaves _parent set on this Info, which is why _parent can still be used
			// after it. The link is cleared because setLink() is write-once, so put() can then
			// assign the new link.
			remove(modificationLog);
			this.resetLink(null);
			_parent.put(link, (Info) this, modificationLog);
		} else {
			this.resetLink(link);
		}
	}

	/**
	 * Remove this Info from the map and vector of its parent. No operation if
	 * its parent is null.
	 * 
	 * @param modificationLog
	 *            the log receiving the removal, may be null
	 */
	public void remove(InfoModificationLog modificationLog) {
		if (_parent != null) {
			java.util.HashMap map = _parent.getMap();
			if (map != null) {
				// The map is keyed by this Info's current link, so the link must not change before
				// this call.
				map.remove(_link);
			}
			java.util.Vector vector = _parent.getVector();
			if (vector != null) {
				vector.remove(this);
				if (modificationLog != null)
					modificationLog.logRemove(_parent, _link, (Info) this);
			}
		}
	}

	/**
	 * Removes all children.
	 * 
	 */
	public void removeChildren(InfoModificationLog modificationLog) {

		int n = size();
		// Runs backwards because each remove shrinks the parent's vector; going forward would skip
		// every other member.
		for (int i = n - 1; i >= 0; i--) {
			Info entry = find(i);
			entry.remove(modificationLog);
		}
	}

	/**
	 * Removes a child based on a reference.
	 */
	public void removeChildByReference(Info info,
			InfoModificationLog modificationLog) {

		int n = size();
		for (int i = n - 1; i >= 0; i--) {
			Info entry = find(i);
			// Only the last member referring to info is removed.
			if (info == Info.byReference(entry)) {
				entry.remove(modificationLog);
				break;
			}
		}
	}

	/**
	 * returns the internal Vector object.
	 * 
	 * @return the internal Vector used to store links in a set
	 */
	public java.util.Vector getVector() {
		return _vector;
	}

	/**
	 * initializes the internal Vector object, if null. Needed for dynamic data
	 */
	public void setVector() {
		if (_vector == null) {
			_vector = new java.util.Vector<Info>();
		}
	}

	/**
	 * initializes the internal table object, if null. Needed for dynamic data.
	 */
	public void setMap() {
		if (_map == null) {
			// The Commons Collections FastHashMap extends HashMap, which is why getMap() can
			// return it as java.util.HashMap.
			_map = new org.apache.commons.collections.FastHashMap();
		}
	}

	/**
	 * returns the internal map object.
	 * 
	 * @return the java.util.HashMap object
	 */
	public java.util.HashMap getMap() {
		return _map;
	}

	public String getLocation() {
		return null;
	}

	/**
	 * Determines if info has data of a value unless, also, set to closed. For
	 * references, determines if the referenced info was closed.
	 * 
	 * @param info
	 *            the proposed info to process
	 * @param processor
	 *            special purpose processor (to test if it considers closed
	 *            Info
	 * @return true if the data should be used
	 */
	public static boolean isAvailable(Info info, Processor processor) {
		if (info != null) {
			// Info is unavailable if it or the Info it references is closed, unless the processor
			// considers closed data. Null is never available.
			if (info.isClosed()
					|| (Info.byReference(info) != null && Info.byReference(info)
							.isClosed())) {
				if (processor == null || !processor.isConsiderClosed())
					return false;
			}
			return true;
		}
		return false;
	}

}
