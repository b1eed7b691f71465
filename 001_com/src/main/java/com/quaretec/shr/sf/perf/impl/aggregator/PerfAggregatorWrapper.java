package com.quaretec.shr.sf.perf.impl.aggregator;

import com.quaretec.shr.sf.EpnyService;
import com.quaretec.shr.sf.ServerRef;
import com.quaretec.shr.sf.perf.PerfObjectSettingInfo;
import com.quaretec.shr.sf.perf.impl.CounterValueInfo;
import com.quaretec.shr.util.exceptions.EpiException;

/**
Performance Aggregator interface. This interface describles which Aggregator Methods are
Wrappered as EpnyServices.
<P>Performance Servers call those methods of the interface to communicate with the
Aggregator.
</P>
@see com.quaretec.shr.sf.EpnyService
**/

public interface PerfAggregatorWrapper extends EpnyService {

    /**
     * Each call identifies the sending performance server by its ServerRef.
     */
    public void sendPerfObjectSetting(PerfObjectSettingInfo settingInfo,
                  ServerRef serverRef) throws EpiException;

    public void sendCounterValue(CounterValueInfo value,
                  ServerRef serverRef) throws EpiException;

    /**
     * A performance server calls this to register before it sends settings or counter values.
     */
    public void serverIsReady(ServerRef serverRef) throws EpiException;

    public boolean isAggregatorReady();
}
