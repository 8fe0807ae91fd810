/*
 * Static helpers shared across the app's screens: network checks, lenient string-to-number parsing
 * that falls back to 0, text width counting, time and audio-length formatting, bitmap saving and
 * locale switching. Several methods walk and prune the shared Constants.activityList, finishing
 * screens to get back to a tab root or the shop entry screen. The result of toVbuyHome is meant to
 * be passed to openVbuyHome, so the shop entry screen is opened only when none survived the
 * cleanup. Navigation helpers build intents for the login screen or, in toActivity, pick a target
 * screen from a numeric type code and play a push-left transition. exitIbuluo finishes every
 * tracked screen, then tears down the chat connection held in chatService.mXmppManager and ends
 * the process.
 */
package com.belnevia.smcp.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.belnevia.mark.util.MarkManager;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.DynamicDetailsForListActivity;
import com.belnevia.smcp.activity.activities.DynamicMainForListActivity;
import com.belnevia.smcp.activity.activities.DynamicUtil;
import com.belnevia.smcp.activity.group.GroupDetailActivity;
import com.belnevia.smcp.activity.group.GroupHomeActivity;
import com.belnevia.smcp.activity.live.LiveDetailActivity;
import com.belnevia.smcp.activity.main.HomePageActivity;
import com.belnevia.smcp.activity.main.MainActivity;
import com.belnevia.smcp.activity.movement.MovementDetailActivity;
import com.belnevia.smcp.activity.movement.MovementListActivity;
import com.belnevia.smcp.activity.registerAndlogin.IntentEntity;
import com.belnevia.smcp.activity.registerAndlogin.LoginActivity;
import com.belnevia.smcp.activity.selected.SelectedAlbumActivity;
import com.belnevia.smcp.activity.selected.SelectedTopicActivity;
import com.belnevia.smcp.activity.usercenter.UserCenterActivity;
import com.belnevia.smcp.common.activity.SharedLastMarkActivity;
import com.belnevia.smcp.common.activity.SharedMarkDetailActivity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.chat.chatService;
import com.belnevia.smcp.home.HomeActivity;
import com.belnevia.smcp.newversion.choiceness.HotCircleActivity;
import com.belnevia.smcp.newversion.choiceness.TopUserActivity;
import com.belnevia.smcp.newversion.circle.CircleActivity;
import com.belnevia.smcp.newversion.dynamic.DynamicMainActivity;
import com.belnevia.smcp.newversion.friends.FriendsFindActivity;
import com.belnevia.smcp.newversion.friends.FriendsMainActivity;
import com.belnevia.vbuy.base.WebViewActivity;
import com.belnevia.vbuy.buy.AddAddressActivity;
import com.belnevia.vbuy.buy.AddContactsActivity;
import com.belnevia.vbuy.buy.AddressListActivity;
import com.belnevia.vbuy.buy.GoodsBuySuccessActivity;
import com.belnevia.vbuy.buy.GoodsOrdersActivity;
import com.belnevia.vbuy.buy.PresonListActivity;
import com.belnevia.vbuy.chapman.ChapmanActivity;
import com.belnevia.vbuy.chapman.ChapmanCommentsActivity;
import com.belnevia.vbuy.chapman.ChapmanInfoActivity;
import com.belnevia.vbuy.chapman.MoreChapmanActivity;
import com.belnevia.vbuy.goods.GoodsBuyNowActivity;
import com.belnevia.vbuy.goods.GoodsClassifyActivity;
import com.belnevia.vbuy.goods.GoodsCommentActivity;
import com.belnevia.vbuy.goods.GoodsConfirmBuyActivity;
import com.belnevia.vbuy.goods.GoodsDetailsActivity;
import com.belnevia.vbuy.goods.GoodsDetailsCommentsActivity;
import com.belnevia.vbuy.goods.GoodsDetailsIntroduceActivity;
import com.belnevia.vbuy.goods.GoodsEntryActivity;
import com.belnevia.vbuy.goods.GoodsSearchActivity;
import com.belnevia.vbuy.goods.GoodsShareActivity;
import com.belnevia.vbuy.goods.LocationOverlay;
import com.belnevia.vbuy.order.activity.OrderDetailActivity;
import com.belnevia.vbuy.order.activity.OrderManageActivity;
import com.belnevia.vbuy.utils.VbuyContants;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import uapp.BookTable;
import uapp.TimeTable;

/**
 * Holds no instance state; every member is static and works on the passed context or on static
 * fields of other classes.
 */
public class ManyUtils
{

