package stubserver;

/*
 * Server stand-in: the new-order endpoints (banks of a business with the one-time request token,
 * the bank's fields, condition questions, car brands at three depths, special-order reasons, client
 * relations, ID-card OCR, order submit in its three forms, platform-data submit, and adding or
 * changing the clients of an order). New orders go into data.orders in the shape OrderRoutes
 * lists and shows. Seed keys read here: banks (businessCodes, special), bankFields ("bank/business"
 * -> fields), questionSets, clientTypes, carBrands, clientRelations, dictParams, platformOrders,
 * idCards (front, back: keys of files; name, cardNo, validDateEnd); requestTokens (token -> uid) is
 * added at run time.
 *
 * ID-card recognition is not rebuilt: a picture is recognised when it matches that side of one of
 * the held idCards by the face compare's picture comparison (VerifyRoutes.similarity and PASS);
 * any other picture answers a recognition failure.
 */

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.UUID;

class EntryRoutes {

    static void register(StubServer s) {
        // GET order/pre/{businessCode}: data = {requestToken, fieldParam: {loanBank: [{code, value}]}}.
        s.get("order/pre/", true, r -> banks(s, r, false));
        // GET order/pre/special/{businessCode}: the same, of the banks that take special orders.
        s.get("order/pre/special/", true, r -> banks(s, r, true));

        for (Object each : s.data.getJSONArray("banks")) {
            String bank = ((JSONObject) each).getString("code");
            // GET order/get/field/{bank}/{business}: data = [{fieldCode, fieldName, fieldType, fieldLength, required}].
            s.get("order/get/field/" + bank + "/", true, r -> StubServer.ok(fields(s, bank, r.tail)));
            // GET order/option/{bank}/{business}: data = the condition questions, [] when there are none.
            s.get("order/option/" + bank + "/", true, r -> {
                for (Object set : s.data.getJSONArray("questionSets")) {
                    JSONObject q = (JSONObject) set;
                    if (q.getString("bankCode").equals(bank) && q.getString("businessCode").equals(r.tail)) {
                        return StubServer.ok(q.getJSONArray("questions"));
                    }
                }
                return StubServer.ok(new JSONArray());
            });
        }

        // GET, no parameter: data = {carTypeVO: [{chFirstLetter, chBrand}]}; carBrand: {carSeries};
        // carBrand and carSeries: {carModels}.
        s.get("order/get/field/carType", true, r -> {
            String brand = r.param("carBrand");
            String series = r.param("carSeries");
            JSONObject data = new JSONObject(true);
            if (brand == null) {
                JSONArray groups = new JSONArray();
                for (Object each : s.data.getJSONArray("carBrands")) {
                    JSONObject b = (JSONObject) each;
                    JSONObject group = groups.isEmpty() ? null : groups.getJSONObject(groups.size() - 1);
                    if (group == null || !group.getString("chFirstLetter").equals(b.getString("letter"))) {
                        group = new JSONObject(true);
                        group.put("chFirstLetter", b.getString("letter"));
                        group.put("chBrand", new JSONArray());
                        groups.add(group);
                    }
                    group.getJSONArray("chBrand").add(b.getString("brand"));
                }
                data.put("carTypeVO", groups);
                return StubServer.ok(data);
            }
            for (Object each : s.data.getJSONArray("carBrands")) {
                JSONObject b = (JSONObject) each;
                if (!b.getString("brand").equals(brand)) {
                    continue;
                }
                JSONArray names = new JSONArray();
                for (Object e : b.getJSONArray("series")) {
                    JSONObject one = (JSONObject) e;
                    if (series == null) {
                        names.add(one.getString("name"));
                    } else if (one.getString("name").equals(series)) {
                        data.put("carModels", one.getJSONArray("models"));
                        return StubServer.ok(data);
                    }
                }
                if (series == null) {
                    data.put("carSeries", names);
                    return StubServer.ok(data);
                }
            }
            return StubServer.fail(400, "未找到该车型");
        });

        // POST {param}: data = [{code, value}] of that dictionary (SPECIAL_TYPE: the special-order reasons).
        s.post("dict/v1.0.1/get/param", true, r -> {
            JSONArray items = s.data.getJSONObject("dictParams").getJSONArray(String.valueOf(r.param("param")));
            return items == null ? StubServer.fail(400, "参数不存在") : StubServer.ok(items);
        });

        // GET: data = [{id, name}], the client's relation to the borrower.
        s.get("order/clients/get/relation", true, r -> StubServer.ok(s.data.getJSONArray("clientRelations")));

        // POST multipart "file" (front): data = {path, fullUrl, name, cardNo}; (back): {path, fullUrl, validDateEnd}.
        s.post("face/ocr/idcard", true, r -> ocr(s, r, "front", "name", "cardNo"));
        s.post("face/ocr/idcard/emblem", true, r -> ocr(s, r, "back", "validDateEnd"));

        // POST the order JSON with header REQUEST_TOKEN: {businessCode, loanBank, loanNumber,
        // businessField: [{code, value}], optionAnswerList, clientList: [{clientName, clientCardNo,
        // clientType, clientTypeName, idCardFront, idCardBack, relationId}], specialType,
        // specialTypeName}, or the older form with clientName/clientId/idcardFront/idcardBack and
        // coPayName/coPayId/coPayIdCardFront/coPayIdCardBack; data = {orderNumber}.
        s.post("order/clients/submit", true, r -> submit(s, r, false, false));
        s.post("order/submit", true, r -> submit(s, r, false, false));
        s.post("order/clients/special/submit", true, r -> submit(s, r, true, false));
        s.post("order/special/submit", true, r -> submit(s, r, true, false));
        s.post("order/clients/miniApps/submit", true, r -> submit(s, r, false, true));

        // POST {id, clientName, clientCard, clientCardFront, clientCardBack[, copayName, copayCard,
        // copayCardFront, copayCardBack]}: the platform's order, checked against its ID numbers
        // (MD5), becomes the user's order and leaves the platform list.
        s.post("order/v1.2/remote/submit/order", true, r -> {
            JSONObject platform = null;
            for (Object each : s.data.getJSONArray("platformOrders")) {
                if (((JSONObject) each).getString("id").equals(r.param("id"))) {
                    platform = (JSONObject) each;
                }
            }
            if (platform == null) {
                return StubServer.fail(400, "平台订单不存在");
            }
            if (!md5(r.param("clientCard")).equals(platform.getString("clientCard"))) {
                return StubServer.fail(400, "贷款人身份证号不一致");
            }
            JSONArray clients = new JSONArray();
            clients.add(client(s, 0, r.param("clientName"), r.param("clientCard"), r.param("clientCardFront"), r.param("clientCardBack"), ""));
            if (r.param("copayCard") != null) {
                if (!md5(r.param("copayCard")).equals(platform.getString("copayCard"))) {
                    return StubServer.fail(400, "共还人身份证号不一致");
                }
                clients.add(client(s, 1, r.param("copayName"), r.param("copayCard"), r.param("copayCardFront"), r.param("copayCardBack"), ""));
            }
            JSONObject body = new JSONObject();
            body.put("loanBank", platform.getString("bankCode"));
            body.put("businessCode", platform.getString("businessCode"));
            body.put("loanNumber", platform.getString("loanNumber"));
            JSONObject o = store(s, r, body, clients, false);
            s.data.getJSONArray("platformOrders").remove(platform);
            return StubServer.ok(number(o));
        });

        // POST the order (Gson of OrderDetailBean.DataBean) with action "0" (its clientInfo are new
        // clients) or "1" (changed clients, by id; they must be verified again): data = the order
        // with its clientInfo.
        s.post("order/update/client", true, r -> updateClients(s, r));
        s.post("order/special/update/client", true, r -> updateClients(s, r));
    }

