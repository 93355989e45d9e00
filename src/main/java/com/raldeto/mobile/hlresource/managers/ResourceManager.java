/*
 * Contract for loading typed resources through a ResourceResolver, with results and progress
 * delivered to a ResourceLoadHandler. A flag on one overload asks for a remote fetch, and a
 * separate call fetches the remote date of a resource.
 */
package com.raldeto.mobile.hlresource.managers;

import com.raldeto.mobile.hlresource.ResourceResolver;
import com.raldeto.mobile.hlresource.handlers.ResourceLoadHandler;
import com.raldeto.mobile.hlresource.models.GenericResourceModel;
import com.raldeto.mobile.hlresource.models.ResourceRequest;
import com.raldeto.mobile.hlresource.service.ServiceProvider;

public interface ResourceManager {


    <RESOURCE_TYPE extends GenericResourceModel> void resolveResource(ResourceRequest<RESOURCE_TYPE> request, ResourceLoadHandler callback);

    <RESOURCE_TYPE extends GenericResourceModel> void resolveResource(ResourceRequest<RESOURCE_TYPE> request, ResourceLoadHandler callback, boolean forceRemote);

    ResourceResolver getResourceResolver();

    boolean isEnableEviction();

    void setEnableEviction(boolean enableEviction);

    /**
     * The result arrives asynchronously through the given callback instead of being returned.
     */
    void getRemoteDate(ResourceRequest resourceRequest, ServiceProvider.RemoteDateCallBack remoteDateCallBack);
}
