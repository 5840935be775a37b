/*
 * Runs an external command through Runtime.exec, and either waits for it to finish or returns its
 * standard output right away. In the blocking path, exec starts one reader thread for each
 * ICommandOutputReader registered beforehand with setStdoutReader or setStderrReader, and
 * optionally starts a TimeCounter thread. It then waits for the process, joins the readers,
 * destroys the process and closes its streams. If the timer expires first, it calls fireTimeout,
 * which kills the process, sends a timeout message to the stderr reader and interrupts the reader
 * thread group. The process field is shared by the calling thread and the timer thread, so an
 * instance handles one command at a time.
 */
package com.platform.gui.pac.util.shell;

import com.platform.gui.common.util.cwe.SafeCodeHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

public final class CommandWrapper implements ITimeoutListener{    
    private ICommandOutputReader stdoutReader = null;
    private ICommandOutputReader stderrReader = null;
    private Logger logger = null;
    /**
     * Set by each exec call and read by fireTimeout on the timer thread. fireTimeout nulls it, so
     * exec's finally block then skips destroy.
     */
    private Process process = null;

    /**
     * Every reader thread is created in this group, so fireTimeout can interrupt all of them with
     * one call.
     */
    private ThreadGroup readerThreads = null;
    /**
     * Holds the stdout stream of the latest blocking exec that had a stdout reader; exec's finally
     * block closes that same stream before exec returns.
     */
    private InputStream fileStream = null;
    public CommandWrapper(Logger logger){
        this.logger=logger;
        readerThreads = new ThreadGroup("readerThreads");
    }
    
    public int exec(String[] cmd, String[] envp) throws IOException{
    	// A timeout of -1 fails the timeOut > 0 test, so no timer is started.
    	return exec(cmd,envp,-1);
    }
    
    public int exec(String[] cmd, String[] envp, long timeOut) throws IOException{
    	// Passing Integer.MAX_VALUE as maxLine makes the readers use the unlimited
    	// read(InputStream) overload.
    	return exec(cmd,envp,timeOut,Integer.MAX_VALUE);
    }
    
    public int exec(String[] cmd, String[] envp, long timeOut, int maxLine) throws IOException{
        // Stays -1 if waitFor is interrupted, because that exception is swallowed.
        int retValue = -1;
		// output the commands
		if(logger.isDebugEnabled())
		{
			StringBuffer fullCmd = new StringBuffer();
			fullCmd.append("Command to execute: ");
			for(String str : cmd)
			{
				fullCmd.append(str).append(" ");
			}
		
			logger.debug(fullCmd.toString());
		}
		
	    // On the isPWS branch the array is passed unchanged; on the other branch it first goes
	    // through SafeCodeHelper.getSafeCommand.
	    if (ShellHelper.isPWS) {
	    	process = Runtime.getRuntime().exec(cmd, envp);
	    } else {
	    	process = Runtime.getRuntime().exec(SafeCodeHelper.getSafeCommand(cmd), envp);
	    }
	    
	    InputStream stdout = null;
	    InputStream stderr = null;
        Thread stdoutReader = null;
        Thread errorReader = null;
        
        try {
	        // A stream is read only when a reader for it was registered before this call.
	        if(this.stdoutReader != null) {
	            stdout = process.getInputStream();
	            fileStream=stdout;
	            if(maxLine == Integer.MAX_VALUE)
	            	stdoutReader = new Thread(readerThreads, new OutputReader(this.stdoutReader, stdout));
	            else
		            stdoutReader = new Thread(readerThreads, new OutputReader(this.stdoutReader, stdout,maxLine));                    
	            if(stdoutReader != null){
	                stdoutReader.start();
	            }    
	        }
	    
	        if(stderrReader != null) {
	            stderr = process.getErrorStream();
	            if(maxLine == Integer.MAX_VALUE)
	            	errorReader = new Thread(readerThreads, new OutputReader(stderrReader, stderr));
	            else
	            	errorReader = new Thread(readerThreads, new OutputReader(stderrReader, stderr,maxLine));
                
                if(errorReader != null) {
                    errorReader.start();
                }    
            }
	     
	        Thread timeCounter = null;
	        // Example: exec(cmd, envp, 5000) starts a timer that sleeps 5000 ms and then calls
	        // fireTimeout on this object.
	        if(timeOut > 0){
	            timeCounter = new Thread(new TimeCounter(this, timeOut));
	            timeCounter.start();                
	        }
	        
	        try{
	            if(process != null){
	                retValue = process.waitFor();
	            }
	        }catch(InterruptedException ee){
	        }
	        
	        // Joining after waitFor lets the readers finish consuming output before the finally
	        // block closes the streams.
	        try {
	            if(stdoutReader != null){
	                stdoutReader.join();
	            }    
	        } catch(InterruptedException e){
	        }        

	        try {
	            if(errorReader != null) {
	                errorReader.join();
	            }    
	        } catch(InterruptedException e){
	        }
	        
	        // Interrupting the timer wakes it from sleep, and its catch block then exits without
	        // firing the timeout.
	        if(timeCounter != null){
	        	timeCounter.interrupt();
	        	timeCounter = null;
	        }
        } finally{
            try {
                if(process != null){
                    process.destroy();
                    process = null;
                }    
            }catch(Exception ex){
                logger.error(ex.getMessage());
            }    
	        try {
	            if(stderr != null) {
	                stderr.close();
	                stderr = null;
	            }    
	        }catch(Exception ex){
	            logger.error(ex.getMessage());
	        }    
	        try {
	            if(stdout != null) {
	                stdout.close();
	                stdout = null;
	            }    
	        }catch(Exception ex){
	            logger.error(ex.getMessage());
	        }    
        }
        return retValue;
    }
    
