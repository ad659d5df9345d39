// Stand-in for the app's backend: catalog categories and goods with condition filters, saved filter
// selections, goods collections, closets (the user's wardrobe) and album photos.
package backend;

import backend.ReplacementServer.Fail;
import backend.ReplacementServer.Req;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static backend.AccountRoutes.split;
import static backend.ReplacementServer.one;

class GoodsRoutes {

    static void register(ReplacementServer srv, Store s) {
        Catalog cat = s.catalog;
        srv.route("GET", "/api/get/closet/related_cards/", r -> {
            Map<String, Long> closet = s.closet(r.user().uid);
            List<Store.Card> out = new ArrayList<>();
            for (Store.Card c : CardRoutes.feed(s)) {
                boolean related = false;
                for (String id : c.goodsIds) related |= closet.containsKey(id);
                if (related) out.add(c);
            }
            return one("cards", Views.cards(s, r, r.page(out)));
        });
        srv.route("GET", "/api/get/closet/category/", r -> {
            Map<String, Long> closet = s.closet(closetUid(s, r));
            List<Views.CategoryV> out = new ArrayList<>();
            for (Catalog.Item c : cat.categories) {
                int count = 0, fresh = 0;
                long latest = 0;
                String banner = null;
                for (Map.Entry<String, Long> e : closet.entrySet()) {
                    Store.Goods g = s.goods.get(e.getKey());
                    if (g == null || !c.id.equals(g.categoryId)) continue;
                    count++;
                    if (System.currentTimeMillis() - e.getValue() < 86400000L) fresh++;
                    if (e.getValue() >= latest) {
                        latest = e.getValue();
                        banner = g.imageKey;
                    }
                }
                if (count > 0) out.add(Views.category(r, c, count, fresh, banner, latest));
            }
            return one("category", out);
        });
        srv.route("GET", "/api/get/closet/category/goods/", r -> {
            Map<String, Long> inCategory = new LinkedHashMap<>();
            for (Map.Entry<String, Long> e : s.closet(closetUid(s, r)).entrySet()) {
                Store.Goods g = s.goods.get(e.getKey());
                if (g != null && (r.get("category_id").isEmpty() || r.get("category_id").equals(g.categoryId))) inCategory.put(g.id, e.getValue());
            }
            return one("goods", r.page(Views.goodsList(s, r, inCategory, null)));
        });

        srv.route("GET", "/api/get/category/", r -> {
            List<Views.CategoryV> out = new ArrayList<>();
            for (Catalog.Item c : cat.categories) {
                List<Store.Goods> goods = catalogGoods(s, r, c.id, false);
                out.add(Views.category(r, c, goods.size(), fresh(goods), "c/" + c.id + ".png", goods.isEmpty() ? 0 : goods.get(0).created));
            }
            return one("category", out);
        });
        srv.route("POST", "/api/post/category/goods/", r -> {
            List<Views.GoodsV> out = new ArrayList<>();
            for (Store.Goods g : r.page(catalogGoods(s, r, r.get("id"), true))) out.add(Views.goods(s, r, g));
            return one("goods", out);
        });
        srv.route("POST", "/api/post/search/category/", r -> {
            List<Views.CategoryV> out = new ArrayList<>();
            for (Catalog.Item c : cat.categories) {
                List<Store.Goods> goods = catalogGoods(s, r, c.id, true);
                if (!goods.isEmpty()) out.add(Views.category(r, c, goods.size(), fresh(goods), "c/" + c.id + ".png", goods.get(0).created));
            }
            return one("category", out);
        });

        srv.route("GET", "/api/get/search/action/", r -> {
            Object saved = s.conditions.get(r.who() + "|" + r.get("level"));
            return one("condition", saved != null ? saved : checked(s, r));
        });
        srv.route("GET", "/api/get/search/condition/", r -> {
            Map<String, Object> c = new LinkedHashMap<>();
            c.put("id", "conditions");
            c.put("category", Arrays.asList(CardRoutes.map("sex", "0", "name", "Women"), CardRoutes.map("sex", "1", "name", "Men"),
                    CardRoutes.map("sex", "3", "name", "All")));
            List<Map<String, String>> brands = new ArrayList<>(), sources = new ArrayList<>();
            for (Catalog.Item b : cat.brands) brands.add(CardRoutes.map("id", b.id, "name", b.name));
            for (Catalog.Item so : cat.sources) sources.add(CardRoutes.map("source", so.id, "name", so.name));
            c.put("brand", brands);
            c.put("color", colors(s, r, false));
            c.put("source", sources);
            c.put("price", cat.prices);
            c.put("style", cat.styles);
            return one("condition", c);
        });
        srv.route("POST", "/api/post/search/action/", r -> {
            Map<String, Object> c = checked(s, r);
            s.conditions.put(r.who() + "|" + r.get("level"), c);
            return one("condition", c);
        });
        srv.route("POST", "/api/post/category/goods/color/", r -> one("color", colors(s, r, true)));

        srv.route("GET", "/api/get/card/goods/my/collect/", r -> one("goods",
                r.page(Views.goodsList(s, r, s.collected(r.user().uid), null))));
        srv.route("GET", "/api/get/my/goods/", r -> {
            Store.User u = r.user();
            String type = r.get("goods_type");
            List<Views.GoodsV> out = new ArrayList<>();
            Map<String, Long> times = new LinkedHashMap<>();
            if (!"closet".equals(type)) addTagged(s, r, out, times, s.collected(u.uid), "collect", false);
            if (!"collect".equals(type)) {
                addTagged(s, r, out, times, s.closet(u.uid), "closet", false);
                Map<String, Long> album = new LinkedHashMap<>();
                for (Store.Goods g : s.goods.values()) if (u.uid.equals(g.owner)) album.put(g.id, g.created);
                addTagged(s, r, out, times, album, "album", true);
            }
            List<Views.GoodsV> sorted = new ArrayList<>(out);
            sorted.sort((a, b) -> Long.compare(times.get(b.goodsType + b.id), times.get(a.goodsType + a.id)));
            return one("goods", r.page(sorted));
        });
        srv.route("GET", "/api/get/friend/closet/goods/", r -> {
            r.user();
            return one("goods", r.page(Views.goodsList(s, r, s.closet(AccountRoutes.known(s, r.get("friend_uid")).uid), null)));
        });
        srv.route("POST", "/api/post/album/goods/", r -> {
            Store.User u = r.user();
            Store.Goods g = null;
            for (Store.Goods x : s.goods.values()) if (u.uid.equals(x.owner) && x.imageKey.equals(r.get("image_key"))) g = x;
            if (g == null) {
                g = new Store.Goods();
                g.id = g.sourceId = s.nextId("a", 7);
                g.source = "album";
                g.sourceName = "Album";
                g.name = "Photo";
                g.owner = u.uid;
                g.imageKey = g.pngKey = r.get("image_key");
                g.sex = "3";
                g.created = System.currentTimeMillis();
                s.goods.put(g.id, g);
            }
            Catalog.Item category = cat.find(cat.categories, r.get("category_id"));
            if (category != null) {
                g.categoryId = category.id;
                g.sex = category.extra;
                s.closet(u.uid).putIfAbsent(g.id, System.currentTimeMillis());
            }
            Views.GoodsV v = Views.goods(s, r, g);
            v.goodsType = "album";
            return one("goods", v);
        });
        srv.route("GET", "/api/get/goods/detail/", r -> {
            Store.Goods g = goods(s, r);
            List<Store.Card> cards = new ArrayList<>();
            for (Store.Card c : CardRoutes.feed(s)) if (c.goodsIds.contains(g.id) && cards.size() < 6) cards.add(c);
            Map<String, Object> detail = one("goods", Views.goods(s, r, g));
            detail.put("cards", Views.cards(s, r, cards));
            return one("goods_detail", detail);
        });
        srv.route("POST", "/api/post/goods/collect/", r -> {
            Store.User u = r.user();
            Store.Goods g = goods(s, r);
            if (s.collected(u.uid).putIfAbsent(g.id, System.currentTimeMillis()) != null) throw new Fail(100, "Already collected");
            return null;
        });
        srv.route("POST", "/api/post/goods/collect/cancel/", r -> {
            Store.User u = r.user();
            if (s.collected(u.uid).remove(goods(s, r).id) == null) throw new Fail(100, "Not collected");
            return null;
        });
        srv.route("GET", "/api/get/closet/goods/", r -> one("goods", r.page(Views.goodsList(s, r, s.closet(r.user().uid), null))));
        srv.route("POST", "/api/post/my/goods/delete", r -> {
            Store.User u = r.user();
            Store.Goods g = s.goods.get(r.get("id"));
            if (g == null) throw new Fail(100, "Already deleted");
            if (!u.uid.equals(g.owner)) throw new Fail(1, "Not your photo");
            s.goods.remove(g.id);
            for (Map<String, Long> m : s.closets.values()) m.remove(g.id);
            for (Map<String, Long> m : s.goodsCollects.values()) m.remove(g.id);
            return null;
        });
        srv.route("POST", "/api/post/closet/goods/add/", r -> {
            Store.User u = r.user();
            Store.Goods g = goods(s, r);
            if (s.closet(u.uid).putIfAbsent(g.id, System.currentTimeMillis()) != null) throw new Fail(100, "Already in the closet");
            return null;
        });
        srv.route("POST", "/api/post/closet/goods/delete/", r -> {
            Store.User u = r.user();
            if (s.closet(u.uid).remove(goods(s, r).id) == null) throw new Fail(100, "Not in the closet");
            return null;
        });
    }

