/*
 * Sends alarms through a native library and gates each send on a status flag that is refreshed
 * periodically. The first construction, under a class-level lock, picks an architecture-specific
 * .so resource from uname output. It then either copies the library under a random name in a
 * configured temp directory, after deleting earlier copies that lsof reports as unused, or
 * extracts it beside the code source, and loads it. A single-thread scheduler then runs a status
 * script every 30 seconds and records normal or abnormal under a write lock, and sendAlarm reads
 * that flag under a read lock. Loading and process errors are counted in a static counter instead
 * of thrown.
 */
package com.zennorex.fmi.lib;

import com.zennorex.fmi.service.bean.AlarmInfo;
import com.zennorex.fmi.service.bean.LinuxScriptExecutionResult;
import com.zennorex.fmi.util.ConfFileOperate;
import com.zennorex.fmi.util.LinuxScriptExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.wcc.framework.log.AppLogger;

/**
 * FMServiceImpl class
 */
public final class FMServiceImpl implements IFMService {

    /**
     * Checked and set under the class lock in the constructor, so later instances skip loading and
     * start no second status poller.
     */
    private static boolean bLoadSo = false;

    private static final int BUFFER_SIZE = 1024;

    private static final String SOFILE_NAME_SUFFIX = ".so";

    /**
     * lsof prints nothing for a file no process holds open, so an output size equal to this value
     * marks a copy as deletable.
     */
    private static final int FILE_NOT_USED = 0;

    private static final AppLogger logger = AppLogger.getInstance(FMServiceImpl.class);

    /**
     * Returned when the status is abnormal or the native call throws; any other result comes
     * straight from the native function.
     */
    private static final int SEND_ALARM_FAIL = 1;

    private static final int OMA_CHECK_TIMEOUT = 5000;

    private static final int OMA_STATUS_NORMAL = 0;

    private static final int OMA_STATUS_ABNORMAL = 1;

    /**
     * Shared by all instances; it counts swallowed IOExceptions and load errors and is read
     * through getECount.
     */
    private static int eCount = 0;

    /**
     * Set during the first construction; extractFiles reads it to locate the resource, so it must
     * be assigned before any extraction.
     */
    private static String soFileName = null;

    /**
     * Starts normal, so sends are allowed until the first status check finishes.
     */
    private int omaStatus = OMA_STATUS_NORMAL;

    private final ReentrantReadWriteLock reentrantReadWriteLock = new ReentrantReadWriteLock();

    // 动态加库，如果OM那边先调用，加一个标记，避免重复加库;
    public FMServiceImpl() {
        synchronized (FMServiceImpl.class) {
            if (bLoadSo) {
                return;
            }
            soFileName = getSoFileName();
            if (null == soFileName) {
                return;
            }
            // The key falls back to /tmp/ when it is absent. An explicitly empty value instead
            // selects extraction next to the code location.
            String strTmpFilePath = ConfFileOperate.getInstance().getValue("so_file_tmpPath", "/tmp/");
            if (!strTmpFilePath.isEmpty()) {
                checkSoFile(strTmpFilePath);
                loadSOFile(strTmpFilePath);
            } else {
                loadlibFile();
            }
            // Set whether or not loading succeeded, because load failures are only counted.
            bLoadSo = true;
            startQueryOmaStatus();
        }
    }

    private void startQueryOmaStatus() {
        // The factory only names the thread. The shutdown hook stops the scheduler with
        // shutdownNow when the JVM exits.
        ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor(runnable -> {
            Thread thread = new Thread(runnable);
            thread.setName("fms-oma-status-check");
            return thread;
        });
        Runtime.getRuntime()
                .addShutdownHook(new Thread(() -> scheduledExecutorService.shutdownNow()));
        int omaStatusUpdateInterval = 30;
        // An initial delay of 0 runs the first check at once. At a fixed rate, a run that takes
        // longer than 30 seconds delays the next one rather than overlapping it.
        scheduledExecutorService.scheduleAtFixedRate(this::updateOMAStatus, 0L,
                omaStatusUpdateInterval, TimeUnit.SECONDS);
    }

