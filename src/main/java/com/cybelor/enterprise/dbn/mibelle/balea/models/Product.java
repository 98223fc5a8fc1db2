/*
 * Models one catalog product, filled either by Gson from JSON keys such as "id", "name", "image",
 * "category", "desc_intro" and "desc_more", or by the constructor. Besides plain getters, it loads
 * its picture from the app assets under products/ and formats a size and price subline. It also
 * toggles a liked flag while telling ProductManager to save or remove the product id. Because it
 * implements Parcelable it can travel between Android components, so writeToParcel and the Parcel
 * constructor must keep the same field order.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.models;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.cybelor.enterprise.dbn.mibelle.balea.AnalyticsApplication;
import com.cybelor.enterprise.dbn.mibelle.balea.managers.ProductManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * The product model
 */
public class Product implements Parcelable {
    @SerializedName("id")
    private long productId;
    @SerializedName("name")
    private String productName;
    @SerializedName("image")
    private String imageName;
    @SerializedName("category")
    private Category mCategory;
    @SerializedName("desc_intro")
    private String infoText;
    @SerializedName("desc_more")
    private String moreText;
    private String price;
    private String size;
    private String link;
    /**
     * The constructor leaves this false, and it has no SerializedName, so Gson fills it only from
     * a key named liked; like() and unparceling change it afterwards.
     */
    private boolean liked;

    public Product(long id, String name, String imageName,
                   Category category, String infoText, String moreText, String price,
                   String size, String link) {
        this.productId = id;
        this.productName = name;
        this.imageName = imageName;
        this.infoText = infoText;
        this.moreText = moreText;
        this.price = price;
        this.size = size;
        this.mCategory = category;
        this.link = link;
    }

    public Category getCategory() {
        return mCategory;
    }

    public long getID() {
        return productId;
    }

    public String getName() {
        return productName;
    }

    public String getIntroText() {
        return infoText;
    }

    public String getMoreText() {
        return moreText;
    }

    public Boolean hasMoreInfo() {
        return !TextUtils.isEmpty(moreText);
    }

    public Boolean isLiked() {
        return liked;
    }

    public String getLink() {
        return link;
    }

    /**
     * Flips liked and mirrors the new state in ProductManager: a product that was liked is removed
     * from the stored likes and one that was not is saved, with the application and user flag
     * passed through unchanged.
     */
    public void like(ProductManager productManager,
                     AnalyticsApplication application, boolean user) {
        if (liked) {
            liked = false;
            productManager.removeLikedProduct(this.productId, application, user);
        } else {
            liked = true;
            productManager.saveLikedProducts(this.productId, application, user);
        }
    }

    /**
     * With size "50 ml" and price "4.95" this gives "50 ml. 4.95"; an empty size gives just the
     * price.
     */
    public String getSubline() {
        return size.length() > 0 ?
                size + ". " + price :
                price;
    }

    /**
     * Opens products/<imageName> from the assets, so imageName must already include its file
     * extension; an IOException is swallowed and null is returned, so callers must handle a
     * missing image.
     */
    public Drawable getImage(Context context) {
        Drawable image = null;
        try {
            AssetManager am = context.getAssets();
            InputStream is = am.open("products/" + imageName);
            image = Drawable.createFromStream(is, null);
            is.close();
        } catch (IOException e) {
        }
        return image;
    }

    public String getSubcategory() {
        return mCategory.getSubcategory();
    }


    /**
     * Reads the fields in exactly the order writeToParcel writes them; any change to one side must
     * be made on the other.
     */
    protected Product(Parcel in) {
        productId = in.readLong();
        productName = in.readString();
        imageName = in.readString();
        // The category goes through writeValue/readValue, which record its type so it can be
        // rebuilt with Category's class loader.
        mCategory = (Category) in.readValue(Category.class.getClassLoader());
        infoText = in.readString();
        moreText = in.readString();
        price = in.readString();
        size = in.readString();
        link = in.readString();
        // A single byte stands for the boolean, where any nonzero value means liked.
        liked = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(productId);
        dest.writeString(productName);
        dest.writeString(imageName);
        dest.writeValue(mCategory);
        dest.writeString(infoText);
        dest.writeString(moreText);
        dest.writeString(price);
        dest.writeString(size);
        dest.writeString(link);
        dest.writeByte((byte) (liked ? 1 : 0));
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild Product instances and arrays
     * from a Parcel.
     */
    @SuppressWarnings("unused")
    public static final Parcelable.Creator<Product> CREATOR = new Parcelable.Creator<Product>() {
        @Override
        public Product createFromParcel(Parcel in) {
            return new Product(in);
        }

        @Override
        public Product[] newArray(int size) {
            return new Product[size];
        }
    };
}
