package com.platform.gui.pac.application.convert;

/**
 * The parameter types of a job template that the conversion knows, each with the type of the
 * form option it becomes.
 */
public enum ParamType {
    STRING("text"),
    NUMBER("text"),
    INTEGER("text"),
    FLOAT("text"),
    PASSWORD("password"),
    FILE("rfb"),
    FOLDER("rfb"),
    CHOICE("list"),
    BOOLEAN("boolean"),
    DATE("time"),
    TIME("time");

    private final String type;

    ParamType(String type) {
        this.type = type;
    }

    /** The option type of the form field. */
    public String getType() {
        return type;
    }
}
