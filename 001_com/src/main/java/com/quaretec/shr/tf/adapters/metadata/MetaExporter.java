/*
 * Builds an in-memory tree of entity Info nodes from bio type metadata and passes each piece to
 * abstract hooks, so subclasses decide how and in what format it is written. export runs init and
 * initBioTypes, turns each bio type accepted by isAppModuleBio into an entity, adds entities that
 * exist only in the augment, and then calls end for several resolution passes. Every entity lives
 * in _entityGroup, and one domains map, shared for the whole export, records domain names already
 * written. While an entity is being built, its extension holds a HashMap pair of name maps, and
 * each attribute's extension is an Object[2] whose slot 0 is the list of attribute types forming
 * its path. end clears the entity extensions, so entity building has to finish before end runs.
 */
package com.quaretec.shr.tf.adapters.metadata;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.AttributeDomain;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.metadata.objects.bio.ManyToManyRelationship;
import com.quaretec.shr.metadata.objects.bio.PathMappedAttributeType;
import com.quaretec.shr.tf.adapters.bio.BioAdapter;
import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.process.Test;
import com.quaretec.shr.tf.util.Reporter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 *  This class exports a model. It iterates over the model and pulls
 *  out important information. It is subclassed to write metadata in
 *  different formats.
 */
public abstract class MetaExporter extends MetaExporterHelper {

   /**
    * Logger from Reporter for this class; it is passed to every report and reportTrace call below.
    */
   protected Object _log = Reporter.getLog(MetaExporter.class);

   // Abstract API.
   abstract protected boolean init();
   /**
    * Used only by processModuleEntity, together with filterBio, to decide whether a bio gets a
    * full module entity header and relationships.
    */
   abstract protected boolean isFirstClassBio(BioType bio);
   /**
    * Gates entityHeader, entityFooter and entityAttribute; doProcessEntity also calls it with a
    * null bio for entities that exist only in the augment, so implementations must accept null.
    */
   abstract protected boolean filterBio(BioType bio);
   /**
    * Second chance in filterAttribute: consulted only when filterDataAttribute rejects the
    * attribute.
    */
   abstract protected boolean filterBioAttribute(AttributeType attributeType, String attributeName, BioType bio, String bioName);
   /**
    * Called in the last pass of end(), after inverse and linking relationships of all entities are
    * resolved.
    */
   abstract protected void completeEntity(Info entity);
   /**
    * Decides in processModuleEntity whether relatedEntity is emitted for a relationship; bFixed is
    * true when the relationship carries a "_force" value of "true".
    */
   abstract protected boolean filterRelationship(BioType bio, AttributeType attributeType, String relationshipName, String entityRelationshipName, BioType relatedBio, String relatedName, String appModuleName, boolean bFixed);
   /**
    * Called twice for each many-to-many attribute, first with bLeft true for the left side, then
    * with bLeft false for the right side.
    */
   abstract protected void processManyToManyRelationship(Info entity, Info relationship, AttributeType relationshipAttribute, Info linkEntity, BioType linkBio, AttributeType linkAttribute, Info relatedEntity, BioType relatedBio, AttributeType relatedAttribute, HashMap domains, boolean bLeft);
   /**
    * Called before the entity's attributes are processed, so entityAttribute calls for this entity
    * arrive between this and entityFooter.
    */
   abstract protected void entityHeader(Info entity, String entityName, String bioName, BioType bio);
   /**
    * Receives the entity name, and its return value is ignored by doProcessEntity.
    */
   abstract protected Info entityFooter(String bioName);
   /**
    * Its return value is the relationship group that processModuleEntity walks; returning null
    * skips all relationship output for that module entity.
    */
   abstract protected Info xEntityHeader(Info entity, String entityName, String bioName, String appModuleName, String moduleName);
   /**
    * Written only for first-class entities, after the relationships returned by xEntityHeader have
    * been handled.
    */
   abstract protected Info xEntityFooter(String entityName, String typeGroupName, String domainName, String appModuleName);
   /**
    * Called once for each relationship that has a "_target" reference and passes
    * filterRelationship.
    */
   abstract protected void relatedEntity(String entityName, AttributeType attributeType, Info relationship, Info relationshipGroup, String appModuleName);
   /**
    * Receives the resolved domain name from processAttributeDomain, which may be a newly made
    * empty domain name.
    */
   abstract protected void entityAttribute(String entityName, Info entityAttribute, AttributeType relationshipAttribute, AttributeType attributeType, String domainName);
   /**
    * Called by deleteLeftLinkMappedAttributes to drop link-entity attributes reached through the
    * left side of a many-to-many.
    */
   abstract protected void removeEntityAttribute(Info entity, Info entityAttribute);
   /**
    * Called both when a domain is reused and, through addAttributeDomain, just before a new domain
    * is written; the qualified name is null for entity and subtype group domains.
    */
   abstract protected Info xAttribute(String entityAttributeName, String domainName);
   /**
    * The returned object is stored in the domains map under the domain name and passed back to
    * attributeDomainValue; a null return leaves the name looking unwritten, so a later attribute
    * writes the domain again.
    */
   abstract protected Object attributeDomainHeader(String entityAttributeName, String domainName, boolean isEmpty);
   abstract protected Info attributeDomainFooter(String domainName, boolean isEmpty);
   /**
    * The domain argument is the object returned by attributeDomainHeader for the same domain.
    */
   abstract protected Info attributeDomainValue(Object domain, String value);
   /**
    * Emitted for first-class entities and for bios accepted by isAppModuleBio with the strict flag
    * false.
    */
   abstract protected Info entityElement(String bioName, boolean isFirstClass);


   /**
    * Construct the metadata object.
    */
   public MetaExporter(String rootPath, String testPath, Test test) {
      // The root and test paths are only stored here; _test supplies the root tree, tracing and
      // the level used in reports.
      _rootPath = rootPath;
      _testPath = testPath;
      _test = test;
      _root = _test.getRoot();
      // The "_entity" group under the test root; every entity built by doProcessEntity is put in
      // it, and end() walks it by index.
      _entityGroup = _root.get("_entity", null);
   }


   /**
    * Create a tree-based representation of the Metadata.
    */
   public boolean export() {
      // A failing init or initBioTypes returns false right away, so end() and every resolution
      // pass are skipped.
      if (init()) {
         if (initBioTypes()) {

            // Set up.
            HashMap domains = new HashMap();

            // The domains map created above is shared by every processEntity call and by
            // augmentModel, so a domain written for one entity can be reused by attributes of any
            // later entity.
            int n = nBioTypes();
            for (int i = 0; i < n; ++i) {
               BioType entityBio = getBioType(i);
               // Null bio types are skipped; only types accepted by isAppModuleBio start an entity
               // here, but other bios can still become entities when reached as a superclass, a
               // many-to-many side or a propagated source.
               if (entityBio != null && isAppModuleBio(null, entityBio.getName(), true)) {
                  // Passing only the bio lets processEntity derive the entity name; if an entity
                  // of that name already exists, it is returned as is.
                  processEntity(entityBio, null, null, domains);
               }
            }

            // Process augmentation information.
            augmentModel(domains);

         } else {
            return false;
         }
      } else {
         return false;
      }

      // Write data structure to the output.
      return end();
   }


