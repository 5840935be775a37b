/*
 * Stand-in for the job-flow server's client API (com.platform.LSFJobFlow): a variable evaluator
 * expression and its check. The server is a host that is not here; see JFStore for where this
 * stand-in keeps its data.
 */
package com.platform.LSFJobFlow.api;

public class JFVariableExpression extends JFElement {
    private static final long serialVersionUID = 1L;
    public JFVariableExpression() {
    }

    public JFVariableExpression(String expression) {
        set("Expression", expression);
    }

    /** An expression is "name op value" with op one of ==, !=, >, <, >=, <=, or such terms joined by && or ||. */
    public void validate() throws JFException {
        String e = str("Expression");
        if (e == null || e.trim().isEmpty()) {
            throw new JFException("The variable expression is empty.");
        }
        for (String term : e.split("&&|\\|\\|")) {
            if (!term.trim().matches("\\(?\\s*\\$?[A-Za-z_][A-Za-z0-9_]*\\s*(==|!=|>=|<=|>|<)\\s*\\S.*")) {
                throw new JFException("Invalid variable expression: " + term.trim());
            }
        }
    }
}
