/*
 * Routes every collector call onto one HandlerThread named iFlyCollector by posting tasks, so
 * shared globals and the page stack are touched from a single thread. init must run before any
 * other entry point, since each one posts to workerHandler, which init creates. The first worker
 * task loads stored system config into GlobalConfig, initializes Collector with the header params,
 * then may queue a system-config refresh. A nested handler runs a repeating two-minute session
 * check that records session duration and flushes template events to the temp cache.
 */
package com.iflytek.idata;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.iflytek.collector.common.Collector;
import com.iflytek.idata.config.DataKeys;
import com.iflytek.idata.config.GlobalConfig;
import com.iflytek.idata.entity.ErrorEntity;
import com.iflytek.idata.entity.EventEntity;
import com.iflytek.idata.task.AddEventTask;
import com.iflytek.idata.task.ConfigUpdateTask;
import com.iflytek.idata.task.DataSender;
import com.iflytek.idata.task.ErrorTask;
import com.iflytek.idata.task.ImportJsonTask;
import com.iflytek.idata.task.PauseTask;
import com.iflytek.idata.task.SessionManager;
import com.iflytek.idata.task.SysConfigTask;
import com.iflytek.idata.util.DeviceUtil;
import com.iflytek.idata.util.Logger;

import java.util.Stack;

import org.json.JSONObject;

/**
 * 实际采集类，所有方法一律再提交到工作线程进行，保证线程安全
 * <p>
 * 需要线程同步的全局变量比如会话时长等由工作线程统一管理
 */
public class CollectorManager {

	private Context appContext;
	private HandlerThread workerThread;
	private Handler workerHandler;

	// 用户手动打点的缓存栈
	public Stack<EventEntity> eventStack = new Stack<EventEntity>();

	// 单例
	private static volatile CollectorManager instance = null;

	private CollectorManager() {
	}

	/**
	 * 初始化，调用collector另外两个init获得全局context, 以及init方法，在Collector初始化时调用
	 * 
	 * @param context
	 */
	void init(Context context) {
		// The application context is kept so long-lived tasks do not hold an Activity.
		appContext = context.getApplicationContext();

		// 创建新线程运行Handler
		workerThread = new HandlerThread("iFlyCollector");
		workerThread.start();
		// Posted tasks and the session timer share this handler, so they run one at a time in the
		// order they are queued.
		workerHandler = new SessionTimerHandler(appContext, workerThread.getLooper());

		// This task is posted first, so config loading and Collector init finish before any task
		// posted after init returns.
		workerHandler.post(new Runnable() {
			@Override
			public void run() {
				loadConfig();
				Collector.setHeaderParams(GlobalConfig.headerParams);
				Collector.init(appContext);
				checkSystemConfig();
			}
		});

		// 如果开启会话检测，Handler发送心跳消息
		if (GlobalConfig.sessionCheckEnabled) {
			// sessionCheckEnabled is read on the calling thread, before loadConfig has run on the
			// worker. The first check fires 120000 ms later and then reschedules itself.
			Message msg = workerHandler.obtainMessage(SessionTimerHandler.CHECK_SESSION);
			workerHandler.sendMessageDelayed(msg, 120000L);
		}
	}

	/**
	 * 加载配置文件
	 */
	private void loadConfig() {
		Logger.info("Collector", "init config");
		SharedPreferences prefs = CacheFiles.getSystemConfigPrefs(appContext);
		if (prefs != null) {
			// Each stored value overrides the GlobalConfig value only when present; otherwise the
			// current value is the fallback.
			GlobalConfig.sessionTimeoutMs = prefs.getLong("session_restart_interval", GlobalConfig.sessionTimeoutMs);

			String headerParams = prefs.getString("header_params", "");
			if (!TextUtils.isEmpty(headerParams)) {
				GlobalConfig.headerParams = JsonConverter.parseParams(headerParams);
			}

			GlobalConfig.sendInterval = prefs.getLong("send_interval", GlobalConfig.sendInterval);

			// max_cache_size is in bytes and is passed to Collector in whole megabytes. The cast
			// applies to val before the division, so the default 2097152 gives 2 and 500000 gives
			// 0.
			long val = prefs.getLong("max_cache_size", 2 * 1024 * 1024);
			com.iflytek.collector.common.Collector.setCacheSize((int) val / (1024 * 1024));

			Logger.info("Collector", "config init : restart_interval = " + GlobalConfig.sessionTimeoutMs + ","
					+ "send_interval = " + GlobalConfig.sendInterval
					+ ","
					+ "cache_size = " + val
					+ ","
					+ "head_params = " + headerParams);
		}
	}

