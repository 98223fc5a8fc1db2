/*
 * Describes one question with its answers and, for a picker, its start and end values, and moves
 * it through a Parcel together with each Answer and, through those, any nested follow-up
 * questions. Equality and hash use only position, type and title, so a copy rebuilt from a parcel
 * equals the question it came from even though its answers are new objects.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.models;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;

/**
 * One question of the analysis. type is "radio", "multiple" or "picker"; start and end bound the
 * picker.
 */
public class Question implements Parcelable {
    public String type;
    public String title;
    public ArrayList<Answer> answers;
    public boolean optional;
    public int start;
    public int end;
    public int position;

    /**
     * Equal by value, so a follow-up question that went through a parcel is still found and removed
     * from the question list.
     */
    @Override
    public boolean equals(Object object) {
        // instanceof is also false for null, so equals(null) returns false.
        if (!(object instanceof Question)) {
            return false;
        }
        Question other = (Question) object;
        // answers, optional, start and end are left out; TextUtils.equals treats two null strings
        // as equal.
        return position == other.position && TextUtils.equals(type, other.type)
                && TextUtils.equals(title, other.title);
    }

    @Override
    public int hashCode() {
        // Uses position and title only, which keeps equal questions at equal hashes; position 2
        // with title "A" gives 31 * 2 + 65 = 127.
        return 31 * position + (title != null ? title.hashCode() : 0);
    }

    protected Question(Parcel in) {
        type = in.readString();
        title = in.readString();
        // Each answer is rebuilt through Answer.CREATOR; a null list written by writeTypedList
        // reads back as null.
        answers = in.createTypedArrayList(Answer.CREATOR);
        // The boolean travels as a byte: 1 for true, 0 for false.
        optional = in.readByte() != 0;
        start = in.readInt();
        end = in.readInt();
        position = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(title);
        dest.writeTypedList(answers);
        dest.writeByte((byte) (optional ? 1 : 0));
        dest.writeInt(start);
        dest.writeInt(end);
        dest.writeInt(position);
    }

    public static final Parcelable.Creator<Question> CREATOR = new Parcelable.Creator<Question>() {
        @Override
        public Question createFromParcel(Parcel in) {
            return new Question(in);
        }

        @Override
        public Question[] newArray(int size) {
            return new Question[size];
        }
    };
}
