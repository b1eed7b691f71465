package com.quaretec.shr.cti.middleware.genesysail.base.provider;

/**
 * Each array lists the parameter types of one argument signature, in the order its name spells
 * them, so STRING_MAP_MAP is {String, Map, Map}. All arrays are built once in the static
 * initializer. If any named class cannot be loaded, this whole class fails to initialize,
 * including arrays that use only java.lang and java.util types.
 */
public class AilMethodArgTypes {

  /**
   * Read only after static initialization has finished. Until then these are unassigned, and a
   * failed initialization leaves them unusable.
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
  // Classes resolved on first use and shared by the arrays above
  static Class objectClass;
  static Class stringClass;
  static Class mapClass;
  static Class agentListenerClass;
  static Class dnMediaClass;
  static Class interactionClass;
  static Class mediaTypeClass;
  static Class placeClass;
  static Class workmodeClass;
  static Class collectionClass;
  static Class workbinClass;
  static Class byteArrayClass;
  static Class serviceStatusTypeClass;
  static Class serviceListenerClass;
  static Class dnFunctionListenerClass;
  static Class makeCallTypeClass;
  static Class interactionTypeClass;
  static Class agentClass;

  /**
   * Resolves a class by binary name through Class.forName, which uses this class's loader and runs
   * the target's static initialization. Nested types must use '$', as in Dn$Media; a dot there
   * would not resolve.
   */
  static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException e) {
      // Turns the checked exception into an Error so it can escape the static initializer. The
      // first access to this class then throws ExceptionInInitializerError, and every later access
      // throws NoClassDefFoundError. Only the message is kept, not the original cause.
      throw new NoClassDefFoundError(e.getMessage());
    }
  }

  static {
    // Each slot checks its cache field before loading, so a type is looked up once however often
    // it appears. String fills about thirty slots but is resolved only on its first use here.
    // Statements run in order under the class initialization lock, so the check-then-assign on the
    // cache fields has no competing thread.
    OBJECT = (new Class[]{
        objectClass == null ? (objectClass = loadClass("java.lang.Object"))
            : objectClass});
    STRING = (new Class[]{
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass});
    MAP = (new Class[]{
        mapClass == null ? (mapClass = loadClass("java.util.Map")) : mapClass});
    STRING_OBJECT = (new Class[]{
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        objectClass == null ? (objectClass = loadClass("java.lang.Object"))
            : objectClass});
    // This is the first Genesys type loaded. A missing AIL library fails initialization here, even
    // though the four arrays above have already been assigned.
    AGENTLISTENER = (new Class[]{
        agentListenerClass == null ? (agentListenerClass = loadClass("com.genesyslab.ail.event.AgentListener"))
            : agentListenerClass});
    STRING_MAP = (new Class[]{
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        mapClass == null ? (mapClass = loadClass("java.util.Map")) : mapClass});
    STRING_MAP_MAP = (new Class[]{
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        mapClass == null ? (mapClass = loadClass("java.util.Map")) : mapClass,
        mapClass == null ? (mapClass = loadClass("java.util.Map")) : mapClass});
    // Dn$Media and the other '$' names below are nested types, so they must be given in binary
    // form.
    DNMEDIA_INTERACTION = (new Class[]{
        dnMediaClass == null ? (dnMediaClass = loadClass("com.genesyslab.ail.Dn$Media"))
            : dnMediaClass,
        interactionClass == null ? (interactionClass = loadClass("com.genesyslab.ail.Interaction"))
            : interactionClass});
    MEDIATYPE_INTERACTION_STRING = (new Class[]{
        mediaTypeClass == null ? (mediaTypeClass = loadClass("com.genesyslab.ail.MediaType"))
            : mediaTypeClass,
        interactionClass == null ? (interactionClass = loadClass("com.genesyslab.ail.Interaction"))
            : interactionClass,
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass});
    // Eight entries: six Strings, then Interaction, then Map. The position of each entry matters,
    // not just the count of each type.
    STRING_STRING_STRING_STRING_STRING_STRING_INTERACTION_MAP = (new Class[]{
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        interactionClass == null ? (interactionClass = loadClass("com.genesyslab.ail.Interaction"))
            : interactionClass,
        mapClass == null ? (mapClass = loadClass("java.util.Map")) : mapClass});
    // This differs from the next array only by one trailing Map. A lookup chooses between the two
    // by argument count, six against seven.
    PLACE_STRING_STRING_STRING_DNWORKMODE_MAP = (new Class[]{
        placeClass == null ? (placeClass = loadClass("com.genesyslab.ail.Place"))
            : placeClass,
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        workmodeClass == null ? (workmodeClass = loadClass("com.genesyslab.ail.Dn$Workmode"))
            : workmodeClass,
        mapClass == null ? (mapClass = loadClass("java.util.Map")) : mapClass});
    // Seven entries: Place, three Strings, Dn$Workmode, Map, Map.
    PLACE_STRING_STRING_STRING_DNWORKMODE_MAP_MAP = (new Class[]{
        placeClass == null ? (placeClass = loadClass("com.genesyslab.ail.Place"))
            : placeClass,
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        workmodeClass == null ? (workmodeClass = loadClass("com.genesyslab.ail.Dn$Workmode"))
            : workmodeClass,
        mapClass == null ? (mapClass = loadClass("java.util.Map")) : mapClass,
        mapClass == null ? (mapClass = loadClass("java.util.Map")) : mapClass});
    PLACE_COLLECTION_STRING_STRING = (new Class[]{
        placeClass == null ? (placeClass = loadClass("com.genesyslab.ail.Place"))
            : placeClass,
        collectionClass == null ? (collectionClass = loadClass("java.util.Collection"))
            : collectionClass,
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass});
    COLLECTION_STRING_STRING = (new Class[]{
        collectionClass == null ? (collectionClass = loadClass("java.util.Collection"))
            : collectionClass,
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass});
    STRING_WORKBIN = (new Class[]{
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        workbinClass == null ? (workbinClass = loadClass("com.genesyslab.ail.workflow.Workbin"))
            : workbinClass});
    STRING_DNWORKMODE_MAP = (new Class[]{
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        workmodeClass == null ? (workmodeClass = loadClass("com.genesyslab.ail.Dn$Workmode"))
            : workmodeClass,
        mapClass == null ? (mapClass = loadClass("java.util.Map")) : mapClass});
    STRING_DNWORKMODE_MAP_MAP = (new Class[]{
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        workmodeClass == null ? (workmodeClass = loadClass("com.genesyslab.ail.Dn$Workmode"))
            : workmodeClass,
        mapClass == null ? (mapClass = loadClass("java.util.Map")) : mapClass,
        mapClass == null ? (mapClass = loadClass("java.util.Map")) : mapClass});
    // "[B" is the JVM binary name of byte[], the only form Class.forName accepts for a primitive
    // array.
    STRING_PRIMITIVEBYTEARRAY = (new Class[]{
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        byteArrayClass == null ? (byteArrayClass = loadClass("[B"))
            : byteArrayClass});
    // Primitive boolean has no name Class.forName can load, so the Boolean.TYPE constant is used
    // directly and nothing is cached. This is boolean, not java.lang.Boolean, and a signature
    // declared with one does not match the other.
    PRIMITIVEBOOLEAN = (new Class[]{
        Boolean.TYPE});
    STRING_STRING = (new Class[]{
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass});
    // Here ServiceStatus$Type comes first and the listener second. Swapping them gives a different
    // signature.
    SERVICESTATUSTYPE_SERVICELISTENER = (new Class[]{
        serviceStatusTypeClass == null ? (serviceStatusTypeClass = loadClass("com.genesyslab.ail.ServiceStatus$Type"))
            : serviceStatusTypeClass,
        serviceListenerClass == null ? (serviceListenerClass = loadClass("com.genesyslab.ail.event.ServiceListener"))
            : serviceListenerClass});
    INTERACTION = (new Class[]{
        interactionClass == null ? (interactionClass = loadClass("com.genesyslab.ail.Interaction"))
            : interactionClass});
    // These are the same as the Place-led arrays at 128 and 140 without the leading Place, giving
    // five and six entries respectively.
    STRING_STRING_STRING_DNWORKMODE_MAP = (new Class[]{
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        workmodeClass == null ? (workmodeClass = loadClass("com.genesyslab.ail.Dn$Workmode"))
            : workmodeClass,
        mapClass == null ? (mapClass = loadClass("java.util.Map")) : mapClass});
    STRING_STRING_STRING_DNWORKMODE_MAP_MAP = (new Class[]{
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        workmodeClass == null ? (workmodeClass = loadClass("com.genesyslab.ail.Dn$Workmode"))
            : workmodeClass,
        mapClass == null ? (mapClass = loadClass("java.util.Map")) : mapClass,
        mapClass == null ? (mapClass = loadClass("java.util.Map")) : mapClass});
    STRING_STRING_MAP = (new Class[]{
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        mapClass == null ? (mapClass = loadClass("java.util.Map")) : mapClass});
    STRING_STRING_MAP_MAP = (new Class[]{
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        mapClass == null ? (mapClass = loadClass("java.util.Map")) : mapClass,
        mapClass == null ? (mapClass = loadClass("java.util.Map")) : mapClass});
    DNFUNCTIONLISTENER = (new Class[]{
        dnFunctionListenerClass == null ? (dnFunctionListenerClass = loadClass("com.genesyslab.ail.event.DnFunctionListener"))
            : dnFunctionListenerClass});
    MAP_MAP = (new Class[]{
        mapClass == null ? (mapClass = loadClass("java.util.Map")) : mapClass,
        mapClass == null ? (mapClass = loadClass("java.util.Map")) : mapClass});
    // This mixes a cached reference type with the uncached primitive boolean, as at 192.
    STRING_PRIMITIVEBOOLEAN = (new Class[]{
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        Boolean.TYPE});
    // Five entries: two Strings followed by three Maps. It is not interchangeable with the
    // four-entry STRING_STRING_MAP_MAP.
    STRING_STRING_MAP_MAP_MAP = (new Class[]{
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        mapClass == null ? (mapClass = loadClass("java.util.Map")) : mapClass,
        mapClass == null ? (mapClass = loadClass("java.util.Map")) : mapClass,
        mapClass == null ? (mapClass = loadClass("java.util.Map")) : mapClass});
    STRING_STRING_STRING_MAP = (new Class[]{
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        mapClass == null ? (mapClass = loadClass("java.util.Map")) : mapClass});
    STRING_STRING_STRING_MAP_MAP = (new Class[]{
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        mapClass == null ? (mapClass = loadClass("java.util.Map")) : mapClass,
        mapClass == null ? (mapClass = loadClass("java.util.Map")) : mapClass});
    STRING_STRING_STRING_MAP_MAP_MAP = (new Class[]{
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        mapClass == null ? (mapClass = loadClass("java.util.Map")) : mapClass,
        mapClass == null ? (mapClass = loadClass("java.util.Map")) : mapClass,
        mapClass == null ? (mapClass = loadClass("java.util.Map")) : mapClass});
    // InteractionVoice$MakeCallType sits third, between the two Strings and the Maps. The
    // _MAP_MAP_MAP variant after it adds one more trailing Map, for six entries.
    STRING_STRING_INTERACTIONVOICEMAKECALLTYPE_MAP_MAP = (new Class[]{
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        makeCallTypeClass == null ? (makeCallTypeClass = loadClass("com.genesyslab.ail.InteractionVoice$MakeCallType"))
            : makeCallTypeClass,
        mapClass == null ? (mapClass = loadClass("java.util.Map")) : mapClass,
        mapClass == null ? (mapClass = loadClass("java.util.Map")) : mapClass});
    STRING_STRING_INTERACTIONVOICEMAKECALLTYPE_MAP_MAP_MAP = (new Class[]{
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        makeCallTypeClass == null ? (makeCallTypeClass = loadClass("com.genesyslab.ail.InteractionVoice$MakeCallType"))
            : makeCallTypeClass,
        mapClass == null ? (mapClass = loadClass("java.util.Map")) : mapClass,
        mapClass == null ? (mapClass = loadClass("java.util.Map")) : mapClass,
        mapClass == null ? (mapClass = loadClass("java.util.Map")) : mapClass});
    PLACELISTENER = (new Class[]{
        placeClass == null ? (placeClass = loadClass("com.genesyslab.ail.Place"))
            : placeClass});
    // Interaction$Type is a nested type distinct from Interaction itself, so each is cached in its
    // own field.
    INTERACTIONTYPE_INTERACTION = (new Class[]{
        interactionTypeClass == null ? (interactionTypeClass = loadClass("com.genesyslab.ail.Interaction$Type"))
            : interactionTypeClass,
        interactionClass == null ? (interactionClass = loadClass("com.genesyslab.ail.Interaction"))
            : interactionClass});
    // This has the same shape as PLACE_COLLECTION_STRING_STRING, except that Agent replaces Place
    // in the first slot.
    AGENT_COLLECTION_STRING_STRING = (new Class[]{
        agentClass == null ? (agentClass = loadClass("com.genesyslab.ail.Agent"))
            : agentClass,
        collectionClass == null ? (collectionClass = loadClass("java.util.Collection"))
            : collectionClass,
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass});
    // Workbin sits second here but last in STRING_WORKBIN, so the two arrays are not prefixes of
    // one another.
    STRING_WORKBIN_STRING_STRING = (new Class[]{
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        workbinClass == null ? (workbinClass = loadClass("com.genesyslab.ail.workflow.Workbin"))
            : workbinClass,
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass});
    STRING_STRING_STRING = (new Class[]{
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass,
        stringClass == null ? (stringClass = loadClass("java.lang.String"))
            : stringClass});
  }
}
