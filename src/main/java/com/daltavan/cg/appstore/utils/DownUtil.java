/*
 * Queues APK downloads keyed by URL and runs them one at a time on a single-thread pool. Each
 * download resumes from the length of any partial file under APKPATH using an HTTP Range request.
 * down() registers a task and submits a TaskRunable; the runnable sizes the file through
 * prepareFile, streams bytes into the APK, then records the task in loadedTasks and asks
 * MyApplication to install it. Threads share task state through TaskBean (0 waiting, 1
 * downloading, 2 paused, 3 done, -1 failed), and pause() works only by changing that state.
 */
package com.daltavan.cg.appstore.utils;

import android.content.Context;
import android.os.Handler;

import com.daltavan.cg.appstore.app.MyApplication;
import com.daltavan.cg.appstore.db.Dao;
import com.daltavan.cg.appstore.domain.TaskBean;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownUtil {
	/**
	 * Created by the first getInstance call; later calls reuse it and ignore their context
	 * argument.
	 */
	private static DownUtil instance;
	private ExecutorService threadPool;
	/**
	 * Maps URL to task in insertion order. A finished task stays here until it is replaced by
	 * down() or filtered out by getTasks.
	 */
	protected LinkedHashMap<String,TaskBean> tasks;
	/**
	 * Finished downloads, newest first; worker threads add to it while holding the instance lock.
	 */
	private LinkedList<TaskBean> loadedTasks;
	
	private Context context;
	
	private Handler handler;
	
	private DownUtil(Context context){
		this.context=context;
		// With a single worker thread, queued tasks stay in state 0 until the running one ends.
		threadPool=Executors.newFixedThreadPool(1);
		tasks=new LinkedHashMap<String,TaskBean>();
		loadedTasks=new LinkedList<TaskBean>();
	}
	
	private DownUtil() {
		
	}

	public static DownUtil getInstance(Context context){
		if(instance==null){
			instance=new DownUtil(context);
		}
		
		return instance;
	}
	
	
	
	public void down(TaskBean task){
		
		//状态：0等待，1下载中；消息：292添加任务，291刷新进度
		if(tasks.containsKey(task.getUrl())){
			// A task already waiting or downloading for this URL is left alone, so a repeated
			// request does not queue a second transfer. A paused, done or failed task is replaced
			// and queued again, resuming from its partial file.
			if(tasks.get(task.getUrl()).getState()==1||tasks.get(task.getUrl()).getState()==0){
				
			}else{
				tasks.put(task.getUrl(), task);
				sendMessage(292);
				task.setState(0);
				sendMessage(291);
				threadPool.execute(new TaskRunable(task));
			}
		}else{
			tasks.put(task.getUrl(), task);
			sendMessage(292);

			task.setState(0);
			sendMessage(291);
			threadPool.execute(new TaskRunable(task));
		}
		
		
	} 
	
	private synchronized void sendMessage(int what){
		
		// While no handler is set, for example after removeHandler, progress messages are dropped.
		if(handler!=null){
			handler.sendEmptyMessage(what);
		}
			
	}
	
	class TaskRunable implements Runnable{
		private TaskBean task;
		
		public TaskRunable(TaskBean task){
			this.task=task;
		}
		
		@Override
		public void run() {
			
			try {
				long start=prepareFile(task);
				
				// If the file on disk already matches the reported size, the task goes straight to
				// done and install without opening a download request.
				if(start==task.getFileSize()){//此时已经下载好了
					task.setCurrent(start);
					task.setState(3);
					synchronized(DownUtil.this){
						loadedTasks.addFirst(task);
					}
					MyApplication app=(MyApplication)context.getApplicationContext();
					app.installApp(context, Constants.APKPATH+File.separator+task.getName()+".apk");
					sendMessage(291);
					return;
				}
				URL urlNet=new URL(task.getUrl());
				HttpURLConnection conn=(HttpURLConnection)urlNet.openConnection();
				conn.setConnectTimeout(10000);
				conn.setReadTimeout(10000);
				conn.setRequestMethod("GET");
				conn.setRequestProperty("connection", "Keep-Alive");
				// Requests bytes from start onward; for example, a 40960-byte partial file sends
				// "bytes=40960-". A 206 response continues that file, while a 200 response carries
				// the whole file.
				conn.setRequestProperty("Range", "bytes=" + start + "-");
				conn.connect();
				int code=conn.getResponseCode();
				if (code==200||code==206) {
					
					if(code==200)//服务器不支持断点续传，从头写入
						start=0;
					task.setState(1);
					task.setUpdateUI(true);
					
					InputStream in =conn.getInputStream();
					int len=0;
					byte[] buffer=new byte[2*1024];
					long current=start;
					long temp=0;
					// In "rwd" mode each write reaches storage synchronously. Seeking to start
					// keeps the bytes already on disk in front of the new ones.
					RandomAccessFile out=new RandomAccessFile(Constants.APKPATH+File.separator+task.getName()+".apk", "rwd");
					out.seek(start);
					//状态不再是下载中（如暂停）时停止写入
					while((len=in.read(buffer))!=-1&&task.getState()==1){
						out.write(buffer,0, len);
						current+=len;
						task.setCurrent(current);
						// Progress is posted only after more than 10000 new bytes. With 2048-byte
						// reads starting from 0, the fifth read reaches 10240 and sends a message,
						// and temp then moves to 10240.
						if(current-temp>10000){
							temp=current;
							sendMessage(291);
						}
					}
					in.close();
					out.close();
					// A pause leaves the state at 2, so the task is marked neither done nor failed
					// and its partial file stays for the next down(). Only a stream that ended
					// while still in state 1 is marked failed.
					if(task.getCurrent()==task.getFileSize()){
						task.setState(3);//下载完成
						synchronized(DownUtil.this){
							loadedTasks.addFirst(task);
						}
						MyApplication app=(MyApplication)context.getApplicationContext();
						app.installApp(context, Constants.APKPATH+File.separator+task.getName()+".apk");
					}else if(task.getState()==1){
						task.setState(-1);//连接提前断开，下载失败
					}
					sendMessage(291);
				}else{
					task.setState(-1);//下载失败
					sendMessage(291);
				}
			} catch (Exception e) {
				// Any exception marks the task failed and refreshes the UI. This includes the
				// 10-second timeouts and errors thrown by prepareFile.
				task.setState(-1);
				sendMessage(291);
				e.printStackTrace();
			}
		}
	}
	
	private long prepareFile(TaskBean task) throws MalformedURLException, IOException {
		
		// A size of 0 means the size is unknown, so a separate connection reads Content-Length;
		// HttpURLConnection reports -1 when the server leaves that header out.
		if(task.getFileSize()==0){
			
			URL url=new URL(task.getUrl());
			HttpURLConnection conn=(HttpURLConnection)url.openConnection();
			conn.setConnectTimeout(3000);
			conn.connect();
			task.setFileSize(conn.getContentLength());
			conn.disconnect();
			
		}
		
		File file=new File(Constants.APKPATH);
		if(!file.exists()){
			file.mkdirs();
		}
		// The existing APK's length becomes the resume offset; File.length returns 0 when the file
		// does not exist yet.
		return new File(file,task.getName()+".apk").length();
	}
	
	public void pause(String url){//暂停下载
		if(tasks.containsKey(url)){
			if(tasks.get(url).getState()==1){
				// Only a downloading task is paused. The worker sees state 2 at its next read and
				// leaves the write loop.
				tasks.get(url).setState(2);
			}
		}
	}
	
	
	public void setHandler(Handler handler){
		this.handler=handler;
	}
	
	public void removeHandler(){
		if(handler!=null)
			handler=null;
	}
	/**将应用商店卸载应用的任务忽略*/
	public LinkedHashMap<String, TaskBean> getTasks() {
		// Removes tasks whose URL the Dao lists as uninstalled from the live map and returns that
		// same map, so callers see and share the pruned state.
		List<String> unInstallUrls=Dao.getInstance(context).getUnistallAppUrl();
		for(String url:unInstallUrls){
			if(tasks.containsKey(url)){
				tasks.remove(url);
			}
		}
		return tasks;
	}


	public void setTasks(LinkedHashMap<String, TaskBean> tasks) {
		this.tasks = tasks;
	}

	/**将应用商店卸载应用的任务忽略*/
	public synchronized LinkedList<TaskBean> getLoadedTasks() {
		List<String> unInstallUrls=Dao.getInstance(context).getUnistallAppUrl();
		LinkedList<TaskBean> tempList=new LinkedList<TaskBean>();
		// Iterates over a copy, so removing from loadedTasks inside the loop cannot throw
		// ConcurrentModificationException. A task is dropped if its URL is listed as uninstalled
		// or if its APK length no longer equals fileSize, for example a deleted file whose length
		// reads 0.
		tempList.addAll(loadedTasks);
		for(TaskBean task:tempList){
			File apkFile=new File(Constants.APKPATH+File.separator+task.getName()+".apk");
			if(unInstallUrls.contains(task.getUrl())||apkFile.length()!=task.getFileSize())
				{loadedTasks.remove(task);
				}
		}
		return loadedTasks;
	}


	public void setLoadedTasks(LinkedList<TaskBean> loadedTasks) {
		this.loadedTasks = loadedTasks;
	}
	
	public void shutDown(){
		// shutdownNow interrupts the running worker and discards queued runnables; their tasks
		// keep whatever state they had.
		if(threadPool!=null)
			threadPool.shutdownNow();
	}
	
}