    private String getSoFileName() {
        // The x86 library is the default and is kept when uname fails or prints nothing.
        String fileName = "libfmlservicex86.so";
        List<String> osVersionList = null;
        try {
            String[] getOSVersionCmd = { "/bin/bash", "-c", "uname -a" };
            Process process = Runtime.getRuntime().exec(getOSVersionCmd);
            osVersionList = getProcessOutput(process);
            if (osVersionList.isEmpty()) {
                return fileName;
            }
        } catch (IOException e) {
            eCount++;
            return fileName;
        }
        // Only the first line is inspected. For example, a line containing armv7l matches armv7
        // and selects the armv7 library; anything without armv7 or armv5 keeps x86.
        String osVersion = osVersionList.get(0).toLowerCase(Locale.US);
        if (osVersion.contains("armv7")) {
            fileName = "libfmlservicearmv7.so";
        } else if (osVersion.contains("armv5")) {
            fileName = "libfmlservicearmv5.so";
        }
        return fileName;
    }

    // 对上次残存的没有使用的so文件进行删除
    private static void checkSoFile(String strTmpFilePath) {
        try {
            // The pattern path is split into a search directory and a name prefix. Candidates
            // start with that prefix and end in .so, which matches the names loadSOFile produces.
            File pattern = new File(strTmpFilePath + "libfmlserviceso");
            File dir = pattern.getParentFile();
            final String prefix = pattern.getName();
            // With no directory part in the configured path, the current directory is searched.
            File searchDir = (null == dir) ? new File(".") : dir;
            File[] files = searchDir.listFiles(
                    (d, name) -> name.startsWith(prefix) && name.endsWith(SOFILE_NAME_SUFFIX));
            if (null == files) {
                return;
            }
            for (File file : files) {
                if (!file.isFile()) {
                    continue;
                }
                String fileName = (null == dir) ? file.getName() : file.getPath();
                String[] checkFileCmd = { "lsof", fileName };
                Process checkFileProcess = Runtime.getRuntime().exec(checkFileCmd);
                List<String> resultList = getProcessOutput(checkFileProcess);
                // Any lsof output line means some process still has the file open, so it is kept.
                if (FILE_NOT_USED != resultList.size()) {
                    continue;
                }
                file.delete();
            }
        } catch (IOException e) {
            // The catch sits outside the loop, so an IOException from one lsof call ends the scan
            // of the remaining files.
            eCount++;
        }
    }

    private static native int oMSendAlarm(AlarmInfo alarm);

    @Override
    public int sendAlarm(AlarmInfo alarm) {
        try {
            reentrantReadWriteLock.readLock().lock();
            // The read lock lets concurrent senders check the flag together and blocks only during
            // a status update. It is released before the native call, so a slow send never holds
            // off the poller.
            if (omaStatus == OMA_STATUS_ABNORMAL) {
                logger.error("sendAlarm failed, because the oma status is abnormal");
                return SEND_ALARM_FAIL;
            }
        } finally {
            reentrantReadWriteLock.readLock().unlock();
        }
        try {
            return oMSendAlarm(alarm);
        } catch (Exception e) {
            logger.error("send Alarm fail, exception is:{}", e);
            return SEND_ALARM_FAIL;
        }
    }

    private void updateOMAStatus() {
        // The script path is built from BIGDATA_HOME and all of its output is discarded, so only
        // the exit code matters.
        String[] statusOmaCmd = { "/bin/bash", "-c", System.getenv("BIGDATA_HOME")
                + "/om-agent/OMA/tools/status_oma_app > /dev/null 2>&1" };
        LinuxScriptExecutionResult statusOmaResult = LinuxScriptExecutor.execute(statusOmaCmd,
                OMA_CHECK_TIMEOUT, new HashMap<>(), false);
        try {
            reentrantReadWriteLock.writeLock().lock();
            // Any exit code other than success marks the status abnormal until a later check
            // succeeds.
            if (statusOmaResult.getExitCode() == LinuxScriptExecutionResult.SUCESS) {
                omaStatus = OMA_STATUS_NORMAL;
            } else {
                logger.error("sendAlarm failed, because the oma status is abnormal, and exitCode is:{}.",
                        statusOmaResult.getExitCode());
                omaStatus = OMA_STATUS_ABNORMAL;
            }
        } finally {
            reentrantReadWriteLock.writeLock().unlock();
        }
    }