    /*
     * Starts the command and returns its standard output stream without waiting for it.
     */
    public InputStream exec(String[] cmd, String[] envp,String candidateStr) throws IOException{
        InputStream stream = null;
		if(logger.isDebugEnabled()) {
			StringBuffer fullCmd = new StringBuffer();
			fullCmd.append("Command to execute: ");
			for(String str : cmd) {
				fullCmd.append(str).append(" ");
			}
			logger.debug(fullCmd.toString());
		}
	    if (ShellHelper.isPWS) {
	    	process = Runtime.getRuntime().exec(cmd, envp);
	    } else {
	    	process = Runtime.getRuntime().exec(SafeCodeHelper.getSafeCommand(cmd), envp);
	    }
        // The caller owns the returned stream; no reader threads, timeout or cleanup apply, and
        // the process field keeps the reference until the next exec.
        stream = process.getInputStream();
        return stream;
    }
    
    public void setStderrReader(ICommandOutputReader stderrReader) {
        this.stderrReader = stderrReader;
    }

    public void setStdoutReader(ICommandOutputReader stdoutReader) {
        this.stdoutReader = stdoutReader;
    }
    public void fireTimeout(long timeOut){
        if(process != null){
            process.destroy();
            process = null;
            
            InputStream stderr = null;
            Thread errorReader = null;
            String errMsg = "Reach time out limit of " + timeOut + " milliseconds.";
            ByteArrayInputStream errMsgInput = new ByteArrayInputStream(errMsg.getBytes());
            stderr = errMsgInput;
            errorReader = new Thread(readerThreads, new OutputReader(stderrReader, stderr));
            if(errorReader != null) {
                errorReader.start();
            }    
            // Interrupts every thread in the group, including reader threads still running inside
            // exec.
            readerThreads.interrupt();
            // notifyAll needs this object's monitor, which TimeCounter.run holds because it calls
            // fireTimeout inside synchronized(timeoutListener).
            notifyAll();
            logger.warn("The process run out of time and got killed (TimeOut: " + timeOut + " milliseconds).");
        }
    }
    /**
     * Sleeps for the timeout on its own thread and, unless interrupted first, calls fireTimeout
     * while holding the listener's lock.
     */
    private class TimeCounter implements Runnable{
        // time out in milliseconds
        private long timeOut;
        private ITimeoutListener timeoutListener;
        
        public TimeCounter(ITimeoutListener timeoutListener, long timeOut){
            this.timeoutListener = timeoutListener;
            this.timeOut = timeOut;
        }
        public void run(){
            try {
            	Thread.sleep(timeOut);
	            synchronized(timeoutListener) {
	                timeoutListener.fireTimeout(timeOut);
	            }
            } catch(InterruptedException e) {
            }
        }
    }
    /**
     * Runs one ICommandOutputReader over one stream in a reader thread; an IOException is logged
     * and ends the thread.
     */
    private class OutputReader implements Runnable {
        private ICommandOutputReader reader;
        private InputStream input;
        private int maxLine = Integer.MAX_VALUE;
        
        public OutputReader(ICommandOutputReader reader, InputStream input){
            this.reader = reader;
            this.input = input;
        }
        
        public OutputReader(ICommandOutputReader reader, InputStream input, int maxLine){
            this.reader = reader;
            this.input = input;
            this.maxLine = maxLine;
        }
        
        public void run(){
            try {
            	// maxLine keeps Integer.MAX_VALUE when the two-argument constructor was used,
            	// which selects the unlimited read.
            	if(maxLine == Integer.MAX_VALUE)
            		reader.read(input);
            	else
            		reader.read(input,maxLine);
            } catch(IOException ex) {
                logger.error(ex);
            }
        }
    }
	
	public InputStream getFileStream() {
		return fileStream;
	}
	
	public void setFileStream(InputStream fileStream) {
		this.fileStream = fileStream;
	}
	
	public static final void main(String args[]) {
		String stringarray[] = {"abc","123"};
		for(String s:stringarray) {
		  	stringarray[0] += "x";
		}
		System.out.print(stringarray[0]);
	}
}
