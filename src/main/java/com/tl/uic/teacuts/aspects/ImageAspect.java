/*
 * After calls to ImageView.setImageURI, ImageView.setImageResource or View.setBackgroundResource,
 * stores the call's first argument as a tag on the view. The pointcut matches call sites, so only
 * woven calling code is affected, and its if() gates everything on auto instrumentation. A view
 * with a resource id gets the tag under that id as key. Otherwise the plain tag is set only if the
 * view has none. A single shared instance is created in the static block.
 */
package com.tl.uic.teacuts.aspects;

import android.view.View;

import com.tl.uic.teacuts.util.ExceptionInterceptor;

import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.annotation.After;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.runtime.reflect.Factory;

@Aspect
public class ImageAspect extends BaseAspect
{

	ImageAspect()
	{
		aspectjCounter.increment(toString());
	}

	@Pointcut(argNames = "view", value = "(if() && ((call(public void android.widget.ImageView+.setImageURI(..)) || (call(public void android.widget.ImageView+.setImageResource(..)) || call(public void android.view.View+.setBackgroundResource(..)))) && target(view)))")
	public static boolean SwisszleImageView(View view) { return ajc$if$76450c55(view); }

	// Runtime condition of the if() in SwisszleImageView
	public static final boolean ajc$if$76450c55(View view)
	{
		return isAutoInstrumentationEnabled();
	}

	@After(argNames = "view", value="SwisszleImageView(view)")
	public void SwisszleImageViewAfter(View view, JoinPoint thisJoinPoint) 
	{
		try
		{
			String methodBeingInvoked = thisJoinPoint.getSignature().getName();

			//Increment counter
			aspectjCounter.increment(view + methodBeingInvoked);
			
			Object[] args = thisJoinPoint.getArgs();
			// The first argument is the resource id as a boxed Integer, or the Uri for
			// setImageURI.
			Object tagObject = args[0];
			
			if(tagObject != null && (methodBeingInvoked.equals("setImageResource") || 
					methodBeingInvoked.equals("setBackgroundResource") || methodBeingInvoked.equals("setImageURI"))) 
			{
				// -1, 0 and ids that are not resource ids are treated as having no usable id; a usable
				// id is used as the tag key, and setTag with a key requires a resource id, as in R.id.
				if(-1 != view.getId() && (view.getId() >>> 24) >= 2) 
				{
					view.setTag(view.getId(), tagObject);
				} else if (view.getTag() == null) 
				{
					view.setTag(tagObject);
				}
			}
		} catch (Throwable e)
		{
			// Reported with this advice's static part, then rethrown to the caller.
			ExceptionInterceptor.aspectOf()
					.ajc$afterThrowing$com_tl_uic_teacuts_util_ExceptionInterceptor$1$5dffd7b(e, afterStaticPart);
			throw e;
		}
	}

	private static String TAG;

	private static void postClinit() 
	{
		ajc$perSingletonInstance = new ImageAspect();
	}

	private static JoinPoint.StaticPart afterStaticPart = null;

	private static void preClinit() 
	{
		Factory factory = new Factory("ImageAspect.aj", ImageAspect.class);
		afterStaticPart = factory.makeSJP("adviceexecution",
				factory.makeAdviceSig("1",
						"ajc$after$com_tl_uic_teacuts_aspects_ImageAspect$1$a5d9b1ee",
						"com.tl.uic.teacuts.aspects.ImageAspect",
						"android.view.View:org.aspectj.lang.JoinPoint",
						"view:thisJoinPoint", "", "void"), 38);
	}

	public static ImageAspect ajc$perSingletonInstance = null;

	private static Throwable initFailureCause = null;

	static {
		preClinit();
		// Only TAG and the singleton creation are guarded, and a failure is kept for aspectOf.
		try {
			TAG = ImageAspect.class.getSimpleName();
			postClinit();
		} catch (Throwable throwable) {
			initFailureCause = throwable;
		}
	}

	public static ImageAspect aspectOf() {
		if (ajc$perSingletonInstance == null) {
			throw new org.aspectj.lang.NoAspectBoundException(
					"com_tl_uic_teacuts_aspects_ImageAspect", initFailureCause);
		}
		return ajc$perSingletonInstance;
	}

	public static boolean hasAspect() {
		return ajc$perSingletonInstance != null;
	}

}
