package com.quaretec.shr.tf.testGenerator.dataGenerator;

import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.process.operation.Condition;
import com.quaretec.shr.tf.process.operation.Operation;
import com.quaretec.shr.tf.util.Reporter;

public class DomainBreakdown
{
	protected static Object _log = Reporter.getLog(DomainBreakdown.class);
	
	public static final String _SUBTREE = "_subtree";

	/** Returns break-down group for the entire condition tree
	  *
	  * @param  tree,            condition tree to break down
	  * @param  treeLinks,       names of the parent node links down the tree levels
	  * @param  isComplete,      true to create complete breakdown for the condition
	  * @param  level,           recursion levels (for debugging purposes only)
	  * @return breakdown group, breakdown group for the entire condition tree
	**/
	public static Info getConditionTreeBreakdown(Info tree, String[][] treeLinks, boolean isComplete, int level, Processor processor)
	{
		// The breakdown is cached as the tree's extension and built only once. Later calls with
		// the same tree reuse it, whatever treeLinks are passed.
		Info bg = (Info)tree.getExtension();
		if (bg != null)
			;  // condition breakdown was previously set
		else
		{
			if (treeLinks != null)
			{
				int n = treeLinks.length;
				for (int i = 0; i < n; i += 1)
				{
					Info subtree;
					// Each row is a path of link names. Its first name picks the subtree under the
					// tree, and the rest are followed from index 1 in the child nodes. Empty rows
					// are ignored.
					if (treeLinks[i].length > 0 && (subtree = tree.findLink(treeLinks[i][0])) != null)
						setConditionNodeBreakdown(tree, subtree, treeLinks[i], 1, level + 1, processor);
				}
			}
			mergeConditionBreakdown(tree, level, processor);
		}
		complete(tree, isComplete, level, processor);
		return (Info)tree.getExtension();
	}
	
	/** Returns break-down group for condition node within a condition tree
	  *
	  * @param  node,            condition node to break down
	  * @param  treeLinks,       names of the parent node links down the tree levels
	  * @param  iTreeLevel,      level in the link array which must be reached for the node
	  * @param  isComplete,      true to create complete breakdown for the condition
	  * @param  level,           recursion levels (for debugging purposes only)
	  * @return breakdown group, breakdown group for the node
	**/
	public static Info getConditionNodeBreakdown(Info node, String[] treeLinks, int iTreeLevel, boolean isComplete, int level, Processor processor)
	{
		Info bg = (Info)node.getExtension();
		if (bg != null)
			;  // condition breakdown was previously set
		else
		{
			Info subtree = null;
			if (treeLinks != null && iTreeLevel >= 0 && treeLinks.length > iTreeLevel)
			{
				if ((subtree = node.find(treeLinks[iTreeLevel])) != null)
				{
					// Once the last link name is reached it is reused for every deeper level.
					if (iTreeLevel < treeLinks.length - 1)
						iTreeLevel += 1;
					int n = subtree.xSize();
					for (int i = 0; i < n; i += 1)
					{
						Info childNode;
						childNode = subtree.xFind(i);
						setConditionNodeBreakdown(node, childNode, treeLinks, iTreeLevel, level + 1, processor);
					}
				}
			}
			// Children's breakdowns are merged in first, then the node's own conditions.
			mergeConditionBreakdown(node, level, processor);
		}
		complete(node, isComplete, level, processor);
		return (Info)node.getExtension();
	}
	
	private static void mergeConditionBreakdown(Info node, int level, Processor processor)
	{
		Info condition;
		Info bg = null;
		int n = node.size();
		for (int i = 0; i < n; i += 1)
		{
			if ((condition = node.find(i)) != null && Condition.isCondition(condition))
			{
				// The first condition found creates the group and its breakdown is copied in. Each
				// later condition is merged into that group.
				bg = (Info)node.getExtension();
				if (bg == null)
				{
					bg = DomainBreakdownHelper.setBreakdown(node);
					// A parent is passed only when the node is itself a condition, so domain
					// values attach to the node's attribute breakdown. Otherwise they attach to
					// the condition itself.
					setConditionBreakdown(condition, node.isCondition() ? node : null, false, level + 1, processor);
					DomainBreakdownHelper.copyBreakdown(bg, (Info)condition.getExtension()); 
				}
				else
				{
					setConditionBreakdown(condition, node.isCondition() ? node : null, false, level + 1, processor);
					DomainBreakdownHelper.breakdownGroupMerge(bg, (Info)condition.getExtension(), null, level, processor);
				}
				if (processor != null && processor.isTraceOn())
					processor.reportTrace("TF_LOG_TRACE_MERGE_BD_DL", " ", level + 2, _log);
			}
		}
	}
	