   /**
    * Runs the resolution passes in separate loops over all entities, so each pass sees the results
    * of the previous pass on every entity: superclasses and attribute paths first, then inverse
    * relationships, then linking relationships, then completeEntity.
    */
   protected boolean end() {
      // The size is taken once, before the first pass, and reused as the bound for all four loops.
      int n = _entityGroup.size();
      for (int i = 0; i < n; ++i) {
         Info entity = _entityGroup.find(i);
         resolveSuperclass(entity);
         resolveAttributePaths(entity);
         // After this pass the entity extension, the pair of name maps, is cleared;
         // propagateBioAttributeTypes and augmentEntity skip entities without it, so entity
         // building must not follow end().
         addImplementedInterfaces(entity);

         // Scrub extensions.
         entity.setExtension(null);
      }

      // Resolve inverse relationships.
      for (int i = 0; i < n; ++i) {
         Info entity = _entityGroup.find(i);
         // Needs all superclasses and attribute paths from the first loop to be resolved already.
         resolveInverseRelationships(entity);
      }

      // Resolve linking relationships.
      for (int i = 0; i < n; ++i) {
         // Runs after inverse relationships exist on every entity.
         Info entity = _entityGroup.find(i);
         resolveLinkRelationships(entity);
      }

      // Complete entities.
      for (int i = 0; i < n; ++i) {
         Info entity = _entityGroup.find(i);
         completeEntity(entity);
      }

      // Always true once the passes finish; only init or initBioTypes can make export return
      // false.
      return true;
   }


   /**
    * Accepts either a bio or an entity name and fills in the other before building; augmentModel
    * passes only a name and the augment entry, while other callers pass only the bio.
    */
   protected Info processEntity(BioType bio, String entityName, Info augmentEntity, HashMap domains) {
      // With neither a bio nor a name there is nothing to look up, so null is returned and callers
      // test for it.
      if (bio == null && entityName == null) {
         return null;
      }

      // Determine entity and bio names.
      if (bio == null) {
         // An existing entity named this way leads back to its bio through the implementation
         // name; a name with no entity keeps bio null, which produces an augment-only entity.
         Info entity = getEntityInfo(entityName);
         if (entity != null) {
            // If the implementation name matches no bio type, bio stays null and the entity is
            // treated as bio-less.
            bio = BioAdapter.getBioType(entity.getImplName(), _test);
         }
      }
      String bioName = bio != null ? bio.getName() : null;
      // When a bio is known, any name passed in is replaced by getEntityName(bioName), so an alias
      // is applied the same way whichever argument the caller gave.
      if (bio != null) {

         // Make entity name from bio name unless it has an alias.
         entityName = getEntityName(bioName);
      }

      // Create the entity.
      Info entity = doProcessEntity(bio, bioName, entityName, augmentEntity, domains);
      return entity;
   }


   /**
    * Builds the entity only when no entity of that name is found; otherwise the existing entity is
    * returned untouched, including any augment passed in.
    */
   protected Info doProcessEntity(BioType bio, String bioName, String entityName, Info augmentEntity, HashMap domains) {
      Info entity = getEntityInfo(entityName);
      // The new entity value records its origin: "_none" when there is no bio, a plain Info when
      // the entity name equals the bio name, and Info(bioName, true) for an aliased name, so bio
      // "order_header" exposed as "Order" keeps "order_header".
      if (entity == null) {

         // Add entity.
         entity = _entityGroup.put(null, entityName, bio == null ? new Info("_none") : entityName.equals(bioName) ? new Info() : new Info(bioName, true), null);

         // Initialize extension.
         HashMap attributeNameMap = new HashMap();
         // Both maps are handed to every attribute and relationship step of this entity and are
         // kept in its extension, so propagation and augment steps can reach them until end()
         // clears it.
         HashMap entityAttributeNameMap = new HashMap();
         HashMap[] extension = new HashMap[]{attributeNameMap, entityAttributeNameMap};
         entity.setExtension(extension);

         // Get entity augment.
         if (augmentEntity == null) {
            // The augment is looked up by the entity name when the caller did not supply one.
            augmentEntity = getAugmentEntity(entity.getLink());
         }

         if (bio != null) {
            // Superclass is checked first, so a bio that is both a superclass and an interface is
            // marked only as "_superclass".
            if (bio.isSuperclass()) {
               entity.put("_superclass", new Info("true"), null);
            } else if (bio.isInterface()) {
               entity.put("_interface", new Info("true"), null);
            }
         }

         // Write entity header.
         if (filterBio(bio)) {
            // Because processBioAttributeTypes can build a superclass entity on demand, that
            // entity's header and footer may be emitted between this header and the footer below.
            entityHeader(entity, entityName, bioName, bio);
         }

         // Process attributes.
         if (bio != null) {
            // Bio-less entities get no attributes here; their content comes only from
            // augmentEntity further down.
            processBioAttributeTypes(bio, bioName, entity, augmentEntity, entityName, domains, attributeNameMap, entityAttributeNameMap);
         }

         // Write entity footer.
         if (filterBio(bio)) {
            entityFooter(entityName);
         }

         // Add empty entity domain and subtype group domains.
         addAttributeDomain(null, null, null, getEntityDomainName(entityName), domains, true);
         addAttributeDomain(null, null, null, getEntitySubtypeGroupName(entityName), domains, true);

         if (bio != null) {
            // Runs after the attributes because it looks up relationships created during attribute
            // processing by implementation name.
            processManyToManyMappedRelationships(entity, bio, domains);
         }

         // Process entity augmentation information.
         if (augmentEntity != null) {
            // The augment is applied after the bio's attributes and relationships exist, so
            // augment removals and overrides act on them.
            augmentEntity(augmentEntity, entity, domains);
            // The consumed augment entry is removed from its parent; augmentModel loops backwards
            // because of this removal.
            augmentEntity.remove(null);
         }

         if (bio != null) {
            // Every bio-backed entity not named "user" ends up with a forced "user" relationship,
            // or an existing "user" or "users" relationship is marked as forced.
            augmentWithFixedRelationship(entity, "user", "user", "users", domains, attributeNameMap, entityAttributeNameMap);
         }
      }

      return entity;
   }


   /**
    * Walks the bio's own attribute type collection and leaves non-many-to-many attributes to be
    * ignored by the per-attribute method.
    */
   protected void processManyToManyMappedRelationships(Info entity, BioType bio, HashMap domains) {
      if (entity != null) {
         Collection attributeTypes = bio.getAttributeTypes();
         Iterator attrs = attributeTypes.iterator();
         while (attrs.hasNext()) {
            AttributeType attributeType = (AttributeType)attrs.next();
            processManyToManyMappedRelationship(entity, bio, attributeType, domains);
         }
      }
   }


   protected void processManyToManyMappedRelationship(Info entity, BioType bio, AttributeType attributeType, HashMap domains) {

      // Null for ordinary attributes, which are then skipped without a warning.
      ManyToManyRelationship m2mRelationship = BioAdapter.getManyToManyRelationship(attributeType);
      if (m2mRelationship != null) {

         // Get relationship in entity.
         Info relationship = entity.getByImplName("_relationship", attributeType.getName());
         if (relationship != null) {

            // Get related types.
            AttributeType leftAttributeType = m2mRelationship.getLeftSideAttributeType();
            AttributeType rightAttributeType = m2mRelationship.getRightSideAttributeType();

            // Both sides are required; a many-to-many missing either side is skipped silently.
            if (leftAttributeType != null && rightAttributeType != null) {

               // Get left, right, linking bio.
               BioType leftBio = leftAttributeType.getTargetBioType();
               BioType rightBio = rightAttributeType.getTargetBioType();
               BioType linkBio = m2mRelationship.getLinkingBioType();

               // Get left, right, link entities.
               Info leftEntity = processEntity(leftBio, null, null, domains);
               Info rightEntity = processEntity(rightBio, null, null, domains);
               Info linkEntity = processEntity(linkBio, null, null, domains);
               // Order matters: link attributes reached through the left side are deleted first,
               // then the left relationship is added with bLeft true, then the right one with
               // bLeft false.
               if (leftEntity != null && rightEntity != null && linkEntity != null) {

                  // Remove left attribute.
                  deleteLeftLinkMappedAttributes(linkBio, linkEntity, leftAttributeType);

                  // Add left relationship.
                  processManyToManyRelationship(entity, relationship, attributeType, linkEntity, linkBio, leftAttributeType, leftEntity, leftBio, leftAttributeType, domains, true);

                  // Add right relationship.
                  processManyToManyRelationship(entity, relationship, attributeType, linkEntity, linkBio, rightAttributeType, rightEntity, rightBio, rightAttributeType, domains, false);
               }
            }
         } else {
            // The warning names the bio, the attribute and the entity whose relationship was
            // missing.
            _test.report("TF_LOG_TRACE_PRC_M2M_NO_REL_WARN", "warning :" + Reporter.compose(bio != null ? bio.getName() : null, attributeType != null ? attributeType.getName() : null, "->", entity != null ? entity.getLink() : null, null), _test.getLevel()+1, _log);
         }
      }
   }


