/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): an event of a flow
 * definition (a work item reaching a state, a file, a time, a variable, or several events linked
 * with AND/OR). Its source item, event type and comparison are kept as attributes; the server is a
 * host that is not here (see JFStore).
 */
package com.platform.LSFJobFlow.api;

public class JFEvent extends JFElement {
    private static final long serialVersionUID = 1L;

    /** An event on a work item: its name and the event type code. */
    protected void item(String name, int type) {
        set("Source", name);
        set("EventType", type);
    }

    /** An event on a work item given as an object: a copy of it is kept with the event. */
    protected void item(JFElement item, int type) {
        item(item == null ? null : item.getAttribute("Name"), type);
        if (item != null) {
            setKid("Item", item.copy());
        }
    }

    /** The work item the event is on; for an event made from a name only, an item of that name. */
    protected <T extends JFElement> T source(Class<T> type) {
        T item = kid(type, "Item");
        if (item == null && str("Source") != null) {
            try {
                item = type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
            item.setAttribute("Name", str("Source"));
        }
        return item;
    }

    protected void compare(String op, Object value) {
        set("ComparisonOp", op);
        set("ComparisonValue", value);
    }

    public boolean isProxy() {
        return flag("Proxy");
    }

    public String getEventGeneratorType() {
        return str("EventGeneratorType");
    }

    /** The expression text the chart shows, e.g. "Job(j1) 1" or "Job(j1) 2 == 3". */
    public String getExpression() {
        if (str("Expression") != null) {
            return str("Expression");
        }
        StringBuilder sb = new StringBuilder(getClass().getSimpleName().replaceFirst("^JF", "").replaceFirst("Event$", ""));
        sb.append('(').append(str("Source") == null ? "" : str("Source")).append(')');
        if (str("EventType") != null) {
            sb.append(' ').append(str("EventType"));
        }
        if (str("ComparisonOp") != null) {
            sb.append(' ').append(str("ComparisonOp")).append(' ').append(str("ComparisonValue") != null ? str("ComparisonValue") : String.join(" ", strs("ComparisonValues")));
        }
        return sb.toString();
    }

    /** The event as the labels show it: its expression text. */
    @Override
    public String toString() {
        return getExpression();
    }

    /** The tooltip of a dependency line from one item to another. */
    public String getTooltip(String srcName, String destName) {
        return srcName + " -> " + destName + ": " + getExpression();
    }

    public String getEventTypeDescription() {
        return str("EventTypeDescription") != null ? str("EventTypeDescription") : str("EventType");
    }
}
