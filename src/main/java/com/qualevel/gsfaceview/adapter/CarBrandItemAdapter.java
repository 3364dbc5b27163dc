/*
 * Inner list of brand names under one letter, each row a single text view. A tap starts
 * CarTypeSelectActivity for a result, with the tapped name in the "brand" extra and REQUEST_CAR as
 * the request code, so the result goes back to the Activity that is this adapter's context.
 */
package com.qualevel.gsfaceview.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.mvp.view.activity.CarTypeSelectActivity;

import java.util.List;

public class CarBrandItemAdapter extends RecyclerView.Adapter<CarBrandItemAdapter.ViewHolder> {
    private Context context;
    private List<String> items;
    /**
     * Request code given to startActivityForResult; the result arrives at the context Activity's
     * onActivityResult with this code.
     */
    public static final int REQUEST_CAR = 101;

    public CarBrandItemAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_brand_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.carName.setText(items.get(position));

        // Casts the context to Activity, so a tap throws ClassCastException if the adapter was
        // built with any other kind of Context.
        holder.itemView.setOnClickListener(view -> {
            Intent intent = new Intent(context, CarTypeSelectActivity.class);
            // The name is read from items at tap time using the position captured when this row
            // was bound.
            intent.putExtra("brand", items.get(position));
            ((Activity) context).startActivityForResult(intent, REQUEST_CAR);
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Hides RecyclerView.ViewHolder's public itemView field behind a private one that holds
         * the same view.
         */
        private View itemView;
        private TextView carName;

        public ViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            carName = itemView.findViewById(R.id.tv_car_brand);
        }
    }
}
