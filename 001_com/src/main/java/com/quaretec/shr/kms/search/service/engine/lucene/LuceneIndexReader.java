/*
 * Serves fetch, contains and query over one Lucene index directory through a single Lucene reader
 * opened in the constructor. The constructor refuses a directory without the ready marker kept by
 * LogIndexMerger and records the marker's timestamp as a version, which every result set reports
 * as its checksum. Key lookups search the untokenized "id" field. Queries turn the project's query
 * objects into a Lucene Query plus an optional date Filter and wrap the resulting Hits lazily.
 * isReady rereads the marker file on each call, while the open reader keeps the index it opened.
 */
package com.quaretec.shr.kms.search.service.engine.lucene;

import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.kms.search.KMException;
import com.quaretec.shr.kms.search.Record;
import com.quaretec.shr.kms.search.Text;
import com.quaretec.shr.kms.search.query.DateQuery;
import com.quaretec.shr.kms.search.query.KSQuery;
import com.quaretec.shr.kms.search.query.KSQueryParseException;
import com.quaretec.shr.kms.search.query.MultiFieldQuery;
import com.quaretec.shr.kms.search.query.TextQuery;
import com.quaretec.shr.kms.search.service.RecordMetadata;
import com.quaretec.shr.kms.search.service.engine.BioHits;
import com.quaretec.shr.kms.search.service.engine.lucene.queryparser.ParseException;
import com.quaretec.shr.kms.search.service.engine.lucene.queryparser.QueryParser;
import com.quaretec.shr.kms.search.service.engine.lucene.queryparser.TokenMgrError;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

import java.io.File;
import java.io.IOException;
import java.util.Date;

import org.apache.lucene.document.Document;
import org.apache.lucene.index.Term;
import org.apache.lucene.search.BooleanClause;
import org.apache.lucene.search.BooleanQuery;
import org.apache.lucene.search.DateFilter;
import org.apache.lucene.search.Filter;
import org.apache.lucene.search.Hits;
import org.apache.lucene.search.IndexSearcher;
import org.apache.lucene.search.Query;
import org.apache.lucene.search.TermQuery;
import org.apache.lucene.store.FSDirectory;

/**
 * Reads and queries a Lucene index directory that has been marked ready.
 */
public final class LuceneIndexReader implements IndexReader {
    /**
     * Opened once in the constructor and shared by every search until close().
     */
    org.apache.lucene.index.IndexReader indexReader;
    final File _dir;
    /**
     * Ready-marker timestamp read at construction and returned as the checksum of every BioHits.
     */
    final int version;

    /**
     * Opens reader over Lucene index directory.
     */
    public LuceneIndexReader(File dir) throws KMException, IOException {
        // setup an IndexReader looking at the indexDir
        this._dir=dir;
        // Read before the readiness check; it is -1 when the marker is missing, but that case then
        // fails just below.
        this.version=LogIndexMerger.getReadyStateTimestamp(dir);
        // A directory without the marker is refused with a KMException; LogIndexMerger removes the
        // marker while it rebuilds a directory.
        if (!isReady()) {
            throw new KMException(3,"Index is not Ready");
        }
        FSDirectory directory=FSDirectory.getDirectory(_dir, false);
        // An I/O failure while opening is rethrown wrapped in a KMException.
        try {
            this.indexReader = org.apache.lucene.index.IndexReader.open(directory);
        } catch(IOException e) {
            throw new KMException(e, 3, 1);
        }
    }
    
    org.apache.lucene.index.IndexReader getIndexReader() {
        return indexReader;
    }

    public Record fetch(String primaryKey) throws KMException, IOException {
        Hits hits = fetchHits(primaryKey);

        // Zero matches means no document has this key and is reported as a KMException. The merger
        // deletes by id before re-adding, so a key should match at most one document.
        if(hits.length() == 0) {
            throw new KMException(0);
        } else if(hits.length() != 1) {
            throw new IllegalStateException(); // should never happen
        }

        return transform(hits.doc(0));
    }

    /**
     * Same lookup as fetch, but answers with a boolean instead of the record.
     */
    public boolean contains(String primaryKey) throws IOException {
        Hits hits = fetchHits(primaryKey);
        if (hits.length() == 0)
            return false;
        if (hits.length() == 1)
            return true;
        throw new IllegalStateException(); // should never happen
    }

    /**
     * Builds a query whose single term clause is required and not prohibited, and runs it through
     * a new IndexSearcher over the shared reader. The key must match exactly because "id" is not
     * tokenized.
     */
    private Hits fetchHits(String primaryKey) throws IOException {
        Term term = new Term("id", primaryKey);
        BooleanQuery query = new BooleanQuery();
        query.add(new BooleanClause(new TermQuery(term), true, false));
        IndexSearcher indexSearcher = null;
        org.apache.lucene.index.IndexReader indexReader = null;
        indexSearcher = new IndexSearcher(getIndexReader());
        Hits hits = indexSearcher.search(query);
        return hits;
    }
    
