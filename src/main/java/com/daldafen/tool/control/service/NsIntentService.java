package com.daldafen.tool.control.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

/**
 * Runs each start request's onHandleIntent on one worker thread, one at a time in arrival order,
 * so a slow request delays the ones after it.
 */
public abstract class NsIntentService extends Service {
	private String name;
	/** Looper to run intent service in */
	private volatile Looper looper;
	/** Handler for work items */
	private volatile ServiceHandler serviceHandler;
	/** Should deliver undelivered intents. */
	private boolean redelivery;

	private final class ServiceHandler extends Handler {
		/** Stop the service after handling the intent */
		private boolean stopAfterHandling = true;

		public ServiceHandler(Looper looper) {
			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {
			// 做耗时操作
			onHandleIntent((Intent) msg.obj);
			if (this.stopAfterHandling) {
				// 停止服务
				NsIntentService.this.stopSelf(msg.arg1);
			}
		}
	}

	/**
	 * This method is invoked on the worker thread with a request to process.
	 * 
	 * @param intent
	 */
	protected abstract void onHandleIntent(Intent intent);

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 开启工作线程
		HandlerThread thread = new HandlerThread("NsIntentService[" + name + "]");
		thread.start();
		this.looper = thread.getLooper();
		// 连接looper和handler
		this.serviceHandler = new ServiceHandler(this.looper);
	}

	@Override
	public void onDestroy() {
		// Quitting the looper drops any requests still queued.
		this.looper.quit();
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// 请求下一个handle,在工作线程中执行我们想要执行的任务
		Message msg = this.serviceHandler.obtainMessage();
		// The startId travels in arg1 so the handler can pass it to stopSelf, which only stops the
		// service if no newer start has arrived.
		msg.arg1 = startId;
		msg.obj = intent;
		this.serviceHandler.sendMessage(msg);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		onStart(intent, startId);
		// With redelivery the system restarts the service and resends the intent if the process
		// dies before stopSelf; otherwise it is not restarted.
		return this.redelivery ? START_REDELIVER_INTENT : START_NOT_STICKY;
	}
}
