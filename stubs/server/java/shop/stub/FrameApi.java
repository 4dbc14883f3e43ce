// Stand-in for the shop's web API, which can't be had: the frame: feedback.
package shop.stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

import static shop.stub.ShopServer.fail;
import static shop.stub.ShopServer.obj;
import static shop.stub.ShopServer.ok;

/** Feedback sent from the app (user/feedback), kept in memory in the order received. */
public final class FrameApi {
    private static final List<JSONObject> feedback = new ArrayList<>();

    static void register(ShopServer s) {
        s.route("user/feedback", FrameApi::feedback);
    }

    /** What has been received so far: phone, content, time. */
    public static synchronized List<JSONObject> received() { return new ArrayList<>(feedback); }

    /** POST user/feedback (phone, content): stores it and thanks the sender; the msg is the app's toast. */
    private static synchronized Object feedback(ShopServer.Req r) {
        if (r.get("phone").isEmpty() || r.get("content").trim().isEmpty()) return fail("请填写手机号码和反馈内容", "1");
        feedback.add(obj("phone", r.get("phone"), "content", r.get("content"),
                "time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date())));
        return ok("感谢您的反馈，这是我们收到的第" + feedback.size() + "条意见", null);
    }
}
