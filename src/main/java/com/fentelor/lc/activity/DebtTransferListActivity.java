/*
 * Shows the debt-transfer list under a fixed title by hosting DebtTransferListFragment and passing
 * it the "fromePage" extra as an argument. The back button and the Back key behave the same way:
 * when the source page is "result" they start MainActivity and then finish, and otherwise they
 * just finish.
 */
package com.fentelor.lc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.fentelor.lc.R;
import com.fentelor.lc.fragment.DebtTransferListFragment;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.home.MainActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

@ContentView(R.layout.debt_transfer_list_activity)
public class DebtTransferListActivity extends BaseActivity implements
		View.OnClickListener {
	private Fragment mDebtTransferListFragment;
	@ViewInject(R.id.title_text)
	private TextView mTitle; // 标题
	@ViewInject(R.id.back)
	private ImageButton mBackBtn; // 返回
	/**
	 * Null when the extra is absent; the checks against "result" test for null first.
	 */
	private String mFromPage; // 来源页面

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ViewUtils.inject(this);
		if (getIntent() != null) {
			mFromPage = getIntent().getStringExtra("fromePage");
		}
		mTitle.setText("债权转让");
		// Only a fresh start adds the fragment. On a restore the framework re-adds it, so the
		// reference is looked up by container id instead of adding a duplicate.
		if (savedInstanceState == null) {
			mDebtTransferListFragment = new DebtTransferListFragment();
			// 将fromePage页面传过去
			Bundle bundle = new Bundle();
			bundle.putString("fromePage", mFromPage);
			mDebtTransferListFragment.setArguments(bundle);
			// 加载fragment到activity中
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, mDebtTransferListFragment).commit();
		} else {
			mDebtTransferListFragment = getSupportFragmentManager()
					.findFragmentById(R.id.container);
		}
	}

	/**
	 * 返回键的手动设置
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Never changes, so Back is always reported as handled.
		boolean flag = true;
		if (keyCode == event.KEYCODE_BACK) {
			// A "result" source goes to MainActivity instead of returning to the previous screen.
			if (mFromPage != null && mFromPage.equals("result")) {
				Intent intent = new Intent(this, MainActivity.class);
				DebtTransferListActivity.this.startActivity(intent);
				this.finish();
			} else {
				this.finish();
			}
			return flag;
		} else {
			// Keys other than Back keep their default handling.
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Bound by ViewUtils.inject; only the back button routes here.
	 */
	@OnClick({ R.id.back })
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			if (mFromPage != null && mFromPage.equals("result")) {
				Intent intent = new Intent(this, MainActivity.class);
				DebtTransferListActivity.this.startActivity(intent);
				this.finish();
			} else {
				this.finish();
			}
			break;
		default:
			break;
		}

	}

}
