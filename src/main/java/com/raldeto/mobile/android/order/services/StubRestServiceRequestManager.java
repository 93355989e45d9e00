/*
 * Answers order-service requests from canned JSON bodies instead of over the network, picking the
 * body by the request's runtime class. The constructor fills the responses map once.
 * executeInternal then parses the chosen body into its paired response type with Jackson. It also
 * lets RestServiceResponseExtractor pull sync data from the same JSON, attaches that to the
 * result, and passes the result to the listener's onRequestSuccess. execute, executeAsync and
 * executeSync all reach executeInternal on the caller's own thread, so the listener has already
 * run when they return.
 */
package com.raldeto.mobile.android.order.services;

import android.util.Log;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.MappingIterator;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.raldeto.mobile.android.application.HlApplication;
import com.raldeto.mobile.android.exceptions.MobileAppException;
import com.raldeto.mobile.android.order.services.requests.AddressGetAllRequest;
import com.raldeto.mobile.android.order.services.requests.AddressSaveDeleteRequest;
import com.raldeto.mobile.android.order.services.requests.AuthRequest;
import com.raldeto.mobile.android.order.services.requests.CustomerRequest;
import com.raldeto.mobile.android.order.services.requests.FavoriteStoresRequest;
import com.raldeto.mobile.android.order.services.requests.FavoriteStoresUpdateRequest;
import com.raldeto.mobile.android.order.services.requests.OrderSaveRequest;
import com.raldeto.mobile.android.order.services.requests.QuoteCreateRequest;
import com.raldeto.mobile.android.order.services.responses.AddressGetAllResponse;
import com.raldeto.mobile.android.order.services.responses.AddressResponse;
import com.raldeto.mobile.android.order.services.responses.AuthResponse;
import com.raldeto.mobile.android.order.services.responses.CustomerResponse;
import com.raldeto.mobile.android.order.services.responses.FavoriteStoresResponse;
import com.raldeto.mobile.android.order.services.responses.FavoriteStoresUpdateResponse;
import com.raldeto.mobile.android.order.services.responses.OrderSaveResponse;
import com.raldeto.mobile.android.order.services.responses.QuoteCreateResponse;
import com.raldeto.mobile.android.services.RestServiceRequestManager;
import com.raldeto.mobile.android.services.requests.RestResponseWrapper;
import com.raldeto.mobile.android.services.requests.RestServiceRequest;
import com.raldeto.mobile.android.services.requests.preprocessors.RequestPreprocesor;
import com.raldeto.mobile.android.services.resources.ResourceLocator;
import com.raldeto.mobile.android.services.responses.SyncResponse;
import com.raldeto.mobile.android.services.responses.extractors.RestServiceResponseExtractor;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import org.springframework.http.converter.HttpMessageConverter;
import org.springframework.http.converter.json.MappingJackson2HttpMessageConverter;

/**
 * Implements RestServiceRequestManager so it can be handed to any code that expects that
 * interface. After construction its only working state is the responses map, which is only read
 * from then on.
 */
public class StubRestServiceRequestManager implements RestServiceRequestManager{
    /**
     * Log tag used by getResponse and executeInternal. logRequest builds the same class name
     * inline instead of using this constant.
     */
    private static final String TAG = StubRestServiceRequestManager.class.getName();
    /**
     * Charset used by parse to turn a stub body into bytes. It matters because several bodies
     * contain non-ASCII text, such as the Chinese city and customer names.
     */
    private static final String DEFAULT_ENCODING = "UTF-8";
    /**
     * Keyed by request class, with each value typed by the response class that request expects.
     * The map uses raw types, so nothing checks that pairing: a mismatched entry surfaces only
     * when the listener receives an object of a type it does not expect.
     */
    private final Map<Class,ResponseItem> responses = new HashMap<Class, ResponseItem>();
    /**
     * Stored from the constructor argument.
     */
    private HlApplication context;

