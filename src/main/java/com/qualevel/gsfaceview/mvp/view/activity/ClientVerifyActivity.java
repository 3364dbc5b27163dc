/*
 * Lists the clients of one order and takes each one through face and identity checks, then either
 * creates the face-sign order or confirms a modification. init reads the order data from the
 * launching Intent and asks the server whether the four-element check is needed. The reply fills
 * status, needSMS, jump and specialSkip and seeds every client's state before the list gets its
 * adapter. Tapping a client starts a chain of activities joined through onActivityResult: notice
 * page, liveness, result page, face comparison and, when required, four-element verification. Each
 * step is keyed by a request code and writes back into the client at curPosition. The submit
 * button checks every client's state before anything is sent.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.megvii.livenesslib.LivenessActivity;
import com.qualevel.gsfaceview.App;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.adapter.ClientVerifyAdapter;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.mvp.model.bean.ChooseFaceInfoBean;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.T;
import com.qualevel.gsfaceview.utils.log.L;
import com.qualevel.gsfaceview.widgets.dialog.InputSuccessDialog;
import com.qualevel.gsfaceview.widgets.dialog.LivenessTipDialog;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_client_verify)
public class ClientVerifyActivity extends BaseActivity implements View.OnClickListener,
        ClientVerifyAdapter.OnItemClickListener{
    private static final String TAG = "ClientVerifyActivity";
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.tv_top_title)
    TextView tv_top_title;
    @ViewInject(R.id.list_clients)
    RecyclerView list_clients;
    @ViewInject(R.id.btn_submit)
    Button btn_submit;

    /**
     * Created only in refreshAuthorStatus, so the list has no adapter until the status query has
     * succeeded.
     */
    private ClientVerifyAdapter adapter;
    /**
     * Comes from the Intent as a Serializable list; each entry's state field is changed in place
     * and drives both the row display and the submit check.
     */
    private List<ChooseFaceInfoBean.Data.ClientBean> clients;
    private String type;//进入身份认证方式，新建/修复
    private String fvNumber, orderNumber;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on these to move to the
     * next step of the chain.
     */
    private static final int PAGE_INTO_FACENOTICE = 1;//系统提示页面
    private static final int PAGE_INTO_LIVENESS = 2;//活体页面
    private static final int PAGE_INTO_RESULT = 3;//活体检测结果页面
    private static final int PAGE_INTO_COMPARERESULT = 4;//人脸识别页面
    private static final int PAGE_INTO_VERIFY = 5;//四要素验证
    /**
     * Set on every row click; each later result in the chain writes to this index, so one client's
     * flow runs at a time.
     */
    private int curPosition;//客户的位置
    /**
     * Only raised to 1, in the submit branch, just before createFaceOrder sends it as the "type"
     * parameter.
     */
    private int faceOrderType = 0;//0普通视频 1特殊视频
    private String isFacing;//是否正在面签中 "1"为是
    private boolean isSpecialFace;//是否特殊处理
    private boolean isSpecialOrder;//是否是特殊标识的订单
    private int needSMS;//是否需要短信认证
    private int status;//身份认证状态
    private int jump;//是否可以跳过四要素认证 {0：不跳过，1：跳过}
    private int specialSkip;//是否跳过特殊客户四要素认证 0:不跳过 1:跳过
    private String guizhou;//是否贵州地区业务
    private String province;//省份名称
    @Override
    public void init() {
        type = getIntent().getStringExtra("type");
        fvNumber = getIntent().getStringExtra("fvNumber");
        orderNumber = getIntent().getStringExtra("orderNumber");
        isSpecialOrder = getIntent().getBooleanExtra("isSpecial", false);
        clients = (List<ChooseFaceInfoBean.Data.ClientBean>) getIntent().getSerializableExtra("clients");
        guizhou = getIntent().getStringExtra("guizhou");
        province = getIntent().getStringExtra("province");
        isFacing = getIntent().getStringExtra("isFacing");
        L.d(TAG, "clients="+clients.toString());
        tv_top_title.setText("身份认证");
        iv_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);

        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL,
                false);
        // The layout manager is set now, but rows appear only once isNeedFourElementVerification
        // has attached the adapter.
        list_clients.setLayoutManager(manager);
        isNeedFourElementVerification();
    }
    /**
        查询客户身份认证状态
     */
    private void isNeedFourElementVerification() {
        // Sends fvNumber and orderNumber; the loading dialog is closed in onFinished whatever the
        // outcome.
        LoadDialogUtils.showDialog(this);

        Map<String, String> map = new HashMap<>();
        map.put("fvNumber", fvNumber);
        map.put("orderNumber", orderNumber);

        XUtils.getInstance().get(UrlConstance.ISNEED_FOURELEMENT_VERIFICATION, map, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                // Any code other than 200 shows errorMsg and leaves the list without an adapter,
                // so no client can be tapped.
                if (jsonObject.getInteger("code") == 200) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    // status is order-wide: it seeds every client's state and later decides
                    // whether face comparison leads straight into verification.
                    status = data.getInteger("status");
                    needSMS = data.getInteger("needSMS");
                    int notarize = data.getInteger("notarize");
                    jump = data.getIntValue("jump");//是否可以跳过四要素认证
                    specialSkip = data.getIntValue("specialSkip");//特殊客户是否可以跳过认证{0:不跳过 1:跳过}
                    refreshAuthorStatus();
                } else {
                    T.s(jsonObject.getString("errorMsg"));
                }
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
     * 刷新客户认证状态
     */
    private void refreshAuthorStatus() {
        // Overwrites every client's state from the single status: 0 gives state 0 and 1 gives
        // state 10. Any other status leaves the states as they came in the Intent. Both 0 and 10
        // send a tap to the liveness tip dialog.
        for (int i = 0; i < clients.size(); i++) {
            if (status == 0) {
                clients.get(i).state = 0;
            } else if (status == 1) {
                clients.get(i).state = 10;
            }
        }
        // A new adapter is built on the same clients list, so later in-place state changes only
        // need notifyItemChanged.
        adapter = new ClientVerifyAdapter(this, clients);
        list_clients.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
    }

    /**
     * 点击对应的客户进行操作
     * @param position
     */
    @Override
    public void OnItemClick(int position) {
        // State 0 or 10 starts the liveness flow, and 11 goes straight to verification. Any other
        // state, such as 1 or 12, does nothing on tap. The verification screen gets the order-wide
        // jump, needSMS and specialSkip, plus this client's own isSpecial flag.
        curPosition = position;
        if(clients.get(curPosition).state == 0
                || clients.get(curPosition).state == 10){
            alertCustNedKnow();
        } else if (clients.get(curPosition).state == 11) {
            //需要认证的客户跳转四要素认证
            Intent intent = new Intent(this, VerificationActivity.class);
            intent.putExtra("orderNumber", orderNumber);
            intent.putExtra("fvNumber", fvNumber);
            intent.putExtra("clientId", clients.get(curPosition).getClientId());
            intent.putExtra("idCard", clients.get(curPosition).getClientCard());
            intent.putExtra("userName", clients.get(curPosition).getUsername());
            intent.putExtra("jump", jump);
            intent.putExtra("needSMS", needSMS);
            intent.putExtra("isSpecialOrder", isSpecialOrder);
            intent.putExtra("isSpecialFace", clients.get(curPosition).isSpecial);
            intent.putExtra("specialSkip", specialSkip);
            startActivityForResult(intent, PAGE_INTO_VERIFY);
            L.d(TAG, "clientId= "+clients.get(curPosition).getClientId());
        }
    }

    /**
     * 提示页
     */
    private void alertCustNedKnow(){
        LivenessTipDialog tipDialog = new LivenessTipDialog(this);
        // Only the agree button starts the flow. The notice page result then leads to liveness in
        // onActivityResult.
        tipDialog.setNegativeClickListener(index -> {
            if(index == LivenessTipDialog.POSITIVE){
                startActivityForResult(new Intent(this, FaceNoticeActivity.class), PAGE_INTO_FACENOTICE);
            }
        });
        tipDialog.show();

        //设置窗口参数
        tipDialog.setUI();
    }

    /**
     * 创建面签单
     */
    private void createFaceOrder() {

        // Posts fvNumber and faceOrderType as a string, "0" or "1".
        LoadDialogUtils.showDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("fvNumber", fvNumber);
        map.put("type", faceOrderType+"");
        XUtils.getInstance().post(UrlConstance.CREATE_FACE_ORDER, map, new XCallback() {

            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSON.parseObject(result);
                // On 200 the user lands on MainActivity at pageIndex 1 and this screen closes.
                // Otherwise the errorMsg text is passed to T.s and the screen stays open so submit
                // can be pressed again.
                if (jsonObject.getInteger("code") == 200) {
                    T.s("面签单创建成功");
                    Intent intent = new Intent(ClientVerifyActivity.this,
                            MainActivity.class);
                    intent.putExtra("pageIndex", 1);
                    startActivity(intent);
                    App.getApplicationObject().exit();
                    finish();
                } else {
                    T.s(jsonObject.getString("errorMsg"));
                }
            }

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onCancelled(Exception e) {

            }
            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.btn_submit:
                // A client passes with state 1 or 12. State 11 passes only when jump is not 0 and
                // the client is not a special one blocked by specialSkip 0. Every other state
                // blocks submit. Example: with jump 1 and specialSkip 0, a special client in state
                // 11 blocks, while a non-special one in state 11 passes.
                for (ChooseFaceInfoBean.Data.ClientBean client : clients) {
                    if (client.state == 1
                            || client.state == 12) {
                        continue;
                    } else if (client.state == 11) {
                        if (jump == 0) {
                            //jump状态{1：跳过 0：不跳过}
                            T.s("您还有未认证的客户，请先完成认证");
                            return;
                        } else {
                            if (client.isSpecial && specialSkip == 0) {
                                T.s("您还有未认证的客户，请先完成认证");
                                return;
                            } else {
                                continue;
                            }
                        }
                    }
                    T.s("您还有未认证的客户，请先完成认证");
                    return;
                }
                // In modify mode no order is created. If isFacing is "1", the dialog button
                // returns RESULT_OK with the original Intent to the caller; otherwise it opens
                // MainActivity without a pageIndex.
                if (type != null && type.equals("modify")) {
                    InputSuccessDialog successDialog = new InputSuccessDialog(this);
                    successDialog.show();
                    successDialog.setUI();
                    successDialog.setModifyContents("活体认证成功",
                            new InputSuccessDialog.OnButtonClickListener() {
                                @Override
                                public void OnButtonClick() {
                                    //判断点哪一种跳转
                                    if (isFacing != null && isFacing.equals("1")) {
                                        //返回上一页
                                        Intent mainIntent = getIntent();
                                        setResult(RESULT_OK, mainIntent);
                                        finish();
                                    } else {
                                        //跳转主页面
                                        Intent intent = new Intent(ClientVerifyActivity.this,
                                                MainActivity.class);
                                        startActivity(intent);
                                        App.getApplicationObject().exit();
                                        finish();
                                    }
                                }
                            });
                } else {
                    // A single special client is enough to make the whole order type 1.
                    for (ChooseFaceInfoBean.Data.ClientBean client : clients) {
                        if (client.isSpecial) {
                            faceOrderType = 1;
                        }
                    }
                    createFaceOrder();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK is handled; a cancelled or failed step ends the chain and leaves the
        // client's state unchanged.
        if(resultCode == RESULT_OK){
            switch (requestCode){
                case PAGE_INTO_FACENOTICE:
                    //提示页面，转到活体页面
                    Intent toLivePage = new Intent(this, LivenessActivity.class);
                    startActivityForResult(toLivePage, PAGE_INTO_LIVENESS);
                    break;
                case PAGE_INTO_LIVENESS:
                    if(data != null){
                        // The liveness result string and image bytes are passed on unchanged,
                        // together with orderNumber, to ResultActivity.
                        String result = data.getStringExtra("result");
                        byte[] images  = data.getByteArrayExtra("image");
                        Intent intent = new Intent(this, ResultActivity.class);
                        intent.putExtra("result", result);
                        intent.putExtra("image", images);
                        intent.putExtra("orderNumber", orderNumber);
                        startActivityForResult(intent, PAGE_INTO_RESULT);
                    }
                    break;
                case PAGE_INTO_RESULT:
                    if(data != null){
                        String photoPath = data.getStringExtra("photoPath");
                        String localPhotoPath = data.getStringExtra("localPhotoPath");
                        // The photo paths from the result page are tied to the client at
                        // curPosition, which was set by the tap that started this chain.
                        int clientId = clients.get(curPosition).getClientId();
                        Intent intent = new Intent(this, FaceCompareResultActivity.class);
                        // type is forwarded only in modify mode, so the comparison screen receives
                        // no type for a new order.
                        if (type != null && type.equals("modify")) {
                            intent.putExtra("type", type);
                        }
                        intent.putExtra("orderNumber", orderNumber);
                        intent.putExtra("localPhotoPath", localPhotoPath);
                        intent.putExtra("photoPath", photoPath);
                        intent.putExtra("fvNumber", fvNumber);
                        intent.putExtra("clientId", clientId);
                        intent.putExtra("isSpecialOrder", isSpecialOrder);
                        intent.putExtra("status", status);
                        intent.putExtra("guizhou", guizhou);
                        intent.putExtra("province", province);

                        startActivityForResult(intent, PAGE_INTO_COMPARERESULT);
                    }
                    break;
                case PAGE_INTO_COMPARERESULT:
                    if (data != null) {
                        // Stored in the field as well; later row clicks and the submit check
                        // read each client's own isSpecial flag.
                        isSpecialFace = data.getBooleanExtra("isSpecialFace", false);
                        // A missing state extra becomes 0, which sends a later tap back into the
                        // liveness flow.
                        int state = data.getIntExtra("state", 0);
                        clients.get(curPosition).state = state;
                        clients.get(curPosition).isSpecial = isSpecialFace;
                        adapter.notifyItemChanged(curPosition);
                        L.d(TAG, "四要素，state="+state+" jump="+jump+" isSpecialFace="+isSpecialFace
                        +" specialSkip="+specialSkip);
                        //需要时直接进入四要素认证
                        if (status == 1 && state != 10
                                && state != 0) {
                            Intent intent = new Intent(this, VerificationActivity.class);
                            intent.putExtra("orderNumber", orderNumber);
                            intent.putExtra("fvNumber", fvNumber);
                            intent.putExtra("clientId", clients.get(curPosition).getClientId());
                            intent.putExtra("idCard", clients.get(curPosition).getClientCard());
                            intent.putExtra("userName", clients.get(curPosition).getUsername());
                            intent.putExtra("jump", jump);
                            intent.putExtra("needSMS", needSMS);
                            intent.putExtra("isSpecialOrder", isSpecialOrder);
                            intent.putExtra("isSpecialFace", isSpecialFace);
                            intent.putExtra("specialSkip", specialSkip);
                            startActivityForResult(intent, PAGE_INTO_VERIFY);
                        }
                    }
                    break;
                case PAGE_INTO_VERIFY:
                    if (data != null){
                        // A missing state extra becomes 11, which keeps the client in the state
                        // that sends a tap to verification and blocks submit when jump is 0.
                        int state = data.getIntExtra("state", 11);
                        clients.get(curPosition).state = state;
                        adapter.notifyItemChanged(curPosition);
                    }
                    break;
            }
        }
    }


}
