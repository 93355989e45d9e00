// Stand-in for the IBM Tealeaf EO core SDK, which no registry serves: the kinds of storage EnvironmentalDataService reports.
package com.ibm.eo.model;

public enum StorageType {
    PHONE_FREE
}
