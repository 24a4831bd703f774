/*
 * Checks UnlockSDK's six WeChat share calls end to end inside a Robolectric game activity. Before
 * each test, the private IWXAPI held by the WechatApi singleton is wrapped in a dynamic proxy that
 * records every sendReq and still forwards each call to the real WeChat SDK object. The shared
 * sent list then holds the requests in call order, and answers.get(i) is matched with sent.get(i)
 * by that order. WeChat's reply is rebuilt with MMessageActV2 from a context that reports WeChat's
 * package, and the resulting intent starts WXEntryActivity. The test then reads what the game's
 * callback received.
 */
package com.belvilio.sdk.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.belvilio.UnlockConstant.WXShareSceneType;
import com.belvilio.UnlockSDK;
import com.belvilio.sdk.GameRun;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXMusicObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXVideoObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tw.misaza.league.legend.brave.an.unlock.wxapi.WXEntryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * WeChat shares from the game's call: each request goes to the real WeChat SDK (which can't reach a WeChat app here),
 * and WeChat's answer comes back as WeChat sends it, through the host's wxapi.WXEntryActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class WechatJobsTest {
    private GameRun run;
    private Field api;
    private IWXAPI weChatSdk;
    /**
     * Filled by the proxy, in the order sendReq is called. The tests index it by that order, so
     * each share must send exactly one request.
     */
    private final List<SendMessageToWX.Req> sent = new ArrayList<SendMessageToWX.Req>();

    /** Keeps each request the SDK hands to the WeChat SDK, and hands it on. */
    @Before
    public void watchTheWeChatSdk() throws Exception {
        // run.game is the activity passed to every share call and used as the sender context in
        // answer().
        run = GameRun.start();
        // Reflection reaches the private api field. The real object is kept both to forward calls
        // to and to put back in restore().
        api = WechatApi.class.getDeclaredField("api");
        api.setAccessible(true);
        weChatSdk = (IWXAPI) api.get(WechatApi.getInstance());
        // Every IWXAPI method is forwarded by reflection, so the real SDK still validates and
        // tries to send. Only sendReq is recorded, and its first argument is cast to
        // SendMessageToWX.Req.
        api.set(WechatApi.getInstance(), Proxy.newProxyInstance(IWXAPI.class.getClassLoader(), new Class<?>[] {IWXAPI.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("sendReq")) sent.add((SendMessageToWX.Req) args[0]);
                    return method.invoke(weChatSdk, args);
                }));
    }

    @After
    public void restore() throws Exception {
        // Puts the real SDK object back into the singleton, so the proxy and this test's list do
        // not stay in it after the test.
        api.set(WechatApi.getInstance(), weChatSdk);
    }

    @Test
    public void eachShareIsSentAndWeChatsAnswerReachesTheGame() throws Exception {
        UnlockSDK sdk = UnlockSDK.getInstance();
        List<GameRun.Answer<String>> answers = new ArrayList<GameRun.Answer<String>>();
        // Holds one answer per share, in the same order as the calls below.
        for (int i = 0; i < 6; i++) answers.add(new GameRun.Answer<String>());
        // The expected strings show the scene mapping: CHATWINDOW sends scene 0, FRIENDSCIRCLE
        // scene 1 and COLLECTION scene 2.
        sdk.wxShareText(run.game, WXShareSceneType.CHATWINDOW, "Come and play", answers.get(0));
        sdk.wxShareImage(run.game, WXShareSceneType.FRIENDSCIRCLE, picture(), answers.get(1));
        sdk.wxShareMusic(run.game, WXShareSceneType.COLLECTION, "https://game.example/m.mp3", "", "Theme", "", picture(), answers.get(2));
        sdk.wxShareVideo(run.game, WXShareSceneType.CHATWINDOW, "https://game.example/v.mp4", "Trailer", "", picture(), answers.get(3));
        sdk.wxShareWebpage(run.game, WXShareSceneType.CHATWINDOW, "https://game.example", "ext", "Legend", "Join me", picture(), answers.get(4));
        sdk.wxShareMiniProgram(run.game, WXShareSceneType.CHATWINDOW, "https://game.example", "gh_legend", "pages/index", "Legend", "",
                picture(), answers.get(5));
        List<String> requests = new ArrayList<String>();
        for (SendMessageToWX.Req req : sent) {
            // checkArgs is the WeChat SDK's own validation of the request and its message,
            // thumbnail included.
            assertTrue(req.checkArgs());
            requests.add(describe(req));
        }
        // Reading the expected strings shows that an empty description falls back to the title.
        // Music passes "" and gets "Theme"; video and the mini program do the same. The music URL
        // fills both musicUrl and musicDataUrl. Text has no title and uses the text as its
        // description. Every share given a picture carries thumbData, and text carries none.
        assertEquals(Arrays.asList(
                "text 0 Come and play | null | Come and play | false",
                "img 1 image | null | null | true",
                "music 2 https://game.example/m.mp3 https://game.example/m.mp3 | Theme | Theme | true",
                "video 0 https://game.example/v.mp4 | Trailer | Trailer | true",
                "webpage 0 https://game.example ext | Legend | Join me | true",
                "appdata 0 gh_legend pages/index https://game.example | Legend | Legend | true"), requests);
        for (int i = 0; i < 6; i++) {
            // setup() runs onCreate, which handles the answer intent. A success reaches the game
            // as "success " followed by the request's own transaction.
            Robolectric.buildActivity(WXEntryActivity.class, answer(sent.get(i).transaction, BaseResp.ErrCode.ERR_OK)).setup();
            assertEquals("success " + sent.get(i).transaction, answers.get(i).get());
        }
    }

    /** A cancel reaches the game through onCreate, a failure through onNewIntent of the entry activity WeChat reuses. */
    @Test
    public void cancelAndFailureReachTheGame() throws Exception {
        GameRun.Answer<String> text = new GameRun.Answer<String>();
        GameRun.Answer<String> page = new GameRun.Answer<String>();
        UnlockSDK.getInstance().wxShareText(run.game, WXShareSceneType.CHATWINDOW, "Come and play", text);
        // Passes a null picture, so the webpage share must work without a thumbnail.
        UnlockSDK.getInstance().wxShareWebpage(run.game, WXShareSceneType.CHATWINDOW, "https://game.example", "", "Legend", "", null, page);
        ActivityController<WXEntryActivity> entry = Robolectric.buildActivity(WXEntryActivity.class,
                answer(sent.get(0).transaction, BaseResp.ErrCode.ERR_USER_CANCEL)).setup();
        // Unlike a success, a cancel reaches the game as plain "cancel", with no transaction.
        assertEquals("cancel", text.get());
        // Delivers the second answer to the same activity instance, so it arrives through
        // onNewIntent rather than onCreate.
        entry.newIntent(answer(sent.get(1).transaction, BaseResp.ErrCode.ERR_SENT_FAILED));
        assertEquals("fail -5403", page.get());
    }

    /** WeChat's answer, sent as WeChat sends it (the WeChat SDK's channel, from com.tencent.mm): it starts the host's WXEntryActivity. */
    private Intent answer(String transaction, int errCode) {
        // The transaction must match the request's own, because that is how the answer is routed
        // to the matching game callback.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        resp.transaction = transaction;
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.bundle = new Bundle();
        resp.toBundle(args.bundle);
        // IWXAPI.handleIntent on the receiving side looks for this token key before it reads the
        // response from the bundle.
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        args.targetPkgName = run.game.getPackageName();
        // MMessageActV2.send takes the sender's package from the context it is given, so this
        // wrapper makes the answer appear to come from WeChat.
        Context weChat = new ContextWrapper(run.game) {
            @Override
            public String getPackageName() {
                return "com.tencent.mm";
            }
        };
        // send returns false when it cannot start the target activity.
        assertTrue(MMessageActV2.send(weChat, args));
        // Robolectric records the started activity instead of launching it, so the intent is taken
        // from the game's shadow.
        Intent intent = shadowOf(run.game).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static Bitmap picture() {
        // The raw pixels take 300 × 200 × 4 = 240,000 bytes, far more than WeChat accepts as
        // thumbData, so a passing checkArgs shows the SDK shrinks the picture.
        return Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
    }

    private static String describe(SendMessageToWX.Req req) {
        WXMediaMessage.IMediaObject o = req.message.mediaObject;
        // Any object that is not one of the first five types is cast to WXMiniProgramObject. An
        // image with zero bytes would show as "empty".
        String what = o instanceof WXTextObject ? ((WXTextObject) o).text
                : o instanceof WXImageObject ? (((WXImageObject) o).imageData.length > 0 ? "image" : "empty")
                : o instanceof WXMusicObject ? ((WXMusicObject) o).musicUrl + " " + ((WXMusicObject) o).musicDataUrl
                : o instanceof WXVideoObject ? ((WXVideoObject) o).videoUrl
                : o instanceof WXWebpageObject ? ((WXWebpageObject) o).webpageUrl + " " + ((WXWebpageObject) o).extInfo
                : ((WXMiniProgramObject) o).userName + " " + ((WXMiniProgramObject) o).path + " " + ((WXMiniProgramObject) o).webpageUrl;
        // Trailing digits are stripped so the varying suffix drops out, for example "img42"
        // becomes "img". What remains is the type prefix the SDK puts on each transaction.
        return req.transaction.replaceAll("[0-9]+$", "") + " " + req.scene + " " + what + " | " + req.message.title + " | "
                + req.message.description + " | " + (req.message.thumbData != null);
    }
}
