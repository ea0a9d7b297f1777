/*
 * Stand-in for the ads/config service (a plain stand-in): AdsApi's host is the system property
 * ppclinkads.host, pointed here at <base>/ads.
 *   GET  api/list_configs_and_campaigns  answers StubServer.ads (data/ads.json: config, appinfo,
 *        campaigns, in the shape PpclinkAds parses; campaigns always present)
 *   POST api/track_click                 records the form (appid, campaignid, adcreative_id, count)
 *        in StubServer.clicks and answers {result, message}
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

class AdsPart {
    private final StubServer s;

    AdsPart(StubServer s) {
        this.s = s;
    }

    void handle(HttpExchange ex, String path, Map<String, String> form) throws IOException {
        switch (path) {
            case "api/list_configs_and_campaigns":
                s.json(ex, s.ads);
                break;
            case "api/track_click":
                s.clicks.add(form);
                s.json(ex, Map.of("result", "success", "message", "click recorded"));
                break;
            default:
                StubServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }
}
