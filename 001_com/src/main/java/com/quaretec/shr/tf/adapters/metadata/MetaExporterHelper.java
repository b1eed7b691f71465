package com.quaretec.shr.tf.adapters.metadata;

import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.tf.adapters.bio.BioAdapter;
import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.model.adapters.XMLInfo;
import com.quaretec.shr.tf.process.Test;
import com.quaretec.shr.tf.util.Reporter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;

/**
 *  Model side of the metadata export: the bio types to export, the module of each bio, the names
 *  given to entities, attributes and domains, the augmentation entities, and the passes that turn
 *  the names the exporter records into references once every entity exists.
 *
 *  Bios belong to the modules of the bio module map that MetaLoader loads (_meta._bioModuleMap);
 *  the pseudo module "All" holds every bio of a module. Augmentation entities come from the root's
 *  "_augmentEntity" group or, when it has none, from templates/model/augment.xml under the test
 *  root path. An entity is named after its bio unless an augmentation entity carries the bio name
 *  as its value, which makes the augmentation's name an alias.
 */
public abstract class MetaExporterHelper {

   public static final String ALL_MODULES = "All";
   public static final String AUGMENT_PATH = "templates/model/augment.xml";

   private static Object _helperLog = Reporter.getLog(MetaExporterHelper.class);

   protected String _rootPath;
   protected String _testPath;
   protected Test _test;
   protected Info _root;
   protected Info _entityGroup;
   protected Info _augmentEntityGroup;

   /**
    * Application module name to the same name; "All" is always present.
    */
   protected HashMap _appModuleNameMap = new HashMap();
   /**
    * Bio name to the name of its module.
    */
   protected HashMap _bioToModuleNameMap = new HashMap();
   /**
    * The bio types of the metadata, by name.
    */
   protected ArrayList _bioTypes = new ArrayList();


   /**
    * Loads the bio types, the module maps and the augmentation entities. Fails when the metadata
    * has no bio types or no bio is in a module.
    */
   protected boolean initBioTypes() {
      _bioTypes.clear();
      _bioToModuleNameMap.clear();
      _appModuleNameMap.clear();
      try {
         Iterator bios = Metadata.getInstance().getBioTypes();
         while (bios.hasNext()) {
            _bioTypes.add(bios.next());
         }
      }
      catch (Exception e) {
         e.printStackTrace();
         return false;
      }
      Collections.sort(_bioTypes, new Comparator() {
         public int compare(Object a, Object b) {
            return ((BioType)a).getName().compareTo(((BioType)b).getName());
         }
      });

      // Module of each bio.
      _appModuleNameMap.put(ALL_MODULES, ALL_MODULES);
      Info meta = MetaLoader.getMeta();
      Info bioModuleMap = meta != null ? meta.findLink("_bioModuleMap") : null;
      if (bioModuleMap != null) {
         int n = bioModuleMap.size();
         for (int i = 0; i < n; ++i) {
            Info bioModule = bioModuleMap.find(i);
            String moduleName = bioModule.getValue();
            if (moduleName != null) {
               _bioToModuleNameMap.put(bioModule.getLink(), moduleName);
               _appModuleNameMap.put(moduleName, moduleName);
            }
         }
      }

      // Augmentation.
      _augmentEntityGroup = _root != null ? _root.findLink("_augmentEntity") : null;
      if (_augmentEntityGroup == null && _rootPath != null && new File(_rootPath + AUGMENT_PATH).isFile()) {
         try {
            XMLInfo augment = new XMLInfo();
            augment.load(_rootPath + AUGMENT_PATH);
            _augmentEntityGroup = augment.findLink("_augmentEntity");
         }
         catch (Exception e) {
            e.printStackTrace();
         }
      }

      _test.report("TF_LOG_TRACE_META_EXPORT_BIOS", _bioTypes.size() + " bios, " + _bioToModuleNameMap.size() + " in modules", _test.getLevel() + 1, _helperLog);
      return _bioTypes.size() > 0 && _bioToModuleNameMap.size() > 0;
   }


   protected int nBioTypes() {
      return _bioTypes.size();
   }