   /**
    * Walks the attribute group backwards so that removing an attribute does not shift the indexes
    * still to be visited.
    */
   protected void deleteLeftLinkMappedAttributes(BioType bio, Info entity, AttributeType leftAttributeType) {
      Info entityAttributeGroup = entity.findLink("_attribute");
      if (entityAttributeGroup != null) {
         int n = entityAttributeGroup.size();
         for (int i = n - 1; i >=0; --i) {
            Info entityAttribute = entityAttributeGroup.find(i);
            // Attributes without the Object[] extension from newAttributeInfo, or with an empty
            // path, are left alone.
            Object[] ext = (Object[])entityAttribute.getExtension();
            if (ext != null) {
               ArrayList attributePath = (ArrayList)ext[0];
               if (attributePath != null && attributePath.size() > 0) {
                  // The first element of the attribute path is compared by identity, so only
                  // attributes whose path starts with this exact AttributeType object are removed.
                  if (leftAttributeType == attributePath.get(0)) {
                     removeEntityAttribute(entity, entityAttribute);
                  }
               }
            }
         }
      }
   }


   /**
    * Own attributes are added first, then the superclass entity's attributes and relationships are
    * copied in under the superclass relationship name, with bSuper set to record the subclass
    * link.
    */
   protected void processBioAttributeTypes(BioType bio, String bioName, Info entity, Info augmentEntity, String entityName, HashMap domains, HashMap attributeNameMap, HashMap entityAttributeNameMap) {
      // Get attribute types of this type.
      doProcessBioAttributeTypes(bio, bioName, entity, augmentEntity, entityName, attributeNameMap, entityAttributeNameMap, domains);

      // Add superclass attributes.
      BioType sourceBioType = bio.getSuperclass();
      if (sourceBioType != null) {
         // getEntityName maps the superclass bio name to its entity name, applying any alias;
         // bMerge is false and bSuper is true.
         propagateBioAttributeTypes(sourceBioType, null, bio, entity, augmentEntity, entityName, domains, getSuperclassRelationshipName(entity), bio.getSuperclassAttributeType(), sourceBioType.getName(), getEntityName(sourceBioType.getName()), false, true);
      }
   }


   protected void doProcessBioAttributeTypes(BioType bio, String bioName, Info entity, Info augmentEntity, String entityName, HashMap attributeNameMap, HashMap entityAttributeNameMap, HashMap domains) {
      if (bio != null) {

         // A null collection from BioAdapter means the entity gets neither attribute nor
         // relationship groups here.
         Collection attributeTypes = BioAdapter.getBioAttributeTypes(bio, _test);
         if (attributeTypes != null) {
            Info attributeGroup = entityLinkedGroup(entity, "_attribute");
            Info relationshipGroup = entityLinkedGroup(entity, "_relationship");

            Iterator attrs = attributeTypes.iterator();
            while (attrs.hasNext()) {
               AttributeType attributeType = (AttributeType)attrs.next();
               // Flags: relationships allowed, names converted, not forced, not merged; only the
               // bio and its name are set among the source and augment arguments.
               processAttributeType(entity, augmentEntity, entityName, null, bio, bioName, null, null, null, null, null, null, null, null, null, null, null, null, attributeType, attributeGroup, relationshipGroup, attributeNameMap, entityAttributeNameMap, domains, true, true, false, false);
            }
         }
      }
   }


   /**
    * Copies the source entity's attributes and relationships onto the target entity, routed
    * through relationshipName and relationshipAttributeType; used for superclasses and for augment
    * relationships marked "_mapped".
    */
   protected void propagateBioAttributeTypes(BioType sourceBio, Info sourceEntity, BioType bio, Info entity, Info augmentEntity, String entityName, HashMap domains, String relationshipName, AttributeType relationshipAttributeType, String sourceBioName, String sourceEntityName, boolean bMerge, boolean bSuper) {

      // Get source entity from bio if needed.
      if (sourceEntity == null && sourceBio != null) {
         // When the caller has no source entity, it is built from the source bio, which can
         // recurse into another full entity build.
         sourceEntity = processEntity(sourceBio, null, null, domains);
      }

      if (sourceEntity != null && entity != null) {

         // Build reference.
         if (bSuper) {
            // Only superclass propagation records the target as a "_subclass" of the source.
            sourceEntity.addReference("_subclass", entity, null);
         }

         if (_test.isTraceOn()) {
            _test.reportTrace("TF_LOG_TRACE_PROPAGATE", sourceEntityName, sourceBio != null ? sourceBio.getName() : null, "->", entity.getLink(), bio != null ? bio.getName() : null, _test.getLevel()+1, _log);
         }

         // Get target attribute and relationship groups.
         Info attributeGroup = entityLinkedGroup(entity, "_attribute");
         Info relationshipGroup = entityLinkedGroup(entity, "_relationship");

         // Attributes.
         Info sourceAttributeGroup = entityLinkedGroup(sourceEntity, "_attribute");
         if (sourceAttributeGroup != null) {
            // The target's name maps are required for copying; after end() has cleared them, no
            // attribute is copied.
            HashMap[] maps = (HashMap[])entity.getExtension();
            if (maps != null) {
               int n = sourceAttributeGroup.size();
               for (int i = 0; i < n; ++i) {
                  Info sourceEntityAttribute = sourceAttributeGroup.find(i);
                  String sourceAttributeName = sourceEntityAttribute.getImplName();

                  AttributeType attributeType = null;
                  if (sourceAttributeName != null) {
                     // The source attribute type is looked up by the last path element of the
                     // source attribute's implementation name; it stays null when the name is
                     // missing or not found.
                     attributeType = sourceBio.getAttributeType(Info.pathEnd(sourceAttributeName));
                  }

                  // Reference to the source property, composed from the source implementation name
                  // and the source entity attribute name.
                  String refName = Info.composePath(sourceAttributeName, sourceEntityAttribute.getLink());
                  // Propagated attributes are not turned into relationships here (bRelationship
                  // false); the source entity attribute is passed so a null attribute type can
                  // still copy its path.
                  Info entityAttribute = processAttributeType(entity, augmentEntity, entityName, sourceEntityName, null, null, sourceBio, sourceBioName, null, null, sourceEntityAttribute, sourceEntityAttribute.getLink(), null, null, null, null, relationshipName, relationshipAttributeType, attributeType, attributeGroup, relationshipGroup, maps[0], maps[1], domains, false, true, false, bMerge);
                  // For a relationship name without a relationship attribute type, the attribute's
                  // value is replaced by the reference to the source property, overriding what
                  // setAttributeReference set.
                  if (entityAttribute != null && relationshipAttributeType == null && relationshipName != null) {
                     // Set reference to source property.
                     entityAttribute.setValue(refName);
                  }

                  // Reports, when tracing, source attributes whose type could not be found in the
                  // source bio.
                  if (attributeType == null && _test.isTraceOn()) {
                     _test.report("TF_LOG_SRC_ATR_WARN", "warning :" + Reporter.compose(sourceEntityName, Info.composePath(sourceEntityAttribute.getLink(), sourceAttributeName), "->", entityName, Info.composePath("?", refName != null ? refName : "?")), _test.getLevel() + 2, _log);
                  }
               }
            }

            // Relationships
            HashMap[] sourceMaps = (HashMap[])sourceEntity.getExtension();
            // Relationships are copied only while the source entity still has its name maps, and
            // only inside the branch where the source has an attribute group.
            if (sourceMaps != null) {

               String entityAttributeName = null;
               Info sourceRelationshipGroup = sourceEntity.findLink("_relationship");
               if (sourceRelationshipGroup != null) {
                  int n = sourceRelationshipGroup.size();
                  for (int i = 0; i < n; ++i) {
                     Info sourceRelationship = sourceRelationshipGroup.find(i);

                     // The relationship's attribute type is looked up in the source bio by
                     // implementation name.
                     AttributeType attributeType = getAttributeType(sourceBio, sourceRelationship.getImplName());
                     if (attributeType != null) {
                        entityAttributeName = getEntityAttributeName(attributeType, attributeType.getName(), new String[]{bio != null ? bio.getName() : null, entityName}, maps[0], maps[1], bMerge, true);
                     }

                     if (entityAttributeName != null) {
                        // The copied relationship gets a fresh Info whose value points through
                        // relationshipName to the source relationship.
                        Info relationshipInfo = newAttributeInfo(entityAttributeName);
                        String refName = Info.composePath(relationshipName, sourceRelationship.getLink());
                        relationshipInfo.setValue(refName);
                        setAttributeReference(entityName, relationshipInfo, relationshipAttributeType, attributeType, sourceRelationship);
                        BioType relatedBioType = attributeType != null ? attributeType.getTargetBioType() : null;
                        String relatedName = relatedBioType != null ? relatedBioType.getName() : null;
                        // The augment for the new name is looked up with the flag true, and the
                        // occurrence bounds come from the relationship's attribute type;
                        // relationships are added without forcing.
                        addRelationship(entity, entityName, attributeType, relationshipInfo, getAugmentAttribute(augmentEntity, entityAttributeName, true), refName, entityAttributeName, relatedBioType, relatedName, null, null, BioAdapter.getOccurs(attributeType), relationshipGroup, maps[0], maps[1], domains, false);
                     }
                  }
               }
            }
         }
      }
   }


