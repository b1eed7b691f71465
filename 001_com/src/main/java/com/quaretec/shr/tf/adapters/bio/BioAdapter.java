/*
 * Runs script actions against persistent Bio objects. forward turns an action name such as
 * "_attach", "_load", "_setAttached" or "_verify" into a helper call, and each helper finds the
 * Bio for an instance config through getInstanceBio in a UnitOfWork taken from the processor. The
 * helpers move values between the config's "_attribute" and "_relationship" groups and the Bio:
 * load copies Bio values into the config, set writes config values into the Bio, and verify
 * compares the two and reports mismatches. Attachment is held in two places, a BioRef in the
 * config's extension and a reference in the session's bio-ref group, and doAttach and doDetach
 * change both together. forward saves the unit of work unless the helper fails, throws, or is a
 * successful "_verifyRelationship".
 */
package com.quaretec.shr.tf.adapters.bio;

import com.quaretec.shr.data.beans.BioService;
import com.quaretec.shr.data.bio.Bio;
import com.quaretec.shr.data.bio.BioAttributeTypes;
import com.quaretec.shr.data.bio.BioCollection;
import com.quaretec.shr.data.bio.BioRef;
import com.quaretec.shr.data.bio.UnitOfWork;
import com.quaretec.shr.metadata.Metadata;
import com.quaretec.shr.metadata.objects.bio.AttributeType;
import com.quaretec.shr.metadata.objects.bio.BioType;
import com.quaretec.shr.tf.adapters.ActionAdapter;
import com.quaretec.shr.tf.adapters.email.EmailAdapter;
import com.quaretec.shr.tf.model.Info;
import com.quaretec.shr.tf.model.InfoModificationLog;
import com.quaretec.shr.tf.process.Processor;
import com.quaretec.shr.tf.process.ScriptProcessor;
import com.quaretec.shr.tf.process.operation.Relationship;
import com.quaretec.shr.tf.util.Reporter;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.Set;

/**
 * Every member is static. Unqualified helpers such as getInstanceBio, fetchBio, getBioType, save
 * and delete are not declared in this class, so they are inherited from BioFinder or one of its
 * ancestors.
 */
public class BioAdapter extends BioFinder {

  /**
   * Declared as Object because it is only handed on to processor.report, reportError and
   * reportTrace as the logging target.
   */
  protected static Object _log = Reporter.getLog(BioAdapter.class);

  /**
   * Fails fast with false when actionInstance, config or processor is null. action and level are
   * passed on without any check, and the whole result comes from IBRadapter.perform.
   */
  public static boolean perform(Info actionInstance,
      Info action,
      Info config,
      int level,
      Processor processor) {
    if (actionInstance == null ||
        config == null ||
        processor == null) {
      return false;
    }
    return IBRadapter.perform(actionInstance, action, config, level, processor);
  }

  /**
   * Entry point for a named action. "_reloadMeta" is handled on its own. Every other name goes
   * through doForward against the processor's unit of work, and then the uow is saved and the
   * config attached. Any exception is printed and turns into false.
   */
  public static boolean forward(Info script,
      Info actionInstance,
      Info action,
      Info actionConfig,
      Info config,
      Info adapterConfig,
      Info extendedConfig,
      boolean bRollback,
      int level,
      Processor processor,
      InfoModificationLog instanceModificationLog) {
    if (actionInstance == null ||
        action == null ||
        processor == null) {
      return false;
    }
    // The action's link is its name. Every branch below, and the ones in doForward, compares this
    // string with equals.
    String actionName = action.getLink();
    boolean isOk = false;

    try {

      // Handled before a unit of work is fetched because reloading metadata needs no instance
      // config. Its result is returned as is.
      if ("_reloadMeta".equals(actionName)) {
        return reloadMeta(actionInstance,
            action,
            actionConfig,
            adapterConfig,
            level,
            processor);
      }

      // Starts as true, so a null config skips dispatch and still counts as success. The uow is
      // then saved and the method returns true.
      isOk = true;
      // This one unit of work is shared by every helper that doForward reaches. The save below
      // makes their changes persistent together.
      UnitOfWork uow = getUnitOfWork(level, processor);
      if (config != null) {
        if (doForward(script, actionName, actionInstance,
            action, actionConfig, config, uow, adapterConfig, false,
            extendedConfig,
            bRollback,
            level,
            processor, instanceModificationLog)) {
          // A successful relationship check returns early. Nothing is saved or attached for it,
          // because it only reads data.
          if ("_verifyRelationship".equals(actionName)) {
            return true;
          }
        } else {
          isOk = false;
        }
      }
      if (isOk) {
        save(uow);
        doAttach(config, null, level, processor);
        // Only a plain "_attach" goes on to attach each related config as well. "_attachExisting"
        // attaches the main config alone.
        if ("_attach".equals(actionName)) {
          attachRelated(script,
              actionInstance,
              action,
              actionConfig,
              config,
              uow,
              adapterConfig,
              false,
              extendedConfig,
              level,
              processor,
              instanceModificationLog);
        }
      }
    } catch (Exception e) {
      // Catches both failures from the helpers and a ClassCastException from the ScriptProcessor
      // casts in doForward. In either case the uow may be left unsaved.
      e.printStackTrace();
      return false;
    }
    return isOk;
  }