    static String closetUid(Store s, Req r) {
        return r.get("closet_uid").isEmpty() ? r.user().uid : AccountRoutes.known(s, r.get("closet_uid")).uid;
    }

    static Store.Goods goods(Store s, Req r) {
        Store.Goods g = s.goodsBySource(r.get("source"), r.get("source_id"));
        if (g == null) throw new Fail(1, "No such goods");
        return g;
    }

    static void addTagged(Store s, Req r, List<Views.GoodsV> out, Map<String, Long> times, Map<String, Long> ids, String type, boolean album) {
        for (Map.Entry<String, Long> e : ids.entrySet()) {
            Store.Goods g = s.goods.get(e.getKey());
            if (g == null || album != (g.owner != null)) continue;
            Views.GoodsV v = Views.goods(s, r, g);
            v.goodsType = type;
            out.add(v);
            times.put(type + g.id, e.getValue());
        }
    }

    static int fresh(List<Store.Goods> goods) {
        int n = 0;
        for (Store.Goods g : goods) if (System.currentTimeMillis() - g.created < 2 * 86400000L) n++;
        return n;
    }

    /** Catalog goods of a category (all when empty) that match the request's filters, newest first. */
    static List<Store.Goods> catalogGoods(Store s, Req r, String categoryId, boolean filtered) {
        List<Store.Goods> out = new ArrayList<>();
        for (Store.Goods g : s.goods.values()) {
            if (g.owner != null || !categoryId.isEmpty() && !categoryId.equals(g.categoryId)) continue;
            if (!filtered || matches(s, r, g, true)) out.add(g);
        }
        out.sort((a, b) -> Long.compare(b.created, a.created));
        return out;
    }