    /**
     * Builds eight ResponseItems and registers each one under its request class with a single put.
     * A second put for the same class would replace the earlier entry.
     */
    public StubRestServiceRequestManager(HlApplication context){
        // Every body wraps its payload in a top-level "data" object, the shape the response
        // classes are read from. The strings are parsed only when a matching request is executed,
        // so a malformed body shows up then as a null response rather than at construction.
        ResponseItem<AuthResponse> authResponse = new ResponseItem<AuthResponse>(AuthResponse.class, "{\"data\":{\"token\":\"cee08036-68b0-4c7e-8268-e5c896d91eca\",\"memberShip\":{\"error\":{\"code\":0,\"message\":\"no error\"},\"sponsorId\":\"10837562\",\"memberId\":\"625930375\",\"names\":{\"english\":{\"first\":\"Jordan\",\"last\":\"Sample\",\"middle\":\"\"},\"local\":{\"first\":\"Jordan\",\"last\":\"Sample\",\"middle\":\"\"}},\"birthDate\":\"2050-12-01 00:00:00 -0800\",\"apfDueDate\":\"2050-12-01 00:00:00 -0800\",\"dsType\":\"DS\",\"dsSubType\":\"E\",\"teamLevel\":\"30K\",\"tenCustomerFormStatus\":\"READY_TO_SUBMIT\",\"processingCountry\":{\"key\":\"US\",\"name\":\"United States\"},\"residenceCountry\":{\"key\":\"US\",\"name\":\"United States\"},\"flags\":{\"cantBuy\":false,\"hardCashOnly\":false,\"isDeleted\":false,\"isTerminated\":false,\"distributorStatus\":\"active\",\"advisoryRequired\":false},\"volumeLimits\":{\"consignmentVolumeLimit\":0,\"consignmentVolumeLimitUsed\":0,\"personalVolumeLimit\":0,\"personalVolumeLimitUsed\":0},\"emails\":[\"user@mail.example\"],\"phones\":[\"123-456-7890\"],\"addresses\":{\"billingAddress\":{\"city\":\"test1\",\"cloudId\":\"ddd12345-afff-4048-8715-2bcf73532a43\",\"country\":\"US\",\"countyDistrict\":\"test1 \",\"lastUpdatedDate\":\"2012-12-16 13:29:00 -0800\",\"line1\":\"modified\",\"line2\":\"test1\",\"line3\":\"test1\",\"line4\":\"test1\",\"nickName\":\"new name\",\"personCloudId\":\"ba17f770-d295-460b-8205-91c261de68e9\",\"postalCode\":\"12345\",\"stateProvinceTerritory\":\"test\"},\"mailingAddress\":{\"city\":\"test1\",\"cloudId\":\"ddd12345-afff-4048-8715-2bcf73532a43\",\"country\":\"US\",\"countyDistrict\":\"test1 \",\"lastUpdatedDate\":\"2012-12-16 13:29:00 -0800\",\"line1\":\"modified\",\"line2\":\"test1\",\"line3\":\"test1\",\"line4\":\"test1\",\"nickName\":\"new name\",\"personCloudId\":\"ba17f770-d295-460b-8205-91c261de68e9\",\"postalCode\":\"12345\",\"stateProvinceTerritory\":\"test\"},\"fiscalAddress\":{\"city\":\"Torrance\",\"cloudId\":\"12345ab4-8f86-40c1-8274-2332c59c1e40\",\"country\":\"US\",\"countyDistrict\":\"test1 \",\"isPrimary\":true,\"lastUpdatedDate\":\"2013-01-13 12:59:00 -0800\",\"line1\":\"123 Torrance blvd\",\"line2\":\"test 1ine2\",\"line3\":\"test line3\",\"line4\":\"test line4\",\"nickName\":\"test1\",\"personCloudId\":\"ba17f770-d295-460b-8205-91c261de68e9\",\"postalCode\":\"90502\",\"stateProvinceTerritory\":\"CA\",\"type\":\"None\"}}},\"volumeData\":{\"error\":{\"code\":0,\"message\":\"no error\"},\"realTimeVolume\":23423.22,\"recentHistory\":[{\"month\":2,\"year\":2015,\"dlv\":0,\"gv\":0,\"ppv\":0,\"pv\":0,\"tv\":0},{\"month\":1,\"year\":2015,\"dlv\":0,\"gv\":0,\"ppv\":0,\"pv\":0,\"tv\":0},{\"month\":12,\"year\":2014,\"dlv\":0,\"gv\":0,\"ppv\":0,\"pv\":0,\"tv\":0}]},\"notifications\":[{\"title\":\"Update Required!\",\"alertStyle\":\"ForceUpdateAlertStyle\",\"message\":\"Your application is outdated and is no longer compatible with Examplecorp's awesome and incredible ordering services\",\"actions\":[{\"title\":\"Quit\",\"actionCode\":\"terminate\",\"data\":null,\"isDefault\":false},{\"title\":\"Update Now\",\"actionCode\":\"golink\",\"data\":\"itunes.apple.com://us/app/hlmobile-+/id42136300?mt-8\",\"isDefault\":true}]}]}}");
        ResponseItem<OrderSaveResponse> orderSaveResponseResponseItem = new ResponseItem<OrderSaveResponse>(OrderSaveResponse.class, "{\"data\":{\"orderItems\":[{\"sku\":\"3106\",\"quantity\":1},{\"sku\":\"1123\",\"quantity\":2}],\"orderMonth\":\"1214\",\"categoryType\":\"RSO\",\"shipping\":{\"id\":\"00000000-0000-0000-0000-000000000000\",\"recipient\":\"SK\",\"phone\":\"5550100000\",\"shippingMethodId\":\"FED\",\"carrier\":\"FED\",\"warehouseCode\":\"\",\"freightVariant\":\"\",\"address\":{\"id\":\"00000000-0000-0000-0000-000000000000\",\"line1\":\"100 Sample st\",\"line2\":null,\"line3\":null,\"line4\":null,\"city\":\"Torrance\",\"country\":\"US\",\"county\":\"Los Angeles\",\"costalCode\":\"90505\",\"ctate\":\"CA\"}},\"handlingInfo\":{\"id\":\"00000000-0000-0000-0000-000000000000\",\"invoiceHandlingType\":\"\",\"pickupName\":\"\",\"shippingInstructions\":\"\"},\"countryOfProcessing\":\"US\",\"discountPercentage\":50,\"payments\":[{\"cardCvv\":\"111\",\"cardExpiration\":\"2016-04\",\"amount\":0,\"userInformation\":null,\"address\":{\"cloudId\":\"ddd12345-afff-4048-8715-2bcf73532a43\",\"personCloudId\":\"ba17f770-d295-460b-8205-91c261de68e9\",\"nickName\":\"new name\",\"type\":\"Billing\",\"country\":\"US\",\"stateProvinceTerritory\":\"test\",\"countyDistrict\":\"test1 \",\"city\":\"test1\",\"line1\":\"modified\",\"line2\":\"test1\",\"line3\":\"test1\",\"line4\":\"test1\",\"postalCode\":\"12345\",\"lastUpdatedDate\":\"2012-12-16 13:29:00 -0800\"},\"currency\":null,\"nameOnCard\":\"test\",\"cardAccountNumber\":\"5I02507247071111\",\"modifiedDate\":null,\"createdDate\":null,\"apsDistributorId\":null,\"referenceId\":null,\"transactionType\":\"\"}],\"orderTotals\":null,\"createdDate\":null,\"modifiedDate\":null,\"memberId\":\"STAFF\",\"customerId\":null,\"id\":\"e62fe533-af30-40a7-8ed5-980d3b0bf079\",\"locale\":\"en-US\",\"status\":null}}");
        ResponseItem<QuoteCreateResponse> quoteCreateResponseResponseItem = new ResponseItem<QuoteCreateResponse>(QuoteCreateResponse.class, "{\"data\":{\"order\":{\"orderItems\":[{\"sku\":\"1318\",\"quantity\":1}],\"orderMonth\":\"201503\",\"categoryType\":\"RSO\",\"shipping\":{\"id\":\"00000000-0000-0000-0000-000000000000\",\"recipient\":\"MobileTester\",\"phone\":\"13800000000\",\"shippingMethodId\":\"0\",\"carrier\":null,\"warehouseCode\":\"621\",\"freightVariant\":\"SD\",\"address\":null,\"deliveryOptionId\":621,\"deliveryType\":\"PICKUP\"},\"handlingInfo\":null,\"countryOfProcessing\":\"CN\",\"discountPercentage\":50,\"payments\":null,\"quote\":{\"id\":\"1193e289-a05c-4a63-83a6-e5bc342f2c6a\",\"amountDue\":329.004,\"balanceAmount\":0,\"discountPercentage\":0,\"discountType\":null,\"discountedItemsTotal\":329.004,\"icmsTax\":0,\"ipiTax\":0,\"itemsTotal\":329.004,\"miscAmount\":0,\"productRetailAmount\":329.004,\"productTaxTotal\":281.2,\"promotionRetailAmount\":0,\"taxAmount\":47.804,\"taxableAmountTotal\":281.2,\"totalItemDiscount\":0,\"volumePoints\":23.95,\"pricingServerName\":\"pricing.example\",\"totalEarnBase\":0,\"chargeFreightAmount\":0,\"chargePHAmount\":0,\"exciseTax\":0,\"createdDate\":\"2015-04-06T10:25:43-07:00\",\"modifiedDate\":\"2015-04-06T10:25:43-07:00\",\"lineItems\":[{\"sku\":\"1318\",\"quantity\":1,\"linePrice\":329.004,\"retailPrice\":329.004,\"discountedPrice\":329.004,\"discountedItemPrice\":0,\"lineTax\":47.804,\"earnBase\":0,\"volumePoints\":23.95,\"taxableAmount\":281.2,\"afterDiscountTax\":47.804,\"discount\":0,\"productType\":\"None\"}],\"promotions\":[],\"apf\":null},\"createdDate\":null,\"modifiedDate\":null,\"memberId\":\"CN640521\",\"customerId\":\"CN640521\",\"id\":\"639c5c32-e58b-4044-99f7-f2e58f17fcfd\",\"locale\":\"zh-CN\",\"status\":null,\"orderNumber\":null,\"donations\":null},\"dualOrderMonth\":{\"previousOrderMonth\":12,\"previousOrderMonthEnd\":\"'calendar'\"}}}");
        ResponseItem<CustomerResponse> customerResponseResponseItem = new ResponseItem<CustomerResponse>(CustomerResponse.class, "{\"data\":{\"customers\":[{\"customerId\":1236366,\"memberId\":\"CN1105870 \",\"name\":\"IS-PC-02\"},{\"customerId\":1360540,\"memberId\":\"CN1230062 \",\"name\":\"张三\"}]}}");
        ResponseItem<FavoriteStoresResponse> favoriteStoresResponseResponseItem = new ResponseItem<FavoriteStoresResponse>(FavoriteStoresResponse.class, "{\"data\":{\"storeLocations\":[{\"id\":1,\"idSaved\":0,\"alias\":\"test china 1\",\"deliveryOptionId\":3,\"state\":\"??\",\"deliveryType\":\"PickupFromCourier\",\"orderCategory\":\"RSO\",\"name\":\"Store 1\",\"information\":\"Info 1\",\"description\":\"Description 1\",\"freightCode\":\"3\",\"warehouse\":\"300\",\"shippingIntervaldays\":7,\"addressType\":\"A\",\"address\":{},\"altAreaCode\":null,\"altPhone\":null,\"areaCode\":null,\"attention\":null,\"created\":\"0001-01-01T00:00:00\",\"displayName\":null,\"isPrimary\":false,\"recipient\":null,\"phone\":\"025-00000000/13900000000\",\"courierType\":null},{\"id\":2,\"idSaved\":0,\"alias\":\"test china 2\",\"deliveryOptionId\":3,\"state\":\"??\",\"deliveryType\":\"PickupFromCourier\",\"orderCategory\":\"RSO\",\"name\":\"Store 2\",\"information\":\"Info 2\",\"description\":\"Description 2\",\"freightCode\":\"3\",\"warehouse\":\"300\",\"shippingIntervaldays\":7,\"addressType\":\"A\",\"address\":{},\"altAreaCode\":null,\"altPhone\":null,\"areaCode\":null,\"attention\":null,\"created\":\"0001-01-01T00:00:00\",\"displayName\":null,\"isPrimary\":false,\"recipient\":null,\"phone\":\"025-00000000/13900000000\",\"courierType\":null},{\"id\":3,\"idSaved\":0,\"alias\":\"test china 3\",\"deliveryOptionId\":3,\"state\":\"??\",\"deliveryType\":\"PickupFromCourier\",\"orderCategory\":\"RSO\",\"name\":\"Store 3\",\"information\":\"Info 3\",\"description\":\"Description 3\",\"freightCode\":\"3\",\"warehouse\":\"300\",\"shippingIntervaldays\":7,\"addressType\":\"A\",\"address\":{},\"altAreaCode\":null,\"altPhone\":null,\"areaCode\":null,\"attention\":null,\"created\":\"0001-01-01T00:00:00\",\"displayName\":null,\"isPrimary\":false,\"recipient\":null,\"phone\":\"025-00000000/13900000000\",\"courierType\":null},{\"id\":4,\"idSaved\":0,\"alias\":\"test china 4\",\"deliveryOptionId\":3,\"state\":\"??\",\"deliveryType\":\"PickupFromCourier\",\"orderCategory\":\"RSO\",\"name\":\"Store 4\",\"information\":\"Info 4\",\"description\":\"Description 4\",\"freightCode\":\"3\",\"warehouse\":\"300\",\"shippingIntervaldays\":7,\"addressType\":\"A\",\"address\":{},\"altAreaCode\":null,\"altPhone\":null,\"areaCode\":null,\"attention\":null,\"created\":\"0001-01-01T00:00:00\",\"displayName\":null,\"isPrimary\":false,\"recipient\":null,\"phone\":\"025-00000000/13900000000\",\"courierType\":null},{\"id\":5,\"idSaved\":0,\"alias\":\"test china 5\",\"deliveryOptionId\":3,\"state\":\"??\",\"deliveryType\":\"PickupFromCourier\",\"orderCategory\":\"RSO\",\"name\":\"Store 5\",\"information\":\"Info 5\",\"description\":\"Description 5\",\"freightCode\":\"3\",\"warehouse\":\"300\",\"shippingIntervaldays\":7,\"addressType\":\"A\",\"address\":{},\"altAreaCode\":null,\"altPhone\":null,\"areaCode\":null,\"attention\":null,\"created\":\"0001-01-01T00:00:00\",\"displayName\":null,\"isPrimary\":false,\"recipient\":null,\"phone\":\"025-00000000/13900000000\",\"courierType\":null}]}}");
        ResponseItem<FavoriteStoresUpdateResponse> favoriteStoresUpdateResponseResponseItem = new ResponseItem<FavoriteStoresUpdateResponse>(FavoriteStoresUpdateResponse.class, "{\"data\":{\"added\":[{\"id\":9,\"idSaved\":0,\"alias\":\"test china 1\",\"deliveryOptionId\":3,\"state\":\"??\",\"deliveryType\":\"PickupFromCourier\",\"orderCategory\":\"RSO\",\"name\":\"Store 1\",\"information\":\"Info 1\",\"description\":\"Description 1\",\"freightCode\":\"3\",\"warehouse\":\"300\",\"shippingIntervaldays\":7,\"addressType\":\"A\",\"address\":{},\"altAreaCode\":null,\"altPhone\":null,\"areaCode\":null,\"attention\":null,\"created\":\"0001-01-01T00:00:00\",\"displayName\":null,\"isPrimary\":false,\"recipient\":null,\"phone\":\"025-00000000/13900000000\",\"courierType\":null}],\"removed\":[4,7]}}");
        // AddressSaveDeleteRequest gets this single body whether the request saves or deletes,
        // because the lookup key is only the class.
        ResponseItem<AddressResponse> addressCreateResponseItem = new ResponseItem<AddressResponse>(AddressResponse.class, "{\"data\":{\"cloudId\":\"f000999888773\",\"nickName\":\"alex home\",\"type\":\"GDO-Address\",\"line1\":\"888 TEST AVE\",\"line2\":null,\"line3\":null,\"line4\":null,\"city\": \"西城区\",\"countyDistrict\": \"北京市\",\"stateProvinceTerritory\": \"北京\",\"country\": \"US\",\"postalCode\": \"300001\",\"isPrimary\": true,\"lastUpdatedDate\": \"2015-04-06 13:29:00 -0800\"}}");
        ResponseItem<AddressGetAllResponse> addressAllResponseItem = new ResponseItem<AddressGetAllResponse>(AddressGetAllResponse.class, "{\"data\": {\"Addresses\":[{\"cloudId\":\"f000999888773\",\"nickName\":\"alex home\",\"type\":\"GDO-Address\",\"line1\":\"888 TEST AVE\",\"line2\":null,\"line3\":null,\"line4\":null,\"city\": \"西城区\",\"countyDistrict\": \"北京市\",\"stateProvinceTerritory\": \"北京\",\"country\": \"US\",\"postalCode\": \"300001\",\"isPrimary\": true,\"lastUpdatedDate\": \"2015-04-06 13:29:00 -0800\"},{\"cloudId\":\"d000999888755\",\"nickName\":\"taylor home\",\"type\":\"GDO-Address\",\"line1\":\"768 OK AVE\",\"line2\":null,\"line3\":null,\"line4\":null,\"city\": \"黄浦区\",\"countyDistrict\": \"上海市\",\"stateProvinceTerritory\": \"上海\",\"country\": \"US\",\"postalCode\": \"400001\",\"isPrimary\": true,\"lastUpdatedDate\": \"2015-04-06 13:29:00 -0800\"}]}}");
        // Lookups use getClass(), which requires an exact match. An instance of a subclass of one
        // of these request types finds no entry.
        responses.put(AuthRequest.class,authResponse);
        responses.put(OrderSaveRequest.class,orderSaveResponseResponseItem);
        responses.put(QuoteCreateRequest.class,quoteCreateResponseResponseItem);
        responses.put(CustomerRequest.class,customerResponseResponseItem);
        responses.put(FavoriteStoresRequest.class,favoriteStoresResponseResponseItem);
        responses.put(FavoriteStoresUpdateRequest.class,favoriteStoresUpdateResponseResponseItem);
        responses.put(AddressSaveDeleteRequest.class,addressCreateResponseItem);
        responses.put(AddressGetAllRequest.class,addressAllResponseItem);
        this.context = context;
    }

