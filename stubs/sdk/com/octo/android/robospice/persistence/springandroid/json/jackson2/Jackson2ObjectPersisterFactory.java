// Stand-in for RoboSpice's robospice-spring-android module, which no registry serves: caches results as JSON files with Jackson 2.
package com.octo.android.robospice.persistence.springandroid.json.jackson2;

import android.app.Application;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.octo.android.robospice.persistence.exception.CacheCreationException;
import com.octo.android.robospice.persistence.exception.CacheLoadingException;
import com.octo.android.robospice.persistence.exception.CacheSavingException;
import com.octo.android.robospice.persistence.file.InFileObjectPersister;
import com.octo.android.robospice.persistence.file.InFileObjectPersisterFactory;

import java.io.File;
import java.io.IOException;

public class Jackson2ObjectPersisterFactory extends InFileObjectPersisterFactory {
	private final ObjectMapper mapper = new ObjectMapper();

	public Jackson2ObjectPersisterFactory(Application application) throws CacheCreationException {
		super(application);
	}

	@Override
	public <T> InFileObjectPersister<T> createInFileObjectPersister(final Class<T> clazz, File cacheFolder) throws CacheCreationException {
		return new InFileObjectPersister<T>(getApplication(), clazz, cacheFolder) {
			@Override
			protected T readCacheDataFromFile(File file) throws CacheLoadingException {
				try {
					return mapper.readValue(file, clazz);
				} catch (IOException e) {
					throw new CacheLoadingException(e);
				}
			}

			@Override
			public T saveDataToCacheAndReturnData(T data, Object cacheKey) throws CacheSavingException {
				try {
					mapper.writeValue(getCacheFile(cacheKey), data);
					return data;
				} catch (IOException e) {
					throw new CacheSavingException(e);
				}
			}
		};
	}
}
