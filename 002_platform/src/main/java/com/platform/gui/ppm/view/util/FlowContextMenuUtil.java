/*
 * Decides whether a context-menu item is enabled for a flow element by mapping a flow state to a
 * column from 0 to 5 and the item id to a row of the shared static matrix items.
 * isEnabledByFlowObject routes on the element's runtime type, and isEnabledByFlowDependency routes
 * on a FlowType. Each path loads a baseline into the matrix, overrides a few cells from the
 * element's own state, hold flag and rerun-start attribute, then reads one cell. Every method that
 * reads items first rewrites rows 0 to 15, so one call's overrides don't decide the next call's
 * answer for those rows.
 */
package com.platform.gui.ppm.view.util;

import com.platform.gui.ppm.common.model.FlowAlarm;
import com.platform.gui.ppm.common.model.FlowObject;
import com.platform.gui.ppm.common.model.FlowState;
import com.platform.gui.ppm.common.model.FlowType;
import com.platform.gui.ppm.common.model.event.FlowVariableEvent;
import com.platform.gui.ppm.common.model.flow.FlowDynamicFlowArray;
import com.platform.gui.ppm.common.model.flow.FlowDynamicSubFlow;
import com.platform.gui.ppm.common.model.flow.FlowStaticFlowArray;
import com.platform.gui.ppm.common.model.flow.FlowStaticSubFlow;
import com.platform.gui.ppm.common.model.job.FlowJob;
import com.platform.gui.ppm.common.model.job.FlowJobArray;
import com.platform.gui.ppm.common.model.job.FlowJobArrayScript;
import com.platform.gui.ppm.common.model.job.FlowJobScript;
import com.platform.gui.ppm.common.model.job.FlowLocalJob;
import com.platform.gui.ppm.common.model.job.FlowManualJob;
import com.platform.gui.ppm.common.model.job.FlowOtherBatchJob;
import com.platform.gui.ppm.view.model.FlowContextMenu;

public class FlowContextMenuUtil {

    /**
     * Rows are menu item ids, one per FlowContextMenu constant. Columns are the six indices from
     * getFlowStateIndex: RUNNING 0, DONE 1, WAITING 2, KILLED 3, the suspend states 4 and EXIT 5.
     * The helpers write and read only rows 0 to 15, so an item id must be below 16 and below the
     * number of constants.
     */
    private static boolean[][] items = new boolean[FlowContextMenu.values().length][6];

    /**
     * The first matching instanceof wins, so an object that is both a FlowJobArray and a FlowJob
     * takes the array path. A null element matches no test and falls through to false.
     */
    public static boolean isEnabledByFlowObject(int itemIndex, FlowObject flowObj) {

        // Clears every row, including any beyond 15; each branch below then loads its own baseline
        // before reading.
        initItems();

        if (flowObj instanceof FlowAlarm) {

            return isEnabledByFlowAlarm(itemIndex, (FlowAlarm) flowObj);

        } else if (flowObj instanceof FlowManualJob) {

            return isEnabledByFlowManualJob(itemIndex, (FlowManualJob) flowObj);

        } else if (flowObj instanceof FlowVariableEvent) {

            return isEnabledByFlowVariableEvent(itemIndex, (FlowVariableEvent) flowObj);

        } else if (flowObj instanceof FlowJobArray) {

            // FlowJobArray is tested before FlowJob, so this branch takes such objects first.
            return isEnabledByFlowJobArray(Integer.valueOf(itemIndex), (FlowJobArray) flowObj);

        } else if (flowObj instanceof FlowJob) {

            return isEnabledByFlowJob(Integer.valueOf(itemIndex), (FlowJob) flowObj);

        } else if (flowObj instanceof FlowJobArrayScript) {

            return isEnabledByFlowJobArrayScript(itemIndex, (FlowJobArrayScript) flowObj);

        } else if (flowObj instanceof FlowJobScript) {

            return isEnabledByFlowJobScript(itemIndex, (FlowJobScript) flowObj);

        } else if (flowObj instanceof FlowLocalJob) {

            return isEnabledByFlowLocalJob(itemIndex, (FlowLocalJob) flowObj);

        } else if (flowObj instanceof FlowOtherBatchJob) {

            return isEnabledByFlowOtherBatchJob(itemIndex, (FlowOtherBatchJob) flowObj);

        } else if (flowObj instanceof FlowStaticFlowArray) {

            return isEnabledByFlowStaticFlowArray(itemIndex, (FlowStaticFlowArray) flowObj);

        } else if (flowObj instanceof FlowStaticSubFlow) {

            return isEnabledByFlowStaticSubflow(itemIndex, (FlowStaticSubFlow) flowObj);

        } else if (flowObj instanceof FlowDynamicFlowArray) {

            return isEnabledByFlowDynamicFlowArray(itemIndex, (FlowDynamicFlowArray) flowObj);

        } else if (flowObj instanceof FlowDynamicSubFlow) {

            return isEnabledByFlowDynamicSubflow(itemIndex, (FlowDynamicSubFlow) flowObj);
        }

        return false;

    }