    private static JSONObject banks(StubServer s, Req r, boolean special) {
        JSONArray list = new JSONArray();
        for (Object each : s.data.getJSONArray("banks")) {
            JSONObject bank = (JSONObject) each;
            if (bank.getJSONArray("businessCodes").contains(r.tail) && (!special || bank.getBooleanValue("special"))) {
                JSONObject item = new JSONObject(true);
                item.put("code", bank.getString("code"));
                item.put("value", bank.getString("value"));
                list.add(item);
            }
        }
        String token = UUID.randomUUID().toString().replace("-", "");
        JSONObject tokens = s.data.getJSONObject("requestTokens");
        if (tokens == null) {
            tokens = new JSONObject();
            s.data.put("requestTokens", tokens);
        }
        tokens.put(token, uid(r));
        JSONObject fieldParam = new JSONObject(true);
        fieldParam.put("loanBank", list);
        JSONObject data = new JSONObject(true);
        data.put("requestToken", token);
        data.put("fieldParam", fieldParam);
        return StubServer.ok(data);
    }

    private static JSONArray fields(StubServer s, String bank, String business) {
        JSONArray fields = s.data.getJSONObject("bankFields").getJSONArray(bank + "/" + business);
        return fields == null ? new JSONArray() : fields;
    }

    private static JSONObject ocr(StubServer s, Req r, String side, String... found) throws Exception {
        byte[] file = r.files.get("file");
        if (file == null || file.length == 0) {
            return StubServer.fail(400, "请上传身份证照片");
        }
        String path = "upload/" + UUID.randomUUID().toString().replace("-", "") + ".jpg";
        JSONObject files = s.data.getJSONObject("files");
        if (files == null) {
            files = new JSONObject();
            s.data.put("files", files);
        }
        // the held card whose picture of that side is most like this one, from the pass mark on
        JSONObject card = null;
        double best = VerifyRoutes.PASS;
        for (Object each : s.data.getJSONArray("idCards")) {
            double similarity = VerifyRoutes.similarity(file, (byte[]) files.get(((JSONObject) each).getString(side)));
            if (similarity >= best) {
                best = similarity;
                card = (JSONObject) each;
            }
        }
        if (card == null) {
            return StubServer.fail(400, "未识别到身份证信息");
        }
        files.put(path, file);
        JSONObject data = new JSONObject(true);
        data.put("path", path);
        data.put("fullUrl", s.baseUrl() + path);
        for (String key : found) {
            data.put(key, card.getString(key));
        }
        return StubServer.ok(data);
    }

