/*
 * Registers the signer routes on the given server, and each token-guarded handler reaches only the
 * requesting signer's orders, found by matching signerUid against the uid of the account the token
 * picked. The list handler filters by read flag and query, sorts by loanTime descending and cuts a
 * page using start and size. The detail handler builds links back to the video, cover and report
 * routes in this file. Those routes need no token and search every signer's orders, and the read
 * route changes the shared order object in place.
 */
package stubserver;

/*
 * Server stand-in: the signer role's endpoints (app/signer/*: login, logout, order list, detail,
 * mark read) and the files the detail links to (the recorded videos, their covers, the report
 * pages). Orders are data.signerOrders, each held by one signer (signerUid).
 */

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.imageio.ImageIO;

class SignerRoutes {

    /** The recorded video every order's files are served as: a one-second 16x16 H.264 MP4. */
    private static final byte[] VIDEO = Base64.getDecoder().decode(
                "AAAAIGZ0eXBpc29tAAACAGlzb21pc28yYXZjMW1wNDEAAALqbW9vdgAAAGxtdmhkAAAAAAAAAAAAAAAAAAAD6AAAA+gAAQAA"
                + "AQAAAAAAAAAAAAAAAAEAAAAAAAAAAAAAAAAAAAABAAAAAAAAAAAAAAAAAABAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAA"
                + "AAAAAgAAAjl0cmFrAAAAXHRraGQAAAADAAAAAAAAAAAAAAABAAAAAAAAA+gAAAAAAAAAAAAAAAAAAAAAAAEAAAAAAAAAAAAA"
                + "AAAAAAABAAAAAAAAAAAAAAAAAABAAAAAABAAAAAQAAAAAAAkZWR0cwAAABxlbHN0AAAAAAAAAAEAAAPoAAAAAAABAAAAAAGx"
                + "bWRpYQAAACBtZGhkAAAAAAAAAAAAAAAAAABAAAAAQABVxAAAAAAALWhkbHIAAAAAAAAAAHZpZGUAAAAAAAAAAAAAAABWaWRl"
                + "b0hhbmRsZXIAAAABXG1pbmYAAAAUdm1oZAAAAAEAAAAAAAAAAAAAACRkaW5mAAAAHGRyZWYAAAAAAAAAAQAAAAx1cmwgAAAA"
                + "AQAAARxzdGJsAAAAuHN0c2QAAAAAAAAAAQAAAKhhdmMxAAAAAAAAAAEAAAAAAAAAAAAAAAAAAAAAABAAEABIAAAASAAAAAAA"
                + "AAABDExhdmMgbGlieDI2NAAAAAAAAAAAAAAAAAAAAAAAAAAAGP//AAAALmF2Y0MBQsAK/+EAFmdCwArZHsBEAAADAAQAAAMA"
                + "CDxImSABAAVoy4PLIAAAABBwYXNwAAAAAQAAAAEAAAAUYnRydAAAAAAAAADAAAAAwAAAABhzdHRzAAAAAAAAAAEAAAABAABA"
                + "AAAAABxzdHNjAAAAAAAAAAEAAAABAAAAAQAAAAEAAAAUc3RzegAAAAAAAAAYAAAAAQAAABRzdGNvAAAAAAAAAAEAAAMaAAAA"
                + "PXVkdGEAAAA1bWV0YQAAAAAAAAAhaGRscgAAAAAAAAAAbWRpcmFwcGwAAAAAAAAAAAAAAAAIaWxzdAAAAAhmcmVlAAAAIG1k"
                + "YXQAAAAUZYiEBXxGKAAOoMcAAbBo4AAjQ4A=");
    /** The cover picture of that video: a PNG of its size (16 x 16). */
    private static final byte[] COVER = cover();

