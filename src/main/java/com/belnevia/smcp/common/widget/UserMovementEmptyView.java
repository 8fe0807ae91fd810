/*
 * A placeholder built in code that shows a grid of recommended RecommendCircleListEntity items
 * from the constructor's list, plus a button back to MainActivity. The constructor stores its
 * arguments and then calls onFinishInflate itself. That call inflates activity_user_movement_empty
 * into this layout, binds the grid adapter and wires both click handlers.
 */
package com.belnevia.smcp.common.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.group.RecommendCircleListEntity;
import com.belnevia.smcp.activity.main.MainActivity;
import com.belnevia.smcp.activity.movement.MovementDetailActivity;
import com.belnevia.smcp.activity.usercenter.UserMovementRecommendAdapter;

import java.util.ArrayList;
import java.util.List;

public class UserMovementEmptyView extends RelativeLayout {

    /**
     * 推荐社区
     */
    private UserMovementRecommendAdapter gridViewAdapter;
    /**
     * 推荐社区
     */
    List<RecommendCircleListEntity> recommend = new ArrayList<RecommendCircleListEntity>();

    public Context context;

    protected ImageLoader imageLoader;
    private DisplayImageOptions roundOptions;

    /**
     * 更多活动按钮
     */
    private Button moreMovement;
    public GridView gridView;

    public UserMovementEmptyView(Context context, AttributeSet attrs, List<RecommendCircleListEntity> recommend,
                                 ImageLoader imageLoader, DisplayImageOptions roundOptions) {
        super(context, attrs);
        this.context = context;
        // These fields must be set before onFinishInflate runs, because fillView reads them to
        // build the adapter; the given list replaces the empty default.
        this.recommend = recommend;

        this.imageLoader = imageLoader;
        this.roundOptions = roundOptions;
        // The only constructor takes extra arguments, so LayoutInflater cannot create this view
        // from XML, and this explicit call is the only inflation.
        onFinishInflate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(this.getContext()).inflate(R.layout.activity_user_movement_empty, this);
        findView();
        fillView();
        addListener();
    }

    private void findView() {
        gridView = (GridView) findViewById(R.id.user_activity_empty_gridView);
        moreMovement = (Button) findViewById(R.id.user_activity_empty_movement_btn);
    }

    private void fillView() {
        gridViewAdapter = new UserMovementRecommendAdapter(context, recommend, imageLoader, roundOptions);
        gridView.setAdapter(gridViewAdapter);
    }

    private void addListener() {
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent movementDetailIntent = new Intent(context, MovementDetailActivity.class);
                // The adapter maps the clicked grid position to the id sent as "idActivity".
                movementDetailIntent.putExtra("idActivity", gridViewAdapter.getIdActivity(i));
                // The transition call after this line casts context to Activity, so the view must
                // be built with an Activity context.
                context.startActivity(movementDetailIntent);
                ((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });

        moreMovement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, MainActivity.class);
                // REORDER_TO_FRONT brings a running MainActivity instance forward instead of
                // creating another.
                intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                context.startActivity(intent);
                ((Activity)context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
            }
        });
    }
}
