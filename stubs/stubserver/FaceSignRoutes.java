package stubserver;

/*
 * Server stand-in: the Face-sign tab's endpoints (the pending face-sign lists and search, cancel,
 * location, the sign queue of both call processes, signer matching, reservations, the signer's
 * voice account, call done, the clients' verify status) and the speed-test download.
 *
 * The face-signs are the "待面签" entries of orders[].faceviewInfo (see OrderRoutes), with
 * queueStatus ("0" new, "5" queued, "15" signed and under review), reserveTime (empty: no
 * reservation), signerUid / fvName / acceptTime (the signer who accepted the reservation) and
 * location. data.signSeats holds per bank the online signers (status "1" idle, "0" busy), its
 * work time and whether robot signing is offered. data.signQueue holds the queued face-signs
 * {fvNumber, uid, bankCode, joined, signer ("" until a signer takes it)}, in order.
 *
 * What the bank's side would do is this class's Java API: take (a signer takes the next queued
 * face-sign and the salesman's socket is told), bankStatus (the seat status push) and verify
 * (the signer's verdict push).
 */

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

public class FaceSignRoutes {

    private static final int PAGE_SIZE = 10;
    /** Minutes one face-sign takes a signer, for the expected wait. */
    private static final int SIGN_MINUTES = 10;
    private static final byte[] SPEED_TEST_FILE = new byte[512 * 1024];

    static {
        new SecureRandom().nextBytes(SPEED_TEST_FILE);
    }

