package stubserver;

/*
 * Server stand-in: the video sign call's endpoints (room entered or not, hang-up, the observer QR
 * code of cloud signing, the cloud record task), robot counter signing (its script, room and
 * result) and robot self-service signing (its questions, the saved or uploaded video, the signed
 * record).
 *
 * All of it is kept on the face-sign, an entry of orders[].faceviewInfo (see FaceSignRoutes):
 * room, roomFailed, observer, cloudRecord, robotRoom, machineVideo. data.machineSign holds the
 * banks that use cloud signing (cloudSignBanks), and per bank the robot counter's script (crafts:
 * need, random, over) and the self-service questions (questions: [{type "0" yes/no, question}]).
 *
 * What the signing software would do is this class's Java API: signing (the agreement page opens
 * or closes on the salesman's call screen, the observer fails to join or leaves).
 */

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;

public class CallRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();

    static void register(StubServer s) {
        // POST {code, faceviewNumber, message, orderNumber, roomName}: the salesman is in the room.
        s.post("call/process/room/enter", true, r -> {
            JSONObject[] sign = sign(s, r, r.param("faceviewNumber"));
            if (sign == null) {
                return StubServer.fail(400, "面签单不存在");
            }
            sign[1].put("room", record(r, "roomName", "code", "message"));
            return StubServer.ok(null);
        });

        // POST {code (1003 no room, 1004 rejected, 1005 other), faceviewNumber, message, orderNumber,
        // roomName}: the call did not start; the face-sign leaves the queue and its signer is free.
        s.post("call/process/room/enter/fail", true, r -> {
            JSONObject[] sign = sign(s, r, r.param("faceviewNumber"));
            if (sign == null) {
                return StubServer.fail(400, "面签单不存在");
            }
            sign[1].put("roomFailed", record(r, "roomName", "code", "message"));
            FaceSignRoutes.leave(s, sign[1]);
            return StubServer.ok(null);
        });

        // POST {businessCode, faceviewNumber, hangupType (1 hung up, 2 the signer left, 3 failed),
        // orderNumber, roomName, signTime}: the call is over; the face-sign is under review.
        s.post("call/process/complete", true, r -> {
            JSONObject[] sign = sign(s, r, r.param("faceviewNumber"));
            if (sign == null) {
                return StubServer.fail(400, "面签单不存在");
            }
            FaceSignRoutes.leave(s, sign[1]);
            sign[1].put("hangupType", r.param("hangupType"));
            signed(sign[1]);
            return StubServer.ok(null);
        });

        // GET fvNumber, clientId, channelId: data = whether the bank signs in the cloud, so an
        // observer QR code is shown.
        s.get("sign/video/console/ysfq/needShowObserverQRCode", true, r -> {
            JSONObject[] sign = sign(s, r, r.param("fvNumber"));
            if (sign == null) {
                return StubServer.fail(400, "面签单不存在");
            }
            return StubServer.ok(config(s).getJSONArray("cloudSignBanks").contains(sign[0].getString("bankCode")));
        });

        // GET fvNumber, clientId, neteaseRoomId: a new observer of the room; data =
        // CloudSignQrcodeInfoBean {fvNumber, neteaseRoomId, clientType, observerInfoVO}.
        s.get("sign/video/console/ysfq/getObserverQRCodeInfo", true, r -> {
            JSONObject[] sign = sign(s, r, r.param("fvNumber"));
            if (sign == null) {
                return StubServer.fail(400, "面签单不存在");
            }
            JSONObject qr = new JSONObject(true);
            qr.put("fvNumber", sign[1].getString("fvNumber"));
            qr.put("neteaseRoomId", r.param("neteaseRoomId"));
            qr.put("clientType", sign[0].getJSONArray("clientInfo").getJSONObject(0).getString("clientType"));
            qr.put("observerInfoVO", observer("OB" + sign[1].getString("fvNumber")));
            sign[1].put("observer", qr);
            return StubServer.ok(qr);
        });

        // POST JSON the CloudSignQrcodeInfoBean shown now: the observer gets a new token (the old
        // code no longer admits); data = the new bean.
        s.post("sign/video/console/ysfq/refreshObserverQRCodeInfo", true, r -> {
            JSONObject[] sign = sign(s, r, r.param("fvNumber"));
            JSONObject qr = sign == null ? null : sign[1].getJSONObject("observer");
            JSONObject shown = r.json instanceof JSONObject ? ((JSONObject) r.json).getJSONObject("observerInfoVO") : null;
            if (qr == null || shown == null || !qr.getJSONObject("observerInfoVO").equals(shown)) {
                return StubServer.fail(400, "二维码已失效");
            }
            qr.put("observerInfoVO", observer(shown.getString("observerId")));
            return StubServer.ok(qr);
        });

        // POST JSON {channelId, fvNumber, uid, oppositeUid, loginDevice}: the channel is recorded;
        // data = the record task's id.
        s.post("netease/createCloudRecordTask", true, r -> {
            JSONObject[] sign = sign(s, r, r.param("fvNumber"));
            if (sign == null) {
                return StubServer.fail(400, "面签单不存在");
            }
            JSONObject task = record(r, "channelId", "uid", "oppositeUid", "loginDevice");
            task.put("taskId", "CR" + new BigInteger(48, RANDOM).toString(16));
            sign[1].put("cloudRecord", task);
            return StubServer.ok(task.getString("taskId"));
        });

        // POST machine/question/v2/{fvNumber}: data = [{question: {need, random, over: [{question}]}}],
        // the robot counter's script of the bank, its random part in a new order each time.
        s.post("machine/question/v2/", true, r -> {
            JSONObject[] sign = sign(s, r, r.tail);
            if (sign == null) {
                return StubServer.fail(400, "面签单不存在");
            }
            JSONObject craft = config(s).getJSONObject("crafts").getJSONObject(sign[0].getString("bankCode"));
            JSONArray data = new JSONArray();
            if (craft != null) {
                JSONObject question = new JSONObject(true);
                for (String part : new String[]{"need", "random", "over"}) {
                    JSONArray lines = new JSONArray();
                    for (Object text : craft.getJSONArray(part)) {
                        lines.add(new JSONObject().fluentPut("question", text));
                    }
                    if ("random".equals(part)) {
                        Collections.shuffle(lines, RANDOM);
                    }
                    question.put(part, lines);
                }
                data.add(new JSONObject().fluentPut("question", question));
            }
            return StubServer.ok(data);
        });

        // POST {fvNumber, orderNumber}: a robot counter room for the face-sign; data = {roomName}.
        s.post("machine/create", true, r -> {
            JSONObject[] sign = sign(s, r, r.param("fvNumber"));
            if (sign == null) {
                return StubServer.fail(400, "面签单不存在");
            }
            sign[1].put("robotRoom", "robot-" + sign[1].getString("fvNumber") + "-" + new BigInteger(32, RANDOM).toString(16));
            return StubServer.ok(new JSONObject().fluentPut("roomName", sign[1].getString("robotRoom")));
        });

        // POST {channelId, fvNumber, orderNumber, roomName}: the robot counter sign in that room is
        // done; the face-sign is under review.
        s.post("machine/result", true, r -> {
            JSONObject[] sign = sign(s, r, r.param("fvNumber"));
            if (sign == null || !String.valueOf(r.param("roomName")).equals(sign[1].getString("robotRoom"))) {
                return StubServer.fail(400, "机器面签房间不存在");
            }
            sign[1].put("robotChannelId", r.param("channelId"));
            signed(sign[1]);
            return StubServer.ok(null);
        });

        // POST {orderNumber, faceviewNumber}: data = RobotFaceDataBean.DataBean, the bank's name (as
        // gender) and its self-service questions.
        s.post("unreserve/machine", true, r -> {
            JSONObject[] sign = sign(s, r, r.param("faceviewNumber"));
            JSONArray questions = sign == null ? null
                    : config(s).getJSONObject("questions").getJSONArray(sign[0].getString("bankCode"));
            if (questions == null) {
                return StubServer.fail(400, "该面签单不支持机器面签");
            }
            JSONObject data = new JSONObject(true);
            data.put("gender", sign[0].getString("loanBank"));
            data.put("questionList", questions);
            return StubServer.ok(data);
        });

        // POST {orderNumber, faceviewNumber, appLocalPath, snapShotUrl}: the robot video is kept on the
        // phone for now (queueStatus "14"); the signed record names that path.
        s.post("video/save/machine/video", true, r -> {
            JSONObject[] sign = sign(s, r, r.param("faceviewNumber"));
            if (sign == null || !"待面签".equals(sign[1].getString("faceViewStatus"))) {
                return StubServer.fail(400, "面签单不存在");
            }
            sign[1].put("machineVideo", new JSONObject(true).fluentPut("video", r.param("appLocalPath"))
                    .fluentPut("snapShot", r.param("snapShotUrl")));
            sign[1].put("queueStatus", "14");
            return StubServer.ok(null);
        });

        // POST {orderNumber, faceviewNumber, videoUrl, screenShot}: the uploaded robot video signs the
        // face-sign, which is then under review.
        s.post("video/post/machine", true, r -> {
            JSONObject[] sign = sign(s, r, r.param("faceviewNumber"));
            if (sign == null || !"待面签".equals(sign[1].getString("faceViewStatus"))) {
                return StubServer.fail(400, "面签单不存在");
            }
            sign[1].put("machineVideo", new JSONObject(true).fluentPut("video", r.param("videoUrl"))
                    .fluentPut("snapShot", r.param("screenShot")));
            signed(sign[1]);
            return StubServer.ok(null);
        });

        // GET sign/v1.2/get/signed/info/{fvNumber}: data = FacedOrderResultBean.DataBean of any of the
        // user's face-signs.
        s.get("sign/v1.2/get/signed/info/", true, r -> {
            JSONObject[] sign = sign(s, r, r.tail);
            if (sign == null) {
                return StubServer.fail(400, "面签单不存在");
            }
            JSONObject f = sign[1];
            JSONObject video = f.containsKey("machineVideo") ? f.getJSONObject("machineVideo") : new JSONObject();
            JSONArray scores = f.getJSONArray("clientSimilarity");
            JSONObject score = scores.isEmpty() ? new JSONObject() : scores.getJSONObject(0);
            JSONObject data = new JSONObject(true);
            data.put("faceviewNumber", f.getString("fvNumber"));
            data.put("pattern", String.valueOf(f.getOrDefault("reserveTime", "")).isEmpty() ? "1" : "2");
            data.put("type", video.isEmpty() && !f.containsKey("robotChannelId") ? "1" : "2");
            data.put("loanType", f.getJSONArray("clientNames").size() > 1 ? "1"
                    : "1".equals(sign[0].getJSONArray("clientInfo").getJSONObject(0).getString("clientType")) ? "2" : "3");
            data.put("faceviewer", f.getString("fvName"));
            data.put("completeTime", f.getString("completeTime"));
            data.put("reserveTime", String.valueOf(f.getOrDefault("reserveTime", "")));
            data.put("address", f.containsKey("location") ? f.getJSONObject("location").getString("address") : "");
            for (String key : new String[]{"similarity", "cardPoliceSimilarity", "personPoliceSimilarity"}) {
                data.put(key, score.getString(key));
            }
            data.put("similarityUrl", full(s, score.getString("photoUrl")));
            data.put("snapShot", full(s, video.getString("snapShot")));
            data.put("video", "14".equals(f.getString("queueStatus")) ? video.getString("video") : full(s, video.getString("video")));
            return StubServer.ok(data);
        });

        // GET sign/agreement/{fvNumber}: the agreement page the signing software shows in the call.
        s.get("sign/agreement/", false, r -> {
            String html = "<html><head><meta charset=\"utf-8\"><title>面签协议</title></head><body><h3>面签协议</h3><p>面签单号："
                    + r.tail + "</p></body></html>";
            return StubServer.file("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        });
    }

    // ---------------------------------------------------------------- the signing software (Java API)

    /**
     * A push of the signing software to the call screen of the face-sign's salesman: 22 opens the
     * agreement page (its address is the data), 23 closes it, 25 the observer could not join the
     * room, 26 the observer left. Returns the sockets reached.
     */
    public static int signing(StubServer s, String fvNumber, int status) {
        String uid = "";
        synchronized (s) {
            for (Object o : s.data.getJSONArray("orders")) {
                for (Object f : ((JSONObject) o).getJSONArray("faceviewInfo")) {
                    if (((JSONObject) f).getString("fvNumber").equals(fvNumber)) {
                        uid = ((JSONObject) o).getString("uid");
                    }
                }
            }
        }
        JSONObject message = new JSONObject(true);
        message.put("status", status);
        message.put("data", status == 22 ? s.baseUrl() + "sign/agreement/" + fvNumber : "");
        return s.push(uid, message.toJSONString());
    }

    // ---------------------------------------------------------------- helpers

    /** {order, face-sign} of the user's face-sign with that number, or null. */
    private static JSONObject[] sign(StubServer s, Req r, String fvNumber) {
        String uid = r.user.getJSONObject("user").getString("uid");
        for (Object each : s.data.getJSONArray("orders")) {
            JSONObject o = (JSONObject) each;
            for (Object f : o.getJSONArray("faceviewInfo")) {
                if (o.getString("uid").equals(uid) && ((JSONObject) f).getString("fvNumber").equals(fvNumber)) {
                    return new JSONObject[]{o, (JSONObject) f};
                }
            }
        }
        return null;
    }

    private static JSONObject config(StubServer s) {
        return s.data.getJSONObject("machineSign");
    }

    /** The named parameters of the request, with the time it came. */
    private static JSONObject record(Req r, String... keys) {
        JSONObject record = new JSONObject(true);
        for (String key : keys) {
            record.put(key, r.param(key));
        }
        record.put("time", now());
        return record;
    }

    /** An observer's pass into the room, with a token of its own. */
    private static JSONObject observer(String observerId) {
        JSONObject observer = new JSONObject(true);
        observer.put("observerId", observerId);
        observer.put("token", new BigInteger(64, RANDOM).toString(16));
        return observer;
    }

    /** The face-sign is signed and waits for the signer's review. */
    private static void signed(JSONObject sign) {
        sign.put("faceViewStatus", "待审核");
        sign.put("queueStatus", "15");
        sign.put("completeTime", now());
    }

    private static String full(StubServer s, String url) {
        return url == null || url.isEmpty() || url.startsWith("http") ? url : s.baseUrl() + url;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
