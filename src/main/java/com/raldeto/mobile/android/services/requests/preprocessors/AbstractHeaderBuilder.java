package com.raldeto.mobile.android.services.requests.preprocessors;

import android.util.Log;

import com.raldeto.mobile.android.application.AppConfig;
import com.raldeto.mobile.android.application.HlApplication;
import com.raldeto.mobile.android.application.UserSession;
import com.raldeto.mobile.android.models.Device;
import com.raldeto.mobile.android.util.DeviceInformationResolver;
import com.raldeto.mobile.android.util.TokenBuilder;

import java.io.UnsupportedEncodingException;

import org.springframework.util.Assert;

/**
 * Base header builder mechanism to insert default project required values for services. <br>
 * It uses an implementation of a {@link com.raldeto.mobile.android.util.DeviceInformationResolver}
 * to retrieve all device information
 * needed for normal headers inclusion.
 * Every implementation of this class should implement their own getHeaders method to suit
 * post/get
 * methods
 * headers requirements.
 */
public abstract class AbstractHeaderBuilder implements HeaderBuilder
{
    /**
     * These caches are static, so one built value is shared by every builder instance for the life
     * of the process. An empty value is rebuilt on the next call.
     */
    public static String clientInfo;
    public static String deviceInfo;
    public static final String TAG = AbstractHeaderBuilder.class.getName();
    protected final HlApplication context;
    protected final DeviceInformationResolver deviceInformationResolver;
    protected String locale;
    protected final AppConfig appConfiguration;

    /**
     * Class constructor
     *
     * @param context Base application context
     * @pre Base application context must be valid and running for ANY case
     */
    public AbstractHeaderBuilder(HlApplication context)
    {
        Assert.notNull(context, "Header Builder requires an valid context (not null)");
        Assert.notNull(context.getAppConfig(), "Header Builder requires an application " +
                "configuration");

        this.context = context;
        this.deviceInformationResolver = context.getDeviceInformationResolver();
        this.locale = context.getLocaleCode();
        this.appConfiguration = context.getAppConfig();
    }

    /**
     * Gets the device information using the current {@link
     * com.raldeto.mobile.android.util.DeviceInformationResolver}.
     * <br/>Once built, the string is cached and reused on later calls.
     *
     * @return DEVICE_INFO string to be send as header
     */
    public String getDeviceInfo()
    {
        // Built once and then reused. A change in the device IP or locale is therefore not
        // reflected until the cache is cleared.
        if (deviceInfo == null || deviceInfo.isEmpty())
        {
            Device device = deviceInformationResolver.getDeviceMetadata();

            // Values are joined without URL encoding, so a value containing '&' or '=' changes how
            // the string splits. Null fields appear as the text "null".
            String idPart = "id=" + device.getId() + "&";
            String typePart = "type=" + device.getType() + "&";
            String deviceLocalePart = "deviceLocale=" + device.getDeviceLocale() + "&";
            String ipPart = "ip=" + device.getIp() + "&";
            String modelPart = "model=" + device.getModel() + "&";
            String osPart = "os=" + device.getOs() + "&";
            String osVersionPart = "osVersion=" + device.getOsVersion() + "&";
            String userAgentPart = "userAgent=" + device.getUserAgent() + "&";
            String displayPart = "userDevice=" + device.getDisplay();

            // Order of the keys: id, type, deviceLocale, ip, model, os, osVersion, userAgent,
            // userDevice.
            deviceInfo = idPart + typePart + deviceLocalePart + ipPart + modelPart + osPart + osVersionPart + userAgentPart + displayPart;
        }

        return deviceInfo;
    }

    /**
     * Gets the client app information generated based on provided data from {@link
     * com.raldeto.mobile.android.application.AppConfig}
     * The concatenation scheme is <strong>[Client name]/[Client version]</strong>
     *
     * @return CLIENT_INFO string to be send as header
     */
    public String getClientInfo()
    {
        if (clientInfo == null || clientInfo.isEmpty())
        {
            String result = appConfiguration.getClientName();
            result += "/";
            result += appConfiguration.getClientVersion();

            // For example, client name "App" with version "1.2" gives "App/1.2".
            clientInfo = "" + result;
        }

        return clientInfo;
    }

    /**
     * Gets the underlying operating system version and name as provided by {@link
     * com.raldeto.mobile.android.util.DeviceInformationResolver}
     *
     * @return OS_INFO string to be send as header
     */
    public String getOsInfo()
    {
        return deviceInformationResolver.getOs();
    }

    /**
     * Get authorization token from user session. <br/>
     * When the session has no token, a generated one is used instead.
     *
     * @return AUTHORIZATION string to be send as header
     */
    public String getAuthToken()
    {
        UserSession session = context.getSession();
        String authToken;

        if (session != null
                && session.getAuthToken() != null
                && !session.getAuthToken().isEmpty())
        {
            authToken = session.getAuthToken();
        }
        else
        {
            // Requests made without a session token still carry an authorization header, built by
            // TokenBuilder.
            Log.e(TAG, "No token found, using generated one");
            authToken = TokenBuilder.generateFakeToken();
        }

        return authToken;
    }

    /**
     * A seq (sequence) is required to calculate the ANTI FORGERY
     *
     * @param requestBody data to be processed
     * @return Sequence derived from the token prefix and the data size
     * @deprecated
     */
    @Deprecated
    public final String getAntiforgerySequence(String requestBody, String token)
    {
        Assert.notNull(requestBody, "Cant gegenrate anti-forgery sequence based on null data");

        Integer seq = 0;
        long tokenNum;
        // Takes the first six characters of the token as hexadecimal. A token shorter than six
        // characters, or one with non-hex characters there, throws.
        String initialVector = token.substring(0, 6);

        tokenNum = Long.parseLong(initialVector, 16);
        // Adds one, so for example "00000a..." gives a tokenNum of 11.
        tokenNum = Math.abs(tokenNum) + 1L;

        int length = getUtf8DataLength(requestBody);

        // Integer division by the UTF-8 byte count of the body, e.g. 11 / 3 bytes gives "3". An
        // empty body gives a length of -1, which yields a negative sequence.
        seq = (int) (tokenNum / length);
        return seq.toString();
    }

    /**
     * Gets the number  of bytes used to encode the {@code stringToCount} using UTF8.
     *
     * @param stringToCount String to count
     * @return Data length in bytes, or -1 for null or empty input
     * @throws RuntimeException If data length or conversion its impossible
     * @deprecated
     * @see {@link #getAntiforgerySequence(String, String)}
     */
    @Deprecated
    public final int getUtf8DataLength(String stringToCount) throws RuntimeException
    {
        try
        {
            int length = -1;
            if (stringToCount != null && !stringToCount.isEmpty())
            {
                // Counts bytes, not chars, so "é" counts as 2.
                length = stringToCount.getBytes("UTF-8").length;
            }
            return length;
        }
        catch (UnsupportedEncodingException unsEx)
        {
            Log.e(TAG, unsEx.getLocalizedMessage());
            throw new RuntimeException(unsEx);
        }
    }
}
