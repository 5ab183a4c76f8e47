/*
 * Shows a category tree in one list and a paged goods list in another, and lets the user filter
 * the goods by category, brand and sort order. initView finds the views, initDates wires the
 * spinners, adapters and pull listeners, and qryType then loads the tree. Clicking a tree node
 * stores it as the current category and reloads that node's brands, while a brand or sort choice
 * reruns the goods query from page 1. All filter choices collect in one shared qryGoodsObject,
 * which qryGoods completes with page, account and category before each request. Each callback
 * reads the response body on the network thread and posts view changes with runOnUiThread.
 */
package cn.cd100.bighome.fun.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.cd100.bighome.R;
import cn.cd100.bighome.api.Api;
import cn.cd100.bighome.fun.controller.GoodsManageAdapter;
import cn.cd100.bighome.fun.controller.TreeShowAdapter;
import cn.cd100.bighome.fun.mode.BrandObject;
import cn.cd100.bighome.fun.mode.BrandResult;
import cn.cd100.bighome.fun.mode.GoodsObject;
import cn.cd100.bighome.fun.mode.GoodsResult;
import cn.cd100.bighome.fun.mode.ItemObject;
import cn.cd100.bighome.fun.mode.QryGoodsObject;
import cn.cd100.bighome.fun.mode.TypeObject;
import cn.cd100.bighome.fun.mode.TypeResult;
import cn.cd100.bighome.fun.view.base.BaseActivity;
import cn.cd100.bighome.fun.view.base.HttpResult;
import cn.cd100.bighome.fun.view.base.TheSpinner;
import cn.cd100.bighome.utils.Constants;
import cn.cd100.bighome.utils.DialogUtils;
import cn.cd100.bighome.utils.GsonUtils;
import cn.cd100.bighome.utils.LogUtils;
import cn.cd100.bighome.utils.SharedPrefUtil;
import cn.cd100.bighome.utils.ToastUtil;

