/*
 * Decides whether each context-menu entry of the flow debug view is enabled for a selected flow
 * object or dependency, based on its flow states. Callers enter through isEnabledByFlowObject,
 * which dispatches on the object's runtime type, or through isEnabledByFlowDependency, which
 * dispatches on the dependency type. Each handler maps the parent flow state to a column 0..5 and
 * the object's own state to an index 0..6, rebuilds the shared static items table with a
 * type-specific init routine, and applies per-item overrides for hold/release, kill, skip/unskip
 * and view entries. It then reads items[item][column]. Every check rewrites that one table before
 * reading it, so a cell is only meaningful to the call that just built it.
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
import com.platform.gui.ppm.common.model.form.FlowJobForm;
import com.platform.gui.ppm.common.model.job.FlowJob;
import com.platform.gui.ppm.common.model.job.FlowJobArray;
import com.platform.gui.ppm.common.model.job.FlowJobArrayScript;
import com.platform.gui.ppm.common.model.job.FlowJobScript;
import com.platform.gui.ppm.common.model.job.FlowLocalJob;
import com.platform.gui.ppm.common.model.job.FlowManualJob;
import com.platform.gui.ppm.common.model.job.FlowOtherBatchJob;
import com.platform.gui.ppm.view.model.FlowContextMenu;

/**
 * Context menu util
 *
 */
public class FlowDebugContextMenuUtil {

        /**
         * Rows are menu item ids, one per FlowContextMenu constant; columns are the parent-state
         * indexes from getFlowStateIndex (0 running, 1 done, 2 waiting, 3 killed, 4 on hold, 5
         * exit). The init routines rewrite rows 0..15 on every check, so no cell keeps a value
         * from an earlier selection.
         */
        private static boolean[][] items =
                new boolean[FlowContextMenu.values().length][6];

        /**
         * Check weather the item can be enabled according to the flow object.
         *
         * @param itemIndex
         *            the index of context menu items
         * @param flowObj
         *            the flow object
         * @return weather the item can be enabled according to the flow object
         */
        public static boolean isEnabledByFlowObject(int itemIndex,
                        FlowObject flowObj) {
                // Starts each check from an all-false table; the type handler chosen below
                // rebuilds the rows it reads before it reads them.
                initItems();
                // Types are tested in this order, FlowJobArray before FlowJob and
                // FlowJobArrayScript before FlowJobScript, so an object matching several types
                // takes the first branch. A null object matches no instanceof test and ends in the
                // final else.
                if (flowObj instanceof FlowAlarm) {
                        return isEnabledByFlowAlarm(itemIndex, (FlowAlarm) flowObj);
                } else if (flowObj instanceof FlowManualJob) {
                        return isEnabledByFlowManualJob(itemIndex, (FlowManualJob) flowObj);
                } else if (flowObj instanceof FlowVariableEvent) {
                        return isEnabledByFlowVariableEvent(itemIndex, (FlowVariableEvent) flowObj);
                } else if (flowObj instanceof FlowJobArray) {
                        return isEnabledByFlowJobArray(itemIndex, (FlowJobArray) flowObj);
                } else if (flowObj instanceof FlowJob) {
                        return isEnabledByFlowJob(itemIndex, (FlowJob) flowObj);
                } else if (flowObj instanceof FlowJobForm) {
                        // Any FlowJob is handled by the branch above, so a form object reaching
                        // here is not a FlowJob and gets every item disabled.
                        return false;
                } else if (flowObj instanceof FlowJobArrayScript) {
                        return isEnabledByFlowJobArrayScript(itemIndex,
                                        (FlowJobArrayScript) flowObj);
                } else if (flowObj instanceof FlowJobScript) {
                        return isEnabledByFlowJobScript(itemIndex, (FlowJobScript) flowObj);
                } else if (flowObj instanceof FlowLocalJob) {
                        return isEnabledByFlowLocalJob(itemIndex, (FlowLocalJob) flowObj);
                } else if (flowObj instanceof FlowOtherBatchJob) {
                        return isEnabledByFlowOtherBatchJob(itemIndex,
                                        (FlowOtherBatchJob) flowObj);
                } else if (flowObj instanceof FlowStaticFlowArray) {
                        return isEnabledByFlowStaticFlowArray(itemIndex,
                                        (FlowStaticFlowArray) flowObj);
                } else if (flowObj instanceof FlowStaticSubFlow) {
                        return isEnabledByFlowStaticSubflow(itemIndex,
                                        (FlowStaticSubFlow) flowObj);
                } else if (flowObj instanceof FlowDynamicFlowArray) {
                        return isEnabledByFlowDynamicFlowArray(itemIndex,
                                        (FlowDynamicFlowArray) flowObj);
                } else if (flowObj instanceof FlowDynamicSubFlow) {
                        return isEnabledByFlowDynamicSubflow(itemIndex,
                                        (FlowDynamicSubFlow) flowObj);
                } else {
                        // Unrecognised types, and null, have every item disabled.
                        return false;
                }
        }