    @Override
    public <P> void execute(RestServiceRequest restServiceRequest, RequestListener<P> requestListener) {
        execute(restServiceRequest, requestListener, true);
    }

    @Override
    public <P> void execute(RestServiceRequest restServiceRequest, RequestListener<P> requestListener, boolean isAysnc) {
        // Either branch runs the request to completion before returning. The flag only decides
        // whether the two-second delay happens and whether the listener is wrapped.
        if(isAysnc) {
            this.executeAsync(restServiceRequest, requestListener);
        } else {
            this.executeSync(restServiceRequest, requestListener);
        }
    }

    @Override
    public <P> void executeAsync(RestServiceRequest restServiceRequest, final RequestListener<P> requestListener) {
        try {
            // The sleep imitates network latency so screens can show their loading state. It also
            // means the listener is called only after this delay.
            TimeUnit.SECONDS.sleep(2);
            executeInternal(restServiceRequest,requestListener);
        } catch(InterruptedException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public <P> P executeSync(RestServiceRequest restServiceRequest, final RequestListener<P> requestListener) {
        // Declared final so the anonymous listener below can write into it. It carries the result
        // out of the callback to the return statement.
        final RestServiceRequestManager.WrappedListenerResponse<P> response = new RestServiceRequestManager.WrappedListenerResponse<P>();
        // Wraps the caller's listener so each outcome is first recorded in the holder and then
        // forwarded. The null checks allow callers that only want the return value.
        RequestListener<P> wrappedRequest = new RequestListener<P>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // A failure stores null, so executeSync returns null in that case rather than
                // throwing.
                response.setResponse(null);
                if(requestListener!=null) {
                    requestListener.onRequestFailure(spiceException);
                }
            }

            @Override
            public void onRequestSuccess(P p) {
                response.setResponse(p);
                if(requestListener!=null) {
                    requestListener.onRequestSuccess(p);
                }
            }
        };
        // executeInternal calls onRequestSuccess before it returns, so the holder is already
        // filled when the next line reads it.
        executeInternal(restServiceRequest,wrappedRequest);
        return response.getResponse();
    }


