package com.quaretec.shr.tf.model;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

/**
 * The class to support local model object reference resolution.
 */
public class InfoResolver extends InfoReporter {


	public String getLinkByReferenceLink(String pPath) {
		Info xRef = Info.byReference(findLink(pPath));
		if (xRef != null) {
			return xRef.getLink();
		}
		return null;
	}

	/**
	 * Locates in this Info entry a descendant with a reference descendant
	 * resolving to a target Info
	 */
	public Info findEntryByDescendantRef(String pRefPath, Info pResolves) {
		int n = size();
		for (int i = 0; i < n; i++) {
			Info x = find(i);
			// Targets are compared by identity, not by value.
			if (Info.byReference(x.find(pRefPath)) == Info.byReference(pResolves)) {
				return x;
			}
		}
		return null;
	}

	/**
	 * Gets or creates in this Info entry a descendant entry that has a reference
	 * descendant resolving to a target Info
	 */
	public Info getEntryByDescendantRef(String pRefPath, Info pResolves, InfoModificationLog pLog) {
		Info xEntry = findEntryByDescendantRef(pRefPath, pResolves);
		if (xEntry == null) {
			xEntry = new Info();
			Info xCopy = new Info();
			xCopy.copyValueFrom(pResolves, pLog);
			// The new entry is found again by findEntryByDescendantRef only if the copy under
			// pRefPath resolves to the same target as pResolves. All changes are recorded in pLog.
			xEntry.add(pRefPath, xCopy, pLog);
			append(xEntry, pLog);
		}
		return xEntry;
	}

	/**
	 * Determines pRefPath's resolved end-point entry and link.
	 * 
	 * @return an entry pair -- the entry and its link name
	 * 
	 * <pre> 
	 * o-- pRefPath
	 *  \       --&gt; oResolved--&gt;oRef Link (or null)
	 *   \--     -&gt; null--&gt;oLink 
	 * </pre> 
	 */
	public static Object[] xResolveDeep(Info pInfo, String pRefPath) {
		return xResolveDeep(pInfo == null ? null : pInfo.getChild(pRefPath));
	}

	/**
	 * Obtains pInfo pRefPath's resolved entry -- or the pRefPath child itself, if it
	 * does not resolve
	 */
	public static Info xResolveInfo(Info pInfo, String pRefPath) {
		return xResolveInfo(pInfo == null ? null : pInfo.getChild(pRefPath));
	}

	/**
	 * Obtains pInfo's resolved entry -- or pInfo itself, if it does not resolve
	 */
	public static Info xResolveInfo(Info pInfo) {
		Info xResolve = null;
		if (pInfo != null) {
			xResolve = Info.byReference(pInfo);
			if (xResolve != null) {
				return xResolve;
			}
		}
		return pInfo;
	}

	/**
	 * Obtains pInfo pRefPath's link name -- either the pInfo pRefPath's value or
	 * its resolving entry's link name
	 */
	public static String xResolveName(Info pInfo, String pRefPath) {
		return xResolveName(pInfo == null ? null : pInfo.getChild(pRefPath));
	}

	/**
	 * Obtains pInfo's link name -- either the pInfo's value or its resolving
	 * entry's link name
	 */
	public static String xResolveName(Info pInfo) {
		String oName = null;
		if (pInfo != null) {
			Info oRef = Info.byReference(pInfo);
			if (oRef == null) {
				oName = pInfo.getValue();
			} else {
				oName = oRef.getLink();
			}
		}
		return oName;
	}

	/**
	 * Determines pRefPath's resolved entry and link.
	 * 
	 * @return an entry pair -- the entry and its link name
	 * 
	 * <pre> 
	 * o-- pRefPath
	 *  \       --&gt; oResolved--&gt;oRef Link (or null)
	 *   \--     -&gt; null--&gt;oLink 
	 * </pre> 
	 */
	public static Object[] xResolve(Info pInfo, String pRefPath) {
		return xResolve(pInfo == null ? null : pInfo.getChild(pRefPath));
	}

