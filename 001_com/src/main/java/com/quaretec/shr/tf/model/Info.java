/*
 * Info is a tree node addressed by dotted paths. Each public path method (add, find, get, merge,
 * replace) hands an operation name to descendant, which peels off the first link, looks it up with
 * findLink inside info, and recurses on the remainder. At the last link, lastInfo applies the
 * operation: merge combines into an existing node, add turns a repeated link into a group, and get
 * and replace store the supplied node. A missing intermediate link is created as a blank node for
 * every operation except find. The remaining helpers build reference nodes, walk up through
 * parents and set values on top of these path operations.
 */
package com.quaretec.shr.tf.model;

public class Info extends InfoEntity
{
	public Info()
		{
		super();
		// Pre-increment on a counter that starts at 0 means the first node built this way gets id
		// 1.
		_id = ++_lastId;
		}

	/**
	 * Value node that does not draw an id from the shared counter.
	 */
	public Info(String value)
		{
		super();
		_value = value;
		_isValue = true;
		}

	public Info(String value, boolean bId)
		{
		super();
		if (bId)
			_id = ++_lastId;
		_value = value;
		_isValue = true;
		}

	/**
	 * Reference wrapper: it holds no value of its own and points at target through _resolved.
	 */
	public Info(Info target)
		{
		super();
		_isResolved = true;
		_resolved = target;
		}

	/**
	 * Walks up level parents; a level of 0 or less returns this, and a chain shorter than level
	 * yields null.
	 */
	public Info findAncestor(int level)
		{
		Info ancestor = this;
		for (int i = 0; i < level && ancestor != null; i++)
			ancestor = ancestor.getParent();
		return ancestor;
		}

	/**
	 * Climbs from this node toward the root and stops at the first node whose own link equals
	 * link, or, with isChildLink, that finds link as a path below it; a null link matches this
	 * node at once. With bPrevious it returns the node one step below the match, so a match on
	 * this itself gives null.
	 */
	public Info findAncestor(String link, boolean isChildLink, boolean bPrevious)
		{
		Info ancestor = this;
		Info previousAncestor = null;
		while (ancestor != null)
			{
			if (link == null || !isChildLink && link.equals(ancestor.getLink()) || isChildLink && ancestor.find(link) != null)
				return (bPrevious ? previousAncestor : ancestor);
			previousAncestor = ancestor;
			ancestor = ancestor.getParent();
			}
		return null;
		}

	// Looks for a direct child with a given Extension
	public Info findByExtension(Object extension)
		{
		if (isIndexedSet())
			{
			Info ancestor;
			int n = size();
			for (int i = 0; i < n; i++)
				{
				ancestor = find(i);
				// Extensions are compared by identity, not equals, and the first matching child
				// wins.
				if (extension == ancestor.getExtension())
					return ancestor;
				}
			}
		else
			{
			// A node that is not an indexed set checks only its own extension.
			if (extension == getExtension())
				return this;
			}
		return null;
		}
	public final Info addReference(String path, String value, StringBuffer parentReference, InfoModificationLog modificationLog) throws Exception
		{
		// A new buffer is built from the parent text, so appending here leaves the caller's buffer
		// unchanged.
		StringBuffer reference = (parentReference == null ? new StringBuffer() : new StringBuffer(parentReference.toString()));
		if (reference.length() != 0)
			reference.append(".");
		if (path != null)
			reference.append(path).append(".");
		// For example parent "a", path "b" and value "c" give "a.b.c"; with no parent and no path
		// it is just "c".
		reference.append(value);
		Info info = new Info(reference.toString());
		// A null path makes descendant append the new value node to this node.
		return add((String)null, info, modificationLog);
		}

	public final Info addReference(String path, Info target, InfoModificationLog modificationLog)
		{
		return add(path, new Info(target), modificationLog);
		}

	public final Info addReferenceUnique(String path, Info target, InfoModificationLog modificationLog)
		{
		Info group = findLink(path);
		if (group != null)
			{
			// If the group at path already holds a wrapper for target, that wrapper is returned
			// instead of adding a second one.
			if (group.xIndexOfReference(target) != -1)
				return group.xFind(group.xIndexOfReference(target));
			}
		return add(path, new Info(target), modificationLog);
		}

	public final Info put(String path, String name, Info info, InfoModificationLog modificationLog)
		{
		// The "_merge" name fetches or stores at path itself, with no extra link appended.
		if ("_merge".equals(name))
			return get(path, info, modificationLog);
		else if (name != null)
			{
			// The name is joined onto path, so path "a" and name "b" become "a.b".
			if (path != null)
				path = new StringBuffer(path).append(".").append(name).toString();
			else
				path = name;
			info = merge(path, info, modificationLog);
			// Marks the node holding the merged result as a set.
			Info parent = info.getParent();
			if (parent != null)
				parent.isSet(true);
			return info;
			}
		// With no name the node is added under path, or appended here when path is null.
		return add(path, info, modificationLog);
		}

	public final Info replaceReference(String path, Info target, InfoModificationLog modificationLog)
		{
		return replace(path, new Info(target), modificationLog);
		}

	public final Info replaceValue(String path, String value, InfoModificationLog modificationLog)
		{
		// An existing node keeps its identity and only its value changes; otherwise a new value
		// node is added at path.
		Info info = find(path);
		if (info != null)
			info.setValue(value, modificationLog);
		else
			info = add(path, new Info(value), modificationLog);
		return info;
		}

// Path-oriented operations
	
	public Info add(String path, InfoModificationLog modificationLog)
		{
		return descendant("add", path, (Info)null, false, modificationLog);
		}

	public Info add(String path, Info newInfo, InfoModificationLog modificationLog)
		{
		return descendant("add", path, newInfo, false, modificationLog);
		}

