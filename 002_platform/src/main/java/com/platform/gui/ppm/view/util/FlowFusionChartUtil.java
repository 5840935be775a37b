/*
 * Builds the chart XML that a client-side chart control renders for a flow, plus helpers that give
 * state image folders, state labels, tooltips and the JavaScript handler names for context menus.
 * toXMLDoc parses a fixed chart template and adds one connector element for each
 * FlowDependencyDiagram and one set element for every other diagram, taking each element's
 * attributes from the diagram's getFusionChartElementAttr. It then flips every node's y coordinate
 * and sizes the canvas from the largest x and y. toXMLStr flattens the finished document into a
 * single-line string carrying width, height and the escaped XML. getSetElementAttr and
 * getConnElementAttr build the attribute maps for nodes and connectors, and both prefix ids with
 * "fc_" so that connector ends match node ids.
 */
package com.platform.gui.ppm.view.util;

import com.platform.LSFJobFlow.ui.JFResourceBundle;
import com.platform.gui.framework.GuiHelper;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowState;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.job.FlowJobArray;
import com.platform.gui.ppm.common.model.job.FlowJobArrayScript;
import com.platform.gui.ppm.view.model.AbstractFlowDiagram;
import com.platform.gui.ppm.view.model.FlowContextMenu;
import com.platform.gui.ppm.view.model.dependency.FlowDependencyDiagram;
import com.platform.gui.ppm.view.model.logic.FlowLinkedEventDiagram;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * Title: FlowFusionChartUtil
 * Description: 用于查询和处理flow的工具类。
 */
public class FlowFusionChartUtil extends FlowViewUtil
{
    /**
     * Base folder for state images under the GUI context path; getCurStateImagePath gives colour
     * folder names such as "yellow/" that end in a slash.
     */
    public static final String ImagePath = GuiHelper.GUI_CONTEXT_PATH +"/ppm/common/images/resources/";

    //颜色定义
    // yellow is initializing and waiting
    // red is killed and exit
    // green is running
    // blue is done
    // brown is pending in LSF
    // black is suspended
    // gray is any other state

    /**
     * 根据状态获得该状态的图片路径。
     * @param state 节点中所包含的状态值。
     * @param isOnHold 节点中所包含的是否被hold住的标志位。
     * @return 节点所对应状态的图片路径。
     */
    public static String getCurStateImagePath(FlowState state, boolean isOnHold)
    {
        // The hold flag overrides the state, so a held node always gets "onhold/" whatever its
        // state is.
        if (!isOnHold)
        {
            // INITIALIZING_SUSP has no case here, so it falls to the gray default, although
            // getCurStateStr gives it its own label.
            switch (state)
            {
                case INITIALIZING:
                case WAITING:
                    return "yellow/";
                case KILLED:
                case EXIT:
                    return "red/";
                case RUNNING:
                    return "green/";
                case DONE:
                    return "blue/";
                case RUNNING_PENDING:
                    return "brown/";
                case RUNNING_SUSPEND:
                case WAITING_SUSPEND:
                case SUSPEND:
                    return "black/";
                default:
                    return "gray/"; //unsettle
            }
        }// end if
        else
        {
            return "onhold/";
        }
    }

    /**
     * 根据状态获得该状态的描述文字。
     * @param state 节点中所包含的状态值。
     * @param isOnHold 节点中所包含的是否被hold住的标志位。
     * @return 节点所对应状态的描述文字。
     */
    public static String getCurStateStr(FlowState state, boolean isOnHold)
    {
        // As in getCurStateImagePath, the hold flag is checked first and hides the actual state.
        if (isOnHold)
        {
            return "On Hold";
        }
        else
        {
            switch (state)
            {
                case INITIALIZING:
                    return "Initializing";
                case WAITING:
                    return "Waiting";
                case KILLED:
                    return "Killed";
                case EXIT:
                    return "Exited";
                case RUNNING:
                    return "Running";
                case DONE:
                    return "Done";
                case RUNNING_PENDING:
                    return "Pending in LSF";
                case RUNNING_SUSPEND:
                    return "Running suspended";
                case WAITING_SUSPEND:
                    return "Waiting suspended";
                case SUSPEND:
                    return "Suspended";
                case INITIALIZING_SUSP:
                    return "Initializing suspended";
                default:
                    return "Unknown"; //unsettle
            }
        }
    }

