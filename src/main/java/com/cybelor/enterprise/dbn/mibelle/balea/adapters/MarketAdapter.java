/*
 * Shows Market objects as rows with a name and an address, and supports a case-insensitive search
 * on the address. The full list stays in itemsArrayList. filteredList is what getCount, getItem
 * and getView read; it starts as that same full list and is replaced each time MarketFilter
 * publishes a result. A search runs through getFilter().filter(...): Filter calls performFiltering
 * on a worker thread and publishResults on the UI thread. As a result, the visible rows change
 * only after publishResults has swapped the list and notified the view.
 */
package com.cybelor.enterprise.dbn.mibelle.balea.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.cybelor.enterprise.dbn.mibelle.balea.R;
import com.cybelor.enterprise.dbn.mibelle.balea.models.Market;

import java.util.ArrayList;
import java.util.List;

public class MarketAdapter extends ArrayAdapter<Market> implements Filterable{
    private final List<Market> itemsArrayList;
    private final Context context;
    private List<Market> filteredList;

    public MarketAdapter(Context context, List<Market> itemsArrayList) {

        super(context, R.layout.market_row, itemsArrayList);

        this.context = context;
        this.itemsArrayList = itemsArrayList;
        filteredList = itemsArrayList;
        // Creates the single MarketFilter instance right away; the returned filter is not used
        // here.
        getFilter();
    }

    @Override
    public int getCount() {
        return filteredList.size();
    }

    @Override
    public Market getItem(int position) {
        return filteredList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    private MarketFilter marketFilter;
    @Override
    public Filter getFilter() {
        // The filter is created lazily once and the same instance is returned every time, so
        // repeated searches share one Filter and its queue.
        if(marketFilter == null){
            marketFilter = new MarketFilter();
            return marketFilter;
        }else{
            return marketFilter;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            final Market market = getItem(position);
            ViewHolder holder;
            View rowView = convertView;
            // A row is inflated only when none is recycled, and its label views are cached in the
            // tag so later binds skip findViewById.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                rowView = inflater.inflate(R.layout.market_row, parent, false);
                holder = new ViewHolder();
                holder.nameLabel = (TextView) rowView.findViewById(R.id.nameLabel);
                holder.addressLabel = (TextView) rowView.findViewById(R.id.addressLabel);
                rowView.setTag(holder);
            }else {
                holder = (ViewHolder) rowView.getTag();
            }


            holder.nameLabel.setText(market.getName());
            holder.addressLabel.setText(market.getAddress());

        return rowView;
    }

    static class ViewHolder {
        TextView nameLabel;
        TextView addressLabel;
    }
    private class MarketFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null or empty query publishes the whole list, which clears the search.
            if (constraint != null && constraint.length() > 0) {
                List<Market> tempList=new ArrayList<Market>();

                // search the constraint in the market addresses
                for (Market market : itemsArrayList) {
                    // Both sides are lower-cased, so the query "Main" matches the address "12 main
                    // street". Only the address is searched, not the name, and getAddress must not
                    // return null.
                    if (market.getAddress().toLowerCase().contains(constraint.toString().toLowerCase())) {
                        tempList.add(market);
                    }
                }

                filterResults.count = tempList.size();
                filterResults.values = tempList;
            } else {
                filterResults.count = itemsArrayList.size();
                filterResults.values = itemsArrayList;
            }
            return filterResults;
        }


        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // The published list becomes the data source, and notifyDataSetChanged makes the
            // ListView re-read getCount and getItem.
            filteredList = (List<Market>) results.values;
            notifyDataSetChanged();
        }

    }
}
