/*
 * Factory and serialization helpers for KS queries. The factories build text, date and multi-field
 * queries, and the query constructors reject fields of the wrong type. passivateQuery and
 * activateQuery turn any query into its class name, "@" and its own state, and back. Composite
 * queries call these helpers for each part, so nested state strings carry a class name at every
 * level.
 */
package com.quaretec.shr.kms.search.query;

import com.quaretec.shr.kms.search.service.RecordMetadata;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.EpiRuntimeException;

import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class QueryUtils {

    private static String DELIM = "@";

    public static TextQuery textQuery(String query, String fieldName, Locale locale) throws EpiException {
        return new TextQuery(query, fieldName, locale);
    }

    public static KSQuery queryMultiFields(TextQuery[] textQueries, DateQuery dateQuery) throws EpiException {
        return new MultiFieldQuery(textQueries, dateQuery);
    }

    public static KSQuery queryAcrossAllTextFields(String textQuery, DateQuery dateQuery, Locale locale) throws EpiException {
        // Adds one TextQuery per field of type 1, the type TextQuery accepts as text; the array
        // order follows the HashSet's iteration rather than field index order.
        Set textQueries = new HashSet(RecordMetadata.getNumFields());
        for (int i = 0; i < RecordMetadata.getNumFields(); i++) {
            // only text fields take part in the query
            if (RecordMetadata.getFieldType(i) != 1) {
                continue;
            }
            KSQuery temp = QueryUtils.textQuery(textQuery, RecordMetadata.getFieldName(i), locale);
            textQueries.add(temp);
        }
        return new MultiFieldQuery((TextQuery[])textQueries.toArray(new TextQuery[textQueries.size()]), dateQuery);
    }

    public static DateQuery beforeDateQuery(Date date, String fieldName) throws EpiException {
        return new DateQuery(null, date, fieldName);
    }

    public static DateQuery afterDateQuery(Date date, String fieldName) throws EpiException {
        return new DateQuery(date, null, fieldName);
    }

    public static DateQuery betweenDateQuery(Date after, Date before, String fieldName) throws EpiException {
        return new DateQuery(after, before, fieldName);
    }

    public static String passivateQuery(KSQuery query) {
        return (new StringBuffer()).append(query.getClass().getName()).
            append(DELIM).append(query.passivate()).toString();
    }

    public static KSQuery activateQuery(String state) {

        // Splitting at the first "@" leaves any "@" of nested state inside innerState.
        int delimIndex = state.indexOf(DELIM);
        Assert.assertCondition(delimIndex != -1);
        String className = state.substring(0, delimIndex);
        String innerState = state.substring(delimIndex + DELIM.length());

        try {
            Class c = Class.forName(className);
            // newInstance can reach the package-private no-arg constructors of the query classes
            // because this class is in the same package.
            KSQuery f = (KSQuery) c.newInstance();
            f.activate(innerState);
            return f;

        } catch (Exception ex) {
            throw new EpiRuntimeException("EXP_KMSEARCH_DATA_BAD_QUERY_CLASS",
                "Error while trying to initialize a KSQuery from a state string " +
                "with class {0}, internal state string {1}. Details in the chained exception",
                ex, new Object[]{className, innerState});
        }

    }

}
