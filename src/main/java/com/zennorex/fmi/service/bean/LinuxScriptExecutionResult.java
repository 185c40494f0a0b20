/*
 * Read-only holder for a script's exit code, standard output and error output. No setters exist,
 * so values are fixed at construction. The no-arg constructor leaves exitCode 0, which equals
 * SUCESS, and leaves both strings null.
 */
package com.zennorex.fmi.service.bean;

public class LinuxScriptExecutionResult {
	public static final int FAILED=-1;
	public static final int SUCESS=0;
	public LinuxScriptExecutionResult() {
	}

	public LinuxScriptExecutionResult(int exitCode,String output,String errMsg) {
		this.exitCode=exitCode;
		this.output=output;
		this.errMsg=errMsg;
	}

	// scrip execution code
	private int exitCode;
	// scrip execution output message
	private String output;
	// scrip execution error output message
	private String errMsg;

	public int getExitCode() {
		return exitCode;
	}

	public String getOutput() {
		return output;
	}

	public String getErrMsg() {
		return errMsg;
	}

	@Override
	public String toString() {
		return "ScriptExecutionResult [exitCode=" + exitCode + ", output="
				+ output + ", errMsg=" + errMsg + "]";
	}

}
