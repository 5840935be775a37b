/*
 * Collects a command's output as text into one StringBuffer, either in full or up to a line limit,
 * decoding with the given charset or the platform default. The buffer keeps growing across calls
 * until cleanBuffer empties it, and each read closes the stream it was given.
 */
package com.platform.gui.pac.util.shell;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.apache.log4j.Logger;

public class DefaultOutputReader implements ICommandOutputReader {
    private Logger logger = null;
    private StringBuffer buffer = new StringBuffer();
    private static final String DEFAULT_CHARSET = 
        Charset.defaultCharset().name();
    private static final int BUFFER_SIZE = 1024;
    private String charset = null;

    
    public DefaultOutputReader(Logger logger){
        this(logger, null);
    }

    public DefaultOutputReader(Logger logger, String charset){
        this.charset = charset==null ? DEFAULT_CHARSET : charset;
        this.logger = logger;
    }

    public void read(InputStream input) throws IOException {
	    BufferedReader reader = null;
	    char[] buff = new char[BUFFER_SIZE];
	    int len = 0;
	    try{
		    reader = new BufferedReader(new InputStreamReader(input, charset));
		    // Reads 1024 chars at a time until read returns -1 at the end of the stream.
		    while((len = reader.read(buff)) > 0) {
		        buffer.append(buff, 0, len);
		    }
		    if(logger.isDebugEnabled())
		    	logger.debug(buffer);
	    }finally{
	        if(reader != null){
	            try {
	                reader.close();
	                reader = null;
	            } catch(Exception ex){
	                logger.error(ex.getMessage());
	            }
	        }    
	    }
    }

    public void read(InputStream input, int maxLine) throws IOException {
	    BufferedReader reader = null;
	    String content= null;
	    int line=0;
	    try{
		    reader = new BufferedReader(new InputStreamReader(input, charset));
		    // The count is checked first, so no extra line is consumed once the limit is reached.
		    // Example: maxLine 2 on a\nb\nc gives a\nb\n, and every line ending becomes \n.
		    while(line<maxLine && (content=reader.readLine()) != null) {
		    	line++;
		        buffer.append(content);
		        buffer.append("\n");
		    }
		    if(logger.isDebugEnabled())
		    	logger.debug(buffer);
	    }finally{
	        if(reader != null){
	            try {
	                reader.close();
	                reader = null;
	            } catch(Exception ex){
	                logger.error(ex.getMessage());
	            }
	        }    
	    }
    }
    /**
     * Returns the live buffer, not a copy, so later reads and cleanBuffer change what the caller
     * holds.
     */
    public StringBuffer getBuffer(){
        return buffer;
    }
    public void cleanBuffer(){
        buffer.setLength(0);
    }
}
