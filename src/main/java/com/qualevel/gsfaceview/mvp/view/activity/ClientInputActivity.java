/*
 * Collects identity-card data for one client category and hands the finished list back to the
 * calling screen. Entries live in a RecyclerView that can grow up to a limit taken from the
 * intent, and each entry's front and back photos come from the gallery or the camera. Photos are
 * compressed and uploaded, and the server's reply is written into the entry, while relation names
 * for the picker are loaded from the server. onItemClick stores the tapped entry, its position and
 * the tapped photo view in fields that the dialog, activity-result and upload callbacks read
 * later, so those fields decide which entry and which side a result lands on. saveClients checks
 * every entry before returning the list with setResult.
 */
package com.qualevel.gsfaceview.mvp.view.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.qualevel.gsfaceview.R;
import com.qualevel.gsfaceview.UrlConstance;
import com.qualevel.gsfaceview.adapter.ClientInputAdapter;
import com.qualevel.gsfaceview.base.BaseActivity;
import com.qualevel.gsfaceview.mvp.model.bean.ClientInputBean;
import com.qualevel.gsfaceview.mvp.model.bean.RelationBean;
import com.qualevel.gsfaceview.tools.XCallback;
import com.qualevel.gsfaceview.tools.XUtils;
import com.qualevel.gsfaceview.utils.BitmapUtil;
import com.qualevel.gsfaceview.utils.T;
import com.qualevel.gsfaceview.utils.TimeUtils;
import com.qualevel.gsfaceview.utils.log.L;
import com.qualevel.gsfaceview.utils.runtimeForVersion6.PermissionsManager;
import com.qualevel.gsfaceview.utils.runtimeForVersion6.PermissionsResultAction;
import com.qualevel.gsfaceview.widgets.camera.CaptureActivity;
import com.qualevel.gsfaceview.widgets.dialog.BigPictureDialog;
import com.qualevel.gsfaceview.widgets.dialog.BottomPickerDialog;
import com.qualevel.gsfaceview.widgets.dialog.CommSheetDialog;
import com.qualevel.gsfaceview.widgets.dialog.LoadDialogUtils;
import com.qualevel.gsfaceview.widgets.dialog.NormalDialog;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_client_input)
public class ClientInputActivity extends BaseActivity implements View.OnClickListener, ClientInputAdapter.OnItemClickListener {
    private static final String TAG = "ClientInputActivity";
    @ViewInject(R.id.iv_back)
    ImageView iv_back;
    @ViewInject(R.id.tv_menu)
    TextView tv_menu;
    @ViewInject(R.id.tv_top_title)
    TextView tv_top_title;
    @ViewInject(R.id.list_client)
    RecyclerView list_client;
    @ViewInject(R.id.btn_save)
    Button btn_save;

    private ClientInputAdapter clientInputAdapter;
    private List<ClientInputBean> clients;
    private String clientTypeName;
    /**
     * Also serves as the numeric suffix for the next added entry's name: with one entry named X,
     * adding one makes index 2 and names the new entry X2.
     */
    private int index;//记录每种类别共有多少条数据
    /**
     * Defaults to 1, and clients always holds at least one entry after initView(), so without this
     * extra the add menu always shows the over-limit toast.
     */
    private int limit;//限制数量
    /**
     * Static, so it holds the value from the most recent init() of any instance, and every new
     * entry gets it.
     */
    public static int clientType;
    /**
     * Only used when the passed list is empty; a null list creates an entry without this id.
     */
    private String modifyClientId;
    private String type;
    private boolean isSpecialOrder;//是否特殊订单
    /**
     * Filled in the same order as relationNames, so an index chosen in the picker indexes this
     * list too.
     */
    private List<RelationBean.Data> relations;
    private List<String> relationNames = new ArrayList<>();
    /**
     * Set with curPosition on every item tap and read later by dialog and upload callbacks, so a
     * result goes to whichever entry was tapped last.
     */
    private ClientInputBean curInputBean;
    private int curPosition;

