/*
 * Shows each client as a pair of ID-card photos loaded through xUtils image binding, with captions
 * built from the client's type name. A tap on either photo calls the listener's showBigPicture
 * with the tapped view and the row position. The listener must be set before the first tap.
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
import com.qualevel.gsfaceview.mvp.model.bean.ClientBean;

import java.util.List;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ClientPhotoAdapter extends RecyclerView.Adapter<ClientPhotoAdapter.ViewHolder> {

    private Context context;
    private List<ClientBean> clientBeans;
    private String lastType = "";
    private int index = 0;

    private OnItemClickListener listener;

    public ClientPhotoAdapter(Context context, List<ClientBean> clientBeans) {
        this.context = context;
        this.clientBeans = clientBeans;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.item_client_photo,parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        ClientBean clientBean = clientBeans.get(position);

        // The options are rebuilt on every bind. The same drawable is shown while loading and on
        // failure, and both the image and the placeholder are stretched with FIT_XY.
        ImageOptions imageOptions = new ImageOptions.Builder()
                .setFadeIn(true)// 淡入动画效果
                .setLoadingDrawableId(R.mipmap.pic_fail)// 图片获取中占位符
                .setFailureDrawableId(R.mipmap.pic_fail)// 图片获取失败显示的图片
                .setImageScaleType(ImageView.ScaleType.FIT_XY)// 图片填充控件方式
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)// 占位符图片填充控件方式
                .build();

        // xUtils loads each image from the bean's front and back values into its ImageView,
        // applying the options above.
        x.image().bind(holder.iv_photo_front,clientBean.getIdCardFront(),imageOptions);
        x.image().bind(holder.iv_photo_back,clientBean.getIdCardBack(),imageOptions);

        // Each caption is the type name plus a fixed suffix for the front or back side.
        holder.tv_photo_front.setText(clientBean.getClientTypeName()+"身份证正面");
        holder.tv_photo_back.setText(clientBean.getClientTypeName()+"身份证反面");

        // Both photos call the same callback; the caller tells front from back by the view it
        // receives. The position is read when the tap happens, not when the row is bound.
        holder.iv_photo_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showBigPicture(v,holder.getLayoutPosition());
            }
        });
        holder.iv_photo_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.showBigPicture(v,holder.getLayoutPosition());
            }
        });

        lastType = clientBean.getClientTypeName();
    }

    @Override
    public int getItemCount() {
        return clientBeans.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    public class ViewHolder extends RecyclerView.ViewHolder{

        private ImageView iv_photo_front,iv_photo_back;
        private TextView tv_photo_front,tv_photo_back;

        public ViewHolder(View itemView) {
            super(itemView);
            this.iv_photo_front = (ImageView) itemView.findViewById(R.id.iv_photo_front);
            this.tv_photo_front = (TextView) itemView.findViewById(R.id.tv_photo_front);
            this.iv_photo_back = (ImageView) itemView.findViewById(R.id.iv_photo_back);
            this.tv_photo_back = (TextView) itemView.findViewById(R.id.tv_photo_back);
        }

    }

    /**
     * Every position gets its own view type, so holders are recycled only for the row index they
     * were created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * The view argument is the tapped ImageView and the position is the row's layout position.
     */
    public interface OnItemClickListener{
        void showBigPicture(View view,int position);
    }
}