    /**
     * 根据实例获得实例的描述信息。
     * @param prefix 为实例的名称指定一个前缀。
     * @param name 实例的名称。
     * @param stateStr 实例状态的描述。
     * @return 实例的描述信息。
     */
    public static String getInstanceTipString(String prefix, String name, String stateStr)
    {
        // The name is wrapped in brackets after the prefix, so prefix "Job" and name "a1" give
        // "Job[a1]" as argument {0}, and the state text becomes argument {1}.
        Object[] msgArgs = {prefix + "[" + name + "]", stateStr};
        // The pattern is localized text looked up under the key "A_is_B"; MessageFormat fills its
        // {0} and {1} placeholders.
        String pattern = JFResourceBundle.getString("A_is_B");
        MessageFormat msgFmt = new MessageFormat(pattern); // For i18n     
        return msgFmt.format(msgArgs);
    }

    /**
     * 根据实例获得实例的定义描述信息。
     * @param prefix 为实例的名称指定一个前缀。
     * @param name 实例的名称。
     * @return 实例的描述信息。
     */
    public static String getDefTipString(String prefix, String name)
    {
        // Same bracketed form as the first argument of getInstanceTipString, but without any state
        // text.
        return prefix + "[" + name + "]";
    }

    /**
     * 以java.lang.String格式返回XML的内容。
     * 在这个过程中会对源XML格式中有所修改，以匹配所使用的控件。
     * @param doc org.dom4j.Document 被转化成String类型的XML。
     * @return 包含宽度、高度和XML内容的java.lang.String。
     */
    public static String toXMLStr(Document doc)
    {
        // In MessageFormat, '{' writes a literal brace and '' writes one quote, so the output
        // reads {width:W,height:H,xml:'...'}.
        MessageFormat msgFormat = new MessageFormat("'{'width:{0},height:{1},xml:''{2}''}");
        // A null document gives a fixed 120 by 10 result whose xml text is "error data" instead of
        // chart content.
        if (doc == null)
        {
            Object[] msgArgs = {"120", "10", "error data"};
            return msgFormat.format(msgArgs);
        }

        // Width and height come from root attributes that resetChartCanvas writes in toXMLDoc, so
        // the document should come from there.
        Element root = doc.getRootElement();
        // Tabs and newlines are removed and single quotes become &apos;, which keeps the XML on
        // one line and stops it from closing the single-quoted xml value early.
        Object[] msgArgs = {
                root.attributeValue("width"),
                root.attributeValue("height"),
                root.asXML().replace("\t", "").replace("\n", "").replace("'", "&apos;")
        };
        return msgFormat.format(msgArgs);
    }

