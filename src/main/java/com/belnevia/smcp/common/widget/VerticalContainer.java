/*
 * Stacks one PeekView row per PeekEntity vertically, giving each row a top, middle, bottom or
 * single background so the rows read as one group. mEntities keeps the full, unfiltered list.
 * setFilter rebuilds the rows from that list or from only the entities whose getIsEssence() is 1.
 * resetPeeks loads a new full list with filtering off.
 */
package com.belnevia.smcp.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.belnevia.smcp.R;
import com.belnevia.smcp.newversion.PeekEntity;
import com.belnevia.smcp.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class VerticalContainer extends LinearLayout
{
    private Context mContext;
    private List<PeekEntity> mEntities;
    private boolean mFilter = false;

    public VerticalContainer(Context context)
    {
        super(context);
        init(context, null);
    }

    public VerticalContainer(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init(context, attrs);
    }

    public VerticalContainer(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs)
    {
        mContext = context;
    }

    public void setFilter(boolean filter) {
        // Does nothing when the state is unchanged or when no list has been loaded yet.
        if (mFilter != filter && mEntities != null) {
            final List<PeekEntity> tempEntities;
            if (filter) {
                tempEntities = new ArrayList<PeekEntity>();
                for (PeekEntity entity : mEntities) {
                    if (entity.getIsEssence() == 1) {
                        tempEntities.add(entity);
                    }
                }
                LogUtil.getLogger().d("setFilter1:" + mEntities.size());
            } else {
                tempEntities = mEntities;
                LogUtil.getLogger().d("setFilter:" + mEntities.size());
            }
            // mFilter must change before addPeeks runs; otherwise addPeeks would store the
            // filtered subset as mEntities, and turning the filter off could not bring the hidden
            // rows back.
            mFilter = filter;
            addPeeks(tempEntities);
        }
    }

    /**
     * 重置数据源为entitys
     * @param entitys
     */
    public void resetPeeks(List<PeekEntity> entitys) {
        mFilter = false;
        addPeeks(entitys);
    }

    public void checkPeeks(List<PeekEntity> entitys) {
        resetPeeks(entitys);
    };

    /**
     * Throws on a null list. The given list is kept by reference as the full set only while
     * unfiltered, and an empty list hides the container.
     */
    public void addPeeks(List<PeekEntity> entitys) {
        removeAllViewsInLayout();
        if (!mFilter) {
            mEntities = entitys;
        }
        if (entitys.size() == 0)
            setVisibility(GONE);
        else {
            setVisibility(VISIBLE);
            for (int i = 0;i<entitys.size();i++)
            {
                PeekView peekView = new PeekView(mContext);
                peekView.bindPeek(entitys.get(i));
                addView(peekView);
                // Example with three rows: the first gets up, the second middle, the last down; a
                // lone row gets single.
                if ( i == 0 && entitys.size() == 1)
                    peekView.setBackgroundResource(R.drawable.com_list_single);
                else if (i == 0) {
                    peekView.setBackgroundResource(R.drawable.com_list_up);
                }
                else if (i==entitys.size() - 1)
                {
                    peekView.setBackgroundResource(R.drawable.com_list_down);
                }
                else
                {
                    peekView.setBackgroundResource(R.drawable.com_list_middle);
                }
            }
        }
    }
}
