package com.quaretec.shr.tf.testGenerator.dataGenerator;

import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.util.Reporter;

/**
 * This class contains helper methods to manipulate the test data generation
 * algorithm used by Data Generator, implemented with Domain Breakdown strategy.
 */
public class DomainBreakdownHelper {

    protected static Object _log =
            Reporter.getLog(DomainBreakdownHelper.class);

	public static final String _BREAKDOWN  = "_breakdown";
	public static final String _ELEMENT    = "_element";
	public static final String _DEPENDENT  = "_dependent";
	public static final String _OFFSET     = "_offset";
	public static final String _REDIRECT   = "_redirect";
	
	/**
	 * Returns the _breakdown/_attribute group for the reference attribute
	 * info from the breakdown _reference.
	 * 
	 * @param info  the breakdown reference
	 * @param attribute the attribute reference
	 * @return  the (_attribute) breakdown for the attribute
	 */
	public static Info getAttributeBreakdown(Info info, Info attribute) {
		Info result = null;
		
		if (info != null) {
			Info bg = (Info) info.getExtension();
			// The first lookup for an info creates its breakdown root. Such a root has no groups
			// yet, so a new entry is always created.
			if (bg == null) {
				bg = setBreakdown(info);
			}
			else {
				Info ag = bg.findLink("_attribute");
				if (ag != null) {
					int i = ag.xIndexOfReference(attribute, "_attribute");
					if (i != -1) {
						result = ag.xFind(i);
					}
				}
			}
			// An entry is created only when none exists, so repeated calls with the same attribute
			// return the same entry.
			if (result == null) {
				result = new Info();
				result.addReference("_attribute", attribute, null);
				bg.add("_attribute", result, null);
			}
		}
		// A null info yields null.
		return result;
	}
	
	/**
	 * Completes attribute breakdown groups by merging with
	 * inter-dependant attribute groups.
	 * @param bg  the breakdown info
	 * @param level  the log level
	 * @param processor  the processor reference
	 */
	public static void completeBreakdown(
		Info bg, int level, Processor processor)
	{
		// -- Loop thru each attribute's group in the breakdown
		Info ag = bg.findLink("_attribute");
		if (ag != null) {
			int n = ag.xSize();
			for (int i = 0; i < n; i++) {
				Info attr = ag.xFind(i);
				// -- Complete group with merged dependencies
				mergeDependent(ag, attr, attr, new int[] {0}, attr.findLink(_DEPENDENT), level, processor);
			}
		}
	}
	
	private static void mergeDependent(
		Info attrGroup, Info breakdown, Info parentBreakdown, int[] parentOffsets, Info depGroup,
		int level, Processor processor)
	{
		if (depGroup != null) {
			// -- Merge each dependent breakdown contained in the dependent group
			int offsets[] = null;
			int depCount = depGroup.xSize();
			for (int i = 0; i < depCount; i++) {
				Info dep = depGroup.xFind(i);
				// The _included marker is set before recursing, so each dependent entry is merged
				// at most once, and the recursion ends even when dependencies point back at each
				// other.
				if (dep.findLink("_included") == null) {
					dep.add("_included", null);
					// -- Find reference to dependent attribute group
					Info target = resolveDependent(attrGroup, dep);
					if (target != null) {
						Info redirect = target.add(_REDIRECT, null);
						redirect.addReference(_BREAKDOWN, breakdown, null);
						// This marks the target's own dependency back on the parent as included,
						// so completeBreakdown does not merge the reverse link again.
						flagInverseDependency(parentBreakdown, target);
						// Offsets add up along the dependency chain. A dependent reached at offset
						// 2 that carries its own offset 3 is merged at offset 5.
						offsets = mergeOffsets(parentOffsets, dep.findLink(_OFFSET));
						if (offsets != null) {
							int offsetCount = offsets.length;
							for (int j = 0; j < offsetCount; j++) {
								redirect.add(_OFFSET, new Info(Integer.toString(offsets[j])), null);
								elementMerge(breakdown, target, offsets[j], level, processor);
							}
						}
						// -- Merge any dependents to current dependent breakdown
						mergeDependent(attrGroup, breakdown, target, offsets, target.findLink(_DEPENDENT), level, processor);
					}
				}
			}
		}
	}
	