    /**
     * <set>数据元素的属性：
     * id，节点id
     * name，节点名称
     * toolText，节点tips
     * x、y坐标
     * width、height
     * menus、menuparams、expand
     * alpha、imageNode、imageAlign、labelAlign
     */
    public static Map<String, String> getSetElementAttr(AbstractFlowDiagram diagram)
    {
        Map<String, String> attrs = new HashMap<String, String>();

        // Default node size is 60 high and 32 wide before the width is fitted to the label.
        int height = 60;
        int width = 32;

        String name = diagram.getName();
        // Linked event diagrams show no label, so their width stays at the 32 minimum.
        if(diagram instanceof FlowLinkedEventDiagram)
        {
            name = "";
        }

        // Names longer than 27 characters are cut to 27 plus "...", which is 30 characters and so
        // at most 240 wide.
        if (name.length() > 27)
        {
            name = name.substring(0, 27) + "...";
        }

        //宽度自适应
        width = name.length() * 8 < 32 ? 32 : name.length() * 8;

        //如果是一个实例，则扩大长度和宽度
        if (diagram.getIsInstance())
        {
            // Instance nodes are made taller and at least 40 wide. For example, a 3-character name
            // gives 24, which is raised to 32 and then to 40; a 10-character name gives 80, which
            // is kept.
            height = 68;
            width = width < 40 ? 40 : width;
        }

        // id，节点id
        attrs.put("id", "fc_"+ diagram.getId());

        // name，节点名称
        attrs.put("name", name);

        // toolText，节点tips
        attrs.put("toolText", diagram.getTip());

        // x坐标
        attrs.put("x", String.valueOf(diagram.getX().intValue()));
        // y坐标
        attrs.put("y", String.valueOf(diagram.getY().intValue()));
        // 宽度
        attrs.put("width", String.valueOf(width));

        // 菜单
        attrs.put("menus", getContextMenus(diagram));

        // 菜单所需参数
        attrs.put("menuparams", diagram.getMenuParams());

        // 展开所需参数
        attrs.put("expand", diagram.getExpandParam());

        // 高度
        attrs.put("height", String.valueOf(height));

        // 暂时置为透明
        attrs.put("alpha", "0");

        // 设置图片表示
        attrs.put("imageNode", "1");

        // 设置图片对齐方式
        attrs.put("imageAlign", "middle");

        // 设置名称对齐方式
        attrs.put("labelAlign", "top");
        // The map holds string values only, so coordinates are truncated to int before being
        // stored and never carry decimals.
        return attrs;
    }

    /**
     * <connector>数据元素的属性：
     * from，开始节点id。
     * to，结束节点id。
     * arrowAtStart、arrowAtEnd，箭头。
     * dashed，虚线表示。
     * menus、menuparams，菜单。
     * label，依赖描述。
     */
    public static Map<String, String> getConnElementAttr(FlowDependencyDiagram diagram)
    {
        // The "fc_" prefix on from and to matches the node ids written by getSetElementAttr, so
        // each connector attaches to its nodes.
        Map<String, String> attrs = new HashMap<String, String>();

        // from为起点的id
        attrs.put("from", "fc_"+ diagram.getFrom());
        // to的id为终点的id
        attrs.put("to", "fc_"+ diagram.getTo());
        // 起点箭头，"0"时原样保留，否则加上节点id前缀
        if("0".equals(diagram.getArrowAtStart()))
        {
            // The value "0" is passed through unchanged; any other value gets the "fc_" prefix
            // like a node id.
            attrs.put("arrowAtStart", diagram.getArrowAtStart());
        }
        else
        {
            attrs.put("arrowAtStart", "fc_"+ diagram.getArrowAtStart());
        }
        
        // 终点箭头
        attrs.put("arrowAtEnd", "fc_"+ diagram.getArrowAtEnd());

        // 是否虚线，否为0，是为1。
        attrs.put("dashed", String.valueOf(diagram.getDashed()));

        // 菜单
        attrs.put("menus", getContextMenus(diagram));

        // 菜单所需参数
        attrs.put("menuparams", diagram.getMenuParams());

        // label，Dependency的改变原因描述
        String label = diagram.getLabel();
        // A label is written only when one exists and the diagram's show flag is set; otherwise
        // the attribute is left out.
        if (label != null && diagram.getShowDependency())
        {
            attrs.put("label", label);
        }

        // Every connector gets the same fixed strength of 0.5 and the colour black.
        attrs.put("strength", "0.5");
        attrs.put("color", "000000");

        // The map is returned for the caller to copy into a connector element.
        return attrs;
    }

    /**
     * Maps a dependency context-menu id to the name of a JavaScript handler; any id that is not
     * listed gives the literal string "undefined".
     */
    public  static String getJSFunctionNameByDependencyEvent(int menuId)
    {
        switch(menuId)
        {
            case 3:
                return "toDependencyDefinition";
            case 0:
                return "toDependencyRuntimeAttributes";
            case 10:
                return "doCompleteDependency";
            default:
                return "undefined";
        }
    }

