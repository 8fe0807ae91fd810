/*
 * Shows a student's marks: a head view and a detail container are both filled from one AllMark
 * object. The data comes either from the launching Intent's "DATA" extra or from an Adapter fetch.
 * Adapter calls back into onFinish, where the type code picks the branch: initial load,
 * pull-to-refresh or logout. Pull-to-refresh on the elastic scroll view and the logout button
 * start the last two. Title-bar actions handle back navigation and sharing.
 */
package com.belnevia.mark.ui;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belnevia.mark.R;
import com.belnevia.mark.entity.AllMark;
import com.belnevia.mark.logic.Adapter;
import com.belnevia.mark.util.ExceptionUtils;
import com.belnevia.mark.util.ProgressUtils;
import com.belnevia.mark.util.SharedPreferencesUtils;
import com.belnevia.mark.util.Utils;
import com.belnevia.mark.view.ElasticScrollView;
import com.belnevia.mark.view.HeadView;
import com.belnevia.mark.view.MarkDetailContainer;
import com.belnevia.mark.view.TitleBar;

public class MarkDetailActivity extends BaseActivity implements View.OnClickListener, Adapter.ICallback, ElasticScrollView.OnRefreshListener, TitleBar.OnActionChangedListener {
    private AllMark mAllMark;
    private ElasticScrollView mElasticScrollView;
    private HeadView mHeadView;
    private boolean mLogin;
    /**
     * Holds the per-course list. It gets the same AllMark as mHeadView on every load and refresh.
     */
    private MarkDetailContainer mMarkDetailContainerr;
    private Button mMarkLogout;
    private TitleBar mTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mark_detail_activity);
        findView();
        load();
    }

    /**
     * This relies on initTitleBar having already set mTitleBar. Otherwise registering the action
     * listener here would fail.
     */
    private void findView() {
        this.mHeadView = (HeadView) findViewById(R.id.headView);
        this.mMarkDetailContainerr = (MarkDetailContainer) findViewById(R.id.markDetailContainer);
        this.mElasticScrollView = (ElasticScrollView) findViewById(R.id.scrollView);
        this.mMarkLogout = (Button) findViewById(R.id.markLogout);
        this.mTitleBar.setOnActionChangedListener(this);
        this.mElasticScrollView.setonRefreshListener(this);
        this.mMarkLogout.setOnClickListener(this);
    }

    @Override
    protected void initTitleBar(TitleBar titleBar) {
        this.mTitleBar = titleBar;
        titleBar.setMode(3);
    }

    /**
     * Index 1 of R.styleable.Mark is Mark_login, and it defaults to true when the style does not
     * set it. When it is false, the logout button is hidden.
     */
    private void load() {
        TypedArray typedArray = obtainStyledAttributes(null, R.styleable.Mark, R.attr.markModeStyle, 0);
        this.mLogin = typedArray.getBoolean(1, true);
        typedArray.recycle();
        if (!this.mLogin) {
            this.mMarkLogout.setVisibility(View.GONE);
        }
        // A non-null "DATA" extra is used directly, and no network fetch or progress dialog is
        // started. Without it, the fetch result arrives in onFinish with type 2.
        if (getIntent().getSerializableExtra("DATA") != null) {
            AllMark allMark = (AllMark) getIntent().getSerializableExtra("DATA");
            this.mAllMark = allMark;
            this.mTitleBar.setTitleName(getString(R.string.mark_student_mark, new Object[]{this.mAllMark.getUser()}));
            this.mHeadView.setAllMark(allMark);
            this.mMarkDetailContainerr.setAllMark(allMark);
            return;
        }
        ProgressUtils.showProgress(this);
        Adapter.obtainAllMark(this, this);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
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
    public void onLeftActionChanged() {
        onBackPressed();
    }

    /**
     * Switches the title bar to mode 7 and sets the student title again. The title is only set if
     * marks are already loaded.
     */
    protected void enableShareAction() {
        this.mTitleBar.setMode(7);
        if (this.mAllMark != null) {
            this.mTitleBar.setTitleName(getString(R.string.mark_student_mark, new Object[]{this.mAllMark.getUser()}));
        }
    }

    @Override
    public void onRightActionChanged() {
        onShareActionChanged(getString(R.string.mark_share_message, new Object[]{Utils.getApplicationName(getApplicationContext())}));
    }

    /**
     * Empty hook that receives the built share text. Sharing does nothing unless a subclass
     * overrides it.
     */
    protected void onShareActionChanged(String shareMessage) {
    }

    /**
     * Only mMarkLogout registers this listener in the shown code, so any click here starts the
     * logout request.
     */
    @Override
    public void onClick(View v) {
        ProgressUtils.showProgress(this, R.string.mark_unbind_service);
        Adapter.unlogin(this, this);
    }

    /**
     * Code "0" means success, and val then holds the data for Adapter.obtainAllMark. Any other
     * code goes to ExceptionUtils. The progress dialog or refresh indicator is closed in both
     * cases.
     */
    @Override
    public void onFinish(int type, String code, String val) {
        if (type == 2) {
            if ("0".equals(code)) {
                AllMark allMark = Adapter.obtainAllMark(val);
                this.mAllMark = allMark;
                this.mTitleBar.setTitleName(getString(R.string.mark_student_mark, new Object[]{allMark.getUser()}));
                this.mHeadView.setAllMark(allMark);
                this.mMarkDetailContainerr.setAllMark(allMark);
            } else {
                ExceptionUtils.processException(this, code, val);
            }
            ProgressUtils.hideProgress();
        } else if (type == 3) {
            if ("0".equals(code)) {
                AllMark allMark2 = Adapter.obtainAllMark(val);
                // Passing true marks this update as a refresh, unlike the initial load in the type
                // 2 branch.
                this.mHeadView.setAllMark(allMark2, true);
                this.mMarkDetailContainerr.setAllMark(allMark2);
            } else {
                ExceptionUtils.processException(this, code, val);
            }
            this.mElasticScrollView.onRefreshComplete();
        } else if (type == 5) {
            if ("0".equals(code)) {
                // The ACTION extra carries this activity's class to the login screen. The saved
                // password is then cleared, and every open activity is finished after the new one
                // has been started.
                Intent it = new Intent(this, MarkLoginActivity.class);
                it.putExtra("ACTION", getClass());
                startActivity(it);
                SharedPreferencesUtils.savePassword(this, "");
                finishAllActivity();
            } else {
                ExceptionUtils.processException(this, code, val);
            }
            ProgressUtils.hideProgress();
        }
    }

    @Override
    public void onRefresh() {
        Adapter.refresh(this, this);
    }
}