	private static Info resolveDependent(Info attrGroup, Info dep) {
		int i = attrGroup.indexOfReference(Info.byReference(dep.findLink("_attribute")), "_attribute");
		if (i != -1) {
			return attrGroup.find(i);
		}
		return null;
	}

	/**
	 * Every parent offset is combined with every offset in the group, in parent-major order. For
	 * example, parents {0, 10} with offsets "1" and "2" give {1, 2, 11, 12}. Without an offset
	 * group the parent array is returned as it is.
	 */
	private static int[] mergeOffsets(int[] parentOffsets, Info offsetGroup) {
		int[] result = parentOffsets;
		
		if (offsetGroup != null) {
			int parentCount = parentOffsets.length;
			int offsetCount = offsetGroup.xSize();
			result = new int[parentCount * offsetCount];
			int x = -1;
			for (int i = 0; i < parentCount; i++) {
				for (int j = 0; j < offsetCount; j++) {
					x++;
					try {
						// A value that fails to parse leaves its slot at 0, and the loop continues
						// with the next one.
						result[x] = parentOffsets[i] +
								Integer.parseInt(offsetGroup.xFind(j).getValue());
					}
					catch(Exception excp) {
						excp.printStackTrace();
					}
				}
			}
		}
		return result;
	}
	
	private static void flagInverseDependency(Info source, Info target) {
		Info depGroup = target.findLink(_DEPENDENT);
		if (depGroup != null) {
			Info dep = null;
			// An indexed group is searched for the entry that references source. A non-indexed
			// group is itself the single entry and is flagged whichever attribute it references.
			if (depGroup.isIndexedSet()) {
				int index = depGroup.indexOfReference(Info.byReference(source, "_attribute"), "_attribute");
				if (index != -1) {
					dep = depGroup.find(index);
					if (dep.findLink("_included") == null) {
						dep.add("_included", null);
					}
				}
			}
			else {
				dep = depGroup;
			}
			if (dep != null && dep.findLink("_included") == null) {
				dep.add("_included", null);
			}
		}
	}
	
	/**
	 * Merges 2 attribute breakdown groups into the output breakdown group.
	 * If no output group is given, the result goes into the first group.
	 * @param group1  the first breakdown group
	 * @param group2  the second breakdown group
	 * @param outGroup  (output) the merged breakdown
	 * @param level  the log level
	 */
	public static void breakdownGroupMerge(
		Info group1, Info group2, Info outGroup, int level, Processor processor)
	{
		if (group1 != null && group2 != null) {
			Info ag;
			Info attrGroup1 = group1.findLink("_attribute");
			Info attrGroup2 = group2.findLink("_attribute");
			int count1 = (attrGroup1 != null) ? attrGroup1.xSize() : 0;
			int count2 = (attrGroup2 != null) ? attrGroup2.xSize() : 0;
			boolean isDone1 = false;
			boolean[] isDone2 = new boolean[count2];
			for (int i = count1-1; i >= 0; i--) {
				ag = attrGroup1.xFind(i);
				Info attrRef = Info.byReference(ag, "_attribute");
				isDone1 = false;
				for (int j = count2-1; j >= 0; j--) {
					Info breakdown2 = attrGroup2.xFind(j);
					if (attrRef == Info.byReference(breakdown2, "_attribute")) {
						if (outGroup != null) {
							// With an output group the merge is applied to a copy, so group1 is
							// left unchanged. Without one, group1's entry is merged in place.
							ag = breakdownCopy(ag, outGroup);
						}
						breakdownMerge(ag, breakdown2, level, processor);
						isDone1 = true;
						isDone2[j] = true;
						// Only the first match, scanning from the end of group2, is merged into
						// each group1 entry.
						break;
					}
				}
				if (!isDone1 && outGroup != null) {
					breakdownCopy(ag, outGroup);
				}
			}
			for (int j = count2-1; j >= 0; j--) {
				ag = attrGroup2.xFind(j);
				// isDone2 makes sure only unmatched group2 entries are copied across.
				if (!isDone2[j]) {
					breakdownCopy(ag, outGroup != null ? outGroup : group1);
				}
			}
		}
	}
	
