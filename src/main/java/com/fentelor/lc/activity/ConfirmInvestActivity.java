/*
 * Hosts one of three invest fragments, picked by the "FragmentKey" extra, in R.id.container. The
 * product id and "pt" go into the fragment's arguments, and so does productType for two of the
 * three. The activity stores itself in a static field so fragments can reach shared coupon state
 * through its getters and setters: listeners, the last coupon type, multiple, remaining count,
 * amount list, selection indexes and investment amount. While isPayFragmentShow is true, Back asks
 * for confirmation. A touch-down that no view handles runs judgeValue on the loaded regular or
 * unregular fragment and then hides the keyboard.
 */
package com.fentelor.lc.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.fentelor.lc.R;
import com.fentelor.lc.fragment.DyrConfirmInvestFragment;
import com.fentelor.lc.fragment.RegularInvestFragment;
import com.fentelor.lc.fragment.UnregularInvestFragment;
import com.fentelor.lc.home.BaseActivity;
import com.fentelor.lc.util.Log;
import com.fentelor.lc.widget.AlertDialog;

import java.util.List;

/**
 * 投资界面，确认投资和支付界面集合
 * 类名称：ConfirmInvestActivity
 * 类描述：投资页面，通过传入的一个标记FragmentKey,显示不同的投资fragment
 *
 */
public class ConfirmInvestActivity extends BaseActivity{

	//通过传入的不同的FragmentKey,显示不同的fragment
    public static final int HUO_QI_INVEST = 0;
    /**
     * Key 2 has no case in onCreate; only 0, 1 and 3 add a fragment.
     */
    public static final int DING_QI_INVEST = 1;
    public static final int DYR_INVEST=3;
    
    //记录当前支付界面是否显示,传递支付界面显示标志
    public static boolean isPayFragmentShow = false;
	// 声明对象
    private Fragment mUnregularInvestFragment; // 定期
    private Fragment mRegularInvestFragment; // 活期
    private Fragment mDyrInvestFragment; // 独赢人
    
    /**
     * Kept in a field so the dialog's button listeners can dismiss it.
     */
    AlertDialog ad;
    
    //屏幕触摸事件的处理，隐藏软件盘
    private InputMethodManager manager;
    //单例
	public static ConfirmInvestActivity confirmInvestActivity;
	/**
	 * Read and written only through getPostion and setPosition.
	 */
	private int postion;

	//定期项目产品期限名称,用于投资成功后跳转产品详情显示
	public String pt;
	//是否选择优惠券,默认没选择
	private boolean isChooseCoupon;

