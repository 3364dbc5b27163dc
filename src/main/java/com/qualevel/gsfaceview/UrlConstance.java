/*
 * Holds the server roots and relative endpoint paths used by the app's network calls. BASE and
 * WSSURL are the roots. The other strings are paths without a leading slash, meant to follow BASE,
 * which ends in a slash. init overwrites BASE, WSSURL and DOWNLOAD_URL with stored values, so it
 * must run after LocalSP.init, as App.onCreate does. Fields not marked final are plain public
 * statics that any code can reassign at runtime.
 */
package com.qualevel.gsfaceview;

import com.qualevel.gsfaceview.utils.LocalSP;

public class UrlConstance {

    public static String BASE = "https://faceview.example/";
    /**
     * WebSocket root, kept apart from BASE and replaced on its own by init from the wss_url key.
     */
    public static String WSSURL= "wss://faceview.example/websocket/";

    public static String CURRENT_ENVIRONMENT = "mqzx";
    /**
     * Ends in a slash, so a value appended by the caller becomes the last path segment.
     */
    public static final String DELETE_PICTURE = "sign/screenshot/delete/";//删除截图

    public static final String CHANGE_PWD = "user/app/modify/pwd";//更改密码

    public static String GET_CLIENT_TYPES = "order/clients/list/client/type";//获取关联客户信息

    public static String QUERY_BANK = "four/factor/query/bank"; //查询银行
    public static String CREATE_MINPRO_QRCODE = "order/qrCode/"; //小程序生成二维码
    public static String CREATE_MINPRO_ORDER = "order/clients/miniApps/submit"; //小程序生成opentoken


    public static String UPLOADCHANNEL = "video/upload/channel"; //上传channel
    public static String WAIT_COMPLETED = "app/wait/completed";//完成签约
    public static String SIGN_COMPLETE = "call/process/complete";//完成业务流程
    public static String FILEUPLOAD = "upload/file";// 通用文件上传
    public static String CHANGEPAS = "user/modify/password";// 修改密码
    public static String CHANGENOTIFY = "user/modify/notify";// 修改通知

    public static String ROBOT_SIGN_COMPLETE = "machine/result";//智能柜台
    public static String CALLERINFO = "video/query/caller/";//获取呼叫信息
    public static String REFACE = "video/reorder/";//重置人脸
    public static String GET_CHOOSE_CLIENTS_INFO = "order/clients/list/client/";// 获取可代签客户的信息
    public static String UPLPAD_ALIVE_PHOTO = "order/clients/upload/photo/compare"; //自拍照活体检测
    public static String GET_CAR_BRAND = "order/get/field/carType";//获取车品牌
    public static final String UPDATE_CLIENT_COMPARE = "order/clients/upload/photo/compareSimilarity";// 上传照片, 由比对接口获取相识度

    public static String ORDERDELETE = "order/delete/";//删除一条订单

    public static String CANCELFACE = "sign/v1.2/cancel";//确认取消面签
    /**
     * Carries the same comment as CANCELFACE but holds a different path, so the two constants are
     * not interchangeable.
     */
    public static String CANCELFACEVIEW = "video/faceview/cancel";//确认取消面签
    public static String MACHINE = "unreserve/machine";//取号机
    public static String UNRESERVED2 = "app/unreserve";//未预约
    public static String RESERVESTATUS = "reserve/v1.2/sign/info";//判断是否有预约订单
    /**
     * Shares its comment with RESERVESTATUS, yet it is a different path that ends in a slash for
     * an appended segment.
     */
    public static String ORDERINFO = "app/order/info/";//判断是否有预约订单
    public static String INLINEORDER = "page/v1.2/get/queue/order";//获取在队列中的预约订单
    public static String JOINROOM_FAILED = "call/process/room/enter/fail";//进房间失败
    public static String GET_ROBOT_ROOMID = "machine/create";//获取智能柜台房间号
    public static String ENTER_ROOM = "call/process/room/enter";//进入房间进行面签
    public static String SAVEVIDEO = "video/save/machine/video";//提交面签视频信息
    public static String UPLOADVIDEO = "video/post/machine";//上传面签视频
    public static String VIDEO_COMPLETE = "video/v1.2/complete/faceviewed";//面签视频完成
    public static String PROCESS_MACHINE = "call/process/machine/";
    public static String GETBANKS = "order/pre/";//获取签约银行信息
    /**
     * Same prefix as GETBANKS plus "special/"; both end in a slash for an appended segment.
     */
    public static String GETBANKS_SPECIAL = "order/pre/special/";//获取特殊签约银行信息
    //活体识别失败重新录制
    public static String LIVENESS_RECALL = "call/record/save/billing";

    //获取柜员坐席语音账户
    public static String GETCALLACCOUNT = "video/v1.2/voice/account/";

    //取消面签
    public static String CALLDONE = "video/v1.2/app/done";
    //取消呼叫
    public static String CANCEL_CALL = "video/v1.2/app/cancel";

