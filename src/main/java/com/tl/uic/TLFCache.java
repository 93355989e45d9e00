/*
 * Holds the static state that decides when recorded messages reach EOCore for posting. addMessage
 * runs each message through checkType10, which parks it in _tempQueue under the current layout key
 * while screen-layout tasks are pending. Otherwise sendMessageToEOCore filters it by type, drops a
 * pinch or swipe that closely follows the other gesture, stamps the turn count and posts it, or
 * keeps it in _preQueue while Tealeaf is disabled. Posting a CONTROL message opens a new layout
 * key, and flushLayout later posts a layout and drains every key up to it in order. It also
 * detects client-state changes and builds values for HTTP headers.
 */
package com.tl.uic;

import com.ibm.eo.EOCore;
import com.ibm.eo.model.StorageType;
import com.ibm.eo.util.LogInternal;
import com.tl.uic.model.AndroidState;
import com.tl.uic.model.ClientMessageHeader;
import com.tl.uic.model.ClientState;
import com.tl.uic.model.Gesture;
import com.tl.uic.model.JSBridgeData;
import com.tl.uic.model.Layout;
import com.tl.uic.model.MessageType;
import com.tl.uic.model.MobileState;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TLFCache provides caching for all objects that will be posted
 * through EOCore to the remote log server.
 *
 */
public final class TLFCache  {

    //Turn Count
    private static int count = 1;
    //Private instance variable
    private volatile static TLFCache _myInstance = null;

    //Counters for queued layout messages
    private static int _startIndex = 0;
    /**
     * Next layout key to hand out; it only grows, so keys are not reused after _tempQueue empties.
     * _startIndex above is the lowest key flushLayout has not yet drained.
     */
    private static int _lastIndex = 0;
    /**
     * Count of CONTROL posts still waiting on a layout; while it is above zero and the transition
     * setting is on, checkType10 holds messages back instead of sending them.
     */
    private static int _noLogScreenTasks = 0;
    /**
     * Rotation of the last recorded client state, -1 until hasClientStateChanged records one.
     */
    private static int currentOrientation = -1;
    /**
     * Together with _currentControlLayoutKey, marks that a CONTROL message was posted; the next
     * gesture seen while tasks are pending consumes this mark and is sent immediately.
     */
    private static int _controlCount = 0;
    //State Tracker
    private static Integer _currentLayoutKey = null;
    private static Integer _currentControlLayoutKey = null;
    private static Boolean _hasBeenPostedInBackground = false;

    /**
     * Last pinch or swipe seen, kept even when that gesture was itself dropped, so each new one is
     * compared with its immediate predecessor.
     */
    private static Gesture lastGesture = null;

    /**
     * Messages parked per layout key until flushLayout reaches that key; each key gets its list in
     * setCurrentLayoutKey.
     */
    private static ConcurrentHashMap<Integer,CopyOnWriteArrayList<ClientMessageHeader>> _tempQueue =
            new ConcurrentHashMap<Integer,CopyOnWriteArrayList<ClientMessageHeader>>();
    //Client State Vars
    private static ClientState prevClientState = null;
    //Hash id to DCID Map
    private static HashMap<String,String> dcidMap = new HashMap<String,String>();
    /**
     * Allowed message types parsed from the MessageTypes setting; only the keys are consulted.
     */
    private static Hashtable<Integer,Integer> _messageTypesSet = new Hashtable<Integer,Integer>();
    /**
     * Setting string the set was last built from, so the set is rebuilt only when the setting
     * changes.
     */
    private static String _messageTypes;
    /**
     * Messages accepted while Tealeaf is disabled, posted ahead of the next message once it is
     * enabled.
     */
    private static CopyOnWriteArrayList<ClientMessageHeader> _preQueue = new CopyOnWriteArrayList<ClientMessageHeader>();
    /**
     * Matches a type field with either quote style followed by digits, such as type":10 in a JSON
     * post.
     */
    private static final Pattern	typePattern = Pattern.compile("type(\"|'):[\\d]+");
    private static final Pattern	fromWebPattern = Pattern.compile("fromWeb\":(false|true)");
    private static final String typeNumber = "type(\"|'):[\\d]+";
    private static final String fromWeb = "fromWeb\":(false|true)";
    /**
     * Largest offset difference, in the units of getOffset, within which a pinch after a swipe or
     * a swipe after a pinch is dropped.
     */
    private static final int PINCH_SWIPE_GAP = 500;
    private static final String ORIENTATION_CHANGE = "orientationChange";