    @Override
    public void init() {
        modifyClientId = getIntent().getStringExtra("modifyClientId");
        clientType = getIntent().getIntExtra("clientType", 0);
        clientTypeName = getIntent().getStringExtra("clientTypeName");
        type = getIntent().getStringExtra("type");
        limit = getIntent().getIntExtra("limit", 1);
        isSpecialOrder = getIntent().getBooleanExtra("isSpecial", false);
        // The extra may be absent, which gives null; initView() handles both null and empty by
        // creating one blank entry.
        clients = (List<ClientInputBean>) getIntent().getSerializableExtra("clients");
        L.d(TAG, "已录入客户列表--，" + clients);
        initView();
        // Asynchronous, so the relation picker may open before the names have arrived.
        getClientRelation();
    }

    private void initView() {
        tv_top_title.setText(clientTypeName);
        iv_back.setOnClickListener(this);
        tv_menu.setOnClickListener(this);
        btn_save.setOnClickListener(this);

        // Guarantees at least one row, which saveClients and the delete logic rely on.
        if (null == clients) {
            clients = new ArrayList<>();
            ClientInputBean clientInputBean = new ClientInputBean();
            clientInputBean.setClientTypeName(clientTypeName);
            clientInputBean.setClientType(clientType);
            clients.add(clientInputBean);
        } else if (clients.size() == 0) {
            ClientInputBean clientInputBean = new ClientInputBean();
            clientInputBean.setClientTypeName(clientTypeName);
            clientInputBean.setClientType(clientType);
            if (modifyClientId != null)
                clientInputBean.setId(modifyClientId);
            clients.add(clientInputBean);
        }
        // Starts the name counter at the number of entries already present.
        index = clients.size();
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        list_client.setLayoutManager(manager);
        clientInputAdapter = new ClientInputAdapter(this, clients, isSpecialOrder);
        list_client.setAdapter(clientInputAdapter);
        clientInputAdapter.setOnItemClickListener(this);

        // In modify mode the add menu is hidden, so no entries can be added.
        if (type != null && type.equals("modify"))
            tv_menu.setVisibility(View.GONE);
    }

