/*
 * Builds a bar graph from four fixed entries and writes its string form into the "content" label
 * of the form widget named "graph". The counts are literals, so every render shows the same chart
 * no matter what data was synchronized.
 */
package com.quaretec.shr.sync.demo.extensions;

import com.quaretec.shr.sync.ui.BarGraph;
import com.quaretec.shr.sync.ui.BarGraphNode;
import com.quaretec.shr.ui.action.UIRenderContext;
import com.quaretec.shr.ui.view.RuntimeFormExtendedInterface;
import com.quaretec.shr.ui.view.RuntimeFormWidgetInterface;
import com.quaretec.shr.ui.view.customization.FormExtensionBase;
import com.quaretec.shr.util.exceptions.EpiException;

public class SyncResultsGraph extends FormExtensionBase {
	protected int modifySubSlots(UIRenderContext context,
			RuntimeFormExtendedInterface form) throws EpiException {
		RuntimeFormWidgetInterface widget = null;

		// get label widget from form
		widget = form.getFormWidgetByName("graph");

		// create array of BarNodes
		BarGraphNode[] bgn = new BarGraphNode[4];
		// The first node uses the constructor without a colour argument; the other three name a
		// bar colour constant.
		bgn[0] = new BarGraphNode("Opportunities", 20);
		bgn[1] = new BarGraphNode("Tasks", 10, BarGraphNode.BLUE_BAR);
		bgn[2] = new BarGraphNode("Individuals", 5, BarGraphNode.YELLOW_BAR);
		bgn[3] = new BarGraphNode("Products", 15, BarGraphNode.RED_BAR);

		// create the Bar Graph
		BarGraph bg = new BarGraph(bgn);

		// set the label widget contents
		widget.setLabel("content", bg.toString());

		// The return value is 0 on every path; a missing "graph" widget would throw a
		// NullPointerException at setLabel before this point.
		return 0;
	}
}
