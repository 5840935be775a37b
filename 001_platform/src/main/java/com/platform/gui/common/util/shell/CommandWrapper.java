/*
 * Runs an external command through Runtime.exec, after passing the argument array through
 * SafeCodeHelper.getSafeCommand. The blocking overloads hand stdout and stderr to optional reader
 * callbacks on threads in one shared group. They then wait for the process to exit and can start a
 * timer thread that kills it through fireTimeout. The volatile process field is shared by exec,
 * the timer and the cleanup, so one instance runs one command at a time. Readers must be set
 * before exec is called. The candidateStr overload starts the process and returns its stdout
 * without waiting.
 */
package com.platform.gui.common.util.shell;

import com.platform.gui.common.util.cwe.SafeCodeHelper;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * Shell wrapper.
 *
 */
public final class CommandWrapper implements ITimeoutListener {

    /**
     * When a reader is null, the matching stream is not read.
     */
    private ICommandOutputReader stdoutReader = null;
    private ICommandOutputReader stderrReader = null;

    private Logger logger = null;

    /**
     * The timer thread clears this field while exec is waiting. exec copies it into a local before
     * each use, so a concurrent null cannot fall between the check and the call.
     */
    private volatile Process process = null;

    /**
     * Grouping the reader threads lets fireTimeout interrupt all of them with one call.
     */
    private ThreadGroup readerThreads = null;

    /**
     * Holds the stdout of the latest blocking run, which exec closes before returning, or whatever
     * setFileStream stored.
     */
    private InputStream fileStream = null;

    public CommandWrapper(Logger logger) {
        this.logger = logger;
        readerThreads = new ThreadGroup("readerThreads");
    }

    /**
     * Runs without a timeout, because -1 disables the timer.
     */
    public int exec(String cmd[], String[] envp) throws IOException {
        return this.exec(cmd, envp, -1);
    }

    /**
     * @param cmd
     * @param envp
     * @param timeOut
     * @return -1: failed to run command or the command timed out; others: the
     *         return value returned by the command
     */
    public int exec(String cmd[], String[] envp, long timeOut) throws IOException {
        int retValue = -1;
        if (logger.isDebugEnabled()) {
            String fullCmd = "Command to execute: ";
            for (String str : cmd) {
                fullCmd += str + " ";
            }
            logger.debug(fullCmd);
        }

        // If the process cannot start, the IOException propagates before any thread is created.
        process = Runtime.getRuntime().exec(SafeCodeHelper.getSafeCommand(cmd), envp);

        InputStream stdout = null;
        InputStream stderr = null;
        Thread stdoutReader = null;
        Thread errorReader = null;

        try {
            if (this.stdoutReader != null) {
                stdout = process.getInputStream();
                fileStream = stdout;
                stdoutReader = new Thread(readerThreads, new OutputReader(this.stdoutReader, stdout));
                stdoutReader.start();
            }

            if (this.stderrReader != null) {
                stderr = process.getErrorStream();
                errorReader = new Thread(readerThreads, new OutputReader(this.stderrReader, stderr));
                errorReader.start();
            }

            Thread timeCounter = null;
            // A timeout of zero or less starts no timer. For example, 5000 kills the process after
            // five seconds.
            if (timeOut > 0) {
                timeCounter = new Thread(new TimeCounter(this, timeOut));
                timeCounter.start();
            }

            try {
                Process running = process;
                if (running != null) {
                    running.waitFor();
                }
            } catch (InterruptedException ex) {
                // do nothing
            }
            // The field is read again because fireTimeout may have cleared it during the wait. In
            // that case the result is -1.
            Process ended = process;
            if (ended != null) {
                retValue = ended.exitValue();
            } else {
                retValue = -1;
            }
            // Joining the readers makes sure all output is consumed before the streams are closed
            // in finally.
            try {
                if (stdoutReader != null) {
                    stdoutReader.join();
                }
            } catch (InterruptedException ex) {
                // do nothing
            }
            try {
                if (errorReader != null) {
                    errorReader.join();
                }
            } catch (InterruptedException ex) {
                // do nothing
            }
            // Interrupting the sleeping timer ends it without firing, so a finished command is not
            // reported as timed out.
            if (timeCounter != null) {
                timeCounter.interrupt();
                timeCounter = null;
            }

        } finally {
            // The cleanup runs on both normal and exceptional exit, and each step ignores its own
            // errors so the later steps still run.
            try {
                if (process != null) {
                    process.destroy();
                    process = null;
                }
            } catch (Exception ex) {
                // do nothing
            }
            try {
                if (stderr != null) {
                    stderr.close();
                    stderr = null;
                }
            } catch (Exception ex) {
                // do nothing
            }
            try {
                if (stdout != null) {
                    stdout.close();
                    stdout = null;
                }
            } catch (Exception ex) {
                // do nothing
            }

        }
        return retValue;
    }

    /**
     * Returns the running process's stdout, leaving reading and closing to the caller. The process
     * is not waited for or destroyed here, and it stays in the process field.
     */
    public InputStream exec(String cmd[], String[] envp, String candidateStr) throws IOException {
        InputStream stream = null;

        if (logger.isDebugEnabled()) {
            String fullCmd = "Command to execute: ";
            for (String str : cmd) {
                fullCmd += str + " ";
            }
            logger.debug(fullCmd);
        }

        process = Runtime.getRuntime().exec(SafeCodeHelper.getSafeCommand(cmd), envp);
        stream = process.getErrorStream();
        stream = process.getInputStream();

        return stream;

    }

    public void setStderrReader(ICommandOutputReader stderrReader) {
        this.stderrReader = stderrReader;
    }

    public void setStdoutReader(ICommandOutputReader stdoutReader) {
        this.stdoutReader = stdoutReader;
    }

    @Override
    public void fireTimeout(long timeOut) {
        if (process != null) {
            process.destroy();
            process = null;
            readerThreads.interrupt();
            synchronized (this) {
                notifyAll();
            }
            logger.warn("The process run out of time and got killed (TimeOut: " + timeOut + " milliseconds).");
        }
    }

    /**
     * Sleeps for the timeout, then notifies the listener. An interrupt during the sleep cancels
     * it. This thread is not in readerThreads, so fireTimeout's interrupt does not reach it.
     */
    private class TimeCounter implements Runnable {
        private long timeOut;
        private ITimeoutListener timeoutListener;

        public TimeCounter(ITimeoutListener timeoutListener, long timeOut) {
            this.timeoutListener = timeoutListener;
            this.timeOut = timeOut;
        }

        public void run() {
            try {
                Thread.sleep(this.timeOut);
                this.timeoutListener.fireTimeout(this.timeOut);
            } catch (InterruptedException ex) {
                // do nothing
            }
        }
    }

    private class OutputReader implements Runnable {

        private ICommandOutputReader reader;
        private InputStream input;

        public OutputReader(ICommandOutputReader reader, InputStream input) {
            this.reader = reader;
            this.input = input;
        }

        /**
         * Read failures are only logged, so they never change exec's return value.
         */
        public void run() {
            try {
                this.reader.read(this.input);
            } catch (IOException ex) {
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
}
