package com.quaretec.shr.tf.process.operation;

import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.model.InfoModificationLog;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.process.ScriptProcessor;
import com.quaretec.shr.tf.util.Reporter;

/**
 * Implementation of relationship operations.
 *
 */
public class Relationship {

    /**
     * The logger is created when the class initializes, so it exists before any report call.
     */
    protected static Object _log = Reporter.getLog(Relationship.class);
    /**
     * Option values for assignRelationship. BOTH links both sides, ORIGINAL links only the given
     * side, and INVERSE links from the related instance back through the inverse relationship
     * name.
     */
    public static final String BOTH = "both";
    public final static String ORIGINAL = "original";
    public final static String INVERSE  = "inverse";

    /**
         * Assigns/removes/replaces relationship between two instances.
         * @param  script             Transformation script model
         * @param  operation          Operation name
         * @param  body               Body of the op to be handled
         * @param  instance           Entity instance to which the operation is applied
         * @param  baseInstance       Entity (root) instance
         * @param  session            _session data model
     * @param  level              Context level
         * @param  processor          XOP processor
         * @return a value indicating success or failure.
     */
    public static boolean evaluate(
        Info script,
        String operation,
        Info body,
        Info instance,
        Info baseInstance,
        Info session,
        int level,
            Processor processor,
            InfoModificationLog modificationLog
    ) {
        boolean bAssigned = false;
        String attribute = body.getValue("_relationship");
            if (attribute != null) {
                Info attrPath = null;
                // If the body's _relationship value is the literal "_relationship" or
                // "_inverseRelationship", the relationship comes from the processor's current XOP
                // child rather than from the body.
                if ("_relationship".equals(attribute) || "_inverseRelationship".equals(attribute)) {
                    // The cast requires a ScriptProcessor; any other Processor throws
                    // ClassCastException here.
                    attrPath = ((ScriptProcessor)processor).getXOPChildRelationship(null,level);
                    if ("_inverseRelationship".equals(attribute))
                    attrPath = Info.byReference(attrPath,"_relationship");
                } else {
                attrPath = Info.xResolveInfo(body, "_relationship");
                }

                // With no instance or no resolved relationship, nothing is attempted and the
                // result stays false.
                if (instance != null && attrPath != null) {
                    attribute = attrPath.getLink();
                    Info staticRoot = Path.getRoleInstance(script, "_instance", body, baseInstance, session, level, processor, modificationLog);
                    Info oldStaticRoot = Path.getRoleInstance(script, "_oldInstance", body, baseInstance, session, level, processor, modificationLog);

                    instance = Path.getInstanceByType(script,instance,Info.getType(attrPath), session, level, processor, modificationLog);
                    // If the old and new roots are the same instance, the old one is dropped.
                    // replaceRelationship then looks up the current link itself instead of being
                    // told to replace an instance with itself.
                    if (staticRoot == oldStaticRoot)
                        oldStaticRoot = null;
                    if (staticRoot != null) {
                            // The new root is narrowed to the relationship's _target type before
                            // it is linked or checked.
                            staticRoot = Path.getInstanceByType(script,staticRoot,Info.byReference(attrPath,"_target"), session, level, processor, modificationLog);
                        if ("_checkRelationship".equals(operation))
                            bAssigned = checkRelationship(instance, attribute, staticRoot, processor);
                        else if ("_assignRelationship".equals(operation)) {
                            // _replace takes precedence over _remove. Passing null as the old
                            // instance makes replaceRelationship replace whatever is linked now.
                            if ("true".equals(body.getValue("_replace")))
                                    bAssigned = replaceRelationship(instance, attribute, staticRoot, null, BOTH, level, processor, modificationLog);
                            else if ("true".equals(body.getValue("_remove")))
                                    bAssigned = removeRelationship(instance, attribute, staticRoot, level, processor, modificationLog);
                            else
                                    bAssigned = assignRelationship(instance, attribute, staticRoot, BOTH, level, processor, modificationLog);
                        } else if ("_removeRelationship".equals(operation))
                                bAssigned = removeRelationship(instance, attribute, staticRoot, level, processor, modificationLog);
                        else if ("_replaceRelationship".equals(operation))
                                bAssigned = replaceRelationship(instance, attribute, staticRoot, oldStaticRoot, BOTH, level, processor, modificationLog);
                        }
                    }
                }

                return bAssigned;
            }


