/*
 * Holds a task checklist's headline and its item strings, settable from code and movable through a
 * Parcel that carries the headline first and then the item list.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * The checklist part of a task: a headline and its items.
 */
public class Checklist implements Parcelable {
    private String headline;
    private ArrayList<String> items;

    /**
     * Leaves headline and items null until the setters run.
     */
    public Checklist() {
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    /**
     * Returns the stored list itself, so changes made through it change this checklist.
     */
    public ArrayList<String> getItems() {
        return items;
    }

    /**
     * Stores the given list itself, without a copy.
     */
    public void setItems(ArrayList<String> items) {
        this.items = items;
    }

    protected Checklist(Parcel in) {
        headline = in.readString();
        // createStringArrayList reads what writeStringList wrote; a null list reads back as null,
        // an empty one as empty.
        items = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(headline);
        dest.writeStringList(items);
    }

    public static final Parcelable.Creator<Checklist> CREATOR = new Parcelable.Creator<Checklist>() {
        @Override
        public Checklist createFromParcel(Parcel in) {
            return new Checklist(in);
        }

        @Override
        public Checklist[] newArray(int size) {
            return new Checklist[size];
        }
    };
}