    @Override
    public <P> void executeNoWrappedSync(RestServiceRequest restServiceRequest, RequestListener<P> requestListener) {
    }

    /**
     * Serializes the request with a fresh ObjectMapper and writes it to the warning log. A
     * serialization error logs one error line and is swallowed, so callers never see an exception.
     */
    private void logRequest(final  RestServiceRequest req){
        ObjectMapper mapper = new ObjectMapper();
        try{
            String requestJson = mapper.writeValueAsString(req);
            Log.w(StubRestServiceRequestManager.class.getName(), requestJson);
        }catch (JsonProcessingException ex){
            Log.e(StubRestServiceRequestManager.class.getName(),"Unable to parse request");
        }
    }

    /**
     * Parses the item's JSON with the request's date format. A null result is logged with the
     * response type's simple name, for example "AuthResponse", and is still returned to the
     * caller.
     */
    protected <P> P getResponse(ResponseItem<P> item,  RestServiceRequest request) {
        P response = parse(item.getResponseJson(),item.getResponseType(), request);
        if(response==null) {
            Log.e(TAG,"No response found for request " + item.getResponseType().getSimpleName());
        }
        return response;
    }

    /**
     * Builds a new factory and mapper on every call, so one request's date format cannot leak into
     * another request. It returns the first JSON value in the body, or null if the body is empty
     * or fails to parse.
     */
    private final <T> T parse(String jsonStringBody, Class<T> clazz, RestServiceRequest request) {
        T location = null;
        JsonFactory factory = new JsonFactory();
        ObjectMapper mapper = new ObjectMapper(factory);
        // A custom date format is applied only when the request supplies a non-null, non-empty
        // pattern. Otherwise Jackson's default date handling stays in place for Date fields.
        if(request.getDateFormat()!=null && !request.getDateFormat().isEmpty()){
            mapper.setDateFormat(new SimpleDateFormat(request.getDateFormat()));
        }
        try {
            // Encoding with UTF-8 keeps the Chinese text intact. UnsupportedEncodingException is
            // an IOException, so it is handled by the same catch below.
            JsonParser parser = factory.createParser(jsonStringBody.getBytes(DEFAULT_ENCODING));
            // readValues treats the input as a sequence of root values. The stubs each hold one
            // object, so only the first value is taken and any later values are ignored.
            MappingIterator<T> iterator = mapper.readValues(parser, clazz);
            if (iterator.hasNext()) {
                location = iterator.next();
            }
        } catch (IOException e) {
            // Jackson's JsonProcessingException extends IOException, so a malformed body or a type
            // mismatch also ends here, leaving location null.
            e.printStackTrace();
        }
        return location;
    }

