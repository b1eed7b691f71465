/*
 * Records the label, locale and attribute domain name of a label expression, together with an
 * operator code taken from HelperBioParserConstants. toString renders the label and domain around
 * the "@AD" operator.
 */
package com.quaretec.shr.data.bio.impl;

import com.quaretec.shr.qa.Assert;

import java.io.Serializable;

public class AttributeDomainLabel implements Serializable {

    protected String attrDomainName;
    protected String locale;
    protected String label;
    protected int operator = -1;
    protected boolean _exclude;

    /**
     * Passes the assertion as long as at least one argument is non-null or the operator is not -1.
     */
    public AttributeDomainLabel(int oper, String adName, String userLocale, String labelStr) {

        Assert.assertCondition(adName != null || userLocale != null || labelStr != null || oper != -1);
        operator = oper;
        locale = userLocale;
        label = labelStr;
        attrDomainName = adName;
    }
    public String getAttrDomainName() {
        return attrDomainName;
    }

    public String getLocale() {
        return locale;
    }

    public String getLabel() {
        return label;
    }
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // The rendering has the form " label @AD domainName", because ATTR_DOMAIN indexes "@AD".
        // The locale and the operator are not included.
        sb.append(" ").append(label).append(" ").append(HelperBioParserConstants.operators[HelperBioParserConstants.ATTR_DOMAIN]).append(" ").append(attrDomainName);
        return sb.toString();
    }
}
