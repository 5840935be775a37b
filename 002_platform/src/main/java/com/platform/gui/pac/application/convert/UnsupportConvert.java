/*
 * Handles input recognized as neither a flow definition nor a job template: it only logs at debug
 * level, and convert always returns null.
 */
package com.platform.gui.pac.application.convert;

import java.nio.file.Path;

import org.dom4j.Document;

public class UnsupportConvert extends AbstractConvert {

    public UnsupportConvert(String runner, Path file, Document doc) {
        super(runner, file, doc);

        if (logger.isDebugEnabled()) {
            logger.debug(file.getFileName() + " cannot be recognized, not flow definition or job template");
        }

    }

    @Override
    protected Document convert() {
        return null;
    }

}
