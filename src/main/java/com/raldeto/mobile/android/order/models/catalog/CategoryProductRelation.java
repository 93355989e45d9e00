package com.raldeto.mobile.android.order.models.catalog;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * This is a join entity to describe the relationship between {@code ProductCategory} and {@code Product}.
 * A ProductCategory can contain Products
 * A Product can have ProductCategory parents
 */
@DatabaseTable(tableName = "category_product")
public class CategoryProductRelation {

    public static final String CAT_ID = "cat_id";
    public static final String PROD_ID = "prod_id";

    /**
     * Its own generated key, so the same pair can be stored more than once.
     */
    @DatabaseField(generatedId = true )
    Integer id;

    /**
     * Foreign fields store only the id column; the linked objects are not refreshed automatically.
     */
    @DatabaseField(columnName = CAT_ID, foreign = true)
    ProductCategory category;

    @DatabaseField(columnName = PROD_ID, foreign = true)
    Product product;

    /**
     * No-argument constructor needed by ORMLite to build rows read from the database.
     */
    public CategoryProductRelation() {

    }

    public CategoryProductRelation(ProductCategory category, Product product){
        this.category = category;
        this.product = product;
    }
}
