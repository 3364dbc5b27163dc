/*
 * Client multi-select dialog with a title, a list, and cancel and submit actions. The constructor
 * sets the title and builds a vertical RecyclerView with a custom divider. setContents or
 * setModifyContents then installs one of two adapters over a copy of the given list and stores the
 * submit listener. Submit calls the listener and then dismisses; cancel only dismisses. No
 * selection state is kept in this class, and the submit callback takes no arguments.
 */
package com.qualevel.gsfaceview.widgets.dialog;

import android.content.Context;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.adapter.ChooseClientAdapter;
import com.qualevel.gsfaceview.adapter.ChooseModifyClientAdapter;
import com.qualevel.gsfaceview.mvp.model.bean.ChooseFaceInfoBean;
import com.qualevel.gsfaceview.mvp.model.bean.ClientBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户多选弹框
 */
public class CheckboxDialog extends BaseDialog implements View.OnClickListener {
  private TextView tv_title;
  private TextView tv_cancel;
  private TextView tv_submit;
  private RecyclerView list_client;

  private OnButtonClickListener listener;

  /**
   * Uses BaseDialog's one-argument constructor and therefore its CustomDialog_Backdim theme.
   */
  public CheckboxDialog(Context context,String title) {
    super(context);
    init(title);
  }

  private void init(String title) {
    list_client = getmView().findViewById(R.id.list_client);
    tv_cancel = getmView().findViewById(R.id.tv_cancel);
    tv_submit = getmView().findViewById(R.id.tv_submit);
    tv_title = getmView().findViewById(R.id.tv_title);

    tv_title.setText(title);

    tv_cancel.setOnClickListener(this);
    tv_submit.setOnClickListener(this);

    // 设置LinearLayoutManager
    LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false);
    list_client.setLayoutManager(layoutManager);

    // 设置ItemDecoration
    DividerItemDecoration dividerItem = new DividerItemDecoration(getContext(), LinearLayoutManager.VERTICAL);
    dividerItem.setDrawable(getContext().getResources().getDrawable(R.drawable.shape_divider_white));
    list_client.addItemDecoration(dividerItem);
  }

  @Override
  protected Object addView() {
    return R.layout.dialog_check_box;
  }

  @Override
  protected int setAnimStyle() {
    return R.style.Dialog_bottom_Animation;
  }

  /**
   * The list is copied into a new ArrayList, so later changes to the caller's list do not reach
   * the adapter; a null list throws from that constructor. mSelect is passed to
   * ChooseClientAdapter unchanged.
   */
  public void setContents(List<ChooseFaceInfoBean.Data.ClientBean> list, int mSelect, OnButtonClickListener listener) {
    this.listener = listener;
    ChooseClientAdapter adapter = new ChooseClientAdapter(getContext(),mSelect,new ArrayList<>(list));
    list_client.setAdapter(adapter);
  }

  /**
   * Same flow as setContents, but uses ChooseModifyClientAdapter with no preselected value.
   */
  public void setModifyContents(List<ClientBean> list, OnButtonClickListener listener) {
    this.listener = listener;
    ChooseModifyClientAdapter adapter = new ChooseModifyClientAdapter(getContext(),new ArrayList<>(list));
    list_client.setAdapter(adapter);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.tv_cancel:
        dismiss();
        break;
      case R.id.tv_submit:
        // The listener set by whichever content setter ran last is notified before the dialog
        // closes.
        listener.OnButtonClick();
        dismiss();
        break;
    }
  }

  public interface OnButtonClickListener {
    public void OnButtonClick();
  }
}