  /**
   * Dispatch table for every action except "_reloadMeta". Each branch returns the boolean result
   * of one helper, and names it does not recognise go to IBRadapter.forward. forward always passes
   * bExistingOnly as false.
   */
  private static boolean doForward(Info script,
      String actionName,
      Info actionInstance,
      Info action,
      Info actionConfig,
      Info config,
      UnitOfWork uow,
      Info adapterConfig,
      boolean bExistingOnly,
      Info extendedConfig,
      boolean bRollback,
      int level,
      Processor processor,
      InfoModificationLog instanceModificationLog) {
    boolean isOk = false;
    // "_attach" and "_attachExisting" differ only in the existing-only flag given to
    // getInstanceBio: the caller's value here (false from forward), and a fixed true in the next
    // branch.
    if ("_attach".equals(actionName)) {
      isOk = attach(script,
          actionInstance,
          action,
          actionConfig,
          config,
          uow,
          adapterConfig,
          bExistingOnly,
          extendedConfig,
          level,
          processor,
          instanceModificationLog);
    } else if ("_attachExisting".equals(actionName)) {
      isOk = attach(script,
          actionInstance,
          action,
          actionConfig,
          config,
          uow,
          adapterConfig,
          true,
          extendedConfig,
          level,
          processor,
          instanceModificationLog);
    } else if ("_detach".equals(actionName)) {
      isOk = detach(actionInstance,
          action,
          config,
          level,
          processor);
    } else if ("_load".equals(actionName)) {
      isOk = load(script,
          actionInstance,
          action,
          actionConfig,
          config,
          uow,
          null,
          extendedConfig,
          level,
          processor,
          instanceModificationLog);
    } else if ("_removeAttached".equals(actionName)) {
      isOk = remove(actionInstance,
          action,
          actionConfig,
          config,
          uow,
          level,
          processor);
    } else if ("_setAttached".equals(actionName)) {
      isOk = set(script,
          actionInstance,
          action,
          actionConfig,
          config,
          adapterConfig,
          uow,
          null,
          bExistingOnly,
          true,
          extendedConfig,
          level,
          processor,
          instanceModificationLog);
    } else if ("_verify".equals(actionName) ||
        "_verifyDeep".equals(actionName)) {
      // The processor must be a ScriptProcessor for any verify action to run. When skip-verify is
      // on, the check passes without touching the Bio.
      if (((ScriptProcessor) processor).isXOPSkipVerify()) {
        isOk = true;
      } else {
        // A new empty visited set is created for each top-level verify, so configs seen by earlier
        // verify actions do not count as already checked.
        isOk = verify(script,
            actionInstance,
            action,
            actionConfig,
            actionName,
            config,
            new HashSet(),
            uow,
            extendedConfig,
            bRollback,
            level,
            processor,
            instanceModificationLog);
        // The workaround is evaluated before the && with isOk. It therefore runs, and can report,
        // even when the main verify has already failed.
        isOk = (verifyAlertEventMetaLoad_Workaround(actionInstance,
            actionConfig,
            config,
            level,
            processor) && isOk);
      }
    } else if ("_verifyNotExists".equals(actionName)) {
      if (((ScriptProcessor) processor).isXOPSkipVerify()) {
        isOk = true;
      } else {
        // Inverted lookup: the action succeeds only when getInstanceBio finds no Bio for the
        // config.
        isOk = (null == getInstanceBio(uow,
            actionInstance,
            actionConfig,
            config,
            null,
            true,
            true,
            true,
            true,
            level,
            processor));
      }
    } else if ("_verifyRelationship".equals(actionName)) {
      if (((ScriptProcessor) processor).isXOPSkipVerify()) {
        isOk = true;
      } else {
        isOk = checkAttachedRelationship(script,
            actionInstance,
            action,
            actionConfig,
            config,
            uow,
            extendedConfig,
            bRollback,
            level,
            processor,
            instanceModificationLog);
      }
    } else {
      // Every action name not matched above, including unknown ones, is delegated. That call alone
      // decides the result.
      isOk = IBRadapter.forward(actionInstance,
          action,
          actionName,
          config,
          level,
          processor);
    }
    return isOk;
  }

  // *** Helper
  public static boolean attach(Info config, boolean bRollback, int level, Processor processor) {
    Bio bio = null;
    BioService tempBioService = null;

    UnitOfWork tempUow = null;
    if (config != null) {
      try {
        tempBioService = getBioService();
        tempUow = tempBioService.getUnitOfWork();
        bio = fetchBio(tempUow, config, level, processor);
        if (bio == null) {
          bio = getInstanceBio(tempUow,
              null,
              null,
              config,
              null,
              true,
              false,
              bRollback,
              false,
              level,
              processor);
        }
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        if (tempUow != null) {
          tempUow.close();
        }
        if (tempBioService != null) {
          tempBioService.cleanup();
          tempBioService = null;
        }
      }
    }
    return bio != null;
  }

  /**
   * Attaching here means resolving the Bio through getInstanceBio, with bExistingOnly passed as
   * its sixth argument. The result is simply whether a Bio came back.
   */
  private static boolean attach(Info script,
      Info actionInstance,
      Info action,
      Info actionConfig,
      Info config,
      UnitOfWork uow,
      Info adapterConfig,
      boolean bExistingOnly,
      Info extendedConfig,
      int level,
      Processor processor,
      InfoModificationLog instanceModificationLog) {
    Bio bio = getInstanceBio(uow,
        actionInstance,
        actionConfig,
        config,
        null,
        bExistingOnly,
        false,
        true,
        true,
        level,
        processor);
    return null != bio;
  }

  /**
   * Goes through the config's "_relationship" group, skipping relationships that skipRelationship
   * rejects. For each remaining one it resolves the related config and runs attach on it with
   * existing-only set to true. The uow is saved after each success, so related attachments are
   * persisted one at a time.
   */
  private static void attachRelated(Info script,
      Info actionInstance,
      Info action,
      Info actionConfig,
      Info config,
      UnitOfWork uow,
      Info adapterConfig,
      boolean bExistingOnly,
      Info extendedConfig,
      int level,
      Processor processor,
      InfoModificationLog instanceModificationLog) {
    if (config != null) {
      Info entity = Info.getType(config);
      Info relationshipGroup = config.findLink("_relationship");
      if ((entity != null) && (relationshipGroup != null)) {
        int n = relationshipGroup.size();
        for (int i = 0; i < n; i++) {
          Info relationship = relationshipGroup.find(i);
          if (!skipRelationship(relationship, null, config, level, processor)) {
            Info relatedConfig = config.getRelated(relationship,
                null,
                false,
                level,
                processor);
            Bio[] newBios = new Bio[1];
            boolean isOk = attach(script,
                actionInstance,
                action,
                actionConfig,
                relatedConfig,
                uow,
                adapterConfig,
                true, //exists only
                extendedConfig,
                level,
                processor,
                instanceModificationLog);
            if (isOk) {
              save(uow);
              if (newBios[0] != null) {
                // attach
                doAttach(relatedConfig, newBios[0], level, processor);
              }
            }
          }
        }
      }
    }
  }

