package stubserver;

/*
 * Server stand-in: the client verification endpoints (clients that may sign, the face-sign submit,
 * whether a four-element check is needed, the face-sign order, the liveness billing record, the ID
 * card attachment, the live photo comparison, the four-element check with its SMS code, bank
 * lookup and bank-card OCR), and the stored files served back by URL (data.files: url -> bytes;
 * the seed gives them as Base64).
 *
 * data.verify holds bankRules (per order bankCode: multiSign, and the four-element rule status,
 * needSMS, notarize, jump, specialSkip), cardBins (card number prefix -> bank name) and bankCards
 * (the card holder registry the four elements are checked against). A submitted face-sign is kept
 * in data.faceviews (with each client's comparison and four-element result) and, once created,
 * added to its order's faceviewInfo. Sent SMS codes are kept in data.smsOutbox; the one-time
 * request tokens in data.requestTokens (token -> uid, as EntryRoutes keeps them). A face-sign's
 * clients are verified (verifyStatus "1") when it is created, and a client of one created already
 * again when his checks pass for it.
 *
 * Recognition is not rebuilt: a live photo is compared with the client's ID card picture by its
 * pixels (the same picture passes, a different one fails); bank-card OCR finds nothing.
 */

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.Objects;
import java.util.Random;

import javax.imageio.ImageIO;

class VerifyRoutes {

    /** Similarity (percent) from which a live photo counts as the card holder. */
    static final double PASS = 95;