    /**
     * Static API that provides access to singelton TLFCache Object.
     *
     * @return The TLFCache instance
     */
    public synchronized static TLFCache getInstance()
    {
        // Lazy creation under the class lock; all state is static, so the instance holds none of
        // its own.
        if(_myInstance == null)
        {
            _myInstance = new TLFCache();
        }
        return _myInstance;
    }

    private TLFCache(){

    }

    public static Boolean hasBeenPostedInBackground(){
        return _hasBeenPostedInBackground;
    }
    public static int getNoLogScreenTasks(){
        return _noLogScreenTasks;
    }

    /**
     * Plain increment and decrement without locking; sendPostToEOCore adds one per CONTROL post
     * and checkType10 removes one per consuming gesture.
     */
    public static void addNoLogScreenTasks(){
        _noLogScreenTasks++;
    }

    public static void subNoLogScreenTasks(){
        _noLogScreenTasks--;
    }

    public static Boolean addMessageFromJSBridge(String bridgeMessage, String webviewId){
        //Test for allow list of eventTypes
        if(!testMessageType(bridgeMessage,false)){
            return false;
        }
        //Add Message
        return addMessage(new JSBridgeData(bridgeMessage, webviewId));
    }

    /**
     * Add a Message to TLFCache
     *
     * @param message
     */
    public static Boolean addMessage(ClientMessageHeader message) {
        return addMessage(Tealeaf.getCurrentSessionId(),message);
    }

    /**
     * Add a Message to TLFCache
     * @param sessionId
     * @param message
     */
    public static Boolean addMessage(String sessionId, ClientMessageHeader message){
        // Null is rejected here, so the later steps can assume a message.
        if(message == null){ return false;}
        return addMessageHelper(sessionId, message);

    }

    /**
     * Sends the message now, or leaves it queued for a pending layout.
     *
     * @param sessionId
     * @param message
     * @return
     */
    private static Boolean addMessageHelper(String sessionId, ClientMessageHeader message){
        // Starts true, so a message that checkType10 parks still reports success to the caller.
        Boolean flag = true;
        //Queue behind a pending layout if needed
        if(checkType10(message)){
            flag = sendMessageToEOCore(sessionId, message);
        }
        return flag;
    }

    /**
     * This method sends a message to the EOCore for logging
     * or keeps it in a pre queue until Tealeaf is enabled.
     *
     * @param sessionId .
     * @param message Message to add
     * @return
     */
    private static Boolean sendMessageToEOCore(String sessionId, ClientMessageHeader message){
        Boolean flag = false;
        // Becomes true when the current gesture should be dropped; flag then stays false.
        Boolean noGesturePostIssues = false;
        if(message != null && testMessageType(message,false)) {
            if ((message instanceof Gesture) && ((Gesture) message).getEventInfo() != null) {
                Gesture messageClone = (Gesture) message;
                String gesture = messageClone.getEventInfo().getTlEvent();
                // Only pinch and swipe take part in the pairing check; other gestures fall through
                // to posting.
                if ("swipe".equals(gesture) || "pinch".equals(gesture)) {
                    if (lastGesture != null) {
                        //Only if Pinch right after Swipe
                        if ("pinch".equals(gesture)) {
                            if ("swipe".equals(lastGesture.getEventInfo().getTlEvent())) {
                                // Example: a swipe at offset 1000 followed by a pinch at 1300
                                // gives diff 300, below 500, so the pinch is dropped and false is
                                // returned.
                                long diff = message.getOffset() - lastGesture.getOffset();
                                if (Math.abs(diff) < PINCH_SWIPE_GAP) {
                                    noGesturePostIssues = true;
                                }
                            }
                        }
                        //Only if Swipe right after a Pinch
                        else if ("swipe".equals(gesture)) {
                            if ("pinch".equals(lastGesture.getEventInfo().getTlEvent())) {
                                long diff = message.getOffset() - lastGesture.getOffset();
                                if (Math.abs(diff) < PINCH_SWIPE_GAP) {
                                    noGesturePostIssues = true;
                                }
                            }
                        }
                    }
                    // Recorded before the drop decision, so a dropped gesture still becomes the
                    // reference for the next one.
                    lastGesture = (Gesture) message;
                    if (noGesturePostIssues) {
                        return flag;
                    }
                }
            }

            // Messages sent to _preQueue are stamped too; count only advances on an accepted post,
            // so messages queued while disabled share one turn.
            message.setCount(count);
            if (Tealeaf.isEnabled()) {
                //Empty Pre Queue
                if (_preQueue.size() > 0) {
                    // Older pre-queued messages post first, in insertion order, so the server gets
                    // them before the current one; their post results are not checked.
                    for (ClientMessageHeader clientMessage : _preQueue) {
                        sendPostToEOCore(sessionId, clientMessage);
                    }
                    _preQueue.clear();
                }
                //Post current
                flag = sendPostToEOCore(sessionId, message);
            } else {
                // Adding to a list returns true, so queuing while disabled reports success.
                flag = _preQueue.add(message);
            }
        }
        return flag;
    }

