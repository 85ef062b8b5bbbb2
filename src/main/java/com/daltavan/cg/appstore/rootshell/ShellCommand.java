/*
 * Runs one command in a new shell process by writing the command and then "exit" to the shell's
 * stdin, then waits for the exit code. canSU uses this with su and "id" to test for root.
 */
package com.daltavan.cg.appstore.rootshell;

import java.io.DataOutputStream;

/**
 * 在shell中执行命令并等待结果
 */
public class ShellCommand {

	public SH su = new SH("su");

	/**
	 * 能否以root身份执行命令
	 */
	public boolean canSU() {
		// True only when su starts and "id" exits with code 0.
		return su.runWaitFor("id").success();
	}

	public class SH {
		private String shell;

		public SH(String shell) {
			this.shell = shell;
		}

		/**
		 * 执行命令并等待其结束
		 */
		public CommandResult runWaitFor(String command) {
			// Stays null if the shell cannot be started or the wait is interrupted; success()
			// treats null as failure.
			Integer exitValue = null;
			try {
				Process process = Runtime.getRuntime().exec(shell);
				DataOutputStream os = new DataOutputStream(process.getOutputStream());
				// The "exit" line, together with closing stdin, ends the shell, so waitFor can
				// return.
				os.writeBytes(command + "\n");
				os.writeBytes("exit\n");
				os.flush();
				os.close();
				exitValue = process.waitFor();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return new CommandResult(exitValue);
		}
	}

	public class CommandResult {
		public final Integer exitValue;

		CommandResult(Integer exitValue) {
			this.exitValue = exitValue;
		}

		public boolean success() {
			return exitValue != null && exitValue == 0;
		}
	}
}