    static void register(StubServer s) {
        // Seeded pictures come as Base64 text; uploads are kept as bytes under the same key.
        JSONObject files = s.data.getJSONObject("files");
        for (String key : files.keySet()) {
            if (files.get(key) instanceof String) {
                files.put(key, Base64.getDecoder().decode(files.getString(key)));
            }
        }

        // GET upload/{name}: a stored file (upload/file, the OCR uploads, the seed's pictures) as it is.
        s.get("upload/", false, r -> {
            byte[] file = (byte[]) s.data.getJSONObject("files").get("upload/" + r.tail);
            return file == null ? StubServer.fail(404, "文件不存在")
                    : StubServer.file(r.tail.endsWith(".png") ? "image/png" : "image/jpeg", file);
        });

        // GET order/clients/list/client/{orderNumber}: the order's loan data, business fields and
        // clients (ChooseFaceInfoBean.Data), with a one-time requestToken for the submit.
        s.get("order/clients/list/client/", true, r -> {
            JSONObject o = order(s, r, r.tail);
            if (o == null) {
                return StubServer.fail(400, "订单不存在");
            }
            JSONArray clients = new JSONArray();
            for (Object c : o.getJSONArray("clientInfo")) {
                JSONObject client = (JSONObject) c;
                JSONObject item = new JSONObject(true);
                item.put("clientId", client.getIntValue("id"));
                item.put("clientName", client.getString("clientName"));
                item.put("clientType", client.getIntValue("clientType"));
                item.put("clientTypeName", client.getString("clientTypeName"));
                item.put("clientCard", client.getString("clientId"));
                item.put("username", client.getString("clientName"));
                clients.add(item);
            }
            String token = Long.toHexString(new Random().nextLong());
            if (!s.data.containsKey("requestTokens")) {
                s.data.put("requestTokens", new JSONObject());
            }
            s.data.getJSONObject("requestTokens").put(token, uid(r));
            JSONObject data = new JSONObject(true);
            data.put("loanBank", o.getString("loanBank"));
            data.put("loanNumber", o.getString("loanNumber"));
            data.put("requestToken", token);
            data.put("multiSign", rule(s, o).getIntValue("multiSign"));
            data.put("businessField", o.getJSONArray("businessField"));
            data.put("clientList", clients);
            return StubServer.ok(data);
        });

        // POST JSON {clientIdList, loanPattern, orderNumber, signPattern, reserveFaceviewTime,
        // reserveRemark}, header REQUEST_TOKEN: data = {faceviewNumber}.
        s.post("order/clients/submit/sign", true, r -> {
            JSONObject tokens = s.data.getJSONObject("requestTokens");
            if (tokens == null || !uid(r).equals(tokens.remove(r.header("REQUEST_TOKEN")))) {
                return StubServer.fail(400, "请勿重复提交");
            }
            JSONObject body = (JSONObject) r.json;
            JSONObject o = order(s, r, body.getString("orderNumber"));
            if (o == null) {
                return StubServer.fail(400, "订单不存在");
            }
            JSONArray ids = body.getJSONArray("clientIdList");
            for (Object id : ids) {
                if (client(o, (Integer) id) == null) {
                    return StubServer.fail(400, "面签对象不存在");
                }
            }
            if (ids.isEmpty()) {
                return StubServer.fail(400, "请选择面签对象");
            }
            JSONArray faceviews = list(s, "faceviews");
            JSONObject fv = new JSONObject(true);
            fv.put("faceviewNumber", "FV" + new SimpleDateFormat("yyyyMMdd").format(new Date())
                    + String.format("%04d", faceviews.size() + 1));
            fv.put("orderNumber", o.getString("orderNumber"));
            for (String key : new String[]{"clientIdList", "loanPattern", "signPattern", "reserveFaceviewTime", "reserveRemark"}) {
                fv.put(key, body.get(key));
            }
            fv.put("commitTime", now());
            fv.put("clients", new JSONObject());
            faceviews.add(fv);
            JSONObject data = new JSONObject(true);
            data.put("faceviewNumber", fv.getString("faceviewNumber"));
            return StubServer.ok(data);
        });

        // GET fvNumber, orderNumber: the bank's four-element rule for this face-sign
        // (status 1 = needed, needSMS, notarize, jump, specialSkip).
        s.get("four/factor/judge/v1", true, r -> {
            JSONObject o = order(s, r, r.param("orderNumber"));
            if (o == null || faceview(s, r, r.param("fvNumber")) == null) {
                return StubServer.fail(400, "面签单不存在");
            }
            JSONObject data = new JSONObject(true);
            for (String key : new String[]{"status", "needSMS", "notarize", "jump", "specialSkip"}) {
                data.put(key, rule(s, o).getIntValue(key));
            }
            return StubServer.ok(data);
        });

        // POST {fvNumber, type}: the face-sign becomes an order of the face-sign queue: it joins the
        // order's faceviewInfo and no further face-sign can be created for the order.
        s.post("order/clients/create/sign", true, r -> {
            JSONObject fv = faceview(s, r, r.param("fvNumber"));
            JSONObject o = fv == null ? null : order(s, r, fv.getString("orderNumber"));
            if (o == null) {
                return StubServer.fail(400, "面签单不存在");
            }
            if (fv.containsKey("type")) {
                return StubServer.fail(400, "面签单已创建");
            }
            fv.put("type", r.param("type"));
            JSONArray names = new JSONArray();
            JSONArray scores = new JSONArray();
            for (Object id : fv.getJSONArray("clientIdList")) {
                JSONObject client = client(o, (Integer) id);
                client.put("isCreatedFaceView", "1");
                client.put("verifyStatus", "1");
                names.add(client.getString("clientName"));
                JSONObject result = fv.getJSONObject("clients").getJSONObject(String.valueOf(id));
                if (result != null && result.containsKey("score")) {
                    scores.add(result.get("score"));
                }
            }
            JSONObject info = new JSONObject(true);
            info.put("fvNumber", fv.getString("faceviewNumber"));
            info.put("clientNames", names);
            info.put("coPattern", "0");
            info.put("faceViewStatus", "待面签");
            info.put("isSpecial", "1".equals(r.param("type")) ? "1" : "0");
            info.put("signBizType", 1);
            info.put("type", "首次面签");
            info.put("applyTime", fv.getString("commitTime"));
            info.put("reserveTime", Objects.toString(fv.get("reserveFaceviewTime"), ""));
            info.put("clientSimilarity", scores);
            info.put("screenshots", new JSONArray());
            o.getJSONArray("faceviewInfo").add(info);
            o.put("createFv", 0);
            return StubServer.ok(null);
        });

        // POST {orderNumber, status (1 passed, 0 failed), type}: one liveness billing record.
        s.post("call/record/save/billing", true, r -> {
            JSONObject record = new JSONObject(true);
            record.put("orderNumber", r.param("orderNumber"));
            record.put("status", r.param("status"));
            record.put("type", r.param("type"));
            record.put("time", now());
            list(s, "livenessBilling").add(record);
            return StubServer.ok(null);
        });

        // POST {orderNumber, faceviewNumber}: data = {loanType, clientCardFront: {url},
        // coPayCardFront: {url}}, the borrower's and the co-borrower's ID card pictures.
        s.post("video/v1.0.1/get/attachment", true, r -> {
            JSONObject o = order(s, r, r.param("orderNumber"));
            if (o == null) {
                return StubServer.fail(400, "订单不存在");
            }
            JSONObject data = new JSONObject(true);
            data.put("loanType", o.getString("loanPattern"));
            for (Object c : o.getJSONArray("clientInfo")) {
                JSONObject client = (JSONObject) c;
                String key = "1".equals(client.getString("clientType")) ? "clientCardFront" : "coPayCardFront";
                if (!data.containsKey(key)) {
                    JSONObject file = new JSONObject();
                    file.put("url", full(s, client.getString("idCardFront")));
                    data.put(key, file);
                }
            }
            return StubServer.ok(data);
        });

        // POST {clientId, orderNumber, fvNumber, compareUrl}: compares the uploaded live photo
        // with the client's ID card picture; data = CompareDataBean.DataBean (result 1 passed, 0 not).
        StubServer.Handler compare = r -> {
            JSONObject o = order(s, r, r.param("orderNumber"));
            // clientId -1 (none named, the robot sign's face check): the borrower, listed first.
            JSONObject client = o == null ? null : "-1".equals(r.param("clientId"))
                    ? o.getJSONArray("clientInfo").getJSONObject(0) : client(o, Integer.parseInt(r.param("clientId")));
            if (client == null) {
                return StubServer.fail(400, "客户不存在");
            }
            String photo = String.valueOf(r.param("compareUrl")).replace(s.baseUrl(), "");
            byte[] live = (byte[]) s.data.getJSONObject("files").get(photo);
            byte[] card = (byte[]) s.data.getJSONObject("files").get(client.getString("idCardFront"));
            if (live == null) {
                return StubServer.fail(400, "未找到活体照片");
            }
            if (card == null) {
                return StubServer.fail(400, "未找到客户身份证照片");
            }
            double similarity = similarity(live, card);
            JSONObject data = new JSONObject(true);
            data.put("similarity", String.format("%.2f", similarity));
            data.put("cardFront", full(s, client.getString("idCardFront")));
            data.put("result", similarity >= PASS ? 1 : 0);
            // The client's similarity row of the face-sign; a face-sign created already (the robot
            // sign's check) takes it at once, in place of that client's earlier row and first.
            JSONObject score = new JSONObject(true);
            score.put("clientId", r.param("clientId"));
            score.put("clientType", client.getString("clientTypeName"));
            score.put("similarity", data.getString("similarity"));
            score.put("photoUrl", photo);
            JSONObject fv = faceview(s, r, r.param("fvNumber"));
            if (fv != null) {
                clientResult(fv, r.param("clientId")).fluentPutAll(data).put("score", score);
                verifiedAgain(s, o, fv, r.param("clientId"));
            }
            for (Object f : o.getJSONArray("faceviewInfo")) {
                if (((JSONObject) f).getString("fvNumber").equals(r.param("fvNumber"))) {
                    JSONArray scores = ((JSONObject) f).getJSONArray("clientSimilarity");
                    scores.removeIf(each -> score.getString("clientId").equals(((JSONObject) each).getString("clientId")));
                    scores.add(0, score);
                }
            }
            return StubServer.ok(data);
        };
        s.post("order/clients/upload/photo/compare", true, compare);
        s.post("order/clients/upload/photo/compareSimilarity", true, compare);

        // GET four/factor/sms/verification/{fvNumber}/{clientId}/{mobile}: sends a six-digit code
        // to the phone (kept in data.smsOutbox).
        s.get("four/factor/sms/verification/", true, r -> {
            String[] parts = r.tail.split("/");
            if (parts.length != 3 || faceview(s, r, parts[0]) == null) {
                return StubServer.fail(400, "面签单不存在");
            }
            JSONObject sms = new JSONObject(true);
            sms.put("fvNumber", parts[0]);
            sms.put("clientId", parts[1]);
            sms.put("mobile", parts[2]);
            sms.put("code", String.format("%06d", new Random().nextInt(1000000)));
            sms.put("time", now());
            list(s, "smsOutbox").add(sms);
            return StubServer.ok(null);
        });

        // GET bankCardNo, orderNumber: data = {bankName} of the card number's prefix.
        s.get("four/factor/query/bank", true, r -> {
            String bank = bank(s, String.valueOf(r.param("bankCardNo")));
            if (bank == null) {
                return StubServer.fail(400, "未查询到银行卡所属银行");
            }
            JSONObject data = new JSONObject(true);
            data.put("bankName", bank);
            return StubServer.ok(data);
        });

        // POST multipart file, orderNumber: card recognition is not rebuilt, it finds nothing.
        s.post("four/factor/ocr/bank/card", true, r -> r.files.get("file") == null
                ? StubServer.fail(400, "请选择文件") : StubServer.fail(400, "未识别到银行卡信息"));

        // POST {bankCardNo, bankName, clientId, idCard, mobile, username, orderNumber, fvNumber,
        // VerifyCode}: the four elements against the card registry, and the last code sent to that
        // phone when the bank asks for one.
        s.post("four/factor/validate/v1", true, r -> {
            JSONObject fv = faceview(s, r, r.param("fvNumber"));
            JSONObject o = fv == null ? null : order(s, r, fv.getString("orderNumber"));
            if (o == null) {
                return StubServer.fail(400, "面签单不存在");
            }
            if (rule(s, o).getIntValue("needSMS") == 1) {
                String sent = null;
                for (Object each : list(s, "smsOutbox")) {
                    JSONObject sms = (JSONObject) each;
                    if (sms.getString("fvNumber").equals(r.param("fvNumber")) && sms.getString("clientId").equals(r.param("clientId"))
                            && sms.getString("mobile").equals(r.param("mobile"))) {
                        sent = sms.getString("code");
                    }
                }
                if (sent == null || !sent.equals(r.param("VerifyCode"))) {
                    return StubServer.fail(400, "验证码错误");
                }
            }
            boolean match = false;
            for (Object each : s.data.getJSONObject("verify").getJSONArray("bankCards")) {
                JSONObject card = (JSONObject) each;
                match |= card.getString("bankCardNo").equals(r.param("bankCardNo"))
                        && card.getString("username").equals(r.param("username"))
                        && card.getString("idCard").equalsIgnoreCase(String.valueOf(r.param("idCard")))
                        && card.getString("mobile").equals(r.param("mobile"))
                        && String.valueOf(r.param("bankName")).equals(bank(s, card.getString("bankCardNo")));
            }
            clientResult(fv, r.param("clientId")).put("fourElement", match ? "1" : "0");
            verifiedAgain(s, o, fv, r.param("clientId"));
            return match ? StubServer.ok(null) : StubServer.fail(400, "四要素信息不一致");
        });
    }

