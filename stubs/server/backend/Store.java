/*
 * Stands in for the app's backend, which cannot be had here: the in-memory state and the endpoint
 * logic of the backend stand-in (see BackendServer). Every answer is computed from the request and
 * this state, seeded from seed.json; shapes follow what the app's HTTP callers send and read.
 */
package backend;

import backend.BackendServer.Req;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

final class Store {
    static final String LEARN = "www.learning-api.example", EXAM = "www.exam-app.example",
            QA = "www.question-api.example", API = "api.example", COURSE = "www.course-server.example",
            SHOP = "www.course-shop.example", FEEDBACK = "www.feedback-host.example",
            LESSONS = "www.lessons.example", FIND = "www.ibianma.com", NEWS = "news.example";
    private static final int PAGE = 10;

    static final class User { String uid, mobile, password, nickname, sex; }
    static final class Answer { String uid, content; long time; }
    static final class Question { String id, uid, content; long time; int views; final List<Answer> answers = new ArrayList<>(); }
    static final class Order { String oid, uid, lid, mobile, wxid, qq; int price; boolean paid; }
    static final class Progress { final Set<Integer> served = new LinkedHashSet<>(); List<Integer> today = new ArrayList<>(); String day; }
    static final class Plan { String active; final Map<String, Integer> counts = new HashMap<>(); final Map<String, Progress> books = new HashMap<>(); }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final long started = System.currentTimeMillis();
    private final Map<String, Function<Req, Object>> routes = new HashMap<>();

    private final Map<String, User> byMobile = new HashMap<>(), byUid = new HashMap<>();
    private final Map<String, Integer> codes = new HashMap<>();
    private final Map<String, JsonObject> books = new LinkedHashMap<>(), lessons = new LinkedHashMap<>(), rooms = new LinkedHashMap<>();
    private final Map<String, String> versions = new HashMap<>();
    private final Map<String, Plan> plans = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final List<Question> questions = new ArrayList<>();
    private final JsonArray articles;
    private final JsonObject contact;
    private final Map<String, Set<String>> reservations = new HashMap<>();
    final List<Map<String, Object>> feedback = new ArrayList<>(), testRecords = new ArrayList<>();
    private int nextUid = 10001, nextQuestion = 1, nextOrder = 1;

    Store(Path dataDir) {
        JsonObject seed;
        try {
            seed = JsonParser.parseString(Files.readString(dataDir.resolve("seed.json"))).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException("seed data not found in " + dataDir.toAbsolutePath(), e);
        }
        for (User u : gson.fromJson(seed.get("users"), User[].class)) {
            addUser(u);
        }
        for (JsonElement b : seed.getAsJsonArray("books")) {
            books.put(str(b, "bid"), b.getAsJsonObject());
            versions.put(str(b, "bid"), md5(b.toString()));
        }
        seed.getAsJsonArray("lessons").forEach(l -> lessons.put(str(l, "id"), l.getAsJsonObject()));
        seed.getAsJsonArray("rooms").forEach(r -> rooms.put(str(r, "room_id"), r.getAsJsonObject()));
        contact = seed.getAsJsonObject("contact");
        articles = seed.getAsJsonArray("articles");
        for (JsonElement e : seed.getAsJsonArray("questions")) {
            Question q = question(str(e, "uid"), str(e, "content"), started - e.getAsJsonObject().get("minutesAgo").getAsLong() * 60000);
            for (JsonElement a : e.getAsJsonObject().getAsJsonArray("answers")) {
                JsonArray t = a.getAsJsonArray();
                answer(q, t.get(0).getAsString(), t.get(2).getAsString(), started - t.get(1).getAsLong() * 60000);
            }
        }
        routes();
    }

