package stubserver;

/*
 * Server stand-in: the login job's endpoints (HServerImpl getSm2, login, getUserInfo, outLogin,
 * getBusinessType). The fs-auth/ paths answer code 0 on success, the business path code 200.
 */

import com.alibaba.fastjson.JSONObject;

class AuthRoutes {

    static void register(StubServer s) {
        // GET, no parameters: data = the SM2 public key as hex (04 || X || Y) for SM2UtilBC.encode.
        s.get("fs-auth/login/getSm2", false, r -> StubServer.authOk(s.publicKeyHex()));

        // POST (Authorization: Basic client), grant_type=app_password, account, password (SM2, Base64),
        // appName, machineCode: data = {access_token, token_type, expires_in}.
        s.post("fs-auth/oauth/token", false, r -> {
            if (!"app_password".equals(r.param("grant_type"))) {
                return StubServer.fail(400, "不支持的授权类型");
            }
            JSONObject account = s.account(String.valueOf(r.param("account")));
            String password = null;
            try {
                password = s.decrypt(r.param("password"));
            } catch (Exception e) {
                // an undecryptable password is a wrong one
            }
            // appName FaceView_YW is the salesman's app: a signer account signs in at app/signer/login.
            if (account == null || "signer".equals(account.getString("role"))
                    || !account.getString("password").equals(password)) {
                return StubServer.fail(400, "账号或密码错误");
            }
            JSONObject data = new JSONObject(true);
            data.put("access_token", s.issueToken(account));
            data.put("token_type", "bearer");
            data.put("expires_in", 43199);
            return StubServer.authOk(data);
        });

        // GET by token: data = the account's UserInfoBean fields, with its token and phone.
        s.get("fs-auth/login/userInfo", true, r -> {
            JSONObject user = r.user.getJSONObject("user").clone();
            user.put("token", r.token);
            user.put("phone", r.user.getString("account"));
            return StubServer.authOk(user);
        });

        // GET: revokes the presented token; an unknown one is already gone.
        s.get("fs-auth/oauth/remove/token", false, r -> {
            s.tokens.remove(r.token);
            return StubServer.authOk(null);
        });

        // GET by token: data = [{code, value, needNotarize}] (LoginBean.DataBean.BusinessCodeBean).
        s.get("order/clients/get/business", true, r -> StubServer.ok(s.data.getJSONArray("businessCodes")));
    }
}
