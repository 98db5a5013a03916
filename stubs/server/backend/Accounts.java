package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.Random;

import javax.imageio.ImageIO;

import static backend.MallServer.ok;

/** Accounts: captcha and SMS codes, register, login, passwords, phone, profile, uploads, third-party login, app version. */
class Accounts {
    static final String BASE = "https://api.shop.example";
    static final Random RND = new Random();
    /** 七段数码管：每个数字点亮的段 a b c d e f g */
    static final int[] SEGMENTS = {0x7E, 0x30, 0x6D, 0x79, 0x33, 0x5B, 0x5F, 0x70, 0x7F, 0x7B};

    static void register(MallServer s) {
        final Db db = s.db;
        // 图形验证码：画进 PNG，按 ImageID 记住
        s.route("/Api/Sms/GetImage", r -> {
            String code = String.format("%04d", RND.nextInt(10000)), id = db.newToken();
            db.imageCodes.put(id, code);
            db.lastImageCode = code;
            System.out.println("[MallServer] image code " + id + " = " + code);
            return ok(J.of("ImageID", id, "Base64String", Base64.getEncoder().encodeToString(png(captcha(code)))));
        });
        sms(s, "GetRegisterSms", "register");
        sms(s, "GetResetPasswordSms", "resetpwd");
        sms(s, "GetUpdatePasswordSms", "updatepwd");
        sms(s, "GetUpdatePhoneSms", "updatephone");
        sms(s, "GetThirdLoginSms", "thirdlogin");
        s.route("/Api/Account/Register", r -> {
            String phone = phone(r);
            if (db.byPhone(phone) != null) throw new MallServer.Fail("该手机号已注册");
            String pwd = r.need("Password", "请输入密码");
            boolean vip = "1".equals(r.get("RegType"));
            if (vip) cardFree(db, r.need("CardNO", "请输入VIP卡号"), null);
            checkSms(db, phone, r.get("SmsCode"), "register");
            J u = newUser(db, phone, "用户" + phone.substring(7), "");
            u.put("UserName", r.get("UserName", ""));
            if (vip) u.with("CardNO", r.get("CardNO")).put("Schools", r.get("Schools", ""));
            db.passwords.put(u.l("ID"), pwd);
            return ok(login(db, u), "注册成功");
        });
        s.route("/Api/Account/Login", r -> {
            J u = db.byPhone(r.need("UserCode", "请输入手机号"));
            if (u == null) throw new MallServer.Fail("该手机号未注册");
            if (!r.get("Password", "").equals(db.passwords.get(u.l("ID")))) throw new MallServer.Fail("密码错误");
            return ok(login(db, u), "登录成功");
        });
        s.route("/Api/Account/ForgetPassWord", r -> {
            String phone = phone(r);
            J u = db.byPhone(phone);
            if (u == null) throw new MallServer.Fail("该手机号未注册");
            String pwd = r.need("Password", "请输入密码");
            checkSms(db, phone, r.get("SmsCode"), "resetpwd");
            db.passwords.put(u.l("ID"), pwd);
            return ok(null, "密码重置成功");
        });
        s.route("/Api/Users/UpdatePassword", r -> {
            J u = r.user();
            String pwd = r.need("Password", "请输入密码");
            checkSms(db, u.s("Phone"), r.get("SmsCode"), "updatepwd");
            db.passwords.put(u.l("ID"), pwd);
            return ok(null, "密码修改成功");
        });
        // 换绑手机：不带 Token，靠公共参数 DevIdentity 找到用户
        s.route("/Api/Users/UpdatePhone", r -> {
            J u = r.user();
            String phone = phone(r);
            if (!r.get("Password", "").equals(db.passwords.get(u.l("ID")))) throw new MallServer.Fail("密码错误");
            J other = db.byPhone(phone);
            if (other != null) throw new MallServer.Fail(other == u ? "新手机号不能与原手机号相同" : "该手机号已注册");
            checkSms(db, phone, r.get("SmsCode"), "updatephone");
            u.put("Phone", phone);
            return ok(null, "修改成功");
        });
        s.route("/Api/Users/PersonalInfo", r -> {
            J u = r.user().copy();
            db.personalInfo.accept(u);
            return ok(u);
        });
        s.route("/Api/Users/Edit", r -> {
            J u = r.user();
            if (r.get("CardNO") != null && !r.get("CardNO").isEmpty()) cardFree(db, r.get("CardNO"), u);
            for (String k : new String[]{"Avatar", "UserName", "NickName", "BirthDate", "CardNO", "Schools", "QQ", "WeChat"})
                if (r.get(k) != null) u.put(k, r.get(k));
            if (r.get("Sex", null) != null) u.put("Sex", r.l("Sex", 0));
            return ok(u.copy(), "保存成功");
        });
        s.route("/Api/Users/EditCard", r -> {
            J u = r.user();
            cardFree(db, r.need("CardNO", "请输入VIP卡号"), u);
            u.put("CardNO", r.get("CardNO"));
            return ok(u.copy(), "激活成功");
        });
        // 上传图片：存下，返回可访问的地址（一张时 Data 是对象，多张时是列表）
        s.route("/Api/Image/UploadImage", r -> {
            List<J> urls = new ArrayList<>();
            for (Map.Entry<String, byte[]> f : r.files.entrySet())
                urls.add(J.of("Url", store(db, f.getValue(), r.get(f.getKey() + ".filename"))));
            if (urls.isEmpty()) throw new MallServer.Fail("请选择图片");
            return ok(urls.size() == 1 ? urls.get(0) : urls, "上传成功");
        });
        s.route("/Upload/", r -> {
            byte[] b = db.uploads.get(r.tail);
            if (b == null) return new okhttp3.mockwebserver.MockResponse().setResponseCode(404);
            return MallServer.bytes(b, r.tail.endsWith(".png") ? "image/png" : r.tail.matches(".*\\.jpe?g") ? "image/jpeg" : "application/octet-stream");
        });
        // 第三方登录：首次出现的 openID 建一个没有手机号的账号，App 随后请求绑定手机
        s.route("/Api/ThirdLogin/OAuthLogin", r -> {
            String key = r.get("Type", "") + ":" + r.need("openID", "授权失败");
            Long id = db.openIds.get(key);
            J u = id == null ? null : db.users.get(id);
            if (u == null) {
                u = newUser(db, "", r.get("NickName", "新用户"), r.get("PhotoUrl", ""));
                db.openIds.put(key, u.l("ID"));
            }
            return ok(login(db, u), "登录成功");
        });
        s.route("/Api/ThirdLogin/PerfectInfo", r -> {
            Long id = db.openIds.get(r.get("Type", "") + ":" + r.get("openID"));
            J u = id == null ? null : db.users.get(id);
            if (u == null) throw new MallServer.Fail("请先进行第三方授权登录");
            String phone = phone(r);
            checkSms(db, phone, r.get("SmsCode"), "thirdlogin");
            J owner = db.byPhone(phone);
            if (owner == null) u.put("Phone", phone);
            else if (owner != u) {
                // 手机号已有账号：openID 并入该账号，App 手里的登录凭据也改指向它
                db.openIds.put(r.get("Type", "") + ":" + r.get("openID"), owner.l("ID"));
                db.tokens.put(u.s("Token"), owner);
                db.bySso.put(u.s("SingleSignOn"), owner);
                if (u.s("Phone").isEmpty()) db.users.remove(u.l("ID"));
                u = owner;
            }
            return ok(u.copy(), "绑定成功");
        });
        // 版本检查（download.vendor.example），安装包就是一个小文件
        s.route("download.vendor.example/Admin/AppPros/GetAppVersion", r ->
                J.of("Success", true, "Msg", "", "JsonData", db.seed.j("AppVersion").copy()));
        s.route("download.vendor.example/Upload/", r ->
                MallServer.bytes(("stand-in package, version " + db.seed.j("AppVersion").s("OrderIndex")).getBytes(StandardCharsets.UTF_8), "application/vnd.android.package-archive"));
    }

