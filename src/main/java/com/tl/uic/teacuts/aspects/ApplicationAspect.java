/*
 * Starts Tealeaf when the Application is created and forwards low-memory and terminate events,
 * using one shared aspect instance. The pointcut's condition also lets advice run while Tealeaf is
 * disabled, which is how onCreate reaches new Tealeaf(application). The other two events recheck
 * Tealeaf.isEnabled before acting. The static block builds the advice's static part and then
 * creates the singleton, recording any failure for aspectOf to report.
 */
package com.tl.uic.teacuts.aspects;

import android.app.Application;

import com.tl.uic.Tealeaf;
import com.tl.uic.teacuts.util.ExceptionInterceptor;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.runtime.reflect.Factory;

@Aspect
public class ApplicationAspect extends BaseAspect
{

	/**
	 * The base class's aspectjCounter field initializer has already run, so the counter is
	 * available here.
	 */
	ApplicationAspect()
	{
		aspectjCounter.increment(toString());
	}
	
	@Pointcut(argNames = "application", value = "(if() && ((execution(public void android.app.Application+.onLowMemory(..)) || (execution(public void android.app.Application+.onTerminate(..)) || execution(public void android.app.Application+.onCreate(..)))) && target(application)))")
	public static boolean onApplicationLifeCycle(Application application) { return ajc$if$eaf7c9dd(application); }

	// Runtime condition of the if() in onApplicationLifeCycle
	public static final boolean ajc$if$eaf7c9dd(Application application)
	{
		// True when auto instrumentation is enabled or Tealeaf is not enabled at all. It is false
		// only when Tealeaf is enabled but configuration switches auto instrumentation off.
		return isAutoInstrumentationEnabled() || !Tealeaf.isEnabled();
	}
	
	@Before(argNames = "application", value="onApplicationLifeCycle(application)")
	public void onApplicationLifeCycleBefore(Application application, JoinPoint.StaticPart thisJoinPointStaticPart) 
	{
		try
		{
			String methodBeingInvoked = thisJoinPointStaticPart.getSignature().getName();
			
			//Increment counter
			aspectjCounter.increment(application.toString() + methodBeingInvoked);
			
			if(methodBeingInvoked.equals("onCreate")) 
			{
				new Tealeaf(application);
			} else if (methodBeingInvoked.equals("onLowMemory")) 
			{
				// Needed because the pointcut condition may have passed only because Tealeaf was
				// disabled.
				if(Tealeaf.isEnabled()) 
				{
					Tealeaf.onLowMemory();
				}
			} else if (methodBeingInvoked.equals("onTerminate")) 
			{
				if(Tealeaf.isEnabled()) 
				{
					Tealeaf.disable();
				}
			}
		} catch (Throwable e)
		{
			// Reported with the advice's static part and rethrown to the lifecycle method.
			ExceptionInterceptor.aspectOf()
					.ajc$afterThrowing$com_tl_uic_teacuts_util_ExceptionInterceptor$1$5dffd7b(e, beforeStaticPart);
			throw e;
		}
	}

	private static JoinPoint.StaticPart beforeStaticPart = null;

	private static String TAG = null;

	private static void postClinit() 
	{
		ajc$perSingletonInstance = new ApplicationAspect();
	}

	private static void preClinit() 
	{
		Factory factory = new Factory("ApplicationAspect.aj", ApplicationAspect.class);
		beforeStaticPart = factory.makeSJP("adviceexecution",
				factory.makeAdviceSig(
						"1",
						"ajc$before$com_tl_uic_teacuts_aspects_ApplicationAspect$1$aa381948",
						"com.tl.uic.teacuts.aspects.ApplicationAspect",
						"android.app.Application:org.aspectj.lang.JoinPoint$StaticPart",
						"application:thisJoinPointStaticPart", "", "void"), 39);
	}

	public static ApplicationAspect ajc$perSingletonInstance = null;

	private static Throwable initFailureCause = null;

	static {
		// preClinit sits outside the try, so a failure there fails class initialization instead of
		// being recorded.
		preClinit();
		try {
			TAG = ApplicationAspect.class.getSimpleName();
			postClinit();
		} catch (Throwable throwable) {
			initFailureCause = throwable;
		}
	}

	public static ApplicationAspect aspectOf() {
		// A null instance means postClinit failed, and its recorded cause travels with the
		// exception.
		if (ajc$perSingletonInstance == null) {
			throw new org.aspectj.lang.NoAspectBoundException(
					"com_tl_uic_teacuts_aspects_ApplicationAspect",
					initFailureCause);
		}
		return ajc$perSingletonInstance;
	}

	public static boolean hasAspect() {
		return ajc$perSingletonInstance != null;
	}

}
