/*
 * Key for one cross-module reference: from a row of one module, through a named column, to a row
 * of another module. Two links are equal when they have the same module objects, the same source
 * table name, the same target row object and the same column, so references from different rows of
 * one table share a single counter.
 */
package com.quaretec.shr.metadata.tools;

public class ModuleLink{
    Module sourceMod;
    Module targetMod;
    Row sourceRow;
    Row targetRow;
    String sourceColumn;
    int hashCode = 0;

    public ModuleLink(Module sourceMod, Module targetMod, Row sourceRow, Row targetRow, String sourceColumn){
        this.sourceMod = sourceMod;
        this.targetMod = targetMod;
        this.sourceRow = sourceRow;
        this.targetRow = targetRow;
        this.sourceColumn = sourceColumn;
        // Computed once from the same parts that equals compares, so every argument must be
        // non-null and the fields must not change afterwards.
        hashCode = sourceMod.hashCode() + targetMod.hashCode() + sourceRow.getTable().hashCode() + targetRow.hashCode()
                   + sourceColumn.hashCode();
    }

    public int hashCode(){
        return hashCode;
    }

    public boolean equals(Object obj){
        ModuleLink other = (ModuleLink)obj;
        // Different cached hashes return false before any field comparison.
        if (other.hashCode() != hashCode()){
            return false;
        }
        if (other.sourceMod == sourceMod && other.targetMod == targetMod &&
            other.sourceRow.getTable().equals(sourceRow.getTable()) && other.targetRow == targetRow &&
            other.sourceColumn.equals(sourceColumn)){
            return true;
        }
        return false;
    }
}
