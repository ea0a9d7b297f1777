/*
 * Stand-in for the video catalogue API, the app's own backend (UserAPI, Retrofit base = the system
 * property smartkids.catalog = <base>/catalog/): a small working replacement over data/catalog.json.
 *   POST category/list (appKey, parentId, order-type, order)   the categories with that parent_id
 *   POST video/list (appKey, categoryId, order-type, order, page, limit)  one page of that
 *        category's videos
 * As MusicActivity sends them, order names the item field to sort by (absent or unknown: file
 * order) and order-type "desc" reverses; page counts from 1, limit <= 0 means all.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class CatalogPart {
    private final StubServer s;
    private final List<Map<String, Object>> categories;
    private final List<Map<String, Object>> videos;

    @SuppressWarnings("unchecked")
    CatalogPart(StubServer s, Map<String, Object> data) {
        this.s = s;
        categories = (List<Map<String, Object>>) data.get("categories");
        videos = (List<Map<String, Object>>) data.get("videos");
    }

    void handle(HttpExchange ex, String path, Map<String, String> f) throws IOException {
        switch (path) {
            case "category/list":
                s.json(ex, Map.of("status", "1", "data", select(categories, "parent_id", f.getOrDefault("parentId", "0"), f)));
                break;
            case "video/list": {
                List<Map<String, Object>> all = select(videos, "category_id", f.get("categoryId"), f);
                int page = Math.max(1, toInt(f.get("page")));
                int limit = toInt(f.get("limit"));
                int from = limit <= 0 ? 0 : Math.min(all.size(), (page - 1) * limit);
                int to = limit <= 0 ? all.size() : Math.min(all.size(), from + limit);
                s.json(ex, Map.of("status", "1", "data", all.subList(from, to)));
                break;
            }
            default:
                StubServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Items whose field equals value, sorted as the order and order-type fields ask. */
    private static List<Map<String, Object>> select(List<Map<String, Object>> items, String field, String value, Map<String, String> f) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> item : items) {
            if (str(item.get(field)).equals(str(value))) out.add(item);
        }
        String sortField = f.get("order");
        if (sortField != null && !out.isEmpty() && out.get(0).containsKey(sortField)) {
            Comparator<Map<String, Object>> c = (a, b) -> compare(a.get(sortField), b.get(sortField));
            out.sort("desc".equalsIgnoreCase(f.get("order-type")) ? c.reversed() : c);
        }
        return out;
    }

    private static int compare(Object a, Object b) {
        try {
            return Double.compare(Double.parseDouble(str(a)), Double.parseDouble(str(b)));
        } catch (NumberFormatException e) {
            return str(a).compareTo(str(b));
        }
    }

    private static String str(Object o) {
        return o == null ? "" : String.valueOf(o);
    }

    private static int toInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
