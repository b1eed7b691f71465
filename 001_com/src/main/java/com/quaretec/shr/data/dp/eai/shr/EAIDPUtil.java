/*
 * Static factories that return each of the four reply-info implementations typed only as
 * EAIReplyInfo, so callers choose insert, select, update or delete replies without naming the
 * concrete classes.
 */
package com.quaretec.shr.data.dp.eai.shr;

import com.quaretec.shr.data.dp.eai.DeleteReplyInfo;
import com.quaretec.shr.data.dp.eai.InsertReplyInfo;
import com.quaretec.shr.data.dp.eai.SelectReplyInfo;
import com.quaretec.shr.data.dp.eai.UpdateReplyInfo;

public class EAIDPUtil {
  public static EAIReplyInfo createInsertReplyInfo(){
    return new InsertReplyInfo();
  }

  /**
   * The flag is handed unchanged to the SelectReplyInfo constructor.
   */
  public static EAIReplyInfo createSelectReplyInfo(boolean hasFetchedAllRecords){
    return new SelectReplyInfo(hasFetchedAllRecords);
  }

  public static EAIReplyInfo createUpdateReplyInfo(){
    return new UpdateReplyInfo();
  }

  public static EAIReplyInfo createDeleteReplyInfo(){
    return new DeleteReplyInfo();
  }
}
