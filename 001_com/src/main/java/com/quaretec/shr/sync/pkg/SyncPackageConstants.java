/*
 * Collects the names and numbers that sync package code shares: archive entry paths, the package
 * file extension, XML namespace prefixes and URIs, short element tag names for package descriptors
 * and results, and size figures. Extending SyncConstants lets any implementing class, such as
 * SyncPackageCreator, use both sets of constants without qualification. Fields in an interface are
 * implicitly public, static and final, so each value here is a compile-time constant that other
 * classes may inline, and changing one means recompiling its users.
 */
package com.quaretec.shr.sync.pkg;

import com.quaretec.shr.sync.SyncConstants;

/**
 * Contains constants and tags for Sync packages
 */
public interface SyncPackageConstants extends SyncConstants {

  static final int    JAR_IMPL        = 0;
  static final int    ZIP_IMPL        = 1;

  /**
   * 16 KiB (16384 bytes); SyncPackageCreator starts its bufSize at this value, and setBufSize only
   * replaces it with values of 1 or more.
   */
  static final int    BUF_SIZE        = (1024 * 16);

  static final String SYNC_INF        = "SYNC-INF/";
  /**
   * Resolves to "SYNC-INF/sync.xml", so the descriptor sits inside the SYNC_INF folder, and
   * renaming SYNC_INF moves it too.
   */
  static final String SYNC_DESC_ENTRY = SYNC_INF + "sync.xml";
  static final String SYNC_MANIFEST_ENTRY = "META-INF/MANIFEST.mf";
  /**
   * SyncPackageCreator's directory constructor appends this to the given name, so dir "out" and
   * file "p1" give "out" plus the separator plus "p1.sar", and construction fails if that file
   * already exists.
   */
  static final String SYNC_EXTN       = ".sar";
  
  /**
   * Its value 10 does not collide with JAR_IMPL or ZIP_IMPL.
   */
  static final int    JDOM_IMPL = 0x0a;     // DOM implementations 
  
  /**
   * Prefix paired with SYNC_URI; SYNC_RES_NS pairs with SYNC_RES_URI in the same way.
   */
  static final String SYNC_NS      = "s";           // NS
  static final String SYNC_URI     = "http://www.quaretec.com/sync"; 
  static final String SYNC_RES_NS      = "rt";           // NS
  static final String SYNC_RES_URI     = "http://www.quaretec.com/syncres"; 

  /**
   * Tag values are short, and several are shared: "Txt" by TEXT_TAG, TEXT_STRING_TAG and
   * STATUS_TEXT_TAG, "Ty" by ACTION_TYPE_TAG and SYNC_TYPE_TAG, "Nm" by ALIGN_NM_TAG and
   * INSTR_NAME_TAG, "Val" by VALUE_TAG and INSTR_VALUE_TAG, and "Id" by ID_TAG and STATUS_ID_TAG.
   * Changing one of these constants leaves the others with the same value as they were.
   */
  static final String SYNC_PKG_TAG      = "Pkg";
  static final String HEADER_TAG        = "Hd";
  static final String AUX_DESC_TAG      = "Aux";
  static final String PAUX_DESC_TAG     = "PAux";
  static final String BODY_TAG          = "Bd";
  static final String REQ_REPL_ID_TAG   = "Rq";
  static final String TARG_REPL_ID_TAG  = "Tg";
  static final String REQ_TIME_TAG      = "RqTm";
  static final String REQ_TIME_ZONE_TAG = "RqTZ";
  static final String PRE_INSTRUCTION_TAG  = "PreIn";
  static final String POST_INSTRUCTION_TAG  = "PosIn";  
  static final String SSO_SESSION_TAG    = "SSO";

  static final String TXN_TAG           = "Tx";
  static final String TXN_USER_TAG      = "TxUser";
  static final String ITEM_NAME_TAG     = "Itm";
  static final String MAIN_ACTION_TXT_TAG = "MAx";
  static final String LAST_TX_SUCCESS_ID_TAG   = "Ltx";
  static final String LAST_TX_SUCCESS_GUID_TAG = "LtxG";