   /**
    * Central step shared by bio attributes, propagated attributes, augment attributes, augment
    * relationships and forced relationships; the flags choose whether an attribute, a relationship
    * or both are produced, and it returns the attribute Info or null.
    */
   protected Info processAttributeType(Info entity, Info augmentEntity, String entityName, String sourceEntityName, BioType bio, String bioName, BioType sourceBio, String sourceBioName, Info augmentEntityAttribute, String entityAttributeName, Info sourceEntityAttribute, String sourceEntityAttributeName, String attributeName, String relatedName, String linkingRelationshipName, String matchedLinkingRelationshipName, String relationshipName, AttributeType relationshipAttributeType, AttributeType attributeType, Info attributeGroup, Info relationshipGroup, HashMap attributeNameMap, HashMap entityAttributeNameMap, HashMap domains, boolean bRelationship, boolean bConvertName, boolean bForce, boolean bMerge) {
      Info entityAttribute = null;

      // Determine attribute name.
      if (attributeType != null) {
         // An attribute type names the attribute; without one the source attribute name, else the
         // caller's entity attribute name, is used.
         attributeName = attributeType.getName();
      } else {
         attributeName = sourceEntityAttributeName != null ? sourceEntityAttributeName : entityAttributeName;
      }

      // Determine entity attribute name.
      if (!bForce) {
         // Unless forced, the entity attribute name is derived from the source bio and entity
         // names when present, else from this bio and entity; a null result skips the attribute
         // and reports a trace warning.
         entityAttributeName = getEntityAttributeName(attributeType, attributeName, new String[]{sourceBioName != null ? sourceBioName : bioName, sourceEntityName != null ? sourceEntityName : entityName}, attributeNameMap, entityAttributeNameMap, bMerge, bConvertName);
      }

      if (entityAttributeName != null) {

         // Get entity augment.
         if (augmentEntityAttribute == null) {
            // An augment entry for this attribute name is fetched when the caller did not pass
            // one.
            augmentEntityAttribute = getAugmentAttribute(augmentEntity, entityAttributeName, false);
         }

         // Handle attribute.
         if (attributeGroup != null && (attributeType == null || filterAttribute(attributeType, attributeName, sourceBio != null ? sourceBio : bio, sourceBioName != null ? sourceBioName : bioName))) {
            // May be null; processAttributeDomain then falls back to the augment domain, the
            // attribute type's own domain or an empty per-attribute domain.
            String domainName = getBioAttributeDomainName(attributeType);

            if (_test.isTraceOn()) {
               _test.reportTrace("TF_LOG_TRACE_PRC_ATR", entityName, entityAttributeName, "->", sourceEntityName != null ? sourceEntityName : relationshipAttributeType != null ? relationshipAttributeType.getName() : null, sourceEntityName != null ? sourceEntityAttributeName : attributeName, _test.getLevel() + 2, _log);
            }

            // Process entity attribute.
            entityAttribute = attributeGroup.put(null, entityAttributeName, newAttributeInfo(null), null);
            setAttributeReference(entityName, entityAttribute, relationshipAttributeType, attributeType, sourceEntityAttribute);
            // The qualified name combines the source or target entity name with the entity
            // attribute name, and the returned domain name is what entityAttribute receives.
            domainName = processAttributeDomain(attributeType, sourceBioName != null ? sourceBioName : bioName, sourceEntityName != null ? sourceEntityName : entityName, attributeName, Info.composePath(sourceEntityName != null ? sourceEntityName : entityName, entityAttributeName), domainName, entityAttributeName, augmentEntityAttribute, domains);

            if (bio == null) {
               // For propagated or augment attributes the bio is looked up from the entity so
               // filterBio has a bio to judge.
               bio = BioAdapter.getBioType(entity, _test.getLevel()+1, _test);
            }

            // Emit completed attribute.
            if (filterBio(bio)) {
               entityAttribute(entityName, entityAttribute, relationshipAttributeType, attributeType, domainName);
            }
         }

         // Handle relationship.
         if (bRelationship && (attributeType == null || (!attributeType.isPseudo()) || bio.getSuperclassAttributeType() == attributeType)) {

            // When no attribute was added to a group, a standalone Info carries the reference for
            // the relationship.
            if (entityAttribute == null) {
               entityAttribute = newAttributeInfo(entityAttributeName);
               setAttributeReference(entityName, entityAttribute, relationshipAttributeType, attributeType, sourceEntityAttribute);
            }

            if (sourceBio != null) {
               bio = sourceBio;
            }

            // Through a relationship attribute type the name is composed with the relationship
            // name; otherwise the plain attribute name is used.
            relationshipName = relationshipAttributeType != null ? Info.composePath(relationshipName, attributeName) : attributeName;
            BioType relatedBio = attributeType != null ? attributeType.getTargetBioType() : null;
            // Without an attribute type the bounds default to 0 and 1, and addRelationship uses
            // only the second as the maximum.
            addRelationship(entity, entityName, attributeType, entityAttribute, augmentEntityAttribute, relationshipName, entityAttributeName, relatedBio, relatedName, linkingRelationshipName, matchedLinkingRelationshipName, attributeType != null ? BioAdapter.getOccurs(attributeType) : new String[]{"0", "1"}, relationshipGroup, attributeNameMap, entityAttributeNameMap, domains, bForce);
         }

      } else if (_test.isTraceOn()) {
         _test.report("TF_LOG_TRACE_PRC_ATR_WARN", "warning :" + Reporter.compose(entityName, "?", "->", sourceEntityName != null ? sourceEntityName : relationshipAttributeType != null ? relationshipAttributeType.getName() : null, sourceEntityName != null ? sourceEntityAttributeName : attributeName), _test.getLevel() + 2, _log);
      }

      // The augment is applied only to a created attribute, but it is removed from its parent
      // either way, so the same entry is not processed twice.
      if (augmentEntityAttribute != null) {

         if (entityAttribute != null) {
            doAugmentEntityAttribute(entity, entityAttribute, augmentEntityAttribute);
         }

         augmentEntityAttribute.remove(null);
      }

      return entityAttribute;
   }


