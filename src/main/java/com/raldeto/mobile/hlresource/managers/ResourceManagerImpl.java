/*
 * Implements ResourceManager by passing each resolve and remote-date call to the injected
 * ResourceResolver. For resolving, it wraps the caller's ResourceLoadHandler in a
 * ResourceDownloadCallback that logs outcomes and forwards success, progress and failure
 * unchanged. The two-argument resolve is the same call with a remote fetch not forced.
 */
package com.raldeto.mobile.hlresource.managers;

import android.content.Context;
import android.util.Log;

import com.raldeto.mobile.hlresource.ResourceResolver;
import com.raldeto.mobile.hlresource.handlers.ResourceLoadHandler;
import com.raldeto.mobile.hlresource.models.GenericResourceModel;
import com.raldeto.mobile.hlresource.models.ResourceError;
import com.raldeto.mobile.hlresource.models.ResourceModel;
import com.raldeto.mobile.hlresource.models.ResourceRequest;
import com.raldeto.mobile.hlresource.models.ResourceResponse;
import com.raldeto.mobile.hlresource.service.ServiceProvider;

import java.util.ArrayList;

public class ResourceManagerImpl implements ResourceManager {

    private final String TAG = ResourceManagerImpl.class.getName();

    private final Context context;
    private final ResourceResolver resourceResolver;

    private ArrayList<ResourceModel> resources = null;
    private boolean enableEviction = false;

    public ResourceManagerImpl(Context context, ResourceResolver resourceResolver) {
        this.context = context;
        this.resources = new ArrayList<ResourceModel>();
        this.resourceResolver = resourceResolver;
    }

    @Override
    public void resolveResource(final ResourceRequest request, final ResourceLoadHandler callback) {
        // Remote fetching is not forced by default, so the resolver decides where the resource
        // comes from.
        resolveResource(request, callback, false);
    }

    @Override
    public <RESOURCE_TYPE extends GenericResourceModel> void resolveResource(final ResourceRequest<RESOURCE_TYPE> request, final ResourceLoadHandler callback, boolean forceRemote) {

        final ResourceResponse<RESOURCE_TYPE> resourceResponse = new ResourceResponse();

        resourceResolver.resolveResource(request, new ResourceResolver.ResourceDownloadCallback() {
                    @Override
                    public void onResourceResolved(ResourceResponse response) {
                        Log.d(TAG, "Resource successfully downloaded:" + request.getResourceFileName());
                        // Forwards the resolver's response object as is, after logging the file
                        // name of the original request.
                        callback.loadSuccess(response);
                    }

                    @Override
                    public void onResourceProgress(ResourceRequest request, int progress) {
                        callback.loadProgress(request, progress);
                    }

                    @Override
                    public void onResourceResolveFailed(ResourceError resourceError) {
                        // Logs the outer request's file name with the error message, then hands
                        // the same ResourceError to the handler.
                        Log.d(TAG, "Failed to download resource:" + request.getResourceFileName() + ":" + resourceError.getErrorMessage());
                        callback.loadFailed(resourceError);
                    }
                },
                forceRemote
        );

    }

    @Override
    public ResourceResolver getResourceResolver() {
        return resourceResolver;
    }

    @Override
    public boolean isEnableEviction() {
        return false;
    }

    @Override
    public void setEnableEviction(boolean enableEviction) {
        this.enableEviction = enableEviction;
    }

    @Override
    public void getRemoteDate(ResourceRequest resourceRequest,ServiceProvider.RemoteDateCallBack remoteDateCallBack) {
        // Passes the request and callback straight through, so the callback is invoked by the
        // resolver.
        resourceResolver.getRemoteDate(resourceRequest,remoteDateCallBack);
    }

}
