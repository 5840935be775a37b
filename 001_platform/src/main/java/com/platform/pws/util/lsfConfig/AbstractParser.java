/*
 * Turns LSF configuration text into an LSFConfigFile through a template: subclasses supply parser,
 * and the two public methods differ only in where the text comes from, a file path or an in-memory
 * string. replaceComment is a shared helper that strips a trailing # comment from a value.
 */
package com.platform.pws.util.lsfConfig;

import com.platform.pws.model.lsfconfig.LSFConfigFile;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;

public abstract class AbstractParser {
	
    public static class ParserException extends Exception {
        private static final long serialVersionUID = 1L;

        public ParserException(String msg) {
            super(msg);
        }
    }
	
	protected abstract LSFConfigFile parser(BufferedReader buffer, String configName) throws IOException, ParserException;
	
	public LSFConfigFile getLSFConfigFile(String filePath, String configName) throws ParserException, IOException {
		
		LSFConfigFile lsfConfigFile = null;
		
		FileReader	    reader = null;
    
        try {
        	// FileReader decodes the file with the platform default charset.
        	reader = new FileReader(filePath);
        	BufferedReader buffer = new BufferedReader(reader);
        	
            lsfConfigFile = parser(buffer,configName);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    // Do nothing
                }
            }
        }
        return lsfConfigFile;
    }
	
	public LSFConfigFile getLSFConfigFileFromContent(String fileContent, String configName) throws ParserException, IOException {
		
		LSFConfigFile lsfConfigFile = null;
		
        StringReader	    reader = null;
    
        reader = new StringReader(fileContent);
        BufferedReader buffer = new BufferedReader(reader);
            
        lsfConfigFile = parser(buffer,configName);
        
        return lsfConfigFile;
    }
	
	protected String replaceComment(String vals) {
	    String val = null;
	    if (vals != null) {
	        // Keeps only the text before the first "#", trimmed at both ends: "  yes # note "
	        // becomes "yes" and "#x" becomes an empty string. Null input returns null.
	        val = vals.trim().split("#", -1)[0].trim();
	    }
	    return val;
	}

}