   /**
    * The extension array has two slots; only slot 0, the attribute type path list, is read in this
    * class.
    */
   protected Info newAttributeInfo(String entityAttributeName) {
      Info entityAttribute = new Info();
      entityAttribute.resetLink(entityAttributeName);
      entityAttribute.setExtension(new Object[2]);
      return entityAttribute;
   }


   /**
    * Sets the attribute's value and path: a plain attribute gets a foreign key, mapped or name
    * reference; with a relationship attribute the path starts with the attribute type and then the
    * relationship attribute; with only a source attribute its path is copied; otherwise the value
    * is "_none".
    */
   protected void setAttributeReference(String entityName, Info entityAttribute, AttributeType relationshipAttribute, AttributeType attributeType, Info sourceAttribute) {

      if (attributeType != null) {

         // Determine property name.
         if (relationshipAttribute == null) {
            String attributeName = attributeType.getName();

            // Handle foreign key attribute.
            if (BioAdapter.isKey("_foreignKey", entityAttribute, attributeType, true, null, _test.getLevel()+1, _test)) {
               if (Info.byReference(entityAttribute) != null) {
                  // Lose key reference and use the attribute name as value.
                  entityAttribute.isValue(false);
                  entityAttribute.setValue(attributeName);
               } else {
                  // Set key reference.
                  entityAttribute.setValue(Info.composePath("_foreignKey", attributeName));
               }
            } else {
               // Mapped attributes (mapping type 3) get their path from
               // setMappedAttributeReference; plain ones get a value only when names differ, so
               // "cust_id" exposed as "customerId" gets value "cust_id".
               if (!setMappedAttributeReference(entityName, entityAttribute, null, attributeType, 0)) {
                  // Set property reference if it is different from the entity attribute name.
                  if (!attributeName.equals(entityAttribute.getLink())) {
                     entityAttribute.setValue(attributeName);
                  }
               }
            }

         } else {
            // Get resolved attribute.
            if (!setMappedAttributeReference(entityName, entityAttribute, relationshipAttribute, attributeType, 0)) {
               // Set attribute path through relationship attribute type.
               setAttributeReference(entityName, entityAttribute, attributeType, relationshipAttribute, null, attributeType, true);
            }
         }

      } else if (sourceAttribute != null) {
         // Retrieve from source entity attribute.
         Object[] ext = (Object[])sourceAttribute.getExtension();
         // The copied path is the relationship attribute followed by the source attribute's path
         // list; bNew true discards any path already on the target.
         setAttributeReference(entityName, entityAttribute, null, relationshipAttribute, ext != null ? (ArrayList)ext[0] : null, null, true);
      } else {
         // Neither an attribute type nor a source attribute is available, as for augment-only
         // attributes.
         entityAttribute.setValue("_none");
      }
   }


   /**
    * Returns true for any attribute of mapping type 3 and builds its path; other attributes return
    * false and are left untouched.
    */
   protected boolean setMappedAttributeReference(String entityName, Info entityAttribute, AttributeType relationshipAttribute, AttributeType attributeType, int iDepth) {
      // Check for mapped relationship.
      if (attributeType != null && attributeType.getMappingType() == 3) {

         // Get underlying mapped attribute.
         AttributeType mappedAttributeType = ((PathMappedAttributeType)attributeType).getMappedAttributeType();
         // Follows chains of mapped attributes at most ten levels deep; once iDepth reaches 10 the
         // mapped attribute is appended even if it is itself mapped.
         boolean isRecursion = iDepth < 10 && mappedAttributeType != null && mappedAttributeType.getMappingType() == 3;

         // Set attribute reference.
         setAttributeReference(entityName, entityAttribute, attributeType, relationshipAttribute, ((PathMappedAttributeType)attributeType).getPathAttributes(), isRecursion ? null : mappedAttributeType, iDepth == 0);

         // Check for recursive mapping.
         if (isRecursion) {
            // For A mapped through [p1, p2] to B, and B mapped through [q1] to C, depth 0 gives
            // [A, p1, p2] and depth 1 appends q1 and C, giving [A, p1, p2, q1, C].
            setMappedAttributeReference(entityName, entityAttribute, null, mappedAttributeType, iDepth + 1);
         }

         return true;
      }

      return false;
   }


   /**
    * Appends to the attribute's path list in a fixed order: relationship attribute, then the given
    * path, then the mapped attribute; attributeType is used only as the first element of a new
    * list.
    */
   protected void setAttributeReference(String entityName, Info entityAttribute, AttributeType attributeType, AttributeType relationshipAttributeType, ArrayList attributeTypePath, AttributeType mappedAttributeType, boolean bNew) {

      // Get extension.
      Object[] ext = (Object[])entityAttribute.getExtension();

      // Initialize if needed.
      if (bNew && ext[0] != null) {
         // bNew discards any earlier path so the attribute starts over instead of growing from a
         // previous call.
         ext[0] = null;
      }
      // A new list starts with attributeType; when appending to an existing list, attributeType is
      // ignored.
      if (ext[0] == null) {
         ext[0] = new ArrayList();
         if (attributeType != null) {
            ((ArrayList)ext[0]).add(attributeType);
         }
      }

      // Add to attribute path.
      ArrayList attributePath = (ArrayList)ext[0];
      if (relationshipAttributeType != null) {
         attributePath.add(relationshipAttributeType);
      }
      if (attributeTypePath != null) {
         attributePath.addAll(attributeTypePath);
      }
      if (mappedAttributeType != null) {
         attributePath.add(mappedAttributeType);
      }
      ext[0] = attributePath;
   }


   /**
    * Resolves the domain for one attribute and writes it if new: a caller-given name first, then
    * the augment's "_domain", then the attribute type's own domain, else an empty per-attribute
    * domain.
    */
   protected String processAttributeDomain(AttributeType attributeType, String bioName, String entityName, String attributeName, String qualifiedAttributeName, String domainName, String entityAttributeName, Info augmentAttribute, HashMap domains) {
      // Stays true unless the name came from the augment or the attribute type, so a caller-given
      // new domain is written without values.
      boolean isEmpty = true;
      Object domain = null;
      AttributeDomain attributeDomain = null;

      if (domainName == null) {

         // Use augment domain.
         if (augmentAttribute != null) {
            attributeDomain = getAttributeDomain(augmentAttribute, entityName, _test.getLevel()+1, _test);
            if (attributeDomain != null) {
               domainName = attributeDomain.getName();
            }
         }

         // Use inherent domain.
         if (domainName == null && attributeType != null) {
            attributeDomain = attributeType.getAttributeDomain();
            if (attributeDomain != null) {
               domainName = getAttributeDomainName(attributeDomain.getName());
            }
         }

         if (domainName != null) {
            isEmpty = false;
         }
      }

      // A domain already in the shared map is only referenced through xAttribute and reused
      // without being written again.
      if (domainName != null) {
         domain = domains.get(domainName);
         if (domain != null) {
            xAttribute(qualifiedAttributeName, domainName);
            return domainName;
         }
      } else {
         // Create unique domain name for attribute.
         domainName = getEmptyAttributeDomainName(entityName, attributeType, attributeName, entityAttributeName);
         // A null name, or one not starting with the entity name, is returned as an existing
         // domain and nothing is written.
         if (domainName == null || !domainName.startsWith(entityName)) {
            // Use an existing domain.
            return domainName;
         }
      }

      // New domains are written once here and recorded in the shared map for later reuse.
      addAttributeDomain(qualifiedAttributeName, attributeDomain, domain, domainName, domains, isEmpty);

      return domainName;
   }


