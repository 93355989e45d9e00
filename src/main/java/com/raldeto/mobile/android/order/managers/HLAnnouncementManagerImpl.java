/*
 * Keeps one shared list of announcements, parsed from a JSON response, and records which ones the
 * member has read. Each announcement's read flag comes from a JSON file stored under the app's
 * files directory at userName/resources/locale/announcement_property.json. loadAnnouncements first
 * reads that file into announcementProperty, then parses the response, then writes the rebuilt
 * id-to-read map in newAnnouncementProperty back to disk. Each unread item raises badgeCount, and
 * every change to that count is posted as an AnnouncementBadgeUpdateEvent on the application's
 * event bus. markAnnouncementRead flips one item, rewrites the file and posts the lowered count.
 */
package com.raldeto.mobile.android.order.managers;

import android.content.Context;
import android.util.Log;

import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.events.AnnouncementBadgeUpdateEvent;
import com.raldeto.mobile.android.order.models.Announcement;
import com.raldeto.mobile.hlresource.exceptions.HLResourceException;
import com.raldeto.mobile.hlresource.models.ResourceModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>Class responsible for retrieving and managing announcements</p>
 */
public class HLAnnouncementManagerImpl implements HLAnnouncementManager {

    private static final String ANNOUNCEMENT_PROPERTY = "announcement_property.json";
    private static final String LOG_TAG = HLAnnouncementManagerImpl.class.getName();
    private Context context;
    /**
     * Shared singleton; its context and locale come from the first getInstance call.
     */
    private static HLAnnouncementManagerImpl instance = null;
    private String userName;
    private String locale;
    /**
     * Holds the items of the most recent parse in response order; positions in this list are what
     * markAnnouncementRead takes.
     */
    List<Announcement> announcementList;
    /**
     * Read flags loaded from disk, keyed by announcement id; null when the file is absent or
     * cannot be read as JSON, and consulted only while parsing.
     */
    private JSONObject announcementProperty;
    /**
     * Map of announcement id to read flag that is written to disk; created once in the constructor
     * and only added to or overwritten here, so ids from earlier loads stay in it.
     */
    private JSONObject newAnnouncementProperty;
    /**
     * Number of unread items in announcementList: raised once per unread item during parsing and
     * lowered by one for each item marked read.
     */
    private int badgeCount = 0;

    private HLAnnouncementManagerImpl(Context context, String locale, String userName) {
        this.context = context;
        this.userName = userName;
        this.locale = locale;
        this.announcementList = new ArrayList<Announcement>();
        this.newAnnouncementProperty = new JSONObject();
    }

    /**
     * Later calls only replace userName; the context and locale passed then are ignored. For
     * example, getInstance(ctx, "en_US", "a") then getInstance(ctx, "fr_FR", "b") keeps en_US but
     * reads and writes files for user b.
     */
    public static HLAnnouncementManagerImpl getInstance(Context context, String locale, String userName) {
        if (null == instance)
            instance = new HLAnnouncementManagerImpl(context, locale, userName);
        else
            instance.userName = userName;
        return instance;
    }

    @Override
    public void loadAnnouncements(String inputStr) {
        // The stored flags must be loaded before parsing so already-read items are not counted in
        // the badge; the map is written even when inputStr is null, in which case it holds
        // whatever earlier calls put there.
        loadAnnoucementProperty();
        if (null != inputStr) {
            parseAnnouncementJson(inputStr);
        }
        writeAnnouncementProperty(newAnnouncementProperty);
    }

    public void writeAnnouncementProperty(JSONObject jsonObject) {
        ResourceModel resourceModel = new ResourceModel();

        resourceModel.setFileName(ANNOUNCEMENT_PROPERTY);
        resourceModel.setResourceContent(jsonObject);
        // A non-empty userName gives the directory filesDir/userName, otherwise filesDir itself;
        // writePropertyFile then appends resources/locale/announcement_property.json to it.
        if (userName != null && !userName.isEmpty()) {
            resourceModel.setLocalFilePath(String.format("%s/%s", context.getFilesDir().getAbsolutePath(), userName));
        } else {
            resourceModel.setLocalFilePath(context.getFilesDir().getAbsolutePath());
        }
        writePropertyFile(context, resourceModel, locale);

    }

