/*
 * Shows search results as exactly three fixed sections, in the order 待面签, 待审核, 已完成. Each section
 * row holds a nested list view fed by the matching order list and its own adapter. A label header
 * is shown only when that section has orders. The three lists are held by reference, and each bind
 * builds a new nested adapter from the current list contents.
 */
package com.qualevel.gsfaceview.adapter;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.mvp.model.bean.OrderBean;
import com.qualevel.gsfaceview.widgets.scrollview.MyListViewForScollerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索结果界面统计适配器
 */

public class OrderSearchTypeAdapter extends BaseAdapter {

    private FragmentActivity activity;

    private List<OrderBean.DataBean.ListBean> finishedData;
    private List<OrderBean.DataBean.ListBean> notFacedData;
    private List<OrderBean.DataBean.ListBean> notCheckedData;


    /**
     * Section labels. Their index equals the row position, which getView uses both to pick the
     * order list and to set the header text.
     */
    private List<String> data = new ArrayList<>();

    public OrderSearchTypeAdapter(FragmentActivity activity, List<OrderBean.DataBean.ListBean> notFacedData,
                                  List<OrderBean.DataBean.ListBean> notCheckedData,
                                  List<OrderBean.DataBean.ListBean> finishedData) {
        this.activity = activity;
        this.notFacedData = notFacedData;
        this.notCheckedData = notCheckedData;
        this.finishedData = finishedData;
        // This insertion order defines the mapping: position 0 is notFacedData, 1 is
        // notCheckedData and 2 is finishedData.
        data.add(0, "待面签");
        data.add(1, "待审核");
        data.add(2, "已完成");
    }


    @Override
    public int getCount() {
        // The count depends only on the three labels, so it is 3 even when every section is empty.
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
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        View view;
        if (convertView == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.item_pre_type, null);
            holder.lv_data = (MyListViewForScollerView) view.findViewById(R.id.lv_data);
            view.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
            view = convertView;
        }
        // A recycled row may already carry a header from an earlier bind, so that header is
        // removed first. A new header is then added only if this section has orders. For example,
        // a row reused for an empty section ends with zero headers, and the section shows no
        // label.
        if (position == 0) {

            if (holder.lv_data.getHeaderViewsCount() > 0) {
                holder.lv_data.removeHeaderView(holder.header);
                if (notFacedData.size() > 0) {
                    holder.header = LayoutInflater.from(activity).inflate(R.layout.header_pre_search, null);
                    TextView tv_name = (TextView) holder.header.findViewById(R.id.tv_type);
                    tv_name.setText(data.get(0));
                    holder.lv_data.addHeaderView(holder.header);
                }
            } else if (notFacedData.size() != 0) {

                holder.header = LayoutInflater.from(activity).inflate(R.layout.header_pre_search, null);
                TextView tv_name = (TextView) holder.header.findViewById(R.id.tv_type);
                tv_name.setText(data.get(0));
                holder.lv_data.addHeaderView(holder.header);

            }

            // The header is handled before setAdapter because older ListView versions reject
            // addHeaderView after an adapter is set. A new adapter on each bind picks up the
            // current list.
            NotSignOrderAdapter notSignOrderAdapter = new NotSignOrderAdapter(activity, notFacedData);
            holder.lv_data.setAdapter(notSignOrderAdapter);

        } else if (position == 1) {
            if (holder.lv_data.getHeaderViewsCount() > 0) {
                holder.lv_data.removeHeaderView(holder.header);
                if (notCheckedData.size() > 0) {
                    holder.header = LayoutInflater.from(activity).inflate(R.layout.header_pre_search, null);
                    TextView tv_name = (TextView) holder.header.findViewById(R.id.tv_type);
                    tv_name.setText(data.get(1));
                    holder.lv_data.addHeaderView(holder.header);
                }
            } else if (notCheckedData.size() != 0) {

                holder.header = LayoutInflater.from(activity).inflate(R.layout.header_pre_search, null);
                TextView tv_name = (TextView) holder.header.findViewById(R.id.tv_type);
                tv_name.setText(data.get(1));
                holder.lv_data.addHeaderView(holder.header);
            }

            NotCheckOrderAdapter notCheckOrderAdapter = new NotCheckOrderAdapter(activity, notCheckedData);
            holder.lv_data.setAdapter(notCheckOrderAdapter);
        } else if (position == 2) {

            if (holder.lv_data.getHeaderViewsCount() > 0) {
                holder.lv_data.removeHeaderView(holder.header);
                if (finishedData.size() > 0) {
                    holder.header = LayoutInflater.from(activity).inflate(R.layout.header_pre_search, null);
                    TextView tv_name = (TextView) holder.header.findViewById(R.id.tv_type);
                    tv_name.setText(data.get(2));
                    holder.lv_data.addHeaderView(holder.header);
                }
            } else if (finishedData.size() != 0) {

                holder.header = LayoutInflater.from(activity).inflate(R.layout.header_pre_search, null);
                TextView tv_name = (TextView) holder.header.findViewById(R.id.tv_type);
                tv_name.setText(data.get(2));
                holder.lv_data.addHeaderView(holder.header);
            }

            FinishedOrderAdapter finishedOrderAdapter = new FinishedOrderAdapter(activity, finishedData);
            holder.lv_data.setAdapter(finishedOrderAdapter);
        }

        return view;
    }


    /**
     * header keeps the last header added to lv_data so that the next bind of a recycled row can
     * remove exactly that view.
     */
    public class ViewHolder {

        MyListViewForScollerView lv_data;
        View header;
    }
}
