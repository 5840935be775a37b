/*
 * Turns a parsed job-flow definition into chart diagrams for the global map view, then lays them
 * out either on diagram model objects or on an XML chart document. transferJFFlowForGlobal adds
 * one subflow node per child flow, then trigger-event nodes and their connectors, then dashed
 * proxy connectors. createFlowDependencyEvent recurses through AND/OR link events.
 * setGlobalPosition and toXMLDocForGlobalView share one layout scheme: connectors are split into
 * self, root and remaining groups; self and root sources are stacked down a fixed column; targets
 * go one column to the right through depth-first walks; anything still at the -1 sentinel is
 * stacked below the rest.
 */
package com.platform.gui.ppm.view.util;

import com.ibm.juno.core.serializer.SerializeException;
import com.platform.LSFJobFlow.api.JFEvent;
import com.platform.LSFJobFlow.api.JFFileEvent;
import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.LSFJobFlow.api.JFFlowEvent;
import com.platform.LSFJobFlow.api.JFFlowExceptionEvent;
import com.platform.LSFJobFlow.api.JFLinkEvent;
import com.platform.LSFJobFlow.api.JFProxyLocation;
import com.platform.LSFJobFlow.api.JFTimeEvent;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.event.FlowLinkEvent;
import com.platform.gui.ppm.common.model.event.impl.FlowFileEvent;
import com.platform.gui.ppm.common.model.event.impl.FlowProxyEvent;
import com.platform.gui.ppm.common.model.event.impl.FlowTimeEvent;
import com.platform.gui.ppm.common.model.event.type.FlowLinkEventType;
import com.platform.gui.ppm.common.model.flow.FlowStaticSubFlow;
import com.platform.gui.ppm.editor.model.FlowDiagram;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.FlowContextMenu;
import com.platform.gui.ppm.view.model.dependency.FlowDependencyDiagram;
import com.platform.gui.ppm.view.model.event.FlowFileEventDiagram;
import com.platform.gui.ppm.view.model.event.FlowProxyEventDiagram;
import com.platform.gui.ppm.view.model.event.FlowTimeEventDiagram;
import com.platform.gui.ppm.view.model.flow.FlowDefinitionDiagram;
import com.platform.gui.ppm.view.model.flow.FlowStaticSubFlowDiagram;
import com.platform.gui.ppm.view.model.logic.FlowLinkedEventDiagram;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;

/**
 * Static helpers only; the conversion, containment and XML parsing helpers called without
 * qualification come from the inherited definition-chart utility.
 */
public class FlowGlobalChartUtil extends FlowDefChartUtil {

	/**
	 * Horizontal step from a source node to the target placed to its right; half of it also sets
	 * the self-loop width and the extra canvas margin.
	 */
	private final static int dx = 200;
	/**
	 * Vertical step used when stacking self and root sources and when bumping a node off an
	 * occupied spot; a third of it (50) is the height of a self loop.
	 */
	private final static int dy = 150;
	
	/**
	 * Returns a fresh list, which is empty for a null definition. The order is insertion order:
	 * subflow nodes first, then event nodes and connectors, then proxy connectors. showDependency
	 * is applied last to every connector, including those created by nested link events.
	 */
	public static List<AbstractFlowDiagram> transferJFFlowForGlobal(JFFlow flowDefObj, boolean showDependency) {
		List<AbstractFlowDiagram> diagrams = new LinkedList<>();
		if (flowDefObj == null) {
			return diagrams;
		}

		for (JFFlow flow : flowDefObj.getFlows()) {
			diagrams.add(createFlowStaticSubFlowDiagram(flowDefObj, flow));
		}

		// trigger events are shown as static dependencies
		for (JFFlow flow : flowDefObj.getFlows()) {
			// The flow name is both root and destination, so the definition prefix comes from the
			// flow itself; a null event is ignored by createFlowDependencyEvent.
			String dstName = flow.getName();
			createFlowDependencyEvent(dstName, dstName, flowDefObj.getEvent(dstName), diagrams);
		}

		// to get all proxies in workflow
		for (JFFlow flow : flowDefObj.getFlows()) {
			if (flow == null) {
				continue;
			}
			// Only the keys of the proxy-location map are used: each source name gives one dashed
			// connector into this flow, however many locations it lists.
			Map<String, List<JFProxyLocation>> proxyLocationSrcMap = flow.getProxyLocations();
			if (proxyLocationSrcMap == null) {
				continue;
			}
			String destinationName = flow.getName();
			for (String sourceName : proxyLocationSrcMap.keySet()) {
				if (sourceName == null) {
					continue;
				}
				FlowDependencyDiagram dependency = new FlowDependencyDiagram();
				dependency.setFrom(sourceName);
				dependency.setTo(destinationName);
				dependency.setArrowAtEnd(destinationName);
				dependency.setDashed(1);
				dependency.setMenuParams(FlowType.INTERNALPROXYEVENT_DEPENDENCY, sourceName, destinationName);
				dependency.setContextMenuItems(FlowContextMenu.OPEN_DEFINITION);
				diagrams.add(dependency);
			}
		}
		// Runs after all three passes so that connectors from every pass get the same visibility
		// flag.
		for(AbstractFlowDiagram diagram : diagrams){
			if(diagram instanceof FlowDependencyDiagram){
				((FlowDependencyDiagram)diagram).setShowDependency(showDependency);
			}
		}
		return diagrams;
	}
	
