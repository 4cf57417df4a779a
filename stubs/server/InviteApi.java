/*
 * Part of the server stand-in (see SeekServer): the invitation card that the Mbao mini-app asks
 * the app to show (MbaoWebView.appSaveCode) — GET /Invite/screenshot/uid/<uid> answers the card
 * itself, not wrapped in code/data: {nickname, avatar, qrcode, invitecode, price}, where qrcode
 * is /Invite/qrcode/uid/<uid>, a PNG of the QR code of the user's invite link (seed.json
 * "invite_msg" names that link), and price is how many invitations are left (seed "invite_limit").
 * An unknown uid gets 404.
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import okhttp3.mockwebserver.MockResponse;
import okio.Buffer;

class InviteApi {

    static final String CARD = "/Invite/screenshot/uid/";
    static final String QR = "/Invite/qrcode/uid/";

    /** The answer to a path under /Invite/, or null when the path is not one of them. */
    static MockResponse handle(SeekServer server, String path) {
        if (!path.startsWith(CARD) && !path.startsWith(QR)) {
            return null;
        }
        String uid = path.substring(path.startsWith(CARD) ? CARD.length() : QR.length());
        JSONObject user;
        synchronized (server.store) {
            user = server.store.users.get(uid);
            if (user == null) {
                return new MockResponse().setResponseCode(404);
            }
            String code = AccountApi.inviteCode(user);
            if (path.startsWith(QR)) {
                return qr(link(server, code));
            }
            int invited = server.store.usersWhere(u -> code.equals(u.getString("invited_by"))).size();
            JSONObject card = new JSONObject(true);
            card.put("nickname", user.getString("uname"));
            card.put("avatar", user.getString("avatar"));
            card.put("qrcode", server.address() + QR + uid);
            card.put("invitecode", code);
            card.put("price", String.valueOf(Math.max(0, server.store.seed.getIntValue("invite_limit") - invited)));
            return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                    .setBody(JSON.toJSONString(card));
        }
    }

    /** The sign-up link with the code, the last word of the invite message. */
    private static String link(SeekServer server, String code) {
        String msg = server.store.seed.getString("invite_msg").replace("{server}", server.address())
                .replace("{code}", code);
        return msg.substring(msg.lastIndexOf(' ') + 1);
    }

    private static MockResponse qr(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            return new MockResponse().setHeader("Content-Type", "image/png").setBody(new Buffer().write(png.toByteArray()));
        } catch (WriterException | IOException e) {
            return new MockResponse().setResponseCode(500);
        }
    }
}