    public static String OTHERPLATFORMDATA = "order/v1.2/list/platform/info";//获取对接平台信息
    public static String REMOTEURL = "remote/domain"; //当前后台版本
    public static String PLATFORMDATASUBMIT = "order/v1.2/remote/submit/order";//提交对接平台订单信息
    public static String LOGIN = "user/v1.2/login";//登陆
    public static String LOGOUT = "user/logout";//退出登陆

    public static String FACEDDETAIL = "sign/v1.2/get/signed/info/";//已面签订单详情
    public static String NOTFACEDORDER = "app/wait/sign";//待签约列表

    public static String NOTFACEDDETAIL = "sign/v1.2/get/unsign/info/";//待签约订单详情
    public static String SIGNSEARCH = "app/sign";//(已面签/待签约)订单搜索
    public static String ORDERSUBMIT = "order/submit";// 订单提交
    public static String SPECIAL_ORDER_SUBMIT = "order/special/submit";//特殊订单提交
    public static String CREATE_FACE_ORDER = "order/clients/create/sign";// 生成H5单号及opentoken
    public static String GET_FACE_ORDER_DETAIL = "app/get/fvInfo/";// 获取面签订单信息
    public static String SEND_LOCATION = "order/clients/post/sign/parm";// 坐标上送
    public static String SUBMIT_FACE_ORDER_INFO = "order/clients/submit/sign";// 提交业务信息
    public static String SUBMIT_CLIENTS_ORDER = "order/clients/submit";// 通用订单提交
    public static String SUBMIT_CLIENTS_SPECIAL_ORDER = "order/clients/special/submit"; // 通用特殊订单提交
    public static String PRESIGN = "reserve/v1.2/app/launch/sign";// 在线面签
    public static String NOPRESIGN = "unreserve/v1.2/start/sign";// 预约转面签
    /**
     * Final, unlike LOGIN, and it shares the fs-auth prefix with LOGIN_NEW.
     */
    public static final String GET_USER_INFO_NEW = "fs-auth/login/userInfo";//新用户信息
    /**
     * Shares its comment with GETBANKS but resolves to "order/get/field/" plus the appended
     * segment.
     */
    public static String BANKPARAMS = "order/get/field/";//获取签约银行信息
    public static String ISNEED_FOURELEMENT_VERIFICATION = "four/factor/judge/v1";//根据银行ID判断是否需要四项要素验证
    public static String UPLOAD_BANK_CARD = "four/factor/ocr/bank/card";//银行卡识别
    public static final String GET_VERIFY_CODE_FACTOR = "four/factor/sms/verification/"; // 四项要素验证获取验证码不权限
    public static String SUBMIT_FOURELEMENT_VERIFICATION = "four/factor/validate/v1";//四项要素验证
    public static String UPLOAD_IDCARD = "face/ocr/idcard";//身份证正面识别
    public static String UPLOAD_IDCARD_BACK = "face/ocr/idcard/emblem";//身份证反面面识别
    public static String VALIDATE_FACE = "face/validate/salesman";//人脸识别
    public static String FINISHEDDORDER = "app/approved";//已审核列表
    public static String NOTCHECKEDDORDER = "app/wait/approve";//代审核列表
    public static String MESSAGE_DETAIL = "notify/message/content/";//消息详情
    public static String RESERVENOTACCEPT = "page/v1.2/reserve/unreceive";// 待接收
    public static String RESERVEACCEPTED = "page/v1.2/reserve/receive";// 已接收
    public static String UNRESERVECANCELQUEUE = "unreserve/queue/cancel";// 取消队列排队
    public static String UNRESERVEINQUEUEDATA = "unreserve/v1.2/get/line/info";// 获取队列号
    public static String UNRESERVEINTOQUEUE = "unreserve/queue/start";// 进入领号等待队列
    public static String QUEUE_WAIT = "call/process/queue/start";// 队列排队中
    public static String QUEUE_CANCEL = "call/process/queue/cancel";// 取消预约排队
    public static final String BIND_ORDER = "order/clients/list/bing"; // 带回预约订单信息
    public static String ORDERSEARCH = "app/signed/order"; //搜索订单信息
    public static String MSGDELETE = "notify/delete/";//删除消息
    public static String NOTIFICATIONS = "notify/message/list";// 获取消息通知
    public static String SETREAD = "notify/modify/read";// 设置消息已读
    public static String MSGALLREAD = "notify/modify/all/read";//设置所有消息已读
    public static String GET_SPEECH_CRAFT = "machine/question/";
    /**
     * The clients variant inserts a v2 segment: "machine/question/v2/" versus "machine/question/".
     */
    public static String GET_SPEECH_CRAFT_CLIENTS = "machine/question/v2/";
    public static String GET_OPTIONS = "order/option/";
    public static String GET_SPECIAL_PARAM = "dict/v1.0.1/get/param";
    public static String GET_SYSTEMTIME = "server/getSystemTime";
    public static String FEEDBACK = "feedback/post";// 意见反馈
    public static final String GET_VERIFY_CODE = "user/app/sms";// 获取验证码
    public static final String DO_VERIFY_CODE = "user/verify/code";//验证验证码
    public static final String GET_BUSINESS = "order/clients/get/business";//获取所有的业务
    public static final String PUT_CARD = "user/fill/idcard/";//证件识别
    public static final String UPDATE_ADD_CLIENT = "order/update/client"; // 补传影像认证
    public static final String UPDATE_ADD_SPECIAL_CLIENT = "order/special/update/client"; // 补传影像认证
    public static final String UPDATE_BUSINESS = "order/update/business"; // 切换业务接口
    public static final String GET_SM2 = "user/getSm2"; // 获取公钥
    /**
     * Same last segment as GET_SM2, but under the fs-auth prefix instead of user.
     */
    public static final String GET_SM2_NEW = "fs-auth/login/getSm2"; // 获取公钥(新)
    public static final String GET_NOT_AUTHENTICATE_CLIENT = "order/clients/get/VerifyStatus/"; // 获取未认证的客户列表
    public static String ATTACHMENT = "video/v1.0.1/get/attachment";
    public static final String GET_UNBIND_ORDER = "order/clients/list/unbind/order/"; // 获取暂时不关联的订单
    public static String GET_QUEUE_NUMBER = "call/process/query/line/"; // 获取排队号
    public static final String CREATE_CLOUD_RECORD = "netease/createCloudRecordTask"; // 创建云端录制任务
    public static final String GET_QRCODE_INFO = "sign/video/console/ysfq/getObserverQRCodeInfo"; // 获取验证码信息
    public static final String NEED_SHOW_QECODE = "sign/video/console/ysfq/needShowObserverQRCode"; // 获取验证码信息
    public static final String REFRESH_QRCODE_INFO = "sign/video/console/ysfq/refreshObserverQRCodeInfo"; // refresh验证码信息
    public static final String GET_SCAN_QR_STATUS = "scan/get/qr/status/";//查询二维码状态，用于确认是否授权登陆
    /**
     * The three scan paths end in a slash and take an appended segment; for example,
     * SCAN_AUTH_LOGIN + "abc" gives "scan/authorized/login/abc".
     */
    public static final String SCAN_UN_AUTH_LOGIN = "scan/unAuthorized/login/";//扫码后，未授权登陆
    public static final String SCAN_AUTH_LOGIN = "scan/authorized/login/";//扫码后，授权确认
    public static final String SAVE_PICTURE = "sign/screenshot/save";//保存截图
    public static final String UPLOAD_SIGNATURE_CONTENT = "signature/sign/cfca";//上传电子签名
    public static final String UPLOAD_LOGS = "app/upload/logs";//上传日志
    public static final String GET_PICTURE_TYPE = "app/get/photo/type/"; //获取图片分类
    public static String GET_MINPRO_TYPE = "user/v1.2/miniApps/businessCode";//小程序获取二维码所需的业务分类
    /**
     * Version segments such as v1.2 and v1.0.1 are written into individual path strings. Moving
     * one endpoint to a new version means editing only its own constant; the other paths are
     * unaffected.
     */
    public static String VERSIONCHECK = "common/v1.0.1/app/version";//APP版本控制
    /**
     * This is an absolute URL and does not depend on BASE; init may replace it with the stored
     * "download_url".
     */
    public static String DOWNLOAD_URL = "http://dl.360safe.com/wifispeed/wifispeed.test";
    public static String GET_CLIENT_RELATION = "order/clients/get/relation"; // 获取面签用户关联信息