  /**
   * True only when the config's Bio holds a non-null value for the relationship that links the
   * config to the parent instance. Returns false when there is no parent instance, no such
   * relationship, no Bio, or no type.
   */
  public static boolean checkAttachedRelationship(Info script,
      Info actionInstance,
      Info action,
      Info actionConfig,
      Info config,
      UnitOfWork uow,
      Info extendedConfig,
      boolean bRollback,
      int level,
      Processor processor,
      InfoModificationLog instanceModificationLog) {
    Info partnerConfig = Info.getParentInstance(level, processor);
    if (partnerConfig != null) {
      // config is dereferenced here as soon as a parent instance exists, so callers must pass a
      // non-null config.
      Info relationship = config.getRelationshipByRelatedInstance(partnerConfig,
          level,
          processor);
      if (relationship != null) {
        Bio bio = getInstanceBio(uow,
            actionInstance,
            actionConfig,
            config,
            null,
            true,
            false,
            true,
            false,
            level,
            processor);
        if (bio != null) {
          Info entity = Info.getType(config);
          if (entity != null) {
            BioType bioType = getBioType(entity, level, processor);
            // The relationship's impl name doubles as the Bio attribute name that stores the
            // reference to the related Bio.
            Object value = getBioAttributeValue(bioType,
                bio,
                relationship.getImplName(),
                null,
                false,
                level,
                processor);
            if (value != null) {
              return true;
            }
          }
        }
      }
    }
    return false;
  }

  /**
   * Checks one config against its Bio and then recurses into related configs through
   * verifyRelated. The result is true only when a Bio exists, every attribute matches, and every
   * related config verifies.
   */
  public static boolean verify(Info script,
      Info actionInstance,
      Info action,
      Info actionConfig,
      String actionName,
      Info config,
      Set visitedConfigs,
      UnitOfWork uow,
      Info extendedConfig,
      boolean bRollback,
      int level,
      Processor processor,
      InfoModificationLog instanceModificationLog) {
    boolean isOk = false;
    Info entity = Info.getType(config);
    // visitedConfigs breaks cycles. A config reached a second time, for example through a super
    // instance that links back to it, counts as verified and is not checked again.
    if (visitedConfigs.contains(config)) {
      return true;
    }
    visitedConfigs.add(config);

    Bio bio = getInstanceBio(uow,
        actionInstance,
        actionConfig,
        config,
        null,
        true,
        false,
        true,
        true,
        level,
        processor);
    if (bio != null) {
      isOk = true;
      BioType bioType = getBioType(entity, level, processor);
      Info configAttributeGroup = config.findLink("_attribute");
      if (configAttributeGroup != null) {
        int n = configAttributeGroup.size();
        for (int i = 0; i < n; i++) {
          Info configAttribute = configAttributeGroup.find(i);
          String implName = entity.getImplName(configAttribute);
          if (implName != null) {
            // verifyAttribute is called before the && so that every attribute is compared and
            // reported even after an earlier one has failed. isOk keeps the combined result.
            isOk = verifyAttribute(config,
                entity,
                bio,
                bioType,
                configAttribute,
                implName,
                bRollback,
                level,
                processor) && isOk;
          }
        }
      }
      Info configRelationshipGroup = config.findLink("_relationship");
      if (configRelationshipGroup != null) {
        int n = configRelationshipGroup.size();
        for (int i = 0; i < n; i++) {
          Info configRelationship = configRelationshipGroup.find(i);
          Info relationship = entity.getRelationship(configRelationship.getLink());
          String implName = entity.getImplName(configRelationship);
          if (implName != null) {
            Object value = getBioAttributeValue(bioType,
                bio,
                implName,
                null,
                false,
                level,
                processor);
            if (!skipRelationship(relationship, null, config, level, processor)) {
              String oldValue = getRelatedBioRef(uow,
                  actionInstance,
                  actionConfig,
                  config,
                  relationship,
                  true,
                  null,
                  level,
                  processor);
              // A mismatch is either side being null while the other is not, or differing text.
              // Mismatched relationships are only reported as a warning when bRollback is set, and
              // they never change isOk.
              if (((value == null) && (oldValue != null)) || ((value != null) && (oldValue == null)) ||
                  ((value != null) && (!((String) value).equals(oldValue)))) {
                if (bRollback) {
                  processor.report("TF_LOG_VERIFY_ATCH_REL_WARN",
                      "warning :" + Reporter.compose(Info.composePath(config.getLink(), relationship != null ? relationship.getLink() : null), //path
                          oldValue, //instance value
                          "!=",
                          null,
                          (String) value), //bio value
                      level,
                      _log);
                }
              }
            }
          }
        }
      }
    }
    // Recursion into super, linked or related configs happens only when this config's own Bio was
    // found and all its attributes matched.
    if (isOk) {
      isOk = verifyRelated(script,
          actionInstance,
          action,
          actionConfig,
          actionName,
          config,
          entity,
          visitedConfigs,
          uow,
          extendedConfig,
          bRollback,
          level,
          processor,
          instanceModificationLog);
    }
    return isOk;
  }