    /**
     * Returns bool flag, true if Post is sent, false otherwise.
     *
     * @param sessionId .
     * @param message Message to add
     * @return
     */
    private static Boolean sendPostToEOCore(String sessionId, ClientMessageHeader message){
        // EOCore decides whether the post was accepted; only an accepted post is logged and
        // advances the turn count.
        Boolean flag = EOCore.postMessage(TealeafEOLifecycleObject.getInstance(), message, sessionId);
        if(flag) {
            StringBuffer sb = new StringBuffer("SessionId:");
            sb.append(sessionId.toString());
            sb.append(" Added:");
            sb.append(message.getJSON().toString());
            LogInternal.log(sb.toString());
            count++;
        }
        // Runs whether or not the post was accepted: a CONTROL message opens a pending task and a
        // fresh layout key, so later messages queue under that key until flushLayout drains it.
        if (MessageType.CONTROL.equals(message.getMessageType())) {
            _controlCount++;
            addNoLogScreenTasks();
            _currentControlLayoutKey = setCurrentLayoutKey();
        }
        return flag;
    }


    /**
     * Queues the message under the current layout key while screen transition
     * layouts are pending.
     *
     * @param message
     * @return true if the message should be sent now, false if it was queued
     */
    private static Boolean checkType10(ClientMessageHeader message){
        Boolean flag = true;
        // With LogViewLayoutOnScreenTransition off, nothing is queued and every message goes
        // straight on.
        if(!EOCore.getConfigItemBoolean("LogViewLayoutOnScreenTransition", TealeafEOLifecycleObject.getInstance())){
            return flag;
        }
        if(getNoLogScreenTasks() > 0) {
            if (MessageType.GESTURE.equals(message.getMessageType())) {
                // The first gesture after a CONTROL post closes that task and is itself sent now
                // rather than queued.
                if (_controlCount > 0 && _currentControlLayoutKey != null) {
                    subNoLogScreenTasks();
                    _controlCount = 0;
                    _currentControlLayoutKey = null;
                } else {
                    // getCurrentLayoutKey allocates a key and its list when none is current.
                    CopyOnWriteArrayList<ClientMessageHeader> tempMessages = _tempQueue.get(getCurrentLayoutKey());
                    tempMessages.add(message);
                    flag = false;
                }
            } else{
                // Any non-gesture message is held while any task is pending.
                CopyOnWriteArrayList<ClientMessageHeader> tempMessages = _tempQueue.get(getCurrentLayoutKey());
                tempMessages.add(message);
                flag = false;
            }
        }
        return flag;
    }

    /**
     * Reset Turn
     */
    public static void resetCount(){
        // Also forgets the last gesture, so the next pinch or swipe is not compared across the
        // reset.
        count = 1;
        lastGesture = null;
    }