    /**
     * 客户与借款人关系
     */
    public void getClientRelation() {
        // GET with no parameters; a successful reply replaces both relations and relationNames.
        XUtils.getInstance().get(UrlConstance.GET_CLIENT_RELATION, null, new XCallback() {
            @Override
            public void onSuccess(String result) {
                RelationBean relationBean = JSONObject.parseObject(result, RelationBean.class);
                relations = relationBean.getData();
                // A missing or empty data list leaves relationNames empty. The list is loaded again
                // when the picker opens while it is empty.
                relationNames.clear();
                if (null != relations && relations.size() > 0) {
                    for (RelationBean.Data data : relations)
                        relationNames.add(data.getName());
                }
            }

            @Override
            public void onCancelled(Exception e) {

            }

            @Override
            public void onError(Throwable e) {
                // Only a toast; relationNames keeps its previous contents, so opening the picker
                // will request the list again if it is still empty.
                T.s("获取与借款人关系列表失败，请重试");
            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.tv_menu:
                // Adds only while below the limit, for example limit 3 with 2 entries adds a
                // third, and with 3 entries the toast appears.
                if (limit > clients.size()) {//判断数量
                    index++;
                    // Renames the first entry with suffix 1 so that, once there are several
                    // entries, every name carries a number.
                    clients.get(0).setClientTypeName(clientTypeName + "1");
                    ClientInputBean clientInputBean = new ClientInputBean();
                    clientInputBean.setClientTypeName(clientTypeName + index);
                    clientInputBean.setClientType(clientType);
                    clientInputAdapter.insert(clientInputBean);
                    // Scrolls to the last entry so the newly added one is visible.
                    list_client.smoothScrollToPosition(clients.size() - 1);
                } else {
                    T.s("您已超出最多录入人数");
                }
                break;
            case R.id.btn_save:
                saveClients();
                break;
        }
    }

    @Override
    public void onItemClick(View view, final int position) {
        // Recorded before branching because the preview, picker and upload callbacks run later and
        // read these fields instead of the position argument.
        curPosition = position;
        curInputBean = clients.get(position);
        switch (view.getId()) {
            case R.id.iv_photo_front:
                String frontUrl = curInputBean.getFrontUrl();
                // compressPhoto and both upload callbacks compare this view's id to decide whether
                // the result is the front or the back.
                curPhotoView = (ImageView) view;
                // No photo file yet means the source picker opens; otherwise the uploaded image is
                // shown large with a remove action.
                if (curInputBean.getFrontPhoto() == null) {
                    selectPhoto();
                } else {
                    BigPictureDialog bigPictureDialog = new BigPictureDialog(this);
                    bigPictureDialog.setOnButtonClickListener(new BigPictureDialog.OnButtonClickListener() {
                        @Override
                        public void OnItemSelected(int item) {
                            // Clearing the photo file makes the next tap open the source picker
                            // again, and the empty server path counts as missing in saveClients.
                            curInputBean.setIdCardFront("");
                            curInputBean.setFrontUrl("");
                            curInputBean.setFrontPhoto(null);
                            clientInputAdapter.notifyItemChanged(curPosition);
                        }
                    });
                    bigPictureDialog.show();
                    bigPictureDialog.setUI();
                    bigPictureDialog.showPicture(frontUrl, position);
                }
                break;
            case R.id.iv_photo_back:
                String backUrl = curInputBean.getBackUrl();
                curPhotoView = (ImageView) view;
                if (curInputBean.getBackPhoto() == null) {
                    selectPhoto();
                } else {
                    BigPictureDialog bigPictureDialog = new BigPictureDialog(this);
                    bigPictureDialog.setOnButtonClickListener(new BigPictureDialog.OnButtonClickListener() {
                        @Override
                        public void OnItemSelected(int item) {
                            curInputBean.setIdCardBack("");
                            curInputBean.setBackUrl("");
                            curInputBean.setBackPhoto(null);
                            clientInputAdapter.notifyItemChanged(curPosition);
                        }
                    });
                    bigPictureDialog.show();
                    bigPictureDialog.setUI();
                    bigPictureDialog.showPicture(backUrl, position);
                }
                break;
            case R.id.tv_relation_select:
                // The refetch is asynchronous, so the picker below opens with the current,
                // possibly empty, name list.
                if (relationNames.isEmpty())
                    getClientRelation();
                final BottomPickerDialog pickerDialog = new BottomPickerDialog(this);
                pickerDialog.setItemSelectedListener(new BottomPickerDialog.OnItemSelectedListener() {
                    @Override
                    public void OnItemSelected(int item) {
                        // Reads relations, which only a successful fetch sets; the selected index
                        // matches because relationNames was built by iterating relations in order.
                        curInputBean.setRelationId(relations.get(item).getId());
                        curInputBean.setRelation(relations.get(item).getName());
                        clientInputAdapter.notifyItemChanged(curPosition);
                    }
                });
                pickerDialog.show();
                pickerDialog.setUI();
                pickerDialog.addContents(relationNames);
                break;
            case R.id.tv_delete:
                alertConfirmTip(position);
                break;
        }
    }

    /**
     * 是否要删除记录
     */
    private void alertConfirmTip(final int position) {
        // Captured now because the position is used later in the confirm callback.
        final ClientInputBean removeClient = clients.get(position);
        NormalDialog normalDialog = new NormalDialog(this);
        normalDialog.show();
        normalDialog.setUI();
        normalDialog.setContents("是否要删除“" + removeClient.getClientTypeName() + "”信息？", "否", "是", new NormalDialog.OnButtonClickListener() {
            @Override
            public void onRightClick() {
                // With several entries the row is removed and every remaining name is renumbered
                // from 1, for example X1, X2, X3 minus X2 gives X1, X2.
                if (clients.size() > 1) {
                    clients.remove(position);
                    index--;
                    for (int i = 0; i < clients.size(); i++)
                        clients.get(i).setClientTypeName(clientTypeName + (i + 1));
                    clientInputAdapter.refresh(clients);
                } else {
                    // The last remaining entry is kept but emptied, so the list never becomes
                    // empty; curPosition was set by the tap that opened this dialog.
                    removeClient.clearDate();
                    clientInputAdapter.notifyItemChanged(curPosition);
                }
            }

            @Override
            public void onLeftClick() {
            }
        });
    }

    /**
     * 选择照片方式
     */
    private void selectPhoto() {
        CommSheetDialog sheetDialog = new CommSheetDialog(this, new CommSheetDialog.OnCloseListener() {
            @Override
            public void onClick(Dialog dialog, int position) {
                // Index 0 is the first sheet item (gallery) and 1 the second (camera); the sheet
                // is dismissed after either choice.
                if (position == 0) {
                    getPhoto();
                } else if (position == 1) {
                    takePhoto();
                }
                dialog.dismiss();
            }
        });
        sheetDialog.setContents(new String[]{"从相册选取", "拍照"});
        sheetDialog.show();
    }

    /**
     * 录入完成，保存客户信息
     */
    private void saveClients() {
        // A single entry with photos, name and card number all empty counts as no client: an empty
        // list with count 0 is returned.
        if (clients.size() == 1) {
            ClientInputBean clientInputBean = clients.get(0);
            if (TextUtils.isEmpty(clientInputBean.getIdCardFront())
                    && TextUtils.isEmpty(clientInputBean.getIdCardBack())
                    && TextUtils.isEmpty(clientInputBean.getClientName())
                    && TextUtils.isEmpty(clientInputBean.getClientCardNo())) {
                clients.clear();
                L.d(TAG, "保存客户列表--，" + clients.toString());
                Intent intent = new Intent();
                intent.putExtra("count", clients.size());
                intent.putExtra("clientList", (Serializable) clients);
                setResult(RESULT_OK, intent);
                finish();
                return;
            } else {
                // Both photos must have server paths before the name, the card number and, unless
                // the type name is exactly 借款人, the relation are checked.
                if (!TextUtils.isEmpty(clientInputBean.getIdCardFront()) && !TextUtils.isEmpty(clientInputBean.getIdCardBack())) {
                    if (TextUtils.isEmpty(clientInputBean.getClientName())) {
                        T.s("请录入客户姓名");
                        return;
                    }
                    if (TextUtils.isEmpty(clientInputBean.getClientCardNo())) {
                        T.s("请录入客户身份证号");
                        return;
                    }
                    if (!clientInputBean.getClientTypeName().equals("借款人")) {
                        if (TextUtils.isEmpty(clientInputBean.getRelation())) {
                            T.s("请选择与借款人的关系");
                            return;
                        }
                    }
                } else {
                    T.s("您还有证件照未录入");
                    return;
                }
            }
        } else {
            // Every entry must pass the same checks; the first failure shows its toast and nothing
            // is returned.
            for (ClientInputBean client : clients) {
                if (!TextUtils.isEmpty(client.getIdCardFront()) && !TextUtils.isEmpty(client.getIdCardBack())) {
                    if (TextUtils.isEmpty(client.getClientName())) {
                        T.s("请录入客户姓名");
                        return;
                    }
                    if (TextUtils.isEmpty(client.getClientCardNo())) {
                        T.s("请录入客户身份证号");
                        return;
                    }
                    if (!client.getClientTypeName().equals("借款人")) {
                        if (TextUtils.isEmpty(client.getRelation())) {
                            T.s("请选择与借款人的关系");
                            return;
                        }
                    }
                } else {
                    T.s("您还有证件照未录入");
                    return;
                }
            }

        }
        L.d(TAG, "保存客户列表--，" + clients.toString());
        Intent intent = new Intent();
        intent.putExtra("count", clients.size());
        // The cast holds because clients is either an ArrayList created here or the list read with
        // getSerializableExtra.
        intent.putExtra("clientList", (Serializable) clients);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 从相册选取照片
     */
    private void getPhoto() {
        // Launches the gallery picker only once write-storage permission is held; if the request
        // is denied nothing happens.
        boolean hasWriteStoragePerm = PermissionsManager.getInstance().hasPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (hasWriteStoragePerm) {
            // 调用android的图库
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            // The result arrives in onActivityResult under request code ablum.
            startActivityForResult(intent, ablum);
        } else {
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            Intent intent = new Intent(Intent.ACTION_PICK);
                            intent.setType("image/*");
                            startActivityForResult(intent, ablum);
                        }

                        @Override
                        public void onDenied(String permission) {
                        }
                    });
        }
    }

