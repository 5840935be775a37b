/*
 * Serves cluster-wide reports over REST: the local cluster's description, its current CPU capacity
 * and load, and counts of finished and failed jobs. Each endpoint first calls
 * resolveCurrentUserName and returns that response unchanged when it is non-null; otherwise
 * currentUserName is used for the lookups that follow. Cluster and host data come through
 * ServiceFactory and the LSF service proxy. Absent data maps to 404 and a thrown call to 500, with
 * messages localized to the request locale. The report service must be injected before
 * reportHourlyThroughput is called.
 */
package com.platform.pws.webservice.impl;

import com.platform.gui.pac.batchservice.Host;
import com.platform.gui.pac.batchservice.Job;
import com.platform.gui.pac.batchservice.LSFServiceProxy;
import com.platform.gui.pac.exception.LSFException;
import com.platform.pws.model.ErrorMessage;
import com.platform.pws.model.cluster.LSFPseudoClusterInfo;
import com.platform.pws.model.cluster.ReportCapacity;
import com.platform.pws.model.cluster.ReportThroughput;
import com.platform.pws.model.job.PagedJobs;
import com.platform.pws.service.ReportService;
import com.platform.pws.service.ServiceFactory;
import com.platform.pws.util.PWSUtil;
import com.platform.pws.webservice.ClusterInfoWebService;
import com.platform.pws.webservice.WebServiceBase;

import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeoutException;

import jakarta.ws.rs.core.Context;
import jakarta.ws.rs.core.Response;

import org.apache.cxf.jaxrs.ext.MessageContext;

public class ClusterInfoWebServiceImpl extends WebServiceBase implements ClusterInfoWebService {

    /**
     * Per-request context injected by JAX-RS; it supplies the servlet request for user resolution
     * and the locale for messages.
     */
    @Context
    MessageContext msgContext;

    /**
     * Supplies the clean period that is checked before the throughput report is built.
     */
    private ReportService reportService;

    public void setReportService(ReportService service) {
        this.reportService = service;
    }