	private static Info breakdownCopy(Info source, Info group) {
		// This finds or creates the entry for the same attribute in the target group. Its existing
		// _attribute link is removed before copyFrom brings in the source's link.
		Info result = getAttributeBreakdown(Info.byReference(group, "_reference"), Info.byReference(source, "_attribute"));
		Info attribute = result.findLink("_attribute");
		if (attribute != null) {
			attribute.remove(null);
		}
		result.copyFrom(source, null);
		Info depGroup = result.findLink(_DEPENDENT);
		if (depGroup != null && depGroup.isIndexedSet()) {
			int count = depGroup.size();
			Info d, r;
			// Walking from the end, an entry is dropped when an earlier entry references the same
			// attribute, so the first occurrence of each dependency is kept.
			for (int i = count-1; i >= 0; i--) {
				d = depGroup.find(i);
				r = Info.byReference(d);
				for (int j = i-1; j >= 0; j--) {
					if (r == Info.byReference(depGroup.find(j))) {
						d.remove(null);
						break;
					}
				}
			}
		}
		return result;
	}
	
	private static void breakdownMerge(Info dest, Info src, int level, Processor processor) {
		dependencyMerge(dest, src, level, processor);
		elementMerge(dest, src, 0, level, processor);
	}

	private static void dependencyMerge(
		Info dest, Info src, int level, Processor processor)
	{
		if (dest == null || src == null) {
			return;
		}
		
		Info destDeps = dest.findLink(_DEPENDENT);
		Info srcDeps = src.findLink(_DEPENDENT);
		
		if (srcDeps != null) {
			if (destDeps == null) {
				destDeps = dest.add(_DEPENDENT, null);
				destDeps.copyFrom(srcDeps, null);
			}
			else {
				int srcCount = srcDeps.xSize();
				int j;
				for (int i = 0; i < srcCount; i++) {
					Info srcDep = srcDeps.xFind(i);
					Info srcAttr = Info.byReference(srcDep, "_attribute");
					if (srcAttr != null) {
						if (destDeps.isIndexedSet()) {
							j = destDeps.indexOfReference(srcAttr, "_attribute");
						}
						else {
							j = (Info.byReference(destDeps, "_attribute") == srcAttr) ? 0 : -1;
						}
						Info destDep;
						if (j != -1) {
							// A non-indexed _DEPENDENT is itself the only dependency entry, which
							// is why j == 0 stands for the group itself.
							destDep = (destDeps.isIndexedSet()) ? destDeps.find(j) : destDeps;
							Info destAttr = destDep.findLink("_attribute");
							// The old _attribute link is removed before copyFrom takes the
							// source's link.
							destAttr.remove(null);
						}
						else {
							destDep = dest.add(_DEPENDENT, null);
						}
						destDep.copyFrom(srcDep, null);
						reportTraceDependent(Info.byReference(dest, "_attribute"), srcAttr, dest, level, processor);
					}
				}
			}
		}
	}
	
