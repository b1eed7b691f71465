/*
 * Defines a hierarchy of categories that classify DBL statements and expressions. Each category
 * has a name and a parent, and can list its direct children or all of its children. The twelve
 * constants re-expose instances held by CategoryFactory, so this interface and that class depend
 * on each other.
 */
package com.quaretec.shr.dbl;

import com.quaretec.shr.dbl.impl.CategoryFactory;

import java.util.List;

public interface DBL2Category {

    /**
     * The constants cover plain DBL, two alert expression kinds, and before, after and
     * final-before hooks for bio insert, update and delete.
     */
    public static final DBL2Category DBL = CategoryFactory.DBL;
    public static final DBL2Category ALERT_EVENT_EXPRESSION = CategoryFactory.ALERT_EVENT_EXPRESSION;
    public static final DBL2Category ALERT_SUBSCRIPTION_EXPRESSION = CategoryFactory.ALERT_SUBSCRIPTION_EXPRESSION;
    public static final DBL2Category AFTER_DELETE_BIO_STATEMENT = CategoryFactory.AFTER_DELETE_BIO_STATEMENT;
    public static final DBL2Category AFTER_INSERT_BIO_STATEMENT = CategoryFactory.AFTER_INSERT_BIO_STATEMENT;
    public static final DBL2Category AFTER_UPDATE_BIO_STATEMENT = CategoryFactory.AFTER_UPDATE_BIO_STATEMENT;
    public static final DBL2Category BEFORE_DELETE_BIO_STATEMENT = CategoryFactory.BEFORE_DELETE_BIO_STATEMENT;
    public static final DBL2Category BEFORE_INSERT_BIO_STATEMENT = CategoryFactory.BEFORE_INSERT_BIO_STATEMENT;
    public static final DBL2Category BEFORE_UPDATE_BIO_STATEMENT = CategoryFactory.BEFORE_UPDATE_BIO_STATEMENT;
    public static final DBL2Category FINAL_BEFORE_DELETE_BIO_STATEMENT = CategoryFactory.FINAL_BEFORE_DELETE_BIO_STATEMENT;
    public static final DBL2Category FINAL_BEFORE_INSERT_BIO_STATEMENT = CategoryFactory.FINAL_BEFORE_INSERT_BIO_STATEMENT;
    public static final DBL2Category FINAL_BEFORE_UPDATE_BIO_STATEMENT = CategoryFactory.FINAL_BEFORE_UPDATE_BIO_STATEMENT;

    public List getAllChildren();

    public List getDirectChildren();

    public String getName();

    public DBL2Category getParent();

}
