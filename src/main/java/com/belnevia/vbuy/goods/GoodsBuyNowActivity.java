/*
 * Confirm-purchase screen for a single product passed in the intent under TPRODUCT. After the
 * views and listeners are set up, getCart reads the product and fillView wraps it as one selected
 * cart item with quantity 1, builds the adapter and recomputes the total. The adapter reports
 * selection and price changes back through its callback, which keeps the delete icon, submit
 * button and total in step. With a network available, submit posts the selected items to the
 * order-prepare service. A clean result opens the order screen with the prepares and the total,
 * otherwise product and shop errors are gathered into a dialog.
 */
package com.belnevia.vbuy.goods;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.scc.api.center.open.ecom.cart.TCartItem;
import com.belnevia.scc.api.center.open.ecom.order.TOrderBatchError;
import com.belnevia.scc.api.center.open.ecom.order.TOrderErrorObject;
import com.belnevia.scc.api.center.open.ecom.order.TOrderPrepare;
import com.belnevia.scc.api.center.open.ecom.order.TOrderPrepareReturn;
import com.belnevia.scc.api.center.open.ecom.order.TProductItem;
import com.belnevia.scc.api.center.open.ecom.product.TProduct;
import com.belnevia.scc.api.center.open.ecom.product.TProductDataOptions;
import com.belnevia.scc.api.center.open.ecom.product.TProductLimit;
import com.belnevia.scc.api.center.open.ecom.product.TProductLimitType;
import com.belnevia.scc.api.center.open.ecom.shop.TShopDataOptions;
import com.belnevia.smcp.R;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.vbuy.VbuyBaseActivity;
import com.belnevia.vbuy.buy.GoodsOrdersActivity;
import com.belnevia.vbuy.buy.dialog.CommonErrorListDialog;
import com.belnevia.vbuy.buy.dialog.VbuyFinishActivityDialog;
import com.belnevia.vbuy.goods.adapter.ErrorAdapter;
import com.belnevia.vbuy.goods.adapter.GoodsConfirmBuyAdapter;
import com.belnevia.vbuy.goods.entity.MyCartShopItem;
import com.belnevia.vbuy.utils.VbuyContants;
import com.belnevia.vbuy.utils.VbuyUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

public class GoodsBuyNowActivity extends VbuyBaseActivity implements View.OnClickListener {

    /** 顶部标题 */
    private TextView titleText;
    /** 左边按钮 */
    private Button leftBtn;
    /**
     * Right-hand title buttons; both start invisible, though rightBtn still gets a delete icon
     * that tracks whether anything is selected.
     */
    private Button rightBtn, rightBtn2;
    /** 选好了，马上去下单 */
    private Button submitBtn;
    /** 购物车列表 */
    private PullToRefreshListView listView;
    private RelativeLayout operationLayout;
    /** 应付金额 */
    private TextView countPrices;
    /** 应付积分 */
    private TextView countPoints;