	/**
	 * Determines pInfo's resolved entry and link (not dereferenced)
	 * 
	 * @return an entry pair -- the entry and its link name, or null if neither is
	 *         known
	 * 
	 * <pre> 
	 * o-- pInfo
	 *  \       --&gt; oResolved--&gt;oRef Link (or null)
	 *   \--     -&gt; null--&gt;oLink 
	 * </pre> 
	 */
	public static Object[] xResolve(Info pInfo) {
		Info oResolved = null;
		String oName = null;
		if (pInfo != null) {
			oResolved = Info.byReference(pInfo);
			if (oResolved == null) {
				oResolved = pInfo;
				oName = oResolved.getValue();
			} else {
				oName = oResolved.getLink();
			}
		}
		// Null only for null input; a non-null pInfo always yields a pair, even when its name is
		// null.
		if (oResolved == null && oName == null) {
			return null;
		}
		Object[] oResult = { oResolved, oName };
		return oResult;
	}

	/**
	 * Determines pInfo's resolved end-point entry and link (not dereferenced)
	 * 
	 * @return an entry pair -- the end entry and its link name
	 * 
	 *           <pre> 
	 * o-- pInfo
	 *  \       --&gt; oResolved--&gt;oRef Link (or pInfo)
	 *   \--     -&gt; null--&gt;oLink 
	 *   </pre> 
	 */
	public static Object[] xResolveDeep(Info pInfo) {
		Info oResolved = null;
		String oName = null;
		if (pInfo != null) {
			oResolved = Info.byReferenceDeep(pInfo);
			if (oResolved == null) {
				oResolved = pInfo;
				oName = oResolved.getValue();
			} else {
				oName = oResolved.getLink();
			}
		}
		// Unlike xResolve, a pair is always returned, {null, null} for null input.
		Object[] oResult = { oResolved, oName };
		return oResult;
	}

	/**
	 * Resolves pInfo's pRefPath and returns the end-point entry of a resolution
	 * chain. Same result as byReferenceDeep(pInfo.getChild(pRefPath)).
	 * 
	 * @see #byReferenceDeep(Info)
	 * @return the end entry (or null)
	 */
	public static Info byReferenceDeep(Info pInfo, String pRefPath) {
		return byReferenceDeep(pInfo == null ? null : pInfo.getChild(pRefPath));
	}

	/**
	 * Resolves pInfo's reference link and returns the end-point entry of a
	 * resolution chain.
	 * 
	 * <pre>
	 *   o&lt;---------------------*
	 *   |                        |
	 *   v                        |
	 *  oEntry--&gt;oRef-&gt;oEntry1-&gt;oRef
	 * </pre>
	 * 
	 * @return the end entry (or null)
	 */
	public static Info byReferenceDeep(Info pInfo) {
		Info oResolvedResolved = byReference(pInfo);
		// Follows the chain until an entry no longer resolves or an entry is reached again.
		Set<Info> oSeen = Collections.newSetFromMap(new IdentityHashMap<Info, Boolean>());
		for (;;) {
			Info oNext = Info.byReference(oResolvedResolved);
			if (oNext == null || !oSeen.add(oNext)) {
				break;
			}
			oResolvedResolved = oNext;
		}
		return oResolvedResolved;
	}

	/**
	 * Resolves pInfo's reference link and returns the resolved entry, if any --
	 * null if pInfo does not have a reference link or if reference resolution
	 * fails otherwise
	 * 
	 * @param pRefPath - a path from pInfo to resolve
	 * 
	 * @return a resolved entry
	 */
	public static Info byReference(Info pInfo, String pRefPath) {
		if (pInfo != null) {
			Info oEntry = pInfo.getChild(pRefPath);
			if (oEntry != null) {
				return byReference(oEntry);
			}
		}
		return null;
	}

	/**
	 * Resolves pReference and returns the resolved entry, if any. Assumes
	 * pReference to be a reference (with a referencing link) and not a reference
	 * container.
	 * 
	 * @param pReference - an entry that supposedly is a reference -- no
	 *                   verification occurs
	 * @see #byReference(Info, Info)
	 */
	public static Info byReference(Info pReference) {
		return byReference(pReference, pReference);
	}

	/**
	 * Resolves pReference in pResolvedContext and returns the resolved entry, if
	 * any. A set holding a single entry is resolved through that entry. An entry
	 * that has already been through resolution is not resolved again.
	 */
	public static Info byReference(Info pReference, Info pResolvedContext) {
		if (pReference == null) {
			return null;
		}
		// A stored target short-circuits resolution entirely.
		if (pReference.getResolved() == null) {
			// For a set with exactly one entry, the entry is resolved and its target returned; the
			// set's own _resolved is left untouched.
			if (pReference.isSet() && pReference.size() == 1) {
				// reference with only one attached entry
				pReference = pReference.find(0);
			}
			// Entries already attempted, even unsuccessfully, are not resolved again.
			if (pReference != null && !pReference.isResolved()) {
				pReference.resolve(pResolvedContext, true);
				if (pReference.getResolved() != null) {
					// Instance checks run only after a successful resolution.
					pReference.checkResolved();
				}
			}
		}
		return pReference.getResolved();
	}

