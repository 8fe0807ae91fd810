/*
 * Shows one category of activities in a content fragment, with a sliding side menu listing all
 * categories. onCreate reads the starting category from the Intent, fetches the category list in
 * the background, and puts a MovementFragment in the content frame, restoring the saved one when
 * possible. When the list arrives, fillView binds it to the menu's ListView through Adapter, whose
 * rows behave as one radio group. Tapping a row updates the title and Constants.CurrentMenu,
 * points the fragment at that category, refreshes it and closes the menu. onDestroy empties the
 * static maps and resets CurrentMenu.
 */
package com.belnevia.smcp.activity.movement;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.MovementEntity;
import com.belnevia.smcp.common.activity.UMForSlidingActivity;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

import org.json.JSONObject;

/**
 * 校园活动列表
 *
 */

public class MovementListActivity extends UMForSlidingActivity {

    /**
     * Static, so shared across instances and with other classes. Both maps are emptied whenever an
     * instance of this screen is destroyed.
     */
    public static Map<String, List<MovementEntity>> map = new HashMap<String, List<MovementEntity>>();
    public static Map<String, String> nextPageMap = new HashMap<String, String>();
    private ListView listView;
    private Button titleRight, titleLeft;
    private TextView title;

    private BaseApplication base;
    private MovementEntity me = new MovementEntity();
    /**
     * Category list from the server. It stays empty if the request's JSON cannot be parsed, and
     * fillView then sets no adapter.
     */
    private List<MovementEntity> movementType = new ArrayList<MovementEntity>();

    /**
     * Category code passed to a newly built MovementFragment, or empty when the Intent lacks it.
     */
    private String codeActivityType = "";
    private String nameActivityType = "";
    /**
     * Always a MovementFragment here, either built in onCreate or restored from saved state. The
     * menu click handler relies on this when it casts mContent.
     */
    private Fragment mContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        base = (BaseApplication) getApplication();

        codeActivityType = getIntent().getStringExtra("codeActivityType") == null ? ""
                : getIntent().getStringExtra("codeActivityType");
        nameActivityType = getIntent().getStringExtra("nameActivityType") == null ? getString(R.string.movement_default_type)
                : getIntent().getStringExtra("nameActivityType");

        // Seeds the shared menu selection with the opening category name. Adapter checks the row
        // whose name equals it.
        Constants.CurrentMenu = nameActivityType;

        LogUtil.getLogger().d(codeActivityType);
        LogUtil.getLogger().d(nameActivityType);

        // The request is asynchronous. Its handler calls fillView, which needs the listView that
        // findView assigns later in this method, so that view must be in place by the time the
        // reply is handled.
        getMovementType();

        // After recreation, the fragment stored in onSaveInstanceState is reused, so its state is
        // kept rather than built again.
        if (savedInstanceState != null) {
            mContent = getSupportFragmentManager().getFragment(
                    savedInstanceState, "mContent");
        }

        if (mContent == null)
            mContent = new MovementFragment(imageLoader, roundOptions,
                    codeActivityType);

        setContentView(R.layout.movement_list_activity_layout);

        // replace is used rather than add, so a recreated activity does not stack a second
        // fragment in content_frame.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content_frame, mContent).commit();

        setBehindContentView(R.layout.movement_list_menu_layout);
        // 全屏滑动，菜单在右侧
        getSlidingMenu().setTouchModeAbove(1);
        getSlidingMenu().setMode(1);
        getSlidingMenu().setSecondaryShadowDrawable(null);

