/*
 * Drives a ListView of message notifications. Each row has a left content area that opens
 * MessageDetailActivity with the message id, and a right area holding read and delete actions.
 * Both actions call the server through XUtils and keep a loading dialog up until the request's
 * onFinished. On a code of 200 they ask the owner, through RefreshCallback, to reload. The adapter
 * never edits its own list, so rows change only when the owner supplies new data. The callback
 * must be registered with setOnCallBack before either action is used, because it is called without
 * a check.
 */
package com.qualevel.gsfaceview.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.mvp.model.bean.MsgBean;
import com.qualevel.gsfaceview.mvp.view.activity.MessageDetailActivity;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.T;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息通知列表
 */
public class MsgAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Replaced by the constructor argument; getView reads it on every bind.
     */
    List<MsgBean.DataBean.ListBean> data = new ArrayList<>();
    private RefreshCallback callbacks;

    public MsgAdapter(Activity activity, List<MsgBean.DataBean.ListBean> data) {
        super();
        this.activity = activity;
        this.data = data;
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
        final ViewHolder holder;
        // A holder is built only when a view is first inflated and kept in its tag, so recycled
        // views skip the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflated with a null parent, so the root's XML layout params are not applied; widths
            // for the two areas are set in code below.
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_msg, null);
            holder.img_photo = (ImageView) convertView.findViewById(R.id.img_photo);
            holder.tv_type = (TextView) convertView.findViewById(R.id.tv_type);
            holder.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
            holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.item_right_read = (TextView) convertView.findViewById(R.id.item_right_read);
            holder.item_right_delete = convertView.findViewById(R.id.item_right_delete);
            holder.item_left = convertView.findViewById(R.id.item_left);
            holder.item_right = convertView.findViewById(R.id.item_right);
            holder.red_status = convertView.findViewById(R.id.red_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The left area fills the parent while the right area gets a fixed 800 raw pixels (200 *
        // 4), not dp. Both are reset on every bind so recycled rows keep the same sizes.
        LinearLayout.LayoutParams left_LayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.item_left.setLayoutParams(left_LayoutParams);
        LinearLayout.LayoutParams right_LayoutParams = new LinearLayout.LayoutParams(200 * 4, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.item_right.setLayoutParams(right_LayoutParams);

        holder.tv_type.setText(data.get(position).getMessageType());
        holder.tv_content.setText(data.get(position).getMessage());
        holder.tv_time.setText(data.get(position).getCreateTime());

        // Only an exact match with the business message type literal picks the business icon;
        // every other type gets the system icon.
        if (data.get(position).getMessageType().equals("业务消息")) {
            holder.img_photo.setImageResource(R.mipmap.business_msg);
        } else {
            holder.img_photo.setImageResource(R.mipmap.system_msg);
        }
        // TextUtils.equals tolerates null, so an isRead of null or anything other than "0" hides
        // the unread dot.
        if (TextUtils.equals("0", data.get(position).getIsRead())) {
            holder.red_status.setVisibility(View.VISIBLE);
        } else {
            holder.red_status.setVisibility(View.GONE);
        }

        // Listeners are reassigned on every bind so the captured position always matches the row
        // now shown.
        holder.item_right_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The right area is closed before the request starts, so it closes even when the
                // request fails.
                callbacks.hiddenRight(position);
                setRead(position);
            }
        });
        holder.item_right_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing is deleted unless the positive button is pressed; cancelling only closes
                // the dialog.
                new AlertDialog.Builder(activity).setMessage("是否删除此消息通知?").setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callbacks.hiddenRight(position);
                        delete(position);
                        dialog.dismiss();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });

        holder.item_left.setOnClickListener(new View.OnClickListener() {
            //打开消息详情
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MessageDetailActivity.class);
                intent.putExtra("id", data.get(position).getId());
                activity.startActivity(intent);
            }
        });
        return convertView;
    }

    //标记为已读
    private void setRead(int position) {
        LoadDialogUtils.showDialog(activity);
        JSONArray array = new JSONArray();
        // The id is wrapped in a JSON array, so id 7 gives the body {"id":[7]}.
        array.add(data.get(position).getId());
        JSONObject object = new JSONObject();
        object.put("id", array);
        XUtils.getInstance().post(UrlConstance.SETREAD, object.toString(), new XCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject object = JSON.parseObject(response);
                // Only a code of 200 counts as success and triggers the reload; any other code
                // shows the server's errorMsg instead.
                if (object.getInteger("code") == 200) {
                    callbacks.refreshCallback();
                    T.s("确认已读");
                } else
                    T.s(object.getString("errorMsg"));

            }

            @Override
            public void onCancelled(Exception e) {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }
        });
    }

    //删除
    private void delete(int position) {
        LoadDialogUtils.showDialog(activity);
        // The id is appended directly to the delete URL and sent as a GET with no body; for
        // example, id 15 gives MSGDELETE followed by "15".
        String url = UrlConstance.MSGDELETE + data.get(position).getId();
        XUtils.getInstance().get(url, null, new XCallback() {
            @Override
            public void onSuccess(String response) {
                JSONObject object = JSON.parseObject(response);
                // As with marking read, only code 200 reloads the list; other codes show errorMsg.
                if (object.getInteger("code") == 200) {
                    Toast.makeText(activity, "删除成功", Toast.LENGTH_SHORT).show();
                    callbacks.refreshCallback();
                } else
                    T.s(object.getString("errorMsg"));

            }

            @Override
            public void onCancelled(Exception e) {
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }
        });
    }

    /**
     * Caches one row's views in the row view's tag.
     */
    public static class ViewHolder {
        ImageView img_photo;
        TextView tv_type;
        TextView tv_content;
        TextView tv_time;
        TextView item_right_read;
        TextView item_right_delete;
        RelativeLayout item_left;
        LinearLayout item_right;
        View red_status;
    }

    public void setOnCallBack(RefreshCallback callbacks) {
        this.callbacks = callbacks;
    }

    /**
     * refreshCallback follows a successful read or delete so the owner reloads; hiddenRight
     * receives the row whose right area should close.
     */
    public interface RefreshCallback {
        void refreshCallback();

        void hiddenRight(int lastOpenPosition);
    }
}
