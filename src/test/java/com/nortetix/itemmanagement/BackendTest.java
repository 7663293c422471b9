package com.nortetix.itemmanagement;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Context;

import app.api.request.AlipayRequest;
import app.api.request.BrandCreateRequest;
import app.api.request.CreateTypeRequest;
import app.api.request.FromCreateRequest;
import app.api.request.FromListRequest;
import app.api.request.GetAllTypesRequest;
import app.api.request.GetVipRulesRequest;
import app.api.request.VersionCheckRequest;
import com.alipay.sdk.app.PayTask;
import com.nortetix.itemmanagement.bean.GetAllTypeResult;
import com.nortetix.itemmanagement.bean.GetFromResult;
import com.nortetix.itemmanagement.bean.VersionInfo;
import com.nortetix.itemmanagement.bean.VipRule;
import app.api.request.CreateHouseRequest;
import app.api.request.CreateStoragePointRequest;
import app.api.request.GetStoragePointsRequest;
import app.api.request.GetUserInfoRequest;
import app.api.request.GetVerificationCodeRequest;
import app.api.request.HouseListRequest;
import app.api.request.LoginByCodeRequest;
import app.api.request.RegisterRequest;
import app.oss.OssManager;

import backend.BackendServer;

import com.nortetix.itemmanagement.TestSupport.Reply;
import com.nortetix.itemmanagement.app.App;
import com.nortetix.itemmanagement.bean.GetSPFromHouseResult;
import com.nortetix.itemmanagement.bean.GetVerificationCodeResult;
import com.nortetix.itemmanagement.bean.House;
import com.nortetix.itemmanagement.bean.UserInfo;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;

/** The backend replacement, reached through the app's own request classes. */
@RunWith(RobolectricTestRunner.class)
public class BackendTest {

    BackendServer server;
    Context context;