    /**
     * Application object that shows and dismisses the progress dialog around the order-prepare
     * request.
     */
    private BaseApplication base;
    /**
     * Null until fillView runs, so the click and pricing code check it before use; if no product
     * arrives in the intent it stays null.
     */
    private GoodsConfirmBuyAdapter buyAdapter;
    /**
     * Sum of the totals of selected items, recomputed from zero by countPrice and passed to the
     * order screen as the countPrice extra.
     */
    private double countPrice = 0;
    /**
     * Replaced with a new dialog each time showError runs.
     */
    private CommonErrorListDialog errorListDialog;
    /**
     * Shown instead of the list when the adapter has no items.
     */
    private TextView emptyView;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.goods_buy_now);

        base = (BaseApplication) getApplication();

        // Views must be looked up before listeners are attached and before getCart fills the list,
        // since both use these fields.
        init();
        setListener();
        getCart();
    }

    private void init() {
        titleText = (TextView) findViewById(R.id.title_title);
        leftBtn = (Button) findViewById(R.id.title_left);
        rightBtn = (Button) findViewById(R.id.title_right);
        rightBtn2 = (Button) findViewById(R.id.title_right2);
        listView = (PullToRefreshListView) findViewById(R.id.list_cart_shop);
        countPrices = (TextView) findViewById(R.id.tv_total);
        countPoints = (TextView) findViewById(R.id.tv_point);
        submitBtn = (Button) findViewById(R.id.submit_date_btn);
        operationLayout = (RelativeLayout) findViewById(R.id.rl_cart_action);
        emptyView = (TextView) findViewById(R.id.empty_tv);
        
        // Starts with a gray submit button; fillView switches it to the active background once the
        // list has an item.
        titleText.setText("确认购买");
        leftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_bt_back, 0, 0, 0);
        rightBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_bt_delete, 0, 0, 0);
        rightBtn.setVisibility(View.INVISIBLE);
        rightBtn2.setVisibility(View.INVISIBLE);
        countPoints.setVisibility(View.INVISIBLE);
        submitBtn.setBackgroundResource(R.drawable.com_ic_gray_normal);
        submitBtn.setText("确认购买");
    }

    /**
     * Turns the product into the one-entry list the adapter shows: one shop item with quantity and
     * current quantity 1, selected, and total set to the product's current price.
     */
    private void fillView(TProduct tProduct) {
        List<MyCartShopItem> myCartList = new ArrayList<MyCartShopItem>();

        MyCartShopItem cartShopItem = new MyCartShopItem();
        cartShopItem.settShop(tProduct.getShop());
        TCartItem tCartItem = new TCartItem();
        tCartItem.setProduct(tProduct);
        cartShopItem.setCartItem(tCartItem);
        cartShopItem.setQuantity(1);
        cartShopItem.setCurrentQuantity(1);
        cartShopItem.setSelected(true);
        if (tProduct.getProductLimit() != null && tProduct.getProductLimit().size() > 0) {
            List<TProductLimit> productLimitList = tProduct.getProductLimit();
            for (TProductLimit tProductLimit : productLimitList) {
                // For a per-user or overall amount limit, the cap is the limit minus the product's
                // order count; with a limit of 5 and 2 already ordered the cap is 3. If several
                // limits match, the last one in the list sets the value.
                if (tProductLimit.getType() == TProductLimitType.PER_USER_AMOUNT || tProductLimit.getType() == TProductLimitType.AMOUNT) {
                    cartShopItem.setMaxAmount((int) (tProductLimit.getT1().intValue() - tProduct.getOrderCount()));
                }
            }
        }
        // Total equals the current unit price because quantity starts at 1.
        cartShopItem.setTotal(tProduct.getBase().getCurrentPrice());
        myCartList.add(cartShopItem);

        // The adapter calls back on selection changes to refresh the delete icon, submit button
        // and total, and on quantity changes to refresh only the total.
        buyAdapter = new GoodsConfirmBuyAdapter(this, myCartList, new GoodsConfirmBuyAdapter.IUpdateSelected() {
            @Override
            public void updateSelectedStatus() {
                if (buyAdapter.hasSelected()) {
                    rightBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_bt_delete, 0, 0, 0);
                } else {
                    rightBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_bt_delete_unpressed, 0, 0, 0);
                }
                checkSubmitBtn(buyAdapter.hasSelected());
                countPrice();
            }

            @Override
            public void updateCountPrice() {
                countPrice();
            }
        });
        listView.setAdapter(buyAdapter);
        // Sets the initial delete icon by the same rule the selection callback uses.
        if (buyAdapter.hasSelected())
            rightBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_bt_delete, 0, 0, 0);
        else
            rightBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_bt_delete_unpressed, 0, 0, 0);
        countPrice();
        // A non-empty adapter shows the list and an active submit button; an empty one hides the
        // list, shows the empty text and grays the button.
        if (buyAdapter != null && buyAdapter.getCount() > 0) {
            emptyView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
            submitBtn.setBackgroundResource(R.drawable.com_ic_buy);
            submitBtn.setText(getString(R.string.goods_confirm_buy));
        } else {
            submitBtn.setBackgroundResource(R.drawable.com_ic_gray_normal);
            listView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            submitBtn.setText("确认购买");
        }

    }

    /**
     * The title and submit buttons share this activity's onClick, which dispatches on view id.
     */
    private void setListener() {
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        
    }

    /**
     * Only the background changes with isEnable; both branches set the same label.
     */
    public void checkSubmitBtn(boolean isEnable) {
        if (isEnable) {
            submitBtn.setBackgroundResource(R.drawable.com_ic_buy);
            submitBtn.setText(getString(R.string.goods_confirm_buy));
        } else {
            submitBtn.setBackgroundResource(R.drawable.com_ic_gray_normal);
            submitBtn.setText(getString(R.string.goods_confirm_buy));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.title_left:
            finish();
            break;
        case R.id.title_right:
            // Nothing happens unless an item is selected; otherwise a confirm dialog asks before
            // clearing the list.
            if (buyAdapter == null || !buyAdapter.hasSelected()) {
            } else {
                VbuyFinishActivityDialog.getInstance().getVbuyFinishActivityDialog(
                    GoodsBuyNowActivity.this, "温馨提示", "您确认删除购物车中的商品吗？", new VbuyFinishActivityDialog.IVbuyFinishDialog() {
                        @Override
                        public void doPositive() {
                            removeItems();
                        }

                        @Override
                        public void doNegative() {
                        }
                    }).show();
            }
            break;
        case R.id.submit_date_btn:
            // Submit is ignored while the list is empty or nothing is selected, even though the
            // button keeps its click listener under the gray background.
            if (buyAdapter != null && buyAdapter.getCount() > 0 && (buyAdapter.hasSelected())) {
                updateItems();
            }
            break;
        default:
            break;
        }
    }

    /**
     * Adds getTotal of each selected item, resetting to zero first so repeated calls don't
     * accumulate. With selected totals 10.5 and 3.2 the total is 13.7 and the points text gets 13,
     * since the int cast truncates.
     */
    private void countPrice() {
        countPrice = 0;
        if (buyAdapter != null && buyAdapter.getCount() > 0) {
            for (MyCartShopItem myCartShopItem : buyAdapter.cartList) {
                if (myCartShopItem.isSelected()) {
                    countPrice += myCartShopItem.getTotal();
                }
            }

            // A zero or negative sum is shown as the literal 0.00 rather than formatted.
            if (countPrice > 0) {
                countPrices.setText(Html.fromHtml(getString(R.string.goods_total, VbuyUtils.getNumFormat(countPrice))));
            } else {
                countPrices.setText(Html.fromHtml(getString(R.string.goods_total, "0.00")));
            }
            countPoints.setText(Html.fromHtml(getString(R.string.goods_total_point, String.valueOf((int) countPrice))));
        } else {
            // An absent or empty adapter shows 0.00 and 0 points.
            countPrices.setText(Html.fromHtml(getString(R.string.goods_total, "0.00")));
            countPoints.setText(Html.fromHtml(getString(R.string.goods_total_point, "0")));
        }

    }

    /**
     * Empties the adapter's list in place and asks it to redraw.
     */
    private void removeItems() {
        buyAdapter.cartList.clear();
        buyAdapter.notifyDataSetChanged();

    }

    private void updateItems() {
        createOrder();
    }

    /**
     * The cast runs only when the extra is present; a missing product leaves the screen without an
     * adapter, and any exception from fillView is printed rather than passed on.
     */
    private void getCart() {
        TProduct tProduct = getIntent().getSerializableExtra("TPRODUCT") == null ? null : (TProduct) getIntent()
            .getSerializableExtra("TPRODUCT");
        if (tProduct != null) {
            try {
                fillView(tProduct);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void createOrder() {
        // Without a network a toast is shown and no request is made.
        if (ManyUtils.checkNetwork(this)) {
            base.showProgressDialog(this);
            List<TProductItem> productItemList = new ArrayList<TProductItem>();
            // Walks positions 0 to getCount minus 1 in cartList and sends product id, snapshot id
            // and current quantity for each selected entry.
            int size = buyAdapter.getCount();
            for(int i = 0; i < size; i++ ) {
                if (buyAdapter.cartList.get(i).isSelected()) {
                    TProductItem productItem = new TProductItem();
                    productItem.setProductId(buyAdapter.cartList.get(i).getCartItem()
                        .getProduct().getId());
                    productItem.setSnapshotId(buyAdapter.cartList.get(i).getCartItem()
                        .getProduct().getSnapshotId());
                    productItem.setQuantity(buyAdapter.cartList.get(i).getCurrentQuantity());
                    LogUtil.getLogger().d("buyAdapter.cartList.get(i).getCurrentQuantity()==="+buyAdapter.cartList.get(i).getCurrentQuantity());
                    productItemList.add(productItem);
                }
            }

            // Both data option sets ask for all fields.
            TShopDataOptions shopOptions =  new TShopDataOptions();
            shopOptions.setAll(true);
            TProductDataOptions productOptions =  new TProductDataOptions();
            productOptions.setAll(true);
            // Posts to the order service's getOrderPreparesWithEx method with the product list and
            // both option sets as parameters.
            String url = "oOrderService?_m=getOrderPreparesWithEx";
            Map<String,Object> params = new HashMap<String, Object>();
            params.put("products", productItemList);
            params.put("shopDataOptions", shopOptions);
            params.put("productDataOptions", productOptions);
            postService(url, params, new AjaxCallBack<Object>() {
                @Override
                public void onSuccess(Object t, String url, String errorNo, String strMsg, String allDatas, String dataList) {
                    super.onSuccess(t, url, errorNo, strMsg, allDatas, dataList);
                    try {
                        // Only error code 0 with a non-empty body is parsed; other responses just
                        // close the progress dialog.
                        if (errorNo.equals("0")) {
                            if (ManyUtils.isNotEmpty(allDatas)) {
                                Gson gson = new Gson();
                                TOrderPrepareReturn orderPrepare = gson.fromJson(allDatas, TOrderPrepareReturn.class);
                                // No exception flag means the prepares are forwarded to
                                // GoodsOrdersActivity along with the countPrice computed on this
                                // screen.
                                if (!orderPrepare.isIsHaveException()) {
                                    Intent intent = new Intent();
                                    intent.setClass(GoodsBuyNowActivity.this, GoodsOrdersActivity.class);
                                    List<TOrderPrepare> ll = orderPrepare.getOrderPrepares();
                                    intent.putExtra(VbuyContants.getInstance().GOODS_ORDER_PREPARE, (Serializable) ll);
                                    intent.putExtra("countPrice", countPrice);
                                    startActivity(intent);
                                } else {
                                    // Otherwise each error object in the product errors and then
                                    // the shop errors becomes one message built from the error
                                    // type, shop name and product name.
                                    List<String> errorList = new ArrayList<String>();
                                    if (orderPrepare.getBex().getProductErrors() != null) {
                                        for (TOrderBatchError productError : orderPrepare.getBex().getProductErrors()) {
                                            List<TOrderErrorObject> objs = productError.getObjs();
                                            for (TOrderErrorObject tOrderErrorObject : objs) {
                                                errorList.add(VbuyUtils.getError(productError.getType(),
                                                    tOrderErrorObject.getShopName(), tOrderErrorObject.getProductName()));
                                            }
                                        }
                                    }
                                    if (orderPrepare.getBex().getShopErrors() != null) {
                                        for (TOrderBatchError shopError : orderPrepare.getBex().getShopErrors()) {
                                            List<TOrderErrorObject> objs = shopError.getObjs();
                                            for (TOrderErrorObject tOrderErrorObject : objs) {
                                                errorList.add(VbuyUtils.getError(shopError.getType(),
                                                    tOrderErrorObject.getShopName(), tOrderErrorObject.getProductName()));
                                            }
                                        }
                                    }
                                    showError(errorList);
                                }
                            }
                        }
                    } catch (Exception e) {
                        // Parse or lookup failures are printed, and control still reaches the
                        // dialog dismissal below.
                        e.printStackTrace();
                    }
                    // Runs after both the success and error branches, so the progress dialog
                    // opened in createOrder is closed on every success callback.
                    base.dismissProgressDialog();
                }
            });

        } else {
            Constants.showLongToast(this, getString(R.string.all_has_network));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Builds a fresh error dialog with a title, hides its close button, and lists the messages;
     * the OK button, the close button and a tap on any row all dismiss it.
     */
    private void showError(List<String> errorList) {
        errorListDialog = new CommonErrorListDialog(this);
        errorListDialog.show();
        errorListDialog.titleHint.setText("提示");
        errorListDialog.closedBtn.setVisibility(View.INVISIBLE);
        errorListDialog.closedBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorListDialog.dismiss();
            }
        });
        errorListDialog.okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                errorListDialog.dismiss();
            }
        });
        ErrorAdapter errorAdapter = new ErrorAdapter(this, errorList);
        errorListDialog.listView.setAdapter(errorAdapter);
        errorListDialog.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                errorListDialog.dismiss();
            }
        });
    }

}