    /**
     * The request's exact class must be a key in responses. requestListener must be non-null,
     * because it is called without a check.
     */
    private <P> void executeInternal(final RestServiceRequest restServiceRequest, final RequestListener<P> requestListener) {
        P response;
        // For an unregistered class, responseItem is null and the log line below throws
        // NullPointerException before any listener is called.
        ResponseItem<P> responseItem =  responses.get(restServiceRequest.getClass());
        Log.w(TAG, "JSON RESPONSE: \n\n "+responseItem.getResponseJson());
        // Parsing happens before sync extraction, so the extractor's results can be attached to
        // the finished object.
        response = getResponse(responseItem, restServiceRequest);
        try {
            // Built with the request and a single Jackson converter, the same kind of setup a live
            // response would go through, so stubbed sync data is handled the same way.
            RestServiceResponseExtractor<P> responseExtractor = new RestServiceResponseExtractor<P>(restServiceRequest, this.getMessageConverters());
            // Fed the same raw stub JSON that was just parsed. A null return means there is no
            // sync data to attach.
            List<SyncResponse> syncResponse = responseExtractor.processSyncData(responseItem.getResponseJson());
            // The cast requires the response class to extend RestResponseWrapper. It also requires
            // the parse to have succeeded, because a null response makes setSyncResponses throw.
            if(syncResponse!=null) {
                ((RestResponseWrapper)response).setSyncResponses(syncResponse);
            }
        }  catch (IOException ex){
            // Extraction errors are logged and do not stop the call, so the listener still gets
            // the parsed response, just without sync responses.
            Log.e(TAG, ex.getMessage());
        }  catch (MobileAppException mex){
            Log.e(TAG, "Unable to process sync data", mex);
        }
        // onRequestSuccess is called even when parsing produced null. onRequestFailure is never
        // called from this method.
        requestListener.onRequestSuccess(response);
    }

