/*
 * Carries a request to open a fragment: the target fragment class, an optional map of extra
 * values, and the fragment the request came from. The extras map is only created by the first
 * putExtra, so get and hasExtras handle the case where no extra was ever added. getEventBus gives
 * subclasses the default greenrobot EventBus.
 */
package com.raldeto.mobile.android.order.fragments.intents;

import com.raldeto.mobile.android.order.fragments.HLSimpleFragment;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class FragmentIntent<FRAGMENT_CLASS extends HLSimpleFragment> {

    private HLSimpleFragment fromFragment;

    public FragmentIntent() {

    }

    /**
     * Key under which a result value can be stored among the extras.
     */
    public final static String EXTRA_RESULT = "FragmentIntent.EXTRA_RESULT";

    private Class<FRAGMENT_CLASS> fragmentClass;

    private Map<String, Object> extra;

    public FragmentIntent(Class<FRAGMENT_CLASS> _fragmentClass) {
        fragmentClass = _fragmentClass;
    }

    public Class<FRAGMENT_CLASS> getFragmentClass() {
        return fragmentClass;
    }

    public void putExtra(String _key, Object _value) {
        if (extra == null) {
            extra = new HashMap<String, Object>();
        }
        extra.put(_key, _value);
    }

    /**
     * Returns null both when no extras exist and when the key is absent, so a stored null cannot
     * be told apart from a missing key.
     */
    public Object get(String _key) {
        Object ret = null;
        if (extra != null) {
            ret = extra.get(_key);
        }
        return ret;
    }

    /**
     * False when the map was never created and also when it exists but is empty.
     */
    public boolean hasExtras() {
        return extra != null && !extra.isEmpty();
    }

    protected EventBus getEventBus() {
        return EventBus.getDefault();
    }

    public HLSimpleFragment getFromFragment() {
        return fromFragment;
    }

    public void setFromFragment(HLSimpleFragment fromFragment) {
        this.fromFragment = fromFragment;
    }
}
