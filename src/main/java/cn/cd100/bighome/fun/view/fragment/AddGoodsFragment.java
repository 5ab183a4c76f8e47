/*
 * Builds a product form that creates a new product or edits an existing one, then uploads it as a
 * multipart request. onCreateView finds the views and wires their clicks, builds the pickers and
 * the image grid, loads the product passed in the intent (or starts a blank one), and then
 * requests the category and unit lists. Category, unit and brand choices write into the form and
 * into the shared goodsObject, and a category choice also reloads the brand list. On submit, the
 * form is checked, copied into goodsObject, and sent as JSON together with any new local image
 * files. All network callbacks read the body on OkHttp's thread and post UI work back with
 * runOnUiThread.
 */
package cn.cd100.bighome.fun.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cd100.bighome.R;
import cn.cd100.bighome.api.Api;
import cn.cd100.bighome.fun.controller.LocalImgSelectAdapter;
import cn.cd100.bighome.fun.mode.BrandObject;
import cn.cd100.bighome.fun.mode.BrandResult;
import cn.cd100.bighome.fun.mode.GoodsObject;
import cn.cd100.bighome.fun.mode.GoodsUpResult;
import cn.cd100.bighome.fun.mode.ImageObject;
import cn.cd100.bighome.fun.mode.TypeObject;
import cn.cd100.bighome.fun.mode.TypeResult;
import cn.cd100.bighome.fun.mode.UnitResult;
import cn.cd100.bighome.fun.view.base.CustomScanActivity;
import cn.cd100.bighome.fun.view.base.HttpResult;
import cn.cd100.bighome.fun.view.base.NoScrollGridView;
import cn.cd100.bighome.fun.view.base.datatimeselect.DataTimeSelect;
import cn.cd100.bighome.fun.view.base.defaultimage.ImgSelectActivity;
import cn.cd100.bighome.utils.Constants;
import cn.cd100.bighome.utils.DialogUtils;
import cn.cd100.bighome.utils.GsonUtils;
import cn.cd100.bighome.utils.LogUtils;
import cn.cd100.bighome.utils.PopupWindowsGridViewUtil;
import cn.cd100.bighome.utils.PopupWindowsTreeShowUtil;
import cn.cd100.bighome.utils.SharedPrefUtil;
import cn.cd100.bighome.utils.ToastUtil;

import com.google.zxing.integration.android.IntentIntegrator;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MultipartBody;
import okhttp3.Response;

public class AddGoodsFragment extends Fragment implements View.OnClickListener {
    /**
     * Each submit type is passed straight to setDisabled: SUBMIT_ADD (0) sends the product as not
     * disabled, and SUBMIT_SAVE (1) sends it disabled.
     */
    private static final int SUBMIT_ADD = 0;
    private static final int SUBMIT_SAVE = 1;
    private Activity mActivity;
    private EditText ed_name; // 商品名称
    private EditText ed_type; // 类别
    private EditText ed_message;
    private EditText ed_whole_price; // 批发价
    private EditText ed_retail_price; // 零售价
    private EditText ed_platform_price; // 平台价
    public EditText ed_code;
    private EditText ed_stock;
    private EditText ed_spec;
    public EditText ed_promotionScale;
    private EditText et_brand;
    private EditText ed_unit;
    private TextView tv_validity;
    private ImageView img_type;
    private ImageView img_brand;
    private ImageView img_validity;
    private View ll_type;
    private ImageView img_unit;
    private NoScrollGridView gv_img;
    public LocalImgSelectAdapter imgSelectAdapter;

    private PopupWindowsTreeShowUtil popupWindowsTreeShowUtil;
    /**
     * Starts as an empty list so the unit popup can open before qryUnit answers; a successful
     * qryUnit replaces the whole list.
     */
    private ArrayList<PopupWindowsGridViewUtil.ItemValue> unitDates = new ArrayList<>();
    /**
     * Stays null until the first successful qryBrand; after that the same list is cleared and
     * refilled for each new category.
     */
    private ArrayList<PopupWindowsGridViewUtil.ItemValue> brandDates;
    private PopupWindowsGridViewUtil popupWindowsUnit;
    private PopupWindowsGridViewUtil popupWindowsBrand;
    private DataTimeSelect dataTimeSelect;
    private ImageView title_back;
    private TextView title_text;
    private View tvMessage;