        /**
         * Check weather the item can be enabled according to the flow dependency.
         *
         * @param menuId
         *            the menu id of context menu items
         * @param type
         *            the flow dependency type
         * @param status
         *            the flow dependency status
         * @return weather the item can be enabled according to the flow dependency
         */
        public static boolean isEnabledByFlowDependency(int menuId, FlowType type,
                        FlowState status) {
                // Clears the table the same way as the object entry point before a dependency
                // table is built.
                initItems();
                // A switch on a null enum throws NullPointerException, so type must be set; status
                // may still be unmapped, which the delegates turn into false.
                switch (type) {
                case LINK_AND_DEPENDENCY:
                case LINK_OR_DEPENDENCY:
                        // AND and OR links use the linked-dependency table, where only row 0 and,
                        // for running or on-hold parents, row 10 are enabled.
                        return isEnabledByLinkedDependency(menuId, status);
                case JOB_DEPENDENCY:
                case JOB_ARRAY_DEPENDENCY:
                case JOB_SCRIPT_DEPENDENCY:
                case JOB_ARRAY_SCRIPT_DEPENDENCY:
                case STATIC_SUBFLOW_DEPENDENCY:
                case STATIC_FLOW_ARRAY_DEPENDENCY:
                case DYNAMIC_SUBFLOW_DEPENDENCY:
                case DYNAMIC_FLOW_ARRAY_DEPENDENCY:
                case PROXY_EVENT_DEPENDENCY:
                case FILE_EVENT_DEPENDENCY:
                case TIME_EVENT_DEPENDENCY:
                case MANUAL_JOB_DEPENDENCY:
                case LOCAL_JOB_DEPENDENCY:
                case APPLICATION_DEPENDENCY:
                case ALARM_DEPENDENCY:
                case VARIABLE_DEPENDENCY:
                        // Every listed ordinary dependency kind shares one table with rows 0 and 3
                        // enabled.
                        return isEnabledByDependency(menuId, status);
                default:
                        return false;
                }

        }

        /**
         * Check whether the specified operations is permitted by its owner.
         */
        public static  boolean isEnabledByOwner(Integer itemIndex,
                Integer ownerIndex) {
                // This table is local and rebuilt on every call, so it never touches the shared
                // items table. All rows 0..15 are filled. For example, values[15][0] is true, and
                // values[6][3] is false because owner column 3 disables rows above 5.
                boolean[][] values = new boolean[16][4];
                for (int i = 0; i < 4; i++) {
                        for (int j = 0; j < 16; j++) {
                                values[j][i] = true;
                                if (i == 3) {
                                        if (j > 5) {
                                                values[j][i] = false;
                                        }
                                }
                        }
                }
                // itemIndex must be 0..15 and ownerIndex 0..3, or the array access throws; a null
                // Integer throws NullPointerException on unboxing.
                return values[itemIndex][ownerIndex];
        }

        /**
         * Check whether <code>FlowLocalJob</code>'s context menu items can be enabled
         *
         * @param itemIndex
         *            the index of context menu items
         * @param flowLocalJob
         *            the flow object
         */
        public static boolean isEnabledByFlowLocalJob(Integer itemIndex,
                        FlowLocalJob flowLocalJob) {
                FlowState mainFlowState = flowLocalJob.getMainFlowState();
                FlowState parentFlowState = flowLocalJob.getParentFlowState();
                FlowState instState = flowLocalJob.getState();
                // The attribute value is cast to Boolean and unboxed, so both attributes must be
                // present on the object; a null would throw NullPointerException.
                boolean isStartPoint = (Boolean) flowLocalJob
                                .getAttribute("isStartingPointToRerunFlow");
                boolean isOnHold = (Boolean) flowLocalJob.getAttribute("isOnHold");

                // Local jobs and other batch jobs share one rule set, which differs from the plain
                // job rules in the kill tables and in the skip/unskip main-state check.
                return isEnabledByLocalAndOBJ(itemIndex, mainFlowState,
                                parentFlowState, instState, isStartPoint, isOnHold);
        }

        /**
         * Check whether FlowOtherBatchJob's context menu items can be enabled
         */
        public static boolean isEnabledByFlowOtherBatchJob(Integer itemIndex,
                        FlowOtherBatchJob flowOtherBatchJob) {
                FlowState mainFlowState = flowOtherBatchJob.getMainFlowState();
                FlowState parentFlowState = flowOtherBatchJob.getParentFlowState();
                FlowState instState = flowOtherBatchJob.getState();
                // Same attribute reads and preconditions as for the local job above.
                boolean isStartPoint = (Boolean) flowOtherBatchJob
                                .getAttribute("isStartingPointToRerunFlow");
                boolean isOnHold = (Boolean) flowOtherBatchJob.getAttribute("isOnHold");

                return isEnabledByLocalAndOBJ(itemIndex, mainFlowState,
                                parentFlowState, instState, isStartPoint, isOnHold);
        }

