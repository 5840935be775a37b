package com.platform.gui.ppm.common.model.job;

/**
 * A job script run as an array; indexExpression is kept as plain text and is not checked here.
 */
public class FlowJobArrayScript extends FlowJobScript {
    private String indexExpression;

    /**
     * @return the indexExpression
     */
    public String getIndexExpression() {
        return indexExpression;
    }

    /**
     * @param indexExpression
     *            the indexExpression to set
     */
    public void setIndexExpression(String indexExpression) {
        this.indexExpression = indexExpression;
    }
}