    /** an SMS endpoint: checks the phone and the image code, then "sends" a code (to the log) */
    static void sms(MallServer s, String name, final String kind) {
        final Db db = s.db;
        s.route("/Api/Sms/" + name, r -> {
            String phone = phone(r);
            J u = db.byPhone(phone);
            if (u != null && (kind.equals("register") || kind.equals("updatephone"))) throw new MallServer.Fail("该手机号已注册");
            if (u == null && (kind.equals("resetpwd") || kind.equals("updatepwd"))) throw new MallServer.Fail("该手机号未注册");
            String img = db.imageCodes.get(r.get("imageID", ""));
            if (img == null) throw new MallServer.Fail("图形验证码已失效，请点击图片刷新");
            if (!img.equalsIgnoreCase(r.get("imageCode", ""))) throw new MallServer.Fail("图形验证码错误");
            db.imageCodes.remove(r.get("imageID"));
            String code = String.format("%06d", RND.nextInt(1000000));
            db.sms.put(phone, code);
            db.smsKind.put(phone, kind);
            db.smsAt.put(phone, System.currentTimeMillis());
            System.out.println("[MallServer] SMS to " + phone + " (" + kind + "): " + code);
            return ok(null, "验证码已发送");
        });
    }

    static String phone(Req r) {
        String p = r.need("Phone", "请输入手机号");
        if (!p.matches("1\\d{10}")) throw new MallServer.Fail("请输入正确的手机号码");
        return p;
    }

