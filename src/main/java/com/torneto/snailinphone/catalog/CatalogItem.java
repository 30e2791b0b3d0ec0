/*
 * Carries the display data and the primary and fallback package names for one row shown by
 * CatalogAdapter; both package names are null for the final more-apps item that
 * AppCatalog.buildItems adds.
 */
package com.torneto.snailinphone.catalog;

public class CatalogItem {
    public int iconResId;
    public String title;
    public String description;
    public String packageName;
    public String fallbackPackage;

    public CatalogItem(int iconResId, String title, String description, String packageName, String fallbackPackage) {
        this.packageName = packageName;
        this.fallbackPackage = fallbackPackage;
        this.iconResId = iconResId;
        this.title = title;
        this.description = description;
    }
}
