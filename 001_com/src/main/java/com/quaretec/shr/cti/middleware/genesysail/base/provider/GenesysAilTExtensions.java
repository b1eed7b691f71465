/*
 * Declares a set of String keys, such as "ReasonCode" and "OrigDN-", grouped by constant-name
 * prefix into three blocks. The code holds only values: nothing here reads keys or builds them
 * from the hyphen-ended prefix values, so callers decide how those are combined.
 */
package com.quaretec.shr.cti.middleware.genesysail.base.provider;

/**
 * Implementing classes inherit every constant as a field, so they can use the names without
 * qualification.
 */
public interface GenesysAilTExtensions 
{
  /**
   * All fields share one declaration and are implicitly public static final because they sit in an
   * interface. Values are not unique: the first and second groups both map a reason-code name to
   * "ReasonCode", and the second and third both use "REASON", so a value alone cannot show which
   * group it came from. Some values differ only in case, such as "Conn-" and "conn-", so
   * comparisons must respect case.
   */
  public final static String
          DEFINITY_ECS_REASON_CODE = "ReasonCode",
          DEFINITY_ECS_AGENT_QUEUE = "AgentQueue",
          DEFINITY_ECS_TRUNK = "Trunk",
          DEFINITY_ECS_AMD = "AMD",
          DEFINITY_ECS_COLLECT_DIGITS = "CollectDigits",
          DEFINITY_ECS_COLLECTED_DIGITS = "CollectedDigits",
          DEFINITY_ECS_TALKER_DN = "TalkerDN",
          DEFINITY_ECS_DROP_CRV = "DropCRV",
          DEFINITY_ECS_CONSULT_USER_DATA = "ConsultUserData",
          DEFINITY_ECS_ALERTING_ORDER = "AlertingOrder",
          DEFINITY_ECS_VISIBILITY = "Visibility",
          DEFINITY_ECS_NUM_OF_ORIG_DNS = "NumOfOrigDNs",
          DEFINITY_ECS_ORIG_DN_PREFIX = "OrigDN-",
          DEFINITY_ECS_NUM_OF_CONSULT_DNS = "NumOfConsultDNs",
          DEFINITY_ECS_CONSULT_DN_PREFIX = "ConsultDN-",
          DEFINITY_ECS_AGENTS_IN_QUEUE = "AgentsInQueue",
          DEFINITY_ECS_AVAILABLE_AGENTS = "AvailableAgents",
          DEFINITY_ECS_CALLS_IN_QUEUE = "CallsInQueue",
          DEFINITY_ECS_CALL_PREFIX = "Call-",
          DEFINITY_ECS_CONN_UPPERCASEPREFIX = "Conn-",
          DEFINITY_ECS_STATE_PREFIX = "State-",
          DEFINITY_ECS_IDLE = "Idle",
          DEFINITY_ECS_IN_USE = "InUse",
          DEFINITY_ECS_FORWARD_TO = "ForwardTo",
          DEFINITY_ECS_ID = "ID",
          DEFINITY_ECS_STATUS = "status",
          DEFINITY_ECS_AGENT_STATUS = "AgentStatus",
          DEFINITY_ECS_QUEUE_PREFIX = "queue-",
          DEFINITY_ECS_CONN_LOWERCASEPREFIX = "conn-",
          DEFINITY_ECS_CT_PREFIX = "ct-",
          DEFINITY_ECS_MT_PREFIX = "mt-",
          DEFINITY_ECS_NETWORK_STATE = "NetworkState",
          DEFINITY_ECS_PARTY_PREFIX = "party-",
          DEFINITY_ECS_G3_CAUSE = "G3Cause",
        SYMPOSIUM_ORIG_ADDRESS = "OrigAddress",
          SYMPOSIUM_DEST_ADDRESS = "DestAddress",
          SYMPOSIUM_ORIG_ADDR_TYPE = "OrigAddrType",
          SYMPOSIUM_DEST_ADDR_TYPE = "DestAddrType",
          SYMPOSIUM_REASON = "REASON",
          SYMPOSIUM_REASON_CODE = "ReasonCode",
          SYMPOSIUM_AGENT_ACTION = "AgentAction",
        ASPECT_REASON = "REASON",
          ASPECT_A = "A",
          ASPECT_B = "B",
          ASPECT_C = "C",
          ASPECT_D = "D",
          ASPECT_E = "E",
          ASPECT_CC_NODE = "CC_NODE",
          ASPECT_TRACK_NODE = "TRACKNODE",
          ASPECT_TRACK_NUM = "TRACKNUM",
          ASPECT_TRACK_SEQ = "TRACKSEQ",
          ASPECT_REQUEST = "REQUEST",
          ASPECT_SUB_TYPE = "SUBTYPE",
          ASPECT_CCT = "CCT",
          ASPECT_LINE = "LINE",
          ASPECT_AGENT_GROUP = "AGENT_GROUP",
          ASPECT_RNA_TIMEOUT = "RNA_TIMEOUT",
          ASPECT_OLI = "OLI",
          ASPECT_ANSWER_MODE = "ANSWER_MODE",
          ASPECT_AMS_DELAY = "AMS_DELAY",
          ASPECT_AMR_MODE = "AMR_MODE",
          ASPECT_ANS_MAP = "ANS_MAP",
          ASPECT_COUNTRY = "COUNTRY",
          ASPECT_AD_PARAM = "AD_PARAM",
          ASPECT_TC_CALL = "TC_Call";
}
