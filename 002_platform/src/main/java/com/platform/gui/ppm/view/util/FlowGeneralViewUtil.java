/*
 * Collects, for one edge of the global view, the proxy locations that the end flow records for the
 * start flow, and returns them as FlowProxyLocation name/value pairs. It returns an empty list,
 * never null, when the end flow or source is not found.
 */
package com.platform.gui.ppm.view.util;

import com.platform.LSFJobFlow.api.JFFlow;
import com.platform.LSFJobFlow.api.JFProxyLocation;
import com.platform.gui.ppm.general.model.FlowProxyLocation;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Title: FlowGeneralViewUtil
 * Description: 用于查询和处理flow的工具类。
 */
public class FlowGeneralViewUtil extends FlowViewUtil
{
    /**
     * 根据相应的flowId在jfFlow获取该定义对象的内外置代理事件依赖列表
     * @param global Flow流程定义对象
     * @param startFlowId 起点flowId
     * @param endFlowId 终点flowId
     * @return List
     */
    public static List<FlowProxyLocation> getInternalProxyEventDependency(JFFlow global, String startFlowId,
                                                                          String endFlowId)
    {
        List<FlowProxyLocation> flowProxyLocations = new ArrayList<FlowProxyLocation>();
        for (JFFlow flow : global.getFlows())
        {
            // Null flows and flows without a proxy-location map are skipped before the name check,
            // so a matching end flow with no map lets the search continue.
            if (flow == null)
                continue;
            Map<String, List<JFProxyLocation>> proxyLocationSrcMap = flow.getProxyLocations();
            if (proxyLocationSrcMap == null)
                continue;
            // 因为获取的时候会加上图元实例号，所以这里查询的时候也加上;如endFlow="user:flow:1"
            if (endFlowId.equals(flow.getName()))
            {
                for (Map.Entry<String, List<JFProxyLocation>> sourceName : proxyLocationSrcMap.entrySet())
                {
                    // 因为获取的时候会加上图元实例号，所以这里查询的时候也加上;如startFlow="user:flow:1"
                    if (startFlowId.equals(sourceName.getKey()))
                    {
                        List<JFProxyLocation> jfProxyLocations = sourceName.getValue();
                        for (JFProxyLocation jfProxyLocation : jfProxyLocations)
                        {
                            FlowProxyLocation flowProxyLocation = new FlowProxyLocation();
                            flowProxyLocation.setName(jfProxyLocation.getProxyName());
                            flowProxyLocation.setValue(jfProxyLocation.getLocation());
                            flowProxyLocations.add(flowProxyLocation);
                        }// end enhanced for.
                    }
                }// end enhanced for
                // The search stops at the first flow whose name equals endFlowId, whether or not
                // any source matched.
                break;
            }// end if.
        }// end enhanced for.
        return flowProxyLocations;
    }
}
