/*
 * RecyclerView adapter that shows ID card photos from a list of image sources, loaded through the
 * xUtils image binder, with a caption chosen by position. Tapping a photo passes its position and
 * the whole list to AskPicCallback.showBig. setCallback must be called before a photo can be
 * tapped, because the handler uses mCallback without a null check.
 */
package com.qualevel.gsfaceview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class IdCardRecycleAdapter extends RecyclerView.Adapter<IdCardRecycleAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private List<String> mDatas;
    private AskPicCallback mCallback;
    public IdCardRecycleAdapter(Context context,List<String> datas)
    {
        // The inflater is taken once from the constructor's context and reused for every created
        // row.
        mInflater = LayoutInflater.from(context);
        mDatas = datas;
    }

    public void setCallback(AskPicCallback callback){
        this.mCallback = callback;
    }

    @Override
    public int getItemCount()
    {
        return mDatas.size();
    }
    /**
     * Static holder whose two view fields are filled in onCreateViewHolder rather than in the
     * constructor.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder
    {

        public ViewHolder(View itemView)
        {
            super(itemView);
        }
        ImageView img_photo;
        TextView tv_id_content;
    }

    /**
     * 创建ViewHolder
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i)
    {
        // Passing the parent with attachToRoot false applies the RecyclerView's layout params
        // while leaving the attaching to the RecyclerView.
        View view = mInflater.inflate(R.layout.item_id_card_recycle,
                viewGroup, false);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.img_photo = view.findViewById(R.id.img_photo);
        viewHolder.tv_id_content = view.findViewById(R.id.tv_id_content);
        return viewHolder;
    }

    /**
     *  设置值
     */
    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position)
    {
        // The options are rebuilt on every bind; pic_fail serves both as the loading placeholder
        // and the failure image, and CENTER_CROP fills the view.
        ImageOptions imageOptions = new ImageOptions
                .Builder()
                .setFadeIn(true)
                .setLoadingDrawableId(R.mipmap.pic_fail)
                .setFailureDrawableId(R.mipmap.pic_fail)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .build();

        // bind loads the image into img_photo asynchronously from the string at this position.
        x.image().bind(viewHolder.img_photo,  mDatas.get(position), imageOptions);
        viewHolder.img_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The full list goes to showBig, so the receiver can show the tapped photo at this
                // position within the set.
                mCallback.showBig(position,mDatas);
            }
        });
        // Positions 0 to 3 get these captions in order: borrower ID front, borrower ID back,
        // co-repayer ID front, co-repayer ID back.
        if (position == 0){
            viewHolder.tv_id_content.setText("借款人身份证正面");
        }else if (position == 1){
            viewHolder.tv_id_content.setText("借款人身份证反面");
        }else if (position == 2){
            viewHolder.tv_id_content.setText("共还人身份证正面");
        }else if (position == 3){
            viewHolder.tv_id_content.setText("共还人身份证反面");
        }
    }

    public interface AskPicCallback{
        void showBig(int position,List<String> list);
    }
}