    /**
     * Returns false when the context is null, when there is no active network, or when a lookup
     * throws. In that last case the exception is printed and false is returned without the log
     * line. Unlike hasNetWork, it only asks whether the active network is available, not whether
     * it is connected.
     */
    public static boolean checkNetwork(Context context) {
        boolean result = false;
        try {
            if (context != null) {
                ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (cm.getActiveNetworkInfo() != null) {
                    result = cm.getActiveNetworkInfo().isAvailable();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
        // The result is logged only on the normal path; the exception path returns before this
        // line.
        LogUtil.getLogger().d("checkNetwork:" + result);
        return result;
    }

    /**
     * Stricter than checkNetwork: it returns true only when an active network exists, is available
     * and is in the CONNECTED state, so a connecting or suspended network counts as none.
     */
    public static boolean hasNetWork(Context context) {
        boolean netState = false;
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager == null) {
            // no ConnectivityManager available, treat as no network
            netState = false;
        } else {
            NetworkInfo net = connManager.getActiveNetworkInfo();
            if (net == null || !net.isAvailable()) {
                netState = false;
            } else {
                if (net.getState() == NetworkInfo.State.CONNECTED) {
                    netState = true;
                } else {
                    netState = false;
                }
            }
        }
        return netState;
    }

    /**
     * Treats null, the literal text "null", and blank or whitespace-only strings as empty, so " "
     * and "null" give false while "a" gives true. The input is logged on every call.
     */
    public static boolean isNotEmpty(String str) {
        LogUtil.getLogger().d("-----str=" + str);
        return null != str && !"null".equals(str) && !"".equals(str.trim());
    }

    /**
     * Finishes and drops every tracked screen that is not one of the six root screen types listed,
     * leaving only those roots on the shared list. Null entries fail the first test, so they are
     * neither finished nor removed.
     */
    public static void toHome() {
        int i = 0;
        while (i < Constants.activityList.size()) {
            if ((Constants.activityList.get(i) != null && !(Constants.activityList.get(i) instanceof MainActivity)
                    && !(Constants.activityList.get(i) instanceof HomeActivity)
                    && !(Constants.activityList.get(i) instanceof CircleActivity)
                    && !(Constants.activityList.get(i) instanceof DynamicMainActivity)
                    && !(Constants.activityList.get(i) instanceof FriendsMainActivity) && !(Constants.activityList
                    .get(i) instanceof UserCenterActivity))) {
                LogUtil.getLogger().d(Constants.activityList.get(i).toString());
                Constants.activityList.get(i).finish();
                // After a removal the next entry slides into index i. Stepping back one, when
                // possible, makes the loop re-check the previous, already kept entry before moving
                // on. For [root, A, B]: A is removed at index 1, i drops to 0 and root is kept
                // again, then i returns to 1, where B now sits, and B is removed. When index 0
                // itself is removed, i stays 0 and the shifted entry is checked next.
                Constants.activityList.remove(i);
                if (i > 0) {
                    --i;
                }
                continue;
            }
            i++;
        }
    }

    /**
     * Same filter and removal walk as toHome, over the same six root types.
     */
    public static void toMainActivty() {
        int i = 0;
        while (i < Constants.activityList.size()) {
            if ((Constants.activityList.get(i) != null && !(Constants.activityList.get(i) instanceof MainActivity)
                    && !(Constants.activityList.get(i) instanceof HomeActivity)
                    && !(Constants.activityList.get(i) instanceof CircleActivity)
                    && !(Constants.activityList.get(i) instanceof DynamicMainActivity)
                    && !(Constants.activityList.get(i) instanceof FriendsMainActivity) && !(Constants.activityList
                    .get(i) instanceof UserCenterActivity))) {
                LogUtil.getLogger().d(Constants.activityList.get(i).toString());
                Constants.activityList.get(i).finish();
                Constants.activityList.remove(i);
                if (i > 0) {
                    --i;
                }
                continue;
            }
            i++;
        }
    }

    /**
     * Finishes and removes every tracked screen of the shop-flow types listed, and reports whether
     * a GoodsEntryActivity is still on the list afterwards; that result is meant for openVbuyHome.
     * Entries of any other type, including null ones, are kept.
     */
    public static boolean toVbuyHome() {
        boolean isVbuyHome = false;
        int i = 0;
        while (i < Constants.activityList.size()) {
            if (Constants.activityList.get(i) != null
                    && (Constants.activityList.get(i) instanceof AddAddressActivity
                            || Constants.activityList.get(i) instanceof AddContactsActivity
                            || Constants.activityList.get(i) instanceof AddressListActivity
                            || Constants.activityList.get(i) instanceof GoodsBuySuccessActivity
                            || Constants.activityList.get(i) instanceof ChapmanActivity
                            || Constants.activityList.get(i) instanceof ChapmanCommentsActivity
                            || Constants.activityList.get(i) instanceof ChapmanInfoActivity
                            || Constants.activityList.get(i) instanceof MoreChapmanActivity
                            || Constants.activityList.get(i) instanceof GoodsBuyNowActivity
                            || Constants.activityList.get(i) instanceof WebViewActivity
                            || Constants.activityList.get(i) instanceof GoodsClassifyActivity
                            || Constants.activityList.get(i) instanceof GoodsCommentActivity
                            || Constants.activityList.get(i) instanceof GoodsConfirmBuyActivity
                            || Constants.activityList.get(i) instanceof GoodsDetailsActivity
                            || Constants.activityList.get(i) instanceof GoodsDetailsCommentsActivity
                            || Constants.activityList.get(i) instanceof GoodsDetailsIntroduceActivity
                            || Constants.activityList.get(i) instanceof GoodsSearchActivity
                            || Constants.activityList.get(i) instanceof GoodsShareActivity
                            || Constants.activityList.get(i) instanceof LocationOverlay
                            || Constants.activityList.get(i) instanceof OrderDetailActivity
                            || Constants.activityList.get(i) instanceof OrderManageActivity
                            || Constants.activityList.get(i) instanceof GoodsOrdersActivity || Constants.activityList
                            .get(i) instanceof PresonListActivity)) {
                LogUtil.getLogger().d(Constants.activityList.get(i).toString());
                Constants.activityList.get(i).finish();
                // Same back-step as toHome after a removal. i is advanced only when the current
                // entry is kept, which is also where the GoodsEntryActivity check happens, so each
                // surviving entry is looked at.
                Constants.activityList.remove(i);
                if (i > 0) {
                    --i;
                }
            } else {
                if ((Constants.activityList.get(i) instanceof GoodsEntryActivity)) {
                    isVbuyHome = true;
                }
                i++;
            }
        }
        // The flag is set on every call, whether or not anything was removed.
        BaseApplication.isToTop = true;
        return isVbuyHome;
    }

    /**
     * Starts GoodsEntryActivity only when isVbuyHome is false. Passing the result of toVbuyHome
     * therefore avoids stacking a second entry screen on top of one that survived the cleanup.
     */
    public static void openVbuyHome(Context context, boolean isVbuyHome) {
        if (!isVbuyHome) {
            Intent intent = new Intent();
            intent.setClass(context, GoodsEntryActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Drops from the shared list any entry that is the very same object as context (compared with
     * ==), unless it is one of the five protected root types. The screen is not finished here,
     * only forgotten. Walking from the end keeps the indices of unvisited entries stable when one
     * is removed, so no back-step is needed.
     */
    public static void removeActivityByContext(Context context) {
        int lenths = Constants.activityList.size();
        for (int i = lenths - 1; i >= 0; i--) {
            if ((Constants.activityList.get(i) != null
                    && !(Constants.activityList.get(i) instanceof com.belnevia.smcp.newversion.MainActivity)
                    && !(Constants.activityList.get(i) instanceof DynamicMainForListActivity)
                    && !(Constants.activityList.get(i) instanceof com.belnevia.smcp.activity.friends.FriendsMainActivity)
                    && !(Constants.activityList.get(i) instanceof GroupHomeActivity)
                    && !(Constants.activityList.get(i) instanceof HomePageActivity) && Constants.activityList.get(i) == context)) {
                Constants.activityList.remove(i);
            }
        }

    }

    /**
     * Returns 0 for any text that is not a valid long, including null, because Long.parseLong
     * signals both with NumberFormatException. A parsed 0 cannot be told apart from a failed
     * parse.
     */
    public static long strToLong(String str) {
        try {
            return Long.parseLong(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Inspects only the single most recent task and returns true when its top activity belongs to
     * the package com.belnevia.smcp; an empty task list gives false.
     */
    public static boolean isTopActivity(Activity mActivity) {
        String packageName = "com.belnevia.smcp";
        ActivityManager activityManager = (ActivityManager) mActivity
                .getSystemService(Activity.ACTIVITY_SERVICE);
        // The argument 1 limits the answer to at most one task, the most recently active one.
        List<ActivityManager.RunningTaskInfo> tasksInfo = activityManager.getRunningTasks(1);
        if (tasksInfo.size() > 0) {
            if (packageName.equals(tasksInfo.get(0).topActivity.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts display width in double-byte units: each character above 0xFF counts as one unit, and
     * the remaining characters count half a unit each, rounded up. For "ab中" that is 1 wide
     * character plus 2 narrow ones halved to 1, giving 2. For "abc", the 3 narrow characters round
     * up to 2.
     */
    public static int count(String str) {
        int doubleC = 0;
        /*** count 汉字 ***/
        String e = "[^\\x00-\\xff]";
        // The character class matches any single character whose code is above 0xFF, so each
        // find() call advances past one wide character.
        Pattern p = Pattern.compile(e);
        Matcher ma = p.matcher(str);
        while (ma.find()) {
            doubleC++;
        }
        int singelC = str.length() - doubleC;
        int double2C = singelC;
        // Both branches add half the narrow count. The odd branch adds one first, so a leftover
        // narrow character still takes a full unit; for example, 5 narrow characters give (5+1)/2
        // = 3.
        if (double2C % 2 != 0) {
            double2C = (double2C + 1) / 2;
            doubleC = doubleC + double2C;
        } else {
            double2C = double2C / 2;
            doubleC = doubleC + double2C;
        }
        LogUtil.getLogger().d("doubleC=" + doubleC);
        return doubleC;
    }

    /**
     * Counts width in single-byte units instead: narrow characters count 1 and characters above
     * 0xFF count 2, so "ab中" gives 2 + 2 = 4. Any exception raised while counting makes it return
     * 0.
     */
    public static int count(String str, int l) {
        int sum = 0;
        int doubleC = 0;
        /*** count 汉字 ***/
        try {
            String e = "[^\\x00-\\xff]";
            Pattern p = Pattern.compile(e);
            Matcher ma = p.matcher(str);
            while (ma.find()) {
                doubleC++;
            }
            int singelC = str.length() - doubleC;
            sum += singelC;
            // Doubling the wide count here turns each wide character into two units before it is
            // added to the narrow count.
            doubleC += doubleC;
            sum += doubleC;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return sum;
    }

    /**
     * Finishes every non-null tracked screen and empties the list, then, on a fresh thread, closes
     * the chat connection and ends the process with status 0. The caller returns at once; the
     * process exits only after exitXmpp has finished on that thread.
     */
    public static void exitIbuluo(final Activity mActivity) {
        int lenths = Constants.activityList.size();
        for (int i = 0; i < lenths; i++) {
            if (Constants.activityList.get(i) != null) {
                LogUtil.getLogger().d("Constants.activityList.get(i):"
                        + Constants.activityList.get(i));
                Constants.activityList.get(i).finish();
            }
        }
        // Clearing after the loop, rather than removing inside it, keeps the indices stable while
        // all lenths entries are visited.
        Constants.activityList.clear();
        new Thread(new Runnable() {

            @Override
            public void run() {
                exitXmpp();
                System.exit(0);
            }
        }).start();
    }

    /**
     * Disconnects and closes the shared connection manager, then nulls the static field, so later
     * calls and any other code reading it see no manager; a second call only logs. The logged text
     * reports whether a manager was present, not the state of a live connection.
     */
    public static void exitXmpp() {
        LogUtil.getLogger().d(
                "-----------android.os.Build.VERSION.SDK_INT=="
                        + Build.VERSION.SDK_INT);
        if (chatService.mXmppManager != null) {
            chatService.mXmppManager.disconnectSync();
            chatService.mXmppManager.close();
            chatService.mXmppManager = null;
            LogUtil.getLogger().d("chatService.mConnection.isConnected()=======true");
        } else {
            LogUtil.getLogger().d("chatService.mConnection.isConnected()=======false");
        }
    }

    /**
     * Looks for a ".gif" name between the first "file/" and the first "/?" in the text. For
     * ".../file/a.gif/?w=100" the slice is "file/a.gif", so the result is true. Text lacking
     * either marker gives false.
     */
    public static boolean isGif(String str) {
        boolean isgif = false;
        int gif = str.indexOf("file/");
        int pre = str.indexOf("/?");
        if (gif != -1 && pre != -1 && str.substring(gif, pre).endsWith(".gif")) {
            isgif = true;
        }
        return isgif;
    }

    /**
     * Returns 0 when the text cannot be parsed; the exception is swallowed without printing,
     * unlike in strToLong.
     */
    public static double strToDouble(String str) {
        double doubles = 0;
        try {
            doubles = Double.parseDouble(str);
        } catch (Exception e) {
        }
        return doubles;
    }

    public static String intToStr(int i) {
        String intStr = "0";
        try {
            intStr = String.valueOf(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intStr;
    }

    /**
     * Same lenient pattern as strToDouble: any parse failure yields 0, including null and text
     * outside int range. For example, "3000000000" overflows int, so the result is 0.
     */
    public static int strToInt(String str) {
        int doubles = 0;
        try {
            doubles = Integer.parseInt(str);
        } catch (Exception e) {
        }
        return doubles;
    }

    /**
     * Formats a length in seconds as minutes:seconds, padding each part to two digits. 125 gives
     * "02:05", 605 gives "10:05", 45 gives "00:45" and 7 gives "00:07". Minutes above 99 are not
     * clipped, so 6000 gives "100:00".
     */
    public static String talkTro(int audioTime) {
        LogUtil.getLogger().d("audioTime=====================" + audioTime);
        String str = "00:00";
        if (audioTime > 59) {
            if ((audioTime / 60) > 9) {
                if ((audioTime % 60) > 9) {
                    str = (audioTime / 60) + ":" + (audioTime % 60);
                } else {
                    str = (audioTime / 60) + ":" + "0" + (audioTime % 60);
                }
            } else {
                if ((audioTime % 60) > 9) {
                    str = "0" + (audioTime / 60) + ":" + (audioTime % 60);
                } else {
                    str = "0" + (audioTime / 60) + ":" + "0" + (audioTime % 60);
                }
            }
        } else if (audioTime > 9) {
            str = "00" + ":" + audioTime;
        } else {
            // Only 0 to 9 reach this padding; negative values skip it and keep the "00:00"
            // default.
            if (audioTime <= 9 && audioTime >= 0) {
                str = "00" + ":" + "0" + audioTime;
            }
        }
        return str;
    }

    /**
     * Reads the UMENG_CHANNEL meta-data entry declared for the package com.belnevia.smcp in the
     * app manifest, falling back to "ibuluo" when the package lookup fails.
     */
    public static String getUmengChannel() {
        String umeng_channel = "ibuluo";
        ApplicationInfo appInfo;
        try {
            appInfo = BaseApplication
                    .getInstance()
                    .getPackageManager()
                    .getApplicationInfo("com.belnevia.smcp",
                            PackageManager.GET_META_DATA);
            // Concatenating with "" turns a numeric or string value into text. If the key is
            // absent, get returns null and the result becomes the text "null" rather than the
            // fallback.
            umeng_channel = appInfo.metaData.get("UMENG_CHANNEL") + "";
        } catch (PackageManager.NameNotFoundException e) {
            umeng_channel = "ibuluo";
            e.printStackTrace();
        }
        LogUtil.getLogger().d("UMENG_CHANNEL=" + umeng_channel);
        return umeng_channel;
    }

    public static boolean isLogin(SharedPreferences sp) {
        return true;
    }

    /**
     * Reuses the caller's intent, with its existing extras, and redirects it to LoginActivity. The
     * requested activity class travels as a one-element list inside an IntentEntity under
     * "className".
     */
    public static void toLoginActivity(Intent intent, Context context, Class activityClass) {
        LogUtil.getLogger().d("toLoginActivity");
        intent.setClass(context, com.belnevia.smcp.activity.registerAndlogin.LoginActivity.class);
        IntentEntity ie = new IntentEntity();
        List<Class> la = new ArrayList<Class>();
        la.add(activityClass);
        ie.setActivityList(la);
        intent.putExtra("className", ie);
        context.startActivity(intent);
    }

    /**
     * Same as toLoginActivity, but also sets "hasResult", copies requestCode into the extras and
     * starts the screen for a result. The context must be an Activity, otherwise the cast throws
     * ClassCastException.
     */
    public static void toLoginActivityForReslut(Intent intent, Context context, Class activityClass,
            int requestCode) {
        LogUtil.getLogger().d("toLoginActivityForReslut");
        intent.setClass(context, com.belnevia.smcp.activity.registerAndlogin.LoginActivity.class);
        IntentEntity ie = new IntentEntity();
        List<Class> la = new ArrayList<Class>();
        la.add(activityClass);
        ie.setActivityList(la);
        intent.putExtra("className", ie);
        intent.putExtra("hasResult", true);
        intent.putExtra("requestCode", requestCode);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Builds a fresh intent, records the pending request through context.saveRequest(url, params),
     * and passes isResubmit as "SEND_REQUEST".
     */
    public static void toLoginActivity(AjaxParams params, UMActivity context, Class activityClass,
            boolean isResubmit, String url, AjaxCallBack<String> ajaxCallBack) {
        LogUtil.getLogger().d("toLoginActivity---");
        Intent intent = new Intent();
        intent.setClass(context,
                com.belnevia.smcp.activity.registerAndlogin.LoginActivity.class);
        IntentEntity ie = new IntentEntity();
        List<Class> la = new ArrayList<Class>();
        la.add(activityClass);
        ie.setActivityList(la);
        // saveRequest runs before startActivity, so the request is already stored when the login
        // screen is launched.
        context.saveRequest(url, params);
        intent.putExtra("className", ie);
        intent.putExtra("SEND_REQUEST", isResubmit);
        context.startActivity(intent);
    }

    /**
     * Fresh-intent variant that adds the "auto" flag next to "SEND_REQUEST"; no request is saved
     * here.
     */
    public static void toLoginActivity(Activity context, Class activityClass, boolean isResubmit,
            boolean isAuto) {
        LogUtil.getLogger().d("toLoginActivity+++");
        Intent intent = new Intent();
        intent.setClass(context,
                com.belnevia.smcp.activity.registerAndlogin.LoginActivity.class);
        IntentEntity ie = new IntentEntity();
        List<Class> la = new ArrayList<Class>();
        la.add(activityClass);
        ie.setActivityList(la);
        intent.putExtra("className", ie);
        intent.putExtra("SEND_REQUEST", isResubmit);
        intent.putExtra("auto", isAuto);
        context.startActivity(intent);
    }

    /**
     * Builds a relative upload path; idModel "42" gives "/file/sid/42/flagTemp/0/". The id is
     * inserted as is, without any encoding.
     */
    public static String getUploadFileUrl(String idModel) {
        return "/file/sid/" + idModel + "/flagTemp/0/";
    }

    /**
     * Maps position 0 to simplified Chinese, 1 to English and any other value to the default
     * locale, then applies it to both the app's Resources and the system Resources.
     */
    public static void updateLanguage(Context context, int position) {
        Resources resource = context.getResources();
        Configuration config = resource.getConfiguration();
        LogUtil.getLogger().d("updateLanguage position " + position);
        Locale locale;
        switch (position) {
        case 0: // 中文
            locale = Locale.SIMPLIFIED_CHINESE;
            break;
        case 1: // 英语
            locale = Locale.ENGLISH;
            break;
        default:
            locale = Locale.getDefault();
            break;
        }
        // Returning early when the locale already matches skips the configuration update
        // altogether.
        if (config.locale.equals(locale)) {
            LogUtil.getLogger().w("is same language.");
            return;
        }
        DisplayMetrics displayMetrics = resource.getDisplayMetrics();
        // The Configuration object is the one obtained from these Resources, so it is changed in
        // place before being pushed back through updateConfiguration.
        config.locale = locale;
        resource.updateConfiguration(config, displayMetrics);
        Resources.getSystem().updateConfiguration(config, displayMetrics);
    }

    /**
     * Routes to a screen by a numeric type code given as a string. url carries the target's id for
     * most codes, idObject and source are passed along as extras, and every intent also carries
     * url as "itemURL". Unknown codes do nothing. Every branch except "6" casts context to
     * Activity, so it must be one.
     */
    public static void toActivity(final String type, final Context context, final String idObject,
            String url, final String source) {
        // Declared final so the anonymous binding callbacks below can fill in and start this same
        // intent later.
        final Intent intent = new Intent();
        intent.putExtra("itemURL", url);
        // Type "1" records an analytics event and opens the post detail, with "idName" set to
        // "idPost", the key under which url is stored, and "isCricle" set to true.
        if ("1".equals(type)) {
            MobclickAgent.onEvent(context, "headline2postdetail");
            intent.setClass(context, DynamicDetailsForListActivity.class);
            intent.putExtra("idObject", idObject);
            intent.putExtra("source", source);
            intent.putExtra("idName", "idPost");
            intent.putExtra("idPost", url);
            intent.putExtra("isCricle", true);
            context.startActivity(intent);
            // When the context is embedded in a parent activity, the push-left transition is
            // applied on the parent; otherwise it is applied on the context itself. Each branch
            // below repeats this step right after starting its screen.
            if (((Activity) context).isChild()) {
                ((Activity) context).getParent().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            } else {
                ((Activity) context).overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        }
        // 活动
        else if ("2".equals(type)) {
            // Type "2" opens the activity detail with url as "idActivity". Likewise, "3" opens a
            // topic with "idSubject", "4" an album with "idAlbum", "5" a group with "idCircle" and
            // "7" a live detail with "idLive", each carrying idObject and source.
            intent.putExtra("idObject", idObject);
            intent.putExtra("source", source);
            intent.setClass(context, MovementDetailActivity.class);
            intent.putExtra("idActivity", url);
            context.startActivity(intent);
            if (((Activity) context).isChild()) {
                ((Activity) context).getParent().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            } else {
                ((Activity) context).overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        }
        // 专题
        else if ("3".equals(type)) {
            intent.putExtra("idObject", idObject);
            intent.putExtra("source", source);
            intent.putExtra("idSubject", url);
            intent.setClass(context, SelectedTopicActivity.class);
            context.startActivity(intent);
            if (((Activity) context).isChild()) {
                ((Activity) context).getParent().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            } else {
                ((Activity) context).overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        }
        // 专辑
        else if ("4".equals(type)) {
            intent.putExtra("idObject", idObject);
            intent.putExtra("source", source);
            intent.putExtra("idAlbum", url);
            intent.setClass(context, SelectedAlbumActivity.class);
            context.startActivity(intent);
            if (((Activity) context).isChild()) {
                ((Activity) context).getParent().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            } else {
                ((Activity) context).overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        } else if ("5".equals(type)) {
            intent.putExtra("idObject", idObject);
            intent.putExtra("idCircle", url);
            intent.putExtra("source", source); 
            intent.setClass(context, GroupDetailActivity.class);
            context.startActivity(intent);
            if (((Activity) context).isChild()) {
                ((Activity) context).getParent().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            } else {
                ((Activity) context).overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        } else if ("6".equals(type)) {
            // 跳转动态页面
            DynamicUtil.startActivity(context, url, source, idObject);
        } else if ("7".equals(type)) {
            intent.putExtra("idObject", idObject);
            intent.putExtra("source", source);
            intent.putExtra("idLive", url);
            intent.setClass(context, LiveDetailActivity.class);
            context.startActivity(intent);
            if (((Activity) context).isChild()) {
                ((Activity) context).getParent().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            } else {
                ((Activity) context).overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        } else if ("9".equals(type)) {
            // Type "9" opens the common WebViewActivity, not the one from the shop package,
            // passing url under "url".
            intent.putExtra("idObject", idObject);
            intent.putExtra("source", source);
            intent.putExtra("url", url);
            intent.setClass(context, com.belnevia.smcp.common.activity.WebViewActivity.class);
            context.startActivity(intent);
            if (((Activity) context).isChild()) {
                ((Activity) context).getParent().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            } else {
                ((Activity) context).overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        } else if ("8".equals(type)) {
            // Types "8", "10" and "11" parse url as a long id for GoodsDetailsActivity,
            // ChapmanActivity or OrderDetailActivity. Text that is not a valid long throws
            // NumberFormatException out of this method before any screen starts.
            long id = Long.parseLong(url);
            intent.putExtra(VbuyContants.getInstance().GOODS_ID, id);
            intent.setClass(context, GoodsDetailsActivity.class);
            context.startActivity(intent);
            if (((Activity) context).isChild()) {
                ((Activity) context).getParent().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            } else {
                ((Activity) context).overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        } else if ("10".equals(type)) {
            long id = Long.parseLong(url);
            intent.putExtra(VbuyContants.getInstance().CHAPMAN_ID, id);
            intent.setClass(context, ChapmanActivity.class);
            context.startActivity(intent);
            if (((Activity) context).isChild()) {
                ((Activity) context).getParent().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            } else {
                ((Activity) context).overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        } else if ("11".equals(type)) {
            long id = Long.parseLong(url);
            intent.putExtra("orderId", id);
            intent.setClass(context, OrderDetailActivity.class);
            context.startActivity(intent);
            if (((Activity) context).isChild()) {
                ((Activity) context).getParent().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            } else {
                ((Activity) context).overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        } else if ("12".equals(type)) {
            // Type "12" hands off to MarkManager with the code "108" and SharedLastMarkActivity
            // instead of starting the intent directly, and then applies the transition.
            MarkManager.getInstance().action(context, "108", SharedLastMarkActivity.class);
            if (((Activity) context).isChild()) {
                ((Activity) context).getParent().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            } else {
                ((Activity) context).overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
            if (((Activity) context).isChild()) {
                ((Activity) context).getParent().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            } else {
                ((Activity) context).overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        } else if ("112".equals(type)) {
            // 跳转商家列表页面
            intent.setClass(context, GoodsEntryActivity.class);
            // Types "112" to "117" start their screen with no extra beyond "itemURL".
            context.startActivity(intent);
            if (((Activity) context).isChild()) {
                ((Activity) context).getParent().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            } else {
                ((Activity) context).overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        } else if ("113".equals(type)) {
            // 跳转慢跑模块
            intent.setClass(context, com.belnevia.running.MainActivity.class);
            context.startActivity(intent);
            if (((Activity) context).isChild()) {
                ((Activity) context).getParent().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            } else {
                ((Activity) context).overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        } else if ("114".equals(type)) {
            // 跳转热门社团探索
            intent.setClass(context, HotCircleActivity.class);
            context.startActivity(intent);
            if (((Activity) context).isChild()) {
                ((Activity) context).getParent().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            } else {
                ((Activity) context).overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        } else if ("115".equals(type)) {
            // 跳转找朋友页面
            intent.setClass(context, FriendsFindActivity.class);
            context.startActivity(intent);
            if (((Activity) context).isChild()) {
                ((Activity) context).getParent().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            } else {
                ((Activity) context).overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        } else if ("116".equals(type)) {
            // 跳转红人团
            intent.setClass(context, TopUserActivity.class);
            context.startActivity(intent);
            if (((Activity) context).isChild()) {
                ((Activity) context).getParent().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            } else {
                ((Activity) context).overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        } else if ("117".equals(type)) {
            // 跳转活动列表
            intent.setClass(context, MovementListActivity.class);
            context.startActivity(intent);
            if (((Activity) context).isChild()) {
                ((Activity) context).getParent().overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            } else {
                ((Activity) context).overridePendingTransition(R.anim.push_left_in,
                        R.anim.push_left_out);
            }
        } else if ("118".equals(type)) {
            // Types "118", "120" and "121" first ask BoundListService whether a platform account
            // is bound. The screen is opened only from onSuccess, while onFail and onError show a
            // toast instead.
            BoundListService.isPlatformBound(context, new BoundListService.OnBoundResult() {
                
                @Override
                public void onSuccess(String openId) {
                    // On success, "118" goes through MarkManager with the code "108" and
                    // SharedMarkDetailActivity rather than the shared intent.
                    MarkManager.getInstance().action(context, "108", SharedMarkDetailActivity.class);
                    if (((Activity) context).isChild()) {
                        ((Activity) context).getParent().overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                    } else {
                        ((Activity) context).overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                    }
                }
                
                @Override
                public void onFail() {
                    Toast.makeText(context, context.getString(R.string.hami_is_not_bind_hint), Toast.LENGTH_SHORT).show();
                }
                
                @Override
                public void onError() {
                    Toast.makeText(context, context.getString(R.string.show_network_error), Toast.LENGTH_SHORT).show();
                }
            });
        } else if ("120".equals(type)) {
            BoundListService.isPlatformBound(context, new BoundListService.OnBoundResult() {
                
                 @Override
                 public void onSuccess(final String openId) {
                     // The openId delivered by the binding check is passed as "id" to TimeTable;
                     // the "121" branch does the same for BookTable.
                     intent.setClass(context, TimeTable.class);
                     intent.putExtra("id", openId);
                     context.startActivity(intent);
                     if (((Activity) context).isChild()) {
                         ((Activity) context).getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                     } else {
                         ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                     }
                 }
                 
                 @Override
                 public void onFail() {
                     Toast.makeText(context, context.getString(R.string.hami_is_not_bind_hint), Toast.LENGTH_SHORT).show();
                 }
                 
                 @Override
                 public void onError() {
                     Toast.makeText(context, context.getString(R.string.show_network_error), Toast.LENGTH_SHORT).show();
                 }
             });
        } else if ("121".equals(type)) {
            BoundListService.isPlatformBound(context, new BoundListService.OnBoundResult() {
                
                @Override
                public void onSuccess(final String openId) {
                    intent.setClass(context, BookTable.class);
                    intent.putExtra("id", openId);
                    context.startActivity(intent);
                    if (((Activity) context).isChild()) {
                        ((Activity) context).getParent().overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    } else {
                        ((Activity) context).overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
                    }
                }
                
                @Override
                public void onFail() {
                    Toast.makeText(context, context.getString(R.string.hami_is_not_bind_hint), Toast.LENGTH_SHORT).show();
                }
                
                @Override
                public void onError() {
                    Toast.makeText(context, context.getString(R.string.show_network_error), Toast.LENGTH_SHORT).show();
                }
            });
        } 
    }
    
    /**
     * Writes the bitmap as PNG into the app's private files directory under bitName, replacing any
     * earlier content, and returns the file path. On an IO failure it prints the error and returns
     * null.
     */
    public static String saveMyBitmap(Context context, Bitmap mBitmap, String bitName) {
        File f = new File(context.getFilesDir(), bitName);
        FileOutputStream fOut = null;
        try {
            if (!f.exists()) {
                f.createNewFile();
            }
            fOut = new FileOutputStream(f);
            // PNG is lossless, so compress ignores the quality value 90.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 90, fOut);
            fOut.flush();
            Log.v("ddd", "file:" + f.getAbsolutePath());
            return f.getPath() ;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The finally block closes the stream on both paths, including after the successful
            // return has been chosen.
            if (fOut != null) {
                try {
                    fOut.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }
    
    /**
     * Formats epoch milliseconds as year-month-day in the default time zone. format accepts the
     * long because DateFormat treats a Number as milliseconds, and creating a formatter per call
     * keeps any formatter state from being shared between threads.
     */
    public static String getTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd").format(time) ;
    }
    
    /**
     * Same approach, keeping only the four-digit year.
     */
    public static String getYear(long time) {
        return new SimpleDateFormat("yyyy").format(time) ;
    }
    
}
