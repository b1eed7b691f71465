/*
 * Holds one keyword query for a single text field together with an optional locale. The
 * constructor checks that the field exists, that the query is non-empty and that the field is of
 * type 1, the text type; activate restores the three values without these checks. The state string
 * is query, field name and locale, with "null" standing for no locale.
 */
package com.quaretec.shr.kms.search.query;

import com.quaretec.shr.kms.search.service.RecordMetadata;
import com.quaretec.shr.kms.search.util.StringTokenizer;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.qa.Assert;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Iterator;
import java.util.Locale;

public class TextQuery implements KSQuery {

    String query;
    String fieldName;
    Locale locale;

    TextQuery() {
    }

    TextQuery(String query, String fieldName, Locale locale) throws EpiException {
        Assert.assertCondition(RecordMetadata.getFieldIndex(fieldName) != -1);
        // Both null and empty query text fail with a checked exception naming the field.
        if (query == null || query.length() == 0) {
            throw new EpiException("EXP_KMS_SEARCH_TEXT_QUERY_IS_EMPTY",
                "Text query on field {0} is empty. Please specify a query", new String[]{fieldName});
        }
        if (RecordMetadata.getFieldType(RecordMetadata.getFieldIndex(fieldName)) != 1) {
            throw new EpiException("EXP_KMS_SEARCH_NOT_A_TEXT_FIELD",
                "You are trying to run TextQuery on the field that is not a text field: {0} is not a text field",
                new String[]{fieldName});
        }
        this.query = query;
        this.fieldName = fieldName;
        this.locale = locale;
    }

    public String getQueryString() {
        return query;
    }

    public String getFieldName() {
        return fieldName;
    }

    public Locale getLocale() {
        return locale;
    }

    public void activate(String state) {

        Iterator it = StringTokenizer.tokenize(state);
        this.query = (String) it.next();
        this.fieldName = (String) it.next();
        String ls = (String) it.next();
        // The locale is written with Locale.toString, for example "en_US", and read back through
        // the Metadata locale lookup.
        this.locale = "null".equals(ls)
            ? null
            : Metadata.getInstance().getLocale(ls).getJavaLocale();
    }

    public String passivate() {
        return StringTokenizer.concatenate(new String[]{query, fieldName, locale == null ? "null" : locale.toString()});
    }

    /**
     * A text query always has keywords for an analyzer.
     */
    public boolean hasKeywords() {
        return true;
    }
}