    public void loadAnnoucementProperty() {
        // This path is used only to test whether the file exists; the file is then read through
        // getPropertyFileContent.
        String userFilePath = String.format("%s/%s/resources/%s/%s", context.getFilesDir().getAbsolutePath(), userName, locale, ANNOUNCEMENT_PROPERTY);

        File localFile = new File(userFilePath);
        // get annoucement property file if exists; a member without one has read nothing yet.
        announcementProperty = localFile.exists() ? getPropertyFileContent(this.context, ANNOUNCEMENT_PROPERTY, this.locale, userName) : null;
    }

    /**
     * Method to extract announcement items from the received JSON.
     *
     * @param inputStr JSON holding the announcements under data.announcements
     */
    private void parseAnnouncementJson(String inputStr) {

        // Starts a fresh list and badge count for this response, so a reload does not double-count
        // unread items.
        if (announcementList.size() > 0) {
            announcementList.clear();
            badgeCount = 0;
        }

        try {

            // A missing data object or announcements array throws JSONException and is only
            // logged; the same happens part-way through when an item lacks any of the fields read
            // below, leaving the items added before it in the list.
            JSONObject res = new JSONObject(inputStr);
            res = res.getJSONObject("data");

            JSONArray announcements = res.getJSONArray("announcements");

            JSONObject announcement;

            for (int i = 0; i < announcements.length(); i++) {

                announcement = announcements.getJSONObject(i);
                Announcement announcementObj = new Announcement();

                announcementObj.setTitle(announcement.getString("title"));
                announcementObj.setContent(announcement.getString("content"));
                announcementObj.setId(announcement.getString("id"));
                announcementObj.setCreatedDate(announcement.getString("createdDate"));
                announcementObj.setLastUpdatedDate(announcement.getString("lastUpdatedDate"));
                announcementObj.setBeginDate(announcement.getString("beginDate"));
                announcementObj.setEndDate(announcement.getString("endDate"));
                announcementObj.setMarkedAsNew(announcement.getBoolean("isMarkedAsNew"));

                // if announcement property empty, put all items as unread.
                if (null == announcementProperty || announcementProperty.length() <= 0) {
                    announcementObj.setMarkedRead(false);
                } else {

                    // An id that is not in the stored flags is a new announcement and counts as
                    // unread.
                    if (announcementProperty.has(announcementObj.getId()))
                        announcementObj.setMarkedRead(announcementProperty.getBoolean(announcementObj.getId()));
                    else
                        announcementObj.setMarkedRead(false);
                }

                if(!announcementObj.isMarkedRead()) {
                    // The context must be the HlMainApplication instance, or this cast throws
                    // ClassCastException.
                    HlMainApplication application = (HlMainApplication) context;
                    ++badgeCount;
                    // An event is posted for each unread item with the running count, so three
                    // unread items post 1, then 2, then 3, and the last event carries the final
                    // badge.
                    application.getEventBus().post(new AnnouncementBadgeUpdateEvent(AnnouncementBadgeUpdateEvent.Action.UPDATE, badgeCount));
                }

                // Records every parsed id with its current flag, so the written file covers the
                // whole response.
                newAnnouncementProperty.put(announcementObj.getId(), announcementObj.isMarkedRead());

                announcementList.add(announcementObj);
            }
        } catch (JSONException ex) {
            Log.e(LOG_TAG, ex.getMessage());
        }
    }

    /**
     * Method to return the announcement list
     */
    @Override
    public List<Announcement> getAnnouncements() {
        // Returns the live list rather than a copy; the next parse clears and refills the same
        // object.
        return announcementList;
    }

