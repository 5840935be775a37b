/*
 * Adds a Last-Modified header only to 200 responses whose entity implements LastModifiedTime and
 * returns a non-null date; all other responses are left untouched.
 */
package com.platform.pws.interceptor;

import com.platform.pws.model.interfaces.LastModifiedTime;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jakarta.ws.rs.container.ContainerRequestContext;
import jakarta.ws.rs.container.ContainerResponseContext;
import jakarta.ws.rs.container.ContainerResponseFilter;
import jakarta.ws.rs.core.Response;

/**
 * Interceptor that adds the last modified time of the response data as a Last-Modified header
 * in "yyyy-MM-dd'T'HH:mm:ssZ" format
 */
public class LastModifiedTimeInterceptor implements ContainerResponseFilter
{
    @Override
    public void filter(ContainerRequestContext requestContext, ContainerResponseContext responseContext) throws IOException
    {
        if (responseContext.getStatus() == Response.Status.OK.getStatusCode() &&
                responseContext.getEntity() instanceof LastModifiedTime)
        {
            String dateTimeFormatString = "yyyy-MM-dd'T'HH:mm:ssZ";
            // A new formatter is built on each call because SimpleDateFormat is not thread-safe; Z
            // renders a numeric offset such as +0000 in the JVM default time zone.
            SimpleDateFormat dateFormat = new SimpleDateFormat(dateTimeFormatString);
            String dateStr = null;
            Date date = ((LastModifiedTime) responseContext.getEntity()).getLastModifiedTime();
            if (date != null)
            {
                dateStr = dateFormat.format(date);
                // add appends, so any Last-Modified value set earlier stays alongside this one.
                responseContext.getHeaders().add("Last-Modified", dateStr);
            }
        }
    }
}