    /**
     *
     * Get current layout key
     *
     * @return
     */
    public static Integer getCurrentLayoutKey(){
        // A null key means no pending batch, for example after flushNonLayout emptied _tempQueue.
        if(_currentLayoutKey == null){
            setCurrentLayoutKey();
        }
        return _currentLayoutKey;
    }

    /**
     *
     * Sets current layout key
     *
     * @return
     */
    public static Integer setCurrentLayoutKey(){
        // Post-increment: with _lastIndex 3 the new key is 3 and _lastIndex becomes 4; the
        // previous key keeps its list until flushed.
        _currentLayoutKey = _lastIndex++;
        if(_tempQueue != null) _tempQueue.put(_currentLayoutKey,new CopyOnWriteArrayList<ClientMessageHeader>());
        return _currentLayoutKey;
    }

    /**
     *
     * Posts layout and flushes all non-layout messages
     *
     * @param sessionId
     * @param layoutKey
     * @param message
     */
    public static void flushLayout(String sessionId, Integer layoutKey, Layout message){
        if(_tempQueue != null && layoutKey != null){
            // A leading orientation change is posted first, then the layout, then the messages
            // that followed, so the server sees them in that order; the layout goes through
            // sendMessageToEOCore, bypassing checkType10, so it is never parked behind pending
            // tasks.
            try {
                //Find OrientationChange
                findOrientationChange(sessionId,layoutKey);
                //Post new Layout Type10
                sendMessageToEOCore(sessionId, (ClientMessageHeader)message);
                //Flush Layout Keys
                if(layoutKey.intValue() >= _startIndex){
                    // Drains every key from _startIndex through layoutKey inclusive; for example
                    // _startIndex 2 and layoutKey 4 flush keys 2, 3 and 4.
                    for(;_startIndex <= layoutKey.intValue();_startIndex++){
                        flushNonLayout(sessionId,_startIndex);
                    }
                }
                // Set one past layoutKey in both cases, so the next flush starts after this
                // layout.
                _startIndex = layoutKey.intValue()+1;
            }catch(Exception e) {
                // Exceptions are logged and swallowed; keys not yet drained stay in _tempQueue.
                com.tl.uic.util.LogInternal.logException(e, "Error in flushLayout.");
            }
        }
    }

    /**
     * Sends a leading Orientation Change message ahead of the layout
     * and removes it from the queue
     *
     * @param sessionId
     * @param key
     * @return
     */
    private static Boolean findOrientationChange(String sessionId, Integer key){
        CopyOnWriteArrayList<ClientMessageHeader> clientMessageHeaderList = _tempQueue.get(key);
        if(clientMessageHeaderList != null && !clientMessageHeaderList.isEmpty()) {
            // Only the first queued message is examined; an orientation change later in the list
            // is left for flushNonLayout.
            ClientMessageHeader clientMessageHeader = clientMessageHeaderList.get(0);
            if(clientMessageHeader != null && (clientMessageHeader instanceof ClientState)){
                ClientState clientState = (ClientState) clientMessageHeader;
                if (clientState.getEvent() != null && ORIENTATION_CHANGE.equals(clientState.getEvent())) {
                    // Removed before sending, so flushNonLayout does not post it a second time.
                    clientMessageHeaderList.remove(0);
                    return sendMessageToEOCore(sessionId, clientMessageHeader);
                }
            }
        }
        return false;
    }

    /**
     * Loop through non-layout messages and send to eo core
     *
     * @param sessionId
     * @param key
     */
    private static void flushNonLayout(String sessionId, Integer key){
        if (_tempQueue != null && _tempQueue.containsKey(key)) {
            for(ClientMessageHeader clientMessageHeader: _tempQueue.get(key)){
                // Goes through sendMessageToEOCore, not checkType10, so each message is filtered
                // and posted or pre-queued but never parked again.
                sendMessageToEOCore(sessionId, clientMessageHeader);
            }
            _tempQueue.get(key).clear();
            _tempQueue.remove(key);
            // Once the last key is drained, the current key is cleared so the next parked message
            // opens a fresh key.
            if(_tempQueue.size() == 0) _currentLayoutKey = null;
        }
    }