    static void register(StubServer s) {
        // GET: UrlConstance.DOWNLOAD_URL when pointed here (LocalSP download_url); the speed test reads it.
        s.get("wifispeed/wifispeed.test", false, r -> StubServer.file("application/octet-stream", SPEED_TEST_FILE));

        // GET page, limit (empty: 10), type (1 without, 2 with reservation): data = {list}.
        s.get("app/unreserve", true, r -> {
            List<JSONObject[]> all = new ArrayList<>();
            for (JSONObject[] sign : signs(s, r)) {
                if (reserved(sign[1]) == "2".equals(r.param("type"))) {
                    all.add(sign);
                }
            }
            String limitText = r.param("limit");
            int limit = limitText == null || limitText.isEmpty() ? PAGE_SIZE : Integer.parseInt(limitText);
            int from = (Integer.parseInt(r.param("page")) - 1) * limit;
            JSONArray list = new JSONArray();
            for (int i = Math.max(from, 0); i < Math.min(from + limit, all.size()); i++) {
                list.add(row(s, all.get(i)));
            }
            JSONObject data = new JSONObject(true);
            data.put("list", list);
            return StubServer.ok(data);
        });

        // POST {orderNumber, faceviewNumber, flag, waitStatus}: the face-sign is cancelled and gone;
        // the order may get a new one.
        StubServer.Handler cancel = r -> {
            JSONObject[] sign = sign(s, r, r.param("faceviewNumber"));
            if (sign == null) {
                return StubServer.fail(400, "面签单不存在");
            }
            leave(s, sign[1]);
            sign[0].getJSONArray("faceviewInfo").remove(sign[1]);
            sign[0].put("createFv", 1);
            return StubServer.ok(null);
        };
        s.post("sign/v1.2/cancel", true, cancel);
        s.post("video/faceview/cancel", true, cancel);

        // POST {orderNumber, fvNumber, address, longitude, latitude}: stored with the face-sign.
        s.post("order/clients/post/sign/parm", true, r -> {
            JSONObject[] sign = sign(s, r, r.param("fvNumber"));
            if (sign == null) {
                return StubServer.fail(400, "面签单不存在");
            }
            JSONObject location = new JSONObject(true);
            for (String key : new String[]{"address", "longitude", "latitude"}) {
                location.put(key, r.param(key));
            }
            sign[1].put("location", location);
            return StubServer.ok(null);
        });

        // POST {faceviewNumber, orderNumber}: joins the queue of the new call process; code 8005 while
        // a client of the face-sign has not passed verification. data = QueueInfoBean.DataBean.
        s.post("call/process/queue/start", true, r -> {
            JSONObject[] sign = sign(s, r, r.param("faceviewNumber"));
            if (sign == null) {
                return StubServer.fail(400, "面签单不存在");
            }
            for (JSONObject client : clients(sign)) {
                if ("0".equals(client.getString("verifyStatus"))) {
                    return StubServer.fail(8005, "请修改信息的客户重新进行活体认证");
                }
            }
            join(s, r, sign);
            JSONObject data = line(s, sign);
            data.put("workTime", group(s, sign[0]).getJSONObject("workTime"));
            return StubServer.ok(data);
        });

        // GET call/process/query/line/{fvNumber}: status "0" and the place while queued, else "1".
        s.get("call/process/query/line/", true, r -> {
            JSONObject[] sign = sign(s, r, r.tail);
            if (sign == null) {
                return StubServer.fail(400, "面签单不存在");
            }
            if (entry(s, r.tail) == null) {
                JSONObject data = new JSONObject(true);
                data.put("status", "1");
                return StubServer.ok(data);
            }
            return StubServer.ok(line(s, sign));
        });

        // POST {faceviewNumber, orderNumber}: leaves the queue.
        StubServer.Handler leaveQueue = r -> {
            JSONObject[] sign = sign(s, r, r.param("faceviewNumber"));
            if (sign == null) {
                return StubServer.fail(400, "面签单不存在");
            }
            leave(s, sign[1]);
            return StubServer.ok(null);
        };
        s.post("call/process/queue/cancel", true, leaveQueue);
        s.post("unreserve/queue/cancel", true, leaveQueue);

        // GET call/process/machine/{orderNumber}: data = {status}, 1 when the bank offers robot signing.
        s.get("call/process/machine/", true, r -> {
            JSONObject o = OrderRoutes.order(s, r.tail);
            if (o == null || !o.getString("uid").equals(uid(r))) {
                return StubServer.fail(400, "订单不存在");
            }
            JSONObject data = new JSONObject(true);
            data.put("status", group(s, o).getIntValue("machine"));
            return StubServer.ok(data);
        });

        // POST {orderNumber, faceviewNumber}: joins the queue of the old call process.
        s.post("unreserve/queue/start", true, r -> {
            JSONObject[] sign = sign(s, r, r.param("faceviewNumber"));
            if (sign == null) {
                return StubServer.fail(400, "面签单不存在");
            }
            join(s, r, sign);
            return StubServer.ok(null);
        });

        // POST {orderNumber, faceviewNumber}: data = UnreserveInLineBean.DataBean, the face-sign's place,
        // the online signers, the expected wait and, once a signer took it, isSign "1" and his account.
        s.post("unreserve/v1.2/get/line/info", true, r -> {
            JSONObject[] sign = sign(s, r, r.param("faceviewNumber"));
            if (sign == null) {
                return StubServer.fail(400, "面签单不存在");
            }
            JSONObject group = group(s, sign[0]);
            JSONObject entry = entry(s, sign[1].getString("fvNumber"));
            int ahead = ahead(s, sign[1]);
            JSONObject data = new JSONObject(true);
            data.put("operatorNumber", String.valueOf(group.getJSONArray("seats").size()));
            data.put("queueNumber", entry == null ? "未排队" : "第" + (ahead + 1) + "位");
            data.put("expertWaitTime", String.valueOf(waitMinutes(group, ahead)));
            data.put("isMachine", String.valueOf(group.getIntValue("machine")));
            boolean taken = entry != null && !entry.getString("signer").isEmpty();
            data.put("isSign", taken ? "1" : "0");
            data.put("account", taken ? account(s, entry.getString("signer")) : "");
            data.put("loanBank", sign[0].getString("loanBank"));
            data.put("queueTime", entry == null ? "" : entry.getString("joinedAt"));
            return StubServer.ok(data);
        });

        // GET: the call of the user's face-sign that a signer took is over: the face-sign is under
        // review and the signer is free again.
        s.get("video/v1.2/app/done", true, r -> {
            for (Object each : new ArrayList<>(queue(s))) {
                JSONObject entry = (JSONObject) each;
                JSONObject[] sign = sign(s, r, entry.getString("fvNumber"));
                if (sign != null && !entry.getString("signer").isEmpty()) {
                    leave(s, sign[1]);
                    sign[1].put("faceViewStatus", "待审核");
                    sign[1].put("queueStatus", "15");
                }
            }
            return StubServer.ok(null);
        });

        // GET: data = {orderNumber, faceviewNumber} of the user's face-sign waiting in the queue, else "".
        s.get("page/v1.2/get/queue/order", true, r -> {
            JSONObject data = new JSONObject(true);
            data.put("orderNumber", "");
            data.put("faceviewNumber", "");
            for (JSONObject[] sign : signs(s, r)) {
                JSONObject entry = entry(s, sign[1].getString("fvNumber"));
                if (entry != null && entry.getString("signer").isEmpty()) {
                    data.put("orderNumber", sign[0].getString("orderNumber"));
                    data.put("faceviewNumber", sign[1].getString("fvNumber"));
                }
            }
            return StubServer.ok(data);
        });

        // POST {query}: the user's face-signs whose order number or client name holds it, as
        // unReserveList, reserveUnList (no signer accepted yet) and reserveDoneList.
        s.post("app/sign", true, r -> {
            String query = String.valueOf(r.param("query")).trim();
            JSONArray un = new JSONArray();
            JSONArray reserveUn = new JSONArray();
            JSONArray reserveDone = new JSONArray();
            for (JSONObject[] sign : signs(s, r)) {
                if (sign[0].getString("orderNumber").contains(query)
                        || sign[1].getJSONArray("clientNames").toString().contains(query)) {
                    (!reserved(sign[1]) ? un : accepted(sign[1]) ? reserveDone : reserveUn).add(row(s, sign));
                }
            }
            JSONObject data = new JSONObject(true);
            data.put("unReserveList", un);
            data.put("reserveUnList", reserveUn);
            data.put("reserveDoneList", reserveDone);
            return StubServer.ok(data);
        });

        // POST {orderNumber, faceviewNumber}: data = {loanBank, status, faceviewer} of a reservation.
        s.post("reserve/v1.2/sign/info", true, r -> {
            JSONObject[] sign = sign(s, r, r.param("faceviewNumber"));
            if (sign == null || !reserved(sign[1])) {
                return StubServer.fail(400, "预约面签单不存在");
            }
            JSONObject data = new JSONObject(true);
            data.put("loanBank", sign[0].getString("loanBank"));
            data.put("status", reserveStatus(sign[1]));
            data.put("faceviewer", sign[1].getString("fvName"));
            return StubServer.ok(data);
        });

        // GET sign/v1.2/get/unsign/info/{fvNumber}: data = NotFacedDetail.DataBean.
        s.get("sign/v1.2/get/unsign/info/", true, r -> {
            JSONObject[] sign = sign(s, r, r.tail);
            if (sign == null) {
                return StubServer.fail(400, "面签单不存在");
            }
            JSONObject f = sign[1];
            JSONObject data = new JSONObject(true);
            data.put("pattern", reserved(f) ? "2" : "1");
            data.put("orderStatus", f.getString("faceViewStatus"));
            data.put("loanType", person(sign));
            data.put("reserveTime", f.getString("reserveTime"));
            data.put("applyTime", f.getString("applyTime"));
            data.put("signer", f.getString("fvName"));
            data.put("acceptReserveTime", String.valueOf(f.getOrDefault("acceptTime", "")));
            data.put("signId", String.valueOf(f.getOrDefault("signerUid", "")));
            return StubServer.ok(data);
        });

        // GET video/v1.2/voice/account/{signId}: data = {status "1", account} while that signer is idle.
        s.get("video/v1.2/voice/account/", true, r -> {
            JSONObject seat = seat(s, r.tail);
            boolean idle = seat != null && "1".equals(seat.getString("status"));
            JSONObject data = new JSONObject(true);
            data.put("status", idle ? "1" : "0");
            data.put("account", idle ? account(s, r.tail) : "");
            return StubServer.ok(data);
        });

        // POST {orderNumber, faceviewNumber}: starts a reservation's sign with the signer who accepted
        // it: data = {status "1", account} and the signer is busy with it; else status "0" and why.
        s.post("reserve/v1.2/app/launch/sign", true, r -> {
            JSONObject[] sign = sign(s, r, r.param("faceviewNumber"));
            if (sign == null || !reserved(sign[1])) {
                return StubServer.fail(400, "预约面签单不存在");
            }
            JSONObject data = new JSONObject(true);
            JSONObject seat = accepted(sign[1]) ? seat(s, sign[1].getString("signerUid")) : null;
            if (!accepted(sign[1])) {
                data.put("status", "0");
                data.put("message", "面签员尚未接单");
            } else if (seat == null || !"1".equals(seat.getString("status"))) {
                data.put("status", "0");
                data.put("message", "面签员不在线或繁忙，请稍后发起");
            } else {
                join(s, r, sign);
                entry(s, sign[1].getString("fvNumber")).put("signer", seat.getString("uid"));
                seat.put("status", "0");
                data.put("status", "1");
                data.put("account", account(s, seat.getString("uid")));
            }
            return StubServer.ok(data);
        });

        // POST {orderNumber, faceviewNumber}: the queued face-sign asks for an idle signer: status "0"
        // another of the user's face-signs waits, "1" others wait ahead, "2" no idle signer, else
        // "3" with the signer's account, who is then busy with it.
        s.post("unreserve/v1.2/start/sign", true, r -> {
            JSONObject[] sign = sign(s, r, r.param("faceviewNumber"));
            if (sign == null) {
                return StubServer.fail(400, "面签单不存在");
            }
            String fvNumber = sign[1].getString("fvNumber");
            boolean otherOfMine = false;
            for (Object each : queue(s)) {
                JSONObject entry = (JSONObject) each;
                otherOfMine |= entry.getString("uid").equals(uid(r)) && !entry.getString("fvNumber").equals(fvNumber);
            }
            JSONObject seat = idleSeat(group(s, sign[0]));
            JSONObject data = new JSONObject(true);
            if (otherOfMine) {
                data.put("status", "0");
            } else if (ahead(s, sign[1]) > 0) {
                data.put("status", "1");
            } else if (seat == null) {
                data.put("status", "2");
            } else {
                join(s, r, sign);
                entry(s, fvNumber).put("signer", seat.getString("uid"));
                seat.put("status", "0");
                data.put("status", "3");
                data.put("account", account(s, seat.getString("uid")));
            }
            return StubServer.ok(data);
        });

        // GET order/clients/get/VerifyStatus/{fvNumber}: the face-sign's clients (ClientBean) with
        // their verifyStatus.
        s.get("order/clients/get/VerifyStatus/", true, r -> {
            JSONObject[] sign = sign(s, r, r.tail);
            if (sign == null) {
                return StubServer.fail(400, "面签单不存在");
            }
            JSONArray list = new JSONArray();
            for (JSONObject client : clients(sign)) {
                list.add(client.clone());
            }
            return StubServer.ok(list);
        });
    }

