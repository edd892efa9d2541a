/*
 * Keeps in-progress template events in a static map keyed by event id, and mirrors them into the
 * temp event cache so that after a killed process mergeLastSession can recover them. Ending an
 * event computes its duration, caches it as a finished event and rewrites the temp file without
 * it. The periodic flush stamps every open event with a provisional duration up to now before
 * rewriting the file.
 */
package com.iflytek.idata;

import android.content.Context;
import android.text.TextUtils;

import com.iflytek.idata.config.GlobalConfig;
import com.iflytek.idata.entity.EventEntity;
import com.iflytek.idata.util.Logger;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * 模板事件静态类，用于管理所有的模板事件，此类的方法由工作线程调用，无需考虑线程安全
 */
public class TemplateEventStore {
	// 用于保存进行中的模板事件，key为event id
	private static Map<String, EventEntity> templateEvents = new HashMap<String, EventEntity>();

	/*
	 * 添加新模板事件
	 * 
	 * @param eventEntity
	 */
	public static void putTemplateEvent(EventEntity eventEntity) {

		// The size is checked before inserting, so the map can reach 101 entries. An event whose
		// id is already present replaces the old one.
		if (templateEvents.size() > 100) {
			Logger.error("Collector", "too many template events,please call onEventEnd to decrease first!");
			return;
		}

		templateEvents.put(eventEntity.idString, eventEntity);
	}

	/*
	 * 结束模板事件
	 * 
	 * @param eventEntity
	 */
	public static void endTemplateEvent(Context context, EventEntity eventEntity) {
		if (templateEvents.containsKey(eventEntity.idString)) {
			EventEntity entity = templateEvents.get(eventEntity.idString);

			// The ending entity's startTp serves as the end time, so an event begun at 1000 and
			// ended at 6000 gets 5000.
			finishEvent(eventEntity.startTp, entity);

			CacheFiles.cacheEvent(context, entity);

			// 从未完成事件列表中删除
			templateEvents.remove(eventEntity.idString);
			CacheFiles.cacheTempEvents(context, templateEvents);
		} else {
			Logger.debug("Collector", "Call onEventEnd before onEventBegin");
		}
	}

	/*
	 * 计算事件的执行时间
	 * 
	 * @param endTime
	 * @param entity
	 */
	private static void finishEvent(long endTime, EventEntity entity) {
		entity.durationLong = (endTime - entity.startTp);
		if (GlobalConfig.userIdEnabled && !TextUtils.isEmpty(GlobalConfig.userId)) {
			entity.uid = GlobalConfig.userId;
		}
	}

	/*
	 * 将模板事件缓存在临时文件中
	 * 
	 * @param context
	 */
	public static void flushTemplateEvents(Context context) {
		Set<Entry<String, EventEntity>> set = templateEvents.entrySet();

		long now = System.currentTimeMillis();

		for (Entry<String, EventEntity> e : set) {
			EventEntity entity = e.getValue();

			finishEvent(now, entity);
		}

		CacheFiles.cacheTempEvents(context, templateEvents);
	}

}