        /**
         * Check whether the item can be enabled according to the state of
         * FlowLocalJob or FlowOtherBatchJob.
         */
        private static boolean isEnabledByLocalAndOBJ(Integer itemIndex,
                        FlowState mainFlowState, FlowState parentFlowState, FlowState instState,
                        boolean isStartPoint, boolean isOnHold) {

                // These arrays are indexed by the instance state from getFlowInsStateIndex (0
                // running, 1 done, 2 waiting, 3 killed, 4 on hold, 5 exit, 6 running pending).
                // Kill is allowed for running or on hold, kill-and-rerun only for running, and
                // rerun-from-here for done, waiting, killed and exit. Index 6 is false in all
                // three, unlike the job version.
                boolean[] killState = { true, false, false, false, true, false, false };
                boolean[] killRerunState = { true, false, false, false, false, false,
                                false };
                boolean[] rerunFromHereState = { false, true, true, true, false, true,
                                false };

                // An on-hold object allows RELEASE and otherwise only what isEnabledOnHold allows.
                // A waiting object that is not on hold gets HOLD at once; in any other state HOLD
                // falls through to the table lookup for its row.
                if (isOnHold) {
                        if (itemIndex == (FlowContextMenu.RELEASE.getId())) {
                                return true;
                        } else {
                                return isEnabledOnHold(itemIndex, parentFlowState);
                        }
                } else {
                        // flow item is not on hold
                        if (itemIndex == (FlowContextMenu.HOLD.getId())) {
                                // set hold action for the flow items which is waiting
                                if (instState == FlowState.WAITING) {
                                        return true;
                                }
                        }
                }
                // An unmapped parent state, such as RUNNING_PENDING or RUNNING_SUSPEND, disables
                // every item, kill included, because this check comes before the per-item
                // branches.
                int stateIndex = getFlowStateIndex(parentFlowState);
                if (stateIndex == -1) {
                        return false;
                }
                int instIndex = getFlowInsStateIndex(instState);
                if (instIndex == -1) {
                        return false;
                }
                // After this call, rows 0, 1 and 3 are on in every column, row 8 only in columns 0
                // and 4, and all other rows are off.
                initLocalAndOBJItems();
                if (itemIndex == (FlowContextMenu.KILL.getId())) {
                        // The kill items ignore the table and the parent column and depend only on
                        // the instance state. For example, instance SUSPEND gives index 4, so
                        // killState[4] is true and killRerunState[4] is false.
                        return killState[instIndex];
                } else if (itemIndex == (FlowContextMenu.KILL_RERUN_FROM_HERE
                                .getId())) {
                        return killRerunState[instIndex];
                } else if (itemIndex == (FlowContextMenu.RERUN_FROM_HERE.getId())) {
                        return rerunFromHereState[instIndex];
                } else if (itemIndex == 13 || itemIndex == 14) {
                        // Rows 13 and 14 are written only into the parent's column and only when
                        // the main flow is exit, done or running. A start point gets row 14 on and
                        // row 13 off, otherwise the reverse. Example: main RUNNING, instance DONE,
                        // not a start point, parent WAITING (column 2) sets items[13][2] true and
                        // items[14][2] false. An on-hold instance matches none of the listed
                        // states and leaves both rows off from the init.
                        if (FlowState.EXIT == mainFlowState || FlowState.DONE == mainFlowState
                                        || FlowState.RUNNING == mainFlowState) {
                                // only items with running, waiting, done, killed,
                                // exit or pending status can set skip or unskip.
                                if (instState == FlowState.RUNNING || instState == FlowState.WAITING

                                                || instState == FlowState.DONE
                                                || instState == FlowState.KILLED
                                                || instState == FlowState.EXIT
                                                || instState == FlowState.RUNNING_PENDING) {
                                        if (isStartPoint) {
                                                items[13][stateIndex] = false;
                                                items[14][stateIndex] = true;
                                        } else {
                                                items[13][stateIndex] = true;
                                                items[14][stateIndex] = false;
                                        }
                                }
                        } else {
                                items[13][stateIndex] = false;
                                items[14][stateIndex] = false;
                        }
                }
                // For items 13 and 14 this reads the cell just written; for other items it reads
                // the row pattern from initLocalAndOBJItems.
                return items[itemIndex][stateIndex];
        }

        /**
         * Static subflows use the parent state for the table column, while the instance state only
         * affects KILL; both states must still map or every item is disabled.
         */
        public static boolean isEnabledByFlowStaticSubflow(Integer itemIndex,
                        FlowStaticSubFlow flowStaticSubFlow) {

                FlowState status = flowStaticSubFlow.getParentFlowState();
                FlowState instState = flowStaticSubFlow.getState();
                int stateIndex = getFlowStateIndex(status);
                if (stateIndex == -1) {
                        return false;
                }
                int instIndex = getFlowInsStateIndex(instState);
                if (instIndex == -1) {
                        return false;
                }

                // Rows 0, 1, 3 and 4 are on in every column, and row 11 is on for the running,
                // waiting, on-hold and exit columns.
                initStaticSubFlowItems();
                // The gray-out condition of subflow is different with normal job.
                if (itemIndex == FlowContextMenu.KILL.getId()) {
                        // KILL is forced on for a running or on-hold instance; in any other state
                        // it falls through to its table row rather than returning false.
                        if (instIndex == 0 || instIndex == 4) {
                                return true;
                        }
                }


                // Completion attributes stay available whenever both states map, whatever their
                // values.
                if (FlowContextMenu.COMPLETION_ATTRIBUTES.getId() == itemIndex) {
                        return true;
                }

                return items[itemIndex][stateIndex];
        }

