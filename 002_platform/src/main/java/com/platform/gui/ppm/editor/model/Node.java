package com.platform.gui.ppm.editor.model;

import com.platform.gui.ppm.common.model.FlowType;

/**
 * A node of the flow editor's canvas as the page posts it (node.id, node.name, node.type, node.x,
 * node.y): the work item's id, name and type and its position.
 */
public class Node {
    private String id;
    private String name;
    private FlowType type;
    private int x;
    private int y;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public FlowType getType() {
        return type;
    }

    public void setType(FlowType type) {
        this.type = type;
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    @Override
    public String toString() {
        return String.format("[id: %s, name: %s, type: %s, x: %d, y: %d]", id, name, type, x, y);
    }
}
