/*
 * Replaces a downline test with a cheaper query, chosen by the size of an agent's downline at
 * compile time. The size is read from a size attribute when its path is valid, and otherwise from
 * the downline collection. A size of zero becomes an equality on the agent id. A known size below
 * the threshold becomes an IN list of the agent's id plus every downline id. An unknown size, or
 * one at or above the threshold, uses the default expression. Evaluation compiles afresh each
 * time. Equality and hashing rest on the seven constructor arguments, cached as a list.
 */
package com.quaretec.shr.data.query;

import com.quaretec.shr.data.bio.util.BioCollectionSizeAndAttributes;
import com.quaretec.shr.data.dm.BioCollectionImpl;
import com.quaretec.shr.data.dm.UnitOfWorkImpl;
import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.util.algorithm.IntegerConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class OptimizedDownlineExpression 
	extends QueryExpression 
{
    /**
     * Overwritten by every compile, so it reflects only the latest unit of work.
     */
    private  QueryExpression _compiledExpression;
    private final AttributeElement _agentIdAttribute;
    private final AgentBioElement _agentIdElement;
    private final int _downlineThreshold;
    private final AgentBioElement _downlineSizeAttrElement;
    private final AgentBioElement _downlineCollectionElement;
    private final String _agentIdAttrInDLColl;
    private final QueryExpression _defaultExpression;
    /**
     * Built lazily by getArgsAsList and not serialized.
     */
    private transient List _argsList;

    public OptimizedDownlineExpression(
        AttributeElement agentIdAttribute,
        int downlineThreshold,
        AgentBioElement agentIdElement,
        AgentBioElement downlineSizeAttrElement,
        AgentBioElement downlineCollectionElement,
        String agentIdAttrInDLColl,
        QueryExpression defaultExpression,
        ParseDetail pd)

    {
        super(pd);
        _agentIdAttribute = agentIdAttribute;
        _downlineThreshold = downlineThreshold;
        _agentIdElement = agentIdElement;
        _downlineSizeAttrElement = downlineSizeAttrElement;
        _downlineCollectionElement = downlineCollectionElement;
        _agentIdAttrInDLColl = agentIdAttrInDLColl;
        _defaultExpression = defaultExpression;
    }

    protected QueryExpression compile(CompilationContext ctxt)
        throws EpiDataException
    {
        ctxt.setNodeCompiled(this);
        int downlineSize = -1;
        BioCollectionSizeAndAttributes downlineColl = null;
        boolean downlineCollNotAvailable = false;
        // A throwaway evaluation context over the compiling unit of work, used to read agent
        // values while compiling.
        EvaluationContext evalCtxt =
            new EvaluationContext(
                (UnitOfWorkImpl) ctxt.getUnitOfWork(),
                (java.util.Map) null,
                false,
                false,
                ctxt.getUserInfo());

        // The size attribute is read only when its path exists in the metadata. A null value keeps
        // the -1 marker for "unknown".
        if (_downlineSizeAttrElement.isAttributePathValid(ctxt.getMetadata())) {
            Object downlineSizeObj =
                _downlineSizeAttrElement.getValue(evalCtxt);
            downlineSize =
                (downlineSizeObj != null)
                    ? ((Integer) downlineSizeObj).intValue()
                    : -1;
        }

        // The size is still unknown, so the collection is fetched. A null collection means none is
        // available, and the flag stops a second fetch below.
        if (downlineSize == -1) {
            if ((downlineColl = getDownlineSizeAndAttributes(evalCtxt)) == null) {
                downlineCollNotAvailable = true;
            } else {
                downlineSize = downlineColl.getSize();
            }
        }

        // With a threshold of 50: -1 gives the default, 0 gives agent-id equality, 12 gives an IN
        // list of 13 ids, and 50 or more gives the default.
        if (downlineSize == -1) {
            _compiledExpression = _defaultExpression;
        } else if (downlineSize == 0) {
            _compiledExpression =
                new ComparisonExpression(
                    _agentIdAttribute,
                    BooleanOperator.EQUALS,
                    _agentIdElement);
        } else if (downlineSize < _downlineThreshold) {
            // The collection is fetched here only when the size came from the attribute and no
            // earlier fetch returned null.
            if (downlineColl == null
                && downlineCollNotAvailable == false
                && (downlineColl = getDownlineSizeAndAttributes(evalCtxt))
                    == null) {
                downlineCollNotAvailable = true;
            }
            if (downlineColl == null) {
                _compiledExpression = _defaultExpression;
            } else {
                Object[] rows = downlineColl.getAttributes();
                // Slot 0 holds the agent's own id. Each row is an Object[] whose first entry is
                // the single requested attribute, the downline agent's id.
                Object[] downlineAgentIds = new Object[rows.length + 1];
                downlineAgentIds[0] = _agentIdElement.getValue(evalCtxt);
                for (int i = 0; i < rows.length; i++) {
                    downlineAgentIds[i + 1] = ((Object[]) rows[i])[0];
                }
                _compiledExpression =
                    new InQueryExpression(
                        _agentIdAttribute,
                        new QueryListElement(downlineAgentIds));
            }
        } else {
            _compiledExpression = _defaultExpression;
        }
        // Records that this node is replaced by the chosen expression, which is what the caller
        // receives.
        ctxt.registerQueryChange(this, _compiledExpression);
        return _compiledExpression;
    }

    private BioCollectionSizeAndAttributes getDownlineSizeAndAttributes(EvaluationContext evalCtxt)
        throws EpiDataException
    {
        // Checked against the unit of work's metadata. A null return makes compile fall back to
        // the default expression.
        if (!_downlineCollectionElement.isAttributePathValid(evalCtxt.getUnitOfWork().getMetadata())) {
            // If there is no downline collection in the current context, simply stop.
            return null;
        }
        BioCollectionImpl downlineCollection =
            (BioCollectionImpl) _downlineCollectionElement.getValue(
                evalCtxt);
        return downlineCollection.getSizeAndAttributes(
            new String[] { _agentIdAttrInDLColl },
            0,
            _downlineThreshold,
            _downlineThreshold + 1,
            false);
    }

    protected boolean evaluateExpression(EvaluationContext ctxt)
        throws EpiDataException
    {
        // A new compilation context is built from the evaluation context on every call, so the
        // downline size is re-read before the chosen expression is evaluated.
        return compile(
            new CompilationContext(
                ctxt.getUnitOfWork(),
                ctxt.getUnitOfWork().getMetadata(),
                ctxt.getUserInfo(),
                ctxt.checkPermissions()))
            .evaluateExpression(ctxt);
    }

    /**
     * There are no variables to bind; the stored elements are left untouched.
     */
    protected void setVariable(String name, Object value)
    {
    }

    protected QueryExpression innerClone()
    {
        // Deep-copies the element and expression arguments, shares the string and int, and drops
        // the parse detail. The compiled expression is not copied, so the clone must compile
        // again.
        return new OptimizedDownlineExpression(
            (AttributeElement) _agentIdAttribute.clone(),
            _downlineThreshold,
            (AgentBioElement) _agentIdElement.clone(),
            (AgentBioElement) _downlineSizeAttrElement.clone(),
            (AgentBioElement) _downlineCollectionElement.clone(),
            _agentIdAttrInDLColl,
            (QueryExpression) _defaultExpression.clone(),
            null);
    }

    public void appendString(StringBuffer sb)
    {
        sb.append("@OPTIMIZED_DOWNLINE(");
        _agentIdAttribute.appendString(sb);
        sb.append(", ").append(_downlineThreshold).append(", ");
        _agentIdElement.appendString(sb);
        sb.append(", ");
        _downlineSizeAttrElement.appendString(sb);
        sb.append(", ");
        _downlineCollectionElement.appendString(sb);
        sb.append(", '").append(_agentIdAttrInDLColl).append("', ");
        _defaultExpression.appendString(sb);
        sb.append(")");
    }

    /**
     * Locks on this and checks again, so only one list is assigned. The list is fully filled in a
     * local variable before it is stored in the field.
     */
    private List getArgsAsList() {
        if(_argsList == null) {
            synchronized(this) {
                if(_argsList == null) {
                    List list = new ArrayList(7);
                    list.add(_agentIdAttribute);
                    // The threshold is boxed so that it compares by value inside the list.
                    list.add(IntegerConstants.getInteger(_downlineThreshold));
                    list.add(_agentIdElement);
                    list.add(_downlineSizeAttrElement);
                    list.add(_downlineCollectionElement);
                    list.add(_agentIdAttrInDLColl);
                    list.add(_defaultExpression);
                    _argsList = list;
                }
            }
        }
        return _argsList;
    }
    
    public int hashCode()
    {
        // Uses the same argument list as equals, which keeps the two consistent.
        return getArgsAsList().hashCode();
    }
    
    public boolean equals(Object o)
    {
    		// Uses instanceof, so subclasses can compare equal. The compiled expression and the
    		// parse detail are ignored.
    		if( o instanceof OptimizedDownlineExpression ) {
    			return getArgsAsList().equals( 
    				((OptimizedDownlineExpression)o).getArgsAsList()
    			);
    		}
        return false;
    }
    
}