    /**
     * A null type throws NullPointerException from the enum switch. The two link kinds share one
     * table, every other listed dependency kind shares another, and any unlisted type is disabled.
     */
    public static boolean isEnabledByFlowDependency(int menuId, FlowType type, FlowState status) {

        switch (type) {
            case LINK_AND_DEPENDENCY:
            case LINK_OR_DEPENDENCY:
                return isEnabledByLinkedDependency(menuId, status);

            case MANUAL_JOB_DEPENDENCY:
            case JOB_DEPENDENCY:
            case JOB_ARRAY_DEPENDENCY:
            case LOCAL_JOB_DEPENDENCY:
            case JOB_SCRIPT_DEPENDENCY:
            case JOB_ARRAY_SCRIPT_DEPENDENCY:
            case APPLICATION_DEPENDENCY:
            case STATIC_SUBFLOW_DEPENDENCY:
            case STATIC_FLOW_ARRAY_DEPENDENCY:
            case DYNAMIC_SUBFLOW_DEPENDENCY:
            case DYNAMIC_FLOW_ARRAY_DEPENDENCY:
            case PROXY_EVENT_DEPENDENCY:
            case FILE_EVENT_DEPENDENCY:
            case TIME_EVENT_DEPENDENCY:
            case ALARM_DEPENDENCY:
            case VARIABLE_DEPENDENCY:
                return isEnabledByDependency(menuId, status);

            default:
                return false;
        }
    }

