/*
 * Runs external commands as child processes and packs their exit code, stdout and stderr into a
 * LinuxScriptExecutionResult. execute puts a launcher script from the BIGDATA_COMMON directory in
 * front of the command, while executeLocalShell runs the command as given, and both hand off to
 * runCommand. runCommand starts the process and drains both streams on two reader threads into
 * StringBuffers. It can schedule a TimeoutTimerTask that interrupts the readers and destroys the
 * process, then waits for exit, joins the readers with bounded waits, closes the streams and
 * cancels the timer. Both captured texts are cut at the --EOF-- marker before being returned.
 */
package com.zennorex.fmi.util;

import com.zennorex.fmi.service.bean.LinuxScriptExecutionResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxScriptExecutor
{
    private static final Logger LOG = LoggerFactory.getLogger(LinuxScriptExecutor.class);

    /**
     * How long to wait for the thread reading the stdout stream of the command
     * once the process has exited; afterwards the process streams are closed.
     */
    private static final int OUTPUT_THREAD_TIMEOUT = 10000;

    /**
     * Milliseconds runCommand waits for the stderr reader after the process exits, before it
     * starts waiting for the stdout reader.
     */
    private static final int ERROR_THREAD_TIMEOUT = 5000;

    public static LinuxScriptExecutionResult execute(String[] cmd, int executionTimeout, Map<String, String> envMap,
            boolean logOutput)
    {
        String commonToolsDir =  System.getenv("BIGDATA_COMMON");
        //check the BIGDATA_COMMON is null
        if(StringUtils.isEmpty(commonToolsDir)) {
            return new LinuxScriptExecutionResult(LinuxScriptExecutionResult.FAILED, "", "BIGDATA_COMMON is null");
        }

        String commonToolsPath;
        try {
            // The canonical path resolves relative segments, and a filesystem error here becomes a
            // FAILED result carrying the exception message.
            commonToolsPath =  new File(commonToolsDir).getCanonicalPath();
        } catch (IOException e) {
            LOG.error("Error while executing the script.", e);
            return new LinuxScriptExecutionResult(LinuxScriptExecutionResult.FAILED, "", e.getMessage());
        }
        String shellPath = commonToolsPath + "/tools/scriptLauncher.sh";
        // insert returns a new array with the launcher at index 0, so {"a.sh","x"} becomes
        // {launcher,"a.sh","x"} and the caller's entries turn into launcher arguments.
        cmd = ArrayUtils.insert(0, cmd, shellPath);

        logMessage(cmd, executionTimeout, envMap, logOutput);
        try
        {
            return runCommand(cmd, executionTimeout, envMap);
        } catch (IOException e)
        {
            LOG.error("Error while executing the script.", e);
            return new LinuxScriptExecutionResult(LinuxScriptExecutionResult.FAILED, "", e.getMessage());
        }
    }

    /**
     * Logs the full command and timeout at info level only when logOutput is true.
     */
    private static void logMessage(String[] cmd, int executionTimeout, Map<String, String> envMap, boolean logOutput)
    {
        if (logOutput)
        {
            LOG.info("Executing the command with arguments: {} ,timeout: {}", Arrays.toString(cmd), executionTimeout);
        }
    }

    private static final int SLEEPTIME = 100;

    private static final String STREAMENDFLAG = "--EOF--";
    /**
     * Reads lines until readLine returns null, adding the platform line separator after each. At
     * end of stream it leaves only if the whole buffer so far contains the marker. Otherwise it
     * sleeps 100 ms and tries again, so without the marker it runs until the thread is interrupted
     * or the read fails.
     */
    private static void handleThreadStream(final InputStream stream, Thread thread, StringBuffer msg)
    {
        try
        {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8)))
            {
                while (!thread.isInterrupted())
                {
                    String line;
                    while ((line = in.readLine()) != null)
                    {
                        msg.append(line);
                        //Add for append system line separator
                        msg.append(System.getProperty("line.separator"));
                    }

                    if (msg.toString().contains(STREAMENDFLAG))
                    {
                        LOG.debug("Exiting as received --EOF-- in {} stream.",thread.getName());
                        break;
                    }

                    try
                    {
                        // The sleep is where an interrupt from TimeoutTimerTask usually lands,
                        // ending the loop through the catch below.
                        Thread.sleep(SLEEPTIME);
                    } catch (InterruptedException e)
                    {
                        LOG.warn("Error reading the {} stream", thread.getName(), e);
                        break;
                    }
                }
            }
        }
        catch (IOException e)
        {
            LOG.error("Error reading the {} stream", thread.getName());
        }
    }

    /**
     * Each close has its own try so a failure on stderr still lets stdout be closed and the
     * process be destroyed.
     */
    private static void closeProcessStream(Process process)
    {
        if (null != process)
        {
            try
            {
                process.getErrorStream().close();
            }
            catch (IOException e1)
            {
                LOG.error("Close the ErrorStream error", e1);
            }
            try
            {
                process.getInputStream().close();
            }
            catch (IOException e1)
            {
                LOG.error("Close the InputStream error", e1);
            }

            process.destroy();
        }
    }

    /**
     * The thread passes itself to handleThreadStream so the loop can poll its own interrupt flag
     * and use its name in logs. The StringBuffer is shared with runCommand, which reads it only
     * after the join.
     */
    private static Thread createThread2HandleCommandMsg(final String threadName, final InputStream stream,
            final StringBuffer msg)
    {
        return new Thread()
        {
            public void run()
            {
                setName(threadName);
                LinuxScriptExecutor.handleThreadStream(stream, this, msg);
            }
        };
    }

    private static LinuxScriptExecutionResult runCommand(String[] cmd, int timeOutInterval, Map<String, String> envMap)
            throws IOException
    {
        ProcessBuilder builder = new ProcessBuilder(cmd);
        // A null map keeps the inherited environment, and map entries override inherited variables
        // of the same name.
        if (null != envMap)
        {
            Map<String, String> environment = builder.environment();
            environment.putAll(envMap);
        }

        // A missing executable makes start throw IOException, which callers turn into a FAILED
        // result.
        Process process = builder.start();
        
        StringBuffer output = new StringBuffer();
        StringBuffer errMsg = new StringBuffer();
        // Both pipes are drained concurrently, so a child writing a lot to either stream does not
        // stall on a full pipe buffer.
        Thread errThread = createThread2HandleCommandMsg("errThread",process.getErrorStream(), errMsg);
        Thread outputThread = createThread2HandleCommandMsg("outputThread",process.getInputStream(), output);
        
        errThread.start();
        outputThread.start();

        Timer timeOutTimer = null;
        TimerTask timeoutTimerTask = null;
        // A zero or negative timeout schedules nothing, and waitFor then blocks until the process
        // ends on its own.
        if (timeOutInterval > 0)
        {
            timeOutTimer = new Timer("Shell command timeout");
            timeoutTimerTask = new TimeoutTimerTask(process, cmd, timeOutInterval, errThread, outputThread);
            timeOutTimer.schedule(timeoutTimerTask, timeOutInterval);
        }
        int exitCode;

        try
        {
            exitCode = process.waitFor();

            try
            {
                // A reader that never sees the marker keeps sleeping, so each join then runs its
                // full bound, up to 5 s plus 10 s after exit.
                errThread.join(ERROR_THREAD_TIMEOUT);
            }
            catch (InterruptedException ie)
            {
                LOG.warn("Interrupted while reading the error stream", ie);
            }

            try
            {
                outputThread.join(OUTPUT_THREAD_TIMEOUT);
            }
            catch (InterruptedException ie)
            {
                LOG.warn("Interrupted while reading the output stream", ie);
            }

        }
        catch (InterruptedException ie)
        {
            // An interrupted wait is rethrown as IOException, so the return below with an unset
            // exitCode is never reached.
            throw new IOException(ie.toString());
        }
        finally
        {
            // This runs on success and on failure, and cancelling the timer stops a pending
            // timeout task and its thread.
            closeProcessStream(process);

            if (null != timeOutTimer)
            {
                timeOutTimer.cancel();
            }
        }
        return new LinuxScriptExecutionResult(exitCode, parsesExecString(output), parsesExecString(errMsg));
    }

    /**
     * Cuts text at the first marker, so "ok\n--EOF--\n" gives "ok\n", a marker at index 0 gives
     * "", and text without a marker (index -1) comes back unchanged.
     */
    public static String parsesExecString(StringBuffer strBuffer)
    {
        String str = strBuffer.toString();
        if (StringUtils.isEmpty(str))
        {
            return str;
        }

        int index = str.indexOf(STREAMENDFLAG);

        if (index > 0)
        {
            str = str.substring(0, index);
        }
        else if (index == 0)
        {
            str = "";
        }

        return str;
    }

    /**
     * Runs on the Timer thread once the timeout has elapsed, while runCommand may still be blocked
     * in waitFor.
     */
    private static class TimeoutTimerTask extends TimerTask
    {
        private Process process;

        private String[] cmd;

        private int timeOutInterval;

        private Thread errThread;

        private Thread outputThread;

        /**
         * For a process that is still running, exitValue throws, and the catch logs it. The
         * finally block then interrupts both readers and destroys the process whether or not it
         * had exited.
         */
        public void run()
        {
            try
            {
                int exitValue = process.exitValue();
                LOG.info("Command:{} execute timeout, timeout value: {}, exit value:{}.", Arrays.toString(cmd), timeOutInterval,
                        exitValue);
            }
            catch (Exception e)
            {
                LOG.error("Process exit error:", e);
            }
            finally
            {
                if(null!=errThread)
                {

                    try
                    {
                    errThread.interrupt();
                    }
                    catch (Exception e)
                    {
                        LOG.error("Interrupt the errThread error",e);
                    }
                }
                if(null!=outputThread)
                {
                    try
                {
                    outputThread.interrupt();
                }catch (Exception e)
                    {
                        LOG.error("Interrupt the outputThread error",e);
                    }
                }
                if (process != null)
                {
                    process.destroy();
                    try
                    {
                    	// Blocking here on the timer thread until the destroyed process ends lets
                    	// runCommand's waitFor return too.
                    	process.waitFor();
                    }
                    catch (InterruptedException e)
                    {
                        LOG.error("Interrupt waitFor error",e);
                    }
                }
                LOG.warn("Timing out the script execution for command " + Arrays.toString(cmd) + " and timeout value: "
                        + timeOutInterval);
            }
        }

        public TimeoutTimerTask(Process process, String[] cmd, int timeOutInterval, Thread errThread, Thread outputThread)
        {
            this.process = process;
            this.cmd = cmd;
            this.timeOutInterval = timeOutInterval;
            this.errThread = errThread;
            this.outputThread = outputThread;

        }
    }

    /**
     * 在本地执行脚本
     * @param cmd 需要执行的脚本
     * @param executionTimeout 超时时长
     * @param envMap 环境变量
     * @param logOutput 是否输出日志
     * @return 执行结果
     */
    public static LinuxScriptExecutionResult executeLocalShell(String[] cmd, int executionTimeout, Map<String, String> envMap,
                                                     boolean logOutput)
    {
        // A null or empty command array is rejected before logging or starting anything.
        if(null == cmd || 0 == cmd.length){
            LOG.error("Execute scription error, for command is null or command is \"\".");
            return new LinuxScriptExecutionResult(LinuxScriptExecutionResult.FAILED, "", "script is null.");
        }

        logMessage(cmd, executionTimeout, envMap, logOutput);
        try
        {
            // No launcher is prepended here, so cmd[0] must itself be the program to run.
            return runCommand(cmd, executionTimeout, envMap);
        } catch (IOException e)
        {
            LOG.error("Error while executing the script.", e);
            return new LinuxScriptExecutionResult(LinuxScriptExecutionResult.FAILED, "", e.getMessage());
        }
    }

}