	//自定选择优惠券监听器，选择优惠券后马上返回正确数据
	private UnregularInvestFragment.SelectedCouponListener couponListener;
	//自定计算器监听器，当投资额发生改变时，实时处理优惠券列表
	private UnregularInvestFragment.CalculateListener calculateListener;
	//自定隐藏键盘监听器，收取投资资金页面
	private UnregularInvestFragment.HideSoftInputListener hideSoftInputListener;
	//产品类别
	private int type;
	
	
	/**
	 * Starts at 0 and changes only through setSumCoupondProfit.
	 */
	private double mSumCoupondProfit=0;
	//再次选择优惠券页面再次进入，优惠券发生变化，投资tip界面是否提示
	public boolean bHasChoose=false;
	//最后一次使用的优惠券类型
	private String mLastCoupondType;
	//最后一次使用的优惠券加息倍数
	private String mLastCoupondMultiple;
	//最后一次可用的优惠券张数
	private long mLastRemains;
	//最后一次选择的优惠券额度列表(浮点，点击确认选择优惠券时用)
	private List<String> mLastCoupondList;
	//最后一次选择优惠券索引列表 例如表示对第0张和第2张优惠券有勾选，其他的没有
	private List<Integer> mLastSelectList;
	//最后一次选择的投资金额
	private long mLastInvestMoney;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_info__detail_);
		// Fetched before any touch can reach onTouchEvent, which uses it to hide the keyboard.
		manager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		//获取主界面传过来的FragmentKey
		int selecor = getIntent().getIntExtra("FragmentKey", 0); 
		pt = getIntent().getStringExtra("pt");//定期时取pt
		type = getIntent().getIntExtra("productType", 0);//读取定期产品类型
		String productId = getIntent().getStringExtra("proId");
		// Set on every creation, including a restore, so getInstance returns the most recently
		// created instance.
		confirmInvestActivity = this;
		// On a restore the fragment manager re-adds its fragments itself, so this only re-links
		// the field through the "invest" tag; returning early avoids adding a second fragment.
		if(savedInstanceState != null){
			// Restored with its back stack; onTouchEvent reads the invest fragment.
			Fragment restored = getSupportFragmentManager().findFragmentByTag("invest");
			if(restored instanceof RegularInvestFragment) mRegularInvestFragment = restored;
			if(restored instanceof UnregularInvestFragment) mUnregularInvestFragment = restored;
			return;
		}
		
		// A key that matches no case leaves the container empty.
		switch (selecor) {
		case HUO_QI_INVEST:
			// Key 0 creates a RegularInvestFragment and passes only proId and pt, without
			// productType.
			mRegularInvestFragment = new RegularInvestFragment();
			Bundle rBundle = new Bundle();
			rBundle.putString("proId", productId);
			rBundle.putString("pt",pt);
			mRegularInvestFragment.setArguments(rBundle);
			//加载fragment到activity中
			getSupportFragmentManager().beginTransaction()
			.add(R.id.container, mRegularInvestFragment, "invest").addToBackStack(null).commit();
			break;

		case DING_QI_INVEST:
			mUnregularInvestFragment = new UnregularInvestFragment();
			Bundle uBundle = new Bundle();
			Log.e("UnregularInvestFragment productId== "+productId);
			uBundle.putString("proId", productId);
			uBundle.putInt("productType", type);
			uBundle.putString("pt",pt);
			mUnregularInvestFragment.setArguments(uBundle);
			
			getSupportFragmentManager().beginTransaction()
					.add(R.id.container, mUnregularInvestFragment, "invest").addToBackStack(null).commit();
			break;
		case DYR_INVEST:
			// Added without the "invest" tag, so the restore path above does not find it and the
			// field stays null after a restore.
			mDyrInvestFragment = new DyrConfirmInvestFragment();
			Bundle dBundle = new Bundle();
			dBundle.putString("proId", productId);
			dBundle.putInt("productType", type);
			dBundle.putString("pt",pt);
			mDyrInvestFragment.setArguments(dBundle);
			//加载fragment到activity中
		 	getSupportFragmentManager().beginTransaction()
				.add(R.id.container, mDyrInvestFragment).addToBackStack(null).commit();
			break;

		}

	}
	
	/**
	 * 获得实例
	 */
	public static ConfirmInvestActivity getInstance(){
		return confirmInvestActivity;
	}
	
	/**
	 * 返回键的手动设置,退出提示
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back with the pay fragment showing opens a dialog and consumes the key; otherwise the
		// activity finishes. The method then returns false, as it does for any other key.
		if(keyCode == event.KEYCODE_BACK){
			Log.i("============="+isPayFragmentShow);
			if(isPayFragmentShow){
				ad = new AlertDialog(this);
				ad.setMessage("是否放弃投资?");
				ad.setPositiveButton("继续投资", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ad.dismiss();
					}
				});
				ad.setNegativeButton("放弃", new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						ad.dismiss();
						// isPayFragmentShow is static and outlives this activity, so it is cleared
						// before finishing; otherwise the next instance would start with the flag
						// set.
						isPayFragmentShow = false;
						finish();
					}
				});
				// Returning true consumes Back, so the activity stays open while the dialog
				// decides.
				return true;
			}
			finish();
		}
		return false;
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The activity's onTouchEvent receives only touches no view consumed, so this reacts to a
		// press on empty screen space.
		if(event.getAction()==MotionEvent.ACTION_DOWN  ) //如果点击事件为按下事件
		{
			// hideSoftInputFromWindow needs the focused view's window token, so nothing runs when
			// there is no focus or no token.
			if (getCurrentFocus()!= null 
					&& getCurrentFocus().getWindowToken()!= null) 
			{
				/**
				 * 点击屏幕，对投资金额处理
				 */
				if(mUnregularInvestFragment!=null){
					((UnregularInvestFragment) mUnregularInvestFragment).judgeValue();
				}
				// The DYR fragment has no branch here, so for key 3 a touch only hides the
				// keyboard.
				if(mRegularInvestFragment!=null){
					((RegularInvestFragment) mRegularInvestFragment).judgeValue();
				}
				/**
				 * 点击屏幕，隐藏键盘
				 */
				manager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//隐藏软键盘
			}
		}
		// The touch is always passed on, so the handling above never consumes it.
		return super.onTouchEvent(event);
	}
    
	public int getPostion() {
		return postion;
	}
    
	public void setPosition(int postion) {
		this.postion = postion;
	}

	/**
	 * 业务逻辑：　是否选择优惠券
	 */
	public boolean getChooseCoupon() {
		return isChooseCoupon;
	}
	/**
	 * 业务逻辑：　是否选择优惠券
	 */
	public void setChooseCoupon(boolean isChooseCoupon) {
		this.isChooseCoupon = isChooseCoupon;
	}

	/**
	 * 当确认投资选择优惠券时点击选择优惠券，自定义的点击事件监听器
	 */
	public UnregularInvestFragment.SelectedCouponListener getCouponListener() {
		// Null until a fragment calls setCouponListener.
		return couponListener;
	}
	/**
	 * 当确认投资选择优惠券时点击选择优惠券，自定义的点击事件监听器
	 */
	public void setCouponListener(UnregularInvestFragment.SelectedCouponListener couponListener) {
		this.couponListener = couponListener;
	}
	/**
	 * 定期，当投资额发生改变，需通知投资页面加载优惠券列表
	 */
	public UnregularInvestFragment.CalculateListener getCalculateListener() {
		// Null until a fragment calls setCalculateListener; fragments that read it must handle
		// null.
		return calculateListener;
	}
	/**
	 * 定期，当投资额发生改变，需通知投资页面加载优惠券列表
	 */
	public void setCalculateListener(UnregularInvestFragment.CalculateListener calculateListener) {
		this.calculateListener = calculateListener;
	}
	/**
	 * 当点击到其他页面时，需隐藏掉软键盘，自定义隐藏软键盘事件监听器
	 */
	public UnregularInvestFragment.HideSoftInputListener getHideSoftInputListener() {
		// Null until a fragment calls setHideSoftInputListener.
		return hideSoftInputListener;
	}
	/**
	 * 当点击到其他页面时，需隐藏掉软键盘，自定义隐藏软键盘事件监听器
	 */
	public void setHideSoftInputListener(UnregularInvestFragment.HideSoftInputListener hideSoftInputListener) {
		this.hideSoftInputListener = hideSoftInputListener;
	}
	/**
	 * 再次选择优惠券时，是否已经选择了优惠券
	 */
	public boolean isHasChoose() {
		return bHasChoose;
	}
	/**
	 * 再次选择优惠券时，是否已经选择了优惠券
	 */
	public void setHasChoose(boolean bHasChoose) {
		this.bHasChoose = bHasChoose;
	}

	/**
	 * 最后一次记录，原始优惠券的，实际总收益加息
	 */
	public double getSumCoupondProfit() {
		return mSumCoupondProfit;
	}
	/**
	 * 最后一次记录，原始优惠券的，实际总收益加息
	 */
	public void setSumCoupondProfit(double mSumCoupondProfit) {
		this.mSumCoupondProfit = mSumCoupondProfit;
	}

	
	/**
	 * 最后一次使用的优惠券类型
	 */
	public String getLastCoupondType() {
		return mLastCoupondType;
	}
	/**
	 * 最后一次使用的优惠券类型
	 */
	public void setLastCoupondType(String mLastCoupondType) {
		this.mLastCoupondType = mLastCoupondType;
	}

	/**
	 * 最后一次使用的优惠券，加息倍数
	 */
	public String getLastCoupondMultiple() {
		return mLastCoupondMultiple;
	}
	
	
	/**
	 * 最后一次使用的优惠券，加息倍数
	 */
	public void setLastCoupondMultiple(String mLastCoupondMultiple) {
		this.mLastCoupondMultiple = mLastCoupondMultiple;
	}

	

	/**
	 * 最后一次刷新记录，可用的优惠券
	 */
	public long getLastRemains() {
		return mLastRemains;
	}
	/**
	 * 最后一次刷新记录，可用的优惠券
	 */
	public void setLastRemains(long mLastRemains) {
		this.mLastRemains = mLastRemains;
	}
	/**
	 * 最后一次记录，优惠券额度列表(浮点，点击确认选择优惠券时用)
	 */
	public List<String> getLastCoupondList() {
		// Returns the stored list itself, so callers share it with this activity and see each
		// other's changes.
		return mLastCoupondList;
	}
	/**
	 * 最后一次记录，优惠券额度列表(浮点，点击确认选择优惠券时用)
	 */
	public void setLastCoupondList(List<String> mLastCoupondList) {
		this.mLastCoupondList = mLastCoupondList;
	}
	/**
	 * 最后一次记录，选择优惠券索引列表 例如表示对第0张和第2张优惠券有勾选，其他的没有
	 */
	public List<Integer> getLastSelectList() {
		// Returns the stored list itself, so a change by one caller is seen by the next.
		return mLastSelectList;
	}
	/**
	 * 最后一次记录，选择优惠券索引列表 例如表示对第0张和第2张优惠券有勾选，其他的没有
	 */
	public void setLastSelectList(List<Integer> mLastSelectList) {
		this.mLastSelectList = mLastSelectList;
	}

	/**
	 * 最后一次有效的投资金额
	 */
	public long getLastInvestMoney() {
		// 0 until setLastInvestMoney is first called.
		return mLastInvestMoney;
	}
	/**
	 * 最后一次有效的投资金额
	 */
	public void setLastInvestMoney(long mLastInvestMoney) {
		this.mLastInvestMoney = mLastInvestMoney;
	}


	
	
}