    /**
     * Marks the announcement at the given position as read, stores it and updates the badge.
     *
     * @param position index in the announcement list
     */
    public void markAnnouncementRead(int position) {
        // Throws IndexOutOfBoundsException for a position outside the list; an item already read
        // leaves the badge as it is.
        if (announcementList.get(position).isMarkedRead())
            return;
        announcementList.get(position).setMarkedRead(true);

        newAnnouncementProperty.remove(announcementList.get(position).getId());

        try {
            newAnnouncementProperty.put(announcementList.get(position).getId(), true);
        } catch(JSONException ex) {
            Log.e(LOG_TAG, ex.getMessage());
        }
        // The whole map is written to disk before the badge is lowered and the new count is
        // posted.
        writeAnnouncementProperty(newAnnouncementProperty);
        --badgeCount;
        HlMainApplication application = (HlMainApplication) context;

        application.getEventBus().post(new AnnouncementBadgeUpdateEvent(AnnouncementBadgeUpdateEvent.Action.UPDATE, badgeCount));
   }

    /**
     * Method to get the count of unread messages
     */
    @Override
    public int getBadgeCount() {
        return badgeCount;
    }

    /**
     * Creates localFilePath/resources/locale when it is missing, then overwrites the file with the
     * JSON text if resourceContent is set, otherwise with resourceData. Any exception is logged
     * and not thrown, so callers cannot tell whether the write succeeded.
     */
    public void writePropertyFile(Context context, ResourceModel resource, String locale) {
        String folderPath = String.format("resources/%s", locale);
        String filePath = String.format("%s/resources/%s/%s", resource.getLocalFilePath(), locale, resource.getFileName());
        File f = new File(resource.getLocalFilePath(), folderPath);
        if (!f.exists()) {
            f.mkdirs();
        }
        try {
            File file = new File(filePath);
            Log.d(LOG_TAG, "Internal file path: " + file.getAbsolutePath());

            String data = null;
            if (resource.getResourceContent() != null) {  // get resource data from JSONONBject
                data = resource.getResourceContent().toString();
            } else {
                data = resource.getResourceData();        //get resource data from String
            }

            FileOutputStream outputStream = new FileOutputStream(file);
            // getBytes uses the platform default charset.
            outputStream.write(data.getBytes());
            outputStream.close();
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Error reading resource file:" + ex.getMessage());
        }
    }

    /**
     * Reads filesDir/userName/resources/locale/resourceDir as a JSONObject. It returns null when
     * the file is absent, has no bytes, or fails with an IOException or JSONException; those
     * failures are logged.
     */
    public JSONObject getPropertyFileContent(Context context, String resourceDir, String locale, String userName) {
        JSONObject propertyFile = null;
        String filePath = String.format("%s/resources/%s/%s", userName, locale, resourceDir);
        File inputFile = new File(context.getFilesDir(), filePath);
        if (inputFile.exists()) {
            try {
                FileInputStream iS = new FileInputStream(inputFile);
                String str = getFileContents(iS);
                if (null != str) {
                    propertyFile = new JSONObject(str);
                }
            } catch (IOException e) {
                Log.e(LOG_TAG, "Error: " + e.getMessage());
            } catch (JSONException e) {
                Log.e(LOG_TAG, "Error: " + e.getMessage());
            }
        }
        return propertyFile;
    }

    /**
     * Reads one byte at a time while available() reports more, casting each byte to one char. It
     * returns null when no bytes were available, closes the stream on success, and wraps any
     * exception in HLResourceException.
     */
    private String getFileContents(FileInputStream fis) {
        try {
            int nextChar = 0;
            StringBuilder json = null;
            while (fis.available() > 0) {
                if (json == null)
                    json = new StringBuilder();
                nextChar = fis.read();
                json.append((char) nextChar);
            }
            String result = null;
            if (json != null) {
                result = json.toString();
            }
            fis.close();
            return result;
        } catch (Exception ex) {
            Log.e(LOG_TAG, "Error reading file contents" + ex.getStackTrace());
            throw new HLResourceException(ex);
        }
    }
}