    public BioHits query(KSQuery ksquery)
        throws KMException, KSQueryParseException {
        Query query;
        Filter filter;

        // A MultiFieldQuery becomes an OR of its text queries plus a date filter, and a plain
        // TextQuery is searched without a filter. A DateQuery on its own is rejected because it
        // has no text to search, and any other query type is rejected as well.
        if(ksquery instanceof MultiFieldQuery) {
            query = transform(((MultiFieldQuery)ksquery).getTextQueries());
            filter = transform(((MultiFieldQuery)ksquery).getDateQuery());
        } else if(ksquery instanceof TextQuery) {
            query = transform((TextQuery)ksquery);
            filter = null;
        } else if(ksquery instanceof DateQuery) {
            throw new EpiRuntimeException("EXP_KMS_SEARCH_CANNOT_USE_DATEQUERY",
                "You specified date range, but did not specify any ");
        } else {
            throw new EpiRuntimeException("EXP_KMS_SEARCH_QUERY_IS_NOT_PROPERLY_FORMATTED",
                "Your query is not properly formated.");
        }

        IndexSearcher indexSearcher = null;
        org.apache.lucene.index.IndexReader indexReader = null;
        indexSearcher = new IndexSearcher(getIndexReader());

        Hits hits;
        try {
            // A null filter leaves the query unrestricted; an I/O failure becomes a KMException.
            hits = indexSearcher.search(query, filter);
        } catch(IOException e) {
            throw new KMException(e, 1, 6);
        }

        return transform(hits);
    }

    public void close() throws IOException {
        // Closes the shared reader, after which searches through this object can no longer read
        // the index.
        indexReader.close();
    }

    /**
     * Rereads the marker file on each call, so the result turns false as soon as a merge removes
     * the marker, even though this reader still holds its open index.
     */
    public boolean isReady() {
        return LogIndexMerger.checkReadyState(_dir);
    }

    /**
     * A single query is used as it is. Otherwise each query becomes an optional clause, so a
     * document matches when any sub-query matches; three queries, for example, give a BooleanQuery
     * of three optional clauses. An empty array gives a BooleanQuery with no clauses.
     */
    private Query transform(TextQuery[] queries) throws KSQueryParseException {
        if(queries.length == 1) {
            return transform(queries[0]);
        } else {
            BooleanQuery result = new BooleanQuery();

            for(int i = 0; i < queries.length; i++) {
                result.add(transform(queries[i]), false, false);
            }

            return result;
        }
    }