    private static JSONObject submit(StubServer s, Req r, boolean special, boolean mini) {
        JSONObject body = (JSONObject) r.json;
        JSONObject tokens = s.data.getJSONObject("requestTokens");
        if (tokens == null || !uid(r).equals(tokens.get(r.header("REQUEST_TOKEN")))) {
            return StubServer.fail(400, "请求已失效，请勿重复提交");
        }
        JSONArray clients = new JSONArray();
        if (body.getJSONArray("clientList") != null) {
            for (Object each : body.getJSONArray("clientList")) {
                JSONObject c = (JSONObject) each;
                String relation = "";
                for (Object rel : s.data.getJSONArray("clientRelations")) {
                    if (((JSONObject) rel).getString("id").equals(c.getString("relationId"))) {
                        relation = ((JSONObject) rel).getString("name");
                    }
                }
                JSONObject client = client(s, 0, c.getString("clientName"), c.getString("clientCardNo"),
                        c.getString("idCardFront"), c.getString("idCardBack"), relation);
                client.put("clientType", c.getString("clientType"));
                client.put("clientTypeName", c.getString("clientTypeName"));
                clients.add(client);
            }
        } else if (body.getString("clientName") != null) {
            clients.add(client(s, 0, body.getString("clientName"), body.getString("clientId"),
                    body.getString("idcardFront"), body.getString("idcardBack"), ""));
            if (body.getString("coPayName") != null) {
                clients.add(client(s, 1, body.getString("coPayName"), body.getString("coPayId"),
                        body.getString("coPayIdCardFront"), body.getString("coPayIdCardBack"), ""));
            }
        }
        for (Object each : s.data.getJSONArray("clientTypes")) {
            JSONObject type = (JSONObject) each;
            boolean entered = false;
            for (Object c : clients) {
                entered |= type.getString("clientType").equals(((JSONObject) c).getString("clientType"));
            }
            if (type.getIntValue("required") == 1 && !entered) {
                return StubServer.fail(400, "请录入" + type.getString("clientName"));
            }
        }
        if (special) {
            boolean known = false;
            for (Object each : s.data.getJSONObject("dictParams").getJSONArray("SPECIAL_TYPE")) {
                known |= ((JSONObject) each).getString("code").equals(body.getString("specialType"));
            }
            if (!known) {
                return StubServer.fail(400, "请选择特殊订单原因");
            }
        }
        JSONArray fields = fields(s, body.getString("loanBank"), body.getString("businessCode"));
        JSONArray values = body.getJSONArray("businessField") == null ? new JSONArray() : body.getJSONArray("businessField");
        JSONArray named = new JSONArray();
        for (Object each : fields) {
            JSONObject field = (JSONObject) each;
            String value = "";
            for (Object v : values) {
                if (field.getString("fieldCode").equals(((JSONObject) v).getString("code"))) {
                    value = ((JSONObject) v).getString("value") == null ? "" : ((JSONObject) v).getString("value");
                }
            }
            if (field.getIntValue("required") == 1 && value.isEmpty()) {
                return StubServer.fail(400, "请输入" + field.getString("fieldName"));
            }
            JSONObject item = new JSONObject(true);
            item.put("name", field.getString("fieldName"));
            item.put("value", value);
            named.add(item);
        }
        JSONObject o = store(s, r, body, clients, mini);
        if (o == null) {
            return StubServer.fail(400, "业务银行不存在");
        }
        tokens.remove(r.header("REQUEST_TOKEN"));
        o.put("businessField", named);
        if (body.getJSONArray("optionAnswerList") != null) {
            for (Object each : body.getJSONArray("optionAnswerList")) {
                JSONObject option = new JSONObject(true);
                option.put("question", ((JSONObject) each).getString("question"));
                option.put("answer", ((JSONObject) each).getString("answer"));
                o.getJSONArray("optionList").add(option);
            }
        }
        if (special) {
            o.put("specialType", body.getString("specialType"));
            o.put("specialTypeName", body.getString("specialTypeName"));
        }
        return StubServer.ok(number(o));
    }

