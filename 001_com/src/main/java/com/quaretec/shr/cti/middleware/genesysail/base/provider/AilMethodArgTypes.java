/*
 * Builds named, fixed lists of Class objects, each in the form reflection calls such as
 * Class.getMethod take as a parameter-type list, with element order matching argument order. Every
 * array is filled once by the static initializer when the class is first initialized. Types
 * referenced directly use class literals, while nested types (the names with a $) are loaded by
 * name through loadClass. Each of those five nested types is cached in its own static field, so
 * each is looked up only once. If any name cannot be found, initialization fails and the class
 * cannot be used.
 */
package com.quaretec.shr.cti.middleware.genesysail.base.provider;

public class AilMethodArgTypes {

  /**
   * Each constant's name spells its element types from first to last, joined by underscores;
   * PRIMITIVE marks a primitive type rather than its wrapper, and a prefix such as DN or
   * INTERACTIONVOICE names the type that encloses a nested one.
   */
  public static final Class[] OBJECT;
  public static final Class[] STRING;
  public static final Class[] MAP;
  public static final Class[] STRING_OBJECT;
  public static final Class[] AGENTLISTENER;
  public static final Class[] STRING_MAP;
  public static final Class[] STRING_MAP_MAP;
  public static final Class[] DNMEDIA_INTERACTION;
  public static final Class[] MEDIATYPE_INTERACTION_STRING;
  public static final Class[] STRING_STRING_STRING_STRING_STRING_STRING_INTERACTION_MAP;
  public static final Class[] PLACE_STRING_STRING_STRING_DNWORKMODE_MAP;
  public static final Class[] PLACE_STRING_STRING_STRING_DNWORKMODE_MAP_MAP;
  public static final Class[] PLACE_COLLECTION_STRING_STRING;
  public static final Class[] COLLECTION_STRING_STRING;
  public static final Class[] STRING_WORKBIN;
  public static final Class[] STRING_DNWORKMODE_MAP;
  public static final Class[] STRING_DNWORKMODE_MAP_MAP;
  public static final Class[] STRING_PRIMITIVEBYTEARRAY;
  public static final Class[] STRING_STRING;
  public static final Class[] SERVICESTATUSTYPE_SERVICELISTENER;
  public static final Class[] INTERACTION;
  public static final Class[] STRING_STRING_STRING_DNWORKMODE_MAP;
  public static final Class[] STRING_STRING_STRING_DNWORKMODE_MAP_MAP;
  public static final Class[] STRING_STRING_MAP;
  public static final Class[] STRING_STRING_MAP_MAP;
  public static final Class[] DNFUNCTIONLISTENER;
  public static final Class[] MAP_MAP;
  public static final Class[] STRING_PRIMITIVEBOOLEAN;
  public static final Class[] STRING_STRING_MAP_MAP_MAP;
  public static final Class[] STRING_STRING_STRING_MAP;
  public static final Class[] STRING_STRING_STRING_MAP_MAP;
  public static final Class[] STRING_STRING_STRING_MAP_MAP_MAP;
  public static final Class[] STRING_STRING_INTERACTIONVOICEMAKECALLTYPE_MAP_MAP;
  public static final Class[] STRING_STRING_INTERACTIONVOICEMAKECALLTYPE_MAP_MAP_MAP;
  public static final Class[] PLACELISTENER;
  public static final Class[] INTERACTIONTYPE_INTERACTION;
  public static final Class[] AGENT_COLLECTION_STRING_STRING;
  public static final Class[] STRING_WORKBIN_STRING_STRING;
  public static final Class[] STRING_STRING_STRING;
  public static final Class[] PRIMITIVEBOOLEAN;
  /**
   * These five cache fields are null until the static initializer first needs each nested type,
   * and afterwards hold the loaded Class; they are package-private rather than final because they
   * are filled by assignment inside expressions.
   */
  static Class dnMediaClass;
  static Class workmodeClass;
  static Class serviceStatusTypeClass;
  static Class makeCallTypeClass;
  static Class interactionTypeClass;

