/*
 * Shows a read-only list of BusinessFieldBean name and value pairs, each row a label ending in a
 * colon followed by its value. The type given to the constructor sets the styling of every row: 1
 * gives black value text sized by dimen x10, any other value gives gray value text sized by x12. A
 * RefreshCallback can be stored through setOnCallBack.
 */
package com.qualevel.gsfaceview.adapter;

import android.app.Activity;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.mvp.model.bean.BusinessFieldBean;

import java.util.List;

public class ActiveOrderDataAdapter extends BaseAdapter {
    private Activity activity;
    private List<BusinessFieldBean> data;
    /**
     * Style switch read on every bind; only 1 is told apart from all other values.
     */
    private int type;
    private RefreshCallback callbacks;

    public ActiveOrderDataAdapter(Activity activity, List<BusinessFieldBean> data, int type) {
        this.activity = activity;
        this.data = data;
        this.type = type;
    }

    public void setOnCallBack(RefreshCallback callback) {
        this.callbacks = callback;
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_activte_order_param, null);
            holder.tv_param_text = (TextView) convertView.findViewById(R.id.tv_param_text);
            holder.tv_param_value = (TextView) convertView.findViewById(R.id.tv_param_value);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each branch sets the color and both text sizes, so a recycled row never keeps styling
        // from a bind in the other branch.
        if (type == 1) {
            holder.tv_param_value.setTextColor(activity.getResources().getColor(R.color.black_text));
            // getDimension returns pixels, so COMPLEX_UNIT_PX stops the size from being scaled a
            // second time as sp.
            holder.tv_param_value.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.x10));
            holder.tv_param_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.x10));
        } else {
            holder.tv_param_value.setTextColor(activity.getResources().getColor(R.color.gray_text));
            holder.tv_param_value.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.x12));
            holder.tv_param_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, activity.getResources().getDimension(R.dimen.x12));
        }
        // String concatenation turns a null name into the text "null:".
        holder.tv_param_text.setText(data.get(position).getName() + ":");
        holder.tv_param_value.setText(data.get(position).getValue());
        return convertView;
    }

    public class ViewHolder {
        TextView tv_param_text;
        TextView tv_param_value;
    }

    /**
     * Callback type held by setOnCallBack.
     */
    public interface RefreshCallback {
        void refreshCallback();
    }
}