import com.jcodecraeer.xrecyclerview.XRecyclerView;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class GoodsManageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Shown by the brand and sort choices and closed when a goods request ends; qryType uses the
     * separate DialogUtils.showLoadingDialog and DialogUtils.dismiss pair instead.
     */
    private DialogUtils.LoadingDialog loadingDialog;

    private TextView title_text, title_right, tv_total;

    private RecyclerView recyclerView;
    private XRecyclerView xRecyclerView;
    private TreeShowAdapter treeShowAdapter;
    private GoodsManageAdapter goodsManageAdapter;
    /**
     * Replaced by whichever tree node is clicked; qryGoods sends its parent id as the category and
     * its own id as the subcategory.
     */
    private TypeObject currentTypeObject = new TypeObject(1, "", "");//"全部"，分类树返回前也能查询
    /**
     * The brand id and display order set by the spinners stay here between requests, while
     * qryGoods overwrites page number, account and category on every call.
     */
    private QryGoodsObject qryGoodsObject;

    private TheSpinner brandTheSpinner, rankTheSpinner;

    /**
     * Total record count from the last successful goods response; it starts at 0, so a load-more
     * before any response stops at once with the end-of-list toast.
     */
    private int totalNumber = 0;
    /**
     * Made visible after a successful goods response leaves the adapter with no items.
     */
    private View view_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_goods_manage);
        // initView must run first because initDates configures the views it finds, and qryType
        // runs last because its callback fills treeShowAdapter, which initDates creates.
        initView();
        initDates();
        qryType();
    }


    private void initView() {
        view_empty = findViewById(R.id.view_empty);
        title_text = (TextView) findViewById(R.id.title_text);
        title_right = (TextView) findViewById(R.id.title_right);
        tv_total = (TextView) findViewById(R.id.tv_total);
        ImageView title_back = (ImageView) findViewById(R.id.title_back);

        brandTheSpinner = (TheSpinner) findViewById(R.id.brandTheSpinner);
        rankTheSpinner = (TheSpinner) findViewById(R.id.rankTheSpinner);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        xRecyclerView = (XRecyclerView) findViewById(R.id.xRecyclerView);

        title_right.setOnClickListener(this);
        title_back.setOnClickListener(this);
        brandTheSpinner.setOnClickListener(this);
        rankTheSpinner.setOnClickListener(this);
    }

    private void initDates() {
        loadingDialog = new DialogUtils.LoadingDialog(this, R.style.loadingDialog);
        qryGoodsObject = new QryGoodsObject();
        title_text.setText("商品管理");
        title_right.setText("发布商品");
        title_right.setVisibility(View.VISIBLE);
        brandTheSpinner.init(this);
        brandTheSpinner.setLeftString("品牌: ");
        // A brand choice stores the item's srcId as the brand filter and reloads from page 1, with
        // loadingDialog shown until the response arrives.
        brandTheSpinner.setIClick(new TheSpinner.IClick() {
            @Override
            public void ItemClick(ItemObject itemObject) {
                qryGoodsObject.setBrandId(itemObject.srcId);
                loadingDialog.show();
                qryGoods(Constants.LOAD_TYPE_REFRESH);
            }
        });
        rankTheSpinner.init(this);
        // Each sort entry's id is a sequence constant that the click handler sends as the display
        // order.
        ArrayList<ItemObject> datesRank = new ArrayList<>();
        datesRank.add(new ItemObject(Constants.SEQ_DEFAULT, "默认"));
        datesRank.add(new ItemObject(Constants.SEQ_SALE, "销量↓"));
        rankTheSpinner.setDates(datesRank);
        rankTheSpinner.setLeftString("排序: ");
        rankTheSpinner.setIClick(new TheSpinner.IClick() {
            @Override
            public void ItemClick(ItemObject itemObject) {
                qryGoodsObject.setDisplaySeq(itemObject.id);
                loadingDialog.show();
                qryGoods(Constants.LOAD_TYPE_REFRESH);
            }
        });

        // Selecting a node makes it the current category, moves the brand spinner to position 0
        // and then fetches the new brand list for that node.
        treeShowAdapter = new TreeShowAdapter(this) {
            @Override
            public void ItemClick(TypeObject typeObject) {
                LogUtils.w("ItemClick", GsonUtils.toJson(typeObject));
                currentTypeObject = typeObject;
                brandTheSpinner.selectToPosition(0);
                qryBrand(typeObject);
            }
        };
        treeShowAdapter.setTextSize(16);
        LinearLayoutManager manage = new LinearLayoutManager(this);
        manage.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manage);
        recyclerView.setAdapter(treeShowAdapter);

        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(manager);
        goodsManageAdapter = new GoodsManageAdapter(this);
        xRecyclerView.setAdapter(goodsManageAdapter);
        xRecyclerView.setRefreshProgressStyle(9);      //设置下拉刷新样式
        xRecyclerView.setLoadingMoreProgressStyle(0);      //设置加载更多样式
        // Pulling down reloads page 1, and pulling up asks for the next page; qryGoods works out
        // which page that is.
        xRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                qryGoods(Constants.LOAD_TYPE_REFRESH);
            }

            @Override
            public void onLoadMore() {
                qryGoods(Constants.LOAD_TYPE_LOADING);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.brandTheSpinner://品牌
                brandTheSpinner.show(brandTheSpinner);
                break;
            case R.id.rankTheSpinner://排序
                rankTheSpinner.show(rankTheSpinner);
                break;
            case R.id.title_back:
                finish();
                break;
            case R.id.title_right:
                // Opened with plain startActivity, so no result comes back here; the add request
                // code travels as the "showBack" extra.
                Intent intent = new Intent(GoodsManageActivity.this, AddGoodsActivity.class);
                intent.putExtra("showBack", Constants.REQUEST_CODE_GOODS_ADD);
                startActivity(intent);
                break;
        }
    }

    /**
     * 查询商品分类
     */
    private void qryType() {
        DialogUtils.showLoadingDialog(this);
        Api.qryType(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss();
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                // The body is read here, off the UI thread, because string() does blocking I/O and
                // can be read only once; only the view work is posted.
                final String value = response.body().string();
                LogUtils.w("typeTree", "查询分类数据 = " + value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss();
                        if (response.isSuccessful()) {
                            // The same JSON is parsed twice, first into HttpResult for the success
                            // flag and message, then into TypeResult for the tree data.
                            HttpResult result = GsonUtils.fromJson(value, HttpResult.class);
                            if (result.isSuccess()) {
                                TypeResult typeResult = GsonUtils.fromJson(value, TypeResult.class);
                                treeShowAdapter.setDates(typeResult.data);
                            } else {
                                ToastUtil.showToast(result.message);
                            }
                        } else {
                            ToastUtil.showToast("错误 " + response.code());
                        }
                    }
                });
            }
        });
    }

    /**
     * 查询商品
     * loadType 1 为加载更多，其他为刷新
     */
    private void qryGoods(final int loadType) {
        LogUtils.w("qryGoods", "totalNumber = " + totalNumber + "   ItemCount = " + goodsManageAdapter.getItemCount());
        if (loadType == Constants.LOAD_TYPE_LOADING) {
            // Load-more is refused when the loaded item count already reaches the server's total,
            // and the footer spinner is stopped so it does not hang.
            if (totalNumber <= goodsManageAdapter.getItemCount()) {
                ToastUtil.showToast("已经到底了");
                xRecyclerView.loadMoreComplete();
                return;
            } else {
                // The next page follows from how many items are loaded; with a page size of 10 and
                // 20 items shown, 20 / 10 + 1 = 3.
                qryGoodsObject.setPageNo(goodsManageAdapter.getItemCount() / Constants.DEFAULT_PAGE_SIZE + 1);
            }
        } else {
            // Any load type other than LOAD_TYPE_LOADING counts as a refresh and restarts from
            // page 1.
            qryGoodsObject.setPageNo(1);
        }
        qryGoodsObject.setSysAccount(SharedPrefUtil.getSysAccount(this));
        qryGoodsObject.setCategoryId(currentTypeObject.getParentId());
        qryGoodsObject.setSubCategory(currentTypeObject.getId());

        final String data = GsonUtils.toJson(qryGoodsObject);
        LogUtils.w("goodsManage", "查询商品列表=" + data);
        Api.qryGoods(data, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Both the load-more and refresh indicators are stopped because the
                        // callback does not know which gesture started the request.
                        xRecyclerView.loadMoreComplete();
                        xRecyclerView.refreshComplete();
                        DialogUtils.dismiss(loadingDialog);
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String value = response.body().string();
                LogUtils.w("goodsManage", "依据分类查询商品返回 = " + value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        DialogUtils.dismiss(loadingDialog);
                        xRecyclerView.loadMoreComplete();
                        xRecyclerView.refreshComplete();
                        if (response.isSuccessful()) {
                            HttpResult result = GsonUtils.fromJson(value, HttpResult.class);
                            if (result.isSuccess()) {
                                GoodsResult goodsResult = GsonUtils.fromJson(value, GoodsResult.class);
                                // The total is updated before the adapter changes, so the next
                                // load-more check compares against the new count.
                                totalNumber = goodsResult.data.getTotalRecords();
                                tv_total.setText("商品数量: " + totalNumber);
                                // Every photo of every returned item gets setLocaleCode(30) before
                                // the list reaches the adapter.
                                for (int i = 0; i < goodsResult.data.getDatas().size(); i++) {
                                    int size = goodsResult.data.getDatas().get(i).getPhotos().size();
                                    for (int j = 0; j < size; j++) {
                                        goodsResult.data.getDatas().get(i).getPhotos().get(j).setLocaleCode(30);
                                    }
                                }
                                // Load-more appends the page to the list, while a refresh replaces
                                // the whole list.
                                if (loadType == Constants.LOAD_TYPE_LOADING) {
                                    goodsManageAdapter.addDates(goodsResult.data.getDatas());
                                } else {
                                    goodsManageAdapter.setDates(goodsResult.data.getDatas());
                                }
                                // The empty view depends on the adapter's count after the update,
                                // so an empty load-more page keeps the existing list visible.
                                view_empty.setVisibility(goodsManageAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                            } else {
                                ToastUtil.showToast(result.message);
                            }
                        } else {
                            ToastUtil.showToast("错误 " + response.code());
                        }
                    }
                });
            }
        });
    }

    /**
     * 查询品牌
     */
    private void qryBrand(TypeObject typeObject) {
        // Unlike the goods query, this request shows no loading dialog, and on failure it only
        // shows a toast.
        String sysAccount = SharedPrefUtil.getSysAccount(this);
        Api.qryBrand(sysAccount, typeObject.getId(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToast("连接超时，请检查网络连接");
                    }
                });
            }

            @Override
            public void onResponse(Call call, final Response response) throws IOException {
                final String value = response.body().string();
                LogUtils.w("brandManage", "查询商品品牌返回 = " + value);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (response.isSuccessful()) {
                            HttpResult result = GsonUtils.fromJson(value, HttpResult.class);
                            if (result.isSuccess()) {
                                BrandResult brandResult = GsonUtils.fromJson(value, BrandResult.class);
                                // A "全部" entry built with a null first argument always comes
                                // first, followed only by brands whose enabled flag equals
                                // Constants.BRAND_ENABLED; disabled brands never appear.
                                ArrayList<ItemObject> dates = new ArrayList<ItemObject>();
                                dates.add(new ItemObject(null, "全部"));
                                for (BrandObject brandObject : brandResult.data) {
                                    if (brandObject.getEnabled() == Constants.BRAND_ENABLED) {
                                        dates.add(new ItemObject(brandObject.getId(), brandObject.getBrandName()));
                                    }
                                }
                                brandTheSpinner.setDates(dates);
                            } else {
                                ToastUtil.showToast(result.message);
                            }
                        } else {
                            // HTTP errors here go through Constants.RequestErrorMessage, while the
                            // other two requests show the raw status code.
                            ToastUtil.showToast(Constants.RequestErrorMessage(response.code()));
                        }
                    }
                });
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.w("goodsManage", "onActivityResult:" + requestCode + ":" + resultCode);
        // Only RESULT_OK with the edit request code is handled; the edited GoodsObject comes back
        // under the "goods" extra and replaces its entry in the adapter.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == Constants.REQUEST_CODE_GOODS_EDIT) {
                    GoodsObject goodsObject = data.getParcelableExtra("goods");
                    goodsManageAdapter.changeGoods(goodsObject);
                    LogUtils.w("goodsManage", "接收到商品修改回调的信息==" + GsonUtils.toJson(goodsObject));
                }
                break;
        }
    }
}
