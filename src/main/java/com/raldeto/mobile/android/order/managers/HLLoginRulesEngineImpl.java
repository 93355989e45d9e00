/*
 * Decides whether a member may proceed by checking the member's flags against rules grouped in
 * capabilities. getRuleCapabilities must load the capabilities first; with none loaded,
 * isDistributorShipValid returns false. Each call stores the membership and locale in fields that
 * isRuleMatched reads, then tests every rule of every capability in order. Matching rules are kept
 * in a LinkedHashMap keyed by the property of their first condition, and the result of the last
 * entry ("allowed" or not) is the answer. When no rule matches, the answer is allowed.
 */
package com.raldeto.mobile.android.order.managers;

import android.util.Log;

import com.raldeto.mobile.android.order.models.membership.Flags;
import com.raldeto.mobile.android.order.models.membership.MemberShip;
import com.raldeto.mobile.android.order.models.rules.HLCapabilities;
import com.raldeto.mobile.android.order.models.rules.HLCapability;
import com.raldeto.mobile.android.order.models.rules.HLCondition;
import com.raldeto.mobile.android.order.models.rules.HLRule;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class HLLoginRulesEngineImpl implements HLLoginRulesEngine{
    private static final String TAG = HLLoginRulesEngineImpl.class.getName();
    /**
     * Shared singleton; its capabilities, membership and locale fields are overwritten by each
     * call.
     */
    private static HLLoginRulesEngineImpl instance = null;

    private ArrayList<HLCapability> capabilities;
    private MemberShip memberShip = null;
    private Map<String,HLRule> ruleMatchedMap = null;
    private String locale = null;
    /**
     * Condition property names compared case-insensitively against HLCondition.getProperty in
     * isRuleMatched.
     */
    public static final String COP="COP"; // country of processing
    public static final String  COPLOCAL="COPLocal"; // Country of processing keyword in the propfile
    public static final String TIN="TIN";
    public static final String DELETED="deleted";
    public static final String TERMINATED="terminated";
    public static final String CANNOTBUY="cantBuy";
    public static final String HARDCASHONLY="hardCashOnly";
    public static final String ADVISORYREQUIRED="advisoryRequired";
    public static final String APFDUE="APFDue";
    public static final String LEVEL="level";

    /**
     * Create an empty rule engine.
     */
    private HLLoginRulesEngineImpl(){
    }

    /**
     * Singleton
     * @return single instance of
     * HLLoginRulesEngineImpl
     */
    public static HLLoginRulesEngineImpl getInstance(){
        if(null==instance) instance = new HLLoginRulesEngineImpl();
        return instance;
    }

    public boolean isDistributorShipValid( MemberShip membership, String locale){
        boolean isAllowed = false;
        this.memberShip = membership;
        this.locale = locale;
        if(null==capabilities || capabilities.size() == 0) return isAllowed;
        ruleMatchedMap = new LinkedHashMap<String, HLRule>();
        // go through propfiles to find the proper propfile
        for(HLCapability c:capabilities) {
            for(HLRule r:c.getRules()){
                // The remove before put matters: LinkedHashMap keeps an existing key at its
                // original position on put, so removing first moves a re-matched key to the end,
                // making the most recently matched rule the last entry.
                if(isRuleMatched(r)){
                       // key = ruleType, value =  Rule (passed)
                     if( ruleMatchedMap.get(r.getConditions().get(0).getProperty())!=null)
                         ruleMatchedMap.remove(r.getConditions().get(0).getProperty());
                    ruleMatchedMap.put(r.getConditions().get(0).getProperty(),r);
                }
            }
        }
        return checkRuleMachedMap();

    }

    // get last rule result
    private boolean checkRuleMachedMap(){
        // An empty map means no rule matched, which is treated as allowed.
        boolean isAllowed = true;
        int lastOneIdx = ruleMatchedMap.size() ;
        if(lastOneIdx>0){
            Set<Map.Entry<String,HLRule>> rules = ruleMatchedMap.entrySet();
            // Copies the entries to an array to reach the last one in insertion order. For
            // example, with cantBuy mapped to a rule whose result is "denied", followed by level
            // mapped to one whose result is "allowed", the answer is true.
            Map.Entry<String,HLRule>[] rs = new Map.Entry[lastOneIdx];
            rules.toArray(rs);
            isAllowed = rs[lastOneIdx -1].getValue().getResult().equalsIgnoreCase("allowed");
        }
        return isAllowed;
    }
    // check each conditions; only TIN conditions let the loop go on to the next one
    private boolean isRuleMatched(HLRule r){
        String propertyName = null;
        Log.d(TAG," rule name:"+ r.getRuleName());
        for(HLCondition condition:r.getConditions()){
            propertyName =condition.getProperty();
            Log.d(TAG,"property name="+ propertyName+" : value="+ condition.getValue_string());
            Flags flags = memberShip.getFlags();
            // Deleted and terminated conditions hold only when the distributor status equals that
            // word, ignoring case.
            if (propertyName.equalsIgnoreCase(DELETED) && !flags.getDistributorStatus().equalsIgnoreCase(propertyName)) return false;
            if (propertyName.equalsIgnoreCase(TERMINATED) && !flags.getDistributorStatus().equalsIgnoreCase(propertyName)) return false;
            if (propertyName.equalsIgnoreCase(CANNOTBUY) && !flags.isCantBuy()) return false;
            if (propertyName.equalsIgnoreCase(HARDCASHONLY) && !flags.isHardCashOnly()) return false;
            if (propertyName.equalsIgnoreCase(ADVISORYREQUIRED) && !flags.isAdvisoryRequired()) return false;
            // This condition holds only when the member is not APF due.
            if (propertyName.equalsIgnoreCase(APFDUE) && memberShip.isApfDue())  return false;
            // The team level is matched as a substring of the condition value; for example,
            // "SP,SW".indexOf("SW") is 3, so the condition holds.
            if (propertyName.equalsIgnoreCase(LEVEL) && condition.getValue_string().indexOf(memberShip.getTeamLevel())==-1) return false;
            if(propertyName.equalsIgnoreCase(TIN)){
                continue;
            }
            if((!propertyName.equalsIgnoreCase(COP) || memberShip.getProcessingCountryCode().equalsIgnoreCase(condition.getValue_string()))
                    && (!propertyName.equalsIgnoreCase(COPLOCAL) || memberShip.getProcessingCountryCode().equalsIgnoreCase(this.locale))) {
                Log.e(TAG,"Error:  not found property name="+ propertyName+" : value="+ condition.getValue_string());
            }
            return false;
        }

        return true;
    }
    public void getRuleCapabilities(HLCapabilities rules) {
        // Each call replaces the loaded capabilities; a null or empty list leaves the engine
        // empty.
        capabilities = new ArrayList<HLCapability>();
        if(rules.getCapabilities()!=null && rules.getCapabilities().size() >0 ){
            capabilities.addAll(rules.getCapabilities());
        }
    }

}