    private Query transform(TextQuery query) throws KSQueryParseException {
        try {
            Text txt = new Text();
            txt.setLocale(query.getLocale());
            txt.appendMoreText(query.getQueryString());

            // Parses the raw query string with a parser built for the query's locale and default
            // field.
            QueryParser parser = new QueryParser(query.getLocale(), query.getFieldName());

            return parser.parse(query.getQueryString());
        }
       	catch(TokenMgrError e) {
       		// The lexer failed on a character. If it stopped at * or ?, the string began a word
       		// with a wildcard; otherwise a generic parse error is reported.
       		if (e.getCurChar()=='*' || e.getCurChar()=='?')
				throw new KSQueryParseException("EXP_KMS_SEARCH_QUERY_PARSE_WILDCARDSINBEGINING",
						"You cannot use wildcards in the beginning of the word");
			else	
				throw new KSQueryParseException("EXP_KMS_SEARCH_QUERY_PARSE_UNKNOWN",
                    "Your search string could not be understood. Check if search string has mis-matching brackets or quotation marks");
		} catch(ParseException e) {
            // Looks for a token to blame: pass 0 takes the token after the last consumed one, and
            // pass 1 takes the last consumed token. Setting i to 2 ends the loop, because the
            // loop's increment then makes it 3, so a missing token in pass 0 also skips pass 1.
            // Each image found is compared with brackets, +, -, NOT, AND, OR and a double quote,
            // and the first match throws. If the next token is ")", pass 0 throws the brackets
            // error; if it matches nothing and the consumed token is "AND", pass 1 throws the AND
            // error.
            String image = null;
            // look at the offending token first, then at the last consumed one
            for(int i = 0; i < 2; i++){
               	switch (i) {
					case 0:
					   if(e.currentToken!=null && null!=e.currentToken.next){
            	   			image = e.currentToken.next.image;
                    	}else{
                        	i = 2;
                    	}
						break;
					case 1:
							if(null!=e.currentToken){
							image = e.currentToken.image;
					    	}else{
					        	i = 2;
					    	}
						
						break;
					default:
						break;
                }
	        	 if (image != null) {
                		if ("(".equals(image) || ")".equals(image))
                    		throw new KSQueryParseException("EXP_KMS_SEARCH_QUERY_PARSE_ERROR_BRACKETS",
                        		"Your search string could not be understood. Check if search string has mis-matching brackets",
                        	e);

                		if ("+".equals(image))
                    		throw new KSQueryParseException("EXP_KMS_SEARCH_QUERY_PARSE_ERROR_PLUS",
                        	"Your search string could not be understood. Check if search string has stand-alone '+' symbol",
                        	e);

                		if ("-".equals(image))
                    		throw new KSQueryParseException("EXP_KMS_SEARCH_QUERY_PARSE_ERROR_MINUS",
                        	"Your search string could not be understood. Check if search string has stand-alone '-' symbol",
                        	e);

	                	if ("NOT".equals(image))
                    		throw new KSQueryParseException("EXP_KMS_SEARCH_QUERY_PARSE_ERROR_NOT",
                        	"Your search string could not be understood. Check if search string or any clause in the search string does not begin or end with NOT",
                        	e);

                		if ("AND".equals(image))
                    		throw new KSQueryParseException("EXP_KMS_SEARCH_QUERY_PARSE_ERROR_AND",
                        	"Your search string could not be understood. Check if search string or any clause in the search string does not begin or end with AND",
                        	e);
                		if ("OR".equals(image))
                    		throw new KSQueryParseException("EXP_KMS_SEARCH_QUERY_PARSE_ERROR_OR",
                        	"Your search string could not be understood. Check if search string or any clause in the search string does not begin or end with OR",
                        	e);

                		if ("\"".equals(image))
                    		throw new KSQueryParseException("EXP_KMS_SEARCH_QUERY_PARSE_ERROR_QUOTES",
                        	"Your search string could not be understood. Check if search string has mis-matching quotation marks",
                        	e);            
       
            	  }	
       
		      }
			// Reached when neither pass found a token, or no image found matched one of the known
			// symbols.
			throw new KSQueryParseException("EXP_KMS_SEARCH_QUERY_PARSE_UNKNOWN",
                    "Your search string could not be understood. Check if search string has mis-matching brackets or quotation marks",
                    e);		
       }
    }

    /**
     * Both bounds give a range filter from after to before, and a single bound gives an open-ended
     * After or Before filter. A null query, or one with no bounds, gives null, which means no
     * filtering.
     */
    private Filter transform(DateQuery dateq) {
        if(dateq == null) {
            return null;
        } else {
            Date before = dateq.getBefore();
            Date after = dateq.getAfter();

            if(before != null && after != null) {
                return new DateFilter(dateq.getFieldName(), dateq.getAfter(), dateq.getBefore());
            } else if(after != null) {
                return DateFilter.After(dateq.getFieldName(), after);
            } else if(before != null) {
                return DateFilter.Before(dateq.getFieldName(), before);
            } else {
                //both null: no filter
                return null;
            }
        }
    }

    /**
     * Wraps the Hits without copying: scores and documents are read from the index only when asked
     * for, and an I/O failure at that point becomes a SearchEpiException. getChecksum returns this
     * reader's version.
     */
    private BioHits transform(final Hits hits) throws KMException {
        return new BioHits() {
            public float getScore(int index) throws SearchEpiException {
                try {
                    return hits.score(index);
                } catch(IOException e) {
                    throw new SearchEpiException("EXP_KMS_SEARCH_IO_COULDNOTSEARCHINDEX",
                        "Could not search index because of error during reading index files", e);
                }
            }

            public BioRef getBioRef(int index) throws SearchEpiException {
                try {
                    // The stored "id" field holds the BioRef string written by LogIndexMerger, so
                    // it parses back into a BioRef.
                    String ref = hits.doc(index).getField("id").stringValue();
                    return BioRef.createBioRefFromString(ref);
                } catch(IOException e) {
                    throw new SearchEpiException("EXP_KMS_SEARCH_IO_COULDNOTSEARCHINDEX",
                        "Could not search index because of error during reading index files", e);
                }
            }

            public int getSize() {
                return hits.length();
            }

            public int getChecksum() {
                return version;
            }
        };
    }

    private Record transform(Document doc) {
        Record rec = new Record();

        for(int i = 0; i < RecordMetadata.getNumFields(); i++) {
            throw new RuntimeException("please fix me");
        }

        return rec;
    }
}
