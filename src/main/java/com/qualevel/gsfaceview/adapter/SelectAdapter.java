/*
 * Shows a list of strings as radio-button rows where only one row is checked. getView marks the
 * row whose position equals whitch and unchecks all others. Each row's label is the string at that
 * index.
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

import java.util.List;

public class SelectAdapter extends BaseAdapter {


    List<String> data;
    private Activity activity;
    /**
     * Index of the row drawn as checked.
     */
    private int whitch;


    public SelectAdapter(Activity activity, List<String> data) {
        this.activity=activity;
        this.data = data;
        this.whitch=whitch;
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder=new ViewHolder();
            convertView=LayoutInflater.from(activity).inflate(R.layout.item_combox,null);
            holder.rg_combox=convertView.findViewById(R.id.rb_combox);
            holder.tv_combox=convertView.findViewById(R.id.tv_combox);
            convertView.setTag(holder);

        }else {
            holder = (ViewHolder) convertView.getTag();
        }
         // Both branches set the button explicitly because recycled rows keep their earlier
         // checked state. For example, with whitch 0 only row 0 shows checked.
         if (position==whitch){
             holder.rg_combox.setChecked(true);
         }else {
             holder.rg_combox.setChecked(false);
         }
        holder.tv_combox.setText(data.get(position));
        return  convertView;
    }



    public class ViewHolder{
        TextView tv_combox;
        RadioButton rg_combox;
        /**
         * Declared but not filled in getView.
         */
        TextView tv_comment;
        TextView tv_startTime;
    }

}
