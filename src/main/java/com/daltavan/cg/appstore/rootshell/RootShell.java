/*
 * Runs root shell commands that manage APKs under /system and app files under /data. Most helpers
 * quote each path with shellQuote and send one command through the shared ShellCommand su runner.
 * Those that write to /system first remount it rw, then remount it ro, and return the command's
 * own result. copyToSysApp and getRootAhth instead start their own su process, write a script to
 * its stdin and read its exit code.
 */
package com.daltavan.cg.appstore.rootshell;

import android.text.TextUtils;

import com.daltavan.cg.appstore.rootshell.ShellCommand.CommandResult;

import java.io.DataOutputStream;

public class RootShell {
	
    public static final String MOUNT_TYPE_RW = "rw";
    public static final String MOUNT_TYPE_RO = "ro";
    /**
     * Shared by the helpers here except copyToSysApp and getRootAhth, which spawn su themselves.
     */
    private static ShellCommand shellCommand = new ShellCommand();
	private static final String TAG = "root";

	
	/**
	 * Set by copyToSysApp and left in place after it returns; the method is synchronized so two
	 * callers cannot replace each other's process partway through.
	 */
	public static Process mProcess = null;
	public static DataOutputStream mOs = null;
	
	/**
	 * 将参数用单引号包裹，作为单个shell参数
	 * @param arg 参数
	 * @return
	 */
	private static String shellQuote(String arg) {
		return "'" + arg.replace("'", "'\\''") + "'";
	}
	
	
	
	
	
	/**
	 * 拷贝文件
	 * @param filePath 文件路径
	 * @return
	 */
	public synchronized static boolean copyToSysApp(String filePath) { 
		boolean success = false;
		filePath = shellQuote(filePath);
		try {
			// 获取ROOT权限   
			mProcess = Runtime.getRuntime().exec("su"); 	
			mOs = new DataOutputStream(mProcess.getOutputStream());
			// 取得读写权限   
			mOs.writeBytes("mount -o remount rw /system\n");
			// With &&, chmod runs only if cat succeeded, and the > redirect overwrites any file
			// already at that fixed path.
			mOs.writeBytes("cat "+filePath+" > /system/app/CG_AppStore.apk && chmod 644 /system/app/CG_AppStore.apk\n");
			mOs.writeBytes("result=$?\n");
			// 去掉读写权限   
			mOs.writeBytes("mount -o remount ro /system\n");
			mOs.writeBytes("exit $result\n");
			mOs.flush();
			// The status is that of the copy and chmod, kept before the ro remount; 0 also requires
			// su to have been granted.
			int result = mProcess.waitFor();
			if(result == 0){
				success = true;
			}
		} catch (Exception e) {

		}finally{
			try {
				if(mOs != null){
					mOs.close();
				
				}
				 mProcess.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return success;
	}

	/**
	 * 拷贝文件
	 * @param srcFile
	 * @param targetFile
	 * @return
	 */
	public static boolean copyFile(String srcFile, String targetFile) {
		// Nothing is written unless /system becomes writable; after that the ro remount is tried
		// whether the copy worked or not, and its result is ignored.
		if (remountSystemDir(MOUNT_TYPE_RW)) {
			srcFile = shellQuote(srcFile);
			targetFile = shellQuote(targetFile);

			CommandResult commandResult = shellCommand.su
					.runWaitFor("cat " + srcFile + " > " + targetFile);
			// The returned result is the chmod's when cat succeeded, otherwise the failed cat's.
			if (commandResult.success()) {
				commandResult = shellCommand.su
						.runWaitFor("chmod 644 " + targetFile);
			}
			remountSystemDir(MOUNT_TYPE_RO);
			return commandResult.success();
		}
		return false;
	}
	
	public static boolean deleteApk(String fileName)
	  {
	    String quotedName = "";
	    boolean bRet = false;
	    if (!remountSystemDir(MOUNT_TYPE_RW))
	      return false;
	    if (!TextUtils.isEmpty(fileName))
	      quotedName = shellQuote(fileName);
	    String command = "rm " + quotedName;
	    CommandResult commandResult = shellCommand.su.runWaitFor(command);

	    remountSystemDir(MOUNT_TYPE_RO);
	    // Returns the rm result only; the ro remount result does not count.
	    bRet = commandResult.success();
	    
	    return bRet;
	}
	
	public static boolean deleteApkCache(String packName) {
			String path = "system@app@" + packName + "@classes.dex";
			String command = "rm -r " + shellQuote("/data/dalvik-cache" + "/" + path);
		    CommandResult commandResult = shellCommand.su.runWaitFor(command);
		    if(!commandResult.success()){
		    	
		    }
		    return commandResult.success();
	}
	
	public static boolean deleteApkData(String packName){
		String command = "rm -r " + shellQuote("/data/data/"+packName);
	    CommandResult commandResult = shellCommand.su.runWaitFor(command);
	    if(!commandResult.success()){ }
		return commandResult.success();
	}
	
	/**
	 * packName is used as a file name inside /system/app and is joined to that directory before
	 * quoting.
	 */
	public static boolean deleteSystemApk(String packName) {
		boolean bRet = false;
		if (!remountSystemDir(MOUNT_TYPE_RW))
			return bRet;
		String os = "";
		
		if (!TextUtils.isEmpty(packName))
			os = packName;

		CommandResult commandResult = shellCommand.su
				.runWaitFor("rm " + shellQuote("/system/app/" + os));
		remountSystemDir(MOUNT_TYPE_RO);
		bRet = commandResult.success();
		return bRet;
	}
	
	
	
	/**
	 * 判断是否具备root权限  
	 * @return
	 */
	public synchronized static boolean getRootAhth(){ 
		Process process = null;
		DataOutputStream os = null;
		boolean success = false;
		try {
			process = Runtime.getRuntime().exec("su");
			os = new DataOutputStream(process.getOutputStream());
			os.writeBytes("exit\n");
			os.flush();
			int result =process.waitFor();
			if(result ==0){
				success = true;
			};
		} catch (Exception e) {

		}finally{
			try {
				if(os != null){
					os.close();
				}
				 process.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return success; 
	}	
	
	public static  boolean isCanSu(){
		return shellCommand.canSU();
	}
	
	

	
	/**
	 * 重启
	 * @return
	 */
	public static boolean reboot() {
		CommandResult commandResult = shellCommand.su
				.runWaitFor("reboot");
		if (!commandResult.success()) {
		}
		return commandResult.success();
	}

	/**
	 * 重新挂在分区
	 * @param mountType 读写属性
	 * @return
	 */
	public static boolean remountSystemDir(String mountType) {
		// mountType goes into the command unquoted; this class passes only MOUNT_TYPE_RW or
		// MOUNT_TYPE_RO.
		CommandResult commandResult = shellCommand.su
				.runWaitFor("mount -o remount " + mountType + " /system");
		if (!commandResult.success()) {
		}
		return commandResult.success();
	}
	
    /**
     * Creates a symbolic link at targetPath that points to sourcePath; if the rw remount fails, no
     * link is tried and false is returned.
     */
    public static boolean softLink(String sourcePath,String targetPath){
    	boolean bRet = false;
    	if(remountSystemDir(MOUNT_TYPE_RW)) {
    		CommandResult commandResult = shellCommand.su
    				.runWaitFor("ln -s " + shellQuote(sourcePath) + " " + shellQuote(targetPath));
			remountSystemDir(MOUNT_TYPE_RO);
			bRet = commandResult.success();    
			
    	}
    	return bRet;
    } 
}
