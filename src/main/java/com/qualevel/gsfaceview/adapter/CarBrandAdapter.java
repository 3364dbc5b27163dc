/*
 * Outer list of a two-level brand list: each row shows a first-letter header above a nested
 * vertical RecyclerView of the brand names under that letter. Every bind builds a new
 * CarBrandItemAdapter and LinearLayoutManager for the nested list, and that inner adapter handles
 * taps on the names.
 */
package com.qualevel.gsfaceview.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.mvp.model.bean.CarBrandBean;

import java.util.List;

public class CarBrandAdapter extends RecyclerView.Adapter<CarBrandAdapter.ViewHolder> {
    private Context context;
    private List<CarBrandBean.BrandBean> items;

    public CarBrandAdapter(Context context, List<CarBrandBean.BrandBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_brand_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tv_letter.setText(items.get(position).getChFirstLetter());
        // A new inner adapter on each bind ties the nested list to this row's getChBrand() names;
        // the context passed on is cast to Activity by the inner click handler, so it must be an
        // Activity.
        CarBrandItemAdapter adapter = new CarBrandItemAdapter(context, items.get(position).getChBrand());
        // Set on every bind, replacing the manager given to this holder's nested list on its
        // previous bind.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        holder.list_brand.setLayoutManager(linearLayoutManager);
        holder.list_brand.setAdapter(adapter);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_letter;
        private RecyclerView list_brand;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_letter = itemView.findViewById(R.id.tv_letter);
            list_brand = itemView.findViewById(R.id.list_brand);
        }
    }
}
