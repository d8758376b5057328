// Stand-in for the app's backend service (the server behind main.API): its in-memory state and
// the answer to each API method, computed from the request and that state.
package backend;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Backend {

    /** A failed request: answered with this RespCode and message. */
    static final class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final class Account {
        String pan, pin, cli, email, country, registrationId, handsetId, expiry;
        BigDecimal balance;
        boolean promoClaimed;
        long lastSeen;
    }

    static final class Call {
        long id;
        String from, to, type;
        BigDecimal rate, charge = money("0");
        int seconds = -1;
    }

    static final class Bundle {
        long id;
        String name, description, countries;
        BigDecimal cost;
        int days, minutes;
    }

    static final class Purchase {
        int id;
        Bundle bundle;
        String pan;
        long start, expiry;
        int minutesLeft;
    }

    static final class Message {
        long id, time;
        String from, to, content, status = "New";
        Set<String> deletedFor = new HashSet<>();
    }

    static final class Product {
        String id, operator, type, sentCurrency, sentAmount, instructions;
        int typeOrder;
        BigDecimal pay;
    }

    final String base;
    final Map<String, Object> config = new LinkedHashMap<>();
    final List<Map<String, Object>> rates = new ArrayList<>();
    final List<Map<String, Object>> variants = new ArrayList<>();
    final List<Account> accounts = new ArrayList<>();
    final Set<String> expiredRegistrations = new HashSet<>();
    final Map<String, String> codes = new HashMap<>();
    final Set<String> verified = new HashSet<>();
    final List<String[]> outbox = new ArrayList<>();
    final Map<String, BigDecimal> vouchers = new HashMap<>();
    final Set<String> usedVouchers = new HashSet<>();
    final Map<String, BigDecimal> promoCodes = new HashMap<>();
    final List<Call> calls = new ArrayList<>();
    final List<Bundle> bundles = new ArrayList<>();
    final List<Purchase> purchases = new ArrayList<>();
    final List<Map<String, Object>> transfers = new ArrayList<>();
    final List<Map<String, Object>> operators = new ArrayList<>();
    final List<Product> products = new ArrayList<>();
    final List<Map<String, Object>> topups = new ArrayList<>();
    final List<Message> messages = new ArrayList<>();
    final List<Map<String, Object>> invitations = new ArrayList<>();
    String configVersion = "2", rateVersion = "2", loginMessage;
    long sequence = 1000;
    private final Random random = new Random();

    Backend(String base) {
        this.base = base;
        seed();
    }

    // Seed data

    private void seed() {
        String web = base + "/static/";
        String[] cfg = {"URLWebServices", base + "/", "WebServicesTimeoutSeconds", "10", "DebuggingEnabled", "0", "HeartbeatIntervalSeconds", "60",
                "MessagesPerPage", "15", "BalanceTransferDenominationValues", "1,2,5,10", "ConnectionFee", "0.00", "BundlesPresent", "1",
                "RegistrationPromoCode", "WELCOME", "DDIAccess", "+442079460100", "DDICreditCardTopUp", "+442079460101",
                "DDIEVoucherTopUp", "+442079460102", "DDICustomerServices", "+442079460103", "IMTUAccessNumber", "+442079460104",
                "CustomerServicesEmail", "support@example.com", "InviteMessage", "Join me on the app and call abroad for less:",
                "InviteLink", web + "invite", "ReferralOfferText", "Invite a friend and you both get free credit.",
                "FacebookShareMessage", "I call abroad for less with the app.", "TwitterShareMessage", "I call abroad for less with the app.",
                "URLTerms", web + "terms", "PrivacyLink", web + "privacy", "URLFaqs", web + "faq", "URLQuickGuide", web + "guide",
                "URLTroubleShoot", web + "troubleshoot", "URLFacebook", web + "social", "CurrentServiceStatus", web + "status",
                "URLTopUp", web + "topup?data={encoded}", "URLPayPalTopUp", web + "topup", "URLCreditCardTopUp", web + "topup",
                "SipProxy", "127.0.0.1:5061", "SipRegistrar", "127.0.0.1", "SipRealm", "*", "SipTLSEnabled", "1",
                "SipRegistrationRefresh", "300", "SipCodecPriority", "PCMU,PCMA", "HackedDevicesList", "{}"};
        for (int i = 0; i < cfg.length; i += 2)
            config.put(cfg[i], cfg[i + 1]);
        // kept as a JSON array; the support screen reads it back with JSONArray
        config.put("CustomerServicesHoursOfOperation", Arrays.asList("Mon - Fri", "08:00 - 20:00", "Sat - Sun", "10:00 - 16:00"));

        // country, name, dialling code, rate, rate type, description, mobile codes, landline codes, root, exit code, trunk code
        String[][] rateRows = {
                {"GB", "United Kingdom", "+44", "0.01", "", "", "447", "441,442,443", "1", "00", "0"},
                {"GB", "United Kingdom Mobile", "+44", "0.03", "", "", "447", "", "0", "00", "0"},
                {"IE", "Ireland", "+353", "0.02", "", "", "3538", "3531,3532,3534,3535,3536,3537,3539", "1", "00", "0"},
                {"US", "United States", "+1", "0.01", "Free Minutes", "Free minutes with every top-up", "1", "", "1", "011", "1"},
                {"PL", "Poland", "+48", "0.02", "Special Offer", "Half price this month", "4850,4851,4853,4857,4860,4866,4869,4872,4873,4878,4879,4888", "4812,4822,4858,4861,4871", "1", "00", "0"},
                {"IN", "India", "+91", "0.01", "Rate Cut", "New lower rate", "916,917,918,919", "9111,9122,9133,9144,9180", "1", "00", "0"},
                {"NG", "Nigeria", "+234", "0.10", "", "", "234703,234706,234803,234806,234813,234816", "2341,2349", "1", "00", "0"}};
        for (String[] r : rateRows)
            rates.add(map("CountryCode", r[0], "Destination", r[1], "DiallingCode", r[2], "Rate", r[3], "RateType", r[4],
                    "SpecialDescription", r[5], "MobileCodes", r[6], "LandlineCodes", r[7], "Root", r[8], "ExitCode", r[9], "TrunkCode", r[10],
                    "CountryCodeLookup", true, "RoutingCodes", "", "Channels", "", "Flags", ""));

        variants.add(variant("GB01", "GB", "£", "p", "GBP", "447\\d{9}", "1"));
        variants.add(variant("IE01", "IE", "€", "c", "EUR", "3538\\d{8}", "0"));

        addAccount("+447700900001", "10.00").email = "first@example.com";
        addAccount("+447700900002", "5.00");
        addAccount("+353870000003", "10.00");
        addAccount(null, "20.00").pin = "5555000011";

        vouchers.put("VOUCHER005", money("5"));
        vouchers.put("VOUCHER010", money("10"));
        vouchers.put("1234567890", money("2"));
        promoCodes.put("WELCOME", money("1"));

        bundle(1, "UK 100", "100 minutes to UK mobiles and landlines", "2.00", 30, 100, "GB");
        bundle(2, "India 200", "200 minutes to India", "3.00", 30, 200, "IN");
        bundle(3, "Poland 150", "150 minutes to Poland", "2.50", 30, 150, "PL");
        bundle(4, "Europe 60", "60 minutes to Ireland, Poland and the UK", "5.00", 7, 60, "IE,PL,GB");

        operator("GBM1", "GB", "Mobile One UK");
        operator("GBM2", "GB", "Mobile Two UK");
        operator("NGM1", "NG", "Mobile One Nigeria");
        operator("NGM2", "NG", "Mobile Two Nigeria");
        operator("INM1", "IN", "Mobile One India");
        product("GBM1", "Airtime", 1, "GBP", "5", "5.00", null);
        product("GBM1", "Airtime", 1, "GBP", "10", "10.00", null);
        product("GBM1", "Data", 2, "GBP", "3", "3.00", "Dial *100*PIN# to add 1GB of data.");
        product("GBM2", "Airtime", 1, "GBP", "10", "10.00", null);
        product("NGM1", "Airtime", 1, "NGN", "1000", "2.00", null);
        product("NGM1", "Data", 2, "NGN", "2500", "5.00", "Dial *556*PIN# to add 2GB of data.");
        product("NGM2", "Airtime", 1, "NGN", "1500", "3.00", null);
        product("INM1", "Airtime", 1, "INR", "300", "3.00", null);

        Message hello = new Message();
        hello.id = ++sequence;
        hello.time = System.currentTimeMillis() - 3600_000L;
        hello.from = "+447700900002";
        hello.to = "+447700900001";
        hello.content = "Hello from the app";
        messages.add(hello);
    }

    private Map<String, Object> variant(String id, String country, String symbol, String minor, String currency, String regex, String imtu) {
        return map("ProductVariantID", id, "CountryCode", country, "FlagURL", base + "/static/flags/" + country.toLowerCase() + ".png",
                "CurrencySymbol", symbol, "LowestDenomination", minor, "CurrencyCode", currency, "CLIValidationRegEx", regex,
                "PhoneNumbersMayStartWithDiallingCode", "false", "CallTypes", 7, "TopUpTypes", 15, "ShowCallTypeScreen", "1",
                "DefaultCallType", "WIFI", "IMTUAllowed", imtu);
    }

    private void bundle(long id, String name, String description, String cost, int days, int minutes, String countries) {
        Bundle b = new Bundle();
        b.id = id;
        b.name = name;
        b.description = description;
        b.cost = money(cost);
        b.days = days;
        b.minutes = minutes;
        b.countries = countries;
        bundles.add(b);
    }

    private void operator(String code, String country, String name) {
        operators.add(map("ProviderCode", code, "CountryCode", country, "Logo", base + "/static/logos/" + code + ".png", "Name", name));
    }

    private void product(String operator, String type, int order, String sentCurrency, String sentAmount, String pay, String instructions) {
        Product p = new Product();
        p.id = operator + "-" + (products.size() + 1);
        p.operator = operator;
        p.type = type;
        p.typeOrder = order;
        p.sentCurrency = sentCurrency;
        p.sentAmount = sentAmount;
        p.pay = money(pay);
        p.instructions = instructions;
        products.add(p);
    }

    /** A new card (19-digit, Luhn-valid number; 10-digit PIN), on the given number if any. */
    Account addAccount(String cli, String balance) {
        Account a = new Account();
        long n = ++sequence;
        a.pan = luhn("633000" + String.format("%012d", n));
        a.pin = "90000" + String.format("%05d", n % 100000);
        a.balance = money(balance);
        a.expiry = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + 730L * 86400_000L));
        a.country = cli == null ? "GB" : countryOf(canon(cli, "GB"));
        bind(a, cli == null ? null : canon(cli, a.country));
        accounts.add(a);
        return a;
    }

    private static String luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 0)
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return digits + (10 - sum % 10) % 10;
    }

    // Helpers

    static BigDecimal money(String value) {
        return new BigDecimal(value).setScale(2, RoundingMode.HALF_UP);
    }

    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2)
            m.put((String) keyValues[i], keyValues[i + 1]);
        return m;
    }

    private static boolean empty(String s) {
        return s == null || s.trim().isEmpty();
    }

    /** "+digits"; a national number ("0…") takes the dialling code of the given country. */
    String canon(String number, String country) {
        if (empty(number))
            return null;
        String n = number.trim();
        String digits = n.replaceAll("\\D", "");
        if (n.startsWith("+"))
            return "+" + digits;
        if (digits.startsWith("00"))
            return "+" + digits.substring(2);
        if (digits.startsWith("0"))
            return "+" + dialDigits(country) + digits.substring(1);
        return "+" + digits;
    }

    private String dialDigits(String country) {
        for (Map<String, Object> r : rates)
            if (r.get("CountryCode").equals(country) && "1".equals(r.get("Root")))
                return ((String) r.get("DiallingCode")).substring(1);
        return "44";
    }

    /** ISO code of the country whose dialling code starts the number (longest match). */
    String countryOf(String canonNumber) {
        String best = null, code = null;
        for (Map<String, Object> r : rates) {
            String dial = (String) r.get("DiallingCode");
            if (canonNumber != null && canonNumber.startsWith(dial) && (best == null || dial.length() > best.length())) {
                best = dial;
                code = (String) r.get("CountryCode");
            }
        }
        return code;
    }

    /** The rate row for a number: the row whose mobile or landline code starts it, child rows first, else the country's root row. */
    Map<String, Object> rateFor(String canonNumber) {
        String country = countryOf(canonNumber);
        Map<String, Object> root = null;
        String digits = canonNumber.substring(1);
        for (Map<String, Object> r : rates) {
            if (!r.get("CountryCode").equals(country))
                continue;
            if ("1".equals(r.get("Root")))
                root = r;
            else
                for (String code : (r.get("MobileCodes") + "," + r.get("LandlineCodes")).split(","))
                    if (!code.isEmpty() && digits.startsWith(code))
                        return r;
        }
        return root;
    }

    String currency(Account a) {
        for (Map<String, Object> v : variants)
            if (v.get("CountryCode").equals(a.country))
                return (String) v.get("CurrencyCode");
        return "GBP";
    }

    private String accessNumber(String country) {
        return "IE".equals(country) ? "+35315550100" : "+442079460100";
    }

    Account byCli(String canonCli) {
        for (Account a : accounts)
            if (canonCli != null && canonCli.equals(a.cli))
                return a;
        return null;
    }

    private Account byPan(String pan) {
        for (Account a : accounts)
            if (a.pan.equals(pan))
                return a;
        return null;
    }

    Account byPin(String pin) {
        for (Account a : accounts)
            if (a.pin.equals(pin))
                return a;
        return null;
    }

    /** One number belongs to one card: the number moves to this card. */
    private void bind(Account a, String cli) {
        Account other = byCli(cli);
        if (other != null && other != a)
            other.cli = null;
        if (cli != null)
            a.cli = cli;
    }

    /** The caller's account from RegistrationID, checked against CLI and PAN when given. */
    private Account auth(Map<String, String> p) {
        String reg = p.get("RegistrationID");
        Account found = null;
        for (Account a : accounts)
            if (reg != null && reg.equals(a.registrationId))
                found = a;
        if (found == null)
            throw expiredRegistrations.contains(reg) ? new Fail(10, "Your registration has expired. Please register again.")
                    : new Fail(6, "Invalid registration details");
        if (!empty(p.get("CLI")) && !canon(p.get("CLI"), found.country).equals(found.cli))
            throw new Fail(6, "Invalid registration details");
        if (!empty(p.get("PAN")) && !p.get("PAN").equals(found.pan))
            throw new Fail(6, "Invalid registration details");
        found.lastSeen = System.currentTimeMillis();
        return found;
    }

    private static String stamp(long time) {
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(time));
    }

    private static long parseStamp(String s) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            f.setTimeZone(TimeZone.getTimeZone("UTC"));
            return f.parse(s).getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    /** The strings of a JSON array text (["1","2"] or [1,2]), or the text itself when it is a bare value. */
    static List<String> list(String text) {
        List<String> items = new ArrayList<>();
        if (empty(text))
            return items;
        if (!text.trim().startsWith("[")) {
            items.add(text.trim());
            return items;
        }
        Matcher m = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"|([-+\\d.]+)").matcher(text);
        while (m.find())
            items.add(m.group(1) != null ? m.group(1) : m.group(2));
        return items;
    }

    // Requests

    Map<String, Object> handle(String method, Map<String, String> p) {
        Map<String, Object> r = new LinkedHashMap<>();
        int code = 0;
        String error = "";
        try {
            r.putAll(answer(method, p));
        } catch (Fail f) {
            code = f.code;
            error = f.getMessage();
        }
        String now = stamp(System.currentTimeMillis());
        Map<String, Object> envelope = map("RespService", method, "RespCode", code, "RespMsg", code == 0 ? "OK" : error, "RespErrMsg", error,
                "RespRefNum", String.valueOf(++sequence), "RespDate", Long.parseLong(now.substring(0, 8)),
                "RespTime", Long.parseLong(now.substring(8, 14)));
        for (Map.Entry<String, Object> e : envelope.entrySet())
            r.putIfAbsent(e.getKey(), e.getValue());
        if (method.equals("IMTUTopupNumber"))
            r.put("IsSuccess", code == 0);
        return r;
    }

    private Map<String, Object> answer(String method, Map<String, String> p) {
        switch (method) {
            case "getProductVarients":
                return map("Variants", variants);
            case "checkCli": {
                String cli = canon(p.get("CLI"), null);
                if ("true".equals(p.get("SendVerificationCode")))
                    sendCode(cli, false);
                Account a = byCli(cli);
                if (a == null)
                    throw new Fail(2, "There is no account for this number.");
                return map("PAN", a.pan, "Balance", a.balance.toPlainString());
            }
            case "sendCLIVerificationWithOptions":
                sendCode(canon(p.get("CLI"), null), "true".equals(p.get("Callback")));
                return map();
            case "registerCLIVerified":
            case "registerWithMatchedCard": {
                String cli = verifiedCli(p);
                Account a;
                if (!empty(p.get("PAN"))) {
                    a = byPan(p.get("PAN"));
                    if (a == null || !cli.equals(a.cli))
                        throw new Fail(6, "Invalid registration details");
                } else if (method.equals("registerWithMatchedCard")) {
                    throw new Fail(6, "Invalid registration details");
                } else {
                    a = byCli(cli) != null ? byCli(cli) : addAccount(null, "0");
                }
                return register(a, cli, p);
            }
            case "registerCLIVerifiedPin":
            case "registerWithExistingCard": {
                Account a = cardWithPin(p);
                return register(a, verifiedCli(p), p);
            }
            case "registerNewCard": {
                String cli = verifiedCli(p);
                return register(addAccount(null, "0"), cli, p);
            }
            case "registerValidationNew": {
                String cli = validate(p);
                return register(byCli(cli) != null ? byCli(cli) : addAccount(null, "0"), cli, p);
            }
            case "regiserValidationExistingCard": {
                Account a = cardWithPin(p);
                return register(a, validate(p), p);
            }
            case "registerValidationMatchedCard": {
                Account a = byPan(p.get("PAN"));
                if (a == null || a.cli == null || !a.cli.equals(canon(p.get("CLI"), null)))
                    throw new Fail(6, "Invalid registration details");
                return register(a, validate(p), p);
            }
            case "login": {
                Account a = auth(p);
                Map<String, Object> r = map("DDI", accessNumber(a.country), "CardExpiryDate", a.expiry, "Balance", a.balance.toPlainString(),
                        "UpdatedRateTableVersion", rateVersion, "UpdatedConfigFileVersion", configVersion);
                if (loginMessage != null)
                    r.put("LoginMessage", loginMessage);
                return r;
            }
            case "getConfig":
                auth(p);
                return new LinkedHashMap<>(config);
            case "getRates":
                auth(p);
                return map("Rates", rates);
            case "getUserSettings": {
                Account a = auth(p);
                return map("Email", a.email, "CountryCode", a.country, "CurrencyCode", currency(a));
            }
            case "sendPIN": {
                Account a = auth(p);
                outbox.add(new String[] {a.cli, "Your PIN is " + a.pin});
                return map();
            }
            case "promoCredit": {
                Account a = auth(p);
                BigDecimal amount = promoCodes.get(p.get("PromoCode"));
                if (amount == null)
                    throw new Fail(8, "This promotion code is not valid.");
                if (a.promoClaimed)
                    throw new Fail(9, "The promotion has already been claimed.");
                a.promoClaimed = true;
                a.balance = a.balance.add(amount);
                return map("CreditAmount", amount.toPlainString(), "Balance", a.balance.toPlainString());
            }
            case "claimVoucher": {
                Account a = auth(p);
                String voucher = p.get("VoucherCode");
                BigDecimal amount = vouchers.get(voucher);
                if (amount == null)
                    throw new Fail(8, "This voucher code is not valid.");
                if (!usedVouchers.add(voucher))
                    throw new Fail(8, "This voucher has already been used.");
                a.balance = a.balance.add(amount);
                return map("RespMsg", amount.toPlainString() + " " + currency(a) + " has been added to your balance.",
                        "CreditAmount", amount.toPlainString(), "Balance", a.balance.toPlainString());
            }
            case "transferCredit": {
                Account a = auth(p);
                BigDecimal amount = money(p.get("Amount"));
                Account to = byCli(canon(p.get("Destination"), a.country));
                if (to == null || to == a)
                    throw new Fail(11, "This number cannot receive credit.");
                if (amount.signum() <= 0 || amount.compareTo(a.balance) > 0)
                    throw new Fail(7, "You do not have enough credit.");
                a.balance = a.balance.subtract(amount);
                to.balance = to.balance.add(amount);
                transfers.add(map("From", a.cli, "To", to.cli, "Amount", amount.toPlainString()));
                return map("Balance", a.balance.toPlainString());
            }
            case "referFriend": {
                Account a = auth(p);
                List<String> friends = list(p.get("Friends"));
                if (friends.isEmpty())
                    throw new Fail(13, "No friends were selected.");
                for (String friend : friends) {
                    String to = canon(friend, a.country);
                    invitations.add(map("From", a.cli, "To", to, "Message", p.get("Message")));
                    outbox.add(new String[] {to, p.get("Message")});
                }
                return map();
            }
            case "getPresence": {
                Account a = auth(p);
                List<Object> contacts = new ArrayList<>();
                for (String number : list(p.get("Numbers"))) {
                    Account user = byCli(canon(number, a.country));
                    contacts.add(map("PhoneNumber", number, "IsUser", user != null,
                            "Online", user != null && System.currentTimeMillis() - user.lastSeen < 300_000L));
                }
                return map("Contacts", contacts);
            }
            case "upsertDeviceInfo":
                auth(p);
                return map();
            case "sendDebugLog":
                return map();
            case "callStart":
            case "callStartVOIP":
            case "callStartUserToUser":
                return callStart(method, auth(p), p);
            case "callStatusUpdate": {
                Account a = auth(p);
                List<Object> updates = new ArrayList<>();
                for (String id : list(p.get("MessageIDs"))) {
                    Call c = call(a, id);
                    if (c != null)
                        updates.add(map("MessageID", id, "Status", c.seconds < 0 ? "InProgress" : "Completed"));
                }
                return map("StatusUpdates", updates);
            }
            case "getCallDetails": {
                Call c = call(auth(p), p.get("Identifier"));
                if (c == null)
                    throw new Fail(12, "Unknown call.");
                return map("CallDuration", String.valueOf(Math.max(c.seconds, 0)), "CallCharges", c.charge.toPlainString());
            }
            case "getAllActiveBundles":
                return bundleList(auth(p), null, true, false);
            case "getAllInActiveBundles":
                return bundleList(auth(p), null, false, true);
            case "getAllInActiveBundlesByCountryCodes":
                return bundleList(auth(p), p.get("CountryCodes"), false, true);
            case "getActiveBundlesByCountryCodes":
                return bundleList(auth(p), p.get("CountryCodes"), true, false);
            case "getAllBundlesByCountryCodes":
                return bundleList(auth(p), p.get("CountryCodes"), true, true);
            case "getBundleDetails": {
                Account a = auth(p);
                for (Purchase b : purchases)
                    if (b.pan.equals(a.pan) && String.valueOf(b.id).equals(p.get("ActiveBundleID"))) {
                        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                        return map("StartDate", f.format(new Date(b.start)), "ExpiryDate", f.format(new Date(b.expiry)), "MinutesRemaining", b.minutesLeft);
                    }
                throw new Fail(12, "This bundle is not active.");
            }
            case "purchaseBundle": {
                Account a = auth(p);
                Bundle b = null;
                for (Bundle each : bundles)
                    if (String.valueOf(each.id).equals(p.get("Identifier")))
                        b = each;
                if (b == null)
                    throw new Fail(12, "Unknown bundle.");
                if (active(a, b) != null)
                    throw new Fail(12, "This bundle is already active.");
                if (b.cost.compareTo(a.balance) > 0)
                    throw new Fail(7, "You do not have enough credit to buy this bundle.");
                a.balance = a.balance.subtract(b.cost);
                Purchase bought = new Purchase();
                bought.id = (int) ++sequence;
                bought.bundle = b;
                bought.pan = a.pan;
                bought.start = System.currentTimeMillis();
                bought.expiry = bought.start + b.days * 86400_000L;
                bought.minutesLeft = b.minutes;
                purchases.add(bought);
                return map("RespMsg", "Bundle purchased", "RespRefNum", String.valueOf(bought.id), "Balance", a.balance.toPlainString());
            }
            case "getIMTUOperators": {
                Account a = auth(p);
                String country = !empty(p.get("NumberCountryCode")) ? p.get("NumberCountryCode") : countryOf(canon(p.get("Number"), a.country));
                List<Object> found = new ArrayList<>();
                for (Map<String, Object> o : operators)
                    if (o.get("CountryCode").equals(country))
                        found.add(o);
                return map("TopupOperators", found);
            }
            case "getIMTUTopupProducts": {
                Account a = auth(p);
                Map<String, Map<String, Object>> groups = new LinkedHashMap<>();
                for (Product pr : products)
                    if (pr.operator.equals(p.get("ProviderCode"))) {
                        Map<String, Object> g = groups.computeIfAbsent(pr.type,
                                t -> map("ProductType", t, "ProductTypeOrder", pr.typeOrder, "TopupProducts", new ArrayList<>()));
                        ((List<Object>) g.get("TopupProducts")).add(map("ProductId", pr.id, "SentCurrency", pr.sentCurrency, "SentAmount", pr.sentAmount,
                                "PayCurrency", currency(a), "PayAmount", pr.pay.toPlainString(), "ProductActivationInstructions", pr.instructions));
                    }
                if (groups.isEmpty())
                    throw new Fail(12, "Unknown operator.");
                return map("GroupedTopupProducts", new ArrayList<>(groups.values()));
            }
            case "IMTUTopupNumber": {
                Account a = auth(p);
                Product pr = null;
                for (Product each : products)
                    if (each.id.equals(p.get("ProductID")))
                        pr = each;
                if (pr == null)
                    throw new Fail(12, "Unknown product.");
                if (pr.pay.compareTo(a.balance) > 0)
                    throw new Fail(7, "You do not have enough credit.");
                a.balance = a.balance.subtract(pr.pay);
                String to = canon(p.get("Number"), a.country), transaction = String.valueOf(++sequence);
                topups.add(map("From", a.cli, "To", to, "ProductID", pr.id, "PayAmount", pr.pay.toPlainString(), "TransactionCode", transaction));
                Map<String, Object> r = map("UniqueTransactionCode", transaction,
                        "ReceiptText", "Top-up of " + pr.sentAmount + " " + pr.sentCurrency + " to " + to);
                if (pr.instructions != null)
                    r.put("ReceiptParams", map("pin", String.format("%012d", Math.abs(random.nextLong()) % 1_000_000_000_000L)));
                return r;
            }
            case "sendMessage": {
                Account a = auth(p);
                Account to = byCli(canon(p.get("Destination"), a.country));
                if (to == null)
                    throw new Fail(11, "This number does not use the app.");
                Message m = new Message();
                m.id = ++sequence;
                m.time = System.currentTimeMillis();
                m.from = a.cli;
                m.to = to.cli;
                m.content = p.get("Content");
                messages.add(m);
                return map("MessageID", String.valueOf(m.id));
            }
            case "getInstantMessagesBefore":
            case "getInstantMessagesForConversationBefore":
            case "getInstantMessagesForConversationAfter": {
                Account a = auth(p);
                String with = canon(p.get("WithCLI"), a.country);
                boolean after = method.endsWith("After");
                long time = parseStamp(p.get("Time"));
                int count = empty(p.get("Count")) ? 15 : Integer.parseInt(p.get("Count").trim());
                List<Message> found = new ArrayList<>();
                for (Message m : messages)
                    if ((a.cli.equals(m.from) || a.cli.equals(m.to)) && !m.deletedFor.contains(a.pan)
                            && (with == null || with.equals(m.from) || with.equals(m.to)) && (after ? m.time > time : m.time < time))
                        found.add(m);
                found.sort((x, y) -> Long.compare(y.time, x.time));
                if (after && found.size() > count)
                    found = found.subList(found.size() - count, found.size());
                else if (found.size() > count)
                    found = found.subList(0, count);
                List<Object> out = new ArrayList<>();
                for (Message m : found) {
                    out.add(map("MessageID", String.valueOf(m.id), "FromCLI", m.from, "ToCLI", m.to, "Content", m.content,
                            "CreatedDate", stamp(m.time), "Status", m.status));
                    if (a.cli.equals(m.to))
                        m.status = "Delivered";
                }
                return map("Messages", out);
            }
            case "getMessageStatus": {
                Account a = auth(p);
                List<Object> updates = new ArrayList<>();
                List<String> ids = list(p.get("MessageIDs"));
                for (Message m : messages)
                    if (a.cli.equals(m.from) && ids.contains(String.valueOf(m.id)))
                        updates.add(map("MessageID", String.valueOf(m.id), "Status", m.status));
                return map("StatusUpdates", updates);
            }
            case "deleteMessage": {
                Account a = auth(p);
                for (Message m : messages)
                    if (String.valueOf(m.id).equals(p.get("MessageID")) && (a.cli.equals(m.from) || a.cli.equals(m.to))) {
                        m.deletedFor.add(a.pan);
                        return map();
                    }
                throw new Fail(12, "Unknown message.");
            }
            default:
                throw new IllegalArgumentException(method);
        }
    }

    private void sendCode(String cli, boolean callback) {
        if (cli == null)
            throw new Fail(6, "Invalid number.");
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(cli, code);
        outbox.add(new String[] {cli, (callback ? "Call: your verification code is " : "Your verification code is ") + code});
    }

    /** The number, which must have been verified on this handset. */
    private String verifiedCli(Map<String, String> p) {
        String cli = canon(p.get("CLI"), null);
        if (!verified.contains(cli + "|" + p.get("HandsetID")))
            throw new Fail(6, "This number has not been verified on this phone.");
        return cli;
    }

    /** Checks the code sent to the number; the handset counts as verified from then on. */
    private String validate(Map<String, String> p) {
        String cli = canon(p.get("CLI"), null);
        if (cli == null || p.get("Code") == null || !p.get("Code").trim().equals(codes.get(cli)))
            throw new Fail(6, "The verification code is not correct.");
        codes.remove(cli);
        verified.add(cli + "|" + p.get("HandsetID"));
        return cli;
    }

    /** The card named by PAN (or, without PAN, found by its PIN), whose PIN must match. */
    private Account cardWithPin(Map<String, String> p) {
        String pin = p.get("PIN");
        Account a = empty(p.get("PAN")) ? byPin(pin) : byPan(p.get("PAN"));
        if (a == null || pin == null || !a.pin.equals(pin.trim()))
            throw new Fail(4, "The PIN is not correct.");
        return a;
    }

    /** Binds the number to the card and registers this handset; a registration elsewhere expires. */
    private Map<String, Object> register(Account a, String cli, Map<String, String> p) {
        bind(a, cli);
        if (countryOf(cli) != null)
            a.country = countryOf(cli);
        if (a.registrationId == null || !p.get("HandsetID").equals(a.handsetId)) {
            if (a.registrationId != null)
                expiredRegistrations.add(a.registrationId);
            a.registrationId = "REG" + (++sequence);
            a.handsetId = p.get("HandsetID");
        }
        if (!empty(p.get("Email")))
            a.email = p.get("Email");
        a.lastSeen = System.currentTimeMillis();
        return map("PAN", a.pan, "RegistrationID", a.registrationId, "Balance", a.balance.toPlainString());
    }

    private Map<String, Object> callStart(String method, Account a, Map<String, String> p) {
        String to = canon(p.get("Destination"), a.country);
        Call c = new Call();
        if (method.equals("callStartUserToUser")) {
            if (byCli(to) == null)
                throw new Fail(11, "This number does not use the app.");
            c.rate = money("0");
        } else {
            Map<String, Object> rate = to == null ? null : rateFor(to);
            if (rate == null)
                throw new Fail(12, "Calls to this destination are not supported.");
            if (a.balance.signum() <= 0)
                throw new Fail(7, "You do not have enough credit.");
            c.rate = money((String) rate.get("Rate"));
        }
        c.id = ++sequence;
        c.from = a.cli;
        c.to = to;
        c.type = method.equals("callStart") ? "PSTN" : method.equals("callStartVOIP") ? "VOIP" : "USER2USER";
        calls.add(c);
        return map("DDI", c.type.equals("PSTN") ? accessNumber(a.country) : to.substring(1), "MessageID", String.valueOf(c.id));
    }

    private Call call(Account a, String id) {
        for (Call c : calls)
            if (String.valueOf(c.id).equals(id) && a.cli.equals(c.from))
                return c;
        return null;
    }

    /** Ends a call after the given seconds: charged per started minute at its rate. */
    void endCall(long id, int seconds) {
        for (Call c : calls)
            if (c.id == id) {
                c.seconds = seconds;
                c.charge = c.rate.multiply(BigDecimal.valueOf((seconds + 59) / 60)).setScale(2, RoundingMode.HALF_UP);
                Account a = byCli(c.from);
                if (a != null)
                    a.balance = a.balance.subtract(c.charge);
            }
    }

    private Purchase active(Account a, Bundle b) {
        for (Purchase bought : purchases)
            if (bought.pan.equals(a.pan) && bought.bundle == b && bought.expiry > System.currentTimeMillis() && bought.minutesLeft > 0)
                return bought;
        return null;
    }

    private Map<String, Object> bundleList(Account a, String countryCodes, boolean withActive, boolean withAvailable) {
        List<String> wanted = countryCodes == null ? null : Arrays.asList(countryCodes.toUpperCase().split(","));
        List<Object> out = new ArrayList<>();
        for (Bundle b : bundles) {
            boolean matches = wanted == null;
            for (String c : b.countries.split(","))
                matches |= wanted != null && wanted.contains(c);
            Purchase bought = active(a, b);
            if (matches && (bought != null ? withActive : withAvailable))
                out.add(map("Identifier", b.id, "Name", b.name, "Description", b.description, "Cost", b.cost.toPlainString(), "Duration", b.days,
                        "CountryCodes", b.countries, "UserBundleStatus", bought != null ? "Active" : "Available",
                        "ActiveBundleId", bought != null ? bought.id : 0));
        }
        return map("Bundles", out);
    }
}
