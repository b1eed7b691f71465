/*
 * Names the command-line flags that TestArgs matches when it parses its argument array and prints
 * back in its toString listing.
 */
package com.quaretec.shr.tf.util;

public interface ITestArgConstants
  {
  /**
   * Each flag is compared exactly and case-sensitively, and TestArgs takes the next array element
   * as its value.
   */
  String ARG_FLAG_APP_SVR              = "-appsvr";
  String ARG_FLAG_SVR_HOST             = "-server";
  String ARG_FLAG_APP_SVR_PORT         = "-port";
  String ARG_FLAG_CLUSTER              = "-cluster";
  String ARG_FLAG_IN_SERVER            = "-inServer";
  String ARG_FLAG_USER_NAME_CRED       = "-user";
  String ARG_FLAG_PASSWD_CRED          = "-password";
  String ARG_FLAG_VIEW_PATH            = "-view";
  String ARG_FLAG_SESSION_GRP_PATH     = "-sessionGrpPath";
  String ARG_FLAG_RPRT_HEADER_FOOTER_ONLY = "-headerFooterOnly";
  String ARG_FLAG_RPRT_MODEL           = "-reportModel";
  String ARG_FLAG_SRC_ROOT             = "-root";
  String ARG_FLAG_TIMEOUT              = "-timeout";
  String ARG_FLAG_TRACE                = "-trace";
  String ARG_FLAG_WAIT_TIME            = "-waitTime";
  String ARG_FLAG_INTERVAL             = "-interval";
  /**
   * Both this flag and -descFile fill the same test descriptor in TestArgs, so the later one on
   * the command line wins unless its parse throws.
   */
  String ARG_FLAG_TST_DESC             = "-desc";
  String ARG_FLAG_TST_DESC_FILE        = "-descFile";

  /**
   * TestArgs parses this flag but, like the two descriptor flags, leaves it out of its toString
   * output.
   */
  String ARG_FLAG_SERVER_MODE          = "-serverMode";

  };
