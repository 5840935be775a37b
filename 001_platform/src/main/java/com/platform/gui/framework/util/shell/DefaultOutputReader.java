/*
 * Reads a whole stream into a StringBuffer using a charset, UTF-8 when none is given, and logs the
 * collected text at debug level. The buffer keeps growing across read calls until cleanBuffer
 * empties it.
 */
package com.platform.gui.framework.util.shell;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

/**
 * standard output stream reader
 * 
 */
public class DefaultOutputReader implements ICommandOutputReader {

    private Logger logger = null;
    /**
     * Shared by all reads on this instance; each read appends to what is already there.
     */
    private StringBuffer buffer = new StringBuffer();
    private static final String DEFAULT_CHARSET = "UTF-8";
    private static final int BUFFER_SIZE = 1024;
    private String charset =  null;
 
    
    /**
     * Create default stream reader
     * 
     * @param logger - log4j 
     */
    public DefaultOutputReader(Logger logger) {
        this(logger, null);
    }

    public DefaultOutputReader(Logger logger, String charset) {
        // An unknown charset name makes read throw an UnsupportedEncodingException when it builds
        // the InputStreamReader.
        this.charset = charset == null ? DEFAULT_CHARSET : charset;
        this.logger = logger;
    }

    /**
     * do read by stream reader
     */
    public void read(InputStream input) throws IOException {
        BufferedReader reader = null;
        char[] buff = new char[BUFFER_SIZE];
        int len = 0;
        try {
            reader = new BufferedReader(new InputStreamReader(input, charset));
            // Reads chunks of up to 1024 chars until read returns -1 at end of stream. For
            // example, 2500 chars arrive as 1024, 1024 and 452.
            while ((len = reader.read(buff)) > 0) {
                buffer.append(buff,0,len);
            }
            
            if(logger.isDebugEnabled()){
                // Logs the whole buffer, including text kept from earlier reads.
                logger.debug(buffer);
            }
        } finally {
            if(reader != null){
                try {
                    // Closing the reader also closes the input stream; a failure here is ignored.
                    reader.close();
                    reader = null;
                } catch (Exception e) {
                }                
            }
        }
    }

    public StringBuffer getBuffer() {
        return buffer;
    }

    public void cleanBuffer() {
        // Empties the buffer but keeps its capacity.
        buffer.setLength(0);
    }
}
