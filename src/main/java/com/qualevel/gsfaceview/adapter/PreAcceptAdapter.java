/*
 * Binds accepted face-signing reservations to a ListView row layout and lets the user act on each
 * row. getView fills the order, client, face-view target, time, signer, status, signer colour dot
 * and ID-card photo from the shared data list. It also rebinds four click targets: the whole row,
 * cancel, order detail and face. Cancelling goes through a confirmation dialog and then
 * cancelFace, which posts the row's identifiers to the server. On success it hands control back to
 * the owning screen through RefreshCallback rather than changing the list itself.
 */
package com.qualevel.gsfaceview.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.mvp.model.bean.PreAcceptedBean;
import com.qualevel.gsfaceview.mvp.view.activity.NotFacedDetailActivity;
import com.qualevel.gsfaceview.mvp.view.activity.OrderDetailActivity;
import com.qualevel.gsfaceview.mvp.view.activity.SubscribedActivity;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class PreAcceptAdapter extends BaseAdapter {


    /**
     * The constructor replaces this empty list with the caller's list reference, so getCount,
     * getView and cancelFace all read the caller's list; edits made there show once
     * notifyDataSetChanged is called.
     */
    List<PreAcceptedBean.DataBean.ListBean> data = new ArrayList<>();
    private String requestToken;
    private Activity activity;
    private boolean ifShow;
    /**
     * Receives refreshCallback after the server accepts a cancellation; it must be set through
     * setOnCallBack before any cancel can succeed, because onSuccess calls it without a null
     * check.
     */
    private RefreshCallback callbacks;


    public PreAcceptAdapter(Activity activity, List<PreAcceptedBean.DataBean.ListBean> data) {
        this.activity=activity;
        this.data = data;
        this.ifShow= ifShow;
    }

    public void setOnCallBack(RefreshCallback refreshCallback) {
        callbacks=refreshCallback;
    }

    /**
     * Lets the owning screen reload the reservations after a confirmed cancellation, since the
     * adapter does not remove the row itself.
     */
    public interface RefreshCallback{

        void refreshCallback();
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
        // Ids are plain positions, so they do not stay with an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
          ViewHolder holder;
          // item_face3 is inflated only when no recycled row is offered, and its views are cached
          // in a ViewHolder stored as the tag, so later calls skip the findViewById lookups.
          if (convertView == null) {
              holder=new ViewHolder();
              convertView=LayoutInflater.from(activity).inflate(R.layout.item_face3,null);
              holder.tv_order_number=convertView.findViewById(R.id.tv_order_number);
              holder.tv_name=convertView.findViewById(R.id.tv_name);
              holder.tv_face_target=convertView.findViewById(R.id.tv_face_target);
              holder.tv_busy_color=convertView.findViewById(R.id.tv_busy_color);
              holder.tv_pre_face_time=convertView.findViewById(R.id.tv_pre_face_time);
              holder.tv_face_man=convertView.findViewById(R.id.tv_face_man);
              holder.tv_face_status=convertView.findViewById(R.id.tv_face_status);
              holder.tv_choose_face=convertView.findViewById(R.id.tv_choose_face);
              holder.img_photo=convertView.findViewById(R.id.img_photo);
              holder.tv_cancel=convertView.findViewById(R.id.tv_cancel);
              holder.tv_order_detail=convertView.findViewById(R.id.tv_order_detail);
              holder.tv_face=convertView.findViewById(R.id.tv_face);
              holder.tv_business_scene=convertView.findViewById(R.id.tv_business_scene);
              convertView.setTag(holder);


          }else {
              holder= (ViewHolder) convertView.getTag();
          }
        holder.tv_business_scene.setText(data.get(position).getBusinessType());
          holder.tv_order_number.setText("订单号  "+data.get(position).getOrderNumber());
          holder.tv_name.setText(data.get(position).getClientName());
          // Maps the face-view person code to a label: "1" gives borrower and co-repayer, "2"
          // borrower, "3" co-repayer.
          if (data.get(position).getFaceviewPerson().equals("1")){
              holder.tv_face_target.setText("借款人和共还人");
          }else if (data.get(position).getFaceviewPerson().equals("2")){
              holder.tv_face_target.setText("借款人");
          }else if (data.get(position).getFaceviewPerson().equals("3")){
              holder.tv_face_target.setText("共还人");
          }
          holder.tv_pre_face_time.setText(data.get(position).getReserveTime());
          holder.tv_face_man.setText(data.get(position).getSigner());
          holder.tv_face_status.setText(data.get(position).getReserveStatus());
        // A reservation whose status is 面签失败 (signing failed) relabels the face button 重新面签,
        // offering a new signing.
        if (data.get(position).getReserveStatus().equals("面签失败")){
            holder.tv_face.setText("重新面签");
        }
          // The signer status selects the dot drawable: RED, GREY or GREEN map to the red, grey
          // and green dot.
          if (data.get(position).getSignerStatus().equals("RED")){
              holder.tv_busy_color.setBackgroundResource(R.drawable.red_pot_big);
          }else if (data.get(position).getSignerStatus().equals("GREY")){
              holder.tv_busy_color.setBackgroundResource(R.drawable.gray_pot_big);
          }else if (data.get(position).getSignerStatus().equals("GREEN")){
              holder.tv_busy_color.setBackgroundResource(R.drawable.green_pot_big);
          }


        // The ID-card front image is loaded through xUtils, showing the id_card image while
        // loading and on failure, cropped to fill the view.
        ImageOptions imageOptions=new ImageOptions.Builder()
                .setFadeIn(true)
                .setLoadingDrawableId(R.mipmap.id_card)
                .setFailureDrawableId(R.mipmap.id_card)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .build();
        x.image().bind(holder.img_photo,data.get(position).getIdCardFront(),imageOptions);

        // All listeners are set again on each call, so a recycled row acts on its current position
        // rather than the one it was built for. Tapping the row opens the detail screen with the
        // face-view and order numbers.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity,NotFacedDetailActivity.class);
                intent.putExtra("fvNumber",data.get(position).getFaceviewNumber());
                intent.putExtra("orderNum",data.get(position).getOrderNumber());
                activity.startActivity(intent);
            }
        });

        // The confirmation dialog titled 确认取消面签 asks whether to cancel the signing. Only the 确定
        // button runs cancelFace; 取消 just closes it.
        holder.tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog dialog=new AlertDialog.Builder(activity).create();
                dialog.setTitle("确认取消面签？");
                dialog.setButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelFace(position);
                    }
                });
                dialog.setButton2("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                dialog.show();
            }
        });

        holder.tv_order_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The order detail screen gets the order number and an empty status extra.
                Intent orderDetailIntent=new Intent(activity, OrderDetailActivity.class);
                orderDetailIntent.putExtra("orderNum",data.get(position).getOrderNumber());
                orderDetailIntent.putExtra("status", "");
                activity.startActivity(orderDetailIntent);

            }
        });

        holder.tv_face.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens SubscribedActivity for this order and face-view; its extra keys are
                // lowercase, unlike the detail screens' keys.
                Intent intent=new Intent(activity, SubscribedActivity.class);
                intent.putExtra("ordernumber",data.get(position).getOrderNumber());
                intent.putExtra("faceviewnumber",data.get(position).getFaceviewNumber());
                activity.startActivity(intent);
            }
        });


        return  convertView;
    }



    /**
     * Holds the row's views, found once at inflation and reused through the row tag.
     */
    public class ViewHolder{
        TextView tv_order_number;
        TextView tv_business_scene;
        TextView tv_name;
        TextView tv_face_target;
        TextView tv_busy_color;
        TextView tv_pre_face_time;
        TextView tv_face_man;
        TextView tv_face_status;
        TextView tv_choose_face;
        ImageView img_photo;
        TextView tv_cancel;
        TextView tv_order_detail;
        TextView tv_face;
    }

    /**
     * Sends the row's order number, face-view number and reserve code (as waitStatus) to the
     * cancel endpoint while a loading dialog covers the screen. The position is read when the
     * request is built, so the request refers to the item at that index at confirm time.
     */
    private void cancelFace(final int position) {
        LoadDialogUtils.showDialog(activity);
        Map<String,String> map = new HashMap<>();
        map.put("orderNumber",data.get(position).getOrderNumber());
        map.put("faceviewNumber", data.get(position).getFaceviewNumber());
        map.put("waitStatus",data.get(position).getReserveCode());
        XUtils.getInstance().post(UrlConstance.CANCELFACE, map, new XCallback() {


            // Failures and cancellations show no message to the user.
            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onCancelled(Exception e) {
            }

            @Override
            public void onFinished() {
                // Closing the loading dialog here covers every outcome that reaches onFinished.
                LoadDialogUtils.dismissDialog();
            }

            @Override
            public void onSuccess(String s) {
                // The response is JSON with an integer code: 200 triggers the owner's refresh, and
                // any other code toasts the server's errorMsg.
                JSONObject object = JSON.parseObject(s);
                int code = object.getInteger("code");
                if (code==200) {

                    callbacks.refreshCallback();

                } else {
                    Toast.makeText(activity.getApplicationContext(), object.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
