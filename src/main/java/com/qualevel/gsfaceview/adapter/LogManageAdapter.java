/*
 * Lists log names with the item_log_manage layout, choosing an icon from the text each name
 * contains. Clicking a row's button passes that name to the OnLogItemClickListener, if one is set.
 */
package com.qualevel.gsfaceview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseQuickAdapter;
import com.netease.nim.uikit.common.ui.recyclerview.holder.BaseViewHolder;
import com.qualevel.gsfaceview.R;

import java.util.List;

public class LogManageAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

  private OnLogItemClickListener onLogItemClickListener;

  public LogManageAdapter(RecyclerView recyclerView, List<String> list) {
    super(recyclerView, R.layout.item_log_manage, list);
  }

  @Override
  protected void convert(BaseViewHolder helper, final String item, int position, boolean isSelected) {
    helper.setText(R.id.txt_log_name, item);
    // The first literal is checked first, so a name containing both literals gets the first icon.
    // A name containing neither keeps whatever image the layout or an earlier binding left.
    if (item.contains("系统")) {
      helper.setImageResource(R.id.img_log_manage, R.mipmap.special_order);
    } else if (item.contains("云信")) {
      helper.setImageResource(R.id.img_log_manage, R.mipmap.icon_zip);
    }
    helper.getView(R.id.btn_item).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Without a registered listener, clicks are ignored.
        if (onLogItemClickListener != null) {
          onLogItemClickListener.onClick(item);
        }
      }
    });
  }

  public void setOnLogItemClickListener(OnLogItemClickListener onLogItemClickListener) {
    this.onLogItemClickListener = onLogItemClickListener;
  }

  public interface OnLogItemClickListener {
    void onClick(String name);
  }
}