   protected BioType getBioType(int i) {
      return (BioType)_bioTypes.get(i);
   }


   /**
    * With a null module name, tells whether the bio is in any module. The module "All" holds
    * every bio of a module, but only when bAll is set; any other module holds its own bios.
    */
   protected boolean isAppModuleBio(String appModuleName, String bioName, boolean bAll) {
      if (bioName == null) {
         return false;
      }
      String moduleName = (String)_bioToModuleNameMap.get(bioName);
      if (moduleName == null) {
         return false;
      }
      if (appModuleName == null) {
         return _appModuleNameMap.containsKey(moduleName);
      }
      if (ALL_MODULES.equals(appModuleName)) {
         return bAll;
      }
      return appModuleName.equals(moduleName);
   }


   /**
    * A menu-action bio has a UI action reached through a menu: its action targets in the UI bio
    * map carry a menu id after the widget name.
    */
   protected boolean isMenuActionBioType(String bioName) {
      Info meta = MetaLoader.getMeta();
      Info bioMap = meta != null ? meta.findLink(MetaLoader._UI_BIO_MAP) : null;
      Info bio = bioMap != null && bioName != null ? bioMap.findLink(bioName) : null;
      return bio != null && hasMenuTarget(bio);
   }


   private boolean hasMenuTarget(Info info) {
      String value = info.getValue();
      if (value != null && value.indexOf(MetaLoader.UI_DELIMITER) != -1) {
         return true;
      }
      int n = info.size();
      for (int i = 0; i < n; ++i) {
         Info child = info.find(i);
         if (child != null && hasMenuTarget(child)) {
            return true;
         }
      }
      return false;
   }


   // Names.

   protected Info getEntityInfo(String entityName) {
      return entityName != null && _entityGroup != null ? _entityGroup.findLink(entityName) : null;
   }


   /**
    * The augmentation entity that aliases the bio, or else the bio name itself.
    */
   protected String getEntityName(String bioName) {
      if (bioName != null && _augmentEntityGroup != null) {
         int n = _augmentEntityGroup.size();
         for (int i = 0; i < n; ++i) {
            Info augmentEntity = _augmentEntityGroup.find(i);
            if (bioName.equals(augmentEntity.getValue()) && !bioName.equals(augmentEntity.getLink())) {
               return augmentEntity.getLink();
            }
         }
      }
      return bioName;
   }


   /**
    * The bio behind an entity name: the entity's implementation name, an alias's bio, or the name
    * itself.
    */
   protected String getBioTypeName(String entityName) {
      if (entityName == null) {
         return null;
      }
      Info entity = getEntityInfo(entityName);
      if (entity != null) {
         return entity.getImplName();
      }
      Info augmentEntity = getAugmentEntity(entityName);
      if (augmentEntity != null && augmentEntity.getValue() != null) {
         return augmentEntity.getValue();
      }
      return entityName;
   }


   /**
    * The relationship that leads a subclass entity to its superclass, which paths through it
    * name: the relationship made for the bio's superclass attribute, or else "superclass", the
    * one resolveSuperclass makes.
    */
   protected String getSuperclassRelationshipName(Info entity) {
      BioType bio = BioAdapter.getBioType(entity, _test.getLevel() + 1, _test);
      AttributeType superclassAttributeType = bio != null ? bio.getSuperclassAttributeType() : null;
      Info relationship = superclassAttributeType != null ? entity.getByImplName("_relationship", superclassAttributeType.getName()) : null;
      return relationship != null ? relationship.getLink() : "superclass";
   }


   protected AttributeType getAttributeType(BioType bio, String attributeName) {
      return BioAdapter.getAttributeType(bio, attributeName, _test);
   }


