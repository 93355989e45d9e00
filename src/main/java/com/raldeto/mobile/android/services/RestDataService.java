/*
 * Configures the RoboSpice service used by the request manager. It adds JSON, form and string
 * converters to the Spring RestTemplate that runs requests, and it builds a cache that keeps
 * bitmaps in a memory LRU backed by files and other results as Jackson-persisted JSON. The memory
 * cache is capped at an eighth of the VM's maximum heap.
 */
package com.raldeto.mobile.android.services;

import android.app.Application;
import android.util.Log;

import com.raldeto.mobile.android.services.templates.RestServiceRestTemplate;
import com.octo.android.robospice.Jackson2SpringAndroidSpiceService;
import com.octo.android.robospice.persistence.CacheManager;
import com.octo.android.robospice.persistence.binary.InFileBitmapObjectPersister;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.memory.LruCacheBitmapObjectPersister;
import com.octo.android.robospice.persistence.springandroid.json.jackson2.Jackson2ObjectPersisterFactory;

import java.util.List;

import org.springframework.http.converter.FormHttpMessageConverter;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Our data and http services. Initialize cache as well as http clients.
 */
public class RestDataService extends Jackson2SpringAndroidSpiceService {
	private static final String TAG = RestDataService.class.getName();

	/**
	 * Create our rest template with messageconverters for json, string and form
	 * data
	 */
	@Override
	public RestTemplate createRestTemplate() {
		Log.d(TAG, "Rest template creation");

		RestServiceRestTemplate template = new RestServiceRestTemplate();
		MappingJackson2HttpMessageConverter jsonConverter = new MappingJackson2HttpMessageConverter();
		FormHttpMessageConverter formConverter = new FormHttpMessageConverter();
		StringHttpMessageConverter stringConverter = new StringHttpMessageConverter();

		// Appends to the template's existing converter list; Spring picks the first converter in
		// list order that can handle a type, so JSON is tried before form and string.
		List<HttpMessageConverter<?>> converterList = template.getMessageConverters();
		converterList.add(jsonConverter);
		converterList.add(formConverter);
		converterList.add(stringConverter);
		return template;
	}
	
	@Override
	public CacheManager createCacheManager(Application application) throws CacheCreationException {
		Log.d(TAG, "Cache Manager creation");

		CacheManager cacheManager = new CacheManager();

		Jackson2ObjectPersisterFactory jscksonPersisterFactory = new Jackson2ObjectPersisterFactory(application);

		// The LRU memory persister wraps the file persister, so bitmaps are kept in both a memory
		// layer and a file layer.
		InFileBitmapObjectPersister filePersister = new InFileBitmapObjectPersister(getApplication());
		LruCacheBitmapObjectPersister memoryPersister = new LruCacheBitmapObjectPersister(filePersister, getMemoryLimit());
		cacheManager.addPersister(memoryPersister);
		// Registered after the bitmap persister; RoboSpice asks each persister in turn whether it
		// handles a result class.
		cacheManager.addPersister(jscksonPersisterFactory);
		return cacheManager;
	}

	private final int getMemoryLimit() {
		// Get max available VM memory (in kilobytes), exceeding this will
		// throw an OutOfMemory exception
		final int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// Let's use 12.5% of the available memory for this memory cacheKey.
		return maxMemory / 8;
	}
}