    @Override
    public Response getLocalCluster() {
        try {

            Response response = resolveCurrentUserName(msgContext.getHttpServletRequest());
            if (response != null) {
                return response;
            }
            LSFPseudoClusterInfo clusterInfo = ServiceFactory.getClusterService().getLocalCluster(currentUserName);
            if (clusterInfo != null)
                return Response.ok().entity(clusterInfo).build();
            else {
                ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.cannot.find.clusterInfo",
                        msgContext.getHttpServletRequest().getLocale()));
                return Response.status(Response.Status.NOT_FOUND).entity(error).build();
            }
        } catch (TimeoutException e) {
            // A timeout gets its own message carrying the configured timeout text. Other LSF
            // errors carry the exception message, and anything else carries only its class name.
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.lsf.timeout",
                    msgContext.getHttpServletRequest().getLocale(), PWSUtil.getTimeoutToString()));
            return Response.serverError().entity(error).build();
        } catch (LSFException e) {
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.getting.clusterInfo",
                msgContext.getHttpServletRequest().getLocale(),e.getMessage()));
            return Response.serverError().entity(error).build();
        } catch (Exception e) {
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("exception.getting.clusterInfo",             
                msgContext.getHttpServletRequest().getLocale(), e.getClass().getName()));
            return Response.serverError().entity(error).build();
        }
    }

    @Override
    public Response reportClusterCapacity() {
        // Declared outside the try block so the summation after it, which runs only when both
        // lookups succeeded, can read them.
        LSFPseudoClusterInfo clusterInfo = null;
        Host[] hosts = null;
        Locale local = msgContext.getHttpServletRequest().getLocale();

        try {
            Response response = resolveCurrentUserName(msgContext.getHttpServletRequest());
            if (null != response) {
                return response;
            }
            clusterInfo = ServiceFactory.getClusterService().getLocalCluster(currentUserName);
            if (null == clusterInfo) {
                final ErrorMessage error = new ErrorMessage(
                    PWSUtil.getMessage("error.cannot.find.clusterInfo", local));
                return Response.status(Response.Status.NOT_FOUND).entity(error).build();
            } else {
                StringBuffer sb = new StringBuffer();
                sb.append("type==any");
                hosts = LSFServiceProxy.getInstance().getService().getHostList_(sb.toString());
                if (null == hosts) {
                    final ErrorMessage error = new ErrorMessage(
                        PWSUtil.getMessage("error.hosts.not.found", local));
                    return Response.status(Response.Status.NOT_FOUND).entity(error).build();
                }
            }
        } catch (Exception e) {
            final ErrorMessage error = new ErrorMessage(
                PWSUtil.getMessage("exception.getting.clusterInfo", local, e.getMessage()));
            return Response.serverError().entity(error).build();
        }

        // Capacity sums each host's CPU factor times its CPU count, and load weights that product
        // by utilization. Example: hosts with cpuf 2.0, 4 CPUs, ut 0.5 and cpuf 1.0, 8 CPUs, ut
        // 0.25 give capacity 8 + 8 = 16 and load 4 + 2 = 6. An empty host array gives 0 for both.
        Double capacitySum = 0.0;
        Double loadSum = 0.0;
        for (Host host : hosts) {
            capacitySum = Double.sum(capacitySum, host.getCpuf() * host.getNcpus());
            loadSum = Double.sum(loadSum, host.getCpuf() * host.getNcpus() * host.getUt());
        }
        // The collection time is the moment the report is built, not when the host data was read.
        ReportCapacity capacity = new ReportCapacity();
        capacity.setClusterName(clusterInfo.getClusterName());
        capacity.setCapacity(capacitySum);
        capacity.setLoad(loadSum);
        capacity.setCollectAt(new Date());

        return Response.ok(capacity).build();
    }

    @Override
    public Response reportHourlyThroughput() {
        // Asks for page one with a page size of Integer.MAX_VALUE so the whole list comes back in
        // one call, with user name "all" and options passed as 1.
        int start = 1;
        int pageSize = Integer.MAX_VALUE;
        int options = 1;
        String userName = "all";
        PagedJobs jobs = null;
        Locale local = msgContext.getHttpServletRequest().getLocale();

        try {
            Response response = resolveCurrentUserName(msgContext.getHttpServletRequest());
            if (null != response) {
                return response;
            }
            jobs =
                LSFServiceProxy.getInstance().getService()
                    .getPagedJobListC(null, userName, null, null, options, start, pageSize);
        } catch (Exception e) {
            ErrorMessage error =
                new ErrorMessage(PWSUtil.getMessage("exception.getting.jobs", local, e.getMessage()));
            return Response.serverError().entity(error).build();
        }

        // A null page and a page with a null job list are both reported as 404.
        if (null != jobs && null != jobs.getJobs()) {
            int cleanPeriod = reportService.getCleanPeriod(currentUserName);
            // the clean period must cover at least one hour
            if (cleanPeriod < 3600) {
                ErrorMessage error =
                    new ErrorMessage(PWSUtil.getMessage("error.report.shorter.cleanperiod", local));
                return Response.status(Response.Status.SERVICE_UNAVAILABLE).entity(error).build();
            } else {
                int doneJobs = 0;
                int exitedJobs = 0;
                // Status strings are compared ignoring case; null entries and jobs in any other
                // state count toward neither total.
                for (Job job : jobs.getJobs()) {
                    if (null != job) {
                        if ("DONE".equalsIgnoreCase(job.getStatusStr())) {
                            doneJobs++;
                        }
                        if ("EXIT".equalsIgnoreCase(job.getStatusStr())) {
                            exitedJobs++;
                        }
                    }
                }
                ReportThroughput throughput = new ReportThroughput();
                throughput.setCollectAt(new Date());
                throughput.setDoneJobs(doneJobs);
                throughput.setExitedJobs(exitedJobs);
                // Started jobs is taken from the page's total rather than counted in the loop.
                throughput.setStartedJobs(jobs.getTotal());
                return Response.ok(throughput).build();
            }
        } else {
            ErrorMessage error = new ErrorMessage(PWSUtil.getMessage("error.jobs.inexistence", local));
            return Response.status(Response.Status.NOT_FOUND).entity(error).build();
        }
    }
}
