/*
 * Binds a list of cart entries to rows that show a shop header, product name, icon, unit price,
 * line total, quantity and a selection toggle. getView fills each row from cartList and wires the
 * add, minus and select clicks. Add and minus rewrite the quantity text, recompute the line total
 * through getTotal, which also writes the total and quantity back into the entry, then call
 * updateCountPrice on the callback. Selecting flips the entry's flag and calls
 * updateSelectedStatus. Because cartList is public and holds the caller's entries, the callback
 * can read the updated values straight from it.
 */
package com.belnevia.vbuy.goods.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.smcp.R;
import com.belnevia.smcp.newversion.Define;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.vbuy.goods.entity.MyCartShopItem;
import com.belnevia.vbuy.utils.UrlConfig;
import com.belnevia.vbuy.utils.VbuyUtils;

import java.util.List;

import net.tsz.afinal.utils.ScreenUtil;

public class GoodsConfirmBuyAdapter extends BaseAdapter {

    /**
     * Implemented by the host; updateCountPrice runs after every add or minus click,
     * updateSelectedStatus after every selection toggle, each once the entry has already been
     * changed.
     */
    public interface IUpdateSelected {
        void updateSelectedStatus();

        void updateCountPrice();
    }

    /**
     * Row header backgrounds, indexed by position % 3, so the array needs at least three entries.
     */
    int[] resArr;
    public List<MyCartShopItem> cartList;
    /**
     * A single LayoutParams object reused by every visible shop header; its margins are set again
     * on each bind before it is applied.
     */
    private RelativeLayout.LayoutParams params;
    private IUpdateSelected iUpdateSelected;
    private Context mContext;

