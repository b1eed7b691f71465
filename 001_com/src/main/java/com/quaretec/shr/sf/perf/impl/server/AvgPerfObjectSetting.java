/*
 * Object setting for an averaging counter: the superclass keeps the divider name and its initial
 * value, and this class adds the dividend's initial value.
 */
package com.quaretec.shr.sf.perf.impl.server;

import com.quaretec.shr.sf.perf.impl.PerfObjectSetting;

class AvgPerfObjectSetting extends PerfObjectSetting {

    private long dividendInitialValue;

	protected AvgPerfObjectSetting(String svc, String category, String perfName,
		String dividendName, long dividendI, String dividerName,
		long dividerI){
		super(svc, category, perfName, dividendName,dividerName, dividerI);
		dividendInitialValue = dividendI;
	}

	protected long getDividendInitValue(){
		return dividendInitialValue;
	}
	/**
	 * The divider's initial value is the one passed to the superclass constructor.
	 */
	protected long getDividerInitValue(){
		return getInitialValue();
	}
}