    private void routes() {
        on(LEARN, "/login/loginByAccount.php", this::login);
        on(LEARN, "/login/register.php", this::register);
        on(LEARN, "/user/verfity.php", this::code);
        on(LEARN, "/login/updatePassword.php", this::resetPassword);
        on(LEARN, "/login/personalCenterList.php", this::personalCenter);
        on(LEARN, "/user/personalCenterList.php", this::userInfo);
        on(LEARN, "/learn/getNewPlanning.php", this::plans);
        on(LEARN, "/book/getBookWords.php", this::bookWords);
        on(LEARN, "/learn/getPlanWords.php", this::planWords);
        on(LEARN, "/learn/setDayWords.php", this::setPlan);
        on(LEARN, "/lesson/GKRY_lessonList.php", this::lessonList);
        on(LEARN, "/lesson/checkUserLearnPermission.php", this::permission);
        on(LEARN, "/lesson/getLessonInfo.php", this::lessonImages);
        on(LESSONS, "/lesson/chapterListByLessonId.php", this::chapters);
        on(COURSE, "/lesson/getLessonInfo.php", this::courseDetail);
        on(COURSE, "/more/contactInformation.php", r -> res(200, contact));
        on(COURSE, "/pay/order.php", this::order);
        on(SHOP, "/pay/alipayorder.php", this::alipay);
        on(LEARN, "/studyabroad/userAddQuestion.php", this::addQuestion);
        on(API, "/studyabroad/questionList.php", this::questionList);
        on(QA, "/studyabroad/getQuestionDetailById.php", this::questionDetail);
        on(QA, "/studyabroad/answerList.php", this::answerList);
        on(EXAM, "/studyabroad/userAddAnswer.php", this::addAnswer);
        on(EXAM, "/lesson/UserChapterTestRecord.php", this::testRecord);
        on(FEEDBACK, "/more/newfeedback.php", this::feedback);
        on(FIND, "/video/getVideoList.php", this::articles);
        on(NEWS, "/news/getNewsList.php", this::articles);
        on(NEWS, "/news/getInformationList.php", this::articles);
        on(LEARN, "/live/getPublicLessonRoomData", this::rooms);
        on(LEARN, "/live/public_lesson_room_list", this::liveStates);
        on(LEARN, "/live/chekeUserIsReserveLiveLesson", this::isReserved);
        on(LEARN, "/live/getLiveDetailById", this::liveDetail);
        on(LEARN, "/live/user_reserve_live_lesson", this::reserve);
    }

    private void on(String hosts, String paths, Function<Req, Object> h) {
        for (String host : hosts.split(",")) {
            for (String path : paths.split(",")) {
                routes.put(host + path, h);
            }
        }
    }

    synchronized String answer(Req r) {
        Function<Req, Object> h = routes.get(r.host + r.path);
        return gson.toJson(h == null ? res(404, "no endpoint " + r.host + r.path) : h.apply(r));
    }

    // ---- accounts

    private Object login(Req r) {
        User u = byMobile.get(r.p("mobile"));
        return u != null && u.password.equals(r.p("password")) ? res(200, m("uid", u.uid)) : res(401, m());
    }

    private Object register(Req r) {
        String mobile = r.p("mobile"), password = r.p("password");
        if (blank(mobile) || blank(password)) {
            return res(400, m());
        }
        if (byMobile.containsKey(mobile)) {
            return res(409, m());
        }
        User u = new User();
        u.mobile = mobile;
        u.password = password;
        u.nickname = mobile.length() > 7 ? mobile.substring(0, 3) + "****" + mobile.substring(7) : mobile;
        u.sex = "0";
        addUser(u);
        return res(200, m("uid", u.uid));
    }

    private void addUser(User u) {
        while (u.uid == null || byUid.containsKey(u.uid)) {
            u.uid = String.valueOf(nextUid++);
        }
        nextUid = Math.max(nextUid, Integer.parseInt(u.uid) + 1);
        byUid.put(u.uid, u);
        byMobile.put(u.mobile, u);
    }

    private Object code(Req r) {
        String mobile = r.p("mobile");
        if (blank(mobile)) {
            return res(400, 0);
        }
        int code = 100000 + random.nextInt(900000);
        codes.put(mobile, code);
        return res(200, code);
    }