	private static void elementMerge(
		Info dest, Info src, int offset, int level, Processor processor)
	{
		if (dest == null || src == null) {
			return;
		}
		Info destElems = dest.findLink(_ELEMENT);
		Info srcElems = src.findLink(_ELEMENT);
		if (srcElems != null) {
			if (destElems == null) {
				destElems = dest.add(_ELEMENT, null);
				destElems.copyFrom(srcElems, null);
				// Elements copied into a fresh _ELEMENT group are shifted by the offset, just like
				// the elements added below.
				if (offset != 0) {
					offsetElement(destElems, offset);
				}
				return;
			}
			// destCountPrev marks where the elements added by this call begin. Each new source
			// element is merged against every element that existed before it (indexes below
			// destCount).
			int destCount = destElems.xSize();
			int destCountPrev = destCount;
			int srcCount = srcElems.xSize();
			Info srcElem, destElem, newElem;
			int i, j, k, m, n;
			for (i = 0; i < srcCount; i++) {
				srcElem = srcElems.xFind(i);
				newElem = dest.add(_ELEMENT, new Info(), null);
				newElem.copyFrom(srcElem, null);
				if (offset != 0) {
					offsetElement(newElem, offset);
				}
				destElems = dest.findLink(_ELEMENT);
				j = destCountPrev;
				for (m = 0; m < destCount; m++) {
					// The size is re-read because doElementMerge adds merged elements to this same
					// _ELEMENT group, and those are merged in turn.
					destCountPrev = destElems.xSize();
					for (k = j; k < destCountPrev; k++) {
						newElem = destElems.xFind(k);
						destElem = destElems.xFind(m);
						doElementMerge(null, null, destElem, newElem, dest, level, processor);
						destElems = dest.findLink(_ELEMENT);
					}
				}
			}
			// Elements whose values were all consumed are dropped. An element counts as empty when
			// it has no children, or when its first child has no children and is not a value. The
			// loop runs backwards so that removals do not shift entries still to be visited.
			for (n = destCountPrev-1; n >= 0; n--) {
				destElem = destElems.xFind(n);
				if (destElem.size() == 0 ||
					(destElem.find(0).size() == 0 &&
				     !destElem.find(0).isValue()))
				{
					destElem.remove(null);
				}
			}
		}
	}
	
	private static void doElementMerge(
		Info attr1, Info attr2, Info e1, Info e2, Info breakdown, int level, Processor processor)
	{
		if (e1 == null || e2 == null) {
			return;
		}
		Info valueGroup1 = e1.findLink("_value");
		Info valueGroup2 = e2.findLink("_value");
		if (valueGroup1 == null || valueGroup2 == null) {
			return;
		}
		reportTraceElements(valueGroup1, valueGroup2, level, processor);
		Info merged = null;
		int count1 = valueGroup1.xSize();
		int count2 = valueGroup2.xSize();
		Info val1, val2;
		for (int i = 0; i < count2; i++) {
			val2 = valueGroup2.xFind(i);
			for (int j = 0; j < count1; j++) {
				val1 = valueGroup1.xFind(j);
				// Values marked "false" were consumed by an earlier merge and are skipped. Sizes
				// are re-read after each merge because valueMerge may add complement ranges to
				// e1 and e2.
				if (!"false".equals(val1.getValue())) {
					merged = valueMerge(attr1, attr2, null, val1, val2, e1, e2, merged, breakdown, level, processor);
					valueGroup1 = e1.findLink("_value");
					valueGroup2 = e2.findLink("_value");
					count1 = valueGroup1.xSize();
					count2 = valueGroup2.xSize();
					// Once val2 has been consumed, no further val1 is tried against it.
					if ("false".equals(val2.getValue())) {
						break;
					}
				}
			}
		}
		// Values consumed during the loops were only marked. They are removed here, after
		// iteration has finished.
		cleanupElement(valueGroup1);
		cleanupElement(valueGroup2);
	}
	
	private static void offsetElement(Info elem, int offset) {
		Info valueGroup = elem.findLink("_value");
		if (valueGroup != null) {
			int count = valueGroup.xSize();
			Info val;
			for (int i = 0; i < count; i++) {
				val = valueGroup.xFind(i);
				if (val.findLink("_from") != null) {
					offsetValue(val.findLink("_from"), offset);
					offsetValue(val.findLink("_to"), offset);
				}
				else {
					offsetValue(val, offset);
				}
			}
		}
	}
	
