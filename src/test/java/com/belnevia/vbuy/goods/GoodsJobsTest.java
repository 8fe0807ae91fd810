/*
 * Covers the shop's home list and category menu, the shops of one category, the search for shops
 * and goods, and a dish's page with its add-to-cart button, all against a stub server started and
 * signed into before each test. openHome and dishPage wait until their lists have filled from the
 * server before handing back the screen. Later screens are reached through Jobs.next and checked
 * by the intent extras they receive. The cart tests read the count shown on the button that
 * BaseApplication.getButton returns for a screen.
 */
package com.belnevia.vbuy.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.stubs.server.StubServer;
import com.belnevia.vbuy.ShopTests;
import com.belnevia.vbuy.buy.dialog.CommonDialog;
import com.belnevia.vbuy.chapman.ChapmanActivity;
import com.belnevia.vbuy.goods.adapter.SearchGoodsAdapter;
import com.belnevia.vbuy.utils.VbuyContants;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The shop's home, a category's shops, the search, a product's page and its cart button. */
@RunWith(RobolectricTestRunner.class)
public class GoodsJobsTest {

	/**
	 * Two tests stop it partway through so that the cart request gets no reply.
	 */
	private StubServer server;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
		ShopTests.signIn(server);
	}

	@After
	public void stopServers() {
		server.stop();
	}

	private GoodsEntryActivity openHome() throws Exception {
		// setup() runs the lifecycle, which starts loading the home list.
		GoodsEntryActivity home = Robolectric.buildActivity(GoodsEntryActivity.class).setup().get();
		ListView list = homeList(home);
		Jobs.waitUntil(() -> ShopTests.count(list) > 0);
		return home;
	}

	private static ListView homeList(GoodsEntryActivity home) {
		// The pull-to-refresh wrapper holds the real ListView, which the tests read.
		return ((PullToRefreshListView) home.findViewById(R.id.goods_entry_list)).getRefreshableView();
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	@Test
	public void homeShowsHotShopsAndTheCategoryMenu() throws Exception {
		GoodsEntryActivity home = openHome();
		ListView list = homeList(home);
		// Three rows in all; the test checks the shop names in rows 1 and 2.
		assertEquals(3, ShopTests.count(list));
		assertEquals("一食堂小炒", text(Jobs.row(list, 1), R.id.details_goods_name));
		assertEquals("鲜果时光", text(Jobs.row(list, 2), R.id.details_goods_name));
		ListView menu = (ListView) home.findViewById(R.id.lv);
		assertEquals("热门商铺", text(Jobs.row(menu, 0), R.id.vs_catagory_item_behind_text));
		assertEquals("美食", text(Jobs.row(menu, 1), R.id.vs_catagory_item_behind_text));
		// The button starts at "0" because nothing is in the cart.
		Jobs.waitWithClock(() -> "0".equals(BaseApplication.getInstance().getButton(home).getText().toString()));
		assertEquals("0", BaseApplication.getInstance().getButton(home).getText().toString());
	}

	@Test
	public void categoryMenuListsItsShopsAndOpensOne() throws Exception {
		GoodsEntryActivity home = openHome();
		ListView menu = (ListView) home.findViewById(R.id.lv);
		// The third menu row, at position 2, is the category whose list holds a single shop.
		menu.performItemClick(Jobs.row(menu, 2), 2, 0);
		GoodsClassifyActivity classify = Jobs.next(home, GoodsClassifyActivity.class);
		PullToRefreshListView shops = (PullToRefreshListView) classify.findViewById(R.id.list_view);
		Jobs.waitUntil(() -> ShopTests.count(shops.getRefreshableView()) > 0);
		assertEquals(1, ShopTests.count(shops.getRefreshableView()));
		assertEquals("鲜果时光", text(Jobs.row(shops.getRefreshableView(), 0), R.id.details_goods_name));
		Jobs.tapRow(shops.getRefreshableView(), 0);
		ChapmanActivity shop = Jobs.next(classify, ChapmanActivity.class);
		// The default 0 would show up if the shop screen were opened without CHAPMAN_ID.
		assertEquals(2L, shop.getIntent().getLongExtra(VbuyContants.getInstance().CHAPMAN_ID, 0));
	}

	private GoodsSearchActivity openSearch() throws Exception {
		GoodsEntryActivity home = openHome();
		home.findViewById(R.id.com_titlebar_right_bt2).performClick();
		return Jobs.next(home, GoodsSearchActivity.class);
	}

	@Test
	public void searchFindsShopsOrGoodsByWordAndOpensOne() throws Exception {
		GoodsSearchActivity search = openSearch();
		((EditText) search.findViewById(R.id.goodssearch_et_content)).setText("果");
		// The search with "果" starts in shop mode.
		search.findViewById(R.id.goodssearch_search).performClick();
		ListView shops = ((PullToRefreshListView) search.findViewById(R.id.goodsearch_srl)).getRefreshableView();
		Jobs.waitUntil(() -> ShopTests.count(shops) > 0);
		assertEquals(1, ShopTests.count(shops));
		assertEquals("鲜果时光", text(Jobs.row(shops, 0), R.id.details_goods_name));

		// the title switches the search to goods (it searches the word already typed at once), then another word
		search.findViewById(R.id.goodssearch_tv_title).performClick();
		((CommonDialog) ShadowDialog.getLatestDialog()).button2.performClick();
		// Results are read again after the switch from shop to goods search.
		ListView results = ((PullToRefreshListView) search.findViewById(R.id.goodsearch_srl)).getRefreshableView();
		// The adapter changing to SearchGoodsAdapter shows that the goods search has already run
		// with the word typed earlier.
		Jobs.waitUntil(() -> Jobs.items(results) instanceof SearchGoodsAdapter);
		assertEquals("西瓜果切", text(Jobs.row(results, 0), R.id.goods_name));
		// Keeping this adapter lets the next wait spot the new one that the second search puts in
		// place.
		ListAdapter fruit = Jobs.items(results);
		((EditText) search.findViewById(R.id.goodssearch_et_content)).setText("饭");
		search.findViewById(R.id.goodssearch_search).performClick();
		Jobs.waitUntil(() -> Jobs.items(results) != fruit);
		// "饭" matches two goods, and the first one opens product 1002.
		assertEquals(2, ShopTests.count(results));
		View first = Jobs.row(results, 0);
		assertEquals("鱼香肉丝饭", text(first, R.id.goods_name));
		first.performClick();
		GoodsDetailsActivity details = Jobs.next(search, GoodsDetailsActivity.class);
		assertEquals(1002L, details.getIntent().getLongExtra(VbuyContants.getInstance().GOODS_ID, 0));
	}

	@Test
	public void searchWithoutAWordAsksForOne() throws Exception {
		GoodsSearchActivity search = openSearch();
		// The search button is pressed with the field still empty.
		search.findViewById(R.id.goodssearch_search).performClick();
		assertEquals("请输入关键词", Jobs.toastText());
		// No activity is started, so no search ran.
		assertNull(shadowOf(search).getNextStartedActivity());
	}

	/** The page of the shop's first dish, opened from the shop's page. */
	private static GoodsDetailsActivity dishPage() throws Exception {
		// Shop 1's page, whose list has more than one row once loaded.
		ChapmanActivity shop = Robolectric.buildActivity(ChapmanActivity.class,
				new android.content.Intent(BaseApplication.getInstance(), ChapmanActivity.class)
						.putExtra(VbuyContants.getInstance().CHAPMAN_ID, 1L)).setup().get();
		ListView categories = ((PullToRefreshListView) shop.findViewById(R.id.vbuy_pull_refresh_list)).getRefreshableView();
		Jobs.waitUntil(() -> ShopTests.count(categories) > 1);
		// Row 1 of the shop's list holds a nested list of goods; its first row is the dish.
		ListView goods = (ListView) Jobs.row(categories, 1).findViewById(R.id.item_lv);
		View row = Jobs.row(goods, 0);
		assertEquals("宫保鸡丁饭", text(row, R.id.goods_name));
		row.performClick();
		GoodsDetailsActivity details = Jobs.next(shop, GoodsDetailsActivity.class);
		ListView content = ((PullToRefreshListView) details.findViewById(R.id.goods_details_content_list)).getRefreshableView();
		// The page's single row, with its cart button, exists only after the details have loaded.
		Jobs.waitUntil(() -> ShopTests.count(content) > 0);
		return details;
	}

	private static View pageOf(GoodsDetailsActivity details) {
		// Row 0 holds the product's name and the add-to-cart button.
		return Jobs.row(((PullToRefreshListView) details.findViewById(R.id.goods_details_content_list)).getRefreshableView(), 0);
	}

	@Test
	public void productFromTheShopPageGoesIntoTheCart() throws Exception {
		GoodsDetailsActivity details = dishPage();
		View page = pageOf(details);
		assertEquals("宫保鸡丁饭", text(page, R.id.goods_name));
		// Counting toasts lets the test wait for the one that follows the cart reply.
		int toasts = ShadowToast.shownToastCount();
		page.findViewById(R.id.addCartBtn).performClick();
		Jobs.waitUntil(() -> ShadowToast.shownToastCount() > toasts);
		assertEquals("成功加入购物车", Jobs.toastText());
		Button cart = BaseApplication.getInstance().getButton(details);
		// After the add, the cart button shows "1".
		Jobs.waitWithClock(() -> "1".equals(cart.getText().toString()));
		assertEquals("1", cart.getText().toString());
	}

	@Test
	public void aCartAddThatGetsNoReplyLetsThePageGo() throws Exception {
		View page = pageOf(dishPage());
		// The server stops only after the dish page has loaded.
		server.stop();
		page.findViewById(R.id.addCartBtn).performClick();
		// The dialog shows right after the click and must close once the request fails.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		Jobs.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
