package com.quaretec.shr.data.query;

import com.quaretec.shr.data.error.EpiDataException;
import com.quaretec.shr.data.query.transform.PathSubstitutionTransform;
import com.quaretec.shr.metadata.objects.bio.BioType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Supports functional query usage. It is used like this:
 *
 * Function(rangeQuery, parentVar) Criteria(innerFunctionVar)
 *
 * This is the partial query (the range query). Its query string is parsed and
 * combined with the target expression when the transform is applied.
 */
public class QueryMappedBioCollectionElement extends BioCollectionElement
{
	private String _queryString;
	private String _additionalPath;
	private String _attributePath;
	private boolean _transformApplied;

	protected QueryMappedBioCollectionElement(BioType targetBioType, String queryString, String attributePath, String scopeID, String additionalPath)
	{
		// Starts with an empty list, as this element is built from the range query rather than
		// from given elements.
		super(targetBioType, new ArrayList(), scopeID);
		_queryString = queryString;
		_attributePath = attributePath;
		_transformApplied = false;
		_additionalPath = additionalPath;
	}

	/**
	 * Whether the transform was applied to this function yet.
	 * @return
	 */
	protected boolean transformApplied()
	{
		return _transformApplied;
	}

	/**
	 * Parses the range query, substitutes the parent and current variable names into it and
	 * ANDs it with the provided target expression, if any.
	 * @param ctxt
	 * @param targetExp
	 * @param variableName
	 * @return
	 * @throws EpiDataException
	 */
	protected QueryExpression applyQueryMappedBioCollectionTransform(CompilationContext ctxt, QueryExpression targetExp, String variableName) throws EpiDataException
	{
		QueryExpression result = null;
		String currentVarName = variableName;
		String parentVarName = _attributePath;

		Map substitutions = new HashMap(4);
		// "@THIS" maps to the parent attribute path, and the target type name in upper case maps
		// to the current variable name.
		substitutions.put("@THIS", parentVarName);
		substitutions.put(getTargetBioType().getName().toUpperCase(), currentVarName);

		//parse the query expression now...
		QueryExpression rangeExp = QueryExpression.parseQueryExpression(_queryString, ctxt.getMetadata());

		// Reassigned because the transform may return a different root.
		rangeExp = rangeExp.transform(
				new PathSubstitutionTransform(ctxt.getMetadata(), substitutions));

		if (targetExp != null)
		{
			// The range expression comes first in the AND, ahead of the target criteria.
			result = new AndQueryExpression(new QueryExpression[]{rangeExp, targetExp});
		} else
		{
			result = rangeExp;
		}

		// Set only after a successful parse and transform, so a failure leaves it false.
		_transformApplied = true;

		return result;
	}

	public String getAdditionalPath()
	{
		return _additionalPath;
	}
}
