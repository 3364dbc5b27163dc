/*
 * Shows a grid of signing pictures loaded from URLs through xUtils. While the status is anything
 * other than 通过 and there are fewer than 20 pictures, one extra add-picture tile follows them.
 * getItemCount decides whether that extra slot exists, and onBindViewHolder recognises it as the
 * position equal to the list size. Taps on either kind of tile go to the listener set through
 * setOnItemClickListener, together with the tapped layout position.
 */
package com.qualevel.gsfaceview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.mvp.model.bean.SignPictureBean;
import com.qualevel.gsfaceview.tools.OnItemClickListener;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class SupplementAdapter extends RecyclerView.Adapter<SupplementAdapter.ViewHolder> {

    private Context context;
    private List<SignPictureBean.Pic> pictures;
    /**
     * Read only in getItemCount and fixed at construction; refresh replaces the pictures but never
     * the status.
     */
    private String status;

    public SupplementAdapter(Context context, List<SignPictureBean.Pic> pictures, String status) {
        this.context = context;
        this.pictures = pictures;
        this.status = status;
    }

    /**
     * Swaps the whole list and redraws every row; the count is recomputed from the new size, so
     * the add tile appears or disappears as the size crosses 20.
     */
    public void refresh(List<SignPictureBean.Pic> pictures) {
        this.pictures = pictures;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sign_picture, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Any position past the list can only be the single add tile counted by getItemCount.
        if(position < pictures.size()) {
            SignPictureBean.Pic pic = pictures.get(position);
            ImageOptions options = new ImageOptions.Builder()
                    .setFadeIn(true)
                    .setImageScaleType(ImageView.ScaleType.FIT_XY)
                    .build();
            x.image().bind(holder.iv_pic, pic.getPicUrl(), options);
        }else {
            // The add tile sets its own scale type instead of the FIT_XY requested for loaded
            // pictures.
            holder.iv_pic.setScaleType(ImageView.ScaleType.FIT_CENTER);
            holder.iv_pic.setImageDrawable(context.getDrawable(R.mipmap.add_picture));
        }
        holder.iv_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLayoutPosition is read at click time rather than captured at bind time, so
                // the index stays current if rows shift after binding.
                itemClickListener.OnItemClickL(v, holder.getLayoutPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        // Example: with a status other than 通过, 5 pictures give 6 items, the last being the add
        // tile, while 20 or more give exactly the list size; with 通过 no add tile is ever counted.
        if(TextUtils.equals("通过", status)) {
            return pictures.size();
        }else {
            if(pictures.size() < 20) {
                return pictures.size() + 1;
            }else {
                return pictures.size();
            }
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView iv_pic;

        public ViewHolder(View view) {
            super(view);
            iv_pic = (ImageView) view.findViewById(R.id.iv_pic);
        }
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