    public int getECount() {
        return eCount;
    }

    /**
     * Reads stdout only, then destroys the process, which closes its other streams; stderr is not
     * drained.
     */
    private static List<String> getProcessOutput(Process process) throws UnsupportedEncodingException {
        InputStreamReader ir = null;
        BufferedReader input = null;
        String line = null;
        List<String> resultList = new ArrayList<String>();
        try {
            // Lines are read as UTF-8 until end of stream. An IOException partway through keeps
            // the lines already collected.
            ir = new InputStreamReader(process.getInputStream(), "UTF-8");
            input = new BufferedReader(ir);
            while ((line = input.readLine()) != null) {
                resultList.add(line);
            }
        } catch (IOException e) {
            eCount++;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    eCount++;
                }
            }
            if (ir != null) {
                try {
                    ir.close();
                } catch (IOException e) {
                    eCount++;
                }
            }
            process.destroy();
        }
        return resultList;
    }

    private static synchronized void loadSOFile(String strTmpFilePath) {
        SecureRandom rand = new SecureRandom();
        // Each load gets a fresh name: the prefix, a random int (possibly negative) and the
        // current milliseconds. For example, -42 and 1234 give /tmp/libfmlserviceso-421234.so.
        StringBuffer destFilename = new StringBuffer(strTmpFilePath);
        destFilename.append("libfmlserviceso").append(rand.nextInt()).append(new Date().getTime())
                .append(SOFILE_NAME_SUFFIX);
        String fileName = destFilename.toString();
        File destSOFile = new File(fileName);
        if (!destSOFile.exists()) {
            // Passing true makes extractFiles load the copy right after writing it.
            extractFiles(destSOFile, fileName, true);
        }
    }

    private static void loadlibFile() {
        String destJarDir = null;
        String extractedLibPath = null;
        try {
            // The code-source location is URL-decoded so escaped characters such as %20 become a
            // usable file path. The directory is everything up to and including the last slash.
            String location = URLDecoder.decode(
                    FMServiceImpl.class.getProtectionDomain().getCodeSource().getLocation()
                            .getFile(),
                    "UTF-8");
            destJarDir = location.substring(0, location.lastIndexOf("/") + 1);
            extractedLibPath = destJarDir + soFileName;
            extractLibFile(extractedLibPath);
            // A file already at that path is loaded as it is, without being extracted again.
            System.load(extractedLibPath);
            bLoadSo = true;
        } catch (Exception e) {
            eCount++;
        }
    }

    private static synchronized void extractLibFile(String extractedLibPath) {
        File extractedLibFile = new File(extractedLibPath);
        if (!extractedLibFile.exists()) {
            extractFiles(extractedLibFile, extractedLibPath, false);
        }
    }

    private static void extractFiles(File extractedLibFile, String fileName, boolean status) {
        // The relative name resolves against ConfFileOperate's package, so the library must be
        // packaged in a config folder under that package.
        try (InputStream in = ConfFileOperate.class.getResourceAsStream("config/" + soFileName);
                FileOutputStream out = new FileOutputStream(extractedLibFile)) {
            // When the resource is missing, the output file opened in the try header stays empty
            // and no load happens.
            if (in != null) {
                byte[] buffer = new byte[BUFFER_SIZE];
                int readLen;
                while ((readLen = in.read(buffer)) > 0) {
                    out.write(buffer, 0, readLen);
                }
                // Only the temp-directory path loads here; loadlibFile calls System.load itself
                // after extracting.
                if (status) {
                    System.load(fileName);
                }
            }
        } catch (Exception e) {
            eCount++;
        }
    }
}
