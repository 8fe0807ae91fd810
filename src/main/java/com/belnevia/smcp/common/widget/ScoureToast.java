/*
 * Shows a toast with a custom layout whose text is three pieces joined as black, red and black
 * HTML. The three pieces live in static fields that the constructor sets. ShowToast reads whatever
 * values were last set and builds and shows its own Toast.
 */
package com.belnevia.smcp.common.widget;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevia.smcp.R;

public class ScoureToast extends Toast {
    /**
     * These are shared by every instance and by ShowToast, so each constructor call overwrites
     * them for all callers.
     */
    public static String str1 = "", str2 = "", str3 = "";
    private Context context;

    /**
     * 可替换内容的自定义Toast
     *
     * @param context Context
     * @param str1    第一个字符
     * @param str2    第二个字符
     * @param str3    第三个字符
     */
    public ScoureToast(Context context, String str1, String str2, String str3) {
        super(context);
        this.context = context;
        ScoureToast.str1 = str1;
        ScoureToast.str2 = str2;
        ScoureToast.str3 = str3;
    }

    /**
     * @param context  Context
     * @param toastStr 未使用，显示的是 str1、str2、str3
     * @param gravity  显示的位置
     * @param Longtime 显示的时长
     */
    public static void ShowToast(Context context, String toastStr, int gravity, int Longtime) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.layout_custom_toast,
                (ViewGroup) ((Activity) context).findViewById(R.id.custom_toast_layout));
        TextView text = (TextView) layout.findViewById(R.id.toast_text);
        // The strings go into the HTML unescaped, so any markup they contain is interpreted by
        // Html.fromHtml.
        Spanned spd = Html.fromHtml("<font color='#000000'>" + str1
                + "</font><font color='#ff0000'>" + str2 + "</font><font color='#000000'>" + str3
                + "</font>");
        text.setText(spd);
        Toast toast = new Toast((Activity) context);

        // Only CENTER_VERTICAL, TOP and BOTTOM are applied, each with zero offsets. Any other
        // gravity leaves the toast in its default position.
        switch (gravity) {
            case Gravity.CENTER_VERTICAL:
                toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                break;

            case Gravity.TOP:
                toast.setGravity(Gravity.TOP, 0, 0);
                break;

            case Gravity.BOTTOM:
                toast.setGravity(Gravity.BOTTOM, 0, 0);
                break;

            default:
                break;
        }

        // Any value other than LENGTH_LONG, such as 5, gives a short toast.
        if (Longtime == Toast.LENGTH_LONG) {
            toast.setDuration(Toast.LENGTH_LONG);
        } else {
            toast.setDuration(Toast.LENGTH_SHORT);
        }

        toast.setView(layout);
        toast.show();
    }

}