	/**
	 * Presents pResolves as a reference: pResolves itself if it already resolves,
	 * otherwise a new reference entry resolving to pResolves.
	 */
	public static final Info getReference(Info pResolves) {
		Info oRef = null;
		if (pResolves != null) {
			// An entry that already resolves is returned as is rather than wrapped in a second
			// reference.
			if (Info.byReference(pResolves) == null) {
				oRef = new Info();
				// setResolved also marks the new entry as attempted, so byReference returns
				// pResolves without resolving.
				oRef.setResolved(pResolves);
			} else {
				oRef = pResolves;
			}
		}
		return oRef;
	}

	/**
	 * Resolves each child entry and then, recursively, its descendants.
	 * 
	 * @return false, if any child entry fails to resolve
	 */
	public final boolean cascadeResolve() {
		boolean oResult = true;
		Info x = null;
		int n = size();
		for (int i = 0; i < n; i++) {
			try {
				x = find(i);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			boolean oX = x.isResolved();
			if (!oX) {
				// Only leaf entries (no children) report unresolved warnings; compound entries
				// resolve silently.
				oX = x.resolve(null, x.size() == 0);
			}
			if (!oX) {
				oResult = false;
			}
			// The recursive result is ignored, so the return value reflects direct children only.
			x.cascadeResolve();
		}
		return oResult;
	}

	/**
	 * Try just resolving without errors.
	 */
	public final synchronized void tryResolve(String pContext) {
		if (_resolved != null) {
			return;
		}
		isResolved(false);
		String oSave = getValue();
		// prefix the value with pContext as a temporary context
		setValue("->" + composePath(pContext, oSave));
		// resolve starting from this
		resolve((Info) this, false);
		// restore original value
		if (_resolved == null) {
			setValue(oSave);
		}
	}

	/**
	 * Resolve by assuming that this is a reference info itself by itself.
	 * 
	 * @param bReport Whether to report unresolved issues.
	 * @return true, if entry resolves or is not a reference.
	 */
	protected final boolean resolve(Info pResolvedContext, boolean bReport) {
		// The entry is marked as attempted before anything else, so a failed or plain-valued entry
		// still reports isResolved() and byReference will not try it again. tryResolve clears the
		// flag to force a retry.
		_isResolved = true;
		// if not a reference compound entry, will not try to resolve
		if (_value != null && !_value.startsWith("->")) {
			return true;
		}

		// A null _value passes through here and yields no target, yet the method still returns
		// true.
		Info[] oResolved = resolve(_value, pResolvedContext);

		_resolved = oResolved[1];
		// fall back to resolving the prefix of the path
		if (_value != null && _value.startsWith("->") && _resolved == null) {
			resolvePrefix(pResolvedContext);
		}
		// isReserved() has a side effect: on a '_'-prefixed path end it cuts _value down to that
		// end. The short-circuit keeps it from running unless resolution has already failed.
		if (_value != null && _value.startsWith("->") && _resolved == null && !isReserved()) {
			StringBuffer oMessage = new StringBuffer(_value);
			String oLocation = this.getLocation();
			if (oLocation != null) {
				oMessage.append(" ").append(oLocation);
			}
			if (bReport) {
				// false is returned whether or not the warning is reported.
				reportWarning("TF_LOG_UNRESOLVED", oMessage.toString(), _log);
			}
			return false;
		}
		return true;
	}

	private final void resolvePrefix(Info pResolvedContext) {
		String oValue = composePath(pathStart(_value, false), getPrefix(pathEnd(_value)));
		// Retries only with a strictly shorter path, so the same failing path is never resolved
		// twice.
		if (oValue != null && oValue.length() < _value.length()) {
			Info[] oResolved = resolve(oValue, pResolvedContext);
			_resolved = oResolved[1];
		}
	}

	/**
	 * Check entity for a reserved ('_'-prefixed) path end -- return true if found
	 * (and cut the value down to that end)
	 */
	private final boolean isReserved() {
		String oValue = pathEnd(_value);
		if (oValue != null && oValue.startsWith("_")) {
			setValue(oValue);
			return true;
		}
		return false;
	}

	/**
	 * Return an end entry (last segment) or the entry the last segment was
	 * resolved from, if bPrevious.
	 */
	public final Info resolve(String pValue, Info pResolvedContext, boolean bPrevious) {
		return resolve(pValue, pResolvedContext)[bPrevious ? 0 : 1];
	}

	/**
	 * Resolves a ';'-delimited chain of reference segments starting from this
	 * entry, each segment in relation to the result of the previous one.
	 * 
	 * @return the entry pair -- the entry the last segment was resolved from and
	 *         the endpoint entry itself (or null, if not found).
	 */
	private final Info[] resolve(String pValue, Info pResolvedContext) {
		// Inline ".( ... )." references are substituted before the value is split at ';'.
		pValue = replaceInlineReferences(pValue, pResolvedContext);
		boolean bInstance = false;
		if (pValue != null && pValue.startsWith("_instance")) {
			bInstance = true;
		}

		Info xResolved = null;
		Info xPrevious = null;

		// current position to resolve
		String xValue = null;

		while (pValue != null) {
			// split advancing links at ';'
			// these paths are assumed to be relative to this Info as root
			int i = pValue.indexOf(";");
			if (i == -1) {
				xValue = pValue;
				pValue = null;
			} else {
				xValue = pValue.substring(0, i);
				// A trailing ';' ends the chain, so "->a;" is one segment and "->a;->b" is two.
				pValue = (i == pValue.length() - 1) ? null : pValue.substring(i + 1); // set on ';' segment
			}

			if (xResolved == null) {
				// just starting
				xResolved = (Info) this;
			} else {
				// From the second segment on, the previous endpoint is both the uplink context and
				// the "previous" entry returned in slot 0. With a single segment slot 0 stays
				// null.
				pResolvedContext = xResolved; // save last resolution as uplink context
				xPrevious = xResolved;
			}

			if (xValue == null || xValue.startsWith("->")) {
				// resolve next segment in relation to current xResolved
				xResolved = xResolved.resolveSegment(xValue == null ? null : xValue.substring(REFERENCE_SIGN_LENGTH),
						pResolvedContext);
			} else {
				// a non-reference segment becomes this entry's plain value
				xResolved = null;
				// A segment without "->" is not an error: it overwrites this entry's own value and
				// ends the chain with no endpoint.
				setValue(xValue);
			}

			if (xResolved == null) {
				break;
			}
		}
		return new Info[] { xPrevious, xResolved };
	}

	/**
	 * Resolve a segment in relation to its context -- by role and name first, then
	 * through a matching ancestor of the context, then from the root.
	 * 
	 * @return the segment endpoint entry
	 */
	protected final Info resolveSegment(String pValue, Info pResolvedContext) {
		// ancestor serving as start of the qualifier path
		Info oResolvedByName = null;
		Info oResolved = null;

		String oRole = null;
		int i = pValue.indexOf(".");

		// --------------------------------------------------------------------
		// split segment at a '.'
		// --------------------------------------------------------------------
		String oQualifier = null;
		boolean bAncestor = false;
		if (i >= 0) {
			oRole = pValue.substring(0, i);
			// '..' counts only when the first '.' begins it. "a..b.c" gives role "a", qualifier
			// "b.c" and ancestor search; "a.b.c" gives qualifier "b.c" without it.
			if (i == pValue.indexOf("..")) { // if split at '..'
				bAncestor = true;
				oQualifier = pValue.substring(i + "..".length());
			} else {
				oQualifier = pValue.substring(i + ".".length());
			}
		} else {
			// no qualifier
			oRole = pValue;
		}

		// try each '|'-delimited alternative in turn
		i = oRole.indexOf("|");
		for (;;) {
			String oName = null;
			if (i == -1) {
				oName = oRole;
				oRole = null;
			} else {
				oName = oRole.substring(0, i);
				oRole = substring(oRole, i + 1); // advance to next alternative
			}
			// The alternative is passed as the role and the qualifier as the name, so
			// "_entity.Foo" looks up Foo in the _entity group.
			oResolved = resolveByRoleAndName((Info) this, oName, oQualifier);
			if (oResolved != null)
				return oResolved;

			if (pResolvedContext != null) {
				oResolvedByName = pResolvedContext.findAncestor(oName, false, bAncestor);
			}
			// Stops at the first alternative with a matching ancestor of the context. A later
			// alternative is tried only when both lookups fail.
			if (oResolvedByName != null || oRole == null) {
				break;
			}
			i = oRole.indexOf("|");
		}

		if (oResolvedByName == null) {
			// accept the root, if the whole segment is a path from it
			if (getRoot().find(pathStart(pValue, false)) != null) {
				oResolvedByName = getRoot();
				oQualifier = pValue;
			}
		}
		if (oResolvedByName != null) {
			return (oQualifier == null) ? oResolvedByName : oResolvedByName.find(oQualifier);
		}
		return null;
	}

	public static Info resolveByRoleAndName(Info pContext, String pRole, String pName) {
		Info oResolved = null;
		// only a plain name (without a path) is resolved by role
		if (pName != null && pName.indexOf('.') == -1 && pRole != null) {
			if ("_type".equals(pRole)) {
				// "_type" is looked up as "_entity".
				pRole = "_entity";
			}
			// look the name up in the role's name table group
			oResolved = byReference(_nameTable.findLink(pRole), pName);

			if (oResolved == null) {
				if ("_entity".equals(pRole)) {
					oResolved = Info.getEntityGroup().findLink(pName);
				} else if ("_attribute".equals(pRole)
						|| "_relationship".equals(pRole)) {
					// resolve the attribute or relationship by path starting from the entity info
					oResolved = Info.getEntityGroup().findLink(getPrefix(pName));
					if (oResolved != null) {
						oResolved = oResolved.find(composePath(pRole, trimPrefix(pName)));
					}
				} else if ("_attributeValue".equals(pRole)
						|| "_value".equals(pRole) || "_condition".equals(pRole)) {
					Info oGroup = _nameTable.findLink("_domain");
					oResolved = Info.byReference(oGroup, pName);
					if (oResolved == null) {
						// value is not a domain -- value is a boolean in attribute._domain
						oGroup = _nameTable.findLink("_attribute");
						if (oGroup != null) {
							Info iAttr = Info.byReference(oGroup, pName);
							if (iAttr != null) {
								oGroup = iAttr.findLink("_domain");
								if (oGroup != null) {
									// Picks the "false" or "true" entry of the attribute's domain,
									// from this context's parent's _boolean.
									oResolved = oGroup
											.findLink(pContext.resolveBooleanAttributeValue());
								}
							}
						}
					}
				}
			}
		}
		return oResolved;
	}

	public String resolveBooleanAttributeValue() {
		Info oParent = getParent();
		// Anything other than an explicit "false", including no parent, yields "true".
		if (oParent != null && "false".equals(oParent.getValue("_boolean"))) {
			return "false";
		}
		// default to true.
		return "true";
	}

	private String replaceInlineReferences(String pValue, Info pResolvedContext) {
		if (pValue != null) {
			while (true) {
				int s = pValue.indexOf(".(");
				if (s < 0) {
					break;
				}
				int e = pValue.indexOf(").");
				if (e <= s) {
					break;
				}
				String theInlineReference = pValue.substring(s + 2, e);
				Info theLocallyResolved = resolve(theInlineReference, pResolvedContext, false);
				if (theLocallyResolved == null) {
					// On the first inline reference that fails, the rest of the value is left as
					// it stands.
					break;
				}
				Info r = byReference(theLocallyResolved);
				String theLink;
				if (r != null) {
					theLink = r.getLink();
				} else {
					theLink = theLocallyResolved.getLink();
				}
				// Replaces "(x)" but keeps both surrounding dots, so "a.(b).c" becomes "a.L.c",
				// where L is the link of b's target, or of b itself if b does not resolve.
				pValue = new StringBuffer(pValue).replace(s + 1, e + 2 - 1,
						theLink).toString();
			}
		}
		return pValue;
	}

	protected void checkResolved() {
		// when in _instance, let the instance check the reference
		Info oInstance = ((Info) this).findAncestor("_instance", false, true);
		if (oInstance != null) {
			oInstance.checkInstanceReference((Info) this);
		}
	}

	public boolean isResolved() {
		return _isResolved;
	}

	public void isResolved(boolean pResolved) {
		_isResolved = pResolved;
	}

	public void setResolved(Info pInfo) {
		// Setting a target directly also counts as an attempt.
		_isResolved = true;
		_resolved = pInfo;
	}

	protected Info getResolved() {
		return _resolved;
	}
}