	private static void offsetValue(Info value, int offset) {
		if (value != null) {
			try {
				int i = Integer.parseInt(value.getValue());
				value.setValue(Integer.toString(i+offset));
			}
			catch (Exception excp) {
				excp.printStackTrace();
			}
		}
	}
	
	private static void cleanupElement(Info valueGroup) {
		int count = valueGroup.xSize();
		Info val;
		for (int i = count-1; i >= 0; i--) {
			val = valueGroup.xFind(i);
			if ("false".equals(val.getValue())) {
				val.remove(null);
			}
		}
	}
	
	private static Info valueMerge(
		Info attr1, Info attr2, Info attr3,
		Info val1, Info val2, Info e1, Info e2, Info merged, Info breakdown,
		int level, Processor processor)
	{
		if (val1 == null || val2 == null || val1 == null || val2 == null) {
			return merged;
		}
		boolean isValue1 = val1.isValue();
		boolean isValue2 = val2.isValue();
		if (isValue1 || isValue2) {
			if (isValue1 && isValue2) {
				String text1 = val1.getValue();
				String text2 = val2.getValue();
				// The first equal pair creates the merged element. Later pairs in the same call
				// reuse it, and both originals are always marked as consumed.
				if (text1 != null && text1.equals(text2)) {
					if (merged == null) {
						merged = breakdown.add(_ELEMENT, new Info(), null);
					}
					addValue(text1, attr3, merged, breakdown, level, processor);
					val1.setValue("false");
					val2.setValue("false");
				}
			}
		}
		else {
			merged = rangeMerge(attr1, attr2, attr3, val1, val2, e1, e2, merged, breakdown, level, processor);
		}
		return merged;
	}
	
	private static Info rangeMerge(
		Info attr1, Info attr2, Info attr3, Info val1, Info val2,
		Info e1, Info e2, Info merged, Info breakdown, int level, Processor processor)
	{
		try {
			String from = val1.getValue("_from");
			String to = val1.getValue("_to");
			String s1 = null, s2 = null;
			int min1 = 0, min2 = 0, max1 = 0, max2 = 0;
			if (isStringValue(from, to)) {
				s1 = from;
			}
			else {
				min1 = Integer.parseInt(from);
				max1 = Integer.parseInt(to);
			}
			from = val2.getValue("_from");
			to = val2.getValue("_to");
			if (isStringValue(from, to)) {
				s2 = from;
			}
			else {
				min2 = Integer.parseInt(from);
				max2 = Integer.parseInt(to);
			}
			// A string value merges only with a string value, never with a numeric range.
			if (s1 != null || s2 != null) {
				if (s1 != null && s1.equals(s2)) {
					merged = addRange(s1, s1, attr3, merged, breakdown, level, processor);
					removeRange(attr1, val1, level, processor);
					removeRange(attr2, val2, level, processor);
				}
				return merged;
			}
			else if (max1 < min2 || max2 < min1) {
				return merged;
			}
			// The overlap becomes the merged range, and each original range is replaced by
			// whatever lies outside it. For example, [1,10] and [5,20] give a merged [5,10], leave
			// [1,4] on the first element and leave [11,20] on the second.
			int min = (min1 > min2) ? min1 : min2;
			int max = (max1 <= max2) ? max1 : max2;
			merged = addRange(min, max, attr3, merged, breakdown, level, processor);
			doRangeComplement(min1, max1, min, max, attr1, val1, e1, level, processor);
			doRangeComplement(min2, max2, min, max, attr2, val2, e2, level, processor);
		}
		catch (Exception excp) {
			excp.printStackTrace();
		}
		return merged;
	}
	
	/**
	 * A value counts as a string only when _from and _to are the same reference and it does not
	 * parse as an integer. Both null also counts, because parsing null throws.
	 */
	private static boolean isStringValue(String from, String to) {
		if (from == to) {
			try {
				Integer.parseInt(from);
			}
			catch(Exception excp) {
				return true;
			}
		}
		return false;
	}
	