    /**
     * Menu id 7 runs the object. It switches to doRunWithVariable only when needToSetVariable
     * holds; every other case is delegated to the single-argument overload.
     */
    public static String getJSFunctionName(int menuId, FlowObject flowObject)
    {
        if(menuId == 7)
        {
            if(needToSetVariable(flowObject))
                return "doRunWithVariable";
        }
        return getJSFunctionName(menuId);
    }

    /**
     * Maps a node context-menu id to the name of a JavaScript handler; any id that is not listed
     * gives the string "undefined".
     */
    public static String getJSFunctionName(int menuId)
    {
        switch(menuId)
        {
            case 3:
                return "toDefinition";
            case 0:
                return "toRuntimeAttributes";
            case 18:
                return "toComletionAttribute";
            case 11:
                return "toSetVariable";
            case 7:
                return "doRun";
            case 1:
                return "toHistories";
            case 5:
                return "toViewElements";
            case 4:
                return "toAttributes";
            case 6:
                return "toCompleteManualJob";
            case 8:
                return "doKill";
            case 9:
                return "doComplete";
            case 10:
                return "doCompleteDependency";
            case 2:
                return "toProxyDependents";
            case 12:
                return "toVersions";
            case 13:
                return "doStartPoint";
            case 14:
                return "doUnSetStartPoint";
            case 15:
                return "toExpand";
            case 16:
                return "doHold";
            case 17:
                return "doRelease";
            default:
                return "undefined";
        }
    }

    /**
     * Returns a complete chart document. Connectors do not affect the canvas size, because only
     * set elements are measured.
     */
    public static Document toXMLDoc(List<AbstractFlowDiagram> diagrams) throws DocumentException
    {
        //1. parse to a xml doc

        Document doc = parseToDoc(diagrams);

        //2. reset the overall size and the height from top to bottom.
        Element root = doc.getRootElement();

        // The dataset element always exists because it comes from the template in parseToDoc.
        List<Element> setList = root.element("dataset").elements("set");
        // Adds a 100 margin past the furthest node; for example, a largest x of 400 and a largest
        // y of 250 give a 500 by 350 canvas.
        int width = getMaxPos(setList, "x") + 100;
        int height = getMaxPos(setList, "y") + 100;

        // The height must be computed before this loop, because each y is flipped against it.
        for (Element set : setList)
        {
            // set axia y;
            set.addAttribute("y", String.valueOf(height - Integer.parseInt(set.attributeValue("y"))));
        }

        resetChartCanvas(root, width, height);
        return doc;
    }

    /**
     * Builds the same document and then marks it as having a parent. parentParams joins the parent
     * type's string form and its id with "&".
     */
    public static Document toXMLDoc(FlowType parentFlowType, String parentFlowId, List<AbstractFlowDiagram> diagrams) throws DocumentException
    {
        //1. parse to a xml doc

        Document doc = toXMLDoc(diagrams);

        //set a parent.
        Element root = doc.getRootElement();
        root.addAttribute("hasParent", "1");
        String parentParams = parentFlowType + "&" + parentFlowId;
        root.addAttribute("parentParams", parentParams);
        return doc;
    }

    /**
     * Returns the largest integer value of the named attribute across the nodes. An empty list
     * gives 0, so a flow with no nodes gets a 100 by 100 canvas.
     */
    protected static int getMaxPos(List<Element> setList, String direction)
    {
        List<Integer> coordinates = new LinkedList<Integer>();
        for (Element element : setList)
        {
            coordinates.add(Integer.valueOf(element.attributeValue(direction)));
        }
        if (coordinates.size() == 0)
        {
            return 0;
        }
        else
        {
            return Collections.max(coordinates);
        }
    }

