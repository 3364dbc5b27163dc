/*
 * Shows remembered domain strings in item_history_domain rows, each with a domain tap target and a
 * delete control that report the row position to a SelectCallback. It implements Filterable:
 * getFilter lazily creates one ArrayFilter. That filter's performFiltering runs on a worker
 * thread, and its publishResults replaces the data reference and notifies the list. setOnCallBack
 * must be called before any row is tapped, since the handlers call callbacks directly.
 */
package com.qualevel.gsfaceview.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;

import java.util.ArrayList;
import java.util.List;

public class HistoryDomainAdapter extends BaseAdapter implements Filterable {

    private Activity activity;
    SelectCallback callbacks;
    List<String> data;
    /**
     * Created on the first getFilter call and reused after that.
     */
    private ArrayFilter mFilter;
    /**
     * A copy of data taken on the first filtering pass; later passes read only this copy, so
     * changes to the original list after that point do not reach filter results.
     */
    private ArrayList<String> mUnfilteredData;
    private int whitch = 0;
    public HistoryDomainAdapter(Activity activity, List<String> data){
        this.activity = activity;
        this.data = data;
    }

    public void setOnCallBack(SelectCallback callback){
        this.callbacks = callback;
    }
    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new ArrayFilter();
        }
        return mFilter;
    }


    @Override
    public int getCount() {
        return data.size();
    }
    @Override
    public Object getItem(int i) {
        return data. get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.item_history_domain, null);
            holder.tv_domain = view.findViewById(R.id.tv_domain);
            holder.tv_delete = view.findViewById(R.id.tv_delete);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The position is captured per bind, and it indexes the current data list, which may be a
        // filter result rather than the list given to the constructor.
        holder.tv_domain.setText(data.get(position));
        holder.tv_domain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callbacks.selectCallback(position);
            }
        });

        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Delete only reports the position; removing the entry from the list is up to the
                // callback.
                callbacks.deleteCallback(position);
            }
        });

        return view;
    }

    public class ViewHolder {
        TextView tv_domain;
        TextView tv_delete;
    }

    public interface SelectCallback{
        void selectCallback(int position);
        void deleteCallback(int position);
    }

    private class ArrayFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence prefix) {
            FilterResults results = new FilterResults();

            // Filter runs this off the main thread; the snapshot is built only once, from whatever
            // data holds at that moment.
            if (mUnfilteredData == null) {
                mUnfilteredData = new ArrayList<String>(data);
            }

            // A null or empty prefix returns the snapshot list itself, not a copy.
            if (prefix == null || prefix.length() == 0) {
                ArrayList<String> list = mUnfilteredData;
                results.values = list;
                results.count = list.size();
            } else {
                String prefixString = prefix.toString().toLowerCase();

                ArrayList<String> unfilteredValues = mUnfilteredData;
                int count = unfilteredValues.size();

                ArrayList<String> newValues = new ArrayList<String>(count);

                for (int i = 0; i < count; i++) {
                    String value = unfilteredValues.get(i);
                    if (value != null) {
                        newValues.add(value);//把值填入集合

                    }
                }

                results.values = newValues;//   添加对象
                results.count = newValues.size();//   添加个数
            }

            return results;
        }
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // After this, data points at the result list; for an empty prefix that is
            // mUnfilteredData itself.
            data = (List<String>) results.values;
            // A count of zero calls notifyDataSetInvalidated; any other count calls
            // notifyDataSetChanged.
            if (results.count > 0) {
                notifyDataSetChanged();

            } else {
                notifyDataSetInvalidated();
            }
        }
    }

}