  /**
   * Wraps the checked ClassNotFoundException in NoClassDefFoundError, an unchecked Error, so the
   * static initializer can call it without a try block; only the message is kept, not the original
   * exception as a cause.
   */
  static Class loadClass(String className) {
    try {
      // The one-argument forName uses the class loader of this class and also initializes the
      // named class, so that class's own static code runs here.
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Thrown from inside the static initializer, this error is wrapped as
      // ExceptionInInitializerError, and later uses of AilMethodArgTypes then fail.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static {
    // Each slot of a nested type checks its cache field before loading, so the type is looked up
    // once however often it appears.
    // Statements run in order under the class initialization lock, so the check-then-assign on the
    // cache fields has no competing thread.
    OBJECT = (new Class[]{
        Object.class});
    STRING = (new Class[]{
        String.class});
    MAP = (new Class[]{
        java.util.Map.class});
    STRING_OBJECT = (new Class[]{
        String.class,
        Object.class});
    AGENTLISTENER = (new Class[]{
        com.genesyslab.ail.event.AgentListener.class});
    STRING_MAP = (new Class[]{
        String.class,
        java.util.Map.class});
    STRING_MAP_MAP = (new Class[]{
        String.class,
        java.util.Map.class,
        java.util.Map.class});
    // dnMediaClass is still null here, so Dn$Media is loaded now; no other array uses it.
    DNMEDIA_INTERACTION = (new Class[]{
        dnMediaClass == null ? (dnMediaClass = loadClass("com.genesyslab.ail.Dn$Media"))
            : dnMediaClass,
        com.genesyslab.ail.Interaction.class});
    MEDIATYPE_INTERACTION_STRING = (new Class[]{
        com.genesyslab.ail.MediaType.class,
        com.genesyslab.ail.Interaction.class,
        String.class});
    // Eight entries: six Strings, then Interaction, then Map.
    STRING_STRING_STRING_STRING_STRING_STRING_INTERACTION_MAP = (new Class[]{
        String.class,
        String.class,
        String.class,
        String.class,
        String.class,
        String.class,
        com.genesyslab.ail.Interaction.class,
        java.util.Map.class});
    // First use of Dn$Workmode, so workmodeClass is null and loadClass runs; the five later arrays
    // that need it find the field set and reuse it, giving one lookup for six uses.
    PLACE_STRING_STRING_STRING_DNWORKMODE_MAP = (new Class[]{
        com.genesyslab.ail.Place.class,
        String.class,
        String.class,
        String.class,
        workmodeClass == null ? (workmodeClass = loadClass("com.genesyslab.ail.Dn$Workmode"))
            : workmodeClass,
        java.util.Map.class});
    // Same as the previous array with one more trailing Map, seven entries in all.
    PLACE_STRING_STRING_STRING_DNWORKMODE_MAP_MAP = (new Class[]{
        com.genesyslab.ail.Place.class,
        String.class,
        String.class,
        String.class,
        workmodeClass == null ? (workmodeClass = loadClass("com.genesyslab.ail.Dn$Workmode"))
            : workmodeClass,
        java.util.Map.class,
        java.util.Map.class});
    PLACE_COLLECTION_STRING_STRING = (new Class[]{
        com.genesyslab.ail.Place.class,
        java.util.Collection.class,
        String.class,
        String.class});
    // PLACE_COLLECTION_STRING_STRING without its leading Place.
    COLLECTION_STRING_STRING = (new Class[]{
        java.util.Collection.class,
        String.class,
        String.class});
    STRING_WORKBIN = (new Class[]{
        String.class,
        com.genesyslab.ail.workflow.Workbin.class});
    STRING_DNWORKMODE_MAP = (new Class[]{
        String.class,
        workmodeClass == null ? (workmodeClass = loadClass("com.genesyslab.ail.Dn$Workmode"))
            : workmodeClass,
        java.util.Map.class});
    STRING_DNWORKMODE_MAP_MAP = (new Class[]{
        String.class,
        workmodeClass == null ? (workmodeClass = loadClass("com.genesyslab.ail.Dn$Workmode"))
            : workmodeClass,
        java.util.Map.class,
        java.util.Map.class});
    // byte[].class is the array-of-primitive-byte type, so it matches only a byte[] parameter, not
    // Byte[] or Object.
    STRING_PRIMITIVEBYTEARRAY = (new Class[]{
        String.class,
        byte[].class});
    // Boolean.TYPE is the primitive boolean class, so this list matches a boolean parameter but
    // not a Boolean one. It is built out of name order; order only matters for the cache fields,
    // and none is used here.
    PRIMITIVEBOOLEAN = (new Class[]{
        Boolean.TYPE});
    STRING_STRING = (new Class[]{
        String.class,
        String.class});
    // ServiceStatus$Type is needed only in this array, so its cache field is checked and filled
    // just once.
    SERVICESTATUSTYPE_SERVICELISTENER = (new Class[]{
        serviceStatusTypeClass == null ? (serviceStatusTypeClass = loadClass("com.genesyslab.ail.ServiceStatus$Type"))
            : serviceStatusTypeClass,
        com.genesyslab.ail.event.ServiceListener.class});
    INTERACTION = (new Class[]{
        com.genesyslab.ail.Interaction.class});
    // These are the same as PLACE_STRING_STRING_STRING_DNWORKMODE_MAP and
    // PLACE_STRING_STRING_STRING_DNWORKMODE_MAP_MAP without the leading Place, giving five and six
    // entries respectively.
    STRING_STRING_STRING_DNWORKMODE_MAP = (new Class[]{
        String.class,
        String.class,
        String.class,
        workmodeClass == null ? (workmodeClass = loadClass("com.genesyslab.ail.Dn$Workmode"))
            : workmodeClass,
        java.util.Map.class});
    STRING_STRING_STRING_DNWORKMODE_MAP_MAP = (new Class[]{
        String.class,
        String.class,
        String.class,
        workmodeClass == null ? (workmodeClass = loadClass("com.genesyslab.ail.Dn$Workmode"))
            : workmodeClass,
        java.util.Map.class,
        java.util.Map.class});
    // STRING_STRING_MAP, STRING_STRING_MAP_MAP and STRING_STRING_MAP_MAP_MAP differ only in how
    // many trailing Maps follow the two Strings: one, two or three.
    STRING_STRING_MAP = (new Class[]{
        String.class,
        String.class,
        java.util.Map.class});
    STRING_STRING_MAP_MAP = (new Class[]{
        String.class,
        String.class,
        java.util.Map.class,
        java.util.Map.class});
    DNFUNCTIONLISTENER = (new Class[]{
        com.genesyslab.ail.event.DnFunctionListener.class});
    MAP_MAP = (new Class[]{
        java.util.Map.class,
        java.util.Map.class});
    // Same primitive boolean as PRIMITIVEBOOLEAN, preceded by a String.
    STRING_PRIMITIVEBOOLEAN = (new Class[]{
        String.class,
        Boolean.TYPE});
    STRING_STRING_MAP_MAP_MAP = (new Class[]{
        String.class,
        String.class,
        java.util.Map.class,
        java.util.Map.class,
        java.util.Map.class});
    // The three-String family follows the same pattern with one, two or three trailing Maps,
    // giving four, five and six entries.
    STRING_STRING_STRING_MAP = (new Class[]{
        String.class,
        String.class,
        String.class,
        java.util.Map.class});
    STRING_STRING_STRING_MAP_MAP = (new Class[]{
        String.class,
        String.class,
        String.class,
        java.util.Map.class,
        java.util.Map.class});
    STRING_STRING_STRING_MAP_MAP_MAP = (new Class[]{
        String.class,
        String.class,
        String.class,
        java.util.Map.class,
        java.util.Map.class,
        java.util.Map.class});
    // First need for InteractionVoice$MakeCallType, so it is loaded here and cached in
    // makeCallTypeClass for the next array.
    STRING_STRING_INTERACTIONVOICEMAKECALLTYPE_MAP_MAP = (new Class[]{
        String.class,
        String.class,
        makeCallTypeClass == null ? (makeCallTypeClass = loadClass("com.genesyslab.ail.InteractionVoice$MakeCallType"))
            : makeCallTypeClass,
        java.util.Map.class,
        java.util.Map.class});
    // Reuses the cached MakeCallType class and adds a third trailing Map, six entries against five
    // in the previous array.
    STRING_STRING_INTERACTIONVOICEMAKECALLTYPE_MAP_MAP_MAP = (new Class[]{
        String.class,
        String.class,
        makeCallTypeClass == null ? (makeCallTypeClass = loadClass("com.genesyslab.ail.InteractionVoice$MakeCallType"))
            : makeCallTypeClass,
        java.util.Map.class,
        java.util.Map.class,
        java.util.Map.class});
    PLACELISTENER = (new Class[]{
        com.genesyslab.ail.event.PlaceListener.class});
    // Interaction$Type is a nested type distinct from Interaction itself, loaded by name into its
    // own cache field.
    INTERACTIONTYPE_INTERACTION = (new Class[]{
        interactionTypeClass == null ? (interactionTypeClass = loadClass("com.genesyslab.ail.Interaction$Type"))
            : interactionTypeClass,
        com.genesyslab.ail.Interaction.class});
    // Same shape as PLACE_COLLECTION_STRING_STRING but with Agent in the first slot instead of
    // Place.
    AGENT_COLLECTION_STRING_STRING = (new Class[]{
        com.genesyslab.ail.Agent.class,
        java.util.Collection.class,
        String.class,
        String.class});
    // STRING_WORKBIN followed by two more Strings, four entries.
    STRING_WORKBIN_STRING_STRING = (new Class[]{
        String.class,
        com.genesyslab.ail.workflow.Workbin.class,
        String.class,
        String.class});
    // Last assignment; when the block ends every public array is set and all five cache fields
    // hold a loaded class.
    STRING_STRING_STRING = (new Class[]{
        String.class,
        String.class,
        String.class});
  }
}
