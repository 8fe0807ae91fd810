/* Stand-in servers (see StubServer): the paths of the app's shop area (the shop's services under /shop/). */
package com.belnevia.stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;

/**
 * The shop: its catalogue (data.json shops, goods, categories, posters, shopHome, deliverySchools) and what the
 * users do with it, kept per user (token header): carts, orders, delivery addresses, recipients, reviews.
 */
class ShopArea extends Area {

	private static final String[] OPEN_STATUSES = { "WAITING_FOR_PAYMENT", "WAITING_FOR_DELIVERY", "PAID_FOR_DELIVERY",
			"SHIPPED" };

	/** The catalogue by id, as data.json has it (with its own keys: catKeys, categorys, productIds...). */
	private final Map<Long, JsonObject> shops = new LinkedHashMap<Long, JsonObject>();
	private final Map<Long, JsonObject> goods = new LinkedHashMap<Long, JsonObject>();
	/** Reviews of each product, the newest last. */
	private final Map<Long, List<JsonObject>> reviews = new LinkedHashMap<Long, List<JsonObject>>();
	/** codeUser to its cart: item id to {itemId, productId, quantity}. */
	private final Map<String, Map<Long, JsonObject>> carts = new LinkedHashMap<String, Map<Long, JsonObject>>();
	/** Orders (TOrder JSON plus the owner's codeUser and updateTime), the newest last. */
	private final List<JsonObject> orders = new ArrayList<JsonObject>();
	private final Map<String, List<JsonObject>> addresses = new LinkedHashMap<String, List<JsonObject>>();
	private final Map<String, List<JsonObject>> persons = new LinkedHashMap<String, List<JsonObject>>();
	/** Shares of products: {codeUser, productId, content, assessingSync}. */
	final List<JsonObject> shares = new ArrayList<JsonObject>();
	/** Poster id to the number of taps. */
	final Map<Long, Long> posterHits = new LinkedHashMap<Long, Long>();
	private long nextId = 100000;

	ShopArea(Store store) {
		super(store);
		for (JsonElement s : store.data.getAsJsonArray("shops")) {
			shops.put(s.getAsJsonObject().get("shopId").getAsLong(), s.getAsJsonObject());
		}
		for (JsonElement g : store.data.getAsJsonArray("goods")) {
			JsonObject product = g.getAsJsonObject();
			List<JsonObject> list = new ArrayList<JsonObject>();
			if (product.has("assessing")) {
				for (JsonElement a : product.getAsJsonArray("assessing")) {
					JsonObject review = a.getAsJsonObject().deepCopy();
					review.add("productId", product.get("id"));
					list.add(review);
				}
			}
			goods.put(product.get("id").getAsLong(), product);
			reviews.put(product.get("id").getAsLong(), list);
		}
		ShopSms.clear();
	}

	@Override
	void register(StubServer server) {
		server.on("/shop/oTakeawayIndexService.getTakeawayIndex", this::index);
		server.on("/shop/oImageListService.hitImage", this::hitImage);
		server.on("/shop/oShopService.queryShop", this::queryShop);
		server.on("/shop/oShopService.queryShopWords", r -> words(shops.values(), false));
		server.on("/shop/oProductService.getSearchWords", r -> words(goods.values(), true));
		server.on("/shop/oShopService.getShop", r -> shop(shopOf(r.json.get("shopId").getAsLong()), true));
		server.on("/shop/oShopService.getShopDeliveryTime", r -> deliveryTime(shopOf(r.json.get("shopId").getAsLong())));
		server.on("/shop/oShopIndexService.index", this::shopIndex);
		server.on("/shop/oShopIndexService.queryShopAssessing", this::shopReviews);
		server.on("/shop/oProductService.get", r -> product(productOf(r.json.get("id").getAsLong())));
		server.on("/shop/oProductService.queryProduct", this::queryProduct);
		server.on("/shop/oProductService.searchProduct", this::queryProduct);
		server.on("/shop/oProductListService.queryProductListItem", this::productListItems);
		server.on("/shop/oProductService.queryTProductAssessing", this::productReviews);
		server.on("/shop/oProductService.assessing", this::review);
		server.on("/shop/oProductService.share", this::share);
		server.on("/shop/oCartService.total", this::cartTotal);
		server.on("/shop/oCartService.addItem", this::addItem);
		server.on("/shop/oCartService.getCart", this::cart);
		server.on("/shop/oCartService.removeItems", this::removeItems);
		server.on("/shop/oCartService.updateItems", this::updateItems);
		server.on("/shop/oOrderService.getOrderPreparesWithEx", this::prepare);
		server.on("/shop/oOrderService.batchCreateOrderWithEx", this::createOrders);
		server.on("/shop/oOrderService.query", this::queryOrders);
		server.on("/shop/oOrderService.getOrder", r -> order(orderOf(store.serviceUser(r), r.json.get("id").getAsLong())));
		server.on("/shop/oOrderService.cancelOrder", this::cancelOrder);
		server.on("/shop/oDomainService.querySchool", this::querySchool);
		server.on("/shop/oReceivingService.getAddressByUser", this::addresses);
		server.on("/shop/oReceivingService.saveAddress", this::saveAddress);
		server.on("/shop/oReceivingService.deleteAddress", r -> delete(addresses, store.serviceUser(r), r.json.get("addressId")));
		server.on("/shop/oReceivingService.getPersonByUser", this::persons);
		server.on("/shop/oReceivingService.sendVerificationCode", this::sendCode);
		server.on("/shop/oReceivingService.savePerson", this::savePerson);
		server.on("/shop/oReceivingService.deletePerson", r -> delete(persons, store.serviceUser(r), r.json.get("personId")));
		new MarkArea(store).register(server);
		new RunningArea(store).register(server);
		new SchoolDataArea(store).register(server);
	}

