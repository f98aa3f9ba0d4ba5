// Stand-in for the card gateways behind the app's card providers: Judopay's REST API (register card, 3-D Secure
// completion, its ACS and Parse3DS pages) and the card-payment SDK's IPC endpoint and 3-D Secure pages (tdsgateway/, tds/).
// Mount it on an HttpServer under a context path and point the app.gatewayUrl setting at that path.
// Every card is declined until a test calls approveCards(true); requireSecure3D(true) makes each card go through 3-D Secure.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.OffsetDateTime;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;

public final class CardGateway implements HttpHandler {

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static final int STATUS_SUCCESS = 0;
    private static final int STATUS_DECLINED = -1;
    private static final int STATUS_INVALID_PARAMS = -3;
    private static final int STATUS_INVALID_CARD = 2;
    private static final int STATUS_AUTHENTICATION_FAILED = 3;
    private static final int STATUS_CANCELLED = 4;

    /** A card stored by the card-payment SDK or registered through Judopay. */
    public static final class StoredCard {
        public final String token;
        public final String pan;
        public final String expiry;
        public final String holder;

        StoredCard(String token, String pan, String expiry, String holder) {
            this.token = token;
            this.pan = pan;
            this.expiry = expiry;
            this.holder = holder;
        }
    }

    private static final class Card {
        final String pan;
        final int month;
        final int year;
        final String cvc;

        Card(String pan, int month, int year, String cvc) {
            this.pan = pan;
            this.month = month;
            this.year = year;
            this.cvc = cvc;
        }

        String expiry() {
            return String.format(Locale.ROOT, "%02d%02d", month, year % 100);
        }
    }

    private static final class Transaction {
        final String currency;
        BigDecimal remaining;

        Transaction(String currency, BigDecimal amount) {
            this.currency = currency;
            this.remaining = amount;
        }
    }

    private static final class Challenge {
        final Card card;
        final String md;
        final JsonObject request;

        Challenge(Card card, String md, JsonObject request) {
            this.card = card;
            this.md = md;
            this.request = request;
        }
    }

    private final String contextPath;
    private final KeyPair keys;
    private final SecureRandom random = new SecureRandom();
    /**
     * Stored cards, transactions, 3-D Secure sessions and the RSA key pair live only in this
     * object and start anew with each gateway, unlike a real gateway, which keeps stored card
     * tokens. Card data encrypted with another instance's key fails to decrypt and is answered
     * with STATUS_INVALID_CARD.
     */
    private final Map<String, StoredCard> cards = new ConcurrentHashMap<>();
    private final Map<String, Transaction> transactions = new ConcurrentHashMap<>();
    private final Map<String, Card> secure3DSessions = new ConcurrentHashMap<>();
    private final Map<String, String> issuedCavvs = new ConcurrentHashMap<>();
    private final Map<String, Challenge> judoChallenges = new ConcurrentHashMap<>();
    private final Map<String, Boolean> judoPaRes = new ConcurrentHashMap<>();
    private volatile boolean approving;
    private volatile boolean secure3DRequired;

    public CardGateway(String contextPath) {
        this.contextPath = contextPath.endsWith("/") ? contextPath.substring(0, contextPath.length() - 1) : contextPath;
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            keys = generator.generateKeyPair();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public String contextPath() {
        return contextPath;
    }

    /** Cards are declined until a test approves them. */
    public void approveCards(boolean approve) {
        approving = approve;
    }

    /** Makes every card go through the 3-D Secure pages before it is stored or charged. */
    public void requireSecure3D(boolean required) {
        secure3DRequired = required;
    }

    public List<StoredCard> storedCards() {
        return new ArrayList<>(cards.values());
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().substring(contextPath.length());
            String method = exchange.getRequestMethod();
            String body = read(exchange.getRequestBody());
            if (path.equals("/ipc") && method.equals("POST")) {
                send(exchange, 200, "application/json", GSON.toJson(ipc(form(body))));
            } else if ((path.equals("/tdsgateway/") || path.equals("/tds/")) && method.equals("POST")) {
                send(exchange, 200, "text/html", secure3DPage(form(body)));
            } else if ((path.equals("/tdsgateway/result") || path.equals("/tds/result")) && method.equals("POST")) {
                send(exchange, 200, "text/html", secure3DResult(form(body)));
            } else if (path.matches("/judo/(sandbox|live)/transactions/registercard") && method.equals("POST")) {
                // The sandbox and live paths share one set of stored cards and behave alike here,
                // while Judopay runs them as separate environments.
                judo(exchange, () -> judoRegisterCard(exchange, JsonParser.parseString(body).getAsJsonObject()));
            } else if (path.matches("/judo/(sandbox|live)/transactions/[^/]+") && method.equals("PUT")) {
                String receiptId = path.substring(path.lastIndexOf('/') + 1);
                judo(exchange, () -> judoComplete3DSecure(receiptId, JsonParser.parseString(body).getAsJsonObject()));
            } else if (path.equals("/judo/acs") && method.equals("POST")) {
                send(exchange, 200, "text/html", judoAcsPage(form(body)));
            } else if (path.equals("/judo/Android/Parse3DS") && method.equals("POST")) {
                Map<String, String> form = form(body);
                JsonObject answer = new JsonObject();
                answer.addProperty("MD", form.get("MD"));
                answer.addProperty("PaRes", form.get("PaRes"));
                send(exchange, 200, "text/html", "<html><body>" + html(GSON.toJson(answer)) + "</body></html>");
            } else {
                send(exchange, 404, "text/plain", "Not found");
            }
        } catch (RuntimeException e) {
            send(exchange, 400, "text/plain", "Bad request: " + e.getMessage());
        }
    }