    /**
     * Resolves a relationship path against the instance before assigning both sides. If the path
     * cannot be resolved through the instance, attrPath itself is used as the relationship.
     */
    public static boolean assignRelationshipExt(Info instance, Info attrPath, Info staticRoot, int level, Processor processor, InfoModificationLog modificationLog) {
        Info relationship = attrPath;
        Info [] info = (instance != null)
            ? Info.getInstanceAndAttribute(null, attrPath, instance, false, false, processor.getSession(), level, processor, null)
            : null;

        if (info != null) {
                instance = info[0];
            relationship = info[2];
        }

        if (relationship != null)
                return assignRelationship(instance, relationship.getLink(), staticRoot, BOTH, level, processor, modificationLog);
        return false;
    }


    /**
     * Assigns a relationship between two instances.
     * @param  instance              Instance where relationship is to be assigned
     * @param  relationshipName      Relationship name from the instance
     * @param  relatedInstance       Instance pointed by the relationship
         * @param  level                 Context level
     * @param  processor              XOP processor
     * @return                       a value depending on the success or failure of the operation
     */
    public static boolean assignRelationship(
        Info        instance,
        String        relationshipName,
        Info        relatedInstance,
            String        option,
            int         level,
            Processor    processor,
            InfoModificationLog modificationLog
    ) {
     // Self-links and null ends are rejected and reported as errors.
     if (instance == null || relatedInstance == null || instance == relatedInstance) {
        reportRelationship("_assignRelationship", instance, relationshipName, relatedInstance, true, processor);
        return false;
    } else if (BOTH.equals(option)) {
            // An existing link makes BOTH a no-op that still succeeds, so repeated assignment adds
            // no duplicate entry.
            if (!checkRelationship(instance, relationshipName, relatedInstance, processor)) {
            // May substitute the primary base relationship name. It also clears an existing link
            // on any side limited to one occurrence before the new link is added.
            relationshipName = preAssignRelationship(instance, relationshipName, relatedInstance, level, processor, modificationLog);
                // The inverse side is linked only if the original side succeeded, because &&
                // short-circuits.
                return assignRelationship(instance, relationshipName, relatedInstance, ORIGINAL, level, processor, modificationLog) &&
                    assignRelationship(instance, relationshipName, relatedInstance, INVERSE, level, processor, modificationLog);
        } else
                return true;
    } else if (INVERSE.equals(option)) {
            Info type = Info.getType(instance);
            if (type != null) {
            // The inverse name may be null. The ORIGINAL call then reports an error, but this
            // branch still returns true.
            relationshipName = type.getInverseRelationshipName(relationshipName);
            assignRelationship(relatedInstance, relationshipName, instance, ORIGINAL, level, processor, modificationLog);
            return true;
        }
            } else if (relationshipName != null) {
                if (processor.isTraceOn())
            processor.reportTrace("TF_LOG_TRACE_SET_RELATION", instance.getLink(), relationshipName, "=", null, relatedInstance.getLink(), level, _log);
               // Each link is a new child under "_relationship/<name>" that resolves to the
               // related instance.
               Info added = instance.add(Info.composePath("_relationship", relationshipName), new Info(), modificationLog);
            added.setResolved(relatedInstance);
            return true;
        }
    reportRelationship("_assignRelationship", instance, relationshipName, relatedInstance, true, processor);
    return false;
        }

    /**
     * Checks a relationship between two instances.
     * @param  instance              Instance from which relationship is inspected
     * @param  relationshipName      Relationship name
     * @param  relatedInstance       Instance pointed by the relationship
     * @return                       a value depending on whether the relationship has been found
     */
    public static boolean checkRelationship(
        Info         instance,
        String        relationshipName,
        Info         relatedInstance,
            Processor    processor
    ) {
        // A link counts only if the relationship is declared on the instance's type and its
        // _target is the same type object as the related instance's type. The match compares
        // references, not equality.
        Info         type    = null;
        Info        relationship  = null;
        if (relatedInstance != null && (type = Info.getType(instance)) != null && (relationship = type.getRelationship(relationshipName)) != null &&
           (Info.byReference(relationship, "_target") == Info.getType(relatedInstance))) {
           // Linear scan of the relationship group, comparing resolved entries by identity.
           Info relationshipGroup = instance.find(Info.composePath("_relationship", relationshipName));
            if (relationshipGroup != null) {
            int i, n = relationshipGroup.xSize();
            for (i = 0; i < n; ++i)
                if (relatedInstance == Info.byReference(relationshipGroup.xFind(i)))
                            return true;
            }
        }
        // A miss is reported as a non-error, so it appears only when tracing is on.
        reportRelationship("_checkRelationship", instance, relationshipName, relatedInstance, false, processor);
        return false;
    }

