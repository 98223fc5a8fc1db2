/*
 * Holds a product's category name and subcategory as read-only values and moves them through a
 * Parcel, writing and reading the two strings in the same order.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The category of a product with the subcategory it is listed under.
 */
public class Category implements Parcelable {
    private String name;
    private String subcategory;

    public String getName() {
        return name;
    }

    public String getSubcategory() {
        return subcategory;
    }

    /**
     * The only constructor reads from a parcel; the two reads must stay in the order of the writes
     * in writeToParcel, or name and subcategory swap.
     */
    protected Category(Parcel in) {
        name = in.readString();
        subcategory = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(subcategory);
    }

    /**
     * Parcel calls this to rebuild a Category, for example when a product carrying it is passed in
     * an intent extra.
     */
    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };
}