    // ---- the card-payment SDK's IPC calls

    private JsonObject ipc(Map<String, String> p) {
        if (isEmpty(p.get("SID")) || isEmpty(p.get("ConfigurationPack"))) {
            return status(STATUS_INVALID_PARAMS);
        }
        String method = String.valueOf(p.get("IPCMethod"));
        switch (method) {
            case "IPCCardInfo":
                return cardInfo(p);
            case "IPCIAStoreCard":
                return storeCard(p);
            case "IPCPurchase":
            case "IPCPurchaseWithToken":
                return purchase(p, method.equals("IPCPurchaseWithToken"));
            case "IPCRefund":
                return refund(p);
            default:
                return status(STATUS_INVALID_PARAMS);
        }
    }

    private JsonObject cardInfo(Map<String, String> p) {
        String bin = p.get("CardBin");
        if (bin == null || !bin.matches("\\d{6}") || isEmpty(p.get("Currency"))) {
            return status(STATUS_INVALID_PARAMS);
        }
        String merchant = digest(p.get("ConfigurationPack"));
        JsonObject answer = status(STATUS_SUCCESS);
        answer.addProperty("MID", merchant.substring(0, 8));
        answer.addProperty("BIN", bin);
        answer.addProperty("BillingDescriptor", "CARD GATEWAY " + merchant.substring(0, 4).toUpperCase(Locale.ROOT));
        answer.addProperty("WalletID", merchant.substring(8, 16));
        answer.addProperty("ResponseCode", "0");
        answer.addProperty("Secure3D", secure3DRequired);
        answer.addProperty("PublicKey", Base64.getEncoder().encodeToString(keys.getPublic().getEncoded()));
        return answer;
    }

    private JsonObject storeCard(Map<String, String> p) {
        Card card = decryptCard(p.get("CardData"));
        if (card == null || !valid(card) || isEmpty(p.get("CardholderName"))) {
            return status(STATUS_INVALID_CARD);
        }
        if (!approving || !authenticated(card, p)) {
            return status(STATUS_DECLINED);
        }
        StoredCard stored = store(card, p.get("CardholderName"));
        JsonObject answer = status(STATUS_SUCCESS);
        answer.addProperty("CardToken", stored.token);
        answer.addProperty("PAN", mask(card.pan));
        answer.addProperty("CardType", cardTypeName(card.pan));
        answer.addProperty("ExpDate", card.expiry());
        return answer;
    }

    private JsonObject purchase(Map<String, String> p, boolean withToken) {
        BigDecimal amount = amount(p.get("Amount"));
        if (amount == null || amount.signum() <= 0 || isEmpty(p.get("OrderID")) || isEmpty(p.get("Currency"))) {
            return status(STATUS_INVALID_PARAMS);
        }
        if (withToken) {
            if (!cards.containsKey(String.valueOf(p.get("CardToken")))) {
                return status(STATUS_INVALID_CARD);
            }
        } else {
            Card card = decryptCard(p.get("CardData"));
            if (card == null || !valid(card)) {
                return status(STATUS_INVALID_CARD);
            }
            if (!authenticated(card, p)) {
                return status(STATUS_DECLINED);
            }
        }
        if (!approving) {
            return status(STATUS_DECLINED);
        }
        String reference = newId();
        transactions.put(reference, new Transaction(p.get("Currency"), amount));
        JsonObject answer = status(STATUS_SUCCESS);
        answer.addProperty("IPC_Trnref", reference);
        answer.addProperty("OrderID", p.get("OrderID"));
        return answer;
    }

