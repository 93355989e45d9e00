/*
 * Reports each Activity's resume, pause and destroy to Tealeaf under a logical page name, with one
 * aspect instance per activity. The pointcut matches onCreate, onResume, onPause and onDestroy
 * while auto instrumentation is enabled. Before advice dispatches resume, pause and destroy. After
 * advice handles onCreate, where the page name is resolved and kept on the instance that the later
 * calls read. Instances live on the activity through the holder interface, set by
 * ajc$perObjectBind and read by aspectOf.
 */
package com.tl.uic.teacuts.aspects;

import android.app.Activity;
import android.util.Log;

import com.tl.uic.Tealeaf;
import com.tl.uic.teacuts.util.ExceptionInterceptor;

import java.lang.reflect.Method;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.runtime.reflect.Factory;

/**
 * perthis gives every matched Activity its own aspect, so logicalPageName is not shared between
 * activities.
 */
@Aspect("perthis(onLifeCycle(android.app.Activity))")
public class ActivityAspect extends BaseAspect
{
	//Logical page name reported to Tealeaf for the activity
	public String logicalPageName;
	
	// Reference to this aspect instance, handed to the destroy handler
	private final ActivityAspect thisAspect = this;

	/**
	 * The counter key is this instance's toString, and an instance is counted only while auto
	 * instrumentation is enabled.
	 */
	ActivityAspect()
	{
		if(isAutoInstrumentationEnabled())
		{
			aspectjCounter.increment(thisAspect.toString());
		}
	}
	
	@Pointcut(argNames = "activity", value = "(if() && ((execution(* android.app.Activity+.onCreate(..)) || (execution(* android.app.Activity+.onResume(..)) || (execution(* android.app.Activity+.onPause(..)) || execution(* android.app.Activity+.onDestroy(..))))) && target(activity)))")
	public static boolean onLifeCycle(Activity activity) { return ajc$if$16fbb9cc(activity); }

	// Runtime condition of the if() in onLifeCycle
	public static final boolean ajc$if$16fbb9cc(Activity activity)
	{
		return isAutoInstrumentationEnabled();
	}
	
	@Before(argNames = "activity", value="onLifeCycle(activity)")
	public void onLifeCycleBefore(Activity activity, JoinPoint.StaticPart thisJoinPointStaticPart) 
	{
		try
		{
			// A null activity is logged and skipped before any counting or dispatch.
			if(activity == null)
			{
				Log.d(TAG, "Activity reference is null");
				return;
			}
			
			String methodBeingInvoked = thisJoinPointStaticPart.getSignature().getName();
			
			//Increment counter
			aspectjCounter.increment(activity.toString() + methodBeingInvoked);
			
			// onCreate matches the pointcut but is ignored here, because the after advice handles
			// it.
			if(methodBeingInvoked.equals("onResume")) 
			{
				onBeforeResume(activity);
			} else if (methodBeingInvoked.equals("onPause")) 
			{
				onBeforePause(activity);
			} else if (methodBeingInvoked.equals("onDestroy")) 
			{
				onBeforeDestroy(thisAspect, activity);
			}
		} catch (Throwable e)
		{
			// The failure is reported with the static part that describes this advice and then
			// rethrown, so the lifecycle method still sees it.
			ExceptionInterceptor.aspectOf()
					.ajc$afterThrowing$com_tl_uic_teacuts_util_ExceptionInterceptor$1$5dffd7b(e, beforeStaticPart);
			throw e;
		}
	}
	
	@After(argNames = "activity", value="onLifeCycle(activity)")
	public void onLifeCycleAfter(Activity activity, JoinPoint.StaticPart thisJoinPointStaticPart) 
	{
		try
		{
			String methodBeingInvoked = thisJoinPointStaticPart.getSignature().getName();
			
			//Increment counter
			aspectjCounter.increment(activity.toString() + methodBeingInvoked);
			
			// Resolving the name after onCreate means getLogicalPageName is called on an activity
			// whose own onCreate body has completed.
			if (methodBeingInvoked.equals("onCreate")) 
			{
				onAfterCreate(activity);
			}
		} catch (Throwable e)
		{
			ExceptionInterceptor.aspectOf()
					.ajc$afterThrowing$com_tl_uic_teacuts_util_ExceptionInterceptor$1$5dffd7b(e, afterStaticPart);
			throw e;
		}
	}
	
