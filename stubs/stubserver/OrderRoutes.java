package stubserver;

/*
 * Server stand-in: the Orders tab's endpoints (order lists, search, detail, delete, re-launch,
 * business update, binding by ID card, condition questions, mini-program QR code, face-sign
 * record and its on-site photos) and the shared file upload.
 *
 * data.orders holds one object per order: the OrderDetailBean.DataBean fields plus
 * uid (the owning salesman, "" while no salesman has bound it), orderStatus ("1" 待面签,
 * "2" 待审核, "3" 已完成), bankCode, businessCode and the OrderBean list fields. Each
 * faceviewInfo entry is a face-sign record (FaceInfoBean fields plus the FaceOrderDetailBean
 * ones, and screenshots [{picNo, picUrl, type}]). Uploaded files are kept in data.files (url -> bytes).
 */

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class OrderRoutes {

    private static final int PAGE_SIZE = 10;

    static void register(StubServer s) {
        // GET page, limit (empty: 10): data = {list: the user's 待面签 orders, newest first}.
        s.get("app/wait/completed", true, r -> StubServer.ok(page(s, r, "1")));
        // GET page, limit: data = {list: the user's 已完成 orders}.
        s.get("app/approved", true, r -> StubServer.ok(page(s, r, "3")));

        // POST {query}: the user's orders whose number, client name or ID number holds it, by state.
        s.post("app/signed/order", true, r -> {
            String query = String.valueOf(r.param("query")).trim();
            JSONObject data = new JSONObject(true);
            String[] keys = {"appWaitToFaceSignList", "appWaitToApproveList", "appApprovedList"};
            for (int i = 0; i < keys.length; i++) {
                JSONArray found = new JSONArray();
                for (JSONObject o : owned(s, r, String.valueOf(i + 1))) {
                    if (matches(o, query)) {
                        found.add(item(o));
                    }
                }
                data.put(keys[i], found);
            }
            return StubServer.ok(data);
        });

        // GET order/option/{orderNum}: the condition questions of the order's bank and business.
        s.get("order/option/", true, r -> {
            JSONObject o = order(s, r.tail);
            if (o == null || !visible(r, o)) {
                return StubServer.fail(400, "订单不存在");
            }
            for (Object set : s.data.getJSONArray("questionSets")) {
                JSONObject q = (JSONObject) set;
                if (q.getString("bankCode").equals(o.getString("bankCode"))
                        && q.getString("businessCode").equals(o.getString("businessCode"))) {
                    return StubServer.ok(q.getJSONArray("questions"));
                }
            }
            return StubServer.ok(new JSONArray());
        });

        // GET: data = [{clientName, clientType, required, upperLimit}].
        s.get("order/clients/list/client/type", true, r -> StubServer.ok(s.data.getJSONArray("clientTypes")));

        // GET app/order/info/{orderNum}: the order (the user's own, or one not yet bound).
        s.get("app/order/info/", true, r -> {
            JSONObject o = order(s, r.tail);
            if (o == null || !visible(r, o)) {
                return StubServer.fail(400, "订单不存在");
            }
            JSONObject detail = o.clone();
            JSONArray clients = new JSONArray();
            for (Object c : o.getJSONArray("clientInfo")) {
                JSONObject client = ((JSONObject) c).clone();
                client.put("idCardFront", full(s, client.getString("idCardFront")));
                client.put("idCardBack", full(s, client.getString("idCardBack")));
                clients.add(client);
            }
            detail.put("clientInfo", clients);
            return StubServer.ok(detail);
        });

        // GET order/delete/{orderNum}: removes the user's order.
        s.get("order/delete/", true, r -> {
            JSONObject o = order(s, r.tail);
            if (o == null || !mine(r, o)) {
                return StubServer.fail(400, "订单不存在");
            }
            s.data.getJSONArray("orders").remove(o);
            return StubServer.ok(null);
        });

        // GET video/reorder/{orderNum}: the order goes back to 待面签 and may get a new face-sign.
        s.get("video/reorder/", true, r -> {
            JSONObject o = order(s, r.tail);
            if (o == null || !mine(r, o)) {
                return StubServer.fail(400, "订单不存在");
            }
            o.put("orderStatus", "1");
            o.put("createFv", 1);
            return StubServer.ok(null);
        });

        // POST the whole order (Gson of OrderDetailBean.DataBean): stores its businessField.
        s.post("order/update/business", true, r -> {
            JSONObject body = (JSONObject) r.json;
            JSONObject o = order(s, body.getString("orderNumber"));
            if (o == null || !mine(r, o)) {
                return StubServer.fail(400, "订单不存在");
            }
            o.put("businessField", body.getJSONArray("businessField"));
            return StubServer.ok(null);
        });

        // GET order/clients/list/unbind/order/{cardNo}: orders not yet bound with a client of that ID number.
        s.get("order/clients/list/unbind/order/", true, r -> {
            JSONArray list = new JSONArray();
            for (Object each : s.data.getJSONArray("orders")) {
                JSONObject o = (JSONObject) each;
                for (Object c : o.getJSONArray("clientInfo")) {
                    JSONObject client = (JSONObject) c;
                    if (o.getString("uid").isEmpty() && client.getString("clientId").equalsIgnoreCase(r.tail)) {
                        JSONObject item = new JSONObject(true);
                        item.put("orderNumber", o.getString("orderNumber"));
                        item.put("businessName", o.getString("businessType"));
                        item.put("clientName", client.getString("clientName"));
                        item.put("clientCard", client.getString("clientId"));
                        list.add(item);
                        break;
                    }
                }
            }
            return StubServer.ok(list);
        });

        // POST {orderNumber, optionAnswerList: [{answer, question, score, serial}]}: binds the
        // unbound order to the user with those answers.
        s.post("order/clients/list/bing", true, r -> {
            JSONObject body = (JSONObject) r.json;
            JSONObject o = order(s, body.getString("orderNumber"));
            if (o == null) {
                return StubServer.fail(400, "订单不存在");
            }
            if (!o.getString("uid").isEmpty()) {
                return StubServer.fail(400, "订单已被关联");
            }
            JSONArray options = new JSONArray();
            for (Object a : body.getJSONArray("optionAnswerList")) {
                JSONObject option = new JSONObject(true);
                option.put("question", ((JSONObject) a).getString("question"));
                option.put("answer", ((JSONObject) a).getString("answer"));
                options.add(option);
            }
            o.put("optionList", options);
            o.put("uid", r.user.getJSONObject("user").getString("uid"));
            return StubServer.ok(null);
        });

        // GET order/qrCode/{orderNum}: data = {qrCode}, the order's mini-program sign link.
        s.get("order/qrCode/", true, r -> {
            JSONObject o = order(s, r.tail);
            if (o == null || !mine(r, o)) {
                return StubServer.fail(400, "订单不存在");
            }
            if (!"1".equals(o.getString("miniappsFv"))) {
                return StubServer.fail(400, "该订单不是小程序面签订单");
            }
            if (o.getString("qrCode") == null) {
                o.put("qrCode", s.baseUrl() + "miniapp/sign?orderNumber=" + o.getString("orderNumber")
                        + "&code=" + UUID.randomUUID().toString().replace("-", ""));
            }
            JSONObject data = new JSONObject(true);
            data.put("qrCode", o.getString("qrCode"));
            return StubServer.ok(data);
        });

        // GET app/get/fvInfo/{fvNumber}: the face-sign record with its photos grouped by type.
        s.get("app/get/fvInfo/", true, r -> {
            JSONObject[] found = faceSign(s, r, r.tail);
            if (found == null) {
                return StubServer.fail(400, "面签单不存在");
            }
            JSONObject fv = found[1];
            JSONObject data = new JSONObject(true);
            for (String key : new String[]{"type", "clientType", "pattern", "fvName", "applyTime", "completeTime",
                    "signBizType", "clientSimilarity"}) {
                data.put(key, fv.get(key));
            }
            data.put("status", fv.getString("faceViewStatus"));
            data.put("clientName", fv.getJSONArray("clientNames"));
            JSONArray groups = new JSONArray();
            for (JSONObject type : photoTypes(found[0], fv)) {
                JSONArray pictures = new JSONArray();
                for (Object p : fv.getJSONArray("screenshots")) {
                    JSONObject pic = (JSONObject) p;
                    if (pic.getString("type").equals(type.getString("clientId"))) {
                        JSONObject out = new JSONObject(true);
                        out.put("picNo", pic.getString("picNo"));
                        out.put("picUrl", full(s, pic.getString("picUrl")));
                        pictures.add(out);
                    }
                }
                JSONObject group = new JSONObject(true);
                group.put("picType", type.getString("clientId"));
                group.put("picTypeName", type.getString("clientTypeName"));
                group.put("picTypeOrder", String.valueOf(groups.size() + 1));
                group.put("oneTypePictures", pictures);
                groups.add(group);
            }
            data.put("screenshotsList", groups);
            return StubServer.ok(data);
        });

        // GET app/get/photo/type/{fvNumber}: data = [{clientId, clientTypeName}], one per signing client.
        s.get("app/get/photo/type/", true, r -> {
            JSONObject[] found = faceSign(s, r, r.tail);
            return found == null ? StubServer.fail(400, "面签单不存在") : StubServer.ok(photoTypes(found[0], found[1]));
        });

        // POST {fvNumber, orderNumber, screenshotUrl, type, urlType}: data = {pictureNo}.
        s.post("sign/screenshot/save", true, r -> {
            JSONObject[] found = faceSign(s, r, r.param("fvNumber"));
            if (found == null) {
                return StubServer.fail(400, "面签单不存在");
            }
            JSONObject pic = new JSONObject(true);
            pic.put("picNo", "P" + UUID.randomUUID().toString().substring(0, 8));
            pic.put("picUrl", r.param("screenshotUrl"));
            pic.put("type", r.param("type"));
            found[1].getJSONArray("screenshots").add(pic);
            JSONObject data = new JSONObject(true);
            data.put("pictureNo", pic.getString("picNo"));
            return StubServer.ok(data);
        });

        // POST sign/screenshot/delete/{picNo}: removes that photo from the user's face-sign.
        s.post("sign/screenshot/delete/", true, r -> {
            for (JSONObject o : owned(s, r, null)) {
                for (Object f : o.getJSONArray("faceviewInfo")) {
                    JSONArray pictures = ((JSONObject) f).getJSONArray("screenshots");
                    for (Object p : pictures) {
                        if (((JSONObject) p).getString("picNo").equals(r.tail)) {
                            pictures.remove(p);
                            return StubServer.ok(null);
                        }
                    }
                }
            }
            return StubServer.fail(400, "照片不存在");
        });

        // POST multipart "file": stored in data.files; data = {url (relative), fullUrl}.
        s.post("upload/file", true, r -> {
            byte[] file = r.files.get("file");
            if (file == null) {
                return StubServer.fail(400, "请选择文件");
            }
            String name = String.valueOf(r.fileNames.get("file"));
            String url = "upload/" + UUID.randomUUID().toString().replace("-", "")
                    + (name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "");
            JSONObject files = s.data.getJSONObject("files");
            if (files == null) {
                files = new JSONObject();
                s.data.put("files", files);
            }
            files.put(url, file);
            JSONObject data = new JSONObject(true);
            data.put("url", url);
            data.put("fullUrl", s.baseUrl() + url);
            return StubServer.ok(data);
        });
    }

    private static String uid(Req r) {
        return r.user.getJSONObject("user").getString("uid");
    }

    private static boolean mine(Req r, JSONObject o) {
        return o.getString("uid").equals(uid(r));
    }

    private static boolean visible(Req r, JSONObject o) {
        return mine(r, o) || o.getString("uid").isEmpty();
    }

    static JSONObject order(StubServer s, String orderNumber) {
        for (Object o : s.data.getJSONArray("orders")) {
            if (((JSONObject) o).getString("orderNumber").equals(orderNumber)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The user's orders in that orderStatus (any when null), newest first. */
    private static List<JSONObject> owned(StubServer s, Req r, String status) {
        List<JSONObject> list = new ArrayList<>();
        for (Object each : s.data.getJSONArray("orders")) {
            JSONObject o = (JSONObject) each;
            if (mine(r, o) && (status == null || status.equals(o.getString("orderStatus")))) {
                list.add(o);
            }
        }
        list.sort((a, b) -> b.getString("orderCreateTime").compareTo(a.getString("orderCreateTime")));
        return list;
    }

    private static JSONObject page(StubServer s, Req r, String status) {
        List<JSONObject> all = owned(s, r, status);
        String limitText = r.param("limit");
        int limit = limitText == null || limitText.isEmpty() ? PAGE_SIZE : Integer.parseInt(limitText);
        int from = (Integer.parseInt(r.param("page")) - 1) * limit;
        JSONArray list = new JSONArray();
        for (int i = Math.max(from, 0); i < Math.min(from + limit, all.size()); i++) {
            list.add(item(all.get(i)));
        }
        JSONObject data = new JSONObject(true);
        data.put("list", list);
        data.put("total", all.size());
        return data;
    }

    /** An order as the lists show it: its fields with the borrower's name and ID number. */
    private static JSONObject item(JSONObject o) {
        JSONObject item = o.clone();
        JSONArray clients = o.getJSONArray("clientInfo");
        if (!clients.isEmpty()) {
            item.put("clientName", clients.getJSONObject(0).getString("clientName"));
            item.put("clientId", clients.getJSONObject(0).getString("clientId"));
        }
        return item;
    }

    private static boolean matches(JSONObject o, String query) {
        if (o.getString("orderNumber").contains(query)) {
            return true;
        }
        for (Object c : o.getJSONArray("clientInfo")) {
            JSONObject client = (JSONObject) c;
            if (client.getString("clientName").contains(query) || client.getString("clientId").contains(query)) {
                return true;
            }
        }
        return false;
    }

    /** {order, face-sign record} of the user's face-sign with that number, or null. */
    static JSONObject[] faceSign(StubServer s, Req r, String fvNumber) {
        for (JSONObject o : owned(s, r, null)) {
            for (Object f : o.getJSONArray("faceviewInfo")) {
                if (((JSONObject) f).getString("fvNumber").equals(fvNumber)) {
                    return new JSONObject[]{o, (JSONObject) f};
                }
            }
        }
        return null;
    }

    /** The on-site photo types of a face-sign: one per client of the order who signs in it. */
    private static List<JSONObject> photoTypes(JSONObject order, JSONObject fv) {
        List<JSONObject> types = new ArrayList<>();
        for (Object c : order.getJSONArray("clientInfo")) {
            JSONObject client = (JSONObject) c;
            if (fv.getJSONArray("clientNames").contains(client.getString("clientName"))) {
                JSONObject type = new JSONObject(true);
                type.put("clientId", client.getString("id"));
                type.put("clientTypeName", client.getString("clientTypeName"));
                types.add(type);
            }
        }
        return types;
    }

    /** A stored relative file URL as the app loads it; empty and absolute ones stay. */
    private static String full(StubServer s, String url) {
        return url == null || url.isEmpty() || url.contains("://") ? url : s.baseUrl() + url;
    }
}