        findView();
        addListener();
    }

    /**
     * Registers a view whose touches the sliding menu ignores, so swipes on it are not taken as
     * menu drags.
     */
    public void setSlidingmenuAddIgnoreView(View ignoredView) {
        getSlidingMenu().addIgnoredView(ignoredView);
    }

    private void getMovementType() {

        FinalHttp fh = FinalHttp.create(base.getHttpConfig());
        fh.get("/sid/activityService/vid/activityTypeList",
                new AjaxCallBack<Object>() {

                    @Override
                    public void onSuccess(Object t, String url, String errorNo,
                                          String rt, String data, String strMsg) {
                        super.onSuccess(t, url, errorNo, rt, data, strMsg);
                        base.dismissProgressDialog();

                        try {
                            // A parse failure is printed and swallowed, leaving movementType as it
                            // was, and the errorNo check below still runs.
                            JSONObject detail = new JSONObject(data);
                            movementType = MovementEntity.getMovementTypeList(
                                    detail, "activityTypeList");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // errorNo "0" with a message only shows that message, and "1" binds the
                        // list. Every other case leaves the menu without rows.
                        if ("0".equals(errorNo) && strMsg.length() > 0)
                            CustomToast.ShowToast(MovementListActivity.this,
                                    strMsg, Gravity.BOTTOM, 0, 50);
                        else if ("1".equals(errorNo))
                            fillView();
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Because these maps are static, clearing them here means the next list screen starts with
        // nothing cached from this one. CurrentMenu returns to the default category name.
        map.clear();
        nextPageMap.clear();
        Constants.CurrentMenu = getString(R.string.movement_default_type);
    }

    private void findView() {
        titleLeft = (Button) findViewById(R.id.titleleft);
        titleRight = (Button) findViewById(R.id.titleright);
        title = (TextView) findViewById(R.id.title);
        title.setText(nameActivityType
                + getString(R.string.movement_titleForactivity));
        titleRight.setBackgroundResource(R.drawable.com_bt_ttb_option);
        titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);

        listView = (ListView) findViewById(R.id.activity_list_view);
    }

    private void fillView() {
        // Binding is skipped when the list is null or empty, so the menu stays without rows.
        if (movementType != null && movementType.size() > 0) {
            Adapter myAdapter = new Adapter(movementType);
            listView.setAdapter(myAdapter);
        }
    }

    private void addListener() {

        titleLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        titleRight.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                getSlidingMenu().showMenu();
            }
        });

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same key that onCreate reads back after recreation.
        getSupportFragmentManager().putFragment(outState, "mContent", mContent);
    }

    public class Adapter extends BaseAdapter {
        private List<MovementEntity> data;
        /**
         * Position of the row last checked, or -1 until any row's check listener has run.
         */
        private int checkedPosition = -1;

        public Adapter(List<MovementEntity> data) {
            this.data = data;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return super.areAllItemsEnabled();
        }

        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView,
                            ViewGroup parent) {

            final ViewHolder holder;
            // Rows are inflated once and then recycled. The ViewHolder tag saves looking up the
            // RadioButton again on each rebind.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(MovementListActivity.this)
                        .inflate(R.layout.movement_listview_item, null);
                holder.title = (RadioButton) convertView
                        .findViewById(R.id.item_title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.title.setText(data.get(position).getNameActivityType());
            // Each RadioButton's id is its position, so findViewById(checkedPosition) can find the
            // previously checked button and uncheck it, giving single choice across separate rows.
            holder.title.setId(position);
            // The listener is set before setChecked below, so restoring the checked state on a
            // recycled row can also run it and move checkedPosition.
            holder.title
                    .setOnCheckedChangeListener(new OnCheckedChangeListener() {

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView,
                                                     boolean isChecked) {
                            if (isChecked) {
                                if (checkedPosition != -1) {
                                    RadioButton previousButton = (RadioButton) findViewById(checkedPosition);
                                    if (previousButton != null)
                                        previousButton.setChecked(false);
                                }
                                checkedPosition = buttonView.getId();
                            }
                        }
                    });

            // A row is checked if it was the last one checked or its name matches
            // Constants.CurrentMenu. On first display the opening category is therefore checked
            // even though checkedPosition is still -1.
            if (position == checkedPosition
                    || Constants.CurrentMenu.equals(data.get(position)
                    .getNameActivityType()))
                holder.title.setChecked(true);
            else
                holder.title.setChecked(false);

            // Example: with CurrentMenu matching row 0 and a tap on row 3, the RadioButton is
            // checked before this runs. Its listener unchecks the button with id 0 and sets
            // checkedPosition to 3. This handler then moves CurrentMenu to row 3's name and
            // redraws, so only row 3 stays checked.
            holder.title.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    title.setText(data.get(position).getNameActivityType()
                            + getString(R.string.movement_titleForactivity));

                    LogUtil.getLogger().d("MovementMenuFragment onclick");
                    // CurrentMenu must change before notifyDataSetChanged, so the rebound rows are
                    // checked against the new name.
                    Constants.CurrentMenu = data.get(position)
                            .getNameActivityType();
                    notifyDataSetChanged();
                    ((MovementFragment) mContent).setNewType(data
                            .get(position).getCodeActivityType());
                    ((MovementFragment) mContent).refresh();
                    // Closes the menu to reveal the fragment, which now shows the new category.
                    getSlidingMenu().showContent();
                }
            });

            return convertView;
        }

    }

    public final class ViewHolder {
        public RadioButton title;
    }
}
