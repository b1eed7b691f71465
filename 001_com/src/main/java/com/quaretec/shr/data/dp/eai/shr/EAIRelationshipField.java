/*
 * Declares a relationship's group, type, both field set names and its many-to-many link record
 * name.
 */
package com.quaretec.shr.data.dp.eai.shr;

public interface EAIRelationshipField {

    public String getGroupId();

    public String getType();

    public String getLeftFieldsetName();

    public String getRightFieldsetName();

    public String getManyToManyLinkRecordName();
}
