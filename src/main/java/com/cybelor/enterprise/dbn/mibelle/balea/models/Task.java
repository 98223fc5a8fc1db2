/*
 * Models one task: its id, category, image key, intro, title, a pipe-separated layout string,
 * linked product ids, named text blocks and a checklist. TaskDeserializer builds instances through
 * the no-arg constructor and the setters, and the rest of the app reads them through the getters.
 * The image is loaded from assets under tasks/, and like() toggles the liked flag while telling
 * TaskManager to save or remove the task id. Equality and hash code depend only on taskId, and
 * Parcelable support writes and reads the fields in one fixed matching order.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.models;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

import com.cybelor.enterprise.dbn.mibelle.balea.managers.TaskManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * The task model
 */
public class Task implements Parcelable {
    private int taskId;
    private String category;
    private String image;
    private String intro;
    private String title;
    /**
     * Public, so other code can set it directly as well as through like() and unparceling.
     */
    public boolean liked = false;
    /**
     * Kept as the raw string, e.g. "text|product"; getLayout splits it again on every call.
     */
    private String layout;
    private ArrayList<Long> productIds;
    private HashMap<String, String> texts;
    private Checklist checklist;

    public Task() {
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTaskId(int taskid) {
        this.taskId = taskid;
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public void setProductIds(ArrayList<Long> productIds) {
        this.productIds = productIds;
    }

    public void setTexts(HashMap<String, String> texts) {
        this.texts = texts;
    }

    public void setChecklist(Checklist checklist) {
        this.checklist = checklist;
    }


    /* Important: Needs to be unique */
    @Override
    public boolean equals(Object object) {
        // Two tasks are equal whenever their taskIds match, whatever their other fields hold; null
        // and non-Task objects are never equal.
        boolean equal = false;
        if (object instanceof Task) {
            Task otherTask = (Task) object;
            equal = (this.taskId == otherTask.getTaskId());

        }
        return equal;
    }

    @Override
    public int hashCode() {
        // Returning the id keeps hashCode consistent with equals, since equal ids give equal
        // hashes.
        return taskId;
    }

    /**
     * Appends ".jpg" to the image key, unlike Product, whose name already carries an extension; a
     * failed open or read is swallowed and yields null.
     */
    public Drawable getImage(Context context) {
        Drawable drawable = null;
        try {
            AssetManager am = context.getAssets();
            InputStream is = am.open("tasks/" + image + ".jpg");
            drawable = Drawable.createFromStream(is, null);
            is.close();
        } catch (IOException e) {
        }
        return drawable;
    }

    public String getTitle() {
        return this.title;
    }

    public int getTaskId() {
        return this.taskId;
    }

    public String getIntro() {
        return this.intro;
    }

    /**
     * @return the types of content parts (text, products, etc.) in layout order
     */
    public String[] getLayout() {
        // The pipe is escaped because split takes a regex, in which a bare | would match the empty
        // string; "text|product" gives ["text", "product"].
        return this.layout.split("\\|");
    }

    public HashMap<String, String> getTexts() {
        return this.texts;
    }

    public ArrayList<Long> getProductIds() {
        return this.productIds;
    }

    public Checklist getChecklist() {
        return this.checklist;
    }

    public String getCategory() {
        return category;
    }

    /**
     * Toggles liked and records the change in TaskManager under this task's id.
     */
    public void like(TaskManager taskManager) {
        if (liked) {
            liked = false;
            taskManager.removeLikedTask(this.taskId);
        } else {
            liked = true;
            taskManager.saveLikedTask(this.taskId);
        }
    }

    /**
     * Mirrors writeToParcel field by field; the byte before productIds tells whether a list
     * follows (0x01) or the field stays null.
     */
    protected Task(Parcel in) {
        taskId = in.readInt();
        title = in.readString();
        layout = in.readString();
        image = in.readString();
        category = in.readString();
        intro = in.readString();
        if (in.readByte() == 0x01) {
            productIds = new ArrayList<>();
            in.readList(productIds, Integer.class.getClassLoader());
        } else {
            productIds = null;
        }
        // The texts and the checklist come back through readValue, matching the writeValue calls;
        // the HashMap cast is unchecked.
        texts = (HashMap<String,String>) in.readValue(HashMap.class.getClassLoader());
        checklist = (Checklist) in.readValue(Checklist.class.getClassLoader());
        liked = in.readByte() != 0x00;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(taskId);
        dest.writeString(title);
        dest.writeString(layout);
        dest.writeString(image);
        dest.writeString(category);
        dest.writeString(intro);
        // A marker byte goes before the list so the reader knows whether to read a list or leave
        // productIds null.
        if (productIds == null) {
            dest.writeByte((byte) (0x00));
        } else {
            dest.writeByte((byte) (0x01));
            dest.writeList(productIds);
        }
        dest.writeValue(texts);
        dest.writeValue(checklist);
        // Booleans are written as one byte, 0x01 for true and 0x00 for false.
        dest.writeByte((byte) (liked ? 0x01 : 0x00));
    }

    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Task> CREATOR = new Parcelable.Creator<Task>() {
        @Override
        public Task createFromParcel(Parcel in) {
            return new Task(in);
        }

        @Override
        public Task[] newArray(int size) {
            return new Task[size];
        }
    };


}
