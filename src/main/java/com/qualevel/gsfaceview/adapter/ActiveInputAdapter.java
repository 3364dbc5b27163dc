/*
 * Shows a list of ActiveInputBean rows, each a label and an EditText whose keyboard type and
 * maximum length come from the bean. getView inflates or reuses a row, tags the EditText with the
 * row position, sets up its input, then fills its text from the bean. One MyTextChangeWatch per
 * inflated view reads that tag and writes whatever is typed back into the bean at that position,
 * so the caller's list holds the current values. A type "1" field at position 0 cannot be typed
 * into; a tap on it passes its position to the listener set through setOnItemClickListener.
 */
package com.qualevel.gsfaceview.adapter;

import android.app.Activity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.mvp.model.bean.ActiveInputBean;
import com.qualevel.gsfaceview.utils.log.L;

import java.util.List;

public class ActiveInputAdapter extends BaseAdapter {
    private static final String TAG = "ActiveInputAdapter";
    private Activity activity;
    /**
     * List shared with the caller; the watcher writes edits into these beans in place, so the
     * caller reads the entered values from the list itself.
     */
    private List<ActiveInputBean> data;
    private OnItemClickListener listener;

    public ActiveInputAdapter(Activity activity, List<ActiveInputBean> data) {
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
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_business_field_input, null);
            holder.tv_param_text = (TextView) convertView.findViewById(R.id.tv_param_text);
            holder.et_param_value = (EditText) convertView.findViewById(R.id.et_param_value);
            // Added only when a view is first inflated; a reused view keeps this same watcher, so
            // the position tag is the only link between it and a row.
            holder.et_param_value.addTextChangedListener(new MyTextChangeWatch(holder));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The tag records which row currently owns this EditText, set before any text, so the
        // view's one watcher writes to the right bean after the view is reused.
        holder.et_param_value.setTag(position);
        // Cleared on every bind, so a reused view that last showed row 0 does not keep row 0's
        // click handler on another row.
        holder.et_param_value.setOnClickListener(null);
        // The bean's input type picks the keyboard: "1" plain text, "2" decimal number, "3"
        // date/time. getInputLenth is parsed with Integer.parseInt for the length filter, so it
        // must be a decimal integer string or a NumberFormatException is thrown during binding.
        if (data.get(position).getInputType().equals("1")) {
            if (position == 0) {
                // TYPE_NULL keeps the keyboard from opening for this field, so a tap reaches only
                // the click listener set just below.
                holder.et_param_value.setInputType(InputType.TYPE_NULL);
                holder.et_param_value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(data.get(position).getInputLenth()))});
                holder.et_param_value.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Position is the final parameter of this bind, fixed when this listener
                        // was created.
                        listener.onItemClick(position);
                    }
                });
            } else {
                holder.et_param_value.setInputType(InputType.TYPE_CLASS_TEXT);
                holder.et_param_value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(data.get(position).getInputLenth()))});
            }
        } else if (data.get(position).getInputType().equals("2")) {
            holder.et_param_value.setInputType(EditorInfo.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            holder.et_param_value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(data.get(position).getInputLenth()))});
        } else if (data.get(position).getInputType().equals("3")) {
            holder.et_param_value.setInputType(InputType.TYPE_CLASS_DATETIME);
            holder.et_param_value.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.parseInt(data.get(position).getInputLenth()))});
        }

        // Every row takes its text from its own bean, after its filters are in place.
        holder.et_param_value.setText(data.get(position).getInputValue());
        holder.tv_param_text.setText(data.get(position).getTextName());
        return convertView;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public class ViewHolder {
        TextView tv_param_text;
        EditText et_param_value;
    }

    class MyTextChangeWatch implements TextWatcher {
        private ViewHolder holder;

        public MyTextChangeWatch(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The tag is the Integer set in getView, unboxed here; it names the row the view shows
            // now, not the row it was inflated for.
            int position = (int) holder.et_param_value.getTag();
            L.d(TAG, "可变字段：" + position);
            // This also runs when getView calls setText, which writes the bean's own value back
            // into it.
            data.get(position).setInputValue(s.toString());
        }
    }

    /**
     * Receives the position of the tapped position-0 field of type "1".
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