    // ---------------------------------------------------------------- the bank's side (Java API)

    /**
     * An idle signer of its bank takes the queued face-sign: he is busy with it, and the
     * salesman's socket gets "matched" (status 8) and "join the room" (status 10, roomName and
     * signerId). Returns the room name, or null when it is not queued or nobody is idle.
     */
    public static String take(StubServer s, String fvNumber) {
        String uid;
        JSONObject message = new JSONObject(true);
        synchronized (s) {
            JSONObject entry = entry(s, fvNumber);
            JSONObject seat = null;
            for (Object g : s.data.getJSONArray("signSeats")) {
                if (entry != null && ((JSONObject) g).getString("bankCode").equals(entry.getString("bankCode"))) {
                    seat = idleSeat((JSONObject) g);
                }
            }
            if (seat == null || !entry.getString("signer").isEmpty()) {
                return null;
            }
            entry.put("signer", seat.getString("uid"));
            seat.put("status", "0");
            uid = entry.getString("uid");
            JSONObject data = new JSONObject(true);
            data.put("roomName", "room-" + fvNumber);
            data.put("signerId", seat.getString("uid"));
            message.put("status", 10);
            message.put("data", data);
        }
        s.push(uid, "{\"status\":8,\"data\":{\"fvNumber\":\"" + fvNumber + "\"}}");
        s.push(uid, message.toJSONString());
        return "room-" + fvNumber;
    }