   /**
    * Reads the augment attribute's "_domain" value and looks it up in the Metadata singleton; an
    * unknown name is reported as a warning and null is returned, as it is when no "_domain" is
    * set.
    */
   public static AttributeDomain getAttributeDomain(Info attribute, String bioName, int level, Processor processor) {
      AttributeDomain attributeDomain = null;

      String domainName = attribute.getValue("_domain");
      if (domainName != null) {
         attributeDomain = Metadata.getInstance().getAttributeDomain(domainName);
         if (attributeDomain == null) {
            processor.report("TF_LOG_AUG_ATTR_DOM_NOT_FOUND_WARN", "warning :" + Reporter.compose(bioName, attribute.getLink(), null, null, domainName), level, processor);
         }
      }

      return attributeDomain;
   }



   /**
    * Writes one domain: xAttribute, header, values only when not empty, then footer, and records
    * the header result in the shared map.
    */
   protected void addAttributeDomain(String qualifiedAttributeName, AttributeDomain attributeDomain, Object domain, String domainName, HashMap domains, boolean isEmpty) {
      Collection values = null;

      xAttribute(qualifiedAttributeName, domainName);

      // Write domain.
      domain = attributeDomainHeader(qualifiedAttributeName, domainName, isEmpty);
      // The domain is recorded before values are fetched, so a failed fetch still leaves it marked
      // as written.
      domains.put(domainName, domain);
      if (!isEmpty) {
         BioService tempBioService = null;
         UnitOfWork tempUow = null;
         try {
            // A bio service and unit of work are opened around the value fetch and released in the
            // finally block, the unit of work before the service.
            tempBioService = BioAdapter.getBioService();
            tempUow = tempBioService.getUnitOfWork();
            values = BioAdapter.getBioAttributeDomainValuesOrLabels(attributeDomain, null, true, _test.getLevel() + 2, _test);
         }
         catch (Exception e) {
            e.printStackTrace();
         }
         finally {
            if (tempUow != null) {
               tempUow.close();
            }
            if (tempBioService != null) {
               tempBioService.cleanup();
               tempBioService = null;
            }
         }
         if (values != null) {
            Iterator vals = values.iterator();
            while (vals.hasNext()) {
               String value = vals.next().toString();
               // Each value is turned into a string and every '&' is replaced by '_', so "R&D" is
               // written as "R_D".
               value = value.replace('&', '_');
               attributeDomainValue(domain, value);
            }
         }
      }
      // The footer is written for empty and non-empty domains alike.
      attributeDomainFooter(domainName, isEmpty);
   }



   /**
    * Adds the entity to each application module named in _appModuleNameMap: a bio-less entity to
    * every one of them under module name "All", a bio-backed one only to modules whose
    * isAppModuleBio check accepts it.
    */
   protected void processModuleEntity(Info entity) {
      String entityName = entity.getLink();
      String bioName = entity.getImplName();
      BioType bio = bioName != null ? BioAdapter.getBioType(bioName, _test) : null;

      // Process all entities in application modules.
      Iterator apps = _appModuleNameMap.keySet().iterator();
      while (apps.hasNext()) {
         String appModuleName = (String)apps.next();
         if (bio == null || isAppModuleBio(appModuleName, bioName, true)) {
            // Add entity to application module.
            String moduleName = bio != null ? (String)_bioToModuleNameMap.get(bioName) : "All";
            processModuleEntity(bio, bioName, entity, entityName, appModuleName, moduleName);
         }
      }
   }


   /**
    * Writes one entity for one application module; bio-less entities always count as first class,
    * bio-backed ones only when both filterBio and isFirstClassBio accept them.
    */
   protected void processModuleEntity(BioType bio, String bioName, Info entity, String entityName, String appModuleName, String moduleName) {
      boolean isFirstClass = bio == null || (filterBio(bio) && isFirstClassBio(bio));

      // Write entity header and relationships.
      Info relationshipGroup = null;
      if (isFirstClass) {
         relationshipGroup = xEntityHeader(entity, entityName, entityName, appModuleName, moduleName);
         if (relationshipGroup != null) {
            int n = relationshipGroup.size();
            for (int i = 0; i < n; ++i) {
               Info relationship = relationshipGroup.find(i);

               // Get mapped relationship.
               Info mappedRelationship = entity.getMappedAttributeTarget(relationship,_test.getLevel()+1, _test);
               if (mappedRelationship != null) {
                  relationship = mappedRelationship;
               }

               String relationshipName = relationship.getLink();

               // Relationships without a "_target" reference are skipped and produce no
               // relatedEntity call.
               Info target = Info.byReference(relationship, "_target");
               if (target != null) {
                  String relatedName = target.getImplName();
                  BioType relatedBio = relatedName != null ? BioAdapter.getBioType(relatedName, _test) : null;
                  // "_force" is set by addRelationship when forced and by
                  // augmentWithFixedRelationship.
                  boolean bFixed = "true".equals(relationship.getValue("_force"));
                  // The attribute type is looked up in the bio of the relationship's grandparent,
                  // the entity that owns the relationship group.
                  AttributeType attributeType = getAttributeType(BioAdapter.getBioType(relationship.getGrandparent(), _test.getLevel(), _test), relationship.getImplName());
                  if (filterRelationship(bio, attributeType, relationshipName, relationshipName, relatedBio, relatedName, appModuleName, bFixed)) {
                     // The "All" module, compared without case, adds no module tag; a relationship
                     // that already has a "_module" value keeps it.
                     if (!"All".equalsIgnoreCase(appModuleName)) {
                        // Add module information if needed.
                        if (relationship.getValue("_module") == null) {
                           relationship.add("_module", new Info(appModuleName), null);
                        }
                     }
                     relatedEntity(entityName, attributeType, relationship, relationshipGroup, appModuleName);
                  }
               }
            }
         }
         // Emit entity footer.
         xEntityFooter(entityName, getEntitySubtypeGroupName(entityName), getEntityDomainName(entityName), appModuleName);
      }
      // Add element.
      if (isFirstClass || isAppModuleBio(appModuleName, bioName, false)) {
         entityElement(entityName, isFirstClass);
      }
   }

   /**
    * A null attribute type is accepted; a null name is rejected; otherwise the built-in data
    * filter or the subclass filter must accept.
    */
   protected boolean filterAttribute(AttributeType attributeType, String attributeName, BioType bio, String bioName) {
      // True if the attribute should be included, false if it should be rejected.
      if (attributeType == null) {
         return true;
      }

      if (attributeName != null) {
         if (filterDataAttribute(attributeType, attributeName) || filterBioAttribute(attributeType, attributeName, bio, bioName)) {
            return true;
         }
      }

      return false;
   }


   /**
    * Accepts only plain data attributes: not a bio or bio collection, not pseudo, visible, not an
    * id, and not ending in "obsolete_flag" or "revision_number", so "order_revision_number" is
    * rejected.
    */
   protected boolean filterDataAttribute(AttributeType attributeType, String attributeName) {

      if (!attributeType.isBio() && !attributeType.isBioCollection()) {
         if (!attributeType.isPseudo()) {
            if (attributeType.isVisible()) {
               if (!BioAdapter.isIdAttribute(attributeName)) {
                  if (!attributeName.endsWith("obsolete_flag")) {
                     if (!attributeName.endsWith("revision_number")) {
                        return true;
                     }
                  }
               }
            }
         }
      }

      return false;
   }


