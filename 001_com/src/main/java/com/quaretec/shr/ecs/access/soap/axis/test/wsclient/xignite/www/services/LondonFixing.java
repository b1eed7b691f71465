/*
 * Holds one fixing reply as plain properties that Axis's bean serializer and deserializer reach
 * through the no-argument constructor and the get/set pairs; the stub registers this class as a
 * bean under its simple name. The three typed properties hold shared enumeration instances, so
 * they compare by identity.
 */
package com.quaretec.shr.ecs.access.soap.axis.test.wsclient.xignite.www.services;

/**
 * A London fixing as the rate service returns it: what was fixed, in which currency and period, when, the source and its text.
 */
public class LondonFixing implements java.io.Serializable {
    private FixingTypes type;
    private FixingCurrencyTypes currency;
    private PeriodType period;
    /**
     * Kept as the service's text; nothing here parses or checks it.
     */
    private java.lang.String date;
    private java.lang.String source;
    private java.lang.String text;

    public LondonFixing() {
    }

    public FixingTypes getType() {
        return type;
    }

    public void setType(FixingTypes type) {
        this.type = type;
    }

    public FixingCurrencyTypes getCurrency() {
        return currency;
    }

    public void setCurrency(FixingCurrencyTypes currency) {
        this.currency = currency;
    }

    public PeriodType getPeriod() {
        return period;
    }

    public void setPeriod(PeriodType period) {
        this.period = period;
    }

    public java.lang.String getDate() {
        return date;
    }

    public void setDate(java.lang.String date) {
        this.date = date;
    }

    public java.lang.String getSource() {
        return source;
    }

    public void setSource(java.lang.String source) {
        this.source = source;
    }

    public java.lang.String getText() {
        return text;
    }

    public void setText(java.lang.String text) {
        this.text = text;
    }
}