    /** Pushes the seat status of every bank (status 1) to that user; returns the sockets reached. */
    public static int bankStatus(StubServer s, String uid) {
        JSONArray groups = new JSONArray();
        synchronized (s) {
            for (Object each : s.data.getJSONArray("signSeats")) {
                JSONObject group = (JSONObject) each;
                JSONObject item = new JSONObject(true);
                item.put("attrName", group.getString("attrName"));
                item.put("onLine", group.getJSONArray("seats").size());
                item.put("contactInfoList", group.getJSONArray("seats"));
                groups.add(item);
            }
        }
        JSONObject data = new JSONObject(true);
        data.put("contactAttrList", groups);
        JSONObject message = new JSONObject(true);
        message.put("status", 1);
        message.put("data", data);
        return s.push(uid, message.toJSONString());
    }

    /**
     * The signer's verdict on a signed face-sign, pushed to its salesman: 15 rejected (with the
     * reason; it waits to be signed again), 16 signed, 17 passed (its notarisation sign "N" + its
     * number, of the same clients, waits to be signed).
     */
    public static void verify(StubServer s, String fvNumber, int status, String reason) {
        String uid = null;
        JSONObject data = new JSONObject(true);
        synchronized (s) {
            for (Object each : s.data.getJSONArray("orders")) {
                for (Object f : new ArrayList<>(((JSONObject) each).getJSONArray("faceviewInfo"))) {
                    JSONObject sign = (JSONObject) f;
                    if (sign.getString("fvNumber").equals(fvNumber)) {
                        uid = ((JSONObject) each).getString("uid");
                        sign.put("faceViewStatus", status == 15 ? "待面签" : "通过");
                        sign.put("rejectReason", status == 15 ? reason : null);
                        data.put("isSpecial", sign.getIntValue("isSpecial"));
                        if (status == 17) {
                            JSONObject notarize = new JSONObject(true);
                            for (String key : new String[]{"clientNames", "coPattern", "isSpecial", "type", "clientType", "pattern", "clientSimilarity"}) {
                                notarize.put(key, sign.get(key) instanceof JSONArray ? sign.getJSONArray(key).clone() : sign.get(key));
                            }
                            notarize.fluentPut("fvNumber", "N" + fvNumber).fluentPut("faceViewStatus", "待面签").fluentPut("signBizType", 2)
                                    .fluentPut("fvName", "").fluentPut("completeTime", "").fluentPut("reserveTime", "").fluentPut("queueStatus", "0")
                                    .fluentPut("screenshots", new JSONArray())
                                    .put("applyTime", VerifyRoutes.now());
                            ((JSONObject) each).getJSONArray("faceviewInfo").add(notarize);
                        }
                    }
                }
            }
        }
        if (uid == null) {
            return;
        }
        data.put("fvNumber", fvNumber);
        data.put("reason", reason);
        data.put("notarizeFvNumber", status == 17 ? "N" + fvNumber : "");
        JSONObject message = new JSONObject(true);
        message.put("status", status);
        message.put("data", data);
        s.push(uid, message.toJSONString());
    }