	/**
	 * Lays out the model objects in place and returns nothing. A coordinate of -1 means unplaced,
	 * and getCurrentY relies on that: with nothing placed it returns -1, so the first stacked node
	 * lands at -100 + 150 = 50 and the next one at 200.
	 */
	public static void setGlobalPosition(FlowDiagram flowDiagram) throws SerializeException{
		int xInitPos = 100; int yInitPos = -100;
		List<AbstractFlowDiagram> workItemsList = flowDiagram.getSortedWorkItemDiagrams();
		List<FlowDependencyDiagram> connectorsList = flowDiagram.getSortedDependencies();
		
		// Index 0 holds self connectors, 1 root connectors and 2 all others; only group 2 is
		// walked from each root.
		List<List<FlowDependencyDiagram>> lists = separateDiagramConnectors(connectorsList);
		
		// Every self-connector source is repositioned even if it was placed before, so a node with
		// two self connectors ends on the later row.
		for(FlowDependencyDiagram selfConnectorDiagram : lists.get(0)){
			String from = selfConnectorDiagram.getFrom();
			AbstractFlowDiagram selfConnectorWorkItem = getWorkItemById(from, workItemsList);
			if(null == selfConnectorWorkItem)continue;
			int yCurrentPos = getCurrentY(workItemsList);
			int yNewPos = ((yCurrentPos == -1) ? yInitPos : yCurrentPos) + dy;
			setDiagramPosition(selfConnectorWorkItem, workItemsList, xInitPos, yNewPos);
		}
		for(FlowDependencyDiagram rootConnectorDiagram : lists.get(1)){
			String from = rootConnectorDiagram.getFrom();
			AbstractFlowDiagram rootWorkItem = getWorkItemById(from, workItemsList);
			if(null == rootWorkItem) continue;
			// A stored coordinate of 1 is treated like the -1 unplaced marker, so such roots get a
			// fresh row.
			if(rootWorkItem.getX() == 1){
				rootWorkItem.setX(-1);
			}
			if(rootWorkItem.getY() == 1){
				rootWorkItem.setY(-1);
			}
			// A root that is already placed, for instance as a self-connector source or as the
			// target of an earlier root, keeps its spot but is still walked from.
			if(rootWorkItem.getX() == -1){
				int yCurrentPos = getCurrentY(workItemsList);
				int yNewPos = ((yCurrentPos == -1) ? yInitPos : yCurrentPos) + dy;
				setDiagramPosition(rootWorkItem, workItemsList, xInitPos, yNewPos);
			}
			drawToSetDiagram(rootConnectorDiagram, lists.get(2), rootWorkItem, workItemsList);
		}
		// Items that no connector reached get column 100; their y is filled by the next loop, so x
		// and y are assigned separately.
		for(AbstractFlowDiagram tempDiagram : workItemsList){
			if(tempDiagram.getX() == -1){
				tempDiagram.setX(xInitPos);
			}
		}
		int maxHeight = getCurrentY(workItemsList);
		if(maxHeight == -1){
			maxHeight = 0;
		}
		// Unplaced rows are stacked 100 apart below the lowest placed item: with maxHeight 200,
		// two leftovers get 300 and 400. If nothing was placed, -1 becomes 0 and they start at
		// 100.
		for(AbstractFlowDiagram tempDiagram : workItemsList){
			if(tempDiagram.getY() == -1){
				tempDiagram.setY(maxHeight + 100);
				maxHeight += 100;
			}
		}
		
	}
	
