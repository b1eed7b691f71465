/*
 * Builds a Query on a bio type that matches a search string against each attribute the type marks
 * for global search, joining one condition per attribute with OR. An attribute without a domain
 * compares the escaped string directly. An attribute with a dropdown domain first looks up the
 * domain values that match the string, then tests membership in that list.
 */
package com.quaretec.shr.data.bio.util;

import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.bio.Query;
import com.quaretec.shr.data.bio.QueryHelper;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.interfaces.LocaleInterface;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.ui.metadata.DropdownContents;
import com.quaretec.shr.ui.metadata.DropdownContentsContext;
import com.quaretec.shr.ui.metadata.DropdownContentsContextImpl;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.List;

/**
 * GlobalSearchHelper -- this class helps generating global search query.
 */
public class GlobalSearchHelper {

	/**
	 * Method generates a global search query from attributes expression and
	 * search string
	 */
	public static Query getGlobalSearchQuery(BioType bioType, String searchStr, LocaleInterface locale, UnitOfWork uow)
        throws EpiException {
		StringBuffer expBuf = new StringBuffer();
		AttributeType[] attrs = bioType.getGlobalSearchAttributes();
		for (int i = 0; i < attrs.length; i++) {
			AttributeType attr = attrs[i];
            AttributeDomain attrDomain = attr.getAttributeDomain();
            int globalSearchType = attr.getGlobalSearchType();
			if (attrDomain == null) {
				// Just use the search string in the query
				if (expBuf.length() > 0)
					expBuf.append(" OR ");
				expBuf.append("(");
				expBuf.append(bioType.getName()).append(".").append(attr.getName());
				// For search "ab" on attribute name of type T, equals gives (T.name = 'ab') and
				// contains gives (T.name ~= '%ab%'). Starts-with, and any other search type, gives
				// (T.name ~= 'ab%').
				expBuf.append(globalSearchType == AttributeType.GLOBAL_SEARCH_EQUALS ? " = " : " ~= ");
				expBuf.append(globalSearchType == AttributeType.GLOBAL_SEARCH_CONTAINS ? "'%" : "'");
				expBuf.append(QueryHelper.escape(searchStr));
				expBuf.append(globalSearchType == AttributeType.GLOBAL_SEARCH_EQUALS ? "'" : "%'");
				expBuf.append(")");
			} else {
                // We need to match with the dropdown domain
				DropdownContentsContext dCtxt = new DropdownContentsContextImpl(uow, locale);
				// Maps the search type to the dropdown match operator. Contains and starts-with
				// map directly; any other value, equals included, matches exactly.
				List vals = attrDomain.getDropdownContents().getValuesMatching(dCtxt,
                    searchStr,
                    globalSearchType == AttributeType.GLOBAL_SEARCH_CONTAINS ? DropdownContents.MATCH_OPERATOR_CONTAINS
                        : (globalSearchType == AttributeType.GLOBAL_SEARCH_STARTSWITH ? DropdownContents.MATCH_OPERATOR_STARTS_WITH : DropdownContents.MATCH_OPERATOR_EQUALS));
				// A domain attribute with no matching values adds no condition, so it cannot empty
				// the whole result with an empty IN list.
				if (vals.size() > 0) {
					if (expBuf.length() > 0)
						expBuf.append(" OR ");
					expBuf.append("(");
					expBuf.append(bioType.getName()).append(".").append(attr.getName());
					expBuf.append(" IN (");
					for (int j = 0; j < vals.size(); j++) {
						if (j > 0)
							expBuf.append(", ");
                        // String and GUID values are quoted, but only strings are escaped. Other
                        // types are written through toString, so values 1 and 2 give (T.attr IN
                        // (1, 2)).
                        boolean needQuotes = attr.getAttributeType() == BioAttributeTypes.STRING_TYPE || attr.getAttributeType() == BioAttributeTypes.GUID_TYPE;
						boolean needEscaping = attr.getAttributeType() == BioAttributeTypes.STRING_TYPE;
						if (needQuotes) expBuf.append("'");
						expBuf.append(needEscaping ? QueryHelper.escape(vals.get(j).toString()) : vals.get(j).toString());
						if (needQuotes) expBuf.append("'");
					}
					expBuf.append("))");
				}
			}
		}
		// The expression is null when no attribute added a condition, which also happens when the
		// type has no global search attributes.
		return new Query(bioType.getName(), expBuf.length() > 0 ? expBuf.toString() : null, null);
	}
}