    private Object resetPassword(Req r) {
        String mobile = r.p("mobile"), password = r.p("password");
        User u = byMobile.get(mobile);
        Integer code = codes.get(mobile);
        if (u == null) {
            return res(404, "no such user");
        }
        if (code == null || !code.toString().equals(r.p("code")) || blank(password)) {
            return res(400, "wrong code");
        }
        u.password = password;
        codes.remove(mobile);
        return res(200, "ok");
    }

    private Object personalCenter(Req r) {
        User u = byUid.get(r.p("uid"));
        return res(u == null ? 404 : 200, m("nickname", u == null ? "" : u.nickname, "avatar", avatar(r, u == null ? "0" : u.uid)));
    }

    private Object userInfo(Req r) {
        User u = byUid.get(r.p("uid"));
        if (u == null) {
            return res(404, m("id", "", "avatar", avatar(r, "0"), "nickname", "", "sex", "0"));
        }
        return res(200, m("id", u.uid, "avatar", avatar(r, u.uid), "nickname", u.nickname, "sex", u.sex));
    }

    // ---- word books and plans (setDayWords)

    private Plan plan(String uid) {
        return plans.computeIfAbsent(String.valueOf(uid), k -> {
            Plan p = new Plan();
            p.active = books.keySet().iterator().next();
            return p;
        });
    }

    private int dailyCount(Plan p, String bid) {
        return p.counts.getOrDefault(bid, books.get(bid).get("count").getAsInt());
    }

    /** Words handed out on an earlier day count as learned. */
    private Progress progress(Plan p, String bid) {
        Progress g = p.books.computeIfAbsent(bid, k -> new Progress());
        String today = LocalDate.now().toString();
        if (!today.equals(g.day)) {
            g.served.addAll(g.today);
            g.today = new ArrayList<>();
            g.day = today;
        }
        return g;
    }

    private Object plans(Req r) {
        Plan p = plan(r.p("uid"));
        List<Object> rows = new ArrayList<>();
        for (JsonObject b : books.values()) {
            String bid = str(b, "bid");
            Progress g = progress(p, bid);
            int size = b.getAsJsonArray("words").size();
            rows.add(m("name", str(b, "name"), "words", size, "list", g.today, "bid", bid,
                    "iscomplete", g.served.size() >= size ? 1 : 0, "image", r.self + "/media/book/" + bid + ".png",
                    "isset", bid.equals(p.active) ? 1 : 0, "desc", str(b, "desc"), "count", dailyCount(p, bid),
                    "checkCount", Math.min(g.served.size(), size), "errCount", 0));
        }
        return res(200, rows);
    }

    private Object bookWords(Req r) {
        JsonObject b = books.get(r.p("bid"));
        if (b == null) {
            return res(404, m("version", "none", "list", List.of()));
        }
        List<Object> list = new ArrayList<>();
        for (JsonElement e : b.getAsJsonArray("words")) {
            JsonArray w = e.getAsJsonArray();
            String wid = w.get(0).getAsString(), audio = r.self + "/media/audio/" + wid;
            list.add(m("wid", w.get(0).getAsInt(), "word", w.get(1).getAsString(), "type", w.get(2).getAsString(),
                    "wordTranslation", w.get(3).getAsString(), "image", r.self + "/media/word/" + wid + ".png", "imgtype", "1",
                    "wordsound", audio + ".wav", "exampleText", w.get(4).getAsString(),
                    "exampleTranslate", w.get(5).getAsString(), "exampleSound", audio + "s.wav"));
        }
        return res(200, m("version", versions.get(str(b, "bid")), "list", list));
    }

