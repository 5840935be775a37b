/*
 * Streams the body of an HTTP resource at a given URL into a servlet output stream. The first
 * overload opens the URL with default settings and returns null on any failure. The second acts as
 * a pass-through proxy: it replays the incoming request's method, headers and body upstream, then
 * copies the upstream status, headers and body back into the servlet response. Both set JVM-wide
 * default timeouts before connecting and return the same stream they were given, unflushed.
 */
package com.platform.gui.common.util;

import jakarta.servlet.ServletOutputStream;
import jakarta.servlet.http.HttpServletRequest;
import jakarta.servlet.http.HttpServletResponse;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;

import org.apache.cxf.helpers.IOUtils;

public class HttpUtils {
    
    public static ServletOutputStream getOutputContext(String strUrl, ServletOutputStream out) {
        
        // These system properties are global to the JVM, so every later connection opened through
        // the default handler shares them; 300000 milliseconds is five minutes.
        System.setProperty("sun.net.client.defaultConnectTimeout","300000");
        System.setProperty("sun.net.client.defaultReadTimeout","300000");
        try{
            
            URL newUrl = new URL(strUrl);
            HttpURLConnection hConnect =(HttpURLConnection) newUrl.openConnection();
            
            BufferedInputStream bis = new BufferedInputStream(hConnect.getInputStream());
            
            byte[] buffer1 = new byte[1024];
            
            int remain = -1;
            
            while(true){
                // available() reports how many bytes can be read without blocking; once that drops
                // under a full buffer, the rest is copied one byte at a time until read() returns
                // -1 at end of stream.
                if(bis.available() < 1024){                
                    while ((remain = bis.read()) != -1) {  
                        out.write(remain);  
                    }  
                    bis.close();
                    break;
                }
                bis.read(buffer1);
                out.write(buffer1);
            }
            return out;
        } catch(Exception e){
        	// Any failure yields null instead of the stream, including an error status that makes
        	// getInputStream throw, so callers must check for null.
        	return null;
        }
    }
    
    public static  ServletOutputStream getOutputContext(String strUrl, HttpServletRequest request, HttpServletResponse response, ServletOutputStream out) throws Exception
    {   
        
        System.setProperty("sun.net.client.defaultConnectTimeout","300000");
        System.setProperty("sun.net.client.defaultReadTimeout","300000");
        
        OutputStream requestOS = null;
        InputStream requestBody = null;
        BufferedInputStream responseIS = null;
        try{    
            URL newUrl = new URL(strUrl);
            HttpURLConnection hConnect =(HttpURLConnection) newUrl.openConnection();
            
            hConnect.setRequestMethod(request.getMethod());
            hConnect.setDoInput(true);
            if(!request.getMethod().toUpperCase().equals("GET")) hConnect.setDoOutput(true);
            hConnect.setInstanceFollowRedirects(true);
            hConnect.setUseCaches(false);
            
            Enumeration enumer = request.getHeaderNames();
            
            while(enumer.hasMoreElements())
            {
                Object ele = enumer.nextElement();
                String value = request.getHeader(ele.toString());
                hConnect.setRequestProperty(ele.toString(), value);
            }
            
            if(!request.getMethod().toUpperCase().equals("GET"))
            {
                // The body must be written before getResponseCode is called, since that call sends
                // the request and an output stream can no longer be opened afterward.
                requestOS = hConnect.getOutputStream();
                requestBody = request.getInputStream();
                IOUtils.copy(requestBody, requestOS);            
                requestOS.flush();
            }

            if(hConnect.getResponseCode() == 202 || hConnect.getResponseCode() == 201 || hConnect.getResponseCode() == 200)
            {
                responseIS = new BufferedInputStream(hConnect.getInputStream());
            } else {
                // For other statuses the body comes from the error stream, which is null when the
                // server sent none; an empty stream is then used so the copy loop ends at once.
                InputStream errorStream = hConnect.getErrorStream();
                responseIS = new BufferedInputStream(errorStream != null ? errorStream : new ByteArrayInputStream(new byte[0]));
            }
            
            
            Map<String, List<String>> responseHeaders = hConnect.getHeaderFields();
            for(Map.Entry<String, List<String>> entry : responseHeaders.entrySet())
            {
                String key = entry.getKey();
                List<String> value = entry.getValue();
                // HttpURLConnection lists the status line under a null key, so it is skipped
                // rather than sent as a header.
                if (key == null)
                    continue;
                for(int i= 0; i < value.size(); i++)
                {
                    response.addHeader(key, value.get(i));
                }
            }
            
            // The upstream status is set before the body is copied, while the response is not
            // yet committed.
            if(hConnect.getResponseCode() != 202 && hConnect.getResponseCode() != 201 && hConnect.getResponseCode() != 200) response.setStatus(hConnect.getResponseCode());
            
            byte[] buffer1 = new byte[1024];
            int remain = -1;            
            
            while(true){
                if(responseIS.available() < 1024){                
                    while ((remain = responseIS.read()) != -1) {  
                        out.write(remain);  
                    }
                    
                    break;
                }
                responseIS.read(buffer1);
                out.write(buffer1);
            }
            return out;
        } catch(Exception e){
            // The 403 is sent only while the response is uncommitted, because headers can no
            // longer change after that; the exception is still rethrown to the caller.
            if(!response.isCommitted()) response.sendError(403, e.getMessage());
            throw e;
        } finally {
            // Both request streams and the upstream response stream are closed here whether or not
            // the copy succeeded; the servlet output stream is left open for the caller.
            if(requestOS != null) requestOS.close();
            if(requestBody != null) requestBody.close();
            if(responseIS != null) responseIS.close();
        }
    }
    
}
