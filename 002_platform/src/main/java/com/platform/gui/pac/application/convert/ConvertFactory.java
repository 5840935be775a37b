/*
 * Picks a converter for one source document from a type string, passing along the runner, source
 * path and parsed document given at construction.
 */
package com.platform.gui.pac.application.convert;

import java.nio.file.Path;

import org.dom4j.Document;

public class ConvertFactory {
    private String runner;
    private Path srcFile;
    private Document doc;

    public ConvertFactory(String runner, Path srcFile, Document doc) {
        this.runner = runner;
        this.srcFile = srcFile;
        this.doc = doc;
    }

    /**
     * Matching ignores case. "JobTemplate" gives TemplateConvert and "JobFlowReq" gives
     * DefinitionConvert. Any other non-null type gives UnsupportConvert, and null gives null.
     */
    public AbstractConvert getInstance(String type) {
        if (type == null)
            return null;
        if (type.equalsIgnoreCase("JobTemplate")) {
            return new TemplateConvert(this.runner, this.srcFile, this.doc);
        }else if (type.equalsIgnoreCase("JobFlowReq")){
            return new DefinitionConvert(this.runner, this.srcFile, this.doc);
        }
        return new UnsupportConvert(runner, srcFile, doc);
    }
}