    /**
     * Prepare for assignment of given relationship.
     * @param  instance              Instance for which relationship is to be assigned
     * @param  relationshipPath      Relationship path from the instance
     * @param  relatedInstance       Instance pointed by the relationship
         * @param  level                 Context level
     * @param  processor              XOP processor
     * @return                       name of the relationship to be assigned
     */
    public static String preAssignRelationship(
         Info         instance,
           String         relationshipPath,
            Info             relatedInstance,
            int                 level,
            Processor              processor,
            InfoModificationLog    modificationLog
        ) {
        Info             type            = Info.getType(instance),
                relationship        = null;

        // Relationships not declared on the instance's type pass through unchanged.
        if (type != null && (relationship = type.getRelationship(relationshipPath)) != null) {
            // When a primary base relationship exists, it replaces the requested one. The related
            // instance's role attribute is set before linking.
            Object ret[]    = Info.getPrimaryBaseRelationship_Workaround(relationship);

            if (ret != null) {
                relationship = (Info) ret[0];
               relationshipPath = relationship.getLink();

                String roleAttributeName = (String) ret[1];
                String role = (String) ret[2];
                Info.setRelatedRole(relationship, instance, relatedInstance, roleAttributeName, role, level, processor, modificationLog);
            }

            // A side with maxOccurence=1 that already points to an instance loses its old link first
            Info relatedInstanceOne = null;

            // A side that allows only one occurrence must lose its current link before the new one
            // is added. The forward side is checked first, and the inverse side only if the
            // forward side allows many.
            if ("1".equals(relationship.getValue("_maxOccurence")))
                relatedInstanceOne = instance.getRelated(relationship, null, false, level, processor);
            else {
                // Check the inverse side from the related instance
                instance = relatedInstance;
                relationship = Info.byReference(relationship,"_relationship");
                if (relationship != null && "1".equals(relationship.getValue("_maxOccurence")))
                    relatedInstanceOne = instance.getRelated(relationship, null, false, level, processor);
            }

            if (relatedInstanceOne != null)
                instance.removeSingleRelationship(relationship, relatedInstanceOne, BOTH, level, processor, modificationLog);
        }
        // Callers must link under this returned name, which may differ from the one passed in.
        return relationshipPath;
    }

        /**
         * Removes a relationship between two instances.
         * @param  instance              Instance from which relationship is to be removed
         * @param  relationshipPath      Relationship path from the instance
         * @param  relatedInstance       Instance pointed by the relationship
         * @param  level                 Context level
         * @param  processor              XOP processor
         * @return                       a value indicating success or failure.
        */
        public static boolean removeRelationship(Info instance, String relationshipPath, Info relatedInstance, int level, Processor processor, InfoModificationLog modificationLog) {
            // An unknown relationship path removes nothing, and the call still returns true.
            Info relationship    = instance.getRelationship(relationshipPath);

            if (relationship != null) {
               if (relatedInstance != null)
                  instance.removeSingleRelationship(relationship, relatedInstance, BOTH, level, processor, modificationLog);
               else {
              // No related instance given: check every entry, from the last one
            int i, n = relationship.xSize();
            // Walking from the last entry down keeps the indices of entries not yet visited valid
            // when one is removed.
            for (i = n - 1; i >= 0; -- i) {
               Info entry = relationship.xFind(i);
               relatedInstance= Info.byReference(entry);
               if (relatedInstance != null)
                   instance.removeSingleRelationship(relationship, relatedInstance, BOTH, level, processor, modificationLog);
                    }
                }
            }
            return true;
        }

        /**
         * Replaces a relationship between two instances.
         * @param  instance              Instance where the relationship is to be replaced
         * @param  relationshipPath      Relationship path from the instance
         * @param  relatedInstance       Instance with which to replace
         * @param  oldRelatedInstance    Instance currently pointed by the relationship
         * @param  level                 Context level
         * @param  processor              XOP processor
         * @return                       a value indicating success or failure.
         */
        public static boolean replaceRelationship(Info instance, String relationshipPath, Info relatedInstance, Info oldRelatedInstance, String option, int level, Processor processor, InfoModificationLog modificationLog) {
            // Without an explicit old instance, the current link is used: the first entry of an
            // indexed set, otherwise the single reference.
            if (oldRelatedInstance == null) {
            Info relationship    = instance.getRelationship(relationshipPath);

               if (relationship != null) {
               if (relationship.isIndexedSet())
                  oldRelatedInstance = Info.byReference(relationship.find(0));
               else
                  oldRelatedInstance = Info.byReference(relationship);
            }
        }

        // Replacing an instance with itself changes nothing. The old link is removed before the
        // new one is assigned.
        if (oldRelatedInstance != relatedInstance) {
           removeRelationship(instance, relationshipPath, oldRelatedInstance, level, processor, modificationLog);
           assignRelationship(instance, relationshipPath, relatedInstance, option, level, processor, modificationLog);
        }
        return true;
    }