	private static void setConditionNodeBreakdown(Info parentNode, Info node, String[] treeLinks, int iTreeLevel, int level, Processor processor)
	{
		// Same create-then-merge pattern, collecting child node breakdowns into the parent.
		Info bg = (Info)parentNode.getExtension();
		if (bg == null)
		{
			bg = DomainBreakdownHelper.setBreakdown(parentNode);
			DomainBreakdownHelper.copyBreakdown(bg, getConditionNodeBreakdown(node, treeLinks, iTreeLevel, false, level + 1, processor));
		}
		else
			DomainBreakdownHelper.breakdownGroupMerge(bg, getConditionNodeBreakdown(node, treeLinks, iTreeLevel, false, level + 1, processor), null, level, processor);
		if (processor != null && processor.isTraceOn())
			processor.reportTrace("TF_LOG_TRACE_GET_BD_DL", " ", level + 2, _log);
	}
	
	/** Creates and sets the break-down group for the condition
	  *
	  * @param  condition,       condition to break down
	  * @param  parentCondition, parent condition within the condition tree (used to set the breakdown for the attribute)
	  * @param  isComplete,      true to complete the breakdown down the resolved tree
	  * @param  level,           recursion levels (for debugging purposes only)
	  * @param  processor,       current processor
	**/
	public static void setConditionBreakdown(Info condition, Info parentCondition, boolean isComplete, int level, Processor processor)
	{
		if (condition != null)
		{			Info bg = (Info)condition.getExtension();
			if (bg != null)
				;
			else
			{
				if (processor != null && processor.isTraceOn())
					processor.reportTrace("TF_LOG_TRACE_GET_BRK", new StringBuffer("_breakdown").append(" ").append(condition.getLink()).toString(), level + 1, _log);
				Object[] ret = Info.xResolveDeep(condition);
				Info resolved = (Info)ret[0];
				// These links contribute no values to the breakdown.
				String link = (String)ret[1];			if ("_exists".equals(link) || "_closed".equals(link) || "_this".equals(link) || "_other".equals(link))
					;  // value breakdown is not required
				else if ("_domain".equals(condition.getParentLink()))
					// condition is a domain
					setDomainBreakdown(condition, parentCondition, null, level, processor);
				else
				{
					// condition is an operation
					String operation = condition.getLink();
					if (operation != null)
					{
						if ("_and".equals(operation) || "_notAnd".equals(operation) || "_or".equals(operation) || "_notOr".equals(operation))
							mergeConditionBreakdown(condition, level + 1, processor);
						else if ("_equal".equals(operation) || "_notEqual".equals(operation) || "_greaterOrEqual".equals(operation) || "_greater".equals(operation) || "_lessOrEqual".equals(operation) || "_less".equals(operation))
						{
							setComparisonBreakdown(condition, level, processor);
						}
						else if ("_range".equals(operation))
							setRangeBreakdown(condition, condition.getParent(), level + 1, processor);
						else if (resolved != null && resolved != condition)
						{
							setConditionBreakdown(resolved, condition.getParent(), isComplete, level + 1, processor);
							condition.setExtension(resolved.getExtension());
						}
					}
				}
			}
			// isDone makes completion run once per condition, even when the breakdown was cached.
			if (isComplete && !condition.isDone())
			{
				condition.isDone(true);
				DomainBreakdownHelper.completeBreakdown(condition, level, processor);
			}
		}
	}
	
	private static void setRangeBreakdown(Info condition, Info parentCondition, int level, Processor processor)
	{
		Info attribute = Info.byReference(condition.firstIndexed("_attribute"));
		if (attribute != null)
		{
			Info b = DomainBreakdownHelper.getAttributeBreakdown(parentCondition != null ? parentCondition : condition, attribute);
			// The range is added to the existing element of the attribute breakdown, which belongs
			// to the parent condition when there is one.
			Info e = b.get("_element", null);
			String from = condition.getValue("_from");
			String to = condition.getValue("_to");
			DomainBreakdownHelper.addRange(from, to, attribute, e, null, level, processor);
		}
	}
	