    // ---------------------------------------------------------------- helpers

    private static String uid(Req r) {
        return r.user.getJSONObject("user").getString("uid");
    }

    /** {order, face-sign} of each of the user's face-signs waiting to be signed or under review after one. */
    private static List<JSONObject[]> signs(StubServer s, Req r) {
        List<JSONObject[]> list = new ArrayList<>();
        for (Object each : s.data.getJSONArray("orders")) {
            JSONObject o = (JSONObject) each;
            for (Object f : o.getJSONArray("faceviewInfo")) {
                JSONObject sign = (JSONObject) f;
                if (o.getString("uid").equals(uid(r))
                        && ("待面签".equals(sign.getString("faceViewStatus")) || "15".equals(sign.getString("queueStatus")))) {
                    list.add(new JSONObject[]{o, sign});
                }
            }
        }
        return list;
    }

    private static JSONObject[] sign(StubServer s, Req r, String fvNumber) {
        for (JSONObject[] sign : signs(s, r)) {
            if (sign[1].getString("fvNumber").equals(fvNumber)) {
                return sign;
            }
        }
        return null;
    }

    private static boolean reserved(JSONObject sign) {
        return !String.valueOf(sign.getOrDefault("reserveTime", "")).isEmpty();
    }

    private static boolean accepted(JSONObject sign) {
        return !String.valueOf(sign.getOrDefault("signerUid", "")).isEmpty();
    }