    /**
     * Returns an attribute link defining how a relationship is established between two instances.
     * @param  relationship        Entity relationship
     * @param  instance            Related instance
     * @param  relatedInstance     Instance referenced by the relationship
         * @param  level               Context level
     * @param  processor            XOP processor
     * @return                     the relationship
     */
    public static Info getLinkingRelationship(Info relationship, Info instance, Info relatedInstance, int level, Processor processor, InfoModificationLog modificationLog) {
             // Returns the first entry in the matched M2M linking group that resolves. Its
             // _attribute and _role are applied to the related instance. If no entry resolves, the
             // given relationship is returned unchanged.
             Info relationshipRole       = null,
                linkingRelationship = null;

        Info linkingGroup        = getMatchedM2MRelationshipLinkingGroup(level, processor);
        String role                 = null;
        String roleAttributeName    = null;

        if (linkingGroup != null) {
            int     i, n        = linkingGroup.xSize();

            for (i = 0; i < n; ++i) {
                Info entry = linkingGroup.xFind(i);
                linkingRelationship = Info.byReference(entry);
                if (linkingRelationship != null) {
                    // Role attribute (_attribute/_role) of the linking entry
                    relationshipRole = Info.byReference(entry, "_attribute");
                    // Without an _attribute, the role attribute name and role stay null and are
                    // passed to setRelatedRole as null.
                    if (relationshipRole != null) {
                        roleAttributeName    = relationshipRole.getLink();
                        role        = entry.getValue("_role");
                    }
                    Info.setRelatedRole(linkingRelationship, instance, relatedInstance, roleAttributeName, role, level, processor, modificationLog);
                    break;
                }
            }
        }

        // An absent or empty linking group falls back to the given relationship.
        if (linkingRelationship == null) {
            linkingRelationship = relationship;
        }

            if (processor.isTraceOn())
            processor.reportTrace(
                "TF_LOG_TRACE_GET_LINKING_REL",
                (instance != null)?instance.getLink():null,
                    Info.composePath(((relationship != null)?relationship.getLink():""),((linkingRelationship != null)?linkingRelationship.getLink():"")),
                null,
                    (relatedInstance != null)?relatedInstance.getLink():null,
                    Info.composePath(((roleAttributeName != null)?roleAttributeName:""),((role != null)?role:"")),
                    level, _log
            );

        return linkingRelationship;
    }

    /**
     * Returns linking group for M2M relationship. The group includes attributes
     * (_attribute/_role) and relationships (_linking) that are used for linking
     * instances in an M2M relationship.
     * @param  level       Context level
     * @param  processor    XOP processor
     * @return             the linking group, or null if there is none
     */
    public static Info getMatchedM2MRelationshipLinkingGroup(int level, Processor processor) {
       // Looks up the _matchedM2M child of the current XOP context, then its _linking link. The
       // result is null if either is missing. The processor must be a ScriptProcessor.
       Info result = ((ScriptProcessor)processor).getXOPChildRelationship("_matchedM2M",level);
        if (result != null)
            result = result.findLink("_linking");
        return result;
    }


    /**
     * Returns role attribute for M2M relationship
     * @param  relationship        - relationship in consideration
     * @return                     - role attribute for M2M
     */
    public static Info getRelationshipRoleAttribute(Info relationship) {
        return Info.byReference(relationship,"_attribute");
    }


    /**
     * Errors are always reported, while non-errors are reported only when tracing is on. The
     * processor's own level plus one is used, not the caller's level. Example: an error with
     * instance a, relationship r and linked b gives "error :  _assignRelationship  a.r b".
     */
    private static void reportRelationship(String log, Info instance, String relationship, Info linkedInstance, boolean bError, Processor processor) {
        StringBuffer    sb = new StringBuffer( bError ? "error : " : "");
        sb.append(" ").append(log).append(" ");
        if (instance != null)
            sb.append(" ").append(instance.getLink()).append(".");
        sb.append(relationship);
        if (linkedInstance != null)
            sb.append(" ").append(linkedInstance.getLink());
        if (bError)
            processor.report("TF_LOG_REL_ERROR", sb.toString(), processor.getLevel()+1, _log);
        else if (processor.isTraceOn())
            processor.report("TF_LOG_TRACE_REL", sb.toString(), processor.getLevel()+1, _log);
    }

}
