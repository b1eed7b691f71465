/*
 * Holds one table column's name, data type, nullability and ordinal position, plus an optional
 * polymorphic flag and the name of the column that carries the concrete type; instances sort by
 * name.
 */
package com.quaretec.shr.metadata.codegen;

public class ColumnMeta implements Comparable {

    private String _name;

    private DataType _type;

    private boolean _isPolymorphic = false;

    private boolean _nullable;

    /**
     * Raw name of the companion column used when the column is polymorphic; it stays null until
     * setTypeColumn is called.
     */
    private String _typeColumn = null;

    private int _colNumber;


    public ColumnMeta(String name, DataType type, boolean nullable, int columnNumber) {
        _name = name;
        _type = type;
        _nullable = nullable;
        _colNumber = columnNumber;
    }

    public String getName() {
        return _name;
    }


    /**
     * Same conversion TableMeta applies to table names, so column and table object names follow
     * one rule.
     */
    public String getObjectName() {
        return TableMeta.convertToObjectString(getName());
    }


    public DataType getType() {
        return _type;
    }


    public boolean isNullable() {
        return _nullable;
    }


    public void setPolymorphic(boolean isPoly) {
        _isPolymorphic = isPoly;
    }


    public boolean isPolymorphic() {
        return _isPolymorphic;
    }


    public void setTypeColumn(String typeCol) {
        _typeColumn = typeCol;
    }


    public String getTypeColumn() {
        return _typeColumn;
    }


    public int getColumnNumber() {
        return _colNumber;
    }


    /**
     * Orders by raw column name only, so two columns with the same name compare equal whatever
     * their type; null sorts before this column, and a non-ColumnMeta argument throws
     * ClassCastException.
     */
    public int compareTo(Object o) {
        if (o == null) {
            return -1;
        }
        ColumnMeta c = (ColumnMeta) o;
        return _name.compareTo(c.getName());
    }

}
