/*
 * Runs an external command through Runtime.exec and optionally hands its stdout and stderr to
 * ICommandOutputReader callbacks, each on its own thread in a shared thread group. The blocking
 * exec waits for the process, then joins the reader threads, then closes streams and destroys the
 * process in a finally block. A positive timeout starts a TimeCounter thread that calls
 * fireTimeout, which destroys the process and clears the volatile process field. The exec thread
 * checks that field to tell a normal exit from a timeout kill. Readers must be set before exec; a
 * stream without a reader is not read at all.
 */
package com.platform.gui.framework.util.shell;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * Wrapper for handling process.
 * call external process and receive streams(stdout and stderr) to outputReader 
 */
public final class CommandWrapper implements ITimeoutListener{

    /**
     * When null, exec starts no stdout thread and leaves fileStream unchanged.
     */
    private ICommandOutputReader stdoutReader = null;
    private ICommandOutputReader stderrReader = null;
    private Logger logger = null;
    /**
     * Volatile because the timer thread clears it through fireTimeout while the exec thread is
     * reading it.
     */
    private volatile Process process = null;
    /**
     * Created once per wrapper and shared by every exec call, so fireTimeout interrupts all reader
     * threads started so far.
     */
    private ThreadGroup readerThreads = null;
    private InputStream fileStream = null;
    
    
    
    public CommandWrapper(Logger logger) {
        this.logger = logger;
        readerThreads = new ThreadGroup("readerThreads");
    }

    /**
     * Passes -1, and since only a positive timeout starts a timer, the command may run without
     * limit.
     */
    public int exec (final String[] cmd,final String[] envp) throws IOException {
        return exec(cmd, envp, -1);
    }

    /**
     * Returns the process exit code, or -1 when the timeout killed it; returns only after every
     * started reader thread has finished.
     */
    public int exec (final String[] cmd,final String[] envp,final long timeOut) throws IOException {
        int retValue = -1;
        //print command to execute
        if(logger.isDebugEnabled()){
            String fullCmd = "Command to execute: ";
            for(String str : cmd){
                fullCmd += str + " "; 
            }
            logger.debug(fullCmd);
        }

        // Execute Command
        process = Runtime.getRuntime().exec(cmd, envp);
        
        InputStream stdout = null;
        InputStream stderr = null;
        
        Thread stdoutReader = null;
        Thread errorReader = null;
        
        try {
            if(this.stdoutReader != null){
               stdout = process.getInputStream();
               fileStream = stdout;
               // Separate threads let stdout and stderr drain at the same time while this thread
               // blocks in waitFor.
               stdoutReader = new Thread(readerThreads, new OutputReader(this.stdoutReader, stdout));
               stdoutReader.start();
            }
            if(this.stderrReader != null){
               stderr = process.getErrorStream();
               errorReader = new Thread(readerThreads, new OutputReader(this.stderrReader, stderr));
               errorReader.start();
            }

            // Started only for timeOut > 0; with 5000 the timer sleeps 5 seconds and then calls
            // fireTimeout.
            Thread timeCounter = null;

            //start a timeCounter thread (will be interrupted when process ends normally)
            if(timeOut > 0){
                timeCounter = new Thread(new TimeCounter(this, timeOut));
                timeCounter.start();
            }

            //Wait for process to end!
            try {
                // The timeout thread may set process to null at any time, so each use reads it
                // once.
                Process running = process;
                if(running != null){
                    running.waitFor();
                }
            } catch (InterruptedException ie) {
            }

            // A null here means fireTimeout destroyed the process during the wait, so no exit code
            // is read.
            Process ended = process;
            if(ended != null){
                //process ended by itself, pick exit code
                retValue = ended.exitValue();
            }else{
                //process was killed by the timeout, exit code stays -1
                retValue = -1;
            }

            // Joining after the process ends lets the callbacks finish reading the remaining
            // output before the streams are closed below.
            try {
                if(stdoutReader != null){
                    stdoutReader.join();
                }
            } catch (InterruptedException ie) {           
            }
            
            try {
                if(errorReader != null){
                    errorReader.join();
                }
            } catch (InterruptedException ie) {
            }
            
            // Kill the timer
            if(timeCounter != null){
                // The interrupt ends the timer's sleep, so fireTimeout is not called after a
                // normal finish.
                timeCounter.interrupt();
                timeCounter = null;
            }
        } finally {
            try {
                // Runs on every path, including an IOException from the reader setup, and leaves
                // process null for the next call.
                if(process != null){
                    process.destroy();
                    process = null;
                }
            } catch (Exception e) {
            }            
            try {
                if(stderr != null){
                    stderr.close();
                    stderr = null;
                }
            } catch (Exception e) {
            }
            try {
                if(stdout != null){
                    stdout.close();
                    stdout = null;
                }
            } catch (Exception e) {
            }            
        }
        
        return retValue;
    }

