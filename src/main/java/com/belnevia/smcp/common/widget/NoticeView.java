/*
 * Keeps a single PopupWindow that shows the layout_notice content at the top of a given parent.
 * Its NoticeLayout reports a collapse, which dismisses the popup, so dragging the notice away
 * closes it. show resets the panel before each display.
 */
package com.belnevia.smcp.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.belnevia.smcp.R;

public class NoticeView {

    private Context context;
    private PopupWindow popupWindow;
    private NoticeLayout noticeLayout;
    private View view;

    private NoticeView(Context context) {
        this.context = context;
        initPopupWindow();
    }

    private void initPopupWindow() {
        view = LayoutInflater.from(context).inflate(R.layout.layout_notice, null);
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.NoticeAnim);
        noticeLayout = (NoticeLayout) view.findViewById(R.id.noticeLayout);
        noticeLayout.setPanelSlideListener(new NoticeLayout.PanelSlideListener() {
            @Override
            public void onPanelCollapsed() {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * An already visible popup is dismissed first. The panel is then reset to the expanded
     * position before the popup appears y pixels down from the top of the parent's window.
     */
    public void show(View parent, int y) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        noticeLayout.setSmoothSlideViewToHead();
        popupWindow.showAtLocation(parent, Gravity.TOP, 0, y);
    }

    public void dismiss() {
        popupWindow.dismiss();
    }

    public PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public View getView() {
        return view;
    }

    private static volatile NoticeView instance = null;

    /**
     * Uses double-checked locking on a volatile field. Only the first caller's context is used;
     * contexts passed in later calls are ignored.
     */
    public static NoticeView getInstance(Context context) {
        if (instance == null) {
            synchronized (NoticeView.class) {
                if (instance == null) {
                    instance = new NoticeView(context);
                }
            }
        }
        return instance;
    }

}
