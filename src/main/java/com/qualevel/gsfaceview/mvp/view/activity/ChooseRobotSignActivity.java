/*
 * Prepares a robot signing session. initView reads a face-view number and an order number, then
 * sends two separate POST requests: one fills roomName and the other fills crafts with question
 * texts. The start button needs both results. Without a room name it stops with a message, and
 * with an empty crafts list createRoom fetches the questions again instead of moving on. When both
 * are present it launches RobotSignChatActivity with the room name and questions as extras and
 * waits for a result, and a result marked complete closes this screen as well.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.base.MyBaseActivity;
import com.qualevel.gsfaceview.mvp.model.bean.CraftQuestionBean;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.S;
import com.qualevel.gsfaceview.utils.T;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import butterknife.BindView;
import butterknife.OnClick;

public class ChooseRobotSignActivity extends MyBaseActivity {

    private static final String TAG = "ChooseRobotSignActivity";

    /**
     * Links the request made in createRoom to the reply handled in onActivityResult; replies with
     * any other request code are ignored there.
     */
    private static final int REQUEST_CODE = 101;

    /**
     * Extra keys under which createRoom passes the question list and room name to
     * RobotSignChatActivity, which must read them under the same keys.
     */
    public static final String SPEECH_CRAFT = "craft";
    public static final String ROOM_NAME = "roomName";

    private String fvNumber;

    private String orderNumber;

    /**
     * Question texts in the order they are asked. setCraft only ever appends to this list.
     */
    private ArrayList<String> crafts = new ArrayList<>();

    /**
     * Stays null until the room request succeeds with a data object, and the start button checks
     * it before anything else.
     */
    private String roomName;

    @BindView(R.id.tv_top_title)
    TextView txtTitle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_robot;
    }

    @Override
    protected int getBarColor() {
        return Color.TRANSPARENT;
    }

    @Override
    protected void destroyData() {

    }

    @Override
    protected void initView() {
        // Both values default to an empty string when absent, and the two requests below send them
        // unchanged.
        fvNumber = (String) S.get("faceviewNumber", "");
        orderNumber = (String) S.get("orderNumber", "");
        // The two requests run independently and their replies can arrive in either order. Only
        // the question request shows the loading dialog.
        getRoomId();
        getSpeechCraft();
        txtTitle.setText("机器面签");
    }

    //获取机器面签话术
    private void getSpeechCraft() {
        LoadDialogUtils.showDialog(this);
        String url = UrlConstance.GET_SPEECH_CRAFT_CLIENTS + fvNumber;
        XUtils.getInstance().post(url, new HashMap(), new XCallback() {
            @Override
            public void onSuccess(String result) {
                // A reply whose code is not 200 shows its errorMsg and leaves crafts unchanged.
                // Errors and cancellation do nothing here, and onFinished closes the dialog that
                // showDialog opened.
                CraftQuestionBean bean = JSON.parseObject(result, CraftQuestionBean.class);
                if (bean.getCode() == 200) {
                    setCraft(bean.getData());
                } else {
                    T.s(bean.getErrorMsg());
                }
            }

            @Override
            public void onCancelled(Exception ex) {

            }

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }
        });
    }

    /**
     * Flattens each data item's question groups into crafts in the order need, random, over. For
     * example, an item with need [a], over [c] and random [b] appends a, b, c. A null data list
     * adds nothing.
     */
    private void setCraft(List<CraftQuestionBean.DataBean> data) {
        if (data != null) {
            for (CraftQuestionBean.DataBean datum : data) {
                List<CraftQuestionBean.DataBean.QuestionBean.Craft> needs = datum.getQuestion().getNeed();
                List<CraftQuestionBean.DataBean.QuestionBean.Craft> overs = datum.getQuestion().getOver();
                List<CraftQuestionBean.DataBean.QuestionBean.Craft> randoms = datum.getQuestion().getRandom();
                for (CraftQuestionBean.DataBean.QuestionBean.Craft need : needs) {
                    crafts.add(need.getQuestion());
                }
                for (CraftQuestionBean.DataBean.QuestionBean.Craft random : randoms) {
                    crafts.add(random.getQuestion());
                }
                for (CraftQuestionBean.DataBean.QuestionBean.Craft over : overs) {
                    crafts.add(over.getQuestion());
                }
            }
        }

    }

    /**
     * Posts both numbers and keeps roomName from the reply's data object. A non-200 code shows the
     * server's errorMsg, and a 200 reply without data leaves roomName as it was.
     */
    private void getRoomId() {
        Map<String, String> params = new HashMap<>();
        params.put("fvNumber", fvNumber);
        params.put("orderNumber", orderNumber);
        XUtils.getInstance().post(UrlConstance.GET_ROBOT_ROOMID, params, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                int code = jsonObject.getInteger("code");
                if (code == 200) {
                    JSONObject dataObject = jsonObject.getJSONObject("data");
                    if (dataObject != null) {
                        roomName = dataObject.getString("roomName");
                    }
                } else {
                    String err = jsonObject.getString("errorMsg");
                    Toast.makeText(ChooseRobotSignActivity.this, err, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onCancelled(Exception ex) {

            }

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Only reached once roomName is known. An empty crafts list starts another fetch and returns,
     * so the user must press start again after the questions arrive.
     */
    private void createRoom() {
        if (crafts == null || crafts.size() == 0) {
            T.s("未获取到机器面签话述，请联系管理员");
            getSpeechCraft();
            return;
        }
        Intent intent = new Intent(this, RobotSignChatActivity.class);
        intent.putExtra(ROOM_NAME, roomName);
        intent.putStringArrayListExtra(SPEECH_CRAFT, crafts);
        // Started for a result so that onActivityResult can decide whether this screen should
        // close.
        startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A missing complete extra counts as complete, so the screen closes unless the chat screen
        // returns false. A result other than RESULT_OK, or null data, leaves the screen open with
        // no message.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK && data != null) {
            boolean isComplete = data.getBooleanExtra("complete", true);
            if (isComplete) {
                finish();
            } else {
                Toast.makeText(this, "机器面签已取消", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @OnClick({R.id.iv_back, R.id.btn_start, R.id.tv_cancel})
    public void onViewClicked(View view) {
        // Back and cancel both close the screen. Start checks the room name before the question
        // list, so a missing room takes precedence over missing questions.
        switch (view.getId()) {
            case R.id.iv_back:
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.btn_start:
                if (TextUtils.isEmpty(roomName)) {
                    Toast.makeText(this, "未获取到房间号", Toast.LENGTH_SHORT).show();
                    return;
                }
                createRoom();
                break;
        }
    }
}
