package stubserver;

/*
 * Server stand-in: the endpoints of the messages, My tab and account jobs (notices, notification
 * switch, password change, password reset by SMS code, the salesman's face check, scan-to-approve a
 * login, mini-program types, feedback, log upload, domain check). Everything reads and changes the
 * shared data: the seed's notices, loginQrCodes and domains, the files of upload/file, data.smsOutbox
 * (sent SMS codes, shared with VerifyRoutes), and the keys added here at run time (smsVerified,
 * feedback, logUploads).
 */

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

class AccountRoutes {

    private static final int PAGE_SIZE = 10;
    /** Similarity (percent) from which the live photo counts as the salesman, as in VerifyRoutes. */
    private static final double FACE_PASS = 95;
    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer s) {
        // GET page, query (optional, matched in message or type): data = {list: [MsgBean.ListBean]} of
        // the user's notices, newest first as held.
        s.get("notify/message/list", true, r -> {
            int page = Math.max(1, Integer.parseInt(r.params.getOrDefault("page", "1")));
            String query = r.params.getOrDefault("query", "");
            JSONArray found = new JSONArray();
            for (JSONObject n : notices(s, r)) {
                if (n.getString("message").contains(query) || n.getString("messageType").contains(query)) {
                    found.add(n);
                }
            }
            JSONObject data = new JSONObject();
            data.put("list", new JSONArray(found.subList(Math.min(found.size(), (page - 1) * PAGE_SIZE),
                    Math.min(found.size(), page * PAGE_SIZE))));
            return StubServer.ok(data);
        });

        // POST JSON {id: [ids]}: marks those notices of the user read.
        s.post("notify/modify/read", true, r -> {
            JSONArray ids = r.json instanceof JSONObject ? ((JSONObject) r.json).getJSONArray("id") : null;
            int marked = 0;
            for (JSONObject n : notices(s, r)) {
                if (ids != null && ids.contains(n.getString("id"))) {
                    n.put("isRead", "1");
                    marked++;
                }
            }
            return marked > 0 ? StubServer.ok(null) : StubServer.fail(400, "消息不存在");
        });

        // GET: marks all the user's notices read.
        s.get("notify/modify/all/read", true, r -> {
            for (JSONObject n : notices(s, r)) {
                n.put("isRead", "1");
            }
            return StubServer.ok(null);
        });

        // GET notify/delete/{id}: removes that notice of the user.
        s.get("notify/delete/", true, r -> {
            JSONObject n = notice(s, r);
            if (n == null) {
                return StubServer.fail(400, "消息不存在");
            }
            s.data.getJSONArray("notices").remove(n);
            return StubServer.ok(null);
        });

        // GET notify/message/content/{id}: data = the notice's MessageDetailBean.DataBean fields.
        s.get("notify/message/content/", true, r -> {
            JSONObject n = notice(s, r);
            return n == null ? StubServer.fail(400, "消息不存在") : StubServer.ok(n);
        });

        // GET notify=1|0: the user's face-sign notification switch (UserInfoBean.notify).
        s.get("user/modify/notify", true, r -> {
            String notify = r.param("notify");
            if (!"1".equals(notify) && !"0".equals(notify)) {
                return StubServer.fail(400, "参数错误");
            }
            r.user.getJSONObject("user").put("notify", notify);
            return StubServer.ok(null);
        });

        // POST {password, newPassword} (both SM2): changes the user's password when the old one is right;
        // a default or expired password is then no longer either.
        s.post("user/modify/password", true, r -> {
            if (!r.user.getString("password").equals(decrypt(s, r.param("password")))) {
                return StubServer.fail(400, "原密码错误");
            }
            return setPassword(r.user, decrypt(s, r.param("newPassword")));
        });

        // POST {account, phone}: sends a six-digit code to the phone (kept in data.smsOutbox) when it is
        // the account's (the login name is the phone number, as userInfo reports it).
        s.post("user/app/sms", false, r -> {
            JSONObject account = s.account(String.valueOf(r.param("account")));
            if (account == null || !account.getString("account").equals(r.param("phone"))) {
                return StubServer.fail(400, "账号与手机号不匹配");
            }
            JSONObject sms = new JSONObject(true);
            sms.put("account", account.getString("account"));
            sms.put("mobile", r.param("phone"));
            sms.put("code", String.format("%06d", RANDOM.nextInt(1000000)));
            list(s, "smsOutbox").add(sms);
            return StubServer.ok(null);
        });

        // POST {account, phone, code}: a code sent to that account and phone (used once) lets the
        // account set a new password.
        s.post("user/verify/code", false, r -> {
            for (Object o : list(s, "smsOutbox")) {
                JSONObject sms = (JSONObject) o;
                if (r.param("account") != null && r.param("account").equals(sms.getString("account"))
                        && sms.getString("mobile").equals(r.param("phone")) && sms.getString("code").equals(r.param("code"))
                        && !sms.getBooleanValue("used")) {
                    sms.put("used", true);
                    map(s, "smsVerified").put(sms.getString("account"), true);
                    return StubServer.ok(null);
                }
            }
            return StubServer.fail(400, "验证码错误");
        });

        // POST {account, password (SM2)}: the new password of an account whose SMS code was verified.
        s.post("user/app/modify/pwd", false, r -> {
            String name = String.valueOf(r.param("account"));
            if (map(s, "smsVerified").remove(name) == null) {
                return StubServer.fail(400, "请先验证手机号");
            }
            return setPassword(s.account(name), decrypt(s, r.param("password")));
        });

        // POST {compareUrl} (an upload/file URL): the salesman's live photo against the face registered
        // for the account (user.faceUrl, a stored file), compared as VerifyRoutes compares pictures.
        s.post("face/validate/salesman", true, r -> {
            JSONObject files = s.data.getJSONObject("files");
            byte[] face = (byte[]) files.get(r.user.getJSONObject("user").getString("faceUrl"));
            byte[] live = (byte[]) files.get(String.valueOf(r.param("compareUrl")).replace(s.baseUrl(), ""));
            if (face == null || live == null) {
                return StubServer.fail(400, face == null ? "未登记人脸照片" : "照片不存在");
            }
            return VerifyRoutes.similarity(live, face) >= FACE_PASS ? StubServer.ok(null) : StubServer.fail(400, "人脸验证未通过");
        });

        // GET scan/get/qr/status/{uuid}: the app scanned another device's login QR. A new one ("0")
        // becomes "2" (waiting for this user's approval); "3" is expired. data = {qrStatus}.
        s.get("scan/get/qr/status/", true, r -> {
            JSONObject qr = qr(s, r.tail);
            if (qr == null) {
                return StubServer.fail(400, "二维码不存在");
            }
            if ("0".equals(qr.getString("qrStatus"))) {
                qr.put("qrStatus", "2");
                qr.put("uid", uid(r));
            }
            return qrReply(qr);
        });

        // GET scan/authorized/login/{uuid}: the user approves; the other device is logged in as this
        // account (its token kept on the QR) and the status becomes "1".
        s.get("scan/authorized/login/", true, r -> answerQr(s, r, "1"));

        // GET scan/unAuthorized/login/{uuid}: the user refuses; the status becomes "4".
        s.get("scan/unAuthorized/login/", true, r -> answerQr(s, r, "4"));

        // POST: data = the mini-program business types [{name, value}] (BusinessFieldBean), taken from
        // the business codes.
        s.post("user/v1.2/miniApps/businessCode", true, r -> {
            JSONArray types = new JSONArray();
            for (Object o : s.data.getJSONArray("businessCodes")) {
                JSONObject type = new JSONObject();
                type.put("name", ((JSONObject) o).getString("code"));
                type.put("value", ((JSONObject) o).getString("value"));
                types.add(type);
            }
            return StubServer.ok(types);
        });

        // GET: the older logout; revokes the presented token.
        s.get("user/logout", false, r -> {
            s.tokens.remove(r.token);
            return StubServer.ok(null);
        });

        // POST {content}: stores the user's feedback under feedback.
        s.post("feedback/post", true, r -> {
            String content = r.param("content");
            if (content == null || content.trim().isEmpty()) {
                return StubServer.fail(400, "请输入反馈内容");
            }
            JSONObject item = new JSONObject();
            item.put("uid", uid(r));
            item.put("content", content);
            list(s, "feedback").add(item);
            return StubServer.ok(null);
        });

        // POST multipart file: stores the uploaded log archive's name and size under logUploads.
        s.post("app/upload/logs", true, r -> {
            byte[] file = r.files.get("file");
            if (file == null) {
                return StubServer.fail(400, "请选择文件");
            }
            JSONObject item = new JSONObject();
            item.put("uid", uid(r));
            item.put("name", r.fileNames.get("file"));
            item.put("size", file.length);
            list(s, "logUploads").add(item);
            return StubServer.ok(null);
        });

        // POST JSON {domain} to the domain-check host: data = {bankName, androidPushName} of the
        // known domain with that host (scheme, port and path are not compared).
        s.post("user/domain/checkout", false, r -> {
            String host = String.valueOf(r.param("domain")).replaceFirst("^[a-zA-Z]+://", "").replaceFirst("[:/].*$", "");
            for (Object o : s.data.getJSONArray("domains")) {
                if (((JSONObject) o).getString("domain").equalsIgnoreCase(host)) {
                    return StubServer.ok(o);
                }
            }
            return StubServer.fail(400, "域名不存在");
        });
    }

    private static String uid(Req r) {
        return r.user.getJSONObject("user").getString("uid");
    }

    private static List<JSONObject> notices(StubServer s, Req r) {
        List<JSONObject> mine = new ArrayList<>();
        for (Object o : s.data.getJSONArray("notices")) {
            if (uid(r).equals(((JSONObject) o).getString("uid"))) {
                mine.add((JSONObject) o);
            }
        }
        return mine;
    }

    private static JSONObject notice(StubServer s, Req r) {
        for (JSONObject n : notices(s, r)) {
            if (n.getString("id").equals(r.tail)) {
                return n;
            }
        }
        return null;
    }

    private static JSONObject qr(StubServer s, String uuid) {
        for (Object o : s.data.getJSONArray("loginQrCodes")) {
            if (((JSONObject) o).getString("uuid").equals(uuid)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    private static JSONObject answerQr(StubServer s, Req r, String status) {
        JSONObject qr = qr(s, r.tail);
        if (qr == null || !"2".equals(qr.getString("qrStatus")) || !uid(r).equals(qr.getString("uid"))) {
            return StubServer.fail(400, "二维码已失效");
        }
        qr.put("qrStatus", status);
        if ("1".equals(status)) {
            qr.put("token", s.issueToken(r.user));
        }
        return qrReply(qr);
    }

    private static JSONObject qrReply(JSONObject qr) {
        JSONObject data = new JSONObject();
        data.put("qrStatus", qr.getString("qrStatus"));
        return StubServer.ok(data);
    }

    private static String decrypt(StubServer s, String base64) {
        try {
            return s.decrypt(base64);
        } catch (Exception e) {
            return null; // an undecryptable password is a wrong one
        }
    }

    private static JSONObject setPassword(JSONObject account, String password) {
        if (password == null || password.isEmpty()) {
            return StubServer.fail(400, "新密码无效");
        }
        account.put("password", password);
        account.getJSONObject("user").put("defaultPassword", "0");
        account.getJSONObject("user").put("modifyPwdTimeOut", "0");
        return StubServer.ok(null);
    }

    private static JSONObject map(StubServer s, String key) {
        if (s.data.getJSONObject(key) == null) {
            s.data.put(key, new JSONObject());
        }
        return s.data.getJSONObject(key);
    }

    private static JSONArray list(StubServer s, String key) {
        if (s.data.getJSONArray(key) == null) {
            s.data.put(key, new JSONArray());
        }
        return s.data.getJSONArray(key);
    }
}
