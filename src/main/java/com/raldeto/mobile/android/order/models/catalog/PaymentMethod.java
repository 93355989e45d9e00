/*
 * A catalog payment option stored through ORMLite and read by Jackson, which skips unknown keys.
 * The column constants let queries name columns without repeating string literals.
 */
package com.raldeto.mobile.android.order.models.catalog;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A payment option of the catalog ("paymentMethods"), e.g. a bank accepted for type
 * "credit-card": {"code":"..","title":"..","type":".."}. Shown by its title.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
@DatabaseTable(tableName = "payment_method")
public final class PaymentMethod {

    public static final String CODE = "code";
    public static final String TITLE = "title";
    public static final String TYPE = "type";

    /**
     * code is the primary key, so only one row can exist per code.
     */
    @DatabaseField(columnName = CODE, id = true)
    private String code;

    @DatabaseField(columnName = TITLE)
    private String title;

    @DatabaseField(columnName = TYPE)
    private String type;

    public final String getCode() {
        return code;
    }

    public final void setCode(final String code) {
        this.code = code;
    }

    public final String getTitle() {
        return title;
    }

    public final void setTitle(final String title) {
        this.title = title;
    }

    public final String getType() {
        return type;
    }

    public final void setType(final String type) {
        this.type = type;
    }

    @Override
    public final String toString() {
        return title;
    }
}