    public static final String LOGIN_NEW = "fs-auth/oauth/token"; // 新的登录接口

    public static final String LOGIN_OUT_NEW ="fs-auth/oauth/remove/token";//退出登录

    /**
     * The signer paths share the app/signer prefix. SIGNER_ORDER_DETAIL and SUBMIT_CHECKED end in
     * a slash for an appended segment.
     */
    public static String SIGNER_LOGIN = "app/signer/login"; // 签约坐席登录
    public static String SIGNER_LOGIN_OUT = "app/signer/logout"; // 签约坐席登出
    public static String SIGNER_ORDER_LIST = "app/signer/order/list";// 获取当前签约坐席可以接收的待签约列表
    public static String SIGNER_ORDER_DETAIL = "app/signer/order/view/"; // 获取当前坐席订单详情
    public static String SUBMIT_CHECKED = "app/signer/order/read/";

    /**
     * Reads stored overrides under the keys base_url, wss_url and download_url, passing each
     * field's current value as the fallback. Only these three fields change; every other path
     * stays as declared. Strings already joined with the old root before init keep that old root.
     */
    public static void init() {
        // The cast requires the stored value to be a String; any other stored type throws
        // ClassCastException here.
        BASE = (String) LocalSP.get("base_url", BASE);
        WSSURL = (String) LocalSP.get("wss_url", WSSURL);
        DOWNLOAD_URL = (String) LocalSP.get("download_url", DOWNLOAD_URL);
    }
}