    private Object planWords(Req r) {
        String bid = r.p("bid");
        JsonObject b = books.get(bid);
        if (b == null) {
            return res(404, m("count", "0", "isend", 0, "list", List.of()));
        }
        Plan p = plan(r.p("uid"));
        Progress g = progress(p, bid);
        List<Integer> wids = new ArrayList<>();
        b.getAsJsonArray("words").forEach(w -> wids.add(w.getAsJsonArray().get(0).getAsInt()));
        if (g.today.isEmpty()) {
            int n = Math.min(wids.size(), Math.max(4, dailyCount(p, bid)));
            List<Integer> order = new ArrayList<>(wids);
            order.removeAll(g.served);
            wids.stream().filter(g.served::contains).forEach(order::add);
            g.today = new ArrayList<>(order.subList(0, n));
        }
        List<String> tags = new ArrayList<>();
        g.today.forEach(w -> tags.add(w.toString()));
        return res(200, m("count", String.valueOf(dailyCount(p, bid)), "isend", g.served.containsAll(wids) ? 1 : 0, "list", tags));
    }

    private Object setPlan(Req r) {
        String bid = r.p("bid");
        if (!books.containsKey(bid)) {
            return res(404, "no such book");
        }
        Plan p = plan(r.p("uid"));
        String count = r.p("count");
        if (count != null) {
            int n = toInt(count, 0);
            if (n < 1) {
                return res(400, "bad count");
            }
            p.counts.put(bid, n);
        }
        p.active = bid;
        return res(200, "ok");
    }

    // ---- lessons and orders

    private Object lessonList(Req r) {
        List<Object> rows = new ArrayList<>();
        for (JsonObject l : lessons.values()) {
            rows.add(m("id", str(l, "id"), "title", str(l, "title"), "class_hours", str(l, "class_hours"),
                    "teacher", str(l, "teacher"), "dprice", str(l, "dprice"), "oprice", str(l, "oprice"),
                    "image", r.self + "/media/lesson/" + str(l, "id") + ".png"));
        }
        return res(200, rows);
    }

    private boolean paid(String uid, String lid) {
        return orders.values().stream().anyMatch(o -> o.paid && o.uid.equals(uid) && o.lid.equals(lid));
    }

    private Object permission(Req r) {
        String lid = r.p("lesson_id");
        if (!lessons.containsKey(lid)) {
            return res(404, "no such lesson");
        }
        return paid(r.p("uid"), lid) ? res(200, "ok") : res(403, "no permission");
    }

    private Object chapters(Req r) {
        String lid = r.p("lesson_id");
        JsonObject l = lessons.get(lid);
        if (l == null) {
            return res(404, List.of());
        }
        boolean paid = paid(r.p("uid"), lid);
        List<Object> rows = new ArrayList<>();
        int n = 0;
        for (JsonElement c : l.getAsJsonArray("chapters")) {
            List<Object> sections = new ArrayList<>();
            for (JsonElement s : c.getAsJsonObject().getAsJsonArray("sections")) {
                String sid = String.valueOf(++n);
                sections.add(m("section_id", sid, "title", s.getAsString(), "is_unlock", paid || n == 1 ? "Y" : "N",
                        "video_url", r.self + "/media/video/" + lid + "_" + sid + ".mp4"));
            }
            rows.add(m("chapter_id", String.valueOf(rows.size() + 1), "title", str(c, "title"), "sections", sections));
        }
        return res(200, rows);
    }

    private Object lessonImages(Req r) {
        JsonObject l = lessons.get(r.p("lid"));
        List<Object> rows = new ArrayList<>();
        for (int i = 1; l != null && i <= l.get("images").getAsInt(); i++) {
            rows.add(m("image", r.self + "/media/lesson/" + str(l, "id") + "_" + i + ".png"));
        }
        return res(l == null ? 404 : 200, rows);
    }

    private Object courseDetail(Req r) {
        JsonObject l = lessons.get(r.p("lid"));
        List<Object> rows = new ArrayList<>();
        if (l != null) {
            for (JsonElement d : l.getAsJsonArray("details")) {
                rows.add(m("title", d.getAsJsonArray().get(0).getAsString(), "content", d.getAsJsonArray().get(1).getAsString(),
                        "image", r.self + "/media/lesson/" + str(l, "id") + "_" + (rows.size() + 1) + ".png"));
            }
        }
        return res(l == null ? 404 : 200, rows);
    }