  static final String IMPL_CLASS        = "ImplCls";
  static final String GUID              = "Guid";

  static final String TIMESTAMP_TAG     = "TS";
  static final String TTYPE_TAG         = "Trt";  // transaction type

  static final String ORIG_REPL_ID_TAG     = "Org";
  static final String SYNC_FROM_REPL_ID_TAG = "Fr";

  static final String ALIGN_TAG         = "Al";
  static final String ALIGN_NM_TAG      = "Nm";

  static final String ACTION_TAG        = "Ax";
  static final String ACTION_TYPE_TAG   = "Ty";
  static final String COMP_TYPE_TAG     = "CTy";
  static final String ERR_ACTION_TYPE_TAG   = "OnErr";

  static final String COMP_TAG          = "Com";
  static final String COMP_REF_TAG      = "ComRf";

  static final String TEXT_TAG          = "Txt";
  static final String OLD_REV_TAG       = "Old";
  static final String VALUE_TAG         = "Val";
  static final String PK_TAG            = "PK";
  static final String REL_TAG           = "Rel";    // Relationship 

  /**
   * Same value as TEXT_TAG above.
   */
  static final String TEXT_STRING_TAG   = "Txt";

  static final String COL_NAME_TAG      = "CNm";
  static final String COL_VAL_TAG       = "CVal";
  static final String DATA_TYPE_TAG     = "DT";
  static final String OLD_VAL_TAG       = "OldVal";
  static final String PK_COL_NAME_TAG   = "PKNm";
  static final String PK_COL_VAL_TAG    = "PKVal";

  static final String REL_TABLE_NAME_TAG = "RelTable";
  static final String REL_COL_NAME_TAG   = "RelCol";
  static final String REL_COL_VAL_TAG    = "RelColVal";
  
  // Sync Filtering fields
  static final String PKG_ID_TAG        = "PkgId";
  static final String AGENT_USER_ID_TAG = "Uid"; 
  static final String SYNC_TYPE_TAG     = "Ty";
  static final String SPECIAL_TREATMENT_TAG = "Sp";

  static final String INITIAL_TX_ID_TAG = "Ini";
  static final String SEQ_NUM_TAG       = "Seq";
  static final String ID_TAG            = "Id";

  static final String DB_TYPE_TAG       = "Db";

  static final String LARGE_VAL_TAG     = "Lrg";
  static final String REF_VAL_TAG       = "Rf";
  static final String BIN_VAL_TAG       = "Bin";
  static final String BLANK_VAL_TAG     = "Blnk";

  static final String INSTR_NAME_TAG    = "Nm";
  static final String INSTR_VALUE_TAG   = "Val";

  // Sync Results tags
  static final String SYNC_RESULTS_TAG  = "Sr";
  /**
   * "Rt" here differs from SYNC_RES_NS "rt" only in case.
   */
  static final String RESULTS_TAG       = "Rt";
  static final String STATUS_TAG        = "St";
  static final String ROLLED_BACK_TAG   = "Rback";
  static final String STATUS_CODE_TAG   = "C";
  static final String ROLLED_UP_STATUS_TAG = "RUp";
  static final String ROLLED_UP_ARGS_TAG   = "RArg";
  static final String STATUS_ID_TAG     = "Id";
  static final String STATUS_ID_ARGS_TAG   = "IdArg";
  static final String STATUS_TEXT_TAG   = "Txt";
  static final String DB_ERROR_CODE_TAG = "DbErr";
  static final String DB_ERROR_TEXT_TAG = "DbErrTxt";

  /************* Schema references **************/
  static final String XSI_NS = "http://www.w3.org/2001/XMLSchema-instance";
  static final String SYNC_XSD = "sync.xsd";
  static final String SYNC_RES_XSD = "syncres.xsd";

  static final int HDR_SZ = 200;     // header size bytes
  static final int TX_SZ = 1000;      // transaction size bytes
}
