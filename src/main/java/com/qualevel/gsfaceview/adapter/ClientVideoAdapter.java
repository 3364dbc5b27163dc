/*
 * Renders each signing video as a card with a label built from its loan type, a screenshot preview
 * loaded through xUtils, and a start icon. Tapping the icon opens SignerVideoActivity with the
 * video URL in the "videoUrl" extra. The list is held by reference with no refresh method.
 */
package com.qualevel.gsfaceview.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.mvp.model.bean.SignerOrderDetailBean;
import com.qualevel.gsfaceview.signer.SignerVideoActivity;

import java.util.List;

import org.xutils.x;

public class ClientVideoAdapter extends RecyclerView.Adapter<ClientVideoAdapter.ViewHolder> {

    private Context context;
    private List<SignerOrderDetailBean.VideoBean> videoBeans;

    public ClientVideoAdapter(Context context, List<SignerOrderDetailBean.VideoBean> videoBeans) {
        this.context = context;
        this.videoBeans = videoBeans;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_sign_video, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final SignerOrderDetailBean.VideoBean videoBean = videoBeans.get(position);
        // The label is the loan type followed by a fixed suffix, so an entry's loan type appears
        // verbatim at the start.
        holder.video_mark.setText(videoBean.getLoanType() + "面签视频");
        // xUtils image binding loads the screenshot address into the preview view.
        x.image().bind(holder.iv_preview, videoBean.getScreenShot());
        holder.iv_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL comes from the entry captured at bind time, so each start icon opens its
                // own row's video.
                Intent intent = new Intent(context, SignerVideoActivity.class);
                intent.putExtra("videoUrl", videoBean.getVideoUrl());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoBeans.size();
    }

    /**
     * Returning the position makes every row its own view type, so a holder is never reused at
     * another position. Each position inflates its own holder; for example, five videos give five
     * view types.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView video_mark;
        private ImageView iv_preview, iv_start;

        public ViewHolder(View view) {
            super(view);
            video_mark = view.findViewById(R.id.video_mark);
            iv_preview = view.findViewById(R.id.iv_preview);
            iv_start = view.findViewById(R.id.iv_start);
        }
    }
}
