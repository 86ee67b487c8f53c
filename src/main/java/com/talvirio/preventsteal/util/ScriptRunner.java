/*
 * Writes a caller-supplied shell script to a private app directory, runs it on its own background
 * thread, and deletes it afterwards. The static runScript entry point builds a runner and starts
 * it, then returns at once. run() then calls cmd2File to write the file, exeNoRoot to execute it
 * with "sh", and destroy to clean up. The script's combined stdout and stderr are appended to the
 * caller's StringBuilder from the worker thread. A class-wide lock makes runs take turns, because
 * every run uses the same file name.
 */
package com.talvirio.preventsteal.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * 脚本执行类。
 * 
 */
public class ScriptRunner extends Thread {

	/**
	 * Every run writes to this one file name, so runs must not overlap.
	 */
	private static final String SCRIPT_FILE = "17foxGuard.sh";
	/**
	 * This lock is static so that it is shared by all instances. Without it, two runs could
	 * overwrite each other's script or delete it while the other run is still using it.
	 */
	private static final Object mLock = new Object();

	private final StringBuilder mRes;
	private final boolean mAsRoot;
	private final String mScript;
	private Process exec;
	private File file;
	private Context mContext;

	/**
	 * 指定脚本的具体内容，并确定脚本执行完毕后是否将输出写入指定的对象。
	 * 
	 * @param script
	 *            脚本内容
	 * @param res
	 *            输出写入对象，若为<code>null</code>则不写入。
	 * @param asroot
	 *            脚本执行的用户组，<code>true</code>为ROOT。
	 */
	private ScriptRunner(Context context, String script, StringBuilder res, boolean asroot) {
		mContext = context;
		mScript = script;
		mRes = res;
		mAsRoot = asroot;
	}

	/**
	 * Returns before the script has run, and gives the caller no signal when it finishes; res is
	 * filled later on the worker thread.
	 */
	public static void runScript(Context context, String script, StringBuilder res, boolean asroot) {
		ScriptRunner runner = new ScriptRunner(context, script, res, asroot);
		runner.start();
	}

	@Override
	public void run() {
		synchronized (mLock) {
			String scriptPath = cmd2File();
			// 如果不需要ROOT，就直接执行。
			if (!mAsRoot) {
				exeNoRoot(scriptPath);
			}

			// Runs whether or not the script was executed, so the file is removed in both cases.
			destroy();
		}
	}

	public void destroy() {
		file.delete();
		if (exec != null) {
			exec.destroy();
			exec = null;
		}
	}
	
	/**
	 * 写命令脚本
	 * @return 脚本文件路径
	 */
	public String cmd2File() {
		String scriptPath = null;
		try {
			file = new File(mContext.getDir("bin", Context.MODE_PRIVATE), SCRIPT_FILE);
			file.createNewFile();
			scriptPath = file.getAbsolutePath();
			// chmod runs as a separate process, and waitFor blocks until it ends; at this point
			// the file exists but is still empty.
			Runtime.getRuntime().exec(new String[] { "chmod", "700", scriptPath }).waitFor();
			OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(file));
			// The shebang is written only when that shell exists; exeNoRoot passes the path to
			// "sh" anyway.
			if (new File("/system/bin/sh").exists()) {
				out.write("#!/system/bin/sh\n");
			}
			out.write(mScript);
			// Makes sure "exit" starts on its own line: a script "ls" is written as "ls\nexit\n".
			if (!mScript.endsWith("\n")) {
				out.write("\n");
			}
			out.write("exit\n");
			out.flush();
			out.close();
		} catch (Exception e) {

		}
		
		return scriptPath;
	}

	public void exeNoRoot(String scriptPath) {
		try {
			exec = new ProcessBuilder("sh", scriptPath).redirectErrorStream(true).start();
			final char buf[] = new char[1024];
			// Consume the "stdout", which also carries the "stderr", even with no result buffer:
			// a full pipe would stop the script.
			InputStreamReader r = new InputStreamReader(exec.getInputStream());
			int read = 0;
			while ((read = r.read(buf)) != -1) {
				if (mRes != null) {
					mRes.append(buf, 0, read);
				}
			}
			// Reached only after the output stream ends. An interrupt here, or during the read,
			// appends the time-out note instead.
			exec.waitFor();
		} catch (InterruptedException e) {
			if (mRes != null) {
				mRes.append("\nOperation timed-out");
			}
		} catch (Exception e) {
			if (mRes != null) {
				mRes.append("\n" + e);
			}
		}
	}
}
