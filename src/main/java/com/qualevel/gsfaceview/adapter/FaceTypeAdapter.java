/*
 * Shows the business code options from LoginBean as a single-choice list in item_combox rows, each
 * with a radio button and its value text. Only the row whose position equals whitch is checked;
 * whitch is private and starts at 0, and no method of this class assigns it, so the first row is
 * the checked one.
 */
package com.qualevel.gsfaceview.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.mvp.model.bean.LoginBean;

import java.util.List;

public class FaceTypeAdapter extends BaseAdapter {
    private Activity activity;
    List<LoginBean.DataBean.BusinessCodeBean> data;
    /**
     * Position of the checked row, compared against each position in getView.
     */
    private int whitch = 0;
    public FaceTypeAdapter(Activity activity, List<LoginBean.DataBean.BusinessCodeBean> data){
        this.activity = activity;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }
    @Override
    public Object getItem(int i) {
        return data. get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(activity).inflate(R.layout.item_combox, null);
            holder.rg_combox = view.findViewById(R.id.rb_combox);
            holder.tv_combox = view.findViewById(R.id.tv_combox);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Both branches set the checked state, so a recycled row does not keep the radio state of
        // the item it showed before.
        if(position==whitch){
            holder.rg_combox.setChecked(true);
        }else{
            holder.rg_combox.setChecked(false);
        }

        // The label is each BusinessCodeBean's value, looked up by the same position used for the
        // check.
        holder.tv_combox.setText(data.get(position).getValue());

        return view;
    }

    public class ViewHolder {
        RadioButton rg_combox;
        TextView tv_combox;
        TextView tv_comment;
        TextView tv_startTime;
    }
}