	/**
	 * Depth-first walk from one connector. It places the connector's target one column right of
	 * the source if unplaced, then follows every group-2 connector leaving that target. Connector
	 * X/Y act as a visited mark: null is normalised to -1, and a followed connector takes the
	 * target's coordinates so it is not followed again.
	 */
	private static void drawToSetDiagram(FlowDependencyDiagram rootConnectorDiagram,
			List<FlowDependencyDiagram> connectorList, AbstractFlowDiagram rootWorkItem,
			List<AbstractFlowDiagram> workItemsList) {
		String to = rootConnectorDiagram.getTo();
		AbstractFlowDiagram toDiagram = getWorkItemById(to, workItemsList);
		if(toDiagram == null)return;
		if(toDiagram.getX() == -1){
			int toY = getCurrentY(workItemsList);
			// The target shares the current lowest row and is pushed down by dy only if that exact
			// spot is taken. For example, a source at x 100 with max y 50 gives (300, 50), or
			// (300, 200) if another item already sits at (300, 50).
			int toX = rootWorkItem.getX() + dx;
			setDiagramPosition(toDiagram, workItemsList, toX, toY);
		}
		for(FlowDependencyDiagram tempConnect : connectorList){
			if(tempConnect.getX() == null){
				tempConnect.setX(-1);
			}
			if(tempConnect.getY() == null){
				tempConnect.setY(-1);
			}
			if(tempConnect.getFrom().equals(to) && (-1 == tempConnect.getX() || -1 ==tempConnect.getY())){
				// The ring test is made on the incoming connector, not on tempConnect, so a
				// two-node back edge from the target stops all descent from it.
				if(!hasRingConnector(rootConnectorDiagram, connectorList)){
					tempConnect.setX(toDiagram.getX());
					tempConnect.setY(toDiagram.getY());
					drawToSetDiagram(tempConnect, connectorList,toDiagram, workItemsList);
				}
			}
		}
		
	}
	
	/**
	 * Detects two-node cycles only. It takes the first connector in the list that leaves the
	 * tested connector's target and reports whether that one points back to the source; later
	 * connectors from the same node are not examined.
	 */
	@SuppressWarnings("unchecked")
	private static boolean hasRingConnector(FlowDependencyDiagram rootConnectorDiagram,
			List<FlowDependencyDiagram> connectorList) {
		String startDiagram = rootConnectorDiagram.getFrom();
		String testDiagram = rootConnectorDiagram.getTo();
		for(FlowDependencyDiagram tempDependency : connectorList){
			if(tempDependency.getFrom().equals(testDiagram)){
				return tempDependency.getTo().equals(startDiagram);
			}
		}
		return false;
	}

	/**
	 * Overlap is checked once; the bumped position y + dy is not re-checked.
	 */
	@SuppressWarnings("unchecked")
	private static void setDiagramPosition(AbstractFlowDiagram selfConnectorWorkItem,
			List<AbstractFlowDiagram> workItemsList, int x, int y) {
		selfConnectorWorkItem.setX(x);
		selfConnectorWorkItem.setY(y);
		if(isCovered(selfConnectorWorkItem, workItemsList))
			selfConnectorWorkItem.setY(y + dy);
		}
	
	/**
	 * Two items collide only when both x and y are equal; the item itself is skipped by id.
	 */
	@SuppressWarnings("unchecked")
	private static boolean isCovered(AbstractFlowDiagram selfConnectorWorkItem,
			List<AbstractFlowDiagram> workItemsList) {
		for(AbstractFlowDiagram tempDiagram : workItemsList){
			if(!tempDiagram.getId().equals(selfConnectorWorkItem.getId())&& 
					tempDiagram.getX().equals(selfConnectorWorkItem.getX()) && 
					tempDiagram.getY().equals(selfConnectorWorkItem.getY())){
				return true;
			}
		}
		return false;
	}

	/**
	 * Largest y among the items, floored at -1, so -1 means no item has a y above the unplaced
	 * marker.
	 */
	@SuppressWarnings("unchecked")
	private static int getCurrentY(List<AbstractFlowDiagram> workItemsList) {
		int maxYPos = -1;
		for(AbstractFlowDiagram tempDiagram : workItemsList){
			if(tempDiagram.getY() > maxYPos){
				maxYPos =tempDiagram.getY();
			}
		}
		return maxYPos;
	}
	
	/**
	 * Returns the first item whose id equals the given name, or null; callers skip connectors
	 * whose end is not a work item.
	 */
	@SuppressWarnings("unchecked")
	private static AbstractFlowDiagram getWorkItemById(String from, List<AbstractFlowDiagram> workItemsList) {
		for(AbstractFlowDiagram tempDiagram : workItemsList){
			if(from.equals(tempDiagram.getId())){
				return tempDiagram;
			}
		}
		return null;
	}

	/**
	 * A connector is root when its source is not the target of any connector in the whole list,
	 * self connectors included. So if A has a self loop, every A→B connector is not root and falls
	 * into group 2.
	 */
	@SuppressWarnings({"unchecked","rawtypes" })
	private static List<List<FlowDependencyDiagram>> separateDiagramConnectors(List<FlowDependencyDiagram> connectorsList) {
		List<List<FlowDependencyDiagram>> lists = new ArrayList();
		List<FlowDependencyDiagram> selfConnectors = new ArrayList();
		List<FlowDependencyDiagram> rootConnectors = new ArrayList();
		List<FlowDependencyDiagram> unselfConnectors = new ArrayList();
		for(FlowDependencyDiagram connector : connectorsList){
			String from = connector.getFrom();
			String to = connector.getTo();
			if(from.equals(to)){
				selfConnectors.add(connector);
			} else if(isRootDiagram(connector, connectorsList)){
				rootConnectors.add(connector);
			} else {
				unselfConnectors.add(connector);
			}
		}
		lists.add(selfConnectors);
		lists.add(rootConnectors);
		lists.add(unselfConnectors);
		return lists;
	}