   /**
    * Adds one relationship after applying any augment entry: an augment can drop it, retarget it,
    * name its inverse, linking and parent settings, map the related entity's attributes in, or
    * attach a foreign key; returns null when the relationship is dropped or not allowed.
    */
   protected Info addRelationship(Info entity, String entityName, AttributeType attributeType, Info relationshipInfo, Info augmentRelationship, String relationshipName, String entityRelationshipName, BioType relatedBio, String relatedName, String linkingRelationshipName, String matchedLinkingRelationshipName, String[] occurs, Info relationshipGroup, HashMap attributeNameMap, HashMap entityAttributeNameMap, HashMap domains, boolean bForce) {
      Info relationship = null;

      // Get bio or name.
      if (relatedName == null && relatedBio != null) {
         relatedName = relatedBio.getName();
      } else if (relatedBio == null) {
         relatedBio = BioAdapter.getBioType(relatedName, _test);
      }

      // Only a relationship named "superclass", an augment or forced one without an attribute
      // type, or one whose related bio passes isAppModuleBio is added; anything else returns null.
      if ("superclass".equals(relationshipName) || attributeType == null || isAppModuleBio(null, relatedName, true)) {

         // The minimum is always "0" whatever the attribute type says; only the maximum comes from
         // occurs.
         String minOccurs = "0";
         String maxOccurs = occurs[1];

         // The values gathered here feed the final addRelationship call, where augment values
         // override the target, linking and matched linking names, and the augment is the only
         // source of an inverse name and parent flag.
         String entityRelatedName = relatedBio != null ? getEntityName(relatedName) : null;

         // Process augmentation.
         String augmentRelatedName = null;
         String augmentInverseRelationshipName = null;
         String augmentLinkingRelationshipName = null;
         String augmentMatchedLinkingRelationshipName = null;
         String augmentParentRelationshipFlag = null;
         if (augmentRelationship != null) {

            // Determine if the augment wants to remove the relationship.
            if ("true".equals(augmentRelationship.getValue("_remove"))) {
               // Do not include this relationship.
               return relationship;
            }

            // Check for alternate target.
            augmentRelatedName = augmentRelationship.getValue("_target");
            // An augment target is kept only if an entity of that name already exists; otherwise
            // the model's related entity name is used.
            if (augmentRelatedName != null) {
               // Check entity existence.
               Info relatedEntity = getEntityInfo(augmentRelatedName);
               if (relatedEntity == null) {
                  augmentRelatedName = null;
               }
            }

            // Check for inverse relationship.
            augmentInverseRelationshipName = augmentRelationship.getValue("_inverse");

            // Check for linking.
            augmentLinkingRelationshipName = augmentRelationship.getValue("_linking");

            // Check for matched linking.
            augmentMatchedLinkingRelationshipName = augmentRelationship.getValue("_matchedLinking");

            // Check for parent relationship.
            augmentParentRelationshipFlag = augmentRelationship.getValue("_parent");

            // Check for mapped relationship and add mapping if needed.
            if ("true".equals(augmentRelationship.getValue("_mapped"))) {
               // For "_mapped", the related entity's attributes and relationships are propagated
               // into this entity through this relationship, without recording a subclass link.
               BioType type = BioAdapter.getBioType(entity, _test.getLevel()+1, _test);
               propagateBioAttributeTypes(relatedBio, getEntityInfo(entityRelatedName), type, entity, null, entity.getLink(), domains, relationshipName, attributeType, type != null ? type.getName() : null, entityRelatedName, false, false);
            }

            // Check for foreign key.
            String foreignKeyName = augmentRelationship.getValue("_foreignKey");
            // The foreign key attribute is found or created on this entity and tied to the
            // relationship Info.
            if (foreignKeyName != null) {
               augmentForeignKey(entity, entity.getLink(), foreignKeyName, relationshipInfo, attributeNameMap, entityAttributeNameMap, domains);
            }

         }

         // Process relationship.
         relationship = addRelationship(entityName, attributeType, relationshipInfo, relationshipGroup, relationshipName != null ? relationshipName : entityRelationshipName, entityRelationshipName, augmentRelatedName != null ? augmentRelatedName : entityRelatedName, augmentInverseRelationshipName != null ? augmentInverseRelationshipName : null, augmentLinkingRelationshipName != null ? augmentLinkingRelationshipName : linkingRelationshipName, augmentMatchedLinkingRelationshipName != null ? augmentMatchedLinkingRelationshipName : matchedLinkingRelationshipName, augmentParentRelationshipFlag, minOccurs, maxOccurs, null, bForce);

         // Trace.
         if (_test.isTraceOn()) {
            String superName = null;
            if (relatedBio != null) {
               superName = relatedBio.getName();
               if (superName.equals(relationshipName)) {
                  superName = null;
               }
            }
         }
      }

      return relationship;
   }


   /**
    * Finds the relationship by entity relationship name or adds it to the group, then fills in
    * target, inverse, linking, parent, occurrence and force entries.
    */
   protected Info addRelationship(String entityName, AttributeType attributeType, Info relationshipInfo, Info relationshipGroup, String relationshipName, String entityRelationshipName, String entityRelatedName, String inverseRelationshipName, String linkRelationshipName, String inverseLinkRelationshipName, String isParentRelationship, String minOccurs, String maxOccurs, String roleName, boolean bForce) {
      Info relationship = relationshipGroup.findLink(entityRelationshipName);

      if (relationship == null) {
         // Add relationship.
         relationship = relationshipGroup.put(null, entityRelationshipName, relationshipInfo != null ? relationshipInfo : newAttributeInfo(null), null);
         if (relationshipName != null) {
            relationship.setValue(relationshipName);
         }
      }

      // Fill in relationship if it had no augments.
      if (relationship.size() == 0 && relationshipName.indexOf(".") == -1) {

         // Update relationship information.
         if (entityRelatedName != null) {
            // The target is the entity name of the related bio, or the augment target chosen by
            // the caller.
            relationship.add("_target", new Info(entityRelatedName), null);
         }
         if (inverseRelationshipName != null) {
            relationship.add("_relationship", new Info(inverseRelationshipName), null);
         }
         if (linkRelationshipName != null) {
            if ("_none".equals(linkRelationshipName)) {
               Info linkRelationshipInfo = relationship.findLink("_linking");
               if (linkRelationshipInfo != null) {
                  // Remove the linking relationship.
                  linkRelationshipInfo.remove(null);
               }
            }
            relationship.add("_linking", new Info(linkRelationshipName), null);
         }
         if (inverseLinkRelationshipName != null) {
            relationship.add("_matchedLinking", new Info(inverseLinkRelationshipName), null);
         }
         if (isParentRelationship != null) {
            relationship.add("_isParentRelationship", new Info(isParentRelationship), null);
         }
         if (minOccurs != null) {
            // Minimum and maximum are stored under the keys "_minOccurence" and "_maxOccurence".
            relationship.add("_minOccurence", new Info(minOccurs), null);
         }
         if (maxOccurs != null) {
            relationship.add("_maxOccurence", new Info(maxOccurs), null);
         }
         if (bForce) {
            // Forced relationships are marked so processModuleEntity passes bFixed true to
            // filterRelationship.
            relationship.add("_force", new Info("true"), null);
         }
      }
      return relationship;
   }


   /**
    * Walks the augment entities backwards because building a new augment-only entity removes its
    * augment entry from the group, which would otherwise shift the indexes still to be visited.
    */
   protected void augmentModel(HashMap domains) {
      // Build any entities specified in the augment that did not exist in the model.

      if (_augmentEntityGroup != null) {
         int n = _augmentEntityGroup.size();
         for (int i = n-1; i >= 0; --i) {
            Info augmentEntity = _augmentEntityGroup.find(i);
            String entityName = augmentEntity.getLink();
            // Entities that already exist are returned unchanged here; their augment was applied
            // when they were first built.
            processEntity(null, entityName, augmentEntity, domains);
         }
      }
   }