	private synchronized long nextId() {
		return ++nextId;
	}

	// ---- the catalogue

	private JsonObject shopOf(long shopId) throws StubServer.Fail {
		JsonObject shop = shops.get(shopId);
		if (shop == null) {
			throw new StubServer.Fail("1", "商铺不存在");
		}
		return shop;
	}

	private JsonObject productOf(long id) throws StubServer.Fail {
		JsonObject product = goods.get(id);
		if (product == null) {
			throw new StubServer.Fail("1", "商品不存在");
		}
		return product;
	}

	/** A shop as TShop: its rating and comment count come from the reviews of its goods. */
	private synchronized JsonObject shop(JsonObject data, boolean detail) {
		JsonObject shop = new JsonObject();
		for (String key : new String[] { "shopId", "name", "feature", "status", "deliveryFloorAmount",
				"deliveryTimeconsuming", "logoId", "bgId" }) {
			shop.add(key, data.get(key));
		}
		List<JsonObject> all = shopReviewList(data.get("shopId").getAsLong());
		shop.addProperty("star", all.isEmpty() ? data.get("star").getAsDouble() : average(all));
		shop.addProperty("commentCount", all.size());
		if (detail) {
			shop.add("detail", data.get("detail"));
		}
		return shop;
	}

	private static double average(List<JsonObject> reviews) {
		double sum = 0;
		for (JsonObject review : reviews) {
			sum += review.get("score").getAsDouble();
		}
		return Math.round(sum / reviews.size() * 10) / 10.0;
	}

	/** A product as TProduct, with its shop; stock and sales come from the orders. */
	private synchronized JsonObject product(JsonObject data) throws StubServer.Fail {
		JsonObject product = data.deepCopy();
		long id = data.get("id").getAsLong();
		product.remove("assessing");
		product.remove("shopId");
		product.remove("updateTime");
		int ordered = 0;
		int sold = 0;
		int soldOrders = 0;
		for (JsonObject order : orders) {
			boolean completed = "COMPLETED".equals(status(order));
			for (JsonElement item : order.getAsJsonArray("orderItems")) {
				if (item.getAsJsonObject().getAsJsonObject("product").get("id").getAsLong() == id
						&& !"ABORT".equals(status(order))) {
					int quantity = item.getAsJsonObject().get("quantity").getAsInt();
					ordered += quantity;
					sold += completed ? quantity : 0;
					soldOrders += completed ? 1 : 0;
				}
			}
		}
		List<JsonObject> list = reviews.get(id);
		product.addProperty("orderCount", ordered);
		product.addProperty("ratingCount", list.size());
		JsonObject base = product.getAsJsonObject("base");
		base.addProperty("ratingScore", list.isEmpty() ? 0 : average(list));
		base.addProperty("soldCount", sold);
		base.addProperty("soldOrderCount", soldOrders);
		product.add("shop", shop(shopOf(data.get("shopId").getAsLong()), true));
		return product;
	}

	private int stockLeft(JsonObject data) throws StubServer.Fail {
		JsonObject product = product(data);
		for (JsonElement limit : product.getAsJsonArray("productLimit")) {
			if ("AMOUNT".equals(limit.getAsJsonObject().get("type").getAsString())) {
				return limit.getAsJsonObject().get("t1").getAsInt() - product.get("orderCount").getAsInt();
			}
		}
		return Integer.MAX_VALUE;
	}

	private Object index(Request r) throws StubServer.Fail {
		JsonObject home = store.data.getAsJsonObject("shopHome");
		JsonObject reply = new JsonObject();
		reply.add("imageItems", store.data.get("posters"));
		reply.add("categories", store.data.get("categories"));
		JsonObject hot = new JsonObject();
		hot.add("name", home.get("hotListName"));
		JsonArray hotShops = new JsonArray();
		for (JsonElement id : home.getAsJsonArray("hotShopIds")) {
			hotShops.add(shop(shopOf(id.getAsLong()), false));
		}
		hot.add("items", hotShops);
		reply.add("hotShopList", hot);
		JsonArray recommend = new JsonArray();
		for (JsonElement e : home.getAsJsonArray("recommend")) {
			JsonObject item = new JsonObject();
			item.add("description", e.getAsJsonObject().get("description"));
			item.add("product", product(productOf(e.getAsJsonObject().get("productId").getAsLong())));
			recommend.add(item);
		}
		JsonObject recommendPage = new JsonObject();
		recommendPage.add("items", recommend);
		reply.add("recommendProductList", recommendPage);
		return reply;
	}

	private synchronized Object hitImage(Request r) {
		for (Map.Entry<String, JsonElement> hit : r.json.getAsJsonObject("idTimes").entrySet()) {
			long id = Long.parseLong(hit.getKey());
			posterHits.put(id, posterHits.getOrDefault(id, 0L) + hit.getValue().getAsLong());
		}
		return null;
	}

