package com.nortetix.itemmanagement;

import static com.nortetix.itemmanagement.TestSupport.api;
import static com.nortetix.itemmanagement.TestSupport.settle;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.nortetix.itemmanagement.activity.*;
import com.nortetix.itemmanagement.activity.dialogfragment.*;
import com.nortetix.itemmanagement.bean.Goods;
import com.nortetix.itemmanagement.bean.Brand;
import com.nortetix.itemmanagement.bean.From;
import com.nortetix.itemmanagement.bean.House;
import com.nortetix.itemmanagement.bean.StoragePoint;
import com.nortetix.itemmanagement.bean.Type;
import com.nortetix.itemmanagement.bean.UserInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every screen opens, with the extras its callers pass, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    UserInfo user;
    House house;
    StoragePoint storagePoint;
    Type type;
    Brand brand;
    From from;
    int goodsId;

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer();
        user = TestSupport.login("13800000001");
        Gson gson = new Gson();
        house = gson.fromJson(api("/allHouses").getAsJsonArray().get(0), House.class);
        storagePoint = gson.fromJson(api("/createStoragePoint", "house_id", house.id, "name", "柜子", "img_object_key", ""), StoragePoint.class);
        type = gson.fromJson(api("/createType", "name", "食品", "img_object_key", ""), Type.class);
        brand = gson.fromJson(api("/createBrand", "name", "牌子"), Brand.class);
        from = gson.fromJson(api("/createFrom", "name", "超市"), From.class);
        JsonElement goods = api("/createGoods", "name", "牛奶", "house_id", house.id, "storage_point_id", storagePoint.id,
                "type_id", type.id, "brand_id", brand.id, "from_id", from.id, "quantity", 2, "price", "3.5", "keys_str", "");
        goodsId = goods.getAsJsonObject().getAsJsonObject("goods").get("id").getAsInt();
    }

    @After
    public void tearDown() {
        TestSupport.stopServer();
    }

    Activity open(Class<? extends Activity> cls, Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        Bundle bundle = new Bundle();
        for (int i = 0; i < extras.length; i += 2) {
            Object value = extras[i + 1];
            if (value instanceof Integer) bundle.putInt((String) extras[i], (Integer) value);
            else if (value instanceof String) bundle.putString((String) extras[i], (String) value);
            else bundle.putParcelable((String) extras[i], (Parcelable) value);
        }
        intent.putExtras(bundle);
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    @Test
    public void everyActivityOpens() {
        Class<?>[] plain = {MainActivity.class, PrivacyPolicyActivity.class, UserProtocolActivity.class, RegisterActivity.class,
                LoginByCodeActivity.class, LoginByPwdActivity.class, ForgetPwdActivity.class, AddGoodsActivity.class,
                SearchActivity.class, SwitchHouseActivity.class, CreateTypeActivity.class, FilterBrandActivity.class,
                FilterFromActivity.class, FilterTypeActivity.class, UserInfoActivity.class, VipRechargeActivity.class,
                SetPwdActivity.class, ModifyPwdActivity.class, FeedbackActivity.class, AboutZhaiWuActivity.class,
                CreateHouseActivity.class, CreateBrandActivity.class, CreateFromActivity.class};
        for (Class<?> cls : plain) {
            assertFalse(cls.getSimpleName(), open(cls.asSubclass(Activity.class)).isFinishing());
        }
        open(GoodsDetailActivity.class, "extra:goods_id", goodsId);
        open(EditGoodsActivity.class, "extra:goods_id", goodsId);
        open(CopyGoodsActivity.class, "extra:goods_id", goodsId);
        open(SPGoodsActivity.class, "extra:storage_point_id", storagePoint.id + "", "extra:storage_point_name", storagePoint.name);
        open(TypeGoodsActivity.class, "extra:type_id", type.id + "", "extra:type_name", type.name);
        open(ManagementSwitchHouseActivity.class, "extra:house_id", house.id);
        open(CreateSPActivity.class, "extra:house_id", house.id);
        open(EditSPActivity.class, "extra:storage_point", storagePoint);
        open(EditTypeActivity.class, "extra:type", type);
        open(EditHouseActivity.class, "extra:house", house);
        open(EditBrandActivity.class, "extra:brand", brand);
        open(EditFromActivity.class, "extra:from", from);
        for (String condition : new String[]{"filter_condition_collect", "filter_condition_brand", "filter_condition_from", "filter_condition_type", "expired"}) {
            open(FilterGoodsResultActivity.class, "extra:filter_condition", condition, "extra:brand", brand, "extra:from", from, "extra:type", type);
        }
        assertTrue(true);
    }

    void click(Activity activity, int... ids) {
        for (int id : ids) {
            activity.findViewById(id).performClick();
            settle();
        }
    }

    void showDialog(Activity activity, android.app.DialogFragment dialog, Object... extras) {
        Bundle bundle = new Bundle();
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Parcelable) bundle.putParcelable((String) extras[i], (Parcelable) extras[i + 1]);
            else bundle.putString((String) extras[i], String.valueOf(extras[i + 1]));
        }
        dialog.setArguments(bundle);
        dialog.show(activity.getFragmentManager(), "show");
        activity.getFragmentManager().executePendingTransactions();
        settle();
        assertTrue(dialog.getClass().getSimpleName(), dialog.getDialog().isShowing());
        dialog.dismiss();
    }

    @Test
    public void everyTabPageAndDialogOpens() throws Exception {
        Activity main = open(MainActivity.class);
        click(main, R.id.storage_point_tab, R.id.type_tab, R.id.goods_tab);
        click(main, R.id.rb_tab_statistics, R.id.rb_chartlet);
        click(main, R.id.tab_house, R.id.tab_second, R.id.tab_third, R.id.tab_brand, R.id.tab_from);
        click(main, R.id.rb_tab_mine, R.id.rb_tab_home);
        Activity add = open(AddGoodsActivity.class);
        click(add, R.id.layout_house_add_goods);
        click(add, R.id.layout_type_add_goods);
        Goods goods = new Gson().fromJson(api("/goodsDetail", "goods_id", goodsId), Goods.class);
        showDialog(add, new ChooseBrandDialogFragment());
        showDialog(add, new ChooseFromDialogFragment());
        showDialog(add, new ChooseSPDialogFragment(), "house_id", house.id);
        showDialog(add, new FilterGoodsMoreDialogFragment());
        showDialog(add, new SPGoodsMoreDialogFragment());
        showDialog(add, new TypeGoodsMoreDialogFragment());
        showDialog(add, new GoodsDetailMoreDialogFragment(), "goods", goods);
        showDialog(add, new SPGoodsImgDialogFragment(), "goods", goods);
        showDialog(add, new SelectPaymentMethodDialogFragment(), "total_amount", "6", "subject", "vip-10-30");
    }
}
