/*
 * Binds a list of Product objects to ListView rows. Each row shows the product's name and image,
 * plus a heart button whose filled or outline drawable follows ProductManager's liked state for
 * that product's ID. Rows are recycled through a ViewHolder kept in the row's tag. Tapping the
 * heart calls Product.like and refreshes the list so the heart redraws. Tapping anywhere else on
 * the row asks the hosting BaseActivity to animate to that product's detail. The caller's list
 * reference is stored, not copied, so changes made to it show on the next refresh.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.adapters;

import android.app.Activity;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.cybelor.enterprise.dbn.mibelle.balea.AnalyticsApplication;
import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.activities.BaseActivity;
import com.cybelor.enterprise.dbn.mibelle.balea.managers.ProductManager;
import com.cybelor.enterprise.dbn.mibelle.balea.models.Product;

import java.util.List;

public class FavedListAdapter extends BaseAdapter {
    protected List<Product> products;
    protected Activity mActivity;
    protected LayoutInflater inflater;
    protected boolean isFaved;
    public FavedListAdapter(Activity activity, List<Product> mProducts, boolean faved) {
        inflater = LayoutInflater.from(activity);
        products = mProducts;
        mActivity = activity;
        isFaved = faved;
    }
    
	@Override
	public int getCount() {
		return products.size();
	}

	
	@Override
	public Object getItem(int position) {
		return products.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow the row's place in the list rather than
		// the product itself.
		return position;
	}
	 @Override
	    public View getView(final int position, View convertView, ViewGroup parent) {
	        ViewHolder holder;
	        // A new row is inflated from image_row only when nothing is recycled. A recycled row
	        // must come from this adapter, because its tag is cast back to ViewHolder.
	        if (convertView == null) {
	            holder = new ViewHolder();
	            convertView = inflater.inflate(R.layout.image_row, parent, false);
	            holder.text = (TextView) convertView.findViewById(R.id.row_image_text);
	            holder.image = (ImageView) convertView.findViewById(R.id.row_image);
	            holder.like = (ImageButton) convertView.findViewById(R.id.row_like_button);
	            convertView.setTag(holder);
	        } else {
	            holder = (ViewHolder) convertView.getTag();
	        }
	        holder.text.setText(products.get(position).getName());
	        holder.image.setImageDrawable(products.get(position).getImage(mActivity));
	        final Product p = products.get(position);
	        final ProductManager pm = ProductManager.getInstance();
	        // Like state is read from the ProductManager singleton on every bind, so a recycled
	        // row always shows the current product's state.
	        if(pm.isProductLiked(p.getID())) {
	            Drawable likeFull = mActivity.getResources().getDrawable(R.drawable.heart_full);
	            if (likeFull != null) {
	                // SRC_ATOP tints the heart with the primary colour while keeping the
	                // drawable's own shape. The null check skips tinting when no drawable is
	                // returned.
	                likeFull.setColorFilter(mActivity.getResources().getColor(R.color.primaryColor), PorterDuff.Mode.SRC_ATOP);
	            }
	            holder.like.setImageDrawable(likeFull);
            }else {
                Drawable like = mActivity.getResources().getDrawable(R.drawable.heart);
                if (like != null) {
                    like.setColorFilter(mActivity.getResources().getColor(R.color.primaryColor), PorterDuff.Mode.SRC_ATOP);
                }
                holder.like.setImageDrawable(like);
            }

            // A new listener is set on every bind, so a recycled button acts on this row's product
            // p and not on the one it showed before.
            holder.like.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                	p.like(pm, (AnalyticsApplication) mActivity.getApplication(), true);
                    // Refreshing makes getView run again, so the heart switches between filled and
                    // outline after the like call.
                    if (!isFaved) notifyDataSetChanged();
                    else	{
                    	notifyDataSetChanged();
                    }
                }


            });
	        final ViewHolder finalHolder = holder;
	        // The row's image view goes with the product, so the detail animation can start from
	        // that image. The host activity must be a BaseActivity, or the cast throws
	        // ClassCastException.
	        convertView.setOnClickListener(new View.OnClickListener() {
                 
	            @Override
	            public void onClick(View view) {
	            	((BaseActivity) mActivity).animateToProductDetail(p, finalHolder.image);
	            }
	        });
			return convertView;
	    }

	    
	    /**
	     * Holds the header label for ProductListAdapter's sticky headers.
	     */
	    class HeaderViewHolder {
	        TextView text;
	    }
	    class ViewHolder {
	        TextView text;
	        ImageView image;
	        ImageButton like;
	    }
}