	/**
	 * 单例模式，返回的实例所涉及的变量都由工作线程管理
	 * 
	 * @return
	 */
	public static CollectorManager getInstance() {
		// Double-checked locking on the class; the volatile field makes the constructed instance
		// visible to other threads.
		if (instance == null) {
			synchronized (CollectorManager.class) {
				if (instance == null) {
					instance = new CollectorManager();
				}
			}
		}

		return instance;
	}

	public Context getContext() {
		return appContext;
	}

	/**
	 * 模板事件添加入口
	 * 
	 * @param entity
	 */
	public void addEvent(EventEntity entity, String type) {
		// The three add entry points differ in the type string and the mode number handed to
		// AddEventTask. The type is set on the calling thread before the task is posted.
		entity.type = type;
		workerHandler.post(new AddEventTask(appContext, entity, 0));
	}

	/**
	 * 自定义事件添加入口
	 * 
	 * @param entity
	 */
	public void addCustomEvent(EventEntity entity) {
		entity.type = "custom";
		workerHandler.post(new AddEventTask(appContext, entity, 1));
	}

	/**
	 * 按id添加自定义事件
	 * 
	 * @param id
	 */
	public void addCustomEventById(String id) {
		EventEntity entity = new EventEntity(id);
		entity.type = "custom";
		workerHandler.post(new AddEventTask(appContext, entity, 2));
	}

	/**
	 * 添加异常事件，提交到工作线程处理
	 * 
	 * @param msg
	 */
	public synchronized void addError(String type, String label, String msg) {
		// The message is formatted on the caller's thread; only the caching is deferred to the
		// worker.
		ErrorEntity entity = new ErrorEntity();
		entity.msg = DeviceUtil.formatErrorMessage(msg);
		entity.errorType = type;
		entity.errorLabel = label;
		workerHandler.post(new ErrorTask(appContext, entity));
	}

	/**
	 * 获取当前Activity的onResume事件
	 * 
	 * @param context
	 */
	public void onResume(Context context) {
		// 记录当前activity名称，防止重复计次页面
		GlobalConfig.resumedActivityName = context.getClass().getName();
		workerHandler.post(new SessionManager(context.getApplicationContext()));
	}

	/**
	 * 获得Activity onPause事件，在工作线程用队列保存
	 * 
	 * @param context
	 */
	public void onPause(Context context) {
		// A pause is queued only when its activity class matches the last resumed one. After A and
		// then B resume, A's pause is dropped because resumedActivityName is B.
		String pauseClassName = context.getClass().getName();
		if (pauseClassName.equals(GlobalConfig.resumedActivityName)) {
			workerHandler.post(new PauseTask(context));
		} else {
			Logger.debug("Collector", "onPause called without context from corresponding onResume");
		}
	}

