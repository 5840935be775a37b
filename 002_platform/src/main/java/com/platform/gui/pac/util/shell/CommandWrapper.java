package com.platform.gui.pac.util.shell;

import com.platform.gui.common.util.cwe.SafeCodeHelper;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * A wrapper for calling outside commands. Two threads will be started in {@link #exec(String[], String[])} method
 * to read the stdout and stderr stream of the outside command process. The threads {@link #stdoutReader} and 
 * {@link #stderrReader} need to be initialized before calling {@link #exec(String[], String[])} to implement 
 * the read logic those are encapsulated in {@link ICommandOutputReader}.
 * 
 * NOTE: this class is not thread safe. When call {@link #exec(String[], String[])} repeatedly, user need to 
 * create a new object for each call to avoid unexpected outputs.
 */
final public class CommandWrapper implements ITimeoutListener {
	private ICommandOutputReader stdoutReader = null;
	private ICommandOutputReader stderrReader = null;
	private Logger logger = null;
	
	private volatile Process process = null;
	private ThreadGroup readerThreads=null;
	private InputStream fileStream = null;
	
	public CommandWrapper(Logger logger) {
		this.logger=logger;
		readerThreads=new ThreadGroup("readerThreads");
	}
	
	/**
	 * Execute the outside command in a list of token, given by cmd. Two 
	 * threads will be started after sending the command to read the stdout
	 * and stderr stream of the process. The error stream will terminate 
	 * normally when the stderr stream of the process got closed, and the
	 * output reading thread must return after the stderr stream of
	 * process got closed, the run out time out will be set to be -1, which
	 * means the call will never time out. Thease two threads are necessary
	 * to consume the output produce by the process, otherwise the process
	 * will eventually block due to "Pipe too Full", which means the stdout
	 * and stderr stream limited to a fixed block by the operating system
	 * and will block if no other process to consume them.
	 * 
	 * @param cmd
	 *     A list of string tokens to execute.
	 * 
	 * @param envp
	 *     A list of environment variable for the outside command
	 * 
	 * @return
	 *     -1 if waiting for the outside command was interrupted, 
	 *     other value is the return value of the outside command. 
	 * 
	 * @throws IOException
	 *     If an I/O error occurs when starting the outside command.
	 * 
	 */
	public int exec(String[] cmd, String[] envp) throws IOException {
		return exec(cmd, envp,-1);
	}
	
	public int exec(String[] cmd, String[] envp,long timeOut) throws IOException {
		return exec(cmd, envp,timeOut,Integer.MAX_VALUE);
	}
	
	/**
	 * Execute the outside command, reading at most maxLine lines from each
	 * output stream unless maxLine is Integer.MAX_VALUE.
	 */
	public int exec(String[] cmd, String[] envp,long timeOut,int maxLine) throws IOException {
		int retValue=-1;
		
		if (logger.isDebugEnabled()){
			StringBuffer fullCmd=new StringBuffer("Command to execute: ");
			for (String str: cmd){
				fullCmd.append(str).append(" ");
			}
			logger.debug(fullCmd.toString());
		}
		
        if(ShellHelper.isPWS){
            process =Runtime.getRuntime().exec(cmd,envp);
        }else{
            process =Runtime.getRuntime().exec(SafeCodeHelper.getSafeCommand(cmd),envp);
        }
        
		InputStream stdout=null;
		InputStream stderr=null;
		Thread stdoutReader=null;
		Thread errorReader=null;
		try {
			// read input stream and error stream from process
			if (this.stdoutReader!=null){
				stdout=process.getInputStream();
				fileStream = stdout;
                if(maxLine==Integer.MAX_VALUE){
				    stdoutReader=new Thread(this.readerThreads,new OutputReader(
                        this.stdoutReader,
                        stdout));
                }
                else{
                    stdoutReader=new Thread(this.readerThreads,new OutputReader(
                        this.stdoutReader,
                        stdout,maxLine));
                }
				if (stdoutReader!=null){
					stdoutReader.start();
				}
			}
			
			if (stderrReader!=null){
                stderr=process.getErrorStream();
				if(maxLine==Integer.MAX_VALUE){
				    errorReader=new Thread(this.readerThreads,new OutputReader(
						this.stderrReader,
						stderr));
                }
                else{
                    errorReader=new Thread(this.readerThreads,new OutputReader(
						this.stderrReader,
						stderr,maxLine));
                }
				if (errorReader!=null){
					errorReader.start();
				}
            }
			// stop the command if the process can't finish in given time, (only if timeOut>0)
			Thread timeCounter=null;
            if (timeOut>0){
				timeCounter=new Thread(new TimeCounter(this,timeOut));
				timeCounter.start();
			}
			
			// wait to joint stdout and stderr reader threads
			try {
				// The timeout thread may set process to null at any time, so it is read once.
				Process running=process;
				if (running!=null){
					retValue=running.waitFor();
				}
			}
			catch (InterruptedException e){
				// skip here
			}
			
			try {
				if (stdoutReader!=null){
					stdoutReader.join();
                }
			}
			catch (InterruptedException e){
				// skip here
			}
			
			try {
				if (errorReader!=null){			
					errorReader.join();
				}
			}
			catch (InterruptedException e){
				// skip here
			}
			
			// stop the counter
			if (timeCounter!=null){
				timeCounter.interrupt();
				timeCounter=null;
			}
		}
		finally {
			// make sure stream got closed
			try {
				if (process!=null){
					process.destroy();
					process=null;
				}
			}
			catch (Exception ex){
				//swallow
			    logger.error(ex.getMessage());
			}
			
			try {
				if (stderr!=null){
					stderr.close();
					stderr=null;
				}
			}
			catch (Exception ex){
                //swallow
                logger.error(ex.getMessage());	
			}
			
			try {
				if (stdout!=null){
					stdout.close();
					stdout=null;
				}
			}
			catch (Exception ex){
                //swallow
                logger.error(ex.getMessage());	
			}
		}

		return retValue;
	}

	public InputStream exec(String[] cmd, String[] envp,String candidateStr) throws IOException {
		InputStream stream=null;
		
		if (logger.isDebugEnabled()){
			StringBuffer fullCmd=new StringBuffer("Command to execute: ");
			for (String str: cmd){
				fullCmd.append(str).append(" ");
			}
			logger.debug(fullCmd.toString());
		}
		
		if (ShellHelper.isPWS){
			process=Runtime.getRuntime().exec(cmd,envp);
		}
		else{
			process =Runtime.getRuntime().exec(SafeCodeHelper.getSafeCommand(cmd),envp);
		}
		
		stream=process.getInputStream();
		
		return stream;
	}

    
	/**
	 * Set the stderr stream reader. The reader implemented the 
	 * {@link ICommandOutputReader} handles the stderr stream 
	 * output of the outside call
	 */
	public void setStderrReader(ICommandOutputReader stderrReader) {
		this.stderrReader = stderrReader;
	}
	
	/** 
	 * Set the stdout stream reader. The reader implemented the 
	 * {@link ICommandOutputReader} handles the stdout stream 
	 * output of the outside call
	 */
	public void setStdoutReader(ICommandOutputReader stdoutReader) {
		this.stdoutReader = stdoutReader;
	}
	
	@Override
	public void fireTimeout(long timeOut) {
		if (process!=null){
			// if timeout, kill the process right after send out the message
			process.destroy();
			process=null;
			
			InputStream stderr=null;
			Thread errorReader=null;
			String errMsg="Reach time out limit of " + timeOut + " milliseconds.";
			ByteArrayInputStream errMsgInput=new ByteArrayInputStream(errMsg.getBytes());
			stderr=errMsgInput;
			errorReader=new Thread(this.readerThreads,new OutputReader(
					this.stderrReader,
					stderr));
			if (errorReader!=null){
				errorReader.start();
			}
			

			this.readerThreads.interrupt();
			synchronized (this) {
				this.notifyAll();
			}
			
			logger.warn("The process run out of time and got killed (TimeOut: " + timeOut + " milliseconds).");
        }
    }


	
	/**
	 * a child thread for calling {@link ICommandOutputReader#read(InputStream)}
	 */
	private class OutputReader implements Runnable {
		private ICommandOutputReader reader;
		private InputStream input;
		private int maxLine=Integer.MAX_VALUE;
		
		public OutputReader(ICommandOutputReader reader, InputStream input) {
			this.reader = reader;
			this.input = input;
		}
		public OutputReader(ICommandOutputReader reader, InputStream input,int maxLine) {
			this.reader = reader;
			this.input = input;
			this.maxLine=maxLine;
		}

		@Override
		public void run() {
		    try {
			if(maxLine==Integer.MAX_VALUE)
			    reader.read(this.input);
			else
			    reader.read(this.input,maxLine);
		    }
		    catch (IOException ex) {
			logger.error(ex);
		    }
		}
	}
	
	/**
	 * A time counter for putting {@link CommandWrapper} in sleep, when the sleep time is over, it
	 * will notify the all monitor waiter by calling {@link ITimeoutListener#fireTimeout(long)}, and
	 * waiter will be working on ending the process (generally the process will be killed, and stderr 
	 * will get "Reach time out limit" message.
	 * 
	 */
	private class TimeCounter implements Runnable{
		private long timeOut;
		private ITimeoutListener timeoutListener;
		
		/**
		 * 
		 * @param timeoutListener
		 *    the monitor who want the message of time out, a typical use of it is {@link CommandWrapper}
		 * 
		 * @param timeOut
		 *    the allowed time out time. While, there are also possibility that the process got killed before
		 *    counter stop, which is an ignorable case and make the thread exit cleartly.
		 */
		public TimeCounter(ITimeoutListener timeoutListener,long timeOut){
			this.timeoutListener=timeoutListener;
			this.timeOut=timeOut;
		}
		
		@Override
		public void run() {
			try{
				Thread.sleep(timeOut);
				synchronized (timeoutListener){
					timeoutListener.fireTimeout(timeOut);
				}
			}
			catch (InterruptedException e){
                //skip
            }
		}
		
	}

    public InputStream getFileStream() {
        return fileStream;
    }

    public void setFileStream(InputStream fileStream) {
        this.fileStream = fileStream;
    }
	
}
