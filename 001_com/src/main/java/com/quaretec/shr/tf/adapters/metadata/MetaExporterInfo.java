/*
 * Builds entity Info trees from business-object (BioType) metadata by overriding the hooks of
 * MetaExporter, not by writing text output. The filter hooks keep createable or superclass bios,
 * relationships that pass a set of tests, and only id attributes. Many-to-many handling ties the
 * current entity to a relationship mirror, records the linking attribute and role once per
 * containment relationship, and guards against linking the same augment entity twice. Header hooks
 * add the module name and interface names to the entity Info. Most other output hooks do nothing
 * or return null.
 */
package com.quaretec.shr.tf.adapters.metadata;

import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelMappedAttributeType;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelationshipRole;
import com.quaretec.shr.tf.adapters.bio.BioAdapter;
import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.process.Test;
import com.quaretec.shr.tf.util.Reporter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Hooks whose only output would be text are empty here; the ones that work edit the Info objects
 * they receive.
 */
public class MetaExporterInfo extends MetaExporter {

    //------------------------------------------------------------------------
    //    data members
    //------------------------------------------------------------------------
    protected Object _log = Reporter.getLog(MetaExporterInfo.class);
    
    //------------------------------------------------------------------------
    //    constructor
    //------------------------------------------------------------------------

    public MetaExporterInfo(String outputPath, String descriptor, Test t) {
        super(outputPath, descriptor, t);
    }
 
    //------------------------------------------------------------------------
    //    overridables 
    //------------------------------------------------------------------------

    protected boolean init() {
        // There is no setup to do, so init always reports success.
        return true;
    }

    protected boolean isFirstClassBio(BioType bio) {
        // Every bio, null included, counts as first-class whatever its contents.
        return true; // always
    }

    /**
     * Rejects a bio only when it is non-null, not a superclass and not createable. A null bio
     * passes, so filterRelationship with no related bio is not stopped by this test.
     */
    protected boolean filterBio(BioType bio) {
        // for XEntityInfo, we just filter non-createable Bio's
        if (bio != null && !bio.isSuperclass() && !bio.isCreateable()) {
            return false;
        }
        return true; // ok
    }
    
    /**
     * Only the name is checked; the type, bio and bio name are ignored, so an entity keeps only
     * its id attribute.
     */
    protected boolean filterBioAttribute(AttributeType at, String bioAttributeName, BioType bio, String bioName) {
        // we care only about the BioId attribute
        return BioAdapter.isIdAttribute(bioAttributeName);
    }

    protected void completeEntity(Info entityInfo) {
        processModuleEntity(entityInfo);  
    }

    protected boolean filterRelationship(
        BioType localBio,
        AttributeType localAttrType,
        String localAttrName, // relationship name, such as "superclass"
        String localLinkName,
        BioType relatedBio, // may be null
        String relatedBioName,
        String appModuleName,
        boolean bLinkedObj 
    ) {
        // A known related bio's own name takes precedence over the name passed in.
        if (relatedBio != null) {
            relatedBioName = relatedBio.getName();
        }
        boolean bSuper = "superclass".equals(localAttrName);
        // Needs a related name, then at least one of: linked object, "superclass" link, untyped
        // attribute, or an app-module bio, and then filterBio. For example, a "superclass" link to
        // a createable bio passes, while any link whose related name is null fails.
        boolean b = (relatedBioName != null)
                && (bLinkedObj == true 
                    || bSuper == true 
                    || localAttrType == null 
                    || isAppModuleBio(appModuleName, relatedBioName, true))
                && filterBio(relatedBio);
        return b;
    }     
    