    static boolean matches(Store s, Req r, Store.Goods g, boolean byColor) {
        String sex = r.get("sex"), source = r.get("source"), name = r.get("name").toLowerCase();
        if (!sex.isEmpty() && !"3".equals(sex) && !sex.equals(g.sex)) return false;
        List<String> brands = split(r.get("brand_ids")), prices = split(r.get("price")), styles = split(r.get("style"));
        if (!brands.isEmpty() && !brands.contains(g.brandId)) return false;
        if (!source.isEmpty() && !source.equals(g.source)) return false;
        if (!styles.isEmpty() && !styles.contains(g.style)) return false;
        if (!name.isEmpty() && !g.name.toLowerCase().contains(name) && !g.brandName.toLowerCase().contains(name)) return false;
        if (!prices.isEmpty()) {
            double min = num(prices.get(0)), max = prices.size() > 1 ? num(prices.get(prices.size() - 1)) : Double.MAX_VALUE;
            if (g.price < min || g.price > max) return false;
        }
        if (byColor) {
            List<String> rgbs = new ArrayList<>();
            for (String c : split(r.get("color"))) rgbs.add(c.toLowerCase());
            Catalog.Item color = s.catalog.find(s.catalog.colors, g.colorId);
            return rgbs.isEmpty() || color != null && rgbs.contains(color.extra);
        }
        return true;
    }

    /** A price bound; anything that is not a number (such as "MAX") has no limit. */
    static double num(String v) {
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return Double.MAX_VALUE;
        }
    }

    /** Every catalog color; with {@code filtered}, visiable = 1 only when matching goods have it. */
    static List<Map<String, Object>> colors(Store s, Req r, boolean filtered) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Catalog.Item c : s.catalog.colors) {
            boolean seen = !filtered;
            for (Store.Goods g : s.goods.values()) {
                if (filtered && g.owner == null && c.id.equals(g.colorId) && (r.get("id").isEmpty() || r.get("id").equals(g.categoryId))
                        && matches(s, r, g, false)) seen = true;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", c.id);
            m.put("rgb", c.extra);
            m.put("visiable", seen ? 1 : 0);
            out.add(m);
        }
        return out;
    }

    /** A CheckedConditions built from the request's filters: rows of [value, label]. */
    static Map<String, Object> checked(Store s, Req r) {
        Catalog cat = s.catalog;
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("_id", s.nextId("cc", 5));
        List<String[]> sex = new ArrayList<>(), brand = new ArrayList<>(), price = new ArrayList<>(), color = new ArrayList<>(),
                source = new ArrayList<>(), style = new ArrayList<>();
        String sx = r.get("sex");
        if (!sx.isEmpty()) sex.add(new String[]{sx, "0".equals(sx) ? "Women" : "1".equals(sx) ? "Men" : "All"});
        for (String id : split(r.get("brand_ids"))) {
            Catalog.Item b = cat.find(cat.brands, id);
            if (b != null) brand.add(new String[]{b.id, b.name});
        }
        for (String p : split(r.get("price"))) price.add(new String[]{String.valueOf(Integer.MAX_VALUE).equals(p) ? "MAX" : p});
        for (String rgb : split(r.get("color"))) {
            for (Catalog.Item co : cat.colors) if (co.extra.equalsIgnoreCase(rgb)) color.add(new String[]{co.id, co.extra});
        }
        Catalog.Item so = cat.find(cat.sources, r.get("source"));
        if (so != null) source.add(new String[]{so.id, so.name});
        for (String st : split(r.get("style"))) style.add(new String[]{st});
        c.put("sex", sex);
        c.put("brand", brand);
        c.put("price", price);
        c.put("color", color);
        c.put("source", source);
        c.put("style", style);
        return c;
    }
}