  /**
   * Compares one config attribute with the Bio value. The config value is converted to its
   * internal form first, so "42" against Integer 42 passes through compareAttributeValue. On a
   * mismatch the config is overwritten with the Bio's label and false is returned.
   */
  private static boolean verifyAttribute(Info config,
      Info entity,
      Bio bio,
      BioType bioType,
      Info configAttribute,
      String implName,
      boolean bRollback,
      int level,
      Processor processor) {
    String oldValue = getBioAttributeTypeInternalValue(null,
        bioType,
        implName,
        configAttribute.getValue(),
        null,
        level,
        processor);
    Object value = getBioAttributeValue(bioType,
        bio,
        implName,
        false,
        level + 1,
        processor);
    AttributeType attributeType = (bioType != null) ? bioType.getAttributeType(implName) : null;
    // Date attributes always count as matching, so the comparison below is never reached for them.
    if ((attributeType != null) && (attributeType.getAttributeType() == BioAttributeTypes.DATE_TYPE)) {
      return true;
    }
    // Both the strict comparison and the workaround must fail before the value counts as a
    // mismatch. A "currency" attribute, for instance, always passes through compareWorkaround.
    if (!compareAttributeValue(oldValue, value) &&
        !compareWorkaround(entity.getLink(), //template
            configAttribute, //attribute
            oldValue,
            value,
            config, //instance
            level,
            processor)) {
      // The config takes the Bio's display label, or null when the Bio value is null. This happens
      // before the error report and whether or not bRollback is set.
      configAttribute.setValue((value != null) ? getValueLabel(bioType.getAttributeType(implName),
          value.toString(),
          null,
          level,
          processor) : null);
      if (bRollback) {
        processor.reportError("TF_LOG_VERIFY_ATTR_ERR",
            Reporter.compose(Info.composePath(config.getLink(), implName), //path
                (oldValue != null) ? getValueLabel(bioType.getAttributeType(implName),
                    oldValue.toString(),
                    null,
                    level,
                    processor) + "(" + oldValue + ")" : null, //instance value
                "!=",
                implName,
                (value != null) ? getValueLabel(bioType.getAttributeType(implName),
                    value.toString(),
                    null,
                    level,
                    processor) + "(" + value.toString() + ")" : null), //bio value
            level,
            _log);
      }
      return false;
    }
    return true;
  }

  /**
   * Without the "Deep" suffix, verify goes to the super instance and then to each linked config of
   * the entity type. With "_verifyDeep", it goes to every config reached through the config's own
   * relationships instead. It stops at the first related config that fails. actionName must not be
   * null because endsWith is called on it.
   */
  public static boolean verifyRelated(Info script,
      Info actionInstance,
      Info action,
      Info actionConfig,
      String actionName,
      Info config,
      Info entity,
      Set visitedConfigs,
      UnitOfWork uow,
      Info extendedConfig,
      boolean bRollback,
      int level,
      Processor processor,
      InfoModificationLog instanceModificationLog) {
    if (!actionName.endsWith("Deep")) {
      Info superConfig = Info.getSuperInstance(config, entity, false, level, processor);
      if (superConfig != null) {
        if (!verify(script,
            actionInstance,
            action,
            actionConfig,
            actionName,
            superConfig,
            visitedConfigs,
            uow,
            extendedConfig,
            bRollback,
            level,
            processor,
            instanceModificationLog)) {
          return false;
        }
      }
      Info linkedGroup = entity.findLink("_linked");
      if (linkedGroup != null) {
        Info linkedConfig;
        int n = linkedGroup.size();
        for (int i = 0; i < n; i++) {
          // Entries in "_linked" are references, and byReference turns each one into the linked
          // definition before getRelated uses it.
          Info linked = Info.byReference(linkedGroup.find(i));
          if (linked != null) {
            linkedConfig = config.getRelated(linked, null, false, level, processor);
            if (linkedConfig != null) {
              if (!verify(script,
                  actionInstance,
                  action,
                  actionConfig,
                  actionName,
                  linkedConfig,
                  visitedConfigs,
                  uow,
                  extendedConfig,
                  bRollback,
                  level,
                  processor,
                  instanceModificationLog)) {
                return false;
              }
            }
          }
        }
      }
    } else { // Deep
      Info relationshipGroup = config.findLink("_relationship");
      if (relationshipGroup != null) {
        int n = relationshipGroup.size();
        for (int i = 0; i < n; i++) {
          Info relatedConfig = config.getRelated(relationshipGroup.find(i), null, false, level, processor);
          if (relatedConfig != null) {
            if (!verify(script,
                actionInstance,
                action,
                actionConfig,
                actionName,
                relatedConfig,
                visitedConfigs,
                uow,
                extendedConfig,
                bRollback,
                level,
                processor,
                instanceModificationLog)) {
              return false;
            }
          }
        }
      }
    }
    return true;
  }

  /**
   * Only config is used. Detaching depends solely on the BioRef held in its extension.
   */
  public static boolean detach(Info actionInstance,
      Info action,
      Info config,
      int level,
      Processor processor) {
    return doDetach(config, level, processor);
  }

  /**
   * A config counts as attached exactly when its extension holds a value. In trace mode the action
   * is reported as "_existsAttached", with a "!" prefix when nothing is attached.
   */
  public static boolean exists(Info config, int level, Processor processor) {
    boolean isOk = (config.getExtension() != null);
    if (processor.isTraceOn()) {
      processor.reportTrace("TF_LOG_EXISTS_ATCHD",
          null,
          null,
          (isOk ? "" : "!") + "_existsAttached",
          null,
          (config != null) ? config.getLink() : null,
          level, _log);
    }
    return isOk;
  }

