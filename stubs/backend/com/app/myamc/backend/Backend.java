/*
 * Stand-in for the app's backend server, which can't be had here: a small replacement on the JDK's
 * com.sun.net.httpserver, HTTP on 127.0.0.1:80 and HTTPS on 127.0.0.1:443 (stubs/backend.p12, a self-signed
 * certificate for repairs.example). It routes by path alone, keeps its state in memory and starts from
 * stubs/backend-data.txt; every reply is computed from that data and from what earlier messages stored.
 * The app reaches it through stubs/hosts (-Djdk.net.hosts.file) and stubs/truststore.p12. Messages:
 * shared/BACKEND.md. Run from the project's root.
 */
package com.app.myamc.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class Backend {

    private static final String[] AMC_IMAGES = {"frant_image", "back_image", "left_image", "right_image", "top_image",
            "bottom_image", "adhar_image", "imei_image", "invoice_image", "acceptance_image"};
    private static final String[] REPAIR_IMAGES = {"frant_image", "back_image", "left_image", "right_image", "top_image",
            "bottom_image", "invoice_image"};
    private static final String[] PROFILE = {"BussName", "Mobile", "Email", "EnquiryCount", "Pincode", "Location", "City",
            "ContactPerson", "Address", "GSTNo", "PANno"};
    private static final String[] BOOKING = {"SellerId", "PostedBy", "Description", "Image", "Making", "Model", "Address",
            "Landmark", "FrontCamera", "BackCamera", "Storage", "Price", "RAM", "Display", "Color"};

    private static HttpServer http, https;
    private static State state;

    private Backend() {
    }

    /** Starts the server once per JVM; every call starts its state again from the data file. */
    public static synchronized void start() throws Exception {
        state = new State(Files.readAllLines(Paths.get("stubs/backend-data.txt"), StandardCharsets.UTF_8));
        if (http != null) return;
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream("stubs/backend.p12")) {
            keys.load(in, "changeit".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer secure = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        secure.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https = secure;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        for (HttpServer server : new HttpServer[]{http, https}) {
            server.createContext("/", Backend::handle);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            server.start();
        }
    }

    /** Stops both servers, so that the app's calls fail as they do with the server unreachable; start() again. */
    public static synchronized void stop() {
        if (http == null) return;
        http.stop(0);
        https.stop(0);
        http = null;
    }

    public static void main(String[] args) throws Exception {
        start();
        System.out.println("Backend replacement listening on 127.0.0.1:80 (HTTP) and 127.0.0.1:443 (HTTPS)");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        // the raw text: a path that starts with "//" would otherwise be read as a host name
        String path = exchange.getRequestURI().toString().split("\\?")[0].replaceAll("/+", "/").toLowerCase(Locale.ROOT);
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        Map<String, String> body = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        String[] words = query.getOrDefault("msg", "").trim().split(" ");
        String id = query.getOrDefault("email", "").trim();
        String reply;
        int status = 200;
        synchronized (Backend.class) {
            switch (path) {
                case "/api/partner_regi.aspx":
                    reply = state.partner(words);
                    break;
                case "/api/apiurl.aspx":
                case "/api2/apiurl.aspx":
                    reply = state.api(words, id, "dealer");
                    break;
                case "/api/apicustomeramc.aspx":
                    reply = state.api(words, id, "user");
                    break;
                case "/api2/apitopupwallet.aspx":
                    reply = state.topUp(words);
                    break;
                case "/api/modelimg.asmx/uploadimg":
                    reply = state.upload(body, AMC_IMAGES);
                    break;
                case "/api2/repairimg.asmx/repairimg1":
                    reply = state.upload(body, REPAIR_IMAGES);
                    break;
                default:
                    reply = "No such page: " + path;
                    status = 404;
            }
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        String type = reply.startsWith("<") ? "text/xml" : reply.startsWith("[") || reply.startsWith("{") ? "application/json" : "text/plain";
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> fields = new HashMap<>();
        if (text == null || text.isEmpty()) return fields;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            fields.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return fields;
    }

    private static final class Account {
        String password, role, name, mobile, email;
        double balance;
        final Map<String, String> profile = new LinkedHashMap<>();
    }

    /** All that the backend knows: the data file's records and what the app's messages stored since. */
    private static final class State {
        final Map<String, Account> accounts = new LinkedHashMap<>();
        final List<String> countries = new ArrayList<>();
        final List<String[]> distributors = new ArrayList<>();
        final List<String[]> claims = new ArrayList<>();
        final List<String[]> bookings = new ArrayList<>();
        final Map<String, Map<String, String>> customers = new LinkedHashMap<>();
        final Map<String, String[]> partners = new LinkedHashMap<>();
        final List<Map<String, String>> repairs = new ArrayList<>();
        final List<Map<String, String>> sellings = new ArrayList<>();
        final Map<String, Integer> pictures = new HashMap<>();
        final Set<String> txnids = new HashSet<>();

        State(List<String> lines) {
            for (String line : lines) {
                if (line.isEmpty() || line.startsWith("#")) continue;
                String[] f = line.split("\\|", -1);
                switch (f[0]) {
                    case "account":
                        Account a = new Account();
                        a.password = f[2];
                        a.role = f[3];
                        a.balance = Double.parseDouble(f[4]);
                        a.name = f[5];
                        a.mobile = f[6];
                        a.email = f[7];
                        a.profile.put("BussName", a.name);
                        a.profile.put("Mobile", a.mobile);
                        a.profile.put("Email", a.email);
                        accounts.put(f[1], a);
                        break;
                    case "country":
                        countries.add(f[1]);
                        break;
                    case "distributor":
                        distributors.add(Arrays.copyOfRange(f, 1, f.length));
                        break;
                    case "claim":
                        claims.add(Arrays.copyOfRange(f, 1, f.length));
                        break;
                    case "booking":
                        bookings.add(Arrays.copyOfRange(f, 1, f.length));
                        break;
                    default:
                        throw new IllegalArgumentException("Unknown record: " + line);
                }
            }
        }

        String partner(String[] w) {
            switch (w[0]) {
                case "Country":
                    List<Map<String, String>> list = new ArrayList<>();
                    for (String country : countries) list.add(record("Country", country));
                    return "{\"Country\":" + json(list) + "}";
                case "CreateAccount":
                    if (w.length < 7) return "Incomplete registration";
                    if (!accounts.containsKey(w[2])) return "Invalid Referral Id " + w[2];
                    if (partners.containsKey(w[1]) || accountByMobile(w[1]) != null) return "Mobile " + w[1] + " is already registered";
                    partners.put(w[1], w);
                    return "Successful";
                default:
                    return "Unknown message: " + w[0];
            }
        }

        String api(String[] w, String id, String page) {
            Account a = accounts.get(id);
            Map<String, String> c = w.length > 1 ? customers.get(w[1]) : null;
            switch (w[0]) {
                case "Login":
                    Account login = w.length < 3 ? null : accounts.get(w[1]);
                    if (login == null) return "Unknown login id";
                    if (!login.password.equals(w[2])) return "Wrong password";
                    if (!login.role.equals(page)) return "Not a " + page + " login";
                    return "Successful";
                case "ChangePassword":
                    if (a == null) return "Unknown login id";
                    if (w.length < 3 || !a.password.equals(w[1])) return "Old password is wrong";
                    a.password = w[2];
                    return "Successful";
                case "WalletBalance":
                    return a == null ? "Unknown login id" : String.valueOf(a.balance);
                case "MyDetails":
                    return a == null ? "Unknown login id" : a.name + " " + a.mobile + " " + a.email;
                case "NewAMC":
                    if (a == null) return "Unknown login id";
                    if (w.length < 6) return "Incomplete customer details";
                    if (number(w[5]) <= 0) return "Invoice value must be a number above 0";
                    Map<String, String> customer = new LinkedHashMap<>();
                    customer.put("owner", id);
                    customer.put("fname", w[2]);
                    customer.put("EmailId", w[3]);
                    customer.put("model", w[4]);
                    customer.put("invoice_value", w[5]);
                    customers.put(w[1], customer);
                    return "Successful";
                case "ShowPlan":
                    if (c == null) return "Unknown customer mobile";
                    double invoice = number(c.get("invoice_value"));
                    return xml("enquiry_master", "fname", c.get("fname"), "model", c.get("model"), "invoice_value", c.get("invoice_value"),
                            "plan1", price(invoice, 8), "plan2", price(invoice, 14), "plan3", price(invoice, 5));
                case "SetPlan":
                    if (c == null) return "Unknown customer mobile";
                    if (w.length < 4) return "Incomplete plan";
                    double value = number(c.get("invoice_value"));
                    String plan = w[2].equals("Platinum") ? price(value, 8) : w[2].equals("Platinum-2-Year") ? price(value, 14) : null;
                    String extend = w[3].equals("Active") ? price(value, 5) : w[3].equals("Inactive") ? "0" : null;
                    if (plan == null) return "Unknown plan " + w[2];
                    if (extend == null) return "Unknown extend option " + w[3];
                    c.put("ActivePlan", w[2].replace('-', ' '));
                    c.put("Activeplancost", plan);
                    c.put("Extended", w[3]);
                    c.put("extendedplancost", extend);
                    c.put("totalamc_cost", String.valueOf(Long.parseLong(plan) + Long.parseLong(extend)));
                    return "Successful";
                case "ShowAdditionInfo":
                    if (c == null) return "Unknown customer mobile";
                    if (!c.containsKey("ActivePlan")) return "No plan chosen for " + w[1];
                    return xml("enquiry_master", "name", c.get("fname"), "EmailId", c.get("EmailId"), "mobile", w[1],
                            "totalamc_cost", c.get("totalamc_cost"), "ActivePlan", c.get("ActivePlan"), "Activeplancost", c.get("Activeplancost"),
                            "Extended", c.get("Extended"), "extendedplancost", c.get("extendedplancost"));
                case "CustomerInfo":
                    if (c == null) return "Unknown customer mobile";
                    if (!c.containsKey("ActivePlan")) return "No plan chosen for " + w[1];
                    if (c.containsKey("paymentType")) return "AMC of " + w[1] + " is already active";
                    if (w.length < 14) return "Incomplete customer information";
                    if (w[13].equalsIgnoreCase("Wallet")) {
                        if (a == null) return "Unknown login id";
                        double total = number(c.get("totalamc_cost"));
                        if (a.balance < total) return "Insufficient wallet balance: " + a.balance + " for " + total;
                        a.balance -= total;
                    }
                    c.put("paymentType", w[13]);
                    c.put("details", String.join(" ", Arrays.copyOfRange(w, 2, w.length)));
                    return "Successful";
                case "ShowProfile":
                    if (a == null) return "Unknown login id";
                    long count = customers.values().stream().filter(x -> id.equals(x.get("owner"))).count();
                    a.profile.put("EnquiryCount", String.valueOf(count));
                    List<String> pairs = new ArrayList<>();
                    for (String key : PROFILE) {
                        pairs.add(key);
                        pairs.add(a.profile.getOrDefault(key, ""));
                    }
                    return xml("Dealer_Master", pairs.toArray(new String[0]));
                case "EditProfile":
                    if (a == null) return "Unknown login id";
                    if (w.length < 11) return "Incomplete profile";
                    for (int i = 0, k = 1; i < PROFILE.length; i++) {
                        if (!PROFILE[i].equals("EnquiryCount")) a.profile.put(PROFILE[i], w[k++]);
                    }
                    return "Successful";
                case "RepairInfo":
                    if (w.length < 11) return "Incomplete repair details";
                    if (!accounts.containsKey(w[1])) return "Unknown login id";
                    Map<String, String> repair = request("RepairId", "R", repairs.size(), w, "Received");
                    repair.put("stage", "1");
                    repairs.add(repair);
                    return "Successful";
                case "RepairList":
                    return json(owned(repairs, w, "RepairId"));
                case "RepairStatus":
                    for (Map<String, String> r : repairs) {
                        if (w.length > 2 && r.get("owner").equals(w[1]) && r.get("RepairId").equals(w[2])) return r.get("stage");
                    }
                    return "Unknown repair";
                case "MobileSellingInfo":
                    if (w.length < 14) return "Incomplete selling details";
                    if (!accounts.containsKey(w[1])) return "Unknown login id";
                    if (number(w[13]) <= 0) return "Selling price must be a number above 0";
                    sellings.add(request("SellingId", "S", sellings.size(), w, "Listed"));
                    return "Successful";
                case "SellingList":
                    return json(owned(sellings, w, "SellingId"));
                case "GetSellerBooking":
                    List<Map<String, String>> found = new ArrayList<>();
                    for (String[] b : bookings) {
                        if (w.length > 1 && b[0].equals(w[1])) found.add(record(zip(BOOKING, b)));
                    }
                    return json(found);
                case "DistributorList":
                    List<Map<String, String>> all = new ArrayList<>();
                    for (String[] d : distributors) {
                        all.add(record("Dealer Name", d[0], "Business Name", d[1], "Mobile", d[2], "City", d[3], "Email", d[4], "GST No", d[5]));
                    }
                    return json(all);
                case "CompleteClaim":
                    List<Map<String, String>> mine = new ArrayList<>();
                    for (String[] cl : claims) {
                        if (w.length > 1 && cl[0].equals(w[1])) {
                            mine.add(record("Mobile", cl[1], "Name", cl[2], "Manufacture", cl[3], "Model", cl[4], "ClaimDate", cl[5], "Status", cl[6]));
                        }
                    }
                    return json(mine);
                default:
                    return "Unknown message: " + w[0];
            }
        }

        // dealer|user Amount id amount firstname email productinfo phone txnid
        String topUp(String[] w) {
            if (w.length < 9 || !w[1].equals("Amount")) return "Unknown message: " + String.join(" ", w);
            Account a = accounts.get(w[2]);
            if (a == null) return "Unknown login id";
            double value = number(w[3]);
            if (value <= 0) return "Top-up value must be a number above 0";
            if (!txnids.add(w[8])) return "Transaction " + w[8] + " was already credited";
            a.balance += value;
            return "Top-up successful: amount " + value + " added, balance " + a.balance;
        }

        String upload(Map<String, String> form, String[] names) {
            for (String name : names) {
                String image = form.get(name);
                if (image == null || image.isEmpty()) return "Missing image: " + name;
                try {
                    byte[] bytes = Base64.getMimeDecoder().decode(image);
                    if (bytes.length < 3 || (bytes[0] & 0xff) != 0xff || (bytes[1] & 0xff) != 0xd8) return "Image " + name + " is not a JPEG";
                } catch (IllegalArgumentException e) {
                    return "Image " + name + " is not Base64";
                }
            }
            pictures.merge(form.getOrDefault("mobile", "") + " " + form.getOrDefault("email", ""), names.length, Integer::sum);
            return "Successfull";
        }

        // a repair or selling request of w: id mobile address landmark pincode imei serial color storage ...
        private Map<String, String> request(String key, String prefix, int count, String[] w, String status) {
            Map<String, String> r = new LinkedHashMap<>();
            Map<String, String> c = customers.get(w[2]);
            r.put(key, prefix + (1001 + count));
            r.put("Status", status);
            r.put("Date", new SimpleDateFormat("dd-MM-yyyy", Locale.ROOT).format(new Date()));
            r.put("Model", c == null ? "Unknown" : c.get("model"));
            r.put("owner", w[1]);
            r.put("details", String.join(" ", Arrays.copyOfRange(w, 2, w.length)));
            return r;
        }

        private List<Map<String, String>> owned(List<Map<String, String>> requests, String[] w, String key) {
            List<Map<String, String>> list = new ArrayList<>();
            for (Map<String, String> r : requests) {
                if (w.length > 1 && r.get("owner").equals(w[1])) {
                    list.add(record(key, r.get(key), "Status", r.get("Status"), "Date", r.get("Date"), "Model", r.get("Model")));
                }
            }
            return list;
        }

        private Account accountByMobile(String mobile) {
            for (Account a : accounts.values()) if (a.mobile.equals(mobile)) return a;
            return null;
        }
    }

    private static String price(double invoice, int percent) {
        return String.valueOf(Math.round(invoice * percent / 100));
    }

    private static double number(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    private static String[] zip(String[] keys, String[] values) {
        String[] pairs = new String[keys.length * 2];
        for (int i = 0; i < keys.length; i++) {
            pairs[2 * i] = keys[i];
            pairs[2 * i + 1] = values[i];
        }
        return pairs;
    }

    private static Map<String, String> record(String... pairs) {
        Map<String, String> r = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) r.put(pairs[i], pairs[i + 1]);
        return r;
    }

    private static String json(List<Map<String, String>> records) {
        StringBuilder out = new StringBuilder("[");
        for (Map<String, String> r : records) {
            out.append(out.length() > 1 ? ",{" : "{");
            int n = 0;
            for (Map.Entry<String, String> e : r.entrySet()) {
                out.append(n++ > 0 ? "," : "").append(quote(e.getKey())).append(':').append(quote(e.getValue()));
            }
            out.append('}');
        }
        return out.append(']').toString();
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    private static String xml(String recordTag, String... pairs) {
        StringBuilder out = new StringBuilder("<NewDataSet><").append(recordTag).append('>');
        for (int i = 0; i < pairs.length; i += 2) {
            String text = pairs[i + 1].replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
            out.append('<').append(pairs[i]).append('>').append(text).append("</").append(pairs[i]).append('>');
        }
        return out.append("</").append(recordTag).append("></NewDataSet>").toString();
    }
}