        /**
         * Static flow arrays reuse the static subflow table with extra rules for item 5,
         * OPEN_DEFINITION and row 15, keyed on the hasElements attribute.
         */
        public static boolean isEnabledByFlowStaticFlowArray(Integer itemIndex,
                        FlowStaticFlowArray flowStaticFlowArray) {

                // The attribute is unboxed, so it must be present on the array object.
                boolean hasElements = (Boolean)flowStaticFlowArray.getAttribute("hasElements");
                FlowState instState = flowStaticFlowArray.getState();

                // Item 5 is decided by hasElements alone, before any state lookup, so it can be
                // enabled even when the states do not map.
                if(itemIndex == 5) {
                        return hasElements;
                }

                FlowState status = flowStaticFlowArray.getParentFlowState();
                int stateIndex = getFlowStateIndex(status);
                if (stateIndex == -1) {
                        return false;
                }
                int instIndex = getFlowInsStateIndex(instState);
                if (instIndex == -1) {
                        return false;
                }

                initStaticSubFlowItems();
                // The gray-out condition of subflow is different with normal job.
                if (itemIndex == FlowContextMenu.KILL.getId()) {
                        if (instIndex == 0 || instIndex == 4) {
                                return true;
                        }
                }

                // OPEN_DEFINITION is the opposite of item 5: it is enabled only for an array
                // without elements, and only after both states have mapped.
                if (itemIndex == FlowContextMenu.OPEN_DEFINITION.getId()) {
                        return !hasElements;
                }

                // Row 15 is kept off in every column for static flow arrays.
                for (int j = 0; j < 6; j++) {
                        items[15][j] = false;
                }

                return items[itemIndex][stateIndex];
        }

        /**
         * Dynamic subflows follow the static subflow pattern but use their own table, which also
         * enables row 15, and then force row 12 on.
         */
        public static boolean isEnabledByFlowDynamicSubflow(Integer itemIndex,
                        FlowDynamicSubFlow flowDynamicSubFlow) {

                FlowState status = flowDynamicSubFlow.getParentFlowState();
                FlowState instState = flowDynamicSubFlow.getState();

                int stateIndex = getFlowStateIndex(status);
                if (stateIndex == -1) {
                        return false;
                }
                int instIndex = getFlowInsStateIndex(instState);
                if (instIndex == -1) {
                        return false;
                }

                // Rows 0, 1, 3, 4 and 15 are on in every column, and row 11 in the running,
                // waiting, on-hold and exit columns.
                initDynamicSubFlowItems();
                if (FlowContextMenu.COMPLETION_ATTRIBUTES.getId() == itemIndex) {
                        return true;
                }

                if (itemIndex == FlowContextMenu.KILL.getId()) {
                        if (instIndex == 0 || instIndex == 4) {
                                return true;
                        }
                }

                // Row 12 is enabled for every parent state; this affects only table reads, since
                // completion attributes and forced KILL have already returned.
                for (int j = 0; j < 6; j++) {
                        items[12][j] = true;
                }

                return items[itemIndex][stateIndex];
        }


        /**
         * Dynamic flow arrays use the dynamic subflow table with item 5 tied to hasElements, row
         * 12 forced on and row 15 forced off.
         */
        public static boolean isEnabledByFlowDynamicFlowArray(Integer itemIndex,
                        FlowDynamicFlowArray flowDynamicFlowArray) {

                // Unboxed like the static array attribute, so it must be present.
                boolean hasElements = (Boolean)flowDynamicFlowArray.getAttribute("hasElements");
                FlowState instState = flowDynamicFlowArray.getState();

                if(itemIndex == 5) {
                        return hasElements;
                }

                FlowState status = flowDynamicFlowArray.getParentFlowState();
                int stateIndex = getFlowStateIndex(status);
                if (stateIndex == -1) {
                        return false;
                }
                int instIndex = getFlowInsStateIndex(instState);
                if (instIndex == -1) {
                        return false;
                }

                initDynamicSubFlowItems();
                // Same forced KILL as the other subflow handlers; there is no
                // completion-attributes shortcut here, so that item reads its table row.
                if(itemIndex == FlowContextMenu.KILL.getId()) {
                        if (instIndex == 0 || instIndex == 4) {
                                return true;
                        }
                }

                for (int j = 0; j < 6; j++) {
                        items[12][j] = true;
                }

                // This overrides the true that initDynamicSubFlowItems put in row 15, so item 15
                // is enabled for a dynamic subflow but not for a dynamic flow array.
                for (int j = 0; j < 6; j++) {
                        items[15][j] = false;
                }

                return items[itemIndex][stateIndex];
        }