    /**
     * Set DCID for hash id
     *
     * @param hashId
     * @return previous key value
     */
    public static String setDCID(String hashId, String dcid ){
        // Returns the hash id's previous DCID, or null if it had none.
        return dcidMap.put(hashId,dcid);
    }

    /**
     * Get DCID for hash id
     *
     * @param hashId
     * @return DCID
     */
    public static String getDCID(String hashId){
        return (dcidMap != null) ? dcidMap.get(hashId) : null;
    }

    /**
     * Detect a change in ClientState From Last State
     *
     * @return
     */
    public synchronized static ClientState hasClientStateChanged(){
        ClientState hasClientStateChanged = null;
        // A fresh snapshot is taken on every call and compared with the previous one through
        // equals; an unchanged state returns null.
        ClientState clientState = createClientState();
		if(prevClientState == null || !prevClientState.equals(clientState) ){
            // A later change is tagged as an orientation change only when its rotation differs
            // from the last recorded one.
            if(prevClientState != null && currentOrientation != -1 ){
                if(clientState.getMobileState().getOrientation() != currentOrientation){
                    clientState.setEvent(ORIENTATION_CHANGE);
                    LogInternal.log("Orientation changed:"+clientState.getMobileState().getOrientation());
                }
            }

            // The first snapshot is always tagged as an orientation change, so the initial
            // orientation gets reported.
            if(prevClientState == null && clientState != null){
                clientState.setEvent(ORIENTATION_CHANGE);
                LogInternal.log("Orientation changed:" + clientState.getMobileState().getOrientation());
			}
			prevClientState = clientState;
            // Kept for the next call's rotation comparison.
            currentOrientation = prevClientState.getMobileState().getOrientation();
			hasClientStateChanged = prevClientState;
		}
		return hasClientStateChanged;
	}


    /**
     * Create ClientState Object
     *
     * @return A ClientState for querie
     */
    public static ClientState createClientState(){
		//Create ClientState
		ClientState clientState = new ClientState();
		MobileState mobileState = new MobileState();
		AndroidState androidState = new AndroidState();
        // Without the environmental data service the state still carries empty MobileState and
        // AndroidState objects.
        if(EOCore.getEnvironmentalDataService() != null) {
            mobileState.setFreeStorage(EOCore.getEnvironmentalDataService().getStorage(StorageType.PHONE_FREE));
            mobileState.setFreeMemory(EOCore.getEnvironmentalDataService().getAvailableMemory());
            // Battery, connection type and reachability are filled only when their receivers
            // exist.
            if(EOCore.getEnvironmentalDataService().getBatteryReceiver() != null) mobileState.setBattery(EOCore.getEnvironmentalDataService().getBatteryReceiver().getValue());
            mobileState.setIp(EOCore.getEnvironmentalDataService().getIpAddress());
            mobileState.setCarrier(EOCore.getEnvironmentalDataService().getCarrier());
            mobileState.setOrientation(EOCore.getEnvironmentalDataService().getRotation());
            mobileState.setPageOrientation(EOCore.getEnvironmentalDataService().getPageOrientation());
            if(EOCore.getEnvironmentalDataService().getConnectionReceiver() != null) {
                mobileState.setConnectionType(EOCore.getEnvironmentalDataService().getConnectionReceiver().getConnectionType());
                mobileState.setNetworkReachability(EOCore.getEnvironmentalDataService().getConnectionReceiver().getNetworkReachability());
            }

            androidState.setKeyboardStateType(EOCore.getEnvironmentalDataService().getKeyboardStateType());
        }
		mobileState.setAndroidState(androidState);
		clientState.setMobileState(mobileState);
		return clientState;
		}

    /**
     * Terminates the TLFCache Object
     *
     * @return
     */
    public synchronized static Boolean terminate(){
        // flush does nothing, so terminate only resets the turn count and last gesture; _tempQueue
        // and _preQueue keep their messages.
        flush();
        resetCount();
        return true;
    }

    /**
     * Flush hook; nothing is held here to flush
     *
     * @return
     */
    public static Boolean flush(){
        return true;
    }

    private static Boolean getFilterMessageTypes(){
        return EOCore.getConfigItemBoolean("FilterMessageTypes", TealeafEOLifecycleObject.getInstance());
    }