    private JsonObject refund(Map<String, String> p) {
        Transaction transaction = transactions.get(String.valueOf(p.get("IPC_Trnref")));
        BigDecimal amount = amount(p.get("Amount"));
        if (transaction == null || amount == null || amount.signum() <= 0 || !transaction.currency.equals(p.get("Currency"))) {
            return status(STATUS_INVALID_PARAMS);
        }
        synchronized (transaction) {
            if (!approving || amount.compareTo(transaction.remaining) > 0) {
                return status(STATUS_DECLINED);
            }
            transaction.remaining = transaction.remaining.subtract(amount);
        }
        JsonObject answer = status(STATUS_SUCCESS);
        answer.addProperty("IPC_Trnref", p.get("IPC_Trnref"));
        answer.addProperty("Amount", amount.setScale(2).toPlainString());
        answer.addProperty("Currency", transaction.currency);
        return answer;
    }

    private boolean authenticated(Card card, Map<String, String> p) {
        if (!secure3DRequired) {
            return true;
        }
        String avv = p.get("AVV");
        return avv != null && card.pan.equals(issuedCavvs.remove(avv));
    }

    // ---- the card-payment SDK's 3-D Secure pages

    private String secure3DPage(Map<String, String> p) {
        Card card = decryptCard(p.get("data"));
        String session = newId();
        if (card != null) {
            secure3DSessions.put(session, card);
        }
        // The page asks for no password or one-time code, unlike an issuer's 3-D Secure page:
        // pressing Submit succeeds whenever the card is valid and cards are approved, and Cancel
        // gives STATUS_CANCELLED.
        return "<html><head><title>3-D Secure</title></head><body>"
                + "<h1>Verify your card</h1>"
                + "<p>" + html(p.get("billing_descriptor")) + "</p>"
                + "<p>" + html(p.get("amount")) + " " + html(p.get("currency")) + "</p>"
                + "<p>" + html(card == null ? "" : mask(card.pan)) + "</p>"
                + "<form method=\"post\" action=\"result\">"
                + "<input type=\"hidden\" name=\"session\" value=\"" + session + "\"/>"
                + "<button type=\"submit\" name=\"action\" value=\"authenticate\">Submit</button>"
                + "<button type=\"submit\" name=\"action\" value=\"cancel\">Cancel</button>"
                + "</form></body></html>";
    }

    private String secure3DResult(Map<String, String> p) {
        Card card = secure3DSessions.remove(String.valueOf(p.get("session")));
        JsonObject answer = new JsonObject();
        if (card == null || !valid(card)) {
            answer.addProperty("status", STATUS_INVALID_CARD);
        } else if (!"authenticate".equals(p.get("action"))) {
            answer.addProperty("status", STATUS_CANCELLED);
        } else if (!approving) {
            answer.addProperty("status", STATUS_AUTHENTICATION_FAILED);
        } else {
            String cavv = newCavv();
            issuedCavvs.put(cavv, card.pan);
            answer.addProperty("status", STATUS_SUCCESS);
            answer.addProperty("cavv", cavv);
            answer.addProperty("eci", card.pan.startsWith("5") ? "02" : "05");
            answer.addProperty("xid", newCavv());
        }
        return "<html><head><title>3-D Secure</title></head><body>" + html(GSON.toJson(answer)) + "</body></html>";
    }

    // ---- Judopay

    private interface JudoCall {
        JsonObject run();
    }

