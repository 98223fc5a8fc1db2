/*
 * Holds one answer of a question as plain fields and moves it through a Parcel, nesting its
 * follow-up question in the same parcel. Fields are read back in exactly the order they are
 * written.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.models;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One answer of a question; the ids it carries select the tasks, and followUp is asked next when
 * it is chosen.
 */
public class Answer implements Parcelable {
    public String answer;
    public String category;
    public String habit;
    public String characteristic;
    public Question followUp;

    /**
     * Reads four strings, then the follow-up, in the order writeToParcel writes them; a new field
     * must go at the same place in both.
     */
    protected Answer(Parcel in) {
        answer = in.readString();
        category = in.readString();
        habit = in.readString();
        characteristic = in.readString();
        // Question's class loader lets the parcel rebuild the nested Question; a null followUp
        // written by writeParcelable reads back as null.
        followUp = in.readParcelable(Question.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(answer);
        dest.writeString(category);
        dest.writeString(habit);
        dest.writeString(characteristic);
        dest.writeParcelable(followUp, flags);
    }

    /**
     * Parcel uses this to rebuild answers, also for each answer inside Question's answer list.
     */
    public static final Parcelable.Creator<Answer> CREATOR = new Parcelable.Creator<Answer>() {
        @Override
        public Answer createFromParcel(Parcel in) {
            return new Answer(in);
        }

        @Override
        public Answer[] newArray(int size) {
            return new Answer[size];
        }
    };
}