    /**
     * Read from the "showBack" intent extra; it decides whether the back button shows, whether the
     * form is pre-filled, and whether a successful submit clears the form or keeps it.
     */
    private int useType;
    /**
     * Shared by the pickers, submit and onExit; initIntent makes it non-null before any click can
     * reach it.
     */
    private GoodsObject goodsObject;
    private final String TAG = "addGoods";

    /**
     * The order matters: initView must find the views before initDate attaches the adapter and
     * listeners. initDate must build imgSelectAdapter before initIntent can call setImgs on it.
     * The two queries run last and finish later on their own.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        mActivity = getActivity();
        View view = inflater.inflate(R.layout.frag_addgoods, container, false);

        initView(view);
        initDate();
        initIntent();

        qryType();
        qryUnit();

        return view;
    }

    private void initView(View view) {


        title_text = (TextView) view.findViewById(R.id.title_text);
        title_back = (ImageView) view.findViewById(R.id.title_back);
        tv_validity = (TextView) view.findViewById(R.id.tv_validity);
        img_unit = (ImageView) view.findViewById(R.id.img_unit);
        img_type = (ImageView) view.findViewById(R.id.img_type);
        img_brand = (ImageView) view.findViewById(R.id.img_brand);
        img_validity = (ImageView) view.findViewById(R.id.img_validity);
        ed_name = (EditText) view.findViewById(R.id.ed_name);
        et_brand = (EditText) view.findViewById(R.id.et_brand);
        ed_unit = (EditText) view.findViewById(R.id.ed_unit);
        ed_message = (EditText) view.findViewById(R.id.ed_message);
        ed_whole_price = (EditText) view.findViewById(R.id.ed_whole_price);
        ed_retail_price = (EditText) view.findViewById(R.id.ed_retail_price);
        ed_platform_price = (EditText) view.findViewById(R.id.ed_platform_price);
        ed_type = (EditText) view.findViewById(R.id.ed_type);
        ed_code = (EditText) view.findViewById(R.id.ed_code);
        ed_stock = (EditText) view.findViewById(R.id.ed_stock);
        ed_spec = (EditText) view.findViewById(R.id.ed_spec);
        ed_promotionScale = (EditText) view.findViewById(R.id.ed_promotionScale);
        ll_type = view.findViewById(R.id.ll_type);
        View tv_default = view.findViewById(R.id.tv_default);
        View bt_save = view.findViewById(R.id.bt_save);
        View bt_send = view.findViewById(R.id.bt_send);
        View img_scan = view.findViewById(R.id.img_scan);
        View warn_platform_price = view.findViewById(R.id.warn_platform_price);
        View warn_promotionScale = view.findViewById(R.id.warn_promotionScale);
        tvMessage = view.findViewById(R.id.tvMessage);
        gv_img = (NoScrollGridView) view.findViewById(R.id.gv_img);

        // Every clickable view uses this fragment as its listener, so each view id must also
        // appear as a case in onClick.
        img_validity.setOnClickListener(this);
        bt_save.setOnClickListener(this);
        bt_send.setOnClickListener(this);
        tv_default.setOnClickListener(this);
        title_back.setOnClickListener(this);
        ll_type.setOnClickListener(this);
        img_unit.setOnClickListener(this);
        img_scan.setOnClickListener(this);
        img_brand.setOnClickListener(this);
        warn_platform_price.setOnClickListener(this);
        warn_promotionScale.setOnClickListener(this);
    }

    private void initDate() {
        title_text.setText("发布商品");
        // The picked date text is written only to tv_validity; submit reads it back from there.
        dataTimeSelect = new DataTimeSelect(mActivity, false, new DataTimeSelect.DClick() {
            @Override
            public void okClick(String data) {
                tv_validity.setText(data);
            }
        });
        imgSelectAdapter = new LocalImgSelectAdapter(mActivity);
        gv_img.setAdapter(imgSelectAdapter);

        // Checks the platform price each time that field loses focus, so a bad value is cleared
        // before submit runs.
        ed_platform_price.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    checkPlatformPrice();
                }
            }
        });

        popupWindowsTreeShowUtil = new PopupWindowsTreeShowUtil(mActivity) {
            @Override
            public void ItemClick(TypeObject typeObject) {
                LogUtils.w("ItemClick", "TypeObject = " + GsonUtils.toJson(typeObject));
                // A category pick sets the shown name and three goodsObject fields from the picked
                // node: its name, its own id as the sub-category, and its parent id as the
                // category id.
                ed_type.setText(typeObject.getCategoryName());
                goodsObject.setCategory(typeObject.getCategoryName());
                goodsObject.setSubCategory(typeObject.getId());
                goodsObject.setCategoryId(typeObject.getParentId());
                popupWindowsTreeShowUtil.dismissPopupWindow();
                // Loads the brands for the new sub-category, so the brand popup lists only brands
                // of the current category.
                qryBrand(typeObject.getId());
            }

            @Override
            public void AfterDismiss() {
            }
        };

        popupWindowsUnit = new PopupWindowsGridViewUtil(mActivity) {
            @Override
            public void ItemClick(PopupWindowsGridViewUtil.ItemValue itemValue) {
                ed_unit.setText(itemValue.name);
                popupWindowsUnit.dismissPopupWindow();
            }

            @Override
            public void AfterDismiss() {

            }
        };

        popupWindowsBrand = new PopupWindowsGridViewUtil(mActivity) {
            @Override
            public void ItemClick(PopupWindowsGridViewUtil.ItemValue itemValue) {
                et_brand.setText(itemValue.name);
                // The brand id is stored here, while the brand name reaches goodsObject only at
                // submit time, from et_brand.
                goodsObject.setBrandId(itemValue.strId);
                popupWindowsBrand.dismissPopupWindow();
            }

            @Override
            public void AfterDismiss() {
            }
        };
    }

    private void initIntent() {
        // When "showBack" is missing, the mode defaults to REQUEST_CODE_GOODS_MAIN, which also
        // hides the back button.
        useType = mActivity.getIntent().getIntExtra("showBack", Constants.REQUEST_CODE_GOODS_MAIN);
        title_back.setVisibility(useType == Constants.REQUEST_CODE_GOODS_MAIN ? View.GONE : View.VISIBLE);

        goodsObject = mActivity.getIntent().getParcelableExtra("goods");
        LogUtils.w(TAG, "商品修改 = " + GsonUtils.toJson(goodsObject));
        // Pre-filling needs both edit mode and a parceled product; in any other case the parceled
        // value is replaced by a blank GoodsObject.
        if (useType == Constants.REQUEST_CODE_GOODS_EDIT && goodsObject != null) {
            title_text.setText("商品修改");

            ed_name.setText(goodsObject.getProductName());

            ed_message.setText(goodsObject.getFuncDescription());

            tv_validity.setText(goodsObject.getValidDate());

            ed_whole_price.setText(String.valueOf(goodsObject.getWholesalePrice()));
            ed_retail_price.setText(String.valueOf(goodsObject.getRetailPrice()));
            ed_unit.setText(goodsObject.getUnit());
            et_brand.setText(goodsObject.getBrand());
            ed_code.setText(goodsObject.getProductCode());
            ed_stock.setText(String.valueOf(goodsObject.getStock()));
            ed_spec.setText(goodsObject.getSpec());
            ed_type.setText(goodsObject.getCategory());
            ed_platform_price.setText(goodsObject.getMiddlePrice());
            ed_promotionScale.setText(goodsObject.getCommissionPercent());

            // Existing photos go into the grid, so submit can tell kept images from new ones by
            // their locale code.
            imgSelectAdapter.setImgs(goodsObject.getPhotos());
        } else {
            goodsObject = new GoodsObject();
        }
    }

    //判断最终生成的平台采购价是否合法
    private boolean checkPlatformPrice() {
        // Returns true only when the wholesale price is above zero and the platform price is
        // either empty or lower than it. For example, a wholesale price of 10 with a platform
        // price of 12 shows a toast, clears the platform field and returns false. A platform price
        // of 8 returns true.
        String wholePrice = ed_whole_price.getText().toString().trim();//商品批发价
        if (!TextUtils.isEmpty(wholePrice)) {
            double dWholePrice = Double.valueOf(wholePrice);
            // A wholesale price of zero or less falls through to the same message as an empty one.
            if (dWholePrice > 0) {
                //用户负责输的平台采购价
                String platformPrice = ed_platform_price.getText().toString().trim();
                if (!TextUtils.isEmpty(platformPrice)) {
                    double dPlatformPrice = Double.valueOf(platformPrice);
                    if (dPlatformPrice >= dWholePrice) {
                        ToastUtil.showToast("平台价应小于批发价");
                        ed_platform_price.setText("");
                        return false;
                    }
                }
                return true;
            }
        }
        // Reached when the wholesale price is empty or not above zero. The platform field is
        // cleared, so the user has to enter it again after fixing the wholesale price.
        ToastUtil.showToast("请先输入商品批发价");
        ed_platform_price.setText("");
        ed_whole_price.setFocusable(true);
        return false;
    }

    private void clearDate() {
        ed_name.setText("");
        ed_message.setText("");
        tv_validity.setText("");
        ed_whole_price.setText("");
        ed_retail_price.setText("");
        ed_unit.setText("");
        et_brand.setText("");
        ed_code.setText("");
        ed_stock.setText("");
        ed_spec.setText("");
        ed_type.setText("");
        ed_platform_price.setText("");
        ed_promotionScale.setText("");
        imgSelectAdapter.clear();
        // A fresh GoodsObject drops the category, sub-category and brand ids from the last
        // product, so they must be picked again.
        goodsObject = new GoodsObject();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_type://商品类别层级目录选择
                // The tree popup uses whatever categories qryType has delivered so far.
                popupWindowsTreeShowUtil.showTreeTypePopupWindow(ll_type, img_type);
                break;
            case R.id.img_brand://商品品牌
                // A brand can only be picked once a category is shown, because brands are loaded
                // per sub-category.
                if (TextUtils.isEmpty(ed_type.getText().toString())) {
                    ToastUtil.showToast("请先选择商品类别");
                } else {
                    // When showPopupWindow returns false, for example while brandDates is still
                    // null, the brands for the stored sub-category are requested again.
                    boolean showing = popupWindowsBrand.showPopupWindow(img_brand, img_brand, brandDates);
                    if (!showing) {
                        //查询得到商品品牌变量集合
                        qryBrand(goodsObject.getSubCategory());
                    }
                }
                break;
            case R.id.img_scan:
                // Starts a barcode scan with the custom capture screen. The result comes back to
                // the host activity, and ed_code is public, presumably so the host can fill it in.
                new IntentIntegrator(mActivity).setOrientationLocked(false).setCaptureActivity(CustomScanActivity.class).initiateScan();
                break;
            case R.id.img_validity://商品的有效期范围的起始时间选择
                dataTimeSelect.setTitle("选择起始时间");
                dataTimeSelect.show(img_validity);
                break;
            case R.id.warn_platform_price:
                new AlertDialog.Builder(mActivity)
                        .setTitle("平台采购价")
                        .setMessage(R.string.warnMsg1)
                        .setCancelable(false)
                        .setPositiveButton("我知道了", null)
                        .show();
                break;
            case R.id.warn_promotionScale:
                new AlertDialog.Builder(mActivity)
                        .setTitle("推广佣金")
                        .setMessage(R.string.warnMsg2)
                        .setCancelable(false)
                        .setPositiveButton("我知道了", null)
                        .show();
                break;
            case R.id.img_unit:
                popupWindowsUnit.showPopupWindow(img_unit, img_unit, unitDates);
                break;
            case R.id.tv_default:
                Intent intent = new Intent(mActivity, ImgSelectActivity.class);
                // Tells the picker how many images it may still return. For example, with
                // MAX_NUMBER 6 and an adapter count of 4, this gives 6 - 4 + 1 = 3.
                int number = imgSelectAdapter.MAX_NUMBER - imgSelectAdapter.getCount() + 1;
                intent.putExtra("number", number);
                if (goodsObject == null) {
                    intent.putExtra("id", "");
                } else {
                    intent.putExtra("id", goodsObject.getCategoryId());
                }
                // Started from the host activity, so the result is delivered to the activity and
                // not to this fragment.
                mActivity.startActivityForResult(intent, 202);
                break;
            case R.id.bt_save://保存
                submit(SUBMIT_SAVE);
                break;
            case R.id.bt_send://发布
                submit(SUBMIT_ADD);
                break;
            case R.id.title_back:
                onExit();
                break;
        }
    }

    /**
     * Fetches the category tree once when the view is created and hands it to the tree popup. A
     * transport failure and a failed status both end in a toast only.
     */
    private void qryType() {
        //查询商品类别
        Api.qryType(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.e("增加商品查询商品类别失败");
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body can be read only once and must be read off the UI thread, so it is read
                // here before switching threads.
                final String value = response.body().string();
                LogUtils.w(TAG, "查询商品类别返回 = " + value);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Parsing happens twice: first as the common HttpResult to check the
                        // success flag, then as the typed result for the data.
                        if (response.isSuccessful()) {
                            HttpResult result = GsonUtils.fromJson(value, HttpResult.class);
                            if (result.isSuccess()) {
                                TypeResult typeResult = GsonUtils.fromJson(value, TypeResult.class);
                                popupWindowsTreeShowUtil.setDates(typeResult.data);
                                return;
                            }
                        }
                        // Reached both for a non-2xx status and for a 2xx reply whose success flag
                        // is false; either way the message is chosen by the HTTP code.
                        ToastUtil.showToast(Constants.RequestErrorMessage(response.code()));

                    }
                });
            }
        });

    }

    /**
     * Fetches the unit list once when the view is created; until it returns, the unit popup shows
     * the empty initial list.
     */
    private void qryUnit() {
        Api.qryUnit(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LogUtils.e("增加商品查询单位失败");
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });

            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String value = response.body().string();
                LogUtils.w(TAG, "查询商品单位返回 = " + value);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            HttpResult result = GsonUtils.fromJson(value, HttpResult.class);
                            if (result.isSuccess()) {
                                UnitResult unitResult = GsonUtils.fromJson(value, UnitResult.class);
                                // Replaces the list reference, so the next click on img_unit
                                // passes the new list to the popup.
                                unitDates = unitResult.valueOfItemValue();
                                return;
                            }
                        }
                        ToastUtil.showToast(Constants.RequestErrorMessage(response.code()));

                    }
                });
            }
        });

    }

    //查询商品的品牌变量集合
    private void qryBrand(String id) {
        // Loads the brands for a sub-category id. An empty id, such as a product whose
        // sub-category was never set, stops with a toast and sends no request.
        if (TextUtils.isEmpty(id)) {
            ToastUtil.showToast("无效商品分类,请重新选择商品分类");
        } else {
            LogUtils.w("qryBrand", ";类别id = " + id);
            // The account read from shared preferences goes with the request, so brands are listed
            // for the logged-in account.
            String sysAccount = SharedPrefUtil.getSysAccount(mActivity);
            Api.qryBrand(sysAccount, id, new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.e("增加商品查询品牌失败");
                            ToastUtil.showToast("连接超时，请检查网络连接");
                        }
                    });
                }

                @Override
                public void onResponse(Call call, final Response response) throws IOException {
                    final String value = response.body().string();
                    LogUtils.w(TAG, "查询商品品牌返回 = " + value);
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (response.isSuccessful()) {
                                HttpResult result = GsonUtils.fromJson(value, HttpResult.class);
                                if (result.isSuccess()) {
                                    BrandResult brandResult = GsonUtils.fromJson(value, BrandResult.class);
                                    // The list is reused rather than reallocated, so the same
                                    // reference that was passed to the brand popup is updated in
                                    // place.
                                    if (brandDates == null) {
                                        brandDates = new ArrayList<>();
                                    } else {
                                        brandDates.clear();
                                    }
                                    for (BrandObject brandObject : brandResult.data) {

                                        // Only brands whose enabled flag equals
                                        // Constants.BRAND_ENABLED become choices; each one keeps
                                        // its id and name.
                                        if (brandObject.getEnabled() == Constants.BRAND_ENABLED) {
                                            brandDates.add(new PopupWindowsGridViewUtil.ItemValue(brandObject.getId(), brandObject.getBrandName()));
                                        }
                                    }
                                    return;
                                }
                            }
                            ToastUtil.showToast(Constants.RequestErrorMessage(response.code()));

                        }
                    });
                }
            });
        }
    }

    /**
     * Checks the fields in form order and stops at the first problem with a toast. It then copies
     * the form into goodsObject, builds a multipart body, and posts it while a loading dialog is
     * shown. Brand, description and promotion scale are not required.
     */
    private void submit(final int submitType) {
        String name = ed_name.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.showToast("请填写商品名称");
            return;
        }
        //商品类型
        String type = ed_type.getText().toString().trim();
        if (TextUtils.isEmpty(type)) {
            ToastUtil.showToast("请选择商品类别");
            return;
        }
        String brand = et_brand.getText().toString().trim();
        String code = ed_code.getText().toString().trim();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToast("请填写或扫描商品条码");
            return;
        }
        String message = ed_message.getText().toString().trim();
        String validity = tv_validity.getText().toString().trim();
        if (TextUtils.isEmpty(validity)) {
            ToastUtil.showToast("请选择商品有效期截止时间");
            return;
        }
        String whole_price = ed_whole_price.getText().toString().trim();
        if (TextUtils.isEmpty(whole_price)) {
            ToastUtil.showToast("请填写商品批发价");
            return;
        }
        String retail_price = ed_retail_price.getText().toString().trim();
        if (TextUtils.isEmpty(retail_price)) {
            ToastUtil.showToast("请填写商品零售价");
            return;
        }
        String promotionScale = ed_promotionScale.getText().toString().trim();
        String stock = ed_stock.getText().toString().trim();
        if (TextUtils.isEmpty(stock)) {
            ToastUtil.showToast("请填写商品库存数量");
            return;
        }
        // The stock is stored as a double and used for three stock fields below.
        double doubleStock = Double.parseDouble(stock);

        String unit = ed_unit.getText().toString().trim();
        if (TextUtils.isEmpty(unit)) {
            ToastUtil.showToast("请填写或选择商品单位");
            return;
        }
        String spec = ed_spec.getText().toString().trim();
        if (TextUtils.isEmpty(spec)) {
            ToastUtil.showToast("请填写商品规格");
            return;
        }
        // Read before the check: if the check fails it may clear the field, but then submit
        // returns, so this value is used only when it passed.
        String platform_price = ed_platform_price.getText().toString().trim();
        if (!checkPlatformPrice()) {
            return;
        }

        //提交商品
        goodsObject.setProductName(name);
        goodsObject.setFuncDescription(message);
        goodsObject.setValidDate(validity);
        // The wholesale price is sent both as the buy price and as the wholesale price.
        goodsObject.setBuyPrice(Double.valueOf(whole_price));
        goodsObject.setWholesalePrice(Double.valueOf(whole_price));
        goodsObject.setRetailPrice(Double.valueOf(retail_price));
        goodsObject.setUnit(unit);
        goodsObject.setSysAccount(SharedPrefUtil.getSysAccount(mActivity));
        goodsObject.setUserId(SharedPrefUtil.getUserId(mActivity));
        // A publish (0) sends the product as not disabled, and a save (1) sends it as disabled.
        goodsObject.setDisabled(submitType);//0不下架，1下架
        goodsObject.setBrand(brand);
        goodsObject.setProductCode(code);
        // Safety, maximum and current stock all get the same entered number; for example, entering
        // 50 sets all three to 50.
        goodsObject.setSafetyStock(doubleStock);
        goodsObject.setMaxStock(doubleStock);
        goodsObject.setStock(doubleStock);
        goodsObject.setSpec(spec);
        goodsObject.setMiddlePrice(platform_price);
        goodsObject.setCommissionPercent(promotionScale);

        //创建MultipartBody构建器，准备进行提交
        MultipartBody.Builder builder = new MultipartBody.Builder();

        //打包标题图片,构造添加图片的json片段
        ArrayList<ImageObject> defaultImage = new ArrayList<>();
        // Images are split by locale code. Code 20 entries are added as file parts named
        // "productPhoto". Code 10 entries are kept in the JSON photo list. Images with any other
        // code go into neither.
        ArrayList<ImageObject> imgs = imgSelectAdapter.getImgs();
        for (ImageObject img : imgs) {
            LogUtils.w("addGoodsImg", "打包图片:" + img.getImageUrl());
            if (img.getLocaleCode() == 20) {
                //该图片是新增的本地图片
                Api.insertImage("productPhoto", img.getImageUrl(), builder);
            }

            if (img.getLocaleCode() == 10) {
                defaultImage.add(img);
            }
        }
        // This overwrites the photo list taken from the parcel with only the code 10 images.
        goodsObject.setPhotos(defaultImage);

        // The JSON is built after all the setters and the photo filtering, so the "data" part
        // matches the final goodsObject.
        String goodsJsonString = GsonUtils.toJson(goodsObject);
        //构建MultipartBody
        builder.addFormDataPart("data", goodsJsonString);
        LogUtils.w(TAG, "提交商品 = " + goodsJsonString);
        // The dialog is dismissed in both callbacks, on failure and on any response, so it never
        // stays open after a reply arrives.
        DialogUtils.showLoadingDialog(mActivity);
        Api.submitGoods(builder, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtils.w(TAG, e.toString());
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss();
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                //得到返回的数据
                final String value = response.body().string();
                LogUtils.w(TAG, "提交商品返回 = " + value);
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss();
                        if (response.isSuccessful()) {
                            HttpResult result = GsonUtils.fromJson(value, HttpResult.class);
                            if (result.isSuccess()) {
                                ToastUtil.showToast("成功");
                                // In edit mode the form stays filled. The sent photos are marked
                                // with code 30, the adapter is told to bind them, and the version
                                // from the reply is stored, so the next save sends the current
                                // version.
                                if (useType == Constants.REQUEST_CODE_GOODS_EDIT) {
                                    int size = goodsObject.getPhotos().size();
                                    for (int i = 0; i < size; i++) {
                                        goodsObject.getPhotos().get(i).setLocaleCode(30);
                                    }
                                    imgSelectAdapter.setBind();
                                    GoodsUpResult goodsUpResult = GsonUtils.fromJson(value, GoodsUpResult.class);
                                    goodsObject.setVersion(goodsUpResult.data.getVersion());
                                } else {
                                    // In add mode the form and goodsObject are reset, ready for
                                    // the next product.
                                    clearDate();
                                }
                            } else {
                                // A 2xx reply with a failed success flag shows the server's own
                                // message, not a message chosen by the HTTP code.
                                ToastUtil.showToast(result.message);
                            }
                            return;
                        }
                        ToastUtil.showToast(Constants.RequestErrorMessage(response.code()));
                    }
                });
            }
        });

    }

    /**
     * Called from the back button, which is shown only outside REQUEST_CODE_GOODS_MAIN. It returns
     * the current product to the caller with RESULT_OK and closes the host activity.
     */
    public void onExit() {
        // The photo list is replaced with the adapter's bound images before the product is put
        // into the result intent.
        goodsObject.setPhotos(imgSelectAdapter.getBindImgs());
        Intent intent = new Intent();
        intent.putExtra("goods", goodsObject);
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
    }
}