   /**
    * Applies an entity augment using the entity's name maps, attributes before relationships;
    * without the maps, as after end(), nothing is applied.
    */
   protected void augmentEntity(Info augmentEntity, Info entity, HashMap domains) {

      if (_test.isTraceOn()) {
         _test.reportTrace("TF_LOG_TRACE_AUG_ENT", entity.getLink(), _test.getLevel()+1, _log);
      }

      HashMap[] maps = (HashMap[])entity.getExtension();
      if (maps != null) {
         // Augment attributes.
         augmentEntityAttributes(entity, augmentEntity, maps[0], maps[1], domains);

         // Augment relationships.
         augmentEntityRelationships(entity, augmentEntity, maps[0], maps[1], domains);
      }
   }


   /**
    * Walks backwards because processing an augment attribute removes that entry from the group.
    */
   protected void augmentEntityAttributes(Info entity, Info augmentEntity, HashMap attributeNameMap, HashMap entityAttributeNameMap, HashMap domains) {
      Info augmentAttributeGroup = augmentEntity.findLink("_attribute");
      if (augmentAttributeGroup != null) {

         Info attributeGroup = entityLinkedGroup(entity, "_attribute");
         String entityName = entity.getLink();

         int n = augmentAttributeGroup.size();
         for (int i = n - 1; i >= 0; --i) {
            Info augmentAttribute = augmentAttributeGroup.find(i);
            augmentEntityAttribute(entity, entityName, attributeGroup, augmentAttribute.getLink(), augmentAttribute, attributeNameMap, entityAttributeNameMap, domains);
         }
      }
   }


   /**
    * Returns the existing attribute of that name, or creates it from the augment entry; a
    * "_remove" of "true" deletes any existing attribute and returns null.
    */
   protected Info augmentEntityAttribute(Info entity, String entityName, Info attributeGroup, String augmentAttributeName, Info augmentAttribute, HashMap attributeNameMap, HashMap entityAttributeNameMap, HashMap domains) {
      Info entityAttribute = attributeGroup.findLink(augmentAttributeName);

      // Check for remove.
      if (augmentAttribute != null && "true".equals(augmentAttribute.getValue("_remove"))) {
         if (entityAttribute != null) {
             entityAttribute.remove(null);
         }
         return null;
      }

      if (entityAttribute == null) {

         // Add attribute.
         entityAttribute = processAttributeType(entity, null, entityName, null, null, null, null, null, augmentAttribute, augmentAttributeName, null, null, null, null, null, null, null, null, null, attributeGroup, null, attributeNameMap, entityAttributeNameMap, domains, false, true, false, true);
      }

      return entityAttribute;
   }


   /**
    * Copies augment settings onto an attribute: "_key" of "true" adds it to the key group,
    * "_required" of "true" marks it required, and "_format" or "_domain" values are copied when
    * present.
    */
   protected void doAugmentEntityAttribute(Info entity, Info entityAttribute, Info augmentAttribute) {
      // Augment with key to entity.
      if ("true".equals(augmentAttribute.getValue("_key"))) {
         addToKeyGroup(entity, entityAttribute);
      }
      // Augment with required flag.
      if ("true".equals(augmentAttribute.getValue("_required"))) {
         entityAttribute.replaceValue("_required", "true", null);
      }
      // Augment with format if it exists.
      String format = augmentAttribute.getValue("_format");
      if (format != null) {
         entityAttribute.replaceValue("_format", format, null);
      }
      // Augment with domain if it exists.
      String domainName = augmentAttribute.getValue("_domain");
      if (domainName != null) {
         entityAttribute.replaceValue("_domain", domainName, null);
      }
      // Trace.
      if (_test.isTraceOn()) {
         _test.reportTrace("TF_LOG_TRACE_AUG_ATR", entity.getLink(), entityAttribute.getLink(), ":", null, null, _test.getLevel()+2, _log);
      }
   }


   /**
    * Each augment relationship is added with no attribute group, so no attribute is made; its
    * target comes from getBioTypeName of the "_target" value, and forcing keeps the augment's own
    * name.
    */
   protected void augmentEntityRelationships(Info entity, Info augmentEntity, HashMap attributeNameMap, HashMap entityAttributeNameMap, HashMap domains) {
      Info augmentRelationshipGroup = augmentEntity.findLink("_relationship");
      if (augmentRelationshipGroup != null) {

         Info relationshipGroup = entityLinkedGroup(entity, "_relationship");

         int n = augmentRelationshipGroup.size();
         // Walks backwards because processAttributeType removes each consumed augment entry.
         for (int i = n - 1; i >= 0; --i) {
            Info augmentRelationship = augmentRelationshipGroup.find(i);

            processAttributeType(entity, null, entity.getLink(), null, null, null, null, null, augmentRelationship, augmentRelationship.getLink(), null, null, null, getBioTypeName(augmentRelationship.getValue("_target")), null, null, null, null, null, null, relationshipGroup, attributeNameMap, entityAttributeNameMap, domains, true, true, true, true);
         }
      }
   }



   /**
    * Ensures every entity other than entityRelatedName has a relationship under one of the two
    * names; doProcessEntity calls it with "user" and "users".
    */
   protected void augmentWithFixedRelationship(Info entity, String entityRelatedName, String entityRelationshipName, String altEntityRelationshipName, HashMap domains, HashMap attributeNameMap, HashMap entityAttributeNameMap) {

      // Ensure that a relationship to entityRelatedName exists in this entity when the
      // entity is not similar to entityRelatedName.
      if (!entityRelatedName.equals(entity.getLink())) {
         // Check for relationship.
         if (entity.getRelationship(entityRelationshipName) == null && entity.getRelationship(altEntityRelationshipName) == null) {
            // Force relationship.
            processAttributeType(entity, null, entity.getLink(), null, null, null, null, null, null, entityRelationshipName, null, null, null, getBioTypeName(entityRelatedName), null, null, entityRelationshipName, null, null, null, entityLinkedGroup(entity, "_relationship"), attributeNameMap, entityAttributeNameMap, domains, true, true, true, true);
         } else {
            // When a relationship exists under either name, entityRelationshipName is preferred,
            // and the relationship is only marked as forced.
            Info relationship = entity.getRelationship(entityRelationshipName);
            if (relationship == null) {
               relationship = entity.getRelationship(altEntityRelationshipName);
            }
            if (relationship != null) {
                // Mark the existing relationship as forced.
               relationship.replaceValue("_force", "true", null);
            }
         }
      }
   }


   /**
    * Finds or creates the named key attribute on the entity and, when it exists, links it to the
    * relationship through resolveForeignKey.
    */
   protected void augmentForeignKey(Info entity, String entityName, String keyName, Info relationship, HashMap attributeNameMap, HashMap entityAttributeNameMap, HashMap domains) {
      if (keyName != null && relationship != null) {
         // No augment entry is passed, so the key attribute is created without augment settings
         // when it does not exist.
         Info foreignKey = augmentEntityAttribute(entity, entityName, entityLinkedGroup(entity, "_attribute"), keyName, null, attributeNameMap, entityAttributeNameMap, domains);

         if (foreignKey != null) {
            // Add key to relationship.
            resolveForeignKey(foreignKey, relationship);
         }

         // Trace.
         if (_test.isTraceOn()) {
            // The trace shows the key name with its value, or "?" when no key attribute could be
            // made.
            _test.reportTrace("TF_LOG_TRACE_AUG_FK", entityName, keyName + "(" + (foreignKey != null ? foreignKey.getValue() : "?") + ")", "->", null, relationship.getLink(), _test.getLevel()+2, _log);
         }
      }
   }

}
