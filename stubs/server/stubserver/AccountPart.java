/*
 * Stand-in for the account API (a sign-in service, Retrofit interface AccountAPI at the system
 * property smartkids.api = <base>/api/), and for the licence server behind premium, which always
 * refuses. Form-encoded POSTs, answers in the JSON shapes of the dictionary.model classes:
 *   user/otp            answered as sent (data true); the code goes to StubServer.sms ("phone code")
 *   user/login-phone-v2 checks the code (error 120: none sent to this phone, 126: wrong code)
 *   user/login-phone, user/login-facebook-v4, -v5, and a good login-phone-v2: make or find a
 *                       non-premium user for the phone / userName / socialId, with a fresh secret key
 *   user/detail         the user for a known key, status -2 (token expired) for an unknown one
 *   user/logout         forgets the key (status 1; -1 no key; -2 unknown key)
 *   card/active         status -2 (token expired) for an unknown key, else refuses (status 0)
 *   premium/create, card/check, vnpay/check-phone  always refuse (status 0)
 *   order/add, app/open record the form in StubServer.orders / appOpens
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

class AccountPart {
    private final StubServer s;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> otps = new HashMap<>();
    private final Map<String, Map<String, Object>> usersByLogin = new HashMap<>();
    private final Map<String, Map<String, Object>> usersByKey = new HashMap<>();
    private int nextUserId = 1;

    AccountPart(StubServer s) {
        this.s = s;
    }

    synchronized String otp(String phone) {
        return otps.get(phone);
    }

    synchronized void expireSessions() {
        usersByKey.clear();
    }

    synchronized void handle(HttpExchange ex, String path, Map<String, String> f) throws IOException {
        String key = f.getOrDefault("secretKey", "");
        switch (path) {
            case "user/otp": {
                String code = String.format("%06d", random.nextInt(1_000_000));
                otps.put(f.get("phone"), code);
                s.sms.add(f.get("phone") + " " + code);
                s.json(ex, Map.of("status", 1, "data", true));
                break;
            }
            case "user/login-phone-v2": {
                String code = otps.get(f.get("phone"));
                if (code == null) {
                    s.json(ex, Map.of("status", "0", "error", error("120", "No code was sent to this phone")));
                } else if (!code.equals(f.get("otp"))) {
                    s.json(ex, Map.of("status", "0", "error", error("126", "Wrong code")));
                } else {
                    otps.remove(f.get("phone"));
                    s.json(ex, login(f.get("phone")));
                }
                break;
            }
            case "user/login-phone":
                s.json(ex, login(f.get("userName")));
                break;
            case "user/login-facebook-v4":
            case "user/login-facebook-v5":
                s.json(ex, login(f.get("socialId")));
                break;
            case "user/detail":
                if (usersByKey.containsKey(key)) {
                    s.json(ex, Map.of("status", "1", "data", usersByKey.get(key)));
                } else {
                    s.json(ex, Map.of("status", "-2", "error", error("-2", "Token expired")));
                }
                break;
            case "user/logout":
                if (key.isEmpty()) {
                    s.json(ex, Map.of("status", "-1", "error", List.of("No secret key")));
                } else if (usersByKey.remove(key) == null) {
                    s.json(ex, Map.of("status", "-2", "error", List.of("Token expired")));
                } else {
                    s.json(ex, Map.of("status", "1", "error", List.of()));
                }
                break;
            case "premium/create":
                s.json(ex, Map.of("status", "0", "error", error("0", "Purchase not verified")));
                break;
            case "card/active":
                if (!usersByKey.containsKey(key)) {
                    s.json(ex, Map.of("status", -2, "error", error("-2", "Token expired")));
                } else {
                    s.json(ex, Map.of("status", 0, "error", error("0", "Card code not accepted")));
                }
                break;
            case "card/check":
                s.json(ex, Map.of("status", 0, "error", error("0", "Device not activated")));
                break;
            case "vnpay/check-phone":
                s.json(ex, Map.of("status", 0, "error", error("0", "No payment for this phone")));
                break;
            case "order/add":
                s.orders.add(f);
                s.json(ex, Map.of("status", "1", "error", ""));
                break;
            case "app/open":
                s.appOpens.add(f);
                s.json(ex, Map.of("status", "1"));
                break;
            default:
                StubServer.send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private Map<String, Object> login(String login) {
        Map<String, Object> user = usersByLogin.computeIfAbsent(login == null ? "" : login, name -> {
            int id = nextUserId++;
            Map<String, Object> u = new LinkedHashMap<>();
            u.put("id", id);
            u.put("avatar", "{base}/img/avatar_" + id + ".png");
            u.put("full_name", "User " + id);
            u.put("user_name", name);
            u.put("premium", new ArrayList<>());
            return u;
        });
        String key = UUID.randomUUID().toString();
        usersByKey.put(key, user);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("secretKey", key);
        data.put("user_id", user.get("id"));
        data.put("user_data", user);
        return Map.of("status", "1", "data", data);
    }

    private static Map<String, String> error(String code, String message) {
        return Map.of("code", code, "message", message);
    }
}