	private static void doRangeComplement(
		int min1, int max1, int min, int max, Info attr, Info val,
		Info elem, int level, Processor processor)
	{
		if (val == null || elem == null) {
			return;
		}
		removeRange(attr, val, level, processor);
		// Only non-empty leftovers are added. For example, [1,10] cut down to [5,10] adds just
		// [1,4].
		if (min > min1) {
			addRange(min1, min-1, attr, elem, null, level, processor);
		}
		if (max < max1) {
			addRange(max+1, max1, attr, elem, null, level, processor);
		}
	}
	
	private static Info addRange(
		int min, int max, Info attr, Info elem, Info breakdown,
		int level, Processor processor)
	{
		return addRange(Integer.toString(min), Integer.toString(max), attr, elem, breakdown, level, processor);
	}
	
	/**
	 * Adds a single value to the element, creating a new element in the
	 * breakdown if none is supplied.
	 * @param value the value
	 * @param attr attribute
	 * @param elem value list elem
	 * @param breakdown breakdown
	 * @param level trace level 
	 * @param processor processor
	 * @return the element holding the value
	 */
	public static Info addValue(
		String value, Info attr, Info elem, Info breakdown, int level, Processor processor)
	{
		if (elem == null) {
			elem = breakdown.add(_ELEMENT, new Info(), null);
		}
		Info val = elem.add("_value", new Info(value), null);
		reportTraceValue(attr, val, true, level, processor);
		return elem;
	}
	
	/**
	 * Adds the range values to the element, creating a new element in the
	 * breakdown if none is supplied.
	 * @param min lower bound
	 * @param max upper bound
	 * @param attr attribute
	 * @param elem value list elem
	 * @param breakdown breakdown
	 * @param level trace level 
	 * @param processor processor
	 * @return the element holding the range
	 */
	public static Info addRange(
		String min, String max, Info attr, Info elem, Info breakdown,
		int level, Processor processor)
	{
		if (elem == null) {
			elem = breakdown.add(_ELEMENT, new Info(), null);
		}
		Info val = elem.add("_value", new Info(), null);
		// A missing lower bound defaults to "0", and a missing upper bound defaults to
		// Info.MAX_INT.
		val.add("_from", new Info(min != null ? min : "0"), null);
		val.add("_to", new Info(max != null ? max : Info.MAX_INT), null);
		reportTraceRange(attr, val, true, level, processor);
		return elem;
	}
	
	/**
	 * Ranges are marked "false" rather than removed, so loops over the value group keep valid
	 * indexes. cleanupElement and the trace output skip or drop these marked ranges.
	 */
	private static void removeRange(Info attr, Info val, int level, Processor processor) {
		reportTraceRange(attr, val, false, level, processor);
		val.setValue("false");
	}
	
	private static void reportTraceElements(Info valueGroup1, Info valueGroup2, int level, Processor processor) {
		if (processor.isTraceOn()) {
			StringBuffer buffer = new StringBuffer(_ELEMENT).append(" ");
			appendElement(buffer, valueGroup1, null);
			buffer.append("  <->  ");
			appendElement(buffer, valueGroup2, null);
			processor.reportTrace("TF_LOG_TRACE_BRK_EL", buffer.toString(), level+2, _log);
		}
	}
	
	private static void reportTraceRange(Info attr, Info val, boolean isAdd, int level, Processor processor) {
		if (processor.isTraceOn()) {
			StringBuffer buffer = new StringBuffer((attr != null) ? attr.getLink() : "")
										.append(" ").append(isAdd ? "add" : "remove").append(" ");
			Info valueGroup = val.getParent();
			// For a range, the parent is the _value group. Otherwise val itself is used as the
			// group that gets printed.
			if (!"_value".equals(valueGroup.getLink())) {
				valueGroup = val;
			}
			appendElement(buffer, valueGroup, val);
			processor.reportTrace("TF_LOG_TRACE_BRK_RG", buffer.toString(), level+3, _log);
		}
	}
	
