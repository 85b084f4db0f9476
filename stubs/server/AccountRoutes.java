package server;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import unnamed.ApiUrls;

/**
 * Backend stand-in: accounts. Register by phone (SMS code) or by account name (image code), log
 * in by phone or account and password or by the login QR, the profile (USER_INFO), SMS codes for
 * the other scenes, password and phone changes. A login answers the UserEntity fields with a new
 * userToken; the user's older tokens then answer 420004.
 */
final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register() {
        BackendServer.route(ApiUrls.LOGIN, AccountRoutes::loginByPhone);
        BackendServer.route(ApiUrls.PHONE_LOGIN, AccountRoutes::loginByPhone);
        BackendServer.route(ApiUrls.ACCOUNT_LOGIN, req -> {
            String account = req.require("account", "账号");
            return login(State.findByAccount(account), req.get("password"));
        });
        BackendServer.route(ApiUrls.QR_CODE_LOGIN, req -> {
            User user = State.userByQrTicket(req.get("qrcodeInfo"));
            if (user == null) {
                throw new Reply.Failure("二维码无效");
            }
            return Reply.ok("登录成功", user.entity(State.login(user)));
        });
        BackendServer.route(ApiUrls.PHONE_REGISTER, req -> {
            String phone = req.require("phone", "手机号");
            String password = checkPassword(req.get("password"));
            if (State.findByPhone(phone) != null) {
                throw new Reply.Failure("该手机号已注册");
            }
            State.useSmsCode(phone, req.require("checkCode", "验证码"));
            User user = State.createUser(password);
            user.phone = phone;
            user.areaCode = req.get("areaCode").replace("+", "");
            user.nickName = "用户" + phone.substring(Math.max(0, phone.length() - 4));
            user.shareCode = req.get("shareCode");
            return Reply.ok("注册成功", user.entity(State.login(user)));
        });
        BackendServer.route(ApiUrls.ACCOUNT_REGISTER, req -> {
            String account = req.require("account", "账号");
            String password = checkPassword(req.get("password"));
            if (State.findByAccount(account) != null) {
                throw new Reply.Failure("该账号已注册");
            }
            State.useImageCode(account, req.require("checkCode", "验证码"));
            User user = State.createUser(password);
            user.uname = account;
            user.nickName = account;
            user.shareCode = req.get("shareCode");
            return Reply.ok("注册成功", user.entity(State.login(user)));
        });
        // SEND_VERIFICATION_CODE is the same path.
        BackendServer.route(ApiUrls.SEND_CODE, AccountRoutes::sendCode);
        BackendServer.route(ApiUrls.QR_CODE, req -> {
            String mark = req.require("mark", "账号");
            State.issueImageCode(mark);
            JsonObject data = new JsonObject();
            data.addProperty("image", BackendServer.baseUrl() + "/captcha.png?mark="
                    + URLEncoder.encode(mark, StandardCharsets.UTF_8) + "&t=" + State.randomHex(4));
            data.addProperty("expire", State.CODE_LIFETIME_MS / 1000);
            return Reply.ok(data);
        });
        BackendServer.route(ApiUrls.LOGIN_QR_CODE, req -> {
            User user = req.user();
            JsonObject data = new JsonObject();
            data.addProperty("qr_code", "data:image/png;base64,"
                    + Base64.getEncoder().encodeToString(Media.qrPng(State.qrTicket(user))));
            return Reply.ok(data);
        });
        BackendServer.route(ApiUrls.USER_INFO, req -> Reply.ok(req.user().entity(req.get("userToken"))));
        BackendServer.route(ApiUrls.SET_PASSWORD, req -> {
            // Without a userToken (forgot password, from the login screen) the phone names the account.
            User user = req.get("userToken").isEmpty() ? registeredPhone(req) : req.user();
            String password = checkPassword(req.get("password"));
            if (!password.equals(req.get("rePassword"))) {
                throw new Reply.Failure("两次输入的密码不一致");
            }
            String phone = req.require("phone", "手机号");
            if (!user.phone.isEmpty() && !user.phone.equals(phone)) {
                throw new Reply.Failure("手机号与账号绑定的手机号不一致");
            }
            if (user.phone.isEmpty() && State.findByPhone(phone) != null) {
                throw new Reply.Failure("该手机号已绑定其他账号");
            }
            State.useSmsCode(phone, req.require("mobileCode", "验证码"));
            if (user.phone.isEmpty()) {
                user.areaCode = req.get("areaCode").replace("+", "");
            }
            user.phone = phone;
            user.setPassword(password);
            State.dropQrTickets(user);
            State.logout(user);
            return Reply.ok("密码设置成功，请重新登录", null);
        });
        BackendServer.route(ApiUrls.CHANGE_PHONE, req -> {
            User user = req.user();
            String phone = req.require("phone", "手机号");
            User owner = State.findByPhone(phone);
            if (owner != null) {
                throw new Reply.Failure(owner == user ? "新手机号与当前手机号相同" : "该手机号已绑定其他账号");
            }
            State.useSmsCode(phone, req.require("checkCode", "验证码"));
            user.phone = phone;
            user.areaCode = req.get("areaCode").replace("+", "");
            return Reply.ok("手机号绑定成功", null);
        });
    }

    /** The number counts with its area code: none sent means +86. */
    private static Reply loginByPhone(Req req) {
        String phone = req.require("phone", "手机号");
        String areaCode = req.get("areaCode").replace("+", "").trim();
        User user = State.findByPhone(phone);
        if (user != null && !user.areaCode.isEmpty() && !user.areaCode.equals(areaCode.isEmpty() ? "86" : areaCode)) {
            user = null;
        }
        return login(user, req.get("password"));
    }

    private static User registeredPhone(Req req) {
        User user = State.findByPhone(req.require("phone", "手机号"));
        if (user == null) {
            throw new Reply.Failure("该手机号未注册");
        }
        return user;
    }

    private static Reply login(User user, String password) {
        if (user == null || !user.checkPassword(password)) {
            throw new Reply.Failure("账号或密码错误");
        }
        return Reply.ok("登录成功", user.entity(State.login(user)));
    }

    private static String checkPassword(String password) {
        if (password.length() < 6 || password.length() > 18) {
            throw new Reply.Failure("密码长度为6-18位");
        }
        return password;
    }

    /**
     * Scenes: none = register (the phone must be new), 1 = bind a new phone, 2/4 = change or set
     * the password, 5 = withdraw (the user's own phone). All but register need the userToken,
     * except 2/4 sent without one (forgot password): then the phone must be registered.
     */
    private static Reply sendCode(Req req) {
        String phone = req.require("phone", "手机号");
        String scene = req.get("scene");
        if (scene.isEmpty()) {
            if (State.findByPhone(phone) != null) {
                throw new Reply.Failure("该手机号已注册");
            }
        } else if (("2".equals(scene) || "4".equals(scene)) && req.get("userToken").isEmpty()) {
            registeredPhone(req);
        } else {
            User user = req.user();
            User owner = State.findByPhone(phone);
            if ("1".equals(scene) ? owner != null : !user.phone.isEmpty() && !user.phone.equals(phone)) {
                throw new Reply.Failure("1".equals(scene) ? "该手机号已绑定其他账号" : "手机号与账号绑定的手机号不一致");
            }
        }
        State.issueSmsCode(req.get("areaCode"), phone);
        JsonObject data = new JsonObject();
        data.addProperty("status", 1);
        return Reply.ok("验证码已发送", data);
    }
}