	private static void setDomainBreakdown(Info condition, Info parentCondition, Info domain, int level, Processor processor)
	{
		if (domain == null)
			domain = Info.xResolveInfo(condition);
		if (domain != null)
		{
			Info attribute;
			// The domain's grandparent is taken as the attribute the value belongs to.
			if ((attribute = domain.getGrandparent()) != null)
			{
				Info b = DomainBreakdownHelper.getAttributeBreakdown(parentCondition != null ? parentCondition : condition, attribute);
				Info e = b.get("_element", null);
				String value = Info.getDomainValue(domain);
				DomainBreakdownHelper.addValue(value, attribute, e, b, level, processor);
			}
		}
	}
	
	private static void setComparisonBreakdown(Info condition, int level, Processor processor)
	{
		// Only binary comparisons are broken down, and all six comparison kinds are treated alike
		// here.
		if (condition != null && condition.size() == 2)
		{
			Info a1 = null; // attribute 1
			Info a2 = null;
			String v1 = null; // value 1
			String v2 = null;
			Object[] ret = Operation.getArgumentDetails(condition.find(0), level, processor);
			a1 = (Info)ret[0];
			v1 = (String)ret[1];
			ret = Operation.getArgumentDetails(condition.find(1), level, processor);
			a2 = (Info)ret[0];
			v2 = (String)ret[1];
			if (a1 != null && a2 != null)
			{
				Integer integer1 = Info.getIntegerValue(v1);
				Integer integer2 = Info.getIntegerValue(v2);
				// Difference of the constant parts, a missing one counting as 0. For v1 "5" and v2
				// "2" the difference is 3, so a1 gets dependent a2 with offset 3 and a2 gets a1
				// with offset -3.
				int dif = (integer1 != null ? integer1.intValue() : 0) - (integer2 != null ? integer2.intValue() : 0);
				addDependent(condition, a1, a2, dif, false, level, processor);
				addDependent(condition, a2, a1, dif != 0 ? -dif : 0, true, level, processor);
			}
			else if (a1 != null && v2 != null)
				setValue(condition, a1, v2, level + 1, processor);
			else if (a2 != null && v1 != null)
				setValue(condition, a2, v1, level + 1, processor);
		}
	}
	
	private static void setValue(Info condition, Info attribute, String value, int level, Processor processor)
	{
		Info b = DomainBreakdownHelper.getAttributeBreakdown(condition, attribute);
		// A new element per comparison, unlike ranges and domains, which add to the existing
		// element.
		Info e = b.add("_element", new Info(), null);
		DomainBreakdownHelper.addValue(value, attribute, e, b, level, processor);
	}
	
	/** dependent ::= _dependent [_attribute <attribute _reference> ] [_offset  <int> ]
	 *   - _dependent is added to the breakdown of attribute a
	 *       _attribute references the dependent attribute d
	 *       _offset is set only when the offset is not 0
	**/
	private static void addDependent(Info condition, Info a, Info d, int offset, boolean isInverted, int level, Processor processor)
	{
		Info b = DomainBreakdownHelper.getAttributeBreakdown(condition, a);
		Info dd = b.add("_dependent", null);
		dd.addReference("_attribute", d, null);
		// An offset of 0 is left out, so a missing _offset means the values are equal.
		if (offset != 0)
			dd.add("_offset", new Info(Integer.toString(offset)), null);
		DomainBreakdownHelper.reportTraceDependent(a, d, b, level, processor);
	}
	
	private static void complete(Info node, boolean isComplete, int level, Processor processor)
	{
		if (isComplete && !node.isDone())
		{
			// The node is marked done only when it has a breakdown, so completion is retried on
			// later calls until one exists. The report runs each time.
			Info bg = (Info)node.getExtension();
			if (bg != null)
			{
				node.isDone(true);
				DomainBreakdownHelper.completeBreakdown(bg, level, processor);
			}
			DomainBreakdownHelper.reportBreakdown(node, level, processor);
		}
	}
}