    @Before
    public void setUp() throws Exception {
        server = TestSupport.startServer();
        context = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    String requestCode(String mobile) {
        Reply<String> key = new Reply<>();
        new GetVerificationCodeRequest(context, new GetVerificationCodeRequest.Callback() {
            public void onSuccess(String response, GetVerificationCodeResult result) { key.ok(result.verification_info_key); }
            public void onError(int code, String msg, String json) { key.fail(code, msg); }
        }).getVerificationCode(mobile);
        return key.await().value;
    }

    Reply<UserInfo> register(String mobile, String code, String key) {
        Reply<UserInfo> user = new Reply<>();
        new RegisterRequest(context, new RegisterRequest.RegisterCallback() {
            public void onSuccess(String raw, UserInfo result) { user.ok(result); }
            public void onError(int code, String msg, String raw) { user.fail(code, msg); }
        }).register(App.getInstance().getAppDeviceId(), mobile, code, key, "");
        return user.await();
    }

    Reply<UserInfo> loginByCode(String mobile) {
        String key = requestCode(mobile);
        Reply<UserInfo> user = new Reply<>();
        new LoginByCodeRequest(context, new LoginByCodeRequest.LoginByCodeCallback() {
            public void onSuccess(String msg, UserInfo result) { user.ok(result); }
            public void onFailure(int code, String message, String msg) { user.fail(code, message); }
        }).requestLoginByCode(App.getInstance().getAppDeviceId(), mobile, server.lastCode(mobile), key, "");
        return user.await();
    }

    Reply<UserInfo> userInfo() {
        Reply<UserInfo> user = new Reply<>();
        new GetUserInfoRequest(context, new GetUserInfoRequest.Callback() {
            public void onSuccess(String response, UserInfo result) { user.ok(result); }
            public void onError(int code, String msg, String json) { user.fail(code, msg); }
        }).getUserInfo(App.getInstance().getUserInfo().user_id);
        return user.await();
    }

    @Test
    public void registerWithTheSentCodeThenLogInAgain() {
        String key = requestCode("13900000001");
        String code = server.lastCode("13900000001");
        assertEquals(101152, register("13900000001", code.equals("000000") ? "111111" : "000000", key).status);
        UserInfo user = register("13900000001", code, key).value;
        assertEquals("13900000001", App.getInstance().getUserInfo().mobile);
        assertEquals(0, user.vip_level);
        assertEquals(user.user_id, loginByCode("13900000001").value.user_id);
        assertEquals(100, userInfo().status);
    }

    @Test
    public void aCodeIsUsedOnce() {
        String key = requestCode("13900000002");
        String code = server.lastCode("13900000002");
        assertEquals(100, register("13900000002", code, key).status);
        assertEquals(101152, register("13900000003", code, key).status);
    }

    @Test
    public void aNewLoginEndsTheOldTokenAndNoTokenIsRefused() {
        String key = requestCode("13900000004");
        register("13900000004", server.lastCode("13900000004"), key);
        String oldToken = App.getInstance().getUserInfo().token;
        UserInfo second = loginByCode("13900000004").value;
        assertNotEquals(oldToken, second.token);
        App.getInstance().getUserInfo().token = oldToken;
        assertEquals(101150, userInfo().status);
        App.getInstance().setUserInfo(second);
        App.getInstance().getUserInfo().token = "";
        assertEquals(101100, userInfo().status);
    }

    @Test
    public void housesAndStoragePointsWithAPhoto() throws Exception {
        String key = requestCode("13900000005");
        UserInfo user = register("13900000005", server.lastCode("13900000005"), key).value;
        Reply<String> house = new Reply<>();
        new CreateHouseRequest(context, new CreateHouseRequest.Callback() {
            public void onSuccess(String message) { house.ok(message); }
            public void onError(int code, String message, String json) { house.fail(code, message); }
        }).createHouse(user.user_id, "新家");
        assertEquals(101302, house.await().status);
        Reply<List<House>> houses = new Reply<>();
        new HouseListRequest(context, new HouseListRequest.HouseListCallback() {
            public void onSuccess(String raw, List<House> list) { houses.ok(list); }
            public void onError(int code, String msg, String raw) { houses.fail(code, msg); }
        }).loadAllHouses(user.user_id);
        House home = houses.await().value.get(0);

        File photo = File.createTempFile("photo", ".jpg");
        byte[] bytes = {1, 2, 3, 4, 5};
        Files.write(photo.toPath(), bytes);
        String objectKey = "UserData/" + user.user_id + "/ImgStoragePoint/p1.jpg";
        Reply<String> upload = new Reply<>();
        OssManager.getInstance(context).uploadFile(objectKey, photo.getPath(), new OssManager.UploadCallback() {
            public void onSuccess3(String msg) { upload.ok(msg); }
            public void onFailure3(String msg) { upload.fail(0, msg); }
        });
        assertEquals(100, upload.await().status);

        Reply<String> created = new Reply<>();
        new CreateStoragePointRequest(context, new CreateStoragePointRequest.Callback() {
            public void onSuccess(String response) { created.ok(response); }
            public void onError(int code, String message, String json) { created.fail(code, message); }
        }).createStoragePoint(user.user_id, home.id, "书柜", objectKey);
        assertEquals(100, created.await().status);
        Reply<GetSPFromHouseResult> points = new Reply<>();
        new GetStoragePointsRequest(context, new GetStoragePointsRequest.Callback() {
            public void onSuccess(String response, GetSPFromHouseResult result) { points.ok(result); }
            public void onError(int code, String message, String json) { points.fail(code, message); }
        }).getStoragePointsFromHouse(home.id + "", user.user_id, "1", "9");
        assertEquals("书柜", points.await().value.data.get(0).name);
        String url = points.value.data.get(0).img_url;
        assertNotNull(url);
        try (InputStream in = new URL(url).openStream()) {
            assertArrayEquals(bytes, in.readAllBytes());
        }
    }

    UserInfo newUser(String mobile) {
        String key = requestCode(mobile);
        return register(mobile, server.lastCode(mobile), key).value;
    }

    @Test
    public void typesBrandsAndSourcesAreListedAsCreated() {
        UserInfo user = newUser("13900000006");
        Reply<String> done = new Reply<>();
        new CreateTypeRequest(context, new CreateTypeRequest.Callback() {
            public void onSuccess(String response) { done.ok(response); }
            public void onError(int code, String message, String json) { done.fail(code, message); }
        }).createType(user.user_id, "药品", "");
        done.await();
        Reply<GetAllTypeResult> types = new Reply<>();
        new GetAllTypesRequest(context, new GetAllTypesRequest.GetAllTypesCallback() {
            public void onSuccess(String msg, GetAllTypeResult result) { types.ok(result); }
            public void onFailure(int code, String message, String msg) { types.fail(code, message); }
        }).requestGetAllTypes(user.user_id, "1", "33");
        assertEquals("药品", types.await().value.data.get(0).name);
        Reply<String> brand = new Reply<>();
        new BrandCreateRequest(context, new BrandCreateRequest.BrandCreateCallback() {
            public void onSuccess(String raw) { brand.ok(raw); }
            public void onError(int code, String msg, String raw) { brand.fail(code, msg); }
        }).createBrand(user.user_id, "");
        assertEquals(101400, brand.await().status);
        Reply<String> from = new Reply<>();
        new FromCreateRequest(context, new FromCreateRequest.FromCreateCallback() {
            public void onSuccess(String raw) { from.ok(raw); }
            public void onError(int code, String msg, String raw) { from.fail(code, msg); }
        }).createFrom(user.user_id, "网店");
        from.await();
        Reply<GetFromResult> froms = new Reply<>();
        new FromListRequest(context, new FromListRequest.FromListCallback() {
            public void onSuccess(String raw, GetFromResult result) { froms.ok(result); }
            public void onError(int code, String msg, String raw) { froms.fail(code, msg); }
        }).loadAllFroms(user.user_id, "1", "33");
        assertEquals("网店", froms.await().value.data.get(0).name);
    }

    @Test
    public void vipIsGrantedOnlyForAPaidOrder() {
        UserInfo user = newUser("13900000007");
        Reply<List<VipRule>> rules = new Reply<>();
        new GetVipRulesRequest(context, new GetVipRulesRequest.Callback() {
            public void onSuccess(String response, List<VipRule> result) { rules.ok(result); }
            public void onError(int code, String message, String json) { rules.fail(code, message); }
        }).getVipRules();
        VipRule silver = null;
        for (VipRule rule : rules.await().value) {
            if (rule.name.equals("vip_silver")) silver = rule;
        }
        Reply<String> order = new Reply<>();
        AlipayRequest alipay = new AlipayRequest(context, new AlipayRequest.AlipayCallback() {
            public void onSuccess(String raw) { order.ok(raw); }
            public void onError(int code, String msg, String raw) { order.fail(code, msg); }
        });
        alipay.pay(user.user_id, "0.01", "白银会员-10-" + silver.days_1_month);
        assertEquals(101400, order.await().status);
        order.done = false;
        alipay.pay(user.user_id, silver.price_1_month, "白银会员-10-" + silver.days_1_month);
        String orderInfo = order.await().value;
        assertEquals("6001", new PayTask(null).payV2(orderInfo, true).get("resultStatus"));
        assertEquals(0, userInfo().value.vip_level);
        server.markPaid(orderInfo.replaceAll(".*out_trade_no=([^&]*).*", "$1"));
        assertEquals("9000", new PayTask(null).payV2(orderInfo, true).get("resultStatus"));
        UserInfo paid = userInfo().value;
        assertEquals(10, paid.vip_level);
        long days = (paid.vip_expiration_time - System.currentTimeMillis() / 1000 + 60) / 86400;
        assertEquals(silver.days_1_month, days);
    }

    @Test
    public void theOfferedUpdateCanBeDownloaded() throws Exception {
        Reply<VersionInfo> update = new Reply<>();
        new VersionCheckRequest(context, new VersionCheckRequest.VersionCheckCallback() {
            public void onSuccess(String raw, VersionInfo info) { update.ok(info); }
            public void onError(int code, String msg, String raw) { update.fail(code, msg); }
        }).checkUpdate();
        VersionInfo info = update.await().value;
        try (InputStream in = new URL(info.downurl).openStream()) {
            assertEquals(info.size, in.readAllBytes().length);
        }
    }
}
