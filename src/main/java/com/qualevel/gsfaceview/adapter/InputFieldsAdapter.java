/*
 * Renders a RecyclerView form from a list of ActiveInputBean rows. Rows whose input type is "10"
 * get a select-style layout with a clickable TextView, and clicking it reports the row to the
 * registered OnItemClickListener. Every other row gets an EditText layout. Each EditText carries
 * one MyTextChangeWatch from holder creation, and it writes what the user types straight back into
 * the adapter's current items list. That list therefore holds the live form values the caller
 * reads. Both refresh methods swap in a new list, and they differ only in how much of the view
 * they redraw.
 */
package com.qualevel.gsfaceview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.mvp.model.bean.ActiveInputBean;
import com.qualevel.gsfaceview.utils.log.L;

import java.util.List;

public class InputFieldsAdapter extends RecyclerView.Adapter<InputFieldsAdapter.ViewHolder> {

    private static final String TAG = "InputFieldsAdapter";

    /**
     * Shared by the binder and every text watcher; the watchers read this field when text changes,
     * so after a refresh they write into the new list.
     */
    private List<ActiveInputBean> items;
    private Context context;
    private int carPosition;
    /**
     * Set through setOnItemClickListener and called by select rows when clicked.
     */
    private OnItemClickListener listener;

    public InputFieldsAdapter(Context context, List<ActiveInputBean> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Replaces the list but notifies only the row at carPosition, so only that row is rebound;
     * other rows keep their current views until something else rebinds them.
     */
    public void refresh(List<ActiveInputBean> items, int carPosition) {
        this.items = items;
        this.carPosition = carPosition;
        notifyItemChanged(carPosition);
    }

    /**
     * Replaces the list and rebinds every visible row.
     */
    public void refresh(List<ActiveInputBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // Maps the type string to a view type: "10" gives 0 and anything else gives 1.
        // onCreateViewHolder and the casts in onBindViewHolder depend on this same split.
        if (items.get(position).getInputType().equals("10"))
            return 0;
        else return 1;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder;
        // View type 0 builds the select row; every other type builds an editable field row.
        if (viewType == 0) {
            View view = LayoutInflater.from(context).inflate(R.layout.item_active_car_select, parent, false);
            viewHolder = new CarViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.item_business_field_input, parent, false);
            viewHolder = new FieldViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The row's position is tagged before its text is set, so the holder's one watcher writes
        // to the row now shown. The length limit left by the previous row is cleared first, so it
        // cannot cut this row's value.
        if (holder instanceof FieldViewHolder) {
            ((FieldViewHolder) holder).et_param_value.setTag(position);
            ((FieldViewHolder) holder).et_param_value.setFilters(new InputFilter[0]);
        }
        //输入框类型 1 普通字符 2 数字 3 日期时间 10 车型选择
        if (items.get(position).getInputType().equals("1")) {//普通字符
            FieldViewHolder holder1 = (FieldViewHolder) holder;
            holder1.et_param_value.setText(items.get(position).getInputValue());
            holder1.et_param_value.setInputType(InputType.TYPE_CLASS_TEXT);
            // The length limit is parsed from the item's length string, so "20" allows 20
            // characters. It is set after setText, so it governs typing rather than the bound
            // value.
            holder1.et_param_value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(items.get(position).getInputLenth()))});
        } else if (items.get(position).getInputType().equals("2")) {//数字
            FieldViewHolder holder1 = (FieldViewHolder) holder;
            holder1.et_param_value.setText(items.get(position).getInputValue());
            // Numeric keyboard with the decimal flag, so values like 12.5 can be typed.
            holder1.et_param_value.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            holder1.et_param_value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(items.get(position).getInputLenth()))});
        } else if (items.get(position).getInputType().equals("3")) {//日期时间
            FieldViewHolder holder1 = (FieldViewHolder) holder;
            holder1.et_param_value.setText(items.get(position).getInputValue());
            holder1.et_param_value.setInputType(InputType.TYPE_CLASS_DATETIME);
            holder1.et_param_value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(items.get(position).getInputLenth()))});
        } else if (items.get(position).getInputType().equals("10")) {
            //车型选择
            CarViewHolder holder1 = (CarViewHolder) holder;
            holder1.tv_param_value.setText(items.get(position).getInputValue());
            // Reports the holder's layout position at click time, not the position captured at
            // bind. The listener is called without a check, so it must be set before a select row
            // can be clicked.
            holder1.tv_param_value.setOnClickListener(v -> listener.onItemClick(holder.getLayoutPosition()));
        }
        //必填字段，是否添加红星
        if (items.get(position).getRequired() == 1) {
            holder.tv_star.setVisibility(View.VISIBLE);
        } else {
            holder.tv_star.setVisibility(View.GONE);
        }
        holder.tv_param_text.setText(items.get(position).getTextName());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Base holder with the star and label views that both row kinds share, so onBindViewHolder
     * sets them without casting.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_star;
        private TextView tv_param_text;

        public ViewHolder(View view) {
            super(view);
            tv_star = (TextView) view.findViewById(R.id.tv_star);
            tv_param_text = (TextView) view.findViewById(R.id.tv_param_text);
        }
    }

    class CarViewHolder extends ViewHolder {
        private TextView tv_param_value;

        public CarViewHolder(View view) {
            super(view);
            tv_param_value = (TextView) view.findViewById(R.id.tv_param_value);
        }
    }

    class FieldViewHolder extends ViewHolder {
        private EditText et_param_value;

        public FieldViewHolder(View view) {
            super(view);
            et_param_value = (EditText) view.findViewById(R.id.et_param_value);
            // The watcher is added once per holder here, not at bind, so rebinding never stacks
            // watchers; it finds its row through the EditText's tag.
            et_param_value.addTextChangedListener(new MyTextChangeWatch(et_param_value));
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    //EditText 监听回调
    class MyTextChangeWatch implements TextWatcher {

        /**
         * The EditText whose tag holds the bound row position.
         */
        private View view;

        public MyTextChangeWatch(View view) {
            this.view = view;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The tag is the position stored at bind time, before setText, which stores the
            // item's own value back into it.
            int position = (int) view.getTag();
            L.d(TAG, "可变字段：" + position);
            items.get(position).setInputValue(s.toString());
        }

    }

    @Override
    public long getItemId(int position) {
        // Item ids are just positions, so they change when rows move.
        return position;
    }

}