	@SuppressWarnings("unchecked")
	private static boolean isRootDiagram(FlowDependencyDiagram connector, List<FlowDependencyDiagram> connectorsList) {//not self connectors
		// from is not to any diagram
		String from = connector.getFrom();
		for(FlowDependencyDiagram tempDiagram : connectorsList){
			String tempTo = tempDiagram.getTo();
			if(from.equals(tempTo)){
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Builds the node for one child flow. hasTriggeringEvents is set when the parent definition
	 * holds an event under the child's name, the node is flagged for map view, and its stored
	 * PositionX/PositionY attributes become the initial coordinates.
	 */
	private static FlowStaticSubFlowDiagram createFlowStaticSubFlowDiagram(JFFlow mainFlow, JFFlow flow) {
		FlowStaticSubFlow flowStaticSubflow = transferToFlowStaticSubFlow(flow);
		if (mainFlow.getEvent(flow.getName()) != null) {
			flowStaticSubflow.setHasTriggeringEvents(true); 
		}
		flowStaticSubflow.setInMapView(true);
		FlowStaticSubFlowDiagram diagram = 
				new FlowStaticSubFlowDiagram(flowStaticSubflow, flow.getAttribute("PositionX"), 
						flow.getAttribute("PositionY"), FlowContextMenu.EXPAND, FlowContextMenu.ATTRIBUTES, FlowContextMenu.SHOW_PROXY_DEPENDENCIES, 
						FlowContextMenu.COMPLETION_ATTRIBUTES);
		diagram.setBasedJFlow(flow);
		return diagram;
	}

	/**
	 * XML counterpart of setGlobalPosition, working on set (node) and connector elements with
	 * string attributes. initElements first resets every set to -1,-1, so positions in the parsed
	 * document are discarded. The drawn attribute marks connectors already followed and is removed
	 * before returning. The column starts at 200 and the first stacked row at 0 + 150 = 150.
	 */
	public static Document toXMLDocForGlobalView(List<AbstractFlowDiagram> diagrams) throws DocumentException{
		Document doc = parseToDoc(diagrams);
		Element root = doc.getRootElement();
		Element datasets = root.element("dataset");
		@SuppressWarnings("unchecked")
		List<Element> setList = datasets.elements("set");
		Element connectors = root.element("connectors");
		@SuppressWarnings("unchecked")
		List<Element> connectorList = connectors.elements("connector");
		initElements(setList, connectorList);
		int xInitPos = 200; int yInitPos = 0;
		// separateConnectors also rewrites the arrow attributes of two-way connector pairs before
		// grouping.
		List<List<Element>> lists = separateConnectors(connectorList);
		for(Element selfConnectorElement : lists.get(0)){// 0 for self, 1 for root, 2 for unself
			String from = selfConnectorElement.attributeValue("from");
			Element selfConnectorSetElement = getSetElementById(from, setList);
			if(null == selfConnectorSetElement)continue;
			int yCurrentPos = getCurrentYPos(setList);
			int yNewPos = ((yCurrentPos == -1) ? yInitPos : yCurrentPos) + dy;
			setElementPosition(selfConnectorSetElement, setList, xInitPos, yNewPos);
			selfConnectorElement.addAttribute("drawn", "true");
			// Replaces the self connector with a visible loop through transparent helper sets,
			// then drops the original connector from the document.
			addSelfElement(datasets, connectors, from, yNewPos, xInitPos);
			connectors.remove(selfConnectorElement);
		}
		for(Element rootConnectorElement : lists.get(1)){// 0 for self, 1 for root, 2 for unself
			String from = rootConnectorElement.attributeValue("from");
			Element rootSetElement = getSetElementById(from, setList);
			if(null == rootSetElement) continue;
			// Unlike the model path, a root that is already placed is not moved and its connector
			// is not marked drawn.
			if(Integer.parseInt(rootSetElement.attributeValue("x")) == -1){
				int yCurrentPos = getCurrentYPos(setList);
				int yNewPos = ((yCurrentPos == -1) ? yInitPos : yCurrentPos) + dy;
				setElementPosition(rootSetElement, setList, xInitPos, yNewPos);
				rootConnectorElement.addAttribute("drawn", "true");
			}
			// to draw all sub diagrams after root
			drawToSetElement(rootConnectorElement, lists.get(2), rootSetElement, setList);
		}
		for(Element set : setList){
			if(Integer.parseInt(set.attributeValue("x")) == -1){
				set.addAttribute("x", String.valueOf(xInitPos));
			}
		}
		// A result of -1 is treated as 0, so leftovers start at y 100.
		int maxHeight = getMaxPos(setList,"y");
		if(maxHeight == -1){
			maxHeight = 0;
		}
		
		// Re-read so that the helper sets added for self loops are in the list used for the final
		// canvas width.
		setList = datasets.elements("set");
		for(Element set : setList){
			if(Integer.parseInt(set.attributeValue("y")) == -1){
				set.addAttribute("y", String.valueOf(maxHeight + 100));
				maxHeight += 100;
			}
		}
		// Strips the layout-only drawn marker from the connectors collected at the start.
		for(Element element : connectorList){
			element.remove(element.attribute("drawn"));
		}
		// Canvas width is the largest x plus half a column (100); height is the last stacked row
		// plus 50.
		resetChartCanvas(root, getMaxPos(setList, "x") + dx/2, maxHeight + 50);
		return doc;
	}
	
	/**
	 * Draws a self loop as a rectangle to the right of and above the node. With x 200 and y 150,
	 * the three transparent sets sit at (300,150), (300,100) and (200,100). Four connectors run
	 * node → c0 → c1 → c2 → node, and only the c1→c2 segment carries an arrow, at its start.
	 */
	@SuppressWarnings("unchecked")
	private static void addSelfElement(Element datasets, Element connectors, String selfElementId, int yNewPos, int xInitPos) {
		String connectorId_0 = "connector0_" + selfElementId;
		String connectorId_1 = "connector1_" + selfElementId;
		String connectorId_2 = "connector2_" + selfElementId;
		datasets.addElement("set").addAttribute("id", connectorId_0).addAttribute("alpha", "0").//alpha is transparency
			addAttribute("x", String.valueOf(xInitPos + dx/2)).addAttribute("y", String.valueOf(yNewPos));
		
		datasets.addElement("set").addAttribute("id", connectorId_1).addAttribute("alpha", "0").//alpha is transparency
			addAttribute("x", String.valueOf(xInitPos + dx/2)).addAttribute("y", String.valueOf(yNewPos - dy/3));
		
		datasets.addElement("set").addAttribute("id", connectorId_2).addAttribute("alpha", "0").//alpha is transparency
			addAttribute("x", String.valueOf(xInitPos)).addAttribute("y", String.valueOf(yNewPos - dy/3));
		
		connectors.addElement("connector").addAttribute("strength", "0.5"). 
             addAttribute("color", "000000").addAttribute("from", selfElementId).addAttribute("to", connectorId_0). 
             addAttribute("arrowAtStart", "0").addAttribute("arrowAtEnd", "0").addAttribute("dashed", "0"); 
		connectors.addElement("connector").addAttribute("strength", "0.5"). 
		     addAttribute("color", "000000").addAttribute("from", connectorId_0).addAttribute("to", connectorId_1). 
		     addAttribute("arrowAtStart", "0").addAttribute("arrowAtEnd", "0").addAttribute("dashed", "0"); 
		connectors.addElement("connector").addAttribute("strength", "0.5"). 
		     addAttribute("color", "000000").addAttribute("from", connectorId_1).addAttribute("to", connectorId_2). 
		     addAttribute("arrowAtStart", "1").addAttribute("arrowAtEnd", "0").addAttribute("dashed", "0"); 
		connectors.addElement("connector").addAttribute("strength", "0.5"). 
		     addAttribute("color", "000000").addAttribute("from", connectorId_2).addAttribute("to", selfElementId). 
		     addAttribute("arrowAtStart", "0").addAttribute("arrowAtEnd", "0").addAttribute("dashed", "0"); 
	}

	/**
	 * Attributes are overwritten in place; as in the model path, there is one overlap check and at
	 * most one dy bump.
	 */
	@SuppressWarnings("unchecked")
	private static void setElementPosition(Element element, List<Element> setList, int x, int y){
		element.addAttribute("x", String.valueOf(x));
		element.addAttribute("y", String.valueOf(y));
		if(isCovered(element, setList))
			element.addAttribute("y", String.valueOf(y + dy));
	}
	
	@SuppressWarnings({"rawtypes", "unchecked" })
	private static List<List<Element>> separateConnectors(List<Element> connectorList){
		// Runs before grouping; grouping reads only from and to, so it is unaffected by the arrow
		// changes.
		handleBidirectionalConnector(connectorList);
		List<List<Element>> lists = new ArrayList();
		List<Element> selfConnectors = new ArrayList();
		List<Element> rootConnectors = new ArrayList();
		List<Element> unselfConnectors = new ArrayList();
		for(Element connectorElement : connectorList){
			String from = connectorElement.attributeValue("from");
			String to = connectorElement.attributeValue("to");
			if(from.equals(to)){
				selfConnectors.add(connectorElement);
			} else if(isRootElement(connectorElement, connectorList)){
				rootConnectors.add(connectorElement);
			}else {
				unselfConnectors.add(connectorElement);
			}
		}
		lists.add(selfConnectors);
		lists.add(rootConnectors);
		lists.add(unselfConnectors);
		return lists;
	}

	/**
	 * For every pair A→B and B→A, both connectors get arrowAtStart set to their own from id and
	 * arrowAtEnd set to their own to id; unpaired connectors keep their attributes. Each connector
	 * is compared with every other one.
	 */
	private static void handleBidirectionalConnector(List<Element> connectorList) {
		for (Element connectorElement : connectorList) {
			String from = connectorElement.attributeValue("from");
			String to = connectorElement.attributeValue("to");
			for (Element _connectorElement : connectorList) {
				String _from = _connectorElement.attributeValue("from");
				String _to = _connectorElement.attributeValue("to");
				if (_connectorElement != connectorElement && from.equals(_to) && to.equals(_from)) {
					connectorElement.addAttribute("arrowAtStart", from);
					connectorElement.addAttribute("arrowAtEnd", to);
				}
			}
		}
	}

	/**
	 * Every set starts unplaced at -1,-1 and every connector undrawn. getCurrentYPos and the -1
	 * checks depend on this, and without it sets lacking x or y would fail Integer.parseInt.
	 */
	@SuppressWarnings("unchecked")
	private static void initElements(List<Element> setList, List<Element> connectorList) {
		for(Element element : setList){
			element.addAttribute("x", "-1");
			element.addAttribute("y", "-1");
		}
		for(Element element : connectorList){
			element.addAttribute("drawn", "false");
		}
	}

	/**
	 * Compares coordinates as strings, which works because setElementPosition writes them with
	 * String.valueOf; the tested element is skipped by id.
	 */
	@SuppressWarnings("unchecked")
	private static boolean isCovered(Element testElement, List<Element> setList){
		for(Element element : setList){
			if(element.attributeValue("id").equals(testElement.attributeValue("id")))continue;
			if(element.attributeValue("x").equals(testElement.attributeValue("x"))){
				if(element.attributeValue("y").equals(testElement.attributeValue("y"))){
					return true;
				}
			}
		}
		return false;
	}

	@SuppressWarnings("unchecked")
	private static boolean isRootElement(Element element, List<Element> connectorList){//not self connectors
		// from is not to any element
		String from = element.attributeValue("from");
		for(Element testElement : connectorList){
			String testTo = testElement.attributeValue("to");
			if(from.equals(testTo)){
				return false;
			}
		}
		return true;
	}

	
	/**
	 * Same depth-first walk as drawToSetDiagram, with the drawn attribute as the visited mark. A
	 * connector is marked only when it placed its target. Only connectors from the target still
	 * marked false are followed, unless the incoming connector closes a two-node ring.
	 */
	@SuppressWarnings("unchecked")
	private static void drawToSetElement(Element connectorElement, List<Element> connectorList, Element setElement, List<Element> setList) {
		String to = connectorElement.attributeValue("to");
		Element toSet = getSetElementById(to, setList);
		if(toSet == null)return;
		if(Integer.parseInt(toSet.attributeValue("x")) == -1){
			// The target takes the current lowest row, one column to the right; setElementPosition
			// bumps it by dy if that spot is taken.
			int toY = getCurrentYPos(setList);
			int toX = Integer.parseInt(setElement.attributeValue("x")) + dx;
			setElementPosition(toSet, setList, toX, toY);
			connectorElement.addAttribute("drawn", "true");
		}
		for(Element e : connectorList){
			if((e.attributeValue("from").equals(to))&&("false".equals(e.attributeValue("drawn")))){
				if(!hasRingConnector(connectorElement, connectorList))
					drawToSetElement(e, connectorList, toSet, setList);
			}
		}
		
	}

	/**
	 * Same two-node test as the model version: only the first connector leaving the target is
	 * checked for pointing back.
	 */
	@SuppressWarnings("unchecked")
	private static boolean hasRingConnector(Element testElement, List<Element> connectorList){
		String startElementId = testElement.attributeValue("from");
		String testElementId = testElement.attributeValue("to");
		for(Element e : connectorList){
			if(e.attributeValue("from").equals(testElementId)){
				return e.attributeValue("to").equals(startElementId);
			}
		}
		return false;
	}
	
	/**
	 * Returns -1 only for an empty list; otherwise it returns the maximum, which is -1 while every
	 * set is still unplaced.
	 */
	@SuppressWarnings("unchecked")
	private static int getCurrentYPos(List<Element> setList){
		List<Integer> yPosList = new LinkedList<>();
		for(Element element : setList){
			yPosList.add(Integer.parseInt(element.attributeValue("y")));
		}
		if(yPosList.size() == 0)return -1;
		return Collections.max(yPosList);
	}

	/**
	 * Returns the first set whose id matches, or null.
	 */
	@SuppressWarnings("unchecked")
	private static Element getSetElementById(String elementId, List<Element> datasetList) {
		for(Element e : datasetList){
			if(elementId.equals(e.attributeValue("id"))){
				return e;
			}
		}
		return null;
	}
	
	/**
	 * Builds a definition node from the flow, using its stored position attributes.
	 */
	private static FlowDefinitionDiagram createFlowDefinitionDiagram(JFFlow flow){
		return new FlowDefinitionDiagram(transferToFlowDefinition(flow), flow.getAttribute("PositionX"), flow.getAttribute("PositionY"));
	}

	/**
	 * Adds the node and connectors for one trigger event of dstName. rootName supplies the
	 * definition prefix, the part before the first colon: "main:sub" gives "main", and a name with
	 * no colon is used whole. isProxy is tested before the type checks, so a proxy event takes the
	 * proxy branch whatever its class. An event of none of the handled kinds adds nothing.
	 */
	private static void createFlowDependencyEvent(String rootName, String dstName, JFEvent event, List<AbstractFlowDiagram> diagrams) {
		if (event == null || dstName == null) {
			return;
		}
		String defName = rootName.split(":")[0];
		if (event.isProxy()) {
			FlowProxyEvent flowProxyEvent = transferToFlowProxyEvent(event, rootName);
			FlowProxyEventDiagram flowProxyEventDiagram 
					= new FlowProxyEventDiagram(flowProxyEvent, event.getAttribute("PositionX"), 
							event.getAttribute("PositionY"), FlowContextMenu.OPEN_DEFINITION);
			// Event nodes are deduplicated through contains, but a dependency connector is added
			// on every call, so an event shared by several flows gives one node with one connector
			// per flow.
			if (!contains(diagrams, flowProxyEventDiagram)) {
				diagrams.add(flowProxyEventDiagram);
			}
			// add dependency
			String srcName = FlowViewUtil.getPluginEventMD5(flowProxyEvent.getId());
			// The connector starts from an id derived from the event id by getPluginEventMD5, not
			// from the event name.
			FlowDependencyDiagram dependencyDiagram = createFlowDefDependencyDiagram(
					FlowType.PROXY_EVENT_DEPENDENCY, defName, srcName, dstName, rootName);
			String depExp = event.getExpression();
			if (depExp != null) {
				dependencyDiagram.setLabel(depExp);
			}
			dependencyDiagram.setDashed(1);
			diagrams.add(dependencyDiagram);
		} else if (event instanceof JFTimeEvent) {
			FlowTimeEvent flowTimeEvent = transferToFlowTimeEvent(event, rootName);
			FlowTimeEventDiagram flowTimeEventDiagram 
					= new FlowTimeEventDiagram(flowTimeEvent, event.getAttribute("PositionX"), 
							event.getAttribute("PositionY"), FlowContextMenu.OPEN_DEFINITION);
			if (!contains(diagrams, flowTimeEventDiagram)) {
				diagrams.add(flowTimeEventDiagram);
			}
			// add dependency
			String srcName = FlowViewUtil.getPluginEventMD5(flowTimeEvent.getId());
			diagrams.add(createFlowDefDependencyDiagram(
							FlowType.TIME_EVENT_DEPENDENCY, defName, srcName, dstName, rootName));
		} else if ((Object) event instanceof JFFileEvent) {
			FlowFileEvent flowFileEvent = transferToFlowFileEvent(event, rootName);
			FlowFileEventDiagram flowFileEventDiagram 
					= new FlowFileEventDiagram(flowFileEvent, event.getAttribute("PositionX"), 
							event.getAttribute("PositionY"), FlowContextMenu.OPEN_DEFINITION);
			if (!contains(diagrams, flowFileEventDiagram)) {
				diagrams.add(flowFileEventDiagram);
			}
			// add dependency
			String srcName = FlowViewUtil.getPluginEventMD5(flowFileEvent.getId());
			diagrams.add(createFlowDefDependencyDiagram(
							FlowType.FILE_EVENT_DEPENDENCY, defName, srcName, dstName, rootName));
		} else if (event instanceof JFFlowEvent) {
			// Flow events add no node: the connector runs from the triggering flow's own subflow
			// node. Its trigger-event id is replaced by the MD5 of the event, overriding the
			// srcName set in createFlowDefDependencyDiagram.
			String srcName = ((JFFlowEvent) event).getEventFlow().getName();
			
			FlowDependencyDiagram dependencyDiagram = createFlowDefDependencyDiagram(
					FlowType.STATIC_SUBFLOW_DEPENDENCY, defName, srcName, dstName, rootName);
			String tooltip = event.getTooltip(srcName, dstName);
			String depExp = event.getExpression();
			if (depExp != null) {
				dependencyDiagram.setLabel(depExp);
			}
			if (tooltip != null) {
				dependencyDiagram.setTip(tooltip);
			}
			dependencyDiagram.setFlowTriggerEventId(FlowViewUtil.getMd5ByJFPluginEvent((JFFlowEvent) event));
			diagrams.add(dependencyDiagram);
		} else if (event instanceof JFLinkEvent) {
			// A link event becomes an And/Or node. Each child event is processed recursively with
			// dstName as the new root and the logic node's name as destination, so children
			// connect into the logic node. The logic node then gets a plain, undashed connector
			// into dstName, with no menu or flow type.
			FlowLinkedEventDiagram linkedEventDiagram = createFlowDefLinkedEventDiagram((JFLinkEvent) event);
			diagrams.add(linkedEventDiagram);
			String srcName = linkedEventDiagram.getFlowLinkedEvent().getName();
			for (JFEvent jfEvent : ((JFLinkEvent) event).getEvents()) {
				createFlowDependencyEvent(dstName, srcName, jfEvent, diagrams);
			}
			FlowDependencyDiagram dependency = new FlowDependencyDiagram();
			dependency.setFrom(srcName);
			dependency.setTo(dstName);
			dependency.setArrowAtEnd(dstName);
			diagrams.add(dependency);
			
		}
		else if (event instanceof JFFlowExceptionEvent) {
			// Handled like a flow event, but without a tooltip or a trigger-event id override.
			String srcName = ((JFFlowExceptionEvent) event).getEventFlow().getName();
			String depExp = event.getExpression();
			FlowDependencyDiagram dependencyDiagram = createFlowDefDependencyDiagram(
					FlowType.STATIC_SUBFLOW_DEPENDENCY, defName, srcName, dstName, rootName);
			if (depExp != null) {
				dependencyDiagram.setLabel(depExp);
			}
			diagrams.add(dependencyDiagram);
		}
	}
	
	/**
	 * Common connector setup: the connector runs from source to destination with the arrow at the
	 * destination. Its menu parameters are flowType, "defName:srcName" and rootName, and the
	 * source name is the default trigger-event id.
	 */
	private static FlowDependencyDiagram createFlowDefDependencyDiagram(FlowType flowType,
			String defName, String srcName, String dstName, String rootName) {
		FlowDependencyDiagram dependency = new FlowDependencyDiagram();
		dependency.setFrom(srcName);
		dependency.setTo(dstName);
		dependency.setArrowAtEnd(dstName);
		dependency.setMenuParams(flowType, defName + ":" + srcName, rootName);
		dependency.setContextMenuItems(FlowContextMenu.OPEN_DEFINITION, FlowContextMenu.COMPLETE_DEPENDENCY);
		dependency.setFlowTriggerEventId(srcName);
		dependency.setFlowType(flowType);
		return dependency;
	}

	/**
	 * Parses the text after the last underscore as an integer and adds one: "link_0" gives "1". A
	 * name without underscores is parsed whole, and a last segment that is not a number throws
	 * NumberFormatException.
	 */
	private static String getLinkedEventIndex(String name) {
		String[] nameArray = name.split("_");
		String strIndex = nameArray[nameArray.length - 1];
		int index = Integer.parseInt(strIndex);
		index++;
		return String.valueOf(index);
	}

	/**
	 * Names the node from the event's own name index, so "evt_2" with op 0 becomes "And(3)"; the
	 * node uses the event's PositionX/PositionY attributes.
	 */
	private static FlowLinkedEventDiagram createFlowDefLinkedEventDiagram(JFLinkEvent event) {
		FlowLinkEvent flowLinkedEvent = new FlowLinkEvent();
		// combination op 0 means AND, anything else OR
		if (event.getEventCombinationOp() == 0) {
			flowLinkedEvent.setName("And(" + getLinkedEventIndex(event.getName()) + ")");
			flowLinkedEvent.setType(FlowLinkEventType.AND);
		} else {
			flowLinkedEvent.setName("Or(" + getLinkedEventIndex(event.getName()) + ")");
			flowLinkedEvent.setType(FlowLinkEventType.OR);
		}
		return new FlowLinkedEventDiagram(flowLinkedEvent, event.getAttribute("PositionX"),
				event.getAttribute("PositionY"));
	}
	
}