    private void judo(HttpExchange exchange, JudoCall call) throws IOException {
        // Any header that begins with "Basic " passes, whatever credentials follow; Judopay checks
        // the API token and secret the header carries and refuses wrong ones.
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Basic ")) {
            JsonObject error = new JsonObject();
            error.addProperty("message", "Authorization has been denied for this request");
            error.addProperty("code", 403);
            send(exchange, 401, "application/json", GSON.toJson(error));
            return;
        }
        send(exchange, 200, "application/json", GSON.toJson(call.run()));
    }

    private JsonObject judoRegisterCard(HttpExchange exchange, JsonObject r) {
        String receiptId = String.valueOf(Math.abs(random.nextLong()) % 1_000_000_000_000L);
        Card card = judoCard(r);
        if (card == null || !valid(card)) {
            return judoReceipt(receiptId, r, "Declined", "The card details are not valid", null);
        }
        if (!approving) {
            return judoReceipt(receiptId, r, "Declined", "Card declined", null);
        }
        if (secure3DRequired) {
            String md = newId();
            judoChallenges.put(receiptId, new Challenge(card, md, r));
            JsonObject receipt = judoReceipt(receiptId, r, "Requires 3D Secure", "Issuer authentication required", null);
            String host = exchange.getRequestHeaders().getFirst("Host");
            receipt.addProperty("acsUrl", "http://" + host + contextPath + "/judo/acs");
            receipt.addProperty("md", md);
            // This paReq is only Base64 of a small JSON object holding the receipt id and the
            // masked number, not the compressed XML payer authentication request of 3-D Secure 1.
            receipt.addProperty("paReq", Base64.getEncoder().encodeToString(
                    ("{\"receiptId\":\"" + receiptId + "\",\"pan\":\"" + mask(card.pan) + "\"}").getBytes(StandardCharsets.UTF_8)));
            return receipt;
        }
        return judoReceipt(receiptId, r, "Success", "AuthCode: " + (100000 + random.nextInt(900000)), card);
    }

    private JsonObject judoComplete3DSecure(String receiptId, JsonObject r) {
        Challenge challenge = judoChallenges.remove(receiptId);
        if (challenge == null) {
            JsonObject error = new JsonObject();
            error.addProperty("result", "Error");
            error.addProperty("message", "No transaction awaits 3-D Secure with this receipt");
            return error;
        }
        Boolean authenticated = judoPaRes.remove(string(r, "PaRes"));
        if (!challenge.md.equals(string(r, "MD")) || authenticated == null || !authenticated || !approving) {
            return judoReceipt(receiptId, challenge.request, "Declined", "3-D Secure authentication failed", null);
        }
        return judoReceipt(receiptId, challenge.request, "Success", "AuthCode: " + (100000 + random.nextInt(900000)), challenge.card);
    }

    private String judoAcsPage(Map<String, String> p) {
        String md = String.valueOf(p.get("MD"));
        String termUrl = String.valueOf(p.get("TermUrl"));
        boolean known = judoChallenges.values().stream().anyMatch(c -> c.md.equals(md));
        String authenticate = newCavv();
        String cancel = newCavv();
        // The two PaRes values are random one-time tokens mapped to the button pressed, not the
        // signed payer authentication response an issuer's ACS returns. Submit's token is true
        // only when the posted MD belongs to a waiting challenge, and Cancel's is always false.
        // judoComplete3DSecure removes a token when it is first used, so replaying it fails.
        judoPaRes.put(authenticate, known);
        judoPaRes.put(cancel, false);
        return "<html><head><title>3-D Secure</title></head><body>"
                + "<h1>Verify your card</h1>"
                + judoAcsForm(termUrl, md, authenticate, "Submit")
                + judoAcsForm(termUrl, md, cancel, "Cancel")
                + "</body></html>";
    }

    private static String judoAcsForm(String termUrl, String md, String paRes, String label) {
        return "<form method=\"post\" action=\"" + html(termUrl) + "\">"
                + "<input type=\"hidden\" name=\"MD\" value=\"" + html(md) + "\"/>"
                + "<input type=\"hidden\" name=\"PaRes\" value=\"" + html(paRes) + "\"/>"
                + "<button type=\"submit\">" + label + "</button></form>";
    }

    private JsonObject judoReceipt(String receiptId, JsonObject r, String result, String message, Card card) {
        JsonObject receipt = new JsonObject();
        receipt.addProperty("receiptId", receiptId);
        receipt.addProperty("yourPaymentReference", string(r, "yourPaymentReference"));
        receipt.addProperty("type", "RegisterCard");
        receipt.addProperty("createdAt", OffsetDateTime.now().toString());
        receipt.addProperty("result", result);
        receipt.addProperty("message", message);
        receipt.addProperty("judoId", string(r, "judoId"));
        receipt.addProperty("amount", string(r, "amount"));
        receipt.addProperty("currency", string(r, "currency"));
        if (card != null) {
            StoredCard stored = store(card, null);
            JsonObject details = new JsonObject();
            details.addProperty("cardLastfour", card.pan.substring(card.pan.length() - 4));
            details.addProperty("endDate", card.expiry());
            details.addProperty("cardToken", stored.token);
            details.addProperty("cardType", cardType(card.pan));
            receipt.add("cardDetails", details);
            JsonObject consumer = new JsonObject();
            consumer.addProperty("consumerToken", digest(String.valueOf(string(r, "yourConsumerReference"))).substring(0, 16));
            consumer.addProperty("yourConsumerReference", string(r, "yourConsumerReference"));
            receipt.add("consumer", consumer);
        }
        return receipt;
    }

    private static Card judoCard(JsonObject r) {
        String pan = digits(string(r, "cardNumber"));
        String expiry = digits(string(r, "expiryDate"));
        if (pan == null || expiry == null || expiry.length() != 4) {
            return null;
        }
        return new Card(pan, Integer.parseInt(expiry.substring(0, 2)), 2000 + Integer.parseInt(expiry.substring(2)), string(r, "cv2"));
    }

    // ---- cards

    private Card decryptCard(String data) {
        if (data == null) {
            return null;
        }
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
            JsonObject json = JsonParser.parseString(new String(cipher.doFinal(Base64.getMimeDecoder().decode(data)),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            return new Card(digits(string(json, "pan")), Integer.parseInt(string(json, "exp_m")),
                    2000 + Integer.parseInt(string(json, "exp_y")), string(json, "cvc"));
        } catch (GeneralSecurityException | RuntimeException e) {
            return null;
        }
    }

    private static boolean valid(Card card) {
        if (card.pan == null || card.pan.length() < 12 || card.pan.length() > 19 || !luhn(card.pan)) {
            return false;
        }
        if (card.month < 1 || card.month > 12 || YearMonth.of(card.year, card.month).isBefore(YearMonth.now())) {
            return false;
        }
        return card.cvc == null || card.cvc.matches(cardType(card.pan) == 8 ? "\\d{4}" : "\\d{3}");
    }

    private static boolean luhn(String pan) {
        int sum = 0;
        for (int i = 0; i < pan.length(); i++) {
            int d = pan.charAt(pan.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        return sum % 10 == 0;
    }

    /** Judopay's card type numbers: 1 Visa, 2 Mastercard, 3 Visa Electron, 8 Amex, 10 Maestro, 17 JCB, 11 Diners, 0 unknown. */
    private static int cardType(String pan) {
        if (pan.matches("3[47]\\d*")) return 8;
        if (pan.matches("(4026|4175|4405|4508|4844|4913|4917)\\d*")) return 3;
        if (pan.startsWith("4")) return 1;
        if (pan.matches("(5[1-5]|2[2-7])\\d*")) return 2;
        if (pan.matches("(5018|5020|5038|6304|6759|676[1-3])\\d*")) return 10;
        if (pan.matches("35\\d*")) return 17;
        if (pan.matches("3(0[0-5]|[68])\\d*")) return 11;
        return 0;
    }

    private static String cardTypeName(String pan) {
        switch (cardType(pan)) {
            case 1: case 3: return "VISA";
            case 2: return "MASTERCARD";
            case 8: return "AMEX";
            case 10: return "MAESTRO";
            case 17: return "JCB";
            case 11: return "DINERS";
            default: return "UNKNOWN";
        }
    }

    private StoredCard store(Card card, String holder) {
        StoredCard stored = new StoredCard(newId(), card.pan, card.expiry(), holder);
        cards.put(stored.token, stored);
        return stored;
    }

    private static String mask(String pan) {
        return pan.substring(0, 6) + "*".repeat(pan.length() - 10) + pan.substring(pan.length() - 4);
    }

    // ---- helpers

    private static JsonObject status(int status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("Status", status);
        return answer;
    }

    private String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    private String newCavv() {
        byte[] bytes = new byte[20];
        random.nextBytes(bytes);
        return Base64.getEncoder().encodeToString(bytes);
    }

    private static String digest(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format(Locale.ROOT, "%02x", b));
            }
            return hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static BigDecimal amount(String text) {
        try {
            return text == null ? null : new BigDecimal(text);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static String digits(String text) {
        if (text == null) {
            return null;
        }
        String digits = text.replaceAll("\\D", "");
        return digits.isEmpty() ? null : digits;
    }

    private static boolean isEmpty(String text) {
        return text == null || text.trim().isEmpty();
    }

    private static String string(JsonObject json, String name) {
        JsonElement e = json.get(name);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    private static String html(String text) {
        if (text == null) {
            return "";
        }
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            form.put(key, value);
        }
        return form;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toString(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