    static void register(StubServer s) {
        // POST JSON {account, password (SM2 with the getSm2 key, Base64)}: a signer account gets a
        // token; data = its UserInfoBean fields with the token.
        s.post("app/signer/login", false, r -> {
            JSONObject account = s.account(String.valueOf(r.param("account")));
            String password = null;
            try {
                password = s.decrypt(r.param("password"));
            } catch (Exception e) {
                // an undecryptable password is a wrong one
            }
            if (account == null || !"signer".equals(account.getString("role"))
                    || !account.getString("password").equals(password)) {
                return StubServer.fail(400, "账号或密码错误");
            }
            JSONObject user = account.getJSONObject("user").clone();
            user.put("token", s.issueToken(account));
            user.put("phone", account.getString("account"));
            return StubServer.ok(user);
        });

        // POST JSON {}: revokes the presented token.
        s.post("app/signer/logout", true, r -> {
            s.tokens.remove(r.token);
            return StubServer.ok(null);
        });

        // GET read (0/1, optional), query (order number or client name, optional), size, start (page
        // from 1): data = {list: [SignerOrderBean.OrderInfo]}, the newest first.
        s.get("app/signer/order/list", true, r -> {
            String read = r.param("read");
            String query = r.param("query");
            JSONArray found = new JSONArray();
            for (JSONObject o : orders(s, r)) {
                if ((read == null || read.equals(o.getString("read")))
                        && (query == null || query.isEmpty() || o.getString("orderNumber").contains(query)
                        || o.getString("clientName").contains(query))) {
                    found.add(row(o));
                }
            }
            found.sort((a, b) -> ((JSONObject) b).getString("loanTime").compareTo(((JSONObject) a).getString("loanTime")));
            int size = Integer.parseInt(r.param("size"));
            int from = Math.min(found.size(), (Integer.parseInt(r.param("start")) - 1) * size);
            JSONObject data = new JSONObject();
            data.put("list", found.subList(from, Math.min(found.size(), from + size)));
            return StubServer.ok(data);
        });

        // GET app/signer/order/view/{orderNumber}: data = SignerOrderDetailBean.
        s.get("app/signer/order/view/", true, r -> {
            JSONObject o = order(s, r);
            if (o == null) {
                return StubServer.fail(500, "订单不存在");
            }
            JSONObject detail = row(o);
            detail.put("read", o.getIntValue("read"));
            detail.put("orderReportUrl", s.baseUrl() + "app/signer/report/" + o.getString("orderNumber"));
            detail.put("notarizeReportPdfPath", o.getBooleanValue("notarize")
                    ? s.baseUrl() + "app/signer/notarize/" + o.getString("orderNumber") : "");
            JSONArray videos = new JSONArray();
            for (Object v : o.getJSONArray("videos")) {
                JSONObject video = new JSONObject();
                video.put("loanType", ((JSONObject) v).getString("loanType"));
                video.put("videoUrl", s.baseUrl() + "app/signer/video/" + ((JSONObject) v).getString("file"));
                video.put("screenShot", s.baseUrl() + "app/signer/cover/" + ((JSONObject) v).getString("file"));
                videos.add(video);
            }
            detail.put("signVideoList", videos);
            return StubServer.ok(detail);
        });

        // POST JSON {} to app/signer/order/read/{orderNumber}: the order is read from now on.
        s.post("app/signer/order/read/", true, r -> {
            JSONObject o = order(s, r);
            if (o == null) {
                return StubServer.fail(500, "订单不存在");
            }
            o.put("read", 1);
            return StubServer.ok(null);
        });

        // GET app/signer/video/{file}, app/signer/cover/{file}: a video of some order, its cover
        // picture (players and image loaders send no token).
        StubServer.Handler video = r -> {
            for (Object o : s.data.getJSONArray("signerOrders")) {
                for (Object v : ((JSONObject) o).getJSONArray("videos")) {
                    if (((JSONObject) v).getString("file").equals(r.tail)) {
                        return r.path.startsWith("app/signer/cover/") ? StubServer.file("image/png", COVER) : StubServer.file("video/mp4", VIDEO);
                    }
                }
            }
            return StubServer.fail(404, "Not Found: " + r.path);
        };
        s.get("app/signer/video/", false, video);
        s.get("app/signer/cover/", false, video);

        // GET app/signer/report/{orderNumber}, app/signer/notarize/{orderNumber}: the report pages.
        s.get("app/signer/report/", false, r -> page(s, r, "面签报告", false));
        s.get("app/signer/notarize/", false, r -> page(s, r, "公证报告", true));
    }

    private static byte[] cover() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB), "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** The orders the requesting signer holds. */
    private static List<JSONObject> orders(StubServer s, Req r) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : s.data.getJSONArray("signerOrders")) {
            if (((JSONObject) o).getString("signerUid").equals(r.user.getJSONObject("user").getString("uid"))) {
                list.add((JSONObject) o);
            }
        }
        return list;
    }

    private static JSONObject order(StubServer s, Req r) {
        for (JSONObject o : orders(s, r)) {
            if (o.getString("orderNumber").equals(r.tail)) {
                return o;
            }
        }
        return null;
    }

    private static JSONObject row(JSONObject o) {
        JSONObject row = new JSONObject(true);
        for (String key : new String[]{"orderNumber", "clientName", "cardId", "loanNumber", "channelName", "loanTime"}) {
            row.put(key, o.getString(key));
        }
        return row;
    }

    private static JSONObject page(StubServer s, Req r, String title, boolean notary) {
        for (Object x : s.data.getJSONArray("signerOrders")) {
            JSONObject o = (JSONObject) x;
            if (o.getString("orderNumber").equals(r.tail) && (!notary || o.getBooleanValue("notarize"))) {
                String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                        + title + "</h3><p>订单号：" + r.tail + "</p><p>客户：" + o.getString("clientName")
                        + "</p><p>贷款金额：" + o.getString("loanNumber") + "</p></body></html>";
                return StubServer.file("text/html;charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
            }
        }
        return StubServer.fail(404, "Not Found: " + r.path);
    }
}