    /**
     * Execute command and return its <code>stdout</code> stream
     * 
     * @param cmd
     * @return <code>stdout</code> stream
     * @throws IOException
     */
    public InputStream exec(final String[] cmd,final String[] envp,String candidateStr)
    	throws IOException
    {
    	// Returns without waiting for the process; it stays in the process field and is not
    	// destroyed here, so the caller reads the returned stream.
    	InputStream stream = null;
		
    	//print command to execute
    	if(logger.isDebugEnabled()){
    		String fullCmd = "Command to execute: ";
			for(String str : cmd){
				fullCmd += str + " "; 
			}
			logger.debug(fullCmd);
    	}

		// Execute Command
		process = Runtime.getRuntime().exec(cmd, envp);
		
		stream = process.getErrorStream();
		// The standard output stream replaces the value assigned on the line before and is the one
		// returned.
		stream = process.getInputStream();
		return stream;
    	
		
    }
    
    public void setStderrReader(ICommandOutputReader stderrReader) {
        this.stderrReader = stderrReader;
    }

    public void setStdoutReader(ICommandOutputReader stdoutReader) {
        this.stdoutReader = stdoutReader;
    }

    /**
     * The null check makes a timer that fires after exec has already cleared process do nothing.
     */
    public void fireTimeout(long timeOut) {
        if(process != null){
            process.destroy();
            process = null;
            readerThreads.interrupt();
            // notifyAll requires holding this object's monitor, which is why it sits in a
            // synchronized block.
            synchronized(this){
                notifyAll();
            }
            logger.warn("The process run out of time and got killed (TimeOut: "+timeOut+" milliseconds). ");
        }
    }

    private class TimeCounter implements Runnable {

        private long timeOut;
        private ITimeoutListener timeoutListener;

        public TimeCounter(ITimeoutListener timeoutListener, long timeOut){
            this.timeoutListener = timeoutListener;
            this.timeOut = timeOut;
        }

        /**
         * An interrupt during the sleep leaves run without firing the timeout.
         */
        public void run() {
            try {
                Thread.sleep(timeOut);            
                timeoutListener.fireTimeout(timeOut);
            } catch (InterruptedException ie) {                            
            }            
        }
    }

    private class OutputReader implements Runnable {

        private ICommandOutputReader reader;
        private InputStream input;

        public OutputReader(ICommandOutputReader reader, InputStream input){
            this.reader = reader;
            this.input = input;
        }

        /**
         * IOException is logged and the thread ends; any other exception propagates on the reader
         * thread.
         */
        public void run() {
            try{
                reader.read(input);
            }catch (IOException ex) {
                logger.error(ex);
            }
        }
    }
    
    /**
     * Returns the stdout stream of the last exec that had a stdout reader, unless setFileStream
     * replaced it; by the time exec returns, that stream is already closed.
     */
    public InputStream getFileStream(){
    	return fileStream;
    }
    
    public void setFileStream(InputStream inputStream){
    	this.fileStream = inputStream;
    }
}
