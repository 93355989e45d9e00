/*
 * Lets an object store and return its own ActivityAspect instance for per-object binding.
 */
package com.tl.uic.teacuts.aspects;

public interface ActivityAspect$ajcMightHaveAspect
{
    public void ajc$com_tl_uic_teacuts_aspects_ActivityAspect$perObjectSet(ActivityAspect ajc$aspectInstance);

    public ActivityAspect ajc$com_tl_uic_teacuts_aspects_ActivityAspect$perObjectGet();
}
