/*
 * Loads the first page of a shop's reviews once, when the activity is created, and shows them in a
 * list. A query with limit, offset 0 and the shop id from the intent is posted to the shop index
 * service. The JSON data of a successful answer is parsed with Gson into a page whose items feed a
 * ChapmanCommentAdapter. No further pages are requested here.
 */
package com.belnevia.vbuy.chapman;

import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.Gson;
import com.belnevia.scc.api.center.open.ecom.shopIndex.TShopAssessingPage;
import com.belnevia.scc.api.center.open.ecom.shopIndex.TShopAssessingQuery;
import com.belnevia.smcp.R;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.vbuy.VbuyBaseActivity;
import com.belnevia.vbuy.chapman.adapter.ChapmanCommentAdapter;
import com.belnevia.vbuy.utils.VbuyContants;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

/** The reviews of one shop (extra CHAPMAN_ID), the latest page of them. */
public class ChapmanCommentsActivity extends VbuyBaseActivity {
	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.vbuy_chapman_comments_activity);
		listView = (ListView) findViewById(R.id.chapman_comments_list);
		TShopAssessingQuery query = new TShopAssessingQuery();
		query.setLimit(VbuyContants.getInstance().CHAPMAN_COMMENT_PAGE_LIMIT);
		query.setOffset(0);
		// When the extra is missing, the query asks for shop id 0.
		query.setShopId(getIntent().getLongExtra(VbuyContants.getInstance().CHAPMAN_ID, 0));
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("query", query);
		// postService takes the path of the service method, and the params map carries the query
		// object under the key "query".
		postService("oShopIndexService?_m=queryShopAssessing", params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object obj, String url, String state, String status, String data, String msg) {
				super.onSuccess(obj, url, state, status, data, msg);
				// The adapter is set only when state is "0" and data is not empty. Otherwise the
				// list stays without an adapter and shows nothing, and no message is given.
				if ("0".equals(state) && ManyUtils.isNotEmpty(data)) {
					TShopAssessingPage page = new Gson().fromJson(data, TShopAssessingPage.class);
					// A page with null items still works, because the adapter ignores a null list.
					listView.setAdapter(new ChapmanCommentAdapter(ChapmanCommentsActivity.this, page.getItems()));
				}
			}
		});
	}
}
