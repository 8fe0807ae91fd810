/*
 * Shows a prepared home index (image items, categories, hot shops, recommended products) in a
 * pull-down list. The fragment does no loading of its own: the owner passes data in through
 * initData. Pulls and empty-layout taps are forwarded to an IListViewRefresh callback, and the
 * owner answers by calling initData again. Row taps open ChapmanActivity for the chosen shop.
 */
package com.belnevia.vbuy.goods.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.scc.api.center.open.ecom.index.TakeawayIndex;
import com.belnevia.smcp.R;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.vbuy.chapman.ChapmanActivity;
import com.belnevia.vbuy.goods.adapter.GoodsEntryAdapter;
import com.belnevia.vbuy.utils.VbuyContants;

import net.tsz.afinal.FinalFragment;

public class GoodsEntryFragment extends FinalFragment{
	private PullToRefreshListView listView;
	private ListView mListView;
	private GoodsEntryAdapter entryAdapter;
	/**空数据布局**/
	private RelativeLayout emptyLayout;
	private Button emptyText;
	/**
	 * Owner callback that performs the real reload; while it is null, pulls and empty-layout taps
	 * do nothing.
	 */
	public IListViewRefresh iListViewRefresh;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.goods_entry_fragment, null);
		init(view);
		setListener();
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	/**
	 * Scrolls to the first row, but only once an adapter with rows has been set.
	 */
	public void toTop(){
		if(entryAdapter!=null&&entryAdapter.getCount()>0){
			mListView.setSelection(0);
		}
	}
	
	/**
	 * 获取数据
	 */
	public void initData(TakeawayIndex takeawayIndex,IListViewRefresh threadIListViewRefresh) {
		iListViewRefresh = threadIListViewRefresh;
		
		// The index counts as having data when at least one of its four lists is non-null and
		// non-empty; otherwise the empty layout is shown.
		if(takeawayIndex!=null&&(
				(takeawayIndex.getImageItems()!=null&&takeawayIndex.getImageItems().size()>0)||
				(takeawayIndex.getCategories()!=null&&takeawayIndex.getCategories().size()>0)||
				(takeawayIndex.getHotShopList()!=null&&takeawayIndex.getHotShopList().getItems().size()>0)||
				(takeawayIndex.getRecommendProductList()!=null&&takeawayIndex.getRecommendProductList().getItems().size()>0)
				)){
			fillView(takeawayIndex);
		}else{
			visibleEmptyView(true);
		}
		// Ends any running pull-down spinner, since initData is the reply to a refresh request.
		listView.onRefreshComplete();

	}
	
	private void init(View view){
		listView = (PullToRefreshListView) view.findViewById(R.id.goods_entry_list);
		emptyLayout = (RelativeLayout) view.findViewById(R.id.no_data_rl);
		emptyText = (Button) view.findViewById(R.id.no_data_btn);
		mListView = listView.getRefreshableView();
		// Only pull-down is enabled, so paging never starts from this list.
		listView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
	}
	
	private void fillView(TakeawayIndex takeawayIndex){
		
			// Each call builds a new adapter from the whole index instead of merging into the
			// existing one.
			entryAdapter = new GoodsEntryAdapter(getActivity(), takeawayIndex);
			listView.setAdapter(entryAdapter);
		visibleEmptyView(false);
	}
	
	public void visibleEmptyView(boolean b) {
		if (b) {
			listView.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			listView.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
	}
	
	public void initIListViewRefresh(
			IListViewRefresh threadIListViewRefresh) {
		iListViewRefresh = threadIListViewRefresh;
	}
	
	private void setListener(){
		emptyLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Empty-layout taps call the owner's refresh directly, without the network check
				// that the pull handler makes.
				if(iListViewRefresh!=null){
					iListViewRefresh.onPullDownToRefresh();
				}
			}
		});
		emptyText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(iListViewRefresh!=null){
					iListViewRefresh.onPullDownToRefresh();
				}
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Positions 0 and 1 open nothing; from 2 on, the shop is looked up at position
				// minus one.
				if(arg2>1){
					Intent intent= new Intent();
					intent.putExtra(VbuyContants.getInstance().CHAPMAN_ID, entryAdapter.getShopId(arg2-1));
					intent.setClass(getActivity(), ChapmanActivity.class);
					getActivity().startActivity(intent);
				}

			}
		});
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				if(iListViewRefresh!=null&&getActivity()!=null){
					if(!ManyUtils.checkNetwork(getActivity())){
						Constants.showLongToast(getActivity(), 
								getActivity().getResources().
								getString(R.string.net_circumvent_error));
						listView.onRefreshComplete();
					}else{
						iListViewRefresh.onPullDownToRefresh();
					}
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if(iListViewRefresh!=null&&getActivity()!=null){
					if(!ManyUtils.checkNetwork(getActivity())){
						Constants.showLongToast(getActivity(), 
								getActivity().getResources().
								getString(R.string.net_circumvent_error));
						listView.onRefreshComplete();
					}else{
						iListViewRefresh.onPullUpToRefresh();
					}
				}
			}
		});
	}
	
	public interface IListViewRefresh {

		public void onPullDownToRefresh();

		public void onPullUpToRefresh();
	}
}
