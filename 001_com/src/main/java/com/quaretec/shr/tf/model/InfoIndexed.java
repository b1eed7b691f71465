package com.quaretec.shr.tf.model;

/**
 * Indexed-set layer of Info: lookups by link and appends, inserts and puts
 * by index.
 */
public class InfoIndexed extends InfoHelper {

	// -----------------------------------
	// Indexed reference
	// -----------------------------------
	/**
	 * return the first entry in this Info for the corresponding link
	 * 
	 * @param link
	 * @return the Info at the desired link if it exists, null if it does not
	 */
	public Info firstIndexed(String link) {
		// Linear scan by link; when several members share the link, the earliest wins.
		if (link != null) {
			int n = size();
			for (int i = 0; i < n; i++) {
				Info entry = this.find(i);
				if (link.equals(entry.getLink())) {
					return entry;
				}
			}
		}
		return null;
	}

	/**
	 * return the last entry in this Info for the corresponding link
	 * 
	 * @param link
	 * @return the Info at the specified link if it exists, null if it does not
	 */
	public Info lastIndexed(String link) {
		int i;
		int n = size();
		if (link != null) {
			for (i = n - 1; i >= 0; i--) {
				Info entry = this.find(i);
				if (link.equals(entry.getLink())) {
					return entry;
				}
			}
			return null;
		} else {
			// A null link returns the last member.
			return (this.find(n - 1));
		}

	}

	// ==============================================================================
	//
	// Indexed Set puts and adds
	//
	// ==============================================================================

	/**
	 * Puts an Info into the vector at a specified index
	 * 
	 * @param i
	 *            the index of the desired info
	 * @info the info to be entered into the vector
	 */
	public final Info put(int i, Info info, InfoModificationLog modificationLog) {
		// Returns null until the set has a vector. i must be an existing index, since Vector.set()
		// and get() reject anything past the end.
		if (_vector != null) {
			if (info == null)
				info = new Info();
			// The member inherits this set's link.
			setParentLink(null, info); // link, info
			this.isSet(false); // indexed

			if (modificationLog != null) {
				// Read before set() so the log records the member being replaced.
				Info old = (Info) this._vector.get(i);
				if (old != null) {
					modificationLog.logReplace((Info) this, i, old);
				} else {
					modificationLog.logAdd((Info) this, i, info);
				}
			}

			_vector.set(i, info);
			return info;
		}
		return null;
	}

	/**
	 * Inserts an Info into the vector at a specified index
	 * 
	 * @param i
	 *            the index of the desired info
	 * @info the info to be entered into the vector
	 */
	public final Info insert(int i, Info info,
			InfoModificationLog modificationLog) {
		if (_vector != null) {
			if (info == null)
				info = new Info();
			setParentLink(null, info); // link, info
			this.isSet(false); // indexed

			if (modificationLog != null)
				modificationLog.logAdd((Info) this, i, info);

			// i may range from 0 to size; later members shift up by one.
			_vector.insertElementAt(info, i);
			return info;
		}
		return null;
	}

	/**
	 * Append an info by reference using a specified parent and childName. The
	 * reference is recorded in a newly created info.
	 * 
	 * @param childName
	 *            the name of the NEW data
	 * @param parentReference
	 *            the full name of the existing parent to link to the new child
	 * @return the new data
	 * @throws Exception
	 */
	public final Info appendReference(String childName,
			StringBuffer parentReference, InfoModificationLog modificationLog)
			throws Exception {
		// Works on a copy so the caller's buffer is left unchanged. "a.b" with "c" gives "a.b.c",
		// and a null or empty parent gives just "c".
		StringBuffer reference = (parentReference == null ? new StringBuffer()
				: new StringBuffer(parentReference.toString()));
		if (reference.length() != 0)
			reference.append(".");
		reference.append(childName);
		Info info = new Info(reference.toString());

		return this.append(info, modificationLog);
	}

	/**
	 * Appends an info by reference using a specified existing targetInfo. The
	 * targetInfo becomes an unlinked Info which is referenced from the created
	 * Info.
	 * 
	 * @param linkInParent
	 *            the link for the target within its parent
	 * @param targetInfo
	 *            the existing Info to be referenced
	 * @return the new data
	 */
	public final Info appendReference(String linkInParent, Info targetInfo,
			InfoModificationLog modificationLog) {
		Info info = this.append(new Info(targetInfo), modificationLog);
		if (info != null) {
			// Renamed after append() because setParentLink() already gave it this set's link and
			// setLink() would not change it.
			info.resetLink(linkInParent);
		}
		return info;

	}

	/**
	 * Appends an info by reference using a specified existing targetInfo. The
	 * targetInfo becomes an unlinked Info which is referenced from the created
	 * Info.
	 * 
	 * @param targetInfo
	 *            the existing Info to be referenced
	 * @return the new info
	 */
	public final Info appendReference(Info targetInfo,
			InfoModificationLog modificationLog) {
		return this.append(new Info(targetInfo), modificationLog);
	}

	/**
	 * Appends an info data into the vector of a set
	 * 
	 * @param link
	 *            the name of the desired info
	 * @info the info to be entered into the vector
	 * @return the appended info
	 */
	public final Info append(String link, Info info,
			InfoModificationLog modificationLog) {
		info = this.append(info, modificationLog);
		if (info != null)
			info.resetLink(link);
		return info;
	}

	/**
	 * Appends an info data into the vector of a set.
	 * 
	 * @info the info to be entered into the vector
	 * @return the appended info
	 */
	public final Info append(Info info, InfoModificationLog modificationLog) {
		if (info == null)
			info = new Info();
		setParentLink(null, info); // link, info
		// Declares this an indexed set if undeclared, which creates the vector before the check
		// below.
		this.isSet(false); // indexed
		if (_vector != null) {
			_vector.add(info);
			if (modificationLog != null)
				modificationLog.logAdd((Info) this, _vector.size() - 1, info);
			return info;
		}
		return null;
	}

	public final void mergeIndexedFrom(Info info,
			InfoModificationLog modificationLog) {
		if (info != null) {
			// A value node is merged as a single entry; otherwise each member is merged in turn.
			if (info.isValue()) { // singular, indexed (merged) to Indexed parent
				((Info) this).getEntryByDescendantRef(null, info, modificationLog);
			} else { // already indexed
				int n = info.size();
				for (int i = 0; i < n; i++) {
					Info entry = info.find(i);
					((Info) this).getEntryByDescendantRef(null, entry, modificationLog);
				}
			}
		}
	}

}