    /** The user's order with that number, or null. */
    private static JSONObject order(StubServer s, Req r, String orderNumber) {
        JSONObject o = OrderRoutes.order(s, orderNumber);
        return o != null && o.getString("uid").equals(uid(r)) ? o : null;
    }

    private static String uid(Req r) {
        return r.user.getJSONObject("user").getString("uid");
    }

    private static JSONObject client(JSONObject o, int id) {
        for (Object c : o.getJSONArray("clientInfo")) {
            if (((JSONObject) c).getIntValue("id") == id) {
                return (JSONObject) c;
            }
        }
        return null;
    }

    private static JSONObject faceview(StubServer s, Req r, String fvNumber) {
        for (Object f : list(s, "faceviews")) {
            if (((JSONObject) f).getString("faceviewNumber").equals(fvNumber)) {
                return (JSONObject) f;
            }
        }
        // a face-sign of the user's that the seed or the bank's side put in an order's faceviewInfo:
        // kept from now on as a record of a created one
        JSONObject[] sign = OrderRoutes.faceSign(s, r, fvNumber);
        if (sign == null) {
            return null;
        }
        JSONObject fv = new JSONObject(true);
        fv.put("faceviewNumber", fvNumber);
        fv.put("orderNumber", sign[0].getString("orderNumber"));
        fv.put("type", sign[1].getString("isSpecial"));
        fv.put("clients", new JSONObject());
        list(s, "faceviews").add(fv);
        return fv;
    }