	private static void reportTraceValue(Info attr, Info val, boolean isAdd, int level, Processor processor) {
		if (processor.isTraceOn()) {
			StringBuffer buffer = new StringBuffer((attr != null) ? attr.getLink() : "")
										.append(" ").append(isAdd ? "add" : "remove").append(" ");
			Info valueGroup = val.getParent();
			if (!"_value".equals(valueGroup.getLink())) {
				valueGroup = val;
			}
			buffer.append(" (").append(valueGroup.getParent().getId()).append(") ").
					append(val.getValue());
			processor.reportTrace("TF_LOG_TRACE_BRK_VL", buffer.toString(), level+3, _log);
		}
	}

	/**
	 * Reports trace for added breakdown dependency
	 * @param attr the owning attribute
	 * @param dep the dependent attribute
	 * @param breakdown the breakdown receiving the dependency
	 * @param level the log level
	 * @param processor the processor reference
	 */
	public static void reportTraceDependent(Info attr, Info dep, Info breakdown, int level, Processor processor) {
		if (attr != null && breakdown != null && dep != null && processor != null && processor.isTraceOn()) {
			StringBuffer buffer =
				new StringBuffer(DomainBreakdownHelper._DEPENDENT).append(" ").
						append("(").append(breakdown.getId()).append(")").append(" ").
						append(attr.getLink()).append(" ").
						append(dep.getLink()).append(" ");
			processor.reportTrace("TF_LOG_TRACE_BRK_DP", buffer.toString(), level+3, _log);
		}
	}
	
	private static void appendElement(StringBuffer buffer, Info valueGroup, Info val) {
		if (valueGroup != null) {
			buffer.append(" (").append(valueGroup.getParent().getId()).append(") ");
			int count = valueGroup.xSize();
			Info item;
			for (int i = 0; i < count; i++) {
				item = valueGroup.xFind(i);
				if ("false".equals(item.getValue())) {
					continue;
				}
				if (item.isValue()) {
					buffer.append(item.getValue());
				}
				else {
					buffer.append((val == item) ? "*[" : " [").
						append(item.getValue("_from")).append(",").
						append(item.getValue("_to")).
						append((val == item) ? "]*" : "] ");
				}
			}
		}
	}
	
	/**
	 * Sets the breakdown root info into the given info object reference.
	 * @param info  the target info object
	 * @return  the breakdown root object
	 */
	public static Info setBreakdown(Info info) {
		// The root points back to info through _reference and is stored as info's extension, where
		// getAttributeBreakdown and reportBreakdown read it.
		Info bg = new Info();
		bg.resetLink(_BREAKDOWN);
		bg.addReference("_reference", info, null);
		info.setExtension(bg);
		return bg;
	}
	
	/**
	 * Copies a breakdown root from one info to another.  The target
	 * breakdown reference remains as is.
	 * @param to  the copy "to" target info object
	 * @param from  the copy "from" target info object
	 */
	public static void copyBreakdown(Info to, Info from) {
		// The target must already hold a _reference link. That link is detached before the copy
		// and reattached afterwards, so the target keeps referring to its own object.
		Info ref = to.findLink("_reference");
		ref.remove(null);
		to.copyFrom(from, null);
		to.replaceReference("_reference", Info.byReference(ref), null);
	}
	
	/**
	 * Writes a breakdown report for the given object.
	 * @param info  the target info object
	 * @param level the log level
	 */	
	public static void reportBreakdown(Info info, int level, Processor processor) {
		if (processor.isTraceOn()) {
			Info bg = (Info) info.getExtension();
			if (bg != null) {
				bg.report("TF_LOG_BREAKDOWN", processor.getReportPrefix(), level, true, false, _log);
			}
		}
	}
	   /* loads the named class, rethrowing a missing class as NoClassDefFoundError */
		
}