    private static Boolean getAddMessageTypeHeader(){
        return EOCore.getConfigItemBoolean("AddMessageTypeHeader",TealeafEOLifecycleObject.getInstance());
    }

    private static String getMessageTypes(){
        return EOCore.getConfigItemString("MessageTypes", TealeafEOLifecycleObject.getInstance());
    }

    /**
     * Filters messages based on message types.
     *
     * @param message
     * @return
     */
    public static Boolean testMessageType(Object message, Boolean fromPost){
        // Null fails; a non-null message passes unless the setting for its path is on:
        // FilterMessageTypes when adding (fromPost false), AddMessageTypeHeader when posting
        // (fromPost true).
        Boolean flag = true;
        if(message == null){
            flag = false;
        }
        else if( (getFilterMessageTypes() && !fromPost) || (getAddMessageTypeHeader() && fromPost)){
            // Rebuilt only when the MessageTypes string changes; for example 1,4,10 gives {1, 4,
            // 10}. Each entry must parse as an integer or parseInt throws.
            if(_messageTypes == null || !_messageTypes.equals(getMessageTypes())){
                _messageTypesSet.clear();
                _messageTypes = getMessageTypes();
                String[] mtypes = _messageTypes.split(",");
                for (int i = 0; i < mtypes.length; i++)
                {
                    Integer integer = Integer.parseInt(mtypes[i]);
                    _messageTypesSet.put(integer, integer);
                }
            }
            // A header passes when its type's numeric value is listed; an object that is neither a
            // header nor a String keeps flag true.
            if(message instanceof ClientMessageHeader){
                ClientMessageHeader data = (ClientMessageHeader) message;
                if(_messageTypesSet.containsKey(data.getMessageType().getValue())) {
                    flag = true;
                }
                else{
                    flag = false;
                }
            }
            else if(message instanceof String){
                String data = (String) message;
                Matcher matcher = typePattern.matcher((CharSequence) data);
                flag = false;
                // A string passes if any type field in it is listed; {"type":4} splits into type"
                // and 4 and passes when 4 is allowed.
                while (matcher.find()){
                    String[] type = matcher.group().split(":");
                    if(_messageTypesSet.containsKey(Integer.parseInt(type[1]))){
                        flag = true;
                        break;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Lists the message types found in a post, sorted and comma separated.
     *
     * @param jsonPost
     * @return
     */
    public static String getMessageTypes(String jsonPost){
        String messageTypes = null;
        if(jsonPost != null){
            // TreeSet removes duplicates and sorts: types 10, 4, 10 become [4, 10], then 4, 10
            // after the brackets are stripped.
            TreeSet<Integer> messageTypesSet = new TreeSet<Integer>();
            Matcher matcher = typePattern.matcher((CharSequence) jsonPost);
            while (matcher.find()){
                String[] type = matcher.group().split(":");
                messageTypesSet.add(Integer.parseInt(type[1]));
            }
            // No type field leaves the result null, so httpHeaders leaves out
            // X-Tealeaf-MessageTypes.
            if (!messageTypesSet.isEmpty()){
                messageTypes = messageTypesSet.toString();
                messageTypes = messageTypes.replace("[","");
                messageTypes = messageTypes.replace("]", "");
            }
        }
        return messageTypes;
    }

    /**
     * Test to see if message has UIC data
     *
     * @param jsonPost
     * @return
     */
    public static Boolean testHasUICData(String jsonPost){
        Boolean flag = false;
        if(jsonPost != null){
            // True when any fromWeb field is true; one fromWeb":false and one fromWeb":true give
            // true, while null input or no field gives false.
            TreeSet<Boolean> fromWebSet = new TreeSet<Boolean>();
            Matcher matcher = fromWebPattern.matcher((CharSequence) jsonPost);
            while (matcher.find()){
                String[] type = matcher.group().split(":");
                fromWebSet.add(Boolean.parseBoolean(type[1]));
            }
            if (!fromWebSet.isEmpty() && fromWebSet.contains(true)){
                flag = true;
            }
        }
        else{
            return flag;
        }
        return flag;
    }

}
