/*
 * Shows a full-screen, transparent popup with two shortcut buttons, and each button opens
 * CreateDynamicActivity; one of them also sends an "isVote" extra. showAsDropDown plays the entry
 * animations before the window appears. The overridden dismiss sends every ordinary close through
 * reverseAnimAndDismiss, whose exit animation ends in close(0) and the real PopupWindow.dismiss. A
 * shortcut click skips the exit animation: it starts the activity, and a Handler message calls the
 * real dismiss 500 ms later. The real dismiss is always reached through ShortCutView.super so it
 * never re-enters the animated override.
 */
package com.belnevia.smcp.common.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.CreateDynamicActivity;

public class ShortCutView extends PopupWindow
{
    private LinearLayout main;
    private ImageView item1;
    private ImageView item4;
    private ViewGroup itemLayout1;
    private ViewGroup itemLayout4;
    private Context mContext;
    private View popupView;

    public ShortCutView(Context context)
    {
        super(context);
        mContext = context;
        popupView = LayoutInflater.from(mContext).inflate(R.layout.shortcut_layout, null);
        setContentView(popupView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // A background drawable lets PopupWindow react to outside touches and the back key on
        // older platform versions; those events call dismiss(), so they also get the exit
        // animation.
        setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.transparent));
        viewById(popupView);
    }

    /**
     * The animations are started before the window is attached and begin on the first frame the
     * popup content is drawn, so they play as the popup appears.
     */
    @Override
    public void showAsDropDown(View anchor)
    {
        startAnim();
        super.showAsDropDown(anchor);
    }

    /**
     * The window actually closes only when the reverse animation finishes, about 300 ms later,
     * including when PopupWindow itself asks to dismiss.
     */
    @Override
    public void dismiss()
    {
        reverseAnimAndDismiss(0);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            close(view.getId());
        }
    };

    /**
     * Clicking either item layout launches nothing and only closes the popup with the exit
     * animation.
     */
    private View.OnClickListener onCancelClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View view)
        {
            reverseAnimAndDismiss(0);
        }
    };

    private void viewById(View view)
    {
        main = (LinearLayout) view.findViewById(R.id.shortcut_main);
        item1 = (ImageView) view.findViewById(R.id.shortcut_item_1_view);
        item4 = (ImageView) view.findViewById(R.id.shortcut_item_4_view);

        itemLayout1 = (ViewGroup) view.findViewById(R.id.shortcut_item_1);
        itemLayout4 = (ViewGroup) view.findViewById(R.id.shortcut_item_4);

        item1.setOnClickListener(onClickListener);
        item4.setOnClickListener(onClickListener);

        itemLayout1.setOnClickListener(onCancelClickListener);
        itemLayout4.setOnClickListener(onCancelClickListener);

    }

    private void startAnim()
    {
        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
        // Offsets are fractions of each view's own size. trans1 starts one width left and one
        // height above its laid-out place and ends there, so item 1 slides in from the top-left
        // while main fades in over the same 300 ms; trans4 brings item 4 in from the top-right.
        TranslateAnimation trans1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        TranslateAnimation trans2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        TranslateAnimation trans3 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);

        TranslateAnimation trans4 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f);
        TranslateAnimation trans5 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        TranslateAnimation trans6 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);

        alphaAnimation.setDuration(300);
        trans1.setDuration(300);
        trans2.setDuration(300);
        trans3.setDuration(300);
        trans4.setDuration(300);
        trans5.setDuration(300);
        trans6.setDuration(300);

        main.startAnimation(alphaAnimation);
        itemLayout1.startAnimation(trans1);
        itemLayout4.startAnimation(trans4);
    }

    /**
     * 动画结束后关闭
     */
    private void reverseAnimAndDismiss(final int btnId)
    {
        // Mirrors startAnim: main fades out while items 1 and 4 slide away by their own size
        // toward the top-left and top-right.
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
        TranslateAnimation trans1 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
        TranslateAnimation trans2 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        TranslateAnimation trans3 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);

        TranslateAnimation trans4 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f);
        TranslateAnimation trans5 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        TranslateAnimation trans6 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);

        alphaAnimation.setDuration(300);
        trans1.setDuration(300);
        trans2.setDuration(300);
        trans3.setDuration(300);
        trans4.setDuration(300);
        trans5.setDuration(300);
        trans6.setDuration(300);

        main.startAnimation(alphaAnimation);
        itemLayout1.startAnimation(trans1);
        itemLayout4.startAnimation(trans4);

        // Only trans4 carries the listener. Because all durations are 300 ms, its end is the
        // single point where the popup closes. Attaching it after startAnimation still works
        // because the animation begins on a later drawn frame.
        trans4.setAnimationListener(new Animation.AnimationListener()
        {
            @Override
            public void onAnimationStart(Animation animation)
            {

            }

            @Override
            public void onAnimationEnd(Animation animation)
            {
                // Every call in this class passes 0, so this closes the window; a shortcut view id
                // would instead launch that shortcut's activity.
                close(btnId);
            }

            @Override
            public void onAnimationRepeat(Animation animation)
            {

            }
        });
    }

    /**
     * 0 means plain dismissal, and Android resource ids are never 0, so it cannot collide with a
     * shortcut id. Ids that match neither shortcut do nothing.
     */
    private void close(int btnId)
    {
        if (btnId == 0)
        {
            ShortCutView.super.dismiss();
        } else
        {
            switch (btnId)
            {
                case R.id.shortcut_item_1_view:
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.setClass(mContext, CreateDynamicActivity.class);
                    mContext.startActivity(intent);
                    // The popup stays up for 500 ms while the activity starts; then the handler
                    // calls the real dismiss with no exit animation.
                    handler.sendEmptyMessageDelayed(0, 500);
                    break;
                case R.id.shortcut_item_4_view:
                    Intent intent4 = new Intent();
                    intent4.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent4.putExtra("isVote", true);
                    intent4.setClass(mContext, CreateDynamicActivity.class);
                    mContext.startActivity(intent4);
                    handler.sendEmptyMessageDelayed(0, 500);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The no-argument constructor binds it to the Looper of the thread that builds the popup,
     * normally the UI thread. Every message, whatever its what, just closes the window.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            Log.d("ShortCutView", "handler 500 dismiss pop");
            close();
            super.handleMessage(msg);
        }
    };

    /**
     * 内部dismiss方法
     */
    private void close()
    {
        // Calls PopupWindow.dismiss directly, because this.dismiss would start the reverse
        // animation again instead of closing.
        ShortCutView.super.dismiss();
    }
}