    protected void processManyToManyRelationship(
        Info entityInfo,
        Info containmentRel, 
        AttributeType relationshipAttrType,
        Info currentEntityInfo, 
        BioType currentBio,
        AttributeType currentAttrType,
        Info augmentEntityInfo,
        BioType augmentBio,
        AttributeType augmentAttrType,
        HashMap domains,
        boolean bToRight)
    {
        // The mirror is the current entity's "_relationship" entry whose impl name matches the
        // attribute; without it no linking data is built.
        Info relationshipMirror = currentEntityInfo.getByImplName("_relationship", currentAttrType.getName());
        Info linkedRel = null;
        if (relationshipMirror != null) {
            relationshipMirror.get("_linked", null);
            // Linking entries are built only when the entity being processed is itself the augment
            // entity.
            if (entityInfo == augmentEntityInfo) {
                // add linkRef / check for linkingAttributeRef
                linkedRel = resolveInverseRelationship(currentEntityInfo, currentBio, relationshipMirror, augmentEntityInfo, false);
                
                // An existing "_linking" link means this containment relationship was already
                // handled, so linking data is added at most once.
                Info linkRef = containmentRel.findLink("_linking");
                if (linkRef == null) {
                    linkRef = containmentRel.addReferenceUnique("_linking", linkedRel, null);
                    // build the _attribute and _role entries
                    ManyToManyRelationshipRole role = 
                        ((ManyToManyRelMappedAttributeType)relationshipAttrType).getRole();
                    AttributeType assocAt = 
                            ((ManyToManyRelMappedAttributeType)relationshipAttrType).getRelationship().getRoleAttributeType();
                    // If the role attribute or the role is missing, linkRef stays without
                    // "_attribute" and "_role" entries.
                    if (assocAt != null && role != null) {
                        Info linkingAttribute = currentEntityInfo.getByImplName("_attribute", assocAt.getName());
                        if (linkingAttribute != null) {
                            // The same linking attribute goes on both the inverse relationship
                            // (replacing any earlier one) and the link reference.
                            linkedRel.replaceReference("_attribute", linkingAttribute, null);
                            linkRef.addReference("_attribute", linkingAttribute, null);
                            // The role value is stored as its display label from BioAdapter,
                            // computed one level of the test.
                            linkRef.put("_role", new Info(BioAdapter.getValueLabel(assocAt, role.getValue(), null, _test.getLevel(), _test)), null); 
                        }
                    }
                }
            }
        }

        Info linkedAugmentRels = currentEntityInfo.findLink("_linked");
        // Stops if the augment entity is already among the current entity's "_linked" references,
        // so attribute types are not propagated twice.
        if (linkedAugmentRels != null && linkedAugmentRels.indexOfReference(augmentEntityInfo) != -1) {
            return; // already added
        }

        if (relationshipMirror != null) {
            currentEntityInfo.addReferenceUnique("_linked", relationshipMirror, null);
            // Attribute types from the augment bio are copied into the current entity only for the
            // left-hand direction.
            if (!bToRight) {
                propagateBioAttributeTypes(
                        augmentBio, 
                        null,
                        currentBio,
                        currentEntityInfo,
                        getAugmentEntity(currentEntityInfo.getLink()),
                        currentEntityInfo.getLink(), 
                        domains,
                        relationshipMirror.getLink(),
                        augmentAttrType,
                        augmentBio.getName(), // name for augment entity
                        augmentEntityInfo.getLink(), // augment entityInfo
                        false,
                        false);
            }
        } else if (_test.isTraceOn()) {
            // Reported only when tracing is on; with no mirror found nothing is linked or
            // propagated.
            _test.report("TF_LOG_LINKED_REL_WARN", "warning :" + Reporter.compose(
                currentEntityInfo.getLink(), 
                (linkedRel != null) ? linkedRel.getLink() : null, 
                ":", 
                augmentEntityInfo.getLink(),
                (relationshipMirror != null) ? relationshipMirror.getLink() : null), _test.getLevel() + 1, _log);
        }
    }
    
    // -----------------------------------
    // Output of an Entity
    // -----------------------------------
    protected void entityHeader(Info currentEntityInfo, String entityName, String baseEntityName, BioType bio) {
        // NA in this case
    }
    
    protected Info entityFooter(String entityName) {
        // NA in this case
        return null;
    }
    
    protected Info xEntityHeader(Info entityInfo, String entityName, String baseEntityName, String appModuleName, String moduleName) {
        // The module is added only once: an entity that already has a "_module" value keeps it.
        if (moduleName != null && entityInfo.getValue("_module") == null) {
            entityInfo.add("_module", new Info(moduleName), null);
        }
        // The caller gets the entity's "_relationship" group to add relationship entries to.
        return entityInfo.get("_relationship", null);
    }

    protected Info xEntityFooter(String entityName, String subtypeName, String roleName, String appModuleName) {
        // NA in this case
        return null;
    }

    protected void relatedEntity(String entityName, AttributeType attr, Info linkingRelationshipEntry, Info relationship, String appModuleName) {
        // NA in this case
    }
    
    protected void addImplementedInterfaces(Info entityInfo) {
        // Entities with no resolvable bio get no "_interfaces" entries.
        BioType bio = BioAdapter.getBioType(entityInfo, _test.getLevel() + 1, _test);
        if (bio != null) {
            List ifcList = bio.getImplementedInterfaces();
            if (ifcList != null && !ifcList.isEmpty()) {
                Info ifcGrp = entityInfo.get("_interfaces", null);
                for (Iterator itr = ifcList.iterator(); itr.hasNext();) {
                    BioType ifc = (BioType)itr.next();
                    // Each implemented interface is stored by name in list order.
                    ifcGrp.append(new Info(ifc.getName()), null);
                }
            }
        }
    }

    // -----------------------------------
    // Output of an attribute
    // -----------------------------------
    protected void entityAttribute(String entityName, Info bioIdAttribute, AttributeType bioAttributeType, AttributeType attrType, String domainName) {
         // NA in this case
    }

    protected void removeEntityAttribute(Info currentEntityInfo, Info bioIdAttribute) {
        // Detaches the id attribute node through Info.remove.
        bioIdAttribute.remove(null);
    }
    
    protected Info xAttribute(String bioAttributeName, String domainName) {
        // NA in this case
        return null;
    }
    
    protected Object attributeDomainHeader(String bioAttributeName, String domainName, boolean isEmpty) {
        // NA in this case
        return null;
    }

    protected Info attributeDomainFooter(String bioAttributeName, boolean isEmpty) {
        // NA in this case
        return null;
    }

    protected Info entityElement(String name, boolean bExtended) {
        // NA in this case
        return null;
    }

    protected Info attributeDomainValue(Object domain, String value) {
        // NA in this case
        return null;
    }
}