   /**
    * Gives an attribute its name in the entity. The maps hold, per entity, attribute name to
    * entity attribute name and back, so the first attribute to claim a name keeps it. An
    * attribute already named keeps its name when merging and is refused otherwise. A name taken by
    * another attribute is qualified with the owning bio or entity name; null when no name is free.
    * Names are converted by turning path dots into underscores, since a link can hold no dot.
    */
   protected String getEntityAttributeName(AttributeType attributeType, String attributeName, String[] ownerNames, HashMap attributeNameMap, HashMap entityAttributeNameMap, boolean bMerge, boolean bConvertName) {
      if (attributeName == null) {
         return null;
      }
      String existing = (String)attributeNameMap.get(attributeName);
      if (existing != null) {
         return bMerge ? existing : null;
      }
      String name = bConvertName ? attributeName.replace('.', '_') : attributeName;
      String claimedBy = (String)entityAttributeNameMap.get(name);
      if (claimedBy != null && !claimedBy.equals(attributeName)) {
         String qualified = null;
         for (int i = 0; ownerNames != null && i < ownerNames.length && qualified == null; ++i) {
            if (ownerNames[i] != null) {
               String candidate = ownerNames[i] + "_" + name;
               if (!entityAttributeNameMap.containsKey(candidate)) {
                  qualified = candidate;
               }
            }
         }
         if (qualified == null) {
            return null;
         }
         name = qualified;
      }
      attributeNameMap.put(attributeName, name);
      entityAttributeNameMap.put(name, attributeName);
      return name;
   }


   // Domain names. Entity domains end in a suffix no attribute name has, and every name made for
   // an entity starts with the entity name.

   protected String getEntityDomainName(String entityName) {
      return entityName + "-entity";
   }


   protected String getEntitySubtypeGroupName(String entityName) {
      return entityName + "-subtype";
   }


   /**
    * A bio-valued attribute takes the domain of its target entity; other attributes have none
    * here.
    */
   protected String getBioAttributeDomainName(AttributeType attributeType) {
      if (attributeType != null && attributeType.isBio()) {
         BioType target = attributeType.getTargetBioType();
         if (target != null) {
            return getEntityDomainName(getEntityName(target.getName()));
         }
      }
      return null;
   }