    /** A new order of the user in data.orders, or null when the bank does not serve the business. */
    private static JSONObject store(StubServer s, Req r, JSONObject body, JSONArray clients, boolean mini) {
        JSONObject bank = null;
        for (Object each : s.data.getJSONArray("banks")) {
            JSONObject b = (JSONObject) each;
            if (b.getString("code").equals(body.getString("loanBank"))
                    && b.getJSONArray("businessCodes").contains(body.getString("businessCode"))) {
                bank = b;
            }
        }
        String businessType = null;
        for (Object each : s.data.getJSONArray("businessCodes")) {
            if (((JSONObject) each).getString("code").equals(body.getString("businessCode"))) {
                businessType = ((JSONObject) each).getString("value");
            }
        }
        if (bank == null || businessType == null) {
            return null;
        }
        Date now = new Date();
        JSONArray orders = s.data.getJSONArray("orders");
        JSONObject o = new JSONObject(true);
        String number = "DD" + new SimpleDateFormat("yyyyMMddHHmmss").format(now);
        int seq = orders.size() + 1;
        while (OrderRoutes.order(s, number + String.format("%04d", seq)) != null) {
            seq++;
        }
        o.put("orderNumber", number + String.format("%04d", seq));
        o.put("uid", uid(r));
        o.put("orderStatus", "1");
        o.put("bankCode", bank.getString("code"));
        o.put("loanBank", bank.getString("value"));
        o.put("businessCode", body.getString("businessCode"));
        o.put("businessType", businessType);
        o.put("loanNumber", body.getString("loanNumber"));
        o.put("loanPattern", "1");
        o.put("orderCreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
        o.put("orderApproveTime", "");
        o.put("bizSource", 1);
        o.put("specialType", "");
        o.put("specialTypeName", "");
        o.put("miniappsFv", mini ? "1" : "0");
        o.put("createFv", 1);
        o.put("guizhou", "0");
        o.put("province", "");
        o.put("businessField", new JSONArray());
        o.put("optionList", new JSONArray());
        o.put("clientInfo", clients);
        o.put("faceviewInfo", new JSONArray());
        orders.add(o);
        return o;
    }

    /**
     * A client as a new order holds it; type is the index in clientTypes; ids are numbers the app
     * parses. A new order has no face-sign that must verify it: isCreatedFaceView "1".
     */
    private static JSONObject client(StubServer s, int type, String name, String cardNo, String front, String back, String relation) {
        JSONObject clientType = s.data.getJSONArray("clientTypes").getJSONObject(type);
        int id = s.data.getIntValue("clientSeq");
        if (id == 0) {
            id = 10000;
            for (Object o : s.data.getJSONArray("orders")) {
                for (Object c : ((JSONObject) o).getJSONArray("clientInfo")) {
                    id = Math.max(id, ((JSONObject) c).getIntValue("id"));
                }
            }
        }
        s.data.put("clientSeq", ++id);
        JSONObject client = new JSONObject(true);
        client.put("id", String.valueOf(id));
        client.put("clientType", clientType.getString("clientType"));
        client.put("clientTypeName", clientType.getString("clientName"));
        client.put("clientId", cardNo);
        client.put("clientName", name);
        client.put("idCardFront", relative(s, front));
        client.put("idCardBack", relative(s, back));
        client.put("relation", relation);
        client.put("isCanUpdate", "0");
        client.put("isCreatedFaceView", "1");
        client.put("verifyStatus", "0");
        return client;
    }

    private static JSONObject updateClients(StubServer s, Req r) {
        JSONObject body = (JSONObject) r.json;
        JSONObject o = OrderRoutes.order(s, body.getString("orderNumber"));
        if (o == null || !o.getString("uid").equals(uid(r))) {
            return StubServer.fail(400, "订单不存在");
        }
        JSONArray held = o.getJSONArray("clientInfo");
        for (Object each : body.getJSONArray("clientInfo")) {
            JSONObject c = (JSONObject) each;
            JSONObject target = null;
            if ("1".equals(body.getString("action"))) {
                for (Object h : held) {
                    if (((JSONObject) h).getString("id").equals(c.getString("id"))) {
                        target = (JSONObject) h;
                    }
                }
                if (target == null) {
                    return StubServer.fail(400, "客户不存在");
                }
            } else {
                target = client(s, 0, null, null, null, null, "");
                held.add(target);
            }
            target.put("clientType", c.getString("clientType"));
            target.put("clientTypeName", c.getString("clientTypeName"));
            target.put("clientId", c.getString("clientId"));
            // a changed client keeps his place in the order's face-signs under the new name
            for (Object f : o.getJSONArray("faceviewInfo")) {
                Collections.replaceAll(((JSONObject) f).getJSONArray("clientNames"), target.getString("clientName"), c.getString("clientName"));
            }
            target.put("clientName", c.getString("clientName"));
            target.put("idCardFront", relative(s, c.getString("idCardFront")));
            target.put("idCardBack", relative(s, c.getString("idCardBack")));
            target.put("relation", c.getString("relation") == null ? "" : c.getString("relation"));
            // "0": a face-sign of the order that does not hold this added or changed client yet
            target.put("isCreatedFaceView", o.getJSONArray("faceviewInfo").isEmpty() ? "1" : "0");
            target.put("verifyStatus", "0");
        }
        return StubServer.ok(o);
    }

    private static JSONObject number(JSONObject o) {
        JSONObject data = new JSONObject(true);
        data.put("orderNumber", o.getString("orderNumber"));
        return data;
    }

    /** A file URL as stored: relative to the server, as uploads hand it out. */
    private static String relative(StubServer s, String url) {
        return url == null ? "" : url.startsWith(s.baseUrl()) ? url.substring(s.baseUrl().length()) : url;
    }

    private static String uid(Req r) {
        return r.user.getJSONObject("user").getString("uid");
    }

    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
