/*
 * Describes a date range on one record field, with either end left open when its date is null. The
 * constructor accepts only fields whose type RecordMetadata reports as 5, which its error message
 * calls a date field. passivate and activate carry the field name and both ends as millisecond
 * values.
 */
package com.quaretec.shr.kms.search.query;

import com.quaretec.shr.kms.search.service.RecordMetadata;
import com.quaretec.shr.kms.search.util.StringTokenizer;
import com.quaretec.shr.util.exceptions.EpiException;

import java.util.Date;
import java.util.Iterator;

public class DateQuery implements KSQuery {

    Date after;
    Date before;
    String field;

    DateQuery() {
    }

    DateQuery(Date after, Date before, String fieldName) throws EpiException {
        if (RecordMetadata.getFieldType(RecordMetadata.getFieldIndex(fieldName)) != 5) {
            throw new EpiException("EXP_KMS_SEARCH_NOT_A_DATE_FIELD",
                "You are trying to perform search using DateQuery on the field that is not date field: {0} is not a date field",
                new String[]{fieldName});
        }
        this.after = after;
        this.before = before;
        this.field = fieldName;
    }

    public Date getBefore() {
        return before;
    }

    public Date getAfter() {
        return after;
    }

    public String getFieldName() {
        return field;
    }

    /**
     * Each end is written as milliseconds since the epoch, so a Date at 1000 ms becomes "1000".
     */
    public String passivate() {
        // "n" marks an open end of the date range
        return StringTokenizer.concatenate(
            new String[]{
                field,
                (after == null ? "n" : new Long(after.getTime()).toString()),
                (before == null ? "n" : new Long(before.getTime()).toString())
            });
    }

    public void activate(String state) {

        // The field-type check of the constructor is not repeated here; tokens are read as field,
        // after, before, and an "n" token leaves that end null.
        Iterator it = StringTokenizer.tokenize(state);
        field = (String) it.next();
        String afterStr = (String) it.next();
        if (!"n".equals(afterStr)) {
            after = new Date(new Long(afterStr).longValue());
        }
        String beforeStr = (String) it.next();
        if (!"n".equals(beforeStr)) {
            before = new Date(new Long(beforeStr).longValue());
        }
    }

    /**
     * A date range carries no text for an analyzer, so this query never reports keywords.
     */
    public boolean hasKeywords() {
        return false;
    }
}