   /**
    * A metadata domain name made fit for a schema type name, ending in "_attributeDomain": the
    * part XMLInfo looks for to load a simple type as a domain.
    */
   protected String getAttributeDomainName(String domainName) {
      if (domainName == null) {
         return null;
      }
      StringBuffer sb = new StringBuffer(domainName.length() + 1);
      for (int i = 0; i < domainName.length(); ++i) {
         char c = domainName.charAt(i);
         sb.append(Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.' ? c : '_');
      }
      if (sb.length() == 0 || !(Character.isLetter(sb.charAt(0)) || sb.charAt(0) == '_')) {
         sb.insert(0, '_');
      }
      return sb.append(XMLInfo._ATTRIBUTE_DOMAIN).toString();
   }


   /**
    * The domain of an attribute that has none: one of its own, named after entity and attribute.
    */
   protected String getEmptyAttributeDomainName(String entityName, AttributeType attributeType, String attributeName, String entityAttributeName) {
      String name = entityAttributeName != null ? entityAttributeName : attributeName;
      return name != null ? entityName + "-" + name : null;
   }


   // Augmentation.

   protected Info getAugmentEntity(String entityName) {
      return entityName != null && _augmentEntityGroup != null ? _augmentEntityGroup.findLink(entityName) : null;
   }


   protected Info getAugmentAttribute(Info augmentEntity, String entityAttributeName, boolean bRelationship) {
      if (augmentEntity == null || entityAttributeName == null) {
         return null;
      }
      Info group = augmentEntity.findLink(bRelationship ? "_relationship" : "_attribute");
      return group != null ? group.findLink(entityAttributeName) : null;
   }


   /**
    * The group of the entity, made when missing.
    */
   protected Info entityLinkedGroup(Info entity, String groupName) {
      return entity != null ? entity.get(groupName, null) : null;
   }


   protected void addToKeyGroup(Info entity, Info entityAttribute) {
      Info keyGroup = entity.get("_key", null);
      if (keyGroup.indexOfReference(entityAttribute) == -1) {
         keyGroup.append(new Info(entityAttribute), null);
      }
   }


   /**
    * The relationship refers to its foreign key attribute.
    */
   protected void resolveForeignKey(Info foreignKey, Info relationship) {
      relationship.replaceReference("_foreignKey", foreignKey, null);
   }


   // Resolution passes, run by end() once every entity is built.

   /**
    * Refers the entity's "superclass" to the relationship that leads to the superclass entity:
    * the relationship of the bio's superclass attribute, or else a relationship named
    * "superclass", made when missing.
    */
   protected void resolveSuperclass(Info entity) {
      BioType bio = BioAdapter.getBioType(entity, _test.getLevel() + 1, _test);
      BioType superBio = bio != null ? bio.getSuperclass() : null;
      if (superBio == null) {
         return;
      }
      Info superEntity = getEntityInfo(getEntityName(superBio.getName()));
      if (superEntity == null) {
         return;
      }
      Info relationship = null;
      AttributeType superclassAttributeType = bio.getSuperclassAttributeType();
      if (superclassAttributeType != null) {
         relationship = entity.getByImplName("_relationship", superclassAttributeType.getName());
      }
      if (relationship == null) {
         relationship = entity.getRelationship("superclass");
      }
      if (relationship == null) {
         relationship = entityLinkedGroup(entity, "_relationship").put(null, "superclass", new Info(), null);
         relationship.add("_target", new Info(superEntity.getLink()), null);
         relationship.add("_minOccurence", new Info("1"), null);
         relationship.add("_maxOccurence", new Info("1"), null);
      }
      entity.replaceReference("superclass", relationship, null);
   }


   /**
    * A mapped attribute or relationship gets as its value its own name, "$" and the path of links
    * its attribute path leads through; relationships on the way and the last attribute count, the
    * attribute types that only name the attribute do not.
    */
   protected void resolveAttributePaths(Info entity) {
      resolveGroupPaths(entity.findLink("_attribute"));
      resolveGroupPaths(entity.findLink("_relationship"));
   }


   private void resolveGroupPaths(Info group) {
      int n = group != null ? group.size() : 0;
      for (int i = 0; i < n; ++i) {
         Info attribute = group.find(i);
         Object ext = attribute.getExtension();
         if (!(ext instanceof Object[]) || ((Object[])ext).length == 0 || !(((Object[])ext)[0] instanceof ArrayList)) {
            continue;
         }
         ArrayList attributePath = (ArrayList)((Object[])ext)[0];
         StringBuffer path = null;
         int m = attributePath.size();
         for (int j = 0; j < m; ++j) {
            AttributeType step = (AttributeType)attributePath.get(j);
            boolean isLast = j == m - 1;
            if (!isLast && (!BioAdapter.isRelationshipBioAttribute(step, _test.getLevel() + 1, _test) || (j == 0 && step.getMappingType() == 3))) {
               continue;
            }
            String link = getLink(step, isLast);
            path = path == null ? new StringBuffer(link) : path.append(".").append(link);
         }
         if (path != null && path.toString().indexOf(".") != -1) {
            String self = attribute.getValue();
            if (self != null && (self.indexOf("$") != -1 || self.indexOf(".") != -1)) {
               self = null;
            }
            attribute.setValue(self != null ? self + "$" + path : path.toString());
         }
      }
   }


   /**
    * The link of the attribute or relationship made for an attribute type in its bio's entity, or
    * the attribute type name.
    */
   private String getLink(AttributeType attributeType, boolean isLast) {
      BioType bio = attributeType.getBioType();
      Info entity = bio != null && _root != null ? _root.getByImplName("_entity", bio.getName()) : null;
      if (entity != null) {
         Info found = entity.getByImplName(isLast && !BioAdapter.isRelationshipBioAttribute(attributeType, _test.getLevel() + 1, _test) ? "_attribute" : "_relationship", attributeType.getName());
         if (found != null) {
            return found.getLink();
         }
      }
      return attributeType.getName();
   }


   /**
    * The interfaces of a bio are part of the Info model only, which MetaExporterInfo builds; the
    * schema export has no place for them.
    */
   protected void addImplementedInterfaces(Info entity) {
   }


   /**
    * Refers each relationship's "_target" to its entity and pairs it with its inverse.
    */
   protected void resolveInverseRelationships(Info entity) {
      Info relationshipGroup = entity.findLink("_relationship");
      int n = relationshipGroup != null ? relationshipGroup.size() : 0;
      BioType bio = n > 0 ? BioAdapter.getBioType(entity, _test.getLevel() + 1, _test) : null;
      for (int i = 0; i < n; ++i) {
         Info relationship = relationshipGroup.find(i);
         Info target = resolveTarget(relationship);
         if (target != null && relationship != Info.byReference(entity, "superclass")) {
            resolveInverseRelationship(entity, bio, relationship, target, true);
         }
      }
   }


   private Info resolveTarget(Info relationship) {
      Info target = Info.byReference(relationship, "_target");
      if (target == null) {
         target = getEntityInfo(relationship.getValue("_target"));
         if (target != null) {
            relationship.replaceReference("_target", target, null);
         }
      }
      return target;
   }


   /**
    * Finds the relationship of the related entity that leads back to the entity: the one named by
    * the relationship's "_relationship" value, or else the first one whose target is the entity.
    * Both then refer to each other. When none exists it is made, named after the entity, unless
    * bExistingOnly is set; the result is then null.
    */
   protected Info resolveInverseRelationship(Info entity, BioType bio, Info relationship, Info relatedEntity, boolean bExistingOnly) {
      if (relationship == null || relatedEntity == null) {
         return null;
      }
      Info inverse = Info.byReference(relationship, "_relationship");
      if (inverse != null) {
         return inverse;
      }
      String inverseName = relationship.getValue("_relationship");
      if (inverseName != null) {
         inverse = relatedEntity.getRelationship(inverseName);
      }
      if (inverse == null) {
         Info relatedGroup = relatedEntity.findLink("_relationship");
         int n = relatedGroup != null ? relatedGroup.size() : 0;
         for (int i = 0; i < n && inverse == null; ++i) {
            Info candidate = relatedGroup.find(i);
            if (candidate != relationship && candidate != Info.byReference(relatedEntity, "superclass") && Info.byReference(candidate, "_relationship") == null
                  && (Info.byReference(candidate, "_target") == entity || entity.getLink().equals(candidate.getValue("_target")))) {
               inverse = candidate;
            }
         }
      }
      if (inverse == null && !bExistingOnly) {
         String name = entity.getLink();
         if (relatedEntity.getRelationship(name) != null) {
            name = name + "_" + relationship.getLink();
         }
         inverse = entityLinkedGroup(relatedEntity, "_relationship").put(null, name, new Info(), null);
         inverse.addReference("_target", entity, null);
      }
      if (inverse == null) {
         if (_test.isTraceOn()) {
            _test.reportTrace("TF_LOG_TRACE_NO_INVERSE_REL", entity.getLink(), relationship.getLink(), "->", relatedEntity.getLink(), null, _test.getLevel() + 1, _helperLog);
         }
         return null;
      }
      relationship.replaceReference("_relationship", inverse, null);
      if (Info.byReference(inverse, "_relationship") == null) {
         inverse.replaceReference("_relationship", relationship, null);
      }
      resolveTarget(inverse);
      return inverse;
   }


   /**
    * A "_linking" name refers to the entity's relationship of that name, a "_matchedLinking" name
    * to the target entity's; "_none" drops the linking.
    */
   protected void resolveLinkRelationships(Info entity) {
      Info relationshipGroup = entity.findLink("_relationship");
      int n = relationshipGroup != null ? relationshipGroup.size() : 0;
      for (int i = 0; i < n; ++i) {
         Info relationship = relationshipGroup.find(i);
         resolveLink(relationship, "_linking", entity);
         resolveLink(relationship, "_matchedLinking", Info.byReference(relationship, "_target"));
      }
   }


   private void resolveLink(Info relationship, String linkName, Info linkEntity) {
      Info link = relationship.findLink(linkName);
      if (link == null || Info.byReference(link) != null) {
         return;
      }
      String name = link.getValue();
      if ("_none".equals(name)) {
         link.remove(null);
      } else if (linkEntity != null && name != null) {
         Info linked = linkEntity.getRelationship(name);
         if (linked != null) {
            relationship.replaceReference(linkName, linked, null);
         }
      }
   }
}