    public GoodsConfirmBuyAdapter(Context context, List<MyCartShopItem> slist, IUpdateSelected iUpdateSelected) {
        mContext = context;
        resArr = VbuyUtils.getResourceImg();
        cartList = slist;
        this.iUpdateSelected = iUpdateSelected;
        params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows instead of throwing.
        return cartList != null ? cartList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position, and getItemId returns 0, so callers must read entries
        // from cartList directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Returns true as soon as any entry is selected; an empty list skips the loop and returns
     * false, and cartList must be non-null here.
     */
    public boolean hasSelected() {
        boolean isHasSelected = false;
        int size = cartList.size();
        int position = size - 1;
        for (int i = 0; i < size; ++i) {
            if (cartList.get(i).isSelected()) {
                isHasSelected = true;
                break;
            } else {
                // Reaching the last index without a selection gives the same false the finished
                // loop would.
                if (i == position) {
                    isHasSelected = false;
                    break;
                }
            }
        }
        return isHasSelected;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Copy of the position captured by the click listeners created below.
        final int index = position;
        ViewHolder holder;
        // Rows are recycled; a new holder is built only when no old view is passed in, otherwise
        // the cached one comes from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.goods_confirm_buy_list_item, null);
            holder.shopName = (TextView) convertView.findViewById(R.id.shop_name);
            holder.goodsName = (TextView) convertView.findViewById(R.id.goods_name);
            holder.unitPrice = (TextView) convertView.findViewById(R.id.unit_price);
            holder.goodsTotal = (TextView) convertView.findViewById(R.id.goods_total);
            holder.goodsImg = (ImageView) convertView.findViewById(R.id.goods_img);
            holder.buyAddBtn = (Button) convertView.findViewById(R.id.add_btn);
            holder.buyMinusBtn = (Button) convertView.findViewById(R.id.minus_btn);
            holder.selectedBtn = (Button) convertView.findViewById(R.id.radio_button);
            holder.buyCountText = (TextView) convertView.findViewById(R.id.count_text);
            holder.msgLayout = (RelativeLayout) convertView.findViewById(R.id.msg_layout);
            holder.countLayout = (RelativeLayout) convertView.findViewById(R.id.count_edit_text_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Alpha 180 out of 255 is applied on every bind, not only when the row is created.
        holder.countLayout.getBackground().setAlpha(180);
        holder.shopName.setText(mContext.getString(R.string.shop_names, cartList.get(position).gettShop().getName()));
        // Header colour cycles through three backgrounds: position 4 uses resArr[1].
        holder.shopName.setBackgroundResource(resArr[position % 3]);
        // The first row always shows its header.
        if (position == 0) {
            params.setMargins(0, ScreenUtil.dip2px(mContext, 5), 0, ScreenUtil.dip2px(mContext, 5));
            holder.shopName.setLayoutParams(params);
            holder.shopName.setVisibility(View.VISIBLE);
        } else {
            // Later rows show the header only when the shop changes: for shops A, A, B, row 1
            // hides it and row 2 shows it.
            if (!cartList.get(position).gettShop().getName().equals(cartList.get(position - 1).gettShop().getName())) {
                holder.shopName.setVisibility(View.VISIBLE);
                params.setMargins(0, ScreenUtil.dip2px(mContext, 5), 0, ScreenUtil.dip2px(mContext, 5));
                holder.shopName.setLayoutParams(params);
            } else {
                holder.shopName.setVisibility(View.GONE);
            }
        }
        // Tapping the quantity text only requests focus for it.
        holder.buyCountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                view.findFocus();
                view.requestFocus();
            }
        });
        holder.goodsName.setText(cartList.get(position).getCartItem().getProduct().getBase().getName());
        // The icon loads asynchronously, with com_bg_default shown in the meantime.
        ImageLoader.getInstance().displayImage(UrlConfig.getProductIconUrl(cartList.get(position).getCartItem().getProduct().getBase().getIconId()), holder.goodsImg, R.drawable.com_bg_default, Define.options);
        holder.unitPrice.setText(Html.fromHtml(mContext.getResources().getString(R.string.goods_single_price, VbuyUtils.getNumFormat(cartList.get(position).getCartItem().getProduct().getBase().getCurrentPrice().doubleValue()), cartList.get(position).getCartItem().getProduct().getBase().getUnit())));
        // Binding is not read-only: getTotal stores the total and the current quantity back into
        // the entry.
        holder.goodsTotal.setText(getTotal(cartList.get(position).getCurrentQuantity(), cartList.get(position).getCartItem().getProduct().getBase().getCurrentPrice().doubleValue(), position));
        holder.buyCountText.setText(String.valueOf(cartList.get(position).getCurrentQuantity()));
        if (cartList.get(position).isSelected()) {
            holder.selectedBtn.setBackgroundResource(R.drawable.com_bt_select);
        } else {
            holder.selectedBtn.setBackgroundResource(R.drawable.com_bt_no_select);
        }
        // Final locals so the listeners can update this row's views.
        final TextView editText = holder.buyCountText;
        final TextView textView = holder.goodsTotal;
        final Button minusBtn = holder.buyMinusBtn;
        holder.buyAddBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Increments only below maxAmount: text "3" with max 5 becomes "4", while "5"
                // stays "5".
                editText.setText(operationCount(editText.getText().toString(), true, cartList.get(index).getMaxAmount()));
                // If the typed count is above the maximum, the total is computed from, and the
                // quantity stored as, the maximum.
                if (cartList.get(index ).getMaxAmount() < strToInt(editText.getText().toString())) {
                    textView.setText(getTotal(cartList.get(index ).getMaxAmount(), cartList.get(index).getCartItem().getProduct().getBase().getCurrentPrice().doubleValue(), index));
                } else {
                    textView.setText(getTotal(strToInt(editText.getText().toString()),
                            cartList.get(index).getCartItem().getProduct().getBase().getCurrentPrice().doubleValue(), index));
                }
                // getTotal has just stored the new quantity; minus is dimmed at 1 or when the
                // quantity exceeds the maximum.
                if (cartList.get(index).getCurrentQuantity() <= 1 || cartList.get(index).getCurrentQuantity() > cartList.get(index).getMaxAmount()) {
                    minusBtn.setBackgroundResource(R.drawable.com_bt_minus_no_pressed);
                } else {
                    minusBtn.setBackgroundResource(R.drawable.com_bt_minus);
                }
                // Add is dimmed once the quantity reaches the maximum.
                if (cartList.get(index).getMaxAmount() > cartList.get(index).getCurrentQuantity()) {
                    view.setBackgroundResource(R.drawable.com_bt_add);
                } else {
                    view.setBackgroundResource(R.drawable.com_bt_add_no_pressed);
                }
                // Called after the entry holds its new total and quantity.
                iUpdateSelected.updateCountPrice();
            }
        });
        holder.buyMinusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Decrement stops at 1: "3" becomes "2", "1" stays "1"; the max argument is not
                // used when subtracting.
                editText.setText(operationCount(editText.getText().toString(), false, 0));
                textView.setText(getTotal(strToInt(editText.getText().toString()),
                        cartList.get(index).getCartItem().getProduct().getBase().getCurrentPrice().doubleValue(), index));
                // The clicked view is the minus button itself, dimmed once the quantity drops to
                // 1.
                if (cartList.get(index ).getCurrentQuantity() > 1) {
                    minusBtn.setBackgroundResource(R.drawable.com_bt_minus);
                } else {
                    minusBtn.setBackgroundResource(R.drawable.com_bt_minus_no_pressed);
                }
                if (cartList.get(index).getCurrentQuantity() > 1) {
                    view.setBackgroundResource(R.drawable.com_bt_minus);
                } else {
                    view.setBackgroundResource(R.drawable.com_bt_minus_no_pressed);
                }

                iUpdateSelected.updateCountPrice();
            }
        });

        final Button selectedBtn = holder.selectedBtn;
        // One listener is shared by the image, the select button and the message area, so a tap on
        // any of them toggles the entry.
        View.OnClickListener selectedListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag lives in the entry, so rebinding a recycled row shows the same
                // selection state.
                cartList.get(index).setSelected(!cartList.get(index).isSelected());
                if (cartList.get(index).isSelected()) {
                    selectedBtn.setBackgroundResource(R.drawable.com_bt_select);
                } else {
                    selectedBtn.setBackgroundResource(R.drawable.com_bt_no_select);
                }
                iUpdateSelected.updateSelectedStatus();
            }
        };
        holder.goodsImg.setOnClickListener(selectedListener);
        holder.selectedBtn.setOnClickListener(selectedListener);
        holder.msgLayout.setOnClickListener(selectedListener);
        return convertView;
    }

    /**
     * A text that fails to parse leaves c at 0; adding with a positive maximum then gives "1", and
     * subtracting keeps "0".
     */
    private String operationCount(String count, boolean isAdd, int maxValue) {
        int c = 0;
        try {
            c = Integer.parseInt(count);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (isAdd) {
            if (c < maxValue) {
                ++c;
            }
        } else {
            if (c > 1) {
                --c;
            }
        }
        return String.valueOf(c);
    }

    /**
     * Multiplies price by count, stores both the total and the quantity in the entry, and returns
     * the total: 3 units at 2.5 give 7.5.
     */
    private double getCountPrice(int count, double aprice, int position) {
        LogUtil.getLogger().e("---------aprice * count;=" + count);
        LogUtil.getLogger().e("---------aprice * count;=" + aprice);
        LogUtil.getLogger().e("---------aprice * count;=" + (aprice * count));
        double cPrice = aprice * count;
        cartList.get(position).setTotal(cPrice);
        cartList.get(position).setCurrentQuantity(count);
        return cPrice ;
    }

    private Spanned getTotal(int count, double aprice, int position) {
        // The computed total is formatted by getNumFormat, placed into the goods_count_price
        // string and parsed as HTML.
        return Html.fromHtml(mContext.getString(R.string.goods_count_price, VbuyUtils.getNumFormat(getCountPrice(count, aprice, position))));
    }

    /**
     * Non-numeric text yields 0 after printing the stack trace.
     */
    private int strToInt(String string) {
        int num = 0;
        try {
            num = Integer.parseInt(string);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return num;
    }

    /**
     * Views looked up once per inflated row and kept in the row's tag.
     */
    class ViewHolder {
        private TextView shopName;//店铺名
        private ImageView goodsImg;//商品图片
        private TextView goodsName;//商品名
        private TextView unitPrice;//商品单价
        private TextView goodsTotal;//商品总价
        private Button selectedBtn;//选择按钮
        private RelativeLayout countLayout;
        private RelativeLayout msgLayout;
        private Button buyAddBtn;//+
        private Button buyMinusBtn;//-
        private TextView buyCountText;
    }
}
