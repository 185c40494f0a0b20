package com.zennorex.fmi;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zennorex.fmi.service.bean.LinuxScriptExecutionResult;
import com.zennorex.fmi.util.LinuxScriptExecutor;

import java.util.HashMap;

import org.junit.jupiter.api.Test;

class LinuxScriptExecutorTest {

    @Test
    void returnsExitCodeAndOutputBeforeTheMarker() {
        LinuxScriptExecutionResult result = LinuxScriptExecutor.execute(
                new String[] {"bash", "-c", "echo out; echo err >&2; exit 3"}, 5000, new HashMap<>(), true);
        assertEquals(3, result.getExitCode());
        assertEquals("out\n", result.getOutput());
        assertEquals("err\n", result.getErrMsg());
    }

    @Test
    void endsACommandThatOutlivesItsTimeout() {
        // 128 + SIGTERM
        assertEquals(143, LinuxScriptExecutor.execute(new String[] {"sleep", "2"}, 300, null, false).getExitCode());
    }

    @Test
    void refusesAnEmptyLocalCommand() {
        assertEquals(-1, LinuxScriptExecutor.executeLocalShell(new String[0], 1000, null, false).getExitCode());
    }
}