    /**
     * Builds a fresh local table on each call, so the shared matrix is untouched. The loop fills
     * rows 0 to 15. Owner column 3 disables rows 6 to 15. For
     * example (2, 3) is true, (7, 3) is false, and (15, 0) is true. An index of 16 or more, or an
     * owner outside 0 to 3, throws ArrayIndexOutOfBoundsException.
     */
    public static boolean isEnabledByOwner(Integer itemIndex, Integer ownerIndex) {
        boolean[][] values = new boolean[16][4];
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 16; j++) {
                values[j][i] = true;
                if (i == 3 && j > 5) {
                    values[j][i] = false;
                }
            }
        }

        return values[itemIndex][ownerIndex];

    }

    /**
     * Both attributes are cast to Boolean and unboxed, so a missing attribute throws
     * NullPointerException rather than reading as false.
     */
    public static boolean isEnabledByFlowLocalJob(Integer itemIndex, FlowLocalJob flowLocalJob) {
        FlowState instStatus = flowLocalJob.getMainFlowState();
        FlowState status = flowLocalJob.getParentFlowState();
        FlowState instState = flowLocalJob.getState();
        boolean isStartPoint = (Boolean) flowLocalJob.getAttribute("isStartingPointToRerunFlow");
        boolean isOnHold = (Boolean) flowLocalJob.getAttribute("isOnHold");
        return isEnabled(itemIndex, instStatus, status, instState, isStartPoint, isOnHold);

    }

    /**
     * Uses the same rules as a local job, including the LOCAL_JOB hold table, which keeps item 9
     * enabled in the EXIT column while held.
     */
    public static boolean isEnabledByFlowOtherBatchJob(Integer itemIndex, FlowOtherBatchJob flowOtherBatchJob) {
        FlowState instStatus = flowOtherBatchJob.getMainFlowState();
        FlowState status = flowOtherBatchJob.getParentFlowState();
        FlowState instState = flowOtherBatchJob.getState();
        boolean isStartPoint = (Boolean) flowOtherBatchJob.getAttribute("isStartingPointToRerunFlow");
        boolean isOnHold = (Boolean) flowOtherBatchJob.getAttribute("isOnHold");
        return isEnabled(itemIndex, instStatus, status, instState, isStartPoint, isOnHold);
    }

    /**
     * Hold handling comes first. After that the parent-flow state picks the column, initJobItems
     * gives the baseline, and items 7, 8, 9, 13 and 14 are decided from the job's own state. All
     * other items read the baseline. instStatus is the main-flow state and is used only for the
     * rerun items 13 and 14.
     */
    private static boolean isEnabled(Integer itemIndex, FlowState instStatus, FlowState status, FlowState instState,
            boolean isStartPoint, boolean isOnHold) {
        // While held, RELEASE is always enabled and every other item comes from the LOCAL_JOB hold
        // table.
        if (isOnHold) {
            if (itemIndex == FlowContextMenu.RELEASE.getId()) {
                return true;
            } else {
                return isEnabledOnHold(FlowType.LOCAL_JOB, itemIndex, status);
            }
        } else {
            // HOLD is answered here for a waiting job even when the parent state has no column.
            // Otherwise it falls through to the table.
            if (itemIndex == FlowContextMenu.HOLD.getId() && instState == FlowState.WAITING) {
                return true;
            }
        }

        // Both arrays are indexed by getFlowInsStateIndex of the job's own state. For run, DONE
        // gives 1 and true, RUNNING gives 0 and false, and RUNNING_PENDING gives 6 and false. For
        // complete, WAITING, KILLED and EXIT are true and DONE is false.
        boolean run[] = {false, true, true, true, true, true, false};
        boolean complete[] = {false, false, true, true, false, true, false};

        int stateIndex = getFlowStateIndex(status);
        // A parent state without a column, such as RUNNING_PENDING, disables every item that
        // reaches this point.
        if (stateIndex == -1) {
            return false;
        }

        initJobItems();

        // Row 8 is cleared after the baseline, so only the own-state check below can enable item
        // 8.
        for (int i = 0; i < 6; i++) {
            items[8][i] = false;
        }

        // Item 8 is true when the job is RUNNING or in a suspend state. Any other state falls
        // through to the cleared row and gives false.
        if (itemIndex == 8) {
            int instIndex = getFlowInsStateIndex(instState);
            if (instIndex == 0 || instIndex == 4) {
                return true;
            }
        }

        // Item 7 ignores the parent column and depends only on the job's own state.
        if (itemIndex == 7) {
            int index = getFlowInsStateIndex(instState);
            if (index != -1) {
                return run[index];
            } else {
                return false;
            }

        } else if (itemIndex == 9) {
            // Outside EXIT, item 9 falls through to the baseline. Row 9 there is false in columns
            // 0 to 4, so item 9 can only be enabled under an EXIT parent.
            if (status == FlowState.EXIT) {
                int index = getFlowInsStateIndex(instState);
                if (index != -1) {
                    return complete[index];
                } else {
                    return false;
                }

            }
        } else if (itemIndex == 13 || itemIndex == 14) {
            // When the main flow is not EXIT, DONE or RUNNING, both rerun items are off. When the
            // job's own state is one of the listed six, a start point enables only 14 and any
            // other job enables only 13. Other own states, such as SUSPEND, leave both at the
            // baseline false.
            if (FlowState.EXIT != instStatus && FlowState.DONE != instStatus && FlowState.RUNNING != instStatus) {
                items[13][stateIndex] = false;
                items[14][stateIndex] = false;
            } else if (instState == FlowState.RUNNING || instState == FlowState.WAITING || instState == FlowState.DONE
                    || instState == FlowState.KILLED || instState == FlowState.EXIT || instState == FlowState.RUNNING_PENDING) {
                if (isStartPoint) {
                    items[13][stateIndex] = false;
                    items[14][stateIndex] = true;
                } else {
                    items[13][stateIndex] = true;
                    items[14][stateIndex] = false;
                }
            }

        }

        return items[itemIndex][stateIndex];
    }

    /**
     * The parent-state check runs first, so COMPLETION_ATTRIBUTES is enabled only when the parent
     * state has a column.
     */
    public static boolean isEnabledByFlowStaticSubflow(Integer itemIndex, FlowStaticSubFlow flowStaticSubFlow) {
        FlowState status = flowStaticSubFlow.getParentFlowState();
        int stateIndex = getFlowStateIndex(status);
        if (stateIndex == -1) {
            return false;
        }
        if (FlowContextMenu.COMPLETION_ATTRIBUTES.getId() == itemIndex) {
            return true;
        }
        initStaticSubFlowItems();
        // When the subflow itself is RUNNING or suspended (index 0 or 4), the KILL row is forced
        // on in every column. Otherwise it keeps its baseline value.
        if (getFlowInsStateIndex(flowStaticSubFlow.getState()) == 0 || getFlowInsStateIndex(flowStaticSubFlow.getState()) == 4) {
            for (int j = 0; j < 6; j++) {
                items[FlowContextMenu.KILL.getId()][j] = true;
            }
        }
        return items[itemIndex][stateIndex];

    }

    /**
     * Item 5 is answered from the hasElements attribute before any state check, so it works even
     * when the parent state has no column. A missing attribute throws NullPointerException on
     * unboxing.
     */
    public static boolean isEnabledByFlowStaticFlowArray(Integer itemIndex, FlowStaticFlowArray flowStaticFlowArray) {
        boolean hasElements = (Boolean) flowStaticFlowArray.getAttribute("hasElements");
        if (itemIndex == 5) {
            return hasElements;
        }

        FlowState status = flowStaticFlowArray.getParentFlowState();
        int stateIndex = getFlowStateIndex(status);
        if (stateIndex == -1) {
            return false;
        }
        initStaticSubFlowItems();
        // The array variant differs from a static subflow: row 2 is off, and row 15 is cleared
        // last, after the KILL override.
        for (int j = 0; j < 6; j++) {
            items[2][j] = false;
        }
        for (int j = 0; j < 6; j++) {
            items[5][j] = true;
        }
        if (getFlowInsStateIndex(flowStaticFlowArray.getState()) == 0 || getFlowInsStateIndex(flowStaticFlowArray.getState()) == 4) {
            for (int j = 0; j < 6; j++) {
                items[FlowContextMenu.KILL.getId()][j] = true;
            }
        }

        for (int j = 0; j < 6; j++) {
            items[15][j] = false;
        }
        return items[itemIndex][stateIndex];
    }

    /**
     * Same as the static subflow path, with row 12 also enabled in every column.
     */
    public static boolean isEnabledByFlowDynamicSubflow(Integer itemIndex, FlowDynamicSubFlow flowDynamicSubFlow) {
        FlowState status = flowDynamicSubFlow.getParentFlowState();
        int stateIndex = getFlowStateIndex(status);
        if (stateIndex == -1) {
            return false;
        }
        if (FlowContextMenu.COMPLETION_ATTRIBUTES.getId() == itemIndex) {
            return true;
        }
        initStaticSubFlowItems();
        if (getFlowInsStateIndex(flowDynamicSubFlow.getState()) == 0 || getFlowInsStateIndex(flowDynamicSubFlow.getState()) == 4) {
            for (int j = 0; j < 6; j++) {
                items[FlowContextMenu.KILL.getId()][j] = true;
            }
        }

        for (int j = 0; j < 6; j++) {
            items[12][j] = true;
        }
        return items[itemIndex][stateIndex];

    }

    /**
     * Combines the flow-array overrides (item 5 from hasElements, row 2 off, row 15 off) with the
     * dynamic-subflow override that turns row 12 on.
     */
    public static boolean isEnabledByFlowDynamicFlowArray(Integer itemIndex, FlowDynamicFlowArray flowDynamicFlowArray) {
        boolean hasElements = (Boolean) flowDynamicFlowArray.getAttribute("hasElements");
        if (itemIndex == 5) {
            return hasElements;
        }

        FlowState status = flowDynamicFlowArray.getParentFlowState();
        int stateIndex = getFlowStateIndex(status);
        if (stateIndex == -1) {
            return false;
        }
        initStaticSubFlowItems();
        for (int j = 0; j < 6; j++) {
            items[2][j] = false;
        }
        for (int j = 0; j < 6; j++) {
            items[5][j] = true;
        }
        if (getFlowInsStateIndex(flowDynamicFlowArray.getState()) == 0
                || getFlowInsStateIndex(flowDynamicFlowArray.getState()) == 4) {
            for (int j = 0; j < 6; j++) {
                items[FlowContextMenu.KILL.getId()][j] = true;
            }
        }
        for (int j = 0; j < 6; j++) {
            items[12][j] = true;
        }

        for (int j = 0; j < 6; j++) {
            items[15][j] = false;
        }
        return items[itemIndex][stateIndex];

    }

    /**
     * Only row 3 is enabled. For example, (3, DONE) is true, (3, RUNNING_PENDING) is false because
     * that state has no column, and (4, RUNNING) is false.
     */
    public static boolean isEnabledByFlowEvent(Integer itemIndex, FlowState state) {
        int stateIndex = getFlowStateIndex(state);
        if (stateIndex == -1) {
            return false;
        }
        for (int i = 0; i < 16; i++) {

            for (int j = 0; j < 6; j++) {
                if (i == 3) {
                    items[i][j] = true;
                } else {
                    items[i][j] = false;
                }
            }
        }

        return items[itemIndex][stateIndex];

    }

    /**
     * The column comes from the event's own flow state rather than a parent state. The alarm
     * baseline enables rows 0, 1 and 3 in every column.
     */
    public static boolean isEnabledByFlowVariableEvent(Integer itemIndex, FlowVariableEvent flowVarableEvent) {

        FlowState status = flowVarableEvent.getFlowState();
        int stateIndex = getFlowStateIndex(status);
        if (stateIndex == -1) {
            return false;
        }
        initAlarmItems();

        return items[itemIndex][stateIndex];
    }

    /**
     * The column comes from the alarm's parent-flow state and is read against the alarm baseline.
     */
    public static boolean isEnabledByFlowAlarm(int itemIndex, FlowAlarm flowAlarm) {
        FlowState status = flowAlarm.getParentFlowState();

        int stateIndex = getFlowStateIndex(status);
        if (stateIndex == -1) {
            return false;
        }
        initAlarmItems();
        return items[itemIndex][stateIndex];
    }

    public static boolean isEnabledByDependency(Integer itemIndex, FlowState status) {

        int stateIndex = getFlowStateIndex(status);
        if (stateIndex == -1) {
            return false;
        }

        // Rows 0 and 3 are on everywhere. Row 10 is on only in the RUNNING and suspend columns.
        for (int i = 0; i < 16; i++) {
            for (int j = 0; j < 6; j++) {
                if (i == 0) {
                    items[i][j] = true;
                } else if (i == 3) {
                    items[i][j] = true;
                } else {
                    items[i][j] = false;
                }
            }
        }
        items[10][0] = true;
        items[10][4] = true;

        // WAITING_SUSPEND shares column 4 with SUSPEND, so only the status value can tell them
        // apart. For example, (10, SUSPEND) is true, (10, WAITING_SUSPEND) is false and (10, DONE)
        // is false.
        if (status == FlowState.WAITING_SUSPEND) {
            items[10][4] = false;
        }

        return items[itemIndex][stateIndex];
    }

    /**
     * Both Link And Dependency and Link Or Dependency use this
     */
    public static boolean isEnabledByLinkedDependency(Integer itemIndex, FlowState status) {

        // Unlike the plain dependency table, row 3 stays off here. Row 10 stays on in column 4 for
        // both SUSPEND and WAITING_SUSPEND.
        int stateIndex = getFlowStateIndex(status);
        if (stateIndex == -1) {
            return false;
        }
        for (int i = 0; i < 16; i++) {
            for (int j = 0; j < 6; j++) {
                if (i == 0) {
                    items[i][j] = true;

                } else {
                    items[i][j] = false;
                }
            }
        }
        items[10][0] = true;
        items[10][4] = true;
        return items[itemIndex][stateIndex];
    }

    public static boolean isEnabledByFlowManualJob(Integer itemIndex, FlowManualJob flowManualJob) {

        FlowState flowState = flowManualJob.getParentFlowState();

        FlowState instState = flowManualJob.getState();

        // Indexed by the job's own state, so only a RUNNING manual job (index 0) enables item 6.
        boolean manualJobState[] = {true, false, false, false, false, false, false};

        // Item 6 skips the parent column lookup and needs a parent of RUNNING, DONE or EXIT. A
        // null parent state throws NullPointerException from the switch.
        if (itemIndex == 6) {
            int insStateIndex = getFlowInsStateIndex(instState);
            if (insStateIndex == -1) {
                return false;
            }

            switch (flowState) {
                case RUNNING:
                case DONE:
                case EXIT:
                    return manualJobState[insStateIndex];
                default:
                    return false;

            }
        } else {

            int stateIndex = getFlowStateIndex(flowState);
            if (stateIndex == -1) {
                return false;
            }

            // Every item other than 6 reads the alarm baseline for the parent column.
            initAlarmItems();

            return items[itemIndex][stateIndex];
        }

    }

    public static boolean isEnabledByFlowJobArray(Integer itemIndex, FlowJobArray flowJobArray) {

        FlowState instStatus = flowJobArray.getMainFlowState();
        FlowState flowState = flowJobArray.getParentFlowState();
        FlowState instState = flowJobArray.getState();
        boolean isStartPoint = (Boolean) flowJobArray.getAttribute("isStartingPointToRerunFlow");
        Boolean isOnHold = (Boolean) flowJobArray.getAttribute("isOnHold");
        // While held, the JOB_ARRAY hold table is used, and it leaves item 9 in the EXIT column
        // off, unlike plain jobs.
        if (isOnHold) {
            if (itemIndex == FlowContextMenu.RELEASE.getId()) {
                return true;
            } else {
                return isEnabledOnHold(FlowType.JOB_ARRAY, itemIndex, flowState);
            }

        } else {
            if (itemIndex == FlowContextMenu.HOLD.getId() && instState == FlowState.WAITING) {
                return true;
            }
        }

        return isEnabledByFlowJobArray(itemIndex, instStatus, flowState, instState, isStartPoint);
    }

    public static boolean isEnabledByFlowJobArrayScript(Integer itemIndex, FlowJobArrayScript flowJobArrayScript) {

        FlowState instStatus = flowJobArrayScript.getMainFlowState();
        FlowState flowState = flowJobArrayScript.getParentflowState();
        FlowState instState = flowJobArrayScript.getState();
        boolean isStartPoint = (Boolean) flowJobArrayScript.getAttribute("isStartingPointToRerunFlow");
        // Same hold and HOLD handling as FlowJobArray, with the parent state read through
        // getParentflowState.
        Boolean isOnHold = (Boolean) flowJobArrayScript.getAttribute("isOnHold");
        if (isOnHold) {
            if (itemIndex == FlowContextMenu.RELEASE.getId()) {
                return true;
            } else {
                return isEnabledOnHold(FlowType.JOB_ARRAY_SCRIPT, itemIndex, flowState);
            }
        } else {
            if (itemIndex == FlowContextMenu.HOLD.getId() && instState == FlowState.WAITING) {
                return true;
            }
        }

        return isEnabledByFlowJobArray(itemIndex, instStatus, flowState, instState, isStartPoint);
    }

    public static boolean isEnabledByFlowJob(Integer itemIndex, FlowJob flowJob) {
        FlowState instStatus = flowJob.getMainFlowState();

        FlowState status = flowJob.getParentFlowState();
        FlowState instState = flowJob.getState();
        boolean isStartPoint = (Boolean) flowJob.getAttribute("isStartingPointToRerunFlow");
        // While held, the JOB hold table is used, and it keeps item 9 enabled in the EXIT column.
        boolean isOnHold = (Boolean) flowJob.getAttribute("isOnHold");
        if (isOnHold) {
            if (itemIndex == FlowContextMenu.RELEASE.getId()) {
                return true;
            } else {
                return isEnabledOnHold(FlowType.JOB, itemIndex, status);
            }
        } else {
            if (itemIndex == FlowContextMenu.HOLD.getId() && instState == FlowState.WAITING) {
                return true;
            }
        }

        return isEnabledByFlowJob(itemIndex, instStatus, status, instState, isStartPoint);

    }

    public static boolean isEnabledByFlowJobScript(Integer itemIndex, FlowJobScript flowJobScript) {

        FlowState instStatus = flowJobScript.getMainFlowState();

        // Same as FlowJob apart from the getters and the JOB_SCRIPT hold table.
        FlowState status = flowJobScript.getParentflowState();
        FlowState instState = flowJobScript.getState();
        boolean isStartPoint = (Boolean) flowJobScript.getAttribute("isStartingPointToRerunFlow");
        boolean isOnHold = (Boolean) flowJobScript.getAttribute("isOnHold");
        if (isOnHold) {
            if (itemIndex == FlowContextMenu.RELEASE.getId()) {
                return true;
            } else {
                return isEnabledOnHold(FlowType.JOB_SCRIPT, itemIndex, status);
            }
        } else {
            if (itemIndex == FlowContextMenu.HOLD.getId() && instState == FlowState.WAITING) {
                return true;
            }
        }

        return isEnabledByFlowJob(itemIndex, instStatus, status, instState, isStartPoint);

    }

    /**
     * Callers answer RELEASE before calling this, so it only covers the other items for a held
     * element.
     */
    private static boolean isEnabledOnHold(FlowType type, Integer itemIndex, FlowState status) {

        int flowStateIndex = getFlowStateIndex(status);

        if (flowStateIndex == -1) {
            return false;
        }

        // Rows 0 to 3 are on and all later rows are off, in every column.
        for (int i = 0; i < 16; i++) {

            for (int j = 0; j < 6; j++) {
                if (i < 4) {
                    items[i][j] = true;
                } else {
                    items[i][j] = false;
                }

            }
        }

        // For job, job-script and local-job types, item 9 is also enabled under an EXIT parent.
        // For example, (9, EXIT) is true for JOB and false for JOB_ARRAY.
        switch (type) {
            case JOB:
            case JOB_SCRIPT:
            case LOCAL_JOB:
                items[9][5] = true;
                break;
            default:
                break;
        }

        return items[itemIndex][flowStateIndex];
    }

    private static boolean isEnabledByFlowJob(Integer itemIndex, FlowState instStatus, FlowState status, FlowState instState,
            boolean isStartPoint) {
        // matrix is the enabled status for Job.
        boolean[][] jobState = {

                {false, true, true, true, true, true, false}, // Run

                {true, false, false, false, true, false, true}, // Kill

                {false, false, true, true, false, true, false}// rerun

        };

        // The baseline is loaded before the column check. Items 7, 8 and 9 come from jobState by
        // the job's own state, and all other items come from the baseline.
        initJobItems();
        int flowStateIndex = getFlowStateIndex(status);

        if (flowStateIndex == -1) {
            return false;
        }
        // Items 7, 8 and 9 become rows 0, 1 and 2 of jobState. Items below 7 give a negative
        // offset and skip the matrix.
        int _itemIndex = itemIndex - 7;

        switch (status) {
            case RUNNING:
            case DONE:
            case KILLED:
            case WAITING:
            case WAITING_SUSPEND:
            case SUSPEND:
                // Outside EXIT only Run and Kill use jobState, so item 9 drops to baseline row 9,
                // which is false for these columns. For example, with parent EXIT, own state
                // KILLED and item 9, the offset is 2 and the own index is 3, which reads
                // jobState[2][3] = true.
                if (_itemIndex >= 0 && _itemIndex < 2) {
                    int insStateIndex = getFlowInsStateIndex(instState);
                    if (insStateIndex == -1) {
                        return false;
                    }
                    return jobState[_itemIndex][insStateIndex];
                }
                break;
            case EXIT:
                if (_itemIndex >= 0 && _itemIndex < 3) {
                    int insStateIndex = getFlowInsStateIndex(instState);
                    if (insStateIndex == -1) {
                        return false;
                    }
                    return jobState[_itemIndex][insStateIndex];
                }
                break;
            default:
                break;
        }

        if (itemIndex == 13 || itemIndex == 14) {
            // This job path also accepts a KILLED main flow for the rerun items, which the array
            // and local-job paths do not.
            if (FlowState.EXIT != instStatus && FlowState.DONE != instStatus && FlowState.RUNNING != instStatus
                    && FlowState.KILLED != instStatus) {
                items[13][flowStateIndex] = false;
                items[14][flowStateIndex] = false;
            } else if (instState == FlowState.RUNNING || instState == FlowState.WAITING || instState == FlowState.DONE
                    || instState == FlowState.KILLED || instState == FlowState.EXIT || instState == FlowState.RUNNING_PENDING) {
                if (isStartPoint) {
                    items[13][flowStateIndex] = false;
                    items[14][flowStateIndex] = true;
                } else {
                    items[13][flowStateIndex] = true;
                    items[14][flowStateIndex] = false;
                }
            }
        }

        return items[itemIndex][flowStateIndex];
    }

    private static boolean isEnabledByFlowJobArray(Integer itemIndex, FlowState instStatus, FlowState flowState, FlowState instState,
            boolean isStartPoint) {

        // Both arrays are indexed by getFlowInsStateIndex, which yields 0 to 6.
        boolean run[] = {false, true, true, true, true, true, false};
        boolean rerunFromHereState[] = {false, true, true, true, false, true, false};
        int stateIndex = getFlowStateIndex(flowState);
        if (stateIndex == -1) {
            return false;
        }

        if (itemIndex == 7) {
            int insStateIndex = getFlowInsStateIndex(instState);
            if (insStateIndex == -1) {
                return false;
            }

            // WAITING_SUSPEND is not listed, so item 7 then reads baseline column 4, where row 7
            // is true. SUSPEND instead reads run[4], which is also true.
            switch (flowState) {
                case RUNNING:
                case DONE:
                case EXIT:
                case KILLED:
                case WAITING:
                case SUSPEND:
                    return run[insStateIndex];
                default:
                    break;

            }

        }

        initJobItems();

        // KILL depends only on the array's own state. RUNNING, the suspend states and
        // RUNNING_PENDING enable it, and a state without an index disables it.
        boolean kill[] = {true, false, false, false, true, false, true};
        if (itemIndex == FlowContextMenu.KILL.getId()) {
            int insStateIndex = getFlowInsStateIndex(instState);
            if (insStateIndex == -1) {
                return false;
            }

            return kill[insStateIndex];

        }

        // Clears the only true cell initJobItems leaves in row 9, so item 9 is off in every column
        // for job arrays.
        items[9][5] = false;
        // rerunFromHere
        if (itemIndex == 13 || itemIndex == 14) {
            // The same rerun rule as local jobs applies: the main flow must be EXIT, DONE or
            // RUNNING, and the start-point flag picks item 14 over item 13.
            if (FlowState.EXIT != instStatus && FlowState.DONE != instStatus && FlowState.RUNNING != instStatus) {
                items[13][stateIndex] = false;
                items[14][stateIndex] = false;
            } else if (instState == FlowState.RUNNING || instState == FlowState.WAITING || instState == FlowState.DONE
                    || instState == FlowState.KILLED || instState == FlowState.EXIT || instState == FlowState.RUNNING_PENDING) {
                if (isStartPoint) {
                    items[13][stateIndex] = false;
                    items[14][stateIndex] = true;
                } else {
                    items[13][stateIndex] = true;
                    items[14][stateIndex] = false;
                }
            }

        }

        return items[itemIndex][stateIndex];
    }

    /**
     * Maps an element's own state to 0 to 6 for the seven-slot arrays. RUNNING_SUSPEND is folded
     * into 4, RUNNING_PENDING gets 6 and any other state gets -1. A null state throws
     * NullPointerException.
     */
    private static int getFlowInsStateIndex(FlowState state) {
        switch (state) {
            case RUNNING:
                return 0;
            case DONE:
                return 1;
            case EXIT:
                return 5;
            case KILLED:
                return 3;
            case WAITING:
                return 2;
            case WAITING_SUSPEND:
            case SUSPEND:
            case RUNNING_SUSPEND:
                return 4;
            case RUNNING_PENDING:
                return 6;

            default:
                return -1;

        }
    }

    /**
     * Maps a flow state to one of the six matrix columns. RUNNING_SUSPEND and RUNNING_PENDING get
     * -1, and callers then disable the item.
     */
    private static int getFlowStateIndex(FlowState status) {
        switch (status) {
            case RUNNING:
                return 0;
            case DONE:
                return 1;
            case EXIT:
                return 5;
            case KILLED:
                return 3;
            case WAITING:
                return 2;
            case WAITING_SUSPEND:
            case SUSPEND:
                return 4;

            default:
                return -1;

        }
    }

    /**
     * Rows 0 to 3 are on. Rows 4 to 6 are off. Row 7 is on except in the RUNNING column. Row 8 is
     * on only in the RUNNING and suspend columns. Rows 9 to 15 are off. For example, (7, DONE)
     * gives true and (8, DONE) gives false.
     */
    private static void initJobItems() {

        for (int i = 0; i < 16; i++) {

            for (int j = 0; j < 6; j++) {
                items[i][j] = true;
                if (i > 3 && i < 7) {
                    items[i][j] = false;
                }

                if (j == 0 && i == 7) {
                    items[i][j] = false;
                }

                if ((j == 1 || j == 2 || j == 3 || j == 5) && i == 8) {
                    items[i][j] = false;
                }
                if (i > 8) {
                    items[i][j] = false;
                }
            }
        }
        // After the loop, this single cell makes item 9 enabled only under an EXIT parent.
        items[9][5] = true;
    }

    private static void initStaticSubFlowItems() {

        for (int i = 0; i < 16; i++) {

            for (int j = 0; j < 6; j++) {

                // Rows 0 to 2, 4 and 15 are on in every column, and all other rows start off.
                if (i < 3) {
                    items[i][j] = true;
                } else if (i == 4) {
                    items[i][j] = true;
                } else if (i == 15) {
                    items[i][j] = true;
                } else {
                    items[i][j] = false;
                }

            }
        }
        // Item 11 is enabled for the RUNNING, WAITING, SUSPEND and EXIT state columns
        items[11][0] = true;
        items[11][2] = true;
        items[11][4] = true;
        items[11][5] = true;

    }

    /**
     * Rows 0, 1 and 3 are on in every column, and row 2 and rows 4 to 15 are off.
     */
    private static void initAlarmItems() {

        for (int i = 0; i < 16; i++) {

            for (int j = 0; j < 6; j++) {

                if (i < 2) {
                    items[i][j] = true;
                } else if (i == 3) {
                    items[i][j] = true;
                } else {
                    items[i][j] = false;
                }

            }
        }

    }

    /**
     * The only helper that walks items.length, so it also resets rows above 15, which the other
     * helpers never touch.
     */
    private static void initItems() {

        for (int i = 0; i < items.length; i++) {
            for (int j = 0; j < 6; j++) {
                items[i][j] = false;
            }
        }

    }

}
