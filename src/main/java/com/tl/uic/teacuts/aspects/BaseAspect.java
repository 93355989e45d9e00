package com.tl.uic.teacuts.aspects;

import com.ibm.eo.EOCore;
import com.tl.uic.Tealeaf;
import com.tl.uic.TealeafEOLifecycleObject;
import com.tl.uic.teacuts.util.AspectjCounter;
import com.tl.uic.teacuts.util.CounterSingletonHolder;

import org.aspectj.lang.annotation.Aspect;

@Aspect
public abstract class BaseAspect
{
	private static final String TAG = BaseAspect.class.getSimpleName();
	
	/**
	 * Every aspect shares the one counter from CounterSingletonHolder.
	 */
	public AspectjCounter aspectjCounter = CounterSingletonHolder.getInstance();

	/**
	 * Name of the TeaCuts module.
	 */
	public static final String MODULE_NAME = "TeaCuts";

	BaseAspect() {}
	
	/**
	 * Auto instrumentation runs only while Tealeaf is enabled and neither the kill switch
	 * nor DisableAutoInstrumentation is set in the configuration.
	 */
	public static boolean isAutoInstrumentationEnabled() 
	{
		// Tealeaf.isEnabled is checked first, so the configuration lookups are skipped while
		// Tealeaf is disabled.
		return Tealeaf.isEnabled() 
				&& 
				!EOCore.getConfigItemBoolean("KillSwitchEnabled", TealeafEOLifecycleObject.getInstance()) 
				&& 
				!EOCore.getConfigItemBoolean("DisableAutoInstrumentation", TealeafEOLifecycleObject.getInstance());
	}
}
