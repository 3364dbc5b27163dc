/*
 * Builds each of the three outer rows around a nested list view. The nested list gets a header
 * with the section title when that section's data is non-empty, and a fresh inner adapter on every
 * getView call. The three data lists are kept by reference from the constructor, so the outer
 * adapter must be notified before rebuilt rows show new data. The item click listener reaches only
 * the first section's inner adapter. The activity is cast to each reservation adapter's callback
 * type, so rows 1 and 2 throw ClassCastException if it lacks either interface.
 */
package com.qualevel.gsfaceview.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.mvp.model.bean.NoSubcribeFaceListBean;
import com.qualevel.gsfaceview.mvp.model.bean.PreAcceptedBean;
import com.qualevel.gsfaceview.mvp.model.bean.PreNotAcceptedBean;
import com.qualevel.gsfaceview.tools.OnItemClickListener;
import com.qualevel.gsfaceview.widgets.scrollview.MyListViewForScollerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists three fixed sections: no-appointment, booked but not accepted, and booked and accepted.
 * Each row holds an inner list of its own data. The activity refreshes the reservation sections
 * after a cancel, so it implements both adapters' RefreshCallback.
 */
public class FaceSearchTypeAdapter extends BaseAdapter {

    private Activity activity;
    private List<NoSubcribeFaceListBean.DataBean.ListBean> notPreData = new ArrayList<>();
    private List<PreNotAcceptedBean.DataBean.ListBean> preNotAcceptedData = new ArrayList<>();
    private List<PreAcceptedBean.DataBean.ListBean> preAcceptedData = new ArrayList<>();
    /**
     * Section titles, one per outer row. Their count fixes getCount at 3, and getItem returns a
     * title, not the section's data.
     */
    private List<String> data = new ArrayList<>();

    public FaceSearchTypeAdapter(Activity activity
            , List<NoSubcribeFaceListBean.DataBean.ListBean> notPreData
            , List<PreNotAcceptedBean.DataBean.ListBean> preNotAcceptedData
            , List<PreAcceptedBean.DataBean.ListBean> preAcceptedData
    ) {
        this.activity = activity;
        this.notPreData = notPreData;
        this.preNotAcceptedData = preNotAcceptedData;
        this.preAcceptedData = preAcceptedData;
        // Index 0, 1 and 2 line up with the position checks in getView, which read the header
        // titles from here.
        data.add(0, "免预约面签");
        data.add(1, "预约面签未接单");
        data.add(2, "预约面签已接单");
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // Convert-view reuse: the holder with the nested list is stored as the tag, so a recycled
        // row skips inflation and lookup.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_pre_type, null);
            holder.lv_data = convertView.findViewById(R.id.lv_data);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The position picks which of the three lists and inner adapters the nested list gets;
        // getCount is 3, so only positions 0 to 2 arrive.
        if (position == 0) {

            // A reused nested list may still carry the header from its previous binding, so that
            // header is removed before deciding again. A new header is inflated only when the
            // section has data, so an empty section ends with no header.
            if (holder.lv_data.getHeaderViewsCount() > 0) {
                holder.lv_data.removeHeaderView(holder.header);
                if (notPreData.size() > 0) {
                    holder.header = LayoutInflater.from(activity).inflate(R.layout.header_pre_search, null);
                    // 向HeaderView中设置数据
                    TextView tv_type = holder.header.findViewById(R.id.tv_type);
                    tv_type.setText(data.get(0));
                    holder.lv_data.addHeaderView(holder.header);
                }
            } else {
                if (notPreData.size() != 0) {
                    holder.header = LayoutInflater.from(activity).inflate(R.layout.header_pre_search, null);
                    // 向HeaderView中设置数据
                    TextView tv_type = holder.header.findViewById(R.id.tv_type);
                    tv_type.setText(data.get(0));
                    holder.lv_data.addHeaderView(holder.header);
                }
            }
            // A new FaceSignAdapter is created on every bind, so the nested list shows the current
            // contents of notPreData. The header is added before setAdapter, which older ListView
            // versions require.
            FaceSignAdapter adapter = new FaceSignAdapter(activity, notPreData);
            holder.lv_data.setAdapter(adapter);
            // Passes whatever listener is set at bind time; a listener set later reaches this row
            // only after it is rebound.
            adapter.setOnItemClickListener(listener);


        } else if (position == 1) {

            if (holder.lv_data.getHeaderViewsCount() > 0) {
                holder.lv_data.removeHeaderView(holder.header);
                if (preNotAcceptedData.size() > 0) {
                    holder.header = LayoutInflater.from(activity).inflate(R.layout.header_pre_search, null);
                    // 向HeaderView中设置数据
                    TextView tv_type = holder.header.findViewById(R.id.tv_type);
                    tv_type.setText(data.get(1));
                    holder.lv_data.addHeaderView(holder.header);
                }
            } else {
                if (preNotAcceptedData.size() != 0) {
                    holder.header = LayoutInflater.from(activity).inflate(R.layout.header_pre_search, null);
                    // 向HeaderView中设置数据
                    TextView tv_type = holder.header.findViewById(R.id.tv_type);
                    tv_type.setText(data.get(1));
                    holder.lv_data.addHeaderView(holder.header);
                }
            }

            // The cast requires the activity passed to the constructor to implement
            // PreNotAcceptAdapter.RefreshCallback.
            PreNotAcceptAdapter adapter = new PreNotAcceptAdapter(activity, preNotAcceptedData);
            holder.lv_data.setAdapter(adapter);
            adapter.setOnCallBack((PreNotAcceptAdapter.RefreshCallback) activity);

        } else if (position == 2) {

            if (holder.lv_data.getHeaderViewsCount() > 0) {
                holder.lv_data.removeHeaderView(holder.header);
                if (preAcceptedData.size() > 0) {
                    holder.header = LayoutInflater.from(activity).inflate(R.layout.header_pre_search, null);
                    // 向HeaderView中设置数据
                    TextView tv_type = holder.header.findViewById(R.id.tv_type);
                    tv_type.setText(data.get(2));
                    holder.lv_data.addHeaderView(holder.header);
                }
            }else {
                if (preAcceptedData.size() != 0){
                    holder.header = LayoutInflater.from(activity).inflate(R.layout.header_pre_search, null);
                    // 向HeaderView中设置数据
                    TextView tv_type = holder.header.findViewById(R.id.tv_type);
                    tv_type.setText(data.get(2));
                    holder.lv_data.addHeaderView(holder.header);
                }
            }


            // The cast likewise requires the activity to implement
            // PreAcceptAdapter.RefreshCallback; only the first section receives the item click
            // listener.
            PreAcceptAdapter adapter = new PreAcceptAdapter(activity, preAcceptedData);
            holder.lv_data.setAdapter(adapter);
            adapter.setOnCallBack((PreAcceptAdapter.RefreshCallback) activity);
        }


        return convertView;
    }

    /**
     * header holds the last header view added to lv_data. The next bind needs it because
     * removeHeaderView takes the view instance itself.
     */
    public class ViewHolder {
        View header;
        MyListViewForScollerView lv_data;
    }

    /**
     * Forwarded only to the first section's inner adapter, and only during getView.
     */
    private OnItemClickListener listener;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

}
