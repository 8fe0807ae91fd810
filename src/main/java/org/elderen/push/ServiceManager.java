/*
 * Keeps one push-service manager per product code in a static map. getInstance creates each
 * manager under a class lock with a second lookup, so later calls with the same code return the
 * first instance and ignore their own context and configuration. startService hands the stored
 * configuration to ServiceUtils with message code 1.
 */
package org.elderen.push;

import android.content.Context;

import java.util.HashMap;

import org.elderen.push.config.Configurations;
import org.elderen.push.config.L;

/**
 * 推送服务的管理对象，每个产品代码对应一个ServiceManager
 */
public final class ServiceManager {
	private static HashMap<String, ServiceManager> serviceMap = new HashMap<String, ServiceManager>();
	private Context context;
	private Configurations configuration;

	public static ServiceManager getInstance(Context context,
			Configurations configuration) {
		ServiceManager instance = serviceMap.get(configuration.mProductCode);
		if (instance == null) {
			synchronized (ServiceManager.class) {
				instance = serviceMap.get(configuration.mProductCode);
				if (instance == null) {
					L.d("ServiceManager newInstance");
					instance = new ServiceManager(context, configuration);
					serviceMap.put(configuration.mProductCode, instance);
				}
			}
		}
		return instance;
	}

	protected ServiceManager(Context context, Configurations configuration) {
		// The context from the first call for a product code is kept for the manager's whole life
		// and used whenever the service is started.
		this.context = context;
		this.configuration = configuration;
	}
	
	public void startService() {
		if(configuration == null){
			L.d("startService faild!");
			return;
		}
		ServiceUtils.startToService(context, 1, configuration);
	}
	
}
