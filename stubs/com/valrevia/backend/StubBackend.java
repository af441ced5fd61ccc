// Stub backend: a small in-memory stand-in for the app's server, for tests and local runs (not the real server).
package com.valrevia.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.UTF_8;

/**
 * Serves the app's API under /api on localhost from in-memory state loaded from a seed file (system
 * property "stub.seed", default stubs/seed.json). Each request and each accessor holds the class lock.
 */
public final class StubBackend {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern FRIDGE_PATH = Pattern.compile("/v1/fridge/(\\d{1,9})/(products|pay|pay-at-counter)");
    private static final Random RANDOM = new Random();

    private static HttpServer server;
    private static Map<String, Customer> customers = new LinkedHashMap<>();
    private static Map<Integer, Fridge> fridges = new HashMap<>();
    private static List<Plan> plans = List.of();
    private static Map<Integer, Transaction> transactions = new HashMap<>();
    private static int nextTransactionId;
    private static int nextSecret;

    private StubBackend() {}

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18089;
        start(port);
        System.out.println("Stub backend on http://localhost:" + port + "/api");
        Thread.currentThread().join();
    }

    public static synchronized void start(int port) {
        reseed();
        if (server != null) {
            return;
        }
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", StubBackend::handle);
        server.setExecutor(Executors.newFixedThreadPool(4, StubBackend::daemon));
        // The dispatcher thread takes its daemon status from the thread that starts the server.
        Thread starter = daemon(server::start);
        starter.start();
        try {
            starter.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    public static synchronized void reseed() {
        Path file = Path.of(System.getProperty("stub.seed", "stubs/seed.json"));
        Seed seed;
        try {
            seed = GSON.fromJson(Files.readString(file), Seed.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        customers = new LinkedHashMap<>();
        seed.customers().forEach(customer -> customers.put(customer.token, customer));
        fridges = new HashMap<>();
        seed.fridges().forEach(fridge -> fridges.put(fridge.id(), fridge));
        plans = seed.topupPlans();
        transactions = new HashMap<>();
        nextTransactionId = 1000;
        nextSecret = 1;
    }

    public static synchronized double balanceOf(String token) {
        return customers.containsKey(token) ? customers.get(token).creditBalance : Double.NaN;
    }

    public static synchronized boolean hasUnpaidTransaction(int transactionId) {
        return transactions.containsKey(transactionId) && !transactions.get(transactionId).paid();
    }

    public static synchronized String cardHashOf(String token) {
        return customers.containsKey(token) ? customers.get(token).creditCardHash : null;
    }

    public static synchronized Boolean autoReloadOf(String token) {
        return customers.containsKey(token) ? customers.get(token).autoReload : null;
    }

    public static synchronized Double autoReloadAmountOf(String token) {
        return customers.containsKey(token) ? customers.get(token).autoReloadAmount : null;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), UTF_8);
        String token = exchange.getRequestHeaders().getFirst("Authorization");
        int status = 200;
        JsonObject reply;
        try {
            synchronized (StubBackend.class) {
                reply = object("data", route(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                        exchange.getRequestURI().getRawQuery(), token, body));
            }
        } catch (Fail fail) {
            status = fail.status;
            reply = text(fail.key, fail.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            reply = text("message", "Internal error");
        }
        byte[] bytes = GSON.toJson(reply).getBytes(UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static JsonObject route(String method, String path, String query, String token, String body) {
        check(path.startsWith("/api/"), 404, "Not found");
        path = path.substring(4);
        Matcher fridgePath = FRIDGE_PATH.matcher(path);
        return switch (method + " " + (fridgePath.matches() ? "/v1/fridge/{id}/" + fridgePath.group(2) : path)) {
            case "POST /v1/customer/update" -> update(auth(token), form(body));
            case "DELETE /v1/customer" -> {
                customers.remove(auth(token).token);
                yield text("message", "Account deleted");
            }
            case "GET /v1/customer" -> customerData(auth(token));
            case "POST /v1/customer/auto-reload" -> autoReload(auth(token), form(body));
            case "POST /v1/customer/reload-amount" -> reloadAmount(auth(token), form(body));
            case "POST /v1/customer/topup" -> topUp(auth(token), form(body));
            case "POST /v1/customer/transfer" -> transfer(auth(token), form(body));
            case "GET /v1/topup-plans" -> {
                auth(token);
                yield object("topupPlan", GSON.toJsonTree(plans));
            }
            case "POST /v1/password/reset" -> resetPassword(form(body));
            case "GET /v1/stripe/client-secret" -> {
                auth(token);
                String secret = String.format("seti_%d_secret_%016x", nextSecret++, RANDOM.nextLong());
                yield text("clientSecretKey", secret);
            }
            case "POST /v1/stripe/cards" -> registerCard(auth(token), form(body));
            case "GET /v1/stripe/cards" -> cards(auth(token));
            case "POST /v1/customer/credit-card-hash" -> cardHash(auth(token), form(body));
            case "GET /v1/fridge/{id}/products" -> {
                auth(token);
                yield products(fridge(fridgePath.group(1)), form(query));
            }
            case "POST /v1/fridge/{id}/pay" -> pay(auth(token), fridge(fridgePath.group(1)), body);
            case "POST /v1/fridge/{id}/pay-at-counter" -> payAtCounter(auth(token), fridge(fridgePath.group(1)), body);
            default -> throw fail(404, "Not found");
        };
    }

    private static JsonObject update(Customer customer, Map<String, String> form) {
        String current = form.get("current_password");
        check(current == null || current.equals(customer.password), 400, "Current password is incorrect");
        String twoFa = form.get("two_fa");
        check(twoFa == null || !twoFa.isBlank(), 400, "Two-factor code is required");
        customer.name = form.getOrDefault("name", customer.name);
        customer.surname = form.getOrDefault("surname", customer.surname);
        customer.birthday = form.getOrDefault("birthday", customer.birthday);
        customer.phoneNo = form.getOrDefault("phone_no", customer.phoneNo);
        customer.password = form.getOrDefault("password", customer.password);
        return customerData(customer);
    }

    private static JsonObject autoReload(Customer customer, Map<String, String> form) {
        customer.autoReload = Boolean.parseBoolean(form.get("status"));
        return customerData(customer);
    }

    private static JsonObject reloadAmount(Customer customer, Map<String, String> form) {
        double amount = amount(form.get("amount"));
        check(amount > 0, 400, "Invalid amount");
        customer.autoReloadAmount = round(amount);
        return customerData(customer);
    }

    private static JsonObject topUp(Customer customer, Map<String, String> form) {
        double amount = amount(form.get("amount"));
        check(amount >= 10 && amount <= 100, 400, "Top-up amount must be between 10 and 100");
        customer.creditBalance = round(customer.creditBalance + amount);
        record(customer, 0, amount, true);
        return customerData(customer);
    }

    private static JsonObject transfer(Customer customer, Map<String, String> form) {
        double amount = amount(form.get("amount"));
        check(amount >= 1, 400, "Invalid amount");
        Customer destination = byEmail(form.get("destination"));
        check(destination != null, 404, "Destination not found");
        check(destination != customer, 400, "Cannot transfer to yourself");
        check(amount <= customer.creditBalance, 400, "Insufficient balance");
        customer.creditBalance = round(customer.creditBalance - amount);
        destination.creditBalance = round(destination.creditBalance + amount);
        return customerData(customer);
    }

    private static JsonObject resetPassword(Map<String, String> form) {
        String email = form.getOrDefault("email", "");
        if (email.isBlank() || byEmail(email) == null) {
            throw new Fail(404, "errMsg", "No account found for " + email);
        }
        return text("message", "A reset link has been sent to " + email);
    }

    private static JsonObject registerCard(Customer customer, Map<String, String> form) {
        String method = form.getOrDefault("payment_method_id", "");
        check(!method.isBlank(), 400, "Payment method is required");
        customer.card = "**** " + method.substring(Math.max(0, method.length() - 4));
        return text("message", "Card registered");
    }

    private static JsonObject cards(Customer customer) {
        JsonArray list = new JsonArray();
        if (customer.card != null) {
            list.add(object("recurringDetail", object("card", text("number", customer.card))));
        }
        return object("stripeCardData", list);
    }

    private static JsonObject cardHash(Customer customer, Map<String, String> form) {
        check(customer.card != null, 400, "No card registered");
        String hash = form.get("hash");
        customer.creditCardHash = hash != null && !hash.isBlank() ? hash : customer.card;
        return customerData(customer);
    }

    private static JsonObject products(Fridge fridge, Map<String, String> query) {
        JsonElement list = "open".equals(query.get("status")) ? GSON.toJsonTree(fridge.products()) : new JsonArray();
        return object("product", list);
    }

    private static JsonObject pay(Customer customer, Fridge fridge, String body) {
        JsonObject request = json(body);
        double total;
        if (request.has("amount")) {
            JsonElement amount = request.get("amount");
            total = amount.isJsonPrimitive() ? amount(amount.getAsString()) : Double.NaN;
            check(total > 0, 400, "Invalid amount");
        } else {
            total = total(fridge, request);
        }
        check(customer.creditBalance >= total, 402,
                customer.card == null ? "You don't have any credit card stored" : "Payment Error");
        customer.creditBalance = round(customer.creditBalance - total);
        return receipt(record(customer, fridge.id(), total, true));
    }

    private static JsonObject payAtCounter(Customer customer, Fridge fridge, String body) {
        return receipt(record(customer, fridge.id(), total(fridge, json(body)), false));
    }

    private static double total(Fridge fridge, JsonObject request) {
        Line[] lines;
        try {
            lines = GSON.fromJson(request.get("openProducts"), Line[].class);
        } catch (JsonParseException e) {
            throw fail(400, "Invalid product");
        }
        check(lines != null && lines.length > 0, 400, "Cart is empty");
        double total = 0;
        for (Line line : lines) {
            Product product = line == null ? null : fridge.product(line.id());
            check(product != null && line.qty() >= 1, 400, "Invalid product");
            total += product.price() * line.qty();
        }
        return round(total);
    }

    private static Transaction record(Customer customer, int fridgeId, double amount, boolean paid) {
        Transaction transaction = new Transaction(nextTransactionId++, customer.id, fridgeId, amount, paid);
        transactions.put(transaction.id(), transaction);
        return transaction;
    }

    private static JsonObject receipt(Transaction transaction) {
        JsonObject receipt = new JsonObject();
        receipt.addProperty("transactionId", transaction.id());
        receipt.addProperty("amount", String.format(Locale.US, "%.2f", transaction.amount()));
        return receipt;
    }

    private static Customer auth(String token) {
        Customer customer = customers.get(token);
        check(customer != null, 401, "Unauthorized");
        return customer;
    }

    private static Fridge fridge(String id) {
        Fridge fridge = fridges.get(Integer.parseInt(id));
        check(fridge != null, 404, "Fridge not found");
        return fridge;
    }

    private static Customer byEmail(String email) {
        return customers.values().stream().filter(customer -> customer.email.equals(email)).findFirst().orElse(null);
    }

    private static JsonObject customerData(Customer customer) {
        return object("customer", customer.toJson());
    }

    private static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        try {
            for (String pair : encoded == null || encoded.isEmpty() ? new String[0] : encoded.split("&")) {
                String[] parts = pair.split("=", 2);
                String value = parts.length > 1 ? parts[1] : "";
                fields.put(URLDecoder.decode(parts[0], UTF_8), URLDecoder.decode(value, UTF_8));
            }
        } catch (IllegalArgumentException e) {
            throw fail(400, "Invalid request");
        }
        return fields;
    }

    private static JsonObject json(String body) {
        try {
            return JsonParser.parseString(body).getAsJsonObject();
        } catch (JsonParseException | IllegalStateException e) {
            throw fail(400, "Invalid request");
        }
    }

    /** Parses a money amount; NaN when it is missing, malformed or not finite. */
    private static double amount(String text) {
        try {
            double amount = Double.parseDouble(text);
            return Double.isFinite(amount) ? amount : Double.NaN;
        } catch (NullPointerException | NumberFormatException e) {
            return Double.NaN;
        }
    }

    private static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    private static JsonObject object(String key, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(key, value);
        return object;
    }

    private static JsonObject text(String key, String value) {
        JsonObject object = new JsonObject();
        object.addProperty(key, value);
        return object;
    }

    private static Fail fail(int status, String message) {
        return new Fail(status, "message", message);
    }

    private static void check(boolean ok, int status, String message) {
        if (!ok) {
            throw fail(status, message);
        }
    }

    private static Thread daemon(Runnable task) {
        Thread thread = new Thread(task, "stub-backend");
        thread.setDaemon(true);
        return thread;
    }

    /** An error answer: the HTTP status and the JSON key its message goes under. */
    private static final class Fail extends RuntimeException {
        final int status;
        final String key;

        Fail(int status, String key, String message) {
            super(message, null, false, false);
            this.status = status;
            this.key = key;
        }
    }

    private static final class Customer {
        String token;
        int id;
        String email;
        String name;
        String surname;
        String birthday;
        @SerializedName("phone_no") String phoneNo;
        String password;
        double creditBalance;
        boolean autoReload;
        double autoReloadAmount;
        String card;
        String creditCardHash;

        JsonObject toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("id", id);
            json.addProperty("email", email);
            json.addProperty("name", name);
            json.addProperty("surname", surname);
            json.addProperty("birthday", birthday);
            json.addProperty("phone_no", phoneNo);
            json.addProperty("creditBalance", creditBalance);
            json.addProperty("autoReload", autoReload);
            json.addProperty("autoReloadAmount", autoReloadAmount);
            return json;
        }
    }

    private record Product(int id, String name, String type, double price) {}

    private record Fridge(int id, String locality, String address, List<Product> products) {
        Product product(int productId) {
            return products.stream().filter(product -> product.id() == productId).findFirst().orElse(null);
        }
    }

    private record Plan(int id, double topupCredit, double extraCredit, String type) {}

    private record Line(int id, int qty) {}

    private record Transaction(int id, int customerId, int fridgeId, double amount, boolean paid) {}

    private record Seed(List<Customer> customers, List<Fridge> fridges, List<Plan> topupPlans) {}
}
