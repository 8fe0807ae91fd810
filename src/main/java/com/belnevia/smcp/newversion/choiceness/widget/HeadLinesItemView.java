/*
 * Shows one headline row: a title, an optional coloured label, and left and right captions chosen
 * by the item's type. A tap opens the item and, for some types, also reports the tap to the
 * server. Child views are found in onFinishInflate, so the view must be inflated from XML before
 * initData supplies the item, context and position. initData then sets the click listener and
 * fills the texts.
 */
package com.belnevia.smcp.newversion.choiceness.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.SelectedBestItem;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.ManyUtils;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

public class HeadLinesItemView extends RelativeLayout implements View.OnClickListener {
    private Context mContext;
    private final String bestItemType = "2";
    private SelectedBestItem bestItem;
    public TextView titleText;
    private TextView labelText;
    private TextView leftText;
    private TextView rightText;
    private RelativeLayout layout;
    /**
     * Row index passed to initData; only index 4 changes the label colour.
     */
    private int position;

    public HeadLinesItemView(Context context) {
        super(context);
    }

    public HeadLinesItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 初始化数据
     */
    public void initData(SelectedBestItem item, Context c, int position) {
        // These fields must be set before setValue runs, because it reads bestItem, position and
        // mContext.
        this.mContext = c;
        this.bestItem = item;
        this.position = position;
        setListener();
        setValue();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflates the row layout into this view itself; findView can only find the children after
        // this.
        LayoutInflater.from(getContext()).inflate(R.layout.item_headlines_layout, this);
        findView();
    }


    private void findView() {
        titleText = (TextView) findViewById(R.id.title_text);
        labelText = (TextView) findViewById(R.id.label_text);
        leftText = (TextView) findViewById(R.id.left_text);
        rightText = (TextView) findViewById(R.id.right_text);
        layout = (RelativeLayout) findViewById(R.id.layout);
    }

    private void setListener() {
        // Only the inner layout takes clicks. layout stays null until onFinishInflate has run.
        layout.setOnClickListener(this);
    }

    /**
     * 根据itemType的类型不同进行ui的显示
     */
    private void setValue() {
        titleText.setText(bestItem.getItemTitle());
        // An empty label hides the badge with INVISIBLE, which keeps its space in the row.
        if (ManyUtils.isNotEmpty(bestItem.getLabel())) {
            labelText.setVisibility(VISIBLE);
            labelText.setText(bestItem.getLabel());
            // Row 4 gets the comfirm colour; every other row gets news_pink.
            if (position == 4) {
                labelText.setBackgroundColor(mContext.getResources().getColor(R.color.comfirm));
            } else {
                labelText.setBackgroundColor(mContext.getResources().getColor(R.color.news_pink));
            }
        } else {
            labelText.setVisibility(INVISIBLE);
        }
        // itemType must be non-null, since equals is called on it. Type 1 puts the circle name on
        // the left and the user name, formatted through choiceness_from_head_line, on the right,
        // and hides each one when it is empty.
        if (bestItem.getItemType().equals("1")) {// 小圈
            if (ManyUtils.isNotEmpty(bestItem.getNameCircle())) {
                leftText.setText(bestItem.getNameCircle());
                leftText.setVisibility(VISIBLE);
                leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.choiceness_ic_circle, 0, 0, 0);
            } else {
                leftText.setVisibility(INVISIBLE);
            }
            if (ManyUtils.isNotEmpty(bestItem.getNameUser())) {
                rightText.setText(mContext.getString(R.string.choiceness_from_head_line,
                        bestItem.getNameUser()));
                rightText.setVisibility(VISIBLE);
            } else {
                rightText.setVisibility(INVISIBLE);
            }
        } else if (bestItem.getItemType().equals("2") || bestItem.getItemType().equals("7")) {
            // Types 2 and 7 show the item time with the time icon and hide the right caption.
            leftText.setVisibility(VISIBLE);
            leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.choiceness_ic_time, 0, 0, 0);
            leftText.setText(bestItem.getItemTime());
            rightText.setVisibility(INVISIBLE);
        } else if (bestItem.getItemType().equals("3") || bestItem.getItemType().equals("4")
                || bestItem.getItemType().equals("5") || bestItem.getItemType().equals("6")
                || bestItem.getItemType().equals("9") || bestItem.getItemType().equals("8")
                || bestItem.getItemType().equals("10") || bestItem.getItemType().equals("11")) {
            // Types 3 to 6 and 8 to 11 show the description. Any other type leaves both captions
            // as they were, which carries over old text when the view is reused.
            leftText.setVisibility(VISIBLE);
            leftText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.choiceness_ic_choiceness, 0, 0, 0);
            leftText.setText(bestItem.getItemDesc());
            rightText.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // Navigation is handed to ManyUtils.toActivity with the item's type, id and url, plus the
        // constant "2".
        ManyUtils.toActivity(bestItem.getItemType(), mContext, bestItem.getIdItem(), bestItem.getItemUrl(), "2");
        Log.d("home", "sendClickBestMsg : " + bestItem.getItemType());
        // Only types 8 and 10 also report the hit to the server.
        if (bestItem.getItemType().equals("8") || bestItem.getItemType().equals("10")) {
            sendClickBestMsg(bestItem.getIdItem(), "2");
        }
    }


    private void sendClickBestMsg(String id, String type) {
        Log.d("home", "sendClickBestMsg : " + id + type);
        // Posts idObject and type to the hitBestEcom path using the application's shared http
        // config. The null callback means the reply is never handled.
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("idObject", id);
        ajaxParams.put("type", type);
        FinalHttp finalHttp =
                FinalHttp.create(BaseApplication.getInstance().getHttpConfig());
        finalHttp.post("/sid/seuHomeService/vid/hitBestEcom", ajaxParams, null);
    }
}