    private static String reserveStatus(JSONObject sign) {
        return sign.getString("rejectReason") != null ? "面签失败" : accepted(sign) ? "已接单" : "待接单";
    }

    /** The order's clients who sign in this face-sign. */
    private static List<JSONObject> clients(JSONObject[] sign) {
        List<JSONObject> list = new ArrayList<>();
        for (Object c : sign[0].getJSONArray("clientInfo")) {
            if (sign[1].getJSONArray("clientNames").contains(((JSONObject) c).getString("clientName"))) {
                list.add((JSONObject) c);
            }
        }
        return list;
    }

    /** Who signs: "1" borrower and co-borrowers, "2" the borrower, "3" a co-borrower. */
    private static String person(JSONObject[] sign) {
        List<JSONObject> clients = clients(sign);
        return clients.size() > 1 ? "1" : !clients.isEmpty() && "1".equals(clients.get(0).getString("clientType")) ? "2" : "3";
    }

    /** A face-sign as the lists show it (NoSubcribeFaceListBean and the reservation beans). */
    private static JSONObject row(StubServer s, JSONObject[] sign) {
        JSONObject o = sign[0];
        JSONObject f = sign[1];
        JSONObject row = new JSONObject(true);
        row.put("orderNumber", o.getString("orderNumber"));
        row.put("faceviewNumber", f.getString("fvNumber"));
        JSONObject borrower = o.getJSONArray("clientInfo").getJSONObject(0);
        row.put("clientName", borrower.getString("clientName"));
        row.put("clientNames", f.getJSONArray("clientNames"));
        row.put("businessType", o.getString("businessType"));
        row.put("loanBank", o.getString("loanBank"));
        row.put("commitTime", f.getString("applyTime"));
        row.put("fvStatus", f.getString("faceViewStatus"));
        row.put("queueStatus", String.valueOf(f.getOrDefault("queueStatus", "0")));
        row.put("bankStatus", light(group(s, o).getJSONArray("seats")));
        row.put("specialType", o.getString("specialType"));
        row.put("type", 1);
        row.put("isSpecial", f.getIntValue("isSpecial"));
        row.put("signBizType", f.getIntValue("signBizType"));
        row.put("faceviewPerson", person(sign));
        String front = borrower.getString("idCardFront");
        row.put("idCardFront", front == null || front.isEmpty() ? front : s.baseUrl() + front);
        row.put("reserveCode", f.getString("reserveCode"));
        row.put("reserveStatus", reserveStatus(f));
        row.put("reserveTime", f.getString("reserveTime"));
        row.put("signer", f.getString("fvName"));
        JSONObject seat = seat(s, String.valueOf(f.getOrDefault("signerUid", "")));
        row.put("signerStatus", light(seat == null ? new JSONArray() : new JSONArray().fluentAdd(seat)));
        return row;
    }

    /** GREEN while a seat is idle, RED while all are busy, GREY with nobody online. */
    private static String light(JSONArray seats) {
        String light = "GREY";
        for (Object seat : seats) {
            light = "1".equals(((JSONObject) seat).getString("status")) ? "GREEN" : "GREEN".equals(light) ? light : "RED";
        }
        return light;
    }

