/*
 * Holds the capability list of the login rules resource as a resource model. The list starts empty
 * instead of null, so reading it before it is filled gives no capabilities.
 */
package com.raldeto.mobile.android.order.models.rules;

import com.raldeto.mobile.hlresource.models.GenericResourceModel;

import java.util.ArrayList;

/**
 * Root of the LoginRules resource: {"capabilities":[HLCapability]}.
 */
public final class HLCapabilities implements GenericResourceModel {
	ArrayList<HLCapability> capabilities = new ArrayList<HLCapability>();
	public ArrayList<HLCapability> getCapabilities() {
		return capabilities;
	}
	public void setCapabilities(ArrayList<HLCapability> capabilities) {
		this.capabilities = capabilities;
	}
}
