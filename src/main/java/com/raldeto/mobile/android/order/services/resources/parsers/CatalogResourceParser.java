package com.raldeto.mobile.android.order.services.resources.parsers;

import com.raldeto.mobile.android.order.application.HlMainApplication;
import com.raldeto.mobile.android.order.models.catalog.Catalog;
import com.raldeto.mobile.android.order.util.CatalogUtil;
import com.raldeto.mobile.hlresource.models.parser.ResourceParser;

/**
 * This class is used to parse a raw catalog file.  Because the raw data parse algo requires the
 * date format for the client we pass it in the constructor.
 */
public class CatalogResourceParser implements ResourceParser<Catalog>
{
    private String dateFormat;

    public CatalogResourceParser(HlMainApplication context)
    {
        // The date format is read once here, so later configuration changes do not reach this
        // parser.
        dateFormat = context.getAppConfig().getNetworkDateFormat();
    }
    @Override
    public Catalog parseResource(String resource)
    {
        // The catalog is parsed with the date format taken from the app configuration.
        return CatalogUtil.getInstance(dateFormat).parseCatalog(resource);
    }
}