    /** The seat group of the order's bank (an empty one when the bank has none). */
    private static JSONObject group(StubServer s, JSONObject o) {
        for (Object g : s.data.getJSONArray("signSeats")) {
            if (((JSONObject) g).getString("bankCode").equals(o.getString("bankCode"))) {
                return (JSONObject) g;
            }
        }
        JSONObject none = new JSONObject();
        none.put("seats", new JSONArray());
        return none;
    }

    private static JSONObject idleSeat(JSONObject group) {
        for (Object seat : group.getJSONArray("seats")) {
            if ("1".equals(((JSONObject) seat).getString("status"))) {
                return (JSONObject) seat;
            }
        }
        return null;
    }

    /** The online seat of that signer, or null. */
    private static JSONObject seat(StubServer s, String signerUid) {
        for (Object g : s.data.getJSONArray("signSeats")) {
            for (Object seat : ((JSONObject) g).getJSONArray("seats")) {
                if (((JSONObject) seat).getString("uid").equals(signerUid)) {
                    return (JSONObject) seat;
                }
            }
        }
        return null;
    }

    /** The signer's call account (his NIM id). */
    private static String account(StubServer s, String signerUid) {
        for (Object a : s.data.getJSONArray("accounts")) {
            JSONObject user = ((JSONObject) a).getJSONObject("user");
            if (user.getString("uid").equals(signerUid)) {
                return user.getString("neteaseId");
            }
        }
        return "";
    }

    private static JSONArray queue(StubServer s) {
        return s.data.getJSONArray("signQueue");
    }

    private static JSONObject entry(StubServer s, String fvNumber) {
        for (Object e : queue(s)) {
            if (((JSONObject) e).getString("fvNumber").equals(fvNumber)) {
                return (JSONObject) e;
            }
        }
        return null;
    }

    private static void join(StubServer s, Req r, JSONObject[] sign) {
        if (entry(s, sign[1].getString("fvNumber")) == null) {
            JSONObject entry = new JSONObject(true);
            entry.put("fvNumber", sign[1].getString("fvNumber"));
            entry.put("uid", uid(r));
            entry.put("bankCode", sign[0].getString("bankCode"));
            entry.put("joinedAt", VerifyRoutes.now());
            entry.put("signer", "");
            queue(s).add(entry);
        }
        sign[1].put("queueStatus", "5");
    }

    /** Leaves the queue; a signer busy with it is free again. */
    static void leave(StubServer s, JSONObject sign) {
        JSONObject entry = entry(s, sign.getString("fvNumber"));
        if (entry != null) {
            queue(s).remove(entry);
            JSONObject seat = seat(s, entry.getString("signer"));
            if (seat != null) {
                seat.put("status", "1");
            }
        }
        sign.put("queueStatus", "0");
    }

    /** How many face-signs of the same bank wait before this one (all waiting ones when it is not queued). */
    private static int ahead(StubServer s, JSONObject sign) {
        JSONObject mine = entry(s, sign.getString("fvNumber"));
        int ahead = 0;
        for (Object each : queue(s)) {
            JSONObject entry = (JSONObject) each;
            if (entry == mine) {
                break;
            }
            ahead += entry.getString("signer").isEmpty() && (mine == null
                    || entry.getString("bankCode").equals(mine.getString("bankCode"))) ? 1 : 0;
        }
        return ahead;
    }

    private static int waitMinutes(JSONObject group, int ahead) {
        return ahead * SIGN_MINUTES / Math.max(1, group.getJSONArray("seats").size());
    }

    /** QueueInfoBean.DataBean of a queued face-sign: status "0", its place, the signers' state, a hint. */
    private static JSONObject line(StubServer s, JSONObject[] sign) {
        JSONObject group = group(s, sign[0]);
        int ahead = ahead(s, sign[1]);
        JSONObject data = new JSONObject(true);
        data.put("status", "0");
        data.put("lineNumber", String.valueOf(ahead + 1));
        data.put("signerStatus", idleSeat(group) != null ? 0 : 1);
        data.put("showMsg", "前面还有" + ahead + "人，预计等待" + waitMinutes(group, ahead) + "分钟");
        return data;
    }
}
