package com.raldeto.mobile.android.services.responses.extractors;

import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.raldeto.mobile.android.exceptions.MobileAppException;
import com.raldeto.mobile.android.services.requests.RestResponseWrapper;
import com.raldeto.mobile.android.services.requests.RestServiceRequest;
import com.raldeto.mobile.android.services.requests.SyncCall;
import com.raldeto.mobile.android.services.responses.SyncResponse;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.springframework.http.ResponseEntity;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;
import org.springframework.util.FileCopyUtils;
import org.springframework.web.client.HttpMessageConverterExtractor;
import org.springframework.web.client.ResponseExtractor;

/**
 * @TODO: locks down deserializer to Jackson 2.0 ObjectMapper, this part of 
 * the client should probably be abstracted somehow
 */
public class RestServiceResponseExtractor<RESPONSE> implements
		ResponseExtractor<ResponseEntity<RESPONSE>>
{
	public static final String			ISO8601_FORMAT		= "yyyy-MM-dd'T'HH:mm:ss";
	public static final String			NET_DATE_FORMAT		= "yyyy-MM-dd HH:mm:ss Z";
	private static final String			DEFAULT_DATE_FORMAT	= ISO8601_FORMAT;
	private static final String			TAG									= RestServiceResponseExtractor.class
																													.getSimpleName();
	private HttpMessageConverterExtractor<RESPONSE>	delegate;
	private ObjectMapper							mapper;
	private RestServiceRequest			request;

	/**
	 * Converters are changed in place: when the request has a date format, every Jackson converter
	 * in the list gets this extractor's mapper.
	 */
	public RestServiceResponseExtractor(final RestServiceRequest request, final List<HttpMessageConverter<?>> converters)
	{
		super();

		Class<RESPONSE> responseType = (Class<RESPONSE>) request.getResultType();
		this.request = request;

		// make object mapper aware of return typing
		this.mapper = getObjectMapper(request);
		if (request.getDateFormat() != null && !request.getDateFormat().isEmpty())
		{
			for (HttpMessageConverter converter : converters)
			{
				if (converter instanceof MappingJackson2HttpMessageConverter)
					((MappingJackson2HttpMessageConverter) converter).setObjectMapper(mapper);
			}
		}

		// No delegate for a null or Void result type, so extractData then returns headers and
		// status with no body.
		if (responseType != null && !Void.class.equals(responseType))
		{
			this.delegate = new HttpMessageConverterExtractor<RESPONSE>(responseType, converters);
		}
	}

	@Override
	public ResponseEntity<RESPONSE> extractData(final ClientHttpResponse response) throws IOException
	{

		ResponseEntity<RESPONSE> responseEntity;

		// safeguard converters are provided
		if (this.delegate != null)
		{
			// The delegate reads the body once; the sync pass below reads the same stream again,
			// so it must support mark and reset.
			RESPONSE body = this.delegate.extractData(response);
			responseEntity = new ResponseEntity<RESPONSE>(body, response.getHeaders(), response.getStatusCode());
		}
		else
		{
			responseEntity = new ResponseEntity<RESPONSE>(response.getHeaders(), response.getStatusCode());
		}

		// Sync parsing failures from the stream are logged only, so the main response is still
		// returned without sync data.
		try
		{
			/*
			 * If the response body is a RestResponseWrapper, then attempt to
			 * extract sync data and append it
			 */
			if (responseEntity.getBody() instanceof RestResponseWrapper)
			{
				RestResponseWrapper responseWrapper = (RestResponseWrapper) responseEntity.getBody();

				// each sync bundle is tagged by sync target type, emit these
				// as a set
				InputStreamReader bodyReader = getMultipleInputReader(response.getBody());
				String fullBody = bodyToString(bodyReader);

				responseWrapper.setSyncResponses(processSyncData(fullBody));

			}
		}
		catch (IOException iox)
		{
			Log.e(TAG, iox.getMessage());
		}
		catch (MobileAppException mex)
		{
			Log.e(TAG, "Unable to process sync data", mex);
		}

		return responseEntity;

	}

	/**
	 * Generates the list of sync data responses from the json response using the objectmapper for
	 * this response extractor .
	 * 
	 * @param jsonStringBody
	 *          the full json response body
	 * @return the sync responses, empty if no sync data is present
	 */
	public List<SyncResponse> processSyncData(final String jsonStringBody) throws IOException
	{
		List<SyncResponse> responses = new ArrayList<SyncResponse>();
		// apply the request's date format, if any
		if (this.request.getDateFormat() != null && !this.request.getDateFormat().isEmpty())
		{
			this.mapper.setDateFormat(this.getFormat(request.getDateFormat()));
			log("Setting Dat format for SyncData processing to:" + request.getDateFormat());
		}

		// Throws IOException on malformed JSON; extractData logs it and keeps the response.
		JsonNode rootNode = this.mapper.readTree(jsonStringBody);

		// bury deep and get the sync data node
		JsonNode syncNode = rootNode.get("syncData");
		// if no sync data present, return an empty list
		if (syncNode != null && !syncNode.isMissingNode() && syncNode.isObject())
		{
			// iterate each item and find a known sync type
			final Iterator<String> fieldIterator = syncNode.fieldNames();
			while (fieldIterator.hasNext())
			{
				// get the map key and find if a synccall exists for the key
				String fieldName = fieldIterator.next();

				// Fields with no registered sync call are skipped silently.
				SyncCall syncCall = request.getSyncCallByJsonFieldName(fieldName);

				// get the node and deserialize it into intended type
				JsonNode jsonFieldValue = syncNode.get(fieldName);

				// if we have a matching synccall, then deserialze it & then add
				// this to the responses
				if (syncCall != null && !jsonFieldValue.isMissingNode())
				{
					SyncResponse response = new SyncResponse(syncCall,
							getSyncBody(jsonFieldValue.toString(), syncCall.getType(), mapper));

					if (response != null)
					{
						responses.add(response);
					}
				}
			}

		}

		return responses;

	}

	/**
	 * Wraps parse failures in the unchecked MobileAppException, so one bad sync entry aborts the
	 * whole sync list rather than being skipped.
	 */
	protected <SYNC_TYPE> SYNC_TYPE getSyncBody(String body, final Class<SYNC_TYPE> type, final ObjectMapper mapper)
	{
		try
		{
			return mapper.readValue(body, type);
		}
		catch (IOException e)
		{
			log("Unable to parse Sync data entry for type:" + type.getSimpleName());
			throw new MobileAppException(e);
		}
	}

	/**
	 * Line breaks are dropped while joining, which is harmless for JSON. Both readers are closed
	 * even on failure.
	 */
	protected String bodyToString(final InputStreamReader bodyStreamReader) throws IOException
	{

		// Convert the Reader to a String
		StringBuilder bodyBuilder = new StringBuilder();

		BufferedReader bodyBufferedReader = new BufferedReader(bodyStreamReader);

		String line = bodyBufferedReader.readLine();
		try
		{
			while (line != null)
			{
				bodyBuilder.append(line);
				line = bodyBufferedReader.readLine();
			}
		}
		catch (IOException iox)
		{
			throw iox;
		}
		finally
		{
			bodyBufferedReader.close();
			bodyStreamReader.close();
		}

		return bodyBuilder.toString();

	}

	/**
	 * Resets the stream and copies it whole into memory, then resets and re-marks it so later readers start
	 * from the beginning again. Requires a stream supporting mark/reset, else reset throws
	 * IOException. The reader uses the platform default charset.
	 */
	public InputStreamReader getMultipleInputReader(final InputStream in) throws IOException
	{
		// Read InputStream into a byte array
		in.reset();
		byte[] bodyByteArray = FileCopyUtils.copyToByteArray(in);

		// Now create a new InputStream using the byte array
		ByteArrayInputStream byteArrayBodyStream = new ByteArrayInputStream(bodyByteArray);

		// Now convert the InputStream to a Reader
		InputStreamReader inputStreamReader = new InputStreamReader(byteArrayBodyStream);

		in.reset();

		in.mark(Integer.MAX_VALUE);

		return inputStreamReader;
	}

	/**
	 * Set up object mapper for HttpMessageConverterExtractor implementations
	 *
	 */
	public final ObjectMapper getObjectMapper(RestServiceRequest request)
	{
		String dateFormatString;
		if (request.getDateFormat() != null && !request.getDateFormat().isEmpty())
		{
			dateFormatString = request.getDateFormat();
		}
		else
		{
			dateFormatString = DEFAULT_DATE_FORMAT;
		}

		DateFormat dateFormat = getFormat(dateFormatString);

		JsonFactory jsonFactory = new JsonFactory();
		ObjectMapper om = new ObjectMapper(jsonFactory);
		om.setDateFormat(dateFormat);

		return om;
	}

	private SimpleDateFormat getFormat(String format)
	{
		// A fresh instance each call, since SimpleDateFormat is not thread-safe.
		return new SimpleDateFormat(format);
	}

	void log(String msg)
	{
		log(msg, Log.DEBUG);
	}

	void log(final String msg, final int level)
	{
		Log.println(level, TAG, msg);
	}
}