	/** The page of a list that the query asks for (offset, limit). */
	private static JsonObject page(List<? extends JsonElement> all, JsonObject query) {
		int offset = query.has("offset") ? query.get("offset").getAsInt() : 0;
		int limit = query.has("limit") ? query.get("limit").getAsInt() : all.size();
		JsonArray items = new JsonArray();
		for (int i = offset; i < all.size() && i < (long) offset + limit; i++) {
			items.add(all.get(i));
		}
		JsonObject page = new JsonObject();
		page.add("items", items);
		return page;
	}

	private static boolean contains(JsonElement text, String word) {
		return text != null && !text.isJsonNull() && text.getAsString().contains(word);
	}

	/** Shops of a category (catKey) or with a word in their name or feature, sorted as asked. */
	private Object queryShop(Request r) throws StubServer.Fail {
		JsonObject query = r.json.getAsJsonObject("query");
		String catKey = query.has("catKey") ? query.get("catKey").getAsString() : null;
		String word = query.has("keyWord") ? query.get("keyWord").getAsString().trim() : null;
		final double lat = query.has("latitude") ? query.get("latitude").getAsDouble() : 0;
		final double lon = query.has("longtitude") ? query.get("longtitude").getAsDouble() : 0;
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject data : shops.values()) {
			boolean inCategory = catKey == null || data.getAsJsonArray("catKeys").toString().contains("\"" + catKey + "\"");
			boolean named = word == null || contains(data.get("name"), word) || contains(data.get("feature"), word);
			if (inCategory && named) {
				JsonObject shop = shop(data, true);
				shop.addProperty("distance", Math.hypot(data.getAsJsonObject("detail").get("latitude").getAsDouble() - lat,
						data.getAsJsonObject("detail").get("longtitude").getAsDouble() - lon));
				found.add(shop);
			}
		}
		String order = query.has("order") ? query.get("order").getAsString() : "HOT_DESC";
		final String key = order.startsWith("HOT") ? "commentCount" : order.startsWith("RATING") ? "star"
				: order.startsWith("PRICE") ? "deliveryFloorAmount" : "distance";
		Comparator<JsonObject> by = Comparator.comparingDouble(s -> s.get(key).getAsDouble());
		Collections.sort(found, order.endsWith("DESC") ? by.reversed() : by);
		for (JsonObject shop : found) {
			shop.remove("distance");
		}
		return page(found, query);
	}

	/** The hot words of the search screen: the names in the catalogue. */
	private static Object words(Iterable<JsonObject> all, boolean goods) {
		JsonArray words = new JsonArray();
		for (JsonObject item : all) {
			JsonObject word = new JsonObject();
			word.add("word", goods ? item.getAsJsonObject("base").get("name") : item.get("name"));
			words.add(word);
		}
		return words;
	}

	private Object shopIndex(Request r) throws StubServer.Fail {
		JsonObject data = shopOf(r.json.get("shopId").getAsLong());
		JsonObject reply = new JsonObject();
		reply.add("shop", shop(data, true));
		JsonArray categories = new JsonArray();
		for (JsonElement c : data.getAsJsonArray("categorys")) {
			JsonObject category = new JsonObject();
			category.add("categoryId", c.getAsJsonObject().get("categoryId"));
			category.add("name", c.getAsJsonObject().get("name"));
			JsonArray products = new JsonArray();
			for (JsonElement id : c.getAsJsonObject().getAsJsonArray("productIds")) {
				products.add(product(productOf(id.getAsLong())));
			}
			category.add("products", products);
			categories.add(category);
		}
		reply.add("categorys", categories);
		return reply;
	}

	/** Goods of some shops (queryProduct) or with a word in their name (searchProduct), the newest first. */
	private Object queryProduct(Request r) throws StubServer.Fail {
		JsonObject query = r.json.getAsJsonObject("query");
		String word = query.has("keyWord") ? query.get("keyWord").getAsString().trim() : null;
		JsonArray shopIds = query.has("shopIds") ? query.getAsJsonArray("shopIds") : null;
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject data : goods.values()) {
			boolean inShop = shopIds == null || shopIds.contains(data.get("shopId"));
			boolean named = word == null || contains(data.getAsJsonObject("base").get("name"), word)
					|| contains(data.getAsJsonObject("base").get("title"), word);
			if (inShop && named) {
				found.add(data);
			}
		}
		found.sort(Comparator.comparingLong((JsonObject g) -> g.get("updateTime").getAsLong()).reversed());
		List<JsonObject> products = new ArrayList<JsonObject>();
		for (JsonObject data : found) {
			products.add(product(data));
		}
		return page(products, query);
	}

	/** The goods of one of a shop's categories (definitionId = its categoryId), as list items. */
	private Object productListItems(Request r) throws StubServer.Fail {
		JsonObject query = r.json.getAsJsonObject("query");
		long definition = query.get("definitionId").getAsLong();
		List<JsonObject> items = new ArrayList<JsonObject>();
		for (JsonObject shop : shops.values()) {
			for (JsonElement c : shop.getAsJsonArray("categorys")) {
				if (c.getAsJsonObject().get("categoryId").getAsLong() == definition) {
					for (JsonElement id : c.getAsJsonObject().getAsJsonArray("productIds")) {
						JsonObject item = new JsonObject();
						item.add("product", product(productOf(id.getAsLong())));
						items.add(item);
					}
				}
			}
		}
		return page(items, query);
	}

	// ---- reviews

	private synchronized List<JsonObject> shopReviewList(long shopId) {
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject product : goods.values()) {
			if (product.get("shopId").getAsLong() == shopId) {
				all.addAll(reviews.get(product.get("id").getAsLong()));
			}
		}
		all.sort(Comparator.comparingLong((JsonObject a) -> a.get("commentTime").getAsLong()).reversed());
		return all;
	}

	private JsonObject reviewJson(JsonObject data, JsonObject product) {
		JsonObject review = data.deepCopy();
		review.remove("daren");
		if (product != null) {
			review.add("product", product);
		}
		return review;
	}

	private Object shopReviews(Request r) throws StubServer.Fail {
		JsonObject query = r.json.getAsJsonObject("query");
		long shopId = query.get("shopId").getAsLong();
		List<JsonObject> all = new ArrayList<JsonObject>();
		for (JsonObject data : shopReviewList(shopId)) {
			all.add(reviewJson(data, product(productOf(data.get("productId").getAsLong()))));
		}
		JsonObject page = page(all, query);
		page.addProperty("total", all.size());
		return page;
	}

	/** A product's reviews, the newest first, older than assessingTime when it is given; "daren" ones apart. */
	private synchronized Object productReviews(Request r) throws StubServer.Fail {
		JsonObject query = r.json.getAsJsonObject("query");
		long productId = query.get("productId").getAsLong();
		productOf(productId);
		long before = Long.MAX_VALUE;
		if (query.has("assessingTime") && query.getAsJsonObject("assessingTime").has("value")) {
			before = query.getAsJsonObject("assessingTime").get("value").getAsLong();
		}
		List<JsonObject> list = new ArrayList<JsonObject>(reviews.get(productId));
		list.sort(Comparator.comparingLong((JsonObject a) -> a.get("commentTime").getAsLong()).reversed());
		List<JsonObject> older = new ArrayList<JsonObject>();
		for (JsonObject review : list) {
			if (review.get("commentTime").getAsLong() < before) {
				older.add(review);
			}
		}
		query.remove("offset");
		JsonArray daren = new JsonArray();
		JsonArray common = new JsonArray();
		for (JsonElement e : page(older, query).getAsJsonArray("items")) {
			JsonObject review = e.getAsJsonObject();
			(review.has("daren") && review.get("daren").getAsBoolean() ? daren : common).add(reviewJson(review, null));
		}
		JsonObject reply = new JsonObject();
		reply.add("darenItems", daren);
		reply.add("commonItems", common);
		return reply;
	}

	/** A user rates and comments a product. */
	private Object review(Request r) throws StubServer.Fail {
		Store.User user = store.serviceUser(r);
		long productId = r.json.get("productId").getAsLong();
		productOf(productId);
		int score = r.json.has("score") ? r.json.get("score").getAsInt() : 0;
		String content = r.json.has("content") ? r.json.get("content").getAsString().trim() : "";
		if (score < 1 || score > 5) {
			throw new StubServer.Fail("1", "请为商品评分");
		}
		if (content.isEmpty()) {
			throw new StubServer.Fail("1", "请输入评价内容");
		}
		JsonObject review = new JsonObject();
		JsonObject who = new JsonObject();
		who.addProperty("id", Long.parseLong(user.codeUser));
		who.addProperty("nickname", user.nameUser);
		who.addProperty("departmentName", user.nameDepartment);
		who.addProperty("avatar", Long.parseLong(user.codeUser));
		review.add("user", who);
		review.addProperty("productId", productId);
		review.addProperty("commentTime", System.currentTimeMillis());
		review.addProperty("comment", content);
		review.addProperty("score", (double) score);
		synchronized (this) {
			reviews.get(productId).add(review);
		}
		return null;
	}

	private Object share(Request r) throws StubServer.Fail {
		Store.User user = store.serviceUser(r);
		JsonObject share = r.json.deepCopy();
		productOf(share.get("productId").getAsLong());
		share.addProperty("codeUser", user.codeUser);
		synchronized (this) {
			shares.add(share);
		}
		return null;
	}

	// ---- the cart

	private synchronized Map<Long, JsonObject> cartOf(Request r) throws StubServer.Fail {
		return carts.computeIfAbsent(store.serviceUser(r).codeUser, k -> new LinkedHashMap<Long, JsonObject>());
	}

	private synchronized Object cartTotal(Request r) throws StubServer.Fail {
		int total = 0;
		for (JsonObject item : cartOf(r).values()) {
			total += item.get("quantity").getAsInt();
		}
		return String.valueOf(total);
	}

	private synchronized Object addItem(Request r) throws StubServer.Fail {
		Map<Long, JsonObject> cart = cartOf(r);
		long productId = r.json.get("productId").getAsLong();
		productOf(productId);
		int quantity = r.json.has("quantity") ? r.json.get("quantity").getAsInt() : 1;
		if (quantity < 1) {
			throw new StubServer.Fail("1", "数量有误");
		}
		for (JsonObject item : cart.values()) {
			if (item.get("productId").getAsLong() == productId) {
				item.addProperty("quantity", item.get("quantity").getAsInt() + quantity);
				return item.get("itemId").getAsLong();
			}
		}
		JsonObject item = new JsonObject();
		long itemId = nextId();
		item.addProperty("itemId", itemId);
		item.addProperty("productId", productId);
		item.addProperty("quantity", quantity);
		cart.put(itemId, item);
		return itemId;
	}

	/** The cart as TCart: its items grouped by shop. */
	private synchronized Object cart(Request r) throws StubServer.Fail {
		Map<Long, JsonObject> byShop = new LinkedHashMap<Long, JsonObject>();
		for (JsonObject item : cartOf(r).values()) {
			JsonObject product = productOf(item.get("productId").getAsLong());
			long shopId = product.get("shopId").getAsLong();
			JsonObject shopItem = byShop.get(shopId);
			if (shopItem == null) {
				shopItem = new JsonObject();
				shopItem.add("shop", shop(shopOf(shopId), true));
				shopItem.add("items", new JsonArray());
				byShop.put(shopId, shopItem);
			}
			JsonObject cartItem = item.deepCopy();
			cartItem.remove("productId");
			cartItem.add("product", product(product));
			shopItem.getAsJsonArray("items").add(cartItem);
		}
		JsonArray shopItems = new JsonArray();
		for (JsonObject shopItem : byShop.values()) {
			shopItems.add(shopItem);
		}
		JsonObject reply = new JsonObject();
		reply.add("shopItems", shopItems);
		return reply;
	}

	private synchronized Object removeItems(Request r) throws StubServer.Fail {
		Map<Long, JsonObject> cart = cartOf(r);
		for (JsonElement id : r.json.getAsJsonArray("itemIds")) {
			cart.remove(id.getAsLong());
		}
		return null;
	}

	/** New quantities by product id; 0 takes the product out of the cart. */
	private synchronized Object updateItems(Request r) throws StubServer.Fail {
		Map<Long, JsonObject> cart = cartOf(r);
		for (Map.Entry<String, JsonElement> e : r.json.getAsJsonObject("productQuantities").entrySet()) {
			long productId = Long.parseLong(e.getKey());
			int quantity = e.getValue().getAsInt();
			for (JsonObject item : new ArrayList<JsonObject>(cart.values())) {
				if (item.get("productId").getAsLong() == productId) {
					if (quantity > 0) {
						item.addProperty("quantity", quantity);
					} else {
						cart.remove(item.get("itemId").getAsLong());
					}
				}
			}
		}
		return null;
	}

	// ---- orders

	private static String status(JsonObject order) {
		return order.getAsJsonObject("base").get("status").getAsString();
	}

	/** What stops an order of these items (product ids and quantities by shop), as a TOrderBatchException. */
	private JsonObject problems(Map<Long, Map<Long, Integer>> byShop) throws StubServer.Fail {
		JsonArray productErrors = new JsonArray();
		JsonArray shopErrors = new JsonArray();
		for (Map.Entry<Long, Map<Long, Integer>> shop : byShop.entrySet()) {
			JsonObject data = shopOf(shop.getKey());
			String status = data.get("status").getAsString();
			if (!"OPEN".equals(status)) {
				shopErrors.add(error("CLOSE".equals(status) ? "SHOP_NOT_OPEN" : "SHOP_CLOSED", data, null));
			}
			for (Map.Entry<Long, Integer> item : shop.getValue().entrySet()) {
				JsonObject product = productOf(item.getKey());
				if (!"PUBLISH".equals(product.get("status").getAsString())) {
					productErrors.add(error("PRODUCT_NOT_PUBLISHED", data, product));
				} else if (item.getValue() < 1 || item.getValue() > stockLeft(product)) {
					productErrors.add(error("PRODUCT_BUYNUM_OUT_RANG", data, product));
				}
			}
		}
		if (productErrors.size() == 0 && shopErrors.size() == 0) {
			return null;
		}
		JsonObject bex = new JsonObject();
		bex.add("productErrors", productErrors);
		bex.add("shopErrors", shopErrors);
		return bex;
	}

	private static JsonObject error(String type, JsonObject shop, JsonObject product) {
		JsonObject object = new JsonObject();
		object.add("shopName", shop.get("name"));
		if (product != null) {
			object.add("productName", product.getAsJsonObject("base").get("name"));
		}
		JsonArray objs = new JsonArray();
		objs.add(object);
		JsonObject error = new JsonObject();
		error.addProperty("type", type);
		error.add("objs", objs);
		return error;
	}

	/** Product ids and quantities of a list of TProductItem, by shop. */
	private Map<Long, Map<Long, Integer>> byShop(JsonArray productItems) throws StubServer.Fail {
		Map<Long, Map<Long, Integer>> byShop = new LinkedHashMap<Long, Map<Long, Integer>>();
		for (JsonElement e : productItems) {
			long productId = e.getAsJsonObject().get("productId").getAsLong();
			long shopId = productOf(productId).get("shopId").getAsLong();
			Map<Long, Integer> items = byShop.computeIfAbsent(shopId, k -> new LinkedHashMap<Long, Integer>());
			items.merge(productId, e.getAsJsonObject().get("quantity").getAsInt(), Integer::sum);
		}
		return byShop;
	}

	private JsonObject orderItem(long productId, int quantity) throws StubServer.Fail {
		JsonObject product = product(productOf(productId));
		JsonObject item = new JsonObject();
		item.add("product", product);
		item.addProperty("quantity", quantity);
		item.addProperty("subTotal", product.getAsJsonObject("base").get("currentPrice").getAsDouble() * quantity);
		return item;
	}

	/** The orders to fill in for the chosen goods, one a shop, with the address and recipient of the user's last order. */
	private Object prepare(Request r) throws StubServer.Fail {
		Store.User user = store.serviceUser(r);
		Map<Long, Map<Long, Integer>> byShop = byShop(r.json.getAsJsonArray("products"));
		JsonObject reply = new JsonObject();
		JsonObject bex = problems(byShop);
		reply.addProperty("isHaveException", bex != null);
		if (bex != null) {
			reply.add("bex", bex);
			return reply;
		}
		JsonObject last = null;
		synchronized (this) {
			for (JsonObject order : orders) {
				if (order.get("codeUser").getAsString().equals(user.codeUser)) {
					last = order;
				}
			}
		}
		JsonArray prepares = new JsonArray();
		for (Map.Entry<Long, Map<Long, Integer>> shop : byShop.entrySet()) {
			JsonObject prepare = new JsonObject();
			prepare.addProperty("shopId", shop.getKey());
			prepare.add("shop", shop(shopOf(shop.getKey()), true));
			JsonArray items = new JsonArray();
			for (Map.Entry<Long, Integer> item : shop.getValue().entrySet()) {
				items.add(orderItem(item.getKey(), item.getValue()));
			}
			prepare.add("orderItems", items);
			if (last != null) {
				JsonObject delivery = last.getAsJsonObject("delivery");
				prepare.add("lastAddressId", last.get("recipientAddressId"));
				prepare.add("lastAddress", delivery.get("recipientAddress"));
				prepare.add("lastContacterId", last.get("recipientUserId"));
				prepare.add("lastContacter", delivery.get("recipientName"));
				prepare.add("lastTel", delivery.get("recipientTel"));
			}
			prepares.add(prepare);
		}
		reply.add("orderPrepares", prepares);
		return reply;
	}

	/** The delivery times of the next three days (today's that are still ahead): day index to name and slots. */
	private Object deliveryTime(JsonObject shop) {
		JsonObject names = new JsonObject();
		JsonObject times = new JsonObject();
		Calendar day = Calendar.getInstance();
		String now = new SimpleDateFormat("HH:mm", Locale.US).format(day.getTime());
		String[] week = { "周日", "周一", "周二", "周三", "周四", "周五", "周六" };
		for (int i = 0; i < 3; i++) {
			JsonArray slots = new JsonArray();
			for (JsonElement slot : shop.getAsJsonArray("deliverySlots")) {
				if (i > 0 || slot.getAsString().compareTo(now) > 0) {
					slots.add(slot);
				}
			}
			if (slots.size() > 0) {
				names.addProperty(String.valueOf(i), i == 0 ? "今天" : (day.get(Calendar.MONTH) + 1) + "月"
						+ day.get(Calendar.DAY_OF_MONTH) + "日" + week[day.get(Calendar.DAY_OF_WEEK) - 1]);
				times.add(String.valueOf(i), slots);
			}
			day.add(Calendar.DAY_OF_MONTH, 1);
		}
		JsonObject reply = new JsonObject();
		reply.add("dateNames", names);
		reply.add("deliveryTimes", times);
		return reply;
	}

	private static String text(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString().trim() : "";
	}

	/** Creates the orders (TOrderCreate each); their goods leave the cart. */
	private Object createOrders(Request r) throws StubServer.Fail {
		Store.User user = store.serviceUser(r);
		JsonArray creates = r.json.getAsJsonArray("orderCreates");
		JsonArray all = new JsonArray();
		for (JsonElement e : creates) {
			JsonObject create = e.getAsJsonObject();
			if (text(create, "recipientAddress").isEmpty() || text(create, "recipientName").isEmpty()
					|| text(create, "recipientTel").isEmpty()) {
				throw new StubServer.Fail("1", "请填写收货地址和收货人");
			}
			if (!create.has("predictedArrivedTime") || create.get("predictedArrivedTime").getAsLong() <= 0) {
				throw new StubServer.Fail("1", "请选择配送时间");
			}
			all.addAll(create.getAsJsonArray("productItems"));
		}
		JsonObject reply = new JsonObject();
		synchronized (this) {
			JsonObject bex = problems(byShop(all));
			reply.addProperty("isHaveException", bex != null);
			if (bex != null) {
				reply.add("bex", bex);
				return reply;
			}
			JsonArray created = new JsonArray();
			for (JsonElement e : creates) {
				JsonObject order = newOrder(user, e.getAsJsonObject());
				orders.add(order);
				created.add(order(order));
			}
			Map<Long, JsonObject> cart = cartOf(r);
			for (JsonElement item : all) {
				long productId = item.getAsJsonObject().get("productId").getAsLong();
				cart.values().removeIf(c -> c.get("productId").getAsLong() == productId);
			}
			reply.add("orders", created);
		}
		return reply;
	}

	private JsonObject newOrder(Store.User user, JsonObject create) throws StubServer.Fail {
		long shopId = create.get("shopId").getAsLong();
		JsonObject order = new JsonObject();
		long id = nextId();
		long now = System.currentTimeMillis();
		order.addProperty("id", id);
		order.addProperty("no", new SimpleDateFormat("yyyyMMdd", Locale.US).format(now) + id);
		JsonArray items = new JsonArray();
		double amount = 0;
		double fee = 0;
		for (JsonElement e : create.getAsJsonArray("productItems")) {
			JsonObject item = orderItem(e.getAsJsonObject().get("productId").getAsLong(),
					e.getAsJsonObject().get("quantity").getAsInt());
			amount += item.get("subTotal").getAsDouble();
			for (JsonElement d : item.getAsJsonObject("product").getAsJsonArray("productDelivery")) {
				if (text(create, "deliveryType").equals(text(d.getAsJsonObject(), "deliveryType"))) {
					fee = Math.max(fee, d.getAsJsonObject().get("fee").getAsDouble());
				}
			}
			items.add(item);
		}
		JsonObject base = new JsonObject();
		base.addProperty("orderAmount", amount + fee);
		base.addProperty("deliveryAmount", fee);
		base.addProperty("createTime", now);
		base.addProperty("status", "WAITING_FOR_DELIVERY");
		base.addProperty("memo", text(create, "memo"));
		order.add("base", base);
		order.add("orderItems", items);
		JsonObject delivery = new JsonObject();
		delivery.add("predictedArrivedTime", create.get("predictedArrivedTime"));
		delivery.addProperty("recipientAddress", text(create, "recipientAddress"));
		delivery.addProperty("recipientName", text(create, "recipientName"));
		delivery.addProperty("recipientTel", text(create, "recipientTel"));
		order.add("delivery", delivery);
		order.add("shop", shop(shopOf(shopId), true));
		order.addProperty("codeUser", user.codeUser);
		order.addProperty("updateTime", now);
		order.add("recipientAddressId", create.get("recipientAddressId"));
		order.add("recipientUserId", create.get("recipientUserId"));
		return order;
	}

	/** An order as TOrder (without what only the server keeps). */
	private static JsonObject order(JsonObject stored) {
		JsonObject order = stored.deepCopy();
		for (String key : new String[] { "codeUser", "updateTime", "recipientAddressId", "recipientUserId", "cancelReason" }) {
			order.remove(key);
		}
		return order;
	}

	private synchronized JsonObject orderOf(Store.User user, long id) throws StubServer.Fail {
		for (JsonObject order : orders) {
			if (order.get("id").getAsLong() == id && order.get("codeUser").getAsString().equals(user.codeUser)) {
				return order;
			}
		}
		throw new StubServer.Fail("1", "订单不存在");
	}

	/** The user's orders in the asked statuses, sorted by creation or last change, the newest first. */
	private Object queryOrders(Request r) throws StubServer.Fail {
		Store.User user = store.serviceUser(r);
		JsonObject query = r.json.getAsJsonObject("orderQuery");
		String sort = query.has("sort") ? query.get("sort").getAsString() : "CREATE_TIME_DESC";
		List<JsonObject> found = new ArrayList<JsonObject>();
		synchronized (this) {
			for (JsonObject order : orders) {
				if (order.get("codeUser").getAsString().equals(user.codeUser)
						&& (!query.has("status") || query.getAsJsonArray("status").toString().contains("\"" + status(order) + "\""))) {
					found.add(order);
				}
			}
		}
		final String key = "UPDATE_TIME_DESC".equals(sort) ? "updateTime" : "createTime";
		found.sort(Comparator.comparingLong((JsonObject o) -> key.equals("updateTime") ? o.get(key).getAsLong()
				: o.getAsJsonObject("base").get(key).getAsLong()).thenComparingLong(o -> o.get("id").getAsLong()).reversed());
		List<JsonObject> replies = new ArrayList<JsonObject>();
		for (JsonObject order : found) {
			replies.add(order(order));
		}
		return page(replies, query);
	}

	/** The user cancels an order that is not shipped yet, with a reason (memo), kept beside the buyer's memo. */
	private synchronized Object cancelOrder(Request r) throws StubServer.Fail {
		JsonObject order = orderOf(store.serviceUser(r), r.json.get("orderId").getAsLong());
		String status = status(order);
		if (!"WAITING_FOR_PAYMENT".equals(status) && !"WAITING_FOR_DELIVERY".equals(status)
				&& !"PAID_FOR_DELIVERY".equals(status)) {
			throw new StubServer.Fail("1", "订单已发货，不能取消");
		}
		order.getAsJsonObject("base").addProperty("status", "ABORT");
		order.addProperty("cancelReason", text(r.json, "memo"));
		order.addProperty("updateTime", System.currentTimeMillis());
		return null;
	}

	// ---- addresses and recipients

	/** Schools (and their campuses) that a shop delivers to; shopId -1: all. */
	private Object querySchool(Request r) throws StubServer.Fail {
		JsonObject query = r.json.getAsJsonObject("query");
		long shopId = query.has("shopId") ? query.get("shopId").getAsLong() : -1;
		JsonArray served = shopId > 0 ? shopOf(shopId).getAsJsonArray("schoolIds") : null;
		List<JsonObject> schools = new ArrayList<JsonObject>();
		for (JsonElement school : store.data.getAsJsonArray("deliverySchools")) {
			if (served == null || served.contains(school.getAsJsonObject().get("schoolId"))) {
				schools.add(school.getAsJsonObject());
			}
		}
		return page(schools, query);
	}

	private synchronized List<JsonObject> listOf(Map<String, List<JsonObject>> lists, Store.User user) {
		return lists.computeIfAbsent(user.codeUser, k -> new ArrayList<JsonObject>());
	}

	/** The user's addresses, the newest first; with a shopId, only those at the schools it delivers to. */
	private Object addresses(Request r) throws StubServer.Fail {
		JsonObject query = r.json.getAsJsonObject("query");
		long shopId = query.has("shopId") ? query.get("shopId").getAsLong() : -1;
		JsonArray served = shopId > 0 ? shopOf(shopId).getAsJsonArray("schoolIds") : null;
		List<JsonObject> found = new ArrayList<JsonObject>();
		synchronized (this) {
			for (JsonObject address : listOf(addresses, store.serviceUser(r))) {
				if (served == null || served.contains(address.get("schoolId"))) {
					found.add(0, address);
				}
			}
		}
		return page(found, query);
	}

	private JsonObject campus(long schoolId, long campusId) throws StubServer.Fail {
		for (JsonElement school : store.data.getAsJsonArray("deliverySchools")) {
			if (school.getAsJsonObject().get("schoolId").getAsLong() == schoolId) {
				for (JsonElement campus : school.getAsJsonObject().getAsJsonArray("campus")) {
					if (campus.getAsJsonObject().get("campusId").getAsLong() == campusId) {
						return campus.getAsJsonObject();
					}
				}
			}
		}
		throw new StubServer.Fail("1", "请选择学校和校区");
	}

	/** Saves a new address, or changes the user's address of that id; the reply is its id. */
	private Object saveAddress(Request r) throws StubServer.Fail {
		List<JsonObject> list = listOf(addresses, store.serviceUser(r));
		JsonObject address = r.json.getAsJsonObject("address");
		campus(address.get("schoolId").getAsLong(), address.get("campusId").getAsLong());
		String text = text(address, "address");
		if (text.isEmpty() || text.length() > 120) {
			throw new StubServer.Fail("1", "请输入收货地点（不超过120个字符）");
		}
		return save(list, address, "address", text);
	}

	private synchronized Object save(List<JsonObject> list, JsonObject item, String key, String text) throws StubServer.Fail {
		item.addProperty(key, text);
		if (item.has("id") && !item.get("id").isJsonNull()) {
			for (int i = 0; i < list.size(); i++) {
				if (list.get(i).get("id").getAsLong() == item.get("id").getAsLong()) {
					list.set(i, item);
					return item.get("id").getAsLong();
				}
			}
			throw new StubServer.Fail("1", "记录不存在");
		}
		long id = nextId();
		item.addProperty("id", id);
		list.add(item);
		return id;
	}

	private synchronized Object delete(Map<String, List<JsonObject>> lists, Store.User user, JsonElement id)
			throws StubServer.Fail {
		if (!listOf(lists, user).removeIf(item -> item.get("id").getAsLong() == id.getAsLong())) {
			throw new StubServer.Fail("1", "记录不存在");
		}
		return null;
	}

	private Object persons(Request r) throws StubServer.Fail {
		List<JsonObject> found = new ArrayList<JsonObject>();
		synchronized (this) {
			for (JsonObject person : listOf(persons, store.serviceUser(r))) {
				found.add(0, person);
			}
		}
		return page(found, r.json.getAsJsonObject("query"));
	}

	/** Sends a code by SMS (ShopSms) to a mobile number, for saving a recipient with that number. */
	private Object sendCode(Request r) throws StubServer.Fail {
		store.serviceUser(r);
		String mobile = text(r.json, "mobile");
		if (!mobile.matches("1[358]\\d{9}")) {
			throw new StubServer.Fail("1", "请输入正确的手机号码");
		}
		ShopSms.send(mobile, String.format("%06d", new Random().nextInt(1000000)));
		return null;
	}

	/** Saves a recipient; a new one, or a new number, needs the code sent to that number. */
	private Object savePerson(Request r) throws StubServer.Fail {
		List<JsonObject> list = listOf(persons, store.serviceUser(r));
		JsonObject person = r.json.getAsJsonObject("person");
		String name = text(person, "name");
		String tel = text(person, "telephone");
		if (name.isEmpty() || !tel.matches("1[358]\\d{9}")) {
			throw new StubServer.Fail("1", "请输入收货人姓名和正确的手机号码");
		}
		boolean known = false;
		synchronized (this) {
			for (JsonObject old : list) {
				known |= person.has("id") && old.get("id").equals(person.get("id")) && text(old, "telephone").equals(tel);
			}
		}
		if (!known && !ShopSms.check(tel, text(r.json, "code"))) {
			throw new StubServer.Fail("1", "验证码错误");
		}
		return save(list, person, "name", name);
	}
}