    /**
     * 拍照
     */
    public static final int camera = 1;
    public static final int ablum = 2;
    /**
     * Set before the capture screen starts and read back in onActivityResult, because the camera
     * result intent is not used for the path.
     */
    public String tempFilePth;//拍照时存放的照片地址

    public void takePhoto() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Named from the current time in milliseconds, so each capture gets a distinct name in
            // the app's external files directory.
            File file = new File(getApplicationContext().getExternalFilesDir(null), new Date().getTime() + ".jpg");
            tempFilePth = file.getPath();
        } else {
            T.s("SD卡不存在");
        }
        boolean hasCameraPerm = PermissionsManager.getInstance().hasPermission(this,
                Manifest.permission.CAMERA);
        if (hasCameraPerm) {
            Intent intent = new Intent(this, CaptureActivity.class);
            // The capture activity receives the target path under the extra key path.
            intent.putExtra("path", tempFilePth);
            startActivityForResult(intent, camera);
        } else {
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(this,
                    new String[]{Manifest.permission.CAMERA}, new PermissionsResultAction() {
                        @Override
                        public void onGranted() {
                            Intent intent = new Intent(ClientInputActivity.this, CaptureActivity.class);
                            intent.putExtra("path", tempFilePth);
                            startActivityForResult(intent, camera);
                        }

                        @Override
                        public void onDenied(String permission) {
                        }
                    });
        }
    }

    private ImageView curPhotoView;

    public void compressPhoto(String tempFile) {
        L.i(TAG, "身份证图片存储路径：" + tempFile);
        // Continues only for a non-empty path that exists on disk; otherwise the card_empty
        // message is shown.
        if (!TextUtils.isEmpty(tempFile) && (new File(tempFile)).exists()) {
            //显示正在加载
            LoadDialogUtils.showDialog(ClientInputActivity.this, getString(R.string.card_upload_varify));
            // Scales the image with compress, then passes it to compressInQuality with 2048 before
            // writing it to a new timestamped file that is uploaded.
            Bitmap compressBitmap = BitmapUtil.compressInQuality(BitmapUtil.compress(tempFile), 2048);
            L.d(TAG, "压缩后图片-" + compressBitmap.getByteCount() / 1024 + "KB");
            File file = new File(getExternalFilesDir(null), new Date().getTime() + ".jpg");
            BitmapUtil.loadFile(compressBitmap, file);
            // Special orders use the generic file upload, others the front or back ID endpoints,
            // whose reply also carries recognized card data.
            if (curPhotoView.getId() == R.id.iv_photo_front) {
                if (isSpecialOrder)
                    uploadPhoto(file);
                else
                    uploadPhoto(file, UrlConstance.UPLOAD_IDCARD);
            }
            if (curPhotoView.getId() == R.id.iv_photo_back) {
                if (isSpecialOrder)
                    uploadPhoto(file);
                else
                    uploadPhoto(file, UrlConstance.UPLOAD_IDCARD_BACK);
            }
        } else {
            T.s(getString(R.string.card_empty));
        }
    }

    /**
     * 上传身份证照片
     */
    private void uploadPhoto(final File file, String urlPath) {
        //显示正在加载
        LoadDialogUtils.showDialog(ClientInputActivity.this, getString(R.string.card_upload_varify));
        XUtils.getInstance().uploadFile(urlPath, null, file, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                // Any code other than 200 shows the server's errorMsg in an alert instead of
                // updating the entry.
                if (jsonObject.getInteger("code") == 200) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    if (curPhotoView.getId() == R.id.iv_photo_front) {
                        // A front upload fills the name and card number from the server's
                        // recognition as well as the stored path and display URL.
                        curInputBean.setClientName(data.getString("name"));
                        curInputBean.setClientCardNo(data.getString("cardNo"));
                        curInputBean.setIdCardFront(data.getString("path"));
                        curInputBean.setFrontUrl(data.getString("fullUrl"));
                        // Keeping the local file makes the next tap on this photo open the preview
                        // instead of the source picker.
                        curInputBean.setFrontPhoto(file);
                    } else if (curPhotoView.getId() == R.id.iv_photo_back) {
                        curInputBean.setIdCardBack(data.getString("path"));
                        curInputBean.setBackUrl(data.getString("fullUrl"));
                        curInputBean.setBackPhoto(file);
                        String validateEnd = data.getString("validDateEnd");
                        // Unless the end date contains 长期, it is parsed as yyyyMMdd and compared
                        // with the current time, for example 20200101 against a later date
                        // triggers the expiry alert; the photo is kept either way.
                        if (!validateEnd.contains("长期")) {
                            long l = System.currentTimeMillis();
                            long validateEndStamp = TimeUtils.timeStrToSecond(validateEnd, "yyyyMMdd");
                            if (validateEndStamp < l) {
                                AlertDialog alertDialog = new AlertDialog.Builder(ClientInputActivity.this).setTitle("提醒")
                                        .setMessage("身份证已到期").setPositiveButton("确定", (dialog, which) -> {
                                            dialog.dismiss();
                                        }).create();
                                alertDialog.show();
                            }
                        }
                    }
                    // Redraws only the tapped row so the new photo and the filled fields appear.
                    clientInputAdapter.notifyItemChanged(curPosition);
                } else {
                    String data = jsonObject.getString("errorMsg");
                    AlertDialog alertDialog = new AlertDialog.Builder(ClientInputActivity.this).setTitle("提醒")
                            .setMessage(data).setPositiveButton("确定", (dialog, which) -> {
                                dialog.dismiss();
                            }).create();
                    alertDialog.show();
                }

            }

            @Override
            public void onFinished() {
                // Runs after success or failure, so the loading dialog always closes; errors and
                // cancellations otherwise show nothing.
                LoadDialogUtils.dismissDialog();
            }

            @Override
            public void onCancelled(Exception e) {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * 上传身份证照片
     */
    private void uploadPhoto(final File file) {
        //显示正在加载
        LoadDialogUtils.showDialog(ClientInputActivity.this, getString(R.string.card_upload_varify));
        // Generic upload for special orders: it reads url rather than path and leaves name and
        // card number unchanged.
        XUtils.getInstance().uploadFile(UrlConstance.FILEUPLOAD, null, file, new XCallback() {
            @Override
            public void onSuccess(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                if (jsonObject.getInteger("code") == 200) {
                    JSONObject data = jsonObject.getJSONObject("data");
                    if (curPhotoView.getId() == R.id.iv_photo_front) {
                        curInputBean.setIdCardFront(data.getString("url"));
                        curInputBean.setFrontUrl(data.getString("fullUrl"));
                        curInputBean.setFrontPhoto(file);
                    } else if (curPhotoView.getId() == R.id.iv_photo_back) {
                        curInputBean.setIdCardBack(data.getString("url"));
                        curInputBean.setBackUrl(data.getString("fullUrl"));
                        curInputBean.setBackPhoto(file);
                    }
                    clientInputAdapter.notifyItemChanged(curPosition);
                } else {
                    // Any code other than 200 shows a fixed failure message, and the entry keeps
                    // its previous photo state.
                    AlertDialog alertDialog = new AlertDialog.Builder(ClientInputActivity.this).setTitle("提醒")
                            .setMessage("身份证上传失败，请重新上传").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create();
                    alertDialog.show();
                }
            }

            @Override
            public void onFinished() {
                LoadDialogUtils.dismissDialog();
            }

            @Override
            public void onCancelled(Exception e) {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed results are ignored; a gallery result gives a URI to resolve to a
        // file path, while a camera result uses tempFilePth.
        if (resultCode == RESULT_OK) {
            if (requestCode == ablum) {
                if (intent != null) {
                    Uri uri = intent.getData();
                    String tempFilePathName = getRealFilePath(this, uri);
                    compressPhoto(tempFilePathName);
                }
            } else if (requestCode == camera) {
                // Storage is checked again because the photo file sits in external storage.
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
                    compressPhoto(tempFilePth);
                else {
                    T.s("未找到存储卡，无法存储照片！");
                    return;
                }
            }
        }
    }

    /**
     * 通过URI获取文件地址
     */
    public static String getRealFilePath(final Context context, final Uri uri) {
        // A null URI gives null, which compressPhoto treats as no image.
        if (null == uri) return null;
        final String scheme = uri.getScheme();
        String data = null;
        if (scheme == null)
            data = uri.getPath();
        else if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            data = uri.getPath();
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            // content URIs are resolved by querying the DATA column; a missing row or column
            // leaves data null.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.ImageColumns.DATA}, null, null, null);
            if (null != cursor) {
                if (cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    if (index > -1) {
                        data = cursor.getString(index);
                    }
                }
                // Closed whether or not a row was found, so the cursor is not leaked.
                cursor.close();
            }
        }
        // Other schemes fall through and return null.
        return data;
    }

}
