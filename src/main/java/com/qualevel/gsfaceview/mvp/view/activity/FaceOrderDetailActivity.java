/*
 * Shows one face-sign order's details and lets the user view, add and delete its on-site photos.
 * `init` reads `fvNumber` and `orderNum` from the launching intent and starts two independent
 * requests. The detail request fills the screen through `showUI`, and the photo-type request fills
 * `picTypes` and `types` for the add-photo sheet. The `status` text from the detail response
 * decides which rows appear and whether photos can be added or deleted. Adding a photo flows
 * through `pickPhoto`, `onActivityResult`, `compressPhoto`, `uploadPicture`, `saveSupplement` and
 * `setSupplementList` in that order. All photos live in the shared `pictures` list that the grid
 * adapter displays.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.adapter.SimilarityAdapter;
import com.qualevel.gsfaceview.adapter.SupplementAdapter;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.mvp.model.bean.FaceOrderDetailBean;
import com.qualevel.gsfaceview.mvp.model.bean.PictureTypeBean;
import com.qualevel.gsfaceview.mvp.model.bean.SignPictureBean;
import com.qualevel.gsfaceview.tools.OnItemClickListener;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.BitmapUtil;
import com.qualevel.gsfaceview.utils.FileUtils;
import com.qualevel.gsfaceview.utils.T;
import com.qualevel.gsfaceview.utils.log.L;
import com.qualevel.gsfaceview.widgets.dialog.BigPictureDialog;
import com.qualevel.gsfaceview.widgets.dialog.CommSheetDialog;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_face_order_detail)
public class FaceOrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "FaceOrderDetailActivity";

    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.tv_top_title)
    TextView tv_top_title;

    //现场照片
    @ViewInject(R.id.layout_supplement)
    LinearLayout layout_supplement;
    @ViewInject(R.id.list_supplement)
    RecyclerView list_supplement;
    @ViewInject(R.id.list_similarity)
    RecyclerView list_similarity;

    @ViewInject(R.id.ll_status)
    LinearLayout ll_status;
    @ViewInject(R.id.ll_category)
    LinearLayout ll_category;

    @ViewInject(R.id.ll_signer)
    LinearLayout ll_signer;
    @ViewInject(R.id.ll_greffier)
    LinearLayout ll_greffier;

    @ViewInject(R.id.tv_face_status)
    TextView tv_face_status;
    @ViewInject(R.id.tv_face_type)
    TextView tv_face_type;
    @ViewInject(R.id.tv_face_clients)
    TextView tv_face_clients;
    @ViewInject(R.id.tv_face_category)
    TextView tv_face_category;
    @ViewInject(R.id.tv_face_target)
    TextView tv_face_target;
    @ViewInject(R.id.tv_face_signer)
    TextView tv_face_signer;
    @ViewInject(R.id.tv_greffier)
    TextView tv_greffier;
    @ViewInject(R.id.tv_time_type)
    TextView tv_time_type;
    @ViewInject(R.id.tv_time)
    TextView tv_time;

    private SupplementAdapter supplementAdapter;

    /**
     * Order identifiers taken from the launching intent. `fvNumber` builds the title and the
     * detail and photo-type URLs; `orderNum` is only sent when a photo is saved.
     */
    private String fvNumber, orderNum;
    /**
     * Status text from the detail response. It stays null until that request returns code 200, and
     * it is compared with "通过" and "待审核" in `showUI`, in `showSupplement` and when a photo is
     * opened.
     */
    private String status;

    /**
     * Photo categories from `getPictureType`; null until that request succeeds.
     */
    private List<PictureTypeBean.DataBean> picTypes;
    /**
     * Display names of `picTypes` in the same order, so an index chosen in the sheet maps straight
     * back into `picTypes`.
     */
    private String[] types;
    /**
     * Category id chosen in the sheet. It is set just before `pickPhoto` and later sent as the
     * `type` field by `saveSupplement`.
     */
    private String supplementTypeId;
    private String supplementTypeName;
    private static final int PICK_PHOTO = 1;

    /**
     * One flat list of photos across all categories, shared with the grid adapter. A grid position
     * below `size()` indexes this list, and a click at position `size()` is handled as the add
     * action.
     */
    private List<SignPictureBean.Pic> pictures = new ArrayList<>();

    @Override
    public void init() {
        fvNumber = getIntent().getStringExtra("fvNumber");
        orderNum = getIntent().getStringExtra("orderNum");

        initView();
        // The two requests run in parallel with no ordering between them; the add action fetches
        // the types again if they have not arrived yet.
        getFaceOrderDetail();
        getPictureType();
    }

    private void initView() {
        tv_top_title.setText("面签单 " + fvNumber);

        iv_back.setOnClickListener(this);
    }

    private void getFaceOrderDetail() {
        LoadDialogUtils.showDialog(this);

        String url = UrlConstance.GET_FACE_ORDER_DETAIL + fvNumber;

        XUtils.getInstance().get(url, null, new XCallback() {
            @Override
            public void onSuccess(String result) {
                FaceOrderDetailBean b = JSON.parseObject(result, FaceOrderDetailBean.class);
                // Only code 200 stores `status` and renders the screen. Any other code shows the
                // server's `errorMsg` and leaves the fields unfilled.
                if (b.getCode() == 200) {
                    status = b.getData().getStatus();
                    showUI(b.getData());
                } else {
                    T.s(b.getErrorMsg());
                }
            }

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onCancelled(Exception cex) {

            }

            @Override
            public void onFinished() {
                // `onFinished` closes the loading dialog opened above, whatever the outcome of the
                // request.
                LoadDialogUtils.dismissDialog();
            }

        });
    }

    private void showUI(FaceOrderDetailBean.DataBean data) {
        // There are three layouts. "通过" hides the status row and shows the completion time. "待审核"
        // shows both the status and category rows with the completion time. Any other status,
        // including null, hides the category row and shows the submission time instead.
        if (TextUtils.equals("通过", status)) {
            ll_status.setVisibility(View.GONE);
            ll_category.setVisibility(View.VISIBLE);
            tv_time_type.setText("面签完成时间");
            tv_time.setText(data.getCompleteTime());
        } else if (TextUtils.equals("待审核", status)) {
            ll_status.setVisibility(View.VISIBLE);
            ll_category.setVisibility(View.VISIBLE);
            tv_time_type.setText("面签完成时间");
            tv_time.setText(data.getCompleteTime());
        } else {
            ll_status.setVisibility(View.VISIBLE);
            ll_category.setVisibility(View.GONE);
            tv_time_type.setText("面签提交时间");
            tv_time.setText(data.getApplyTime());
        }

        // `signBizType` 1 puts `fvName` in the signer row and 2 puts it in the greffier row, each
        // only when the name is non-empty. Any other case hides both rows.
        if (data.getSignBizType() == 1 && !TextUtils.isEmpty(data.getFvName())) {
            tv_face_signer.setText(data.getFvName());
            ll_signer.setVisibility(View.VISIBLE);
            ll_greffier.setVisibility(View.GONE);
        } else if (data.getSignBizType() == 2 && !TextUtils.isEmpty(data.getFvName())) {
            tv_greffier.setText(data.getFvName());
            ll_greffier.setVisibility(View.VISIBLE);
            ll_signer.setVisibility(View.GONE);
        } else {
            ll_signer.setVisibility(View.GONE);
            ll_greffier.setVisibility(View.GONE);
        }

        // The status is already stored, so `showSupplement` can branch on it.
        showSimilarity(data.getClientSimilarity());
        showSupplement(data.getScreenshotsList());

        tv_face_type.setText(data.getPattern());
        tv_face_status.setText(data.getStatus());
        tv_face_category.setText(data.getType());
        tv_face_target.setText(data.getClientType());

        // Client names are joined with a full-width comma, so ["A", "B", "C"] becomes "A，B，C" and
        // an empty list gives an empty string.
        List<String> clientNames = new ArrayList<>(data.getClientName());
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < clientNames.size(); i++) {
            if (i >= 1) {
                builder.append("，");
            }
            builder.append(clientNames.get(i));
        }
        tv_face_clients.setText(builder.toString());
    }

    private void showSimilarity(List<FaceOrderDetailBean.DataBean.SimilarityBean> list) {
        if (list != null) {
            // Vertical scrolling is turned off so this list does not scroll on its own inside the
            // page.
            LinearLayoutManager mManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            list_similarity.setLayoutManager(mManager);
            SimilarityAdapter adapter = new SimilarityAdapter(this, list);
            list_similarity.setAdapter(adapter);
        }
    }

    private void showSupplement(List<SignPictureBean> list) {
        // For "通过", the photo section appears only when the response has at least one category;
        // otherwise it is hidden.
        if (TextUtils.equals("通过", status)) {
            if (list != null && list.size() > 0) {
                layout_supplement.setVisibility(View.VISIBLE);
                for (int i = 0; i < list.size(); i++) {
                    List<SignPictureBean.Pic> pictures = list.get(i).getOneTypePictures();
                    if (pictures != null) {
                        // Each category's photos are appended in response order to the shared
                        // list, and categories whose list is null are skipped. For example,
                        // categories holding 2 and 3 photos give five entries.
                        this.pictures.addAll(pictures);
                    }
                }
                // Three columns with vertical scrolling off, like the similarity list.
                GridLayoutManager mManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false) {

                    @Override
                    public boolean canScrollVertically() {
                        return false;
                    }
                };
                list_supplement.setLayoutManager(mManager);
                // The adapter also receives `status`, and the same click listener is attached in
                // both status branches.
                supplementAdapter = new SupplementAdapter(this, this.pictures, status);
                list_supplement.setAdapter(supplementAdapter);

                supplementAdapter.setOnItemClickListener(itemClickListener);
            } else {
                layout_supplement.setVisibility(View.GONE);
            }
        } else if (TextUtils.equals("待审核", status)) {
            // For "待审核" the section is always shown, even when the response has no photos, and the
            // grid is still built.
            layout_supplement.setVisibility(View.VISIBLE);
            if (list != null) {
                for (int i = 0; i < list.size(); i++) {
                    List<SignPictureBean.Pic> pictures = list.get(i).getOneTypePictures();
                    if (pictures != null) {
                        this.pictures.addAll(pictures);
                    }
                }
            }
            GridLayoutManager mManager = new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false) {

                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            list_supplement.setLayoutManager(mManager);
            supplementAdapter = new SupplementAdapter(this, this.pictures, status);
            list_supplement.setAdapter(supplementAdapter);

            supplementAdapter.setOnItemClickListener(itemClickListener);
        } else {
            // Any other status hides the section and creates no adapter.
            layout_supplement.setVisibility(View.GONE);
        }
    }

    private void getPictureType() {
        String url = "app/get/photo/type/" + fvNumber;
        XUtils.getInstance().get(url, null, new XCallback() {
            @Override
            public void onSuccess(String result) {
                PictureTypeBean b = JSON.parseObject(result, PictureTypeBean.class);
                if (b.getCode() == 200) {
                    picTypes = b.getData();
                    // `types` is rebuilt to match `picTypes` index for index; three categories
                    // give a three-element array whose entry i names `picTypes.get(i)`.
                    types = new String[picTypes.size()];
                    for (int i = 0; i < picTypes.size(); i++) {
                        types[i] = picTypes.get(i).getClientTypeName();
                    }
                } else {
                    T.s(b.getErrorMsg());
                }
            }

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onFinished() {

            }

        });
    }

    private void pickPhoto() {
        Intent i = new Intent(Intent.ACTION_PICK);
        i.setType("image/*");
        // The picked image comes back in `onActivityResult` under request code `PICK_PHOTO`.
        startActivityForResult(i, PICK_PHOTO);
    }

    public void compressPhoto(String filePath) {
        LoadDialogUtils.showDialog(this);
        // The image is first compressed from its file path, then passed through
        // `compressInQuality`. The log reports the resulting size in KB as `getByteCount` / 1024.
        Bitmap bitmap = BitmapUtil.compress(filePath);
        bitmap = BitmapUtil.compressInQuality(bitmap, 2048);
        L.d(TAG, "压缩后图片-" + bitmap.getByteCount()/1024 + "KB");
        // The file sits in the app's external files directory and is named after the current time
        // in milliseconds plus ".jpg".
        File f = new File(getExternalFilesDir(null), new Date().getTime() + ".jpg");
        BitmapUtil.loadFile(bitmap, f);
        uploadPicture(f);
    }

    private void uploadPicture(File file) {
        LoadDialogUtils.showDialog(this);
        XUtils.getInstance().uploadFile(UrlConstance.FILEUPLOAD, null, file, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                // On code 200 the response's `data.url` and `data.fullUrl` are both passed on.
                // `saveSupplement` sends the first as `screenshotUrl` and keeps the second for
                // display.
                if (jsonObject.getIntValue("code") == 200) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String imgUrl = data.getString("url");
                    String picUrl = data.getString("fullUrl");
                    saveSupplement(imgUrl, picUrl);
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

    private void saveSupplement(String picUrl, String fullUrl) {
        LoadDialogUtils.showDialog(this);

        // Form fields for saving the photo. `urlType` is always "1", and `type` depends on
        // `supplementTypeId` having been set by the sheet before `pickPhoto` ran.
        Map<String, String> map = new HashMap<>();
        map.put("fvNumber", fvNumber);
        map.put("orderNumber", orderNum);
        map.put("screenshotUrl", picUrl);
        map.put("type", supplementTypeId);
        map.put("urlType", "1");
        XUtils.getInstance().post("sign/screenshot/save", map, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (jsonObject.getIntValue("code") == 200) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    String picNo = data.getString("pictureNo");
                    // The server's `pictureNo` is stored with the photo because `deletePicture`
                    // builds its URL from it.
                    setSupplementList(fullUrl, picNo);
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

    private void setSupplementList(String fullUrl, String  picNo) {
        SignPictureBean.Pic p = new SignPictureBean.Pic();
        p.setPicUrl(fullUrl);
        p.setPicNo(picNo);
        // The new photo is appended after the existing ones. The grid is refreshed through
        // `supplementAdapter`, which `showSupplement` created.
        pictures.add(p);
        supplementAdapter.refresh(pictures);
    }

    private void deletePicture(final int position) {
        // `position` indexes `pictures`, and that photo's number identifies it to the server.
        String url = "sign/screenshot/delete/" + pictures.get(position).getPicNo();
        XUtils.getInstance().post(url, (Map<String, String>) null, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (jsonObject.getIntValue("code") == 200) {
                    // The local entry is removed only after the server confirms with code 200, so
                    // the grid follows the server. Later photos shift down by one position.
                    pictures.remove(position);
                    supplementAdapter.refresh(pictures);
                } else {
                    T.s(jsonObject.getString("errorMsg"));
                }
            }

            @Override
            public void onError(Throwable ex) {

            }

            @Override
            public void onFinished() {

            }

        });
    }

    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void OnItemClickL(View view, int position) {
            // A position equal to `pictures.size()` is treated as add. With 4 photos, position 4
            // adds a photo and positions 0 to 3 open one.
            if (position == pictures.size()) {
                //新增
                if (types == null) {
                    // If the photo types have not loaded yet, this tap only restarts that request;
                    // no sheet opens until a later tap.
                    getPictureType();
                } else if (pictures.size() < 20) {
                    CommSheetDialog sheetDialog = new CommSheetDialog(FaceOrderDetailActivity.this, new CommSheetDialog.OnCloseListener() {
                        @Override
                        public void onClick(Dialog dialog, int index) {
                            // The sheet index maps straight into `picTypes` because `types` was
                            // built in the same order.
                            supplementTypeId = picTypes.get(index).getClientId();
                            supplementTypeName = picTypes.get(index).getClientTypeName();
                            pickPhoto();
                            dialog.dismiss();
                        }
                    });
                    sheetDialog.setContents(types);
                    sheetDialog.show();
                }
            } else {
                //展示大图
                final BigPictureDialog pictureDialog = new BigPictureDialog(FaceOrderDetailActivity.this);
                pictureDialog.setOnButtonClickListener(new BigPictureDialog.OnButtonClickListener() {
                    @Override
                    public void OnItemSelected(int position) {
                        // The position reported by the dialog goes unchanged to `deletePicture`,
                        // which indexes `pictures` with it.
                        deletePicture(position);
                    }
                });
                pictureDialog.show();
                // `setUI` is called after `show`, and the delete flag and picture are applied
                // after that.
                pictureDialog.setUI();
                // Deleting is allowed only for "待审核" orders; every other status opens the picture
                // read-only.
                if (TextUtils.equals("待审核", status)) {
                    pictureDialog.setCanDelete(true);
                } else {
                    pictureDialog.setCanDelete(false);
                }

                pictureDialog.showPicture(pictures.get(position).getPicUrl(), position);
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is ignored unless the picker returned `RESULT_OK` for `PICK_PHOTO` with data.
        // The returned URI is turned into a file path for compression.
        if (resultCode == RESULT_OK && requestCode == PICK_PHOTO) {
            if (data == null) {
                return;
            }
            Uri uri = data.getData();
            String filePath = FileUtils.getRealFilePath(this, uri);
            compressPhoto(filePath);
        }
    }

    @Override
    public void onClick(View v) {
        // Only `iv_back` registers this listener, so any click routed here closes the screen.
        finish();
    }
}
