/*
 * Plain public boolean flags, all false until set, passed to NativeDetect.b.
 */
package com.obtavel.fortress;

public class CheckResult {
	public boolean debugProcess;
	public boolean debuggerConnected;
	public boolean parentProcess;
	public boolean hookFrameworkCheck;
	public boolean tracePidResult;
	public boolean ptraceSelf;
	public boolean port;
}