	public Info find(String path)
		{
		return descendant("find", path, (Info)null, false, (InfoModificationLog)null);
		}

	public Info get(String path, InfoModificationLog modificationLog)
		{
		return descendant("get", path, (Info)null, false, modificationLog);
		}

	public Info get(String path, Info newInfo, InfoModificationLog modificationLog)
		{
		return descendant("get", path, newInfo, false, modificationLog);
		}

	public Info merge(String path, Info newInfo, InfoModificationLog modificationLog)
		{
		return descendant("merge", path, newInfo, false, modificationLog);
		}

	public Info replace(String path, Info newInfo, InfoModificationLog modificationLog)
		{
		return descendant("replace", path, newInfo, false, modificationLog);
		}

	/**
	 * Splits off the first link, so "a.b.c" gives link "a" and a remainder taken from index 2, and
	 * hands both to info, which recurses on the remainder; isLastLink is true when no dot was
	 * found. With isReference the whole path counts as one link. A null path appends newInfo here,
	 * or returns this when there is none.
	 */
	private Info descendant(String operation, String path, Info newInfo, boolean isReference, InfoModificationLog modificationLog)
		{
		if (path == null)
			if (newInfo != null)
				return append(newInfo, modificationLog);
			else
				return this;
		Info info = null;
		String link;
		int i = (isReference ? -1 : path.indexOf("."));
		if (i >= 0)
			link = path.substring(0, i);
		else
			link = path;
		path = Info.substring(path, (i < 0 ? i : i + 1));
		info = info(operation, path, link, newInfo, (i < 0), isReference, modificationLog);
		// Alternates are tried only for find, and only after the whole link, bars included, has
		// failed.
		if (info == null && "find".equals(operation))
			{
			// a link may list alternates separated by "|"; try each in turn
			int j = link.indexOf("|");
			if (j < 0)
				return info;
			// Trace for link "x|y": the first pass takes "x" and leaves "y"; indexOf then gives
			// -1, so the last pass takes "y" and sets link to null, which ends the loop.
			while (true)
				{
				String alternate;
				if (j == -1)
					{
					alternate = link;
					link = null;
					}
				else
					{
					alternate = link.substring(0, j);
					link = Info.substring(link, j + DELIMITER_LENGTH);
					}
				info = info(operation, path, alternate, newInfo, (i < 0), isReference, modificationLog);
				if (info != null || link == null)
					return info;
				j = link.indexOf("|");
				}
			}
		return info;
		}

	/**
	 * Resolves one link, then either finishes the operation through lastInfo or recurses into the
	 * found or newly created child.
	 */
	private Info info(String operation, String path, String link, Info newInfo, boolean isLastLink, boolean isReference, InfoModificationLog modificationLog)
		{
// Get the info using the indicated link
		Info info = findLink(link);
		if (info == null || !"find".equals(operation) && !"get".equals(operation))
			// we can skip what follows in the case of a find or get on an existing info
			{
			// Last link reached: the operation itself is applied here.
			if (path == null)
				return lastInfo(operation, link, info, newInfo, modificationLog);
			
			if (info == null && !"find".equals(operation))
				// if we have more levels to go and need to add one that doesn't exist, add a blank info
				{
				info = new Info();
				// The blank node is stored before recursing, so the rest of the path is built
				// beneath it.
				put(link, info, modificationLog);
				}
			}
		if (path != null && info != null)
			return info.descendant(operation, path, newInfo, isReference, modificationLog);
		// A find that misses returns null here; a find or get on an existing node returns it as is
		// and ignores newInfo.
		return info;
		}

	/**
	 * Applies the operation at the last link, where oldInfo is whatever findLink found, possibly
	 * null.
	 */
	private Info lastInfo(String operation, String link, Info oldInfo, Info newInfo, InfoModificationLog modificationLog)
		{
		if ("merge".equals(operation))
			{
			// Merging marks this parent as a set before combining.
			isSet(true);
			return getMerged(link, oldInfo, newInfo, modificationLog);
			}
		else
			{
			// add and get create an empty node when none is given; find, and replace with no node,
			// skip the put below and return null.
			if (newInfo == null && ("add".equals(operation) || "get".equals(operation)))
				newInfo = new Info();
			if ("add".equals(operation))
				return getAdded(link, oldInfo, newInfo, modificationLog);
			// Reached for get only when the link was missing, and for replace always.
			if (newInfo != null)
				put(link, newInfo, modificationLog);
			return newInfo;
			}
		}

	/**
	 * Returns oldInfo after merging newInfo into it when both exist, stores and returns newInfo
	 * when only it exists, and otherwise returns oldInfo, which may be null.
	 */
	private Info getMerged(String link, Info oldInfo, Info newInfo, InfoModificationLog modificationLog)
		{
		if (oldInfo != null && newInfo != null)
			oldInfo.mergeFrom(newInfo, modificationLog);
		else if (newInfo != null)
			{
			put(link, newInfo, modificationLog);
			return newInfo;
			}
		return oldInfo;
		}

	/**
	 * A first add on a link stores newInfo directly; a second add turns the link into a group
	 * holding the old node and then the new one, and later adds append to that group.
	 */
	private Info getAdded(String link, Info oldInfo, Info newInfo, InfoModificationLog modificationLog)
		{
		if (oldInfo == null)
			put(link, newInfo, modificationLog);
		else
			{
			Info parent;
			if (oldInfo.isGroup())
				parent = oldInfo;
			else
				{
				parent = new Info();
				parent.isGroup(true);
				// The group takes the link's place before the old node is appended into it.
				put(link, parent, modificationLog);
				parent.append(oldInfo, modificationLog);
				}
			parent.append(newInfo, modificationLog);
			}
		return newInfo;
		}
}