    private Object order(Req r) {
        String lid = r.p("lid");
        JsonObject l = lessons.get(lid);
        if (l == null || blank(r.p("uid"))) {
            return res(404, m("oid", ""));
        }
        Order o = new Order();
        o.oid = "O" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%04d", nextOrder++);
        o.uid = r.p("uid");
        o.lid = lid;
        o.price = Integer.parseInt(str(l, "dprice")); // the server's price, whatever the client sends
        o.mobile = r.p("mobile");
        o.wxid = r.p("wxid");
        o.qq = r.p("qq");
        orders.put(o.oid, o);
        return res(200, m("oid", o.oid));
    }

    private Object alipay(Req r) {
        Order o = orders.get(r.p("oid"));
        String type = r.p("type");
        if (o == null || !o.uid.equals(r.p("uid"))) {
            return res(404, "");
        }
        int cents;
        try {
            cents = new BigDecimal(r.p("price")).movePointRight(2).intValueExact();
        } catch (RuntimeException e) {
            cents = -1;
        }
        if (cents != o.price) {
            return res(400, "");
        }
        if ("1".equals(type)) {
            if (o.paid) {
                return res(409, "");
            }
            String title = r.p("title") != null ? r.p("title") : str(lessons.get(o.lid), "title");
            String biz = gson.toJson(m("out_trade_no", o.oid, "total_amount", r.p("price"), "subject", title));
            // The sign parameter is the fixed word "unsigned", whereas an order string from
            // Alipay's app payment API carries an RSA2 signature over its parameters.
            return res(200, "app_id=backend-stand-in&method=alipay.trade.app.pay&charset=utf-8&biz_content="
                    + URLEncoder.encode(biz, StandardCharsets.UTF_8) + "&sign_type=RSA2&sign=unsigned");
        }
        if ("2".equals(type)) {
            o.paid = true;
            return res(200, "ok");
        }
        return res(400, "unknown type");
    }

    // ---- questions and answers

    private Question question(String uid, String content, long time) {
        Question q = new Question();
        q.id = String.valueOf(nextQuestion++);
        q.uid = uid;
        q.content = content;
        q.time = time;
        questions.add(q);
        return q;
    }

    private void answer(Question q, String uid, String content, long time) {
        Answer a = new Answer();
        a.uid = uid;
        a.content = content;
        a.time = time;
        q.answers.add(a);
    }

    private Question findQuestion(String id) {
        return questions.stream().filter(q -> q.id.equals(id)).findFirst().orElse(null);
    }

    private Object addQuestion(Req r) {
        if (blank(r.p("content"))) {
            return res(400, "empty question");
        }
        return res(200, question(r.p("uid") == null ? "0" : r.p("uid"), r.p("content"), System.currentTimeMillis()).id);
    }

    private <T> List<T> page(List<T> newestFirst, Req r) {
        int from = Math.max(0, toInt(r.p("start_count"), 0)) * PAGE;
        return from >= newestFirst.size() ? List.of() : newestFirst.subList(from, Math.min(newestFirst.size(), from + PAGE));
    }

    private Object questionList(Req r) {
        List<Question> all = new ArrayList<>(questions);
        all.sort(Comparator.comparingLong((Question q) -> q.time).reversed());
        List<Object> rows = new ArrayList<>();
        for (Question q : page(all, r)) {
            rows.add(m("id", q.id, "content", q.content, "view_count", String.valueOf(q.views),
                    "answer_count", String.valueOf(q.answers.size()), "avatar", avatar(r, q.uid), "nickname", nickname(q.uid)));
        }
        return res(200, rows);
    }

    private Object questionDetail(Req r) {
        Question q = findQuestion(r.p("question_id"));
        if (q == null) {
            return res(404, m("content", "", "nickname", "", "avatar", avatar(r, "0")));
        }
        q.views++;
        return res(200, m("content", q.content, "nickname", nickname(q.uid), "avatar", avatar(r, q.uid), "createtime", time(q.time)));
    }