	/**
	 * 页面手动打点开始
	 * 
	 * @param pageName
	 */
	public void onPageStart(final String pageName) {
		final Runnable task = new Runnable() {
			@Override
			public void run() {
				try {
					// Page starts are pushed on the worker thread, so start and end calls are
					// applied in call order.
					EventEntity entity = new EventEntity(pageName);
					entity.type = "page";
					entity.startTp = System.currentTimeMillis();
					eventStack.push(entity);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		workerHandler.post(task);
	}

	/**
	 * 页面手动打点结束
	 * 
	 * @param pageName
	 */
	public void onPageEnd(final String pageName) {
		Runnable task = new Runnable() {

			@Override
			public void run() {
				try {
					// Only the top of the stack can end, so nested pages must end in reverse
					// order. An end whose name does not match the top is logged and leaves the
					// stack unchanged.
					if (!eventStack.isEmpty() && eventStack.peek().idString.equals(pageName)) {
						EventEntity entity = eventStack.pop();
						entity.sid = GlobalConfig.sessionId;
						// Duration is wall time since the start; a start at 1000 and an end at
						// 4500 give 3500 ms.
						entity.durationLong = (System.currentTimeMillis() - entity.startTp);
						if (GlobalConfig.userIdEnabled && !TextUtils.isEmpty(GlobalConfig.userId)) {
							entity.uid = GlobalConfig.userId;
						}
						// This goes through cacheEvent, so the page gets the next index and may
						// trigger an immediate upload.
						CacheFiles.cacheEvent(appContext, entity);
					} else {
						Logger.debug("Collector", "onPageEnd called without 'PageName' from corresponding onPageStart");
					}
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		};

		workerHandler.post(task);
	}

	/**
	 * addJsonEvent 通过json格式添加新event，用于离线日志导入
	 * 
	 * @param json
	 * @param isBelongToToday
	 */
	public void addJsonEvent(JSONObject json, boolean isBelongToToday) {
		workerHandler.post(new ImportJsonTask(appContext, json, isBelongToToday));
	}

	public void uploadCache() {
		// Queues an upload with the application context, while flushCache does the same with a
		// context the caller supplies.
		workerHandler.post(new DataSender(appContext));
	}

	/**
	 * 获得在线配置
	 * 
	 * @param callback
	 */
	public void fetchOnlineConfig(OnlineConfigListener callback) {
		workerHandler.post(new ConfigUpdateTask(appContext, callback, "custom"));
	}

	/**
	 * 更新系统配置，此方法在工作线程调用
	 */
	private void checkSystemConfig() {
		try {
			SharedPreferences prefs = CacheFiles.getStatePrefs(appContext);
			if (prefs != null) {
				// A missing last_check_time reads as 0, so a first launch normally queues a check.
				// The SysConfigTask is posted rather than run, so it executes after the current
				// init task.
				long lastUpdate = prefs.getLong("last_check_time", 0);
				// 距上次检查超过检查间隔时更新系统配置
				if ((System.currentTimeMillis() - lastUpdate) > GlobalConfig.systemConfigCheckInterval) {
					workerHandler.post(new SysConfigTask(appContext, null, "client_android"));
				}
			}

		} catch (Exception e) {
			Logger.error("Collector", "check system config error " + e.toString());
		}
	}

	/**
	 * 使用指定context提交缓存上传任务
	 * 
	 * @param context
	 */
	public void flushCache(Context context) {
		workerHandler.post(new DataSender(context));
	}

	/**
	 * 会话检测Handler
	 * 
	 */
	static class SessionTimerHandler extends Handler {
		private Context appContext;

		public SessionTimerHandler(Context context, Looper looper) {
			// Runs on the worker looper, so session checks interleave with posted tasks and never
			// run alongside them.
			super(looper);
			this.appContext = context;
		}

		// handleMessag是整个会话检测的入口，工作线程在注册
		@Override
		public void handleMessage(Message msg) {
			if (msg != null) {
				switch (msg.what) {

				// 定时结束会话
				case CHECK_SESSION:
					scheduleSessionRefresh();
					break;
				}

			}
		}

		/*
		 * scheduleSessionRefresh被Handler内部定时调用 用于实现精确的会话超时
		 */
		private void scheduleSessionRefresh() {

			long now = System.currentTimeMillis();
			SharedPreferences prefs = CacheFiles.getStatePrefs(appContext);
			if (prefs != null) {

				// 没有会话开始时间时记录时长与结束时间
				long startMillis = prefs.getLong(DataKeys.START_MILLIS, -1);
				// When no session start is stored, the time since GlobalConfig.sessionStartMillis
				// and the current time are saved as the session's duration and end; apply writes
				// them asynchronously.
				if (startMillis < 0) {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putLong(DataKeys.DURATION, now - GlobalConfig.sessionStartMillis);
					editor.putLong(DataKeys.END_MILLIS, now);
					editor.apply();
				}
			}

			// Handler每间隔120秒运行检测会话机制
			TemplateEventStore.flushTemplateEvents(appContext);

			// Rescheduling here keeps the check repeating every 120000 ms while the looper runs.
			// flushTemplateEvents runs first, so provisional durations are saved on each round.
			Message msg = obtainMessage(CHECK_SESSION);
			sendMessageDelayed(msg, 120000L);
		}

		// 检测会话时间
		private static final int CHECK_SESSION = 1;

	}
}