    protected static Document parseToDoc(List<AbstractFlowDiagram> diagrams) throws DocumentException
    {
        // The axis maximums of 100 in this template are placeholders that resetChartCanvas later
        // overwrites with the real canvas size.
        Document doc = DocumentHelper
                .parseText(
                        "<chart xAxisMinValue='0' xAxisMaxValue='100' yAxisMinValue='0' yAxisMaxValue='100' palette='2' is3D='1' viewMode='1' showFormBtn='0' borderColor='FFFFFF' canvasBorderColor='FFFFFF' bgColor='FFFFFF'><dataset plotBorderAlpha='0' allowDrag='1'></dataset><connectors color='FF0000' stdThickness='5'></connectors><styles><definition><style name='LabelFont' type='font' bgColor='FFFFFF' vAlign='TOP' /></definition><application><apply toObject='CONNECTORLABELS' styles='LabelFont' /></application></styles></chart>");
        Element root = doc.getRootElement();
        Element dataset = root.element("dataset");
        Element connectors = root.element("connectors");
        for (AbstractFlowDiagram diagram : diagrams)
        {
            // Dependency diagrams become connectors and all others become nodes; elements are
            // added in the order of the input list.
            if (diagram instanceof FlowDependencyDiagram)
            {
                addConnectorElement(connectors, (FlowDependencyDiagram) diagram);
            }
            else
            {
                addSetElement(dataset, diagram);
            }
        }
        return doc;
    }

    /**
     * The axis maximums are set equal to the pixel size, so one axis unit maps to one canvas unit.
     */
    protected static void resetChartCanvas(Element root, int width, int height)
    {
        root.addAttribute("xAxisMaxValue", String.valueOf(width));
        root.addAttribute("yAxisMaxValue", String.valueOf(height));
        root.addAttribute("width", String.valueOf(width));
        root.addAttribute("height", String.valueOf(height));
    }

    /**
     * Matches on equal ids, not on object identity, so two distinct diagram objects with the same
     * id count as contained.
     */
    protected static boolean contains(List<AbstractFlowDiagram> diagrams, AbstractFlowDiagram diagram)
    {
        for (AbstractFlowDiagram d : diagrams)
        {
            if (diagram.getId().equals(d.getId()))
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Builds "id:method" pairs separated by commas and drops the trailing comma; a diagram with no
     * menus gives an empty string.
     */
    private static String getContextMenus(AbstractFlowDiagram diagram)
    {
        String contextMenus = "";
        StringBuilder contextMenuBuilder = new StringBuilder();
        for (FlowContextMenu contextMenu : diagram.getMenus())
        {
            contextMenuBuilder.append(contextMenu.getId() + ":" + diagram.getMenuMethod(contextMenu) + ",");
        }
        contextMenus = contextMenuBuilder.toString();
        if (contextMenus.length() > 0)
            contextMenus = contextMenus.substring(0, contextMenus.length() - 1);
        return contextMenus;
    }

    //定义方法，用于判断该流程对象是否需要设置变量。

    private static boolean needToSetVariable(FlowObject flowObject)
    {
        // Returns true only for a FlowJobArray or a FlowJobArrayScript whose state is EXIT; every
        // other object returns false.
        if ((flowObject instanceof FlowJobArray))
        {
            if (((FlowJobArray) flowObject).getState() == FlowState.EXIT)
                return true;
        }
        if ((flowObject instanceof FlowJobArrayScript))
        {
            if (((FlowJobArrayScript) flowObject).getState() == FlowState.EXIT)
                return true;
        }
        return false;
    }

    /**
     * Copies each entry of the diagram's attribute map onto a new set element under dataset.
     */
    private static void addSetElement(Element dataset, AbstractFlowDiagram diagram)
    {
        Map<String, String> attrs = diagram.getFusionChartElementAttr();
        Element set = dataset.addElement("set");
        for (Map.Entry<String, String> entry : attrs.entrySet())
        {
            set.addAttribute(entry.getKey(), entry.getValue());
        }
    }

    /**
     * Same copying as addSetElement, but the new element is a connector under the connectors node.
     */
    private static void addConnectorElement(Element connectors, FlowDependencyDiagram diagram)
    {
        Map<String, String> attrs = diagram.getFusionChartElementAttr();
        Element set = connectors.addElement("connector");
        for (Map.Entry<String, String> entry : attrs.entrySet())
        {
            set.addAttribute(entry.getKey(), entry.getValue());
        }
    }
}