	private void onAfterCreate(Activity activity)
	{
		// A name already present, including one assigned to the public field, is kept.
		if(this.logicalPageName == null) 
		{
			//if logicalPageName isn't explicitly defined, we try to check 
			//if the activity itself has a getLogicalPageName method, if it does and we are able to invoke,
			//then we use that as the logical page name.
			try 
			{
				Method method = activity.getClass().getMethod("getLogicalPageName");
				// A missing method, a failing call or a non-String result falls back to the simple
				// class name. A null result leaves the field null, so the next onCreate tries
				// again. Example: MainActivity without the method gets the name MainActivity.
				this.logicalPageName = (String) method.invoke(activity);
			} catch (Exception e) 
			{
				//otherwise, we just use the simpleClassName
				this.logicalPageName = activity.getClass().getSimpleName();
			}
		}
	}
	
	private void onBeforeResume(Activity activity) 
	{
		// The name can still be null here if onCreate was not advised for this instance.
		Tealeaf.onResume(activity, this.logicalPageName);
	}
	
	private void onBeforePause(Activity activity) 
	{
		Tealeaf.onPause(activity, this.logicalPageName);
	}
	
	private void onBeforeDestroy(ActivityAspect thisAspect, Activity activity) 
	{
		Tealeaf.onDestroy(activity, this.logicalPageName);
	}

	/**
	 * These null initializers come before the static block, so in textual order they run first and
	 * preClinit's assignments stand.
	 */
	private static JoinPoint.StaticPart beforeStaticPart = null;
	private static JoinPoint.StaticPart afterStaticPart = null;
	private static final String TAG = ActivityAspect.class.getSimpleName();

	static
	{
		preClinit();
	}

	private static void preClinit() 
	{
		Factory factory = new Factory("ActivityAspect.aj", ActivityAspect.class);
		beforeStaticPart = factory.makeSJP("adviceexecution",
				factory.makeAdviceSig("1",
						"ajc$before$com_tl_uic_teacuts_aspects_ActivityAspect$1$8647563d",
						"com.tl.uic.teacuts.aspects.ActivityAspect",
						"android.app.Activity:org.aspectj.lang.JoinPoint$StaticPart",
						"activity:thisJoinPointStaticPart", "",
						"void"),
				51);
		afterStaticPart = factory.makeSJP("adviceexecution",
				factory.makeAdviceSig(
						"1",
						"ajc$after$com_tl_uic_teacuts_aspects_ActivityAspect$2$8647563d",
						"com.tl.uic.teacuts.aspects.ActivityAspect",
						"android.app.Activity:org.aspectj.lang.JoinPoint$StaticPart",
						"activity:thisJoinPointStaticPart", "", "void"), 75);
	}

	// Binds a new aspect instance to the object if it has none yet
	public static synchronized void ajc$perObjectBind(Object object)
	{
		if(object instanceof ActivityAspect$ajcMightHaveAspect)
		{
			ActivityAspect$ajcMightHaveAspect holder = (ActivityAspect$ajcMightHaveAspect) object;
			// Binding only when empty keeps an existing instance and its page name.
			// Synchronization stops two threads from both seeing null and installing different
			// instances.
			if(holder.ajc$com_tl_uic_teacuts_aspects_ActivityAspect$perObjectGet() == null)
			{
				holder.ajc$com_tl_uic_teacuts_aspects_ActivityAspect$perObjectSet(new ActivityAspect());
			}
		}
	}

	public static ActivityAspect aspectOf(Object object)
	{
		if(object instanceof ActivityAspect$ajcMightHaveAspect)
		{
			ActivityAspect aspect = ((ActivityAspect$ajcMightHaveAspect) object)
					.ajc$com_tl_uic_teacuts_aspects_ActivityAspect$perObjectGet();
			if(aspect != null)
			{
				return aspect;
			}
		}
		// Thrown both for objects that cannot hold an aspect and for holders that have none bound.
		throw new NoAspectBoundException();
	}

	public static boolean hasAspect(Object object)
	{
		return object instanceof ActivityAspect$ajcMightHaveAspect
				&& ((ActivityAspect$ajcMightHaveAspect) object)
						.ajc$com_tl_uic_teacuts_aspects_ActivityAspect$perObjectGet() != null;
	}

}
