/*
 * Builds a five-column table of timing counters from the PerfUtil singleton and sets it as the
 * list form's focus. preRenderListForm walks every category PerfUtil reports. For each one,
 * createItems adds a row per counter name with total minutes, call count and average minutes. The
 * filled JMXListData then either reinitialises the bean already focused on the form or goes into a
 * new bean fetched through getJMXCollectionBean.
 */
package com.quaretec.shr.util.perf;

import com.quaretec.shr.sm.JMXListAttributeInfo;
import com.quaretec.shr.sm.JMXListData;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.model.UIBeanManager;
import com.quaretec.shr.ui.model.data.JMXCollectionBean;
import com.quaretec.shr.ui.state.EpnyState;
import com.quaretec.shr.ui.view.RuntimeListFormInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;
import com.quaretec.shr.util.exceptions.UserException;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

/**
 * Pre-render code to display the performance summary info for the current
 * server. Intended as a diagnostic tool.
 */

public class PerfSummaryPreRender extends FormExtensionBase
{
	protected int preRenderListForm(UIRenderContext context, RuntimeListFormInterface form) throws UserException {
		JMXListAttributeInfo[] jlai;
		JMXListData jld;
		// Column order here must match the order of values in each row that createItems builds.
		jlai = new JMXListAttributeInfo[] { new JMXListAttributeInfo("perf_category", 1, true),
				new JMXListAttributeInfo("perf_item_name", 1, true),
				new JMXListAttributeInfo("perf_item_total", 3, true),
				new JMXListAttributeInfo("perf_item_count", 2, true),
				new JMXListAttributeInfo("perf_item_avg", 3, true) };
		PerfUtil perf = PerfUtil.getInstance();
		try {
			jld = new JMXListData(jlai);

			Collection perfObjIds = perf.getCategories();
			Iterator i = perfObjIds.iterator();
			while (i.hasNext()) {
				String category = (String) i.next();
				createItems(perf, category, jld);
			}

			// An existing focus bean is reinitialised with the same app name, user context and
			// data that a new bean would receive, instead of fetching another.
			JMXCollectionBean myListBean = (JMXCollectionBean) (form.getFocus());
			if (myListBean == null) {
				myListBean = getJMXCollectionBean(context, jld);
			} else {
				myListBean.init(new Object[] { context.getServiceManager().getAppName(),
						context.getServiceManager().getUserContext(), jld });
			}
			form.setFocus(myListBean, false);
			return 0;
		} catch (Exception e) {
			throw new UserException("EXP_PERFUTIL_SUMMARY_PRERENDER", "Unable to display perf summary.", e);
		}
	}

	private void createItems(PerfUtil perf, String category, JMXListData jld) throws EpiException {
		Set counterNames = perf.getCounterNames(category);
		Iterator i = counterNames.iterator();
		while (i.hasNext()) {
			String counter = (String) i.next();
			long[] item = perf.getAverageValues(category, counter);
			// item[0] is total milliseconds and item[1] the call count; e.g. {120000, 4} gives a
			// total of 2.0 minutes and an average of 0.5 minutes per call.
			double total = (double) item[0] / 60000.0;
			double avg = total / (double) item[1];
			// 0- Total Time in Minutes
			// 1- # of calls
			// 2- Avg time per call in minutes
			Object[] row = { category, counter, new Float(total), new Long(item[1]), new Float(avg) };
			jld.addRow(row);
		}
	}

	public JMXCollectionBean getJMXCollectionBean(UIRenderContext context, JMXListData jld) {
		JMXCollectionBean jb = null;
		EpnyState state = (EpnyState) context.getState();
		UIBeanManager ubm = state.getBeanManager();
		// Returns null when the render state has no bean manager.
		if (ubm != null) {
			jb = (JMXCollectionBean) ubm.getBeanOfType("JMXCollectionBean",
					new Object[] { context.getServiceManager().getAppName(), context.getServiceManager().getUserContext(),
							jld });
		}
		return jb;
	}

}
