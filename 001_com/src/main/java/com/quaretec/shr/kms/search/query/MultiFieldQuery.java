/*
 * Groups several text queries on different fields with an optional date range. The constructor
 * drops null entries from the text query array and refuses an array whose entries are all null.
 * passivate writes the count, each text query, then the date query or "null", and activate reads
 * them back in that order.
 */
package com.quaretec.shr.kms.search.query;

import com.quaretec.shr.kms.search.util.StringTokenizer;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Iterator;

public class MultiFieldQuery implements KSQuery {
    
    private TextQuery[] textQueries;
    private DateQuery dateQuery;

    
    MultiFieldQuery() {
    }
    
    MultiFieldQuery(TextQuery[] textQueries, 
            DateQuery dateQuery) throws EpiException {
    	this.textQueries = removeNullEntries(textQueries); 
        this.dateQuery = dateQuery;
    }

    /**
     * Counts non-null entries first so an array with no nulls comes back as the same array;
     * otherwise the non-null entries are packed in their original order, e.g. [a, null, b] becomes
     * [a, b].
     */
    private TextQuery[] removeNullEntries(TextQuery[] queries) throws EpiException{
    	int count = 0;
    	
    	for(int i = 0; i < queries.length; i++) {
    		if(queries[i] != null) count++; 
    	}
    	
    	if(count == queries.length) 
    		return queries; 
    	
    	if(count == 0) 
    		throw new EpiException(
    				"KMS_SEARCH_NEED_AT_LEAST_ONE_TEXT_QUERY", "no keywords are specified"); 
    	

    	TextQuery[] result = new TextQuery[count]; 
    	
    	for(int i = 0, j = 0; i < queries.length; i++) {
    		if(queries[i] != null) {
    			result[j++] = queries[i]; 
    		}
    	}
    	
    	return result; 
    }
    
    public String passivate() {
    	// first part holds the number of text queries, last one the date query or "null"
    	String[] parts = new String[textQueries.length + 2]; 
    	// For two text queries and no date query the parts are "2", the two tagged text queries
    	// and "null".
    	parts[0] = Integer.toString(textQueries.length);  
    	for(int i = 1; i < parts.length - 1; i++) {
    		parts[i] = QueryUtils.passivateQuery(textQueries[i - 1]); 
    	}
    	if (dateQuery == null) {
    	    parts[parts.length - 1] = "null";  
        } else {
    	    parts[parts.length - 1] = QueryUtils.passivateQuery(dateQuery);
        }
    	return StringTokenizer.concatenate(parts); 
    }
    
    public void activate(String state) {
    	
    	Iterator iter = StringTokenizer.tokenize(state);
    	int size = Integer.parseInt((String) iter.next()); 
    	textQueries = new TextQuery[size]; 
    	for(int i = 0; i < textQueries.length; i++) {
    		// The cast throws if a stored entry names a class other than TextQuery.
    		textQueries[i] = (TextQuery)QueryUtils.activateQuery((String)iter.next()); 
    	}
    	String dateQueryStr = (String)iter.next();
    	if (dateQueryStr.equals("null")) {
            dateQuery = null;
        } else {
            dateQuery = (DateQuery) QueryUtils.activateQuery(dateQueryStr);
        }
    }

    public boolean hasKeywords() {
        return true;
    }
    
    public TextQuery[] getTextQueries() {
        return textQueries;
    }
    
    public DateQuery getDateQuery() {
        return dateQuery;
    }
}