        /**
         * Builds its own table inline, with only row 3 on, so any mapped parent state enables item
         * 3 and nothing else.
         */
        public static boolean isEnabledByFlowEvent(Integer itemIndex, FlowState status) {

                int stateIndex = getFlowStateIndex(status);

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

        public static boolean isEnabledByFlowVariableEvent(Integer itemIndex,
                        FlowVariableEvent flowVariableEvent) {

                // Variable events use their own flow state for the column, not a parent flow state
                // as alarms do.
                FlowState status = flowVariableEvent.getFlowState();

                int stateIndex = getFlowStateIndex(status);

                if (stateIndex == -1) {
                        return false;
                }

                // Rows 0, 1 and 3 are enabled; every other row is off.
                initAlarmItems();
                return items[itemIndex][stateIndex];
        }

        public static boolean isEnabledByFlowAlarm(int itemIndex, FlowAlarm flowAlarm) {

                // Alarms take the column from the parent flow state and use the same rows as
                // variable events.
                FlowState parentFlowState = flowAlarm.getParentFlowState();

                int stateIndex = getFlowStateIndex(parentFlowState);
                if (stateIndex == -1) {
                        return false;
                }

                initAlarmItems();
                return items[itemIndex][stateIndex];
        }

        /**
         * Row 0 and row 3 are on for any mapped status; an unmapped status such as RUNNING_PENDING
         * disables all.
         */
        public static boolean isEnabledByDependency(Integer itemIndex, FlowState status) {
                int stateIndex = getFlowStateIndex(status);

                if (stateIndex == -1) {
                        return false;
                }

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
                return items[itemIndex][stateIndex];
        }

        /**
         * Example: status SUSPEND maps to column 4, so item 10 is enabled; status DONE maps to
         * column 1, so item 10 is disabled and only item 0 remains.
         */
        public static  boolean isEnabledByLinkedDependency(Integer itemIndex, FlowState status) {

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

                // Row 10 is on only in the running and on-hold columns.
                items[10][0] = true;
                items[10][4] = true;

                return items[itemIndex][stateIndex];
        }

        public static boolean isEnabledByFlowManualJob(Integer itemIndex,
                        FlowManualJob flowManualJob) {
                FlowState flowState = flowManualJob.getParentFlowState();
                FlowState instState = flowManualJob.getState();

                int stateIndex;

                // The gray-out condition of complete manual job is differ with other
                // manual job items.
                boolean[] manualJobState = { true, false, false, false, false, false,
                                false };
                // For COMPLETE_MANUAL_JOB, the parent state is checked with its own switch rather
                // than the column map, and a null parent throws there. manualJobState is true only
                // at index 0, so the item needs a running job under a running, done or exited
                // parent. Example: instance RUNNING with parent DONE gives true; instance WAITING
                // gives index 2 and false.
                if (itemIndex == FlowContextMenu.COMPLETE_MANUAL_JOB.getId()) {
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
                        // Every other manual-job item uses the parent column and the alarm table,
                        // so the job's own state plays no part.
                        stateIndex = getFlowStateIndex(flowState);
                        if (stateIndex == -1) {
                                return false;
                        }
                        initAlarmItems();
                        return items[itemIndex][stateIndex];
                }
        }

        public static boolean isEnabledByFlowJobArray(Integer itemIndex,
                        FlowJobArray flowJobArray) {
                FlowState mainFlowState = flowJobArray.getMainFlowState();
                FlowState parentFlowState = flowJobArray.getParentFlowState();
                FlowState instState = flowJobArray.getState();
                boolean isStartPoint = (Boolean) flowJobArray
                                .getAttribute("isStartingPointToRerunFlow");
                // Held as a Boolean, but the if statement unboxes it, so a missing attribute
                // throws just as with the primitive in the job handlers.
                Boolean isOnHold = (Boolean) flowJobArray.getAttribute("isOnHold");

                // Same hold/release handling as the job handlers: on hold allows RELEASE plus row
                // 3, and waiting allows HOLD.
                if (isOnHold) {
                        if (itemIndex == (FlowContextMenu.RELEASE.getId())) {
                                return true;
                        } else {
                                return isEnabledOnHold(itemIndex, parentFlowState);
                        }
                } else {
                        // flow item is not on hold
                        if (itemIndex == (FlowContextMenu.HOLD.getId())) {
                                // set hold action for the flow items which is waiting
                                if (instState == FlowState.WAITING) {
                                        return true;
                                }
                        }
                }

                // Without an instance id, the view items are turned off here, before the private
                // overload would force VIEW_DATA and VIEW_DETAILS on.
                if (flowJobArray.isNoInstanceId()) {
                        if ((itemIndex == FlowContextMenu.VIEW_DATA.getId())
                                        || (itemIndex == FlowContextMenu.VIEW_DETAILS
                                                        .getId())
                                        || (itemIndex == FlowContextMenu.VIEW_OUTPUT
                                                        .getId())) {
                                return false;
                        }
                }

                // The array rules do not accept a waiting main flow for skip/unskip and force only
                // data and details on.
                return isEnabledByFlowJobArray(itemIndex, mainFlowState,
                                parentFlowState, instState, isStartPoint);
        }

        public static boolean isEnabledByFlowJobArrayScript(Integer itemIndex,
                        FlowJobArrayScript flowJobArrayScript) {

                FlowState mainFlowState = flowJobArrayScript.getMainFlowState();
                // The parent state comes from getParentflowState on script types.
                FlowState parentFlowState = flowJobArrayScript.getParentflowState();
                FlowState instState = flowJobArrayScript.getState();
                boolean isStartPoint = (Boolean) flowJobArrayScript
                                .getAttribute("isStartingPointToRerunFlow");
                Boolean isOnHold = (Boolean) flowJobArrayScript.getAttribute("isOnHold");

                if (isOnHold) {
                        if (itemIndex == (FlowContextMenu.RELEASE.getId())) {
                                return true;
                        } else {
                                return isEnabledOnHold(itemIndex, parentFlowState);
                        }
                } else {
                        // flow item is not on hold
                        if (itemIndex == (FlowContextMenu.HOLD.getId())) {
                                // set hold action for the flow items which is waiting
                                if (instState == FlowState.WAITING) {
                                        return true;
                                }
                        }
                }

                // Same no-instance-id cut-off as the job array.
                if (flowJobArrayScript.isNoInstanceId()) {
                        if ((itemIndex == FlowContextMenu.VIEW_DATA.getId())
                                        || (itemIndex == FlowContextMenu.VIEW_DETAILS
                                                        .getId())
                                        || (itemIndex == FlowContextMenu.VIEW_OUTPUT
                                                        .getId())) {
                                return false;
                        }
                }

                // Script arrays share the job-array rules once hold and instance-id checks pass.
                return isEnabledByFlowJobArray(itemIndex, mainFlowState,
                                parentFlowState, instState, isStartPoint);

        }

        /**
         * Plain jobs and job scripts share hold handling, the no-instance-id cut-off and the
         * private job overload.
         */
        public static boolean isEnabledByFlowJob(Integer itemIndex,
                        FlowJob flowJob) {

                FlowState mainFlowState = flowJob.getMainFlowState();
                FlowState parentFlowState = flowJob.getParentFlowState();
                FlowState instState = flowJob.getState();
                boolean isStartPoint = (Boolean) flowJob
                                .getAttribute("isStartingPointToRerunFlow");
                boolean isOnHold = (Boolean) flowJob.getAttribute("isOnHold");

                if (isOnHold) {
                        if (itemIndex == (FlowContextMenu.RELEASE.getId())) {
                                return true;
                        } else {
                                return isEnabledOnHold(itemIndex, parentFlowState);
                        }
                } else {
                        // flow item is not on hold
                        if (itemIndex == (FlowContextMenu.HOLD.getId())) {
                                // set hold action for the flow items which is waiting
                                if (instState == FlowState.WAITING) {
                                        return true;
                                }
                        }
                }

                // Turns off the three view items for a job without an instance id before the
                // overload forces them on.
                if (flowJob.isNoInstanceId()) {
                        if ((itemIndex == FlowContextMenu.VIEW_DATA.getId())
                                        || (itemIndex == FlowContextMenu.VIEW_DETAILS
                                                        .getId())
                                        || (itemIndex == FlowContextMenu.VIEW_OUTPUT
                                                        .getId())) {
                                return false;
                        }
                }

                // The job overload also enables kill for running-pending instances and accepts a
                // waiting main flow for skip/unskip.
                return isEnabledByFlowJob(itemIndex, mainFlowState, parentFlowState,
                                instState, isStartPoint);
        }

        public static boolean isEnabledByFlowJobScript(Integer itemIndex,
                        FlowJobScript flowJobScript) {
                FlowState mainFlowState = flowJobScript.getMainFlowState();
                // As for script arrays, the parent state comes from getParentflowState.
                FlowState parentFlowState = flowJobScript.getParentflowState();
                FlowState instState = flowJobScript.getState();
                boolean isStartPoint = (Boolean) flowJobScript
                                .getAttribute("isStartingPointToRerunFlow");
                boolean isOnHold = (Boolean) flowJobScript.getAttribute("isOnHold");

                if (isOnHold) {
                        if (itemIndex == (FlowContextMenu.RELEASE.getId())) {
                                return true;
                        } else {
                                return isEnabledOnHold(itemIndex, parentFlowState);
                        }
                } else {
                        // flow item is not on hold
                        if (itemIndex == (FlowContextMenu.HOLD.getId())) {
                                // set hold action for the flow items which is waiting
                                if (instState == FlowState.WAITING) {
                                        return true;
                                }
                        }
                }

                if (flowJobScript.isNoInstanceId()) {
                        if ((itemIndex == FlowContextMenu.VIEW_DATA.getId())
                                        || (itemIndex == FlowContextMenu.VIEW_DETAILS
                                                        .getId())
                                        || (itemIndex == FlowContextMenu.VIEW_OUTPUT
                                                        .getId())) {
                                return false;
                        }
                }

                // Job scripts end in the same rules as plain jobs.
                return isEnabledByFlowJob(itemIndex, mainFlowState, parentFlowState,
                                instState, isStartPoint);
        }

        /**
         * Used for any held object whose item is not RELEASE: only row 3 is enabled, in the
         * parent's column, and an unmapped parent disables all.
         */
        private static boolean isEnabledOnHold(Integer itemIndex,
                        FlowState status) {
                int flowStateIndex = getFlowStateIndex(status);
                if (flowStateIndex == -1) {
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

                return items[itemIndex][flowStateIndex];
        }

        private static boolean isEnabledByFlowJob(Integer itemIndex,
                        FlowState mainFlowState, FlowState parentFlowState, FlowState instState,
                        boolean isStartPoint) {
                // Same index layout as the local-job arrays, but index 6 (running pending) enables
                // kill and kill-and-rerun here.
                boolean[] killState = { true, false, false, false, true, false, true };
                boolean[] killRerunState = { true, false, false, false, false, false,
                                true };
                boolean[] rerunFromHereState = { false, true, true, true, false, true,
                                false };

                // The table is built before the state checks; an unmapped state still returns
                // false before any cell is read.
                initJobItems();

                int flowStateIndex = getFlowStateIndex(parentFlowState);
                if (flowStateIndex == -1) {
                        return false;
                }
                int insStateIndex = getFlowInsStateIndex(instState);
                if (insStateIndex == -1) {
                        return false;
                }
                if (itemIndex == (FlowContextMenu.KILL.getId())) {
                        // As in the other handlers, the kill items depend on the instance state
                        // alone.
                        return killState[insStateIndex];
                } else if (itemIndex == (FlowContextMenu.KILL_RERUN_FROM_HERE
                                .getId())) {
                        return killRerunState[insStateIndex];
                } else if (itemIndex == (FlowContextMenu.RERUN_FROM_HERE.getId())) {
                        return rerunFromHereState[insStateIndex];
                } else if (itemIndex == 13 || itemIndex == 14) {
                        // Unlike the array and local-job rules, a waiting main flow also allows
                        // skip/unskip. Example: main WAITING, instance RUNNING, start point,
                        // parent RUNNING sets items[14][0] true and items[13][0] false.
                        if (FlowState.EXIT == mainFlowState
                                        || FlowState.DONE == mainFlowState
                                        || FlowState.RUNNING == mainFlowState
                                        || FlowState.WAITING == mainFlowState) {
                                // only items with running, waiting, done, killed,
                                // exit or pending status can set skip or unskip.
                                if (instState == FlowState.RUNNING
                                                || instState == FlowState.WAITING

                                                || instState == FlowState.DONE
                                                || instState == FlowState.KILLED
                                                || instState == FlowState.EXIT
                                                || instState == FlowState.RUNNING_PENDING) {
                                        if (isStartPoint) {
                                                items[13][flowStateIndex] = false;
                                                items[14][flowStateIndex] = true;
                                        } else {
                                                items[13][flowStateIndex] = true;
                                                items[14][flowStateIndex] = false;
                                        }
                                }
                        } else {
                                items[13][flowStateIndex] = false;
                                items[14][flowStateIndex] = false;
                        }
                }

                // The view items are forced on in the parent's column after the table is built.
                // The public callers have already returned false for objects without an instance
                // id, so this applies only when an id exists.
                if ((itemIndex == FlowContextMenu.VIEW_DATA.getId())
                                || (itemIndex == FlowContextMenu.VIEW_OUTPUT.getId())
                                || (itemIndex == FlowContextMenu.VIEW_DETAILS.getId())) {
                        items[itemIndex][flowStateIndex] = true;
                }

                // Reads either the init pattern, a skip/unskip cell just written, or a forced view
                // cell.
                return items[itemIndex][flowStateIndex];
        }

        /**
         * Check whether the item can be enabled according to the states of a job array.
         */
        private static boolean isEnabledByFlowJobArray(Integer itemIndex, FlowState mainFlowState,
                        FlowState parentFlowState, FlowState instState, boolean isStartPoint) {
                boolean[] killState = { true, false, false, false, true, false, true };
                boolean[] killRerunState = { true, false, false, false, false, false,
                                true };
                boolean[] rerunFromHereState = { false, true, true, true, false, true,
                                false };
                // Here the state checks come first and the table is built after them; either order
                // leaves the same table whenever a cell is read.
                int stateIndex = getFlowStateIndex(parentFlowState);

                if (stateIndex == -1) {
                        return false;
                }
                int insStateIndex = getFlowInsStateIndex(instState);
                if (insStateIndex == -1) {
                        return false;
                }
                initJobItems();
                if (itemIndex == (FlowContextMenu.KILL.getId())) {
                        return killState[insStateIndex];
                } else if (itemIndex == (FlowContextMenu.KILL_RERUN_FROM_HERE
                                .getId())) {
                        return killRerunState[insStateIndex];
                } else if (itemIndex == (FlowContextMenu.RERUN_FROM_HERE.getId())) {
                        return rerunFromHereState[insStateIndex];
                } else if (itemIndex == 13 || itemIndex == 14) {
                        // Only exit, done or running main flows qualify; a waiting main flow
                        // leaves both rows off for arrays.
                        if (FlowState.EXIT == mainFlowState
                                        || FlowState.DONE == mainFlowState
                                        || FlowState.RUNNING == mainFlowState) {
                                // only items with running, waiting, done, killed,
                                // exit or pending status can set skip or unskip.
                                if (instState == FlowState.RUNNING
                                                || instState == FlowState.WAITING
                                                || instState == FlowState.DONE
                                                || instState == FlowState.KILLED
                                                || instState == FlowState.EXIT
                                                || instState == FlowState.RUNNING_PENDING) {
                                        if (isStartPoint) {
                                                items[13][stateIndex] = false;
                                                items[14][stateIndex] = true;
                                        } else {
                                                items[13][stateIndex] = true;
                                                items[14][stateIndex] = false;
                                        }
                                }
                        } else {
                                items[13][stateIndex] = false;
                                items[14][stateIndex] = false;
                        }
                }

                // Only data and details are forced here; VIEW_OUTPUT reads whatever initJobItems
                // left in its row.
                if ((itemIndex == FlowContextMenu.VIEW_DATA.getId())
                                || (itemIndex == FlowContextMenu.VIEW_DETAILS.getId())) {
                        items[itemIndex][stateIndex] = true;
                }
                return items[itemIndex][stateIndex];
        }

        /* 0: running; 1: done; 2: waiting; 3: killed; 4: on hold; 5: exit; 6: running pending. */
        private static int getFlowInsStateIndex(FlowState state) {
                // A null state throws NullPointerException in the switch. States not listed return
                // -1, which every caller turns into a disabled item. The three suspend states
                // share the on-hold index 4.
                switch (state) {
                case RUNNING:
                        return 0;
                case DONE:
                        return 1;
                case EXIT:
                        return 5;
                case WAITING:
                        return 2;
                case KILLED:
                        return 3;
                case RUNNING_SUSPEND:
                case WAITING_SUSPEND:
                case SUSPEND:
                        // on hold
                        return 4;
                case RUNNING_PENDING:
                        return 6;
                }

                return -1;

        }

        /**
         * Unlike the instance map, this has no RUNNING_SUSPEND or RUNNING_PENDING, so a parent in
         * either state gives -1 and disables the item. EXIT is column 5 although it is listed
         * third, matching the column order of items.
         */
        private static int getFlowStateIndex(FlowState status) {
                // corresponding to the items[][] above
                switch (status) {
                case RUNNING:
                        return 0;
                case DONE:
                        return 1;
                case EXIT:
                        return 5;
                case WAITING:
                        return 2;
                case KILLED:
                        return 3;
                case WAITING_SUSPEND:
                case SUSPEND:
                        // on hold
                        return 4;
                }
                return -1;
        }

        /**
         * Later assignments in the loop body win. The result has rows 1 and 3 on in every column,
         * row 8 on only in columns 0 and 4, and every other row off. For example, items[8][2] is
         * false and items[8][4] is true.
         */
        private static void initJobItems() {
                for (int i = 0; i < 16; i++) {
                        for (int j = 0; j < 6; j++) {
                                items[i][j] = true;
                                if (i > 3 && i < 7) {
                                        items[i][j] = false;
                                }
                                if (i == 0 || i == 2 || i == 7) {
                                        items[i][j] = false;
                                }

                                // Row 8 is off in the done, waiting, killed and exit columns,
                                // leaving it on only for running and on-hold parents.
                                if ((j == 1 || j == 2 || j == 3 || j == 5) && i == 8) {
                                        items[i][j] = false;
                                }
                                if (i > 8) {
                                        items[i][j] = false;
                                }
                        }
                }
        }

        /**
         * Same pattern as initJobItems except that row 0 stays on, so item 0 is enabled for local
         * and other batch jobs but not for plain jobs or arrays.
         */
        private static void initLocalAndOBJItems() {
                for (int i = 0; i < 16; i++) {
                        for (int j = 0; j < 6; j++) {
                                items[i][j] = true;
                                if (i > 3 && i < 7) {
                                        items[i][j] = false;
                                }
                                if (i == 2 || i == 7) {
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
        }

        /**
         * Rows 0, 1, 3 and 4 are on in every column, row 11 in four columns, and every other row
         * is off.
         */
        private static void initStaticSubFlowItems() {
                /* running, done, waiting, killed, on hold, exit */
                for (int i = 0; i < 16; i++) {
                        for (int j = 0; j < 6; j++) {
                                if (i < 2) {
                                        items[i][j] = true;
                                } else if (i == 3) {
                                        items[i][j] = true;
                                } else if (i == 4) {
                                        items[i][j] = true;
                                } else {
                                        items[i][j] = false;
                                }
                        }
                }

                // Row 11 is on for running, waiting, on-hold and exit parents, and off for done
                // and killed.
                items[11][0] = true;
                items[11][2] = true;
                items[11][4] = true;
                items[11][5] = true;
        }

        /**
         * Rows 0, 1, 3, 4 and 15 are on in every column; row 2 and rows 5..14 are off except for
         * the row 11 cells set below.
         */
        private static void initDynamicSubFlowItems() {
                for (int i = 0; i < 16; i++) {
                        for (int j = 0; j < 6; j++) {
                                if (i < 5 && i != 2) {
                                        items[i][j] = true;
                                } else if (i == 15) {
                                        items[i][j] = true;
                                } else {
                                        items[i][j] = false;
                                }
                        }
                }

                // Same row 11 columns as the static subflow table.
                items[11][0] = true;
                items[11][2] = true;
                items[11][4] = true;
                items[11][5] = true;
        }

        /**
         * Rows 0, 1 and 3 are on in every column; all others are off.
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
         * This loop runs to items.length, so it also clears any rows past 15 that the other init
         * routines never write.
         */
        private static void initItems() {
                for (int i = 0; i < items.length; i++) {
                        for (int j = 0; j < 6; j++) {
                                items[i][j] = false;
                        }
                }
        }
}
