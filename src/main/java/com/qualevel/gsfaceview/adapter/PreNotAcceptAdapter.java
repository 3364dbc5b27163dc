/*
 * Binds pending, not yet accepted face-signing reservations to item_face2 list rows. Each row
 * shows the order, client, target, loan bank, reserve time, status, bank colour dot and ID-card
 * photo. getView rebinds three click targets per row: the row opens the detail screen, cancel
 * confirms and calls cancelFace, and order detail opens the order. cancelFace posts the row's
 * identifiers and, when the server reports success, calls refreshCallback2 on the owner instead of
 * editing the list.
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
import com.qualevel.gsfaceview.mvp.model.bean.PreNotAcceptedBean;
import com.qualevel.gsfaceview.mvp.view.activity.NotFacedDetailActivity;
import com.qualevel.gsfaceview.mvp.view.activity.OrderDetailActivity;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class PreNotAcceptAdapter extends BaseAdapter {

    /**
     * Replaced in the constructor by the caller's list, so every read indexes that same list.
     */
    List<PreNotAcceptedBean.DataBean.ListBean> data =new ArrayList<>();
    private String requestToken;
    private Activity activity;
    private boolean ifShow;
    /**
     * Must be set through setOnCallBack before a cancel succeeds; onSuccess calls refreshCallback2
     * on it with no null check.
     */
    private RefreshCallback callbacks;

    public PreNotAcceptAdapter(Activity activity, List<PreNotAcceptedBean.DataBean.ListBean> data) {
        this.activity=activity;
        this.data = data;
        this.ifShow= ifShow;
    }

    public void setOnCallBack(RefreshCallback refreshCallback) {

        callbacks=refreshCallback;
    }

    /**
     * The owner reloads its pending list when refreshCallback2 fires.
     */
    public interface RefreshCallback{

        void refreshCallback2();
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
        // Row ids are positions, not item identities.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated and its views cached in a tagged ViewHolder only when there is no view
        // to recycle.
        if (convertView == null) {
            holder=new ViewHolder();
            convertView=LayoutInflater.from(activity).inflate(R.layout.item_face2,null);
            holder.tv_order_number=convertView.findViewById(R.id.tv_order_number);
            holder.tv_name=convertView.findViewById(R.id.tv_name);
            holder.tv_face_target=convertView.findViewById(R.id.tv_face_target);
            holder.tv_bank=convertView.findViewById(R.id.tv_bank);
            holder.tv_busy_color=convertView.findViewById(R.id.tv_busy_color);
            holder.tv_pre_face_time=convertView.findViewById(R.id.tv_pre_face_time);
            holder.tv_face_status=convertView.findViewById(R.id.tv_face_status);
            holder.img_photo=convertView.findViewById(R.id.img_photo);
            holder.tv_cancel=convertView.findViewById(R.id.tv_cancel);
            holder.tv_order_detail=convertView.findViewById(R.id.tv_order_detail);
            holder.tv_business_scene=convertView.findViewById(R.id.tv_business_scene);

            convertView.setTag(holder);


        }else {
            holder= (ViewHolder) convertView.getTag();
        }
        holder.tv_business_scene.setText(data.get(position).getBusinessType());
        holder.tv_order_number.setText("订单号  "+data.get(position).getOrderNumber());
        holder.tv_name.setText(data.get(position).getClientName());
        // Face-view person "1" is shown as borrower and co-repayer, "2" as borrower and "3" as
        // co-repayer.
        if (data.get(position).getFaceviewPerson().equals("1")){
            holder.tv_face_target.setText("借款人和共还人");
        }else if (data.get(position).getFaceviewPerson().equals("2")){
            holder.tv_face_target.setText("借款人");
        }else if (data.get(position).getFaceviewPerson().equals("3")){
            holder.tv_face_target.setText("共还人");
        }
        // Unlike the accepted list, this row shows the loan bank and no signer.
        holder.tv_bank.setText(data.get(position).getLoanBank());
        holder.tv_pre_face_time.setText(data.get(position).getReserveTime());

        holder.tv_face_status.setText(data.get(position).getReserveStatus());

        // The bank status (RED, GREY or GREEN) picks the dot drawable.
        if (data.get(position).getBankStatus().equals("RED")){
            holder.tv_busy_color.setBackgroundResource(R.drawable.red_pot_big);
        }else if (data.get(position).getBankStatus().equals("GREY")){
            holder.tv_busy_color.setBackgroundResource(R.drawable.gray_pot_big);
        }else if (data.get(position).getBankStatus().equals("GREEN")){
            holder.tv_busy_color.setBackgroundResource(R.drawable.green_pot_big);
        }


        // The ID-card front loads with the id_card image as placeholder and failure image.
        ImageOptions imageOptions=new ImageOptions.Builder()
                .setFadeIn(true)
                .setLoadingDrawableId(R.mipmap.id_card)
                .setFailureDrawableId(R.mipmap.id_card)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setPlaceholderScaleType(ImageView.ScaleType.FIT_XY)
                .build();
        x.image().bind(holder.img_photo,data.get(position).getIdCardFront(),imageOptions);

        // Listeners are reattached on each bind so recycled rows use the current position. A row
        // tap passes face-view and order numbers to the detail screen.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(activity, NotFacedDetailActivity.class);
                intent.putExtra("fvNumber",data.get(position).getFaceviewNumber());
                intent.putExtra("orderNum",data.get(position).getOrderNumber());
                activity.startActivity(intent);
            }
        });

        // Cancellation runs only from the dialog's 确定 button; 取消 does nothing but close it.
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
                // The order detail screen gets the order number with an empty status.
                Intent orderDetailIntent=new Intent(activity, OrderDetailActivity.class);
                orderDetailIntent.putExtra("orderNum",data.get(position).getOrderNumber());
                orderDetailIntent.putExtra("status", "");
                activity.startActivity(orderDetailIntent);

            }
        });

        return  convertView;
    }

    /**
     * Views looked up once at inflation and reused via the row tag.
     */
    public class ViewHolder{
        TextView tv_order_number;
        TextView tv_business_scene;
        TextView tv_name;
        TextView tv_face_target;
        TextView tv_busy_color;
        TextView tv_pre_face_time;
        TextView tv_face_status;
        TextView tv_bank;
        ImageView img_photo;
        TextView tv_cancel;
        TextView tv_order_detail;
    }
    /**
     * Posts orderNumber, faceviewNumber and the reserve code as waitStatus to the cancel endpoint
     * while a loading dialog is shown. The dialog is closed in onFinished.
     */
    private void cancelFace(final int position) {
        LoadDialogUtils.showDialog(activity);
        Map<String,String> map = new HashMap<>();
        map.put("orderNumber",data.get(position).getOrderNumber());
        map.put("faceviewNumber", data.get(position).getFaceviewNumber());
        map.put("waitStatus",data.get(position).getReserveCode());
        XUtils.getInstance().post(UrlConstance.CANCELFACE, map, new XCallback() {


            // Errors and cancellations produce no message.
            @Override
            public void onError(Throwable t) {
            }

            @Override
            public void onCancelled(Exception e) {
            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }

            @Override
            public void onSuccess(String s) {
                // The reply's integer code of 200 means success and calls refreshCallback2;
                // otherwise errorMsg is toasted.
                JSONObject object = JSON.parseObject(s);
                int code = object.getInteger("code");
                if (code==200) {

                    callbacks.refreshCallback2();

                } else {
                    Toast.makeText(activity.getApplicationContext(), object.getString("errorMsg"), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

}