    /**
     * Returns a new list on each call holding one MappingJackson2HttpMessageConverter, which is
     * what the extractor uses to read JSON.
     */
    private final List<HttpMessageConverter<?>> getMessageConverters() {
        List<HttpMessageConverter<?>> converters = new ArrayList<HttpMessageConverter<?>>();
        converters.add(new MappingJackson2HttpMessageConverter());
        return converters;
    }
    /**
     * Accepts a ResourceLocator but neither stores nor uses it.
     */
    @Override
    public void setResourceLocator(ResourceLocator resourceLocator) {
    }

    /**
     * There is nothing to stop, since no background work or connection is ever started.
     */
    @Override
    public void stop() {
    }

    /**
     * Preprocessors are not kept, so stubbed requests are never passed through one.
     */
    @Override
    public void addRequestPreprocessor(RequestPreprocesor requestPreprocessor) {
    }

    @Override
    public <T> Future<?> removeDataFromCache(Class<T> aClass) {
        return null;
    }

    @Override
    public <T> Future<?> removeDataFromCache(Class<T> aClass, Object o) {
        return null;
    }

    @Override
    public Future<?> removeAllDataFromCache() {
        return null;
    }

    /**
     * Pairs the class to parse into with the raw JSON body for one stubbed request type. It is an
     * inner class, so each instance holds a reference to its enclosing manager.
     */
    private class ResponseItem<TYPE> {

        private Class<TYPE> responseType;

        private String responseJson;

        public ResponseItem(Class<TYPE> responseType, String responseJson) {
            this.responseType = responseType;
            this.responseJson = responseJson;
        }
        public Class<TYPE> getResponseType() {
            return responseType;
        }

        public String getResponseJson() {
            return responseJson;
        }
    }
}