  /**
   * Copies the Bio's state into the config, the opposite direction to set. Attributes are
   * overwritten only when their text differs. Relationships whose stored ref differs are rebuilt
   * by loading related configs. A missing Bio gives false and leaves the config unchanged.
   */
  private static boolean load(Info script,
      Info actionInstance,
      Info action,
      Info actionConfig,
      Info config,
      UnitOfWork uow,
      Bio bio,
      Info extendedConfig,
      int level,
      Processor processor,
      InfoModificationLog instanceModificationLog) {
    boolean isOk = false;
    if (bio == null) {
      bio = getInstanceBio(uow,
          actionInstance,
          actionConfig,
          config,
          null,
          true,
          false,
          false,
          true,
          level,
          processor);
    }
    if (bio != null) {
      isOk = true;
      Info entity = Info.getType(config);
      if (entity != null) {
        BioType bioType = getBioType(entity, level, processor);
        Info configAttributeGroup = config.findLink("_attribute");
        if (configAttributeGroup != null) {
          int n = configAttributeGroup.size();
          for (int i = 0; i < n; i++) {
            Info configAttribute = configAttributeGroup.find(i);
            String implName = entity.getImplName(configAttribute);
            if (implName != null) {
              String oldValue = getBioAttributeTypeInternalValue(null,
                  bioType,
                  implName,
                  configAttribute.getValue(),
                  null,
                  level,
                  processor);
              if (bio != null) {
                Object value = getBioAttributeValue(bioType,
                    bio,
                    implName,
                    false,
                    level + 1,
                    processor);
                // Compared as strings after internal conversion. For config "5" and Bio Integer 5
                // both sides are "5", so nothing changes. For "5.0" the config is overwritten with
                // "5".
                if (((oldValue == null) && (value != null)) ||
                    ((oldValue != null) && ((value == null) || (!oldValue.toString().equals(value.toString()))))) {
                  configAttribute.setValue((value != null) ? value.toString() : null);
                }
              }
            }
          }
        }
        Info configRelationshipGroup = config.findLink("_relationship");
        if (configRelationshipGroup != null) {
          int n = configRelationshipGroup.size();
          for (int i = 0; i < n; i++) {
            Info configRelationship = configRelationshipGroup.find(i);
            Info relationship = entity.getRelationship(configRelationship.getLink());
            String implName = entity.getImplName(configRelationship);
            if (implName != null) {
              AttributeType attributeType = getAttributeType(bioType, implName, processor);
              if (attributeType != null) {
                Object value = getBioAttributeValue(bioType,
                    bio,
                    implName,
                    null,
                    false,
                    level,
                    processor);
                if (!skipRelationship(relationship, null, config, level, processor)) {
                  String oldValue = getRelatedBioRef(uow,
                      actionInstance,
                      actionConfig,
                      config,
                      relationship,
                      true,
                      null,
                      level,
                      processor);
                  if (((oldValue == null) && (value != null)) || ((oldValue != null) && (!oldValue.equals(value)))) {
                    // For a collection relationship, every existing related config with this
                    // relationship name is removed first. Then one related config is loaded per
                    // collection element, so the config ends up matching the Bio's collection.
                    if (attributeType.getAttributeType() == BioAttributeTypes.BIOCOLLECTION_TYPE) {
                      // clean all previous relationships per relationship name
                      Relationship.removeRelationship(config,
                          relationship.getLink(),
                          null,
                          level,
                          processor,
                          null);
                      BioCollection relatedBioCollection = (BioCollection) getBioAttributeValue(bioType,
                          bio,
                          implName,
                          false,
                          level + 1,
                          processor);
                      if (relatedBioCollection != null) {
                        try {
                          int m = relatedBioCollection.size();
                          for (int j = 0; j < m; j++) {
                            loadRelated(script,
                                actionInstance,
                                action,
                                actionConfig,
                                config,
                                relationship,
                                uow,
                                bio,
                                relatedBioCollection.elementAt(j),
                                implName,
                                extendedConfig,
                                level,
                                processor,
                                instanceModificationLog);
                          }
                        } catch (Exception e) {
                          // An exception in the loop stops loading the remaining elements, but
                          // load still returns true for this config.
                          e.printStackTrace();
                        }
                      }
                    } else {
                      // A single-valued relationship passes no related Bio, so loadRelated
                      // resolves it from the parent Bio through the relationship's impl name.
                      loadRelated(script,
                          actionInstance,
                          action,
                          actionConfig,
                          config,
                          relationship,
                          uow,
                          bio,
                          null,
                          implName,
                          extendedConfig,
                          level,
                          processor,
                          instanceModificationLog);
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // Marks both groups clean after a successful load, in the same way that set clears them after
    // writing and sets them again after a failure.
    if (isOk && (config != null)) {
      Info.isDirty(config, "_attribute", false);
      Info.isDirty(config, "_relationship", false);
    }
    return isOk;
  }

  /**
   * Creates a new instance of the relationship's "_target" type in the processor's instance group
   * and links it from config with replaceRelationship in mode "both". It then loads that instance
   * from its Bio. relatedBio only decides whether the load runs: load itself is passed null and
   * resolves relatedConfig's Bio through getInstanceBio.
   */
  public static void loadRelated(Info script,
      Info actionInstance,
      Info action,
      Info actionConfig,
      Info config,
      Info relationship,
      UnitOfWork uow,
      Bio bio,
      Bio relatedBio,
      String relationshipImplName,
      Info extendedConfig,
      int level,
      Processor processor,
      InfoModificationLog instanceModificationLog) {
    Info relatedConfig = Info.newInstance(null,
        Info.byReference(relationship, "_target"),
        processor.getInstanceGroup(),
        null,
        false,
        level,
        processor,
        null);
    Info relatedEntity = Info.getType(relatedConfig);
    Relationship.replaceRelationship(config,
        relationship.getLink(),
        relatedConfig,
        null,
        "both",
        level,
        processor,
        null);
    if (relatedBio == null) {
      relatedBio = getRelatedBio(uow,
          actionInstance,
          actionConfig,
          relatedEntity,
          bio,
          relationshipImplName,
          false,
          level,
          processor);
    }
    if (relatedBio != null) {
      load(script,
          actionInstance,
          action,
          actionConfig,
          relatedConfig,
          uow,
          null,
          extendedConfig,
          level,
          processor,
          instanceModificationLog);
    }
  }

  /**
   * Only a server-side processor does any work. Outside the server the method returns true without
   * touching metadata.
   */
  public static boolean reloadMeta(Info actionInstance,
      Info action,
      Info actionConfig,
      Info adapterConfig,
      int level,
      Processor processor) {
    if (processor.isInServer()) {
      // Locking on the inherited _isMetaDirty object means only one thread sees the flag set,
      // clears it and starts the cluster-wide refresh. Threads that follow find it clean and
      // return true.
      synchronized (_isMetaDirty) {
        if (isMetaDirty()) {
          // The flag is cleared before the refresh. A refresh that throws therefore returns false
          // and is not retried until the flag is set again.
          isMetaDirty(false);
          try {
            Metadata.blockAndTriggerClusterWideMetadataRefresh(Metadata.getInstance().getApplicationName(),
                new Metadata.RefreshInfo(true, false, false, true));
          } catch (Exception e) {
            e.printStackTrace();
            return false;
          }
        }
        return true;
      }
    }
    return true;
  }

  /**
   * Removal deletes the Bio and saves immediately, then detaches the config, and the result comes
   * from doDetach. When removal is not allowed, nothing is deleted or detached and true is
   * returned.
   */
  private static boolean remove(Info actionInstance,
      Info action,
      Info actionConfig,
      Info config,
      UnitOfWork uow,
      int level,
      Processor processor) {
    if (isRemoveAllowed(config, level, processor)) {
      Bio bio = getInstanceBio(uow,
          actionInstance,
          actionConfig,
          config,
          null,
          true,
          false,
          false,
          false,
          level,
          processor);
      if (bio != null) {
        delete(bio);
        save(uow);
      }
      return doDetach(config, level, processor);
    }
    return true;
  }

  /**
   * Decides from the config's option. No option means allowed. "_removeAttachedNot" forbids
   * removal and "_removeAttached" allows it. Any other option allows it only when the config's
   * "_attachedCreated" value is the text "true".
   */
  public static boolean isRemoveAllowed(Info config, int level, Processor processor) {
    String option = getOption(config, Info.getType(config), true, processor);
    if (option != null) {
      // && binds tighter than ||, so this reads as: forbid when the option is
      // "_removeAttachedNot", or when it is neither "_removeAttached" nor backed by
      // "_attachedCreated" set to "true".
      if ("_removeAttachedNot".equals(option) ||
          (!"_removeAttached".equals(option)) &&
          (!"true".equals(config.getValue("_attachedCreated")))) {
        return false;
      }
    }
    return true;
  }

  /**
   * Writes the config into its Bio through doSet. On success both groups are marked clean. On
   * failure, including when no Bio is found, they are marked dirty, the config is detached and an
   * error is reported. A config without an entity type returns false with no report.
   */
  private static boolean set(Info script,
      Info actionInstance,
      Info action,
      Info actionConfig,
      Info config,
      Info adapterConfig,
      UnitOfWork uow,
      Bio bio,
      boolean bExistingOnly,
      boolean bSet,
      Info extendedConfig,
      int level,
      Processor processor,
      InfoModificationLog instanceModificationLog) {
    boolean isOk = false;
    // Always false here, so doSet writes every relationship and not only the changed ones.
    boolean bDirtyOnly = false;
    Info entity = Info.getType(config);
    if (entity != null) {
      String bioTypeName = entity.getImplName();
      if (bio == null) {
        bio = getInstanceBio(uow,
            actionInstance,
            actionConfig,
            config,
            null,
            bExistingOnly,
            false,
            false,
            false,
            level,
            processor);
      }
      if (bio != null) {
        isOk = doSet(script,
            actionInstance,
            actionConfig,
            config,
            entity,
            uow,
            bio,
            bioTypeName,
            bDirtyOnly,
            extendedConfig,
            level,
            processor,
            instanceModificationLog);
        if (isOk) {
          Info.isDirty(config, "_attribute", false);
          Info.isDirty(config, "_relationship", false);
        }
      }
      if (!isOk) {
        Info.isDirty(config, "_attribute", true);
        Info.isDirty(config, "_relationship", true);
        doDetach(config, level, processor);
        processor.reportError("TF_LOG_TRACE_SET_BIO_ERROR",
            "error : " + Reporter.compose("bio",
                (bioTypeName != null) ? (bioTypeName) : null,
                "=",
                "_instance",
                config.getLink()),
            level,
            _log);
      }
    }
    return isOk;
  }

  /**
   * Writes the attributes and then the relationships into the Bio. Each loop stops at the first
   * failed write, but an attribute failure does not stop the relationship loop. In the server, a
   * missing bioType skips all writes and still returns true. Outside the server, the writes are
   * attempted even with a null bioType.
   */
  private static boolean doSet(Info script, Info actionInstance, Info actionConfig, Info config, Info entity, UnitOfWork uow, Bio bio,
      String bioTypeName, boolean bDirtyOnly, Info extendedConfig, int level, Processor processor, InfoModificationLog instanceModificationLog) {
    boolean isOk = true;
    BioType bioType = getBioType(entity, level, processor);
    if (!processor.isInServer() || bioType != null) {
      Info configAttributeGroup = config.findLink("_attribute");
      if (configAttributeGroup != null) {
        int n = configAttributeGroup.size();
        for (int i = 0; i < n; i++) {
          Info configAttribute = configAttributeGroup.find(i);
          String implName = entity.getImplName(configAttribute);
          if (implName != null) {
            // The config holds display values, so each one is converted to the Bio type's internal
            // form before it is written.
            String value = getBioAttributeTypeInternalValue(null, bioType, implName, configAttribute.getValue(), null, level, processor);
            if (!setBioAttributeValue(bioType, bio, implName, value, level + 1, processor)) {
              isOk = false;
              break;
            }
          }
        }
      }
      Info configRelationshipGroup = config.findLink("_relationship");
      if (configRelationshipGroup != null) {
        int n = configRelationshipGroup.size();
        for (int i = 0; i < n; i++) {
          Info configRelationship = configRelationshipGroup.find(i);
          Info relationship = entity.getRelationship(configRelationship.getLink());
          String implName = entity.getImplName(configRelationship);
          if (implName != null) {
            // A relationship that the entity type does not define counts as a failure. A
            // relationship that skipRelationship rejects counts as a success without being
            // written.
            if ((relationship == null) ||
                (!skipRelationship(relationship, null, config, level, processor) &&
                    (!setBioRelationship(uow, bioType, bio, implName, actionInstance, actionConfig, config, relationship, bDirtyOnly,
                        level + 1, processor)))) {
              isOk = false;
              break;
            }
          }
        }
      }
    }
    return isOk;
  }

  //*** Attachements

  public static boolean doAttach(Info config, Bio bio, int level, Processor processor) {
    if ((config != null) && (bio != null)) {
      BioRef bioRef = null;
      BioRef oldBioRef = (BioRef) config.getExtension();
      String ref = null;
      String oldRef = null;

      try {
        if (bio != null) {
          bioRef = bio.getBioRef();
          ref = bioRef.getBioRefString();
          if (oldBioRef == null) {
            Info bioRefGroup = (Info) getSessionBioData(processor, false)[0];
            // Only the first config registered under a ref string is added to the group. A second
            // config with the same ref still gets the BioRef in its extension.
            if (bioRefGroup.findLink(ref) == null) {
              bioRefGroup.addReference(ref, config, null);
            }
            config.setExtension(bioRef);
          }
          else {
            oldRef = oldBioRef.getBioRefString();
            if (!oldRef.equals(ref)) {
              processor.reportError("TF_LOG_ATTACH_ERROR",
                  "error : " + Reporter.compose((config != null) ? config.getLink() : null,
                      ref,
                      "!_attach",
                      null,
                      oldRef),
                  level,
                  _log);
              return false;
            }
          }
        }
      } catch (Exception e) {
        // An exception is only printed. The attach report below still runs, and the method returns
        // true.
        e.printStackTrace();
      }
      processor.report("TF_LOG_ATTACH", Reporter.compose((config != null) ? config.getLink() : null,
          ref,
          "_attach",
          null,
          oldRef),
          level,
          _log);
    }
    return true;
  }

  /**
   * Undoes doAttach by removing the session group entry and the config's "_attachedCreated" child.
   * It fails when the config's ref is missing from the group. A config that was never attached
   * counts as detached, and the extension is cleared in either case.
   */
  private static boolean doDetach(Info config, int level, Processor processor) {
    boolean isOk = false;
    String ref = null;
    if (config != null) {
      BioRef bioRef = (BioRef) config.getExtension();
      if (bioRef != null) {
        isOk = true;
        ref = bioRef.getBioRefString();
        Info bioRefGroup = (Info) getSessionBioData(processor, false)[0];
        Info info = bioRefGroup.findLink(ref);
        if (info != null) {
          info.remove(null);
          Info created = config.findLink("_attachedCreated");
          if (created != null) {
            created.remove(null);
          }
          processor.report("TF_LOG_DETACH", Reporter.compose(null,
              (config != null) ? config.getLink() : null,
              "_detach",
              null,
              ref),
              level,
              _log);
        }
        else {
          isOk = false;
        }
      }
      else {
        isOk = true;
      }
      config.setExtension(null);
    }
    // A null config also ends here, because isOk stays false, so detaching null is reported as an
    // error.
    if (!isOk) {
      processor.reportError("TF_LOG_DETACH_ERROR", "error : " + Reporter.compose(null,
          (config != null) ? config.getLink() : null,
          "!_detach",
          null,
          ref),
          level,
          _log);
    }
    return isOk;
  }

  /**
   * Fetches the Bio through the processor's unit of work. Any exception is printed and turns into
   * null.
   */
  public static Bio getAttachedBio(Info config, int level, Processor processor) {
    Bio bio;
    try {
      bio = fetchBio(getUnitOfWork(level, processor), config, level, processor);
      if (bio == null) {
        return null;
      }
      return bio;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Maps a target attribute to this config type's attribute and resolves the instance that owns
   * it. The result in info[0] is the instance and info[2] is the attribute whose impl name is read
   * from the Bio. Returns null when any step finds nothing or the owning instance has no Bio.
   */
  public static String getAttachedBioAttributeValueByTargetAttribute(Info config, Info targetAttribute, int level, Processor processor) {
    String value = null;
    Info attribute = null;

    Info template = Info.getType(config);
    if ((targetAttribute != null) && (template != null)) {
      attribute = template.getAttributeByTargetAttribute(targetAttribute, null, null, level, processor);
      if (attribute != null) {
        Info info[] = Info.getInstanceAndAttribute(null,
            attribute,
            config,
            false,
            false,
            processor.getSession(),
            level,
            processor,
            null);
        if (info != null) {
          Bio bio = getAttachedBio(info[0], level, processor);
          if (bio != null) {
            return getBioAttributeValue(getBioType(bio, processor),
                bio,
                info[2].getImplName(),
                null,
                false,
                level,
                processor);
          }
        }
      }
    }
    return null;
  }

  /**
   * getRelated returns a pair: the related config at index 0 and its Bio at index 1. A reference
   * is written only when both are present. Nothing to write still counts as success.
   */
  private static boolean setBioRelationship(UnitOfWork uow, BioType bioType, Bio bio, String name,
      Info actionInstance, Info actionConfig, Info config, Info relationship, boolean bDirtyOnly, int level, Processor processor) {
    Object ret[] = getRelated(uow,
        actionInstance,
        actionConfig,
        config,
        relationship,
        bDirtyOnly,
        false,
        null,
        level,
        processor);
    if ((ret != null) && (ret[0] != null) && (ret[1] != null)) {
      return setBioReference(uow, relationship, bioType, bio, name, (Info) ret[0], (Bio) ret[1], level, processor);
    }
    return true;
  }

  /**
   * Returns the first indexed "_parameter" child of the action instance, or null when there is no
   * instance.
   */
  private static Info getParameterGroup(Info actionInstance) {
    if (actionInstance != null) {
      return actionInstance.firstIndexed("_parameter");
    }
    return null;
  }

  /**
   * The tier is cached in the entity's "_target" value. The first call takes it from
   * ActionAdapter.getTierInfo, or defaults to "bioAdapter", and stores it. Later calls use the
   * stored value. Only "bioPushStub" and "bioClient" count as UI.
   */
  public static boolean isUI(Info entity, Info action, Info config, int level, Processor processor) {
    if (entity != null) {
      String tier = entity.getValue("_target");
      if (tier == null) {
        Info tierInfo = ActionAdapter.getTierInfo(action, config, level, processor);
        if (tierInfo != null) {
          tier = tierInfo.getLink();
        }
        if (tier == null) {
          tier = "bioAdapter";
        }
        entity.replaceValue("_target", tier, null);
      }
      if (("bioPushStub".equals(tier) || ("bioClient".equals(tier)))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Relationships are skipped when null, when they point back to the config itself, or when they
   * lead to partnerConfig. The checks use reference identity (==), not equals, so an equal but
   * separate config is not skipped.
   */
  public static boolean skipRelationship(Info relationship, Info partnerConfig, Info config, int level, Processor processor) {
    if (relationship != null) {
      Info relatedConfig = config.getRelated(relationship, null, false, level, processor);
      if (relatedConfig == config) {
        return true;
      }
      else if ((partnerConfig != null) &&
          (relatedConfig == partnerConfig)) {
        return true;
      }
    }
    else {
      return true;
    }
    return false;
  }

  /**
   * A null Bio value matches both a null and an empty instance value. Numbers compare by numeric
   * value, so "42" matches an Integer 42 and "4.2" matches a Double 4.2. A non-numeric text makes
   * the parse throw; through doForward that exception reaches the catch in forward, which returns
   * false.
   */
  private static boolean compareAttributeValue(String inValue, Object bioAttrValue) {
    boolean isOk = false;
    if ((bioAttrValue == null) &&
        ((inValue == null) || (inValue.equals("")))) {
      isOk = true;
    }
    else if ((bioAttrValue != null) &&
        (inValue != null)) {
      if (bioAttrValue instanceof Number) {
        // compareTo ignores scale, so "5.0" matches Integer 5 and "4.20" matches 4.2, where
        // BigDecimal.equals would treat both as different.
        isOk = new BigDecimal(inValue).compareTo(new BigDecimal(bioAttrValue.toString())) == 0;
      }
      else {
        // Values that are not numbers must match as exact text, case included. An empty instance
        // value against a non-null Bio value is a mismatch.
        isOk = bioAttrValue.toString().equals(inValue);
      }
    }
    return isOk;
  }

  /**
   * Exceptions to the strict comparison. "description" on a "workflowTask" and "currency" on any
   * type always count as equal. For "message" instances with both values present, EmailAdapter
   * decides. Everything else is reported as unequal.
   */
  private static boolean compareWorkaround(String instanceType,
      Info instanceAttribute,
      String oldValue,
      Object value,
      Info config,
      int level,
      Processor processor) {
    if (("workflowTask".equals(instanceType) && (instanceAttribute != null) && ("description".equals(instanceAttribute.getLink()))) ||
        ((instanceAttribute != null) && ("currency".equals(instanceAttribute.getLink())))) {
      return true;
    }
    else if ((value != null) && (oldValue != null)) {
      if ((instanceType != null) && ("message".equals(instanceType))) {
        return EmailAdapter.compareProxyWithBioForMessage(instanceAttribute,
            oldValue,
            value.toString(),
            config,
            level,
            processor);
      }
    }
    return false;
  }

  /**
   * Follows the attached Bio's "audit" attribute to a second Bio and returns its "user_inserted"
   * value. Returns null when the config has no Bio or the audit Bio is missing.
   */
  public static String getUserCreatedName_Workaround(Info config,
      int level,
      Processor processor) {
    String name = null;
    Bio bio = getAttachedBio(config, level, processor);
    if (bio != null) {
      Bio auditBio = (Bio) getBioAttributeValue(getBioType(bio.getTypeName(), processor),
          bio,
          "audit",
          false,
          level,
          processor);
      if (auditBio != null) {
        name = (String) getBioAttributeValue(getBioType(auditBio.getTypeName(), processor),
            auditBio,
            "user_inserted",
            false,
            level,
            processor);
      }
    }
    return name;
  }

  /**
   * Passes every config that is not a "metaAlertEvent". For one that is, it passes only when its
   * "alertEventName" is a label in the domain of the "alertEventId" attribute type of
   * "alertSubscription". A missing template, attribute or type fails.
   */
  private static boolean verifyAlertEventMetaLoad_Workaround(Info actionInstance, Info actionConfig, Info config, int level, Processor processor) {
    boolean isOk = true;
    if (config != null) {
      Info template = Info.getType(config);
      if ((template != null) && ("metaAlertEvent".equals(template.getLink()))) {
        isOk = false;
        Info subscriptionTemplate = Info.getType("alertSubscription", level, processor);
        if (subscriptionTemplate != null) {
          Info attribute = subscriptionTemplate.getAttribute("_attribute", "alertEventId");
          if (attribute != null) {
            AttributeType attributeType = getAttributeType(attribute, level, processor);
            if (attributeType != null) {
              isOk = isLabelInAttributeDomain(attributeType,
                  Info.getAttributeValue(config, "alertEventName", level, processor),
                  actionInstance,
                  actionConfig,
                  60000L, // 1 min
                  level,
                  processor);
            }
          }
        }
      }
    }
    return isOk;
  }

}