    private Object answerList(Req r) {
        Question q = findQuestion(r.p("question_id"));
        if (q == null) {
            return res(404, List.of());
        }
        List<Answer> all = new ArrayList<>(q.answers);
        all.sort(Comparator.comparingLong((Answer a) -> a.time).reversed());
        List<Object> rows = new ArrayList<>();
        for (Answer a : page(all, r)) {
            rows.add(m("content", a.content, "nickname", nickname(a.uid), "avatar", avatar(r, a.uid), "createtime", time(a.time)));
        }
        return res(200, rows);
    }

    private Object addAnswer(Req r) {
        Question q = findQuestion(r.p("question_id"));
        if (q == null) {
            return res(404, "no such question");
        }
        if (blank(r.p("content"))) {
            return res(400, "empty answer");
        }
        answer(q, r.p("uid") == null ? "0" : r.p("uid"), r.p("content"), System.currentTimeMillis());
        return res(200, "ok");
    }

    // ---- test records and feedback

    private Object testRecord(Req r) {
        String pass = r.p("is_pass");
        if (!"Y".equals(pass) && !"N".equals(pass)) {
            return res(400, "is_pass must be Y or N");
        }
        testRecords.add(m("chapter_id", r.p("chapter_id"), "uid", r.p("uid"), "is_pass", pass, "time", System.currentTimeMillis()));
        return res(200, "ok");
    }

    private Object feedback(Req r) {
        if (blank(r.p("content"))) {
            return res(400, "empty feedback");
        }
        String img = r.p("img_url");
        feedback.add(m("contact", r.p("contact"), "content", r.p("content"), "img_url", img == null ? "" : img,
                "source", r.p("source"), "time", System.currentTimeMillis()));
        return res(200, "ok");
    }

    // ---- find / news lists, paged by the timer cursor; materials are the rows of type 3

    private Object articles(Req r) {
        boolean materials = r.path.endsWith("/getInformationList.php");
        int type = materials ? 3 : toInt(r.p("type"), -1), num = Math.max(1, Math.min(50, toInt(r.p("num"), 10)));
        long cursor = toLong(r.p("timer"));
        boolean push = "push".equals(r.p("dir"));
        List<Integer> picked = new ArrayList<>();
        for (int i = 0; i < articles.size(); i++) {
            JsonArray a = articles.get(i).getAsJsonArray();
            long t = a.get(1).getAsLong();
            if ((type < 0 || a.get(0).getAsInt() == type) && (push ? t < cursor : cursor == 0 || t > cursor)) {
                picked.add(i);
            }
        }
        picked.sort(Comparator.comparingLong((Integer i) -> articles.get(i).getAsJsonArray().get(1).getAsLong()).reversed());
        List<Object> rows = new ArrayList<>();
        for (int i : picked.subList(0, Math.min(num, picked.size()))) {
            JsonArray a = articles.get(i).getAsJsonArray();
            rows.add(materials ? m("title", a.get(3).getAsString(), "createtime", time(a.get(1).getAsLong()),
                    "download_num", a.get(4).getAsString(), "ext_code", a.get(2).getAsString(),
                    "url", r.self + "/page/art/" + i + ".html")
                    : m("vid", a.get(2).getAsString(), "title", a.get(3).getAsString(),
                    "icon", r.self + "/media/art/" + i + ".png!thumb", "summary", r.self + "/page/art/" + i + ".html",
                    "timer", a.get(1).getAsLong()));
        }
        return res(200, rows);
    }

    /** The article page a summary URL points at. */
    synchronized String page(String path) {
        int i = toInt(path.replaceAll("\\D", ""), -1);
        String title = path.startsWith("/page/art/") && i >= 0 && i < articles.size()
                ? articles.get(i).getAsJsonArray().get(3).getAsString() : "未找到";
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
                + title + "</h1></body></html>";
    }