    /**
     * A client of a face-sign created already (modify mode: no create call follows) is verified
     * again once his live photo passed and, where the bank's rule asks for it, his four elements.
     */
    private static void verifiedAgain(StubServer s, JSONObject o, JSONObject fv, String clientId) {
        JSONObject result = clientResult(fv, clientId);
        JSONObject client = "-1".equals(clientId) ? null : client(o, Integer.parseInt(clientId));
        if (client != null && fv.containsKey("type") && result.getIntValue("result") == 1
                && (rule(s, o).getIntValue("status") != 1 || "1".equals(result.getString("fourElement")))) {
            client.put("verifyStatus", "1");
            client.put("isCreatedFaceView", "1");
        }
    }

    private static JSONObject clientResult(JSONObject fv, String clientId) {
        JSONObject clients = fv.getJSONObject("clients");
        if (!clients.containsKey(clientId)) {
            clients.put(clientId, new JSONObject(true));
        }
        return clients.getJSONObject(clientId);
    }

    private static JSONObject rule(StubServer s, JSONObject o) {
        JSONObject rule = s.data.getJSONObject("verify").getJSONObject("bankRules").getJSONObject(o.getString("bankCode"));
        return rule == null ? new JSONObject() : rule;
    }

    private static String bank(StubServer s, String cardNo) {
        JSONObject bins = s.data.getJSONObject("verify").getJSONObject("cardBins");
        for (String bin : bins.keySet()) {
            if (cardNo.startsWith(bin)) {
                return bins.getString(bin);
            }
        }
        return null;
    }