    /** a code is good once, for the purpose it was sent for, within 10 minutes */
    static void checkSms(Db db, String phone, String code, String kind) {
        String sent = db.sms.get(phone);
        if (sent == null || code == null || !sent.equals(code) || !kind.equals(db.smsKind.get(phone)))
            throw new MallServer.Fail("短信验证码错误");
        if (System.currentTimeMillis() - db.smsAt.get(phone) > 10 * 60 * 1000) throw new MallServer.Fail("短信验证码已过期，请重新获取");
        db.smsKind.remove(phone);
    }

    static void cardFree(Db db, String card, J self) {
        for (J u : db.users.values())
            if (u != self && card.equals(u.s("CardNO"))) throw new MallServer.Fail("该VIP卡号已被使用");
    }

    static J newUser(Db db, String phone, String nick, String avatar) {
        long id = db.nextId();
        J u = J.of("ID", id, "UserID", id, "Phone", phone, "UserName", "", "NickName", nick, "Avatar", avatar,
                "Sex", 0L, "BirthDate", "", "CardNO", "", "Schools", "", "QQ", "", "WeChat", "", "AccountBalance", 0.0, "AccountPoints", 0L);
        db.users.put(id, u);
        return u;
    }

    /** a new session (single sign-on: the user's earlier Token and SingleSignOn stop working); returns the user to send */
    static J login(Db db, J u) {
        db.tokens.values().removeIf(x -> x == u);
        db.bySso.values().removeIf(x -> x == u);
        u.put("Token", db.newToken());
        u.put("SingleSignOn", db.newToken());
        db.tokens.put(u.s("Token"), u);
        db.bySso.put(u.s("SingleSignOn"), u);
        return u.copy();
    }

    /** stores an upload and returns its URL (served at /Upload/name) */
    static String store(Db db, byte[] bytes, String fileName) {
        String ext = fileName != null && fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.')).toLowerCase() : ".png";
        String name = db.nextId() + ext;
        db.uploads.put(name, bytes);
        return BASE + "/Upload/" + name;
    }

    /** the digits drawn as seven-segment figures with a few noise lines (no fonts needed) */
    static BufferedImage captcha(String code) {
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(0xEEF2F7));
        g.fillRect(0, 0, 100, 40);
        g.setColor(new Color(0xB0B8C8));
        for (int i = 0; i < 5; i++) g.drawLine(RND.nextInt(100), RND.nextInt(40), RND.nextInt(100), RND.nextInt(40));
        g.setColor(new Color(0x1F3A93));
        for (int i = 0; i < code.length(); i++) {
            int seg = SEGMENTS[code.charAt(i) - '0'], x = 10 + i * 22, y = 6 + RND.nextInt(4);
            int[][] r = {{x + 2, y, 12, 3}, {x + 14, y + 2, 3, 12}, {x + 14, y + 15, 3, 12}, {x + 2, y + 26, 12, 3},
                    {x, y + 15, 3, 12}, {x, y + 2, 3, 12}, {x + 2, y + 13, 12, 3}};
            for (int k = 0; k < 7; k++) if ((seg & (0x40 >> k)) != 0) g.fillRect(r[k][0], r[k][1], r[k][2], r[k][3]);
        }
        g.dispose();
        return img;
    }

    static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