    // ---- open classes

    private long startTime(JsonObject room) {
        return started / 1000 + room.get("startOffsetMin").getAsLong() * 60;
    }

    private String liveType(JsonObject room) {
        long now = System.currentTimeMillis() / 1000, start = startTime(room);
        return now < start ? "NOSTART" : now < start + room.get("minutes").getAsLong() * 60 ? "LIVEING" : "END";
    }

    private String reserved(String roomId, String uid) {
        return reservations.getOrDefault(roomId, Set.of()).contains(uid) ? "Y" : "N";
    }

    private Object rooms(Req r) {
        List<Object> rows = new ArrayList<>();
        for (JsonObject room : rooms.values()) {
            String id = str(room, "room_id");
            rows.add(m("room_id", id, "title", str(room, "title"), "start_time", (int) startTime(room), "live_type", liveType(room),
                    "is_reserve", reserved(id, r.p("uid")), "user_count", room.get("user_count").getAsInt(),
                    "reserve_count", reservations.getOrDefault(id, Set.of()).size(), "teacher_name", str(room, "teacher_name"),
                    "teacher_avatar", noScheme(r) + "/media/teacher/" + id + ".png", "student_code", str(room, "student_code")));
        }
        return res(200, rows);
    }

    private Object liveStates(Req r) {
        List<Object> rows = new ArrayList<>();
        rooms.values().forEach(room -> rows.add(m("room_id", str(room, "room_id"), "title", str(room, "title"), "live_type", liveType(room))));
        return res(200, rows);
    }

    private Object isReserved(Req r) {
        if (!rooms.containsKey(r.p("room_id"))) {
            return res(404, "NO_SUCH_ROOM");
        }
        return res(200, "Y".equals(reserved(r.p("room_id"), r.p("uid"))) ? "IS_RESERVE" : "NOT_RESERVE");
    }

    private Object liveDetail(Req r) {
        String id = r.p("room_id");
        JsonObject room = rooms.get(id);
        if (room == null) {
            return res(404, m("room_id", "", "room_title", "", "start_time", "0", "is_reserve", "N", "detail_image_data", List.of()));
        }
        List<Object> images = new ArrayList<>();
        for (int i = 1; i <= room.get("images").getAsInt(); i++) {
            images.add(m("image_id", String.valueOf(i), "live_id", id, "detail_image", r.self + "/media/room/" + id + "_" + i + ".png", "flag", "1"));
        }
        return res(200, m("room_id", id, "room_title", str(room, "title"), "start_time", String.valueOf(startTime(room)),
                "is_reserve", reserved(id, r.p("uid")), "detail_image_data", images));
    }

    private Object reserve(Req r) {
        String id = r.p("room_id"), uid = r.p("uid");
        if (!rooms.containsKey(id)) {
            return res(404, "no such room");
        }
        if (blank(uid) || "0".equals(uid) || "null".equals(uid)) {
            return res(401, "not logged in");
        }
        reservations.computeIfAbsent(id, k -> new LinkedHashSet<>()).add(uid);
        return res(200, "ok");
    }

    // ---- helpers

    private String nickname(String uid) {
        User u = byUid.get(uid);
        return u != null ? u.nickname : "学员" + uid;
    }

    private static String noScheme(Req r) {
        return r.self.replaceFirst("^https?://", "");
    }

    /** Avatars are scheme-less (the app prefixes "http://"). */
    private static String avatar(Req r, String uid) {
        return noScheme(r) + "/media/avatar/" + uid + ".png";
    }

    private static String time(long ms) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ms));
    }

    static Map<String, Object> res(int rc, Object rv) {
        return m("rc", rc, "rv", rv);
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            map.put((String) kv[i], kv[i + 1]);
        }
        return map;
    }

    private static String str(JsonElement o, String key) {
        JsonElement e = o.getAsJsonObject().get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int toInt(String s, int fallback) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static long toLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String md5(String s) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