    /** A run-time list of data under that key, made on first use. */
    private static JSONArray list(StubServer s, String key) {
        if (!s.data.containsKey(key)) {
            s.data.put(key, new JSONArray());
        }
        return s.data.getJSONArray(key);
    }

    private static String full(StubServer s, String url) {
        return url == null || url.isEmpty() ? url : s.baseUrl() + url;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /**
     * 100 for the same bytes; else, when both decode as pictures, 100 less the mean grey-level
     * difference (in percent) of the two scaled to 16 x 16; else 0.
     */
    static double similarity(byte[] a, byte[] b) throws Exception {
        if (Arrays.equals(a, b)) {
            return 100;
        }
        BufferedImage x = ImageIO.read(new ByteArrayInputStream(a));
        BufferedImage y = ImageIO.read(new ByteArrayInputStream(b));
        if (x == null || y == null) {
            return 0;
        }
        int[] gx = grey(x);
        int[] gy = grey(y);
        double diff = 0;
        for (int i = 0; i < gx.length; i++) {
            diff += Math.abs(gx[i] - gy[i]);
        }
        return 100 * (1 - diff / gx.length / 255);
    }

    private static int[] grey(BufferedImage image) {
        BufferedImage small = new BufferedImage(16, 16, BufferedImage.TYPE_BYTE_GRAY);
        Graphics2D g = small.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, 16, 16, null);
        g.dispose();
        return small.getRaster().getPixels(0, 0, 16, 16, (int[]) null);
    }
}
